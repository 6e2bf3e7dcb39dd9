package com.dallezo.androidvideocalling.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"FieldCanBeLocal"})
public class EULAFragment extends BaseSettingsFragment {
    public static final Logger LOG = LoggerFactory.getLogger(EULAFragment.class);

    // The interceptor matches the requested URL against this exact string, so the loadUrl call and
    // the check must stay identical.
    public static final String EULA_HTML_URL = "file:///android_res/raw/eula.html";
    public static final int BACKGROUND_COLOR = Color.TRANSPARENT;


    public EULAFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");
        View v = inflater.inflate(R.layout.fragment_eula, container, false);

        WebView wvEULA = (WebView) v.findViewById(R.id.wv_eula);
        wvEULA.setVerticalScrollBarEnabled(true);
        wvEULA.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().equals(EULA_HTML_URL)) {
                    // The response body is the stream from openRawResource, declared as UTF-8
                    // HTML, so the raw file must be saved in that encoding.
                    return new WebResourceResponse("text/html", "UTF-8", getResources().openRawResource(R.raw.eula));
                } else {
                    // Any other request the page makes, such as a link or an image, gets the
                    // default handling.
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });
        // Loaded after the client is installed, so the very first request already passes through
        // the interceptor.
        wvEULA.loadUrl(EULA_HTML_URL);
        // A transparent WebView lets the fragment layout's own background show behind the text.
        wvEULA.setBackgroundColor(BACKGROUND_COLOR);
        return v;
    }
    @Override
    public String getActionBarTitle() {
        return getString(R.string.eula_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like AboutFragment, this assumes the layout has a toolbar, and swaps in a back arrow
        // once the view is built.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_gray);
    }
}
