/*
 * The crop frame lives in cropRect in bitmap pixels. Drawing maps it onto the screen through the
 * image matrix, and touches are mapped back by dividing by the matrix's x scale. setImageBitmap
 * resets the frame to the largest centred square, onTouchEvent moves or resizes it while keeping
 * it square and inside the bitmap, and getCroppedImage copies that region out.
 */
package com.calnoza.smart.meeting.mediahelper.cropwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an image with a square crop frame over it. Dragging inside the frame moves it, dragging
 * its lower right corner resizes it; getCroppedImage returns the part of the image inside.
 */
public class CropImageView extends AppCompatImageView {

    /** The frame, in bitmap pixels. */
    public final RectF cropRect = new RectF();
    public Bitmap bitmap;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadePaint = new Paint();
    /**
     * Previous touch position in view pixels, updated on every event so that move deltas are
     * measured per event.
     */
    public float lastX, lastY;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture.
     */
    public boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        // Translucent black fill for everything outside the frame.
        shadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            // Largest centred square.
            float side = Math.min(bm.getWidth(), bm.getHeight());
            // For example, 4000×3000 gives side 3000, left 500 and top 0, so cropRect becomes
            // (500, 0, 3500, 3000).
            float left = (bm.getWidth() - side) / 2, top = (bm.getHeight() - side) / 2;
            cropRect.set(left, top, left + side, top + side);
        }
        // The frame is set before super so that the redraw it causes already sees the new frame.
        super.setImageBitmap(bm);
    }

    public Bitmap getCroppedImage() {
        // Rounds the frame to whole pixels and clips width and height to the bitmap edge, with a
        // minimum of 1; left 500.4 gives x 500 and width min(3000, 4000 − 500). A bitmap must be
        // set first.
        int x = Math.round(cropRect.left), y = Math.round(cropRect.top);
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, Math.min(Math.round(cropRect.width()), bitmap.getWidth() - x)),
                Math.max(1, Math.min(Math.round(cropRect.height()), bitmap.getHeight() - y)));
    }

    public float scale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // FIT_CENTER scales both axes alike, so the x scale serves for both; a 4000-pixel-wide
        // image in a 1000-pixel view gives 0.25. A 0 before the first layout becomes 1, so the
        // touch maths never divides by zero.
        return values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF frame = new RectF();
        getImageMatrix().mapRect(frame, cropRect);
        // The image matrix excludes padding, so the mapped frame is shifted by it.
        frame.offset(getPaddingLeft(), getPaddingTop());
        Path shade = new Path();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Opposite directions under the default winding fill leave the frame as a hole, so only
        // the outside is shaded.
        shade.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches are left to other handlers.
        if (bitmap == null) return false;
        float s = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the touch point minus padding and maps it back to bitmap pixels through
                // the inverse image matrix.
                float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                inverse.mapPoints(p);
                // Converts a 48-pixel on-screen grip to bitmap pixels: at scale 0.25 it becomes
                // 192.
                float grip = 48 / s;
                resizing = Math.abs(p[0] - cropRect.right) < grip && Math.abs(p[1] - cropRect.bottom) < grip;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement since the previous event, converted to bitmap pixels.
                float dx = (event.getX() - lastX) / s, dy = (event.getY() - lastY) / s;
                if (resizing) {
                    // Grows or shrinks by the larger of the two deltas so the frame stays square.
                    float side = cropRect.width() + Math.max(dx, dy);
                    // Keeps the side at least 32 bitmap pixels and at most what fits right of and
                    // below the fixed top-left corner.
                    side = Math.min(Math.max(32, side), Math.min(bitmap.getWidth() - cropRect.left, bitmap.getHeight() - cropRect.top));
                    cropRect.right = cropRect.left + side;
                    cropRect.bottom = cropRect.top + side;
                } else {
                    // Clamps the shift so the frame stays inside the bitmap: with left 10, a dx of
                    // −30 becomes −10.
                    dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
                    dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
                    cropRect.offset(dx, dy);
                }
                invalidate();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true claims the gesture, which is what makes ACTION_MOVE events arrive after
        // ACTION_DOWN.
        return true;
    }
}
