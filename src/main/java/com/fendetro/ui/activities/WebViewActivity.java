/*
 * Shows a page in a WebView with JavaScript on, loading the URL_STRING extra or, when that is
 * blank or absent, the default in mURL.
 */
package com.fendetro.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendetro.MainApplication;
import com.fendetro.R;

public class WebViewActivity extends BaseActivity {
	WebView mWebview = null;
	String mURL = "http://yipit.com";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		String tmp_url = getIntent().getStringExtra("URL_STRING");
		mWebview = (WebView) findViewById(R.id.webb_view);
		mWebview.clearCache(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		// Keeps link navigation inside this WebView rather than handing it to a browser.
		mWebview.setWebViewClient(new WebViewClient());
		if (MainApplication.isStringNotNullorBlank(tmp_url)) {
			mWebview.loadUrl(tmp_url);
		} else {
			mWebview.loadUrl(mURL);
		}
		
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
