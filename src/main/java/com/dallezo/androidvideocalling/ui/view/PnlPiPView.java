/*
 * Draggable floating panel that sits inside its parent and moves to a default bottom-right spot
 * whenever its own or its parent's measured size changes. onMeasure feeds updateDimensions, which
 * caches both sizes and calls setToDefaultPosition; the cached sizes then bound every drag in
 * dispatchTouchEvent. A touch that never moves past a small threshold ends as a click. A drag
 * follows the finger, clamped to the parent, and a fast release at an edge is reported to the
 * hosting CallActivity as a fling. A velocity tracker is obtained on down and recycled on up, so
 * each gesture uses its own tracker.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.VelocityTrackerCompat;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PnlPiPView extends FrameLayout {

  public static final Logger LOG = LoggerFactory.getLogger(PnlPiPView.class);

  /**
   * Pixel inset from the parent's right and bottom edges for the default position, loaded once in
   * init.
   */
  public float defaultMargin;
  /**
   * Fling speed in pixels per second, matching the 1000 ms unit passed to computeCurrentVelocity.
   */
  public final float VELOCITY_THRESHOLD = 1200;
  /**
   * Distance in pixels the finger must travel from the down point, on either axis, before a touch
   * becomes a drag.
   */
  public final float VIEW_MOVE_THRESHOLD = 10;
  public int mParentWidth;
  public int mParentHeight;
  public int mHeight = 0;
  public int mWidth = 0;
  /**
   * Offset from the finger's raw screen position to the view's position, captured on down so the
   * view keeps the same grab point while it is dragged.
   */
  public float mPosX;
  public float mPosY;
  public float mDownX;
  public float mDownY;
  /**
   * Last clamped drag target. It is also read on release to tell whether the view ended at an
   * edge.
   */
  public int moveToX;
  public int moveToY;
  public boolean mIsOnClick;
  public VelocityTracker mVelocityTracker = null;
  public boolean isMoving;

  public PnlPiPView(Context context) {
    super(context);
    init();
  }

  public PnlPiPView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PnlPiPView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    defaultMargin = getResources().getDimensionPixelSize(R.dimen.pip_view_default_margin);
  }

  @Override
  public void onMeasure(int measureWidth, int measureHeight) {
    super.onMeasure(measureWidth, measureHeight);
    LOG.debug("onMeasure()");
    updateDimensions();
  }

  /**
   * Casts getParent() to View to read its measured size. Comparing with the cached values keeps
   * repeated measure passes from resetting a view the user has dragged elsewhere.
   */
  public void updateDimensions() {
    LOG.debug("updateDimensions()");

    int height = getMeasuredHeight();
    int width = getMeasuredWidth();
    int pHeight = ((View)getParent()).getMeasuredHeight();
    int pWidth = ((View)getParent()).getMeasuredWidth();

    // Only update on change of dimensions.
    if (width != mWidth || height != mHeight || pWidth != mParentWidth || pHeight != mParentHeight) {
      mWidth = width;
      mHeight = height;
      mParentWidth = pWidth;
      mParentHeight = pHeight;
      LOG.debug("Parent width/height: " + mParentWidth + " / " + mParentHeight);
      LOG.debug("PnlPiPView width/height: " + mWidth + " / " + mHeight);
      setToDefaultPosition();
    }
  }

  public void setToDefaultPosition() {
    if (mWidth != 0 && mHeight != 0 && mParentWidth != 0 && mParentHeight != 0) {
      LOG.debug("setToDefaultPosition()");
      // The default spot is bottom-right, inset by the margin and raised by the bottom panel
      // height. For example, a 1080x1920 parent, a 300x400 view, margin 16 and panel 120 give x =
      // 764 and y = 1384.
      final float y = mParentHeight - mHeight - defaultMargin - getResources().getDimension(R.dimen.pnl_bottom_height);
      final float x = mParentWidth - mWidth - defaultMargin;
      if (getX() != x || getY() != y) {
        // Run on UI thread.
        post(new Runnable() {
          @Override
          public void run() {
            if (getX() != x || getY() != y) {
              if (x < 0 || x > mParentWidth - mWidth || y < 0 || y > mParentHeight - mHeight) {
                return;
              }
              LOG.debug("Moving to x/y: " + x + " / " + y);
              setX(x);
              setY(y);
            }
          }
        });
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    final int index = event.getActionIndex();
    final int pointerId = event.getPointerId(index);
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        if (mVelocityTracker == null) {
          mVelocityTracker = VelocityTracker.obtain();
        } else {
          mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(event);
        mDownX = event.getX();
        mDownY = event.getY();

        mIsOnClick = true;
        // mPosX is the view position minus the raw finger position, so adding the raw X during a
        // move restores the same relative grab point.
        mPosX = getX() - event.getRawX();
        mPosY = getY() - event.getRawY();
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        // Make sure that short movement is not treated as a start of moving.
        if (isMoving || Math.abs(mDownX - event.getX()) > VIEW_MOVE_THRESHOLD || Math.abs(mDownY - event.getY()) > VIEW_MOVE_THRESHOLD) {
          isMoving = true;
          mVelocityTracker.addMovement(event);
          mIsOnClick = false;

          // Ensure moveTo values are within view bounds.
          moveToX = (int)(event.getRawX() + mPosX);
          if (moveToX > mParentWidth - mWidth) {
            moveToX = mParentWidth - mWidth;
          } else if (moveToX < 0) {
            moveToX = 0;
          }

          moveToY = (int)(event.getRawY() + mPosY);
          if (moveToY > mParentHeight - mHeight) {
            moveToY = mParentHeight - mHeight;
          } else if (moveToY < 0) {
            moveToY = 0;
          }

          setX(moveToX);
          setY(moveToY);
        }
        break;
      }

      case MotionEvent.ACTION_UP: {
        isMoving = false;
        // A release with no drag becomes performClick, so ordinary click listeners on this view
        // still fire.
        if (mIsOnClick) {
          LOG.debug("onClick()");
          performClick();
        }

        mVelocityTracker.addMovement(event);
        // Only check for flings when view is at one of its edges.
        if (moveToX == 0 || moveToX == mParentWidth - mWidth || moveToY == 0 || moveToY == mParentHeight - mHeight) {
          // Velocity is measured in pixels per second, and a speed above 1200 on either axis
          // counts as a fling. It is reported only when the context is a CallActivity.
          mVelocityTracker.computeCurrentVelocity(1000);
          float xVelocity = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
          float yVelocity = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);
          LOG.debug("Velocity x/y: " + xVelocity + " / " + yVelocity);
          if (Math.abs(xVelocity) > VELOCITY_THRESHOLD || Math.abs(yVelocity) > VELOCITY_THRESHOLD) {
            if (getContext() instanceof CallActivity) {
              ((CallActivity)getContext()).onPipFling();
            }
          }
        }
        // Recycled and set to null so that the next ACTION_DOWN obtains a fresh tracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        break;
      }

      // Other actions, such as cancel and pointer events, are not consumed.
      // super.dispatchTouchEvent is never called, so children receive no touch events.
      default:
        return false;
    }
    return true;
  }

  public float getDefaultMargin() {
    return defaultMargin;
  }
}
