/*
 * In-call control bar. It inflates the bottom panel and wires each button row and the keypad to
 * one BottomPanelViewCallbacks listener. It also exposes methods that restyle the buttons, show or
 * hide the keypad and slide the panel. Taps are dropped until setCallbacks supplies a listener.
 * Every state and visibility method uses views bound in initViews, so none may be called before
 * onCreateView. The host chooses the button states; this class only maps each ToggleButtonState to
 * a drawable, a label and an enabled flag.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.view.KeyboardView;
import com.dallezo.androidvideocalling.utils.DebouncedClickListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BottomPanelFragment extends Fragment  {
    public static final Logger LOG = LoggerFactory.getLogger(BottomPanelFragment.class);
    /**
     * The Button fields are only restyled; click listeners are attached to the matching ll row
     * containers.
     */
    public Button bVideoOnOff, bMute, bShare, bMore, bEndCall;
    public TextView tvVideoOnOff, tvMute, tvShare, tvMore, tvEndCall;
    public View  llVideoOnOff, llMute, llShare, llMore, llEndCall;
    public KeyboardView pnlKeyboard;
    public View pnlBottom;
    public View pnlButtons;

    /**
     * Null until setCallbacks is called, and every listener checks it, so taps made before then do
     * nothing.
     */
    public BottomPanelViewCallbacks callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("onCreateView()");

        View v = inflater.inflate(R.layout.fragment_bottom_panel, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        LOG.trace("initViews()");

        bVideoOnOff = (Button) v.findViewById(R.id.btn_stop_video);
        bMute = (Button) v.findViewById(R.id.btn_audio_on);
        bShare = (Button) v.findViewById(R.id.btn_share);
        bMore = (Button) v.findViewById(R.id.btn_more);
        bEndCall = (Button) v.findViewById(R.id.btn_end_call);


        llVideoOnOff = v.findViewById(R.id.ll_stop_video);
        // Video, microphone, share and hang-up use DebouncedClickListener with its
        // onClickDebounced hook.
        llVideoOnOff.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                if (callbacks != null) {
                    callbacks.onVideoClicked();
                }
            }
        });
        llMute =  v.findViewById(R.id.ll_audio);
        llMute.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                if (callbacks != null) {
                    callbacks.onMicrophoneClicked();
                }
            }
        });
        llShare = v.findViewById(R.id.ll_call_share);
        llShare.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                if (callbacks != null) {
                    // Passes the tapped share row view on to the host.
                    callbacks.onShareClicked(v);
                }
            }
        });
        llMore = v.findViewById(R.id.ll_call_more);
        // More uses a plain OnClickListener, unlike the other four rows.
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onMoreClicked();
                }
            }
        });
        llEndCall= v.findViewById(R.id.ll_end_call);
        llEndCall.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                if (callbacks != null) {
                    callbacks.onHangupClicked();
                }
            }
        });

        tvVideoOnOff=(TextView) v.findViewById(R.id.tvVideoOnOff);
        tvMute=(TextView) v.findViewById(R.id.tvAudioOn);
        tvShare=(TextView) v.findViewById(R.id.tvShare);
        tvMore=(TextView) v.findViewById(R.id.tvMore);
        tvEndCall=(TextView) v.findViewById(R.id.tvEndCall);

        pnlButtons = v.findViewById(R.id.body_btns);
        pnlBottom = v.findViewById(R.id.relativeLayout);

        pnlKeyboard = (KeyboardView)v.findViewById(R.id.keyboard);
        // Keypad events go to the same callbacks object, which works because
        // BottomPanelViewCallbacks extends KeyboardView.OnKeyboardClickListener.
        pnlKeyboard.setOnKeyboardClickListener(new KeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardButton(int buttonId){
                if (callbacks != null) {
                    callbacks.onKeyboardButton(buttonId);
                }
            }

            @Override
            public void onKeyboardClose(){
                if (callbacks != null) {
                    callbacks.onKeyboardClose();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences every button and keypad event.
     */
    public void setCallbacks(BottomPanelViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void showKeypad() {
        LOG.trace("showKeypad()");
        pnlKeyboard.setVisibility(View.VISIBLE);

    }

    public void hideKeypad() {
        LOG.trace("hideKeypad()");

        pnlKeyboard.setVisibility(View.GONE);

    }
    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
     */
    public boolean isKeypadVisible() {
        return pnlKeyboard.getVisibility() == View.VISIBLE;
    }

    public View getBottomPanelView() {
        return pnlBottom;
    }

    /**
     * true gives translation 0, so the panel sits at its laid-out position. false moves it down by
     * pnl_bottom_height in pixels: if that resolves to 150 px, the panel shifts 150 px, about its
     * own height.
     */
    public void restoreCollapsiblePanelsPosition(boolean top_bar){
        LOG.trace("restoreCollapsiblePanelsPosition(), isExpanded=" + top_bar);
        float bottomPanelY = top_bar ? 0 : getResources().getDimension(R.dimen.pnl_bottom_height);
        pnlBottom.setTranslationY(bottomPanelY);
    }

    /**
     * The toast is shown on the host activity, so the fragment must still be attached.
     */
    public void showErrorMessage(@StringRes int resId) {
        String message = getResources().getString(resId);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * DISABLED also disables the row container so it ignores taps; ON and OFF re-enable it, so one
     * call sets both look and clickability.
     */
    public void setVideoButtonState(ToggleButtonState state) {
        boolean enabled = state != ToggleButtonState.DISABLED;
        llVideoOnOff.setEnabled(enabled);

        switch (state) {
            case ON:
                bVideoOnOff.setBackgroundResource( R.drawable.call_stop_video);
                tvVideoOnOff.setText(R.string.call_video_on_button);
                break;
            case OFF:
                bVideoOnOff.setBackgroundResource(R.drawable.call_start_video);
                tvVideoOnOff.setText(R.string.call_video_off_button);
                break;
            case DISABLED:
                bVideoOnOff.setBackgroundResource(R.drawable.call_disable_video);
                tvVideoOnOff.setText(R.string.call_video_label);
                break;
            default:
                break;
        }
    }

    public void setMicButtonState(ToggleButtonState state) {
        boolean enabled = state != ToggleButtonState.DISABLED;
        llMute.setEnabled(enabled);

        switch (state) {
            case ON:
                bMute.setBackgroundResource(R.drawable.mic_icon_small_on);
                tvMute.setText(R.string.mute);
                break;
            case OFF:
                bMute.setBackgroundResource(R.drawable.mic_icon_small_off);
                tvMute.setText(R.string.unmute);
                break;
            // When disabled, the label stays on mute and only the icon changes to show the
            // disabled state.
            case DISABLED:
                bMute.setBackgroundResource(R.drawable.mic_icon_small_disabled);
                tvMute.setText(R.string.mute);
                break;
            default:
                break;
        }
    }

    public void setShareButtonState(ToggleButtonState state) {
        boolean enabled = state != ToggleButtonState.DISABLED;
        llShare.setEnabled(enabled);

        switch (state) {
            case ON:
                bShare.setBackgroundResource(R.drawable.call_stop_share);
                tvShare.setText(R.string.call_stop_sharing_label);
                break;
            case OFF:
                bShare.setBackgroundResource(R.drawable.call_share_screen);
                tvShare.setText(R.string.share_button);
                break;
            // Disabled share keeps the same label as OFF and only changes the icon.
            case DISABLED:
                bShare.setBackgroundResource(R.drawable.call_disable_share_screen);
                tvShare.setText(R.string.share_button);
                break;
            default:
                break;
        }
    }

    /**
     * More has no ON/OFF state, only enabled or disabled, each with its own icon.
     */
    public void setMoreButtonEnabled(boolean enabled) {
        llMore.setEnabled(enabled);
        if(enabled)
            bMore.setBackgroundResource(R.drawable.call_more);
        else
            bMore.setBackgroundResource(R.drawable.call_more_disabled);
    }
    /**
     * Shared by the video, microphone and share rows.
     */
    public enum ToggleButtonState {ON, OFF, DISABLED}

    /**
     * Adds the bar's button events on top of the keypad events.
     */
    public interface BottomPanelViewCallbacks extends KeyboardView.OnKeyboardClickListener{
        void onHangupClicked();
        void onVideoClicked();
        void onMicrophoneClicked();
        void onShareClicked(View view);
        void onMoreClicked();
    }
}
