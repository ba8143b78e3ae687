/*
 * Shows the company's contact details, loaded from a background service and then made clickable.
 * On create it binds the contact views and builds a one-button dialog. It then starts
 * NetworkService with task 5105 and a ServiceResponseReceiver that calls back into this activity.
 * onReceiveResult either fills the views from the returned AboutUs or shows the error text. Taps
 * on the phone, email and website buttons launch call, mail or browser intents built from that
 * same AboutUs. onDestroy detaches the receivers before the activity goes away.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.AboutUs;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener
{
	/* INTENTS USED */
	private Intent rIntent = null;

	/**
	 * A new receiver is created for each request in getAboutUsDetails. Its receiver is set to null
	 * in onDestroy.
	 */
	private ServiceResponseReceiver mReceiver = null;

	private DialogConfirmMessage dialog;

	// Handle dialog button ids
	private final int DIALOGUE_OK_BTN = 5;

	private SendServiceRequest request = null;

	private Button btnConfirmPositive, btnConfirmNegative;

	TextView tvAddress;
	Button tvPhoneNo, tvPhoneNoIndia, tvEmail, tvWebsite, tvYouTubeLink;

	/**
	 * Set only by a successful task 5105 result and null until then. Every click case checks it,
	 * so taps before loading do nothing here.
	 */
	private AboutUs mAboutUs;

	Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int status = msg.arg1;
			dismissProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		registerBaseActivityReceiver();

		initializeViewIds();

		initiateDialogs();

		getAboutUsDetails();
	}

	protected void onDestroy()
	{
		if (request != null)
		{
			request.clearReceiver();
		}
		if (mReceiver != null)
		{
			mReceiver.setReceiver(null);
		}
		dismissProgress();
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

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

	private void initializeViewIds()
	{
		// Set title and bind the contact views
		this.getActionBar().setTitle("About Us");

		tvAddress = (TextView) findViewById(R.id.about_us_addr_detail);
		tvPhoneNo = (Button) findViewById(R.id.about_us_addr_telephone);
		tvPhoneNoIndia = (Button) findViewById(R.id.about_us_addr_telephone_india);
		tvEmail = (Button) findViewById(R.id.about_us_addr_mail);
		tvWebsite = (Button) findViewById(R.id.about_us_addr_web);

		/* Set ClickListeners */
		tvPhoneNo.setOnClickListener(this);
		tvPhoneNoIndia.setOnClickListener(this);
		tvEmail.setOnClickListener(this);
		tvWebsite.setOnClickListener(this);

	}

	/**
	 * When the India address is present, the two addresses are joined by a blank line: "A" and "B"
	 * give "A\n\nB". A blank India phone hides that button instead of leaving an empty one.
	 */
	public void populateDetails()
	{
		if (mAboutUs != null)
		{

			if (MainApplication.isStringNotNullorBlank(mAboutUs.getAddressIndia()))
			{
				tvAddress.setText(mAboutUs.getAddress() + "\n\n" + mAboutUs.getAddressIndia());
			}
			else
			{
				tvAddress.setText(mAboutUs.getAddress());
			}

			tvPhoneNo.setText(mAboutUs.getPhoneNo());

			if (MainApplication.isStringNotNullorBlank(mAboutUs.getPhoneNoIndia()))
			{
				tvPhoneNoIndia.setText(mAboutUs.getPhoneNoIndia());
			}
			else
			{
				tvPhoneNoIndia.setVisibility(View.GONE);
			}
			tvEmail.setText(mAboutUs.getEmail());
			tvWebsite.setText(mAboutUs.getWebsite());
		}
	}

	/**
	 * Closes any open progress indicator before showing a new one. The task id 5105 must match the
	 * case handled in onReceiveResult, or the result is ignored.
	 */
	public void getAboutUsDetails()
	{
		dismissProgress();
		showProgress(AboutUsActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(AboutUsActivity.this);
		rIntent = new Intent(AboutUsActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5105);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}

	/**
	 * The positive button gets id DIALOGUE_OK_BTN and is routed to this onClick, which has no case
	 * for it, so only super.onClick sees it. The negative button is hidden, and cancelling the
	 * dialog finishes the activity.
	 */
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

	/**
	 * super.onClick runs after the switch for every view, including ids not listed here.
	 */
	@Override
	public void onClick(View v)
	{
		Uri encodedFullAddress;

		switch (v.getId())
		{

		case R.id.about_us_addr_telephone:
			if (mAboutUs != null)
			{
				// ACTION_CALL dials at once rather than opening the dialer, which on Android
				// requires the CALL_PHONE permission.
				encodedFullAddress = Uri.parse("tel:" + mAboutUs.getPhoneNo());
				startActivity(new Intent(Intent.ACTION_CALL, encodedFullAddress));
			}
			break;

		case R.id.about_us_addr_telephone_india:
			if (mAboutUs != null)
			{
				encodedFullAddress = Uri.parse("tel:" + mAboutUs.getPhoneNoIndia());
				startActivity(new Intent(Intent.ACTION_CALL, encodedFullAddress));
			}
			break;

		case R.id.about_us_addr_mail:
			if (mAboutUs != null)
			{
				encodedFullAddress = Uri.parse("mailto:" + mAboutUs.getEmail() + "");
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, encodedFullAddress);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
				startActivity(emailIntent);
			}
			break;

		case R.id.about_us_addr_web:
			if (mAboutUs != null)
			{
				// The website text is parsed exactly as received, with no scheme added.
				encodedFullAddress = Uri.parse(mAboutUs.getWebsite());
				startActivity(new Intent(Intent.ACTION_VIEW, encodedFullAddress));
			}

			break;
		}
		super.onClick(v);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		finishThis(true);
	}

	private void finishThis(boolean isExiting)
	{
		// The dialog is dismissed before finish() so it is not left attached to a finishing
		// activity.
		dialog.dismiss();

		finish();

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		// The progress indicator is closed for every result code. Codes other than finished and
		// error fall through the switch with no effect.
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();

		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		switch (resultCode)
		{

		case NetworkService.STATUS_FINISHED:
		{
			switch (taskID)
			{
			case 5105: // Get about us details
			{

				// This key must match the one the service uses when it stores the AboutUs object.
				mAboutUs = (AboutUs) resultData.getSerializable("ABOUTS_US_DETAILS");
				populateDetails();
				break;
			}
			}// end -of task id
		}
			break;

		case NetworkService.STATUS_ERROR:
		{
			switch (taskID)
			{
			case 5105: // Get about us details
			{
				// A null error message means nothing is shown, and the views keep their layout
				// defaults.
				if (errorStr != null)
				{
					MainApplication.showMessageDialog(AboutUsActivity.this, R.string.MyPref_Title, errorStr);
				}
				break;
			}
			}// end -of task id
		}
			break;
		} // end -switch (resultCode)
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case AppConstants.OPEN_WEB_URL:
		{
			// Only this result code on the OPEN_WEB_URL request produces a toast; other results
			// are ignored.
			if (resultCode == AppConstants.UNABLE_TO_LOAD_URL)
			{
				Toast.makeText(this, "Unable to load url", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}// end main class
