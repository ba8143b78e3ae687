/*
 * Shows one deal and lets the user redeem it or call its outlet. onCreate reads outlet, deal and
 * source ids from the launching intent, binds the views and starts task 5124 on NetworkService.
 * Every request passes a ServiceResponseReceiver that reports back to this activity, so
 * onReceiveResult is where progress is dismissed and each result is routed by its TASK_ID. A
 * successful 5124 stores the first DealsData. populateInfoData then fills the screen and sets
 * mIsRedeemable, which decides what the redeem button does. The options menu may be created before
 * or after that data arrives, so setVisitToRestOption is called from both places.
 */
package com.fendetro.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.DealsData;
import com.fendetro.model.OutletData;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;

import java.util.ArrayList;

public class DealsInfoActivity extends BaseActivity implements View.OnClickListener {

	ActionBar							actionBar;
	/**
	 * Values of the deal's redeemable field once parsed as an integer. DEALS_REDEEMABLE and
	 * DEALS_CODEREDEEMABLE both go through task 5132 first, while DEALS_REDEEMBYCODE opens code
	 * entry directly.
	 */
	private final int					DEALS_NONREDEEMABLE	= 0, DEALS_REDEEMABLE = 1, DEALS_REDEEMBYCODE = 2, DEALS_CODEREDEEMABLE = 3;
	private ImageView					mDealsLargeImage = null;
	private ProgressBar					mImageProgress = null;
	private TextView					mDealsTitle = null, mDealsAddress = null, mDealsAddress1 = null, mCallButton = null, mDescription = null;
	private Button						mRedeemButton = null;

	private DealsData					mDealsData;
	private ImageManager				mImageManager;
	private Context						mContext;
	/**
	 * mDealFrom starts as the intent extra and may be overwritten with "1" or "2" once the deal is
	 * loaded. mDealCode holds the last code typed into the entry dialog and is read by
	 * startRedeemDealCodeEntryProcess.
	 */
	private String						mOutletID = null, mDealID = null, mDealCode = null, mDealFrom = null;
	/**
	 * Holds the most recent service intent so onBackPressed can stop it; each new request replaces
	 * it.
	 */
	private Intent						rIntent = null;
	/**
	 * Stays DEALS_NONREDEEMABLE until populateInfoData parses the loaded deal, so startRedeem
	 * matches no case before then.
	 */
	private int							mIsRedeemable = DEALS_NONREDEEMABLE;
	private boolean						mIsFromMyPref;
	/**
	 * Set when the call button is tapped and read later by makeCall after the user confirms.
	 */
	private String						mPhoneNumber=null;

