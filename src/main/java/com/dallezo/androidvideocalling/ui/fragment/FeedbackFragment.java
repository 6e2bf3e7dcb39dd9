/*
 * Builds a form in code with a topic picker, a message box and a send button. Pressing send hides
 * the keyboard, starts an upload and leaves the screen at once, and the upload carries on without
 * the screen. sendFeedback zips the logs and hands the topic, message and zip to SendFeedbackTask.
 * HockeyAppFeedbackHandler later runs a callback that shows the result as a toast and deletes the
 * zip.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.crashreporting.HockeyAppFeedbackHandler;
import com.dallezo.androidvideocalling.logic.crashreporting.HockeyAppFeedbackHelper;
import com.dallezo.androidvideocalling.logic.crashreporting.HockeyAppFeedbackResultRunnable;
import com.dallezo.androidvideocalling.logic.crashreporting.LogsArchive;
import com.dallezo.androidvideocalling.ui.view.TopicSelectorView;
import com.dallezo.androidvideocalling.utils.Utils;

import net.hockeyapp.android.tasks.SendFeedbackTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Feedback form: a topic, a message and the logs go to HockeyApp, as the rating popup sends them.
 */
public class FeedbackFragment extends Fragment {

    public TopicSelectorView topicSelector;
    public EditText edMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        topicSelector = new TopicSelectorView(context);
        // A default topic is selected up front, so sending without choosing one still has a topic.
        topicSelector.selectDefaultTopic();
        edMessage = new EditText(context);
        edMessage.setTextColor(getResources().getColor(R.color.black));
        Button bSend = new Button(context);
        bSend.setText(android.R.string.ok);
        bSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                // The subject always uses the topic's English name, whatever the UI language; the
                // message is trimmed and may be empty.
                sendFeedback(topicSelector.getSelectedTopicInEnglish(), edMessage.getText().toString().trim());
                // The form closes right after the upload starts, so the result arrives as a toast
                // through the application context after the fragment is gone.
                getActivity().onBackPressed();
            }
        });
        layout.addView(topicSelector);
        layout.addView(edMessage);
        layout.addView(bSend);
        return layout;
    }

    /**
     * The method is static and uses the application context, so the running upload keeps no
     * reference to the fragment or activity.
     */
    private static void sendFeedback(String topic, String text) {
        Context context = VideoCallingApp.getContext();
        ArrayList<Uri> attachments = new ArrayList<>();
        // Logs are read from the app's external files directory, and the zip is written there too.
        final LogsArchive logsArchive = new LogsArchive(context.getExternalFilesDir(null).getAbsolutePath());
        try {
            logsArchive.process();
            attachments.add(Uri.fromFile(new File(logsArchive.getPath())));
        } catch (IOException e) {
            // If zipping fails, the partial zip is deleted and the feedback is sent with no
            // attachments.
            logsArchive.delete();
        }
        final Context appContext = context;
        HockeyAppFeedbackHandler handler = new HockeyAppFeedbackHandler(new HockeyAppFeedbackResultRunnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, isSuccess()
                        ? R.string.feedback_result_toast_success_message
                        : R.string.feedback_result_toast_fail_message, Toast.LENGTH_SHORT).show();
                // The zip is deleted off the main thread, and only after the task reports back,
                // since the upload reads it until then.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        logsArchive.delete();
                    }
                });
            }
        });
        // The subject is "Feedback: " plus the topic; the name and email come from HockeyApp's
        // stored form values, or "" when none are stored.
        SendFeedbackTask task = new SendFeedbackTask(context, HockeyAppFeedbackHelper.getFeedbackUrl(context),
                HockeyAppFeedbackHelper.getUsernameCached(context), HockeyAppFeedbackHelper.getEmailCached(context),
                "Feedback: " + topic, text, null, attachments, null, handler, false);
        // No progress dialog is shown, because the form has already closed. The thread pool
        // executor lets this task run alongside other AsyncTasks.
        task.setShowProgressDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
