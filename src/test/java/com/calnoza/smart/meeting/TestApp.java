/*
 * Gives each Robolectric test a freshly wired MyApplication, plus helpers that drive the main
 * looper and follow the app from one screen to the next. fresh() clears the static instance_ field
 * of each generated bean class, the ZoomSDK initialized flag and ZoomHelper.zoomHelper, then
 * stores new beans on the app, so nothing built by an earlier test in the same sandbox is reused.
 * idle and await poll in 50 ms rounds: each round sleeps so background threads can make progress,
 * then runs what they posted to the main looper. meetingScreen and open take an intent that a
 * shadow recorded as started and build the real activity from it.
 */
package com.calnoza.smart.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calnoza.smart.meeting.activities.InMeetingActivity_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyOkHttpClientHttpRequestFactory_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;
import com.leo.zoomhelper.ZoomHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.zoom.sdk.ZoomSDK;

/** The app's singleton beans (and the Zoom engine) outlive a test in Robolectric's sandbox: this makes them anew for this test's app. */
public class TestApp {

    /**
     * Clearing comes before the getInstance_ calls below, so those calls build beans bound to the
     * current test's app. A class without an instance_ field makes getDeclaredField throw
     * NoSuchFieldException, which fails the test.
     */
    public static MyApplication fresh() throws Exception {
        for (Class<?> c : new Class<?>[]{OttoBus_.class, MyBackgroundTask_.class, MeetingHelp_.class, MyOkHttpClientHttpRequestFactory_.class}) {
            Field f = c.getDeclaredField("instance_");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field ready = ZoomSDK.class.getDeclaredField("initialized");
        ready.setAccessible(true);
        // The flag is written on the SDK's singleton object itself, so the SDK counts as not yet
        // initialized for this test.
        ready.set(ZoomSDK.getInstance(), false);
        ZoomHelper.zoomHelper = null;
        // Only three app fields are reassigned. MyOkHttpClientHttpRequestFactory_ is cleared above
        // but stored in no app field here.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.ottoBus = OttoBus_.getInstance_(app);
        app.myBackgroundTask = MyBackgroundTask_.getInstance_(app);
        app.meetingHelp = MeetingHelp_.getInstance_(app);
        return app;
    }

    /** The meeting screen that the Zoom SDK opened when the meeting was entered. */
    public static InMeetingActivity_ meetingScreen() throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so the line below can still take it
        // once the class name matches.
        await(() -> {
            Intent next = shadowOf(MyApplication_.getInstance()).peekNextStartedActivity();
            return next != null && InMeetingActivity_.class.getName().equals(next.getComponent().getClassName());
        });
        // getNextStartedActivity removes the intent peeked above, and setup() runs the new
        // activity through create, start and resume.
        return Robolectric.buildActivity(InMeetingActivity_.class, shadowOf(MyApplication_.getInstance()).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper for 0.6 s. */
    public static void idle() throws InterruptedException {
        // 12 rounds of 50 ms give the 0.6 s. Each round sleeps before idling so that work on other
        // threads has time to post.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until done, for at most 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms give the 15 s limit. The condition is checked before each round, so
        // a condition that already holds returns without sleeping.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Opens the app as a phone does from the launcher (link null) or from a shared link: the activity
     * the manifest resolves, then the screen it starts, after which the first has finished.
     */
    public static Activity open(String link) throws Exception {
        // A null link gives the launcher's MAIN intent. Any other link becomes a browsable VIEW
        // intent whose data is the parsed link.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Restricting the intent to this package means only the app's own manifest filters decide
        // the entry activity.
        intent.setPackage(BuildConfig.APPLICATION_ID);
        // If no activity matches, resolveActivity returns null and this line throws.
        String start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity launcher = Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class), intent).setup().get();
        // This is the first activity the entry screen started. If it started none, next is null
        // and the following line throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The check comes after the second screen is built, so the entry activity has had its
        // whole setup to call finish.
        assertTrue(launcher.isFinishing());
        return screen;
    }
}
