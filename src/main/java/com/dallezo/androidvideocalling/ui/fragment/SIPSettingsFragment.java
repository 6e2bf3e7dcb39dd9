/*
 * Presents the SIP registration settings screen, with one tab for a provisioned account and one
 * for manually entered server details, and drives registration through the host activity. onAttach
 * takes the host's SettingsFragmentCallbacks and registration manager. onViewCreated binds the
 * views, fills the manual form from the saved "manual" set, and either shows the saved
 * "provisioned" set or fetches it on a background thread. A register click validates the active
 * tab, saves it, marks it as the used set and asks the host to register; the host later calls
 * onSIPRegistrationResult, and updateUIState redraws status, buttons and field locks from the
 * manager's state. The fields registrationInitiatedManually and previousSipState are shared
 * between these steps and decide when a result dialog appears.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.data.SipRegSettings;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.qlm.Provisioning;
import com.dallezo.androidvideocalling.qlm.QlmLicense;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.dallezo.androidvideocalling.utils.DebouncedClickListener;
import com.dallezo.androidvideocalling.utils.Utils;
import com.dallezo.androidvideocalling.utils.network.NetworkUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SIPSettingsFragment extends BaseFragment {
    public static final Logger LOG = LoggerFactory.getLogger(SIPSettingsFragment.class);

    public RelativeLayout rlRoot;
    public FrameLayout flForm;
    public RadioGroup rgSIPModeTabs;

    public FrameLayout flProvisioningProgress;

    public LinearLayout llRegistrationStatus;
    public TextView tvRegistrationStatus;
    public ContentLoadingProgressBar pbSIPRegistration;

    public EditText etInFocusAuthCode;
    public EditText etInFocusSigninAddress;
    public TextView tvInFocusSubmitResult;
    public Button btnInFocusRegister;

    public EditText etSigninAddress;
    public EditText etUserName;
    public EditText etPassword;
    public EditText etRegistrar;
    public EditText etProxyServer;
    public EditText etProxyPort;
    public TextView tvSubmitResult;

    public Button btnRegister;
    public TextView tvClearAllFields;

    /**
     * Created in onCreate; onAttach runs earlier but does not read it, so every method that uses
     * it runs after it exists.
     */
    public ApplicationSettings settings;
    /**
     * Set in onAttach from the host context. The register path checks it for null, but the
     * unregister path and onSIPRegistrationResult call it directly.
     */
    public SettingsFragmentCallbacks callbacks = null;
    public SipRegistrationManager sipRegistrationManager;
    /**
     * Provisioned account last loaded from storage or received from provisioning; an empty URI
     * here is treated as "not provisioned yet" by verifyProvisionedSipSettingsFormData.
     */
    public SipRegSettings provisionedSipSettings;
    /**
     * Kept so showDialog can dismiss a result dialog that is still visible before it creates the
     * next one.
     */
    public Dialog dialog;

    /**
     * Set just before the host is asked to register and cleared once a result dialog has been
     * shown, so only a user-started registration produces a dialog.
     */
    public boolean registrationInitiatedManually = false;
    /**
     * State shown by the previous updateUIState run, seeded in onAttach from the manager, which
     * may report null while the service starts. A dialog fires only on a move from a REGISTERING
     * display to a registered or failed one.
     */
    public EndpointHelper.SipRegistrationState previousSipState = EndpointHelper.SipRegistrationState.SIP_REG_STATE_NOT_REGISTERED;

    /**
     * Contract the host activity must fulfil: it supplies the shared registration manager and
     * carries out the register and unregister requests that this screen only initiates.
     */
    public interface SettingsFragmentCallbacks {
        SipRegistrationManager getSipRegistrationManager();
        void onSIPRegister();
        void onSIPUnRegister();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new ApplicationSettings(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sip_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.trace("onViewCreated()");

        super.onViewCreated(view, savedInstanceState);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_gray);
        toolbar.setTitle(R.string.sip_registration_actionbar_title);

        rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
        flForm = (FrameLayout) view.findViewById(R.id.flForm);
        final LinearLayout llInFocus = (LinearLayout) view.findViewById(R.id.llInFocus);
        final LinearLayout llSIPManual = (LinearLayout) view.findViewById(R.id.llSIPManual);
        rgSIPModeTabs = (RadioGroup) view.findViewById(R.id.rgSIPModeTabs);
        // The listener is installed before the initial check call below, so the starting tab's
        // visibility is applied through the same path as later tab switches.
        rgSIPModeTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                llInFocus.setVisibility(checkedId == R.id.rbInFocus ? View.VISIBLE : View.GONE);
                llSIPManual.setVisibility(checkedId == R.id.rbSIPManual ? View.VISIBLE : View.GONE);

                TransitionManager.beginDelayedTransition(flForm);
            }
        });
        // Opens on the provisioned tab only when the stored used-set name is exactly
        // "provisioned"; any other value opens the manual tab.
        rgSIPModeTabs.check("provisioned".equals(settings.getUsedSipSettingsSet()) ? R.id.rbInFocus : R.id.rbSIPManual);

        flProvisioningProgress = (FrameLayout) view.findViewById(R.id.flProvisioningProgress);

        llRegistrationStatus = (LinearLayout) view.findViewById(R.id.llRegistrationStatus);
        tvRegistrationStatus = (TextView) view.findViewById(R.id.tvRegistrationStatus);
        pbSIPRegistration = (ContentLoadingProgressBar) view.findViewById(R.id.pbSIPRegistration);

        etInFocusAuthCode = (EditText) view.findViewById(R.id.etInFocusAuthCode);
        etInFocusSigninAddress = (EditText) view.findViewById(R.id.etInFocusSigninAddress);
        tvInFocusSubmitResult = (TextView) view.findViewById(R.id.tvInFocusSubmitResult);
        btnInFocusRegister = (Button) view.findViewById(R.id.btnInFocusRegister);
        btnInFocusRegister.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                onRegisterClick(false);
            }
        });

        // Switches to the manual tab only while the provisioned register button is enabled, so the
        // link does nothing while a registration is in progress.
        view.findViewById(R.id.tvEnterInfoManually).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnInFocusRegister.isEnabled())
                    rgSIPModeTabs.check(R.id.rbSIPManual);
            }
        });

        etSigninAddress = (EditText) view.findViewById(R.id.etSigninAddress);
        etUserName = (EditText) view.findViewById(R.id.etUserName);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etRegistrar = (EditText) view.findViewById(R.id.etRegistrar);
        etProxyServer = (EditText) view.findViewById(R.id.etProxyServer);
        etProxyPort = (EditText) view.findViewById(R.id.etProxyPort);
        tvSubmitResult = (TextView) view.findViewById(R.id.tvSubmitResult);

        btnRegister = (Button) view.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                onRegisterClick(true);
            }
        });

        tvClearAllFields = (TextView) view.findViewById(R.id.tvClearAllFields);
        tvClearAllFields.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickDebounced(View v) {
                onClearAllFieldsClick();
            }
        });

        {
            // The manual form is refilled from the saved "manual" set on every view creation,
            // which also restores what onDetach stored.
            SipRegSettings sipSettings = settings.loadSipSettingsSet("manual");
            etSigninAddress.setText(sipSettings.URI);
            etUserName.setText(sipSettings.authName);
            etPassword.setText(sipSettings.password);

            final String proxy = sipSettings.proxy;
            // The stored proxy is one string, split at the last colon only when everything after
            // it is digits. For "proxy.example.org:5080" the server field gets "proxy.example.org"
            // and the port field "5080". For "sip:proxy.example.org" the whole string stays in the
            // server field, because the text after the colon is not numeric.
            if(proxy != null) {
                int colon = proxy.lastIndexOf(':');
                if(colon > -1) {
                    String portPart = proxy.substring(colon + 1);
                    if(portPart.matches("[0-9]+")) {
                        etProxyServer.setText(proxy.substring(0, colon));
                        etProxyPort.setText(portPart);
                    } else {
                        etProxyServer.setText(proxy);
                    }

                } else {
                    etProxyServer.setText(proxy);
                }
            }

            etRegistrar.setText(sipSettings.registrar);
        }

        // Draws status, buttons and field locks from the manager's current state before any
        // provisioned data is shown or fetched.
        updateUIState();

        provisionedSipSettings = settings.loadSipSettingsSet("provisioned");
        // A saved provisioned set with a non-empty URI is reused as is; a network provisioning
        // request is made only when none exists.
        if(!TextUtils.isEmpty(provisionedSipSettings.URI)) {
            fillProvisionedSettingsUI();
        } else {
            loadProvisioning();
        }

        updateFCMToken();
    }

    /**
     * Firebase returns the instance token asynchronously. The listener writes it to settings only
     * when it differs from the stored one, and a failed lookup is only logged.
     */
    private void updateFCMToken() {
        LOG.trace("updateFCMToken()");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            LOG.warn("FCM getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        LOG.debug("FCM token received");

                        if(!settings.getSipDeviceToken().equals(token)) {
                            settings.setSipDeviceToken(token);
                        }

                    }
                });
    }

    /**
     * Shows the provisioned account in the provisioned tab: the auth name goes into the auth-code
     * field and the URI into the sign-in field.
     */
    private void fillProvisionedSettingsUI() {
        LOG.trace("fillProvisionedSettingsUI()");
        etInFocusAuthCode.setText(provisionedSipSettings.authName);
        etInFocusSigninAddress.setText(provisionedSipSettings.URI);
    }

    /**
     * Recomputes the whole status area from the manager's state and the enabled flag in settings.
     * For display, an enabled registration still in NOT_REGISTERED without a failure counts as
     * REGISTERING, and a disabled one counts as DISABLED whatever the manager reports. Trace:
     * after a register click the manager reports NOT_REGISTERED, so REGISTERING is shown and
     * stored in previousSipState. When it then reports REGISTERED with the manual flag set, the
     * success dialog opens.
     */
    private void updateUIState() {
        LOG.trace("updateUIState()");

        String infoMessage = "";
        String buttonLabel;
        String statusLabel = "";
        int statusTextColor = Color.WHITE;
        int statusBackroundColor = Color.WHITE;
        EndpointHelper.SipRegistrationState sipStateToDisplay;
        int iconResId = R.drawable.ic_warning;
        final String alertTitle;
        final String alertMessage;
        boolean showDozeMessage = false;
        boolean enableSubmitButton = true;
        boolean showDialog = false;
        boolean showClearAllFieldsLink = true;
        boolean isRegistered;


        EndpointHelper.SipRegistrationState sipState = sipRegistrationManager.getSipRegistrationState();
        EndpointHelper.SipRegistrationErrorCode sipErrorCode = sipRegistrationManager.getSipRegistrationErrorCode();

        // A null state means the registration service has not started yet, so nothing is redrawn
        // and previousSipState keeps its value.
        if (sipState == null) {
            Toast.makeText(getActivity(), R.string.service_is_initializing_message, Toast.LENGTH_SHORT).show();
            return;
        }

        LOG.debug("SIP state: " + sipState);
        LOG.debug("SIP enabled: " + settings.isSipRegistrationEnabled());

        if (settings.isSipRegistrationEnabled()) {
            if(sipState == EndpointHelper.SipRegistrationState.SIP_REG_STATE_NOT_REGISTERED && !sipRegistrationManager.isRegistrationFailed()) {
                sipStateToDisplay = EndpointHelper.SipRegistrationState.SIP_REG_STATE_REGISTERING;
            } else {
                sipStateToDisplay = sipState;
            }
        } else {
            sipStateToDisplay = EndpointHelper.SipRegistrationState.SIP_REG_STATE_DISABLED;
        }

        switch (sipStateToDisplay) {
            case SIP_REG_STATE_REGISTERED: {
                statusLabel = getString(R.string.sip_registration_registered_state_label);
                // The background colours reuse the text colours with a leading alpha byte in
                // Android's #AARRGGBB form, giving a faint tint of the same hue.
                statusTextColor = Color.parseColor("#00A07A");
                statusBackroundColor = Color.parseColor("#1100A07A");
                // The success dialog, and its battery-optimisation follow-up, appear only when the
                // user started this registration and the previous display was REGISTERING.
                showDialog = registrationInitiatedManually && previousSipState == EndpointHelper.SipRegistrationState.SIP_REG_STATE_REGISTERING;
                alertTitle = getString(R.string.sip_registration_complete_message);
                alertMessage = getString(R.string.sip_registration_complete_description);
                showDozeMessage = true;
                iconResId = R.drawable.ic_green_checkmark;
                break;
            }
            case SIP_REG_STATE_REGISTERING: {
                statusLabel = getString(R.string.sip_registration_registering);
                statusTextColor = Color.parseColor("#1590D4");
                statusBackroundColor = Color.parseColor("#111590D4");
                showDialog = false;
                alertTitle = "";
                alertMessage = "";
                // While registering, the register buttons, text fields and clear link are all
                // locked, so the submitted data cannot change mid-request.
                showClearAllFieldsLink = false;
                enableSubmitButton = false;
                break;
            }
            // Also reached when the manager itself reports DISABLED. If registration is still
            // enabled in settings, the case falls through to default instead of showing
            // "disabled".
            case SIP_REG_STATE_DISABLED: {
                if(!settings.isSipRegistrationEnabled()) {
                    statusLabel = getString(R.string.disabled_label);
                    statusTextColor = Color.parseColor("#2D2D2D");
                    statusBackroundColor = Color.parseColor("#11868C9B");
                    showDialog = false;
                    alertTitle = "";
                    alertMessage = "";
                    break;
                }
            }
            // Only a failed, enabled registration is drawn here, with the translated reason code
            // plus a retry hint when a code is known. Every other state returns without touching
            // the views, so previousSipState keeps its older value.
            default: {
                if (settings.isSipRegistrationEnabled() && sipRegistrationManager.isRegistrationFailed()) {
                    if (sipErrorCode != null) {
                        infoMessage = EndpointHelper.translateSIPRegistrationReasonCode(getContext(), sipErrorCode);
                        infoMessage += "\n" + getString(R.string.please_check_and_try_again_message);
                    }

                    statusLabel = getString(R.string.error);
                    statusTextColor = Color.parseColor("#F93B3D");
                    statusBackroundColor = Color.parseColor("#11F93B3D");
                    iconResId = R.drawable.ic_warning;
                    alertTitle = getString(R.string.sip_registration_failed_message);
                    alertMessage = infoMessage;
                    showDialog = registrationInitiatedManually && previousSipState == EndpointHelper.SipRegistrationState.SIP_REG_STATE_REGISTERING;
                    break;
                }
                return;
            }
        }

        // Stored before the views are updated, so the next call can tell whether this one passed
        // through REGISTERING.
        previousSipState = sipStateToDisplay;

        tvSubmitResult.setText(infoMessage);
        tvInFocusSubmitResult.setText(infoMessage);

        // An empty message hides both result lines, so a new state clears an error left on screen
        // by form validation.
        tvSubmitResult.setVisibility("".equals(infoMessage) ? View.GONE : View.VISIBLE);
        tvInFocusSubmitResult.setVisibility("".equals(infoMessage) ? View.GONE : View.VISIBLE);

        tvRegistrationStatus.setText(statusLabel);
        tvRegistrationStatus.setTextColor(statusTextColor);
        llRegistrationStatus.setBackgroundColor(statusBackroundColor);
        pbSIPRegistration.setVisibility(sipStateToDisplay == EndpointHelper.SipRegistrationState.SIP_REG_STATE_REGISTERING ? View.VISIBLE : View.GONE);

        // Registered status requires both the enabled flag and the manager's own check. It decides
        // the Register/Unregister label and which controls are locked.
        isRegistered = settings.isSipRegistrationEnabled() && sipRegistrationManager.isRegistered();
        buttonLabel = isRegistered ? getString(R.string.sip_registration_unregister_button) : getString(R.string.register_button);
        btnRegister.setText(buttonLabel);
        btnInFocusRegister.setText(buttonLabel);
        btnRegister.setEnabled(enableSubmitButton);
        btnInFocusRegister.setEnabled(enableSubmitButton);

        // Moves focus to the root so no text field keeps focus while the fields are locked.
        if (isRegistered || !enableSubmitButton) {
            rlRoot.requestFocus();
        }

        // Fields are editable only when nothing is in progress and the account is not registered.
        makeEditTextsEditable(flForm, enableSubmitButton && !isRegistered);

        // Tabs are locked while registered, so the account type cannot be switched without
        // unregistering first.
        for (int i = 0; i < rgSIPModeTabs.getChildCount(); i++) {
            rgSIPModeTabs.getChildAt(i).setEnabled(!isRegistered);
        }

        tvClearAllFields.setVisibility(showClearAllFieldsLink && !isRegistered ? View.VISIBLE : View.GONE);

        if (showDialog) {
            // The error code is passed so the dialog's OK button can point the user at the field
            // most likely at fault.
            showDialog(alertTitle, alertMessage, iconResId, showDozeMessage, sipErrorCode);
        }
    }

    /**
     * Replaces any visible result dialog with a new non-cancelable one, so the OK button is the
     * only way to close it and its handler always runs. Clearing registrationInitiatedManually at
     * the end keeps later state updates from showing the same result again.
     */
    private void showDialog(String title, String message, int iconResId, final boolean timeToShowDozeMessage, final EndpointHelper.SipRegistrationErrorCode sipErrorCode) {
        LOG.trace("showDialog()");

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog);
        dialog.setContentView(R.layout.dialog_registration);
        dialog.setCancelable(false);

        final ImageView ivDlgIcon = (ImageView) dialog.findViewById(R.id.ivDlgIcon);
        final TextView tvDlgTitle = (TextView) dialog.findViewById(R.id.tvDlgTitle);
        final TextView tvDlgMessage = (TextView) dialog.findViewById(R.id.tvDlgMessage);
        final Button btnDlgOk = (Button) dialog.findViewById(R.id.btnDlgOk);

        btnDlgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the activity is gone by the time OK is tapped, the handler returns and the
                // dialog is left as is.
                final FragmentActivity activity = getActivity();
                if (activity == null) return;

                dialog.dismiss();

                if(!timeToShowDozeMessage || settings.isUsingPushWakeup()) { // Show doze optimisation message in success dialog only if not using Push wakeup
                    // Failure dialogs point at a likely culprit. Bad credentials blink the user
                    // name and password fields, but only on the manual tab; an unsupported URI
                    // scheme blinks the manual sign-in field. Other codes, and success while push
                    // wakeup is in use, just close the dialog.
                    if(sipErrorCode == EndpointHelper.SipRegistrationErrorCode.SIP_REG_ERROR_AUTHENTICATION_FAILED) {
                        if(rgSIPModeTabs.getCheckedRadioButtonId() == R.id.rbSIPManual) {
                            etUserName.requestFocus();
                            errBlink( etUserName);
                            errBlink( etPassword);
                        }
                    } else if(sipErrorCode == EndpointHelper.SipRegistrationErrorCode.SIP_REG_ERROR_UNSUPPORTED_URI_SCHEME) {
                        etSigninAddress.requestFocus();
                        errBlink(etSigninAddress);
                    }
                    return;
                }

                // The explanation dialog is shown only on API level M or later, and only if the
                // app is not already exempt from battery optimisations.
                final PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                        showIgnoreBatteryExplanationDialog();
                    }
                }
            }
        });

        ivDlgIcon.setImageResource(iconResId);
        tvDlgTitle.setText(title);
        tvDlgMessage.setText(message);

        dialog.show();

        registrationInitiatedManually = false;
    }

    /**
     * Alpha goes from 1.0 to 0.25 over 300 ms. Three repeats in REVERSE mode give four passes
     * (out, in, out, in), about 1200 ms in total, ending fully opaque. The red background stays
     * until clearErrorsHighlighting resets it.
     */
    private void errBlink(View v) {
        // highlight the field that caused the error
        v.setBackgroundResource(R.drawable.red_rect);
        // blink error to draw attention
        Animation anim = new AlphaAnimation(1.0f, 0.25f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setRepeatCount(3);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    /**
     * Explains why the exemption is needed. Its single button opens the system settings through
     * requestIgnoreBatteryOptimizations, and the dialog can otherwise be dismissed normally.
     */
    private void showIgnoreBatteryExplanationDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.android_sip_registration_disable_battery_optimisation_title))
                .setMessage(getString(R.string.android_sip_registration_disable_battery_optimisation_message))
                .setPositiveButton(getString(R.string.android_sip_registration_open_settings_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestIgnoreBatteryOptimizations();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Re-checks the API level and exemption, then opens the system's battery-optimisation settings
     * list. It starts the intent only when some activity resolves it, which avoids
     * ActivityNotFoundException on devices without that screen.
     */
    private void requestIgnoreBatteryOptimizations() {

         final PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Walks the view tree depth-first and enables or disables only EditText leaves; buttons,
     * labels and the containers themselves keep their state.
     */
    private void makeEditTextsEditable(ViewGroup root, boolean editable) {
        for (int i=0; i<root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                makeEditTextsEditable((ViewGroup) child, editable);
            } else if (child instanceof EditText) {
                child.setEnabled(editable);
            }
        }
    }

    /**
     * Registers or unregisters depending on the current state. If registration is off in settings,
     * or the manager is not REGISTERED, the active tab's data is validated, saved and registered;
     * otherwise registration is turned off. A null state or no network stops early with a toast.
     */
    private void onRegisterClick(boolean manual) {
        LOG.trace("onRegisterClick()");

        Utils.hideSoftKeyboard(getActivity());

        EndpointHelper.SipRegistrationState sipState = sipRegistrationManager.getSipRegistrationState();

        if (sipState == null) {
            Toast.makeText(getActivity(), R.string.service_is_initializing_message, Toast.LENGTH_SHORT).show();
            return;
        }

        final boolean networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (!networkAvailable) {
            VideoCallingApp.showToast(R.string.network_down_message);
            return;
        }
        // Errors are cleared before validation, so only the fields failing this attempt end up
        // highlighted.
        clearErrorsHighlighting();
        
        if (!settings.isSipRegistrationEnabled() || sipState != EndpointHelper.SipRegistrationState.SIP_REG_STATE_REGISTERED) {

            if(manual) {
                if (!verifyManualSipSettingsFormData()) return;
            } else {
                if(!verifyProvisionedSipSettingsFormData()) return;
            }

            final SipRegSettings sipSettings;
            // Saves the manual form under "manual" (manual tab only) and records which set is in
            // use before the host is asked to register.
            sipSettings = extractAndSaveSIPSettings(manual, true);
            settings.setSipSettings(true, sipSettings);

            // The buttons are disabled and the manual flag is set before onSIPRegister, so a quick
            // second tap cannot start another registration. The updateUIState call afterwards
            // shows REGISTERING until the host reports a result.
            if (callbacks != null) {
                btnRegister.setEnabled(false);
                btnInFocusRegister.setEnabled(false);
                tvSubmitResult.setVisibility(View.GONE);
                tvInFocusSubmitResult.setVisibility(View.GONE);
                registrationInitiatedManually = true;
                callbacks.onSIPRegister();
                updateUIState();
            }
        } else {
            // The flag is cleared before redrawing, so the screen switches to the disabled state
            // at once rather than after the host finishes unregistering.
            settings.setSipRegistrationEnabled(false);
            updateUIState();
            callbacks.onSIPUnRegister();
        }
    }

    /**
     * Ignored while registration is enabled, so fields backing an active or pending registration
     * are not wiped. Only the manual form is cleared; the provisioned set is untouched.
     */
    private void onClearAllFieldsClick() {
        if(settings.isSipRegistrationEnabled()) return;
        etSigninAddress.setText("");
        etUserName.setText("");
        etPassword.setText("");
        etProxyServer.setText("");
        etProxyPort.setText("");
        etRegistrar.setText("");

        clearErrorsHighlighting();
    }

    private void clearErrorsHighlighting() {
        LOG.trace("clearErrorsHighlighting()");

        etUserName.setBackgroundResource(R.drawable.edittext_background);
        etPassword.setBackgroundResource(R.drawable.edittext_background);
        etSigninAddress.setBackgroundResource(R.drawable.edittext_background);
        etSigninAddress.setBackgroundResource(R.drawable.edittext_background);
        etProxyServer.setBackgroundResource(R.drawable.edittext_background);
        etProxyPort.setBackgroundResource(R.drawable.edittext_background);
        etRegistrar.setBackgroundResource(R.drawable.edittext_background);

        tvSubmitResult.setVisibility(View.GONE);
        tvInFocusSubmitResult.setVisibility(View.GONE);
    }

    /**
     * Builds the settings set for one tab. The manual branch reads the trimmed form fields and
     * stores them under "manual". The provisioned branch returns the same instance held in
     * provisionedSipSettings without saving it. With the second flag set, the tab's set name is
     * recorded as the one in use.
     */
    private SipRegSettings extractAndSaveSIPSettings(boolean getFromMannualUI, boolean saveAsUsedSettingsSet) {
        LOG.trace("extractAndSaveSIPSettings(manual: " + getFromMannualUI + ", " +
                "saveAsUsedSettingsSet: " + saveAsUsedSettingsSet + ")");

        SipRegSettings ret = new SipRegSettings();

        if(getFromMannualUI) {
            ret.URI = etSigninAddress.getText().toString().trim();
            ret.authName = etUserName.getText().toString().trim();
            ret.password = etPassword.getText().toString().trim();

            final String proxyServer = etProxyServer.getText().toString().trim();
            final String proxyPort   = etProxyPort.getText().toString().trim();
            ret.registrar = etRegistrar.getText().toString().trim();

            // The proxy is stored as the server plus ":port" when a port is given, e.g.
            // "proxy.example.org" and "5080" give "proxy.example.org:5080", which is the form
            // onViewCreated splits back apart. Without prior validation, as when called from
            // onDetach, a port with no server is stored as ":5080".
            ret.proxy = proxyServer.isEmpty() ? "" : proxyServer;
            if(!TextUtils.isEmpty(proxyPort)) {
                ret.proxy += ":" + proxyPort;
            }

            settings.saveSipSettingsSet(ret, "manual");
        } else {
            ret = provisionedSipSettings;
        }

        if(saveAsUsedSettingsSet) {
            settings.setUsedSipSettingsSet(getFromMannualUI
                    ? "manual"
                    : "provisioned");
        }

        return ret;
    }

    /**
     * Provisioned data needs no user input; it is only required that provisioning has produced a
     * URI. The message goes to both result lines and no field is highlighted.
     */
    private boolean verifyProvisionedSipSettingsFormData() {
        if(TextUtils.isEmpty(provisionedSipSettings.URI)) {
            displayFormVerifycationError(R.string.sip_registration_provision_error_message, null);
            return false;
        }

        return true;
    }

    /**
     * Checks run in order and stop at the first failure: the sign-in address must be present, then
     * be a valid address-of-record; the registrar is checked only if given; the proxy is checked
     * only if either proxy field is filled.
     */
    private boolean verifyManualSipSettingsFormData() {
        LOG.trace("verifyManualSipSettingsFormData()");

        final String signinAddress = etSigninAddress.getText().toString().trim();
        final String proxyServer = etProxyServer.getText().toString().trim();
        final String proxyPort   = etProxyPort.getText().toString().trim();
        final String registrar = etRegistrar.getText().toString().trim();

        if (StringUtils.isBlank(signinAddress)) {
            LOG.info("Trying to sip register. SIP Registrar URI is empty");
            displayFormVerifycationError(R.string.sip_registration_error_empty_sip_registrar_uri_message, etSigninAddress);
            return false;
        }

        if (!VideoCallingUtility.isValidAOR(signinAddress)) {
            LOG.info("Trying to sip register. SIP Registrar URI is incorrect");
            displayFormVerifycationError(R.string.sip_registration_error_incorrect_sip_registrar_uri_message, etSigninAddress);
            return false;
        }

        if(!TextUtils.isEmpty(registrar) && !VideoCallingUtility.isValidSIPUri(registrar)) {
            LOG.info("Trying to sip register. SIP Registrar is incorrect");
            displayFormVerifycationError(R.string.sip_registration_error_incorrect_sip_registrar_message, etRegistrar);
            return false;
        }

        // A port without a server is rejected, while a server alone is accepted.
        if(!TextUtils.isEmpty(proxyServer) || !TextUtils.isEmpty(proxyPort)) {
            if(TextUtils.isEmpty(proxyServer)) {
                displayFormVerifycationError(R.string.sip_registration_error_sip_proxy_should_not_be_empty_message, etProxyServer);
                return false;
            }

            boolean proxyPortCorrect = true;
            String fullProxy = proxyServer;
            if(!proxyPort.isEmpty()) {
                try {
                    // Integer.decode accepts hex and octal forms, so "0x13C4" passes as 5060,
                    // while "08" throws because a leading zero means octal. Zero, negatives and
                    // values over 65535 fail the range check.
                    final int portNr = Integer.decode(proxyPort);
                    proxyPortCorrect = portNr <= 65535 && portNr > 0;
                } catch (NumberFormatException e) {
                    proxyPortCorrect = false;
                }
                fullProxy += ":" + proxyPort;
            }

            // The proxy is checked as the combined "server:port" string. Both proxy fields are
            // marked red because either may be at fault, and null is passed so no single field is
            // highlighted a second time.
            if(!proxyPortCorrect || !VideoCallingUtility.isValidSIPUri(fullProxy)) {
                LOG.info("Trying to sip register. SIP Registrar proxy is incorrect");
                etProxyServer.setBackgroundResource(R.drawable.red_rect);
                etProxyPort.setBackgroundResource(R.drawable.red_rect);
                displayFormVerifycationError(R.string.sip_registration_error_incorrect_sip_proxy_uri_message, null);
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the message on both tabs' result lines and re-enables both register buttons, so the
     * user can correct the data and resubmit.
     */
    private void displayFormVerifycationError(@StringRes int errMsg, EditText errField) {
        LOG.trace("displayFormVerifycationError()");

        tvSubmitResult.setText(errMsg);
        tvInFocusSubmitResult.setText(errMsg);

        tvSubmitResult.setVisibility(View.VISIBLE);
        tvInFocusSubmitResult.setVisibility(View.VISIBLE);
        btnRegister.setEnabled(true);
        btnInFocusRegister.setEnabled(true);
        if(errField != null) {
            errField.setBackgroundResource(R.drawable.red_rect);
        }

    }

    @Override
    public void onAttach(Context context) {
        LOG.trace("onAttach()");

        super.onAttach(context);

        // The host activity must implement SettingsFragmentCallbacks, or this cast throws
        // ClassCastException. onAttach runs before onCreate and onViewCreated, so the manager is
        // available to them.
        callbacks = (SettingsFragmentCallbacks)context;
        sipRegistrationManager = callbacks.getSipRegistrationManager();
        // Seeds previousSipState with whatever the manager reports now, which may be null while
        // the service is still starting.
        previousSipState = sipRegistrationManager.getSipRegistrationState();
    }

    @Override
    public void onDetach() {
        LOG.trace("onDetach()");

        // Stores the manual form under "manual" when leaving the screen, without changing which
        // set is marked as used, so unsaved edits return on the next visit.
        extractAndSaveSIPSettings(true, false);
        extractAndSaveSIPSettings(false, false);

        super.onDetach();
    }

    /**
     * Supplies BaseFragment's action bar title; the toolbar title set in onViewCreated uses a
     * different string.
     */
    @Override
    public String getActionBarTitle() {
        return getString(R.string.settings_text);
    }

    /**
     * Requests provisioning only when a license activation key exists. The network call runs on a
     * plain thread, and its result is handed back to the main looper, where views may be touched.
     */
    private void loadProvisioning() {
        LOG.trace("loadProvisioning()");

        final QlmLicense qlmLicense = QlmLicense.getInstance();
        if(TextUtils.isEmpty(qlmLicense.getActivationKey())) return;

        // The progress overlay stays visible until the posted result arrives.
        flProvisioningProgress.setVisibility(View.VISIBLE);

        new Thread() {
            @Override
            public void run() {
                final SipRegSettings provisionResult = Provisioning.sendProvisioningRequest(qlmLicense.getActivationKey());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment's view may have been destroyed while the request ran; in
                        // that case the result is dropped and nothing is saved.
                        if(getView() == null) return;

                        flProvisioningProgress.setVisibility(View.GONE);

                        // An empty error means success. The result is persisted and, only while
                        // the provisioned tab is active and registration is off, registration is
                        // started through the provisioned button, which goes through its
                        // debounce and validation.
                        if(TextUtils.isEmpty(provisionResult.error)) {
                            provisionedSipSettings = provisionResult;
                            settings.saveSipSettingsSet(provisionedSipSettings, "provisioned");
                            fillProvisionedSettingsUI();
                            if(btnInFocusRegister != null && !settings.isSipRegistrationEnabled()
                                    && rgSIPModeTabs.getCheckedRadioButtonId() == R.id.rbInFocus)
                                btnInFocusRegister.performClick();
                        } else {
                            // Failures are logged and shown as a toast; nothing is saved and the
                            // tab keeps its previous content.
                            LOG.error(provisionResult.error);
                            Toast.makeText(getContext(), R.string.sip_registration_provision_error_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Called by the host when a registration attempt ends, and does nothing when the view is gone
     * or registration is off. A failure is drawn first, which may open the error dialog. Then
     * registration is turned off, the host is told to unregister, and the screen is redrawn as
     * disabled. That second pass clears the inline error text, while the non-cancelable dialog
     * stays open.
     */
    public void onSIPRegistrationResult() {
        LOG.trace("onSIPRegistrationResult()");

        if(getView() == null) return; // fragment not active
        if(settings.isSipRegistrationEnabled()) {
            updateUIState();

            if(sipRegistrationManager.isRegistrationFailed()) {
                settings.setSipRegistrationEnabled(false);
                callbacks.onSIPUnRegister();
                updateUIState();
            }
        }
    }
}
