/*
 * Asks for a password and logs in with it together with account details carried in the launching
 * intent. A submit, from the button or the keyboard's Go action, goes to executeSubmitEvent, which
 * rejects an empty password, stops any earlier service call and calls startLoginProcess.
 * startLoginProcess starts NetworkService as task 5066 with a ServiceResponseReceiver pointing
 * back here. onReceiveResult then either opens the home screen and stores the credentials, or
 * shows the server error. rIntent and mReceiver hold the running request so that cancel, back and
 * onDestroy can stop it or detach from it.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;

/**
 * ReconnectPwdActivity class : UI screen which asks the user for a password
 *         and logs in with it
 * 
 */
public class ReconnectPwdActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private EditText edtPwd;
	private TextView txtMsg;
	private Button btnCancel;
	private Button btnSubmit;
	private Intent rIntent = null;
	private DialogConfirmMessage dialogConfirmation;
	private Button btnConfirmPositive;
	private Button btnConfirmNegative;
	/**
	 * Id given to the dialog's positive button so onClick can route it. It must differ from the
	 * layout ids matched in the same switch.
	 */
	private final int DIALOGUE_OK_BTN = 5;

	private ServiceResponseReceiver mReceiver = null;

	/**
	 * The empty defaults are overwritten in onCreate, where getStringExtra returns null for any
	 * extra the caller did not supply, so these fields can be null when sent.
	 */
	private String email = "", password = "", userName = "", fbID = "", lastName = "",
			fbToken = "", userDOB = "", gender = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reconnect_password);
		// Unregistered at the end of onDestroy.
		registerBaseActivityReceiver();

		// Assign all controls
		initializeViewIds();

		// Initialize all dialog pop up screens
		initiateDialogs();

		// retrieving values passed to current activity
		Intent intent = getIntent();

		this.email = intent.getStringExtra("Email");
		this.fbID = intent.getStringExtra("fbID");
		this.userName = intent.getStringExtra("userName");
		this.lastName = intent.getStringExtra("lastName");
		this.userDOB = intent.getStringExtra("userDOB");
		this.fbToken = intent.getStringExtra("fbToken");
		this.gender = intent.getStringExtra("Gender");
	}

	/**
	 * Clears the receiver's target and stops any running login service before super.onDestroy.
	 */
	protected void onDestroy() {
		dismissProgress();
		if (mReceiver != null) {
			mReceiver.setReceiver(null);
		}
		if (rIntent != null) {
			stopService(rIntent);
		}
		super.onDestroy();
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

		edtPwd = (EditText) findViewById(R.id.edtPassword);
		// Go on the soft keyboard submits the same way as the button and returns true to consume
		// the action. Other actions return false so default handling still runs.
		edtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean returnValue = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					hideSoftKeyboard();
					executeSubmitEvent();
					returnValue = true;
				}
				return returnValue;
			}
		});

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

	}

	private void initiateDialogs() {

		// Confirmation dialog first button
		dialogConfirmation = new DialogConfirmMessage(this);

		btnConfirmPositive = dialogConfirmation.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialogConfirmation.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);

		btnConfirmPositive.setOnClickListener(this);

		dialogConfirmation.setOnCancelListener(this);

	}

	// Onclick events of controls on screen
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Stops the service and closes the dialog but leaves the screen open.
			case DIALOGUE_OK_BTN: {
				if (rIntent != null) {
					stopService(rIntent);
				}
				try {
					dialogConfirmation.dismiss();
				} catch (Exception e) {
				}
				break;
			}

			case R.id.btnSubmit: {
				executeSubmitEvent();
				break;
			}
			case R.id.btnCancel: {
				if (rIntent != null) {
					stopService(rIntent);
				}
				finish();
				break;
			}

			default: {
				break;
			}
		}
		// Runs after every case, including after finish() in the cancel branch.
		super.onClick(v);
	}

	private void executeSubmitEvent() {

		password = edtPwd.getText().toString();
		// getText().toString() gives a string, so in practice this tests for empty input. An empty
		// password shows an error dialog and returns without contacting the service.
		if ((password == null) || (password.length() <= 0)) {
			MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.Enter_Email);
			return;
		}
		// Stops a request started by an earlier submit so that only the new one runs.
		if (this.rIntent != null) {
			stopService(this.rIntent);
		}
		startLoginProcess();
	}

	public void onBackPressed() {
		dismissProgress();
		if (rIntent != null) {
			stopService(rIntent);
		}
		finish();

	}

	/* Get current version name from android manifest file */
	private String getVersionCodeFromManifest() {
		// Returns the manifest versionName, or null if the lookup throws NameNotFoundException.
		// That null is then sent as the version extra.
		PackageManager pm = ((MainApplication) getApplicationContext()).getPackageManager();
		String retVal = null;
		try {
			PackageInfo pi = pm.getPackageInfo(((MainApplication) getApplicationContext()).getPackageName(), 0);
			retVal = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return retVal;
	}

	private void startLoginProcess() {

		// A new receiver is built on each submit and replaces mReceiver, which onDestroy later
		// clears.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		// 5066 tags this request, and onReceiveResult matches results against it.
		rIntent.putExtra("TASK_ID", 5066);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("Email", email);
		rIntent.putExtra("fbID", fbID);
		rIntent.putExtra("userName", userName);
		rIntent.putExtra("lastName", lastName);
		rIntent.putExtra("Password", password);
		rIntent.putExtra("userDOB", userDOB);
		rIntent.putExtra("fbToken", fbToken);
		rIntent.putExtra("Gender", gender);
		rIntent.putExtra("version", getVersionCodeFromManifest());
		startService(rIntent);

		return;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		// Can be null. The error branch shows a dialog only when a message is present, so an error
		// without one is silent.
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		switch (resultCode) {
			case NetworkService.STATUS_FINISHED: {
				switch (taskID) {
					case 5066: {
						// On success the home screen opens, and the stored user name comes from
						// MainApplication.userProfile, not from the Email extra. The typed
						// password and account option 0 are saved, and finish() keeps this screen
						// off the back stack.
						Intent i = new Intent(this, HomeActivity.class);
						startActivity(i);
						MainApplication.mpApp.mpPrefs.setUserName(MainApplication.userProfile.getEmail());
						MainApplication.mpApp.mpPrefs.setUserPwd(password);
						MainApplication.mpApp.mpPrefs.setAccountOption(0);
						MainApplication.loginOption = 0; // Email
															// option
						finish();
					}
					break;
					default: {

					}
					break;
				}
			}
			break;

			case NetworkService.STATUS_ERROR: {
				switch (taskID) {
					case 5066: {
						if (errorStr != null) {
							MainApplication.showMessageDialog(this, (R.string.Error_Title), errorStr);
						}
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
}
