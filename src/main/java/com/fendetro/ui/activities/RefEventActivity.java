/*
 * Collects an optional comment on a product and submits it as a review through NetworkService,
 * then hands the outcome back to the screen that launched it. On creation it reads the product
 * details from the launching intent, builds the comment box and starts a request for the user's
 * last review of the product; if that returns a comment, it fills the box. Every request shares
 * one rIntent/mReceiver pair, and results come back to onReceiveResult keyed by TASK_ID. A
 * successful submit returns the comment and share messages with FINISH_REF_EVENT_ACTIVITY and
 * closes the screen.
 */
package com.fendetro.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManager;

public class RefEventActivity extends BaseActivity implements View.OnClickListener {

	private static final long serialVersionUID = -1874428153760459133L;

	/**
	 * Each request method replaces rIntent and mReceiver, so onStop, onBackPressed and onDestroy
	 * can stop only the most recently started request.
	 */
	private Intent rIntent = null;
	private ServiceResponseReceiver mReceiver = null;
	private ListView frdListView;

	private boolean isLoadingComplete = false;
	private String mProductName_str = null;
	private String mVendorName_str = null;
	private String mProductID = null;
	/**
	 * Holds the comment text. It is refreshed from the box in onPause, onClick and
	 * setButtonStatus, and is the box's starting text when the view is built.
	 */
	private String mComment = "";
	/**
	 * The default is overwritten in initActivity by the VISIBILITY_ID extra, which gives null when
	 * the extra is absent.
	 */
	private String mVisibilityID = "4";
	private String mReminderTypeID = "1";
	private boolean mIsPref = false;
	private boolean mIsAllSelected = false;
	final int SELECT_ALL = 0;
	final int UNSELECT_ALL = 1;

	private ImageManager mImageManager;

	/**
	 * A positive count enables the review button even when the comment is blank.
	 */
	private int checkedCount = 0;
	private String mLastRefProduct_Opt = null;
	private String mLastUserComment = null;

	private ImageButton mRefButton;
	private EditText mCommentBox;

