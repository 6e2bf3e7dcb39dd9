/*
 * Chat message list adapter that builds each row as a generated ChatMessageItemView bound to the
 * host activity; header conversion is left empty.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

import com.calnoza.smart.meeting.items.ChatMessageItemView;
import com.calnoza.smart.meeting.items.ChatMessageItemView_;
import com.calnoza.smart.meeting.model.SocketModel;

import org.androidannotations.annotations.EBean;

@EBean
public class ChatMessageAdapter extends BaseRecyclerViewAdapter<SocketModel, ChatMessageItemView> {
    public ChatMessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convertHead(ChatMessageItemView baseViewHolder, SocketModel socketModel) {

    }

    @Override
    public ChatMessageItemView getItemView(int layoutResId) {
        // The layout id is ignored; every row uses the same view type.
        return ChatMessageItemView_.build(activity);
    }
}
