/*
 * Builds the form for joining a meeting room (name, room address, security code and an audio-only
 * option) and hands a checked call request to the hosting activity. The host must implement
 * OnCallListener. onAttach captures it and subscribes to the shared Rooms list and to the name,
 * number and pin observables of MainActivityState, and onDetach releases all of these. initView
 * wires the widgets and restores cached values. tryStartCall checks permissions, validates each
 * field through checkName, checkRoom and checkCode, caches the values, saves the room and picks
 * one listener method. A text watcher on the room field fills or clears the pin when the text
 * matches a saved room, and it is detached whenever the field is set from code.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ButtonBarLayout;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.data.Rooms;
import com.dallezo.androidvideocalling.data.RoomsTable;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.ui.activity.state.MainActivityState;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.ui.manager.PermissionsManager;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.dallezo.androidvideocalling.ui.view.PasswordEditText;
import com.dallezo.androidvideocalling.ui.view.RoomSelectorTextView;
import com.dallezo.androidvideocalling.utils.DebouncedClickListener;
import com.dallezo.androidvideocalling.utils.SimpleObservable;
import com.dallezo.androidvideocalling.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Tab for joining a meeting room: video/audio call or screen sharing.
 */
public class VideoCallFragment extends BaseFragment implements Rooms.Callback {
    public static final Logger LOG = LoggerFactory.getLogger(VideoCallFragment.class);
    public static final String TAG = VideoCallFragment.class.getSimpleName();

    /* Represents the variant of this tab */
    public enum TypeFragment {VIDEO_CALL, SHARE_SCREEN}

    /**
     * Rebuilt in onCreate from the "isVideo" argument and stays null without arguments, in which
     * case onResume shows the share-screen label.
     */
    public TypeFragment type;
    /**
     * Besides the label, this flag hides the audio-only box and decides which listener method
     * tryStartCall calls.
     */
    public boolean isVideoCall;    //true - video call tab, false - screen sharing tab

    /**
     * Create instance of this fragment. For video call tab set boolean parameter to "true", for screen sharing tab - "false"
     */
    public static VideoCallFragment newInstance(TypeFragment type) {
        VideoCallFragment fragment = new VideoCallFragment();
        Bundle args = new Bundle();
        // The enum is stored as a single boolean, so only its two variants survive the round trip
        // through the arguments bundle.
        args.putBoolean("isVideo", type == TypeFragment.VIDEO_CALL);
        fragment.setArguments(args);
        return fragment;
    }

    //Interface for handling Start Call button
    public interface OnCallListener {
        /**
         * tryStartCall calls exactly one of these per successful click, passing the trimmed name,
         * room and pin after all three checks pass.
         */
        void onVideoCall(String name, String number, String pin);

        void onAudioCall(String name, String number, String pin);

        void onShareScreen(String name, String number, String pin);
    }

    //Ui controls
    public ScrollView svMainScreen;    //for scrolling functionality for keyboard on this screen
    public AppCompatEditText edName;
    public com.dallezo.androidvideocalling.ui.view.RoomSelectorTextView edNumber;
    /**
     * Taken from edNumber's own adapter in initView, so it is null until the view exists;
     * onRoomsChanged returns early in that case.
     */
    public RoomSelectorTextView.RoomsAdapter roomsAdapter;
    public View ibShowRooms;
    public com.dallezo.androidvideocalling.ui.view.PasswordEditText edCode;
    public androidx.appcompat.widget.AppCompatCheckBox cbAudioOnly;
    public androidx.appcompat.widget.AppCompatTextView tvNameError;
    public androidx.appcompat.widget.AppCompatTextView tvNumberError;
    public androidx.appcompat.widget.AppCompatTextView tvCodeError;
    public AppCompatTextView tvNumberTitle;
    public AppCompatTextView tvButtonText;
    public LinearLayout llControls;
    public androidx.appcompat.widget.ButtonBarLayout bCall;// Clickable layout that checks all inputs (name, number, pin) and starts the call

