/*
 * Draws a backdrop of evenly spaced concentric ring outlines centred in the view, each carrying
 * one small filled dot at a random point on the ring. Ring spacing, stroke width and dot size are
 * fixed dp values converted to pixels once in init, and the centre comes from the measured size.
 * The dot angles are picked afresh on every onDraw, so each redraw moves the dots.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dallezo.androidvideocalling.utils.Utils;

import java.util.Random;

public class ConcentricCirclesView extends View {

    public final static int DISTANCE_BETWEEN_CONCENTRIC_CIRCLES_DP = 100;
    public final static float CONCENTRIC_CIRCLE_STROKE_WIDTH_DP = 1.5f;
    public final static float SOLID_CIRCLE_RADIUS_DP = 6f;

    public final static int PAINT_COLOR = Color.parseColor("#2C3342");

    public Paint concentricCirclesPaint;
    public Paint solidCirclesPaint;

    public int distanceBetweenConcentricCircles;
    public int solidCircleRadius;

    public int centerX;
    public int centerY;


    public ConcentricCirclesView(Context context) {
        super(context);
        init();
    }

    public ConcentricCirclesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConcentricCirclesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        concentricCirclesPaint = new Paint();
        concentricCirclesPaint.setStyle(Paint.Style.STROKE);
        concentricCirclesPaint.setStrokeWidth(Utils.dpToPx(CONCENTRIC_CIRCLE_STROKE_WIDTH_DP));
        concentricCirclesPaint.setColor(PAINT_COLOR);

        solidCirclesPaint = new Paint();
        solidCirclesPaint.setStyle(Paint.Style.FILL);
        solidCirclesPaint.setColor(PAINT_COLOR);

        // Cast truncates both sizes to whole pixels.
        solidCircleRadius = (int) Utils.dpToPx(SOLID_CIRCLE_RADIUS_DP);
        distanceBetweenConcentricCircles = (int) Utils.dpToPx(DISTANCE_BETWEEN_CONCENTRIC_CIRCLES_DP);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division: a 1081-pixel width gives a centre of 540.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        RectF rect;
        int width = distanceBetweenConcentricCircles;
        // Radii grow until they reach the larger side plus one spacing, so the last ring lies
        // beyond every corner. Example: spacing 300 on a 1080 by 1920 view gives a limit of 2220
        // and radii 300, 600 up to 2100, seven rings.
        int maxWidth = getWidth() > getHeight() ? getWidth() + distanceBetweenConcentricCircles
                : getHeight() + distanceBetweenConcentricCircles;
        while (width < maxWidth) {
            // A square bounds box with half-side width makes drawOval draw a circle of radius
            // width.
            rect = new RectF(centerX - width, centerY - width, centerX + width, centerY + width);
            canvas.drawOval(rect, concentricCirclesPaint);

            drawSolidCircle(canvas, width);

            width += distanceBetweenConcentricCircles;
        }
    }

    private void drawSolidCircle(Canvas canvas, int radius) {
        // A new Random on each call gives an angle from 0 to 359 degrees.
        int angle = new Random().nextInt(360);

        int x;
        // The sign choices only change the quadrant, so the dot stays one ring radius from the
        // centre. Example: angle 90 gives x = centerX - radius and y = centerY, the ring's
        // leftmost point.
        if (angle >= 90 && angle <= 270) {
            x = (int) (centerX - radius * Math.sin(Math.toRadians(angle)));
        } else {
            x = (int) (centerX + radius * Math.sin(Math.toRadians(angle)));
        }

        int y;
        if (angle < 180) {
            y = (int) (centerY + radius * Math.cos(Math.toRadians(angle)));
        } else {
            y = (int) (centerY - radius * Math.cos(Math.toRadians(angle)));
        }

        RectF rect = new RectF(x - solidCircleRadius, y - solidCircleRadius, x + solidCircleRadius, y + solidCircleRadius);
        canvas.drawOval(rect, solidCirclesPaint);
    }
}
