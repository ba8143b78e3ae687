/*
 * Shows a web page for correcting a retail outlet's details in a WebView, with a loading view that
 * is visible while a page loads. The page address carries the user's auth token, the outlet ID
 * from the launching intent, and the stored latitude and longitude.
 */
package com.fendetro.ui.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;

public class RetailOutletCorrection extends BaseActivity {

    View loader;
    private WebView mWebView;
    private String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retail_outlet_correction);

        // Only the apiServer parameter differs: uat when MYPREF_URL starts with "://uat",
        // otherwise api2. The outlet ID and coordinates are appended as plain strings, so a
        // missing OUTLET_ID becomes "null".
        if (AppConstants.MYPREF_URL.startsWith("://uat"))
            url = "https://webapp.example/correctionretailoutlet.php?apiServer=uat&AuthToken=" + MainApplication.userProfile.getAuthToken() + "&RetailOutletID="
                    + getIntent().getStringExtra("OUTLET_ID") + "&latitude=" + MainApplication.latitude + "&longitude=" + MainApplication.longitude;
        else
            url = "https://webapp.example/correctionretailoutlet.php?apiServer=api2&AuthToken=" + MainApplication.userProfile.getAuthToken() + "&RetailOutletID="
                    + getIntent().getStringExtra("OUTLET_ID") + "&latitude=" + MainApplication.latitude + "&longitude=" + MainApplication.longitude;

        loader = findViewById(R.id.roc_myprefloader);
        // Made visible before the WebViewClient is attached, so the loader shows from the start
        // regardless of when the client callbacks begin.
        loader.setVisibility(View.VISIBLE);

        mWebView = (WebView) findViewById(R.id.roc_webView);

        // Build.VERSION.SDK is a string parsed to an int. Overview mode, wide viewport and zoom
        // controls are enabled only above API level 7.
        if (Integer.valueOf(Build.VERSION.SDK) > 7) {
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
        }

        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // Fires for every page the WebView loads, including links followed inside it, so
                // the loader reappears on each navigation.
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                loader.setVisibility(View.GONE);

            }

        });

    }
}