    /**
     * Set in onAttach and cleared in onDetach; tryStartCall does nothing while it is null.
     */
    public OnCallListener listener;

    //Subscription to changes in set of meeting rooms
    public Rooms rooms = Rooms.getInstance();

    //Application state for storing last cached values
    public MainActivityState mainActivityState = MainActivityState.getInstance();

    //Tracking permissions
    public PermissionsManager permissionsManager = PermissionsManager.getInstance();
    /**
     * Each check method both returns its result and stores it in the matching flag; tryStartCall
     * re-runs all three checks rather than trusting earlier values.
     */
    public boolean bName = false;  //Your name
    public boolean bRoom = false;  //Meeting room
    public boolean bCode = false;  //Security code

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isVideoCall stays false and type stays null.
        if (getArguments() != null) {
            isVideoCall = getArguments().getBoolean("isVideo");
            if (isVideoCall) {
                type = TypeFragment.VIDEO_CALL;
            } else {
                type = TypeFragment.SHARE_SCREEN;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_video_call, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view); //Get ui elements
    }

    //Initialize ui elements
    public void initView(View view) {
        svMainScreen = view.findViewById(R.id.svMainScreen);
        // to hide keyboard on touching non-input fields
        svMainScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch, so scrolling keeps
                // working while the keyboard is hidden on finger lift.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Utils.hideSoftKeyboard(getActivity());
                }
                return false;
            }
        });
        llControls = view.findViewById(R.id.llControls);

        //Set user name
        tvNameError = view.findViewById(R.id.tv_your_name_error);
        edName = view.findViewById(R.id.edName);
        edName.setText(mainActivityState.name.get());
        edName.setOnFocusChangeListener(userNameFocusChangeListener);
        // Marked valid without checking the cached name; tryStartCall validates it again before
        // any call.
        bName = true;

        //Set room number
        tvNumberError = view.findViewById(R.id.tv_meering_room_error);
        tvNumberTitle = view.findViewById(R.id.tvNumberTitle);
        edNumber = view.findViewById(R.id.edNumber);
        edNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // checkRoom runs on every focus change and paints its own error state. On focus
                // gain that state is cleared so the user can type. On focus loss, an invalid but
                // non-empty room has its red background and message reset again, so only the
                // empty-room error stays shown.
                bRoom = checkRoom(edNumber.getText().toString());
                if (!hasFocus) {
                    if (!bRoom && !edNumber.getText().toString().isEmpty()){
                        edNumber.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
                        tvNumberError.setVisibility(View.INVISIBLE);
                    }
                } else {
                    edNumber.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
                    tvNumberError.setVisibility(View.INVISIBLE);
                }

            }
        });
        edNumber.setDropdownListener(new RoomSelectorTextView.OnDropdownListener() {
            @Override
            public void onDropdownShow() {
                // Scrolls so the bottom edge of the room title is at the top of the view, keeping
                // the dropdown under it visible.
                svMainScreen.scrollTo(0, tvNumberTitle.getBottom());
            }
        });
        edNumber.addTextChangedListener(roomNumberTextWatcher);

        edNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomsTable.RoomData roomData = (RoomsTable.RoomData) roomsAdapter.getItem(position);

                // The watcher is detached so picking a room does not clear or refill the pin
                // through afterTextChanged; the pin is set directly just below.
                edNumber.removeTextChangedListener(roomNumberTextWatcher);
                edNumber.setText(roomData.uri, false);
                edNumber.addTextChangedListener(roomNumberTextWatcher);

                edCode.applyViewType(com.dallezo.androidvideocalling.ui.view.PasswordEditText.ViewType.PASSWORD_HIDDEN_NO_ICON);
                edCode.setText(roomData.pin);

                // Re-validates with the picked values so the error labels match the new text.
                bRoom = checkRoom(roomData.uri);
                bCode = checkCode(roomData.pin);
            }
        });

        // The adapter comes from the view itself and is cast; it is seeded with the current rooms
        // before any change notification arrives.
        roomsAdapter = (RoomSelectorTextView.RoomsAdapter)edNumber.getAdapter();
        roomsAdapter.setRooms(rooms.getRooms());

        ibShowRooms = view.findViewById(R.id.ibShowRooms);
        ibShowRooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty filter shows every saved room, not only those matching the typed text.
                roomsAdapter.getFilter().filter("");
                edNumber.showDropDown();
            }
        });
        // The list button only appears when more than one room is saved, matching the rule in
        // onRoomsChanged.
        ibShowRooms.setVisibility(rooms.getRooms() != null && rooms.getRooms().size()> 1 ? View.VISIBLE : View.GONE);
        // Marked valid without checking; the real check happens on focus changes and in
        // tryStartCall.
        bRoom = true;
        //Set security code
        tvCodeError = view.findViewById(R.id.tv_sequrity_code_error);
        edCode = view.findViewById(R.id.edCode);
        edCode.setTypeface(null, Typeface.NORMAL);
        // Checks the text the layout starts with. The cached pin set at the end of initView is not
        // checked here but is checked again in tryStartCall.
        bCode = checkCode(edCode.getText().toString());

        cbAudioOnly = view.findViewById(R.id.cbAudioOnly);
        if (!isVideoCall)
            cbAudioOnly.setVisibility(View.INVISIBLE);  //Hide "Audio Only" on the screen sharing tab

        //Handle join meeting button click
        bCall = view.findViewById(R.id.bJoinMeeting);
        tvButtonText = view.findViewById(R.id.tvButtonText);
        bCall.setEnabled(true);
        bCall.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View view) {   //Debounced to prevent repeated clicks
                tryStartCall();
            }
        });
        bCall.setEnabled(true);

        //Setting room number edit without triggering the text watcher
        edNumber.removeTextChangedListener(roomNumberTextWatcher);
        edNumber.setText(mainActivityState.number.get(), false);
        edNumber.addTextChangedListener(roomNumberTextWatcher);
        //Setting security code edit
        edCode.setText(mainActivityState.pin.get());
    }

    /**
     * Steps run in a fixed order: runtime permissions, the overlay permission, the listener,
     * focus, then validation. A missing permission returns early. After runtime permissions are
     * granted, permissionsCallback re-clicks the button to resume. After the overlay prompt, the
     * user must tap again.
     */
    private void tryStartCall() {
        //Check permissions and start call
        if (!permissionsManager.isAllPermissionsGranted(getActivity())) {
            permissionsManager.requestAllPermissions(getActivity(), permissionsCallback);

            return;
        }


        if (!permissionsManager.isDrawOverOtherAppsAllowed(getActivity())) {
            permissionsManager.askDrawOverOtherAppsPermission(getActivity());
            return;
        }


        if (listener == null)
            return;

        //This virtual layout will hide all focused input fields and their soft keyboards after clicking "start call" button
        llControls.requestFocus();

        // Trims and strips newlines, e.g. "  Ann\n" becomes "Ann". An empty result falls back to
        // the device name, which is written back so the user sees what will be sent.
        String name = edName.getText().toString().trim().replace("\n", "");
        if (name.isEmpty()) {
            name = Utils.getDeviceName();// use the device name if no name is given
            edName.setText(name);
        }
        bName = checkName(name);
        String number = edNumber.getText().toString().trim();
        bRoom = checkRoom(number);
        String pin = edCode.getText().toString().trim();
        bCode = checkCode(pin);

        // If any check fails, nothing is cached or saved; the failing check has already shown its
        // error message.
        if (bName && bRoom && bCode) {
            //Cache values
            mainActivityState.name.set(name);
            mainActivityState.number.set(number);
            mainActivityState.pin.set(pin);
            // Values are persisted before the room is stored and before the call starts, so they
            // survive even if the call never connects.
            mainActivityState.save(getContext());

            //Save or update this meeting room
            rooms.saveOrUpdateRoomData(number, pin);
            // start the call type matching the tab and the "Audio only" option
            if (isVideoCall) {
                // The audio-only box only matters on the video tab; the share tab ignores it and
                // always shares the screen.
                if(cbAudioOnly.isChecked()){
                    listener.onAudioCall(name, number, pin);
                } else {
                    listener.onVideoCall(name, number, pin);
                }
            } else {
                listener.onShareScreen(name, number, pin);
            }

        }

    }

    //Only logs the key event
    public void onKeyStartCall() {
        // Logs at trace level and starts no call.
        LOG.trace("onKeyStartCall()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host lacks OnCallListener, so the fragment cannot be attached to such a
        // host.
        if (context instanceof OnCallListener) {
            this.listener = (OnCallListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCallListener and OnValidCall");
        }
        rooms.subscribe(this);

        // These observers may fire before the view exists, which is why each one checks its widget
        // for null.
        mainActivityState.name.subscribe(nameChangeListener);
        mainActivityState.number.subscribe(numberChangeListener);
        mainActivityState.pin.subscribe(pinChangeListener);

    }


    @Override
    public void onDetach() {
        // Unsubscribes in reverse order of onAttach so the shared singletons hold no reference to
        // a detached fragment.
        mainActivityState.pin.unsubscribe(pinChangeListener);
        mainActivityState.number.unsubscribe(numberChangeListener);
        mainActivityState.name.unsubscribe(nameChangeListener);

        rooms.unsubscribe(this);

        super.onDetach();
        // Clearing the listener makes any later tryStartCall return before validation.
        this.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume; a null type falls into the share-screen label.
        tvButtonText.setText(type == TypeFragment.VIDEO_CALL ? R.string.main_join_meeting_button : R.string.main_share_screen_tab);
    }

    //Cache name, number and security code when the fragment lost visibility
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike saveAll, this only updates the in-memory observables and does not call save().
        if (!isVisibleToUser) {
            if (getView() == null)  //View not created yet or already destroyed
                return;
            mainActivityState.name.set(edName.getText().toString());
            mainActivityState.number.set(edNumber.getText().toString());
            mainActivityState.pin.set(edCode.getText().toString());
        }

    }

    public PermissionsManager.Callback permissionsCallback = new PermissionsManager.Callback() {
        @Override
        public void onAllPermissionsGranted() {
            // Only resumes when the view exists and is visible. performClick goes back through the
            // button's click listener and into tryStartCall, which rechecks permissions.
            if (getView() == null || !isVisible())
                return;
            bCall.performClick();
        }

        @Override
        public void onSomePermissionsDenied() {
        }
    };

    /**
     * On blur with a valid or empty name, the name is cached and persisted. If the calling service
     * is operational and SIP registration is not disabled, it is also pushed as the SIP display
     * name; any exception is printed and ignored. An invalid non-empty name only has its error
     * state reset.
     */
    public View.OnFocusChangeListener userNameFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String name = edName.getText().toString().trim();
            bName = checkName(name);
            if(!hasFocus){
                if(!bName && !name.isEmpty()) {
                    edName.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
                    tvNameError.setVisibility(View.INVISIBLE);
                } else {
                    mainActivityState.name.set(name);
                    mainActivityState.save(getContext());
                    if (VideoCallingService.isOperational() && !SipRegistrationManager.getInstance().isDisabled()) {
                        try {
                            VideoCallingService.getEndpointController().setSipDisplayName(name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                edName.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
                tvNameError.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Mirrors cached name changes into the field; setText here does not pass through any room
     * watcher.
     */
    public SimpleObservable.Observer<String> nameChangeListener = new SimpleObservable.Observer<String>() {
        @Override
        public void onChanged(String newName) {//Shows the cached user name in the edit text
            if (edName != null) {
                edName.setText(newName);
            }
        }
    };

    public SimpleObservable.Observer<String> numberChangeListener = new SimpleObservable.Observer<String>() {//Shows the cached meeting room in the edit text
        @Override
        public void onChanged(String newNumber) {
            if (edNumber != null) {
                // Detaches the watcher for the same reason as initView, so an external number
                // change leaves the pin to pinChangeListener.
                edNumber.removeTextChangedListener(roomNumberTextWatcher);
                edNumber.setText(newNumber, false);
                edNumber.addTextChangedListener(roomNumberTextWatcher);
            }
        }
    };

    public SimpleObservable.Observer<String> pinChangeListener = new SimpleObservable.Observer<String>() {
        @Override
        public void onChanged(String newPin) {
            // Null while the view is not built, because onAttach subscribes before initView runs.
            if (edCode != null) {
                edCode.setText(newPin);
            }
        }
    };

    /**
     * textPrior holds the text from just before each edit, so afterTextChanged can compare old and
     * new values.
     */
    public TextWatcher roomNumberTextWatcher = new TextWatcher() {
        public String textPrior;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textPrior = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A replacement with identical text changes nothing, so the pin is left alone.
            if (textPrior.equals(s.toString())) {
                return;
            }
            // Leaving a saved room clears its pin. Entering a saved room fills in its pin, but
            // only when the previous text was not a saved room. Example: with saved "room1" (pin
            // 1234), typing "2" gives "room12", and the prior text matches, so the pin is cleared
            // even if "room12" is also saved.
            RoomsTable.RoomData roomData = rooms.find(textPrior);
            if (roomData != null) {
                edCode.setText("");
            } else {
                roomData = rooms.find(s.toString());
                if (roomData != null) {
                    edCode.applyViewType(com.dallezo.androidvideocalling.ui.view.PasswordEditText.ViewType.PASSWORD_HIDDEN_NO_ICON);
                    edCode.setText(roomData.pin);
                }
            }
        }
    };

    /**
     * Empty names and names longer than 100 characters fail, each with its own message. A
     * 101-character name fails and a 100-character name passes. Every branch leaves the call
     * button enabled.
     */
    private boolean checkName(String name) {//Check the name true or false
        if (name.isEmpty()) {
            bName = false;
            edName.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
            tvNameError.setText(R.string.main_user_name_empty_message);
            tvNameError.setVisibility(View.VISIBLE);
            bCall.setEnabled(true);
            return false;
        } else if(name.length() > 100) {
            bName = false;
            edName.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
            tvNameError.setText(R.string.main_user_name_more100_message);
            tvNameError.setVisibility(View.VISIBLE);
            bCall.setEnabled(true);
            return false;
        }else {
            bName = true;
            tvNameError.setVisibility(View.INVISIBLE);
            edName.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
            bCall.setEnabled(true);
        }
        return true;
    }

    /**
     * Tests run in order: empty, format, length over 60, then calling yourself. A room passes the
     * format test if it is any one of an email URI, plain alphanumeric, a SIP URI or an AOR. A
     * 70-character alphanumeric string therefore passes format and then fails on length. "room-1"
     * is not alphanumeric, so one of the URI checks must accept it.
     */
    private boolean checkRoom(String number) {//Check the room true or false
        if (number.isEmpty()) {
            bRoom = false;
            edNumber.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
            tvNumberError.setText(R.string.main_room_empty_message);
            tvNumberError.setVisibility(View.VISIBLE);
            bCall.setEnabled(true);
            return false;
        } else if(!VideoCallingUtility.isValidEmailUri(number) && !StringUtils.isAlphanumeric(number)// check the meeting room is alphanumeric or a sip string
                && !VideoCallingUtility.isValidSIPUri(number) && !VideoCallingUtility.isValidAOR(number)) {
            bRoom = false;
            edNumber.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
            tvNumberError.setText(R.string.main_room_wrong_format_message);
            tvNumberError.setVisibility(View.VISIBLE);
            bCall.setEnabled(true);
            return false;
        } else if (number.length() > 60) {
            bRoom = false;
            edNumber.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
            tvNumberError.setText(R.string.main_room_more60_message);
            tvNumberError.setVisibility(View.VISIBLE);
            bCall.setEnabled(true);
            return false;
        }else if(checkCallingYourself(number)){// check whether user is calling himself
            tvNumberError.setText(R.string.main_room_cannot_call_yourself_message);
            tvNumberError.setVisibility(View.VISIBLE);
            edNumber.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));// making red when error
            bCall.setEnabled(true);
            return false;
        }
        else {
            bRoom = true;
            tvNumberError.setVisibility(View.INVISIBLE);
            edNumber.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
            bCall.setEnabled(true);
        }
        return true;
    }

    /**
     * Only length is limited, so an empty pin is valid. A 31-character pin fails and a
     * 30-character pin passes.
     */
    private boolean checkCode(String code) {//Check pin code true or false
        if (code.length() > 30) {
                bCode = false;
            edCode.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
                tvCodeError.setText(R.string.main_code_more30_message);
            tvCodeError.setVisibility(View.VISIBLE);
            bCall.setEnabled(true);
            return false;
            }else {
                bCode = true;
                tvCodeError.setVisibility(View.INVISIBLE);
                edCode.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
            }
        return true;
    }

    /*
     * To check whether the dialed link points to the user's own SIP registration
     */
    private boolean checkCallingYourself(String dialLink){

        // Settings are read fresh on each call, so changes to registration take effect without
        // recreating the fragment.
        ApplicationSettings appSettings = new ApplicationSettings(getContext());
        boolean checkSipReg = appSettings.isSipRegistrationEnabled();
        //If reg enabled and dialLink is yours then show error
        if (checkSipReg){
            String sipRegistrarURI = appSettings.getSipRegistrarURI();
            String processDialLink = null;
            try {
                // The dialed text is expanded into a SIP URI using the registrar's host, then
                // compared by substring against the registrar URI. A BadSipUriException leaves the
                // result null, which counts as not calling yourself.
                String hostURI = VideoCallingUtility.aorToHostURI(sipRegistrarURI);
                processDialLink = VideoCallingUtility.dialNumberToSipURI(dialLink, hostURI);
            }catch (BadSipUriException ex){
            }
            if (processDialLink != null && processDialLink.contains(sipRegistrarURI))
            return true;
        }

        return false;
    }

    /**
     * Unlike setUserVisibleHint, this also persists the values through save().
     */
    public void saveAll() {
        if (getView() == null)  //View not created yet or already destroyed
            return;

        //Cache values
        mainActivityState.name.set(edName.getText().toString());
        mainActivityState.number.set(edNumber.getText().toString());
        mainActivityState.pin.set(edCode.getText().toString());
        mainActivityState.save(getContext());
    }

    @Override
    public void onRoomsChanged(List<RoomsTable.RoomData> roomData) {
        //Update list of rooms
        if(roomsAdapter == null){
            return;
        }
        roomsAdapter.setRooms(roomData);
        //If there is more than one room show button to show room list
        ibShowRooms.setVisibility(roomData.size()>1 ? View.VISIBLE : View.GONE);
    }

    public void setClickEnabled(boolean enable) {
        // A NullPointerException here means the widgets are not yet assigned; it is logged at
        // trace level and no widget state changes.
        try {
        edName.setEnabled(enable);
        edNumber.setEnabled(enable);
        edCode.setEnabled(enable);
        bCall.setEnabled(enable);
        } catch (NullPointerException e){
            LOG.trace("setClickEnabled error: " + e.getMessage());
        }

    }


    /**
     * Returns null when the fragment was created without arguments.
     */
    public TypeFragment getType() {
        return type;
    }
}
