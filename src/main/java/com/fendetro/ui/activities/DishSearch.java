/*
 * Runs the dish search screen for a HomeActivity host. It binds that activity's views and keeps
 * four things in step: the paged result list, a horizontal gallery of category and promo images, a
 * suggestion list, and an advanced filter panel. Server work goes out as NetworkService intents.
 * Each intent carries a TASK_ID and a ServiceResponseReceiver routed to the host, and the results
 * come back through onHomeReceiveResult, which switches on that TASK_ID. The host forwards its
 * lifecycle calls, clicks, key presses and activity results into the onHome* methods. Filter
 * choices and recent searches persist in SharedPreferences files that each search reads back.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import com.fendetro.model.Account;
import com.fendetro.model.Categories;
import com.fendetro.model.HomeGallery;
import com.fendetro.model.ProductLocationDetail;
import com.fendetro.model.SearchDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.twitter.ShareOnTwitterActivity;
import com.fendetro.utils.AnimatingRelativeLayout;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.ImageManagerDI;
import com.fendetro.utils.ImageResizeManager;
import com.fendetro.utils.PullToRefreshListView;
import com.fendetro.utils.SendServiceRequest;

import it.sephiroth.android.library.widget.HorizontalListView;
import it.sephiroth.android.library.widget.HorizontalVariableListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not a View or Activity itself. Every view lookup, listener registration, service start and
 * screen launch goes through baseActivity. The host activity is registered as the click listener
 * of each button, so clicks reach this class only through the host calling onHomeClick.
 */
public class DishSearch {
	private final byte BTN_PREVIEWS = 1;
	private final byte BTN_PSERVED_AT = 2;
	private final byte BTN_PPREFFED_BY = 3;
	private final byte BTN_PINFO = 4;
	private final byte BTN_PGALLERY = 5;
	private final byte BTN_PSHARE = 6;
	private final byte BTN_PADDPHOTO = 7;
	private final byte BTN_USER_PREFS = 10;
	private final byte BTN_HOT_DISHES = 11;
	private final byte BTN_FRIEND_PREFS = 13;
	
	private final byte BTN_MENU = 14;
	private final byte BTN_INFO = 15;
	private final byte BTN_GALLERY = 16;
	private final byte BTN_SHARE = 17;
	private final byte BTN_ADDPHOTO = 18;
	private boolean isFirstTime = true;

	private final int DEFAULT_GALLERY_IMAGE = R.drawable.outlet_img_blank_icon;

	/**
	 * Position in mGalleryImagesList of the highlighted gallery tile, or -1 when none is
	 * highlighted. Each search sends that tile's ad ID as CLICKED_GALLERY_IMAGE, and "0" when
	 * there is no valid selection.
	 */
	private int mSelected_Index = -1;
	/**
	 * Number of entries at the front of mGalleryImagesList that came from the last category list.
	 * replaceCategories drops that many from the head before inserting the new ones. For example,
	 * with 3 category tiles ahead of 5 images and a new search returning 2 categories, the 3 are
	 * removed, 2 are inserted at positions 0 and 1, and the count becomes 2.
	 */
	public int mAds_Count = 0;
	/**
	 * Fixed at 4, so the switches on it in startSearchProcess and ListAdapter.getView take their
	 * case 4 product-search branch.
	 */
	private final int mSelectedTab = 4;
	private PullToRefreshListView mSearchListView;
	private View footerView;
	private View headerView;
	private HorizontalVariableListView glImageGallery;
	private GalleryAdapter mGalleryAdapter = null;
	private LinearLayout mPreviousButton;
	private LinearLayout mNextButton;
	private RelativeLayout mAdvancedSearchButton;
	/**
	 * Rows of the current result page. RefreshList empties it before a request, and the task 5043
	 * result refills it. The list adapter, the row listeners and the popup actions all index into
	 * it by row position or by mSelectedItemIndex.
	 */
	private ArrayList<SearchDetail> mSearchList = new ArrayList<SearchDetail>();
	private ListAdapter mListdapter = null;
	/**
	 * The gallery's data. Category tiles from searches sit at the front, ahead of images loaded by
	 * task 5148 plus any cached entries. The task 5148 result assigns a new list object here, and
	 * the gallery adapter reads this field on every call, so it follows the swap after a notify.
	 */
	private ArrayList<HomeGallery> mGalleryImagesList = new ArrayList<HomeGallery>();
	private EditText mSearchByLocationEdt;
	private TextView sugg_rcnt_head;
	private ImageButton mLocCancel;
	private ImageButton mNotificationButton;
	private RelativeLayout mAddOutletButton;
	private String mSearchText = "";
	private String mLocationText = "";
	/**
	 * Passed unchanged as CURRENT_CITY_ID and as MAIN_CAT_ID or CAT_ID to the map screen and to
	 * the search requests.
	 */
	private String mCurrentCityID = null;
	private String mCatID = "0";
	private Intent mIntent = null;
	/**
	 * When false, the dialog's OK button also opens the system location settings and sets this
	 * back to true.
	 */
	boolean mIsGPSEnabled = true;
	private LocationManager locManager;
	private DialogConfirmMessage dialog;	

	private final int DIALOGUE_OK_BTN = 5;
	private final int DIALOGUE_CANCEL_BTN = 6;
	private Button btnConfirmPositive;
	private Button btnConfirmNegative;

	/**
	 * Set just before the automatic email login so that the 5010 login result knows to run the
	 * first search once login is done.
	 */
	private boolean mIsStart = false;
	private boolean mIsHelpClicked = false;
	
	private RelativeLayout mViewOnMap;
	private RelativeLayout rLay_loc;
	private ImageView ivLoader;
	private String email = "";
	private String password = "";
	private String userName = "";
	private String fbID = "";
	private String lastName = "";
	private String fbToken = "";
	private String userDOB = "";
	private String gender = "";
	private String expireTime = "";	
	private final List<String> READ_PERMISSIONS = Arrays.asList("email","user_birthday","read_friendlists");
	private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions","publish_stream");
	/**
	 * Zero-based result page sent as PAGE_RECORDS_INDEX. It works with mTotalRecords, which the
	 * 5043 result sets from TotalRecords, to decide whether the Next and Previous buttons show, at
	 * 20 rows per page.
	 */
	public int mPageIndex = 0;
	public int mTotalRecords = 0;
	/**
	 * Search and location text of the previous search. startSearchProcess compares against these,
	 * ignoring case, and goes back to page 0 whenever either text changed.
	 */
	private String mOldSearchText = "";
	private String mOldLocationText = "";	
	private String mSuggestedOutletID = null;
	private View mPrevGalleryView = null;
	private String mShareData = "";	
	private String mProductID = null;	
	private boolean mIsTabClicked = false;	
	private ArrayList<String> mSuggestionList = new ArrayList<String>();
	/**
	 * Last text for which suggestions were requested. A new request goes out only when the text
	 * differs from it, ignoring case, so "Par" followed by "par" sends a single request.
	 */
	private String mSuggestionSearchText = null;
	private ListView mSuggestionTextListView;
	private SimpleTextAdapter mSuggestionListdapter;
	/**
	 * mSuggestionType holds one of these two values and decides whether a tapped suggestion goes
	 * into the search box or the location box.
	 */
	private final int SUGGESTION_TEXT = 1;
	private final int SUGGESTION_LOCATION = 2;
	private int mSuggestionType = 0;
	/**
	 * Raised around programmatic text changes and the searches they trigger. While it is up, the
	 * location TextWatcher and suggestionQuery send no suggestion request, and a second tap on a
	 * suggestion is ignored.
	 */
	private boolean mIsSuggestionUsed = false;
	private boolean mIsFirstLaunch = false;
	private boolean mIsAutoLogin = false;
	/**
	 * True until the first focusSuggestionList call, which then skips showing recent items once
	 * and clears this flag.
	 */
	private boolean mIsActStart = true;
	public boolean mIsRecentItems = false;
	/**
	 * -1 means the last new intent carried no push-notification search. Any other value triggers
	 * the prefill path in onHomeNewIntent.
	 */
	private int mPushNotificationOption = -1;
	private boolean mIsPNotificationSearch = false;
	private String mPNSearchText = null;
	private String mPNLocationText = null;
	/**
	 * Result row that the current pref, share, photo or review action refers to. It is stored when
	 * the action starts and read again when a login screen or a service result returns.
	 * RefreshList resets it to -1, so results arriving after a list reload find no row.
	 */
	private int mSelectedItemIndex = -1;
	/**
	 * Row whose check-in flag was last set to "2". On the next check-in, resetPrevCheckedIn sets
	 * that row back to "1".
	 */
	private int mPrevCheckedIn = -1;
	/**
	 * True while a suggestion request is outstanding. The 5127 and 5137 results show their list
	 * only if it is still true, and startSearchProcess clears it. Suggestions arriving after a
	 * search has started therefore stay hidden.
	 */
	private boolean mIsSuggStart = false;
	/**
	 * True from startGetGalleryImagesProcess until its result arrives. While it is true,
	 * onHomeReceiveResult leaves the progress indicator up and startSearchProcess does not request
	 * the gallery a second time.
	 */
	private boolean isGalleryLoading = false;
	
	private HomeActivity baseActivity;
	private boolean mIsFilterVisible = false;
	
	
	
	private AnimatingRelativeLayout rlay_adv_search_main;
	private RelativeLayout rlay_adv_search_main_inner;
	
	private Session session;
	private UiLifecycleHelper uiManager;
		
	private boolean mIsDishSearch = true;
	// filter related vars
	
	private SharedPreferences spSearch;
	
	private SharedPreferences.Editor editor;
	
	private SharedPreferences spAdvSearch;
	private SharedPreferences spAdvSearchOutlet;	
	private SharedPreferences spFirstLaunch;
	
	/**
	 * prefed, exact_search, hasPrefed and hasDeals are 0/1 flags toggled by the filter's radio
	 * buttons. Only prefed and exact_search are written by setPreferences, as the strings "0" and
	 * "1".
	 */
	private int prefed = 0;
	private ImageButton crossButton;
	private String TAG = "Advanced Search: ";

	
	private TextView sortTab1;
	private TextView sortTab2;
	private TextView sortTab3;	
	
	private TextView mHasPrefedTitle;
	private TextView mHasDealsTitle;
	private TextView mPriceTitle;
	private TextView mSearchPrefsTitle;	
	private EditText edtMinPrice;
	private EditText edtMaxPrice;
	private EditText edtDistanceSearch;
	private TextView distanceTitle;
	private ImageButton rdSearchOption;
	private ImageButton rdExactSearchOption;
	private ImageButton hasPrefedOption;
	private ImageButton hasDealsOption;
	private Button mClearButton;
	private Button mDoneButton;
	private double minPrice;
	private double maxPrice;
	private double distance;
	/**
	 * 1 when a maximum price is entered, 2 when only a minimum is entered, and 3 when neither is.
	 * setConditionWisePreferences uses it to pick the price check to run before saving.
	 */
	private int condition = 0;
	private int exact_search = 0;
	private int hasPrefed = 0;
	private int hasDeals = 0;
	
	private ServiceResponseReceiver mReceiver = null;
	private SendServiceRequest request = null;
	private Intent rIntent;
	private String mReminderTypeID = null;
	
	private boolean mIsFromSubActivity = false;
	private String mShareShortMsg = "";
	private String mShareFullMsg = "";
	

