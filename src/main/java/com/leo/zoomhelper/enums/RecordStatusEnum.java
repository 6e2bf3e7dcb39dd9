/*
 * Recording states keyed 0 to 4: none, then started, paused, resumed and stopped, each with a text
 * label that getKey and getValue return.
 */
package com.leo.zoomhelper.enums;

public enum  RecordStatusEnum {
  none(0, "none"),
  MRTCRecordStatusStarted(1, "已经开始"),
  MRTCRecordStatusPaused(2, "已经暂停"),
  MRTCRecordStatusResumed(3, "已经恢复"),
  MRTCRecordStatusStopped(4, "已经停止");

  private int key;
  private String value;

  public String getValue() {
    return value;
  }

  public int getKey() {
    return key;
  }

  RecordStatusEnum(int code, String text) {
    this.key = code;
    this.value = text;
  }
}
