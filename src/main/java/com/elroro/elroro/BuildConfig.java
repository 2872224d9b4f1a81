package com.elroro.elroro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final String APPLICATION_ID = "com.elroro.elroro";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.0.12";
}
