/*
 * Settings screen that lists account and information rows, sends each tap to another activity, and
 * runs two flows that end the current login. Deactivation goes through one confirmation dialog
 * built in initiateDialogs. Its OK listener opens a page in the browser and wipes the stored
 * credentials, tokens and image cache. Logout starts NetworkService with task 5011 and a
 * ServiceResponseReceiver, and onReceiveResult does a similar local wipe when the service reports
 * it finished. checkLogin runs on every resume and after both wipes, and greys out and disables
 * the account rows based on MainApplication.loginOption.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

public class GSettingActivity extends BaseActivity implements View.OnClickListener {

	private Button btnConfirmPositive, btnConfirmNegative;
	private ToggleButton fb_share_toggle,twitter_share_toggle;
	private RelativeLayout rl_address, rl_editProf,
			rl_setting, rl_pwd, rl_logout, rl_partners,help_rl, rl_aboutus,
			rl_terms, rl_privacy, rl_history,rl_deactivate;
	private TextView txtView_Settings, txtView_EditDetail, txtView_Address, txtView_Deactivate,
			txtView_ChangePwd, txtView_Logout;
	/**
	 * Intent of the logout NetworkService run; it stays null until executeLogoutProcess builds it,
	 * and each dialog button and the deactivate row call stopService with it when it is set.
	 */
	private Intent rIntent = null;
	private DialogConfirmMessage dialog;
	// Receiver:
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Ids given to the deactivation dialog's buttons in initiateDialogs; they match the
	 * DIALOGUE_OK_BTN and DIALOGUE_CANCEL_BTN cases in onClick.
	 */
	private final int DIALOGUE_OK_BTN = 5;
	private final int DIALOGUE_CANCEL_BTN = 6;
	private SendServiceRequest request = null;

	/**
	 * The layout must be inflated before initializeViewIds looks up views, and initiateDialogs
	 * needs this activity as the dialog's context.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gsetting);
		registerBaseActivityReceiver();
		initializeViewIds();
		initiateDialogs();
	}

	/**
	 * Detaching the activity from mReceiver means a logout result that arrives after destruction
	 * is not delivered to this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		
		dismissProgress();
		if (mReceiver != null) {
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	private void initiateDialogs() {

		// One dialog instance serves every deactivation prompt: setDialogeMessage only changes its
		// title and message and shows it, so the button wiring here runs once per activity.
		dialog = new DialogConfirmMessage(this);
		btnConfirmPositive = dialog
				.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialog
				.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.VISIBLE);
		btnConfirmNegative.setId(DIALOGUE_CANCEL_BTN);
		btnConfirmNegative.setText("Cancel");

		// Deactivation confirmed: stops any running logout service, opens the deactivation page
		// with ACTION_VIEW, then clears name, password, Facebook status, tokens, user id and
		// cached images before returning to HomeActivity. Any exception stops the sequence at that
		// step without telling the user.
		btnConfirmPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rIntent != null) {
					stopService(rIntent);
				}
				try {
					dialog.dismiss();
					String baseUrl = AppConstants.MYPREF_URL;
					String url = "http://app-service.example/deactivateAccount.php";
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					MainApplication.mpApp.mpPrefs.setUserName("");
					MainApplication.mpApp.mpPrefs.setUserPwd("");
					// 8 is one of the two values for which checkLogin disables the account rows;
					// MainApplication.loginOption is set to match just below, because that branch
					// of checkLogin reads only the in-memory value.
					MainApplication.mpApp.mpPrefs.setAccountOption(8);
					MainApplication.getMyPrefAppInstance().mpPrefs.setFacebookStatus(false);

					// Updating accountOption changes in main application class also:

					MainApplication.loginOption = 8;

					// Deleting session information, so the user needs to enter
					// the credential for
					// connecting to facebook again:
					if (Session.getActiveSession() != null) {
						// Closing and clearing the token makes the Facebook SDK ask for
						// credentials again on the next connect.
						Session.getActiveSession().closeAndClearTokenInformation();
					}
					// Deleting all the cache data since we are not logged IN:
					MainApplication.getImgMgr().deleteCacheFiles();
					MainApplication.mpApp.mpPrefs.setAuthToken("");
					MainApplication.userProfile.setAuthToken("");
					MainApplication.mpApp.mpPrefs.setUserID("");
					MainApplication.userProfile.setUserID("");
					MainApplication.trace("Deactivate","Account Deactivation................");
					// loginOption is now 8, so this call disables and greys the account rows.
					checkLogin();
					// Communication to home screen
					Intent homeIntent = new Intent(GSettingActivity.this,HomeActivity.class);
					GSettingActivity.this.startActivity(homeIntent);
					closeAllActivities();
				} catch (Exception e) {

				}

			}
		});

		// Cancel only stops any logout service and closes the dialog; no stored account state
		// changes.
		btnConfirmNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rIntent != null) {
					stopService(rIntent);
				}
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
		});
		dialog.setOnCancelListener(this);

	}

	/***
	 * Method to change the label color as per LoginOption and enable or disable
	 * RelativeLayout to click.
	 */
	protected void checkLogin() {
		// Only the in-memory loginOption decides the first branch; prefs are read only in the else
		// branch, and that value then controls the password row alone. Example: in-memory 0 with
		// stored 1 enables settings, profile, address, deactivate and logout, then greys and
		// disables the password row; in-memory 2 or 8 disables all six rows.
		if (MainApplication.loginOption == 2|| MainApplication.loginOption == 8) {

			MainApplication.trace("checkLogin ", " =========If");
			rl_setting.setEnabled(false);
			rl_editProf.setEnabled(false);
			rl_address.setEnabled(false);
			rl_pwd.setEnabled(false);
			rl_deactivate.setEnabled(false);
			rl_logout.setEnabled(false);

			txtView_Settings.setTextColor(Color.parseColor("#808080"));
			txtView_EditDetail.setTextColor(Color.parseColor("#808080"));
			txtView_Address.setTextColor(Color.parseColor("#808080"));
			txtView_ChangePwd.setTextColor(Color.parseColor("#808080"));
			txtView_Deactivate.setTextColor(Color.parseColor("#808080"));
			txtView_Logout.setTextColor(Color.parseColor("#808080"));
		} else {
			MainApplication.trace("checkLogin ", " =========Else");
			rl_setting.setEnabled(true);
			rl_editProf.setEnabled(true);
			rl_address.setEnabled(true);
			rl_deactivate.setEnabled(true);
			rl_logout.setEnabled(true);

			txtView_Settings.setTextColor(getResources().getColor(R.color.sliding_menu_label_color));
			txtView_EditDetail.setTextColor(getResources().getColor(R.color.sliding_menu_label_color));
			txtView_Address.setTextColor(getResources().getColor(R.color.sliding_menu_label_color));
			txtView_Deactivate.setTextColor(getResources().getColor(R.color.sliding_menu_label_color));
			txtView_Logout.setTextColor(getResources().getColor(R.color.sliding_menu_label_color));

			// This overwrites the shared MainApplication.loginOption with the stored value, and
			// onClick's password case reads it too.
			MainApplication.loginOption = MainApplication.mpApp.mpPrefs.getAccountOption();
			if (MainApplication.loginOption == 1) {
				txtView_ChangePwd.setTextColor(Color.parseColor("#808080"));
				rl_pwd.setEnabled(false);
			} else {
				txtView_ChangePwd.setTextColor(getResources().getColor(R.color.sliding_menu_label_color));
				rl_pwd.setEnabled(true);
			}
		}
	}

	/**
	 * Method to establish communication between UI and Views .. All Views and
	 * buttons declared in Layout file should be initialised here.
	 * 
	 * @throws RuntimeException
	 *             , this exception is thrown when there is mismatch in
	 *             declaration of view i.e. defined in java file and xml file.
	 * @see RuntimeException
	 **/
	private void initializeViewIds() throws RuntimeException {

		// Needs a theme that provides an action bar, since getActionBar returns null without one.
		getActionBar().setTitle("General Settings");

		// Each result is cast and used without a null check, so every id must exist in
		// activity_gsetting with the matching view type.
		rl_address = (RelativeLayout) findViewById(R.id.addressRLayout);
		rl_editProf = (RelativeLayout) findViewById(R.id.editProfileRLayout);
		rl_logout = (RelativeLayout) findViewById(R.id.logoutRLayout);
		rl_pwd = (RelativeLayout) findViewById(R.id.passwordRLayout);
		rl_setting = (RelativeLayout) findViewById(R.id.mySettingsRLayout);
		rl_partners = (RelativeLayout) findViewById(R.id.ourPartnersRLayout);
		rl_aboutus = (RelativeLayout) findViewById(R.id.relAboutUs);
		rl_terms = (RelativeLayout) findViewById(R.id.relTerms);
		rl_privacy = (RelativeLayout) findViewById(R.id.relPrivacy);
		rl_history = (RelativeLayout) findViewById(R.id.relClearHistory);
		rl_deactivate=(RelativeLayout) findViewById(R.id.relDeactivate);
		help_rl = (RelativeLayout) findViewById(R.id.helpRLayout);

		txtView_Settings = (TextView) findViewById(R.id.mysettingsText);
		txtView_EditDetail = (TextView) findViewById(R.id.editDetailText);
		txtView_Address = (TextView) findViewById(R.id.addressText);
		txtView_Deactivate = (TextView) findViewById(R.id.tvDeactivate);
		txtView_Logout = (TextView) findViewById(R.id.logoutText);
		txtView_ChangePwd = (TextView) findViewById(R.id.passwordText);

		// Setting listeners to Relative Layout:
		rl_address.setOnClickListener(this);
		rl_editProf.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
		rl_pwd.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_partners.setOnClickListener(this);
		help_rl.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		rl_terms.setOnClickListener(this);
		rl_privacy.setOnClickListener(this);
		rl_history.setOnClickListener(this);
		rl_deactivate.setOnClickListener(this);
		
		// Facebook Image Switch
		fb_share_toggle = (ToggleButton) findViewById(R.id.fb_share_toggle);
		// The listener is registered before setChecked below, so restoring a saved true also sets
		// the switch_on image and writes the value back. If the saved value is false, the toggle
		// is already unchecked, no change event fires, and the background stays as the layout sets
		// it.
		fb_share_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							fb_share_toggle
									.setBackgroundResource(R.drawable.switch_on);
						} else {
							fb_share_toggle
									.setBackgroundResource(R.drawable.switch_off);
						}
						// Every change is saved through MainApplication, including the one caused
						// by the initial setChecked.
						MainApplication.setFaceBookSharing(isChecked);
					}
				});
		fb_share_toggle.setChecked(MainApplication.getFaceBookSharing());
		
		// Twitter Image Switch
		twitter_share_toggle = (ToggleButton) findViewById(R.id.tw_share_toggle);
		// Same pattern as the Facebook switch: the listener comes first, then setChecked restores
		// the saved Twitter value.
		twitter_share_toggle
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								if (isChecked) {
									twitter_share_toggle.setBackgroundResource(R.drawable.switch_on);
								} else {
									twitter_share_toggle.setBackgroundResource(R.drawable.switch_off);
								}
								MainApplication.setTwitterSharing(isChecked);
							}
						});
		twitter_share_toggle.setChecked(MainApplication.getTwitterSharing());
	}

	/***
	 * Method to implement click listener.
	 * 
	 **/
	@Override
	public void onClick(View v) {

		// Every click first sets previousScreen to 202, even clicks that only dismiss a dialog.
		MainApplication.trace("setting ", "Inside click");
		int id = v.getId();
		Intent wIntent = null;
		MainApplication.previousScreen = 202;

		switch (id) {
		
		// This path opens the deactivation page, clears name, password and Facebook state, and
		// stores option 8 in prefs only. It then finishes this activity rather than opening
		// HomeActivity.
		case DIALOGUE_OK_BTN:

			if (rIntent != null) {
				stopService(rIntent);
			}
			try {
				dialog.dismiss();
				String baseUrl = AppConstants.MYPREF_URL;
				String url = "http://app-service.example/deactivateAccount.php";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				MainApplication.mpApp.mpPrefs.setUserName("");
				MainApplication.mpApp.mpPrefs.setUserPwd("");
				MainApplication.mpApp.mpPrefs.setAccountOption(8);
				MainApplication.getMyPrefAppInstance().mpPrefs.setFacebookStatus(false);
				// Deleting session information, so the user needs to enter
				// the credential for
				// connecting to facebook again:
				if (Session.getActiveSession() != null) {
					Session.getActiveSession().closeAndClearTokenInformation();
				}
				finish();
			} catch (Exception e) {

			}

			break;

		case DIALOGUE_CANCEL_BTN:

			if (rIntent != null) {
				stopService(rIntent);
			}
			try {
				dialog.dismiss();

			} catch (Exception e) {

			}
			break;
		case R.id.mySettingsRLayout:
			wIntent = new Intent(GSettingActivity.this,MySettingActivity.class);
			startActivity(wIntent);
			break;
		case R.id.editProfileRLayout:
			wIntent = new Intent(GSettingActivity.this,BecomeAMemberActivity.class);
			startActivity(wIntent);
			break;
		case R.id.addressRLayout:
			wIntent = new Intent(GSettingActivity.this, UpdateAddressActivity.class);
			startActivity(wIntent);
			break;
		// The option is read from prefs again here, and only 0 opens ChangePwdActivity. Example: a
		// stored 3 leaves the row enabled by checkLogin, but a tap on it does nothing.
		case R.id.passwordRLayout:
			MainApplication.loginOption = MainApplication.mpApp.mpPrefs.getAccountOption();
			if (MainApplication.loginOption == 0) {
				wIntent = new Intent(GSettingActivity.this, ChangePwdActivity.class);
				startActivity(wIntent);
			}
			break;
		case R.id.helpRLayout:
			wIntent = new Intent(GSettingActivity.this,HelpActivity.class);
			// HelpActivity reads SCREEN_OPTION; HOME_SCREEN shows its swipe image and lets the
			// user page through its help images.
			wIntent.putExtra("SCREEN_OPTION","HOME_SCREEN");
			startActivity(wIntent);
			break;
		case R.id.ourPartnersRLayout:
			wIntent = new Intent(GSettingActivity.this,OurPartnerActivity.class);
			startActivity(wIntent);
			break;
		case R.id.relAboutUs:
			wIntent = new Intent(GSettingActivity.this,AboutUsActivity.class);
			startActivity(wIntent);
			break;
		case R.id.relTerms:
			// A static flag on TermsOfServiceActivity, set to false before each launch from this
			// screen.
			TermsOfServiceActivity.IsAcceptDenyMode = false;
			wIntent = new Intent(GSettingActivity.this,TermsOfServiceActivity.class);
			startActivity(wIntent);
			break;
		case R.id.relPrivacy:
			wIntent = new Intent(GSettingActivity.this,PrivacyPolicyActivity.class);
			startActivity(wIntent);
			break;
		case R.id.relClearHistory:
			// This prompt uses mMessageDialog, not the shared deactivation dialog, so its Yes
			// button clears history instead.
			showCallDialog("Do you want to clear search history?");
			break;
		case R.id.relDeactivate:
			// Connectivity is checked only before the prompt appears, not when OK is pressed
			// later.
			if (MainApplication.isNetworkConnectionAvailable()) {
				if (rIntent != null) {
					stopService(rIntent);
				}

				setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),"Are you sure to deactivate the account?");
			} else {
				showNetworkErrorMSG();
			}
			break;
		case R.id.logoutRLayout:
			// Logout is asynchronous: this only starts the service, and the local wipe happens
			// later in onReceiveResult.
			if (MainApplication.isNetworkConnectionAvailable()) {
				executeLogoutProcess();
			} else {
				showNetworkErrorMSG();
			}
			break;
		case R.id.settings_bar:
			wIntent = new Intent(GSettingActivity.this,GSettingActivity.class);
			startActivity(wIntent);
			break;
		}
	}

	

	/**
	 * Yes/No dialog for clearing search history; showCallDialog builds a new one on each call
	 * instead of reusing the deactivation dialog and its buttons.
	 */
	DialogConfirmMessage mMessageDialog;

	private void showCallDialog(String msg) {
		// Any previous instance is dismissed and dropped first, so only one history prompt is open
		// at a time; errors from dismiss are ignored.
		if (mMessageDialog != null) {
			try {
				mMessageDialog.dismiss();
			} catch (Exception e) {
			}
			mMessageDialog = null;
		}
		mMessageDialog = new DialogConfirmMessage(this);
		Button btnConfirmPositive = mMessageDialog
				.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setText("Yes");
		Button btnConfirmNegative = mMessageDialog
				.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.VISIBLE);
		btnConfirmNegative.setText("No");

		btnConfirmPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// dismiss the dialog
					mMessageDialog.dismiss();
					clearSearchHistory();
				} catch (Exception e) {

				}
			}

		});

		btnConfirmNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// dismiss the dialog
					mMessageDialog.dismiss();
				} catch (Exception e) {

				}
			}

		});
		mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mMessageDialog.dismiss();
			}
		});
		mMessageDialog.setTitle("MyPref");
		mMessageDialog.setMessage(msg);
		// A dialog is not shown while the activity is finishing, because its window is being torn
		// down.
		if (!isFinishing()) {
			mMessageDialog.show();
		}
	}

	/**
	 * Clears the stored search history.
	 */
	protected void clearSearchHistory() {

		// clear() removes every key in this prefs file, and commit() writes synchronously.
		SharedPreferences preference = getSharedPreferences(
				"RSEARCH_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor promptsEditor = preference.edit();
		promptsEditor.clear();
		promptsEditor.commit();
	}

	/***
	 * Shows the confirmation dialog with the given title and message.
	 ***/
	public void setDialogeMessage(String title, String message) {

		// The buttons keep the deactivation wiring from initiateDialogs, whatever title and
		// message are passed.
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * Starts the network service to sign the user out.
	 ****/
	private void executeLogoutProcess() {

		// Clears any existing progress indicator before showing a new one, so repeated logout taps
		// do not stack them.
		dismissProgress();
		showProgress(this);

		// setting up the service to make server call:
		mReceiver = new ServiceResponseReceiver(new Handler());
		// A new receiver, bound to a Handler on the UI thread, is made for each logout and points
		// back to this activity until onDestroy detaches it.
		mReceiver.setReceiver(this);
		rIntent = new Intent(GSettingActivity.this, NetworkService.class);
		// The receiver travels in the intent under this key; onReceiveResult reads TASK_ID from
		// the result bundle and acts only on 5011.
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID",
				5011);
		rIntent.putExtra("HANDLE_ERROR", false);

		startService(rIntent);

	}
	
	@Override
	protected void onResume() {
		// Running before super.onResume lets the rows reflect any login change made while another
		// screen was on top.
		checkLogin();
		super.onResume();
	}

	/**
	 * The result of the Network call will be received here. In case of the
	 * proper request result the data will be retrieved from the Bundle and
	 * displayed. Else Error message will be shown on the Screen
	 * 
	 * 
	 */

	@Override
	public void onReceiveResult(final int resultCode, final Bundle resultData) {
		dismissProgress();
		// resultData must not be null, since it is read before the status is checked; an xapierror
		// entry replaces ERROR_MESSAGE.
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");

		if (resultData.containsKey("xapierror")) {
			errorStr = resultData.getString("xapierror");
		}

		// Error and finished statuses both go on to the error switch below, and any other status
		// returns at once. Example: a finished 5011 with no error text wipes the login and shows
		// nothing; the same result with ERROR_MESSAGE set wipes it and then shows that message
		// too.
		switch (resultCode) {

		case NetworkService.STATUS_ERROR:

			break;

		case NetworkService.STATUS_FINISHED:

			switch (taskID) {
			case 5011:
				MainApplication
						.trace("SIGNOUT_TASK ", " =========Start");
				// Unlike deactivation, sign-out keeps the stored user name; it clears only the
				// password, Facebook status, tokens, user id and cached images.
				MainApplication.mpApp.mpPrefs.setUserPwd("");
				MainApplication.mpApp.mpPrefs
						.setAccountOption(8);
				MainApplication.getMyPrefAppInstance().mpPrefs
						.setFacebookStatus(false);

				// Updating accountOption changes in main application class
				// also:

				MainApplication.loginOption = 8;

				// Deleting session information, so the user needs to enter
				// the credential for
				// connecting to facebook again:
				if (Session.getActiveSession() != null) {
					Session.getActiveSession().closeAndClearTokenInformation();
				}
				// Deleting all the cache data since we are not logged IN:
				MainApplication.getImgMgr().deleteCacheFiles();
				MainApplication.mpApp.mpPrefs.setAuthToken("");
				MainApplication.userProfile.setAuthToken("");
				MainApplication.mpApp.mpPrefs.setUserID("");
				MainApplication.userProfile.setUserID("");

				MainApplication.trace("SIGNOUT_TASK ",
						" =========End");
				// With loginOption now 8, the account rows are disabled before navigating home.
				checkLogin();
				// Communication to home screen
				Intent homeIntent = new Intent(GSettingActivity.this,
						HomeActivity.class);
				GSettingActivity.this.startActivity(homeIntent);
				closeAllActivities();

				break;

			default:
				break;
			}

			break;

		default:
			return;
		}

		switch (taskID) {

		case 5011:

			// Show the error message, if any.

			if (errorStr != null) {
				// Shown for both failed and finished 5011 results whenever either error key held
				// text.
				MainApplication.showMessageDialog(this, R.string.Error_Title,
						errorStr);
			}

			break;

		default:
			break;
		}
	}

	/***
	 * Method to show the network connection error message.
	 **/
	private void showNetworkErrorMSG() {
		// Exceptions from showing the dialog are caught, so they do not escape the click handler.
		try {
			MainApplication.showMessageDialog(this, R.string.MyPref_Title,
					R.string.MSG_CONNECTION_ERR);
		} catch (Exception e1) {
		}
	}

}
