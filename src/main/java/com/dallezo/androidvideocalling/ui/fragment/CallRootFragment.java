/*
 * Base for the call-state screens. onAttach takes the host as the CallRootFragmentCallbacks
 * listener and onDetach drops it, so onContentViewClicked reaches the host only in between.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CallRootFragment extends BaseFragment {

    public static final Logger LOG = LoggerFactory.getLogger(CallRootFragment.class);

    public CallRootFragmentCallbacks callbacks;

    public CallRootFragment() {

    }

    @Override
    public void onAttach(Context context) {
        LOG.debug("onAttach");
        super.onAttach(context);

        // A host that does not implement the interface leaves callbacks null, and root-view taps
        // are then ignored.
        if (context instanceof CallRootFragmentCallbacks) {
            callbacks = (CallRootFragmentCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        LOG.debug("onDetach");
        super.onDetach();

        // Cleared so the fragment holds no reference to a host it has left.
        callbacks = null;
    }

    public void onContentViewClicked() {
        if (callbacks != null) {
            callbacks.onRootViewClicked();
        }
    }

    public interface CallRootFragmentCallbacks {
        void onRootViewClicked();
    }

}
