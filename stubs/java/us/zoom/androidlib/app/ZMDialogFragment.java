// Stand-in for the Zoom SDK's us.zoom.androidlib.app.ZMDialogFragment (not served by Maven).
package us.zoom.androidlib.app;

import androidx.fragment.app.DialogFragment;

public class ZMDialogFragment extends DialogFragment {
}
