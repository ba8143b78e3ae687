/*
 * Runs the restaurant search screen that HomeActivity hosts: it binds the activity's views, sends
 * search, suggestion, gallery, login and outlet-action requests to NetworkService, and shows
 * outlet results in a paged list under a horizontal category gallery. Each request is an Intent
 * that carries a TASK_ID and a ServiceResponseReceiver whose receiver is the activity, and
 * onHomeReceiveResult handles the replies by task id. The activity also passes clicks, keys,
 * lifecycle events and activity results to the onHome* methods. The methods share the search and
 * location text, the page counters, the gallery selection index and mSelectedItemIndex, which
 * records the row a later reply applies to. Filter settings and recent search texts are kept in
 * SharedPreferences, and the search requests read the filter settings back when they are built.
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
import com.fendetro.model.NewsFeed;
import com.fendetro.model.SearchDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.twitter.ShareOnTwitterActivity;
import com.fendetro.utils.AnimatingRelativeLayout;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.ImageManagerDI;
import com.fendetro.utils.PullToRefreshListView;

import it.sephiroth.android.library.widget.HorizontalListView;
import it.sephiroth.android.library.widget.HorizontalVariableListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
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

public class RestaurantSearch
{
	/**
	 * Pull-to-refresh list that shows the results with a header and a footer; isRefreshOrAppend
	 * reads its mIsRefreshOrAppend flag to hold back suggestion requests while it refreshes.
	 */
	private PullToRefreshListView mSearchListView;
	/**
	 * Static, so every instance of this class shares one result list; InitiateList and RefreshList
	 * empty it, replies 5044/5108 refill it, and ListAdapter rows and the popup actions index into
	 * it by position.
	 */
	public static ArrayList<SearchDetail> mSearchList = new ArrayList<SearchDetail>();
	private EditText mSearchByLocationEdt;
	/**
	 * Every request method replaces mReceiver and mIntent, so mIntent holds only the most recent
	 * request and stopService in onHomeDestroy and in the dialog buttons stops only that one.
	 */
	private ServiceResponseReceiver mReceiver = null;
	private Intent mIntent = null;
	private LocationManager locManager;
	private RelativeLayout mViewOnMap;
	private RelativeLayout mAddOutletButton;
	private RelativeLayout mAdvancedSearchButton;
	private LinearLayout mNextButton;
	private LinearLayout mPreviousButton;
	private ImageButton mNotificationButton;

	/**
	 * startSearchProcess compares mSelectedTab with BTN_PPREFFED_BY and BTN_PINFO.
	 */
	private final byte BTN_PREVIEWS = 1;
	private final byte BTN_PSERVED_AT = 2;
	private final byte BTN_PPREFFED_BY = 3;
	private final byte BTN_PINFO = 4;
	private final byte BTN_PGALLERY = 5;
	private final byte BTN_PSHARE = 6;
	private final byte BTN_PADDPHOTO = 7;

	private final byte BTN_USER_PREFS = 10;
	private final byte BTN_HOT_DISHES = 11;
	private final byte BTN_DEALS = 12;
	private final byte BTN_FRIEND_PREFS = 13;

	private final byte BTN_MENU = 14;
	private final byte BTN_INFO = 15;
	private final byte BTN_GALLERY = 16;
	private final byte BTN_SHARE = 17;
	private final byte BTN_ADDPHOTO = 18;

	private SimpleTextAdapter mSuggestionListdapter;
	private ListAdapter mListdapter;

	private GalleryAdapter mGalleryAdapter = null;

	/**
	 * Lets startSearchProcess restore the last saved location text once, on the first search made
	 * while the location service is off.
	 */
	private boolean isFirstTime = true;

	private DialogConfirmMessage dialog;
	private Button btnConfirmPositive;
	private Button btnConfirmNegative;

	/**
	 * Passed to the gallery image loader as its default image.
	 */
	private final int DEFAULT_GALLERY_IMAGE = R.drawable.outlet_img_blank_icon;
	private ListView mSuggestionTextListView;

	private TextView sugg_rcnt_head;

	private ImageView ivLoader;

	private RelativeLayout rLay_loc; // Layout find your Loc
	private AnimatingRelativeLayout rlay_adv_search_main; // Main Advance Search
	private RelativeLayout rlay_adv_search_main_inner; // Main Advance Search
														// Inner

	private EditText edtMinPrice;
	private EditText edtMaxPrice;
	private EditText edtDistanceSearch;
	private Button mDoneButton;
	private Button mClearButton;
	private TextView distanceTitle;
	private TextView mPriceTitle;
	private TextView mSearchPrefsTitle;
	private TextView mHasPrefedTitle;
	private TextView mHasDealsTitle;
	/**
	 * Filled by extractValues or extractValuesRestaurant; 0 means the field was empty, and the
	 * preference writers store "" instead of 0.
	 */
	private double minPrice;
	private double maxPrice;
	private double distance;
	private ImageButton rdSearchOption;
	private ImageButton rdExactSearchOption;
	private ImageButton hasPrefedOption;
	private ImageButton hasDealsOption;

	// Facebook login for auto login; on success the T&C status is checked
	Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Once the session opens, its token and expiry are kept for the save and for the login
			// requests that follow; the profile request runs asynchronously.
			if (session.isOpened()) {
				baseActivity.showNewProgress(baseActivity, ivLoader);
				fbToken = session.getAccessToken();
				expireTime = session.getExpirationDate().toString();
				// The terms-check request goes out only after the profile has arrived, because
				// startTandCService sends fbID and the registration step later sends the other
				// profile fields.
				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {
									userName = user.getUsername();
									fbID = user.getId();
									lastName = user.getLastName();
									userDOB = user.getBirthday();
									try {
										// If email or gender is missing, the failing toString is
										// swallowed and the field keeps its earlier value, which
										// starts as "".
										email = user.getProperty("email")
												.toString();
										gender = user.getProperty("gender")
												.toString();
									} catch (Throwable e) {
									}
									baseActivity.save(fbToken, expireTime,
											fbID);
									startTandCService();
								}
							}
						});
				// Friends are fetched only when MainApplication.fbFriendList exists and is empty;
				// a null list is not filled here.
				if (MainApplication.fbFriendList != null
						&& MainApplication.fbFriendList.size() <= 0) {
					Request.executeMyFriendsRequestAsync(session,
							new Request.GraphUserListCallback() {
								@Override
								public void onCompleted(List<GraphUser> users,
										Response response) {
									if (users != null) {
										int size = users.size();
										Log.e("size", " " + size);
										// The shared list is replaced by a new list sized to the
										// response, not appended to.
										MainApplication.fbFriendList = new ArrayList<>(
												users.size());
										MainApplication.fbFriendList
												.addAll(users);
										Log.d("asas--", " "
												+ MainApplication.fbFriendList);
									}
								}
							});
				}
			}
		}
	};
	private UiLifecycleHelper uiManager;
	Session.StatusCallback reauthCallBack = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
		}
	};
	/**
	 * Read permissions used both for the automatic login in loadSearchResult and for opening a
	 * session before a share.
	 */
	private final List<String> READ_PERMISSIONS = Arrays.asList("email",
			"user_birthday", "read_friendlists");

	private HomeActivity baseActivity;
	private TextView sortTab1, sortTab2, sortTab3;
	private ImageButton crossButton;

	/**
	 * Fixed at 3, which equals BTN_PPREFFED_BY, so startSearchProcess takes the outlet-search
	 * branch and stores the text as restaurant text.
	 */
	private final int mSelectedTab = 3;

	private ImageButton mLocCancel;

	/**
	 * The order matters: the list and view lookups must come before any search, since
	 * startSearchProcess reads mSearchByLocationEdt and updates the footer buttons, and
	 * initFilterViewIds must come before setSearchFilter, which sets the sort tabs.
	 */
	public RestaurantSearch(HomeActivity cont) {
		baseActivity = cont;
		InitiateList();
		initiateViewIds();
		initFilterViewIds();
		initSuggestionListView(); // while press on search box
		startGetGalleryImagesProcess();
		loadSearchResult();
		MainApplication.trace("MainApplication.mpApp.mpPrefs.getAuthToken()",
				"--------------"
						+ (MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs
								.getAuthToken()) ? "set" : "not set"));
		setSearchFilter();
	}

	/**
	 * Runs the same set-up sequence as the constructor against the given activity, so all view
	 * fields are looked up again in that activity.
	 */
	public void initializeViews(HomeActivity cont) {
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
	 * Every listener here is baseActivity itself; onHomeClick below acts on these view ids.
	 */
	private void initFilterViewIds() throws RuntimeException {
		sortTab1 = (TextView) baseActivity.findViewById(R.id.by_tab1);
		sortTab2 = (TextView) baseActivity.findViewById(R.id.by_tab2);
		sortTab3 = (TextView) baseActivity.findViewById(R.id.by_tab3);
		sortTab1.setOnClickListener(baseActivity);
		sortTab2.setOnClickListener(baseActivity);
		sortTab3.setOnClickListener(baseActivity);

		mPriceTitle = (TextView) baseActivity.findViewById(R.id.price_title);
		mSearchPrefsTitle = (TextView) baseActivity
				.findViewById(R.id.search_prefs_title);
		mHasPrefedTitle = (TextView) baseActivity
				.findViewById(R.id.has_prefed_dish_title);
		mHasDealsTitle= (TextView) baseActivity
				.findViewById(R.id.has_deals_title);
		edtMinPrice = (EditText) baseActivity.findViewById(R.id.min_price);
		edtMaxPrice = (EditText) baseActivity.findViewById(R.id.max_price);
		edtDistanceSearch = (EditText) baseActivity
				.findViewById(R.id.distance_search);
		distanceTitle = (TextView) baseActivity
				.findViewById(R.id.distance_title);
		rdSearchOption = (ImageButton) baseActivity
				.findViewById(R.id.radio_search_option);
		rdSearchOption.setOnClickListener(baseActivity);
		rdExactSearchOption = (ImageButton) baseActivity
				.findViewById(R.id.radio_exactsearch_option);
		rdExactSearchOption.setOnClickListener(baseActivity);
		mDoneButton = (Button) baseActivity.findViewById(R.id.btn_done);
		mDoneButton.setOnClickListener(baseActivity);
		mClearButton = (Button) baseActivity.findViewById(R.id.btn_clearall);
		mClearButton.setOnClickListener(baseActivity);

		crossButton = (ImageButton) baseActivity
				.findViewById(R.id.cross_button);
		crossButton.setOnClickListener(baseActivity);

		// Done on the distance keyboard saves the outlet filter without searching or closing the
		// panel, unlike btn_done; returning false leaves the keyboard's default handling in place.
		edtDistanceSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							baseActivity.hideSoftKeyboard();
							extractValuesRestaurant();
							setPreferencesRestaurant();
						}
						return false;
					}
				});

		hasPrefedOption = (ImageButton) baseActivity
				.findViewById(R.id.has_prefed_dish_option);
		hasPrefedOption.setOnClickListener(baseActivity);
		hasDealsOption  = (ImageButton) baseActivity
				.findViewById(R.id.has_deals_option);
		hasDealsOption.setOnClickListener(baseActivity);
		
	}

	/**
	 * Hides the price and preference controls, shows the has-prefed and has-deals toggles, and
	 * loads the saved outlet filter so the panel opens showing the last saved choices.
	 */
	public void setSearchFilter() {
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
		// With unit "km" the title reads the search_within string followed by " (km) : ".
		String distanceUnit = MainApplication.getDistanceUnit();
		if (MainApplication.isStringNotNullorBlank(distanceUnit)) {
			distanceTitle
					.setText(baseActivity.getResources().getString(
							R.string.search_within)
							+ " (" + distanceUnit + ") : ");
		}
		mHasPrefedTitle.setVisibility(View.VISIBLE);
		mHasDealsTitle.setVisibility(View.VISIBLE);
		hasPrefedOption.setVisibility(View.VISIBLE);
		hasDealsOption.setVisibility(View.VISIBLE);
		
		
		// Reads the same file that setPreferencesRestaurant writes and searchOutLetProcess reads;
		// flags are stored as "0" or "1", so parseInt succeeds on them.
		spSearch = baseActivity.getSharedPreferences("advanced_search_outlet",
				baseActivity.MODE_PRIVATE);
		if (spSearch != null) {
			sortType = spSearch.getInt("sortTypeRest", 0);
			setButtons(sortType);
			if (spSearch.contains("distance")) {
				edtDistanceSearch.setText(spSearch.getString("distance", ""));
			}
			if (spSearch.contains("has_prefed_dish")) {
				if (spSearch.getString("has_prefed_dish", "").equals("1")) {
					hasPrefedOption
							.setBackgroundResource(R.drawable.radio_button_selected);
				} else {
					hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
				}
				// Loading the saved flag into the field makes the next toggle in onHomeClick start
				// from the saved state.
				hasPrefed = Integer.parseInt(spSearch.getString(
						"has_prefed_dish", ""));
			}
			if (spSearch.contains("has_deals")) {
				if (spSearch.getString("has_deals", "").equals("1")) {
					hasDealsOption
							.setBackgroundResource(R.drawable.radio_button_selected);
				} else {
					hasDealsOption.setBackgroundResource(R.drawable.radio_button);
				}
				hasDeals = Integer.parseInt(spSearch.getString(
						"has_deals", ""));
			}
			if (spSearch.contains("exact_search")) {
				if (spSearch.getString("exact_search", "").equals("1")) {
					rdExactSearchOption
							.setBackgroundResource(R.drawable.radio_button_selected);
				} else {
					rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
				}
				exact_search = Integer.parseInt(spSearch.getString(
						"exact_search", ""));
			}
		}

	}
	/**
	 * mIsTabClicked blocks a second call until startSearchProcess clears it at its end.
	 */
	private void setTabNavigation(int position) {
		if (mIsTabClicked == false) {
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
	 * With an auth token it searches at once; otherwise it logs in first, by the Facebook session
	 * when the account option is 1 or by stored email and password, and searches directly only
	 * when neither is possible.
	 */
	private void loadSearchResult() {
		if (MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs
				.getAuthToken())) {
			startSearchProcess();
		} else if (MainApplication.mpApp.mpPrefs.getAccountOption() == 1) {
			session = FBUtils
					.getActiveFBSessionOrCreateNewSession(baseActivity);
			// The Facebook StatusCallback above continues the chain: profile, terms check (5139),
			// registration (5140), then gallery reload.
			uiManager = new UiLifecycleHelper(baseActivity, newCallback);
			FBUtils.openFBSessionForRead(baseActivity, session, READ_PERMISSIONS, callback);
			mIsAutoLogin = true;
		} else {
			String e_mail = MainApplication.mpApp.mpPrefs.getUserName();
			String pwd = MainApplication.mpApp.mpPrefs.getUserPwd();

			if (MainApplication.isStringNotNullorBlank(e_mail)
					&& MainApplication.isStringNotNullorBlank(pwd)) {
				// mIsStart lets the 5010 reply in onHomeReceiveResult run the first search once
				// the login has finished.
				mIsAutoLogin = true;
				mIsStart = true;
				startLoginProcess(e_mail, pwd);
			} else {
				startSearchProcess();
			}
		}
	}

	protected void onHomePause() {
		mIsAutoLogin = false;
	}

	/**
	 * Stops only the most recent service request, then releases the progress indicator and the
	 * activity's receiver.
	 */
	protected void onHomeDestroy() {
		if (mIntent != null) {
			baseActivity.stopService(mIntent);
		}
		baseActivity.dismissProgress();
		baseActivity.unRegisterBaseActivityReceiver();
	}

	/**
	 * A push-notification intent carries a search option; -1 means the intent is not a
	 * notification search.
	 */
	protected void onHomeNewIntent(Intent intent) {
		if (intent != null) {
			mPushNotificationOption = intent.getIntExtra(
					"PUSH_NOTIFICATION_SEARCH_OPTION", -1);
			if (mPushNotificationOption != -1) {
				mIsPNotificationSearch = true;
				mPNSearchText = intent.getStringExtra("SEARCH_TEXT");
				mPNLocationText = intent
						.getStringExtra("LOCATION_TEXT");

				MainApplication
						.trace("mPushNotificationOption // mPNSearchText // mPNLocationText",
								mPushNotificationOption
										+ " // "
										+ mPNSearchText
										+ " // "
										+ mPNLocationText);
				// Set while the fields are filled so the location text watcher does not send a
				// city-suggestion request for text set by code.
				mIsSuggestionUsed = true;
				if (mPNSearchText != null) {
					baseActivity.setSearchText(mPNSearchText, false);
				} 
				if (mPNLocationText != null) {
					mSearchByLocationEdt.setText(mPNLocationText);
				}

				// Option 101 only fills the search fields; any other option resets paging and runs
				// the search at once.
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

	protected void onHomeResume() {
		if (MainApplication.loginOption == 2
				|| MainApplication.loginOption == 8) {
			setFBOption(true);
		} else {
			setFBOption(false);
		}
		mIsHelpClicked = false;
	}

	protected void onHomeStop() {

	}

	/**
	 * Tracks the state toggleFilter asked for, not whether the animation has finished.
	 */
	private boolean mIsFilterVisible = false;

	public boolean isFilterVisible() {
		return mIsFilterVisible;
	}

	public void toggleFilter() {
		if (mIsFilterVisible == false) {
			setSearchFilter();
			mIsFilterVisible = true;
			// Tries the animated show first; any Throwable falls back to the plain show().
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
				// The inner layout is hidden in a posted Runnable, so it changes only after
				// hide(true) has started; when opening, it is made visible before the outer panel.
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
	 * Horizontal gallery of categories and ads, backed by mGalleryImagesList through
	 * GalleryAdapter.
	 */
	private HorizontalVariableListView glImageGallery;

	/**
	 * Number of entries at the front of mGalleryImagesList that came from the category list of the
	 * last search reply; replaceCategories removes that many before inserting new ones.
	 */
	public int mAds_Count = 0;
	private void initiateViewIds() {
		rlay_adv_search_main = (AnimatingRelativeLayout) baseActivity
				.findViewById(R.id.rlay_adv_search_main);
		rlay_adv_search_main_inner = (RelativeLayout) baseActivity
				.findViewById(R.id.rlay_adv_search_main_inner);

		rLay_loc = (RelativeLayout) baseActivity.findViewById(R.id.rLay_loc); // Layout
																				// find
																				// your
																				// Loc
		rLay_loc.setVisibility(View.GONE);

		ivLoader = (ImageView) baseActivity.findViewById(R.id.newLoaderHome);

		mViewOnMap = (RelativeLayout) baseActivity
				.findViewById(R.id.viewonmap_button);
		mViewOnMap.setOnClickListener(baseActivity);

		mLocCancel = (ImageButton) baseActivity
				.findViewById(R.id.loc_cancel_button);
		mLocCancel.setOnClickListener(baseActivity);

		mAdvancedSearchButton = (RelativeLayout) baseActivity
				.findViewById(R.id.advanced_search);
		mAdvancedSearchButton.setOnClickListener(baseActivity);

		glImageGallery = (HorizontalVariableListView) baseActivity
				.findViewById(R.id.idGalleryImage);
		glImageGallery
				.setSelectionMode(HorizontalVariableListView.SelectionMode.Single);
		glImageGallery
				.setOverScrollMode(HorizontalVariableListView.OVER_SCROLL_ALWAYS);

		glImageGallery.setEdgeGravityY(Gravity.CENTER);
		mGalleryAdapter = new GalleryAdapter(baseActivity);
		glImageGallery.setAdapter(mGalleryAdapter);
		glImageGallery.setGravity(Gravity.CENTER);
		// Keeps the gallery's edge height equal to its own height whenever the layout changes.
		glImageGallery
				.setOnLayoutChangeListener(new HorizontalListView.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(boolean changed, int left,
							int top, int right, int bottom) {
						if (changed) {
							glImageGallery.setEdgeHeight(bottom - top);
						}
					}
				});

		glImageGallery
				.setOnItemClickedListener(new HorizontalVariableListView.OnItemClickedListener() {
					@Override
					public boolean onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						MainApplication.trace("onItemClick", "onItemClick: "
								+ position);
						if (mGalleryImagesList != null && position > -1
								&& position < mGalleryImagesList.size()) {
							// Tapping a different item moves the selected flag from the old index
							// to the new one, then repaints the selection marker of every visible
							// child.
							if (mSelected_Index != position) {
								mPrevGalleryView = view;
								setSelection(false);
								mSelected_Index = position;
								setSelection(true);
								// Child i is paired with list item i; if reading item i throws,
								// the marker follows whether i equals mSelected_Index.
								for (int i = 0; i < glImageGallery
										.getChildCount(); i++) {
									try {
										View v = glImageGallery
												.getChildAt(i);
										ImageView selection = (ImageView) v
												.findViewById(R.id.galleryimage_selection);
										try {
											HomeGallery data = mGalleryImagesList
													.get(i);
											if (data != null) {
												if (data.getIsSelected()) {
													selection
															.setVisibility(View.VISIBLE);
													mPrevGalleryView = v;
												} else {
													selection
															.setVisibility(View.INVISIBLE);
												}
											}
										} catch (Throwable e) {
											if (mSelected_Index == i) {
												selection
														.setVisibility(View.VISIBLE);
												mPrevGalleryView = v;
											} else {
												selection
														.setVisibility(View.INVISIBLE);
											}
										}
										v.invalidate();
									} catch (Throwable e) {
									}
								}
								// After repainting, a non-null category name becomes the search
								// text and, when present, the category location fills the location
								// box, then a new search starts from a cleared list.
								parent.postInvalidate();
								String str = mGalleryImagesList.get(position)
										.getCatName();

								String strLoc = mGalleryImagesList.get(
										position).getcatLocation();
								if (MainApplication.isStringNotNull(str)) {
									mIsSuggestionUsed = true;

									if (MainApplication
											.isStringNotNullorBlank(strLoc)) {
										mSearchByLocationEdt.setText(strLoc);
									}
									baseActivity.hideSoftKeyboard();
									RefreshList();
									baseActivity.setSearchText(str, false);
									startSearchProcess();
									mIsSuggestionUsed = false;
								}
								
								return true;
							} else {
								setSelection(false);
								mSelected_Index = -1;
								((ImageView) view
										.findViewById(R.id.galleryimage_selection))
										.setVisibility(View.INVISIBLE);
								view.invalidate();
							}
						}
						return true;
					}
				});

		glImageGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						MainApplication.trace("onItemSelected", "onItemClick: "
								+ position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// Starts the gallery at position 0 without animation.
		glImageGallery.setSelectedPosition(0, false);

		mSearchByLocationEdt = (EditText) baseActivity
				.findViewById(R.id.searchLocationEdt_home);

		// The filter returns null, which keeps each edit, because canAppendChars returns true;
		// returning "" would drop the typed characters.
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				return canAppendChars() ? null : "";
			}
		};
		mSearchByLocationEdt.setFilters(filter);

		// Each non-blank change shows the clear button and, unless guarded, requests city
		// suggestions (task 5127) for the new text.
		mSearchByLocationEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (MainApplication
						.isStringNotNullorBlank(mSearchByLocationEdt.getText()
								.toString())) {
					mLocCancel.setVisibility(View.VISIBLE);
					// Text equal to the last requested text, ignoring case, sends no second
					// request.
					if (mSearchByLocationEdt.getText().toString()
							.equalsIgnoreCase(mSuggestionSearchText)) {
						return;
					} else {
						mSuggestionSearchText = mSearchByLocationEdt.getText()
								.toString();
					}
					// No request while code sets the text (mIsSuggestionUsed) or while the result
					// list is refreshing.
					if (!mIsSuggestionUsed) {
						if (!isRefreshOrAppend()) {
							getCityListProcess(mSuggestionSearchText);
						}
					}
				} else {
					mLocCancel.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

		});

		mSearchByLocationEdt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Action id 0 is IME_NULL, which a hardware Enter key sends, so Enter
						// searches as the keyboard's search key does.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == 0) {
							mIsSuggestionUsed = true;
							baseActivity.hideSoftKeyboard();
							RefreshList();
							startSearchProcess();
							mIsSuggestionUsed = false;
							return true;
						}
						return false;
					}
				});

		mSearchByLocationEdt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// An empty box shows the recent locations on focus, and a non-empty box
						// clears the suggestion list.
						if (hasFocus) {
							String stxt = mSearchByLocationEdt.getText()
									.toString();

							if (!MainApplication
									.isStringNotNullorBlank(stxt)) {
								focusSuggestionList(LOC_TEXT);
							} else {
								refreshSuggestionList();
							}
						}
					}
				});

		mSearchByLocationEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	 * Clears the gallery selection when the current search text no longer equals the selected
	 * category name, ignoring case, so a typed search is not sent with a stale ad id.
	 */
	public void crossCheck(String srchstr) {
		if (mGalleryImagesList != null && mSelected_Index > -1
				&& mSelected_Index < mGalleryImagesList.size()) {
			mSearchText = baseActivity.getSearchText();
			String str = mGalleryImagesList.get(mSelected_Index).getCatName();
			if (!(mSearchText.equalsIgnoreCase(str))) {
				HomeGallery data = null;
				try {
					data = mGalleryImagesList.get(mSelected_Index);
				} catch (Throwable e) {
				}
				if (data != null) {
					data.setIsSelected(false);
				}
				setSelection(false);
				mSelected_Index = -1;
				if (mPrevGalleryView != null) {
					((ImageView) mPrevGalleryView
							.findViewById(R.id.galleryimage_selection))
							.setVisibility(View.INVISIBLE);
					mPrevGalleryView.invalidate();
				}
			}
		}
	}

	/**
	 * Sets mSelected_Index to the last item flagged as selected, so if several are flagged the
	 * highest index wins; any Throwable stops the pass silently.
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
	 * Changes only the selected flag of the item at mSelected_Index; an index of -1 or out of
	 * range does nothing.
	 */
	private void setSelection(boolean isSelection) {
		try {
			if (mSelected_Index >= 0
					&& mSelected_Index < mGalleryImagesList.size()) {
				HomeGallery data = mGalleryImagesList.get(mSelected_Index);
				if (data != null) {
					data.setIsSelected(isSelection);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Hides the suggestion list and its heading while it reports that they were visible, so a
	 * caller can use the result to consume the event that closes them.
	 */
	public boolean isSuggestionListVisible() {
		if (mSuggestionTextListView != null
				&& mSuggestionTextListView.getVisibility() == View.VISIBLE) {
			mSuggestionTextListView.setVisibility(View.GONE);
			sugg_rcnt_head.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	private void resetArrows(int position) {

	}

	/**
	 * Menu closes the suggestions but returns false so the caller still handles the key; the
	 * search key runs a search and reports the key as handled.
	 */
	public boolean onHomeKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyHandled = false;

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			mIsSuggestionUsed = true;
			baseActivity.hideSoftKeyboard();
			RefreshList();
			startSearchProcess();
			mIsSuggestionUsed = false;
			isKeyHandled = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mSuggestionTextListView != null) {
				mSuggestionTextListView.setVisibility(View.GONE);
			}
			sugg_rcnt_head.setVisibility(View.GONE);
			isKeyHandled = false;
		}

		return isKeyHandled;
	}

	private View headerView;
	private View footerView;

	/**
	 * Clears the shared result list, adds the header and footer, and installs a fresh ListAdapter.
	 */
	public void InitiateList() {
		if (mSearchList != null) {
			mSearchList.clear();
		}
		mSearchListView = (PullToRefreshListView) baseActivity
				.findViewById(R.id.listsearch_result);

		mSearchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView av, View view,
							int pos, long id) {
					}
				});
		LayoutInflater inflter = LayoutInflater.from(baseActivity
				.getBaseContext());

		// Add Header to list view.
		headerView = inflter.inflate(R.layout.home_list_header, null);
		mListdapter = new ListAdapter(baseActivity); // Create ListAdapter
		mSearchListView.addHeaderView(headerView);

		footerView = inflter.inflate(R.layout.home_list_footer, null);
		mSearchListView.addFooterView(footerView);

		mNextButton = (LinearLayout) baseActivity.findViewById(R.id.next);
		mNextButton.setOnClickListener(baseActivity); // Next Button in Footer
														// View
		mPreviousButton = (LinearLayout) baseActivity
				.findViewById(R.id.previous);
		mPreviousButton.setOnClickListener(baseActivity);// Previous Button in
															// Footer View
		mAddOutletButton = (RelativeLayout) baseActivity
				.findViewById(R.id.add_outlet);
		mAddOutletButton.setOnClickListener(baseActivity);
		mSearchListView.setAdapter(mListdapter);
		mListdapter.notifyDataSetChanged();
	}

	/**
	 * The suggestion adapter wraps mSuggestionList itself, so the reply handlers only clear and
	 * refill that list and notify the adapter.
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
						// mSuggestionType decides whether a tapped suggestion fills the search
						// text or the location box; the guard stops the location watcher from
						// treating the new text as typing.
						if (mIsSuggestionUsed == false) {
							mIsSuggestionUsed = true;
							if (mSuggestionType == SUGGESTION_TEXT) {
								baseActivity
										.setSearchText(
												mSuggestionList.get(index)
														.toString(), false);

							} else {
								mSearchByLocationEdt.setText(mSuggestionList
										.get(index).toString());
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
	 * Panel controls act only while the advanced-search panel is visible; otherwise the panel is
	 * forced hidden, and the second switch runs for every click either way.
	 */
	public void onHomeClick(View v) {
		if (rlay_adv_search_main.isVisible()) {
			switch (v.getId()) {
			case R.id.radio_search_option:
				if (prefed == 1) {
					rdSearchOption
							.setBackgroundResource(R.drawable.radio_button);
					prefed = 0;
				} else {
					rdSearchOption
							.setBackgroundResource(R.drawable.radio_button_selected);
					prefed = 1;
				}
				break;
			case R.id.has_prefed_dish_option:
				if (hasPrefed == 1) {
					hasPrefedOption
							.setBackgroundResource(R.drawable.radio_button);
					hasPrefed = 0;
				} else {
					hasPrefedOption
							.setBackgroundResource(R.drawable.radio_button_selected);
					hasPrefed = 1;
				}
				break;
			case R.id.radio_exactsearch_option:
				if (exact_search == 1) {
					rdExactSearchOption
							.setBackgroundResource(R.drawable.radio_button);
					exact_search = 0;
				} else {
					rdExactSearchOption
							.setBackgroundResource(R.drawable.radio_button_selected);
					exact_search = 1;
				}
				break;
				
			case R.id.has_deals_option:
				if (hasDeals == 1) {
					hasDealsOption
							.setBackgroundResource(R.drawable.radio_button);
					hasDeals = 0;
				} else {
					hasDealsOption
							.setBackgroundResource(R.drawable.radio_button_selected);
					hasDeals = 1;
				}
				break;
			// Sort tabs only change the highlight and sortType; the choice is saved when Done is
			// pressed.
			case R.id.by_tab1:
				if(sortType!=0){
					sortType = 0;
					setButtons(sortType);
				}				
				break;
			case R.id.by_tab2:
				if(sortType!=1){
					sortType = 1;
					setButtons(sortType);
				}
				break;
			case R.id.by_tab3:
				if(sortType!=2){
					sortType = 2;
					setButtons(sortType);
				}

				break;
			// Clear All resets the fields and toggles on screen only; nothing is written until
			// Done.
			case R.id.btn_clearall:
				edtDistanceSearch.setText("");
				hasPrefed = 0;
				hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
				hasDeals  = 0;
				sortType = 0;
				setButtons(sortType);
				hasDealsOption.setBackgroundResource(R.drawable.radio_button);
				exact_search = 0;
				rdExactSearchOption
						.setBackgroundResource(R.drawable.radio_button);
				break;
			// Preferences must be written before startAdvanceSearch, because searchOutLetProcess
			// reads the filter back from SharedPreferences.
			case R.id.btn_done:
				baseActivity.hideSoftKeyboard();
				extractValuesRestaurant();
				setPreferencesRestaurant();
				startAdvanceSearch();
				toggleFilter();
				break;
			default:
				break;
			}
		}else{
			rlay_adv_search_main.clearAnimation();
			rlay_adv_search_main.setVisibility(View.GONE);
			rlay_adv_search_main_inner.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		// initiateDialogs gives the dialog's positive and negative buttons ids 5 and 6, which
		// these cases match.
		case DIALOGUE_OK_BTN:
			if (mIntent != null) {
				baseActivity.stopService(mIntent);
			}
			try {
				dialog.dismiss();
			} catch (Exception e) {

			}
			// While mIsGPSEnabled is false, OK opens the system location settings once and sets
			// the flag back to true.
			if (!mIsGPSEnabled) {
				mIsGPSEnabled = true;
				Intent intent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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

		case R.id.previous:
			baseActivity.hideSoftKeyboard();
			// Previous is ignored on page 0; both paging buttons clear the list and fetch the new
			// page.
			if (mPageIndex > 0) {
				mPageIndex = mPageIndex - 1;
				RefreshList();
				startSearchProcess(); // Search result button click
			}
			break;
		case R.id.next:
			baseActivity.hideSoftKeyboard();
			if (isMoreRecords()) {
				mPageIndex = mPageIndex + 1;
				RefreshList();
				startSearchProcess(); // Search result button click
			}
			break;
		case R.id.viewonmap_button:
			Intent intent = new Intent(baseActivity, LocationMapActivity.class);
			intent.putExtra("SEARCH_TEXT", mSearchText);
			intent.putExtra("SEARCH_LOCATION_TEXT", mLocationText);
			intent.putExtra("CURRENT_CITY_ID", mCurrentCityID);
			intent.putExtra("MAIN_CAT_ID", mCatID);
			baseActivity.startActivityForResult(intent, AppConstants.LOCATION_MAP_REQUEST);
			break;

		// Logged-in users get a suggested outlet id (5129); others go to LoginActivity, and an
		// ADDOUTLET_SCREEN result there requests 5129 in onHomeActivityResult.
		case R.id.add_outlet:
			if (MainApplication.loginOption != 2
					&& MainApplication.loginOption != 8) {
				startGetSuggestedOutletIDProcess();
			} else {
				Intent intentLogin = new Intent(baseActivity,
						LoginActivity.class);
				intentLogin.putExtra("SCREEN_OPTION", AppConstants.ADDOUTLET_SCREEN);
				baseActivity.startActivityForResult(intentLogin, AppConstants.ADDOUTLET_SCREEN);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the first product of the row, passing its id, its preferred flag and the tab to open
	 * on.
	 */
	private void switchToProductScreen(int index, int openingTab) {
		if (index >= 0 && index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			if (data != null) {
				data.getFirstName();
				data.getVendorName();

				if (data.getIsPref() != null && data.getIsPref().equals("1")) {
				}

				final String productID = data.getPrdctID();
				Intent intent = new Intent(baseActivity,
						ProductDetailActivity.class);
				intent.putExtra("PRODUCT_ID", productID);
				intent.putExtra("IS_PREF", data.getIsPref());
				intent.putExtra("OPENING_TAB", openingTab);
				baseActivity.startActivity(intent);
			}
		}
	}

	private void switchToNotificationScreen() {
		Intent intent = new Intent(baseActivity, NotificationActivity.class);
		baseActivity.startActivity(intent);
	}

	/**
	 * Pages hold 20 records: on page 1 with 45 records, 2*20=40<45 so there is more; on page 2,
	 * 60<45 is false.
	 */
	private boolean isMoreRecords() {
		MainApplication.trace("mTotalRecords", "~~~~~~~~~~~~~~~~~"
				+ mTotalRecords);
		return ((mPageIndex + 1) * 20 < mTotalRecords);
	}

	/**
	 * Any exception raised while showing the dialog is ignored.
	 */
	private void showNetworkErrorMSG() {
		try {
			MainApplication.showMessageDialog(baseActivity, R.string.MyPref_Title,
					R.string.MSG_CONNECTION_ERR);
		} catch (Exception e) {
		}
	}

	/**
	 * Text-suggestion request (5137); mIsSuggStart lets the reply open the list unless a search
	 * has started in between.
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

		
	/**
	 * City-suggestion request (5127) for the location box; it works like the text-suggestion
	 * request, with the city name as its extra.
	 */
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

	/**
	 * Replaces any open progress indicator before requesting the suggested outlet id (5129).
	 */
	private void startGetSuggestedOutletIDProcess() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5129);
		mIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(mIntent);
	}

	private boolean isGalleryLoading = false;

	/**
	 * isGalleryLoading stays true until the 5107 reply or error, and while it is set
	 * onHomeReceiveResult leaves the progress indicator alone.
	 */
	private void startGetGalleryImagesProcess() {
		isGalleryLoading = true;
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5107);
		mIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(mIntent);
		MainApplication.trace("Gallery Image Process", "--------Started");
	}

	/**
	 * Sets the location hint from the activity's location, else from MainApplication's current
	 * location; only when both are missing and latitude and longitude are known does it
	 * reverse-geocode in getLocality.
	 */
	private void findLocation() {
		final String locName = mSearchByLocationEdt.getHint().toString();
		final String loc1 = baseActivity.getLocation();

		Log.e("location name:", "==============" + loc1);
		if (MainApplication.isStringNotNullorBlank(loc1)) {
			mSearchByLocationEdt.setHint(loc1);
		} else if (MainApplication.getCurrentLocation() != null) {
			if (MainApplication.isStringNotNullorBlank(MainApplication
					.getCurrentLocation())) {
				mSearchByLocationEdt.setHint(MainApplication
						.getCurrentLocation());
			}
			setLocationHint();
		} else if (MainApplication
				.isStringNotNullorBlank(MainApplication.latitude)
				&& MainApplication
						.isStringNotNullorBlank(MainApplication.longitude)) {
			getLocality();
		}
	}

	/**
	 * Posted to the UI thread, so it may be called from any thread.
	 */
	private void setLocationHint() {
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MainApplication.isStringNotNullorBlank(MainApplication
						.getCurrentLocation())) {
					mSearchByLocationEdt.setHint(MainApplication
							.getCurrentLocation());
				}
			}
		});

	}

	/**
	 * Clears suggestions, requests the gallery again if it is empty and not loading, then either
	 * asks for a location or sends the search and records the texts as recent searches.
	 */
	private void startSearchProcess() {
		refreshSuggestionList();

		if (isGalleryLoading == false) {
			if (mGalleryImagesList == null || mGalleryImagesList.size() == 0) {
				MainApplication.dismissMessageDialog();
				if (dialog != null) {
					dialog.dismiss();
				}
				startGetGalleryImagesProcess();
			}
		}

		if (MainApplication.isNetworkConnectionAvailable()) {
			// The first search made with the location service off restores the last saved location
			// into the box.
			if (isFirstTime && !baseActivity.isLocationServiceEnabled()) {
				isFirstTime = false;
					setLocText();
			}
			baseActivity.dismissProgress();
			baseActivity.showNewProgress(baseActivity, ivLoader);
			mSearchText = baseActivity.getSearchText();
			mLocationText = mSearchByLocationEdt.getText().toString();

			// The page resets to 0 only when either text changed, ignoring case; "pizza"/"Rome"
			// after "Pizza"/"Rome" keeps the current page.
			if (!(mSearchText.equalsIgnoreCase(mOldSearchText) && mLocationText
					.equalsIgnoreCase(mOldLocationText))) {
				mPageIndex = 0;
			}
			mOldSearchText = mSearchText;
			mOldLocationText = mLocationText;

			// With no typed location and the location service off, HelpActivity is opened in
			// NO_LOCATION mode and no request is sent.
			if (!MainApplication.isStringNotNullorBlank(mLocationText)
					&& !baseActivity.isLocationServiceEnabled()) {
				Intent intentHome = new Intent(baseActivity, HelpActivity.class);
				intentHome.putExtra("SCREEN_OPTION", "NO_LOCATION");
				baseActivity.startActivity(intentHome);
			} else {
				findLocation();
				if (mSearchListView.getAdapter() != null && mListdapter != null) {
					mListdapter.notifyDataSetChanged();
				}
				switch (mSelectedTab) {
				case BTN_PPREFFED_BY:
					searchOutLetProcess();
					if (MainApplication.isStringNotNullorBlank(mSearchText)) {
						saveRecentSearchText(mSearchText,
								REST_TEXT);
					}
					break;

				case BTN_PINFO:
					searchPrdctProcess(mCatID);
					if (MainApplication.isStringNotNullorBlank(mSearchText)) {
						saveRecentSearchText(mSearchText,
								DISH_TEXT);
					}
					break;

				default:
					break;
				}
				// Any non-blank location text is saved as a recent location, whichever branch ran.
				if (MainApplication.isStringNotNullorBlank(mLocationText)) {
					saveRecentSearchText(mLocationText,
							LOC_TEXT);
				}
				// Clearing mIsSuggStart keeps a suggestion reply that arrives after this point
				// from reopening the list over the results.
				mIsSuggStart = false;
			}
		} else {
			showNetworkErrorMSG();
		}
		// Cleared on every path, including the network-error path, so setTabNavigation can run
		// again.
		mIsTabClicked = false;
	}

	/**
	 * The buttons get ids 5 and 6 so that clicks on them reach onHomeClick as DIALOGUE_OK_BTN and
	 * DIALOGUE_CANCEL_BTN.
	 */
	private void initiateDialogs() {
		dialog = new DialogConfirmMessage(baseActivity);

		btnConfirmPositive = dialog
				.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(5);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);

		btnConfirmNegative = dialog
				.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmNegative.setId(6);
		btnConfirmNegative.setText("Cancel");

		btnConfirmNegative.setOnClickListener(baseActivity);
		btnConfirmPositive.setOnClickListener(baseActivity);
		dialog.setOnCancelListener(baseActivity);
	}

	/**
	 * Does nothing until initiateDialogs has built the dialog.
	 */
	public void setDialogeMessage(String title, String message){
		if (dialog == null) {
			return;
		}
		dialog.setTitle(title);
		btnConfirmNegative.setVisibility(View.GONE);
		dialog.setMessage(message);
	}

	public void onCancel(DialogInterface arg0) {

	}

	/**
	 * Product search (5043) with the page index, the selected gallery ad id and the filter saved
	 * in the "advanced_search" file; only keys present there are sent.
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
		// The ad id of the selected gallery item is sent, or "0" when nothing is selected or
		// reading it fails.
		if (mSelected_Index >= 0 && mSelected_Index < mGalleryImagesList.size()) {
			try {
				mIntent.putExtra("CLICKED_GALLERY_IMAGE",
						mGalleryImagesList.get(mSelected_Index).getAdId());
			} catch (Exception e) {
				mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
			}
		} else {
			mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
		}
		spAdvSearch = baseActivity.getSharedPreferences("advanced_search",
				baseActivity.MODE_PRIVATE);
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
			// The currency code follows the distance unit: "km" sends INR and any other unit sends
			// USD.
			if (MainApplication.getDistanceUnit().equals("km")) {
				mIntent.putExtra("ADVANCED_SEARCH_CURRENCY_CODE", "INR");
			} else {
				mIntent.putExtra("ADVANCED_SEARCH_CURRENCY_CODE", "USD");
			}
		}
		baseActivity.startService(mIntent);

	}

	/**
	 * Outlet search (5044) with city, category, page, ad id and the filter from
	 * "advanced_search_outlet"; onHomeReceiveResult reads its list and total count.
	 */
	private void searchOutLetProcess() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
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
		if (mSelected_Index >= 0 && mSelected_Index < mGalleryImagesList.size()) {
			try {
				mIntent.putExtra("CLICKED_GALLERY_IMAGE",
						mGalleryImagesList.get(mSelected_Index).getAdId());
			} catch (Exception e) {
				mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
			}
		} else {
			mIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
		}
		spAdvSearchOutlet = baseActivity.getSharedPreferences(
				"advanced_search_outlet", baseActivity.MODE_PRIVATE);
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
			// The sort index is sent as an int, 0 when nothing was saved; GroupByVendor is always
			// "1" here.
			mIntent.putExtra("ADVANCED_SEARCH_SORTBY",
					spAdvSearchOutlet.getInt("sortTypeRest", 0));
		}
		mIntent.putExtra("GroupByVendor", "1");
		baseActivity.startService(mIntent);
	}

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
	 * False while the list view is missing or not refreshing.
	 */
	private boolean isRefreshOrAppend() {
		if (mSearchListView != null && mSearchListView.mIsRefreshOrAppend) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the stored credentials as an Account serialized under "DATA", together with the app's
	 * versionName.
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
	 * Runs when the gallery request fails: appends the cached list from external storage, then
	 * refreshes the gallery; any Throwable is only logged.
	 */
	private void checkForGalleryCache() {
		try {

			File sdImageMainDirectory = new File(
					android.os.Environment.getExternalStorageDirectory(),
					"MyPref" + File.separator + "Gallery" + File.separator
							+ "gallery.dat");
			if (sdImageMainDirectory.exists()) {
				MainApplication.trace("CACHE File already Exist.......");
				ArrayList<HomeGallery> tempList = readGalleryCache(sdImageMainDirectory);
				mGalleryImagesList.addAll(tempList);
			}
			// The size test passes for any non-null list, so the gallery refreshes even when
			// nothing was cached.
			if (mGalleryImagesList != null && mGalleryImagesList.size() >= 0) {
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
	 * Reads the gallery cache from shared storage, where any app may write, so only the list's own
	 * classes are accepted. DishSearch reads the same file through it.
	 */
	@SuppressWarnings("unchecked")
	static ArrayList<HomeGallery> readGalleryCache(File file)
			throws IOException, ClassNotFoundException {
		FileInputStream fileStream = new FileInputStream(file);
		ObjectInputStream is;
		try {
		is = new ObjectInputStream(fileStream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// "java.lang." is 10 characters, so indexOf('.', 10) < 0 admits java.lang.String
				// but rejects java.lang.reflect.Method; any other class name throws
				// InvalidClassException.
				if (name.equals(ArrayList.class.getName())
						|| name.equals(HomeGallery.class.getName())
						|| (name.startsWith("java.lang.") && name.indexOf('.', 10) < 0)) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(name);
			}
		};
		} catch (IOException e) {
			// If the stream header cannot be read, the file stream is closed here before the
			// exception is rethrown.
			fileStream.close();
			throw e;
		}
		try {
			return (ArrayList<HomeGallery>) is.readObject();
		} finally {
			is.close();
			fileStream.close();
		}
	}

	private boolean mIsFirstLaunch = false;

	/********
	 * SUGGESTION TYPES
	 ********/
	private final int SUGGESTION_TEXT = 1;
	/**
	 * mSuggestionType holds one of these and decides which field a tapped suggestion fills.
	 */
	private final int SUGGESTION_LOCATION = 2;


	/**
	 * 0 until the first suggestions load; a tap then fills the location box, since only
	 * SUGGESTION_TEXT fills the search text.
	 */
	private int mSuggestionType = 0;

	/********
	 * Save Recent Search Types
	 ********/
	private final int DISH_TEXT = 101;
	/**
	 * DISH_TEXT, REST_TEXT and LOC_TEXT prefix the RSEARCH_PREFS keys, for example "103val0" and
	 * "103size" for recent locations.
	 */
	private final int REST_TEXT = 102;
	private final int LOC_TEXT = 103;
	/**
	 * Each type keeps at most this many recent entries.
	 */
	private final int MAX_RTEXT = 5;


	/**
	 * Starts true so that the first call to focusSuggestionList shows nothing; that call then sets
	 * it to false.
	 */
	private boolean mIsActStart = true;

	/**
	 * -1 means the last intent was not a notification search.
	 */
	private int mPushNotificationOption = -1;

	private boolean mIsPNotificationSearch = false;
	private String mPNSearchText = null, mPNLocationText = null;
	private ArrayList<NewsFeed> listOfCheckIns = null;

	public boolean mIsRecentItems = false;

	/**
	 * Returns versionName, or null when the package lookup fails.
	 */
	private String getVersionCodeFromManifest() {
		PackageManager pm = ((MainApplication) baseActivity.getApplicationContext()).getPackageManager();
		String retVal = null;
		try {
			PackageInfo pi = pm.getPackageInfo(((MainApplication) baseActivity.getApplicationContext())
					.getPackageName(), 0);
			retVal = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return retVal;
	}

	/**
	 * spAdvSearch and spAdvSearchOutlet are reopened on each request; spSearch is reused by
	 * whichever filter method ran last.
	 */
	private SharedPreferences spAdvSearch, spAdvSearchOutlet,spSearch;
	private SharedPreferences spFirstLaunch;
	private SharedPreferences.Editor editor;

	/**
	 * Read from the activity each time a search starts; the map button and some row actions pass
	 * the last value on.
	 */
	private String mSearchText = "";
	private String mLocationText = "";
	private String mCurrentCityID = null;
	/**
	 * Sent as the category in both search requests; "0" is its starting value.
	 */
	private String mCatID = "0";

	/**
	 * Set to true by both dialog buttons; while it is false, OK opens the location settings.
	 */
	boolean mIsGPSEnabled = true;

	/**
	 * Must match the ids given in initiateDialogs.
	 */
	private final int DIALOGUE_OK_BTN = 5;
	private final int DIALOGUE_CANCEL_BTN = 6;

	private boolean mIsStart = false;
	private boolean mIsHelpClicked = false;

	private String userName = "";
	private String lastName = "";
	private String fbID = "";
	private String gender = "";
	private String userDOB = "";
	private String email = "";
	private String password = "";
	private String fbToken = "";
	private String expireTime = "";

	private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");

	/**
	 * Zero-based page sent as PAGE_RECORDS_INDEX; isMoreRecords and the footer buttons use it with
	 * mTotalRecords.
	 */
	public int mPageIndex = 0;
	public int mTotalRecords = 0;
	/**
	 * Texts of the previous search, used to decide whether the page must reset to 0.
	 */
	private String mOldSearchText = "";
	private String mOldLocationText = "";

	private String mSuggestedOutletID = null;

	private View mPrevGalleryView = null;

	private String mShareData = "";
	private String mShareShortMsg = "";
	private String mShareFullMsg = "";
	private String mOutletID = null;
	/**
	 * Re-entry guard for setTabNavigation.
	 */
	private boolean mIsTabClicked = false;

	private ArrayList<String> mSuggestionList = new ArrayList<String>();

	/**
	 * Last text a suggestion request was sent for; shared by the search-text and location paths.
	 */
	private String mSuggestionSearchText = null;
	private boolean mIsSuggStart = false;
	/**
	 * True while code, not typing, changes the search or location text, so the watchers send no
	 * suggestion request.
	 */
	private boolean mIsSuggestionUsed = false;
	/**
	 * Index of the selected gallery item, or -1 for none.
	 */
	private int mSelected_Index = -1;
	/**
	 * Replaced wholesale by the 5107 reply; GalleryAdapter reads this field on each call, so it
	 * sees the new list.
	 */
	private ArrayList<HomeGallery> mGalleryImagesList = new ArrayList<HomeGallery>();

	// pref
	private boolean mIsDishSearch = false;

	/**
	 * Sort tab index: 0, 1 or 2, matching setButtons.
	 */
	private int sortType = 0;
	private int prefed = 0;

	private String TAG = "Advanced Search: ";

	private int condition = 0;
	/**
	 * Filter flags kept as 0 or 1 and saved as the strings "0" or "1".
	 */
	private int exact_search = 0;
	private int hasPrefed = 0;
	private int hasDeals = 0;

	/**
	 * Opens AddPhotoActivity for the row's outlet; its result comes back through
	 * onHomeActivityResult under AppConstants.UPLOAD_IMAGE.
	 */
	private void switchToAddImage(int index) {
		if (index >= 0 && index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			if (data != null) {
				Intent intent = new Intent(baseActivity, AddPhotoActivity.class);
				intent.putExtra("FULL_IMAGE_TYPE", 5);
				intent.putExtra("OUTLET_ID", data.getRetailID());
				baseActivity.startActivityForResult(intent, AppConstants.UPLOAD_IMAGE);
			}
		}
	}


	/**
	 * Keeps getLocality to one reverse-geocode task at a time.
	 */
	private boolean running = false;

	/**
	 * Row last marked as checked in; resetPrevCheckedIn sets its flag back to "1" before a new row
	 * is marked.
	 */
	private int mPrevCheckedIn = -1;
	/**
	 * Row chosen from a popup menu or call action, read later by result handlers such as 5020,
	 * 5149 and case 5; -1 after RefreshList.
	 */
	private int mSelectedItemIndex = -1;

	private void performEvent(final int itemIndex, final int eventID) {

	}

	/**
	 * pindex 2 opens the row's second product and its preferred flag; any other value opens the
	 * first.
	 */
	private void switchToProductDetail(int index, int pindex) {
		if (index > -1 && mSearchList != null && index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			if (data != null) {
				final String productID;
				String ispref = data.getIsPref();
				if (pindex == 2) {
					productID = data.getProductID2();
					ispref = data.getIsPref2();
				} else {
					productID = data.getPrdctID();
					ispref = data.getIsPref();
				}

				Intent intent = new Intent(baseActivity,
						ProductDetailActivity.class);
				intent.putExtra("PRODUCT_ID", productID);
				intent.putExtra("IS_PREF", ispref);
				baseActivity.startActivity(intent);
			}
		}
	}

	int currentIndexOfSearchData = -1;

	/**
	 * Sends a preference request (5047) only when the row's first product has preferred flag "0";
	 * logged-out users go to the login screen with HOME_SCREEN_PREFREF.
	 */
	private void switchToProductPrefrence(int index) {
		MainApplication.trace("From ProductPrefrence", "===========");
		currentIndexOfSearchData = -1;

		if (index > -1 && mSearchList != null && index < mSearchList.size()) {
			currentIndexOfSearchData = index;

			if (MainApplication.loginOption != 2
					&& MainApplication.loginOption != 8) {

				currentIndexOfSearchData = index;

				SearchDetail data = mSearchList.get(currentIndexOfSearchData);
				if (data != null) {
					if (MainApplication.isStringNotNullorBlank(data.getIsPref())	&& data.getIsPref().equals("0")) {
						baseActivity.dismissProgress();
						baseActivity.showNewProgress(baseActivity, ivLoader);
						final String productID = data.getPrdctID();
						final String isPref = data.getIsPref();
						String mReminderTypeID = null;
						mReceiver = new ServiceResponseReceiver(new Handler());
						mReceiver.setReceiver(baseActivity);
						mIntent = new Intent(baseActivity, NetworkService.class);
						mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",mReceiver);
						mIntent.putExtra("TASK_ID",5047);
						mIntent.putExtra("PRODUCT_ID", productID);
						mIntent.putExtra("REMINDER_TYPE_ID",mReminderTypeID);
						mIntent.putExtra("COMMMENT", "");
						mIntent.putExtra("REF_BY_USER_ID",MainApplication.userProfile.getUserID());
						baseActivity.startService(mIntent);
					}
				}
			} else {
				askForLogin(AppConstants.HOME_SCREEN_PREFREF);
			}
		}
	}

	/**
	 * The action is used as the request code, so onHomeActivityResult can resume that action when
	 * the login returns it.
	 */
	private void askForLogin(int action) {
		Intent intent = new Intent(baseActivity, LoginActivity.class);
		intent.putExtra("SCREEN_OPTION", action);
		baseActivity.startActivityForResult(intent, action);
	}

	/**
	 * Opens the reviews screen only when the row has a non-blank product id.
	 */
	private void switchToReviews(int index) {
		if (index > -1 && mSearchList != null && index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			final String productID = data.getPrdctID();

			if (MainApplication.isStringNotNullorBlank(productID)) {
				Intent intent = new Intent(baseActivity,
						UserReviewActivity.class);
				intent.putExtra("PRODUCT_ID", productID);
				baseActivity.startActivity(intent);
			}
		}
	}

	/**
	 * Request code 3 sends the outlet screen's result to case 3 of onHomeActivityResult.
	 */
	private void switchToOutletDetail(int index, boolean isSearch) {
		if (index > -1 && mSearchList != null && index < mSearchList.size()) {
			String outletID = mSearchList.get(index).getRetailID();

			Intent intent = new Intent(baseActivity,
					OutletFullDetailActivity.class);
			intent.putExtra("OUTLET_ID", outletID);
			intent.putExtra("IS_SEARCH", isSearch);
			intent.putExtra("SEARCH_TEXT", mSearchText);
			baseActivity.startActivityForResult(intent, 3);
		}
	}

	/**
	 * Opens the outlet screen on tab 6 for the row's outlet.
	 */
	private void switchToOutletRating(int index) {
		if (index > -1 && mSearchList != null && index < mSearchList.size()) {
			String outletID = mSearchList.get(index).getRetailID();

			Intent intent = new Intent(baseActivity,
					OutletFullDetailActivity.class);
			intent.putExtra("OUTLET_ID", outletID);
			intent.putExtra("OPENING_TAB", 6);
			baseActivity.startActivityForResult(intent, 3);
		}
	}

	/**
	 * ISMENU is true when the product count is non-blank and not "0"; openingOption is passed
	 * through as given.
	 */
	private void switchToOutletScreen(int index, int openingTab, String openingOption) {
		if (index > -1 && mSearchList != null && index < mSearchList.size()) {
			SearchDetail data = mSearchList.get(index);
			if (data != null) {
				String outletID = data.getRetailID();
				String outletName = data.getFirstName();
				String productCnt = data.getProductCount();
				Intent intent = new Intent(baseActivity,
						OutletFullDetailActivity.class);

				if (MainApplication.isStringNotNullorBlank(productCnt)
						&& !productCnt.equals("0")) {
					intent.putExtra("ISMENU", true);
				} else {
					intent.putExtra("ISMENU", false);
				}
				intent.putExtra("OUTLET_ID", outletID);
				intent.putExtra("OUTLET_NAME", outletName);
				intent.putExtra("OPENING_TAB", openingTab);
				intent.putExtra("OPENING_OPTION", openingOption);
				baseActivity.startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * Opens OutletRatingActivity on tab 3 for the row, with request code 3.
	 */
	public void showRatingDialog(int index) {
		if (index > -1 && mSearchList != null && index < mSearchList.size()) {
			String outletID = mSearchList.get(index).getRetailID();

			Intent intent = new Intent(baseActivity,
					OutletRatingActivity.class);
			intent.putExtra("OUTLET_ID", outletID);
			intent.putExtra("OPENING_TAB", 3);
			baseActivity.startActivityForResult(intent, 3);
		}
	}

	/**
	 * Clears the shared results, refreshes the adapter and recomputes the footer buttons; the row
	 * selection is dropped.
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

	/**
	 * Redraws the rows and hides the keyboard.
	 */
	private void refreshListItems() {
		if (mListdapter != null) {
			mListdapter.notifyDataSetChanged();
		}
		baseActivity.hideSoftKeyboard();
	}

	/**
	 * Empties and hides the suggestion list and its heading, and marks the list as not showing
	 * recent items.
	 */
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
	 * Fills the suggestion list from the saved recent texts of the given type; LOC_TEXT makes taps
	 * fill the location box and any other type the search text.
	 */
	public void focusSuggestionList(int type) {
		if (!mIsActStart && mSuggestionList != null) {
			mIsRecentItems = true;
			mSuggestionList.clear();
			try {
				if (type == LOC_TEXT) {
					mSuggestionType = SUGGESTION_LOCATION;
				} else {
					mSuggestionType = SUGGESTION_TEXT;
				}
				mSuggestionList.addAll(getRecentSearchText(type));
			} catch (Exception e) {
			}
			if (mSuggestionListdapter != null) {
				mSuggestionListdapter.notifyDataSetChanged();
			}
			// The "recent" heading and the list are shown only when there is at least one saved
			// entry.
			if (mSuggestionList != null && mSuggestionList.size() > 0) {
				sugg_rcnt_head.setVisibility(View.VISIBLE);
				mSuggestionTextListView.setVisibility(View.VISIBLE);
			} else {
				sugg_rcnt_head.setVisibility(View.GONE);
				mSuggestionTextListView.setVisibility(View.GONE);
			}

		}
		mIsActStart = false;
	}

	/**
	 * A new adapter drops any row state held by the old one.
	 */
	public void InitiateAdapter() {
		mListdapter = null;
		mListdapter = new ListAdapter(baseActivity);
		mSearchListView.setAdapter(mListdapter);
	}

	private void resetPageManager() {
	}

	/**
	 * Gallery adapter over mGalleryImagesList; each cell shows an image, the category name and a
	 * selection marker.
	 */
	private class GalleryAdapter extends BaseAdapter {

		/** The parent context */
		Activity mContext;

		/** Simple constructor to save the context for later use */
		public GalleryAdapter(Context context) {
			// The styled attribute array is recycled right after its one resource id is read.
			TypedArray typedArray = baseActivity
					.obtainStyledAttributes(R.styleable.HelloGallery);
			mGalleryItemBackground = typedArray.getResourceId(0, 0);
			typedArray.recycle();
			mContext = (Activity) context;
			mImageManager = new ImageManagerDI(mContext);
		}

		int mGalleryItemBackground;
		private ImageManagerDI mImageManager;

		/**
		 * A view holder is used to store the list of items (views) for every
		 * row in our list
		 */
		private class HViewHolder {
			private ImageView imageView;
			private ImageView imageprogressbar;
			private RelativeLayout gallerylayout_home;
			private ImageView imageView_selection;
			private TextView txtOnImgGl;
		}

		@Override
		public int getCount() {
			return mGalleryImagesList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the gallery item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HViewHolder holder;

			if (convertView == null) {

				LayoutInflater li = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.home_gallery, null);

				holder = new HViewHolder();

				holder.imageprogressbar = (ImageView) convertView
						.findViewById(R.id.galleryimgbar);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.galleryimage);

				holder.imageView_selection = (ImageView) convertView
						.findViewById(R.id.galleryimage_selection);

				holder.gallerylayout_home = (RelativeLayout) convertView
						.findViewById(R.id.gallerylayout_home);
				holder.txtOnImgGl = (TextView) convertView
						.findViewById(R.id.txtOnImgGl);
				convertView.setTag(holder);
			} else {
				holder = (HViewHolder) convertView.getTag();
			}

			// The marker is hidden first because views are recycled; it is shown again only for a
			// selected item.
			holder.imageView_selection.setVisibility(View.INVISIBLE);

			HomeGallery data = mGalleryImagesList.get(position);
			if (data != null) {

				if (data.getIsSelected()) {
					holder.imageView_selection.setVisibility(View.VISIBLE);
				}
				holder.txtOnImgGl.setText(data.getCatName());
				if (MainApplication.isStringNotNull(data.getImageURL())) {
					final String img_url = data.getImageURL();
					holder.imageView.setTag(img_url);

					try {
						holder.txtOnImgGl.setVisibility(View.VISIBLE);
						// Network images load only when a connection is available; images flagged
						// for the SD card are read from the Gallery folder first and downloaded
						// only if the file is missing.
						if (!data.isSDCardImage()) {
							MainApplication.trace("DISPLAYING IMG FOR "
									+ img_url);
							if (MainApplication.isNetworkConnectionAvailable()) {
								mImageManager.displayImage(img_url, mContext,
										holder.imageView,
										holder.imageprogressbar,
										DEFAULT_GALLERY_IMAGE, "1",
										holder.txtOnImgGl);
							}
						} else {
							// Only the text after the last '/' is used, so a URL ending in
							// /banner.png looks for Gallery/banner.png.
							String fileName = img_url.substring(img_url
									.lastIndexOf('/') + 1);
							File sdImageMainDirectory = new File(
									android.os.Environment
											.getExternalStorageDirectory(),
									"MyPref" + File.separator + "Gallery"
											+ File.separator + fileName);
							if (sdImageMainDirectory.exists()) {
								MainApplication
										.trace("CAHCHE FIEL EXIST....SETTING OLD ONE "
												+ fileName);
								holder.imageView.setImageBitmap(BitmapFactory
										.decodeFile(sdImageMainDirectory
												.getPath()));
								// A cached image hides the caption text.
								holder.txtOnImgGl.setVisibility(View.GONE);
							} else {
								MainApplication
										.trace("DONOT EXIST......."
												+ fileName);
								if (MainApplication.isNetworkConnectionAvailable()) {
									mImageManager
											.displayImage(img_url, mContext,
													holder.imageView,
													holder.imageprogressbar,
													DEFAULT_GALLERY_IMAGE, "1",
													160, 160,
													data.isSDCardImage(),
													holder.txtOnImgGl);
								}
							}
						}
					} catch (Throwable e) {
						MainApplication.trace("Issue Cache Reading " + e);
						mImageManager.displayImage(img_url, mContext,
								holder.imageView, holder.imageprogressbar,
								DEFAULT_GALLERY_IMAGE, "1",
								holder.txtOnImgGl);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Result-row adapter over the shared mSearchList; every bind registers new click listeners
	 * bound to the row's position.
	 */
	private class ListAdapter extends BaseAdapter {
		private Activity mContext;
		private ImageManager mImageManager;

		public ListAdapter(Context c) {
			mContext = (Activity) c;
			// Uses the activity's image manager instead of creating its own.
			mImageManager = baseActivity.getImgMgr();
		}

		private class ViewHolder {
			private TextView restName = null;
			private TextView restAddress = null;
			private TextView prod_1 = null;
			private TextView prod_2 = null;
			private TextView prod_other = null;
			private TextView outlet_loc = null; // Location
			private TextView outlet_deals = null; // Location Deals
			private TextView and_txt = null; // and product 1 , product 2
			private TextView outlet_rating = null; // Location Rating
			private TextView tv_rating = null;
			private TextView outlet_distance_tv = null;
			private ImageView imageView4 = null;
			private TextView tv_callnow = null;
			private ImageView option_button = null;
			private TextView nearest_txt = null;
			private TextView tv_rating_text = null;

		}

		/**
		 * One holder field shared by all rows; getView resets it on each call, so it is valid only
		 * during that call.
		 */
		ViewHolder holder;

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

		@Override
		public View getView(final int position, View view, ViewGroup parent)
				throws IndexOutOfBoundsException {
			holder = null;
			View convertView = view;
			try {
				if (convertView == null) {
					LayoutInflater li = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = li.inflate(
							R.layout.restlistrow_home,
							null);

					holder = new ViewHolder();
					holder.restName = (TextView) convertView
							.findViewById(R.id.restName);
					holder.restAddress = (TextView) convertView
							.findViewById(R.id.restAddress);
					holder.prod_1 = (TextView) convertView
							.findViewById(R.id.prod_1);
					holder.prod_2 = (TextView) convertView
							.findViewById(R.id.prod_2);
					holder.prod_other = (TextView) convertView
							.findViewById(R.id.prod_other);
					holder.outlet_loc = (TextView) convertView
							.findViewById(R.id.outlet_loc);
					holder.outlet_deals = (TextView) convertView
							.findViewById(R.id.offers_icon);
					holder.and_txt = (TextView) convertView
							.findViewById(R.id.and_txt);

					holder.outlet_rating = (TextView) convertView
							.findViewById(R.id.outlet_rating);
					holder.outlet_distance_tv = (TextView) convertView
							.findViewById(R.id.outlet_distance_tv);

					holder.imageView4 = (ImageView) convertView
							.findViewById(R.id.imageView4);

					holder.option_button = (ImageView) convertView
							.findViewById(R.id.option_button);

					holder.nearest_txt = (TextView) convertView
							.findViewById(R.id.nearest_txt);

					holder.tv_callnow = (TextView) convertView
							.findViewById(R.id.tv_callnow);

					holder.tv_rating_text = (TextView) convertView
							.findViewById(R.id.tv_rating_text);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// A position outside the list leaves the recycled view as it was.
				SearchDetail searcheddata = null;
				if (mSearchList != null && position >= 0
						&& position < mSearchList.size()) {
					searcheddata = mSearchList.get(position);
				}

				if (searcheddata != null) {
					boolean isProdAvail = false;

					// Opens maps directions from MainApplication's latitude and longitude to the
					// outlet, aimed at the Google Maps activity; rows without coordinates do
					// nothing.
					holder.outlet_distance_tv
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									SearchDetail searcheddata = null;
									if (mSearchList != null && position >= 0
											&& position < mSearchList.size()) {
										searcheddata = mSearchList
												.get(position);
									}
									if (MainApplication
											.isStringNotNullorBlank(searcheddata
													.getLatitude())
											&& MainApplication
													.isStringNotNullorBlank(searcheddata
															.getLongitude())) {
										Intent intent = new Intent(
												android.content.Intent.ACTION_VIEW,
												Uri.parse("http://maps.google.com/maps?saddr="
														+ MainApplication.latitude
														+ ","
														+ MainApplication.longitude
														+ "&daddr="
														+ searcheddata
																.getLatitude()
														+ ","
														+ searcheddata
																.getLongitude()));
										intent.setClassName(
												"com.google.android.apps.maps",
												"com.google.android.maps.MapsActivity");
										mContext.startActivity(intent);
									}
								}
							});

					holder.restName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToOutletScreen(position, -1, null);
						}
					});

					holder.outlet_loc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (position >= 0 && position < mSearchList.size()) {
								SearchDetail data = mSearchList.get(position);
								// The other-locations link needs a non-blank vendor id and passes
								// the current search and location texts on.
								if (data != null	&& MainApplication.isStringNotNullorBlank(data.getVendorid())) {
									Intent intent = new Intent(mContext,OutletListActivity.class);
									intent.putExtra("VENDORID", data.getVendorid());
									intent.putExtra("VENDORNAME", data.getVendorName());
									intent.putExtra("SEARCH_TEXT",baseActivity.getSearchText());
									intent.putExtra("SEARCH_LOCATION_TEXT",mLocationText);
									mContext.startActivity(intent);
								}
							}
						}
					});

					holder.tv_callnow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SearchDetail data = mSearchList.get(position);
							if (data != null && MainApplication.isStringNotNullorBlank(data.getPhonenumber())) {
								String msg = "Call " + data.getFirstName()+ " @ " + data.getPhonenumber() + " ?";
								showCallDialog(msg, data.getPhonenumber(),data.getRetailID());
							}
						}
					});

					holder.outlet_rating.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToOutletScreen(position, -1, "12");
						}
					});

					holder.outlet_deals.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToOutletScreen(position, -1, "16");
						}
					});

					holder.option_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PopupMenu popmenu = new PopupMenu(mContext,v);
							popmenu.getMenuInflater().inflate(R.menu.outlet_cell_options,popmenu.getMenu());

							// The fourth menu item is renamed Unfollow or Follow from the row's
							// follower flag, "1" meaning following.
							if (mSearchList.get(position).getIsfollower() != null && mSearchList.get(position).getIsfollower().equals("1")) {
								popmenu.getMenu().getItem(3).setTitle("Unfollow");
							} else {
								popmenu.getMenu().getItem(3).setTitle("Follow");
							}
							popmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									switch (item.getItemId()) {
									// Check-in runs only when the flag is non-null and not "2";
									// logged-out users are sent to log in with
									// HOME_SCREEN_CHECKIN, and that result re-runs the check-in.
									case R.id.action_checkin:
										mSelectedItemIndex = position;
										SearchDetail data = mSearchList.get(position);
										if (data != null) {
											String mCheckInFlag = data.getCheckInFlag();
											if (mCheckInFlag != null && !mCheckInFlag.equals("2")) {
												if (MainApplication.loginOption != 2 && MainApplication.loginOption != 8) {
													getChkInProcess(position);
												} else {
													askForLogin(AppConstants.HOME_SCREEN_CHECKIN);
												}
											}
										}
										break;

									case R.id.action_call:
										mSelectedItemIndex = position;

										SearchDetail searchDetail = mSearchList
												.get(position);
										if (searchDetail != null
												&& MainApplication
														.isStringNotNullorBlank(searchDetail
																.getPhonenumber())) {
											String msg = "Call "
													+ searchDetail.getFirstName()
													+ " @ "
													+ searchDetail.getPhonenumber()
													+ " ?";
											showCallDialog(msg,
													searchDetail.getPhonenumber(),searchDetail.getRetailID());
										}

										break;

									case R.id.action_rate_it:
										mSelectedItemIndex = position;

										showRatingDialog(position);
										break;

									// The row's outlet id is kept in mOutletID so the
									// HOME_SCREEN_FOLLOW result can repeat the request after
									// login.
									case R.id.action_follow:
										mSelectedItemIndex = position;
										mOutletID = mSearchList.get(position).getRetailID();
										if (MainApplication.loginOption != 2
												&& MainApplication.loginOption != 8) {

											MainApplication.trace("===========follow==============",mSearchList.get(position).getIsfollower() + "");
											if (mSearchList.get(position).getIsfollower() != null && mSearchList.get(position).getIsfollower().equals("1")) {
												action = "unfollow";
											}else{
												action = "follow";
											}

											startGetFollowProcess(mOutletID,action);
										} else {
											askForLogin(AppConstants.HOME_SCREEN_FOLLOW);
										}
										break;

									case R.id.action_add_photo:
										mSelectedItemIndex = position;
										if (MainApplication.loginOption != 2
												&& MainApplication.loginOption != 8) {
											switchToAddImage(position);
										} else {
											// Request code 5 matches case 5 of
											// onHomeActivityResult, which opens the add-photo
											// screen for the same row.
											askForLogin(5);
										}
										break;

									case R.id.action_tweet:
										mSelectedItemIndex = position;
										postOnTwitter();
										break;

									case R.id.action_post_fb:

										mSelectedItemIndex = position;

										// Unlike the tweet action, the post action checks the
										// connection here and shows an error instead.
										if (MainApplication.isNetworkConnectionAvailable()) {
											postOnFacebook();
										} else {
											String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
											MainApplication.showMessageDialog(baseActivity,R.string.Error_Title, msg);
										}
										break;

									default:
										break;
									}
									return true;
								}
							});

							popmenu.show();

						}
					});

					if (MainApplication.isStringNotNullorBlank(searcheddata.getFirstName())) {
						holder.restName.setText(searcheddata.getFirstName());
					} else {
						holder.restName.setText("");
					}
					if (MainApplication.isStringNotNullorBlank(searcheddata.getGeographicareaname())) {
						holder.restAddress.setVisibility(View.VISIBLE);
						holder.restAddress.setText(searcheddata.getGeographicareaname());
					} else {
						holder.restAddress.setVisibility(View.GONE);
						holder.restAddress.setText("");
					}
					holder.prod_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToProductDetail(position, 1);
						}
					});

					holder.prod_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToProductDetail(position, 2);
						}
					});

					holder.prod_other.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToOutletDetail(position, true);
						}
					});

					// Each product name is coloured by its own preferred flag, "1" giving the
					// highlight colour.
					if (MainApplication.isStringNotNullorBlank(searcheddata.getIsPref())
							&& searcheddata.getIsPref().equals("1")) {
						holder.prod_1.setTextColor(Color.parseColor("#C29829"));
					} else {
						holder.prod_1.setTextColor(Color.parseColor("#666666"));
					}
					if (MainApplication.isStringNotNullorBlank(searcheddata.getIsPref2())
							&& searcheddata.getIsPref2().equals("1")) {
						holder.prod_2.setTextColor(Color.parseColor("#C29829"));
					} else {
						holder.prod_2.setTextColor(Color.parseColor("#666666"));
					}

					if (MainApplication.isStringNotNullorBlank(searcheddata.getProductName())) {
						baseActivity.setUnderlinedText(holder.prod_1,searcheddata.getProductName() + ", ");
						isProdAvail = true;
						holder.prod_1.setVisibility(View.VISIBLE);
					} else {
						holder.prod_1.setText("");
						holder.prod_1.setVisibility(View.GONE);
					}

					if (MainApplication.isStringNotNullorBlank(searcheddata.getProductName2())) {
						baseActivity.setUnderlinedText(holder.prod_2,searcheddata.getProductName2());
						isProdAvail = true;
						holder.prod_2.setVisibility(View.VISIBLE);
					} else {
						holder.prod_2.setText("");
						holder.prod_2.setVisibility(View.GONE);
					}

					// isProdAvail turns false whenever the matching count is blank or "0", so
					// "and" shows only when a product name is present and the count is non-zero;
					// product "X" with count "3" shows "X, ", "3 others" and "and".
					if (MainApplication.isStringNotNullorBlank(searcheddata.getMatchingProdCnt()) && !searcheddata.getMatchingProdCnt().equals("0")) {
						holder.prod_other.setText(searcheddata.getMatchingProdCnt() + " others");
						holder.prod_other.setVisibility(View.VISIBLE);
					} else {
						holder.prod_other.setText("");
						holder.prod_other.setVisibility(View.GONE);
						isProdAvail = false;
					}

					if (MainApplication.isStringNotNullorBlank(searcheddata.getOutletforvendorcount()) && !searcheddata.getOutletforvendorcount().equals("0")) {
						holder.outlet_loc.setVisibility(View.VISIBLE);
						// Count "1" gives "1 other location", and any other non-zero count such as
						// "4" gives "4 other locations".
						if (!searcheddata.getOutletforvendorcount().equals("1")) {
							baseActivity.setUnderlinedText(holder.outlet_loc,searcheddata.getOutletforvendorcount() + " other locations");
						} else {
							baseActivity.setUnderlinedText(holder.outlet_loc,searcheddata.getOutletforvendorcount() + " other location");
						}
					} else {
						holder.outlet_loc.setVisibility(View.GONE);
						holder.outlet_loc.setText("");
					}
					// The nearest label shows only when the retail outlet count is present and
					// neither "0" nor "1".
					if (MainApplication.isStringNotNullorBlank(searcheddata.getRetailOutletCnt()) && !searcheddata.getRetailOutletCnt().equals("0")) {
						if (searcheddata.getRetailOutletCnt().equals("1")) {
							holder.nearest_txt.setVisibility(View.GONE);
						} else {
							holder.nearest_txt.setVisibility(View.VISIBLE);
						}
					} else {
						holder.nearest_txt.setVisibility(View.GONE);
					}
					if (MainApplication.isStringNotNullorBlank(searcheddata.getHasDeals())&& searcheddata.getHasDeals().equals("1")) {
						holder.outlet_deals.setVisibility(View.VISIBLE);
					} else {
						holder.outlet_deals.setVisibility(View.GONE);
					}

					if (isProdAvail) {
						holder.and_txt.setVisibility(View.VISIBLE);
					} else {
						holder.and_txt.setVisibility(View.GONE);
					}

					if (MainApplication.isStringNotNullorBlank(searcheddata.getRating())) {
						holder.outlet_rating.setVisibility(View.VISIBLE);
						holder.tv_rating_text.setVisibility(View.VISIBLE);
						holder.outlet_rating.setText(searcheddata.getRating());
					} else {
						// INVISIBLE rather than GONE keeps the row layout the same whether or not
						// a rating exists.
						holder.outlet_rating.setVisibility(View.INVISIBLE);
						holder.tv_rating_text.setVisibility(View.INVISIBLE);

					}

					if (MainApplication.isStringNotNullorBlank(searcheddata
							.getPhonenumber())) {
						holder.tv_callnow.setVisibility(View.VISIBLE);
					} else {
						holder.tv_callnow.setVisibility(View.GONE);
					}

					if (MainApplication.isStringNotNullorBlank(searcheddata.getDistance())) {
						holder.outlet_distance_tv.setVisibility(View.VISIBLE);
						holder.imageView4.setVisibility(View.VISIBLE);
						// MainApplication.convertToKM formats the distance using the row's
						// currency code.
						holder.outlet_distance_tv.setText(MainApplication.convertToKM(searcheddata.getDistance(), searcheddata.getmCurrencyCode()));
					} else {
						holder.outlet_distance_tv.setVisibility(View.INVISIBLE);
						holder.imageView4.setVisibility(View.INVISIBLE);
						holder.outlet_distance_tv.setText("");
					}
				}
			} catch (Exception e) {
				MainApplication.trace("errr restsearch", "" + e);
			}
			return convertView;
		}

	}

	/**
	 * Last follow verb sent, "follow" or "unfollow".
	 */
	String action;

	/**
	 * Follow request (5149); its reply flips the follower flag of the row at mSelectedItemIndex.
	 */
	private void startGetFollowProcess(String outletID, String action) {
		baseActivity.dismissProgress();
		baseActivity.showProgress(baseActivity);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		Intent rIntent = new Intent(baseActivity, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("OUTLET_ID", outletID);
		rIntent.putExtra("Action", action);
		rIntent.putExtra("TASK_ID", 5149);
		rIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(rIntent);

	}

	/**
	 * Reuses the receiver of the last request, since every receiver targets the activity; the
	 * constructor's gallery request sets mReceiver before any row can be tapped.
	 */
	private void getChkInProcess(int position) {
		if (position >= 0 && position < mSearchList.size()) {
			SearchDetail outletInfo = mSearchList.get(position);
			if (outletInfo != null) {
				baseActivity.dismissProgress();
				baseActivity.showProgress(baseActivity);
				mIntent = new Intent(baseActivity, NetworkService.class);
				mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
				mIntent.putExtra("TASK_ID",5020);
				mIntent.putExtra("HANDLE_ERROR", false);
				mIntent.putExtra("OUTLET_ID", outletInfo.getRetailID());
				mIntent.putExtra("LATITUDE",outletInfo.getLatitude());
				mIntent.putExtra("LONGITUDE",outletInfo.getLongitude());
				baseActivity.startService(mIntent);
			}
		}
	}

	/**
	 * Appends " 00:00:00" so a date-only string fits a pattern with time, then rebuilds it as
	 * yyyy-MM-dd with month and day padded, for example month 7 as "07"; text that fails to parse,
	 * including null, returns "".
	 */
	public String getEventDateFormat(String strDate, String pattern) {
		String formatted = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Date date = formatter.parse(strDate + " 00:00:00");
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			String month;
			int mon = cal.get(Calendar.MONTH) + 1;
			if (mon > 9) {
				month = Integer.toString(mon);
			} else {
				month = "0" + Integer.toString(mon);
			}

			formatted = cal.get(Calendar.YEAR) + "-" + month + "-"	+ (cal.get(Calendar.DATE) < 10 ? "0" : "") + cal.get(Calendar.DATE);
		} catch (ParseException e) {
			MainApplication.trace("Exception :", e.toString());
		}
		return formatted;
	}

	/**
	 * Handles every NetworkService reply by its TASK_ID, first on status (error or finished), then
	 * by task.
	 */
	public void onHomeReceiveResult(int resultCode, Bundle resultData) {
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		// Gallery loads and the two suggestion tasks leave the progress indicator up, so a
		// suggestion reply arriving during a search does not hide the search spinner.
		if (isGalleryLoading == false && taskID != 5127 && taskID != 5137) {
			baseActivity.dismissProgress();
		}
		boolean isHandleError = resultData.containsKey("xapierror");

		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			switch (taskID) {
			case 5043:
			case 5044:
			case 5047:
			case 5107:
			case 5108:
			case 5139:
			case 5140:
				// A failed gallery request falls back to the cached gallery file.
				if (taskID==5107) {
					MainApplication.trace("Home Gallery Issue " + errorStr);	
					checkForGalleryCache();
				} 
				if(isGalleryLoading==true){
					baseActivity.dismissProgress();
					isGalleryLoading=false;
				}
				if (MainApplication.isStringNotNullorBlank(errorStr)) {
					// A failed search with a message clears the results and paging before the
					// error dialog is shown.
					if (taskID == 5043|| taskID == 5044) {
						clearListData();
						mPageIndex = 0;
						mTotalRecords = 0;
						setFooterButtonsStatus();
					}
					MainApplication.showMessageDialog(baseActivity,R.string.Error_Title, errorStr);
				} 
				break;
			default:
				break;
			}
			break;

		case NetworkService.STATUS_FINISHED:
			switch (taskID) {
			// After a login reply the login option is reread from preferences; mIsStart set by
			// loadSearchResult then runs the first search once.
			case 5010:
				MainApplication.loginOption = MainApplication.mpApp.mpPrefs.getAccountOption();
				mIsAutoLogin = false;
				if (mIsStart && !mIsAutoLogin) {
					mIsStart = false;
					startSearchProcess();
				}
				break;


			case 5044:
			case 5108:
				baseActivity.hideSoftKeyboard();
				ArrayList<SearchDetail> tempSearchList = (ArrayList<SearchDetail>) resultData.getSerializable("GET_OUTLET_SEARCH_LIST_DATA");
				ArrayList<Categories> newCatList = (ArrayList<Categories>) resultData.getSerializable("GET_CAT_LIST_DATA_OBJECT");
				MainApplication.mUnReadNotifCount = resultData.getString("UnreadNotificationCount_String");
				mTotalRecords = resultData.getInt("TotalRecords");
				
				// Categories from the reply replace the previous ones at the front of the gallery
				// before the list is refilled.
				replaceCategories(newCatList);
				
				mSearchList.clear();
				if (tempSearchList != null && tempSearchList.size() >= 0) {
					mSearchList.addAll(tempSearchList);
					mListdapter.notifyDataSetChanged();
				}
				
				// The map button is only turned on here; LOCATION_MAP_REQUEST can turn it off
				// again.
				if (mSearchList.size() > 0) {
					mViewOnMap.setVisibility(View.VISIBLE);
				}
				setFooterButtonsStatus();
				refreshSuggestionList();
				
				if(isGalleryLoading==true){
					baseActivity.dismissProgress();
					isGalleryLoading=false;
				}
				// Clears the gallery-loading state, since this reply may arrive before the gallery
				// reply.
				dismissProgBar();
				break;

			case 5020:
				baseActivity.dismissProgress();
	
					listOfCheckIns = (ArrayList<NewsFeed>) resultData.getSerializable("SET_CHKIN_OUTLET_DATA");

				mShareShortMsg = resultData.getString("SHARE_SHORT_MESSAGE");
				mShareFullMsg = resultData.getString("SHARE_FULL_MESSAGE");

				// The previous checked-in row goes back to "1" and the current row becomes "2", so
				// one row at a time shows as checked in; both shares then run if enabled.
				resetPrevCheckedIn();
				mPrevCheckedIn = mSelectedItemIndex;
				SearchDetail outletInfo = mSearchList.get(mSelectedItemIndex);
				if (outletInfo != null) {
					mShareData = "Checked-in @ " + outletInfo.getFirstName();
					showCheckedInSuccessMSG(outletInfo.getFirstName());
					outletInfo.setCheckInFlag("2");
					mListdapter.notifyDataSetChanged();
					
                    shareOnTwitter();
                    shareOnFacebook();
				}
				break;

			case 5129:
				mSuggestedOutletID = resultData.getString("SUGGESTED_OUTLET_ID");
				MainApplication.trace("mSuggestedOutletID : ", " ========= "+ mSuggestedOutletID);
				if (MainApplication.isStringNotNullorBlank(mSuggestedOutletID)) {
					Intent intent = new Intent(baseActivity,AddOutletActivity.class);
					intent.putExtra("SUGGESTED_OUTLET_ID", mSuggestedOutletID);
					baseActivity.startActivity(intent);
				}
				break;

			// Flips the follower flag of the row the follow action came from: "0" becomes "1",
			// anything else becomes "0".
			case 5149:
				if(mSearchList.get(mSelectedItemIndex).getIsfollower().equals("0")){
					mSearchList.get(mSelectedItemIndex).setIsfollower("1");
				}else{
					mSearchList.get(mSelectedItemIndex).setIsfollower("0");
				}
				mListdapter.notifyDataSetChanged();
				break;

			case 5107:
				// The service's list replaces the gallery list, then the cached file's entries are
				// appended after it.
				mGalleryImagesList = (ArrayList<HomeGallery>) resultData.getSerializable("GALLERY_OBJECT");
				mAds_Count = mAds_Count = resultData.getInt("AD_COUNT");
				
				try {
					//////Check For Cache of Gallery
					File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory(),"MyPref" + File.separator + "Gallery"+ File.separator + "gallery.dat");
					if (sdImageMainDirectory.exists()) {
						MainApplication.trace("CACHE File already Exist.......");
						ArrayList<HomeGallery> tempList = readGalleryCache(sdImageMainDirectory);
						mGalleryImagesList.addAll(tempList);
					}
				} catch (Throwable e) {}

				MainApplication.trace("mGalleryImagesList size", " -------------- "+ mGalleryImagesList.size());
				if (mGalleryImagesList != null && mGalleryImagesList.size() >= 0) {
					if (glImageGallery.getAdapter() == null) {
						mGalleryAdapter = new GalleryAdapter(baseActivity);
						glImageGallery.setAdapter(mGalleryAdapter);
					}
					refreshGallery();
				}
				isGalleryLoading=false;
				dismissProgBar();
				break;

			// City suggestions are shown only when the list is not refreshing, the request is
			// still current (mIsSuggStart) and at least one city came back.
			case 5127:
				mIsRecentItems = false;
				sugg_rcnt_head.setVisibility(View.GONE);
				ArrayList<String> tempSearchList1 = (ArrayList<String>) resultData.getSerializable("GET_CITY_LIST");
				if (tempSearchList1 != null && tempSearchList1.size() >= 0) {
					mSuggestionType = SUGGESTION_LOCATION;
					mSuggestionList.clear();
					mSuggestionList.addAll(tempSearchList1);
					mSuggestionListdapter.notifyDataSetChanged();
					if(!isRefreshOrAppend() && mIsSuggStart && tempSearchList1.size()>0){
						mSuggestionTextListView.setVisibility(View.VISIBLE);
					}else{
						mSuggestionTextListView.setVisibility(View.GONE);
					}
				}
				break;

			// Text suggestions follow the same visibility rule as city suggestions and set taps to
			// fill the search text.
			case 5137:
				mIsRecentItems = false;
				sugg_rcnt_head.setVisibility(View.GONE);
				ArrayList<String> tempSearchList2 = (ArrayList<String>) resultData.getSerializable("SEARCH_TEXT");
				if (tempSearchList2 != null && tempSearchList2.size() >= 0) {
					mSuggestionType = SUGGESTION_TEXT;
					mSuggestionList.clear();
					mSuggestionList.addAll(tempSearchList2);
					mSuggestionListdapter.notifyDataSetChanged();
					
					if(!isRefreshOrAppend() && mIsSuggStart && tempSearchList2.size()>0){
						mSuggestionTextListView.setVisibility(View.VISIBLE);
					}else{
						mSuggestionTextListView.setVisibility(View.GONE);
					}
				}
				break;

			// Terms status "0" opens the terms screen in accept/deny mode; its result returns as
			// FB_TERMS_CHECK_HOME, and any other status registers at once.
			case 5139:
				String userExist = resultData.getString("GET_TANDC_STATUS");
				if (Integer.parseInt(userExist) == 0) {
					TermsOfServiceActivity.IsAcceptDenyMode = true;
					mIntent = new Intent(baseActivity,TermsOfServiceActivity.class); // TermsOfServiceActivity
					baseActivity.startActivityForResult(mIntent,AppConstants.FB_TERMS_CHECK_HOME);
				} else {
					startRegisteringAfterFbLogin();
				}
				break;

			case 5140:
				// Error code 203 opens ReconnectPwdActivity with the Facebook profile, and the
				// code is reset to "0" so it is not handled again.
				if (MainApplication.userProfile.getErrorCode() != null
						&& Integer.parseInt(MainApplication.userProfile
								.getErrorCode()) == 203) {
					mIntent = new Intent(baseActivity,ReconnectPwdActivity.class);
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

					// After the automatic login only the gallery reloads, since loadSearchResult
					// has not searched yet on that path; otherwise a search runs.
					if (mIsAutoLogin) {
						startGetGalleryImagesProcess();
					} else {
						startSearchProcess();
					}
					mIsAutoLogin = false;
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Out-of-range indexes and any exception are ignored.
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
		MainApplication.showMessageDialog(baseActivity, R.string.MyPref_Title, msg);
	}

	private void dismissProgBar() {
	}

	/**
	 * Removes the previous mAds_Count entries from the front, then inserts the new categories
	 * there: count 2 with [a1,a2,g1,g2] and new [c1,c2,c3] gives [c1,c2,c3,g1,g2] and count 3.
	 */
	private void replaceCategories(ArrayList<Categories> newCatList){
	int preAdCnt = mAds_Count;
	   	MainApplication.trace("mAds_Count", "================ "+mAds_Count);
		if (mAds_Count > 0 && mGalleryImagesList != null && mGalleryImagesList.size()>0) {
			for (int i = 0; i < mAds_Count; i++) {
				if (mGalleryImagesList.size() > 0) {
					mGalleryImagesList.remove(0);
				}
			}
		}
		
		if (newCatList != null&& newCatList.size() >= 0) {
			mAds_Count = newCatList.size();
		} else {
			mAds_Count = 0;
		}
		
		if (newCatList != null && newCatList.size() > 0) {
			MainApplication.trace("mAds_Count", "      " + mAds_Count);
			if (mGalleryImagesList != null && mGalleryImagesList.size() >= 0) {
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
		////Refresh only if any changes in the Gallery
		if(preAdCnt>0||(newCatList != null && newCatList.size() > 0)){
			refreshGallery();	
		}
		
	}

	/**
	 * Empties the results and redraws the list only if an adapter is attached.
	 */
	private void clearListData() {
		mSearchList.clear();
		if (mSearchListView.getAdapter() != null) {
			mListdapter.notifyDataSetChanged();
		}
	}

		/**
		 * Fills the location box with the most recent saved location, or "" when none is saved.
		 */
		public void setLocText() {
			if (mSearchByLocationEdt != null) {
					mSearchByLocationEdt.setText(LastLocText(LOC_TEXT));
			}
		}

	/**
	 * Builds the tweet from the outlet name between two share strings and opens
	 * ShareOnTwitterActivity with request code TWITTER_ACCESS.
	 */
	private void postOnTwitter() {

		if (MainApplication.isNetworkConnectionAvailable()) {
			if (mSelectedItemIndex >= 0
					&& mSelectedItemIndex < mSearchList.size()) {
				SearchDetail data = mSearchList.get(mSelectedItemIndex);
				if (data != null) {
					mOutletID = data.getRetailID();

					// '%' is doubled so Formatter prints the name as written; "50% Cafe" becomes
					// "50%% Cafe" and prints "50% Cafe".
					mShareData = String.valueOf(data.getFirstName()).replace("%", "%%");

					mShareData = baseActivity.getString(R.string.fb_share_nametag1) + " " + mShareData + " " + baseActivity.getString(R.string.fb_share_nametag2);

					Formatter twitterFormatter = new Formatter(Locale.getDefault());
					// Any format specifier in the share strings receives the argument "URL".
					twitterFormatter.format(mShareData, "URL");
					String twitterMessage = twitterFormatter.toString();

					Intent twitter = new Intent(baseActivity,ShareOnTwitterActivity.class);
					twitter.putExtra("tweet string", twitterMessage);
					twitter.putExtra("Requestcodetype", AppConstants.TWITTER_SHARE);
					baseActivity.startActivityForResult(twitter, AppConstants.TWITTER_ACCESS);
				}
			}
		} else {
			String msg = MainApplication.mpApp	.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
			MainApplication.showMessageDialog(baseActivity,	R.string.Error_Title, msg);
		}
	}

	/**
	 * The check-in share message is formatted the same way; a message the formatter rejects is
	 * sent unformatted.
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
			Intent twitter = new Intent(baseActivity,
					ShareOnTwitterActivity.class);
			twitter.putExtra("tweet string", twitterMessage);
			twitter.putExtra("Requestcodetype", AppConstants.TWITTER_SHARE_IN_BG);
			baseActivity.startActivityForResult(twitter, AppConstants.TWITTER_ACCESS);
		}
	}

    private Session session;
    /**
     * Passed to the UiLifecycleHelper instances created here.
     */
    private Session.StatusCallback newCallback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, final SessionState state,
				final Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private void onSessionStateChange(final Session session,
			final SessionState state, final Exception exception) {
}

	/**
	 * Used when a share needs a new session: on open it saves the token and opens the feed dialog
	 * with mShareData and mOutletID, which the caller set before opening the session.
	 */
	Session.StatusCallback postcallback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {


            if (session.isOpened()) {
            	fbToken = session.getAccessToken();
            	expireTime = session.getExpirationDate().toString();
 				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(
									GraphUser user,
									Response response) {
								if (user != null) {
									fbID = user.getId();
									baseActivity.save(fbToken,
											expireTime, fbID);
								}
							}
						});

            	MainApplication.trace("---opend", session.getState().toString());
            	FBUtils.publishFeedDialog(baseActivity, mShareData,false,"2",mOutletID);
            }
        }
    };
	/**
	 * True while a login started by loadSearchResult is in progress; the 5140 reply uses it to
	 * pick a gallery reload over a search.
	 */
	private boolean mIsAutoLogin = false;

	/**
	 * Publishes through the feed dialog at once if a session is open, otherwise opens one for read
	 * with postcallback.
	 */
	private void postOnFacebook() {
		if (mSelectedItemIndex >= 0 && mSelectedItemIndex < mSearchList.size()) {
			SearchDetail data = mSearchList.get(mSelectedItemIndex);
			if (data != null) {
				mOutletID = data.getRetailID();

				mShareData = data.getFirstName();
				mShareData = baseActivity.getString(R.string.fb_share_nametag1) + " " + mShareData + " " + baseActivity.getString(R.string.fb_share_nametag2);

				session = FBUtils.getActiveFBSessionOrCreateNewSession(baseActivity);
				uiManager = new UiLifecycleHelper(baseActivity,newCallback);
				if (session.isOpened()) {
					FBUtils.publishFeedDialog(baseActivity,mShareData,false,"2",mOutletID);
				} else {
					FBUtils.openFBSessionForRead(baseActivity, session,	READ_PERMISSIONS, postcallback);
				}
			}
		}
	}
	
	/**
	 * Posts the full check-in message for the row at mSelectedItemIndex when Facebook sharing is
	 * on, opening a session first if needed.
	 */
	public void shareOnFacebook(){
		if (MainApplication.getFaceBookSharing()) {
			mOutletID = mSearchList.get(mSelectedItemIndex).getRetailID();
			session = FBUtils.getActiveFBSessionOrCreateNewSession(baseActivity);
			uiManager = new UiLifecycleHelper(baseActivity, newCallback);
			if (session.isOpened()) {
				FBUtils.publishFeed(baseActivity, mShareFullMsg, "2", mOutletID, "http://app.example/images/facebook_post.png");
			} else {
				FBUtils.openFBSessionForRead(baseActivity, session, READ_PERMISSIONS, postcallback);
			}
		}
	}

	/**
	 * Terms-status request (5139) for the Facebook id read from the profile.
	 */
	private void startTandCService() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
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
	 * Registration request (5140) with the Facebook profile; the reply either opens the reconnect
	 * screen or completes the login.
	 */
	private void startRegisteringAfterFbLogin() {
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID",	5140);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putExtra("Email", email);
		mIntent.putExtra("FB_ID", fbID);
		mIntent.putExtra("FB_TOKEN", fbToken);
		mIntent.putExtra("FirstName", userName);
		mIntent.putExtra("LastName", lastName);
		mIntent.putExtra("GenderID", gender);

		// The birthday gets a time appended by getEventDateFormat so it matches this pattern, and
		// the request receives yyyy-MM-dd or "".
		String date = getEventDateFormat(userDOB, "MM/dd/yyyy HH:mm:ss");

		MainApplication.trace("date/userDOB/gender", "=======>>>>>" + date + " / " + userDOB + " / " + gender);
		mIntent.putExtra("DateOfBirth", date);

		Bundle bExtra = new Bundle();
		// An empty Account is sent under "DATA", together with the version name.
		Account userProfile = new Account();
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putString("version", getVersionCodeFromManifest());
		mIntent.putExtras(bExtra);
		baseActivity.startService(mIntent);
	}

	/**
	 * Request 5039 with the Facebook id and token, sent after a successful registration.
	 */
	private void startAfterSuccessFbLogin() {
		baseActivity.showNewProgress(baseActivity, ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		mIntent = new Intent(baseActivity, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID",	5039);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putExtra("FB_ID", fbID);
		mIntent.putExtra("FB_TOKEN", fbToken);
		baseActivity.startService(mIntent);
	}



	/**
	 * Results that are not in the list below are first passed to the active Facebook session, so
	 * its login can complete; then the request code picks the follow-up.
	 */
	protected void onHomeActivityResult(int requestCode, int resultCode,
			Intent data) {
		MainApplication.trace("Home", "---------onActivityResult--------");
		if (data != null && requestCode != AppConstants.NOTIFICATION_SCREEN
				&& requestCode != AppConstants.HOME_SCREEN_PREFREF
				&& requestCode != AppConstants.SETTING_SCREEN
				&& requestCode != AppConstants.ADDOUTLET_SCREEN
				&& requestCode != AppConstants.LOCATION_MAP_REQUEST
				&& requestCode != 2
				&& requestCode != 1
				&& requestCode != AppConstants.HOME_SCREEN_ADDREVIEW
				&& requestCode != 3
				&& requestCode != AppConstants.TWITTER_ACCESS
				&& requestCode != AppConstants.HOME_SCREEN_FOLLOW) {
			Session.getActiveSession().onActivityResult(baseActivity,
					requestCode, resultCode, data);
		}
		switch (requestCode) {
		case AppConstants.ADVANCED_SEARCH_SCREEN:
			// A finished advanced-search screen restarts the search from page 0.
			if (resultCode == AppConstants.FINISH_ADVANCED_SEARCH_SCREEN) {
				baseActivity.hideSoftKeyboard();
				RefreshList();
				mPageIndex = 0;
				startSearchProcess();
			}
			break;
		case AppConstants.HOME_SCREEN_CHECKIN:
			if (resultCode == AppConstants.HOME_SCREEN_CHECKIN) {
				getChkInProcess(mSelectedItemIndex);
			}
			break;
		// Code 3 marks the row at mSelectedItemIndex as checked in ("2") and moves the previous
		// mark back to "1".
		case 3:
			if (resultCode == 3) {
				try {
					SearchDetail outletInfo = mSearchList.get(mSelectedItemIndex);
					if (outletInfo != null) {
						outletInfo.setCheckInFlag("2");
					}
				} catch (Exception e) {
				}
				
				resetPrevCheckedIn();
				mListdapter.notifyDataSetChanged();
				mPrevCheckedIn = mSelectedItemIndex;
			}
			break;
		case AppConstants.ADDOUTLET_SCREEN:
			if (resultCode == AppConstants.ADDOUTLET_SCREEN) {
				startGetSuggestedOutletIDProcess();
			}
			break;
		case AppConstants.NOTIFICATION_SCREEN:
			if (resultCode == AppConstants.NOTIFICATION_SCREEN) {
				switchToNotificationScreen();
			}
			
			break;
		case AppConstants.LOCATION_MAP_REQUEST:

			// After a map redo the location box is cleared, and the map button, adapter and footer
			// are updated to match the current results.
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

		case AppConstants.FB_TERMS_CHECK_HOME:
			int TandCResultCode = resultCode;
			// -1 is Activity.RESULT_OK, meaning the terms were accepted.
			if (TandCResultCode == -1) {
				startRegisteringAfterFbLogin();
			} else {
				setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title), "Facebook login error, please try again later");
			}
			break;
		case 5:
			if (resultCode == 5) {
				switchToAddImage(mSelectedItemIndex);
			}
			break;
		case AppConstants.HOME_SCREEN_FOLLOW: // Follow
			// Repeats the follow that waited for login, choosing the verb from the row's current
			// flag.
			if (resultCode == AppConstants.HOME_SCREEN_FOLLOW) {

				if (mSearchList.get(mSelectedItemIndex).getIsfollower() != null && mSearchList.get(mSelectedItemIndex).getIsfollower().equals("1")) {
					action = "unfollow";
				}else{
					action = "follow";
				}

				startGetFollowProcess(mOutletID, action);

			}

			break;
		case AppConstants.SETTING_SCREEN:
			// A settings screen may return a message, which is shown when it is non-blank.
			if (resultCode == AppConstants.FINISH_SETTING_SCREEN) {
				String actionMessage = data
						.getStringExtra("MULTIPLE_PREF_ACTION_MESSAGE");
				if (MainApplication.isStringNotNullorBlank(actionMessage)) {
					MainApplication.showMessageDialog(baseActivity,
							R.string.MyPref_Title, actionMessage);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Clears the results and searches from page 0 with the saved filter.
	 */
	public void startAdvanceSearch() {
		baseActivity.hideSoftKeyboard();
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
		RefreshList();
		mPageIndex = 0;
		startSearchProcess();
	}

	/**
	 * INVISIBLE keeps the footer layout steady; both paging buttons need results, and Next also
	 * needs isMoreRecords.
	 */
	private void setFooterButtonsStatus() {
		MainApplication.trace("mPageIndex/isMoreRecords()/mUnReadNotifCount", "========== "+ mPageIndex + " // " + isMoreRecords() + " // "	+ MainApplication.mUnReadNotifCount);
		if (mPageIndex > 0 && mSearchList.size() > 0) {
			mPreviousButton.setVisibility(View.VISIBLE);
		} else {
			mPreviousButton.setVisibility(View.INVISIBLE);
		}
		if (isMoreRecords() && mSearchList.size() > 0) {
			mNextButton.setVisibility(View.VISIBLE);
		} else {
			mNextButton.setVisibility(View.INVISIBLE);
		}
		mAddOutletButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverse-geocodes the activity's location off the UI thread; running blocks a second task
	 * until onPostExecute.
	 */
	private void getLocality() {
		if(running==false){
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				running =true;
			}

			@Override
			protected String doInBackground(Void... params) {
				return fetchCityNameUsingGoogleMap();
			}

			private String fetchCityNameUsingGoogleMap() {
				AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient
						.newInstance(RestaurantSearch.class.getName());
				// Requests the public Google Maps geocoding JSON for the activity's latitude and
				// longitude.
				String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
						+ baseActivity.location.getLatitude()
						+ ","
						+ baseActivity.location.getLongitude() + "&sensor=false";
				String cityName = null;
				JSONObject googleMapResponse;
				try {
					googleMapResponse = new JSONObject(
							ANDROID_HTTP_CLIENT.execute(
									new HttpGet(googleMapUrl),
									new BasicResponseHandler()));
					JSONArray results = (JSONArray) googleMapResponse
							.get("results");
					for (int i = 0; i < results.length(); i++) {
						// When more than one result comes back, the first is skipped.
						if (results.length() > 1 && i == 0) {
							continue;
						}
						JSONObject result = results.getJSONObject(i);
						if (result.has("address_components")) {
							JSONArray addressComponents = result
									.getJSONArray("address_components");
							for (int j = 0; j < addressComponents.length(); j++) {
								JSONObject addressComponent = addressComponents
										.getJSONObject(j);
								if (result.has("types")) {
									JSONArray types = addressComponent
											.getJSONArray("types");
									for (int k = 0; k < types.length(); k++) {
										// The first address component typed "locality" gives the
										// city, taking long_name over short_name.
										if ("locality".equals(types
												.getString(k))) {
											if (cityName == null) {
												if (addressComponent
														.has("long_name")) {
													cityName = addressComponent
															.getString("long_name");
												} else if (addressComponent
														.has("short_name")) {
													cityName = addressComponent
															.getString("short_name");
												}
											}
										}
									}
									if (cityName != null) {
										MainApplication
												.trace(
														"GeocoderHelper--------------------",
														cityName);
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

			@Override
			protected void onPostExecute(String cityName) {
				running =false;
				// A found city becomes MainApplication's current location and the location hint.
				if (cityName != null) {
					MainApplication.trace("GeocoderHelper--------------------",
							cityName);
					MainApplication.setCurrentLocation(cityName);
					setLocationHint();
				}

			}
		}.execute();
	}
	}

	/**
	 * Replaces any open call dialog; Yes logs the call and dials, No closes it, and nothing is
	 * shown while the activity is finishing.
	 */
	private void showCallDialog(String message, final String phone,final String outletID) {
		if (mMessageDialog != null) {
			try {
				mMessageDialog.dismiss();
			} catch (Exception e) {
			}
			mMessageDialog = null;
		}
		mMessageDialog = new DialogConfirmMessage(baseActivity);

		Button btnConfirmPositive = mMessageDialog
				.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setText("Yes");

		Button btnConfirmNegative = mMessageDialog
				.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.VISIBLE);
		btnConfirmNegative.setText("No");

		btnConfirmPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mMessageDialog.dismiss();
					makeCall(phone,outletID);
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

		if (!baseActivity.isFinishing()) {
			mMessageDialog.show();
		}

	}

	/**
	 * The call is logged before dialing; ACTION_CALL starts the call directly and needs the
	 * CALL_PHONE permission.
	 */
	private void makeCall(String phone, String outletID) {
			baseActivity.setCallLog(outletID, BaseActivity.getCurrentDateTime());

		String uri = "tel:" + phone;
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse(uri));
		baseActivity.startActivity(callIntent);		
	}

	DialogConfirmMessage mMessageDialog;

	/**
	 * Moves the text to the front of the type's recent list, dropping a case-insensitive duplicate
	 * and capping the list at MAX_RTEXT.
	 */
	private void saveRecentSearchText(String stxt, int type) {
		ArrayList<String> rsList = new ArrayList<String>();
		int i = 0;

		try {
			rsList = getRecentSearchText(type);
			for (int k = 0; k < rsList.size(); k++) {
				if (rsList.get(k).equalsIgnoreCase(stxt)) {
					rsList.remove(k);
					break;
				}
			}

			// Adding "Rome" to five entries that do not contain it drops the oldest, the last one,
			// before inserting at index 0.
			if (rsList.size() >= MAX_RTEXT) {
				rsList.remove(rsList.size() - 1);
			}

			rsList.add(0, stxt);

			SharedPreferences prefs = baseActivity.getSharedPreferences(
					"RSEARCH_PREFS", baseActivity.MODE_PRIVATE);
			final SharedPreferences.Editor editr = prefs.edit();

			// Keys beyond the new size are not removed, but readers stop at the stored size.
			for (i = 0; i < rsList.size(); i++) {
				editr.putString(type + "val" + i, rsList.get(i));
			}

			editr.putInt(type + "size", rsList.size());
			editr.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads entries 0 to size-1 for the type; missing values read as "", and a type never saved
	 * gives an empty list.
	 */
	private ArrayList<String> getRecentSearchText(int type) {
		int i;
		ArrayList<String> myAList = new ArrayList<String>();
		SharedPreferences prefs = baseActivity.getSharedPreferences(
				"RSEARCH_PREFS", baseActivity.MODE_PRIVATE);

		try {
			final int size = prefs.getInt(type + "size", 0);

			for (i = 0; i < size; i++) {
				myAList.add(prefs.getString(type + "val" + i, ""));
			}

			return myAList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myAList;
	}

	/**
	 * Returns the newest entry of the type, or "" when none is saved.
	 */
	private String LastLocText(int type) {
		String lastLoc = "";
		SharedPreferences prefs = baseActivity.getSharedPreferences(
				"RSEARCH_PREFS", baseActivity.MODE_PRIVATE);

		try {
			final int size = prefs.getInt(type + "size", 0);

			if (size > 0) {
				lastLoc = prefs.getString(type + "val" + 0, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastLoc;
	}

	public boolean onHomeCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Shows or hides the find-your-location box.
	 */
	public void displayLocBox(boolean b) {

		if (b) {
			rLay_loc.setVisibility(View.VISIBLE);
		} else {
			rLay_loc.setVisibility(View.GONE);

		}
	}

	/**
	 * The given query is stored, but startSearchProcess reads the search text from the activity
	 * again before sending.
	 */
	public void searchQuery(String query) {
		mSearchText = query;
		mIsSuggestionUsed = true;
		baseActivity.hideSoftKeyboard();
		RefreshList();
		startSearchProcess();
		mIsSuggestionUsed = false;

	}

	/**
	 * Clears a stale gallery selection first, then requests text suggestions only for non-blank
	 * text that differs, ignoring case, from the last request.
	 */
	public void suggestionQuery(String newText) {
		crossCheck(newText);
		if (MainApplication.isStringNotNullorBlank(newText) == false
				|| newText.equalsIgnoreCase(mSuggestionSearchText)) {
			return;
		} else {
			mSuggestionSearchText = newText;
		}
		if (mIsSuggestionUsed == false) {
			if (!isRefreshOrAppend()) {
				getSuggestionListProcess(mSuggestionSearchText);
			}
		}
	}

	/**
	 * Reads all three filter fields as doubles, treating blank as 0; non-numeric text throws
	 * NumberFormatException from parseDouble.
	 */
	private void extractValues() {
		if (MainApplication.isStringNotNullorBlank(edtMinPrice.getText()
				.toString()) == true) {
			minPrice = Double.parseDouble(edtMinPrice.getText().toString());
		} else {
			minPrice = 0;
		}

		if (MainApplication.isStringNotNullorBlank(edtMaxPrice.getText()
				.toString()) == true) {
			maxPrice = Double.parseDouble(edtMaxPrice.getText().toString());
		} else {
			maxPrice = 0;
		}

		if (MainApplication.isStringNotNullorBlank(edtDistanceSearch.getText()
				.toString()) == true) {
			distance = Double.parseDouble(edtDistanceSearch.getText()
					.toString());
		} else {

			distance = 0;
		}
	}

	/**
	 * Condition 1 means a max price was entered, 2 means only a min, and 3 means neither;
	 * extractValues must run first so the checks below see the prices.
	 */
	public void setSearchCondition() {
		if (MainApplication.isStringNotNullorBlank(edtMaxPrice.getText()
				.toString()) == true) {
			condition = 1;
		} else if (MainApplication.isStringNotNullorBlank(edtMinPrice.getText()
				.toString()) == true) {
			condition = 2;
		} else {
			condition = 3;
		}
	}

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
	 * A max of 0 or a max below the min shows an error and saves nothing; min 200 with max 150
	 * fails, min 100 with max 150 saves.
	 */
	public void setMaxPriceCasePreferences() {
		if (maxPrice != 0) {
			if (maxPrice >= minPrice) {
				setPreferences();
			} else {
				MainApplication.showMessageDialog(baseActivity,	R.string.Error_Title, R.string.Error_Price);
			}
		} else {
			MainApplication.showMessageDialog(baseActivity,	R.string.Error_Title, R.string.Error_Price_0);
		}
	}

	/**
	 * With only a min entered it saves directly; with both it applies the same max-over-min check.
	 */
	public void setMinPriceCasePreferences() {
		if (MainApplication.isStringNotNullorBlank(edtMaxPrice.getText()
				.toString()) == true) {
			if (maxPrice >= minPrice) {
				setPreferences();
			} else {
				MainApplication.showMessageDialog(baseActivity,	R.string.Error_Title, R.string.Error_Price);
			}
		} else {
			setPreferences();
		}
	}

	/**
	 * Writes the product filter to "advanced_search", storing 0 values as "", for
	 * searchPrdctProcess to read.
	 */
	private void setPreferences() {
		spSearch = null;
		editor = null;
		spSearch = baseActivity.getSharedPreferences("advanced_search",
				baseActivity.MODE_PRIVATE);
		editor = spSearch.edit();

		if (minPrice > 0) {
			editor.putString("min_price", "" + minPrice);
		} else {
			editor.putString("min_price", "");
		}
		if (maxPrice > 0) {
			editor.putString("max_price", "" + maxPrice);
		} else {
			editor.putString("max_price", "");
		}
		if (distance > 0) {
			editor.putString("distance", "" + distance);
		} else {
			editor.putString("distance", "");
		}
		editor.putString("prefed", "" + prefed);
		
		
		editor.putString("exact_search", "" + exact_search);
		editor.putInt("sortTypeRest", sortType);
		editor.commit();
	}

	/**
	 * Restaurant filtering uses only the distance field, with blank meaning 0.
	 */
	private void extractValuesRestaurant() {
		if (MainApplication.isStringNotNullorBlank(edtDistanceSearch.getText()
				.toString()) == true) {
			distance = Double.parseDouble(edtDistanceSearch.getText()
					.toString());
		} else {

			distance = 0;
		}
	}

	/**
	 * Writes the outlet filter that searchOutLetProcess and setSearchFilter read back; a distance
	 * of 0 is stored as "".
	 */
	private void setPreferencesRestaurant() {
		spSearch = null;
		editor = null;
		spSearch = baseActivity.getSharedPreferences("advanced_search_outlet",
				baseActivity.MODE_PRIVATE);
		editor = spSearch.edit();
		if (distance > 0) {
			editor.putString("distance", "" + distance);
		} else {
			editor.putString("distance", "");
		}
		editor.putString("has_prefed_dish", "" + hasPrefed);
		editor.putString("has_deals", "" + hasDeals);
		editor.putString("exact_search", "" + exact_search);
		editor.putInt("sortTypeRest", sortType);
		editor.commit();
	}
	
	
	/**
	 * Resets the labels and disabled styles of all three tabs, then highlights tab 0, 1 or 2; any
	 * other index leaves none highlighted.
	 */
	private void setButtons(int index){
		sortTab1.setText("Default");
		sortTab2.setText("Distance");
		sortTab3.setText("Rating");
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
}
