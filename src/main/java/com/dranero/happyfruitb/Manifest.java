/*
 * Holds the app's custom permission names as string constants in a nested class.
 */
package com.dranero.happyfruitb;

public final class Manifest {
  public static final class permission {
    public static final String KW_SDK_BROADCAST = "com.dranero.happyfruitb.permission.KW_SDK_BROADCAST";
    public static final String bridge = "com.dranero.happyfruitb.andpermission.bridge";
  }
}
