/*
 * Shows a post-call rating screen with a star bar, a free-text message, a dismiss button and a
 * send button, and sends the rating with zipped logs through HockeyApp's SendFeedbackTask. The
 * host activity must implement OnRatingListener; both the dismiss button and the done button ask
 * it to close the popup. The content is inflated into a shell view from a portrait or landscape
 * layout. On an orientation change it is rebuilt in place, and the rating, message and which page
 * is visible are carried over. Sending runs off the main thread and flips the view to a completion
 * page right away, without waiting for the result; a toast reports the outcome later.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.crashreporting.HockeyAppFeedbackHandler;
import com.dallezo.androidvideocalling.logic.crashreporting.HockeyAppFeedbackHelper;
import com.dallezo.androidvideocalling.logic.crashreporting.HockeyAppFeedbackResultRunnable;
import com.dallezo.androidvideocalling.logic.crashreporting.LogsArchive;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.view.RatingBar;
import com.dallezo.androidvideocalling.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import net.hockeyapp.android.tasks.SendFeedbackTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RatingFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(RatingFragment.class);

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String DISMISS_BUTTON_TYPE_KEY = "DISMISS_BUTTON_TYPE_KEY";
    public static final String CALL_USERNAME_KEY = "CALL_USERNAME_KEY";

    public static final String BOTTOM_LINK = "https://www.videoapp.example";
    /**
     * Opened in a browser by the clickable span that initBottomText builds.
     */
    public static final String BOTTOM_LINK_JD_CLOUD = "https://portal.cloudhost.example";

    /**
     * Prefix of the feedback title; sendFeedback appends one asterisk per star or "(No rating)".
     */
    public static final String FEEDBACK_TITLE_BASE = "Call Quality Feedback";

    /**
     * Source-retention int constants, so the annotation only guides lint and costs nothing at
     * runtime; CANCEL is 0 and SKIP is 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DismissButtonType {
        int CANCEL = 0;
        int SKIP = 1;
    }

    /**
     * These defaults stay in effect when the fragment is created without arguments.
     */
    public @DismissButtonType int dismissButtonType = DismissButtonType.CANCEL;
    public String callUsername = "";

    /**
     * Values go into the arguments bundle rather than fields, so they survive fragment re-creation
     * and are restored by onCreate.
     */
    public static RatingFragment newInstance(@DismissButtonType int dismissButtonType, String callUsername) {
        RatingFragment fragment = new RatingFragment();

        Bundle args = new Bundle();
        args.putInt(DISMISS_BUTTON_TYPE_KEY, dismissButtonType);
        args.putString(CALL_USERNAME_KEY, callUsername);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to CANCEL and an empty username.
            dismissButtonType = getArguments().getInt(DISMISS_BUTTON_TYPE_KEY, DismissButtonType.CANCEL);
            callUsername = getArguments().getString(CALL_USERNAME_KEY, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a shell is inflated here; its content_layout child is swapped for an
        // orientation-specific layout in onViewCreated.
        return inflater.inflate(R.layout.fragment_rating, container, false);
    }

    /**
     * Container that orientation-specific content is added to and removed from; the value of
     * currentOrientation is compared in onConfigurationChanged to decide whether to rebuild.
     */
    public ViewGroup rootView;
    public int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A CallActivity's own orientation value takes precedence over the resource configuration.
        if (getActivity() instanceof CallActivity) {
            currentOrientation = ((CallActivity) getActivity()).getCurrentOrientation();
        } else {
            currentOrientation = getResources().getConfiguration().orientation;
        }
        rootView = (ViewGroup) view;

        // Tapping empty space outside the inputs dismisses the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
            }
        });

        // The placeholder content from the shell layout is dropped and replaced by the portrait or
        // landscape variant.
        View contentLayout = view.findViewById(R.id.content_layout);
        rootView.removeView(contentLayout);

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            contentLayout = View.inflate(rootView.getContext(), R.layout.fragment_rating_content, null);
        } else {
            contentLayout = View.inflate(rootView.getContext(), R.layout.fragment_rating_content_land, null);
        }
        rootView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                   ViewGroup.LayoutParams.MATCH_PARENT));

        initContentLayout(contentLayout);
    }

    /**
     * Binds every view field to the freshly inflated content and wires its listeners. It runs
     * again on each rotation, so the fields always point at the views currently shown. It also
     * resets the rating to 0, which is why callers that want to keep a rating must restore it
     * afterwards.
     */
    private void initContentLayout(View contentLayout) {
        ratingBar = contentLayout.findViewById(R.id.rating_bar);
        ratingBar.setRating(0);

        edMessage = contentLayout.findViewById(R.id.edMessage);
        edMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the send button enabled only while the message is non-empty.
                updateSendButtonAvailability();
            }
        });

        dismissBtn = contentLayout.findViewById(R.id.bSkip);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is null between onDetach and the next onAttach, so clicks in that
                // window do nothing.
                if (listener != null) {
                    listener.closeRatingPopup();
                }
            }
        });
        updateDismissButtonText();

        sendBtn = contentLayout.findViewById(R.id.bSend);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());

                // The network send and zip work go to a background thread. The completion page is
                // shown immediately, without waiting for the result.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendFeedback();
                    }
                });

                setCompleteLayoutVisible(true);
            }
        });
        updateSendButtonAvailability();

        bottomTextView = contentLayout.findViewById(R.id.bottom_text);
        // When this check is false, the separator line is only made invisible, so it keeps its
        // space, while the text is removed entirely.
        if (!VideoCallingApp.isSdkUsedByConXApp(getContext())) {
            contentLayout.findViewById(R.id.bottom_layout)
                         .findViewById(R.id.gray_line_bottom)
                         .setVisibility(View.INVISIBLE);
            bottomTextView.setVisibility(View.GONE);
        } else {
            initBottomText();
        }

        ratingLayout = contentLayout.findViewById(R.id.rating_layout);
        completeLayout = contentLayout.findViewById(R.id.complete_layout);
        contentLayout.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.closeRatingPopup();
                }
            }
        });
    }

    /**
     * Formats the bottom text with its clickable phrase embedded, locates that phrase and attaches
     * a ClickableSpan to it. The formatted string must contain the phrase; otherwise indexOf
     * returns -1 and setSpan gets an invalid range. LinkMovementMethod is what makes the span
     * receive clicks.
     */
    private void initBottomText() {
        String clickableText = getString(R.string.rating_popup_bottom_text_clickable);
        String text = getString(R.string.rating_popup_bottom_text, clickableText);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors the link with the primary color and drops the default underline.
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(BOTTOM_LINK_JD_CLOUD);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starts the view intent only if some activity can handle it, which avoids
                // ActivityNotFoundException on devices without a browser.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        };
        int startIndex = text.indexOf(clickableText);
        spannableString.setSpan(clickableSpan, startIndex, startIndex + clickableText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTextView.setText(spannableString);
    }

    public RatingBar ratingBar;
    public EditText edMessage;

    public Button dismissBtn;
    public Button sendBtn;

    public TextView bottomTextView;

    public View ratingLayout;
    public View completeLayout;

    private void updateSendButtonAvailability() {
        if (edMessage.getText().length() > 0) {
            sendBtn.setEnabled(true);
        } else {
            sendBtn.setEnabled(false);
        }
    }

    private void updateDismissButtonText() {
        // getString needs the fragment attached; the null check covers calls made before the
        // button is bound.
        if (dismissBtn != null && isAdded()) {
            String dismissButtonText = "";
            if (dismissButtonType == DismissButtonType.SKIP) {
                dismissButtonText = getString(R.string.skip_button);
            } else {
                dismissButtonText = getString(android.R.string.cancel);
            }
            dismissBtn.setText(dismissButtonText);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast with a RuntimeException if the host does not implement OnRatingListener.
        if (context instanceof OnRatingListener) {
            listener = (OnRatingListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRatingListener");
        }
    }

    /**
     * Rebuilds the content only when the orientation actually changed. It first captures the
     * rating, the message and whether the completion page is showing, then swaps the layout. The
     * state is restored after initContentLayout, because that call resets the rating and binds new
     * views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newOrientation = newConfig.orientation;
        if (newOrientation != currentOrientation) {
            currentOrientation = newOrientation;
            View contentLayout = rootView.findViewById(R.id.content_layout);
            int previousRating = ratingBar.getRating();
            Editable previousMessage = edMessage.getText();
            boolean previousCompleteLayoutVisible = (completeLayout.getVisibility() == View.VISIBLE);
            rootView.removeView(contentLayout);

            Utils.hideSoftKeyboard(getActivity());

            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                contentLayout = View.inflate(rootView.getContext(), R.layout.fragment_rating_content, null);
            } else {
                contentLayout = View.inflate(rootView.getContext(), R.layout.fragment_rating_content_land, null);
            }
            rootView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                       ViewGroup.LayoutParams.MATCH_PARENT));

            initContentLayout(contentLayout);

            // The new layout's default visibility would otherwise show the rating page even after
            // feedback was sent.
            setCompleteLayoutVisible(previousCompleteLayoutVisible);

            ratingBar.setRating(previousRating);
            // Setting the text fires the TextWatcher, which re-evaluates whether the send button
            // is enabled.
            edMessage.setText(previousMessage);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so click handlers stop calling into a detached host.
        listener = null;
    }

    public interface OnRatingListener {
        void closeRatingPopup();
    }

    public OnRatingListener listener;

    /**
     * Shows exactly one of the two pages: the completion page or the rating page.
     */
    private void setCompleteLayoutVisible(boolean visible) {
        if (visible) {
            completeLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.GONE);
        } else {
            completeLayout.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result callback handed to HockeyAppFeedbackHandler. Being static, it holds no reference to
     * the fragment and uses the application context for the toast and strings. It shows a success
     * or failure toast based on isSuccess, then deletes the log archive on a background thread
     * whatever the outcome.
     */
    private static class FeedbackResultRunnable extends HockeyAppFeedbackResultRunnable {

        public Context appContext = VideoCallingApp.getContext();

        @Nullable
        public LogsArchive logsArchive;

        public FeedbackResultRunnable(Context context, @Nullable LogsArchive logsArchive) {
            super();
            this.logsArchive = logsArchive;
        }

        @Override
        public void run() {
            String message = (isSuccess() ?
                    appContext.getString(R.string.feedback_result_toast_success_message) :
                    appContext.getString(R.string.feedback_result_toast_fail_message));

            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (logsArchive != null) {
                        logsArchive.delete();
                    }
                }
            });
        }
    }

    /**
     * Builds and submits one feedback report: the logs are zipped from the external files
     * directory as an attachment, the title encodes the rating, and the body is the trimmed
     * message. The sender name falls back to the call username.
     */
    private void sendFeedback() {
        ContextWrapper context = VideoCallingApp.getContext();

        // logs
        ArrayList<Uri> attachments = new ArrayList<>();
        String logsDir = context.getExternalFilesDir(null).getAbsolutePath();
        LogsArchive logsArchive = new LogsArchive(logsDir);
        // If zipping fails, the attachments list stays empty and the feedback is still sent, just
        // without logs.
        try {
            logsArchive.process();
            File logsZip = new File(logsArchive.getPath());
            attachments.add(Uri.fromFile(logsZip));
        } catch (IOException e) {
            LOG.error("Exception while creating logs zip file: " + e.getMessage());
            // just delete logsZip if exists (we don't care what is in it, if anything was written)
            logsArchive.delete();
        }

        // The same archive object is passed on, so the result callback deletes the zip once the
        // send finishes.
        HockeyAppFeedbackHandler feedbackHandler =
                new HockeyAppFeedbackHandler(new FeedbackResultRunnable(context, logsArchive));

        // One asterisk per star, e.g. a rating of 3 gives the title "Call Quality Feedback ***"
        // and a rating of 0 gives "Call Quality Feedback (No rating)".
        String stars = "";
        for (int i = 0; i < ratingBar.getRating(); i++) {
            stars += "*";
        }
        String feedbackTitle = FEEDBACK_TITLE_BASE + " " + (stars.isEmpty() ? "(No rating)" : stars);

        String feedbackText = edMessage.getText().toString().trim();

        String feedbackGivenUserName = HockeyAppFeedbackHelper.getUsernameCached(context);
        String feedbackGivenEmail = HockeyAppFeedbackHelper.getEmailCached(context);
        // The call username is used only when no cached username exists and the call username
        // itself is non-empty.
        if (TextUtils.isEmpty(feedbackGivenUserName) && !TextUtils.isEmpty(callUsername)) {
            feedbackGivenUserName = callUsername;
        }

        SendFeedbackTask task =
                new SendFeedbackTask(context,
                                     HockeyAppFeedbackHelper.getFeedbackUrl(context),
                                     feedbackGivenUserName,
                                     feedbackGivenEmail,
                                     feedbackTitle,
                                     feedbackText,
                                     null,
                                     attachments,
                                     null,
                                     feedbackHandler,
                                     false);

        // No progress dialog, since this runs from a background thread after the UI has already
        // moved to the completion page.
        task.setShowProgressDialog(false);

        // The thread pool executor lets the task run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
