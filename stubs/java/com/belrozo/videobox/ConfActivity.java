// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.ConfActivity (not served by Maven).
package com.belrozo.videobox;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting screen.
 */
public class ConfActivity extends ZMActivity {
}
