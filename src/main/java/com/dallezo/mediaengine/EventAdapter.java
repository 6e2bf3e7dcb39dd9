/*
 * Stores whichever activity, view or handler a constructor receives and leaves the other two null.
 * The three getListener methods return these fields.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class EventAdapter implements EventListener
{
    public Activity mActivity;
    public View mView;
    /**
     * The fields are public, so outside code can replace the target after construction.
     */
    public Handler mHandler;
	
    public EventAdapter(Activity activity) {
        mActivity = activity;
    }

    public EventAdapter(View view) {
        mView = view;
    }

    public EventAdapter(Handler handler) {
    	mHandler = handler;
    }

	@Override
	public Activity getListenerActivity()
	{
		return mActivity;
	}

	@Override
	public Handler getListenerHandler()
	{
		return mHandler;
	}

	@Override
	public View getListenerView()
	{
		return mView;
	}
}
