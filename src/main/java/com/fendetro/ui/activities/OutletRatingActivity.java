/*
 * Shows one outlet's overall rating, how many users rated it and the signed-in user's own scores
 * in three rating categories, and sends new scores back to the server. Every server call follows
 * the same steps: a fresh ServiceResponseReceiver and a NetworkService intent tagged with a task
 * id are kept in mReceiver and rIntent, and the answer comes back to onReceiveResult, which
 * switches on that id. The outlet details answer (task 5036) fills outletInfo and mRatingList.
 * populateDetailsData and populateRatings then copy them into the views and into the parallel
 * mCatIDs and mRatings arrays. Pressing the rate button, directly or after login, reads the bars
 * back through isRatingDataOK and submits them as task 5134, whose success dialog closes the
 * screen.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fendetro.model.Categories;
import com.fendetro.model.HomeGallery;
import com.fendetro.model.OutLetInfo;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.PageListMgr;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Handles the rate button through View.OnClickListener and passes every click on to BaseActivity.
 * Server answers arrive through the onReceiveResult override, which also calls the BaseActivity
 * version.
 */
public class OutletRatingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tab ids stored in mSelectedTab. TAB_NONE and TAB_ALL_PRODUCTS share the value 0, so the
	 * starting TAB_NONE state passes every check against TAB_ALL_PRODUCTS, including the one that
	 * gates the outlet details answer.
	 */
	public final static int TAB_NONE = 0;
	public final static int TAB_ALL_PRODUCTS = 0;
	public final static int TAB_MYPREF_PRODUCTS = 1;
	public final static int TAB_DISCOVER_PRODUCTS = 2;
	public final static int TAB_INFORMATION = 3;
	public final static int TAB_GALLERY = 4;
	public final static int TAB_FRIENDPREFS = 5;

	/**
	 * Intent extra key that initActivity reads into openingID. Only TAB_INFORMATION (3) changes
	 * the selected tab once the details arrive.
	 */
	public final static String OPENING_TAB = "OPENING_TAB";
	private static int mMyPrefProductCount = 0;
	private static int mHotProductCount = 0;

	/**
	 * Permissions asked for when shareOnFacebook has to open a Facebook session for reading.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList(
			"email", "user_birthday", "read_friendlists");
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList(
			"publish_actions", "publish_stream");

	OutletDetailRightMenu rightMenu;

	private View headerView;
	private View headerView_info;
	private TextView mOverAllRatingTxt;
	private Button mRatingButton;
	private RatingBar mRatingBar1;
	private RatingBar mRatingBar2;
	private RatingBar mRatingBar3;
	private TextView mRatingLabel1;
	private TextView mRatingLabel2;
	private TextView mRatingLabel3;
	private TextView mOutletNameTitle;
	private TextView mRatedByTxt;
	Context mContext;

	/**
	 * True while at least one product row is visible. The adapter's handler recomputes it after
	 * each header toggle.
	 */
	boolean isTopMenuExpanded = false;
	/**
	 * Starts at 0 and is set by the first details answer: 1 when the outlet has hot products, 3
	 * when the screen was opened on the information tab. A My Pref result in onActivityResult also
	 * sets it. The adapter reads it to force rows visible and to choose the description text.
	 */
	private int mSelectedTab = TAB_NONE;
	private OutLetInfo outletInfo = null;
	/**
	 * Rows for ListAdapter, with header rows mixed among product rows. Task 5053 fills it and
	 * clearList empties it.
	 */
	private ArrayList<OutLetInfo> listOfProducts = new ArrayList<OutLetInfo>();
	private ListAdapter mListdapter;
	private ImageView mMenuState;
	private TextView mBannerTitle;
	/**
	 * Intent of the most recent service request. Each request method replaces it, and back
	 * handling stops the service through it.
	 */
	private Intent rIntent = null;
	private String mMenuHeader = null;
	private ImageView mOptionIcon;
	private ImageButton rightMenuIcon;
	private ImageView mCheckInButton;
	private TextView mCheckInButtonLeftText;
	private TextView mCheckInButtonRightText;
	private String mCheckInFlag = null;
	private TextView mOutletName;
	private TextView mOutletLocation;
	private TextView mOutletLocation1;
	private TextView mDistance;
	private RelativeLayout mStaticMapLayout;
	private ImageView mMapImage;
	private TextView mMapAddressTV;
	private Button mOutlet_dirbutton;
	private Button gMapCallButton;
	private LinearLayout o_gallery_layout;
	private LinearLayout mDescription;
	private Button mOutletCorrection;
	private Button mMapCallButton;
	/**
	 * Total product count reported by the server. It is compared with listOfProducts.size() to set
	 * mIsMoreItems.
	 */
	private int mRecordCount = 0;
	private PageListMgr mPageMgr = new PageListMgr();
	private int mPrefItemIndex = -1;
	/**
	 * Set by startGetMoreProductProcess and read when task 5053 answers. True appends the received
	 * page; false replaces the list.
	 */
	private boolean mIsMore = false;
	private String outlet_img_url = null;
	private LinearLayout mOLocation;
	private String mCurrentServerTime = null;
	private String mCurrencySymbol = null;
	/**
	 * Receiver of the latest request. Every request method replaces it, and onDestroy detaches it.
	 */
	private ServiceResponseReceiver mReceiver = null;
	private String mOutletID = null;
	private String mOutletName_str = null;

	private boolean mISCheckedInFlag = false;
	private boolean mIsLoading = false;
	/**
	 * Set while a check-in request runs. While it is true, onReceiveResult leaves mIsLoading set.
	 * Only the error path clears it.
	 */
	private boolean mIsCheckInProcess = false;
	/**
	 * When true, a 5053 answer makes the received list itself the new listOfProducts instead of
	 * merging into it. It is reset after every answer.
	 */
	private boolean mIsRefresh = false;
	private boolean mIsMoreItems = false;
	private boolean mIsFromSubScreen = false;

	/**
	 * Reset to true on each details answer and cleared when the outlet has no name, which brings
	 * up the no-data dialog.
	 */
	private boolean mIsDataAvailable = true;
	private boolean mHasDeal = false;
	private boolean mIsShowCheckedInMSG = false;
	private boolean mIsHelpClicked = false;
	private final int ADD_IMAGE_BUTTON = com.fendetro.R.drawable.add_image;
	private final int DEFAULT_GALLERY_IMAGE = -1;
	private ArrayList<HomeGallery> mGalleryImagesList = new ArrayList<HomeGallery>();
	private int outletCounter = 0;

	private SharedPreferences spOutletDetail;
	private SharedPreferences.Editor spEditor;
	private SharedPreferences spDontAsk;
	private boolean mIsFromSubActivity = false;
	/**
	 * Rating categories from the details answer. populateRatings reads its first three entries by
	 * index.
	 */
	public ArrayList<Categories> mRatingList = new ArrayList<Categories>();
	private String mOverAllRating = null;
	private String mRatedByUserCount = null;
	private final int MAX_RATING_CATEGORY = 3;
	private boolean mIsGalleryVisible = false;
	/**
	 * Becomes MY_PREF after the My Pref screen returns. Together with TAB_MYPREF_PRODUCTS it hides
	 * each row's pref icon.
	 */
	private String PREF_TAB_SELECTED = "HOT_PREF";

	private String mPhoneNumber = null;
	/**
	 * Parallel to mRatings: slot i holds the category id whose score is in mRatings[i]. Both hold
	 * MAX_RATING_CATEGORY (3) slots, and executeRatingProcess sends them together.
	 */
	private String[] mCatIDs = new String[MAX_RATING_CATEGORY];
	private String[] mRatings = new String[MAX_RATING_CATEGORY];
	/**
	 * Parsed from outletInfo on each details answer. A positive value opens the My Pref tab when
	 * no opening tab was asked for.
	 */
	private int hotProductCount = 0;
	private int iImageWidth = 100;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outlet_ratings_home);
		// The layout must be set first so that findViewById in initActivity can resolve the ids.
		// The first server request also starts from there.
		initActivity();

	}

	private void initiateIds() {
		// The three bars stand for category ids 1, 2 and 3, as chosen in populateRatings and
		// getBarRating.
		mRatingButton = (Button) findViewById(R.id.rat_button);
		mRatingButton.setOnClickListener(this);
		mRatingBar1 = (RatingBar) findViewById(R.id.cat1_rat);
		mRatingBar2 = (RatingBar) findViewById(R.id.cat2_rat);
		mRatingBar3 = (RatingBar) findViewById(R.id.cat3_rat);
		mOverAllRatingTxt = (TextView) findViewById(R.id.overall_rating_star);
		mOutletNameTitle = (TextView) findViewById(R.id.outlet_name_title);
		mRatedByTxt = (TextView) findViewById(R.id.rated_text);

		// Returning false leaves the touch to the RatingBar itself. Clearing the disallow flag
		// lets the parent view intercept the gesture again.
		mRatingBar1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		// Same touch handling as the first bar.
		mRatingBar2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		// Same touch handling as the first bar.
		mRatingBar3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared every time the screen returns to the foreground.
		mIsHelpClicked = false;
	}

	/**
	 * Assigning view to the java listeners and init api implementation
	 * 
	 * @throws RuntimeException
	 */
	public void initActivity() throws RuntimeException {
		// The base receiver is registered before any request starts; onDestroy unregisters it.
		registerBaseActivityReceiver();

		initiateIds();
		Intent i = getIntent();
		// -1 means no tab was asked for. The details answer later compares it with
		// TAB_INFORMATION.
		openingID = i.getIntExtra(OPENING_TAB, -1);
		mOutletID = i.getStringExtra("OUTLET_ID");
		MainApplication.trace("mOutletID", "============= " + mOutletID);
		// Only whether the extra is present matters, not its value.
		if (i.getStringExtra("FROM_SUBSCREEN") != null) {
			mIsFromSubScreen = true;
		} else {
			mIsFromSubScreen = false;
		}

		mContext = this;
		startGetOutletFullDetailsProcess();

		// Any failure while setting the keyboard mode is ignored. The call only keeps the soft
		// keyboard hidden when the screen opens.
		try {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Throwable e) {
		}

		startGetOutletFullDetailsProcess();

	}

	/**
	 * Always false, so every request shows the progress dialog and onClick never returns early.
	 */
	private boolean isRefreshOrAppend() {
		return false;
	}

	/**
	 * THIS FUNCTION IS TO EXECUTE THE RATING PROCESS
	 */
	private void executeRatingProcess() {

		// Dismissing first keeps a single progress dialog on screen. Task 5134 submits the
		// parallel CAT_ID and RATINGS arrays. Callers run isRatingDataOK first, so each slot holds
		// a whole-star string or null. A success answer shows a dialog whose OK button closes this
		// screen.
		dismissProgress();
		showProgress(OutletRatingActivity.this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5134);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);
		rIntent.putExtra("CAT_ID", mCatIDs);
		rIntent.putExtra("RATINGS", mRatings);

		startService(rIntent);

	}

	/*****************************************************************
	 * THIS METHOD WILL INVOKE NETWORK SERVICE CLASS TO REQUEST TO THE SERVER TO
	 * GET THE OUTLET FULL DETAIL
	 *****************************************************************/
	private void startGetOutletFullDetailsProcess() {
		// Task 5036 asks for the details and rating categories of mOutletID. mIsLoading stays true
		// until onReceiveResult runs. The answer is only applied while mSelectedTab is still 0.
		mIsLoading = true;
		dismissProgress();
		if (!isRefreshOrAppend()) {
			showProgress(OutletRatingActivity.this);
		}

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5036);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);

		startService(rIntent);
	}

	/*****************************************************************
	 * WE R REQUESTING THE SERVER TO GET THE LIST OF MENU ITEMS TYPES
	 *****************************************************************/
	private void startGetOutletMenuProcess() {
		// Task 5118 has no success case in onReceiveResult; only its error message is shown.
		mIsLoading = true;
		dismissProgress();
		if (!isRefreshOrAppend()) {
			showProgress(OutletRatingActivity.this);
		}

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5118);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);

		startService(rIntent);
	}

	/*****************************************************************
	 * THIS METHOD REQUESTS THE OUTLET PRODUCTS FROM THE SERVER; WITH isMore
	 * IT ASKS FOR THE NEXT PAGE
	 *****************************************************************/
	private void startGetMoreProductProcess(boolean isMore) {
		// Page index 1 and option 3 are added only for a next-page request. A first load sends
		// just the outlet id.
		mIsMore = isMore;
		mIsLoading = true;
		dismissProgress();
		if (!isRefreshOrAppend()) {
			showProgress(OutletRatingActivity.this);
		}

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5053);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);

		if (mIsMore) {

			rIntent.putExtra("PAGE_RECORDS_INDEX", 1);
			rIntent.putExtra("GET_OUTLETPRODUCTS_OPTION", 3);
		}
		startService(rIntent);
	}

	/**
	 * Shows the overall rating and name of the outlet and the user's own
	 * ratings
	 */
	public void populateDetailsData() {

		MainApplication.trace("Inside.....populateDetailsData()  ");

		// The whole update sits in one catch. If a step throws, for example when mRatingList holds
		// fewer than three entries, the screen is left partly filled and the answer handler
		// carries on.
		try {
			if (outletInfo != null) {

				mRatedByUserCount = outletInfo.getRatedByUserCount();
				MainApplication.trace("mRatedByUserCount  : ", " "
						+ mRatedByUserCount);

				mOverAllRating = "";
				// Refilled from outletInfo.getRating(), replacing the value that onReceiveResult
				// read from the answer bundle.
				mOverAllRating = outletInfo.getRating();
				if (MainApplication.isStringNotNullorBlank(mOverAllRating)) {
					// Example: "3.76" becomes 3.8f and shows as "3.8"; "4" becomes 4.0f and shows
					// as "4.0". A zero or unparsable rating ends as "0.0" and shows "-".
					mOverAllRating = "" + roundTwoDecimals(mOverAllRating);
					if (!mOverAllRating.equals("0")
							&& !mOverAllRating.equals("0.0")) {
						mOverAllRatingTxt.setText(mOverAllRating);
					} else {
						mOverAllRatingTxt.setText("-");
					}
				} else {
					mOverAllRatingTxt.setText("-");
				}

				mOutletNameTitle.setText(outletInfo.getName());

			}

			// Runs even when outletInfo is null, so the user's own ratings still reach the bars.
			populateRatings();
		} catch (Throwable e) {

		}

	}

	private void populateRatings() {

		// A blank, "0" or "0.0" count shows the no-ratings text. Otherwise, for example, "12"
		// gives "Rated by 12 user(s)".
		if (MainApplication.isStringNotNullorBlank(mRatedByUserCount)) {
			if (!mRatedByUserCount.equals("0")
					&& !mRatedByUserCount.equals("0.0")) {
				mRatedByTxt.setText("Rated by " + mRatedByUserCount
						+ " user(s)");
			} else {
				mRatedByTxt.setText("No Ratings!");
			}
		} else {
			mRatedByTxt.setText("No Ratings!");
		}

		int i;
		// Copies the first three categories into the parallel arrays. mRatingList must hold at
		// least three entries, because get throws before the null check runs. A null entry keeps
		// that slot's earlier values.
		for (i = 0; i < MAX_RATING_CATEGORY; i++) {
			Categories data = mRatingList.get(i);
			if (data != null) {
				mCatIDs[i] = data.getCatID();
				mRatings[i] = data.getRatingByMe();
			}
		}

		int catid = 0;
		float outletRating = 0;
		float rating = 0;
		int givenRatingCount = 0;
		// Each slot's score goes to the bar picked by its category id, not by its index. Example:
		// ids {"2","1","3"} with scores {"4","3.5",null} set bar 2 to 4, bar 1 to 3.5 and bar 3 to
		// 0.
		for (i = 0; i < mRatings.length; i++) {
			rating = 0;
			// A blank or unparsable id falls back to bar 1. If the score fails to parse, rating
			// stays 0 and catid is still 1, so bar 1 is set to 0.
			catid = 1;
			try {
				if (MainApplication.isStringNotNullorBlank(mRatings[i])) {
					rating = Float.parseFloat(mRatings[i]);
					outletRating += rating;
					givenRatingCount++;
				}
				if (MainApplication.isStringNotNullorBlank(mCatIDs[i])) {
					catid = Integer.parseInt(mCatIDs[i]);
				}

			} catch (Exception e) {
			}
			switch (catid) {
			case 1:
				mRatingBar1.setRating(rating);
				break;
			case 2:
				mRatingBar2.setRating(rating);
				break;
			case 3:
				mRatingBar3.setRating(rating);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Rounds to one decimal place using the "#.#" pattern and DecimalFormat's default half-even
	 * mode, so "3.25" gives 3.2 and "3.75" gives 3.8. Locale.US forces a dot separator, which
	 * Float.valueOf needs to read the text back. Unparsable input is rounded from 0.0.
	 */
	float roundTwoDecimals(String rating) {

		Float d = 0.0f;
		try {
			d = Float.parseFloat(rating);
		} catch (Throwable e) {
		}

		DecimalFormat twoDForm = new DecimalFormat("#.#",
				new DecimalFormatSymbols(Locale.US));
		return Float.valueOf(twoDForm.format(d));
	}

	/**
	 * Returns true after refreshing mRatings from the bars. When all three bars read 0, it shows
	 * the empty-rating dialog, returns false and leaves mRatings unchanged. It relies on
	 * populateRatings having filled mCatIDs; if every id is null, each slot reads bar 1.
	 */
	private boolean isRatingDataOK() {
		boolean rv = false;
		// The int cast drops half stars, so 3.5 is sent as "3". Slot i is filled from the bar
		// matching mCatIDs[i], and a zero bar is stored as null to mark that category as not
		// rated.
		int rat1 = getBarRating(mCatIDs[0]);
		int rat2 = getBarRating(mCatIDs[1]);
		int rat3 = getBarRating(mCatIDs[2]);

		MainApplication.trace("Ratings", "-----------" + rat1 + "//" + rat2
				+ "//" + rat3);

		if (rat1 == 0 && rat2 == 0 && rat3 == 0) {
			MainApplication.showMessageDialog(OutletRatingActivity.this,
					R.string.MyPref_Title, R.string.rating_empty);
		} else {
			if (rat1 != 0)
				mRatings[0] = rat1 + "";
			else
				mRatings[0] = null;
			if (rat2 != 0)
				mRatings[1] = rat2 + "";
			else
				mRatings[1] = null;

			if (rat3 != 0)
				mRatings[2] = rat3 + "";
			else
				mRatings[2] = null;
			rv = true;
		}
		return rv;
	}

	/**
	 * Returns the whole-star rating of the bar for a category id, picked as in populateRatings.
	 */
	private int getBarRating(String catID) {
		// A missing or unparsable id falls back to bar 1, as in populateRatings. An id outside 1
		// to 3 returns 0, which isRatingDataOK stores as null for that slot.
		int catid = 1;
		try {
			if (MainApplication.isStringNotNullorBlank(catID)) {
				catid = Integer.parseInt(catID);
			}
		} catch (Exception e) {
		}
		switch (catid) {
		case 1:
			return (int) mRatingBar1.getRating();
		case 2:
			return (int) mRatingBar2.getRating();
		case 3:
			return (int) mRatingBar3.getRating();
		default:
			return 0;
		}
	}

	@Override
	// This function is to call the Garbage Collector
	protected void onDestroy() {
		// The latest receiver loses its target before the activity is torn down. The base receiver
		// registered in initActivity is unregistered last.
		if (mReceiver != null) {
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	// This function is to call the Garbage Collector
	protected void onPause() {
		super.onPause();
		System.gc();
		Runtime.getRuntime().gc();
	}

	/** Called when leaving the activity */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Lets the adapter's row click close the activity.
	 */
	private void finishActivity() {
		finish();
	}

	@Override
	// This function is to trap the back button event
	public void onBackPressed() {
		// Dismisses progress and stops NetworkService through the last request's intent, then runs
		// the normal back handling.
		dismissProgress();
		if (rIntent != null) {
			stopService(rIntent);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// Same cleanup as onBackPressed. The key is still passed to the superclass afterwards.
			dismissProgress();
			if (rIntent != null) {
				stopService(rIntent);
			}
			break;
		}
		return super.onKeyDown(keycode, e);
	}

	/*****************************************************************
	 * THIS METHOD WILL INVOKE NETWORK SERVICE CLASS TO REQUEST TO THE SERVER TO
	 * GET THE CHECK IN STATUS
	 *****************************************************************/
	private void getChkInProcess() {
		// Task 5020 sends the outlet's own latitude and longitude, so outletInfo must already be
		// loaded. onReceiveResult has no success case for 5020, so mIsCheckInProcess keeps
		// mIsLoading set after a success answer. An error clears both.
		mIsLoading = true;
		mIsCheckInProcess = true;
		dismissProgress();
		showProgress(OutletRatingActivity.this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5020);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);
		rIntent.putExtra("LATITUDE", outletInfo.getLatitude());
		rIntent.putExtra("LONGITUDE", outletInfo.getLongitude());
		startService(rIntent);
	}

	private void startGetGalleryImagesProcess() {
		// Started after an image upload returns. onReceiveResult only handles its error.
		dismissProgress();
		showProgress(OutletRatingActivity.this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5115);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);

		startService(rIntent);
	}

	/**
	 * Text posted by the Facebook feed calls.
	 */
	private String mShareData = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		MainApplication.trace("Inside onActivityResult requestCode="
				+ requestCode);

		// Each branch needs the result code to equal the request code; the started screens return
		// that code to signal success. The rating branch repeats the rate button's submit path
		// once login comes back.
		if (requestCode == AppConstants.OUTLETDETAIL_SCREEN_RATING && resultCode == AppConstants.OUTLETDETAIL_SCREEN_RATING) {
			// back from the login screen: submit the rating
			if (isRatingDataOK())
				executeRatingProcess();

		} else if (requestCode == AppConstants.OUTLETDETAIL_SCREEN_MYPREFS && resultCode == AppConstants.OUTLETDETAIL_SCREEN_MYPREFS) {
			// Switches to the My Pref tab. PREF_TAB_SELECTED then hides the pref icon on its rows.
			mSelectedTab = TAB_MYPREF_PRODUCTS;
			PREF_TAB_SELECTED = "MY_PREF";

		} else if (requestCode == AppConstants.OUTLETDETAIL_SCREEN_ADDIMAGE && resultCode == AppConstants.OUTLETDETAIL_SCREEN_ADDIMAGE) {

			switchToAddImage();

		} else if (requestCode == AppConstants.OUTLETDETAIL_SCREEN_CHECKIN && resultCode == AppConstants.OUTLETDETAIL_SCREEN_CHECKIN) {

			getChkInProcess();

		} else if (requestCode == AppConstants.UPLOAD_IMAGE) {
			// After an upload, the cached image files are deleted and the gallery is requested
			// again. mIsFromSubActivity records that the screen came back from a sub screen.
			if (resultCode == AppConstants.UPLOAD_IMAGE) {
				getImgRszMgr().deleteCacheFiles();
				mIsFromSubActivity = true;

				startGetGalleryImagesProcess();

			}
		} else if (requestCode == AppConstants.OUTLETDETAIL_SCREEN_CORRECTION && resultCode == AppConstants.OUTLETDETAIL_SCREEN_CORRECTION) {

			switchToOutletCorrection();

		}

		// The superclass sees every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshAdapter() {

		// Does nothing while mListdapter is null.
		if (mListdapter != null) {
			mListdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Task 5014 needs MainApplication.userProfile to be set. onReceiveResult only handles its
	 * error.
	 */
	private void getUserProfileDetail() {
		mIsLoading = true;
		dismissProgress();

		showProgress(OutletRatingActivity.this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5014);
		rIntent.putExtra("HANDLE_ERROR", false);

		rIntent.putExtra("USER_ID", MainApplication.userProfile
				.getUserID());
		startService(rIntent);
	}

	/*****************************************************************
	 * MAIN RESPONSE RECEIVER WILL HANDLE ALL THE API RESPONSE BASED ON THE TASK
	 * ID
	 *****************************************************************/
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// Each request method showed a progress dialog, so it is dismissed for every answer.
		dismissProgress();

		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		// An xapierror entry takes precedence over ERROR_MESSAGE.
		if (resultData.containsKey("xapierror")) {
			errorStr = resultData.getString("xapierror");
		}
		switch (resultCode) {
		case NetworkService.STATUS_ERROR: // error
			// Task ids outside this list produce no dialog. The details task 5036 uses the
			// overload with an extra true flag; the others use the plain dialog. Any listed error
			// also ends a running check-in.
			switch (taskID) {
			case 5014:
			case 5020:
			case 5036:
			case 5051:
			case 5052:
			case 5053:
			case 5115:
			case 5118:
			case 5134:
			case 5136:
				if (errorStr != null) {
					if (taskID == 5036) {
						MainApplication.showMessageDialog(
								OutletRatingActivity.this, R.string.Error_Title,
								errorStr, true);
					} else {
						MainApplication.showMessageDialog(
								OutletRatingActivity.this, R.string.Error_Title,
								errorStr);
					}
				}
				mIsCheckInProcess = false;
				break;
			}
			break;
		case NetworkService.STATUS_FINISHED: // finished
			switch (taskID) {
			// A failed count parse keeps the previous mRecordCount. Example: 20 rows held with a
			// count of 45 sets mIsMoreItems, so another page can be asked for. An empty or null
			// page leaves the list unchanged.
			case 5053:
				MainApplication.trace("Inside ... GET_OUTLETPRODUCTS_TASK ");
				mIsMoreItems = false;
				ArrayList<OutLetInfo> receivedProducts = (ArrayList<OutLetInfo>) resultData
						.getSerializable("OUTLET_FULL_INFO_OBJECT2");

				try {
					mRecordCount = Integer.parseInt(resultData
							.getString("OUTLET_FULL_INFO_STRING1"));
				} catch (Exception e) {
				}

				if (receivedProducts != null && receivedProducts.size() > 0) {

					// Normally a first page (mIsMore false) replaces the rows and a next page is
					// appended. During a refresh, the received list itself becomes listOfProducts.
					if (!(mIsRefresh) && listOfProducts != null) {
						if (!mIsMore) {
							listOfProducts.clear();
						}

						listOfProducts.addAll(receivedProducts);

						populateOutletProducts();
						refreshAdapter();
					} else {
						listOfProducts = receivedProducts;
						populateOutletProducts();
					}
					if (listOfProducts.size() < mRecordCount) {
						mIsMoreItems = true;
					}
				}

				if (mListdapter != null) {
					mListdapter.notifyDataSetChanged();
				}

				break;
			case 5134:
				// The success dialog's OK button finishes the activity.
				showMsgDialog(getString(R.string.rating_success));
				break;
			case 5036:

				MainApplication.trace("Inside OUTLET_FULL_INFO_TASK ");

				// Runs only while mSelectedTab is 0. Once the first answer moves it to the My Pref
				// or information tab, later details answers are ignored.
				if (mSelectedTab == TAB_ALL_PRODUCTS) {
					mIsDataAvailable = true;
					mIsMoreItems = false;
					mRatingList = (ArrayList<Categories>) resultData
							.getSerializable("OUTLET_RATING_OBJECT");
					outletInfo = (OutLetInfo) resultData
							.getSerializable("OUTLET_FULL_INFO_OBJECT1");
					// The hot product count is read only when outletInfo is present; a
					// non-numeric count keeps the previous value.
					if (outletInfo != null && MainApplication
							.isStringNotNullorBlank(outletInfo
									.getHotProductCount())) {
						try {
							hotProductCount = Integer.parseInt(outletInfo
									.getHotProductCount());
						} catch (NumberFormatException e) {
						}
					}
					MainApplication.trace("OutLet name is "
							+ (outletInfo != null ? outletInfo.getName() : null));

					// These reads share one try. If the record count is missing or not a number,
					// the exception is ignored and the values read before it are kept.
					try {

						mOverAllRating = (String) resultData
								.getSerializable("OUTLET_OVERALL_RATING");
						mCurrentServerTime = (String) resultData
								.getSerializable("CURRENT_SERVER_TIME_STRING");
						mCheckInFlag = resultData
								.getString("OUTLET_FULL_INFO_STRING2");
						mRecordCount = Integer.parseInt(resultData
								.getString("OUTLET_FULL_INFO_STRING1"));
					} catch (Exception e) {

					}

					// A null outletInfo skips the view update and leaves mIsDataAvailable true, so
					// no dialog appears. An outlet without a name gets both the update and the
					// no-data dialog.
					if (outletInfo != null) {
						if (outletInfo.getName() == null) {
							mIsDataAvailable = false;
						}
						populateDetailsData();
					}
					if (mIsDataAvailable == false) {
						MainApplication.showMessageDialog(
								OutletRatingActivity.this, R.string.Error_Title,
								R.string.MSG_DATA_NOT_AVAILABLE);
					}

					// With no tab asked for, the tab follows hotProductCount. A requested
					// TAB_INFORMATION is applied once and then reset to -1. Any other requested
					// tab leaves both mSelectedTab and openingID as they were.
					if (openingID != -1) {
						if (openingID == TAB_INFORMATION) {
							mSelectedTab = TAB_INFORMATION;
							openingID = -1;
						}
					} else {
						if (hotProductCount > 0)
							mSelectedTab = TAB_MYPREF_PRODUCTS;
						else
							mSelectedTab = TAB_ALL_PRODUCTS;
					}
				}
				break;

			}
			break;
		}
		// A running check-in keeps mIsLoading true. mIsRefresh is cleared after every answer.
		if (!mIsCheckInProcess) {
			mIsLoading = false;
		}
		mIsRefresh = false;
	}

	/**
	 * Tab asked for by the launching intent; -1 means none.
	 */
	private int openingID = -1;

	private void showCheckedInSuccessMSG() {

		// Needs outletInfo to be loaded for the outlet name. It clears mIsShowCheckedInMSG so the
		// message is not shown again.
		mIsShowCheckedInMSG = false;
		String msg = "Checked-in @ " + outletInfo.getName();

		MainApplication.showMessageDialog(OutletRatingActivity.this,
				R.string.MyPref_Title, msg);

	}

	public void populateOutletProducts() {

	}

	private void showCommentDialog(final int index, final int event) {

		if (index > -1 && index < listOfProducts.size()) {
			listOfProducts.get(index).getProductID();
			listOfProducts.get(index).getName();
			listOfProducts.get(index).getManuVendorName();
		}

	}

	private void switchToPrefEvent(int index) {

	}

	@Override
	public void onClick(View v) {
		if (isRefreshOrAppend()) {
			return;
		}

		switch (v.getId()) {
		case R.id.rat_button:

			// Login options 2 and 8 send the user to LoginActivity first, and the rating is then
			// submitted from onActivityResult. Any other option validates and submits at once.
			if (MainApplication.loginOption != 2
					&& MainApplication.loginOption != 8) {
				if (isRatingDataOK())
					executeRatingProcess();
			} else {
				askForLogin(AppConstants.OUTLETDETAIL_SCREEN_RATING);
			}

			break;

		}
		// Every click, the rate button included, is also passed to BaseActivity.
		super.onClick(v);
	}

	private void getDirectionFromGoogleMap() {
		// Needs both the device position from MainApplication and the outlet's coordinates;
		// otherwise nothing happens. setDirLog records the request with the current time before
		// the maps intent starts. setClassName sends the intent straight to the Google Maps
		// activity instead of offering a choice of apps.
		if (outletInfo != null
				&& (MainApplication.isStringNotNullorBlank(MainApplication.latitude))
				&& (MainApplication.isStringNotNullorBlank(MainApplication.longitude))
				&& (MainApplication
						.isStringNotNullorBlank(outletInfo.getLatitude()))
				&& MainApplication.isStringNotNullorBlank(outletInfo
						.getLongitude())) {
			setDirLog(mOutletID, getCurrentDateTime());
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse("http://maps.google.com/maps?"
							+ "saddr="
							+ MainApplication.latitude
							+ ","
							+ MainApplication.longitude
							+ "&daddr="
							+ outletInfo.getLatitude()
							+ ","
							+ outletInfo.getLongitude()));
			i.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(i);
		}
	}

	private void clearList() {
		// Empties the rows and reloads the outlet details. The list stays empty until a product
		// request fills it again.
		if (listOfProducts != null) {
			listOfProducts.clear();
		}
		hideSoftKeyboard();

		startGetOutletFullDetailsProcess();
	}

	private void askForLogin(int action) {
		// The action serves as both the request code and SCREEN_OPTION, so onActivityResult can
		// match the login result to the action that needed it.
		Intent intent1 = new Intent(OutletRatingActivity.this,
				LoginActivity.class);
		intent1.putExtra("SCREEN_OPTION", action);
		startActivityForResult(intent1, action);

	}

	/**
	 * Shows listOfProducts directly, so changes to that list appear only after
	 * notifyDataSetChanged. Header rows carry a clickable header that collapses or expands the
	 * rows of their section through the handler below.
	 */
	private class ListAdapter extends BaseAdapter {
		int myPosition = -1;

		/**
		 * Built with the no-argument Handler constructor, so it runs on the thread that created
		 * the adapter. A header click stores its index in myPosition and posts a message, and the
		 * toggle runs after the click returns.
		 */
		Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					MainApplication.trace("Current ID is ", " = " + myPosition);

					int i = 0, nextId = -1;
					boolean isAnyOpen = true;
					// Finds the next header after the clicked one; the section runs up to it.
					// Example: with 8 rows and headers at 0 and 4, clicking 0 flips rows 0 to 3.
					// Clicking 4 finds no later header and flips rows 4 to 7.
					for (i = myPosition + 1; i < listOfProducts.size(); i++) {

						OutLetInfo temp = listOfProducts.get(i);
						if (temp.getIsHeader()) {
							nextId = i;
							break;
						}
					}
					if (nextId == -1 && myPosition < listOfProducts.size()) {
						nextId = listOfProducts.size();
					}
					// A next header at the last index is pushed to size. So with headers at 0 and
					// 7 of 8 rows, clicking 0 also flips row 7.
					if (nextId == listOfProducts.size() - 1) {
						nextId = listOfProducts.size();
					}
					MainApplication.trace("Next Title is at ", " = " + nextId);
					MainApplication.trace("Size ",
							" = " + listOfProducts.size());

					for (int j = myPosition; j < nextId; j++) {
						OutLetInfo newOutletProductData = listOfProducts
								.get(j);
						// Both flags are inverted on every row, header included, so a second click
						// restores the earlier state.
						newOutletProductData.isVisible = (!listOfProducts
								.get(j).isVisible);
						newOutletProductData.isCollapsed = (!newOutletProductData.isCollapsed);
						listOfProducts.set(j, newOutletProductData);

						MainApplication.trace("Flag",
								" = J = " + j
										+ " = "
										+ listOfProducts.get(j).isVisible);
					}

					isAnyOpen = false;

					// The menu state icon follows whether any row at all is visible after the
					// toggle.
					for (i = 0; i < listOfProducts.size(); i++) {
						if (listOfProducts.get(i).isVisible) {
							isAnyOpen = true;
							break;
						}
					}
					MainApplication.trace("Is Any Open", " = " + isAnyOpen);

					isTopMenuExpanded = isAnyOpen;
					if (isTopMenuExpanded) {
						mMenuState.setBackgroundResource(R.drawable.menu_expand);
					} else {
						mMenuState
								.setBackgroundResource(R.drawable.menu_collapse);
					}

				} catch (Throwable t) {
					MainApplication.trace("Issue here ", " = " + t.toString());
				}
				// Sits outside the try, so the list redraws even when the toggle failed.
				notifyDataSetChanged();
			}
		};

		private Context mContext;

		/**
		 * Constructor
		 * 
		 * @param c
		 *            - the context in which the ListView should get it's data
		 */
		public ListAdapter(Context c) {
			// The cast needs an Activity context; any other Context throws ClassCastException
			// here.
			mContext = (Activity) c;
		}

		/**
		 * getCount() is a mandatory method to implement with the base adapter.
		 * It simply returns the count of all listview elements
		 * 
		 * @return int count of all listview elements
		 */
		@Override
		public int getCount() {
			// One list row per entry, headers included.
			return listOfProducts.size();
		}

		/**
		 * Not used by this list, so it always returns null.
		 * 
		 * @param position
		 *            - the position of the listview element in the list
		 * @return null
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Returns the id of the element clicked
		 * 
		 * @param position
		 *            - the position of the listview element in the list
		 * @return returns the id of the element clicked. Normally this is just
		 *         the position value
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * This is where things get complicated. Reusing list item views in the
		 * list is important since inflating is very CPU and memory intensive.
		 * For this reason we make sure that we check the convertView parameter
		 * in order to use previously inflated views if possible (and which are
		 * now available for reuse)
		 * 
		 * @param position
		 *            - the position of the listview element in the list
		 * @param convertView
		 *            - the current view to reuse.
		 * @param parent
		 *            - the parent is the ViewGroup that is used for
		 *            ListView(AdapterView), GridView(AdapterView) etc
		 * @return View - the view for a single listview element
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) throws IndexOutOfBoundsException {
			try {
				if (convertView == null) {
					// The view is not a recycled one: we have to inflate
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.outlet_categorymenu_listrow, null);
					convertView.setPadding(0, 1, 0, 0);
					// holder is an adapter field reassigned on every call, not a local. The
					// listeners below capture position and row values rather than holder.
					holder = new ViewHolder();
					holder.product_nametxtview = (TextView) convertView
							.findViewById(R.id.productname);
					holder.price_txtview = (TextView) convertView
							.findViewById(R.id.price_item);
					holder.price1_txtview = (TextView) convertView
							.findViewById(R.id.price_item1);
					holder.product_prefcnttxtview = (TextView) convertView
							.findViewById(R.id.productprefcount);
					holder.listrowlayout = (RelativeLayout) convertView
							.findViewById(R.id.listrowlayout);
					holder.product_preficon = (ImageView) convertView
							.findViewById(R.id.product_preficon);
					holder.header_txtview = (TextView) convertView
							.findViewById(R.id.headerText);
					holder.productdesc_txtview = (TextView) convertView
							.findViewById(R.id.productdesc);
					holder.prefcount_icon = (ImageView) convertView
							.findViewById(R.id.productpreftext);

					holder.currency_symbol = (ImageView) convertView
							.findViewById(R.id.currency_symbol);
					holder.currency_symbol1 = (ImageView) convertView
							.findViewById(R.id.currency_symbol1);
					holder.menu_header = (RelativeLayout) convertView
							.findViewById(R.id.menu_header);
					holder.menu_state = (ImageView) convertView
							.findViewById(R.id.menu_state);
					// hold the view objects in an object, that way the don't
					// need to be "re-
					// found"
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				OutLetInfo outletProductData = null;

				// A position outside the list leaves outletProductData null, so only the header
				// listener is bound.
				if (listOfProducts != null && position > -1
						&& position < listOfProducts.size()) {

					outletProductData = listOfProducts.get(position);

				}
				if (outletProductData != null) {
					// On the My Pref and friend-prefs tabs every bound row is made visible, so
					// collapsing does not hold there.
					if (mSelectedTab == TAB_MYPREF_PRODUCTS
							|| mSelectedTab == TAB_FRIENDPREFS) {
						outletProductData.isVisible = true;
					}
					if (outletProductData.isVisible) {
						holder.listrowlayout.setVisibility(View.VISIBLE);
					} else {
						holder.listrowlayout.setVisibility(View.GONE);
					}
					// Header rows show the section header with an icon that matches isCollapsed.
					// The header text is only set when it is not null.
					if (outletProductData.getIsHeader()) {
						if (outletProductData.isCollapsed) {
							holder.menu_state
									.setBackgroundResource(R.drawable.menu_collapse);
						} else {
							holder.menu_state
									.setBackgroundResource(R.drawable.menu_expand);
						}
						if (MainApplication.isStringNotNull(outletProductData
								.getHeaderText())) {
							holder.header_txtview.setText(outletProductData
									.getHeaderText());
							holder.header_txtview.setVisibility(View.VISIBLE);
						}
						holder.menu_header.setVisibility(View.VISIBLE);
					} else {
						holder.menu_header.setVisibility(View.GONE);
					}

					// Outside the friend-prefs tab, a visible row shows its description. On that
					// tab it shows the friend count, singular only for exactly "1", for example "3
					// friends Preffed this.".
					if (mSelectedTab != TAB_FRIENDPREFS) {
						if (outletProductData.isVisible) {
							if (MainApplication
									.isStringNotNullorBlank(outletProductData
											.getDescription())) {

								holder.productdesc_txtview
										.setText(outletProductData
												.getDescription());
								holder.productdesc_txtview
										.setVisibility(View.VISIBLE);

							} else {
								holder.productdesc_txtview
										.setVisibility(View.GONE);
							}
						} else {
							holder.productdesc_txtview
									.setVisibility(View.GONE);
						}

					} else {
						if (outletProductData.isVisible) {
							if (MainApplication
									.isStringNotNullorBlank(outletProductData
											.getPrefedbyfriendcount())) {

								if (!outletProductData.getPrefedbyfriendcount()
										.equals("1")) {
									holder.productdesc_txtview
											.setText(outletProductData
													.getPrefedbyfriendcount()
													+ " friends Preffed this.");
								} else {
									holder.productdesc_txtview
											.setText(outletProductData
													.getPrefedbyfriendcount()
													+ " friend Preffed this.");
								}

								holder.productdesc_txtview
										.setVisibility(View.VISIBLE);
							} else {
								holder.productdesc_txtview
										.setVisibility(View.GONE);
							}
						} else {
							holder.productdesc_txtview
									.setVisibility(View.GONE);
						}
					}

					// Both pref icons start hidden. They are shown again below only when the pref
					// count is set and is not "0".
					holder.product_preficon.setVisibility(View.INVISIBLE);
					holder.prefcount_icon.setVisibility(View.INVISIBLE);

					// Read now so the click listener sends the values of the row as it was bound.
					final String productID = outletProductData.getProductID();
					final String ispref = outletProductData.getIsPref();
					// set row data listeners
					holder.listrowlayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// If the tapped product is the one named in the launching intent's
							// PRODUCT_NAME extra, the activity simply closes. Otherwise
							// mPrefItemIndex remembers the row and ProductDetailActivity opens
							// with request code 1.
							String product_name = getIntent().getStringExtra(
									"PRODUCT_NAME");

							if (listOfProducts.get(position).getName()
									.equals(product_name)) {
								finishActivity();
							} else {
								mPrefItemIndex = position;
								Intent intent1 = new Intent(
										OutletRatingActivity.this,
										ProductDetailActivity.class);
								intent1.putExtra("SCREEN_OPTION",
										"FROM_ACTIVITY");
								intent1.putExtra("PRODUCT_ID", productID);

								if (mSelectedTab == TAB_MYPREF_PRODUCTS) {
									// products on the My Pref tab are always
									// sent as preffed
									intent1.putExtra("IS_PREF", "1");
								} else {
									intent1.putExtra("IS_PREF", ispref);
								}
								intent1.putExtra("FROM_SUBSCREEN",
										"FROM_SUBSCREEN");

								intent1.putExtra("OUTLET_ADDRESS", outletInfo
										.getAddressLine1());

								startActivityForResult(intent1, 1);
							}
						}
					});

					// mCurrencySymbol carries over between rows: a row without a symbol uses the
					// last one seen. "$" picks the dollar image; any other symbol picks the rupee
					// image.
					if (MainApplication
							.isStringNotNullorBlank(outletProductData
									.getCurrencySymbol())) {

						mCurrencySymbol = (outletProductData
								.getCurrencySymbol());
					}
					if (MainApplication.isStringNotNullorBlank(outletProductData
							.getName())) {
						holder.product_nametxtview.setText(outletProductData
								.getName());
					}
					if (MainApplication.isStringNotNullorBlank(outletProductData
							.getPrice())) {
						holder.currency_symbol.setVisibility(View.VISIBLE);
						if (mCurrencySymbol.equalsIgnoreCase("$"))
							holder.currency_symbol
									.setBackgroundResource(R.drawable.dollar_symbol);
						else
							holder.currency_symbol
									.setBackgroundResource(R.drawable.rupees_symbol);
						holder.price_txtview.setText(outletProductData
								.getPrice());
					} else {
						holder.price_txtview.setText("");
						holder.currency_symbol.setVisibility(View.INVISIBLE);
					}

					if (MainApplication.isStringNotNullorBlank(outletProductData
							.getPriceOffer())) {
						holder.currency_symbol1.setVisibility(View.VISIBLE);
						holder.price1_txtview.setVisibility(View.VISIBLE);
						if (mCurrencySymbol.equalsIgnoreCase("$"))
							holder.currency_symbol1
									.setBackgroundResource(R.drawable.dollar_symbol);
						else
							holder.currency_symbol1
									.setBackgroundResource(R.drawable.rupees_symbol);
						holder.price1_txtview.setText(outletProductData
								.getPriceOffer());
					} else {
						holder.price1_txtview.setVisibility(View.GONE);
						holder.currency_symbol1.setVisibility(View.GONE);
					}

					// A blank pref count leaves the count text as it was.
					if (MainApplication.isStringNotNullorBlank(outletProductData
							.getPrefCount())) {
						if (outletProductData.getPrefCount().equalsIgnoreCase(
								"0")) {
							holder.prefcount_icon.setVisibility(View.INVISIBLE);
							holder.product_prefcnttxtview.setText("");
						} else {
							holder.prefcount_icon.setVisibility(View.VISIBLE);
							holder.product_prefcnttxtview
									.setText(outletProductData.getPrefCount());
						}
					}

					// The pref icon stays hidden on the friend-prefs tab, and on the My Pref tab
					// once the My Pref screen has returned.
					if ((mSelectedTab == TAB_MYPREF_PRODUCTS && PREF_TAB_SELECTED
							.equalsIgnoreCase("MY_PREF"))
							|| (mSelectedTab == TAB_FRIENDPREFS)) {
						holder.product_preficon.setVisibility(View.INVISIBLE);
					} else if (MainApplication
							.isStringNotNullorBlank(outletProductData
									.getPrefCount())) {
						if (outletProductData.getPrefCount().equalsIgnoreCase(
								"0")) {
							holder.product_preficon
									.setVisibility(View.INVISIBLE);

						} else {
							holder.product_preficon.setVisibility(View.VISIBLE);

						}
					}

				} // end-if

				// Set on every row, but menu_header is only visible on header rows.
				holder.menu_header.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MainApplication.trace("Header", "Clicked..." + position);
						myPosition = position;
						hand.sendMessage(hand.obtainMessage());

					}
				});

				// A position outside listOfProducts throws here, and the catch below logs it; the
				// view is still returned.
				MainApplication.trace("Position ",
						" = " + position + " = "
								+ listOfProducts.get(position).isVisible);

			} catch (Exception e) {
				MainApplication.trace("error:", "" + e);
			}

			return convertView;
		}

		/**
		 * Shared by all getView calls; holds the views of the row currently being bound.
		 */
		private ViewHolder holder;

		/**
		 * The Class ViewHolder holds view objects. That way the system can call
		 * the findViewById() method only once when it is needed to inflate a
		 * list view. Otherwise the findViewById function would be called for
		 * each view to be displayed - independent whether the view is "new" or
		 * just recycled (in order to re-display a new item) Holding the member
		 * variables (the view objects) in a separate object is more or less
		 * similar to "proxy" or "wrapper" pattern
		 */
		private class ViewHolder {

			private TextView header_txtview;
			private TextView productdesc_txtview;
			private TextView product_nametxtview;
			private TextView price_txtview;
			private TextView price1_txtview;
			private TextView product_prefcnttxtview;
			private RelativeLayout listrowlayout;
			private ImageView product_preficon;
			private ImageView prefcount_icon;

			private ImageView currency_symbol;
			private ImageView currency_symbol1;
			private RelativeLayout menu_header;
			private ImageView menu_state;

		}

	}

	/**
	 * The UPLOAD_IMAGE request code routes the upload result to the gallery reload in
	 * onActivityResult. FULL_IMAGE_TYPE is passed as 5.
	 */
	private void switchToAddImage() {
		Intent intent = new Intent(OutletRatingActivity.this,
				AddPhotoActivity.class);
		intent.putExtra("FULL_IMAGE_TYPE", 5);
		intent.putExtra("OUTLET_ID", mOutletID);
		startActivityForResult(intent, AppConstants.UPLOAD_IMAGE);
	}

	/**
	 * Started without a result, so nothing is refreshed when the correction screen closes.
	 */
	private void switchToOutletCorrection() {
		Intent intentRetailOutet = new Intent(OutletRatingActivity.this,
				RetailOutletCorrection.class);
		intentRetailOutet.putExtra("OUTLET_ID", mOutletID);
		startActivity(intentRetailOutet);
	}

	/**
	 * Runs only when sharing is enabled in MainApplication. An open session posts mShareData at
	 * once. Otherwise a read session is opened with READ_PERMISSIONS, and the post happens in
	 * callback once it opens. uiManager is created again with newCallback on every call.
	 */
	private void shareOnFacebook() {

		if (MainApplication.getFaceBookSharing()) {
			session = FBUtils.getActiveFBSessionOrCreateNewSession(this);
			uiManager = new UiLifecycleHelper(this, newCallback);
			if (session.isOpened()) {
				FBUtils.publishFeed(this, mShareData, "2", mOutletID,
						"http://outlets.example/images/facebook_post.png");
			} else {
				FBUtils.openFBSessionForRead(this, session, READ_PERMISSIONS,
						callback);
			}
		}

	}

	/**
	 * Session fetched or created by the latest shareOnFacebook call.
	 */
	Session session;
	UiLifecycleHelper uiManager;

	/**
	 * Acts only on an opened session. It stores the token and expiry and starts an asynchronous me
	 * request, whose user id is saved with them through save. The feed is posted right away,
	 * without waiting for that request.
	 */
	Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (session.isOpened()) {
				fbToken = session.getAccessToken();
				expireTime = session.getExpirationDate().toString();
				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {
									fbID = user.getId();

									save(fbToken, expireTime, fbID);
								}
							}

						});

				MainApplication.trace("---opend", session.getState().toString());
				FBUtils.publishFeed(OutletRatingActivity.this, mShareData, "2",
						mOutletID, "http://outlets.example/images/facebook_post.png");

			}
		}
	};

	/**
	 * Filled by callback and passed together to save.
	 */
	private String fbID = "";
	private String fbToken = "";
	private String expireTime = "";

	Session.StatusCallback reauthCallBack = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception error) {

		}
	};

	/**
	 * Handed to UiLifecycleHelper in shareOnFacebook; forwards every state change to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback newCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception error) {
			onSessionStateChange(session, state, error);
		}
	};

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
	}

	/**
	 * Shows a dialog with a single visible button, whose OK dismisses it and then finishes the
	 * activity, so after a saved rating the user leaves this screen. Cancelling with back only
	 * dismisses. Nothing is shown once the activity is finishing. A NullPointerException while
	 * setting up the dialog is caught and printed, and no dialog appears.
	 */
	private void showMsgDialog(String message) {
		final DialogConfirmMessage mMessageDialog = new DialogConfirmMessage(
				OutletRatingActivity.this);

		try {

			Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
			btnConfirmPositive.setVisibility(View.VISIBLE);
			btnConfirmPositive.setText("Ok");

			Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
			btnConfirmNegative.setVisibility(View.GONE);
			btnConfirmNegative.setText("Cancel");

			btnConfirmPositive.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {
						mMessageDialog.dismiss();
						finish();
					} catch (Exception e1) {
					}
				}
			});

			btnConfirmNegative.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {
						mMessageDialog.dismiss();
					} catch (Exception e1) {
					}
				}
			});

			mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					mMessageDialog.dismiss();
				}
			});

			mMessageDialog.setTitle("MyPref");
			mMessageDialog.setMessage(message);

			if (!isFinishing()) {
				mMessageDialog.show();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

}
