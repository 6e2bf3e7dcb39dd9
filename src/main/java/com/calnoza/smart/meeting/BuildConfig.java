package com.calnoza.smart.meeting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calnoza.smart.meeting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 225;
  public static final String VERSION_NAME = "2.2.5";
  public static final String SOCKET_URL = "ws://api.socketapp.example/connect/socket";
  public static final String ROOT_URL = "https://api.meetingapp.example/";
  public static final String shareUrl = "https://www.meetingapp.example/shell-wap/#/add-meeting?num=%1s&password=%2s";
  public static final String inviteUrl = "https://www.meetingapp.example/shell-wap/#/add-company?inviteCode=%1s&companyName=%2s";
  public static final String BUGGLY_ID = "YOUR_BUGLY_APP_ID";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String DATABASE_NAME = "SmartMeeting.db";
}
