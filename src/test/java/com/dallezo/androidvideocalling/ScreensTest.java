package com.dallezo.androidvideocalling;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void mainActivityShowsItsLayout() {
        VideoCallingApp.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.container));
        assertNotNull(activity.findViewById(R.id.vSIPStatus));
        assertNotNull(activity.findViewById(R.id.bJoinMeeting));
    }

    @Test
    public void callActivityShowsItsPanels() {
        VideoCallingApp.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(CallActivity.class).create().start().get();
        assertNotNull(activity.findViewById(R.id.btn_end_call));
        assertNotNull(activity.findViewById(R.id.lbl_name));
    }
}
