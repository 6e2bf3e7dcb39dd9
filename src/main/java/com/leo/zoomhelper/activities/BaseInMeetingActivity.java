/*
 * Abstract base for in-meeting screens built on the Zoom SDK's MeetingActivity; its create and
 * configuration-change overrides only forward to the superclass, leaving behaviour to subclasses.
 */
package com.leo.zoomhelper.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import us.zoom.sdk.MeetingActivity;

/**
 * 继承自 MeetingActivity ，是所有自定义进行会议界面的基类。
 * */
public abstract class BaseInMeetingActivity extends MeetingActivity{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
