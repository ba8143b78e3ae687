/*
 * Shows a fixed web page in a WebView with JavaScript enabled and keeps BaseActivity's progress
 * indicator up until the page finishes loading. onCreate sets the layout, registers the base
 * activity receiver and then builds the WebView. onDestroy clears the receiver of any pending
 * request, hides the progress indicator and unregisters the receiver. A back press hides the
 * progress indicator, stops the service in rIntent if one is set, and finishes the activity.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fendetro.R;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

public class OurPartnerActivity extends BaseActivity implements
		android.view.View.OnClickListener, DialogInterface.OnCancelListener {

	private Intent rIntent = null;

	public static boolean IsAcceptDenyMode = false;

	private DialogConfirmMessage dialog;

	private Button btnConfirmPositive;
	private Button btnConfirmNegative;
	private Button btnDone;
	private ServiceResponseReceiver mReceiver = null;
	private final int DIALOGUE_OK_BTN = 5;

	private SendServiceRequest request = null;

	/**
	 * Any message posted to this handler hides the progress indicator, whatever its contents.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;
			dismissProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.our_partner);
		registerBaseActivityReceiver();
		initializeViewIds();
	}

	@Override
	protected void onDestroy() {

		// When a request exists, its receiver is cleared before the activity is torn down.
		if (request != null) {
			request.clearReceiver();
		}

		dismissProgress();
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Method to set initialize the view ids
	 */

	private void initializeViewIds() {
		getActionBar().setTitle("MyPref");
		WebView mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The indicator is shown before loading starts and is dismissed by the client's
		// onPageFinished below.
		showProgress(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgress();
				super.onPageFinished(view, url);
			}
		});
		// Build.VERSION.SDK is the API level as a string; above 7, the page is laid out in a
		// single column fitted to the screen width, with zoom controls.
		if (Integer.valueOf(Build.VERSION.SDK) > 7) {
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
		}
		mWebView.loadUrl("http://partners.example/About/Partners/M/index.htm");

	}

	/**
	 * Initiate the Dialogs
	 */
	private void initiateDialogs() {
		// Only the positive button is shown; it gets the id DIALOGUE_OK_BTN and this activity as
		// its click listener, and cancelling the dialog reaches the empty onCancel.
		dialog = new DialogConfirmMessage(this);
		btnConfirmPositive = dialog
				.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialog
				.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmPositive.setOnClickListener(this);
		dialog.setOnCancelListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * The dismiss call is wrapped because the dialog stays null until initiateDialogs runs; the
	 * exception is swallowed and the activity finishes anyway.
	 */
	private void finishThis(boolean bEvent) {
		try {
			dialog.dismiss();
		} catch (Exception e) {

		}
		finish();
	}

	@Override
	public void onBackPressed() {
		this.dismissProgress();
		if (rIntent != null)
			stopService(rIntent);
		finish();
	}

}
