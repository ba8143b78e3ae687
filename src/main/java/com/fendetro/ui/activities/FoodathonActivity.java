/*
 * Loads an event page in a WebView, passing the device registration id and the user's auth token
 * in its query string. A loader is shown until a page finishes loading. When the user presses back
 * and a registration id exists, task 5144 is sent to NetworkService after the default back
 * handling.
 */
package com.fendetro.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.utils.DialogConfirmMessage;

public class FoodathonActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivLoader;
	WebView webView;
	private boolean mIsFirstAttempt = true;
	DialogConfirmMessage mMessageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.foodathondetail);
		this.initActivity();
		this.initMenuBar();

		mIsFirstAttempt = true;
		setCleanCache(true);

		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The loader started here is dismissed by onPageFinished below, which runs for each page
		// that finishes loading.
		showNewProgress(this, ivLoader);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, final String url) {
				dismissProgress();
				super.onPageFinished(view, url);
			}
		});
		// Build.VERSION.SDK is a string and is parsed here. Above 7, the page is fitted to the
		// screen width and zoom controls are enabled.
		if (Integer.valueOf(Build.VERSION.SDK) > 7) {
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
		}
		String webURl ;
		// Both branches use the same base link and device id and differ only in the AuthToken
		// value.
		if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
		webURl = MainApplication.eventLink+"?DeviceId="+MainApplication.mDeviceRegistrationID+"&AuthToken="+MainApplication.userProfile.getAuthToken();
		else webURl=MainApplication.eventLink+"?DeviceId="+MainApplication.mDeviceRegistrationID+"&AuthToken="+null;
		// the full URL carries the auth token, so only the base link is traced
		 MainApplication.trace("webURl","~~~~~~~~~~~~~~~~~ "+ MainApplication.eventLink);
		webView.loadUrl(webURl);
	}

	private void initMenuBar() {
	}

	private void initActivity() {
		webView = (WebView) findViewById(R.id.foodathon_webview);
		ivLoader = (ImageView) findViewById(R.id.innerProgressOut);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(MainApplication.isStringNotNullorBlank(MainApplication.mDeviceRegistrationID)){
			Intent intent = new Intent(this, NetworkService.class);
			// The receiver extra is the inherited mReceiver, which this class never assigns
			// itself.
			intent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
			intent.putExtra("TASK_ID", 5144);
			intent.putExtra("HANDLE_ERROR", false);
			startService(intent);
		}
	}
}