	/**
	 * Null until onCreateOptionsMenu runs; setVisitToRestOption does nothing while it is null.
	 */
	private Menu	menu =null;
	DialogConfirmMessage				mMessageDialog;
	DialogConfirmMessage				alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_deals_info);
		Intent intent = getIntent();

		// Any of these extras may be null; they are forwarded unchanged in the task 5124 request.
		this.mOutletID = intent.getStringExtra("OUTLET_ID");
		this.mDealID = intent.getStringExtra("DEAL_ID");
		this.mDealFrom = intent.getStringExtra("DEALS_FROM");

		mImageManager = this.getImgMgr();
		mContext = this;
		initViewIds();
		// Views are bound before the request starts because the result handler writes into them.
		getDealsProcess();
	}

	private void initViewIds() {
		actionBar = getActionBar();
		mImageProgress = (ProgressBar) findViewById(R.id.dealslargeimgbar);
		mDealsLargeImage = (ImageView) findViewById(R.id.deals_large_image);
		mDealsTitle = (TextView) findViewById(R.id.deals_title_text);
		mDealsAddress = (TextView) findViewById(R.id.deals_address_text);
		mDealsAddress1 = (TextView) findViewById(R.id.deals_address1_text);
		mCallButton = (TextView) findViewById(R.id.call_button);
		mCallButton.setOnClickListener(this);
		mDescription = (TextView) findViewById(R.id.deals_description_text);

		mRedeemButton = (Button) findViewById(R.id.redeem_button);
		mRedeemButton.setOnClickListener(this);
	}

	private void setLogoImage(boolean isMyPref) {
	}

	private void populateInfoData() {
		// Reached only after task 5124 returns a non-empty list, so mDealsData is set here. The
		// outlet part may still be null, and every use of it below checks for that.
		OutletData mOutletData = mDealsData.getOutletData();

		// A missing or non-numeric value, such as null or "yes", makes parseInt throw and leaves
		// the deal non-redeemable. A number outside 0–3, such as 5, is kept. It shows the
		// code-entry label, but startRedeem matches no case for it.
		try {
			mIsRedeemable = Integer.parseInt(mDealsData.getIsRedeemable());
		} catch (Throwable e) {
			mIsRedeemable = DEALS_NONREDEEMABLE;
		}

		setRedeemButton();

		// The source is classified only when both an outlet name and a non-blank source are
		// present. Otherwise mDealFrom keeps the intent value and mIsFromMyPref keeps its previous
		// value.
		if (mOutletData != null && MainApplication.isStringNotNull(mOutletData.getOutletName()) && MainApplication.isStringNotNullorBlank(mDealsData.getFrom())) {
			// A case-insensitive match on one source name sets "2" and clears mIsFromMyPref. Any
			// other source sets "1" and mIsFromMyPref, which enables the visit menu item and the
			// outlet id override below.
			if (mDealsData.getFrom().equalsIgnoreCase("yipit")) {
				setLogoImage(false);
				this.mDealFrom = "2";
				this.mIsFromMyPref = false;
			} else {
				setLogoImage(true);
				this.mDealFrom = "1";
				this.mIsFromMyPref = true;
			}
		}

		if (mOutletData != null && MainApplication.isStringNotNullorBlank(mOutletData.getPhone())) {
			mCallButton.setVisibility(View.VISIBLE);
			mCallButton.setText(" "+mOutletData.getPhone());
		} else{
			mCallButton.setVisibility(View.GONE);
		}

		// For these deals the loaded outlet id replaces the intent value, so the visit action and
		// later requests use it.
		if (this.mIsFromMyPref && mOutletData != null && MainApplication.isStringNotNull(mOutletData.getOutletId())) {
			this.mOutletID = mOutletData.getOutletId();
		}

		if (MainApplication.isStringNotNullorBlank(mDealsData.getImageLargeURL())) {
			String imageURL = mDealsData.getImageLargeURL();
			MainApplication.trace("URL:", ""+mDealsData.getImageLargeURL());
			mDealsLargeImage.setTag(imageURL);
			mImageManager.displayImage(
					imageURL, (Activity) mContext,
					mDealsLargeImage, mImageProgress,
					R.drawable.outlet_img_blank_icon, "1", false);
		}

		if (MainApplication.isStringNotNull(mDealsData.getTitle())) {
			mDealsTitle.setText(mDealsData.getTitle());
		}

		if (mOutletData != null && MainApplication.isStringNotNullorBlank(mOutletData.getAddress())) {
			mDealsAddress.setText("@ "+mOutletData.getAddress());
			mDealsAddress.setVisibility(View.VISIBLE);
		}else{
			mDealsAddress.setVisibility(View.GONE);
		}

		// Builds text such as "Austin, TX - 78701". Each part is appended on its own, so a missing
		// locality gives ", TX - 78701". When all three are missing the string stays empty and the
		// view is hidden.
		String citystate = "";

		if (mOutletData != null && MainApplication.isStringNotNull(mOutletData.getLocality())) {
			citystate = mOutletData.getLocality();
		}

		if (mOutletData != null && MainApplication.isStringNotNull(mOutletData.getState())) {
			citystate = citystate + ", " + mOutletData.getState();
		}
		if (mOutletData != null && MainApplication.isStringNotNull(mOutletData.getZip())) {
			citystate = citystate + " - " + mOutletData.getZip();
		}

		if (MainApplication.isStringNotNullorBlank(citystate))
		{
			mDealsAddress1.setText(citystate);
			mDealsAddress1.setVisibility(View.VISIBLE);
		}else{
			mDealsAddress1.setVisibility(View.GONE);
		}

		if (MainApplication.isStringNotNull(mDealsData.getDescription())) {
			mDescription.setText(mDealsData.getDescription());
		}

		// Re-evaluated here because the menu may already exist when the data arrives.
		setVisitToRestOption();
	}

	/**
	 * Any non-zero value shows the button. Only DEALS_REDEEMABLE gets the plain redeem label;
	 * every other non-zero value gets the code-entry label.
	 */
	private void setRedeemButton() {
		if (mIsRedeemable != DEALS_NONREDEEMABLE) {
			mRedeemButton.setVisibility(View.VISIBLE);
			if (mIsRedeemable == DEALS_REDEEMABLE) {
				mRedeemButton.setText("Tap to redeem");
			} else {
				mRedeemButton.setText("Tap to enter your coupon code!");
			}
		} else {
			mRedeemButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the item at index 1 of the inflated menu. It is shown only when mIsFromMyPref is set
	 * and the outlet id is non-blank.
	 */
	private void setVisitToRestOption() {
		if(this.menu!=null){
			if(this.mIsFromMyPref && MainApplication.isStringNotNullorBlank(mOutletID)) {
				menu.getItem(1).setVisible(true);
			} else {
				menu.getItem(1).setVisible(false);
			}
		}
	}

	/**
	 * Sends task 5119 with the loaded deal's own id rather than mDealID, so mDealsData must
	 * already be set. An error for this task is only traced, and onReceiveResult has no success
	 * branch for it.
	 */
	private void startDealViewTrackProcess() {
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5119);
		rIntent.putExtra("DEAL_ID", this.mDealsData.getDealId());
		rIntent.putExtra("DEALS_FROM", mDealFrom);
		rIntent.putExtra("OUTLET_ID", mOutletID);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}

	/**
	 * Does nothing when the deal has no outlet data. Otherwise it sends the deal id with the
	 * current location, and the reply's ACTION_MESSAGE is handled under task 5132 according to
	 * mIsRedeemable.
	 */
	private void startRedeemDealProcess() {
		OutletData mOutletData = mDealsData.getOutletData();
		if (mOutletData != null) {
			showProgress(this);
			mReceiver = new ServiceResponseReceiver(new Handler());
			mReceiver.setReceiver(this);
			rIntent = new Intent(this, NetworkService.class);
			rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
			rIntent.putExtra("TASK_ID", 5132);
			rIntent.putExtra("HANDLE_ERROR", false);
			rIntent.putExtra("DEAL_ID", mDealID);
			rIntent.putExtra("LATITUDE", MainApplication.latitude);
			rIntent.putExtra("LONGITUDE", MainApplication.longitude);
			startService(rIntent);
		}
	}

	/**
	 * Needs mDealCode set beforehand, which the code-entry dialog does just before calling this.
	 * It is also skipped when outlet data is missing.
	 */
	private void startRedeemDealCodeEntryProcess() {
		OutletData mOutletData = mDealsData.getOutletData();
		if (mOutletData != null) {
			showProgress(this);
			mReceiver = new ServiceResponseReceiver(new Handler());
			mReceiver.setReceiver(this);
			rIntent = new Intent(this, NetworkService.class);
			rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
			rIntent.putExtra("TASK_ID", 5138);
			rIntent.putExtra("HANDLE_ERROR", false);
			rIntent.putExtra("DEAL_ID", mDealID);
			rIntent.putExtra("DEAL_CODE", mDealCode);
			startService(rIntent);
		}
	}

	/**
	 * The only request issued from onCreate; its result fills the screen.
	 */
	private void getDealsProcess() {
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5124);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);
		rIntent.putExtra("DEAL_ID", mDealID);
		rIntent.putExtra("DEALS_FROM", mDealFrom);
		startService(rIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();

		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");

		switch (resultCode) {
		case NetworkService.STATUS_ERROR: {
			// error result
			switch (taskID) {
			case 5119: {
				MainApplication.trace("Deals View", "Error");
			}
			break;
			// For the deal fetch the error dialog is shown with true, and for redeem and code
			// submission with false. An error without a message shows nothing.
			case 5124:
			case 5132:
			case 5138: {
				if (errorStr != null){
					if(taskID == 5124){
						MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr, true);
					} else {
						MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr, false);
					}
				}
			}
			break;
			} // Switch end
		}
		break;
		case NetworkService.STATUS_FINISHED: {
			// finished result
			switch (taskID) {
			case 5124:
				// Only the first deal in the list is used. An empty or missing list leaves the
				// screen unfilled and shows no message.
				ArrayList<DealsData> tempList = (ArrayList<DealsData>) resultData.getSerializable("GET_DEALS_DATA_OBJECT");
				if (tempList != null && tempList.size() > 0) {
					mDealsData = tempList.get(0);
					populateInfoData();
					// Runs after populateInfoData; a null outlet leaves the action bar title
					// unchanged.
					if (mDealsData.getOutletData() != null) actionBar.setTitle(mDealsData.getOutletData().getOutletName());
				}
				break;
			case 5132: {
				String msg = resultData.getString("ACTION_MESSAGE");

				if (MainApplication.isStringNotNullorBlank(msg)) {
					// The reply is read according to the deal type. A plain redeemable deal shows
					// it as the coupon code. A code-redeemable deal shows it in the entry dialog
					// so the user can submit a code through task 5138. Other types ignore it.
					if (mIsRedeemable == DEALS_REDEEMABLE) {
						msg = "Your coupon code is: "+resultData.getString("ACTION_MESSAGE");
						MainApplication.showMessageDialog(this, R.string.MyPref_Title, msg, false);
					} else if (mIsRedeemable == DEALS_CODEREDEEMABLE) {
						msg = "Your MyPref coupon code is "+resultData.getString("ACTION_MESSAGE")+".";
						msg = msg + "\nPlease enter the code you have to redeem the offer!";
						showDealCodeEntryDialog(msg);
					}
				}
			}
			break;
			case 5138: {
				String msg = resultData.getString("ACTION_MESSAGE");
				if (MainApplication.isStringNotNullorBlank(msg)) {
					MainApplication.showMessageDialog(this, R.string.MyPref_Title, msg, false);
				}
			}
			break;
			}
		}
		break;
		}
	}

	@Override
	public void onBackPressed() {
		dismissProgress();
		if (rIntent != null) {
			stopService(rIntent);
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.redeem_button: {
			startRedeem();
		}
		break;
		case R.id.call_button: {
			if (mDealsData != null) {
				OutletData mOutletData = mDealsData.getOutletData();
				// Entering this branch needs a non-null phone number, and the confirmation appears
				// only if the number is also non-blank. A blank number does nothing.
				if (mOutletData != null && MainApplication.isStringNotNull(mOutletData.getPhone())) {

					mPhoneNumber  = mOutletData.getPhone();
					String mOutletName_str = mOutletData.getOutletName();
					if (MainApplication.isStringNotNullorBlank(mPhoneNumber)){
						String msg = "Call "+mOutletName_str+" @ "+ mPhoneNumber+" ?";
						showMessageDialog(msg, 1);
					}
				}
			}
		}
		break;
		}
		super.onClick(view);
	}

	private void startRedeem() {
		Intent intentHome;
		// Only plain redeemable deals need location services. Without them the help screen opens
		// with the NO_LOCATION option instead of redeeming.
		switch (mIsRedeemable) {
		case DEALS_REDEEMABLE: {

			if(isLocationServiceEnabled()){
				startRedeemDealProcess();
			} else {
				intentHome = new Intent(this, HelpActivity.class);
				intentHome.putExtra("SCREEN_OPTION","NO_LOCATION");
				startActivity(intentHome);
			}
		}
		break;
		case DEALS_REDEEMBYCODE: {
			showDealCodeEntryDialog("Enter your coupon code to redeem the offer!");
		}
		break;
		case DEALS_CODEREDEEMABLE: {
			startRedeemDealProcess();
		}
		break;
		}
	}

	/**
	 * Opens the deal's website in an external viewer, or shows the empty-website message. Any
	 * exception, such as no app able to open the link, is swallowed.
	 */
	private void switchToWeb() {
		try {
			if (MainApplication.isStringNotNullorBlank(mDealsData.getWebsite())) {
				Uri uri = Uri.parse(mDealsData.getWebsite());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				MainApplication.showMessageDialog(this, R.string.MyPref_Title, R.string.empty_website);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the outlet detail on tab 4 with request code 3. It uses mOutletID, which may already
	 * have been replaced by the loaded outlet's id.
	 */
	private void switchToOutletDetail() {
		try {
			Intent intent = new Intent(this, OutletFullDetailActivity.class);
			intent.putExtra("OPENING_TAB", 4);
			intent.putExtra("OUTLET_ID", mOutletID);
			startActivityForResult(intent, 3);
		} catch (Exception e) {
		}
	}

	/**
	 * Records the call through setCallLog and then dials directly, without the confirmation that
	 * the call button uses.
	 */
	private void switchToCall() {
		try {
			if (mDealsData != null) {
				OutletData mOutletData = mDealsData.getOutletData();
				if (mOutletData != null && MainApplication.isStringNotNull(mOutletData.getPhone())) {
					setCallLog(mOutletID, getCurrentDateTime());
					Uri uri = Uri.parse("tel:" + mOutletData.getPhone());
					startActivity(new Intent(Intent.ACTION_CALL, uri));

				} else {
					MainApplication.showMessageDialog(this, R.string.MyPref_Title, R.string.empty_phone);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a new dialog on each call with a code field and Submit/Cancel buttons. The title
	 * carries the prompt and the message is left empty.
	 */
	public void showDealCodeEntryDialog(String title) {
		try {
			alertDialog = null;
			alertDialog = new DialogConfirmMessage(this);

			Button btnConfirmPositive = alertDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
			btnConfirmPositive.setText("Submit");

			Button btnConfirmNegative = alertDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
			btnConfirmNegative.setText("Cancel");

			Button btnNeutral = alertDialog.getButton(DialogConfirmMessage.BUTTON_NEUTRAL);
			EditText edtDealRedeemCode = alertDialog.getEditText();

			edtDealRedeemCode.setVisibility(View.VISIBLE);
			btnConfirmPositive.setVisibility(View.VISIBLE);
			btnConfirmNegative.setVisibility(View.VISIBLE);
			btnNeutral.setVisibility(View.GONE);

			btnConfirmPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A blank or whitespace-only code keeps the dialog open and sends nothing.
						// A valid code is stored in mDealCode before the request, because the
						// request reads it from there.
						mDealCode = edtDealRedeemCode.getText().toString().trim();
						if (MainApplication.isStringNotNullorBlank(mDealCode)) {
							alertDialog.dismiss();
							startRedeemDealCodeEntryProcess();
						}
					} catch (Exception e) {
					}
				}
			});

			btnConfirmNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						alertDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});

			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertDialog.dismiss();
				}
			});
			alertDialog.setMessage("");
			alertDialog.setTitle(title);
			alertDialog.show();
		} catch (Throwable ex) {
		}
	}

	/**
	 * Any previous confirmation dialog is dismissed first, so only one is on screen.
	 */
	private void showMessageDialog(String message, int type) {
		if (mMessageDialog != null) {
			try {
				mMessageDialog.dismiss();
			} catch (Exception e) {
			}
			mMessageDialog = null;
		}

		mMessageDialog = new DialogConfirmMessage(this);
		Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setText("Yes");

		Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.VISIBLE);
		btnConfirmNegative.setText("No");

		btnConfirmPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mMessageDialog.dismiss();
					makeCall();
				} catch (Exception e) {
				}
			}
		});

		btnConfirmNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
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
		mMessageDialog.setMessage(message);
		// Skips showing the dialog on an activity that is already closing.
		if (!isFinishing()) {
			mMessageDialog.show();
		}
	}

	/**
	 * Dials mPhoneNumber as stored by the call-button tap; it is reached only from the
	 * confirmation's Yes button.
	 */
	private void makeCall(){
		String uri = "tel:"+mPhoneNumber;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		this.menu = menu;
		setVisitToRestOption();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.action_share: {
			Intent intent = new Intent(this, SharingActivity.class);
			intent.putExtra("SCREEN_OPTION", "3");
			intent.putExtra("DEAL_ID", this.mDealID);
			// The deal title is added only once the deal has loaded; the deal id comes from the
			// launching intent.
			String productName = mDealsData != null ? mDealsData.getTitle() : null;
			if (MainApplication.isStringNotNull(productName) ) {
				intent.putExtra("DEALS_INFO_PRODUCT_NAME", productName);
			}
			startActivity(intent);
		}
		break;
		case R.id.action_visit: {
			switchToOutletDetail();
		}
		break;
		default: {
			result = super.onOptionsItemSelected(item);
			return result;
		}
		}
		// Share and visit are reported as handled; all other items go to the base class.
		return true;
	}

}
