/*
 * Wraps two meeting engines, the Zoom SDK and the ConXMe SDK, behind one shared helper that starts
 * or joins a meeting with whichever engine the stored meeting parameter names. startMeeting and
 * joinMeeting first store the parameter. If that engine's SDK is not initialized, they call
 * initSDK and re-enter themselves once the callback reports success. Otherwise they register a
 * status listener that turns engine statuses into CommonMeetingStatusEnum callbacks and toggles
 * isInMeeting, then launch the meeting. joinSipOrH323Meeting, the getters and canSipH323 all read
 * the stored meetingParam, so a start or join must come first.
 */
package com.leo.zoomhelper;

import android.app.Activity;
import android.util.Log;

import com.dallezo.androidvideocalling.sdk.ConXMeEnum;
import com.dallezo.androidvideocalling.sdk.ConXMeSDK;
import com.leo.commontools.LoadingUtil;
import com.leo.commontools.ToastUtils;
import com.leo.model.SipH323;
import com.leo.model.enums.ServiceTypeEnum;
import com.leo.utils.StringUtils;
import com.leo.zoomhelper.activities.BaseInMeetingActivity;
import com.leo.zoomhelper.callback.CommonMeetingStatusListener;
import com.leo.zoomhelper.callback.MeetingInvitationListener;
import com.leo.zoomhelper.callback.SDKInitializeListener;
import com.leo.zoomhelper.enums.CommonMeetingStatusEnum;
import com.leo.zoomhelper.enums.JoinMeetingTypeEnum;
import com.leo.zoomhelper.enums.MeetingEngineEnum;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.ConfLocalHelper;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.sdk.InviteRoomSystemHelper;
import us.zoom.sdk.InviteRoomSystemListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.RoomSystemDevice;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Shared helper reached through instance(); all of its fields are public, so other code can also
 * read and overwrite its state directly.
 */
public class ZoomHelper {
    /**
     * Set to true by startMeeting and false by joinMeeting; canSipH323 returns false whenever this
     * is false.
     */
    public boolean isHost;

    /**
     * Created lazily by instance() and null until the first call.
     */
    public static ZoomHelper zoomHelper;
    /**
     * Assigned only in joinSipOrH323Meeting; startMeeting and joinMeeting use local variables of
     * the same name that shadow this field.
     */
    public MeetingService meetingService;
    /**
     * The last parameter passed to startMeeting or joinMeeting. The status listeners read this
     * field when they fire, not a captured copy, so a later start or join changes what an earlier
     * listener sees.
     */
    public MeetingParam meetingParam;
    /**
     * Set by setZoomDomain only while the Zoom SDK is uninitialized; initSDK uses "zoom.us" when
     * this is null.
     */
    public String zoomDomain;

    /**
     * Goes true when the engine reports a successful in-meeting status and false on leave, failure
     * or destroy. On the ConXMe path it only changes when a commonMeetingStatusListener was
     * supplied.
     */
    public boolean isInMeeting = false;

    /**
     * Synchronized so that two threads racing on the first call cannot each create an instance.
     */
    public static synchronized ZoomHelper instance() {
        if (zoomHelper == null) {
            zoomHelper = new ZoomHelper();
        }
        return zoomHelper;
    }


    /**
     * Zoom引擎:会议状态非空闲时返回true
     * 其他引擎:返回!isInMeeting
     */
    public boolean getMeetingStatus() {

        // When no meetingParam has been stored yet, this check fails and the Zoom SDK is queried
        // regardless of the engine intended.
        if (meetingParam != null && meetingParam.getEngine() != MeetingEngineEnum.ZOOM) {
            return !isInMeeting;
        }

        ZoomSDK mZoomSDK = ZoomSDK.getInstance();
        if (mZoomSDK.getMeetingService() != null) {
            MeetingStatus ms = mZoomSDK.getMeetingService().getMeetingStatus();
            // Any status other than idle, connecting included, counts as true.
            if (ms == MeetingStatus.MEETING_STATUS_IDLE) {
                return false;
            }
            return true;
        }
        // With no Zoom meeting service available, the result is false.
        return false;
    }

