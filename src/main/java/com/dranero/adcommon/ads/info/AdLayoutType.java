/*
 * One image is the only layout value.
 */
package com.dranero.adcommon.ads.info;

/** Layouts of the SDK's own native ads. */
public enum AdLayoutType {
    ONE_IMAGE
}
