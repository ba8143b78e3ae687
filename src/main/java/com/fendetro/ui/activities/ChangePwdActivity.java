/*
 * Changes an account password from three fields: current, new and confirmation. Each field rejects
 * whitespace and allows at most 20 characters. The Update button is enabled only while the
 * current-password field is non-empty. Update, or the Go key on the confirmation field, runs local
 * checks and then starts NetworkService with both passwords, task id 5030 and a
 * ServiceResponseReceiver pointing back at this activity. onReceiveResult handles the outcome: on
 * success it shows a one-button dialog whose OK closes the screen, and on error it shows the
 * returned message. bIsLoading prevents a second request from starting while one is pending.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.SendServiceRequest;

public class ChangePwdActivity extends BaseActivity implements OnClickListener, OnCancelListener {

	private EditText edtOldPwd, edtNewPwd, edtConfirmPwd;
	private Button btnUpdate, btnCancel;
	private DialogConfirmMessage dialog;
	private Button btnConfirmPositive, btnConfirmNegative;
	/**
	 * Intent of the last started request; it is stopped before a new one is sent and on back.
	 */
	private Intent rIntent=null; 
	/**
	 * bPasswordUpdate is set on success so the dialog's OK closes the screen; bIsLoading stays
	 * true from the request's start until its result arrives.
	 */
	private boolean bPasswordUpdate = false, bIsLoading = false;
	private String oldPwd="", newPwd="", confirmPwd="";	
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Custom id given to the dialog's OK button so that onClick can tell it apart from layout ids.
	 */
	private final int DIALOGUE_OK_BTN = 5;
	private SendServiceRequest request=null;
	/**
	 * Dismisses the progress indicator on any message it receives.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		registerBaseActivityReceiver();
		initializeViewIds();
		initiateDialogs();		
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity from the pending request's receivers before it is destroyed.
		if(request != null)
			request.clearReceiver();
		if(mReceiver != null)
			mReceiver.setReceiver(null);
		dismissProgress();
		super.onDestroy();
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
		// Reset on each resume, so a new request can be started after returning to the screen.
		bIsLoading = false;
	}

	private void initializeViewIds(){
		getActionBar().setTitle("Change Password"); 
		edtOldPwd = (EditText) findViewById(R.id.edtCurPassword);
		edtNewPwd = (EditText) findViewById(R.id.edtNewPwd);
		edtConfirmPwd = (EditText) findViewById(R.id.edtReEnterPwd);
		// Rejects any input containing whitespace
		InputFilter filter = new InputFilter() {
			// If any inserted character is a space character, returning "" drops the whole
			// insertion, for example pasting "ab c" adds nothing. Returning null keeps the input
			// unchanged.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (Character.isSpaceChar(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		edtOldPwd.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(20) });
		TextWatcher attactHandler = new TextWatcher() {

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
		};
		// The watcher is attached only to the current-password field, so the button state follows
		// that field alone.
		edtOldPwd.addTextChangedListener(attactHandler);
		edtNewPwd.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(20) }); 
		edtConfirmPwd.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(20) });
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(this);
		// The button starts disabled until the current password is typed.
		setButtonMode(false);	
		edtConfirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView aView, int aAction, KeyEvent aEvent) {
				if (aAction == EditorInfo.IME_ACTION_GO) {
					hideSoftKeyboard(); 
					if (rIntent != null)
						stopService(rIntent);
					executeUpdateProcess();
					return true;
				}
				return false;
			}
		});        
	} 

	private void initiateDialogs() {
		dialog = new DialogConfirmMessage(this);
		// The dialog acts as a plain message with one button: the positive button is shown with a
		// custom id, and the negative button is hidden.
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
		int id = v.getId();
		switch (id){
		case DIALOGUE_OK_BTN:
		{				
			if (rIntent != null)
				stopService(rIntent);			
			try{
				dialog.dismiss();
			}catch(Exception ex){}
			// OK closes the activity only after a successful change; otherwise it just dismisses
			// the dialog.
			if(bPasswordUpdate){
				bPasswordUpdate = false;
				finish();
			}
		}
		break;
		case R.id.btnUpdate:
			if (rIntent != null)
				stopService(rIntent);
			executeUpdateProcess();
			break;			
		}
		super.onClick(v);
	}

	@Override
	public void onCancel(DialogInterface dialog) { 
		// Cancelling the dialog closes the whole screen as well.
		finishThis(true); 
	}
	
	private void finishThis(boolean isExiting){ 
		try{
			dialog.dismiss();
		}catch(Exception ex){}		
		finish();		
	}

	private boolean isPasswordMatched(){
		if(newPwd.equals(confirmPwd))
			return true;
		return false;
	}

	private boolean isPasswordSame(){
		if(newPwd.equals(oldPwd))
			return true;
		return false;
	}	

	private void extractData(){
		newPwd = edtNewPwd.getText().toString();
		confirmPwd = edtConfirmPwd.getText().toString();
		oldPwd = edtOldPwd.getText().toString();
	}	

	/**
	 * The checks run in order: current password empty, new password empty, new password shorter
	 * than 6, new equal to current, and confirmation mismatch. The first failure shows its message
	 * and stops. For example, current "abc123" with new "abc123" gives the same-password message
	 * even when the confirmation matches.
	 */
	private void executeUpdateProcess(){
		extractData();		
		if (oldPwd == null || oldPwd.length() == 0) {
			MainApplication.showMessageDialog(this, R.string.MyPref_Title, R.string.MSG_OLDPASSWORD_CHECK);
			return;
		}else if (newPwd == null || newPwd.length() == 0) {
			MainApplication.showMessageDialog(this, R.string.MyPref_Title, R.string.MSG_NEWPASSWORD_CHECK);
			return;
		}else if (newPwd.length() < 6){
			MainApplication.showMessageDialog(this,  R.string.MyPref_Title, R.string.MSG_REG_PASSWORD_LENGTH);
			return;
		}else if (isPasswordSame()){
			MainApplication.showMessageDialog(this, R.string.MyPref_Title, R.string.MSG_NEWANDOLD_PASSWORDSAME);
			return;
		}else if (!isPasswordMatched()){
			MainApplication.showMessageDialog(this,  R.string.MyPref_Title, R.string.MSG_REG_CNFPASSWORG);
			return;
		}else{
			// Progress is shown before the bIsLoading check, so repeated taps during a pending
			// request redisplay the indicator without sending another request.
			dismissProgress(); 
			showProgress(this);
			if (!bIsLoading) {
				bIsLoading = true;			
				startUpdating();
			}
		} 
	}

	private void startUpdating(){ 
		dismissProgress();
		showProgress(this);
		// The receiver is built with a Handler created on the UI thread, so onReceiveResult runs
		// on that thread.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this); 	
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("CURRENT_PWD", oldPwd);
		rIntent.putExtra("NEW_PWD", newPwd);
		// 5030 must match the case handled in onReceiveResult.
		rIntent.putExtra("TASK_ID", 5030);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}

	/**
	 * A length above 5 means at least 6 characters, the same minimum that executeUpdateProcess
	 * enforces.
	 */
	private boolean checkPasswordEquality() {
		boolean status = false;
		newPwd = edtNewPwd.getText().toString();
		confirmPwd = edtConfirmPwd.getText().toString();
		if(newPwd.length() > 5 && confirmPwd.length() > 5){
			if(newPwd.equals(confirmPwd)){
				status = true;
			}else{
				MainApplication.showMessageDialog(this, R.string.Password_Not_Match_Title, R.string.Password_Not_Match);
				status = false;
			} 
		}else{
			MainApplication.showMessageDialog(this, R.string.Sign_Up_Error_Title, R.string.MSG_REG_PASSWORD_LENGTH);
			status = false;
		}
		return status;
	}

	public void setDialogeMessage(String strTitle, String strMsg) {
		dialog.setTitle(strTitle);
		dialog.setMessage(strMsg);		
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		String sErrorMsg = "";
		int nTaskID = 0;
		sErrorMsg = resultData.getString("ERROR_MESSAGE");
		nTaskID = resultData.getInt("TASK_ID");
		switch (resultCode) {
		case NetworkService.STATUS_FINISHED:
			// Results for any other task id are ignored.
			switch (nTaskID) {
			case 5030:
				bPasswordUpdate = true;
				setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),MainApplication.mpApp.getString(R.string.Password_Changed));
				// Because bPasswordUpdate is now true, this dialog's OK button finishes the
				// activity.
				dialog.show();
				bIsLoading = false;
				break;
			}
			break; 
		case NetworkService.STATUS_ERROR:
			switch (nTaskID) {
			case 5030:					
				bIsLoading = false;
				// When no error message is returned, no dialog appears, but bIsLoading is still
				// reset so the user can retry.
				if (sErrorMsg != null) {
					MainApplication.showMessageDialog(this, R.string.Error_Title, sErrorMsg);
				}					
				break; 
			} 
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case AppConstants.OPEN_WEB_URL:
			if (resultCode == AppConstants.UNABLE_TO_LOAD_URL) {
				Toast.makeText(ChangePwdActivity.this, "Unable to load url", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}	

	@Override
	public void onBackPressed() { 
		// Stops any pending request service and finishes directly, without calling
		// super.onBackPressed.
		if (rIntent != null)
			stopService(rIntent);		
		this.finish();
		System.gc();
		Runtime.getRuntime().gc(); 
	} 
	private void setButtonMode(Boolean modeEnable) { 
				
		if (modeEnable==true) {
			btnUpdate.getBackground().setAlpha(255); 
			btnUpdate.setEnabled(true);
		}else if (modeEnable==false) {
			// An alpha of 120 out of 255 dims the button while it is disabled.
			btnUpdate.getBackground().setAlpha(120); 
			btnUpdate.setEnabled(false);
		}
	}    

	private void checkStatus(){
		// Only emptiness is checked, so a single character such as "a" enables Update.
		if(edtOldPwd.getText().toString().equalsIgnoreCase(""))
		{
			setButtonMode(false);
		}
		else
		{
			setButtonMode(true);
		} 
	}	 

}
