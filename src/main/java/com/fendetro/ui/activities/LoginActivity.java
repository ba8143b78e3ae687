/*
 * Runs the login screen, which signs users in either with an email and password or through a
 * Facebook session, and then returns control to whichever screen asked for the login. Each server
 * step is a NetworkService request tagged with a TASK_ID and paired with a
 * ServiceResponseReceiver, and onReceiveResult routes each reply by that id. The password path
 * sends one login task; the Facebook path opens a session, reads the profile, asks for the terms
 * status, and then either shows the terms screen or sends the registration task. The flags bEnter
 * and bOnClick block repeated taps and tell onPause whether leaving means navigating or closing.
 * On success, switchToClickedScreen sets a result from the SCREEN_OPTION extra and finishes.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.facebook.android.FBUtils;
import com.fendetro.model.Account;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.Validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks both for its own buttons and for the confirmation dialog's OK button, and
 * cancelling that dialog finishes the screen through onCancel.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private static final long serialVersionUID = -1434058328616163392L;

	/**
	 * Passed to FBUtils.openFBSessionForRead by both the Facebook button and the saved-Facebook
	 * branch of autoLogin.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList("email",
			"user_birthday", "read_friendlists");

	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList(
			"publish_actions", "publish_stream");

	private EditText edtEmail, edtPassword;
	private Button btnFbConnect, btnForgotPwd, btnLogIn, btnNewToMyPrefs;
	private DialogConfirmMessage dialogConfirmation;
	private Button btnConfirmPositive, btnConfirmNegative;
	private Intent intent;
	/**
	 * Set when the log-in or Facebook button starts work, so a second tap is ignored; cleared on
	 * failed validation, on service errors, on back and on every Facebook session callback.
	 */
	private boolean bEnter = false;
	private boolean bSendReq = false;
	/**
	 * Intent of the last NetworkService request started here; it is stopped before a new attempt,
	 * on back, and on a pause that is not navigation, and the terms-status branch reuses it for
	 * the terms screen.
	 */
	private Intent rIntent = null;
	/**
	 * True while this screen is opening another screen, so onPause does not treat the pause as
	 * closing; reset in onResume and on back.
	 */
	private boolean bOnClick = false;
	private boolean bClose = false;

	private AnimationDrawable frameAnimation = new AnimationDrawable();
	private ProgressDialog mSpinner = null;

	private String email = "";
	private String password = "";
	private String userName = "";
	private String fbID = "";
	private String lastName = "";
	private String fbToken = "";
	private String userDOB = "";
	private String gender = "";
	private String expireTime = "";
	private ServiceResponseReceiver mReceiver = null;
	private Timer timer = null;

	// view id of the confirmation dialog's OK button
	public final int DIALOGUE_OK_BTN = 5;
	private boolean bLogin = false;
	private WebView mWebLoginView = null;
	/**
	 * Request context from the caller; it selects the result in switchToClickedScreen and is
	 * reused as the join screen's request code.
	 */
	private int mScreenOption = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		// Stays -1 when the caller gives no extra, which reaches the default LOGGED_IN result.
		mScreenOption = getIntent().getIntExtra("SCREEN_OPTION", -1);
		initActivity();
	}

	/**
	 * The views must be found before autoLogin, because autoLogin writes into the edit fields, and
	 * the dialog must exist before any error can be shown.
	 */
	private void initActivity() {
		registerBaseActivityReceiver();
		initiateIds();
		getTimeZone();
		initLocationService();
		initiateDialogs();
		// check for auto-login
		if (!autoLogin()) {
			// Reached when neither a saved Facebook option nor saved credentials start a login, so
			// the screen only prefills the email field.
			loginAction();
		}
	}

	private void loginAction() throws RuntimeException {
		MainApplication.bSplashShow = true;
		edtEmail.setText(MainApplication.mpApp.mpPrefs.getUserName());
	}

	private void initiateIds() {
		edtEmail = (EditText) findViewById(R.id.edtUserId);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		// password: at most 20 characters and no whitespace
		InputFilter[] filter = new InputFilter[2];
		filter[0] = new InputFilter.LengthFilter(20);
		// Returning "" drops the whole inserted chunk if any of its characters is a space
		// character, so pasting "ab c" inserts nothing; returning null keeps the input unchanged.
		filter[1] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (Character.isSpaceChar(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		edtPassword.setFilters(filter);

		// Limits the email field to 50 characters.
		InputFilter[] filter2 = new InputFilter[1];
		filter2[0] = new InputFilter.LengthFilter(50);
		edtEmail.setFilters(filter2);
		edtEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edtEmail.setImeActionLabel(getString(R.string.Next_Key),
				EditorInfo.IME_ACTION_NEXT);

		edtPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
		edtPassword.setImeActionLabel(getString(R.string.Go_Key),
				EditorInfo.IME_ACTION_GO);
		// The keyboard's Go action on the password field does what the log-in button does, but it
		// neither checks nor sets bEnter.
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean bRetVal = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					hideSoftKeyboard();
					if (null != rIntent) {
						stopService(rIntent);
					}
					executeLogIn();
					bRetVal = true;
				}
				return bRetVal;
			}
		});

		btnLogIn = (Button) findViewById(R.id.btnEnter);
		btnLogIn.setOnClickListener(this);

		btnForgotPwd = (Button) findViewById(R.id.btnForgotPwd);
		btnForgotPwd.setOnClickListener(this);

		btnNewToMyPrefs = (Button) findViewById(R.id.btnNewToMyprefs);
		btnNewToMyPrefs.setOnClickListener(this);

		btnFbConnect = (Button) findViewById(R.id.btnLoginwithF);
		btnFbConnect.setOnClickListener(this);
		MainApplication.previousScreen = 201;
	}

	/**
	 * Returns true only when it starts a login itself: account option 1 reopens a Facebook session
	 * for reading, and otherwise saved credentials are copied into the fields and sent as a login
	 * task. With an empty saved password it returns false.
	 */
	public boolean autoLogin() {
		boolean bRet = false;
		// The option is set to 1 by the Facebook success branch and to 0 by the password success
		// branch of onReceiveResult.
		if (MainApplication.mpApp.mpPrefs.getAccountOption() == 1) {
			bOnClick = true;
			session = FBUtils.getActiveFBSessionOrCreateNewSession(this);
			uiManager = new UiLifecycleHelper(this, newCallback);
			FBUtils.openFBSessionForRead(this, session, READ_PERMISSIONS,
					callback);
			bRet = true;
		} else if ((MainApplication.mpApp.mpPrefs.getUserName() != "")
				&& (MainApplication.mpApp.mpPrefs.getUserPwd() != "")) {
			email = MainApplication.mpApp.mpPrefs.getUserName();
			password = MainApplication.mpApp.mpPrefs.getUserPwd();
			edtEmail.setText(MainApplication.mpApp.mpPrefs.getUserName());
			edtPassword.setText(MainApplication.mpApp.mpPrefs.getUserPwd());
			if ((email != null) && email.length() > 0 && password != null
					&& password.length() > 0) {
				// The spinner is dismissed before it is shown again, so repeated attempts do not
				// stack progress dialogs.
				dismissProgress();
				showProgress(this);
				Bundle bundle = new Bundle();
				bundle.putString("Email", email);
				bundle.putString("Password", password);
				bundle.putSerializable("context", this);
				bundle.putInt("task", 5010);
				startLoginProcess();
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Stores the short standard-time name of the device's default zone, with daylight set to
	 * false, in MainApplication.tz; for the zone America/New_York this gives "EST".
	 */
	private void getTimeZone() {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		MainApplication.tz = TimeZone.getTimeZone(tz.getID()).getDisplayName(
				false, TimeZone.SHORT);
	}

	/**
	 * Returns the package's versionName, which is sent as the "version" extra, or null when the
	 * package lookup fails.
	 */
	private String getVersionCodeFromManifest() {
		PackageManager pm = ((MainApplication) getApplicationContext())
				.getPackageManager();
		String retVal = null;
		try {
			PackageInfo pi = pm.getPackageInfo(
					((MainApplication) getApplicationContext())
							.getPackageName(), 0);
			retVal = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return retVal;
	}

	/**
	 * Only the positive button is shown. Its id is set to DIALOGUE_OK_BTN, so onClick's matching
	 * case dismisses the dialog. Because onPause and the dismiss paths set the field to null,
	 * setDialogeMessage calls this again to rebuild it.
	 */
	private void initiateDialogs() {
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

	@Override
	protected void onDestroy() {
		dismissProgress();
		// Clears the receiver's target that the start methods set to this activity.
		if (mReceiver != null) {
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		dismissDialogeMessage();
		unRegisterBaseActivityReceiver();
	}

	@Override
	public void onAttachedToWindow() {
		// Before Ice Cream Sandwich, the keyguard window type lets the HOME key reach onKeyDown,
		// which handles it below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bKeyHandleFlag;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// HOME moves the whole task to the background instead of finishing the screen.
			moveTaskToBack(true);
			bKeyHandleFlag = true;
		} else {
			bKeyHandleFlag = super.onKeyDown(keyCode, event);
		}
		return bKeyHandleFlag;
	}

	@Override
	public void onBackPressed() {
		// dismiss the progress handler
		bOnClick = false;
		dismissProgress();
		if (null != rIntent) {
			stopService(rIntent);
		}
		bEnter = false;
		super.bLoginClose = true;
		bClose = true;
		finish();
	}

	/**
	 * Rebuilt with newCallback each time a Facebook session is opened from this screen.
	 */
	UiLifecycleHelper uiManager;
	/**
	 * Once the session is open, it stores the token and expiry text and issues two asynchronous
	 * Graph requests. The profile request fills the user fields and starts the terms-status task.
	 * The friends request fills MainApplication.fbFriendList. For other states it only clears
	 * bEnter.
	 */
	Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Cleared on every state change, so the Facebook button works again after a cancelled
			// or failed attempt.
			bEnter = false;
			if (session.isOpened()) {
				showProgress(LoginActivity.this);
				fbToken = session.getAccessToken();
				expireTime = session.getExpirationDate().toString();
				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {
									userName = user.getFirstName();
									fbID = user.getId();
									lastName = user.getLastName();
									userDOB = user.getBirthday();
									// When the email property is missing, toString throws, which
									// is caught, and email keeps its earlier value.
									try {
										email = user.getProperty("email")
												.toString();
									} catch (Exception e) {
										MainApplication.trace("FB email access error",
												"         " + e);
									}
									MainApplication.trace("email", "     =========    " + email);
									gender = user.getProperty("gender")
											.toString();
									MainApplication.trace("User Data-", user.getId() + " "
											+ userName + " " + fbID + " "
											+ lastName + " " + email + " "
											+ gender + " " + user.getBirthday());
									// The token, expiry and id are handed to save before the
									// terms-status task is sent.
									save(fbToken, expireTime, fbID);
									startTandCService();
								}
							}
						});
				MainApplication.trace("---opend", session.getState().toString());
				Request.executeMyFriendsRequestAsync(session,
						new Request.GraphUserListCallback() {
							@Override
							public void onCompleted(List<GraphUser> users,
									Response response) {
								if (users != null) {
									int size = users.size();
									MainApplication.trace("size", " " + size);
									// Replaces the shared list with a copy sized to the result,
									// and a null result leaves the previous list in place.
									MainApplication.fbFriendList = new ArrayList<GraphUser>(
											users.size());
									MainApplication.fbFriendList.addAll(users);
									MainApplication.trace("asas--", " "
											+ MainApplication.fbFriendList);
								}
							}
						});
			}
		}
	};

	Session.StatusCallback reauthCallBack = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			Toast.makeText(LoginActivity.this, "callback", Toast.LENGTH_LONG)
					.show();
		}
	};
	Session session;
	TimerTask mTimerTask;
	Timer time;
	/**
	 * The lifecycle helper's callback, which only shows a toast through onSessionStateChange.
	 */
	private Session.StatusCallback newCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		Toast.makeText(getApplicationContext(), "onSessionStateChange",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Every pause dismisses both dialogs and nulls the confirmation dialog. When no navigation is
	 * under way (bOnClick is false), the pause counts as closing: the base flag is set and any
	 * pending request is stopped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
		MainApplication.dismissMessageDialog();
		if (dialogConfirmation != null) {
			dialogConfirmation.dismiss();
			dialogConfirmation = null;
		}
		System.gc();
		Runtime.getRuntime().gc();
		if (!bOnClick) {
			super.bLoginClose = true;
			if (null != rIntent) {
				stopService(rIntent);
			}
			bClose = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the navigation buttons after returning from a screen that this one opened.
		bOnClick = false;
	}

	@Override
	public int getScreenWidth() {
		return super.getScreenWidth();
	}

	@Override
	public int getScreenHeight() {
		return super.getScreenHeight();
	}

	/**
	 * Every branch checks its guard flag, and the navigation and log-in branches stop the previous
	 * request intent before starting new work.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnEnter:
			if (!bEnter) {
				if (null != rIntent) {
					stopService(rIntent);
				}
				bEnter = true;
				hideSoftKeyboard();
				executeLogIn();
			}
			break;

		case R.id.btnForgotPwd:
			if (!bOnClick) {
				if (null != rIntent) {
					stopService(rIntent);
				}
				bOnClick = true;
				extractLogInData();
				// The typed email is saved to preferences only when the validator accepts it.
				if ((email != null) && email.length() > 0 && hasValidData()) {
					MainApplication.mpApp.mpPrefs.setUserName(email);
				}
				intent = new Intent(this, ForgotPasswordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btnNewToMyprefs:
			if (!bOnClick) {
				if (null != rIntent) {
					stopService(rIntent);
				}
				bOnClick = true;
				dismissProgress();
				extractLogInData();
				if ((email != null) && email.length() > 0 && hasValidData()) {
					MainApplication.mpApp.mpPrefs.setUserName(email);
				}
				intent = new Intent(this, BecomeAMemberActivity.class);
				intent.putExtra("SCREEN_OPTION", mScreenOption);
				// The join screen is started with mScreenOption as its request code, which
				// onActivityResult's default branch compares the returned result against.
				startActivityForResult(intent, mScreenOption);
			}
			break;

		case R.id.btnLoginwithF:
			if (!bEnter) {
				bEnter = true;
				session = FBUtils.getActiveFBSessionOrCreateNewSession(this);
				uiManager = new UiLifecycleHelper(this, newCallback);
				FBUtils.openFBSessionForRead(this, session, READ_PERMISSIONS,
						callback);
			}
			break;
		case DIALOGUE_OK_BTN:
			// The catch absorbs the exception thrown when onPause or an earlier tap has already
			// nulled the dialog.
			try {
				dialogConfirmation.dismiss();
				dialogConfirmation = null;
			} catch (Exception e) {
			}
			break;
		}
		// The base class also sees every click, including those handled above.
		super.onClick(v);
	}

	/**
	 * Sends the typed email and password inside an Account with an empty first field, plus the app
	 * version. The reply comes back to onReceiveResult with TASK_ID 5010.
	 */
	private void startLoginProcess() {
		// Create the Data receiver object with the handler created on the UI
		// thread.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		bSendReq = true;
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra(
				"com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		rIntent.putExtra("TASK_ID", 5010);
		rIntent.putExtra("HANDLE_ERROR", false);
		Bundle bExtra = new Bundle();
		Account userProfile = new Account("", email, password);
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10003);
		bExtra.putString("version", getVersionCodeFromManifest());
		rIntent.putExtras(bExtra);
		startService(rIntent);
	}

	/**
	 * Appends " 00:00:00" to the date, parses it with the pattern, and rebuilds it as
	 * year-month-day with padding; "07/04/1990" with "MM/dd/yyyy HH:mm:ss" becomes "1990-07-04".
	 * When parsing fails, including a null date that becomes "null 00:00:00", it returns "".
	 */
	public String getEventDateFormat(String strDate, String pattern) {
		String formatted = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Date date = formatter
					.parse(strDate + " 00:00:00");
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int mon = cal.get(Calendar.MONTH) + 1;
			String month;
			// A month of 7 becomes "07", and 11 stays "11".
			if (mon > 9) {
				month = Integer.toString(mon);
			} else {
				month = "0" + Integer.toString(mon);
			}
			formatted = cal.get(Calendar.YEAR) + "-"
					+ (month) + "-"
					+ (cal.get(Calendar.DATE) < 10 ? "0" : "") + cal.get(Calendar.DATE);
		} catch (ParseException e) {
			MainApplication.trace("Exception :", e.toString());
		}
		return formatted;
	}

	/**
	 * Sends the Facebook profile fields as extras along with an empty Account, converting the
	 * birthday to year-month-day first. The reply arrives under TASK_ID 5029.
	 */
	private void startRegisteringAfterFbLogin() {
		dismissProgress();
		showProgress(LoginActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra(
				"com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		bSendReq = true;
		rIntent.putExtra("TASK_ID", 5029);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("Email", email);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		rIntent.putExtra("FirstName", userName);
		rIntent.putExtra("LastName", lastName);
		rIntent.putExtra("GenderID", gender);
		String date = getEventDateFormat(userDOB, "MM/dd/yyyy HH:mm:ss");
		rIntent.putExtra("DateOfBirth", date);
		Bundle bExtra = new Bundle();
		Account userProfile = new Account();
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10003);
		bExtra.putString("version", getVersionCodeFromManifest());
		rIntent.putExtras(bExtra);
		startService(rIntent);
	}

	/**
	 * Sends only the Facebook id. The reply's GET_TANDC_STATUS value is read in the 5061 branch of
	 * onReceiveResult.
	 */
	private void startTandCService() {
		dismissProgress();
		showProgress(LoginActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra(
				"com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		bSendReq = true;
		rIntent.putExtra("TASK_ID", 5061);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FB_ID", fbID);
		startService(rIntent);
	}

	/**
	 * It does not set bSendReq, and onReceiveResult has no case for 5039, so its reply is handled
	 * only by the base class and the progress dismissal.
	 */
	private void startAfterSuccessFbLogin() {
		showProgress(LoginActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra(
				"com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		rIntent.putExtra("TASK_ID", 5039);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		startService(rIntent);
	}

	/**
	 * Finishes the activity when the dialog is cancelled
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finishThis(true);
	}

	/**
	 * Finish the activity
	 */
	private void finishThis(boolean isExiting) {
		finish();
	}

	/**
	 * Reads and trims both fields. When both are non-empty and the email validates, it saves the
	 * username and starts the login task. Otherwise it clears bEnter and shows the matching error;
	 * for example, an empty email with password "x" shows the username message.
	 */
	private void executeLogIn() {
		extractLogInData();
		if ((email != null) && email.length() > 0 && password != null
				&& password.length() > 0) {
			if (hasValidData()) {
				MainApplication.mpApp.mpPrefs.setUserName(email);
				dismissProgress();
				showProgress(LoginActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString("Email", email);
				bundle.putString("Password", password);
				bundle.putSerializable("context", LoginActivity.this);
				bundle.putInt("task", 5010);
				startLoginProcess();
			} else {
				bEnter = false;
				MainApplication
						.showMessageDialog(LoginActivity.this,
								R.string.Authentication_Error_Title,
								R.string.LOGIN_MESSAGE_FOR_VALID_USERNAME);
			}
		} else {
			// Reached when either trimmed field is empty, so a field holding only spaces counts as
			// empty; email is never null here because it comes from toString.
			if (email.length() == 0 && password.length() == 0) {
				bEnter = false;
				MainApplication.showMessageDialog(LoginActivity.this,
						R.string.Authentication_Error_Title,
						R.string.LOGIN_MESSAGE_FOR_BOTH_EMPTYFIELD);
			} else if (email.length() == 0) {
				bEnter = false;
				MainApplication.showMessageDialog(LoginActivity.this,
						R.string.Authentication_Error_Title,
						R.string.LOGIN_MESSAGE_FOR_VALID_USERNAME);
			} else if (password.length() == 0) {
				bEnter = false;
				MainApplication.showMessageDialog(LoginActivity.this,
						R.string.Authentication_Error_Title,
						R.string.LOGIN_MESSAGE_FOR_PASSWORD);
			}
		}
	}

	private boolean hasValidData() {
		boolean bRetVal = false;
		if (checkEmailEntry()) {
			bRetVal = true;
		}
		return bRetVal;
	}

	private void extractLogInData() {
		email = edtEmail.getText().toString().trim();
		password = edtPassword.getText().toString().trim();
	}

	private boolean checkEmailEntry() {
		// Validates the raw field text, not the trimmed email field.
		return Validator.isValidEmail(edtEmail.getText().toString());
	}

	@SuppressWarnings("unused")
	private boolean checkPassword(EditText edtPwd) {
		return Validator.isValidPassword(edtPwd.getText().toString());
	}

	/**
	 * Every reply dismisses the progress dialog. Errors for 5010, 5029 and 5061 show the server's
	 * message, or a generic dialog when there is none, and clear the password field; errors for
	 * other tasks are ignored.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		int taskID = resultData.getInt("TASK_ID");
		String errorStr = resultData.getString("ERROR_MESSAGE");
		resultData.containsKey("xapierror");
		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			switch (taskID) {
			case 5010:
			case 5029:
			case 5061:
				bEnter = false;
				if (errorStr != null) {
					bOnClick = false;
					MainApplication.showMessageDialog(LoginActivity.this,
							R.string.MyPref_Title, errorStr);
				} else {
					setDialogeMessage(
							MainApplication.mpApp
									.getString(R.string.MyPref_Title),
							"mypref error");
				}
				if (edtPassword != null) {
					edtPassword.setText("");
				}
				break;
			}
			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {
			case 5010:
				// Saving the credentials and account option 0 makes the next launch's autoLogin
				// take the password path.
				MainApplication.mpApp.mpPrefs.setUserName(email);
				MainApplication.mpApp.mpPrefs.setUserPwd(password);
				MainApplication.mpApp.mpPrefs.setAccountOption(0);
				MainApplication.loginOption = 0;
				bSendReq = false;
				switchToClickedScreen();
				break;

			case 5029:
				bSendReq = false;
				// Profile error 203 sends all the Facebook fields to the reconnect screen, and the
				// code is reset to "0" so a later check does not reroute again. Any other code
				// starts the 5039 task, records Facebook as the account option, and leaves.
				if (MainApplication.userProfile.getErrorCode() != null
						&& Integer.parseInt(MainApplication.userProfile
								.getErrorCode()) == 203) {
					Intent intent = new Intent(this, ReconnectPwdActivity.class);
					intent.putExtra("Email", email);
					intent.putExtra("fbID", fbID);
					intent.putExtra("userName", userName);
					intent.putExtra("lastName", lastName);
					intent.putExtra("userDOB", userDOB);
					intent.putExtra("Gender", gender);
					intent.putExtra("fbToken", fbToken);
					MainApplication.userProfile.setErrorCode("0");
					startActivity(intent);
				} else {
					startAfterSuccessFbLogin();
					MainApplication.loginOption = 1;
					MainApplication.mpApp.mpPrefs.setAccountOption(1);
					switchToClickedScreen();
					finish();
				}
				break;

			case 5061:
				String userExist = resultData.getString("GET_TANDC_STATUS");
				bSendReq = false;
				// A status of 0 opens the terms screen in accept/deny mode, and its result returns
				// through onActivityResult as FB_TERMS_CHECK; any other number goes straight to
				// registration.
				if (Integer.parseInt(userExist) == 0) {
					TermsOfServiceActivity.IsAcceptDenyMode = true;
					rIntent = new Intent(this, TermsOfServiceActivity.class);
					startActivityForResult(rIntent, AppConstants.FB_TERMS_CHECK);
				} else {
					startRegisteringAfterFbLogin();
				}

				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Safe to call repeatedly, because the field is nulled after the first dismiss.
	 */
	public void dismissDialogeMessage() {
		if (dialogConfirmation != null) {
			dialogConfirmation.dismiss();
			dialogConfirmation = null;
		}
	}

	/**
	 * Rebuilds the dialog when onPause or a dismiss has cleared it, then shows the given title and
	 * message.
	 */
	public void setDialogeMessage(String title, String message) {
		if (dialogConfirmation == null) {
			initiateDialogs();
		}
		if (dialogConfirmation != null) {
			dialogConfirmation.setTitle(title);
			dialogConfirmation.setMessage(message);
			dialogConfirmation.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With data present, the result is first forwarded to the active Facebook session, so the
		// SDK can complete a login that returned here.
		if (data != null && Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
		switch (requestCode) {
		case AppConstants.FB_TERMS_CHECK:
			// Accepting the terms continues to registration, and any other result shows a retry
			// message.
			if (resultCode == Activity.RESULT_OK) {
				startRegisteringAfterFbLogin();
			} else {
				setDialogeMessage(
						MainApplication.mpApp.getString(R.string.MyPref_Title),
						"Facebook login error, please try again later");
			}
			break;

		default:
			// the join screen returns 25 or the screen option it was started with
			if (resultCode == AppConstants.REGISTRATION_OK || resultCode == requestCode) {
				switchToClickedScreen();
			}
			break;
		}
	}

	@SuppressWarnings("unused")
	private String getPhoneNumber() {
		TelephonyManager teleManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return teleManager.getLine1Number();
	}

	@SuppressWarnings("unused")
	private String getDeviceID() {
		TelephonyManager teleManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return teleManager.getDeviceId();
	}

	/**
	 * Option 1 opens the profile screen. Option 402 clears the image cache, opens Home and closes
	 * all activities. Options 2 through 15 and 20, 21, 22 and 26 through 30 return themselves as
	 * the result code, and any other option, including -1, returns LOGGED_IN. For example,
	 * SCREEN_OPTION 7 gives setResult(7).
	 */
	public void switchToClickedScreen() {
		// return to the screen that asked for the login
		switch (mScreenOption) {
		case 1: {
			Intent intent = new Intent(this, UserProfileActivity.class);
			startActivity(intent);
			break;
		}
		case 2:
			setResult(2);
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 12:
		case 14:
			setResult(mScreenOption);
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 15:
		case 27:
		case 28:
		case 30:
			setResult(mScreenOption);
			break;
		case 11:
			setResult(mScreenOption);
			break;
		case 13:
			setResult(13);
			break;
		case 20:
		case 21:
		case 26:
			setResult(mScreenOption);
			break;
		case 22:
		case 29:
			setResult(mScreenOption);
			break;
		case 402: {
			MainApplication mpApp = MainApplication.mpApp;
			MainApplication.getImgMgr().deleteCacheFiles();
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			closeAllActivities();
			break;
		}
		default:
			setResult(AppConstants.LOGGED_IN);
			break;
		}
		// Every option ends with finishing this screen, including the options that open another
		// screen first.
		finish();
	}
}
