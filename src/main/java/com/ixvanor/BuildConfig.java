package com.ixvanor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.l2ece69a88.fd4c4a1099";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "3.8.2";
  public static final boolean IS_JUST_TEST = false;
}
