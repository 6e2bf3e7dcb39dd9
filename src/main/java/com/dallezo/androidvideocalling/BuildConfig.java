package com.dallezo.androidvideocalling;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dallezo.androidvideocalling";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jdcloud";
  public static final int VERSION_CODE = 923;
  public static final String VERSION_NAME = "1.8.0.923-jdcloud";
  public static final String DEFAULT_HOST_URI = "videoserver.example";

}
