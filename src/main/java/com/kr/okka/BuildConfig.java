package com.kr.okka;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.kr.okka";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.0.2";
}