	final private int CHECKED_BOX = R.drawable.white_checked_box;
	final private int UNCHECKED_BOX = R.drawable.white_uncheck_box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ref_event_screen);
		initActivity();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	private void initActivity() throws RuntimeException {

		// Paired with unRegisterBaseActivityReceiver, which runs at the end of onDestroy.
		registerBaseActivityReceiver();

		Intent intent = getIntent();
		mProductID = intent.getStringExtra("PRODUCT_ID");
		mVisibilityID = intent.getStringExtra("VISIBILITY_ID");
		mProductName_str = intent.getStringExtra("PRODUCT_NAME");
		mVendorName_str = intent.getStringExtra("VENDOR_NAME");
		mIsPref = intent.getBooleanExtra("IS_PREF", false);

		mImageManager = getImgMgr();

		ActionBar actionbar = getActionBar();
		actionbar.setTitle("Add Review");

		// Must run before the request and setButtonStatus, because the result handler and the
		// button check both use mCommentBox and mRefButton.
		initiateView();
		startGetLastRefProcess();

		// The box starts with mComment (empty on first creation), so the button starts disabled
		// and dimmed unless checkedCount is above zero.
		setButtonStatus();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			mReceiver.clearReceiver();
		}

		if (rIntent != null) {
			stopService(rIntent);
		}

		dismissProgress();

		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();

		// Runs after super.onDestroy, so the base receiver stays registered through the whole
		// teardown.
		unRegisterBaseActivityReceiver();
	}

	@Override
	public void onBackPressed() {
		dismissProgress();

		// Stops any request still running before closing, and closes without setting a result, so
		// the caller sees no review outcome.
		if (rIntent != null) {
			stopService(rIntent);
		}

		finish();
	}

	@Override
	protected void onPause() {

		// Keeps mComment in step with the box whenever the screen leaves the foreground.
		mComment = mCommentBox.getText().toString();

		super.onPause();
	}

	@Override
	protected void onStop() {

		// Leaving the screen stops the pending request. Nothing re-sends it when the screen comes
		// back.
		if (rIntent != null) {
			stopService(rIntent);
		}

		dismissProgress();

		super.onStop();
	}

	private void initiateView() {
		mRefButton = (ImageButton) findViewById(R.id.button_refevent);
		mRefButton.setOnClickListener(this);

		resetRefButton();

		// Rejects further input once the comment reaches its maximum length
		InputFilter[] filter = new InputFilter[1];
		// Input that would make the text longer than 160 characters is dropped. Returning null
		// keeps the input unchanged.
		filter[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				final int maxlength = 160;
				// Worked example: with 158 characters present and 3 typed or pasted (dstart ==
				// dend), 158 - 0 + 3 = 161 > 160, so the whole insertion is replaced by "" rather
				// than trimmed to 2 characters.
				return (dest.length() - (dend - dstart) + (end - start) > maxlength) ? "" : null;
			}
		};

		mCommentBox = (EditText) findViewById(R.id.refcomment_box);
		// The text is set before the filter and watcher are attached, so it is neither filtered
		// nor reported to setButtonStatus. initActivity calls setButtonStatus explicitly
		// afterwards.
		mCommentBox.setText(mComment);
		mCommentBox.setFilters(filter);
		mCommentBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit re-checks the button, including text set by code such as the
				// last-review comment.
				setButtonStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void resetRefButton() {
	}

	@Override
	public int getScreenWidth() {

		return super.getScreenWidth();
	}

	@Override
	public int getScreenHeight() {

		return super.getScreenHeight();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_refevent:
			mComment = mCommentBox.getText().toString();
			// Uses the same test as setButtonStatus. The keyboard is hidden whether or not a
			// request is sent.
			if (MainApplication.isStringNotNullorBlank(mComment) || checkedCount > 0) {
				executeRefProductProcess();
			}

			hideSoftKeyboard();
			break;

		}
		super.onClick(v);

	}

	private void setButtonStatus() {
		// Any exception here is swallowed, and the button keeps its previous state.
		try {
			mComment = mCommentBox.getText().toString();
			if (MainApplication.isStringNotNullorBlank(mComment) || checkedCount > 0) {
				mRefButton.setEnabled(true);
				// Full opacity (255) when enabled. The disabled state uses 120, about 47% opacity.
				mRefButton.getBackground().setAlpha(255);
			} else {
				mRefButton.setEnabled(false);
				mRefButton.getBackground().setAlpha(120);

			}

		} catch (Exception e) {

		}
	}

	private void executeRefProductProcess() {
		// Any current progress indicator is dismissed before a new one is shown, so repeated
		// requests do not stack indicators.
		dismissProgress();

		showProgress(this);
		// A fresh receiver bound to this activity routes the service's result to onReceiveResult.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		String[] userIDs = null;

		Bundle bundle = new Bundle();
		rIntent.putExtra("TASK_ID", 5128);
		rIntent.putExtra("PRODUCT_ID", mProductID);
		rIntent.putExtra("VISIBILITY_ID", "5");
		// The key is spelled COMMMENT here and in the result intent, so readers must use the same
		// spelling.
		rIntent.putExtra("COMMMENT", mComment);
		rIntent.putExtra("REF_BY_USER_ID", MainApplication.userProfile.getUserID());
		// userIDs is null at this point, so REF_TO_USER_ID carries a null array.
		bundle.putStringArray("REF_TO_USER_ID", userIDs);
		rIntent.putExtras(bundle);
		startService(rIntent);
	}

	private void startGetLastRefProcess() {
		dismissProgress();

		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);

		// On success this task is handled under 5048 in onReceiveResult, which may prefill the
		// comment box.
		rIntent.putExtra("TASK_ID", 5048);
		rIntent.putExtra("PRODUCT_ID", mProductID);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}

	private void getUserProfileDetail() {
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		/* Fetching User Profile Info */
		rIntent.putExtra("TASK_ID", 5014);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("USER_ID", MainApplication.userProfile.getUserID());

		startService(rIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// Progress is dismissed for every result code, including codes that neither branch
		// handles.
		dismissProgress();

		switch (resultCode) {
		// An error shows a dialog only for the listed task IDs and only when ERROR_MESSAGE is
		// non-null. Otherwise it just marks loading complete.
		case NetworkService.STATUS_ERROR:

			if (frdListView != null)
				frdListView.setVisibility(View.VISIBLE);
			dismissProgress();
			isLoadingComplete = true;

			int taskID = resultData.getInt("TASK_ID");
			String errorStr = resultData.getString("ERROR_MESSAGE");
			switch (taskID) {
			case 5014:
				if (errorStr != null) {
					MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
				}
				break;
			case 5018:
				if (errorStr != null) {
					MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
				}
				break;
			case 5025:
				if (errorStr != null) {
					MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
				}
				break;

			case 5048:
				if (errorStr != null) {
					MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
				}
				break;
				
			case 5128:
				if (errorStr != null) {
					MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
				}
				break;

			case 5109:
				if (errorStr != null) {
					MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
				}
				break;

			}
			break;
		case NetworkService.STATUS_FINISHED:
			int mTaskID = resultData.getInt("TASK_ID");

			switch (mTaskID) {

			case 5048:
				mLastRefProduct_Opt = resultData.getString("LAST_REF_PRODUCT_STRING");
				mLastUserComment = resultData.getString("LAST_REF_COMMENT_STRING");
				System.out.println("mLastRefProduct_Opt/mLastUserComment:------>>>>>" + mLastRefProduct_Opt + " // " + mLastUserComment);
				// Setting the text fires the watcher, so setButtonStatus re-evaluates the button
				// with the restored comment.
				if (MainApplication.isStringNotNull(mLastUserComment))
					mCommentBox.setText(mLastUserComment);
				break;

			case 5128:

				String shortMsg = resultData.getString("SHARE_SHORT_MESSAGE");
				String fullMsg = resultData.getString("SHARE_FULL_MESSAGE");
				Intent intent = new Intent();
				intent.putExtra("COMMMENT", mComment);
				intent.putExtra("SHARE_SHORT_MESSAGE", shortMsg);
				intent.putExtra("SHARE_FULL_MESSAGE", fullMsg);
				// The caller receives the submitted comment and both share messages under
				// FINISH_REF_EVENT_ACTIVITY.
				setResult(AppConstants.FINISH_REF_EVENT_ACTIVITY, intent);
				finish();

				break;

			}

			break;
		}

	}

	private void getList() {
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		// This local rIntent shadows the field, so onStop, onBackPressed and onDestroy do not stop
		// this request. isLoadingComplete stays false until an error result sets it.
		Intent rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5018);
		rIntent.putExtra("USER_ID", MainApplication.userProfile.getUserID());
		isLoadingComplete = false;
		startService(rIntent);
	}

}
