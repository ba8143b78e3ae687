/*
 * Lets the user report abuse about an image by sending an email address and comment through
 * NetworkService. onClick validates both fields and network availability before
 * startReportAbuseProcess builds the request, which carries the image path the screen was launched
 * with. onReceiveResult either shows the error in a dialog or returns the server's action message
 * to the caller with FINISH_REPORT_ABUSE_SCREEN and closes.
 */
package com.fendetro.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.Validator;

public class ReportAbuseActivity extends BaseActivity implements View.OnClickListener {
    private EditText edtEmail, edtComment;

    private ImageButton mDoneButton;

    private Intent mIntent = null;

    private String imageUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abuse);
        initiateIds();
    }

    private void initiateIds() {

        this.getActionBar().setTitle("Report Abuse");

        edtEmail = (EditText) findViewById(R.id.user_email);
        edtComment = (EditText) findViewById(R.id.user_comment);

        mDoneButton = (ImageButton) findViewById(R.id.done_button_report_abuse);
        mDoneButton.setOnClickListener(this);

        // Prefills the email field only when the profile email is non-blank. The user can still
        // edit it.
        if (MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getEmail())) {
            edtEmail.setText(MainApplication.userProfile.getEmail());
        }

    }

    private void startReportAbuseProcess() {
        dismissProgress();
        showProgress(this);
        // This local mIntent is the intent that launched the screen, while this.mIntent holds the
        // service request. IMAGE_PATH is forwarded unchanged and may be null if the launcher
        // omitted it.
        Intent mIntent = getIntent();
        imageUrl = mIntent.getStringExtra("IMAGE_PATH");
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);
        this.mIntent = new Intent(this, NetworkService.class);
        this.mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        this.mIntent.putExtra("TASK_ID", 5131);
        this.mIntent.putExtra("IMAGE_PATH", imageUrl);
        // Both fields are read at submit time, after onClick has validated them.
        this.mIntent.putExtra("EMAIL_ADDRESS", edtEmail.getText().toString());
        this.mIntent.putExtra("COMMENT", edtComment.getText().toString());
        this.mIntent.putExtra("HANDLE_ERROR", false);
        startService(this.mIntent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        dismissProgress();
        String errorStr = resultData.getString("ERROR_MESSAGE");
        int taskID = resultData.getInt("TASK_ID");

        // A present xapierror entry replaces ERROR_MESSAGE. If that entry is null, no dialog is
        // shown.
        if (resultData.containsKey("xapierror")) {
            errorStr = resultData.getString("xapierror");
        }
        switch (resultCode) {
            case NetworkService.STATUS_ERROR:
                switch (taskID) {
                    case 5131:
                        if (errorStr != null) {
                            // Only task 5131 errors are reported. Other task IDs fall through
                            // silently.
                            MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr, true);
                        }
                        break;
                }
                break;
            case NetworkService.STATUS_FINISHED:

                switch (taskID) {
                    case 5131:
                        // The caller receives the server's success message under
                        // REPORT_ABUSE_ACTION_MESSAGE.
                        Intent intent = new Intent();
                        String actionMessage = resultData.getString("GET_REPORT_ABUSE_SUCCESS_MESSAGE");
                        MainApplication.trace("Action Message22222: ------", "" + actionMessage);
                        intent.putExtra("REPORT_ABUSE_ACTION_MESSAGE", actionMessage);
                        setResult(AppConstants.FINISH_REPORT_ABUSE_SCREEN, intent);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.done_button_report_abuse:
                // Checks run in order: a blank field gives Error_Empty, then an invalid email
                // gives Invalid_Email, then a missing connection gives the network message. For
                // example, a valid email with a blank comment stops at Error_Empty.
                if (!MainApplication.isStringNotNullorBlank(edtEmail.getText().toString()) || !MainApplication.isStringNotNullorBlank(edtComment.getText().toString())) {
                    MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.Error_Empty);
                } else if ((Validator.isValidEmail(edtEmail.getText().toString()))) {
                    if (MainApplication.isNetworkConnectionAvailable()) {
                        startReportAbuseProcess();
                    } else {
                        showNetworkErrorMSG();
                    }
                } else {
                    MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.Invalid_Email);
                }
                break;

        }
        super.onClick(v);

    }

    private void showNetworkErrorMSG() {
        // A failure to show the dialog is swallowed so the click handler cannot crash.
        try {
            MainApplication.showMessageDialog(this, R.string.MyPref_Title, R.string.MSG_CONNECTION_ERR);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Closes without a result and without stopping a request already in flight.
        finish();
    }

}
