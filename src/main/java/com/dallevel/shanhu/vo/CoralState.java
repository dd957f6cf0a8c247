/*
 * Download steps of a coral ad's app, as held by _Coral.
 */
package com.dallevel.shanhu.vo;

/**
 * A coral ad's app: offered, downloading, downloaded but not installed, installed.
 */
public enum CoralState {
    Defalut, Downloading, UnInstall, Installed
}
