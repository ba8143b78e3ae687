/*
 * Shows a panel of share buttons for one product, outlet or deal, and sends its text to Facebook,
 * a Twitter share screen, an email chooser or the SMS app. onCreate reads the launching intent
 * once into fields: the item id, chosen by SCREEN_OPTION, and the tagged share text. onClick then
 * reads those fields for each button. Twitter and the login-before-correction path start
 * activities for a result. onActivityResult then shows a dialog for the tweet outcome, opens the
 * correction screen, or passes any other result with data to the active Facebook Session. A
 * Facebook share opens the feed dialog at once when a session is open, and otherwise opens it from
 * the login callback.
 */
package com.fendetro.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.fendetro.twitter.ShareOnTwitterActivity;

import java.util.Arrays;
import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public class SharingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Share text wrapped between the two fb_share_nametag strings in onCreate. It stays null when
	 * neither extra is set, and the Facebook, Twitter and SMS paths all read it.
	 */
	private String mShareData;
	/**
	 * Raw SCREEN_OPTION extra. "1", "2" and "3" pick which id extra fills mItemID, and the value
	 * is also passed on to the Facebook feed dialog.
	 */
	private String mSharingOption;
	/**
	 * Product, outlet or deal id chosen by mSharingOption, and null for any other option value.
	 * The correction screen receives it as OUTLET_ID.
	 */
	private String mItemID;
	private String mSharingFrom;
	/**
	 * The email fields are reloaded from the intent on every email click. emailSubject stays null
	 * if neither the product/vendor pair nor outletName is present.
	 */
	private String outletName, outletLocation, outletCityName, outletState, vendorName, productName, twitterMessageFormat, emailSubject;
	/**
	 * Null means none of location, city or state was present, which selects the plain
	 * email_content body.
	 */
	private String	outletAddress = null;

	/**
	 * Facebook session fetched or created again on each Facebook share click.
	 */
	Session session;

	/**
	 * Permissions asked for when a closed session is opened for reading before the feed dialog is
	 * shown.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList("email", "user_birthday", "read_friendlists");
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");

	/**
	 * Recreated with newCallback on each Facebook share.
	 */
	UiLifecycleHelper uiManager;

	Button btnSugCrrtn,btnfacebook,btntwitter,	btnemail,btnmessage,btncancel;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharing);
		initiateIds();
		Intent intent = getIntent();
		mSharingFrom = intent.getStringExtra("FROM");
		// The correction button is shown only when the caller identifies itself as
		// outletDetailPage, compared without regard to case.
		if (null != mSharingFrom && mSharingFrom.equalsIgnoreCase("outletDetailPage")) {
			btnSugCrrtn.setVisibility(View.VISIBLE);
		}
		mSharingOption = intent.getStringExtra("SCREEN_OPTION");
		// SCREEN_OPTION is read as a string here, while askForLogin sends it to LoginActivity as
		// an int.
		if (mSharingOption.equalsIgnoreCase("1")) {
			mItemID = intent.getStringExtra("PRODUCT_ID");
		} else if (mSharingOption.equalsIgnoreCase("2")) {
			mItemID = intent.getStringExtra("OUTLET_ID");
		}else if (mSharingOption.equalsIgnoreCase("3")) {
			mItemID = intent.getStringExtra("DEAL_ID");
		}
		// A deal's product name takes priority over FB_SHARE_DATA when it is not blank.
		if (MainApplication.isStringNotNullorBlank(intent.getStringExtra("DEALS_INFO_PRODUCT_NAME"))) {
			mShareData = intent.getStringExtra("DEALS_INFO_PRODUCT_NAME");
		}else {
			mShareData = intent.getStringExtra("FB_SHARE_DATA");
		}

		if(MainApplication.isStringNotNullorBlank(mShareData)){
			// Example: share data "Pizza" becomes tag1 + " Pizza " + tag2. A null or blank value
			// gets no tags.
			mShareData = this.getString(R.string.fb_share_nametag1)+ " " +mShareData + " " +this.getString(R.string.fb_share_nametag2);
		}
	}

	/**
	 * purpose: find all UI components
	 * return: void
	 */
	private void initiateIds() {

		btnSugCrrtn      = (Button) findViewById(R.id.s_btnSugCrrtn);
		btnfacebook      = (Button) findViewById(R.id.s_btnfacebook);
		btntwitter       = (Button) findViewById(R.id.s_btntwitter);
		btnemail         = (Button) findViewById(R.id.s_btnemail);
		btnmessage       = (Button) findViewById(R.id.s_btnmessage);
		btncancel        = (Button) findViewById(R.id.s_btncancel);


		btnSugCrrtn.setOnClickListener(this);
		btnfacebook.setOnClickListener(this);
		btntwitter.setOnClickListener(this);
		btnemail.setOnClickListener(this);
		btnmessage.setOnClickListener(this);
		btncancel.setOnClickListener(this);
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.s_btnSugCrrtn:
			// login options 2 and 8 have to log in before suggesting a correction
			if (MainApplication.loginOption != 2 && MainApplication.loginOption != 8) {
				switchToOutletCorrection();
			} else {
				// The request code 6 is also sent as SCREEN_OPTION; after the login,
				// onActivityResult opens the correction.
				askForLogin(AppConstants.OUTLETDETAIL_SCREEN_CORRECTION);
			}
			break;
		case R.id.s_btnfacebook:
			if (!MainApplication.isNetworkConnectionAvailable()) {
				String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
				MainApplication.showMessageDialog(this,R.string.Error_Title,msg);
				break;
			}
			shareOnFacebook();
			break;
		case R.id.s_btntwitter:
			if (!MainApplication.isNetworkConnectionAvailable()) {
				String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
				MainApplication.showMessageDialog(this,R.string.Error_Title,msg);
				break;
			}

			// The share text is used as the format string, with "URL" as its only argument. A %s
			// in the tagged text therefore comes out as "URL".
			// Text that is not a valid format string is sent as it is.
			Formatter twitterFormatter = new Formatter(Locale.getDefault());
			// A null share text is formatted as an empty string, so the tweet comes out empty
			// instead of the format call failing.
			String twitterText = mShareData != null ? mShareData : "";
			String formattedTweet;
			try {
				twitterFormatter.format(twitterText, "URL");
				// toString returns everything the Formatter has written so far, which is only the
				// output of this single format call.
				formattedTweet = twitterFormatter.toString();
			} catch (IllegalFormatException e) {
				formattedTweet = twitterText;
			}
			final String twitterMessage = formattedTweet;

			Intent i = new Intent(this, ShareOnTwitterActivity.class);
			i.putExtra("tweet string",twitterMessage);
			i.putExtra("Requestcodetype",AppConstants.TWITTER_SHARE);
			// TWITTER_ACCESS is the request code onActivityResult matches to show the tweet
			// outcome.
			startActivityForResult(i,AppConstants.TWITTER_ACCESS);
			break;	

		case R.id.s_btnemail:

			vendorName = getIntent().getStringExtra("VENDOR_NAME");
			productName = getIntent().getStringExtra("PRODUCT_NAME"); 
			outletName = getIntent().getStringExtra("OUTLET_NAME"); 
			outletLocation = getIntent().getStringExtra("OUTLET_LOCATION");
			outletCityName = getIntent().getStringExtra("OUTLET_CITY");
			outletState = getIntent().getStringExtra("OUTLET_STATE");


			// The outlet subject is assigned second, so it overrides the product/vendor subject
			// when both apply.
			if(productName != null && vendorName != null)
				emailSubject = productName + " @" + vendorName + " on ExampleApp";
			if(outletName != null)		
				emailSubject = outletName + " @ ExampleApp";
			// Example: location "1 High St", city "Leeds" and no state give "1 High St\nLeeds ,".
			// Each part is appended to what came before, so missing parts are simply skipped.
			if(outletLocation != null)
				outletAddress = outletLocation+"\n";
			if(outletCityName!= null)
				outletAddress = (outletAddress != null ? outletAddress : "") + outletCityName+" ,";
			if(outletState != null)
				outletAddress = (outletAddress != null ? outletAddress : "") + outletState+"\n\n";


			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					emailSubject);
			String outletNameWithAddress = null;
			// The body is the outlet name line, then the address, then email_content. Without any
			// address part, only email_content is sent.
			if (outletAddress != null) {
				outletNameWithAddress = (outletName != null ? outletName + "\n" : "") + outletAddress
						+ getString(R.string.email_content);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						outletNameWithAddress);

			} else if(outletAddress == null){
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.email_content));
			}
			// The message/rfc822 type narrows the chooser to apps that handle email messages.
			emailIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(emailIntent,
					"Choose an Email client :"));
			// The sharing screen closes right after the chooser starts, so nothing from the mail
			// client returns here.
			finish();
			
			break;
		case R.id.s_btnmessage:				

			// The SMS body is the tagged share text on its own line followed by the site address.
			// With no share text, only the address is sent.
			String msg = (mShareData != null ? mShareData + "\n" : "") + "www.exampleapp.example";
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", msg); 
			// ACTION_VIEW with the mms-sms type opens the platform messaging app with sms_body
			// prefilled.
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
			finish();

			break;	

		case R.id.s_btncancel:
			finish();
			break;	             	

		default:
			break;
		}


		// This runs after every branch, including those that already called finish, so
		// BaseActivity sees each click.
		super.onClick(v);
	}

	/**
	 * Opens the correction screen for mItemID without waiting for a result.
	 */
	private void switchToOutletCorrection() {
		Intent intentRetailOutet = new Intent(this, RetailOutletCorrection.class);
		intentRetailOutet.putExtra("OUTLET_ID", mItemID);
		startActivity(intentRetailOutet);
	}

	private void askForLogin(int option) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("SCREEN_OPTION", option);
		startActivityForResult(intent, option);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each listed Twitter result code maps to one dialog. An unlisted code shows nothing.
		if(requestCode ==  AppConstants.TWITTER_ACCESS)
		{
			switch(resultCode) {
			case AppConstants.TWITTER_SUCCESS:	
				MainApplication.showMessageDialog(this,R.string.title_message,R.string.tweet_success, true);
				break;
			case AppConstants.TWITTER_FAILURE:
				MainApplication.showMessageDialog(this,R.string.title_message, R.string.tweet_failure, true);
				break;
			case AppConstants.TWITTER_CANCELED:
				MainApplication.showMessageDialog(this,R.string.title_message,R.string.tweet_canceled, true);	
				break;
			case AppConstants.TWITTER_DUPLICATE:
				MainApplication.showMessageDialog(this,R.string.tweet_notsend,R.string.tweet_duplicate, true);	
				break;
			}	
		}
		else if (requestCode == AppConstants.OUTLETDETAIL_SCREEN_CORRECTION && resultCode == AppConstants.OUTLETDETAIL_SCREEN_CORRECTION) {
			// The correction opens only when LoginActivity returns the correction code itself as
			// its result code.
			switchToOutletCorrection();
		}
		else if (intent != null) {
			// Any other result that carries data goes to the Facebook session, so a pending login
			// can complete and fire callback.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
		}
	}

	// FACEBOOK
	private String fbID = "";
	/**
	 * Filled by callback once a session opens, and handed to save after the user request returns.
	 */
	private String fbToken = "";
	private String expireTime = "";	

	private void shareOnFacebook() {
		// With an already open session the feed dialog appears at once; otherwise it appears from
		// callback after the read login.
		session = FBUtils.getActiveFBSessionOrCreateNewSession(this);
		uiManager = new UiLifecycleHelper(this, newCallback);
		if (session.isOpened()) {

			FBUtils.publishFeedDialog(this,mShareData,true, mSharingOption, mItemID );

		} else {
			FBUtils.openFBSessionForRead(this, session, READ_PERMISSIONS,callback);
		}
	}

	/**
	 * Runs on each session state change after openFBSessionForRead, but acts only once the session
	 * is opened. It stores the token and expiry, requests the user id in the background, and opens
	 * the feed dialog without waiting for that request. save runs later, and only if a user comes
	 * back.
	 */
	Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state,Exception exception) {
			if(session.isOpened())
			{
				fbToken = session.getAccessToken();
				expireTime =  session.getExpirationDate().toString();
				Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							fbID = user.getId();
							save(fbToken, expireTime, fbID);
						}
					}
				});
				MainApplication.trace("---opend", session.getState().toString());
				FBUtils.publishFeedDialog(SharingActivity.this, mShareData, true, mSharingOption, mItemID );
			}}};

			Session.StatusCallback reauthCallBack = new Session.StatusCallback() {
				public void call(Session session, SessionState state,Exception exception) {
				} };

				/**
				 * Given to the UiLifecycleHelper. It forwards to onSessionStateChange, whose body
				 * is empty, so state changes arriving through it have no effect.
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

				}

}
