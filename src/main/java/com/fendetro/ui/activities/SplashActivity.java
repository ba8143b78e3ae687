/*
 * Runs the launch screen: it clears the MainApplication event fields and calls
 * GCMIntentService.registerForNotification. If an auth token is stored, it copies the saved login
 * into the shared userProfile, then starts location lookup and empties two search-filter
 * preference files. A launch intent with a usable deep link opens the linked screen and finishes
 * at once. Otherwise a background thread waits two seconds and posts to mHandler, which either
 * shows the help walkthrough on first launch or moves to HomeActivity. onClick steps through the
 * help images using the static helpImgIndex.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.GCMIntentService;
import com.fendetro.MainApplication;
import com.fendetro.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences spFirstLaunch, spAdvancedSearch, spAdvancedOutletSearch;
	private SharedPreferences.Editor editor;
	/**
	 * Help pages in display order; onClick indexes into this array, so its length sets the last
	 * page.
	 */
	private int[] helpImgArray = { R.drawable.dishsearch, R.drawable.restaurantsearch, R.drawable.search,
			R.drawable.follow, R.drawable.foodles };
	/**
	 * -1 means the initial swipe image, before the first page of helpImgArray. Being static, it
	 * keeps its value across instances of this activity in the same process, and onCreate does not
	 * reset it.
	 */
	private static int helpImgIndex = -1;
	private boolean mIsFirstLaunch = false;
	private RelativeLayout helpRl;
	private TextView tvNnext, tvPrevious, tvSkip;
	private ImageView imgHelp, imgSplash;
	TextView help_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initViews();

		MainApplication.eventName = null;
		MainApplication.eventLink = null;
		MainApplication.eventIcon = null;

		GCMIntentService.registerForNotification(this);

		// Only a non-blank stored token restores the session; without one, loginOption and
		// userProfile keep whatever values they already had.
		if (MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs.getAuthToken())) {
			MainApplication.loginOption = MainApplication.mpApp.mpPrefs.getAccountOption();

			MainApplication.userProfile.setAuthToken(MainApplication.mpApp.mpPrefs.getAuthToken());
			MainApplication.userProfile.setFirstname(MainApplication.mpApp.mpPrefs.getUSERFNAME());
			MainApplication.userProfile.setLastname(MainApplication.mpApp.mpPrefs.getUSERLNAME());
			MainApplication.userProfile.setUserID(MainApplication.mpApp.mpPrefs.getUserID());
			MainApplication.userProfile.setEmail(MainApplication.mpApp.mpPrefs.getUserName());
			MainApplication.userProfile.setPassword(MainApplication.mpApp.mpPrefs.getUserPwd());

		}

		initLocationService();
		getLocation();

		// Both advanced-search preference files are wiped on every launch, deep link or not, so
		// saved filters never outlive a restart.
		spAdvancedSearch = getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
		editor = spAdvancedSearch.edit();
		editor.clear();
		editor.commit();

		spAdvancedOutletSearch = getSharedPreferences("advanced_search_outlet", Context.MODE_PRIVATE);
		editor = spAdvancedOutletSearch.edit();
		editor.clear();
		editor.commit();

		// This runs after the profile is restored and prefs are cleared, so the linked screen sees
		// the same state. Finishing removes the splash from the back stack.
		if (isFromDeepLinking()) {

			finish();

		} else {
			// Drop the stored token for these login options
			if (MainApplication.loginOption == 2
					|| MainApplication.loginOption == 8) {
				MainApplication.userProfile.setAuthToken(null);
			}

			// The two-second delay runs off the UI thread. spFirstLaunch is assigned before the
			// message is sent, so the handler never reads it as null. An interrupted sleep is
			// ignored and the flow simply continues early.
			Thread timer = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}

					spFirstLaunch = getSharedPreferences("first_launch", Context.MODE_PRIVATE);
					mHandler.sendEmptyMessage(0);

				}
			});
			timer.start();

			// Screen size is recorded only on the normal launch path, not when a deep link was
			// handled.
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			MainApplication.device_width = displaymetrics.widthPixels;
			MainApplication.device_height = displaymetrics.heightPixels;
		}
	}

	private void initViews() {
		helpRl = (RelativeLayout) findViewById(R.id.help_rl);
		helpRl.setOnClickListener(this);
		tvNnext = (TextView) findViewById(R.id.tv_next);
		tvNnext.setOnClickListener(this);
		tvSkip = (TextView) findViewById(R.id.tv_skip);
		tvSkip.setOnClickListener(this);
		tvPrevious = (TextView) findViewById(R.id.tv_previous);
		tvPrevious.setOnClickListener(this);
		tvPrevious.setVisibility(View.GONE);
		imgHelp = (ImageView) findViewById(R.id.help_image);
		imgHelp.setOnClickListener(this);
		imgSplash = (ImageView) findViewById(R.id.splash);
		help_title = (TextView) findViewById(R.id.help_title);

	}

	/**
	 * Handler class for this activity
	 * 
	 */
	Handler mHandler = new Handler() {
		// The handler is created during construction on the main thread, so this runs on the UI
		// thread and may touch views.
		public void handleMessage(Message msg) {
			try {

				// The first launch is detected by the key being absent. The stored value is never
				// read back; once written, every later launch goes straight to HomeActivity.
				if (!spFirstLaunch.contains("isFirstLaunch")) {
					editor = spFirstLaunch.edit();
					editor.putBoolean("isFirstLaunch", true);
					editor.commit();
					helpRl.setVisibility(View.VISIBLE);
					mIsFirstLaunch = true;
				} else {
					mIsFirstLaunch = false;
					switchToAnimActivity();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	public void switchToAnimActivity() {
		Intent i = new Intent(this, HomeActivity.class);
		startActivity(i);
		finish();

	}

	/**
	 * Returns true only when the URI has non-blank SCREEN_OPTION and ITEM_ID and the option is 1,
	 * 2 or 3. For example, SCREEN_OPTION=2&ITEM_ID=45 starts OutletFullDetailActivity with
	 * OUTLET_ID "45". Any other option value returns false, and the normal splash flow runs.
	 */
	private boolean isFromDeepLinking() {
		Uri targetUri = getIntent().getData();
		MainApplication.trace("targetUri", "-------" + targetUri);

		if (null != targetUri && MainApplication.isStringNotNullorBlank(targetUri.toString())) {

			String screen_option = targetUri.getQueryParameter("SCREEN_OPTION");
			String item_id = targetUri.getQueryParameter("ITEM_ID");

			MainApplication.trace("screen_option / item_id", screen_option + " // " + item_id);

			if (MainApplication.isStringNotNullorBlank(screen_option) && MainApplication.isStringNotNullorBlank(item_id)) {
				Intent i;
				if (screen_option.equalsIgnoreCase("1")) {
					i = new Intent(this, ProductDetailActivity.class);
					i.putExtra("PRODUCT_ID", item_id);
					startActivity(i);
					return true;
				} else if (screen_option.equalsIgnoreCase("2")) {
					i = new Intent(this, OutletFullDetailActivity.class);
					i.putExtra("OUTLET_ID", item_id);
					startActivity(i);
					return true;
				} else if (screen_option.equalsIgnoreCase("3")) {
					i = new Intent(this, DealsInfoActivity.class);
					i.putExtra("DEAL_ID", item_id);
					startActivity(i);
					return true;
				}
			}

		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_next:
			// With five images, Next moves the index -1→0→…→4. Pressing Next at index 4 (length-1)
			// leaves help and opens the home screen.
			if (helpImgIndex < helpImgArray.length - 1) {

				helpImgIndex++;
				imgHelp.setBackgroundResource(helpImgArray[helpImgIndex]);

			} else {

				// image remove
				imgSplash.setVisibility(View.GONE);

				helpRl.setVisibility(View.GONE);
				switchToAnimActivity();
			}

			// Previous becomes available after any Next press, including the first one off the
			// swipe image.
			tvPrevious.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_previous:

			// Stepping back from index 0 returns to the swipe image at -1 and hides Previous
			// again. At -1 nothing changes.
			if (helpImgIndex > 0) {
				helpImgIndex--;
				imgHelp.setBackgroundResource(helpImgArray[helpImgIndex]);
			} else if (helpImgIndex == 0) {
				helpImgIndex = -1;
				imgHelp.setBackgroundResource(R.drawable.swipe);
				tvPrevious.setVisibility(View.GONE);
			}

			break;
		// Skip, or tapping the help image itself, ends the walkthrough immediately from any page.
		case R.id.tv_skip:
		case R.id.help_image:

			// image remove
			imgSplash.setVisibility(View.GONE);

			helpRl.setVisibility(View.GONE);
			switchToAnimActivity();
			break;

		default:
			break;
		}

	}
}
