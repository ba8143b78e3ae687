/*
 * Runs Twitter disconnect, sign-in and tweet posting, choosing among them by the "Requestcodetype"
 * extra. For sign-in, OAuthExecutor fetches a request token on a worker thread and posts the
 * authorization URL to oauthHandler, which loads it in the web view. Wvc catches the redirect to
 * CALLBACK_URL and passes it to a DataParser, which exchanges the verifier for an access token and
 * saves it in Preferences. For sharing, TwitterThread posts the static tweet using the stored
 * tokens. Every worker reports back only through oauthHandler messages, which set the activity
 * result and usually finish it. The consumer and provider created in OAuthExecutor must exist
 * before processReceivedData runs.
 */
package com.fendetro.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class ShareOnTwitterActivity extends Activity implements View.OnClickListener {

	/**
	 * Sign-in ends when Twitter redirects the web view to a URL with this prefix, and both Wvc and
	 * processReceivedData test for it.
	 */
	public static final String CALLBACK_URL = "mypref://dashboard";

	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	/**
	 * Static, so the text outlives the activity instance, and TwitterThread posts whatever this
	 * field holds at the moment it runs.
	 */
	static public String tweet = "";
	/**
	 * Values for Message.what, each handled by one case in oauthHandler.
	 */
	private static final int SIGNING_TWITTER = 1;
	private static final int PROCESS_RESPONSE = 2;
	private static final int SHOW_PROGRESS = 3;
	private static final int SHARING_RESPONSE = 4;
	/**
	 * Values for Message.arg1. PROCESS_RESPONSE uses success and failure, while SHARING_RESPONSE
	 * can also carry the duplicate code.
	 */
	private static final int RESPONSE_SUCCESS = 1;
	private static final int RESPONSE_FAILURE = 0;
	private static final int RESPONSE_DUPLICATE = 5;

	public Context context;
	public String verifier;
	/**
	 * Created by OAuthExecutor and reused by processReceivedData, so the access-token exchange
	 * runs against the same request token.
	 */
	private CommonsHttpOAuthConsumer httpOauthConsumer;
	private OAuthProvider httpOauthprovider;
	private ProgressDialog pgDialog;
	private RelativeLayout relativeLayout;
	private WebView webView, mWebView;
	private Bundle requestType = null;
	Preferences mPrefs = null;
	private EditText mTweetBox = null;
	private Button mButtonSend = null;
	private Button mButtonCancel = null;
	private TextView mTweetCharLeft = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		mPrefs = new Preferences(context);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The "tweet string" extra supplies the prefilled text. Without extras, the static
			// tweet keeps its previous value.
			tweet = bundle.getString("tweet string");
		}

		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.twitter_layout);

		relativeLayout = (RelativeLayout) findViewById(R.id.tweet_layout);
		mWebView = (WebView) findViewById(R.id.twitter_webview);
		mTweetBox = (EditText) findViewById(R.id.tweet_edittext);
		mTweetCharLeft = (TextView) findViewById(R.id.left_tweetchar);
		if (tweet != null) {

			mTweetBox.setText(tweet);
		}

		// The listeners go on before the first count, so the label starts with the remaining
		// characters for the prefilled text.
		setEditTextListeners();
		calculateCharLength();

		mButtonSend = (Button) findViewById(R.id.tweet_send);
		mButtonSend.setOnClickListener(this);
		mButtonCancel = (Button) findViewById(R.id.tweet_cancel);
		mButtonCancel.setOnClickListener(this);

		// Both panels start hidden, and the request type below decides which one becomes visible.
		relativeLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);

		requestType = getIntent().getExtras();
		// Kept in a static field so that oauthHandler can tell, after sign-in, which flow started
		// it.
		mRequestType = requestType != null ? requestType.getInt("Requestcodetype") : 0;
		if (requestType != null) {
			if (requestType.getInt("Requestcodetype") == AppConstants.TWITTER_DISCONNECT) {
				// Disconnect from twitter
				showProgressDialog("Disconnecting you from twitter...");
				// Tokens are blanked only when both are present, but the connected flag is cleared
				// in every case.
				if (mPrefs.isValidSession()) {
					mPrefs.clearTwitterSession();
				}
				mPrefs.setTwitterStatus(false);
				dismissProgressDialog(false);
				setResult(152);
				finish();
			} else if (requestType.getInt("Requestcodetype") == AppConstants.TWITTER_CONNECT) {
				// Sign in to twitter
				mWebView.setVisibility(View.VISIBLE);
				showProgressDialog("Signing in to twitter...");
				OAuthExecutor oathExecuter = new OAuthExecutor();
				// Fetching the request token needs the network, so it runs on the AsyncTask
				// worker. The progress dialog stays up until the handler loads the authorization
				// URL.
				oathExecuter.execute("", "", "");
			} else if (requestType.getInt("Requestcodetype") == AppConstants.TWITTER_SHARE) {
				// Share tweet
				if (mPrefs.isValidSession()) {
					relativeLayout.setVisibility(View.VISIBLE);

				} else {
					mWebView.setVisibility(View.VISIBLE);
					// Tells the handler to reveal the compose box once sign-in succeeds.
					isFirstTweet = true;
					showProgressDialog("Signing in to twitter...");
					OAuthExecutor oathExecuter = new OAuthExecutor();
					oathExecuter.execute("", "", "");
				}

			} else if (mRequestType == AppConstants.TWITTER_SHARE_IN_BG) {
				// Share tweet in background, signing in first if needed
				if (mPrefs.isValidSession()) {
					shareTweetInBG();
					// Finishes immediately; the worker thread still reports to oauthHandler on its
					// own.
					finish();
				} else {
					mWebView.setVisibility(View.VISIBLE);
					isFirstTweet = true;
					showProgressDialog("Signing in to twitter...");
					OAuthExecutor oathExecuter = new OAuthExecutor();
					oathExecuter.execute("", "", "");
				}

			}
		}
	}

	/**
	 * Set event listeners on edit text
	 */
	private void setEditTextListeners() {
		// Example: with 138 characters and nothing selected, typing 5 gives 138 - 0 + 5 = 143, so
		// the text is dropped. Pasting 3 characters over a 1-character selection gives 138 - 1 + 3
		// = 140, so the text is kept.
		InputFilter[] filter = { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning "" drops the incoming text when it would make the box longer than 140
				// characters. Returning null accepts it unchanged.
				return (dest.length() - (dend - dstart) + (end - start) > 140 ? "" : null);
			}
		} };
		mTweetBox.setFilters(filter);
		mTweetBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every accepted edit, so the counter follows the actual text.
				calculateCharLength();
			}

		});
	}

	/**
	 * Calculate the character left for sharing on twitter
	 */
	private void calculateCharLength() {
		int text_length = mTweetBox.getText().toString().length();
		int leftchar = 140;
		// For 130 characters this gives 10. The clamp keeps the label from showing a negative
		// count.
		leftchar = leftchar - text_length;
		if (leftchar < 0)
			leftchar = 0;

		mTweetCharLeft.setText("" + leftchar);
	}

	private boolean canAppendChars() {
		String tweet = mTweetBox.getText().toString();
		return (tweet.length() < 140);
	}

	public void showTabScreen(int tabButtonID) {

	}

	public int getScreenWidth() {
		return 0;
	}

	public int getScreenHeight() {
		return 0;
	}

	public void initiateViewIds() {
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tweet_send) {
			hideSoftKeyboard();
			shareTweet();
		} else if (id == R.id.tweet_cancel) {
			hideSoftKeyboard();
			Intent intent = new Intent();
			// Cancelling returns TWITTER_CANCELED without posting anything.
			setResult(AppConstants.TWITTER_CANCELED, intent);
			finish();
		}
	}

	private void shareTweet() {
		// Copies the edited text into the static field that TwitterThread reads.
		tweet = mTweetBox.getText().toString();
		if (tweet != null) {
			Message msg1 = new Message();
			msg1.what = SHOW_PROGRESS;
			// The progress message is queued to the handler before the worker starts.
			oauthHandler.sendMessage(msg1);
			Thread thread = new Thread(new TwitterThread());
			thread.start();
		} else {
			Toast.makeText(this, "Nothing to share on twiter...", Toast.LENGTH_LONG).show();
		}
	}

	public void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() is null when no view has focus. The exception that follows is
			// swallowed, so sending or cancelling still goes ahead.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Throwable t) {
		}
	}

	private void shareTweetInBG() {

		// Unlike shareTweet, this sends no progress message, and it posts whatever the static
		// field already holds, normally the text from the intent extra.
		if (tweet != null) {
			Thread thread = new Thread(new TwitterThread());
			thread.start();
		} else {
			Toast.makeText(this, "Nothing to share on twiter...", Toast.LENGTH_LONG).show();
		}
	}

	private void showProgressDialog(String message) {
		// One dialog is reused for every message. It is made non-cancelable, so Back cannot
		// dismiss it during network work.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(this);
			pgDialog.setCancelable(false);
		}
		pgDialog.setMessage(message);
		pgDialog.show();

	}

	private void dismissProgressDialog(boolean isActivityDestroying) {
		if (pgDialog != null) {
			// hide() keeps the dialog for reuse by showProgressDialog, while dismiss() on destroy
			// releases its window before the activity goes away.
			if (isActivityDestroying) {
				pgDialog.dismiss();
			} else
				pgDialog.hide();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog(true);
		super.onDestroy();
	}

	/**
	 * Created during activity construction on the main thread, so it is bound to the main looper.
	 * The workers post here, and the view updates happen in this code.
	 */
	private Handler oauthHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case SIGNING_TWITTER:
					// Load the authorization page
					if (msg.obj != null && msg.obj instanceof String) {
						String authUrl = (String) msg.obj;
						mWebView.clearHistory();
						mWebView.clearFormData();
						mWebView.clearCache(true);
						mWebView.clearSslPreferences();
						mWebView.requestFocus();
						mWebView.loadUrl(authUrl);
						// The Wvc client intercepts the callback redirect that ends the login.
						mWebView.setWebViewClient(new Wvc());
						dismissProgressDialog(false);
					} else {
						finish();
					}
					break;

				case PROCESS_RESPONSE:
					// Process verifier
					if (msg.arg1 == RESPONSE_SUCCESS) {
						// Received access token
						dismissProgressDialog(false);

						// Flow 163 posts the stored tweet right after sign-in. It and flow 151 then
						// finish with result 151.
						if (mRequestType == AppConstants.TWITTER_SHARE_IN_BG) {
							shareTweetInBG();
						} else if (isFirstTweet) {

							relativeLayout.setVisibility(View.VISIBLE);
							mWebView.setVisibility(View.GONE);
							isFirstTweet = false;
						}

						// The connected flag is set only after processReceivedData has saved the
						// tokens.
						mPrefs.setTwitterStatus(true);

						if (mRequestType == AppConstants.TWITTER_SHARE_IN_BG
								|| mRequestType == AppConstants.TWITTER_CONNECT) {
							// Background shares and plain connects close at once. The interactive
							// share keeps the compose box open, and a later SHARING_RESPONSE
							// replaces this result.
							setResult(151);
							finish();
						} else {
							setResult(151);
						}

					} else {
						dismissProgressDialog(false);

						// A failed sign-in clears the connected flag but leaves any stored tokens
						// untouched.
						mPrefs.setTwitterStatus(false);
						Intent intent = new Intent();
						setResult(RESPONSE_FAILURE, intent);
						finish();
					}
					break;
				case SHOW_PROGRESS:
					// Show another progress dialog
					showProgressDialog("Sharing on twitter...");
					break;
				case SHARING_RESPONSE:
					// Result of sharing the content on twitter
					if (msg.arg1 == RESPONSE_SUCCESS) {
						dismissProgressDialog(false);

						Intent intent = new Intent();
						setResult(AppConstants.TWITTER_SUCCESS, intent);
						finish();
					} else if (msg.arg1 == RESPONSE_DUPLICATE) {
						dismissProgressDialog(false);
						Intent intent = new Intent();
						setResult(AppConstants.TWITTER_DUPLICATE, intent);
						finish();
					} else {
						dismissProgressDialog(false);
						Intent intent = new Intent();
						setResult(AppConstants.TWITTER_FAILURE, intent);
						finish();
					}

					break;
				default:
					break;
				}
			} else {
				finish();
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Static fields carry over into later instances of the activity. onCreate overwrites
	 * mRequestType each time, but isFirstTweet is cleared only on the interactive share path.
	 */
	private static int mRequestType = 0;
	private static boolean isFirstTweet = false;

	/**
	 * Runs on a DataParser background thread because retrieveAccessToken does network I/O.
	 * Outcomes reach the UI only through oauthHandler.
	 */
	public void processReceivedData(String uriStr) {
		Uri uri = Uri.parse(uriStr);

		// Wvc hands on only the URLs that start with CALLBACK_URL. Any other is reported as a
		// failed sign-in and closes the activity.
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			// The verifier must go to the same provider and consumer that issued the request token
			// in OAuthExecutor.
			verifier = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);
			try {
				/*
				 * This will populate token and token_secret in consumer
				 */
				httpOauthprovider.retrieveAccessToken(httpOauthConsumer, verifier);

				/* Save this token for later use */

				saveSession(httpOauthConsumer.getToken(), httpOauthConsumer.getTokenSecret());

				Message msg = new Message();
				msg.what = PROCESS_RESPONSE;
				msg.arg1 = RESPONSE_SUCCESS;
				oauthHandler.sendMessage(msg);
			}

			catch (Exception e) {

				Message msg = new Message();
				// The exception text travels in obj, but the handler reads only what and arg1.
				msg.obj = e.toString();
				msg.what = PROCESS_RESPONSE;
				msg.arg1 = RESPONSE_FAILURE;
				oauthHandler.sendMessage(msg);
			}

		} else {

			Message msg = new Message();
			msg.what = PROCESS_RESPONSE;
			msg.arg1 = RESPONSE_FAILURE;
			oauthHandler.sendMessage(msg);
		}
	}

	public void saveSession(String accessToken, String secretToken) {

		mPrefs.setTwitterAccessToken(accessToken);
		mPrefs.setTwitterAccessSecretToken(secretToken);
	}

	private class OAuthExecutor extends AsyncTask<String, String, String> {

		String authUrl = null;

		protected String doInBackground(String... values) {
			try {

				// A new consumer and provider are made on every sign-in, replacing any earlier
				// request token.
				httpOauthConsumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
				httpOauthprovider = new DefaultOAuthProvider("https://api.twitter.com/oauth/request_token",
						"https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize");
				authUrl = httpOauthprovider.retrieveRequestToken(httpOauthConsumer, CALLBACK_URL);

				authUrl = authUrl + "&force_login=true"; // Forces the login
															// screen to appear
															// on every try.
			} catch (Exception e) {
				Message msg = new Message();
				msg.obj = e.toString();
				msg.what = PROCESS_RESPONSE;
				msg.arg1 = RESPONSE_FAILURE;
				oauthHandler.sendMessage(msg);
			}

			Message msg = new Message();
			msg.what = SIGNING_TWITTER;
			msg.obj = authUrl;
			oauthHandler.sendMessage(msg);
			return null;
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class DataParser extends AsyncTask<String, String, String> {

		private String uriStr;

		public DataParser(String uriStr) {
			this.uriStr = uriStr;
		}

		protected String doInBackground(String... values) {

			// Runs on the worker thread because the access-token exchange blocks on the network.
			processReceivedData(uriStr);

			return null;
		}

		protected void onCancelled() {
			super.onCancelled();

		}

	}

	private class Wvc extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Twitter's own pages (the login form, its redirects) load in the web view.
			if (!url.startsWith(CALLBACK_URL))
				return false;
			DataParser dataParser = new DataParser(url);
			// The exchange must not run on the UI thread that delivers this callback, so it is
			// handed to a DataParser.
			dataParser.execute("", "", "");
			// Returning true stops the web view from loading the callback URL itself.
			return true;
		}
	}

	private class TwitterThread implements Runnable {

		public void run() {
			try {

				// Without a connection, no request is made and a failure is reported.
				if (MainApplication.isNetworkConnectionAvailable()) {
					String token = mPrefs.getTwitterAccessToken();
					String secretToken = mPrefs.getTwitterAccessSecretToken();
					// Tokens come from Preferences, so posting works whether sign-in happened in
					// this instance or earlier.
					AccessToken accessToken = new AccessToken(token, secretToken);

					Twitter twitter = new TwitterFactory().getInstance();
					twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
					twitter.setOAuthAccessToken(accessToken);

					twitter.updateStatus(tweet);
					
					Message msg = new Message();
					msg.what = SHARING_RESPONSE;
					msg.arg1 = RESPONSE_SUCCESS;
					oauthHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = "Network not available";
					msg.what = SHARING_RESPONSE;
					msg.arg1 = RESPONSE_FAILURE;
					oauthHandler.sendMessage(msg);
				}

			} catch (TwitterException tE) {
				Message msg = new Message();
				msg.obj = tE.toString();
				msg.what = SHARING_RESPONSE;
				msg.arg1 = RESPONSE_DUPLICATE;
				oauthHandler.sendMessage(msg);
			}

			catch (Exception e) {
				Message msg = new Message();
				msg.obj = e.toString();
				msg.what = SHARING_RESPONSE;
				msg.arg1 = RESPONSE_FAILURE;
				oauthHandler.sendMessage(msg);
			}
		}
	}
}
