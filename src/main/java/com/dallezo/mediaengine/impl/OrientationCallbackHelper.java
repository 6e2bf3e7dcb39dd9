/*
 * Adapts Android's OrientationEventListener, passing the context and sensor rate straight to the
 * platform listener's constructor.
 */
package com.dallezo.mediaengine.impl;

import android.content.Context;
import android.view.OrientationEventListener;

public class  OrientationCallbackHelper extends OrientationEventListener
{
  public OrientationCallbackHelper (Context context, int rate)
  {
	  super (context, rate);
  }
  @Override
  public void onOrientationChanged (int orientation) 
  {
  }

  private native void nativeOnOrientationChanged (int orientation);
}
