/*
 * Builds the "more" action menu for a single SIP call. init looks the call up by ID, derives
 * enable states from the call manager's state queries, and adds Transfer and Add Call items.
 * getView applies each item's stored enable state to its row view. isEnable tells callers whether
 * any item is usable at all. The constructor turns off selected-state display.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class SipBtnActionMoreAdapter extends ZMMenuAdapter<SipBtnActionMoreAdapter.SipCallActionItem> {
    public Context mContext;
    /**
     * Call ID of the last init call; rows and items are computed from it.
     */
    public String mCallId;

    public SipBtnActionMoreAdapter(Context context) {
        super(context, false);
        mContext = context;
        setShowSelectedStatus(false);
    }

    public interface SipCallActionType {
        int TRANSFER = 1;
        int HOLD     = TRANSFER + 1;
        int ADD_CALL = HOLD + 1;
    }

    public static class SipCallActionItem extends ZMSimpleMenuItem {
        /**
         * Computed once in init and read by getView and isEnable; it is not updated if the call's
         * state changes later.
         */
        public boolean isEnable;
        public SipCallActionItem(int action, String label) {
            super(action, label);
        }
    }

    public void init(String callId) {
        // Clearing first means a repeated init for another call replaces the items instead of
        // appending to them; an unknown call ID leaves the menu empty.
        super.clear();
        mCallId = callId;

        final CmmSIPCallManager sipCallManager = CmmSIPCallManager.getInstance();
        CmmSIPCallItem callItem = sipCallManager.getCallItemByCallID(mCallId);

        if (callItem == null) {
            return;
        }

        boolean isInCall = sipCallManager.isInCall(callItem);
        boolean isAccepted = sipCallManager.isAccepted(callItem);
        boolean isHold = sipCallManager.isInHold(callItem);
        boolean isTransferring = sipCallManager.isTransferring(callItem);
        boolean callsMaxCount = sipCallManager.isInMaxCallsCount();
        boolean hasOtherTransfering = sipCallManager.hasOtherTransfering(callItem);

        // Both items require that the call is not transferring, is in call, on hold or accepted,
        // and that isInMaxCallsCount is true. For example, a held, non-transferring call with that
        // check true gives true; Transfer additionally needs no other call transferring.
        boolean activeButtons = !isTransferring &&
                (isInCall || isHold || isAccepted) && callsMaxCount;

        SipCallActionItem item = new SipCallActionItem(SipCallActionType.TRANSFER, mContext.getResources().getString(R.string.zm_sip_transfer_31432));
        item.isEnable = activeButtons && !hasOtherTransfering;

        addItem(item);

        item = new SipCallActionItem(SipCallActionType.ADD_CALL, mContext.getResources().getString(R.string.zm_sip_add_call_61381));
        item.isEnable = activeButtons;

        addItem(item);
    }

    @Override
    public SipCallActionItem getItem(int position) {
        return (SipCallActionItem)super.getItem(position);
    }

    /**
     * Returns false for an empty menu, such as after init with an unknown call ID.
     */
    public boolean isEnable() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).isEnable) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = super.getView(position, convertView, parent);
        // Substitutes a blank view so the list never receives null.
        if (item == null) {
            return new View(mContext);
        }

        // A new listener is bound on every call because a recycled convertView may now show a
        // different position.
        item.setOnClickListener(new ItemClickListener(position));

        SipCallActionItem btnMoreItem = getItem(position);

        if (btnMoreItem != null) {
            item.setEnabled(btnMoreItem.isEnable);
            item.setBackgroundResource(R.drawable.zm_sip_listitem_onlight_selector);
        }

        return item;
    }

    private class ItemClickListener implements View.OnClickListener {
        public int mIndex = 0;

        public ItemClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            SipCallActionItem item = getItem(mIndex);
        }
    }
}
