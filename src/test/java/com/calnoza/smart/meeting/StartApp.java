/*
 * Runs as a single-test class. The MeetingServer is started once before the Application exists and
 * stopped after. The test opens the first screen, lets the main looper run, then walks the
 * window's view tree to print visible texts and renders the decor view into
 * target/start-screen.png.
 */
package com.calnoza.smart.meeting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoza.smart.meeting.standin.MeetingServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): boots the app on Robolectric as a phone does, from the manifest's
 * launcher, with the meeting service stand-in running, prints the texts of the screen it opens and
 * saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Static, so the class-level start and stop callbacks share one server.
     */
    private static MeetingServer server;

    /** Runs before Robolectric creates the Application, so the app's clients reach the stand-in. */
    @BeforeClass
    public static void startServices() throws Exception {
        server = MeetingServer.start();
        System.out.println("Meeting service stand-in: " + server.rootUrl + " " + server.socketUrl);
    }

    @AfterClass
    public static void stopServices() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = TestApp.open(null);
        // Idling runs pending posts and layout, so the texts and sizes read below are those of the
        // settled screen.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        print(root);
        // Bitmap.createBitmap rejects a zero width or height, so a root that was never laid out
        // yields a 1×1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with its whole subtree, and
     * every TextView subclass with non-empty text is printed, including buttons and edit fields.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
