/*
 * List adapter for SocketModel chat messages that gets no rows from loadData. loadData only
 * records its arguments and reports a null result, and notifyUI just hides the EmptyLayout, so the
 * error and empty states are never shown.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

import com.calnoza.smart.meeting.items.ChatMessageItemView;
import com.calnoza.smart.meeting.items.ChatMessageItemView_;
import com.leo.zoomhelper.model.SocketModel;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ChatMessageAdapter extends BaseRecyclerViewAdapter<SocketModel, ChatMessageItemView> {

    public ChatMessageAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        // Through ChatMessageAdapter_ this reaches the base afterLoadData on the UI thread, which
        // dismisses loading and calls the override below.
        afterLoadData(null);
    }

    @Override
    public void convertHead(ChatMessageItemView mItemView, SocketModel item) {

    }

    @Override
    public ChatMessageItemView getItemView(int type) {
        return ChatMessageItemView_.build(activity);
    }

    @Override
    public void notifyUI(List<SocketModel> data) {
        if (el_empty != null) {
            el_empty.hide();
        }
    }

}
