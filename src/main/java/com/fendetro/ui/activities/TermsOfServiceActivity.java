/*
 * Shows the terms of service page in a WebView, with a progress indicator from the start of
 * loading until onPageFinished. When the static IsAcceptDenyMode is true, Accept and Deny buttons
 * appear; they finish the activity with RESULT_OK or RESULT_CANCELED for the caller's
 * onActivityResult. The base activity receiver is registered in onCreate and unregistered in
 * onDestroy. Back press stops the rIntent service when one is set, then finishes.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

public class TermsOfServiceActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

	private RelativeLayout relBtns;
	private Button btnAccept, btnDeny;

	/**
	 * Set by the caller before starting this activity. It is read once in initializeViewIds and
	 * never reset here, so it stays set for later launches.
	 */
	public static boolean IsAcceptDenyMode = false;

	// Dialog
	private DialogConfirmMessage dialog;
	private Button btnConfirmPositive, btnConfirmNegative;
	private Intent rIntent = null;
	private ServiceResponseReceiver mReceiver = null;
	private final int DIALOGUE_OK_BTN = 5;

	private Button btnCancel, btnDone;

	private SendServiceRequest request = null;

	/**
	 * Any message posted here only dismisses the progress indicator; arg1 is read but unused.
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
		setContentView(R.layout.terms_of_service);
		
		registerBaseActivityReceiver();
		
		initializeViewIds();
	}
	
	@Override
	protected void onDestroy()
	{   
		if(request != null)
			request.clearReceiver();
		
		dismissProgress();
	
		super.onDestroy();
		
		System.gc();
		Runtime.getRuntime().gc();
		
		// Unregistering pairs with registerBaseActivityReceiver in onCreate.
		unRegisterBaseActivityReceiver();		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		System.gc();
		Runtime.getRuntime().gc();
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	public TermsOfServiceActivity() {
	}

	private void initializeViewIds()
	{
		getActionBar().setTitle("Foodie Guide");
		
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// The progress indicator shown here is dismissed in onPageFinished, and also in
		// onBackPressed and onDestroy, so leaving before the load completes still clears it.
		showProgress(TermsOfServiceActivity.this);
		
		webView.setWebViewClient(new WebViewClient(){
			
			public void onPageFinished(WebView view, String url) {	
				dismissProgress();
				super.onPageFinished(view,url);
			}
		});
		
		// Build.VERSION.SDK is a string, parsed to an integer; values above 7 (API level 8 and up)
		// get a single-column, overview-width layout with zoom controls.
		if(Integer.valueOf(Build.VERSION.SDK) > 7){
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
		}
		
		webView.loadUrl("http://terms.example/About/TermsofService/M/index.htm");
	
		
		relBtns = (RelativeLayout) findViewById(R.id.relBtns);
		btnAccept = (Button) findViewById(R.id.btnTermsAccept);
		btnDeny = (Button) findViewById(R.id.btnTermsDeny);

		btnAccept.setOnClickListener(this);
		btnDeny.setOnClickListener(this);

		// Without accept/deny mode the page is view-only and the user leaves with Back.
		if (IsAcceptDenyMode == true)
			relBtns.setVisibility(View.VISIBLE);
		else
			relBtns.setVisibility(View.GONE);
		
	}
	private void initiateDialogs()
	{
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
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
		case R.id.btnTermsAccept:
			
			// The result is set before finish so the caller receives it in onActivityResult.
			setResult(RESULT_OK);
			finish();
			
			break;
		case R.id.btnTermsDeny:
			
			setResult(RESULT_CANCELED);
			finish();
			
			break;
		}
		// The base class handling runs for every click, after the accept/deny handling above.
		super.onClick(v);
	}


	@Override
	public void onCancel(DialogInterface dialog)
	{
		finishThis(true);
	}

	private void finishThis(boolean isExiting)
	{
		try{
				dialog.dismiss();
			
			}catch(Exception ex){}
		finish();
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);

		dismissProgress();

		String errorStr = "";
		int taskID = resultData.getInt("TASK_ID");

		switch (resultCode)
		{
			case NetworkService.STATUS_ERROR:
				
				switch (taskID)
				{
				// Only task 5105 reacts to errors here, by showing an authentication error dialog.
				case 5105:
					MainApplication.showMessageDialog(this, R.string.Authentication_Error_Title, errorStr);
					break;
				}
				break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
			case AppConstants.OPEN_WEB_URL:
				
				// An OPEN_WEB_URL request that returns UNABLE_TO_LOAD_URL is reported with a short
				// toast; other results are ignored.
				if (resultCode == AppConstants.UNABLE_TO_LOAD_URL)
				{
					Toast.makeText(this, "Unable to load url", Toast.LENGTH_SHORT).show();
				}
				break;
	
		}
	
	}
	
	@Override
	public void onBackPressed() {
		// The progress indicator is dismissed first so it does not outlive the activity.
		dismissProgress();
		if(rIntent != null){
			stopService(rIntent);
			}

		finish();
	}

}
