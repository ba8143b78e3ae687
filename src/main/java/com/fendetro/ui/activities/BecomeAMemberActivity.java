/*
 * Collects a member's name, email, password, date of birth and gender, and either registers a new
 * account or edits an existing profile, depending on MainApplication.previousScreen (201 for
 * joining, 202 for editing). Each request builds a fresh ServiceResponseReceiver and an Intent to
 * NetworkService tagged with a TASK_ID. The intent is kept in rIntent so that a later action can
 * stop it first. Results come back through onReceiveResult, which chains the steps: a finished
 * registration starts the sign-in request, whose success shows the confirm dialog, and a finished
 * update triggers a re-fetch whose success shows that dialog too. The dialog's OK button then
 * finishes the screen, setting a result first after sign-in, and in edit mode checkStatus keeps
 * the Update button disabled while the fields match the fetched account.
 */
package com.fendetro.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.ui.components.DateSlider.DateSlider;
import com.fendetro.ui.components.DateSlider.DefaultDateSlider;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.Validator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the click listener for the buttons here, including the confirm dialog's OK button, and
 * as that dialog's cancel listener; onClick and onReceiveResult also forward to BaseActivity.
 */
public class BecomeAMemberActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
	
	private Button btnCancel;
	
	private ImageView imgViewLogo;
	private EditText edtEmail;
	private EditText edtPassword,edtConfirmPwd;
	private EditText edtFName;
	private EditText edtLName;
	private Button edtDOB;
	private RelativeLayout relEdtDOB;
	
	private EditText edtGender;
	private Button imgViewGender1;
	private Button imgViewGender2;
	private Button btnJoinNow;
	private Button btnPrivacyPolicy;
	private Button btnTerms;
	private Button btnUpdate;
	private RelativeLayout relTermsAndPolicy;
	private RelativeLayout relEdtConfirmPwd;
	private RelativeLayout relEdtPassword;

	private TextView txtPrivacyPolicy;
	private TextView txtTermsOfUse;
	/**
	 * One confirm dialog shared by both success messages; only its positive button is shown, and
	 * that button's id is replaced so onClick can recognise it.
	 */
	private DialogConfirmMessage dialog;
	private Button btnConfirmPositive;
	private Button btnConfirmNegative;
    /**
     * Account last fetched in edit mode, used by checkStatus as the baseline to compare against;
     * it stays null in join mode, where checkStatus therefore does nothing.
     */
    private Account userDetailInfo;
    private ImageView title;
	/**
	 * False while the first fetch prefills the form; set once an update finishes so that the next
	 * fetch result shows the success message instead of refilling the fields.
	 */
	boolean bUpdateProfile=false;
	/**
	 * 0 means no gender picked, while 1 and 2 match imgViewGender1 and imgViewGender2; it is sent
	 * to the service as its decimal string.
	 */
	private int selGenderId = 0;

	boolean bResume = false;
	/**
	 * Set when the sign-in request succeeds; makes the dialog's OK button set the screen result
	 * through switchToClickedScreen before finishing.
	 */
	private boolean isLogin=false;
	/**
	 * Set when the post-update fetch succeeds; makes the dialog's OK button simply finish, and is
	 * checked before isLogin.
	 */
	private boolean bUpdate = false;
	
	/**
	 * The intent most recently started from here, whether a service request or a policy or terms
	 * screen; several actions pass it to stopService before starting something new.
	 */
	private Intent rIntent = null;
	/**
	 * Read from the SCREEN_OPTION extra, -1 when absent; decides the result code that
	 * switchToClickedScreen sets.
	 */
	private int mScreenOption = -1;
	
	private String email = "";
	private String password = "";
	private String confirmPwd = "";
	private String firstName = "";
	private String lastName = "";
	private String dateOfBirth = "";

	private ServiceResponseReceiver mReceiver = null;
	
	public TextView txtHeaderTitle;
	/**
	 * Id given to the dialog's positive button so that the DIALOGUE_OK_BTN case in onClick
	 * receives its taps.
	 */
	private final int DIALOGUE_OK_BTN = 5;
	/**
	 * Guards Join Now against a second tap while a registration is being validated or sent; each
	 * validation failure and each error result for these tasks sets it back to false.
	 */
	public boolean bSignIn=false;

	/**
	 * Dismisses the progress indicator on any message, whatever its content.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_screen);

		registerBaseActivityReceiver();
		
		// With no SCREEN_OPTION extra the value is -1, which falls to the default case of
		// switchToClickedScreen and returns REGISTRATION_OK.
		mScreenOption = getIntent().getIntExtra("SCREEN_OPTION", -1);
		
		// The dialog is built before the views because, in edit mode, initializeViewIds already
		// starts a request whose results may show it.
		initiateDialogs();
		initializeViewIds();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		// Unhooks this activity from the last receiver created before the activity goes away.
		if (mReceiver != null) {
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		System.gc();Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bResume = false;
		System.gc();Runtime.getRuntime().gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bResume = true;
	}

	private void initializeViewIds() {
		getActionBar().setTitle("Profile");
		imgViewLogo = findViewById(R.id.imgLogo);
		edtFName = findViewById(R.id.edtFName);
		edtLName = findViewById(R.id.edtLName);
		// Same view as imgViewLogo, held under a second field; edit mode hides it.
		title=(ImageView)findViewById(R.id.imgLogo);

		// Returning "" drops the whole insertion and returning null keeps it. This limit counts
		// the length the text would have after the edit. Typing at the end of a 50-character name
		// would make 51 and is refused.
		InputFilter[] filter = new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int maxlength=50;
				return dest.length()-(dend-dstart)+(end-start)>maxlength?"":null;
			}
		},new InputFilter() {
				// Checks each inserted character. The first one must be a letter when inserted at
				// the start of the field. All others must be a
				// letter, digit, space or apostrophe. An apostrophe is refused if dest already
				// holds one before dend, so a name keeps at most one. One bad character rejects
				// the whole pasted run.
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// null keeps the insertion unchanged; any rejection below replaces it with an
					// empty string.
					String s = null;
					boolean bEnter=false;
			        for (int i = start; i < end; i++) {
			        	// Typing 7 into an empty field gives dstart 0 at the first character and
			        	// is refused; typing A there passes, since neither branch fires for it.
			        	if(dstart==0&&i==start&&!Character.isLetter(source.charAt(i))){
			        		s="";
			        		break;
			        	}
			        	else if(dstart>0||i>start){
				            // Character.isSpace accepts only the ASCII space, tab, newline, form
				            // feed and carriage return, so other Unicode spaces are refused here.
				            if(!Character.isLetter(source.charAt(i))&&!Character.isDigit(source.charAt(i))&&!Character.isSpace(source.charAt(i))&&!Character.toString(source.charAt(i)).equals("'")){
				                s = "";
				                break;
				            }else{
				            	if(Character.toString(source.charAt(i)).equals("'")){
				            		// Example: with dest O'Br and the cursor at its end, dend is
				            		// 4, the loop finds the apostrophe at index 1, and a second
				            		// apostrophe is refused.
				            		for(int j=0;j<dend;j++){
				            			if(Character.toString(dest.charAt(j)).equals("'")){
				            				bEnter=true;
				            			}
				            		}
				            		if(bEnter){
				            			s="";break;
				            		}
				            	}
				            }
			        	}
			        }
			        return s;
				}
			}};
		// Both name fields share the same two filters, which keep no state between calls.
		edtFName.setFilters(filter);
		edtLName.setFilters(filter);
		edtLName.setImeOptions(EditorInfo.IME_ACTION_GO);
		edtLName.setImeActionLabel(getString(R.string.Go_Key), EditorInfo.IME_ACTION_GO);
		// Email only gets the 50-character length limit; its format is looked at later, in
		// checkEmailEntry.
		InputFilter[] filter2=new InputFilter[]{new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int maxlength=50;
				return dest.length()-(dend-dstart)+(end-start)>maxlength?"":null;
			}
		}};
		edtEmail = findViewById(R.id.edtEmail);
		edtEmail.setFilters(filter2);
		edtPassword = findViewById(R.id.edtPassword);
		edtConfirmPwd = findViewById(R.id.edtReEnterPwd);
		// Passwords allow at most 20 characters, counted the same way as the name limit, and
		// refuse any insertion that contains a space character; pasting ab cd is dropped as a
		// whole.
		InputFilter[] filter1= new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int maxlength=20;
				return dest.length()-(dend-dstart)+(end-start)>maxlength?"":null;
			}
		},new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String s = null;
			        for (int i = start; i < end; i++) {
			            if (Character.isSpaceChar(source.charAt(i))) {
			                s = "";
			                break;
			            }
			        }
			    return s;
			}
		}};
		edtPassword.setFilters(filter1);
		edtConfirmPwd.setFilters(filter1);
		relEdtDOB = findViewById(R.id.relMainEdtDOB);
		relEdtPassword = findViewById(R.id.relEdtPassword);
		relEdtConfirmPwd = findViewById(R.id.relEdtReEnterPwd);
		edtDOB = findViewById(R.id.edtDOB);
		imgViewGender1 = findViewById(R.id.imgViewGender1);
		imgViewGender2 = findViewById(R.id.imgViewGender2);
		edtGender = findViewById(R.id.edtGender);
		btnPrivacyPolicy = findViewById(R.id.iv_mypref_policy);
		btnTerms = findViewById(R.id.iv_mypref_terms);
		btnJoinNow = findViewById(R.id.btnJoinNow);
		btnUpdate = findViewById(R.id.btnUpdate);
		relTermsAndPolicy = findViewById(R.id.relTermsAndPolicy);
		imgViewGender1.setOnClickListener(this);
		imgViewGender2.setOnClickListener(this);
		
		btnPrivacyPolicy.setOnClickListener(this);
		btnTerms.setOnClickListener(this);
		relEdtDOB.setOnClickListener(this);
		// Runs in both modes, but checkStatus only acts once an account has been fetched, so in
		// join mode this changes nothing visible.
		edtDOB.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkStatus();
			}
		});
		edtDOB.setOnClickListener(this);
		// 201 wires the join flow and 202 the edit flow; with any other value neither Join Now nor
		// Update gets a listener.
		if (MainApplication.previousScreen == 201) {
			btnJoinNow.setOnClickListener(this);
			btnUpdate.setVisibility(View.GONE);

			// In join mode, the Go key on the last name or the confirm password field hides the
			// keyboard, stops the previous request and runs the same validation as Join Now.
			edtLName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_GO) {
						
						hideSoftKeyboard();
						
						if (rIntent != null) {
							stopService(rIntent);
						}

						executeRegistration();
					
						handled = true;
					}

					return handled;
				}
			});
			edtConfirmPwd.setImeOptions(EditorInfo.IME_ACTION_GO);
			edtConfirmPwd.setImeActionLabel(getString(R.string.Go_Key), EditorInfo.IME_ACTION_GO);
			edtConfirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_GO) {
						
						hideSoftKeyboard();
						
						if (rIntent != null) {
							stopService(rIntent);
						}

						executeRegistration();
						handled = true;
					}

					return handled;
				}
			});
			
		} else if (MainApplication.previousScreen == 202) {
			// Edit mode hides the logo, the terms links, both password fields and Join Now, so
			// executeUpdateProcess does not validate passwords.
			title.setVisibility(View.GONE);
			relTermsAndPolicy.setVisibility(View.GONE);
			btnUpdate.setVisibility(View.VISIBLE);
			btnUpdate.setOnClickListener(this);
			relEdtPassword.setVisibility(View.GONE);
			relEdtConfirmPwd.setVisibility(View.GONE);
			btnJoinNow.setVisibility(View.GONE);
			// Starts the fetch whose result prefills the form; bUpdateProfile is still false, so
			// onReceiveResult takes the prefill path.
			getLatestUserDetails();
			edtLName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_GO) {
						
						hideSoftKeyboard();
						
						if (rIntent != null) {
							stopService(rIntent);
						}

						executeUpdateProcess();
					
						handled = true;
					}

					return handled;
				}
			});
			// Go on the email field also submits the update, although populateUserDetails disables
			// that field once the account arrives.
			edtEmail.setImeOptions(EditorInfo.IME_ACTION_GO);
			edtEmail.setImeActionLabel(getString(R.string.Go_Key), EditorInfo.IME_ACTION_GO);
			edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_GO) {
						
						hideSoftKeyboard();
						
						if (rIntent != null) {
							stopService(rIntent);
						}

						executeUpdateProcess();
						handled = true;
					}

					return handled;
				}
			});
			// Each edit to a name re-runs checkStatus, so the Update button follows whether
			// anything differs from the fetched account.
			edtFName.addTextChangedListener(new TextWatcher() {

				String nameAfter;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					checkStatus();
				}
			});
			edtLName.addTextChangedListener(new TextWatcher() {

				String nameAfter;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					checkStatus();
				}
			});


		}
	}
	
	/**
	 * Stores the account as the baseline before touching any field, because each setText fires the
	 * text watchers and checkStatus must already compare against this account. A genderID of 1 or
	 * 2 selects that button, any other value clears it, and null leaves the current selection.
	 * Update is disabled at the end because the form now matches the baseline, which overrides any
	 * enabling caused by the partial fills.
	 */
	public void populateUserDetails(Account userDetail) {
		userDetailInfo = userDetail;
		if(userDetail!=null){
			edtFName.setText(userDetail.getFirstname());
			edtLName.setText(userDetail.getLastname());
			edtEmail.setText(userDetail.getEmail());
			edtEmail.setEnabled(false);
			edtDOB.setText(userDetail.getDateOfBirth());
			if (userDetail.getgenderID()!=null) {
				if (userDetail.getgenderID().equals("1")) {
					setSelGenderId(1);
				} else if (userDetail.getgenderID().equals("2")) {
					setSelGenderId(2);
				} else {
					setSelGenderId(0);
				}
			}
		}
		setButtonMode(false);
	}
	
	/**
	 * Sends the email and password that were just validated, with TASK_ID 5010 and SELECTED_OPTION
	 * 10003; its success result shows the confirm dialog with isLogin set.
	 */
	private void startLoginProcess() {
		dismissProgress();
		showProgress(this);
	
		// A new receiver for each request; the no-argument Handler binds to the calling thread's
		// looper, here the main thread, so results are handled on the UI thread.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		
		rIntent = new Intent(BecomeAMemberActivity.this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5010);
		rIntent.putExtra("HANDLE_ERROR", false);
		
		Bundle bExtra = new Bundle();
		Account userProfile = new Account("", email, password);
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10003);
		rIntent.putExtras(bExtra);
		
		startService(rIntent);
	}	
	
	private void initiateDialogs() {
		dialog = new DialogConfirmMessage(this);
		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		// Only the OK button shows, so the dialog closes through OK or through cancel.
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmPositive.setOnClickListener(BecomeAMemberActivity.this);
		// Cancelling the dialog, for instance with Back, finishes the whole screen through
		// finishThis rather than just closing the dialog.
		dialog.setOnCancelListener(BecomeAMemberActivity.this);		
	}
	
	@Override
	public void onClick(View v)
	{
		int i = v.getId();
		switch (i)
		{
		// The dialog's OK first closes the dialog and stops the last request. An update success
		// then finishes the screen. A sign-in success sets the result, resets the account option
		// and loginOption to 0, and then finishes. With neither flag set, only the dialog closes.
		case DIALOGUE_OK_BTN:
			try{
				dialog.dismiss();
			}catch(Exception ex){}

			if (rIntent != null) {
				stopService(rIntent);
			}

			if(bUpdate){
				bUpdate = false;
				try{
					dialog.dismiss();
				}catch(Exception ex){}

				finish();
			} else if(isLogin) {
				switchToClickedScreen();
				MainApplication.mpApp.mpPrefs.setAccountOption(0);
				MainApplication.loginOption = 0;
				finish();
			}
			break;
	
		case R.id.btnUpdate:
			if (rIntent != null) {
				stopService(rIntent);
			}

			executeUpdateProcess();
			break;
		case R.id.edtDOB:
				// Activity-managed dialogs call onCreateDialog only the first time an id is shown,
				// so the slider's starting date comes from edtDOB as it was at the first tap.
				showDialog(DEFAULTDATESELECTOR_ID);
			break;
		case R.id.imgViewGender1:
			// Tapping the selected gender again keeps it selected; checkStatus runs either way.
			if (getSelGenderId() != 1) {
				setSelGenderId(1);
			}
			checkStatus();
			break;
		case R.id.imgViewGender2:
			if (getSelGenderId() != 2) {
				setSelGenderId(2);
			}
			checkStatus();
			break;
				
		case R.id.iv_mypref_policy:
			if (rIntent != null) {
				stopService(rIntent);
			}
			// rIntent now holds an activity intent, and that is what the next stopService call
			// receives.
			rIntent = new Intent(BecomeAMemberActivity.this,PrivacyPolicyActivity.class);
			startActivity(rIntent);
			break;
        case R.id.iv_mypref_terms:
			 if (rIntent != null) {
					stopService(rIntent);
			}
			 TermsOfServiceActivity.IsAcceptDenyMode=false;
			 rIntent = new Intent(BecomeAMemberActivity.this,TermsOfServiceActivity.class);
			 startActivity(rIntent);
			break;
        	case R.id.btnJoinNow:
        		// A second tap is ignored until bSignIn is reset by a validation failure or an
        		// error result.
        		if(!bSignIn){
        			if (rIntent != null) {
					stopService(rIntent);
        			}
        			bSignIn=true;
        			executeRegistration();
        		}
         		break;
	}
	// Every click, whether matched above or not, is also passed to BaseActivity.
	super.onClick(v);
	}

	/**
	 * Option 1 opens UserProfileActivity without setting a result. Options 2, 11 and 27, and any
	 * unlisted value including the -1 default, return REGISTRATION_OK. Every other listed option
	 * is returned as its own result code, so option 14 yields result code 14.
	 */
	public void switchToClickedScreen() {
		Intent intent;
		switch (mScreenOption) {
		case 1:
			intent = new Intent(this, UserProfileActivity.class);
			startActivity(intent);
			break;
		case 2:
			setResult(AppConstants.REGISTRATION_OK);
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
		case 28:
		case 30:
			setResult(mScreenOption);
			break;
		case 11:
		case 27:
			setResult(AppConstants.REGISTRATION_OK);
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
		case 402:
			setResult(mScreenOption);
			break;
		default:
			setResult(AppConstants.REGISTRATION_OK);
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		finishThis(true);
	}
	
	/**
	 * Any exception from dismiss is ignored, so finish still runs.
	 */
	private void finishThis(boolean isExiting)
	{
		try{
			dialog.dismiss();
		}catch(Exception ex){}
		finish();
	}
	
	/**
	 * Checks the form in a fixed order and shows the message for the first failure: first name,
	 * last name, date of birth, gender, email, the 13-year age check, then hasValidData. Password
	 * fields are hidden in this mode and are not checked. When every check passes, it shows
	 * progress and sends the update.
	 */
	private void executeUpdateProcess() {
		extractRegistrationData();
		
		if (firstName == null || firstName.length() == 0) {
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_FIRSTNAME);
		} else if (lastName == null || lastName.length() == 0) {
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_SECONDNAME);
		} else if (dateOfBirth == null || dateOfBirth.length() == 0) {
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_DOB);
		} else if (!isValidGender()) {
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_GENDER);
		} else if (email == null || email.length() == 0) {
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_EMAIL);
		} else if (!iSValidDOB()) {
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_DOB_CHECK_MIN13_YEARS);
		}  else if (!hasValidData()) {
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.Invalid_Email);
		} else {
			// Do Stuff since valid
			dismissProgress();
			showProgress(this);
			startUpdating();
		}
	}
	
	private boolean isValidGender() {
		return getSelGenderId() == 1 || getSelGenderId() == 2;
	}
	
	/**
	 * Valid only when the date of birth falls strictly before midnight of today's date 13 years
	 * ago. Someone born exactly 13 years ago today gets a difference of 0 seconds and is refused;
	 * one day earlier gives 86400 and passes. An empty or unparsable date throws inside the try,
	 * is logged, and counts as invalid.
	 */
	private boolean iSValidDOB(){
		boolean bValidDOB=false;
		java.util.Date dob;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dob = simpleDateFormat.parse(dateOfBirth);
			java.util.Date dateToday = new java.util.Date(System.currentTimeMillis()); 
			// Date stores the year minus 1900, but subtracting 13 from it still shifts the
			// calendar year by exactly 13.
			dateToday.setYear( dateToday.getYear()-13) ;
			// Clearing the time moves the cutoff to the start of that day; milliseconds remain,
			// and the division by 1000 below discards them.
			dateToday.setHours(0);
			dateToday.setMinutes(0);
			dateToday.setSeconds(0);
			long diff= dateToday.getTime()/1000 - dob.getTime()/1000;
			if(diff>0){
				bValidDOB=true;
			}
		} catch (Exception e) {
			MainApplication.trace("iSValidDOB error: ", "-----------"+e);
		}
		return bValidDOB;
		
	}	
	
	/**
	 * Runs the same checks as executeUpdateProcess, plus password presence, a minimum of 6
	 * characters and a match with the confirmation, in that order. Each failure resets bSignIn so
	 * that Join Now works again. checkPasswordEquality repeats the length and match tests on the
	 * same text, so it passes here and registration starts.
	 */
	private void executeRegistration() {
		extractRegistrationData();		
		if (firstName == null || firstName.length() == 0) {
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_FIRSTNAME);
		} else if (lastName == null || lastName.length() == 0) {
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_SECONDNAME);
		} else if (dateOfBirth == null || dateOfBirth.length() == 0) {
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_DOB);
		} else if (!isValidGender()) {
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_GENDER);
		} else if (email == null || email.length() == 0) {
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_EMAIL);
		} else if (password == null || password.length() == 0) {
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_PASSWORD);			
		}  else if(password.length() < 6){				
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_PASSWORD_LENGTH);	
		}  else if(!isPasswordMatched()){
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_CNFPASSWORG);
		} else if(!iSValidDOB()){
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_DOB_CHECK_MIN13_YEARS);	
		} else if (!hasValidData()) {
			bSignIn=false;
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.LOGIN_MESSAGE_FOR_VALID_USERNAME);
		} else if (checkPasswordEquality()) {
			// Do Stuff since valid
			
			dismissProgress();
			showProgress(this);
			
			Bundle bdl = new Bundle();
			bdl.putString("Email", email);
			bdl.putString("Password", password);
			bdl.putString("confirmPwd",confirmPwd);
			bdl.putString("FirstName", firstName);
			bdl.putString("LastName", lastName);
			bdl.putString("DateOfBirth", dateOfBirth);
			bdl.putString("GenderID", selGenderId + "");
			bdl.putSerializable("dialogue", dialog);
			bdl.putSerializable("context", BecomeAMemberActivity.this);
			bdl.putInt("task", 5012);
			startRegistering();
		}
	}
	/**
	 * Exact, case-sensitive comparison: Secret1 and secret1 do not match.
	 */
	private boolean isPasswordMatched(){
		if(password.equals(confirmPwd))
			return true;
		
		return false;
	}
	
	// The email format is checked but not enforced.
	private boolean hasValidData() {
		if (!checkEmailEntry()) {
			return true;
		}
		return true;
	}

	/**
	 * Copies each field's current text into the matching member; the validation chains and the
	 * request builders read these copies.
	 */
	private void extractRegistrationData() {
		email = edtEmail.getText().toString();
		password = edtPassword.getText().toString();
		confirmPwd=edtConfirmPwd.getText().toString();
		firstName = edtFName.getText().toString();
		lastName = edtLName.getText().toString();
		dateOfBirth = edtDOB.getText().toString();
	}

	private boolean checkEmailEntry() {

		return Validator.isValidEmail(edtEmail.getText().toString());
	}
	
	private boolean checkPassword(EditText edtPwd){
		return true;
	}
	
	/**
	 * Requires both entries to be at least 6 characters (length above 5) and equal, re-reading
	 * them from the views; a failure shows its own message and returns false.
	 */
	private boolean checkPasswordEquality() {
		boolean isValid = false;
		password = edtPassword.getText().toString();
		confirmPwd=edtConfirmPwd.getText().toString();
		if (!(password.length() > 5 && confirmPwd.length() > 5))
		{
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Registration_Error_Title, R.string.MSG_REG_PASSWORD_LENGTH);
		} else if (!password.equals(confirmPwd))
		{
			MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.Password_Not_Match_Title, R.string.Password_Not_Match);
		} else{
			isValid = true;
		}

		return isValid;
	}
	
	/**
	 * Sends only the name, date of birth and gender as plain extras under TASK_ID 5037; email and
	 * password are not part of the update. Success triggers a fresh fetch rather than a dialog.
	 */
	private void startUpdating() {
		
		
		dismissProgress();
		showProgress(this);
		
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(BecomeAMemberActivity.this);
		
		rIntent = new Intent(BecomeAMemberActivity.this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("FirstName", firstName);
		rIntent.putExtra("LastName", lastName);
		rIntent.putExtra("DateOfBirth", dateOfBirth);
		rIntent.putExtra("GenderID", selGenderId + "");
		rIntent.putExtra("TASK_ID", 5037);
		rIntent.putExtra("HANDLE_ERROR", false);
		
		startService(rIntent);
	}
	
	//Becoming A Member
	private void startRegistering() {
		
		dismissProgress();
		showProgress(this);
		
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(BecomeAMemberActivity.this);
		
		rIntent = new Intent(BecomeAMemberActivity.this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5012);
		rIntent.putExtra("HANDLE_ERROR", false);
		
		Bundle bExtra = new Bundle();
		// The Account carries every form value, with an empty first argument, and goes out with
		// TASK_ID 5012 and SELECTED_OPTION 10002; on success onReceiveResult starts the sign-in
		// request with the same email and password.
		Account userProfile = new Account("", firstName, lastName, dateOfBirth, selGenderId + "", email, password);
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10002);
		
		rIntent.putExtras(bExtra);
		
		startService(rIntent);
	}
	//get the user details
	private void getLatestUserDetails() {
		dismissProgress();
		showProgress(this);
		
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(BecomeAMemberActivity.this);
		
		rIntent = new Intent(BecomeAMemberActivity.this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		// This request carries no data; onReceiveResult reads the RESPONSE_OBJECT in its result as
		// an Account.
		rIntent.putExtra("TASK_ID", 5015);
		rIntent.putExtra("HANDLE_ERROR", false);
		
		startService(rIntent);
	}	
	
	private void startLoginAfterReg() {

		dismissProgress();
		
		startLoginProcess();
	}
	
	public void setDialogeMessage(String title,String message){
		dialog.setTitle(title);
		dialog.setMessage(message);
	}

	/**
	 * Handles every request's reply after BaseActivity's own handling, and an xapierror entry
	 * replaces ERROR_MESSAGE as the text shown. Errors from the listed tasks reset bSignIn and
	 * show the text when there is any. Unlisted tasks and result codes are ignored.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		
		if (resultData.containsKey("xapierror")) {
			errorStr = resultData.getString("xapierror");
		}
		
		switch (resultCode) {
	
			case NetworkService.STATUS_ERROR: {
				switch (taskID) {
					case 5010:
					case 5012:
					case 5015:
					case 5031:
					case 5037: {
						bSignIn=false;
						if(errorStr !=null){
							MainApplication.showMessageDialog(this, R.string.Registration_Error_Title, errorStr);
						}
						break;
					}
					default:
						break;
				}
				break;
			}
			case NetworkService.STATUS_FINISHED: {
				switch (taskID) {
					case 5010: {
						
						setDialogeMessage("MyPref",
								"Congratulations, you are now member of MyPref, Click ok to Proceed");
						dialog.show();
						isLogin=true;
						
						break;
					}
					case 5012: {
						startLoginAfterReg();
						break;
					}				
					// The same task serves both fetches: with bUpdateProfile set it reports
					// success and sets bUpdate, otherwise it fills the form from the returned
					// Account.
					case 5015: {
						if(bUpdateProfile) {
							setDialogeMessage("MyPref", "Profile Successfully Updated!");
							dialog.show();
							bUpdate = true;
						} else {
							Account userDetail = (Account) resultData.getSerializable("RESPONSE_OBJECT");
							populateUserDetails(userDetail);
						}					
						break;
					}
					case 5031: {
						startLoginAfterReg();
						finish();
						break;
					}

					// The fetch result arrives later through the receiver's handler, so
					// bUpdateProfile is already true by the time it is handled.
					case 5037: {
						getLatestUserDetails();
						bUpdateProfile=true;
						break;
					}
					default:
						break;
				}
				break;
			}
			default:
				break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case AppConstants.OPEN_WEB_URL:
				if(resultCode == AppConstants.UNABLE_TO_LOAD_URL)
				{
					Toast.makeText(this, "Unable to load url", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
		
	/**
	 * Stops the last request; in join mode it reopens LoginActivity before finishing, while any
	 * other mode simply finishes.
	 */
	@Override
	public void onBackPressed() {

		dismissProgress();
		
		if (rIntent != null) {
			stopService(rIntent);
		}

		if (MainApplication.previousScreen == 201) {
			Intent intent = new Intent(BecomeAMemberActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		finish();
		System.gc();Runtime.getRuntime().gc();
	}

	public int getSelGenderId() {
		return selGenderId;
	}

	public void setSelGenderId(int selGenderId) {
		this.selGenderId = selGenderId;
		showGenderSelection();
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text, so callers must
	 * pass a number such as 2 in string form.
	 */
	public void setSelGenderId(String selGenderId) {
		this.selGenderId = Integer.parseInt(selGenderId);
		showGenderSelection();
	}

	/**
	 * Any value other than 1 or 2, such as 0, shows both buttons unselected.
	 */
	public void showGenderSelection() {

		if (selGenderId == 1) {
			imgViewGender1.setBackgroundResource(R.drawable.btn_gender_male_sel);
			imgViewGender2.setBackgroundResource(R.drawable.btn_gender_female_unsel);
		}
		

		else if (selGenderId == 2) {
			imgViewGender1.setBackgroundResource(R.drawable.btn_gender_male_unsel);
			imgViewGender2.setBackgroundResource(R.drawable.btn_gender_female_sel);
		}
		else {
			imgViewGender1.setBackgroundResource(R.drawable.btn_gender_male_unsel);
			imgViewGender2.setBackgroundResource(R.drawable.btn_gender_female_unsel);
		}
	}

	private void showFutureDOBMSG() {

		MainApplication.showMessageDialog(BecomeAMemberActivity.this, R.string.MyPref_Title, R.string.MSG_FUTURE_DOB_CHECK);
	}

	static final int DEFAULTDATESELECTOR_ID=0;
	/**
	 * Formats the picked date as yyyy-MM-dd with zero padding: Calendar month index 2 becomes 3
	 * and then 03, and day 7 becomes 07. A date later than the current moment shows a warning and
	 * leaves the field unchanged. Otherwise setting the text fires the edtDOB watcher and so
	 * checkStatus.
	 */
	private DateSlider.OnDateSetListener mDateSetListener =	new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			String month_str=""+(selectedDate.get(Calendar.MONTH)+1);
			String date_str=""+selectedDate.get(Calendar.DAY_OF_MONTH);
			if(month_str.length()<2){
				month_str="0"+month_str;
			}
			if(date_str.length()<2){
				date_str="0"+date_str;
			}
			String strDate=""+ selectedDate.get(Calendar.YEAR) + "-"+month_str+ "-"+date_str;
			if (selectedDate.getTimeInMillis() > System.currentTimeMillis()) {
				
				showFutureDOBMSG();
			}
			else{
				edtDOB.setText(strDate);
			}	
			
		}
	};
	
	/**
	 * Builds the slider starting from the date in edtDOB, or from a fixed default when the field
	 * is empty. Text of 8 characters or fewer, or text that fails to parse, leaves the calendar at
	 * the current date. An id other than DEFAULTDATESELECTOR_ID returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DateSlider slider=null;
		Calendar c = Calendar.getInstance();
		String strDate = edtDOB.getText().toString();
		
		if(strDate.length() == 0)
		{
			strDate = "1989-09-23";
		}
		
		if(strDate.length() > 8)
		{
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd"); 
			try {  					
				Date date = curFormater.parse(strDate);
				
				// Date.getYear counts from 1900, so 1900 is added back before setting the
				// Calendar; the month is 0-based in both.
				c.set(Calendar.YEAR, date.getYear()+1900);
	            c.set(Calendar.MONTH, date.getMonth());
	            c.set(Calendar.DAY_OF_MONTH, date.getDate()); 
			} catch (Exception e) {					
				e.printStackTrace();			
			} 			
		}
		
		switch(id) {
		case DEFAULTDATESELECTOR_ID:
			slider=new DefaultDateSlider(this, mDateSetListener, c);
			break;
		}
		return slider;
	}
	/**
	 * true gives full opacity and enables the button; false gives alpha 120 of 255 and disables
	 * it.
	 */
	private void setButtonMode(Boolean modeEnable) {
		if (modeEnable == true) {
			btnUpdate.getBackground().setAlpha(255);
			btnUpdate.setEnabled(true);
		} else if (modeEnable == false) {
			btnUpdate.getBackground().setAlpha(120);
			btnUpdate.setEnabled(false);
		}
	}
	/**
	 * Enables Update only when something differs from the fetched account: first name, last name,
	 * date of birth ignoring case, or gender compared as its string, so gender 1 matches genderID
	 * 1 in string form. Email is not compared. Without a fetched account it returns without
	 * changing the button.
	 */
	private void checkStatus() {
		if (userDetailInfo!=null) {
			if (edtFName.getText().toString().equals(userDetailInfo.getFirstname())
					&&edtLName.getText().toString().equals(userDetailInfo.getLastname())
					&&edtDOB.getText().toString().equalsIgnoreCase(userDetailInfo.getDateOfBirth())
					&&(""+getSelGenderId()).equals(userDetailInfo.getgenderID())) {
				setButtonMode(false);
			} else {
				setButtonMode(true);
			}
		}
	}
}
