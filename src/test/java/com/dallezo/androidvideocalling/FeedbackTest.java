/*
 * Drives two user feedback paths and one crash upload through the app and checks that each one
 * reaches the local HockeyAppServer. start() resets shared app state through Avc and then starts a
 * server before every test, and stop() shuts the server down and resets again, so recorded bodies
 * never carry into the next test. Each test starts work that finishes asynchronously and then
 * polls with Avc.await until the server's feedback or crashes list holds what it expects. The
 * index-based checks therefore rely on uploads arriving in the order the test triggered them.
 */
package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.dallezo.androidvideocalling.logic.crashreporting.CrashData;
import com.dallezo.androidvideocalling.logic.crashreporting.CrashSender;
import com.dallezo.androidvideocalling.standin.HockeyAppServer;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.fragment.FeedbackFragment;
import com.dallezo.androidvideocalling.ui.fragment.RatingFragment;
import com.dallezo.androidvideocalling.ui.fragment.SettingsFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
/** HockeyApp feedback and crash upload against its HTTPS stand-in. */
public class FeedbackTest {
    /**
     * Holds a fresh server for each test; its feedback and crashes lists collect the received
     * bodies in arrival order.
     */
    HockeyAppServer hockeyApp;

    @Before
    public void start() throws Exception {
        Avc.reset();
        // start() returns the server itself, so the field holds the running instance that stop()
        // later shuts down.
        hockeyApp = new HockeyAppServer().start();
    }

    @After
    public void stop() {
        hockeyApp.stop();
        Avc.reset();
    }

    @Test
    public void feedbackFromTheCallRatingAndTheFeedbackScreenReachesHockeyApp() throws Exception {
        CallActivity call = Avc.joinAndOpenCall();
        call.onFeedbackClicked();   // the call's rating popup
        // Lets the popup's fragment attach before it is looked up by tag, which would otherwise
        // give null.
        Avc.settle();
        RatingFragment rating = (RatingFragment) call.getSupportFragmentManager().findFragmentByTag(CallActivity.RATING_FRAGMENT_TAG);
        rating.ratingBar.setRating(3);
        rating.edMessage.setText(" ");   // Send needs a character; trimmed, the message is empty
        rating.sendBtn.performClick();
        // Exactly one entry must exist here, because the later check on index 1 counts on this
        // upload being first.
        assertTrue(Avc.await(() -> hockeyApp.feedback.size() == 1));
        // Even with a blank message, the sent body still carries the call-quality marker text.
        assertTrue(hockeyApp.feedback.get(0).contains("Call Quality Feedback ***"));
        // The latest toast is polled until it matches the success text instead of being read once.
        assertTrue(Avc.await(() -> call.getString(R.string.feedback_result_toast_success_message).equals(ShadowToast.getTextOfLatestToast())));

        // A separate MainActivity reaches the feedback form through the settings screen's feedback
        // row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getNavigation().put(new SettingsFragment(), null);
        Avc.settle();
        main.findViewById(R.id.llFeedback).performClick();
        FeedbackFragment form = MainScreensTest.shown(main, FeedbackFragment.class);
        form.edMessage.setText("Echo on the line");
        ((ViewGroup) form.getView()).getChildAt(2).performClick();   // send
        // The count reaching two shows the form added its own entry after the rating popup's
        // entry, rather than replacing it.
        assertTrue(Avc.await(() -> hockeyApp.feedback.size() == 2));
        assertTrue(hockeyApp.feedback.get(1).contains("Echo on the line"));
    }

    @Test
    public void crashReportIsUploaded() throws Exception {
        // A fresh temp directory keeps this test's header and dump files apart from any other
        // crash files.
        File dir = Files.createTempDirectory("crashes").toFile();
        File header = new File(dir, "h.txt"), dump = new File(dir, "c.dmp");
        Files.writeString(header.toPath(), "MinidumpContainer");
        Files.writeString(dump.toPath(), "MDMP");
        List<String> results = new ArrayList<>();
        // The middle CrashData argument is left null; only the header and dump paths are supplied.
        new CrashSender(Avc.app(), dir.getPath()).sendCrashReport(new CrashData(header.getPath(), null, dump.getPath()),
                new CrashSender.SendReportListener() {
                    public void onReportUploaded(CrashData crashData) {
                        results.add("uploaded");
                    }

                    public void onReportUploadFailed(CrashData crashData) {
                        results.add("failed");
                    }
                });
        // results stays empty until either listener callback fires, so this waits for either
        // outcome, and the next line then demands a single success.
        assertTrue(Avc.await(() -> !results.isEmpty()));
        assertEquals(List.of("uploaded"), results);
        // Both file contents must appear in the first body the server received.
        assertTrue(hockeyApp.crashes.get(0).contains("MinidumpContainer"));
        assertTrue(hockeyApp.crashes.get(0).contains("MDMP"));
    }
}
