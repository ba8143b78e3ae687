/*
 * Lets the user request a password reset by email: the typed address is checked, then
 * NetworkService is started with task 5021, the address and a result receiver, and onReceiveResult
 * handles the reply. A status of 0 in the reply shows a confirmation dialog whose OK button then
 * closes the screen. The rIntent, bIsLoading and bPasswordReset fields carry state between these
 * steps: any earlier service request is stopped before a new one starts, a pending request blocks
 * new submits, and the dialog's OK button knows whether it should finish the activity.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.fendetro.utils.Validator;

/**
 * Class implements to Forgot password functionality.
 * 
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    /**
     * Single-button dialog shown after a successful reset; its positive button gets the id
     * DIALOGUE_OK_BTN so that onClick can route it.
     */
    private DialogConfirmMessage dialog;
    private DialogConfirmMessage dialogConfirmation;

    // Header title
    private TextView txtHeader;

    private EditText edtEmail;
    private Button btnCancel;

    private Button btnSubmit;
    private Button btnConfirmPositive;
    private Button btnConfirmNegative;

    private Intent rIntent = null;
    private ServiceResponseReceiver mReceiver = null;

    /**
     * Set only after the success dialog is shown, so that pressing OK finishes the activity
     * instead of just closing the dialog.
     */
    private boolean bPasswordReset = false;
    private final int DIALOGUE_OK_BTN = 5;
    private String email = "";
    /**
     * True from executeProcess until a 5021 result arrives or onResume runs; while it is set,
     * executeSubmitEvent starts no new request.
     */
    private boolean bIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        registerBaseActivityReceiver();
        initializeViewIds();
        initiateDialogs();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (mReceiver != null) {
            // Drops the receiver's reference to this activity before teardown.
            mReceiver.setReceiver(null);
        }
        super.onDestroy();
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
        // Clearing the flag on resume lets the user submit again even if an earlier request has
        // not answered yet.
        bIsLoading = false;
    }

    /**
     * Object Creations
     */
    private void initializeViewIds() {

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the GO action submits; any other action returns false, so the system's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    hideSoftKeyboard();

                    if (rIntent != null) {
                        stopService(rIntent);
                    }
                    executeSubmitEvent();

                    handled = true;
                }
                return handled;
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Confirmation dialog to display to user.
     */
    private void initiateDialogs() {
        dialog = new DialogConfirmMessage(this);
        btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
        btnConfirmPositive.setVisibility(View.VISIBLE);
        // This id replaces the button's own id, so onClick matches it as DIALOGUE_OK_BTN.
        btnConfirmPositive.setId(DIALOGUE_OK_BTN);
        btnConfirmPositive.setText(R.string.dialog_positive_btn);

        btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
        // Hiding the negative button leaves the dialog with only OK; cancelling reaches the empty
        // onCancel.
        btnConfirmNegative.setVisibility(View.GONE);

        btnConfirmPositive.setOnClickListener(this);
        dialog.setOnCancelListener(this);
    }

    /**
     * Executes the forgot password process.
     */
    private void executeProcess() {
        // Set before the service starts, so a second submit that arrives before the reply is
        // ignored.
        bIsLoading = true;
        dismissProgress();
        showProgress(this);
        // A new receiver is built for each request and travels to the service inside the intent;
        // replies come back through onReceiveResult.
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);
        rIntent = new Intent(this, com.fendetro.services.NetworkService.class);
        rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        // The task id 5021 is matched again in onReceiveResult to pick this request's reply.
        rIntent.putExtra("TASK_ID", 5021);
        rIntent.putExtra("EMAIL_ADDRESS", email);
        startService(rIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case DIALOGUE_OK_BTN:

            if (rIntent != null) {
                stopService(rIntent);
            }
            // Any exception thrown while dismissing the dialog is ignored, so the reset check
            // below still runs.
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }

            if (bPasswordReset) {
                bPasswordReset = false;
                finish();
            }
            break;
        case R.id.btnSubmit:
            executeSubmitEvent();
            break;
        default:
            break;
        }
        // The base class also sees every click, including ids that this switch does not handle.
        super.onClick(v);
    }

    /**
     * Check if the email is correct or not.
     * 
     * @return true if the entered email is valid
     */
    private boolean isCorrectEmail() {
        return Validator.isValidEmail(edtEmail.getText().toString());
    }

    /**
     * Execute Submit button event.
     */
    private void executeSubmitEvent() {
        email = edtEmail.getText().toString();
        // An empty entry shows the did-not-enter message; a non-empty entry that fails Validator
        // shows the valid-username message instead.
        if (email != null && email.length() != 0) {
            if (!isCorrectEmail()) {
                MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.LOGIN_MESSAGE_FOR_VALID_USERNAME);
            } else {
                if (rIntent != null) {
                    stopService(rIntent);
                }

                // While a request is marked as loading, the submission stops here after the stop
                // call above and starts no new request.
                if (!bIsLoading) {
                    executeProcess();
                }
            }

        } else {
            MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.MSG_EMAILADDRESS_DIDENTER);
        }
    }

    @Override
    public void onBackPressed() {
        dismissProgress();
        // Stops any pending request before leaving, so its reply is not handled after the screen
        // has closed.
        if (rIntent != null) {
            stopService(rIntent);
        }
        finish();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Sets the dialogue message with title and message to user.
     * 
     * @param titleStr dialog title
     * @param messageStr dialog message
     */
    private void setDialogeMessage(String titleStr, String messageStr) {
        dialog.setTitle(titleStr);
        dialog.setMessage(messageStr);
    }

    /**
     * Verify if the data in the form is valid or not for the forgot password
     * process to start.
     * 
     * @return boolean
     */
    private boolean hasValidData() {
        return checkEmailEntry(true, true);
    }

    /**
     * Check if the email entered is correct or not.
     * 
     * @return true if the entered email is valid
     */
    private boolean checkEmailEntry(boolean showError, boolean toggleSave) {
        return Validator.isValidEmail(edtEmail.getText().toString());
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        dismissProgress();

        // May be null; it is only used in the error branch, after a null check.
        String errorStr = resultData.getString("ERROR_MESSAGE");
        int taskID = resultData.getInt("TASK_ID");

        // Other result codes and task ids are ignored, though the progress indicator has already
        // been dismissed.
        switch (resultCode) {
        case NetworkService.STATUS_FINISHED:
            switch (taskID) {
            case 5021:
                bIsLoading = false;
                // Integer.parseInt throws NumberFormatException if GET_PWD_STATUS is missing or
                // not numeric; any value other than 0 only clears the loading flag and shows
                // nothing.
                int passwordStatus = Integer.parseInt(resultData
                        .getString("GET_PWD_STATUS"));

                if (passwordStatus == 0) {
                    setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),
                            MainApplication.mpApp.getString(R.string.MSG_PASSWORD_SENT_SUCCESS));
                    dialog.show();
                    bPasswordReset = true;
                }
                break;
            }
            break;

        case NetworkService.STATUS_ERROR:
            switch (taskID) {
            case 5021:
                bIsLoading = false;
                if (errorStr != null) {
                    MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
                }
                break;
            }
            break;
        }
    }
}