    public boolean getIsInMeeting() {
        return isInMeeting;
    }

    public void startMeeting(StartMeetingParam param, CommonMeetingStatusListener commonMeetingStatusListener, MeetingInvitationListener meetingInvitationListener) {
        isHost = true;
        this.meetingParam = param;
        // When the SDK is not ready, control goes to the else branch, which initializes and then
        // calls this method again with the same arguments. A failed initialization starts nothing
        // and reports no status.
        if (isInitialized()) {
            if (meetingParam.getEngine() == MeetingEngineEnum.ZOOM) {
                LoadingUtil.dismissLoading(meetingParam.getActivity());
                MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
                if (meetingService != null) {
                    // Removes the listener left by the previous start or join, so one status
                    // change is not handled by two listeners; the new one replaces it in the
                    // field.
                    if (meetingServiceListener != null) {
                        meetingService.removeListener(meetingServiceListener);
                    }
                    meetingServiceListener = (meetingStatus, errorCode, internalErrorCode) -> {
                        Log.e("meetingServiceListener", meetingStatus + "," + errorCode);
                        if (meetingParam != null) {
                            LoadingUtil.dismissLoading(meetingParam.getActivity());
                            // Success requires both the in-meeting status and error code 0. The
                            // launching activity is then finished if isToFinish is set, and the
                            // reference is cleared so the parameter stops holding it.
                            if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING && errorCode == 0) {
                                // Each successful hosted start resets this preference to false; a
                                // successful room-system call-out sets it to true.
                                PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", false);
                                if (meetingParam.isToFinish() && meetingParam.getActivity() != null) {
                                    meetingParam.getActivity().finish();
                                }
                                meetingParam.setActivity(null);
                                isInMeeting = true;
                                if (commonMeetingStatusListener != null) {
                                    Log.e("callback====", "COMMON_MEETING_STATUS_INMEETING");
                                    commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_INMEETING);
                                }
                            } else if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING || meetingStatus == MeetingStatus.MEETING_STATUS_FAILED) {
                                isInMeeting = false;
                                if (commonMeetingStatusListener != null) {
                                    commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_LEAVE);
                                }
                            }
                        }
                    };
                    meetingService.addListener(meetingServiceListener);
                }

                if (meetingService != null) {
                    StartMeetingOptions opts = new StartMeetingOptions();
                    opts.no_audio = meetingParam.isNo_audio();
                    opts.no_video = meetingParam.isNo_video();
                    opts.no_dial_out_to_phone = true;
                    opts.no_dial_in_via_phone = true;
                    opts.no_disconnect_audio = true;
                    // The Zoom custom meeting id comes from ssRoomCode, which getMeetingNo also
                    // returns.
                    opts.custom_meeting_id = meetingParam.getSsRoomCode();

                    StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
                    params.displayName = meetingParam.getNickName();
                    params.userType = 99;
                    params.meetingNo = meetingParam.getMeetingNumber();
                    // The cast holds because meetingParam was assigned from the StartMeetingParam
                    // argument above.
                    params.userId = ((StartMeetingParam) meetingParam).getZoomId();
                    params.zoomToken = ((StartMeetingParam) meetingParam).getToken();
                    params.zoomAccessToken = ((StartMeetingParam) meetingParam).getZoomAccessToken();
                    meetingService.startMeetingWithParams(meetingParam.getActivity(), params, opts);
                }
            } else {
                // ConXMe path. CONNECTING dismisses the activity's loading indicator and shows a
                // fresh one, and IN_MEETING with SUCCESS dismisses it again.
                ConXMeSDK.getInstance().setMeetingStatusListener((meetingStatus, meetingReasonCode) -> {
                    if (meetingParam != null) {
                        if (meetingStatus == ConXMeEnum.MeetingStatus.IN_MEETING && meetingReasonCode == ConXMeEnum.MeetingReasonCode.SUCCESS) {
                            LoadingUtil.dismissLoading();
                            if (meetingParam.isToFinish() && meetingParam.getActivity() != null) {
                                meetingParam.getActivity().finish();
                            }
                            meetingParam.setActivity(null);
                            if (commonMeetingStatusListener != null) {
                                isInMeeting = true;
                                commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_INMEETING);
                            }
                        } else if (meetingStatus == ConXMeEnum.MeetingStatus.ENDED) {
                            LoadingUtil.dismissLoading();
                            if (commonMeetingStatusListener != null) {
                                isInMeeting = false;
                                commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_LEAVE);
                            }
                        } else if (meetingStatus == ConXMeEnum.MeetingStatus.CONNECTING) {
                            // The activity's loading is dismissed with a 0L argument before the
                            // no-argument showLoading call.
                            LoadingUtil.dismissLoading(meetingParam.getActivity(), 0L);
                            LoadingUtil.showLoading();
                        }
                    }
                });

                // END is reported only from this separate callback, while the ENDED status in the
                // listener above is reported as LEAVE.
                ConXMeSDK.getInstance().setMeetingEndedListener(() -> {
                    if (commonMeetingStatusListener != null) {
                        commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_END);
                    }
                });
                // The bound method reference evaluates meetingInvitationListener here, so a null
                // argument throws NullPointerException at this line.
                ConXMeSDK.getInstance().setMeetingInvitationListener(meetingInvitationListener::onMeetingInvitation);
                // The SDK takes enable flags, so each no_video and no_audio value is negated; for
                // example, no_video true passes false for video.
                ConXMeSDK.getInstance().joinMeeting(meetingParam.activity, meetingParam.nickName, meetingParam.roomCode, meetingParam.conxPassword, meetingParam.address, !meetingParam.isNo_video(), !meetingParam.no_audio);
            }
        } else {
            // initSDK reads meetingParam's engine, which is why the field is assigned at the top
            // of this method.
            initSDK(meetingParam.getActivity(), isInit -> {
                if (isInit) {
                    startMeeting((StartMeetingParam) meetingParam, commonMeetingStatusListener, meetingInvitationListener);
                }
            });
        }
    }

    /**
     * 初始化SDK
     *
     * @param activity            activity
     * @param sdkInitializeListener 初始化回调
     */
    public void initSDK(Activity activity, SDKInitializeListener sdkInitializeListener) {
        // Requires a stored meetingParam; its engine decides which SDK is initialized. Each branch
        // reports through the callback exactly once per SDK result.
        if (meetingParam.getEngine() == MeetingEngineEnum.ZOOM) {

            ZoomSDK zoomSDK = ZoomSDK.getInstance();

            String appKey = "YOUR_APP_KEY";
            String appSecret = "YOUR_APP_SECRET";

            // The domain saved by setZoomDomain is used if present, otherwise "zoom.us".
            zoomSDK.initialize(activity, appKey, appSecret, zoomDomain == null ? "zoom.us" : zoomDomain, new ZoomSDKInitializeListener() {
                /**
                 * @param errorCode SDK 初始化结果
                 *                  0 means init success, other means failed.
                 */
                @Override
                public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                    // Zoom reports an int code, and only 0 maps to true.
                    if (errorCode == 0) {
                        sdkInitializeListener.initializeCallback(true);
                    } else {
                        sdkInitializeListener.initializeCallback(false);
                    }
                }
            });

        } else {
            // The listener is set before initialize is called, so it is in place when
            // initialization starts; any status other than SUCCESS maps to false.
            ConXMeSDK.getInstance().setInitializeListener(status -> {
                if (status == ConXMeEnum.InitializationStatus.SUCCESS) {
                    sdkInitializeListener.initializeCallback(true);
                } else {
                    sdkInitializeListener.initializeCallback(false);
                }
            });
            ConXMeSDK.getInstance().initialize(activity);
        }
    }

    /**
     * A null or empty domain is ignored. Once the SDK is initialized, the domain goes straight to
     * it and this field stays unchanged; before that, it is stored for initSDK.
     */
    public void setZoomDomain(String zoomDomain) {
        if (StringUtils.isEmpty(zoomDomain)) {
            return;
        }
        ZoomSDK mZoomSDK = ZoomSDK.getInstance();
        if (mZoomSDK.isInitialized()) {
            mZoomSDK.setDomain(zoomDomain);
        } else {
            this.zoomDomain = zoomDomain;
        }
    }

    public MeetingServiceListener meetingServiceListener;
    public InviteRoomSystemListener inviteRoomSystemListener;

    /**
     * Reads meetingParam's engine, so it needs a prior start or join, or a direct assignment of
     * meetingParam.
     */
    public boolean isInitialized() {
        if (meetingParam.getEngine() == MeetingEngineEnum.ZOOM) {
            return ZoomSDK.getInstance().isInitialized();
        } else {
            return ConXMeSDK.getInstance().isInitialized();
        }
    }

    /**
     * Mirrors startMeeting for a participant. It sets isHost to false, leaves the host preference
     * alone, passes a password and uses JoinMeetingParams without user or token fields.
     */
    public void joinMeeting(JoinMeetingParam param, CommonMeetingStatusListener commonMeetingStatusListener, MeetingInvitationListener meetingInvitationListener) {
        isHost = false;
        this.meetingParam = param;
        if (isInitialized()) {
            if (meetingParam.getEngine() == MeetingEngineEnum.ZOOM) {
                MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
                LoadingUtil.dismissLoading(meetingParam.getActivity());
                if (meetingService != null) {
                    if (meetingServiceListener != null) {
                        meetingService.removeListener(meetingServiceListener);
                    }
                    // Replaces the previous Zoom listener, as in startMeeting.
                    meetingServiceListener = (meetingStatus, errorCode, internalErrorCode) -> {
                        Log.e("meetingServiceListener", meetingStatus + "," + errorCode);
                        if (meetingParam != null) {
                            LoadingUtil.dismissLoading(meetingParam.getActivity());
                            if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING && errorCode == 0) {
                                if (meetingParam.isToFinish() && meetingParam.getActivity() != null) {
                                    meetingParam.getActivity().finish();
                                }
                                meetingParam.setActivity(null);
                                // The callback runs before isInMeeting is set, so a listener that
                                // calls getIsInMeeting during the INMEETING callback still sees
                                // false.
                                if (commonMeetingStatusListener != null) {
                                    commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_INMEETING);
                                }
                                isInMeeting = true;
                            } else if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING || meetingStatus == MeetingStatus.MEETING_STATUS_FAILED) {
                                isInMeeting = false;
                                if (commonMeetingStatusListener != null) {
                                    commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_LEAVE);
                                }
                            }
                        }
                    };
                    meetingService.addListener(meetingServiceListener);
                }

                if (meetingService != null) {
                    JoinMeetingOptions opts = new JoinMeetingOptions();
                    opts.no_audio = meetingParam.isNo_audio();
                    opts.no_video = meetingParam.isNo_video();
                    opts.no_dial_out_to_phone = true;
                    opts.no_dial_in_via_phone = true;
                    opts.no_disconnect_audio = true;
                    opts.custom_meeting_id = meetingParam.getSsRoomCode();

                    JoinMeetingParams params = new JoinMeetingParams();
                    params.displayName = meetingParam.getNickName();
                    params.meetingNo = meetingParam.getMeetingNumber();
                    // The password goes only to the Zoom join; the ConXMe join below uses
                    // conxPassword instead.
                    params.password = meetingParam.getPassword();
                    meetingService.joinMeetingWithParams(meetingParam.getActivity(), params, opts);
                }
            } else {
                // Same status mapping as the ConXMe branch of startMeeting, plus a debug log of
                // each status and reason code.
                ConXMeSDK.getInstance().setMeetingStatusListener((meetingStatus, meetingReasonCode) -> {
                    if (meetingParam != null) {
                        Log.d("ConXMeSDK=====", "meetingStatus: " + meetingStatus + "meetingReasonCode=" + meetingReasonCode);
                        if (meetingStatus == ConXMeEnum.MeetingStatus.IN_MEETING && meetingReasonCode == ConXMeEnum.MeetingReasonCode.SUCCESS) {
                            LoadingUtil.dismissLoading();
                            if (meetingParam.isToFinish() && meetingParam.getActivity() != null) {
                                meetingParam.getActivity().finish();
                            }
                            meetingParam.setActivity(null);
                            if (commonMeetingStatusListener != null) {
                                isInMeeting = true;
                                commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_INMEETING);
                            }
                        } else if (meetingStatus == ConXMeEnum.MeetingStatus.ENDED) {
                            LoadingUtil.dismissLoading();
                            if (commonMeetingStatusListener != null) {
                                isInMeeting = false;
                                commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_LEAVE);
                            }
                        } else if (meetingStatus == ConXMeEnum.MeetingStatus.CONNECTING) {
                            LoadingUtil.dismissLoading(meetingParam.getActivity(), 0L);
                            LoadingUtil.showLoading();
                        }
                    }
                });

                ConXMeSDK.getInstance().setMeetingEndedListener(() -> {
                    if (commonMeetingStatusListener != null) {
                        commonMeetingStatusListener.meetingStatusCallback(CommonMeetingStatusEnum.COMMON_MEETING_STATUS_END);
                    }
                });
                ConXMeSDK.getInstance().setMeetingInvitationListener(meetingInvitationListener::onMeetingInvitation);
                // Like startMeeting, the ConXMe path also calls joinMeeting, so hosting and
                // joining differ here only in isHost.
                ConXMeSDK.getInstance().joinMeeting(meetingParam.activity, meetingParam.nickName, meetingParam.roomCode, meetingParam.conxPassword, meetingParam.address, !meetingParam.isNo_video(), !meetingParam.no_audio);
            }
        } else {
            // Re-enters joinMeeting after a successful initialization; the cast holds because
            // meetingParam came from the JoinMeetingParam argument.
            initSDK(meetingParam.getActivity(), isInit -> {
                if (isInit) {
                    joinMeeting((JoinMeetingParam) meetingParam, commonMeetingStatusListener, meetingInvitationListener);
                }
            });
        }
    }

    /**
     * 结束通话
     *
     * @param baseActivity activity
     */
    public void endCall(BaseInMeetingActivity baseActivity) {
        // A null activity makes this a no-op. Otherwise the leave reason "1" is sent before the
        // local end-call helper runs.
        if (baseActivity != null) {
            ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
            ConfLocalHelper.endCall(baseActivity);
        }
    }

    /**
     * 通过Sip/H323加入会议
     *
     * @param ip               ip地址
     * @param joinMeetingType  会议类型
     * @param joinSipOrH323Listener 回调
     */
    public void joinSipOrH323Meeting(String ip, JoinMeetingTypeEnum joinMeetingType, JoinSipOrH323Listener joinSipOrH323Listener) {
        // Caches the Zoom meeting service in the field, and this method always uses the Zoom SDK
        // whatever engine meetingParam names.
        meetingService = ZoomSDK.getInstance().getMeetingService();
        // When invites are unsupported, a toast is shown only if the stored activity is a
        // BaseInMeetingActivity, and the callback is never invoked.
        if (meetingService.isInviteRoomSystemSupported()) {
            LoadingUtil.showLoading(meetingParam.getActivity());
            RoomSystemDevice inviteDevice = new RoomSystemDevice();
            InviteRoomSystemHelper helper = meetingService.getInviteRoomSystemHelper();
            // Removes the listener of the previous call-out, so only this call's listener hears it.
            if (inviteRoomSystemListener != null) {
                helper.removeEventListener(inviteRoomSystemListener);
            }
            inviteRoomSystemListener = new InviteRoomSystemListener() {
                @Override
                public void onParingRoomSystemResult(InviteRoomSystemHelper.PairingRoomSystemResult pairingRoomSystemResult, long reason_linking) {
                }

                @Override
                public void onCallOutRoomSystemStatusChanged(InviteRoomSystemHelper.CallOutRoomSystemStatus callOutRoomSystemStatus) {
                    // Every status change dismisses the loading shown before the call-out.
                    LoadingUtil.dismissLoading(meetingParam.getActivity());
                    switch (callOutRoomSystemStatus) {
                        case CallOutRoomSystem_Success:
                            // The preference is set to true only on success and to false on the
                            // unknown, failed and timeout results.
                            PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", true);
                            if (joinSipOrH323Listener != null) {
                                joinSipOrH323Listener.onJoinSipOrH323Meeting(true);
                            }
                            break;
                        case CallOutRoomSystem_Unknown:
                        case CallOutRoomSystem_Failed:
                        case CallOutRoomSystem_Timeout:
                            PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", false);
                            if (joinSipOrH323Listener != null) {
                                joinSipOrH323Listener.onJoinSipOrH323Meeting(false);
                            }
                            break;
                        // Any other status leaves the preference unchanged and does not notify the
                        // listener.
                        default:
                    }

                }
            };
            helper.addEventListener(inviteRoomSystemListener);

            inviteDevice.setIp(ip);
            // A type other than SIP or H323 falls to the last branch.
            if (joinMeetingType == JoinMeetingTypeEnum.SIP) {
                inviteDevice.setDeviceType(2);
            } else if (joinMeetingType == JoinMeetingTypeEnum.H323) {
                inviteDevice.setDeviceType(1);
            } else {
                inviteDevice.setDeviceType(3);
            }
            // The room-system device is named after the participant's nickname.
            inviteDevice.setName(meetingParam.getNickName());
            inviteDevice.setEncrypt(2);
            helper.callOutRoomSystem(inviteDevice);
        } else {
            if (meetingParam.getActivity() != null && (meetingParam.getActivity() instanceof BaseInMeetingActivity)) {
                ToastUtils.showToast(meetingParam.getActivity(), meetingParam.getActivity().getString(R.string.zm_alert_join_failed));
            }
        }
    }

    public boolean isHost() {
        return isHost;
    }

    /**
     * Returns ssRoomCode, not the Zoom meeting number passed to the SDK.
     */
    public String getMeetingNo() {
        return getMeetingParam().getSsRoomCode();
    }

    /**
     * A null password becomes an empty string.
     */
    public String getMeetingPassword() {
        return getMeetingParam().getPassword() == null ? "" : getMeetingParam().getPassword();
    }

    public String getMeetingUid() {
        return getMeetingParam().getSsMeetingId();
    }

    public MeetingParam getMeetingParam() {
        return meetingParam;
    }

    public boolean canSipH323() {
        boolean canSipH323 = false;
        SipH323 meetingSetUpDTO = meetingParam.getMeetingSetUpDTO();
        if (meetingSetUpDTO != null) {
            boolean ipIsValid = !StringUtils.isEmpty(meetingParam.getMeetingSetUpDTO().getSsSipH323Ip()) && (!StringUtils.isEmpty(meetingParam.getMeetingSetUpDTO().getSsSipH323RoomCode()));
            boolean typeIsValid = "SIP".equals(meetingParam.getMeetingSetUpDTO().getSsSipH323()) || "H.323".equals(meetingParam.getMeetingSetUpDTO().getSsSipH323());
            if (ipIsValid && typeIsValid) {
                canSipH323 = true;
            }
        }
        if (isHost) {
            return meetingParam.getServiceType() == ServiceTypeEnum.H323_SIP || canSipH323;
        } else {
            return false;
        }
    }

    /**
     * 是否自动加入Sip/H323
     *
     * @return boolean
     */
    public boolean autoJoin() {
        // Needs both canSipH323 and the parameter's autoJoin flag.
        return canSipH323() && meetingParam.isAutoJoin();
    }

    /**
     * Always asks the Zoom in-meeting service, even when the ConXMe engine is in use.
     */
    public String getCurrentMeetingID() {
        return ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingID();
    }

    /**
     * Resets the host preference and the in-meeting flag, but keeps meetingParam, isHost and the
     * registered listeners.
     */
    public void destroy() {
        PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", false);
        isInMeeting = false;
    }

    /**
     * Sip/H323回调
     */
    public interface JoinSipOrH323Listener {

        /**
         * Receives true only for CallOutRoomSystem_Success and false for the unknown, failed and
         * timeout results.
         */
        void onJoinSipOrH323Meeting(boolean isJoinSuccess);
    }
}
