package com.leo.zoomhelper.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.dallezo.androidvideocalling.sdk.ConXMeSDKInitializeListener;
import com.dallezo.androidvideocalling.sdk.ConXMeSDKMeetingInvitationListener;
import com.dallezo.androidvideocalling.sdk.ConXMeSDKMeetingStatusChangedListener;

/**
 * 继承自第三方 ConXME sdk 的入口，实现其回调接口以便于进行回调处理。
 */
public abstract class ConxMeetingActivity extends AppCompatActivity implements ConXMeSDKInitializeListener, ConXMeSDKMeetingStatusChangedListener, ConXMeSDKMeetingInvitationListener {
}
