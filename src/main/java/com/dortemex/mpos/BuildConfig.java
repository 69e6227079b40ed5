package com.dortemex.mpos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dortemex.mpos";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9.9";
  public static final String CT = "V2wyWW4xMzE0emF5cw==";
}
