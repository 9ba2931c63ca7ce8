package com.ralroza.photocollage;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralroza.photocollage";
  public static final String BUILD_TYPE = "release";
  public static final String FILES_AUTHORITY = "com.ralroza.photocollage.wtfprovider";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.3";
}
