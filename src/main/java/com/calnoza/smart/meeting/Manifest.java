/*
 * Holds the app's custom permission name as a string constant.
 */
package com.calnoza.smart.meeting;

public final class Manifest {
  public static final class permission {
    public static final String KUBI_MESSAGE = "com.calnoza.smart.meeting.permission.KUBI_MESSAGE";
  }
}
