/*
 * Shows one meeting summary as a formatted topic line and a creation time. The share icon opens a
 * bottom dialog with a single share option. Picking that option calls
 * MyBackgroundTask.createWxShare with the summary's app URL, the app name and the meeting topic.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.leo.commontools.TimeUtils;
import com.leo.model.SummaryModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.summary_list_item)
public class SummaryListItemView extends ItemView<SummaryModel> {

    @ViewById
    public TextView txt_meeting_topic;

    @ViewById
    public TextView txt_start_time;

    @Bean
    public MyBackgroundTask myBackgroundTask;

    public SummaryListItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... extras) {
        // R.string.topic is used as a format string, with the meeting topic as its argument.
        txt_meeting_topic.setText(activity.getString(R.string.topic, _data.getSsMeetingTopic()));
        // The pattern yields the date, a short weekday name and the 24-hour time. The weekday text
        // follows the default locale.
        txt_start_time.setText(TimeUtils.getTime(_data.getSsCreateTime(), "yyyy-MM-dd E HH:mm"));
    }

    @Click
    public void img_share() {
        // The list has one entry, so the only valid position is 0. The listener ignores both the
        // text and the position, so any pick triggers the share.
        List<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.share_to_wechat));
        StyledDialog.buildBottomItemDialog(items, activity.getString(R.string.cancel), new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // _data is read when the item is clicked, not when the dialog opens. The first
                // argument is 1, the title is the app name and the description is the meeting
                // topic.
                myBackgroundTask.createWxShare(1,
                                               _data.getSsAppUrl(),
                                               activity.getString(R.string.app_name),
                                               _data.getSsMeetingTopic(),
                                               null,
                                               true,
                                               "");
            }
        }).setMaxHeightPercent(0.7f).setCancelable(true, true).show();
    }
}
