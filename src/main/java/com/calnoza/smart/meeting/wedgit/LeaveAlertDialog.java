/*
 * Shows the in-meeting leave menu as a dialog with three panels: end the meeting, leave it, or
 * leave while keeping the call. createContent inflates the menu, wires each panel to
 * meeting-manager calls and hides panels based on the local user's role, a stored preference and
 * the audio type. Both end paths call the optional EndCallback first and then report a leave
 * reason before ending. Every click handler reads the hosting activity at click time and does
 * nothing once the fragment is detached.
 */
package com.calnoza.smart.meeting.wedgit;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmAudioStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.ConfLocalHelper;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

public class LeaveAlertDialog extends ZMDialogFragment {

	public static final String TAG = com.belrozo.videobox.dialog.LeaveAlertDialog.class.getName();

	/**
	 * Optional hook run just before the meeting is ended from either the end panel or the
	 * last-user case of the leave panel, but never on plain leave paths.
	 */
	public EndCallback endCallback;

	public LeaveAlertDialog() {
		setCancelable(true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The builder's transparent theme is for the dialog window, while the content view is
		// inflated under the regular dialog theme in createContent.
		Dialog dialog = new ZMAlertDialog.Builder(getActivity())
				.setCancelable(true)
				.setTheme(R.style.ZMDialog_Material_Transparent)
				.setView(createContent())
				.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}


	private View createContent() {
		View baseView = View.inflate(
				new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material),
				R.layout.zm_conf_leave_menu, null);
		View panelEndMeeting = baseView.findViewById(R.id.panelEndMeeting);
		View panelLeaveMeeting = baseView.findViewById(R.id.panelLeaveMeeting);
		View panelLeaveWithCall = baseView.findViewById(R.id.panelLeaveWithCall);
		TextView txtPromt = baseView.findViewById(R.id.txtLeavePromt);
		panelEndMeeting.setOnClickListener(v -> {
			// The cast assumes the hosting activity is a ConfActivity; a null activity means the
			// fragment is detached, so the click is ignored.
			ConfActivity activity = (ConfActivity)getActivity();
			if (activity != null) {
				if (endCallback != null) {
					endCallback.onEndCallback();
				}
				ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
				ConfLocalHelper.endCall(activity);
			}
		});
		panelLeaveMeeting.setOnClickListener(v -> {
			ConfActivity activity = (ConfActivity)getActivity();
			if (activity != null) {
				CmmUserList userList = ConfMgr.getInstance().getUserList();
				int Userlist=userList.getUserCount();
				int H323User=0;
				// Counts users that are H.323 devices so they can be excluded from the attendee
				// total.
				for (int index = 0; index < Userlist; index++) {
					CmmUser user = userList.getUserAt(index);
					if (user.isH323User()){
                        H323User++;
					}
				}
				int totalUserCount = Userlist-H323User;
				// For example, 3 users of whom 2 are H.323 gives 1, so a host, co-host or
				// moderator who is alone with devices ends the meeting instead of leaving it.
				if (totalUserCount == 1 && isHostOrCohost()) {
					if (endCallback != null) {
						endCallback.onEndCallback();
					}
					ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
					ConfLocalHelper.endCall(activity);
                } else {
					int status = ConfMgr.getInstance().getConfStatus();
					// The leave reason sent depends on the current conference status.
					if (status == 8 || status == 9) {
						ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(8), true);
                    } else {
						ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
					}
					ConfLocalHelper.leaveCall(activity);
                }
			}
		});
		panelLeaveWithCall.setOnClickListener(v -> {
			ConfActivity activity = (ConfActivity)getActivity();
			if (activity != null) {
				int status = ConfMgr.getInstance().getConfStatus();
				if (status == 8 || status == 9) {
					ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(8), true);
				} else {
					ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
				}
				// Unlike the other panels, this path neither ends nor leaves through the helper;
				// it only sends a command to the meeting manager.
				ConfMgr.getInstance().handleConfCmd(52);
			}
		});
		CmmUser user = ConfMgr.getInstance().getMyself();
		// Hosts see the end panel, and the stored flag can also hide their leave option; everyone
		// else loses the end panel.
		if (user != null && user.isHost()) {
			boolean disableLeaveMeetingBtn = PreferenceUtil.readBooleanValue(
					"no_leave_meeting_button_for_host", false);
			if (disableLeaveMeetingBtn) {
				txtPromt.setText(R.string.zm_alert_confirm_end_conf);
                panelLeaveMeeting.setVisibility(View.GONE);
			} else {
				txtPromt.setText(R.string.zm_alert_end_conf);
			}
		} else {
			txtPromt.setText(R.string.zm_alert_leave_conf);
			panelEndMeeting.setVisibility(View.GONE);
		}
		long audioType = 0;
		if (user != null ) {
			CmmAudioStatus audioStatus = user.getAudioStatusObj();
			if (audioStatus != null) {
				audioType = audioStatus.getAudiotype();
			}
		}
		// The leave-with-call panel stays only for audio type 1; with no user or no audio status
		// the type stays 0 and the panel is hidden.
		if (audioType != 1L) {
			panelLeaveWithCall.setVisibility(View.GONE);
		}

		return baseView;
	}

	private boolean isHostOrCohost() {
		CmmUser myUser = ConfMgr.getInstance().getMyself();
		// A missing local user is treated as having no elevated role.
		if (myUser == null) {
			return false;
		}
		return myUser.isHost() || myUser.isCoHost()
				|| myUser.isBOModerator();
	}

	private int h323Devices(){
		MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
		int h323Device = 0;
		// A null device list counts as zero devices.
		if(meetingService.getInviteRoomSystemHelper().getRoomDevices() == null){
			h323Device = 0;
		}else {
			h323Device = meetingService.getInviteRoomSystemHelper().getRoomDevices().size();
		}
		return h323Device;
	}

	public interface EndCallback {
		void onEndCallback();
	}
	public void setEndCallback(EndCallback endCallback) {
		this.endCallback = endCallback;
	}
}
