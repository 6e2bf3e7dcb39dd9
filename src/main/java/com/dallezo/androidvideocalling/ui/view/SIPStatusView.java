/*
 * A compound view showing SIP registration: the registrar URI, plus either a progress spinner or a
 * checkmark or warning icon. The view starts hidden and appears only when setSipStatus receives an
 * enabled manager that has a registration state. A tap on a registered view offers a popup for
 * switching between the "manual" and "provisioned" setting sets; a tap on an unregistered view
 * goes to Callback.onSipFailedClick. After a switch, sipNumberSwapStartTime opens a 10-second
 * window in which setSipStatus shows the spinner instead of a warning. A long press copies the
 * shown number to the clipboard.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.data.SipRegSettings;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;

public class SIPStatusView extends RelativeLayout
        implements View.OnClickListener,
                   View.OnLongClickListener
{
    public interface Callback
    {
        void onSipFailedClick();

        SipRegistrationManager getSipRegistrationManager();
    }

    public TextView tvSipNumber;
    public ProgressBar pbSIPRegistration;
    public ImageView ivSIPRegistrationState;

    public Callback callback;
    public ApplicationSettings settings;

    /**
     * Length of the post-swap waiting window in milliseconds; 10000 is 10 seconds.
     */
    public static final int SIP_NUMBER_RECONFIGURATION_DEADLINE = 10000;
    /**
     * Cached from the last setSipStatus call, and decides which branch onClick takes; a swap
     * resets it to false.
     */
    public boolean sipRegistered = false;
    /**
     * Starts at 0, so the waiting-window check in setSipStatus cannot pass until a swap has set a
     * time.
     */
    public long sipNumberSwapStartTime;

    public SIPStatusView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public SIPStatusView(@NonNull Context context,
                         @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SIPStatusView(@NonNull Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sip_status,
                                                  this);
        // Hidden on a device until setSipStatus shows it; the layout editor still renders it
        // visible.
        if (!isInEditMode())
        {
            setVisibility(INVISIBLE);
        }
        settings = new ApplicationSettings(getContext());

        this.tvSipNumber = findViewById(R.id.tvSipNumber);

        this.pbSIPRegistration = findViewById(R.id.pbSIPRegistration);
        this.ivSIPRegistrationState = findViewById(R.id.ivSIPRegistrationState);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
        // Both click branches need the callback, so clicks are ignored until one is set.
        if (callback == null)
        {
            return;
        }
        if (sipRegistered)
        {
            tryToSwapSIPNumber();
        }
        else
        {
            callback.onSipFailedClick();
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Unlike a tap, a long press needs no callback; it copies whatever tvSipNumber currently
        // shows.
        ClipboardManager clipboard =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip =
                ClipData.newPlainText(getContext().getString(R.string.sip_registration_sign_in_address_label),
                                      tvSipNumber.getText());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getContext(),
                       R.string.android_main_copied_to_clipboard_toast,
                       Toast.LENGTH_SHORT)
             .show();

        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void tryToSwapSIPNumber()
    {
        SipRegSettings manualSipRegSettings = settings.loadSipSettingsSet("manual");
        SipRegSettings provisionedSipRegSettings = settings.loadSipSettingsSet("provisioned");

        SipRegistrationManager sipRegistrationManager =
                callback.getSipRegistrationManager();

        if (sipRegistrationManager == null)
        {
            return;
        }
        // A swap is offered only when both sets have non-empty URIs that differ; otherwise the tap
        // has no effect.
        if (!TextUtils.isEmpty(manualSipRegSettings.URI) &&
            !TextUtils.isEmpty(provisionedSipRegSettings.URI) &&
            !manualSipRegSettings.URI.equals(provisionedSipRegSettings.URI))
        {
            // Possibility to swap

            final String usedSipSettingsSetBeforeSwapping = settings.getUsedSipSettingsSet();
            // The target is whichever set is not in use; any value other than "manual", null
            // included, counts as provisioned. Example: "provisioned" in use gives the target name
            // "manual" and the manual settings.
            final String sipSettingsNameToSwapTo = !"manual".equals(usedSipSettingsSetBeforeSwapping) ?
                                                   "manual" :
                                                   "provisioned";
            final SipRegSettings sipSettingsToSwapTo = "manual".equals(
                    usedSipSettingsSetBeforeSwapping) ?
                                                       provisionedSipRegSettings : manualSipRegSettings;

            PopupMenu sipSettingsPopUpMenu = new PopupMenu(getContext(), this);
            Menu menu = sipSettingsPopUpMenu.getMenu();
            // Both items share group 1 and id 0; setGroupCheckable with exclusive set to true
            // makes them radio items, so the click handler tells them apart by checked state, not
            // by id.
            MenuItem manualSipRegSettingsMenuItem =
                    sipSettingsPopUpMenu.getMenu()
                                        .add(1,
                                             0,
                                             Menu.NONE,
                                             manualSipRegSettings.URI);
            MenuItem provisionedSipRegSettingsMenuItem =
                    sipSettingsPopUpMenu.getMenu()
                                        .add(1,
                                             0,
                                             Menu.NONE,
                                             provisionedSipRegSettings.URI);

            menu.setGroupCheckable(1,
                                   true,
                                   true);
            // Pre-checks the set in use, so that the handler can treat the checked item as "no
            // change".
            if ("manual".equals(usedSipSettingsSetBeforeSwapping))
            {
                manualSipRegSettingsMenuItem.setChecked(true);
            }
            else
            {
                provisionedSipRegSettingsMenuItem.setChecked(true);
            }
            sipSettingsPopUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // Choosing the checked item closes the menu without changes; the other item is
                    // always the swap target, because there are only two items.
                    if (item.isChecked())
                    {
                        return false;
                    }

                    // The chosen set is stored before register() is called; a failing register
                    // only prints its stack trace, and the view still enters the waiting state.
                    settings.setUsedSipSettingsSet(sipSettingsNameToSwapTo);
                    settings.setSipSettings(true, sipSettingsToSwapTo);
                    try
                    {
                        sipRegistrationManager.register();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Clears the registered flag and starts the waiting window; later taps take
                    // the failure branch until setSipStatus reports registration again.
                    sipRegistered = false;
                    sipNumberSwapStartTime = System.currentTimeMillis();

                    return true;
                }
            });

            sipSettingsPopUpMenu.show();
        }
    }

    public void setSipStatus(SipRegistrationManager sipRegistrationManager)
    {
        if (sipRegistrationManager == null)
        {
            return;
        }
        // A disabled manager, or one without a state, hides the whole view and its indicators.
        if (sipRegistrationManager.isDisabled() ||
            sipRegistrationManager.getSipRegistrationState() == null)
        {
            ivSIPRegistrationState.setVisibility(INVISIBLE);
            pbSIPRegistration.setVisibility(INVISIBLE);setVisibility(INVISIBLE);
        }
        else
        {
            sipRegistered = sipRegistrationManager.isRegistered();
            if (sipRegistrationManager.isRegistering())
            {
                pbSIPRegistration.setVisibility(VISIBLE);
                ivSIPRegistrationState.setVisibility(INVISIBLE);
            }
            else
            {
                // Example: 4000 ms after a swap and still unregistered shows the spinner; after
                // 12000 ms the warning icon appears instead.
                if (System.currentTimeMillis() - sipNumberSwapStartTime < SIP_NUMBER_RECONFIGURATION_DEADLINE && !sipRegistered)
                {
                    pbSIPRegistration.setVisibility(VISIBLE);
                    ivSIPRegistrationState.setVisibility(INVISIBLE);
                }
                else
                {
                    pbSIPRegistration.setVisibility(INVISIBLE);
                    ivSIPRegistrationState.setVisibility(VISIBLE);
                    ivSIPRegistrationState.setImageResource(sipRegistered ? R.drawable.ic_green_checkmark : R.drawable.ic_warning);
                }
            }
            // The number shown comes from the stored registrar URI in settings, not from the
            // manager.
            this.tvSipNumber.setText(settings.getSipRegistrarURI());
            setVisibility(VISIBLE);
        }

    }
}