	// Login --- Facebook
	Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
			if (session.isOpened()) {
				baseActivity.showNewProgress(baseActivity , ivLoader);
				fbToken = session.getAccessToken();
				expireTime = session.getExpirationDate().toString();

				Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							userName = user.getUsername();
							fbID = user.getId();

							lastName = user.getLastName();
							userDOB = user.getBirthday();
							// Both properties sit in one try block. A missing email throws on
							// toString and also skips gender, leaving both at their previous
							// values.
							try {
								email = user.getProperty("email").toString();
								gender = user.getProperty("gender").toString();
							} catch (Throwable e) {
							}
							baseActivity.save(fbToken, expireTime, fbID);
							startTandCService();
						}
					}
				});
				
				// extracting friend list
				if (MainApplication.fbFriendList!=null)
					if (MainApplication.fbFriendList.size()<=0)
					  Request.executeMyFriendsRequestAsync(session, new Request.GraphUserListCallback() {							
						@Override
						public void onCompleted(List<GraphUser> users, Response response) {
							if (users!=null)
							{
								int size=users.size();
								Log.e("size", " "+size);
								MainApplication.fbFriendList=new ArrayList<GraphUser>(users.size());	
								MainApplication.fbFriendList.addAll(users);
								Log.d("asas--", " "+MainApplication.fbFriendList);
							}
						}
					});				
			}
		}
	};
	Session.StatusCallback reauthCallBack = new Session.StatusCallback() {
		@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
		}
	};
	
	/**
	 * Handed to each UiLifecycleHelper created here. It forwards to onSessionStateChange, whose
	 * body is empty.
	 */
	private Session.StatusCallback newCallback = new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			DishSearch.this.onSessionStateChange(session, state, exception);
		}
	};
	

    /**
     * Used by postOnFacebook when the session was closed. After the session opens it saves the
     * token and opens the feed dialog for mShareData. The profile request is asynchronous, so the
     * dialog opens without waiting for it.
     */
    Session.StatusCallback postcallback = new Session.StatusCallback() {
    	@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
    		if (session.isOpened()) {
				
				fbToken = session.getAccessToken();
				expireTime = session.getExpirationDate().toString();

				Request.executeMeRequestAsync(session, new Request.GraphUserCallback(){

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							fbID = user.getId();
							baseActivity.save(fbToken, expireTime, fbID);
						}		
					}
				
					
				});
				MainApplication.trace("---opend", session.getState().toString());
				FBUtils.publishFeedDialog(baseActivity, mShareData, false, "1",mProductID);
				
			}
		}
    };
    
 
    
	/**
	 * Used by shareOnFacebook when the session was closed. After the session opens it saves the
	 * token and publishes mShareData straight to the feed, without a dialog.
	 */
	Session.StatusCallback callback_pref = new Session.StatusCallback() {
		@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
			if (session.isOpened()) {
				
				fbToken = session.getAccessToken();
				expireTime = session.getExpirationDate().toString();

				Request.executeMeRequestAsync(session, new Request.GraphUserCallback(){

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							fbID = user.getId();
							baseActivity.save(fbToken, expireTime, fbID);
						}		
					}				
				});
				
				Log.e("---opend", session.getState().toString());
				FBUtils.publishFeed(baseActivity, mShareData, "1",mProductID, "http://app.example/images/facebook_post.png");
			}
		}

		
	};
	/**
	 * Set while a reverse-geocoding AsyncTask runs, so getLocality starts at most one at a time.
	 */
	private boolean running=false;
	/**
	 * Type codes for the recent-text store. Each code prefixes its keys in RSEARCH_PREFS, for
	 * example "103size" and "103val0" for locations. MAX_RTEXT caps each type at 5 entries.
	 */
	private final int DISH_TEXT=101;
	private final int REST_TEXT=102;
	private final int LOC_TEXT=103;
	private final int MAX_RTEXT=5;
	
	public String APP_OULET_ID="520124";
	
	/**
	 * The order matters. InitiateList must run before initiateViewIds, because initiateViewIds
	 * ends in setFooterButtonsStatus, which uses the paging buttons that InitiateList finds.
	 * initSuggestionListView must run before loadSearchResult, because a search begins with
	 * refreshSuggestionList. initFilterViewIds must run before setSearchFilter, which fills those
	 * views.
	 */
	public DishSearch(HomeActivity cont) {
		baseActivity = cont;
		InitiateList();
		initiateViewIds();
		initFilterViewIds();
		initSuggestionListView();
		startGetGalleryImagesProcess();
		loadSearchResult();
		
		// Logs only whether an auth token is stored, not its value.
		MainApplication.trace("MainApplication.mpApp.mpPrefs.getAuthToken()", "--------------"
				+ (MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs.getAuthToken()) ? "present" : "absent"));
		setSearchFilter();
	}

	/**
	 * Runs the same binding sequence as the constructor against a new host instance. It also
	 * starts new gallery and search requests.
	 */
	public void initializeViews(HomeActivity cont) {
		baseActivity = null;
		baseActivity = cont;
		InitiateList();
		initiateViewIds();
		initFilterViewIds();
		initSuggestionListView();
		startGetGalleryImagesProcess();
		loadSearchResult();
		setSearchFilter();
	}

	/**
	 * Wires the filter panel. A view that the layout lacks makes the first call on it throw, which
	 * aborts construction.
	 */
	private void initFilterViewIds() throws RuntimeException {
		sortTab1 = (TextView) baseActivity.findViewById(R.id.by_tab1);
		sortTab2 = (TextView) baseActivity.findViewById(R.id.by_tab2);
		sortTab3 = (TextView) baseActivity.findViewById(R.id.by_tab3);
		sortTab1.setOnClickListener(baseActivity);
		sortTab2.setOnClickListener(baseActivity);
		sortTab3.setOnClickListener(baseActivity);

		mPriceTitle = (TextView) baseActivity.findViewById(R.id.price_title);
		mSearchPrefsTitle = (TextView) baseActivity.findViewById(R.id.search_prefs_title);
		mHasPrefedTitle = (TextView) baseActivity.findViewById(R.id.has_prefed_dish_title);
		mHasDealsTitle = (TextView) baseActivity.findViewById(R.id.has_deals_title);
		edtMinPrice = (EditText) baseActivity.findViewById(R.id.min_price);
		edtMaxPrice = (EditText) baseActivity.findViewById(R.id.max_price);
		edtDistanceSearch = (EditText) baseActivity.findViewById(R.id.distance_search);
		distanceTitle = (TextView) baseActivity.findViewById(R.id.distance_title);
		rdSearchOption = (ImageButton) baseActivity.findViewById(R.id.radio_search_option);
		rdSearchOption.setOnClickListener(baseActivity);
		rdExactSearchOption = (ImageButton) baseActivity.findViewById(R.id.radio_exactsearch_option);
		rdExactSearchOption.setOnClickListener(baseActivity);
		mDoneButton = (Button) baseActivity.findViewById(R.id.btn_done);
		mDoneButton.setOnClickListener(baseActivity);
		mClearButton = (Button) baseActivity.findViewById(R.id.btn_clearall);
		mClearButton.setOnClickListener(baseActivity);
		crossButton = (ImageButton) baseActivity.findViewById(R.id.cross_button);
		crossButton.setOnClickListener(baseActivity);
		
		// The keyboard Done key on the distance field validates and saves the filter values but
		// starts no search, unlike the panel's Done button. Returning false lets the keyboard
		// carry on with its default handling.
		edtDistanceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					baseActivity.hideSoftKeyboard();
					extractValues();
			    	setSearchCondition();
			    	setConditionWisePreferences();
					
					return false;
				}
				return false;
			}
		});
		
		hasPrefedOption = (ImageButton) baseActivity.findViewById(R.id.has_prefed_dish_option);
		hasPrefedOption.setOnClickListener(baseActivity);
		hasDealsOption = (ImageButton) baseActivity.findViewById(R.id.has_deals_option);
		hasDealsOption.setOnClickListener(baseActivity);
	}

	/**
	 * Refreshes the filter panel from the saved "advanced_search" values. The dish-related fields
	 * are hidden and then shown again, so in the end only the has-prefed and deals rows stay
	 * hidden.
	 */
	public void setSearchFilter() {
		MainApplication.trace("~~~~~~~~~~~", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
		spSearch = null;
		
			mPriceTitle.setVisibility(View.GONE);
			mSearchPrefsTitle.setVisibility(View.GONE);
			edtMinPrice.setVisibility(View.GONE);
			edtMaxPrice.setVisibility(View.GONE);
			rdSearchOption.setVisibility(View.GONE);
			mHasPrefedTitle.setVisibility(View.GONE);
			mHasDealsTitle.setVisibility(View.GONE);
			hasPrefedOption.setVisibility(View.GONE);
			hasDealsOption.setVisibility(View.GONE);
			
			String distanceUnit = MainApplication.getDistanceUnit();
			if (MainApplication.isStringNotNullorBlank(distanceUnit)) {
				distanceTitle.setText(baseActivity.getResources()
						.getString(R.string.search_within)
						+" ("
						+ distanceUnit + ") : ");
			}
						
			mPriceTitle.setVisibility(View.VISIBLE);
			mSearchPrefsTitle.setVisibility(View.VISIBLE);
			edtMinPrice.setVisibility(View.VISIBLE);
			edtMaxPrice.setVisibility(View.VISIBLE);
			rdSearchOption.setVisibility(View.VISIBLE);
			spSearch = baseActivity.getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
			
			if (spSearch != null) 
			{
				// The sort tab is restored from sortTypeDish and defaults to 0, the "Default" tab.
				sortType = spSearch.getInt("sortTypeDish", 0);
				setButtons(sortType);

				if (spSearch.contains("min_price")) {
					edtMinPrice.setText(spSearch.getString("min_price", ""));
				}
				if (spSearch.contains("max_price")) {
					edtMaxPrice.setText(spSearch.getString("max_price", ""));
				}
				if (spSearch.contains("distance")) {
					edtDistanceSearch.setText(spSearch.getString("distance",""));
				}
				if (spSearch.contains("prefed")) {
					if (spSearch.getString("prefed", "").equals("1")) {
						rdSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
					} else {
						rdSearchOption.setBackgroundResource(R.drawable.radio_button);
					}
					// The saved "0" or "1" becomes the in-memory flag, so the next toggle starts
					// from the stored state.
					prefed = Integer.parseInt(spSearch.getString("prefed", ""));
				}
				if (spSearch.contains("exact_search")) {
					if (spSearch.getString("exact_search", "").equals("1")) {
						rdExactSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
					} else {
						rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
					}
					exact_search = Integer.parseInt(spSearch.getString("exact_search",""));
				}
			}
	

	}

	/**
	 * mIsTabClicked drops repeated taps until startSearchProcess clears it at its end.
	 */
	private void setTabNavigation(int position) {
		if (!mIsTabClicked) {
			mIsTabClicked = true;
			mPageIndex = 0;
			mTotalRecords = 0;
			
			baseActivity.hideSoftKeyboard();
			setFooterButtonsStatus();
			RefreshList();
			InitiateAdapter();
			startSearchProcess();
		}
	}

	/**
	 * Chooses how the first search starts. With a stored auth token it searches at once. Otherwise
	 * it logs in first, through Facebook or with the saved email and password, and the login
	 * results start the search. With no saved credentials it searches anonymously.
	 */
	private void loadSearchResult() {
		if (MainApplication.isStringNotNullorBlank(
				MainApplication.mpApp.mpPrefs.getAuthToken())) {
			startSearchProcess();
		} else {
			// Account option 1 selects the Facebook path. The callback continues through the terms
			// check and registration.
			if ( MainApplication.mpApp.mpPrefs.getAccountOption()
					== 1) { // Facebook
				session = FBUtils
						.getActiveFBSessionOrCreateNewSession(baseActivity);
				uiManager = new UiLifecycleHelper(baseActivity, newCallback);
				
				 FBUtils.openFBSessionForRead(baseActivity,
						session, READ_PERMISSIONS, callback);
				mIsAutoLogin = true;
			} else { // Normal
				String e_mail = MainApplication.mpApp.mpPrefs.getUserName();
				String pwd = MainApplication.mpApp.mpPrefs.getUserPwd();

				// mIsStart makes the 5010 login result start the search. Without saved credentials
				// the search runs right away.
				if (MainApplication.isStringNotNullorBlank(e_mail)
						&& MainApplication.isStringNotNullorBlank(pwd)) {
					mIsAutoLogin = true;
					mIsStart = true;
					startLoginProcess(e_mail, pwd);
				} else {
					startSearchProcess();
				}
			}

		}
	}

	protected void onHomePause() {
		mIsAutoLogin = false;
	}

	protected void onHomeDestroy() {
		if (mIntent != null) {
			baseActivity.stopService(mIntent);
		}
		baseActivity.dismissProgress();
		baseActivity.unRegisterBaseActivityReceiver();
	}

	/**
	 * Handles a push notification that opens this screen. It copies the notification's search and
	 * location text into the boxes and, unless the option is 101, runs a fresh page-0 search.
	 * mIsSuggestionUsed stays up across the text changes, so they send no suggestion requests.
	 */
	protected void onHomeNewIntent(Intent intent) {
		if (intent != null) {
			mPushNotificationOption = 
					intent.getIntExtra("PUSH_NOTIFICATION_SEARCH_OPTION", -1);

			if (mPushNotificationOption != -1) {
				mIsPNotificationSearch = true;
				mPNSearchText = intent.getStringExtra("SEARCH_TEXT");
				mPNLocationText = intent.getStringExtra("LOCATION_TEXT");
				MainApplication.trace("mPushNotificationOption // mPNSearchText // mPNLocationText", 
						mPushNotificationOption+" // "+mPNSearchText+" // "+mPNLocationText);

				mIsSuggestionUsed = true;

				if (mPNSearchText != null) {
					baseActivity.setSearchText(mPNSearchText, true);
				}

				if (mPNLocationText != null) {
					mSearchByLocationEdt.setText(mPNLocationText);
				}

				// Option 101 only prefills the boxes and leaves the user to start the search.
				if (mPushNotificationOption != 101) {
					mPageIndex = 0;
					mTotalRecords = 0;

					baseActivity.hideSoftKeyboard();
					setFooterButtonsStatus();
					RefreshList();
					InitiateAdapter();
					startSearchProcess();
				}

				mIsSuggestionUsed = false;
			}

		}
	}

	/**
	 * Login options 2 and 8 are treated as not logged in here, as in the actions that send the
	 * user to LoginActivity.
	 */
	protected void onHomeResume() {
		if (MainApplication.loginOption != 2
				&& MainApplication.loginOption != 8) {
			setFBOption(false);
		} else {
			setFBOption(true);
		}
		

		mIsHelpClicked = false;
	}


	protected void onHomeStop() {
	}

	public boolean isFilterVisible() {
		return mIsFilterVisible;
	}
	
	/**
	 * Opening the panel first reloads the saved values, so edits left unsaved from a previous
	 * opening are discarded. If the animated show or hide throws, the call without arguments is
	 * used instead.
	 */
	public void toggleFilter() {		
		if (!mIsFilterVisible) {
			setSearchFilter();
			mIsFilterVisible = true;
			try {
				rlay_adv_search_main_inner.setVisibility(View.VISIBLE);
				rlay_adv_search_main.setVisibility(View.VISIBLE);
				rlay_adv_search_main.show(true);
			} catch (Throwable e) {
				rlay_adv_search_main.show();
			}
		} else {
			mIsFilterVisible = false;
			try {
				rlay_adv_search_main.setVisibility(View.GONE);
				rlay_adv_search_main.hide(true);
				// The inner layout is hidden in a posted runnable, so it goes away only after the
				// outer hide(true) call has run.
				rlay_adv_search_main.post(new Runnable() {
					
					@Override
					public void run() {
						rlay_adv_search_main_inner.setVisibility(View.GONE);
						
					}
				});
				
			} catch (Throwable e) {
				rlay_adv_search_main.hide();
			}
			
		}
	}

	/**
	 * Binds the location box, the gallery and the search-area buttons, and installs their
	 * listeners. It ends by setting the paging buttons for the empty list.
	 */
	private void initiateViewIds() {
		rlay_adv_search_main = (AnimatingRelativeLayout) baseActivity.findViewById(R.id.rlay_adv_search_main);
		rlay_adv_search_main_inner = (RelativeLayout) baseActivity.findViewById(R.id.rlay_adv_search_main_inner);
		rLay_loc = (RelativeLayout) baseActivity.findViewById(R.id.rLay_loc);
		rLay_loc.setVisibility(View.GONE);
		
		ivLoader = (ImageView) baseActivity.findViewById(R.id.newLoaderHome);

		mViewOnMap = (RelativeLayout) baseActivity.findViewById(R.id.viewonmap_button);
		mViewOnMap.setOnClickListener(baseActivity);
		mLocCancel = (ImageButton) baseActivity.findViewById(R.id.loc_cancel_button);
		mLocCancel.setOnClickListener(baseActivity);
		mAdvancedSearchButton = (RelativeLayout) baseActivity.findViewById(R.id.advanced_search);
		mAdvancedSearchButton.setOnClickListener(baseActivity);
		glImageGallery = (HorizontalVariableListView) baseActivity.findViewById(R.id.idGalleryImage);
		glImageGallery.setSelectionMode(HorizontalVariableListView.SelectionMode.Single);
		glImageGallery.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		glImageGallery.setEdgeGravityY(Gravity.CENTER);

		mGalleryAdapter = new GalleryAdapter(baseActivity);
		glImageGallery.setAdapter(mGalleryAdapter);
		glImageGallery.setGravity(Gravity.CENTER);
		// Sets the gallery's edge height to its laid-out height whenever the layout changes.
		glImageGallery.setOnLayoutChangeListener(new HorizontalListView.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(boolean changed, int left, int top, int right, int bottom) {
				if(changed)
					glImageGallery.setEdgeHeight(bottom-top);
			}
		});


		glImageGallery.setOnItemClickedListener(new HorizontalVariableListView.OnItemClickedListener() {
			@Override
			public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainApplication.trace("onItemClick", "onItemClick: " + position);

				// A tap on a new tile clears the old tile's selected flag, flags the new one, and
				// redraws the selection markers of the visible children. It then searches for the
				// tile's category, filling the location box first when the tile has one. A tap on
				// the tile already selected only deselects it and starts no search.
				if (mGalleryImagesList != null && position > -1
						&& position < mGalleryImagesList.size()) {
					if (mSelected_Index != position) {
						mPrevGalleryView = view;
						setSelection(false);
						mSelected_Index = position;
						setSelection(true);

						for (int i = 0; i < glImageGallery.getChildCount(); i++) {
							try {
								View v = glImageGallery.getChildAt(i);
								ImageView selection = (ImageView) v
										.findViewById(R.id.galleryimage_selection);
								try{
									HomeGallery data = mGalleryImagesList.get(i);
	
									if (data != null) {
										if (data.getIsSelected()) {
											selection.setVisibility(View.VISIBLE);
											mPrevGalleryView = v;
										} else {
											selection.setVisibility(View.INVISIBLE);
										}
									}
								}catch(Throwable e){
									if (mSelected_Index == i) {
										selection.setVisibility(View.VISIBLE);
										mPrevGalleryView = v;
									} else {
										selection.setVisibility(View.INVISIBLE);
									}
								}
								v.invalidate();
							} catch (Throwable e) {
							}
						}

						parent.postInvalidate();
						// A null category name skips the search, leaving the tile highlighted.
						String str = mGalleryImagesList.get(position).getCatName();
						String strLoc = mGalleryImagesList.get(position).getcatLocation();
						if (MainApplication.isStringNotNull(str)) {
							mIsSuggestionUsed = true;
							if (MainApplication.isStringNotNullorBlank(strLoc)) {
								mSearchByLocationEdt.setText(strLoc);
							}
									
							baseActivity.hideSoftKeyboard();
							RefreshList();
							baseActivity.setSearchText(str, false);
							startSearchProcess();
							mIsSuggestionUsed = false;
						}

					} else {
						setSelection(false);
						mSelected_Index = -1;
						ImageView selection = (ImageView) view
								.findViewById(R.id.galleryimage_selection);
						selection.setVisibility(View.INVISIBLE);
						view.invalidate();
					}
				}
				return true;
			}
		});

		glImageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MainApplication.trace("onItemSelected", "onItemClick: "	+ position);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts with position 0 selected in the widget, separately from mSelected_Index.
		glImageGallery.setSelectedPosition(0, false);
		mSearchByLocationEdt = (EditText) baseActivity.findViewById(R.id.searchLocationEdt_home);

		// Returning null keeps the typed text unchanged, and returning "" would drop it.
		// canAppendChars returns true, so input passes through.
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				if (!canAppendChars()) {
					return "";
				}

				return null;
			}
		};

		mSearchByLocationEdt.setFilters(filter);
		mSearchByLocationEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Shows the clear button while the box has text. It requests city suggestions when the
			// text changed, unless the change was programmatic (mIsSuggestionUsed) or the list is
			// being pulled to refresh.
			@Override
			public void afterTextChanged(Editable s) {
				if (MainApplication.isStringNotNullorBlank(mSearchByLocationEdt
						.getText().toString())) {
					mLocCancel.setVisibility(View.VISIBLE);
						if (!mSearchByLocationEdt.getText().toString().equalsIgnoreCase(
									mSuggestionSearchText)) {
						mSuggestionSearchText = mSearchByLocationEdt.getText().toString();
						
						if (!mIsSuggestionUsed && !isRefreshOrAppend()) {
							getCityListProcess(mSuggestionSearchText);
						}
					}
				} else {
					mLocCancel.setVisibility(View.INVISIBLE);
				}

			}
		});

		mSearchByLocationEdt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Both the keyboard search action and the Enter key (IME_NULL) run a
						// search with the current text. The event counts as handled only in those
						// cases.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_NULL) {
							mIsSuggestionUsed = true;
							baseActivity.hideSoftKeyboard();
							RefreshList();
							startSearchProcess();
							mIsSuggestionUsed = false;
							handled = true;
						}
						return handled;
					}
				});

		// Focusing an empty box shows the recent locations. Focusing a box that has text clears
		// the suggestion list.
		mSearchByLocationEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String stxt = mSearchByLocationEdt.getText().toString();
					if (!MainApplication.isStringNotNullorBlank(stxt)) {
						focusSuggestionList(LOC_TEXT);
					} else {
						refreshSuggestionList();
					}
				}
			}
		});

		mSearchByLocationEdt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String stxt = mSearchByLocationEdt.getText().toString();
				if (!MainApplication.isStringNotNullorBlank(stxt)) {
					focusSuggestionList(LOC_TEXT);
				}
			}
		});

		setFooterButtonsStatus();
	}

	private boolean canAppendChars() {
		return true;
	}

	private void setFBOption(boolean isVisible) {
		
	}

	/**
	 * Compares the selected tile's category with the host's current search text, ignoring case.
	 * When the user edits the text away from that category, the selection is cleared so that later
	 * searches stop sending that tile's ad ID.
	 */
	public void crossCheck(String srchstr) {
		if (mGalleryImagesList != null && mSelected_Index > -1
				&& mSelected_Index < mGalleryImagesList.size()) {
			mSearchText = baseActivity.getSearchText();
			String str = mGalleryImagesList.get(mSelected_Index).getCatName();
			if (!mSearchText.equalsIgnoreCase(str)) {
				HomeGallery data = null;
				try{
					data = mGalleryImagesList
							.get(mSelected_Index);
				}catch(Throwable e){}
				if (data != null) {
					data.setIsSelected(false);
				}
				setSelection(false);
				mSelected_Index = -1;

				if (mPrevGalleryView != null) {
					ImageView selection = (ImageView) mPrevGalleryView
							.findViewById(R.id.galleryimage_selection);
					selection.setVisibility(View.INVISIBLE);
					mPrevGalleryView.invalidate();
				}
			}
		}
	}

	/**
	 * Re-derives mSelected_Index from the isSelected flags, with the last flagged item winning,
	 * then redraws the gallery. When no item is flagged, the index keeps its old value. An
	 * exception ends the loop silently.
	 */
	private void refreshGallery() {
		try {
			for (int i = 0; i < mGalleryImagesList.size(); i++) {
				HomeGallery data = mGalleryImagesList.get(i);
				if (data != null && data.getIsSelected()) {
					mSelected_Index = i;
					data.setIsSelected(true);
					MainApplication.trace("mSelected_Index ",
							"--------->>>>" + mSelected_Index);
				} else {
					data.setIsSelected(false);
				}
			}

			mGalleryAdapter.notifyDataSetChanged();

			MainApplication.trace("=======",
					glImageGallery.getCount() + " // "
							+ glImageGallery.getChildCount());

		} catch (Throwable e) {
		}
	}

	/**
	 * Writes the flag onto the item at mSelected_Index. Callers change the index between two calls
	 * to move the selection.
	 */
	private void setSelection(boolean isSelection) {
		try {
			if (mSelected_Index >= 0 && mSelected_Index < mGalleryImagesList.size()) {
				HomeGallery data = mGalleryImagesList.get(mSelected_Index);
				if (data != null) {
					data.setIsSelected(isSelection);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Hides the suggestion list as a side effect and reports whether it had been visible, so the
	 * caller can treat the event as consumed.
	 */
	public boolean isSuggestionListVisible() {
		boolean visible = false;

		if (mSuggestionTextListView != null
				&& mSuggestionTextListView.getVisibility() == View.VISIBLE) {
			mSuggestionTextListView.setVisibility(View.GONE);
			sugg_rcnt_head.setVisibility(View.GONE);
			visible = true;
		}

		return visible;
	}

	private void resetArrows(int index) {
	}

	/**
	 * Returns true only for the search key, which runs a search. The menu key hides the
	 * suggestions and still reports false, so the host carries on with its default handling.
	 */
	public boolean onHomeKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			mIsSuggestionUsed = true;
			baseActivity.hideSoftKeyboard();
			RefreshList();
			startSearchProcess();
			mIsSuggestionUsed = false;
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (mSuggestionTextListView != null) {
					mSuggestionTextListView.setVisibility(View.GONE);
				}
				sugg_rcnt_head.setVisibility(View.GONE);
			}
			handled = false;
		}

		return handled;
	}

	/**
	 * Empties the results and attaches a new header, footer and adapter to the result list. It
	 * also binds the Next, Previous and Add-outlet buttons that setFooterButtonsStatus shows and
	 * hides.
	 */
	public void InitiateList() {
		if (mSearchList != null) {
			mSearchList.clear();
		}
		mSearchListView = (PullToRefreshListView) baseActivity
				.findViewById(R.id.listsearch_result);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView av, View view, int pos, long id) {}
		});

		LayoutInflater inflter;
		inflter = LayoutInflater.from(baseActivity.getBaseContext());
		headerView = inflter.inflate(R.layout.home_list_header, null);
		mListdapter = new ListAdapter(baseActivity);
		mSearchListView.addHeaderView(headerView);
		footerView = inflter.inflate(R.layout.home_list_footer, null);
		mSearchListView.addFooterView(footerView);

		mNextButton = (LinearLayout) baseActivity.findViewById(R.id.next);
		mNextButton.setOnClickListener(baseActivity);
		mPreviousButton = (LinearLayout) baseActivity.findViewById(R.id.previous);
		mPreviousButton.setOnClickListener(baseActivity);
		mAddOutletButton = (RelativeLayout) baseActivity.findViewById(R.id.add_outlet);
		mAddOutletButton.setOnClickListener(baseActivity);
		mSearchListView.setAdapter(mListdapter);
		mListdapter.notifyDataSetChanged();
	}

	/**
	 * A tapped suggestion goes into the search box or the location box, according to
	 * mSuggestionType set by the request that filled the list, and starts a search. The list has
	 * no header, so index maps straight into mSuggestionList.
	 */
	private void initSuggestionListView() {
		mSuggestionTextListView = (ListView) baseActivity
				.findViewById(R.id.suggestion_text_list);
		sugg_rcnt_head = (TextView) baseActivity
				.findViewById(R.id.sugg_rcnt_head);
		sugg_rcnt_head.setVisibility(View.GONE);
		mSuggestionListdapter = new SimpleTextAdapter(baseActivity,
				mSuggestionList);
		mSuggestionTextListView.setAdapter(mSuggestionListdapter);

		mSuggestionTextListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int index, long arg3) {
						if (!mIsSuggestionUsed) {
							mIsSuggestionUsed = true;
							if (mSuggestionType == SUGGESTION_TEXT) {
								baseActivity.setSearchText((mSuggestionList
										.get(index)).toString(), false);
							} else {
								mSearchByLocationEdt
										.setText((mSuggestionList.get(index))
												.toString());
							}

							baseActivity.hideSoftKeyboard();
							RefreshList();
							startSearchProcess();
							mIsSuggestionUsed = false;
						}
					}
				});
	}

	/**
	 * The first switch acts only while the filter panel reports visible. Otherwise the panel is
	 * forced hidden. The second switch handles the dialog, location, paging, map and add-outlet
	 * ids whether or not the panel is shown.
	 */
	public void onHomeClick(View v) {
		
		if(rlay_adv_search_main.isVisible()) {

			switch (v.getId()) {

			case R.id.radio_search_option:
		
				if (prefed == 1) {
					rdSearchOption.setBackgroundResource(R.drawable.radio_button);
					prefed = 0;
					
				} else {
					rdSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
					prefed = 1;
					
				}
			break;

			case R.id.has_prefed_dish_option:
		
				if (hasPrefed == 1) {
					hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
					hasPrefed = 0;
					
				} else {
					hasPrefedOption.setBackgroundResource(R.drawable.radio_button_selected);
					hasPrefed = 1;
					
				}
			break;

			case R.id.radio_exactsearch_option:
		
				if (exact_search == 1) {
					rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
					exact_search = 0;
					
				} else {
					rdExactSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
					exact_search = 1;
					
				}
			break;

			case R.id.has_deals_option:
		
				if (hasDeals == 1) {
					hasDealsOption.setBackgroundResource(R.drawable.radio_button);
					hasDeals = 0;
					
				} else {
					hasDealsOption.setBackgroundResource(R.drawable.radio_button_selected);
					hasDeals = 1;
					
				}
			break;

			case R.id.by_tab1:
				if (sortType != 0) {
					sortType = 0;
					setButtons(sortType);
				}
				break;
			case R.id.by_tab2:
				if (sortType != 1) {
					sortType = 1;
					setButtons(sortType);
				}
				break;
			case R.id.by_tab3:
				if (sortType != 2) {
					sortType = 2;
					setButtons(sortType);
				}
				break;

			// Resets the panel's fields and the sort tab but saves nothing until Done. The
			// has-prefed and deals flags keep their values.
			case R.id.btn_clearall:
				baseActivity.hideSoftKeyboard();
				edtMinPrice.setText("");
				edtMaxPrice.setText("");
				edtDistanceSearch.setText("");
				// for sort type
				sortType = 0;
				setButtons(sortType);
				prefed = 0;
				rdSearchOption.setBackgroundResource(R.drawable.radio_button);
				exact_search = 0;
				rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);

				break;

			// Validates and saves the panel, then searches from page 0 and closes the panel. The
			// search reads the preferences file, so when the price check rejects the input, the
			// values saved earlier are the ones sent.
			case R.id.btn_done:
				baseActivity.hideSoftKeyboard();
				extractValues();
		    	setSearchCondition();
		    	setConditionWisePreferences();
		    	startAdvanceSearch();
				toggleFilter();
			}

		} else {
			rlay_adv_search_main.clearAnimation();
			rlay_adv_search_main.setVisibility(View.GONE);
			rlay_adv_search_main_inner.setVisibility(View.GONE);
		}
		
		// DIALOGUE_OK_BTN and DIALOGUE_CANCEL_BTN match the ids that initiateDialogs assigns to
		// the dialog's buttons.
		switch (v.getId()) {
		case DIALOGUE_OK_BTN:
			if (mIntent != null) {
				baseActivity.stopService(mIntent);
			}
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			
			if (!mIsGPSEnabled) {

				mIsGPSEnabled = true;
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				baseActivity.startActivity(intent);
			}

			break;
		case DIALOGUE_CANCEL_BTN:
			if (mIntent != null) {
				baseActivity.stopService(mIntent);
			}

			mIsGPSEnabled = true;

			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			break;
		case R.id.loc_cancel_button:
			mSearchByLocationEdt.setText("");
			mLocCancel.setVisibility(View.INVISIBLE);
			refreshSuggestionList();
			break;
		// Paging keeps both texts unchanged, so startSearchProcess keeps the new mPageIndex
		// instead of resetting it to 0.
		case R.id.previous:
			baseActivity.hideSoftKeyboard();
			if (mPageIndex > 0) {
				mPageIndex--;
				RefreshList();
				startSearchProcess();
			}
			break;
		case R.id.next:
			baseActivity.hideSoftKeyboard();
			if (isMoreRecords()) {
				mPageIndex++;
				RefreshList();
				startSearchProcess();
			}
			break;
		case R.id.viewonmap_button:
			{
				Intent intent = new Intent(baseActivity, LocationMapActivity.class);
				intent.putExtra("SEARCH_TEXT", mSearchText);
				intent.putExtra("SEARCH_LOCATION_TEXT", mLocationText);
				intent.putExtra("CURRENT_CITY_ID", mCurrentCityID);
				intent.putExtra("MAIN_CAT_ID", mCatID);
				baseActivity.startActivityForResult(intent, AppConstants.LOCATION_MAP_REQUEST);
			}
			break;
		// A guest (login option 2 or 8) is sent to log in first. The ADDOUTLET_SCREEN result in
		// onHomeActivityResult then makes the request that ran here for logged-in users.
		case R.id.add_outlet:
			if (MainApplication.loginOption != 2
					&& MainApplication.loginOption != 8) {
				startGetSuggestedOutletIDProcess();
			} else {
				Intent intent = new Intent(baseActivity,LoginActivity.class);
				intent.putExtra("SCREEN_OPTION", AppConstants.ADDOUTLET_SCREEN);
				baseActivity.startActivityForResult(intent, AppConstants.ADDOUTLET_SCREEN);
			}
			break;
		default:
			break;
		}
	}

 /**
  * Opens the product screen for a result row. openingOption is "3" from the pref count, "7" from
  * the review count, and null from the name. IS_PREF carries the row's raw "0" or "1" string.
  */
 private void switchToProductScreen(int index, int openingTab, String openingOption) {
		if (index >= 0 && index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			if (data != null) {
				String productName = data.getFirstName();
				String vendorName = data.getVendorName();
				boolean isPreffed = false;

				if (data.getIsPref() != null && data.getIsPref().equals("1")) {
					isPreffed = true;
				}

				String productID = data.getPrdctID();
				Intent intent = new Intent(baseActivity, ProductDetailActivity.class);
				intent.putExtra("PRODUCT_ID", productID);
				intent.putExtra("PRODUCT_NAME", productName);
				intent.putExtra("IS_PREF", data.getIsPref());
				intent.putExtra("OPENING_TAB", openingTab);
				intent.putExtra("OPENING_OPTION", openingOption);
				baseActivity.startActivity(intent);
			}
		}
	}

	private void switchToAddImage(int index) {
		if (index >= 0 && index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			if (data != null) {
				Intent intent = new Intent(baseActivity, AddPhotoActivity.class);
				intent.putExtra("FULL_IMAGE_TYPE", 4);
				intent.putExtra("PRODUCT_ID", data.getPrdctID());
				baseActivity.startActivityForResult(intent, AppConstants.UPLOAD_IMAGE);
			}
		}
	}

	/**
	 * Sends the pref request, task 5047, for mSelectedItemIndex. Its result marks the row as
	 * preffed and may share it automatically.
	 */
	private void executePrefProductProcess() {
		if (mSelectedItemIndex >= 0 && mSelectedItemIndex < mSearchList.size()) {
			SearchDetail data = mSearchList.get(mSelectedItemIndex);
			if (data != null) {
				baseActivity.showNewProgress(baseActivity, ivLoader);
				mReceiver = new ServiceResponseReceiver(new Handler());
				mReceiver.setReceiver(baseActivity);
				rIntent = new Intent(baseActivity, NetworkService.class);
				rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
				rIntent.putExtra("TASK_ID", 5047);
				rIntent.putExtra("PRODUCT_ID", data.getPrdctID());
				rIntent.putExtra("REMINDER_TYPE_ID", mReminderTypeID);
				rIntent.putExtra("COMMMENT", "");
				rIntent.putExtra("REF_BY_USER_ID", MainApplication.userProfile.getUserID());
				baseActivity.startService(rIntent);
			}
		}
	}

	/**
	 * Opens the friend-referral screen for mSelectedItemIndex. Here IS_PREF is sent as a boolean
	 * derived from the "1" string.
	 */
	private void switchToRefEvent() {
		if (mSelectedItemIndex >= 0 && mSelectedItemIndex < mSearchList.size()) {
			SearchDetail data = mSearchList.get(mSelectedItemIndex);
			if (data != null) {
				String productName = data.getFirstName();
				String vendorName = data.getVendorName();
				boolean isPreffed = false;

				if (data.getIsPref() != null && data.getIsPref().equals("1")) {
					isPreffed = true;
				}
				Intent intent = new Intent(baseActivity, RefEventActivity.class);
				intent.putExtra("FRIENDLIST_POPUP_OPTION", "REF_PRODUCTS");
				intent.putExtra("PRODUCT_ID", data.getPrdctID());
				intent.putExtra("PRODUCT_NAME", productName);
				intent.putExtra("VENDOR_NAME", vendorName);
				intent.putExtra("IS_PREF", isPreffed);
				intent.putExtra("VISIBILITY_ID", "4");
				baseActivity.startActivity(intent);
			}
		}
	}

	private void switchToNotificationScreen() {
		Intent intent = new Intent(baseActivity, NotificationActivity.class);
		baseActivity.startActivity(intent);
	}

	/**
	 * Compares the rows covered so far with the total. With mTotalRecords 45, pages 0 and 1 give
	 * 20 and 40, both below 45, so more pages exist. Page 2 gives 60, which is not below 45, so it
	 * is the last.
	 */
	private boolean isMoreRecords() {
		MainApplication.trace("mTotalRecords", "~~~~~~~~~~~~~~~~~"
				+ mTotalRecords);
		// 20 records per page
		return ((mPageIndex + 1) * 20) < mTotalRecords;
	}

	private void showNetworkErrorMSG() {
		try {
			MainApplication.showMessageDialog(baseActivity,
					R.string.MyPref_Title, R.string.MSG_CONNECTION_ERR);
		} catch (Exception e) {
		}
	}

	/**
	 * Suggestion requests pass HANDLE_ERROR false and, as tasks 5137 and 5127, leave the progress
	 * indicator alone. Each request creates a new receiver that reports to the host.
	 */
	private void getSuggestionListProcess(String srchtxt) {
		mIsSuggStart = true;
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("SEARCH_TEXT", srchtxt);
		mIntent.putExtra("TASK_ID", 5137);
		mIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(mIntent);
	}

	private void getCityListProcess(String city) {
		mIsSuggStart = true;
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("CITY_NAME", city);
		mIntent.putExtra("TASK_ID", 5127);
		mIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(mIntent);
	}

	private void startGetSuggestedOutletIDProcess() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity , ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5129);
		mIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(mIntent);
	}

	/**
	 * The gallery result (or its error) clears isGalleryLoading again.
	 */
	private void startGetGalleryImagesProcess() {
		isGalleryLoading = true;
		
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5148);
		mIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(mIntent);
		MainApplication.trace("Gallery Image Process", "--------Started");
	}

	/**
	 * Picks the location box hint in order of preference. The first choice is the host's location
	 * name, then the cached current location, and then a reverse geocode, which runs only when
	 * coordinates are known.
	 */
	private void findLocation() {
		String hintTxt = "";
		hintTxt = mSearchByLocationEdt.getHint().toString();

		String loc = baseActivity.getLocation();
		Log.e("location name:", "==============" +loc );
		if(MainApplication.isStringNotNullorBlank(loc))
			mSearchByLocationEdt.setHint(loc);
		else if(MainApplication.getCurrentLocation() != null)
		{
			if(MainApplication.isStringNotNullorBlank(MainApplication.getCurrentLocation()))
				mSearchByLocationEdt.setHint(MainApplication.getCurrentLocation());
			
			setLocationHint();
		}
		else if(MainApplication.isStringNotNullorBlank(MainApplication.latitude)
				&&MainApplication.isStringNotNullorBlank(MainApplication.longitude))
		{
			getLocality();			
		}
	}

	/**
	 * Posts to the UI thread, so both the geocoding task's result and direct callers can use it.
	 */
	private void setLocationHint()
	{
		baseActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(MainApplication.isStringNotNullorBlank(MainApplication.getCurrentLocation()))
					mSearchByLocationEdt.setHint(MainApplication.getCurrentLocation());
				
			}
		});
		
	}
	
	/**
	 * Central search entry. It clears the suggestions, reloads the gallery if it is empty, and
	 * checks connectivity. It then reads both boxes, goes back to page 0 when either text changed,
	 * and either redirects to help (no location at all) or sends the product search and records
	 * the recent texts.
	 */
	private void startSearchProcess() {
		refreshSuggestionList();

		// Load Gallery if not exist
		if (!isGalleryLoading && (mGalleryImagesList == null || mGalleryImagesList.size() == 0)) {
			MainApplication.dismissMessageDialog();
			if (dialog != null) {
				dialog.dismiss();
			}
			startGetGalleryImagesProcess();
		}

		if (MainApplication.isNetworkConnectionAvailable()) {
			
			// On the first search with location services off, the box is filled with the most
			// recently used location. isFirstTime makes this happen once.
			if (isFirstTime && !baseActivity.isLocationServiceEnabled()) {
				isFirstTime = false;
				setLocText();
			}

			baseActivity.dismissProgress();
			baseActivity.showNewProgress(baseActivity, ivLoader);
			mSearchText = baseActivity.getSearchText();
			mLocationText = mSearchByLocationEdt.getText().toString();

			// Texts equal ignoring case keep the page. For example, "pizza" then "Pizza" in the
			// same location stays on the current page.
			if (!mSearchText.equalsIgnoreCase(mOldSearchText)
					|| !mLocationText.equalsIgnoreCase(mOldLocationText)) {
				mPageIndex = 0;
			}

			mOldSearchText = mSearchText;
			mOldLocationText = mLocationText;

			// With no typed location and location services off there is nothing to search near, so
			// the help screen opens instead of a request.
			if (!MainApplication.isStringNotNullorBlank(mLocationText)
					&& !baseActivity.isLocationServiceEnabled()) {
				Intent intentHome = new Intent(baseActivity, HelpActivity.class);
				intentHome.putExtra("SCREEN_OPTION", "NO_LOCATION");
				baseActivity.startActivity(intentHome);
			} else {
				findLocation();

				if (mSearchListView.getAdapter() != null
						&& mListdapter != null) {
					mListdapter.notifyDataSetChanged();
				}
				// Only a non-blank text is recorded, so empty searches do not fill the recent
				// lists.
				switch (mSelectedTab) {
				
				case 4:
					searchPrdctProcess(mCatID);

					if (MainApplication.isStringNotNullorBlank(mSearchText)) {
						saveRecentSearchText(mSearchText, DISH_TEXT);
					}
					
					break; // Search By Product
				case 3:
					searchOutLetProcess();

					if (MainApplication.isStringNotNullorBlank(mSearchText)) {
						saveRecentSearchText(mSearchText, REST_TEXT);
					}

					break; // Search By Outlet
				
				}
				if (MainApplication.isStringNotNullorBlank(mLocationText)) {
					saveRecentSearchText(mLocationText, LOC_TEXT);
				}
				// Clears the suggestion flag, so suggestion results arriving after this point stay
				// hidden.
				mIsSuggStart = false;
			}
		} else {
			showNetworkErrorMSG();
		}

		mIsTabClicked = false;
	}

	/**
	 * Assigns ids 5 and 6 to the dialog's buttons and routes their clicks and the dialog's cancel
	 * to the host, which is expected to pass them to onHomeClick.
	 */
	private void initiateDialogs() {
		dialog = new DialogConfirmMessage(baseActivity);
		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);

		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmNegative.setId(DIALOGUE_CANCEL_BTN);
		btnConfirmNegative.setText("Cancel");
		btnConfirmNegative.setOnClickListener(baseActivity);
		btnConfirmPositive.setOnClickListener(baseActivity);
		dialog.setOnCancelListener(baseActivity);
	}

	/**
	 * Depends on initiateDialogs having created dialog and btnConfirmNegative.
	 */
	public void setDialogeMessage(String title, String message) {
		dialog.setTitle(title);
		btnConfirmNegative.setVisibility(View.GONE);
		dialog.setMessage(message);
	}

	/**
	 * Builds the product search, task 5043. Besides the text, location, category and page, it
	 * copies every saved advanced-search value present in "advanced_search", so a filter saved
	 * earlier applies until it is cleared and saved again.
	 */
	private void searchPrdctProcess(String mainCatID) {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5043);
		mIntent.putExtra("SEARCH_TEXT", mSearchText);
		mIntent.putExtra("SEARCH_LOCATION_TEXT", mLocationText);
		mIntent.putExtra("MAIN_CAT_ID", mainCatID);
		mIntent.putExtra("PAGE_RECORDS_INDEX", mPageIndex);
		
		// The index is checked against the list because replaceCategories can shrink the gallery
		// after a tile was selected.
		if(mSelected_Index >= 0 && mSelected_Index < mGalleryImagesList.size()) {
			try{
				mIntent.putExtra("CLICKED_GALLERY_IMAGE", mGalleryImagesList
					.get(mSelected_Index).getAdId());
			}catch(Exception e){
				mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
			}
		}
		else
		{
			mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
		}
		
		
		spAdvSearch = baseActivity.getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
		if (spAdvSearch != null) {
			if (spAdvSearch.contains("min_price")) {
				mIntent.putExtra("ADVANCED_SEARCH_MIN_PRICE",
						spAdvSearch.getString("min_price", ""));
			}
			if (spAdvSearch.contains("max_price")) {
				mIntent.putExtra("ADVANCED_SEARCH_MAX_PRICE",
						spAdvSearch.getString("max_price", ""));
			}
			if (spAdvSearch.contains("distance")) {
				mIntent.putExtra("ADVANCED_SEARCH_DISTANCE",
						spAdvSearch.getString("distance", ""));
			}
			if (spAdvSearch.contains("prefed")) {
				mIntent.putExtra("ADVANCED_SEARCH_PREFED",
						spAdvSearch.getString("prefed", ""));
			}
			if (spAdvSearch.contains("exact_search")) {
				mIntent.putExtra("ADVANCED_SEARCH_EXACTSEARCH",
						spAdvSearch.getString("exact_search", ""));
			}
			mIntent.putExtra("ADVANCED_SEARCH_SORTBY",
					spAdvSearch.getInt("sortTypeDish", 0));
			
			// The currency code follows the distance unit: "km" sends INR and any other unit sends
			// USD.
			if(MainApplication.getDistanceUnit().equals("km")){
				mIntent.putExtra("ADVANCED_SEARCH_CURRENCY_CODE", "INR");
			} else {
				mIntent.putExtra("ADVANCED_SEARCH_CURRENCY_CODE", "USD");
			}
		}
		baseActivity.startService(mIntent);
	}

	/**
	 * Outlet search, task 5044. It reads its filter from the separate "advanced_search_outlet"
	 * file and also sends CURRENT_CITY_ID.
	 */
	private void searchOutLetProcess() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity , ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5044);
		mIntent.putExtra("SEARCH_TEXT", mSearchText);
		mIntent.putExtra("SEARCH_LOCATION_TEXT", mLocationText);
		mIntent.putExtra("CURRENT_CITY_ID", mCurrentCityID);
		mIntent.putExtra("CAT_ID", mCatID);
		mIntent.putExtra("PAGE_RECORDS_INDEX", mPageIndex);
		if(mSelected_Index >= 0 && mSelected_Index < mGalleryImagesList.size()) {
			try{
			mIntent.putExtra("CLICKED_GALLERY_IMAGE", mGalleryImagesList
					.get(mSelected_Index).getAdId());
			}catch(Exception e){
				mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
			}
		}
		else
		{
			mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
		}
		spAdvSearchOutlet = baseActivity.getSharedPreferences(
				"advanced_search_outlet", Context.MODE_PRIVATE);
		if (spAdvSearchOutlet != null) {
			if (spAdvSearchOutlet.contains("distance")) {
				mIntent.putExtra("ADVANCED_SEARCH_DISTANCE",
						spAdvSearchOutlet.getString("distance", ""));
			}
			if (spAdvSearchOutlet.contains("has_prefed_dish")) {
				mIntent.putExtra("ADVANCED_SEARCH_HAS_PREFED_DISH",
						spAdvSearchOutlet.getString("has_prefed_dish", ""));
			}
			if (spAdvSearchOutlet.contains("has_deals")) {
				mIntent.putExtra("ADVANCED_SEARCH_HAS_DEALS",
						spAdvSearchOutlet.getString("has_deals", ""));
			}
			if (spAdvSearchOutlet.contains("exact_search")) {
				mIntent.putExtra("ADVANCED_SEARCH_EXACTSEARCH",
						spAdvSearchOutlet.getString("exact_search", ""));
			}
		}
		baseActivity.startService(mIntent);
	}

	/**
	 * Task 5122. Its result uses the first returned outlet location to open driving directions
	 * from the current coordinates.
	 */
	private void searchProductLocationProcess(String productID) {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5122);
		mIntent.putExtra("PRODUCT_ID", productID);
		mIntent.putExtra("PAGE_RECORDS_INDEX", mPageIndex);
		baseActivity.startService(mIntent);
	}

	/**
	 * Reads the pull-to-refresh list's public flag. Suggestion requests are held back while it is
	 * set.
	 */
	private boolean isRefreshOrAppend() {
		return mSearchListView != null && mSearchListView.mIsRefreshOrAppend;
	}

	/**
	 * Email login, task 5010. The Account carries an empty first field with the mail and password,
	 * and the app's version name is sent alongside.
	 */
	private void startLoginProcess(String mailid, String pwd) {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5010);

		mIntent.putExtra("HANDLE_ERROR", false);

		Bundle bExtra = new Bundle();
		Account userProfile = new Account("", mailid, pwd);
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putString("version", getVersionCodeFromManifest());
		mIntent.putExtras(bExtra);
		baseActivity.startService(mIntent);
	}
	

	/**
	 * Fallback for a failed gallery request. It appends the entries in the cached gallery file, if
	 * one exists, to the current list and redraws the gallery.
	 */
	private void checkForGalleryCache() {

		try {
			
			File sdImageMainDirectory = new File(Environment
					.getExternalStorageDirectory(), "MyPref" + File.separator
					+ "Gallery" + File.separator + "gallery.dat");

			if (sdImageMainDirectory.exists()) {
				MainApplication.trace("CACHE File already Exist.......");
				ArrayList<HomeGallery> tempList = RestaurantSearch.readGalleryCache(sdImageMainDirectory);
				mGalleryImagesList.addAll(tempList);
			}

			if (mGalleryImagesList != null
					&& mGalleryImagesList.size() >= 0) {
				if (glImageGallery.getAdapter() == null) {
					mGalleryAdapter = new GalleryAdapter(baseActivity);
					glImageGallery.setAdapter(mGalleryAdapter);
				}

				refreshGallery();
			}
			
		} catch (Throwable e) {
			MainApplication.trace("Gallery Cache load issue " + e);
		}
	}

	/**
	 * Single result handler for every task sent here. The TASK_ID extra decides the branch, and
	 * resultCode separates STATUS_ERROR from STATUS_FINISHED.
	 */
	public void onHomeReceiveResult(int resultCode, Bundle resultData) {
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		// The progress indicator stays up while the gallery is loading, and for the silent
		// suggestion tasks 5127 and 5137.
		if (!isGalleryLoading && taskID!=5127 && taskID!=5137) {
			baseActivity.dismissProgress();
		}
		boolean isxapierror = resultData.containsKey("xapierror");

		switch (resultCode) {
		case NetworkService.STATUS_ERROR: // handling Error case
			switch (taskID) {
			// No break follows, so after loading the cache the gallery error also runs the shared
			// handling below. That handling clears isGalleryLoading and shows errorStr when there
			// is one.
			case 5148:
				MainApplication.trace(new StringBuilder("Home Gallery Issue ").append(errorStr).toString());
				checkForGalleryCache();
			case 5043:
			case 5044:
			case 5047:
			case 5108:
			case 5139:
			case 5140:
				if(isGalleryLoading)
				{
					baseActivity.dismissProgress();
					isGalleryLoading = false;
				}
				if(MainApplication.isStringNotNullorBlank(errorStr))
				{
					// A failed search leaves no stale rows. The list is emptied and paging goes
					// back to page 0 with 0 records, which hides both paging buttons.
					if(taskID == 5043 || taskID == 5044)
					{
						clearListData();
						mPageIndex = 0;
						mTotalRecords = 0;
						setFooterButtonsStatus();
					}
					
					// An "already preffed" error still marks the row as preffed, so the star and
					// menu match the server.
					if(taskID == 5047
							&& errorStr.toLowerCase().contains("already preffed")){
						try{
						String pname = mSearchList.get(mSelectedItemIndex).getFirstName();
						String oname = mSearchList.get(mSelectedItemIndex).getVendorName();
						mProductID = mSearchList.get(mSelectedItemIndex).getPrdctID();
						mSearchList.get(mSelectedItemIndex).setIsPref("1");
						mListdapter.notifyDataSetChanged();
						}catch(Throwable e){}
					}
					
					MainApplication.showMessageDialog(baseActivity,
						R.string.Error_Title, errorStr);
				}
			}

			break;
		case NetworkService.STATUS_FINISHED: // result data
			switch (taskID) {
			// Login finished. mIsAutoLogin is cleared first, so the mIsStart check alone decides
			// whether the first search runs now.
			case 5010:
				MainApplication.loginOption = MainApplication.mpApp.mpPrefs
						.getAccountOption();
				mIsAutoLogin = false;

				if (mIsStart && !mIsAutoLogin) {
					mIsStart = false;
					startSearchProcess();
				}
				break;
			// Opens directions only when both the outlet's and the device's coordinates are
			// non-blank. It logs the direction request through the host first.
			case 5122:
				ArrayList<ProductLocationDetail> tempSearchList = (ArrayList<ProductLocationDetail>) resultData
						.getSerializable("GET_PRODUCT_LOCATION_DETAIL_LIST_DATA");

				if (tempSearchList != null && tempSearchList.size() > 0) {
					ProductLocationDetail data = tempSearchList.get(0);
					if (data != null) {
						if (MainApplication
								.isStringNotNullorBlank(data.getLatitude())
								&& MainApplication
										.isStringNotNullorBlank(data
												.getLongitude())
								&& MainApplication
										.isStringNotNullorBlank(MainApplication.latitude)
								&& MainApplication
										.isStringNotNullorBlank(MainApplication.longitude)) {
							baseActivity.setDirLog(data.getRetailOutletId(), BaseActivity.getCurrentDateTime());
							Intent intent = new Intent(
									android.content.Intent.ACTION_VIEW, Uri
											.parse("http://maps.google.com/maps?saddr="
													+ MainApplication.latitude
													+ ","
													+ MainApplication.longitude
													+ "&daddr="
													+ data.getLatitude()
													+ ","
													+ data.getLongitude()));
							intent.setClassName("com.google.android.apps.maps",
									"com.google.android.maps.MapsActivity");
							baseActivity.startActivity(intent);
						}
					}
				}
				break;
			// Product search results. The categories go into the gallery head first, then the rows
			// replace mSearchList, and TotalRecords drives the paging buttons.
			case 5043:
				baseActivity.hideSoftKeyboard();

				ArrayList<SearchDetail> tempSearchFilters = (ArrayList<SearchDetail>) resultData
						.getSerializable("GET_PRDCT_SEARCH_LIST_DATA");
				ArrayList<Categories> newCatList = (ArrayList<Categories>) resultData
						.getSerializable("GET_CAT_LIST_DATA_OBJECT");
				MainApplication.mUnReadNotifCount = resultData
						.getString("UnreadNotificationCount_String");
				mTotalRecords = resultData.getInt("TotalRecords");

				replaceCategories(newCatList);
				mSearchList.clear();
				if (tempSearchFilters != null && tempSearchFilters.size() >= 0) {
					mSearchList.addAll(tempSearchFilters);
					mListdapter.notifyDataSetChanged();
				}
				setFooterButtonsStatus();
				refreshSuggestionList();
				if(isGalleryLoading)
				{
					baseActivity.dismissProgress();
					isGalleryLoading = false;
				}
				dismissProgBar();
				break;
			// The row is checked against the list first, since a reload may have cleared it while
			// the request ran. The share texts come from the response, and automatic Twitter and
			// Facebook shares follow when enabled.
			case 5047:{
				if (mSelectedItemIndex < 0 || mSelectedItemIndex >= mSearchList.size()) break;
				mShareShortMsg = resultData.getString("SHARE_SHORT_MESSAGE");
				mShareFullMsg = resultData.getString("SHARE_FULL_MESSAGE");
				String pname = mSearchList.get(mSelectedItemIndex).getFirstName();
				String oname = mSearchList.get(mSelectedItemIndex).getVendorName();
				mProductID = mSearchList.get(mSelectedItemIndex).getPrdctID();
				mSearchList.get(mSelectedItemIndex).setIsPref("1");
				mListdapter.notifyDataSetChanged();
				MainApplication
						.showMessageDialog(baseActivity, R.string.MyPref_Title,
								new StringBuilder(String.valueOf(pname)).append(" ").append(baseActivity.getString(R.string.has_been_prefed)).toString());
				mShareData = new StringBuilder("Preffed ").append(pname).append(" @ ").append(oname)
				.append(", for review go to dish detail").toString();
				shareOnTwitter();
				shareOnFacebook();
				break;
			}
			// City suggestions for the location box. The list shows only when it is non-empty, no
			// refresh is running, and no search started after the request.
			case 5127:
				mIsRecentItems = false;
				sugg_rcnt_head.setVisibility(View.GONE);
				ArrayList<String> tempCityList = (ArrayList<String>) resultData
						.getSerializable("GET_CITY_LIST");
				if (tempCityList != null && tempCityList.size() >= 0) {
					mSuggestionType = SUGGESTION_LOCATION;
					mSuggestionList.clear();
					mSuggestionList.addAll(tempCityList);
					mSuggestionListdapter.notifyDataSetChanged();
					
					if (!isRefreshOrAppend() && mIsSuggStart
							&& tempCityList.size() > 0) {
						mSuggestionTextListView.setVisibility(View.VISIBLE);
					} else {
						mSuggestionTextListView.setVisibility(View.GONE);
					}
				}
				break;
				
			// for suggestion
			case 5137:
				mIsRecentItems = false;
				sugg_rcnt_head.setVisibility(View.GONE);
				ArrayList<String> tempFilterList = (ArrayList<String>) resultData
						.getSerializable("SEARCH_TEXT");
				if (tempFilterList != null && tempFilterList.size() >= 0) {
					mSuggestionType = SUGGESTION_TEXT;
					mSuggestionList.clear();
					mSuggestionList.addAll(tempFilterList);
					mSuggestionListdapter.notifyDataSetChanged();
					
					if (!isRefreshOrAppend() && mIsSuggStart
							&& tempFilterList.size() > 0) {
						mSuggestionTextListView.setVisibility(View.VISIBLE);
					} else {
						mSuggestionTextListView.setVisibility(View.GONE);
					}
				}
				break;
			// Status 0 sends the user to accept the terms, and FB_TERMS_CHECK_HOME then registers.
			// Any other status registers at once.
			case 5139: {
				int status = Integer.parseInt(resultData
						.getString("GET_TANDC_STATUS"));

				if (status == 0) { // show t&c tab
					TermsOfServiceActivity.IsAcceptDenyMode = true;
					mIntent = new Intent(baseActivity,
							TermsOfServiceActivity.class);
					baseActivity.startActivityForResult(mIntent,
							AppConstants.FB_TERMS_CHECK_HOME);

				} else {
					startRegisteringAfterFbLogin();
				}
			}
				break;
			// Error code 203 sends the Facebook profile to ReconnectPwdActivity and resets the
			// code to "0". Otherwise login completes as option 1. An automatic login reloads the
			// gallery, and other logins run a search.
			case 5140: {
				if (MainApplication.userProfile.getErrorCode() != null
						&& Integer.parseInt(MainApplication.userProfile
								.getErrorCode()) == 203) {
					mIntent = new Intent(baseActivity, ReconnectPwdActivity.class);
					mIntent.putExtra("Email", email);
					mIntent.putExtra("fbID", fbID);
					mIntent.putExtra("userName", userName);
					mIntent.putExtra("lastName", lastName);
					mIntent.putExtra("userDOB", userDOB);
					mIntent.putExtra("Gender", gender);
					mIntent.putExtra("fbToken", fbToken);
					MainApplication.userProfile.setErrorCode("0");
					baseActivity.startActivity(mIntent);
				} else {
					startAfterSuccessFbLogin();
					MainApplication.loginOption = 1;
					MainApplication.mpApp.mpPrefs.setAccountOption(1);
					if (mIsAutoLogin) {
						startGetGalleryImagesProcess();

					} else {
						startSearchProcess();
					}
					mIsAutoLogin = false;
				}
			}
				break;
			// Replaces the gallery list with the server's list, then appends the cached file's
			// entries. AD_COUNT sets how many head items the next search may replace.
			case 5148: // Get Gallery Images
				mGalleryImagesList = (ArrayList<HomeGallery>) resultData
						.getSerializable("GALLERY_OBJECT");
				mAds_Count = resultData.getInt("AD_COUNT");
				try {
					File sdImageMainDirectory = new File(Environment
							.getExternalStorageDirectory(), "MyPref"
							+ File.separator + "Gallery" + File.separator
							+ "gallery.dat");
					if (sdImageMainDirectory.exists()) {
						MainApplication.trace("CACHE File already Exist.......");
						ArrayList<HomeGallery> tempList = RestaurantSearch.readGalleryCache(sdImageMainDirectory);
						mGalleryImagesList.addAll(tempList);
					}
				} catch (Throwable e) {
					MainApplication.trace("Gallery Cache load issue " + e);
				}
				

				MainApplication
						.trace("mGalleryImagesList size",
								" -------------- " + mGalleryImagesList.size());
				if (mGalleryImagesList != null
						&& mGalleryImagesList.size() >= 0) {

					if (glImageGallery.getAdapter() == null) {
						mGalleryAdapter = new GalleryAdapter(baseActivity);
						glImageGallery.setAdapter(mGalleryAdapter);
					}

					refreshGallery();
				}

				isGalleryLoading = false;

				dismissProgBar();
				break;
			} 
			break;
		}
	}
	
	
	/**
	 * Puts the previously checked-in row's flag back to "1", so one row at a time shows the
	 * checked-in flag "2".
	 */
	private void resetPrevCheckedIn() {
		try {
			if (mPrevCheckedIn >= 0 && mPrevCheckedIn < mSearchList.size()) {
				mSearchList.get(mPrevCheckedIn).setCheckInFlag("1");
			}
		} catch (Exception e) {
		}
	}

	private void showCheckedInSuccessMSG(String outletName) {
		String msg = "Checked-in @ " + outletName;
		MainApplication.showMessageDialog(baseActivity, R.string.MyPref_Title,
				msg);
	}

	private void dismissProgBar() {

	}

	/**
	 * Swaps the category tiles at the head of the gallery for the ones in this result, keeping the
	 * images behind them. The gallery is redrawn only if tiles were removed or added.
	 */
	private void replaceCategories(ArrayList<Categories> newCatList) {
		int preAdCnt = mAds_Count;
		MainApplication.trace("mAds_Count", "================ " + mAds_Count);

		if (mAds_Count > 0 && mGalleryImagesList != null
				&& mGalleryImagesList.size() > 0) {
			// Each pass removes index 0, so the first mAds_Count entries go, or fewer if the list
			// runs out.
			for (int i = 0; i < mAds_Count; i++) {
				if (mGalleryImagesList.size() > 0) {
					mGalleryImagesList.remove(0);
				}
			}
		}
		
		if(newCatList != null && newCatList.size() >= 0)
			mAds_Count = newCatList.size();
		else
			mAds_Count = 0;

		if (newCatList != null && newCatList.size() > 0) {
			MainApplication.trace("mAds_Count", "      " + mAds_Count);
			if (mGalleryImagesList != null && mGalleryImagesList.size() >= 0) {

				// Inserting at j keeps the server's category order at the front. The index skips
				// ahead on a null entry, so a later category can land one place further back.
				for (int j = 0; j < newCatList.size(); j++) {
					Categories data = newCatList.get(j);
					if (data != null) {
						HomeGallery gallerydata = new HomeGallery();
						gallerydata.setCatName(data.getCatName());
						gallerydata.setImageURL(data.getmCat_URL());
						gallerydata.setcatLocation(data.getLocation());
						gallerydata.setAdId(data.getAdId());
						gallerydata.setIsSelected(false);
						mGalleryImagesList.add(j, gallerydata);
					}
				}
			}
		}

		// preAdCnt still holds the old count, so removing tiles without adding new ones also
		// refreshes the view.
		if (preAdCnt > 0 || (newCatList != null && newCatList.size() > 0)) {
			refreshGallery();
		}
	}

	private void clearListData() {
		mSearchList.clear();
		if (mSearchListView.getAdapter() != null) {
			mListdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fills the location box with the most recent saved location, or with "" when none is stored.
	 */
	public void setLocText() {
		if (mSearchByLocationEdt != null) {
			mSearchByLocationEdt.setText(LastLocText(LOC_TEXT));
		}
	}

	private void performEvent(int itemIndex, int eventID) {

	}

	private void switchToProductDetail(int index) {
		if (index > -1 && mSearchList != null
				&& index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			String productID = data.getPrdctID();
			
			String ispref = data.getIsPref();
			
			Intent intent = new Intent(baseActivity,
					ProductDetailActivity.class);
			intent.putExtra("PRODUCT_ID", productID);
			intent.putExtra("IS_PREF", ispref);
			baseActivity.startActivity(intent);
		}
	}

	/**
	 * Sends the pref request only when the row's IsPref is exactly "0", and guests are asked to
	 * log in first. mSelectedItemIndex is set before that branch, so the login result can resume
	 * with the same row.
	 */
	private void switchToProductPrefrence(int index) {
		MainApplication.trace("From ProductPrefrence", "===========");
		mSelectedItemIndex = -1;
		if (index > -1 && mSearchList != null
				&& index < mSearchList.size()) {
			
			mSelectedItemIndex = index;
			
			if (MainApplication.loginOption != 2
					&& MainApplication.loginOption != 8) {
				mSelectedItemIndex = index;
				SearchDetail data = mSearchList.get(mSelectedItemIndex);
				if (data != null
						&& MainApplication.isStringNotNullorBlank(data.getIsPref())
						&& data.getIsPref().equals("0")) {
					
					baseActivity.dismissProgress();
					baseActivity.showNewProgress(baseActivity, ivLoader);
					String productID = data.getPrdctID();
					String isPref = data.getIsPref();
					// A local that shadows the field, so REMINDER_TYPE_ID is sent as null here.
					String mReminderTypeID = null;
					mReceiver = new ServiceResponseReceiver(new Handler());
					mReceiver.setReceiver(baseActivity);
					mIntent = new Intent(baseActivity, NetworkService.class);
					mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
					mIntent.putExtra("TASK_ID", 5047);
					mIntent.putExtra("PRODUCT_ID", productID);
					mIntent.putExtra("REMINDER_TYPE_ID", mReminderTypeID);
					mIntent.putExtra("COMMMENT", "");
					mIntent.putExtra("REF_BY_USER_ID", MainApplication.userProfile.getUserID());
					baseActivity.startService(mIntent);
					
					
				}
			} else {
				askForLogin(AppConstants.HOME_SCREEN_PREFREF);
			}
		}
	}

	/**
	 * The action doubles as the request code. onHomeActivityResult switches on it and expects the
	 * login screen to return the same value as the result code.
	 */
	private void askForLogin(int action) {
		Intent intent = new Intent(baseActivity, LoginActivity.class);
		intent.putExtra("SCREEN_OPTION", action);
		baseActivity.startActivityForResult(intent, action);
	}

	private void switchToReviews(int index) {
		if (index > -1 && mSearchList != null
				&& index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			String productID = data.getPrdctID();

			if (MainApplication.isStringNotNullorBlank(productID)) {
				Intent intent = new Intent(baseActivity, UserReviewActivity.class);
				intent.putExtra("PRODUCT_ID", productID);
				
				baseActivity.startActivity(intent);
			}
		}
	}

	private void switchToOutletDetail(int index) {
		if (index > -1 && mSearchList != null
				&& index < mSearchList.size()) {
			String outletID = mSearchList.get(index).getRetailID();
			Intent intent = new Intent(baseActivity, OutletFullDetailActivity.class);
			intent.putExtra("OUTLET_ID", outletID);
			baseActivity.startActivityForResult(intent, 3);

		}
	}

	private void switchToOutletRating(int index) {
		if (index > -1 && mSearchList != null
				&& index < mSearchList.size()) {
			String outletID = mSearchList.get(index).getRetailID();
			Intent intent = new Intent(baseActivity, OutletFullDetailActivity.class);
			intent.putExtra("OUTLET_ID", outletID);
			intent.putExtra("OPENING_TAB", 6);
			baseActivity.startActivityForResult(intent, 3);

		}
	}
	
	private void switchToOutletScreen(int index,int openingTab) {
		if (index > -1 && mSearchList != null
				&& index < mSearchList.size()) {
			String outletID = mSearchList.get(index).getRetailID();
			Intent intent = new Intent(baseActivity, OutletFullDetailActivity.class);
			intent.putExtra("OUTLET_ID", outletID);
			intent.putExtra("OPENING_TAB", openingTab);
			baseActivity.startActivityForResult(intent, 3);
		}
	}
	
	public void showRatingDialog(int index) {
		if (index > -1 && mSearchList != null
				&& index < mSearchList.size()) {
			String outletID = mSearchList.get(index).getRetailID();
			Intent intent = new Intent(baseActivity, OutletRatingActivity.class);
			intent.putExtra("OUTLET_ID", outletID);
			intent.putExtra("OPENING_TAB", 3);
			baseActivity.startActivityForResult(intent, 3);
		}
	}
	
	
	/**
	 * Empties the rows and clears the row selection before a new request, then updates the paging
	 * buttons for the empty list.
	 */
	private void RefreshList() {
		mSelectedItemIndex = -1;
		if (mSearchList != null) {
			mSearchList.clear();
			if (mListdapter != null) {
				mListdapter.notifyDataSetChanged();
			}

			resetPageManager();
			setFooterButtonsStatus();
		}
	}

	private void refreshListItems() {

		if (mListdapter != null) {
			mListdapter.notifyDataSetChanged();
		}

		baseActivity.hideSoftKeyboard();
	}

	public void refreshSuggestionList() {
		if (mSuggestionList != null) {
			mIsRecentItems = false;
			sugg_rcnt_head.setVisibility(View.GONE);
			mSuggestionList.clear();
			if (mSuggestionListdapter != null) {
				mSuggestionListdapter.notifyDataSetChanged();
			}
			mSuggestionTextListView.setVisibility(View.GONE);
			sugg_rcnt_head.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the recent entries for the given type under the "recent" header, and the header is
	 * hidden when there are none. The first call after start is skipped through mIsActStart.
	 */
	public void focusSuggestionList(int type) {
		if (!mIsActStart) {
			if (mSuggestionList != null) {
				mIsRecentItems = true;
				mSuggestionList.clear();
				
				try {
					if(type == LOC_TEXT)
						mSuggestionType = SUGGESTION_LOCATION;
					else
						mSuggestionType = SUGGESTION_TEXT;
					mSuggestionList.addAll(getRecentSearchText(type));
				} catch (Exception e) {
				}
				
				if (mSuggestionListdapter != null) {
					mSuggestionListdapter.notifyDataSetChanged();
				}
				
				if (mSuggestionList != null && mSuggestionList.size() > 0) {
					sugg_rcnt_head.setVisibility(View.VISIBLE);
					mSuggestionTextListView.setVisibility(View.VISIBLE);
				} else {
					sugg_rcnt_head.setVisibility(View.GONE);
					mSuggestionTextListView.setVisibility(View.GONE);
				}
			}
		}
		mIsActStart = false;
	}

	/**
	 * A new adapter on the same list view. The header and footer added in InitiateList stay
	 * attached.
	 */
	public void InitiateAdapter() {
		mListdapter = null;
		mListdapter = new ListAdapter(baseActivity);
		mSearchListView.setAdapter(mListdapter);
	}

	private void resetPageManager() {
	}

	public void onCancel(DialogInterface arg0) {

	}

	/**
	 * Adapter over mGalleryImagesList. Each tile shows the category name and an image, either
	 * downloaded or decoded from a file cached on external storage.
	 */
	private class GalleryAdapter extends BaseAdapter {

		int mGalleryItemBackground;
		

		Activity mContext;

		private ImageManagerDI mImageManager;

		public GalleryAdapter(Context context) {
			TypedArray attrs = baseActivity
					.obtainStyledAttributes(R.styleable.HelloGallery);
			mGalleryItemBackground = attrs.getResourceId(0, 0);
			attrs.recycle();
			this.mContext = (Activity) context;
			mImageManager = new ImageManagerDI(mContext);
		}

		@Override
		public int getCount() {
			// Reads the field on each call, so a new list object assigned after task 5148 shows
			// after notifyDataSetChanged.
			return mGalleryImagesList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			HViewHolder holder;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				LayoutInflater li = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = li.inflate(R.layout.home_gallery, null);
				holder = new HViewHolder();
				
				holder.imageprogressbar = (ImageView) vi
						.findViewById(R.id.galleryimgbar);
				holder.imageView = (ImageView) vi.findViewById(R.id.galleryimage);
				
				holder.imageView_selection = (ImageView) vi
						.findViewById(R.id.galleryimage_selection);
				holder.gallerylayout_home = (RelativeLayout) vi.findViewById(R.id.gallerylayout_home);
				holder.txtOnImgGl = (TextView)vi.findViewById(R.id.txtOnImgGl);
				vi.setTag(holder);
			} else {
				holder = (HViewHolder) vi.getTag();
			}
			
			// Recycled views may carry an old marker, so the marker is hidden first and shown only
			// for the flagged item.
			holder.imageView_selection.setVisibility(View.INVISIBLE);

			HomeGallery data = mGalleryImagesList.get(position);
			if (data != null) {
				if(data.getIsSelected()) {
					holder.imageView_selection.setVisibility(View.VISIBLE);
				}
				holder.txtOnImgGl.setText(data.getCatName());

				if (MainApplication.isStringNotNull(data.getImageURL())) {
					String img_url = data.getImageURL();
					holder.imageView.setTag(img_url);

					try{
						holder.txtOnImgGl.setVisibility(View.VISIBLE);
					// Network images load only when connected. Cached images are looked up by the
					// last path segment of the URL, so ".../img/a.png" maps to
					// MyPref/Gallery/a.png.
					if (!data.isSDCardImage()) {
						MainApplication.trace("DISPLAYING IMG FOR " + img_url);

						
						if (MainApplication.isNetworkConnectionAvailable()) {
							mImageManager.displayImage(img_url, mContext,
									holder.imageView, holder.imageprogressbar,
									DEFAULT_GALLERY_IMAGE, 
									"1",holder.txtOnImgGl);
						}
					} else {
						String fileName = img_url.substring(
								img_url.lastIndexOf('/') + 1, img_url.length());
						File sdImageMainDirectory = new File(Environment
								.getExternalStorageDirectory(), "MyPref"
								+ File.separator + "Gallery" + File.separator
								+ fileName);

						if (sdImageMainDirectory.exists()) {
							holder.txtOnImgGl.setVisibility(View.GONE);
							MainApplication
									.trace("CAHCHE FIEL EXIST....SETTING OLD ONE "
											+ fileName);
							holder.imageView.setImageBitmap(BitmapFactory
									.decodeFile(sdImageMainDirectory
											.getPath()));
						} else {
							MainApplication.trace("DONOT EXIST......."
									+ fileName);

							if (MainApplication
									.isNetworkConnectionAvailable()) {
								mImageManager.displayImage(img_url, mContext,
										holder.imageView,
										holder.imageprogressbar,
										DEFAULT_GALLERY_IMAGE,
										"1",
										160, 160,
										data.isSDCardImage(),holder.txtOnImgGl);
							}
						}
					}
					}catch(Throwable e){
						MainApplication.trace("Issue Cache Reading "+e);
						holder.imageView.setTag(img_url);
						mImageManager.displayImage(img_url, mContext,
								holder.imageView, holder.imageprogressbar,
								DEFAULT_GALLERY_IMAGE, 
								"1",holder.txtOnImgGl);
					}
				}
			}
			return vi;
		}
		
		private class HViewHolder {
			private ImageView imageView;
			private ImageView imageView_selection;
			private ImageView imageprogressbar;
			private TextView txtOnImgGl;
			private RelativeLayout gallerylayout_home;
		}
	}
	
	/**
	 * Adapter over mSearchList. Each row binds its tap targets to its position, and the popup menu
	 * runs the pref, share, photo and review actions.
	 */
	private class ListAdapter extends BaseAdapter {
		private Activity mContext = null;
		private ImageManager mImageManager = null;

		public ListAdapter(Context c) {
			mContext = (Activity) c;
			mImageManager = baseActivity.getImgMgr();
		}

		@Override
		public int getCount() {
			return mSearchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * The holder is a field and is reset at the top of each getView, so it is valid only
		 * within the current call.
		 */
		ViewHolder holder = null;

		@Override
		public View getView(final int position, View view, ViewGroup parent) throws IndexOutOfBoundsException {

			holder = null;
			View convertView = view;
			
			switch (mSelectedTab) {
			case 4:
			
				
				try {
				if (convertView == null) {
					final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.productlistrow_home, null);

					holder = new ViewHolder();

					holder.productname = (TextView) convertView.findViewById(R.id.productname);
					holder.vendorname = (TextView) convertView
							.findViewById(R.id.vendorname);
					holder.prod_desc = (TextView) convertView
							.findViewById(R.id.prod_desc);

					holder.pref_count = (TextView) convertView
							.findViewById(R.id.pref_count);

					holder.review_count = (TextView) convertView
							.findViewById(R.id.review_count);

				

					holder.place_count = (TextView) convertView
							.findViewById(R.id.place_count);

					holder.distance = (TextView) convertView
							.findViewById(R.id.distance);
					holder.imageView4 = (ImageView) convertView
							.findViewById(R.id.imageView4);
					holder.product_price = (TextView) convertView
							.findViewById(R.id.productprice);
					
					holder.option_button = (ImageView) convertView.findViewById(R.id.option_button);
					holder.tv_prefs_text = (TextView) convertView.findViewById(R.id.tv_prefs_text);
					holder.for_tv = (TextView)convertView.findViewById(R.id.for_tv);
					holder.preffed_dish_icon = (ImageView)convertView.findViewById(R.id.preffed_dish_icon);

					convertView.setTag(holder);
					
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				SearchDetail searcheddata = null;
										
				if (mSearchList != null && position>=0 && position < mSearchList.size()) {
					searcheddata = mSearchList.get(position);
				}

				if (searcheddata != null) {

					// Listeners are rebound on every bind because recycled views would otherwise
					// act on an old position. Each click checks the position against the current
					// list.
					holder.distance
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if ((position > -1)
											&& (position < mSearchList.size())) {
										SearchDetail data = mSearchList.get(position);
										if (MainApplication.isNetworkConnectionAvailable()) {
											searchProductLocationProcess(data.getPrdctID());
										} else {
											showNetworkErrorMSG();
										}
									}
								}
							});
					
					holder.place_count
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							if ((position > -1)
									&& (position < mSearchList.size())) {
								SearchDetail data = mSearchList.get(position);
								Intent intent = new Intent(mContext,OutletListActivity.class);
								 intent.putExtra("productID",data.getPrdctID());
								 intent.putExtra("VENDORNAME", data.getVendorName());
								 mContext.startActivity(intent);
							}
						}
					});

					

					holder.pref_count
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switchToProductScreen(position, -1, "3");
								}
							});
					
					holder.review_count
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToProductScreen(position, -1, "7");
						}
					});

					holder.productname
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										switchToProductScreen(position, -1,null);
								}
							});
					
					// The popup is anchored to the tapped row's option button. Its first item is
					// hidden once the row is preffed.
					holder.option_button.setOnClickListener(new View.OnClickListener() 
					{
											
						@Override
						public void onClick(View v) {
							// anchor the menu on the clicked row's button
							PopupMenu popmenu = new PopupMenu(mContext, v);
							
							popmenu.getMenuInflater().inflate(R.menu.product_cell_options, popmenu.getMenu());
							SearchDetail data = mSearchList.get(position);
							
							if(MainApplication.isStringNotNullorBlank(data.getIsPref())
									&& data.getIsPref().equals("1")){
								popmenu.getMenu().getItem(0).setVisible(false);
							}
							else{
								popmenu.getMenu().getItem(0).setVisible(true);
							}
							
							popmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
							{								
								@Override
								public boolean onMenuItemClick(MenuItem item) 
								{			
									switch (item.getItemId()) {
									case R.id.action_add_photo:
										// Each action stores the row first. A login screen or
										// service result can then resume with the same row.
										mSelectedItemIndex = position;
										if (MainApplication.loginOption != 2
												&& MainApplication.loginOption != 8) {
											switchToAddImage(position);
										} else {
											askForLogin(8);
										}
										break;
									case R.id.action_tweet:
										mSelectedItemIndex = position;
										postOnTwitter();
										break;
									case R.id.action_post_fb:
										mSelectedItemIndex = position;
										{
											if (MainApplication
													.isNetworkConnectionAvailable()) {
												postOnFacebook();
											} else {
												String msg = MainApplication.mpApp
														.getApplicationContext()
														.getString(
																R.string.MSG_CONNECTION_ERR);
												MainApplication
														.showMessageDialog(
																baseActivity,
																R.string.Error_Title,
																msg);
											}
										}
										break;
									case R.id.action_pref_it:
										mSelectedItemIndex = position;
										if (MainApplication.loginOption != 2
												&& MainApplication.loginOption != 8) {
											SearchDetail searchDetail=mSearchList.get(position);
											// A row already preffed sends no second request.
											if(!searchDetail.getIsPref().equals("1")){
												executePrefProductProcess();
											}										
										} else {
											askForLogin(9);
										}
										break;
									case R.id.action_review:
										mSelectedItemIndex = position;
										
										
										if (MainApplication.loginOption != 2
												&& MainApplication.loginOption != 8) {
											switchToRefEvent();
										} else {									
											askForLogin(10);
										}									
										break;									
									}									
									return true;
								}
							});							
							popmenu.show();
						}
					});

					// Preffed rows get a gold name and the preffed icon. Because views are
					// recycled, both branches set both values.
					if(MainApplication.isStringNotNullorBlank(searcheddata.getIsPref())
							&& searcheddata.getIsPref().equals("1")) {
						holder.productname.setTextColor(Color.parseColor("#C29829"));
						holder.preffed_dish_icon.setBackgroundResource(R.drawable.icon_dishes_preffed);
					} else {
						holder.productname.setTextColor(Color.parseColor("#222222"));
						holder.preffed_dish_icon.setBackgroundResource(R.drawable.icon_dishes);
					}
					
					if (MainApplication.isStringNotNullorBlank(searcheddata
							.getProductName()))
						holder.productname.setText(searcheddata
								.getProductName());
					else
						holder.productname.setText("");
					if (MainApplication.isStringNotNullorBlank(searcheddata
							.getDescription())) {
						holder.prod_desc.setText(searcheddata
								.getDescription());
						holder.prod_desc.setVisibility(View.VISIBLE);
					} else {
	
						if (MainApplication.isStringNotNullorBlank(searcheddata
								.getHighLight())) {
							holder.prod_desc.setVisibility(View.VISIBLE);
							holder.prod_desc.setText(searcheddata
									.getHighLight());
						} else {
							holder.prod_desc.setVisibility(View.GONE);
						}
						
					}
					// A count of "0" or blank hides the label. "1" reads "PREF", and any other
					// count reads "PREFS".
					if (MainApplication.isStringNotNullorBlank(searcheddata
							.getPrefCount())
							&& !searcheddata.getPrefCount().equals("0")) {
						holder.pref_count.setText(searcheddata
								.getPrefCount());
						holder.pref_count.setVisibility(View.VISIBLE);
						
						if(!searcheddata.getPrefCount().equals("1"))
							holder.tv_prefs_text.setText("PREFS");
						else
							holder.tv_prefs_text.setText("PREF");
							
						holder.tv_prefs_text.setVisibility(View.VISIBLE);
					} else {
						holder.pref_count.setVisibility(View.INVISIBLE);
						holder.tv_prefs_text.setVisibility(View.INVISIBLE);
					}
					
					if (MainApplication.isStringNotNullorBlank(searcheddata
							.getReviewCount())
							&& !searcheddata.getReviewCount().equals("0")) {
						if (searcheddata.getReviewCount().equals("1")) {						
							baseActivity.setUnderlinedText(holder.review_count, new StringBuilder(String
									.valueOf(searcheddata.getReviewCount()))
									.append(" Review").toString());
						} else {
							baseActivity.setUnderlinedText(holder.review_count, new StringBuilder(String
									.valueOf(searcheddata.getReviewCount()))
									.append(" Reviews").toString());
						}
						
						holder.review_count.setVisibility(View.VISIBLE);
					} else {
						holder.review_count.setVisibility(View.GONE);
					}
					
					if (MainApplication
							.isStringNotNullorBlank(searcheddata.getRetailOutletCnt())
							&& !searcheddata.getRetailOutletCnt().equals("0")) {
						if (searcheddata.getRetailOutletCnt().equals("1")) {
							baseActivity.setUnderlinedText(holder.place_count, new StringBuilder(String
									.valueOf(searcheddata.getRetailOutletCnt()))
									.append(" Place").toString());
						} else {
							baseActivity.setUnderlinedText(holder.place_count, new StringBuilder(String
									.valueOf(searcheddata.getRetailOutletCnt()))
									.append(" Places").toString());
						}
						holder.place_count.setVisibility(View.VISIBLE);
					} else {
						holder.place_count.setVisibility(View.GONE);
					}
					

					// The distance is formatted by MainApplication.convertToKM using the row's
					// currency code. A blank distance also clears the recycled text.
					if (MainApplication.isStringNotNullorBlank(searcheddata
							.getDistance())) {
						holder.distance.setText(MainApplication
								.convertToKM(searcheddata.getDistance(), searcheddata.getmCurrencyCode()));
						holder.distance.setVisibility(View.VISIBLE);
						holder.imageView4.setVisibility(View.VISIBLE);
					} else {
						holder.imageView4.setVisibility(View.INVISIBLE);
						holder.distance.setVisibility(View.INVISIBLE);
						holder.distance.setText("");
					}

					// A price of "0" or "0.00" hides the price row. INR gets a "Rs. " prefix and
					// any other currency gets "$ ".
					if (MainApplication.isStringNotNullorBlank(searcheddata
							.getmMinPrice())) {
						
						if (searcheddata.getmMinPrice().equals("0") || searcheddata.getmMinPrice().equals("0.00")) {
							holder.product_price.setVisibility(View.GONE);
							holder.for_tv.setVisibility(View.GONE);
						} else {

							if (searcheddata.getmCurrencyCode().equals("INR")) {
								holder.product_price.setText("Rs. " + searcheddata.getmMinPrice());
							} else {
								holder.product_price.setText("$ " + searcheddata.getmMinPrice());
							}
							holder.product_price.setVisibility(View.VISIBLE);
							holder.for_tv.setVisibility(View.VISIBLE);
						}
						
					} else {
						holder.product_price.setVisibility(View.GONE);
						holder.for_tv.setVisibility(View.GONE);
					}

					
					if (MainApplication.isStringNotNullorBlank(searcheddata.getVendorName())) {
						holder.vendorname.setText("@ "+ searcheddata.getVendorName() );
					} else {
						holder.vendorname.setText("");
					}

				}
				} catch (Exception e) {
					MainApplication.trace("errr SearchActivity", "" + e);
				}

				
				break;
			}

			return convertView;
		}
		
		private class ViewHolder {
			private TextView productname = null;
			private TextView vendorname = null;
			private TextView prod_desc = null;
			private TextView pref_count = null;
			private TextView review_count = null;
			private TextView place_count = null;
			private TextView distance = null;
			private ImageView imageView4 = null;
			private TextView product_price = null;
			private ImageView option_button = null;
			private TextView tv_prefs_text = null;
			private TextView for_tv = null;
			private ImageView preffed_dish_icon = null;
		}
	}

	
	/**
	 * Builds the tweet for mSelectedItemIndex and opens the Twitter share screen. The result comes
	 * back as TWITTER_ACCESS.
	 */
	private void postOnTwitter() {
		if (MainApplication.isNetworkConnectionAvailable()) {
			if(mSelectedItemIndex >= 0 && mSelectedItemIndex < mSearchList.size()) {
				SearchDetail data = mSearchList.get(mSelectedItemIndex);
				if (data != null) {
					mProductID = data.getPrdctID();
					// The name is later used inside a format string, so "%" is doubled. "50% off"
					// becomes "50%% off" and formats back to "50% off". The single argument "URL"
					// fills the first %s in the combined text.
					mShareData = String.valueOf(data.getProductName()).replace("%", "%%");
					mShareData = new StringBuilder(baseActivity.getString(R.string.fb_share_nametag1)).append(" ").append(mShareData).append(" ").append(baseActivity.getString(R.string.fb_share_nametag2)).toString();
					Formatter twitterFormatter = new Formatter(Locale.getDefault());
					twitterFormatter.format(mShareData, "URL");
					

					String twitterMessage = twitterFormatter.toString();
				
					Intent twitter = new Intent(baseActivity, ShareOnTwitterActivity.class);
					twitter.putExtra("tweet string", twitterMessage);
					twitter.putExtra("Requestcodetype",	AppConstants.TWITTER_SHARE);
					
					baseActivity.startActivityForResult(twitter,AppConstants.TWITTER_ACCESS);
					
				}
			}
		} else {
			String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
			MainApplication.showMessageDialog(baseActivity, R.string.Error_Title, msg);
		}
	}
	
	/**
	 * Automatic tweet after a pref, only when Twitter sharing is enabled. A server message that is
	 * not a valid format string is sent unformatted.
	 */
	private void shareOnTwitter() {
		if (MainApplication.getTwitterSharing()) {
			Formatter twitterFormatter = new Formatter(Locale.getDefault());
			String twitterMessage;
			try {
				twitterFormatter.format(mShareShortMsg, "URL");
				twitterMessage = twitterFormatter.toString();
			} catch (IllegalFormatException e) {
				twitterMessage = mShareShortMsg;
			}
		
			Intent twitter = new Intent(baseActivity, ShareOnTwitterActivity.class);
			twitter.putExtra("tweet string", twitterMessage);
			twitter.putExtra("Requestcodetype",	AppConstants.TWITTER_SHARE_IN_BG);
			
			baseActivity.startActivityForResult(twitter,AppConstants.TWITTER_ACCESS);
		}
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		
	}
	
	/**
	 * Shares mSelectedItemIndex through the feed dialog. A closed session is opened for read
	 * first, and postcallback then opens the dialog.
	 */
	private void postOnFacebook() {
		if(mSelectedItemIndex >= 0 && mSelectedItemIndex < mSearchList.size()) {
			SearchDetail data = mSearchList.get(mSelectedItemIndex);
			if (data != null) {			
				mProductID = data.getPrdctID();
				mShareData = data.getProductName();
				mShareData = new StringBuilder(baseActivity.getString(R.string.fb_share_nametag1)).append(" ").append(mShareData).append(" ").append(baseActivity.getString(R.string.fb_share_nametag2)).toString();
			
				session = FBUtils
						.getActiveFBSessionOrCreateNewSession(baseActivity);
				uiManager = new UiLifecycleHelper(baseActivity, newCallback);

				if (session.isOpened()) {
					
					FBUtils.publishFeedDialog(baseActivity, mShareData, false , "1",mProductID);
					
				} else {
					
					FBUtils.openFBSessionForRead(baseActivity,  session, READ_PERMISSIONS, postcallback);
				}
			}
		}
	}
	
	/**
	 * Automatic post after a pref, only when Facebook sharing is enabled. An open session posts
	 * mShareFullMsg at once, and a closed one is opened first through callback_pref.
	 */
	public void shareOnFacebook() {
		if (MainApplication.getFaceBookSharing()) {
		session = FBUtils
				.getActiveFBSessionOrCreateNewSession(baseActivity);
		uiManager = new UiLifecycleHelper(baseActivity, newCallback);

		if (session.isOpened()) {
			FBUtils.publishFeed(baseActivity, mShareFullMsg, "1",mProductID, "http://app.example/images/facebook_post.png");
		} else {
			FBUtils.openFBSessionForRead(baseActivity,  session, READ_PERMISSIONS, callback_pref);
		}
		}
	}
	
	/**
	 * Task 5139 asks whether this Facebook ID has accepted the terms.
	 */
	private void startTandCService() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity , ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5139);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putExtra("FB_ID", fbID);
		baseActivity.startService(mIntent);
	}

	/**
	 * Registers the Facebook user through task 5140, sending the profile fields gathered by the
	 * login callback. The birthday is reformatted to yyyy-MM-dd first, and an unparseable birthday
	 * is sent as "".
	 */
	private void startRegisteringAfterFbLogin() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity , ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		mIntent.putExtra("TASK_ID", 5140);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putExtra("Email", email);
		mIntent.putExtra("FB_ID", fbID);
		mIntent.putExtra("FB_TOKEN", fbToken);
		mIntent.putExtra("FirstName", userName);
		mIntent.putExtra("LastName", lastName);
		mIntent.putExtra("GenderID", gender);

		String date = getEventDateFormat(userDOB, "MM/dd/yyyy HH:mm:ss");
		MainApplication.trace("date/userDOB/gender", "=======>>>>>" + date + " / "
				+ userDOB + " / " + gender);
		mIntent.putExtra("DateOfBirth", date);
		Bundle bExtra = new Bundle();
		Account userProfile = new Account();
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putString("version", getVersionCodeFromManifest());
		mIntent.putExtras(bExtra);
		baseActivity.startService(mIntent);
	}

	private void startAfterSuccessFbLogin() {
		baseActivity.showNewProgress(baseActivity , ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		mIntent.putExtra("TASK_ID", 5039);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putExtra("FB_ID", fbID);
		mIntent.putExtra("FB_TOKEN", fbToken);
		baseActivity.startService(mIntent);
	}

	/**
	 * Handles results of screens opened from here. Request codes outside the listed set, when
	 * returning data, are first passed to the active Facebook session. Twitter results show a
	 * message, and the switch then resumes whatever action waited on login.
	 */
	protected void onHomeActivityResult(int requestCode, int resultCode, Intent data) {
		MainApplication.trace("Home","---------onActivityResult--------");
		if (data != null) {
			if (requestCode != AppConstants.NOTIFICATION_SCREEN 
					&& requestCode != AppConstants.HOME_SCREEN_PREFREF
					&& requestCode != AppConstants.SETTING_SCREEN
					&& requestCode != AppConstants.ADDOUTLET_SCREEN
					&& requestCode != AppConstants.LOCATION_MAP_REQUEST
					&& requestCode != 2
					&& requestCode != 1
					&& requestCode != AppConstants.HOME_SCREEN_ADDREVIEW
					&& requestCode != 3
					&& requestCode != AppConstants.TWITTER_ACCESS) {
				Session.getActiveSession().onActivityResult(baseActivity, requestCode,
						resultCode, data);
			}
		}
		
		if(requestCode == AppConstants.TWITTER_ACCESS){
        	switch(resultCode){
        		case AppConstants.TWITTER_SUCCESS:
        			MainApplication.showMessageDialog(baseActivity, R.string.title_message, R.string.tweet_success, false);
        			break;
        		case AppConstants.TWITTER_FAILURE:				
					MainApplication.showMessageDialog(baseActivity, R.string.title_message, R.string.tweet_failure, false);
					break;
				case AppConstants.TWITTER_CANCELED:
					MainApplication.showMessageDialog(baseActivity, R.string.title_message, R.string.tweet_canceled, false);
					break;
				case AppConstants.TWITTER_DUPLICATE:
					MainApplication.showMessageDialog(baseActivity, R.string.tweet_notsend, R.string.tweet_duplicate, false);
					break;
        	}
        }

		switch (requestCode) {
		// Result 2 opens the prefs list only when the profile's pref count parses to a number
		// above 0.
		case 2:
			if (resultCode == 2) {
				int prefCount = 0;
				try {
					prefCount = Integer.parseInt(MainApplication.userProfile
							.getPrefCount());
				} catch (Exception e) {
				}
				if (prefCount > 0) {
					Intent intent = new Intent(baseActivity, PrefsActivity.class);
					baseActivity.startActivity(intent);
				} else {
					MainApplication.showMessageDialog(baseActivity,
							R.string.MyPref_Title, baseActivity
									.getString(R.string.no_prefs));
				}
			}
			break;
		// The check-in result marks the selected row "2" and sets the previously checked-in row
		// back to "1". mPrevCheckedIn then moves to this row.
		case 3:
			if(resultCode == 3){
				try{				
					SearchDetail outletInfo = mSearchList.get(mSelectedItemIndex);
					if (outletInfo != null) {
						outletInfo.setCheckInFlag("2");
					}
				} catch (Exception e) {}
				
				resetPrevCheckedIn();
				mListdapter.notifyDataSetChanged();
				mPrevCheckedIn = mSelectedItemIndex;
			}
			break;
		case 8:
			if(resultCode == 8){
				switchToAddImage(mSelectedItemIndex);
			}
			break;	
		// Back from login for a pref. The request is sent only if the row is still not preffed.
		case 9:
			if (resultCode == 9) {
				SearchDetail searchDetail = mSearchList.get(mSelectedItemIndex);
				if (!searchDetail.getIsPref().equals("1")) {
					executePrefProductProcess();
				}
			}
			break;
		case 10:
			if(resultCode == 10){
				switchToRefEvent();
			}
			break;
		case AppConstants.ADDOUTLET_SCREEN:
			if(resultCode == AppConstants.ADDOUTLET_SCREEN){
				startGetSuggestedOutletIDProcess();
			}
			break;
		case AppConstants.NOTIFICATION_SCREEN:
			if(resultCode == AppConstants.NOTIFICATION_SCREEN){
				switchToNotificationScreen();
			}
			break;
		// A finished advanced search screen triggers a fresh page-0 search.
		case AppConstants.ADVANCED_SEARCH_SCREEN:
			if (resultCode == AppConstants.FINISH_ADVANCED_SEARCH_SCREEN) {
				baseActivity.hideSoftKeyboard();
				RefreshList();
				mPageIndex = 0;
				startSearchProcess();
			}
			break;
		// Back from login for the pref action started in switchToProductPrefrence. The same 5047
		// request goes out, with a null reminder type.
		case AppConstants.HOME_SCREEN_PREFREF:
			if (resultCode == AppConstants.HOME_SCREEN_PREFREF) {
				SearchDetail sdata = mSearchList.get(mSelectedItemIndex);
				
				if (sdata != null) {
					String productID = sdata.getPrdctID();
					String isPref = sdata.getIsPref();
					String mRemindeTypeID = null;
					mReceiver = new ServiceResponseReceiver(
							new Handler());
					mReceiver.setReceiver(baseActivity);
					mIntent = new Intent(baseActivity,
							NetworkService.class);
					mIntent.putExtra(
							"com.fendetro.service.NetworkService.STATUS_RECEIVER",
							mReceiver);
					mIntent.putExtra(
							"TASK_ID",
							5047);
					mIntent.putExtra("PRODUCT_ID", productID);
					mIntent.putExtra("REMINDER_TYPE_ID",
							mRemindeTypeID);
					mIntent.putExtra("COMMMENT", "");
					mIntent.putExtra("REF_BY_USER_ID",
							MainApplication.userProfile
									.getUserID());
					baseActivity.startService(mIntent);
					
				}
			}
			break;
		case AppConstants.HOME_SCREEN_ADDREVIEW: 
			if(resultCode == AppConstants.HOME_SCREEN_ADDREVIEW){
				switchToRefEvent();
			}
			break;			
		case AppConstants.HOME_SCREEN_CHECKIN:
			if (resultCode == AppConstants.HOME_SCREEN_CHECKIN) {
				getChkInProcess(mSelectedItemIndex);
			}
			break;
		case AppConstants.SETTING_SCREEN:
			if (resultCode == AppConstants.FINISH_SETTING_SCREEN) {
				String actionMessage = data
						.getStringExtra("MULTIPLE_PREF_ACTION_MESSAGE");
				if (MainApplication.isStringNotNullorBlank(actionMessage)) {
					MainApplication.showMessageDialog(baseActivity,
							R.string.MyPref_Title, actionMessage);
				}
			}
			break;
		// The image cache is cleared only on a successful upload. The gallery is reloaded whatever
		// the result.
		case AppConstants.UPLOAD_IMAGE:
			if (resultCode == AppConstants.UPLOAD_IMAGE) {
				getImgRszMgr().deleteCacheFiles();
			}
			
			mIsFromSubActivity = true;
			startGetGalleryImagesProcess();
			break;	
		// The map screen's redo result clears the location box and updates the map button and
		// paging for the current rows.
		case AppConstants.LOCATION_MAP_REQUEST:
			if (resultCode == AppConstants.MAP_REDO_DONE) {
				mSearchByLocationEdt.setText("");
				
				if (mSearchList != null) {
					if (mSearchList.size() <= 0) {
						mViewOnMap.setVisibility(View.GONE);
					} else {
						mViewOnMap.setVisibility(View.VISIBLE);
					}
				}
				
				if (mListdapter == null) {
					mListdapter = new ListAdapter(baseActivity);
					mSearchListView.setAdapter(mListdapter);
				}
				
				if (mListdapter != null) {
					mListdapter.notifyDataSetChanged();
				}

				setFooterButtonsStatus();
			}
			break;
		// Terms accepted continues registration. Any other result shows a login error, which
		// relies on initiateDialogs having run.
		case AppConstants.FB_TERMS_CHECK_HOME:
			 if (resultCode == Activity.RESULT_OK) {
				 startRegisteringAfterFbLogin();

			 } else {
				 setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title), "Facebook login error, please try again later");
			 }
			 break;
		}
	}
	
	public ImageResizeManager getImgRszMgr() {
		return MainApplication.mpApp.getImgRszMgr();
	}
	
	/**
	 * Clears the rows and searches from page 0. The search reads the filter values just saved.
	 */
	public void startAdvanceSearch() {
		baseActivity.hideSoftKeyboard();
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity , ivLoader);
		RefreshList();
		mPageIndex = 0;
		startSearchProcess();
	}
	
	/**
	 * Previous shows after page 0 and Next while more records remain, both only when rows are
	 * present. INVISIBLE keeps their space in the footer. The Add-outlet button is hidden here.
	 */
	private void setFooterButtonsStatus() {
		MainApplication.trace("mPageIndex/isMoreRecords()/mUnReadNotifCount", "========== "+mPageIndex+" // "+isMoreRecords()+" // "+MainApplication.mUnReadNotifCount);
		if (mPageIndex > 0 && mSearchList.size()>0) {
			mPreviousButton.setVisibility(LinearLayout.VISIBLE);
		} else {
			mPreviousButton.setVisibility(LinearLayout.INVISIBLE);
		}
		if (isMoreRecords() && mSearchList.size()>0) {
			mNextButton.setVisibility(LinearLayout.VISIBLE);
		} else {
			mNextButton.setVisibility(LinearLayout.INVISIBLE);
		}
		
		mAddOutletButton.setVisibility(LinearLayout.GONE);
		
	}
	
	/**
	 * Returning false gives the host no menu from this screen.
	 */
	public boolean onHomeCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * Check-in, task 5020. It reuses the mReceiver created by the last request here instead of
	 * creating one.
	 */
	private void getChkInProcess(int position) {
		if (position >= 0 && position < mSearchList.size()) {
			SearchDetail outletInfo = mSearchList.get(position);
			if (outletInfo != null) {
				baseActivity.dismissProgress();
				baseActivity.showProgress(baseActivity);
				mIntent = new Intent(baseActivity, NetworkService.class);
				mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
				mIntent.putExtra("TASK_ID", 5020);
				mIntent.putExtra("HANDLE_ERROR", false);
				mIntent.putExtra("OUTLET_ID", outletInfo.getRetailID());
				mIntent.putExtra("LATITUDE", outletInfo.getLatitude());
				mIntent.putExtra("LONGITUDE", outletInfo.getLongitude());
				baseActivity.startService(mIntent);
			}
		}
	}
	
	public void startNewActivity(String packageName) {
		
	}
	
	/**
	 * Shows or hides the location row.
	 */
	public void displayLocBox(boolean b)
	{
		if (b)
			rLay_loc.setVisibility(View.VISIBLE);
		else
			rLay_loc.setVisibility(View.GONE);			
	}

	/**
	 * startSearchProcess reads the search text from the host's box, which replaces the value
	 * stored here.
	 */
	public void searchQuery(String query)
	{
		mSearchText = query;
		mIsSuggestionUsed = true;
		baseActivity.hideSoftKeyboard();
		RefreshList();
		startSearchProcess();
		mIsSuggestionUsed = false;
	}
	
	/**
	 * Clears a gallery selection the new text no longer matches, then requests search suggestions
	 * for changed, non-blank text. Programmatic changes and pull-to-refresh are excluded.
	 */
	public void suggestionQuery(String newText)
	{
		crossCheck(newText);
		if (MainApplication.isStringNotNullorBlank(newText)) {
			if (!newText.equalsIgnoreCase(mSuggestionSearchText)) {
				mSuggestionSearchText = newText;
				if (!mIsSuggestionUsed && !isRefreshOrAppend()) {
					getSuggestionListProcess(mSuggestionSearchText);
				}
			}
		}
	}
	
	/**
	 * Turns an "MM/dd/yyyy" date into "yyyy-MM-dd". A time is appended to fit the pattern, so
	 * "07/04/1990" becomes "1990-07-04". Input that fails to parse, including null, returns "".
	 */
	public String getEventDateFormat(String strDate, String pattern) {
		String formatted = "";
		try {

			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Date date = formatter.parse(strDate + " 00:00:00");
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int mon = cal.get(Calendar.MONTH) + 1;
			String month;
			if (mon > 9) {
				month = Integer.toString(mon);
			} else {
				month = "0" + Integer.toString(mon);
			}

			// The month and day are zero-padded by hand. Calendar months start at 0, hence the +1.
			formatted = cal.get(Calendar.YEAR) + "-" + month + "-"
					+ (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + cal.get(Calendar.DAY_OF_MONTH);

		} catch (ParseException e) {
			MainApplication.trace("Exception :", e.toString());
		}
		return formatted;

	}
	
	/**
	 * Returns the app's versionName, or null if the package lookup fails.
	 */
	private String getVersionCodeFromManifest() {
		PackageManager pm = ((MainApplication) baseActivity
				.getApplicationContext()).getPackageManager();
		String retVal = null;
		try {
			PackageInfo pi = pm.getPackageInfo(
					((MainApplication) baseActivity.getApplicationContext()).getPackageName(), 0);
			retVal = pi.versionName;

		} catch (PackageManager.NameNotFoundException ex) {
		}
		return retVal;
	}
	
	/**
	 * Blank fields become 0. Non-numeric text throws NumberFormatException from parseDouble, which
	 * stops the Done handling before anything is saved.
	 */
	private void extractValues(){
		if (MainApplication.isStringNotNullorBlank(edtMinPrice.getText().toString()))
			minPrice = Double.parseDouble(edtMinPrice.getText().toString());
		else minPrice = 0;
		
		if (MainApplication.isStringNotNullorBlank(edtMaxPrice.getText().toString()))
			maxPrice = Double.parseDouble(edtMaxPrice.getText().toString());
		else maxPrice = 0;
		
		if (MainApplication.isStringNotNullorBlank(edtDistanceSearch.getText().toString()))
			distance = Double.parseDouble(edtDistanceSearch.getText().toString());
		else distance = 0;
	}
	
	/**
	 * The maximum takes precedence. With both fields filled the condition is 1, so min and max are
	 * checked together.
	 */
	public void setSearchCondition(){
		if (MainApplication.isStringNotNullorBlank(edtMaxPrice.getText().toString()))
			condition = 1;
		else if (MainApplication.isStringNotNullorBlank(edtMinPrice.getText().toString()))
			condition = 2;
		else condition = 3;
	}
	
	/**
	 * A maximum of 0 or below the minimum shows an error and saves nothing. For example, min 10
	 * and max 5 gives Error_Price.
	 */
	public void setMaxPriceCasePreferences() {
		
			if (maxPrice != 0) {
				if (maxPrice >= minPrice) {
					setPreferences();
				} else {
					MainApplication.showMessageDialog(baseActivity,
							R.string.Error_Title, R.string.Error_Price);
				}
			} else {
				MainApplication.showMessageDialog(baseActivity,
						R.string.Error_Title, R.string.Error_Price_0);
			}
	}
	
	/**
	 * Reached with condition 2, where the maximum is blank, so this saves directly.
	 */
	public void setMinPriceCasePreferences() {
		
		if (MainApplication.isStringNotNullorBlank(edtMaxPrice.getText().toString())) {
			if (maxPrice >= minPrice) {
				setPreferences();
			} else {
				MainApplication.showMessageDialog(baseActivity,
						R.string.Error_Title, R.string.Error_Price);
			}
		} else {
			setPreferences();
		}
}
	
	/**
	 * Any other condition value saves nothing.
	 */
	public void setConditionWisePreferences() {
		switch (condition) {
		case 1:
			setMaxPriceCasePreferences();
			break;
		case 2:
			setMinPriceCasePreferences();
			break;
		case 3:
			setPreferences();
			break;
		}
	}
	
	/**
	 * Writes the filter to "advanced_search". Values of 0 or less are stored as "", and positive
	 * values are stored in double form, so 10 becomes "10.0". The write happens synchronously
	 * through commit.
	 */
	private void setPreferences() {
		
		spSearch = null;
		editor = null;
		spSearch = baseActivity.getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
		editor = spSearch.edit();		
		if (minPrice > 0){
			editor.putString("min_price", "" + minPrice);
		}
		else
		{
			editor.putString("min_price", "");
		}
		if (maxPrice > 0) {
			editor.putString("max_price", "" + maxPrice);
		}
		else
		{
			editor.putString("max_price", "");
		}
		if (distance > 0) {
			editor.putString("distance", "" + distance);
		}
		else
		{
			editor.putString("distance", "");
		}
		editor.putString("prefed", "" + prefed);
		editor.putString("exact_search", ""+ exact_search);
		editor.putInt("sortTypeDish", sortType);
		editor.commit();
	}
	
	/**
	 * 0 is Default, 1 is Price and 2 is Prefs. It is saved as sortTypeDish and sent as
	 * ADVANCED_SEARCH_SORTBY.
	 */
	private int sortType = 0;

	/**
	 * Draws all three tabs as disabled, then enables the one at index. An index outside 0..2
	 * leaves them all disabled.
	 */
	private void setButtons(int index) {
		sortTab1.setText("Default");
		sortTab2.setText("Price");
		sortTab3.setText("Prefs");

		sortTab1.setBackgroundResource(R.drawable.search_tab_disable_left);
		sortTab2.setBackgroundResource(R.drawable.search_tab_disable);
		sortTab3.setBackgroundResource(R.drawable.search_tab_disable_right);

		sortTab1.setTextColor(Color.parseColor("#9B9B9B"));
		sortTab2.setTextColor(Color.parseColor("#9B9B9B"));
		sortTab3.setTextColor(Color.parseColor("#9B9B9B"));

		switch (index) {
		case 0:
			sortTab1.setBackgroundResource(R.drawable.search_tab_enable_left);
			sortTab1.setTextColor(Color.parseColor("#000000"));
			break;
		case 1:
			sortTab2.setBackgroundResource(R.drawable.search_tab_enable);
			sortTab2.setTextColor(Color.parseColor("#000000"));
			break;
		case 2:
			sortTab3.setBackgroundResource(R.drawable.search_tab_enable_right);
			sortTab3.setTextColor(Color.parseColor("#000000"));
			break;
		}
	}
	
	/**
	 * Looks up the city name for baseActivity.location with the Google geocoding JSON service, off
	 * the UI thread. A name found becomes the current location and the box's hint.
	 */
	private void getLocality()
    {
        if(!running)
        {
            (new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute()
                {
                    running = true;
                }

				@Override
                protected String doInBackground(Void params[])
                {
                	return fetchCityNameUsingGoogleMap();
                }

				private String fetchCityNameUsingGoogleMap() {
					AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(DishSearch.class.getName());
					String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng="+baseActivity.location.getLatitude()+","+baseActivity.location.getLongitude()+"&sensor=false";

					try {
						JSONObject googleMapResponse = new JSONObject(ANDROID_HTTP_CLIENT.execute(
						        new HttpGet(googleMapUrl), new BasicResponseHandler()));

						// loop among all results
						JSONArray results = (JSONArray)googleMapResponse.get("results");
						// When there are several results the first is skipped and the rest are
						// searched in order.
						for (int i = 0; i < results.length(); i++) {
							// skip the first result when there are several
							if (results.length() > 1 && i == 0) {
								continue;
							}
							JSONObject result = results.getJSONObject(i);
							if (result.has("address_components")) {
								JSONArray addressComponents = result.getJSONArray("address_components");
								// loop among all address_component to find a 'locality'
								for (int j = 0; j < addressComponents.length(); j++) {
									JSONObject addressComponent = addressComponents.getJSONObject(j);
									// Returns the first component typed "locality", preferring
									// long_name over short_name.
									if (result.has("types")) {
										JSONArray types = addressComponent.getJSONArray("types");
										String cityName = null;
										for (int k = 0; k < types.length(); k++) {
											if ("locality".equals(types.getString(k)) && cityName == null) {
												if (addressComponent.has("long_name")) {
													cityName = addressComponent.getString("long_name");
												} else if (addressComponent.has("short_name")) {
													cityName = addressComponent.getString("short_name");
												}
											}
										}
										if (cityName != null) {
											MainApplication.trace("GeocoderHelper--------------------", cityName);
											return cityName;
										}
									}
								}
							}
						}
					} catch (Exception ignored) {
						ignored.printStackTrace();
					} finally {
						ANDROID_HTTP_CLIENT.close();
					}
					return null;
				}

                // Runs on the UI thread. running is cleared whether or not a name was found.
                @Override
                protected void onPostExecute(String cityName)
                {
                	running = false;
                	if(cityName != null)
                	{
                		MainApplication.trace("GeocoderHelper--------------------", cityName);
                		MainApplication.setCurrentLocation(cityName);
                		setLocationHint();	
                	}
                }
            }).execute();
        }
    }
	
	/**
	 * Keeps a most-recent-first list of at most 5 entries per type. For example, saving "c" onto
	 * [A,B,C,D,E] removes C and gives [c,A,B,D,E], and saving F onto a full list gives
	 * [F,A,B,C,D].
	 */
	private void saveRecentSearchText(String stxt, int type) {
		ArrayList<String> rsList = new ArrayList<String>();
		try {
			
				rsList = getRecentSearchText(type);
				for(int k=0;k< rsList.size();k++){
					if(rsList.get(k).equalsIgnoreCase(stxt)){
						rsList.remove(k);	
						break;
					}
				}
				
				// Room is made only after the duplicate check, so re-saving an existing entry
				// never drops another one.
				if(rsList.size() >= MAX_RTEXT)
					rsList.remove(rsList.size() - 1);
				
				rsList.add(0, stxt);
			
			SharedPreferences prefs = baseActivity.getSharedPreferences("RSEARCH_PREFS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editr = prefs.edit();
			// Each entry is written under type+"val"+index, with the count under type+"size".
			// Stored slots beyond the count are ignored on read.
			for (int i = 0; i < rsList.size(); i++) {
				editr.putString(type + "val" + i, rsList.get(i));
			}

			editr.putInt(type + "size", rsList.size());
			editr.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads up to the stored count of entries for the type, in most-recent-first order. A missing
	 * count gives an empty list.
	 */
	private ArrayList<String> getRecentSearchText(int type) {
		ArrayList<String> myAList = new ArrayList<String>();

		SharedPreferences prefs = baseActivity.getSharedPreferences("RSEARCH_PREFS", Context.MODE_PRIVATE);
		try {
			int size = prefs.getInt(type + "size", 0);
			for (int j = 0; j < size; j++) {
				myAList.add(prefs.getString(type + "val" + j, ""));
			}
			return myAList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return myAList;
	}

	/**
	 * Returns slot 0, the most recent entry of the type, or "" when none is stored.
	 */
	private String LastLocText(int type) {
		String lastLoc = "";
		SharedPreferences prefs = baseActivity.getSharedPreferences("RSEARCH_PREFS", Context.MODE_PRIVATE);
		try {
			int size = prefs.getInt(type + "size", 0);
			if(size >0 )
			lastLoc = prefs.getString(type + "val" + 0, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastLoc;
	}
}
