/*
 * Checks how EventDispatchHelper.dispatchCallback picks where a listener's event runs. A listener
 * that has only a Handler gets the event posted to that handler's looper. A listener that has an
 * Activity runs the event at once through it, even when a View and a Handler are also offered. A
 * listener with no target drops the event. Each test counts runs of one shared Runnable.
 */
package com.dallezo.mediaengine.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dallezo.mediaengine.EventAdapter;
import com.dallezo.mediaengine.EventListener;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatchHelperTest {
    /**
     * JUnit builds a new instance for each test, so the counter starts at zero every time.
     */
    private final AtomicInteger runs = new AtomicInteger();
    private final Runnable event = runs::incrementAndGet;

    @Test
    public void handlerListenerGetsTheEventOnItsLooper() {
        EventDispatchHelper.dispatchCallback(new EventAdapter(new Handler(Looper.getMainLooper())), event);
        // Still zero here, because the post waits until the main looper is idled.
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    @Test
    public void activityComesBeforeViewAndHandler() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventDispatchHelper.dispatchCallback(new EventListener() {
            public Activity getListenerActivity() { return activity; }
            public View getListenerView() { return new View(activity); }
            public Handler getListenerHandler() { return new Handler(Looper.getMainLooper()); }
        }, event);
        // runOnUiThread runs at once on the UI thread, where a post would wait for the looper.
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        // Still one after idling, so the event was not also posted to the View or the Handler.
        assertEquals(1, runs.get());
    }

    @Test
    public void listenerWithoutTargetDropsTheEvent() {
        // With a null handler there is nothing to run the event on, so even after idling the count
        // stays zero.
        EventDispatchHelper.dispatchCallback(new EventAdapter((Handler) null), event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());
    }
}
