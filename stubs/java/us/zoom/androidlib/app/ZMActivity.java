// Stand-in for the Zoom SDK's us.zoom.androidlib.app.ZMActivity (not served by Maven).
package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

public class ZMActivity extends AppCompatActivity {
}
