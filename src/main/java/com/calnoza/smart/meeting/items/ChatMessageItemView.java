/*
 * Renders one chat message row from a SocketModel, writing the sender name, an optional clock time
 * and the trimmed message text into views that are assigned once R.layout.chat_message_item is
 * inflated.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.leo.commontools.TimeUtils;
import com.leo.zoomhelper.model.SocketModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.chat_message_item)
public class ChatMessageItemView extends ItemView<SocketModel> {

    @ViewById
    public TextView txt_message;


    @ViewById
    public TextView name;

    @ViewById
    public TextView time;

    public ChatMessageItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... o) {
        name.setText(_data.getUserName());
        // With no create time the time view is not written, so it keeps whatever text it already
        // holds.
        if (_data.getCreateTime() != null) {
            time.setText(TimeUtils.getTime(_data.getCreateTime(), "HH:mm:ss"));
        }
        txt_message.setText(_data.getText().trim());
    }
}
