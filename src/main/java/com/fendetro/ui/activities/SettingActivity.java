/*
 * A settings menu screen whose rows open other screens, log the user out, or deactivate the
 * account after a confirmation dialog. onCreate binds the views and builds the dialog, and
 * onResume calls checkLogin, which enables or greys out the account rows depending on
 * MainApplication.loginOption. Logout and Facebook registration start NetworkService with a
 * ServiceResponseReceiver, and the outcome comes back to onReceiveResult, keyed by task ID and
 * status. The shared flag bOnclick blocks repeat taps while a screen or request is starting, and
 * rIntent keeps the most recent service intent so later clicks and the back key can stop that
 * service.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

/**
 * Handles clicks for both the menu rows and the confirm dialog's buttons in one onClick, and
 * handles the dialog's cancel event through onCancel.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener  
{
	private RelativeLayout	rl_partners;
	private RelativeLayout 	rl_frds;
	private RelativeLayout 	rl_setting;
	private RelativeLayout 	rl_address;
	private RelativeLayout  rl_invite;
	private RelativeLayout 	rl_email;
	private RelativeLayout 	rl_connect;
	private RelativeLayout 	rl_preferencize;
	
	/**
	 * A single confirm dialog, reused for deactivation; setDialogeMessage fills in its title and
	 * text before showing it.
	 */
	private DialogConfirmMessage dialog;
	private Button btnConfirmPositive;
	private Button btnConfirmNegative;
	
	/**
	 * Intent of the last NetworkService request started here, or null before any request; most
	 * clicks and the back key pass it to stopService.
	 */
	private Intent rIntent   = null;
	/**
	 * Set to true when a row starts a screen or request, so further taps do nothing; onStart,
	 * onResume and network errors set it back to false.
	 */
	private boolean bOnclick = false;
	
	/**
	 * Filled from Facebook login results in onActivityResult and sent as extras by
	 * startRegisteringAfterFbLogin.
	 */
	private String email     = "";
	private String password  = "";
	private String userName  = "";
	private String fbID      = "";
	private String lastName  = "";
	private String fbToken   = "";
	
	/**
	 * Receiver for the current NetworkService request; it is replaced on each request and detached
	 * in onDestroy.
	 */
	private ServiceResponseReceiver mReceiver   = null;
	/*
	 * TextViews change their color to gray when the account options are disabled
	 */
	private TextView txtView_Settings, txtView_EditDetail, txtView_Address,txtView_Deactivate , txtView_Logout;
	private ImageView mImgSettingsArrow,mImgEditDetailArrow, mImgAddressArrow,mImgDeactivateArrow, mImgPasswordArrow;

	/**
	 * These ids are given to the dialog buttons, so onClick can route them in the same switch as
	 * the layout ids.
	 */
	private final int DIALOGUE_OK_BTN     = 5;
	private final int DIALOGUE_CANCEL_BTN = 6;
	
	private RelativeLayout rl_tour;
	private RelativeLayout rl_pwd;
	private RelativeLayout rl_logout;
	private RelativeLayout rl_aboutus;
	private RelativeLayout rl_terms;
	private RelativeLayout rl_privacy;
	private RelativeLayout rl_deactivate;
	private TextView  	txtView_ChangePwd;
	private SendServiceRequest  request = null;
	private RelativeLayout rl_editProf;

	/**
	 * Any message posted to this handler dismisses the progress indicator, whatever the message
	 * holds.
	 */
	Handler uiHandler = new Handler()//For Dismissing progress
	{
		public void handleMessage(Message msg) 
		{
			int maxProgressValue         = msg.arg1;
			dismissProgress();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Views must be bound before initiateDialogs and before onResume's checkLogin, because
		// both of those use these fields.
		initializeViewIds();
		initiateDialogs();

	}

	@Override
	protected void onDestroy() {
		// Detaching the receivers stops late service results from calling back into this activity
		// after it is destroyed.
		if(request != null)
			request.clearReceiver();
		if(mReceiver != null)
			mReceiver.setReceiver(null);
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
	protected void onStart() {
		super.onStart();
		// Clears the tap guard so that, on returning from a screen this activity opened, the rows
		// respond again.
		bOnclick = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		bOnclick = false;
		// Runs on every resume, so a login state changed on another screen shows up here.
		checkLogin();
	}




	private void initializeViewIds() throws RuntimeException 
	{
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		rl_address = (RelativeLayout) findViewById(R.id.addressRLayout);
		rl_editProf       = (RelativeLayout) findViewById(R.id.editProfileRLayout);
		rl_logout       = (RelativeLayout) findViewById(R.id.logoutRLayout);
		rl_pwd       = (RelativeLayout) findViewById(R.id.passwordRLayout);

		rl_setting      = (RelativeLayout) findViewById(R.id.mySettingsRLayout);
		rl_preferencize = (RelativeLayout) findViewById(R.id.mypreferencizeRLayout);

		txtView_ChangePwd     = (TextView) findViewById(R.id.passwordText);

		mImgPasswordArrow = (ImageView) findViewById(R.id.imgPasswordArrow);

		rl_partners = (RelativeLayout) findViewById(R.id.ourPartnersRLayout);

		rl_aboutus = (RelativeLayout) findViewById(R.id.relAboutUs);
		rl_terms = (RelativeLayout) findViewById(R.id.relTerms);
		rl_privacy = (RelativeLayout) findViewById(R.id.relPrivacy);
		rl_deactivate = (RelativeLayout) findViewById(R.id.relDeactivate);

		rl_preferencize.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_editProf.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
		rl_pwd.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_partners.setOnClickListener(this);

		rl_aboutus.setOnClickListener(this);
		rl_terms.setOnClickListener(this);
		rl_privacy.setOnClickListener(this);
		rl_deactivate.setOnClickListener(this);


		txtView_Settings = (TextView) findViewById(R.id.mysettingsText);
		txtView_EditDetail = (TextView) findViewById(R.id.editDetailText);
		txtView_Address  = (TextView) findViewById(R.id.addressText);
		txtView_Deactivate = (TextView) findViewById(R.id.tvDeactivate);
		txtView_Logout = (TextView) findViewById(R.id.logoutText);

		mImgSettingsArrow = (ImageView) findViewById(R.id.imgSettingArrow);
		mImgEditDetailArrow = (ImageView) findViewById(R.id.imgEditDetailArrow);
		mImgAddressArrow = (ImageView) findViewById(R.id.imgAddressArrow);
		mImgDeactivateArrow = (ImageView) findViewById(R.id.imgDeavtivateArrow);
		

		

	}
	private void initiateDialogs() 
	{
		dialog = new DialogConfirmMessage(this);
		// Both buttons get their ids and this activity as listener, so a press lands in onClick as
		// DIALOGUE_OK_BTN or DIALOGUE_CANCEL_BTN.
		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);

		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.VISIBLE);
		btnConfirmNegative.setId(DIALOGUE_CANCEL_BTN);
		btnConfirmNegative.setText("Cancel");

		btnConfirmPositive.setOnClickListener(this);
		btnConfirmNegative.setOnClickListener(this);

		dialog.setOnCancelListener(this);
	}

	private void checkLogin()
	{
		// Values 2 and 8 disable the six account rows, turn their labels grey and hide their
		// arrows. This test uses the static value as it stands; the stored preference is read only
		// in the else branch.
		if(MainApplication.loginOption == 2 || MainApplication.loginOption == 8)
		{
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
			
			mImgSettingsArrow.setVisibility(View.INVISIBLE);
			mImgEditDetailArrow.setVisibility(View.INVISIBLE);
			mImgAddressArrow.setVisibility(View.INVISIBLE);
			mImgPasswordArrow.setVisibility(View.INVISIBLE);
			mImgDeactivateArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			rl_setting.setEnabled(true);
			rl_editProf.setEnabled(true);
			rl_address.setEnabled(true);
			rl_pwd.setEnabled(true);
			rl_deactivate.setEnabled(true);
			rl_logout.setEnabled(true);
			
			txtView_Settings.setTextColor(getResources().getColor(R.color.white));
			txtView_EditDetail.setTextColor(getResources().getColor(R.color.white));
			txtView_Address.setTextColor(getResources().getColor(R.color.white));
			txtView_Deactivate.setTextColor(getResources().getColor(R.color.white));
			txtView_Logout.setTextColor(getResources().getColor(R.color.white));
			
			mImgSettingsArrow.setVisibility(View.VISIBLE);
			mImgEditDetailArrow.setVisibility(View.VISIBLE);
			mImgAddressArrow.setVisibility(View.VISIBLE);
			mImgDeactivateArrow.setVisibility(View.VISIBLE);
			
			// Refreshes the static login option from preferences. The password row just below, and
			// onClick, then use the stored value.
			MainApplication.loginOption = MainApplication.mpApp.mpPrefs.getAccountOption();
			
			// With option 1 the password row stays enabled but looks disabled. onClick opens
			// ChangePwdActivity only for option 0, so tapping the row does nothing in that case.
			if(MainApplication.loginOption == 1)
			{
				txtView_ChangePwd.setTextColor(Color.parseColor("#808080"));
				mImgPasswordArrow.setVisibility(View.INVISIBLE);
			}
			else
			{
				txtView_ChangePwd.setTextColor(getResources().getColor(R.color.white));
				mImgPasswordArrow.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		int i = v.getId();
		// Set on every click, including the dialog buttons; the partners case overwrites it with
		// 203.
		MainApplication.previousScreen = 202;	

		switch (i) 
		{
		case R.id.addressRLayout:

			// Each row follows the same pattern: skip if a tap is already being handled, set the
			// guard, stop any running request service, then start the target screen.
			if(bOnclick == false) 
			{
				bOnclick = true;

				if(rIntent != null)
					stopService(rIntent);
				Intent intent = new Intent(SettingActivity.this, UpdateAddressActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.passwordRLayout:

			if(bOnclick == false) 
			{
				if(rIntent != null)
					stopService(rIntent);

				MainApplication.loginOption = MainApplication.mpApp.mpPrefs.getAccountOption();
				
				// The guard is set only when the screen actually opens, so with any other option
				// the row stays tappable.
				if(MainApplication.loginOption == 0)
				{
				bOnclick = true;
				Intent intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
				startActivity(intent);
				}
			}
			break;

		case R.id.editProfileRLayout:
			
			if(bOnclick == false) 
			{
				bOnclick = true;
				if(rIntent != null)
					stopService(rIntent);
				
				Intent intent = new Intent(SettingActivity.this, BecomeAMemberActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.mypreferencizeRLayout:
			if(bOnclick == false)
			{
				if(rIntent != null)
					stopService(rIntent);
				bOnclick = true;

				Intent intent = new Intent(SettingActivity.this, PreferencizeActivity.class);
				// Started for a result, so onActivityResult can close this screen too when
				// preferences report FINISH_PREFERENCIZE_SCREEN.
				startActivityForResult(intent, AppConstants.PREFERENCIZE_SCREEN);
			}
			break;
			
		case R.id.ourPartnersRLayout :
			if(bOnclick == false) 
			{
				if(rIntent != null)
					stopService(rIntent);
				bOnclick = true;
				// Overrides the 202 set at the top of onClick before the partners screen starts.
				MainApplication.previousScreen = 203;

				Intent intent = new Intent(SettingActivity.this, OurPartnerActivity.class);
				startActivity(intent);

			}
			break;

		case R.id.mySettingsRLayout:
			if(bOnclick == false) 
			{

				if(rIntent != null)
					stopService(rIntent);
				bOnclick = true;

				Intent intent = new Intent(SettingActivity.this, MySettingActivity.class);
				startActivity(intent);


			}
			break;

		case R.id.relAboutUs:
			if(bOnclick == false) 
			{
				if(rIntent != null)
					stopService(rIntent);
				bOnclick = true;
				Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.relTerms:

			if(bOnclick == false) 
			{
				if(rIntent != null)
					stopService(rIntent);
				bOnclick = true;
				// This static is set before the terms screen is started, so that screen opens in
				// read-only mode rather than accept/deny mode.
				TermsOfServiceActivity.IsAcceptDenyMode = false;
				Intent intent = new Intent(SettingActivity.this, TermsOfServiceActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.relPrivacy:

			if(bOnclick == false) 
			{
				if(rIntent != null)
					stopService(rIntent);
				bOnclick = true;
				Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.relDeactivate:
			
			// There is no tap guard here; a second tap shows the same dialog again.
			if(rIntent != null)
				stopService(rIntent);

			setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title) , "Are you sure to deactivate the account?");

			break;

		case R.id.logoutRLayout:
			if(bOnclick == false) 
			{
				if(rIntent != null)
					stopService(rIntent);
				bOnclick = true;
				executeLogoutProcess();
			}
			break;

		case DIALOGUE_OK_BTN:
			if(rIntent != null)
				stopService(rIntent);

			// Order matters: close the dialog, open the deactivation page in a browser, then clear
			// the stored credentials and the Facebook session, then close this screen. If any step
			// throws, for example no app handles the view intent, the steps after it are skipped
			// and the exception is ignored.
			try 
			{
				dialog.dismiss();				
				
				String urlPath =  "http://service.example/deactivateAccount.php";
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				
				intent.setData(Uri.parse(urlPath));
				
				startActivity(intent);
				
				MainApplication.mpApp.mpPrefs.setUserName("");
				MainApplication.mpApp.mpPrefs.setUserPwd("");
				// Setting account option 8 makes checkLogin grey out the account rows the next
				// time it runs.
				MainApplication.mpApp.mpPrefs.setAccountOption(8);
				MainApplication.getMyPrefAppInstance().mpPrefs.setFacebookStatus(false);
				
				if (Session.getActiveSession() != null) {
					Session.getActiveSession().closeAndClearTokenInformation();
				}
				
				
				
				finish();
				

			} catch (Exception e) {/*ignore any errors*/}
			break;

		// Cancel only closes the dialog. This differs from cancelling it with back or an outside
		// touch, which goes through onCancel and closes the screen.
		case DIALOGUE_CANCEL_BTN:

			if(rIntent != null)
				stopService(rIntent);

			try 
			{
				dialog.dismiss();

			} catch (Exception e) {/*ignore any errors*/}
			break;

		default : 
			break;
		}
		// Called after every click, including the dialog button clicks, once the switch has run.
		super.onClick(v);
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the confirm dialog closes the whole settings screen, not just the dialog.
		finishThis(true);
	}
	private void finishThis(boolean isExiting) {
		try {
			dialog.dismiss();
		} catch (Exception e) {/*ignore any errors*/}
		finish();
	}

	/**
	 * Start Registration Process
	 */
	private void startRegisteringAfterFbLogin()
	{
		// A new receiver and intent replace any earlier ones, so rIntent and mReceiver always
		// point at this registration request. Task 5057's result is handled in onReceiveResult.
		mReceiver  = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5057);
		rIntent.putExtra("HANDLE_ERROR", false);

		rIntent.putExtra("Email", email);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		rIntent.putExtra("FirstName", userName);
		rIntent.putExtra("LastName", lastName);

		// Sends an empty Account and a selected-option code with the request, along with the
		// Facebook fields above.
		Bundle bExtra          = new Bundle();
		Account userProfile  = new Account();
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10003);
		rIntent.putExtras(bExtra);

		startService(rIntent);
	}



	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{
		case AppConstants.OPEN_WEB_URL :
		{
			if (AppConstants.UNABLE_TO_LOAD_URL == resultCode)
			{
				Toast.makeText(this, "Unable to load url", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case AppConstants.PREFERENCIZE_SCREEN:
		{
			if (AppConstants.FINISH_PREFERENCIZE_SCREEN == resultCode) 
			{
				Intent intent = new Intent();
				// Passes the preferences screen's action message on to this screen's caller with
				// FINISH_SETTING_SCREEN, then closes. A non-null data intent is expected whenever
				// this result code arrives.
				String actionMessage = data.getStringExtra("MULTIPLE_PREF_ACTION_MESSAGE");
				intent.putExtra("MULTIPLE_PREF_ACTION_MESSAGE", actionMessage);
				setResult(AppConstants.FINISH_SETTING_SCREEN, intent);
				finish();
			}
			break;
		}
		
		case AppConstants.FB_INIT_LOGIN :
		{
			if(AppConstants.FB_LOGIN_SUCCESS == resultCode)
			{
				// On success, the profile fields and the static MainApplication.fbID are taken
				// from the login result before registration starts.
				email       = data.getStringExtra("userEmailID");
				userName    = data.getStringExtra("userName");
				lastName    = data.getStringExtra("lastName");
				fbID        = data.getStringExtra("fbID");
				MainApplication.fbID = fbID;
				fbToken     = data.getStringExtra("fbToken");	

				//Fall back to a Facebook address when no email was returned
				if(email == null || email.length() == 0)
					email = fbID + "@facebook.com";

				// When no email came back, the email is made from the Facebook ID plus the fixed
				// domain suffix, so registration always sends a non-empty email.
				startRegisteringAfterFbLogin();
				setResult(AppConstants.FB_LOGIN_SUCCESS);
			}
			else  if(AppConstants.FB_LOGIN_FAILURE == resultCode)
			{
				// On first-login failure this screen closes. On the re-login path below it stays
				// open.
				Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
				setResult(AppConstants.FB_LOGIN_FAILURE);
				finish();
			}
			break;
		}
		
		case AppConstants.REGISTRATION :
			if(AppConstants.REGISTRATION_FINISH == resultCode)
			{
				finish();
			}
			break;
			
		case AppConstants.REQUEST_SEND_MAIL:
			
			// Shows the success message for any result code returned by the mail request.
			MainApplication.showMessageDialog(this,
					R.string.MyPref_Title, "Mail Successfully Send");
			break;
			
		case AppConstants.FACEBOOK_RE_LOGIN:
			// Same handling as FB_INIT_LOGIN, except that failure does not call finish.
			if(AppConstants.FB_LOGIN_SUCCESS == resultCode)
			{
				email       = data.getStringExtra("userEmailID");
				userName    = data.getStringExtra("userName");
				lastName    = data.getStringExtra("lastName");
				fbID        = data.getStringExtra("fbID");
				MainApplication.fbID = fbID;
				fbToken     = data.getStringExtra("fbToken");	

				//Fall back to a Facebook address when no email was returned
				if(email == null || email.length() == 0)
					email = fbID + "@facebook.com";

				startRegisteringAfterFbLogin();
				setResult(AppConstants.FB_LOGIN_SUCCESS);
			}
			else  if(AppConstants.FB_LOGIN_FAILURE == resultCode)
			{
				Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
				setResult(AppConstants.FB_LOGIN_FAILURE);
			}
			break;
		default :
		{
			break;
		}

		};
	}

	/**
	 * Sets the title and message, then shows the shared confirm dialog; its buttons are already
	 * wired in initiateDialogs.
	 */
	public void setDialogeMessage(String _Title_, String _Message_AS_)
	{
		dialog.setTitle(_Title_);
		dialog.setMessage(_Message_AS_);
		dialog.show();
	}

	/**
	 * Start Logout Process
	 */
	private void executeLogoutProcess()
	{
		// Dismissing first keeps a single progress indicator on screen. The request is task 5011,
		// and its outcome is handled in onReceiveResult.
		dismissProgress();
		showProgress(this);

		mReceiver  = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5011);
		rIntent.putExtra("HANDLE_ERROR", false);

		startService(rIntent);
	}




	/**
	 * Called when task 5035 finishes: hides progress and shows the sign-up success dialog. The
	 * caller then finishes the activity.
	 */
	private void startLoginAfterReg()
	{
		dismissProgress();

		MainApplication.showMessageDialog(SettingActivity.this, R.string.SignUp_Success_Title, R.string.SignUp_Success);
	}



	private void startAfterSuccessFbLogin()
	{
		// Sends task 5039 with the stored Facebook ID and token. It replaces rIntent and
		// mReceiver, so the back key and clicks now stop this request.
		mReceiver  = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5039);
		rIntent.putExtra("HANDLE_ERROR", false);

		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);

		startService(rIntent);
	}





	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) 
	{
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();

		// A value under "xapierror" replaces ERROR_MESSAGE whenever that key exists, even if the
		// value is null. resultData must not be null.
		String msg = resultData.getString("ERROR_MESSAGE");
		int taskId = resultData.getInt("TASK_ID");

		if(resultData.containsKey("xapierror"))
			msg = resultData.getString("xapierror");

		switch (resultCode) 
		{
		// On error, tasks 5011, 5035 and 5057 clear the tap guard so the user can retry, and show
		// the message when there is one. Other task IDs are ignored.
		case NetworkService.STATUS_ERROR:
			switch(taskId)
			{
			case 5011:
			case 5035:
				bOnclick = false;
				if(msg != null)
					MainApplication.showMessageDialog(this, R.string.Error_Title, msg);
				break;
			// A failed registration also closes the Facebook session, so the next attempt starts a
			// fresh login.
			case 5057:
				bOnclick = false;
				if(msg != null)
					MainApplication.showMessageDialog(this, R.string.Error_Title, msg);
				/*
				 * Facebook not guide User to login Process.
				 * */
				if (Session.getActiveSession() != null) {
				    Session.getActiveSession().closeAndClearTokenInformation();
				}
				
				break;
			}
			break;

		case NetworkService.STATUS_FINISHED:

			switch(taskId)
			{
			case 5011:
			{
				// Successful logout: clears the password, sets account option 8 in both
				// preferences and the static field, and closes the Facebook session. It then
				// deletes cached images and clears the auth token and user ID before closing the
				// screen.
				bOnclick = false;
				MainApplication.mpApp.mpPrefs.setUserPwd("");
				MainApplication.mpApp.mpPrefs.setAccountOption(8);
				MainApplication.getMyPrefAppInstance().mpPrefs.setFacebookStatus(false);
				MainApplication.loginOption = 8;

				if (Session.getActiveSession() != null) {
				    Session.getActiveSession().closeAndClearTokenInformation();
				}
				
				/**Delete ImageCache Files for Logout User**/
				MainApplication.getImgMgr().deleteCacheFiles();
				
				MainApplication.mpApp.mpPrefs.setAuthToken("");
				MainApplication.userProfile.setAuthToken("");
				
				MainApplication.mpApp.mpPrefs.setUserID("");
				MainApplication.userProfile.setUserID("");
				finish();


			}
			break;
			case 5057:
				{
					bOnclick = false;
					// After registration succeeds, task 5039 starts with the same Facebook ID and
					// token. Account option 3 and the Facebook ID are then saved before the screen
					// closes.
					startAfterSuccessFbLogin();
					
					MainApplication.loginOption = 3;
					MainApplication.mpApp.mpPrefs.setAccountOption(3);
					
					MainApplication.userProfile.setFacebookID(fbID);
					MainApplication.mpApp.mpPrefs.setFacebookID(fbID);
					
					finish();
				}
				break;
			case 5035:
			{
				bOnclick = false;
				// The success dialog is shown from this activity just before finish is called.
				startLoginAfterReg();
				finish();
			}
			break;
			}
			break;
		}	
	}
	
	@Override
	public void onBackPressed() {
		// Stops any running request and hides progress before leaving, so nothing keeps running
		// for a screen that is gone.
		dismissProgress();

		if(rIntent != null)
			stopService(rIntent);
		finish();
	}
}
