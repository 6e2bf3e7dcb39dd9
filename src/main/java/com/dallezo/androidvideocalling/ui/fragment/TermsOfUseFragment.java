/*
 * Shows the terms of use in a WebView that loads a remote page with JavaScript enabled. The page
 * sits over a transparent background so that the layout's own background shows through. Each time
 * the fragment resumes, the toolbar is given a back arrow.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TermsOfUseFragment extends BaseFragment {

    public static final Logger LOG = LoggerFactory.getLogger(TermsOfUseFragment.class);

    public static final String HTML_URL = "https://www.vendor-portal.example/user/termsofUse";
    /**
     * This is the address that onCreateView loads.
     */
    public static final String HTML_URL_JD_CLOUD = "https://partner-portal.example/user/termsofUse";
    public static final int BACKGROUND_COLOR = Color.TRANSPARENT;

    public TermsOfUseFragment(){
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.terms_and_conditions_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * The lint suppression covers enabling JavaScript on the WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        LOG.debug("onCreateView()");
        View v = inflater.inflate(R.layout.fragment_terms, container, false);
        WebView wbView = (WebView) v.findViewById(R.id.wv_terms);
        wbView.setVerticalScrollBarEnabled(true);
        wbView.getSettings().setJavaScriptEnabled(true);
        wbView.loadUrl(HTML_URL_JD_CLOUD);
        wbView.setBackgroundColor(BACKGROUND_COLOR);
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Set in onResume so the icon is applied again whenever the fragment returns to the
        // foreground. The toolbar field is inherited and must be non-null by this point.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_gray);
    }
}
