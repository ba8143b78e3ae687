/*
 * Displays a remote privacy policy page in a WebView, with a progress indicator shown before the
 * load starts and dismissed when the page finishes. onCreate registers the base activity receiver
 * and onDestroy unregisters it. Separate handlers cover network service results, results from
 * launched activities, dialog cancel and the back key, and each of these ends by dismissing
 * progress or finishing the screen.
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
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

/**
 * PrivacyPolicyActivity class - shows the privacy policy page in a web view.
 *
 */
public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private Intent rIntent = null;
	private Button btnCancel;
	private Button btnDone;
	private Button btnDeny;
	private Button btnAccept;
	private ServiceResponseReceiver mReceiver = null;
	private DialogConfirmMessage dialog;
	private Button btnConfirmPositive;
	private Button btnConfirmNegative;
	/**
	 * View id given to the confirmation dialog's positive button in initiateDialogs, so clicks on
	 * it reach onClick with a known id.
	 */
	private final int DIALOGUE_OK_BTN = 5;
	private SendServiceRequest request = null;
	/**
	 * Handler for UI updates; every message dismisses the progress indicator.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.arg1) {
				default: {
					dismissProgress();
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.terms_of_service);

		// Paired with unRegisterBaseActivityReceiver, the last step of onDestroy.
		registerBaseActivityReceiver();

		// Assign all controls
		initializeViewIds();

	}

	protected void onDestroy() {
		if (request != null) {
			request.clearReceiver();
		}
		// Progress and the request receiver are released before super.onDestroy, and the base
		// receiver is unregistered only after it.
		dismissProgress();
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	protected void onPause() {
		super.onPause();
		System.gc();
		Runtime.getRuntime().gc();
	}

	protected void onResume() {
		super.onResume();

	}

	private void initializeViewIds() {

		WebView webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Shown before loadUrl and hidden again by onPageFinished below, so the indicator covers
		// the whole page load.
		showProgress(this);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				dismissProgress();
				super.onPageFinished(view, url);
			}
		});

		// Build.VERSION.SDK is the API level as a string, so it is parsed to an int first. On API
		// 8, for example, 8 > 7 and the single-column, overview-mode and zoom settings are
		// applied.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() > 7) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);

		}
		webView.loadUrl("http://appsite.example/About/PrivacyPolicy/M/index.htm");
	}

	/**
	 * Builds a one-button dialog: the positive button is shown, relabelled and routed to onClick,
	 * and the negative button is hidden. Cancelling the dialog calls onCancel, which finishes the
	 * screen.
	 */
	private void initiateDialogs() {

		// Confirmation dialog first button
		dialog = new DialogConfirmMessage(this);

		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);

		btnConfirmPositive.setOnClickListener(this);

		dialog.setOnCancelListener(this);
	}

	@Override
	public void onClick(View v) {
		// There are no specific cases, so every click falls through to BaseActivity.onClick.
		switch (v.getId()) {

			default: {
				break;
			}
		}
		super.onClick(v);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finishThis(true);
	}

	private void finishThis(boolean isExiting) {
		// Any exception from dismiss is swallowed, including when the dialog was never built, so
		// finish() still runs.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		// Stays empty, so the dialog for task 5105 shows its title with an empty message.
		String errorStr = "";
		// resultData must be non-null, because getInt is called on it unconditionally.
		int taskID = resultData.getInt("TASK_ID");
		switch (resultCode) {
			case NetworkService.STATUS_ERROR: {
				switch (taskID) {

					case 5105: {
						MainApplication.showMessageDialog(this, R.string.Authentication_Error_Title, errorStr);
					}
					break;

					default: {
					}
					break;
				}
			}
			break;

			default: {
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case AppConstants.OPEN_WEB_URL:
				// Only an OPEN_WEB_URL request that returns UNABLE_TO_LOAD_URL produces feedback.
				// Every other request or result code is ignored.
				if (resultCode == AppConstants.UNABLE_TO_LOAD_URL) {
					Toast.makeText(this, "Unable to load url", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
		}
	}

	/**
	 * super.onBackPressed is not called. The screen is closed through finish() after progress is
	 * dismissed and any tracked service is stopped.
	 */
	public void onBackPressed() {
		dismissProgress();
		if (rIntent != null) {
			stopService(rIntent);
		}
		finish();

	}

}
