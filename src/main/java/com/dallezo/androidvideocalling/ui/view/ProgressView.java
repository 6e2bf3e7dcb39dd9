/*
 * Spinner that draws two opposite arcs on a square, their length growing and shrinking while they
 * rotate. init reads the size and stroke width from attributes, builds the paint and builds the
 * arc rectangle inset by half the stroke; onMeasure sizes the view from that rectangle. Attaching
 * to a window starts an endless animator whose updates recompute the angles and invalidate the
 * view, and onDraw paints both arcs from those angles. Detaching cancels the animator.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.dallezo.androidvideocalling.R;

public class ProgressView extends View {

  public static final int ANIMATION_DURATION_MS = 1000;
  public static final int PROGRESS_COLOR = Color.parseColor("#1e95d6");
  public static final int SWEEP_ANGLE_MIN = 10;
  public static final int SWEEP_ANGLE_MAX = 165;

  public RectF rect;
  public Paint paint;
  public int rectSizePx;
  public int strokeWidthPx;
  public ValueAnimator animation;
  public float sweepAngle = SWEEP_ANGLE_MIN;
  public float startAngleFirst;
  public float startAngleSecond;

  public ProgressView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView, 0, 0);
    try {
      rectSizePx = (int)a.getDimension(R.styleable.ProgressView_progressSize, getResources().getDimensionPixelSize(R.dimen.progress_view_small_size));
      strokeWidthPx = (int)a.getDimension(R.styleable.ProgressView_progressStrokeWidth, getResources().getDimensionPixelSize(R.dimen.progress_view_small_stroke_width));
    } finally {
      a.recycle();
    }

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(PROGRESS_COLOR);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidthPx);
    paint.setStrokeCap(Paint.Cap.ROUND);

    // Insetting by half the stroke keeps the round-capped stroke inside the square. For example,
    // size 48 and stroke 4 give a rectangle from 2 to 46; integer division turns an odd stroke of
    // 5 into an inset of 2.
    float leftPadding = strokeWidthPx / 2;
    float topPadding = strokeWidthPx / 2;
    float rightPadding = rectSizePx - strokeWidthPx / 2;
    float bottomPadding = rectSizePx - strokeWidthPx / 2;
    rect = new RectF(leftPadding, topPadding, rightPadding, bottomPadding);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The rectangle plus one stroke width gives back the configured square size, for example 44 +
    // 4 = 48, whatever the measure spec asked for.
    setMeasuredDimension((int)(rect.width() + strokeWidthPx), (int)(rect.height() + strokeWidthPx));
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    animateArch();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A new animator is created on each attach, so this cancels the one started by the latest
    // attach.
    animation.cancel();
  }

  private void animateArch() {
    // Each cycle covers a full turn from 0 to 360 degrees in one second, eased at both ends and
    // repeated without end.
    animation = ValueAnimator.ofFloat(0, 360);
    animation.setDuration(ANIMATION_DURATION_MS);
    animation.setRepeatCount(ValueAnimator.INFINITE);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float currentValue = (float)valueAnimator.getAnimatedValue();
        // The sweep grows linearly from 10 to 165 degrees over the first half-turn and shrinks
        // back over the second. For example, a value of 90 gives 90 * 155 / 180 + 10 = 87.5
        // degrees, and 270 gives the same.
        if (currentValue < 180) {
          sweepAngle = (currentValue * (SWEEP_ANGLE_MAX - SWEEP_ANGLE_MIN) / 180) + SWEEP_ANGLE_MIN;
        } else {
          sweepAngle = ((360 - currentValue) * (SWEEP_ANGLE_MAX - SWEEP_ANGLE_MIN) / 180) + SWEEP_ANGLE_MIN;
        }
        // Centring the first arc on the current angle and placing the second 180 degrees further
        // on keeps the two arcs opposite each other.
        startAngleFirst = currentValue - sweepAngle / 2;
        startAngleSecond = startAngleFirst + 180;
        invalidate();
      }
    });
    animation.start();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawArc(rect, startAngleFirst, sweepAngle, false, paint);
    canvas.drawArc(rect, startAngleSecond, sweepAngle, false, paint);
  }
}
