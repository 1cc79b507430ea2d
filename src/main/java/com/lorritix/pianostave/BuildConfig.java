package com.lorritix.pianostave;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorritix.pianostave";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "3009";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "5.0.4";
}
