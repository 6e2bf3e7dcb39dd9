/*
 * Password input that keeps its text masked and shows a right-hand toggle icon only while it is
 * focused and empty, or after its text is cleared while focused. The display state lives in
 * viewType, and applyViewType is where it changes. Three listeners drive it: focus changes choose
 * hidden-with-icon or hidden-without-icon, an edit that empties the field while focused brings the
 * icon back, and a touch released over the icon switches between masked and visible. The touch
 * check reads the right compound drawable, which applyViewType sets whenever viewType is not
 * PASSWORD_HIDDEN_NO_ICON.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extension of AppCompatEditText with password field.
 */
public class PasswordEditText extends AppCompatEditText {

	public static final Logger LOG = LoggerFactory.getLogger(PasswordEditText.class);

	/**
	 * Current display state, kept in step with the transformation and drawable by applyViewType.
	 * The touch listener reads it to decide whether an icon can be hit.
	 */
	public ViewType viewType = ViewType.PASSWORD_HIDDEN_NO_ICON;

	public PasswordEditText(Context context) {
		super(context);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Picks the starting state with the same rule as the focus listener, then installs the touch,
	 * text and focus listeners.
	 */
	private void init() {
		if (!hasFocus()) {
			applyViewType(ViewType.PASSWORD_HIDDEN_NO_ICON);
		} else {
			if (getText().length() > 0) {
				applyViewType(ViewType.PASSWORD_HIDDEN_NO_ICON);
			} else {
				applyViewType(ViewType.PASSWORD_HIDDEN);
			}
		}

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean iconClicked = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (viewType != ViewType.PASSWORD_HIDDEN_NO_ICON) {
						// The icon counts as hit when the release point lies within the drawable's
						// width, measured in from the right padding. For example, width 300, right
						// padding 20 and a 24px icon give a hit zone of x >= 256. Index 2 is the
						// right drawable, which is set because viewType is PASSWORD_VISIBLE or
						// PASSWORD_HIDDEN here.
						if (event.getX() >= (getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width())) {
							iconClicked = true;
						}
						if (iconClicked) {
							LOG.debug("show/hide password icon clicked");
							if (viewType == ViewType.PASSWORD_VISIBLE) {
								applyViewType(ViewType.PASSWORD_HIDDEN);
							} else if (viewType == ViewType.PASSWORD_HIDDEN) {
								applyViewType(ViewType.PASSWORD_VISIBLE);
							}
						}
					}
				}
				// Returning false leaves the event to the EditText, so cursor placement and focus
				// handling still run.
				return false;
			}
		});

		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an edit that removed characters (before != 0), left the field empty and
				// happened while focused shows the icon again. Typing the first character does not
				// hide it; the icon stays until focus changes.
				if (s.length() == 0 && before != 0 && hasFocus()) {
					applyViewType(ViewType.PASSWORD_HIDDEN);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LOG.debug("onFocusChange() hasFocus=" + hasFocus);
				// Losing focus always masks the text and removes the icon. Gaining focus shows the
				// hidden-state icon only when the field is empty.
				if (!hasFocus) {
					applyViewType(ViewType.PASSWORD_HIDDEN_NO_ICON);
				} else {
					if (getText().length() > 0) {
						applyViewType(ViewType.PASSWORD_HIDDEN_NO_ICON);
					} else {
						applyViewType(ViewType.PASSWORD_HIDDEN);
					}
				}
			}
		});
	}

	/**
	 * Each state sets the masking and the right drawable together, then records the state. A null
	 * transformation shows the text in plain form.
	 */
	public void applyViewType(ViewType viewType) {
		LOG.debug("applyViewType() viewType=" + viewType);
		switch (viewType) {
			case PASSWORD_VISIBLE:
				setTransformationMethod(null);
				setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_visible, 0);
				break;

			case PASSWORD_HIDDEN:
				setTransformationMethod(PasswordTransformationMethod.getInstance());
				setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_hidden, 0);
				break;

			case PASSWORD_HIDDEN_NO_ICON:
				setTransformationMethod(PasswordTransformationMethod.getInstance());
				setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
		}
		this.viewType = viewType;
	}

	public enum ViewType {
		PASSWORD_VISIBLE, PASSWORD_HIDDEN, PASSWORD_HIDDEN_NO_ICON
	}
}
