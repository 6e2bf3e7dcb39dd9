package com.calnoza.smart.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyOkHttpClientHttpRequestFactory_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;
import com.leo.zoomhelper.ZoomHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The app's singleton beans outlive a test in Robolectric's sandbox: this makes them anew for this test's app. */
public class TestApp {

    public static MyApplication fresh() throws Exception {
        for (Class<?> c : new Class<?>[]{OttoBus_.class, MyBackgroundTask_.class, MeetingHelp_.class, MyOkHttpClientHttpRequestFactory_.class}) {
            Field f = c.getDeclaredField("instance_");
            f.setAccessible(true);
            f.set(null, null);
        }
        ZoomHelper.zoomHelper = null;  // a meeting a former test left open
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.ottoBus = OttoBus_.getInstance_(app);
        app.myBackgroundTask = MyBackgroundTask_.getInstance_(app);
        app.meetingHelp = MeetingHelp_.getInstance_(app);
        return app;
    }

    /** Runs the main looper for 0.6 s. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until done, for at most 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
