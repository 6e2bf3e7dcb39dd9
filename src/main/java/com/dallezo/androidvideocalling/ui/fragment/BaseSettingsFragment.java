package com.dallezo.androidvideocalling.ui.fragment;

/**
 * Base of the screens opened from the settings list.
 */
public abstract class BaseSettingsFragment extends BaseFragment {
}
