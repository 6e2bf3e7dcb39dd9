// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingActivity (not served by Maven).
package us.zoom.sdk;

import android.os.Bundle;

import com.belrozo.videobox.ConfActivity;

/**
 * The meeting screen, for custom meeting UIs to extend: onCreate shows getLayout().
 */
public class MeetingActivity extends ConfActivity {

    /**
     * The screen's layout; a custom meeting UI returns its own (0: none).
     */
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
    }
}
