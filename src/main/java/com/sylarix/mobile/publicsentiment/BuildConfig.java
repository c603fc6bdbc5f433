package com.sylarix.mobile.publicsentiment;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylarix.mobile.publicsentiment";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.7.5";
  public static final int VERSION_CODE = 12;
}
