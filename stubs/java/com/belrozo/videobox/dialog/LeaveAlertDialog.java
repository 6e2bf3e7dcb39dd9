// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.dialog.LeaveAlertDialog (not served by Maven).
package com.belrozo.videobox.dialog;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The SDK's own leave menu; the app shows its own under this class's name.
 */
public class LeaveAlertDialog extends ZMDialogFragment {
}
