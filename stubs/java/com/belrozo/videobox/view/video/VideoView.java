// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.view.video.VideoView (not served by Maven).
// Renderer: a plain view that draws no video.
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
