/*
 * A spinner listing feedback topics in the current UI language, built from TOPICS_IDS in array
 * order. The selected position indexes straight back into TOPICS_IDS, so the same topic can be
 * read in English whatever language is shown. selectDefaultTopic selects position 0, the first
 * entry.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dallezo.androidvideocalling.R;

import java.util.Locale;

public class TopicSelectorView extends AppCompatSpinner
{
    /**
     * The array order fixes the spinner positions, so reordering changes which topic position 0
     * selects by default.
     */
    public static final int[] TOPICS_IDS = {
            R.string.feedback_topic_other,
            R.string.feedback_topic_audio_quality,
            R.string.feedback_topic_video_quality,
            R.string.feedback_topic_network,
            R.string.feedback_topic_dropped_call,
            R.string.feedback_topic_screen_share
    };

    public ArrayAdapter<String> adapter;

    public TopicSelectorView(Context context)
    {
        super(context);
        init();
    }

    public TopicSelectorView(Context context,
                             AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TopicSelectorView(Context context,
                             AttributeSet attrs,
                             int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        String[] topics = new String[TOPICS_IDS.length];
        for (int index = 0; index < TOPICS_IDS.length; index++)
        {
            topics[index] = getContext().getString(TOPICS_IDS[index]);
        }
        adapter = new ArrayAdapter<>(getContext(),
                                     R.layout.item_feedback_topic,
                                     topics);
        setAdapter(adapter);
    }

    public void selectDefaultTopic()
    {
        setSelection(0);
    }

    public String getSelectedTopicInEnglish()
    {
        // Needs a selected item, because the position indexes TOPICS_IDS directly.
        int selectedTopicResId = TOPICS_IDS[getSelectedItemPosition()];
        return getLocaleStringResource(Locale.ENGLISH, selectedTopicResId, getContext());
    }

    public static String getLocaleStringResource(Locale requestedLocale,
                                                 int resourceId,
                                                 Context context)
    {
        // Copies the configuration so that the view's own Context keeps its locale; the derived
        // context resolves only this one lookup in the requested locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(requestedLocale);
        return context.createConfigurationContext(config)
                      .getText(resourceId)
                      .toString();
    }
}
