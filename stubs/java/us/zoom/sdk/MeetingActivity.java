// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingActivity (not served by Maven).
package us.zoom.sdk;

import com.belrozo.videobox.ConfActivity;

/**
 * The meeting screen, for custom meeting UIs to extend.
 */
public class MeetingActivity extends ConfActivity {
}
