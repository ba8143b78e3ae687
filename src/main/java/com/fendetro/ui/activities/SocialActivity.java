/*
 * Shows a follow-up panel with these choices: rate the app in the Play Store, invite phone
 * contacts, like or share on Facebook, follow or tweet on Twitter, or stop being asked. Each
 * button is handled in onClick. Tweeting and the Facebook login start activities whose results
 * return to onActivityResult. That method shows a dialog for the tweet outcome or passes other
 * results with data to the active Facebook Session. The "don't ask" choice is stored as
 * dont_ask_me_again = 1 in the dont_ask preferences.
 */
package com.fendetro.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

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
import java.util.List;
import java.util.Locale;

public class SocialActivity extends BaseActivity implements View.OnClickListener {

	Session session;

	private static final List<String> READ_PERMISSIONS = Arrays.asList("email", "user_birthday", "read_friendlists");
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");

	UiLifecycleHelper uiManager;
	/**
	 * Set by the like and follow branches. The rate branch uses a local variable of the same name
	 * instead.
	 */
	private Uri uri;

	private ImageButton crossButton;
	private Button btnRate, btnInvite, btnLike, btnShare, btnFollow, btnTweet, btnAskMeLater, btnDontAsk;
	/**
	 * The dont_ask preferences file, opened only when the user declines further prompts.
	 */
	private SharedPreferences spDontAskMeAgain;
	private SharedPreferences.Editor editor;
	/**
	 * Holds the social_tweet resource until formatting replaces it with the finished tweet.
	 */
	private String twitterMessageFormat;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social);
		crossButton = (ImageButton)findViewById(R.id.cross);
		btnRate=  (Button)findViewById(R.id.followup_btnrate);
		btnInvite=  (Button)findViewById(R.id.followup_btninvite);
		btnLike=  (Button)findViewById(R.id.followup_btnlike);
		btnShare=  (Button)findViewById(R.id.followup_btnshare);
		btnFollow=  (Button)findViewById(R.id.followup_btnfollow);
		btnTweet=  (Button)findViewById(R.id.followup_btntweet);		
		btnAskMeLater=  (Button)findViewById(R.id.followup_btnaskmelater);
		btnDontAsk=  (Button)findViewById(R.id.followup_btndontask);		
		crossButton.setOnClickListener(this);
		btnRate.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
		btnLike.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnTweet.setOnClickListener(this);
		btnAskMeLater.setOnClickListener(this);
		btnDontAsk.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cross:
			finish();
			break;
		case R.id.followup_btnrate:
			// The store link is built from this app's package name, so it points at this app's own
			// listing.
			final String rate_us = "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&reviewId=0";
			Uri uri = Uri.parse(rate_us);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// On a device with no app for the link, the click silently does nothing.
			try{
				startActivity(goToMarket);
			}
			catch (ActivityNotFoundException e){
			}
			break;
		case R.id.followup_btninvite:
			Intent intent = new Intent(this, PhoneContactsActivity.class);
			startActivity(intent);
			break;		
		case R.id.followup_btnlike:
			final String like_us = "http://www.facebook.com/ExampleApp";
			uri = Uri.parse(like_us);
			Intent intentFacebook = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentFacebook);
			break;	
		case R.id.followup_btnshare:
			// Share and tweet check connectivity first; the link buttons open their links without
			// that check.
			if (!MainApplication.isNetworkConnectionAvailable()) {
				final String  msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
				MainApplication.showMessageDialog(this,R.string.Error_Title,msg);
				break;
			}
			shareOnFacebook();
			break;
		case R.id.followup_btnfollow:
			final String follow_us = "http://twitter.com/ExampleApp";
			uri = Uri.parse(follow_us);
			Intent intentTwitter = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentTwitter);
			break;	   	
		case R.id.followup_btntweet:		


			if (!MainApplication.isNetworkConnectionAvailable()){

				final String  msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
				MainApplication.showMessageDialog(this,R.string.Error_Title,msg);

				break;
			}

			// Each %s in social_tweet becomes the literal "URL" in the finished tweet.
			twitterMessageFormat = getString(R.string.social_tweet);
			Formatter twitterFormatter = new Formatter(Locale.getDefault());
			twitterFormatter.format(twitterMessageFormat, "URL");
			twitterMessageFormat = twitterFormatter.toString();
			Intent i = new Intent(this, ShareOnTwitterActivity.class);
			i.putExtra("tweet string",twitterMessageFormat);
			i.putExtra("Requestcodetype",AppConstants.TWITTER_SHARE);
			// The result comes back to onActivityResult under TWITTER_ACCESS.
			startActivityForResult(i,AppConstants.TWITTER_ACCESS);
			break;	
		case R.id.followup_btnaskmelater:
			finish();
			break;
		case R.id.followup_btndontask:	
			spDontAskMeAgain = getSharedPreferences("dont_ask",MODE_PRIVATE);
			editor = spDontAskMeAgain.edit(); 
			// The value 1 marks that the user opted out. commit writes synchronously, before the
			// screen closes.
			editor.putInt("dont_ask_me_again", 1);	
			editor.commit();
			finish();
			break;
		default:
			break;
		}
		// Every click, including those that finish the screen, is also passed on to BaseActivity.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);


		if(requestCode ==  AppConstants.TWITTER_ACCESS){
			// These dialogs use the three-argument showMessageDialog, whereas SharingActivity
			// passes an extra true.
			switch(resultCode){
			case AppConstants.TWITTER_SUCCESS:	
				MainApplication.showMessageDialog(this,R.string.title_message,R.string.tweet_success);
				break;
			case AppConstants.TWITTER_FAILURE:
				MainApplication.showMessageDialog(this,R.string.title_message, R.string.tweet_failure);
				break;
			case AppConstants.TWITTER_CANCELED:
				MainApplication.showMessageDialog(this,R.string.title_message,R.string.tweet_canceled);	
				break;
			case AppConstants.TWITTER_DUPLICATE:
				MainApplication.showMessageDialog(this,R.string.tweet_notsend,R.string.tweet_duplicate);	
				break;
			}	
		}

		else if (null != intent) {
			// Results from other requests that carry data go to the Facebook session to finish a
			// pending login.
			Session.getActiveSession().onActivityResult(this,requestCode, resultCode, intent);
		}

	}

	// FACEBOOK
	private String fbID = "";
	private String fbToken = "";
	private String expireTime = "";	

	private void shareOnFacebook() {
		session = FBUtils.getActiveFBSessionOrCreateNewSession(this);
		uiManager = new UiLifecycleHelper(this, newCallback);
		// An open session shows the feed dialog at once with the fb_social_nametag text and no
		// item option or id. Otherwise callback opens it after login.
		if (session.isOpened()) {
			String mShareData = getString(R.string.fb_social_nametag);
			FBUtils.publishFeedDialog(this,mShareData,false,"","");
		} else {
			FBUtils.openFBSessionForRead(this, session, READ_PERMISSIONS,callback);
		}
	}

	/**
	 * Once the session opens, stores the token and expiry and fetches the user id in the
	 * background for save. It opens the same feed dialog without waiting for that fetch.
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
				String mShareData = getString(R.string.fb_social_nametag);
				FBUtils.publishFeedDialog(SocialActivity.this, mShareData, false,"","");
			}}};

	Session.StatusCallback reauthCallBack = new Session.StatusCallback() {
		public void call(Session session, SessionState state,Exception exception) {
		} };

		/**
		 * Handed to UiLifecycleHelper. It forwards to onSessionStateChange, which has an empty
		 * body.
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
