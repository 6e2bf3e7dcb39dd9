/*
 * Runs the activation-key screen. As the key is typed it is upper-cased, capped at KEY_MAX_LENGTH
 * characters and reformatted through Utils.format6to5. It is submitted to the QlmLicense singleton
 * automatically when it reaches full length, or through the OK button. The fragment listens to the
 * license object from onAttach to onDetach. onQlmResultChanged then replaces this screen with
 * SIPSettingsFragment when the result is valid, or shows the returned message through setError.
 * The OK button is disabled while a check is pending and is enabled again only by setError.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.qlm.QlmLicense;
import com.dallezo.androidvideocalling.qlm.QlmResult;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.utils.Utils;
import com.dallezo.androidvideocalling.utils.network.NetworkUtil;

public class ValidateFragment extends BaseSettingsFragment implements QlmLicense.Listener {

  public static final String TAG = "ValidateFragment";

  public static final int KEY_MAX_LENGTH = 35;

  public EditText edKey;
  public AppCompatTextView tvKeyError;
  public Button bOk;

  public QlmLicense qlmLicense = QlmLicense.getInstance();
  /**
   * Holds the last text the watcher produced, seeded from the stored activation key; comparing the
   * field against it tells real edits apart from the watcher's own setText.
   */
  public String key;

  public static ValidateFragment newInstance() {
    return new ValidateFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    key = qlmLicense.getActivationKey();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_validate, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  private void initViews(View view) {
    edKey = view.findViewById(R.id.tvActivateKey);
    edKey.setFilters(new InputFilter[]{
        new InputFilter.AllCaps(), new InputFilter.LengthFilter(KEY_MAX_LENGTH)
    });
    edKey.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips reformatting when the edit removed more characters than it added, so backspacing
        // is left as the user typed it.
        if (before > count)
          return;
        try {
          String newKey = edKey.getText().toString();
          // The setText below re-enters onTextChanged, but by then key equals the field text, so
          // the nested call does nothing and the recursion stops.
          if (!newKey.equals(key)) {
            key = Utils.format6to5(newKey);
            if (!key.equals(newKey)) {
              edKey.setText(key);
              // Moves the cursor past an inserted character and also past a dash that formatting
              // placed right after it; for example, an edit at start 4 with a dash at index 5 puts
              // the cursor at 6.
              if (key.charAt(start + 1) == '-')
                edKey.setSelection(start + 2);
              else
                edKey.setSelection(start + 1);
            }
          }
        } catch (IndexOutOfBoundsException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Auto-submits once the field holds exactly 35 characters, and does so again on any later
        // change that leaves it at that length.
        if (edKey.getText().length() == KEY_MAX_LENGTH) {
          sendKeyForValidation();
        }
      }
    });
    edKey.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the field clears the error styling left by checkIfKeyIsEmpty or setError.
        edKey.setBackground(getActivity().getResources()
            .getDrawable(R.drawable.edittext_background));
        tvKeyError.setVisibility(View.INVISIBLE);
      }
    });

    tvKeyError = view.findViewById(R.id.tv_key_error);
    bOk = view.findViewById(R.id.bOk);
    bOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty key shows an error instead of being sent.
        if (!checkIfKeyIsEmpty())
          sendKeyForValidation();
      }
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    qlmLicense.registerListener(this);
  }

  @Override
  public void onDetach() {
    qlmLicense.unregisterListener(this);
    super.onDetach();
  }

  @Override
  public String getActionBarTitle() {
    return getString(R.string.activation_key);
  }

  private void sendKeyForValidation() {
    // Without a network only a toast is shown, and the button stays enabled so the user can retry.
    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
      VideoCallingApp.showToast(R.string.network_down_message);
      return;
    }
    // The button stays disabled until a result arrives: setError enables it again, and a valid
    // result navigates away.
    bOk.setEnabled(false);
    Utils.hideSoftKeyboard(getActivity());
    qlmLicense.checkLicense(edKey.getText().toString());
  }

  private boolean checkIfKeyIsEmpty() {
    // With no attached activity the key is treated as empty, so nothing is sent.
    if (getActivity() == null) {
      return true;
    }

    if (edKey.getText().toString().isEmpty()) {
      edKey.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
      tvKeyError.setText(R.string.qlm_registration_key_error_message);
      tvKeyError.setVisibility(View.VISIBLE);
      return true;
    } else {
      edKey.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_background));
      tvKeyError.setVisibility(View.INVISIBLE);
      return false;
    }
  }

  public void setError(String message) {
    edKey.setBackground(getActivity().getResources().getDrawable(R.drawable.red_rect));
    tvKeyError.setText(message);
    tvKeyError.setVisibility(View.VISIBLE);
    bOk.setEnabled(true);
  }

  @Override
  public void onQlmResultChanged(QlmResult qlmResult) {
    if (qlmResult.valid) {
      // Navigation happens only when the host is a MainActivity; under any other host a valid
      // result leaves this screen as it is.
      if (getActivity() instanceof MainActivity) {
        SIPSettingsFragment fragment = new SIPSettingsFragment();
        ((MainActivity) getActivity()).getNavigation().replaceCurrentWith(fragment, null);
      }
    } else {
      String message = qlmResult.result;
      // A failed result without a message falls back to the generic error string.
      if (message == null)
        message = getString(R.string.error);
      setError(message);
    }
  }
}
