/*
 * Shows a warning message with OK and feedback buttons and sends both clicks to the host activity,
 * which must implement OnWarningListener. The text arrives through the arguments and is read in
 * onCreate. After the view is created, reInitContentView swaps in a portrait or landscape content
 * layout and wires its controls. The same swap runs again when the orientation changes, so the
 * text and click handlers are rebound to the new views each time.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallezo.androidvideocalling.R;

/**
 * The host's listener is captured in onAttach and cleared in onDetach, so the click handlers check
 * it for null before calling it.
 */
public class WarningFragment extends BaseFragment {

    public static final String BOTTOM_TEXT_URL = "https://www.vendor.example/app";
    public static final String BOTTOM_TEXT_URL_JD_CLOUD = "https://cloud.partner.example";

    public interface OnWarningListener {
        void onWarningOkClicked(WarningFragment warningFragment);
        void onWarningFeedbackClicked(WarningFragment warningFragment);
    }

    public OnWarningListener listener;

    /**
     * Holds the message read from the "text" argument. It stays null when the fragment was built
     * without arguments.
     */
    public String textWarning;
    public ViewGroup rootView;
    /**
     * Holds the orientation that was last laid out. onConfigurationChanged compares against it to
     * avoid rebuilding the layout when only some other configuration value changed.
     */
    public int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    public WarningFragment() {
    }

    /**
     * Uses the same "text" key that onCreate reads back.
     */
    public static WarningFragment newInstance(String text) {
        WarningFragment fragment = new WarningFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            textWarning = getArguments().getString("text");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_warning, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The orientation has to be recorded before reInitContentView, because that method picks
        // its layout from this field.
        currentOrientation = getResources().getConfiguration().orientation;
        rootView = (ViewGroup) view;
        reInitContentView();
    }

    /**
     * The new content is inflated with a null parent and then added with MATCH_PARENT params,
     * which override the params from the layout's root. A later call can find and remove this
     * content only if that root carries the content_layout id.
     */
    private void reInitContentView() {
        // First of all, removing a controls layout, to inflate another one.
        View contentViewOrigin = rootView.findViewById(R.id.content_layout);
        rootView.removeView(contentViewOrigin);

        View contentView;
        // Any orientation other than portrait, including an undefined one, gets the landscape
        // layout.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            contentView = View.inflate(rootView.getContext(), R.layout.fragment_warning_content, null);
        } else {
            contentView = View.inflate(rootView.getContext(), R.layout.fragment_warning_content_land, null);
        }
        rootView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((TextView) contentView.findViewById(R.id.tvTextWarning)).setText(textWarning);
        ((Button) contentView.findViewById(R.id.bOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onWarningOkClicked(WarningFragment.this);
                }
            }
        });
        ((Button) contentView.findViewById(R.id.bFeedBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onWarningFeedbackClicked(WarningFragment.this);
                }
            }
        });
        ((AppCompatTextView) contentView.findViewById(R.id.tvBottomText2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the address with ACTION_VIEW, letting whichever app handles it, normally a
                // browser, show the page.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BOTTOM_TEXT_URL_JD_CLOUD));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces the precondition that the hosting context implements the callback interface,
        // and fails fast when it does not.
        if (context instanceof OnWarningListener) {
            listener = (OnWarningListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnWarningListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        if (newOrientation != currentOrientation) {
            // Orientation was changed, it is necessary to re-create a controls layout
            currentOrientation = newOrientation;
            reInitContentView();
        }
    }
}
