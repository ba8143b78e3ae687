/*
 * Shows another user's profile: a header with picture, a follow bar, a horizontal tab menu and one
 * pull-to-refresh list whose rows depend on mSelectedTab (feeds, prefs, friends or check-ins).
 * Every tab change, pull or "more" event goes through setTabContent, which starts NetworkService
 * with a TASK_ID and a fresh ServiceResponseReceiver bound to this activity. onReceiveResult
 * switches on that id, merges the page into the tab's ArrayList and notifies the shared
 * ListAdapter. The first feeds request also asks for profile detail, and the header is filled from
 * that response. Friend actions and follow/unfollow use the same service round trip and update
 * mUserRelationType and the Unfriend tab.
 */
package com.fendetro.ui.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.model.Feeds;
import com.fendetro.model.Friend_Model;
import com.fendetro.model.NewsFeed;
import com.fendetro.model.PrefList;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Listens for taps on the tab layouts, the bottom follow bar and the profile picture through
 * onClick.
 */
public class FriendFullDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Holds "follow" or "unfollow", chosen from the profile's follower flag just before
	 * startGetFollowProcess is called.
	 */
	private String action;
	private ActionBar actionBar;
	private PullToRefreshListView mRecentActivityList;
	private View headerView;
	private ListAdapter mListdapter;
	private ImageView mFriendImage;
	private ProgressBar mProgressBar;
	/**
	 * Tab buttons of the horizontal menu; f_unfriend_layout is shown only while setUnPrefButton
	 * receives true.
	 */
	private LinearLayout f_activity_Layout, f_prefs_layout, f_friends_layout, f_checkins_layout, f_unfriend_layout;
	private ImageView f_checkins_icn, f_activity_icn, f_friends_icn, f_prefs_icn;
	private RelativeLayout mBannerLayout;
	Context mContext;
	ImageManager mImageManager;
	TextView tabFeed;
	/**
	 * Title written to tabFeed when a feeds page arrives; onOptionsItemSelected sets it after
	 * starting the request, which still works because the result is delivered later through the
	 * Handler.
	 */
	String feedTitle = "Foodles";
	/**
	 * Sent as NewsfeedTypeID with each feeds request; it stays null until an options menu item
	 * sets a filter, and action_all sets it back to null.
	 */
	String feedTypeId = null;
	private ImageView ivLoader;
	
	/** Tab identifiers: Activities, My Prefs, Friends List, Check-Ins and Feeds */
	private final int TAB_ACTIVITIES = 0, TAB_PREFS = 1, TAB_FRIENDS = 2, TAB_CHECKINS = 3,TAB_FEEDS = 4;
	/**
	 * Passed to displayImage for feed photos where other calls pass a placeholder drawable.
	 */
	private final int DEFAULT_GALLERY_IMAGE = -1 ;
	
	/** The Feeds tab is shown initially */
	private int mSelectedTab = TAB_FEEDS;
	/**
	 * When true the feeds request sends DETAIL_REQUIRED_TAG "1" and the 5145 result is read for
	 * USER_PROFILE; onCreate sets it before the first request and any finished result clears it.
	 */
	private boolean mIsDetailRequired = false;
	
	/**
	 * Handed to the list through setPageMgr; all paging reads and writes below go through
	 * mRecentActivityList.getPageMgr().
	 */
	private PageListMgr mPageMgr = new PageListMgr();

	/**
	 * Null until a 5014 or 5145 result stores it; the follow bar, the picture tap and the unfriend
	 * paths read it.
	 */
	private Account mUserProfile = null;
	
	/**
	 * Rows of each tab kept apart; ListAdapter picks the list by mSelectedTab, and the Feeds and
	 * Activities tabs both read listOfFeeds.
	 */
	private ArrayList<Feeds> listOfFeeds = new ArrayList<Feeds>();
	private ArrayList<PrefList> listOfPrefs = new ArrayList<PrefList>();
	private ArrayList<NewsFeed> listOfFriends = new ArrayList<NewsFeed>();
	private ArrayList<NewsFeed> listOfCheckIns = new ArrayList<NewsFeed>();

	private boolean mIsLoading = false;
	private boolean mIsRefresh = false;
	private String mProfile_img_url = null;
	
	/**
	 * Replaced by every request so the newest receiver points at this activity; onDestroy detaches
	 * only the latest one.
	 */
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Kept so onBackPressed can stop the last started request; startGetFollowProcess builds its
	 * own local intent and does not update this field.
	 */
	private Intent rIntent = null;
	private String mUserID = null;
	private String mUserName = null;
	/**
	 * Relation with the shown user: 4 is a friend (Unfriend tab and remove dialog), 2 offers the
	 * accept dialog, 0 sends a friend request; it is parsed from the profile and updated by
	 * friend-action results.
	 */
	private int mUserRelationType = 0;
	
	/**
	 * Set to 11 by the Accept button and 12 by Reject; the 5046 result reads it to pick the new
	 * relation.
	 */
	private int mAcceptOrDeny = -1;
	/**
	 * Server time string from check-in results; check-in rows compute their elapsed time against
	 * it.
	 */
	private String mCurrentServerTime = null;
	/**
	 * True only after getUserProfileDetail; while true, 5014 and 5145 results store the profile
	 * without filling the header.
	 */
	private boolean isUserProfile = false;
	private boolean mIsFriendRequest = false;
	
	/**
	 * setTabVisible subtracts MENU_OPT_COUNT minus MENU_OPT_VISIBLE_COUNT from the tab index; with
	 * both at 3 the offset is 0.
	 */
	private final int MENU_OPT_COUNT = 3;
	private int MENU_OPT_VISIBLE_COUNT = 3;
	private HorizontalScrollView frnd_menu_hsv ;
	
	/**
	 * Set by setTabSelection; setTabVisible reads its screen position, and a null value there is
	 * swallowed by its catch.
	 */
	private LinearLayout currentTabView = null;
	private ImageView ivWaterMark;
	/**
	 * True from onCreate until a 5014 result or any listed error result; while true, list requests
	 * skip the inner loader.
	 */
	private boolean mIsDetailLoading = false;
	
	private LinearLayout rl_bottom_bar = null;
	TextView tvFollow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before initActivity looks up views with findViewById.
		setContentView(R.layout.friendfulldetail);
		
		// Set before the first request so tab list requests started meanwhile do not show the
		// inner loader over the blocking progress.
		mIsDetailLoading = true;
		initActivity();	
		// Must be true before setTabContent so the first feeds request, the default tab, also
		// fetches the profile for the header.
		mIsDetailRequired = true;
		setTabContent();
	}
	
	private void startGetFeedsProcess(String feedTypeId)
	{
		// Any open progress is dismissed first so only one blocking dialog is on screen.
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("FROM_SUBSCREEN", "targetUser");
		rIntent.putExtra("NewsfeedTypeID", feedTypeId);
		rIntent.putExtra("TASK_ID", 5145);
		// Asks for the page after the one the manager last recorded; when a response sets the
		// index back to 0 the feeds list is cleared before appending, so a reset-then-load
		// replaces rows instead of adding to them.
		rIntent.putExtra("PAGE_RECORDS_INDEX", mRecentActivityList.getPageMgr().getmPageIndex() + 1);
		rIntent.putExtra("TARGET_USER_ID", mUserID);
		// The service receives the flag as the string "1" or "0", not as a boolean.
		if(mIsDetailRequired)
		{
			rIntent.putExtra("DETAIL_REQUIRED_TAG", "1");
		}
		else
		{
			rIntent.putExtra("DETAIL_REQUIRED_TAG", "0");
		}
		// Errors come back as STATUS_ERROR to onReceiveResult, which shows the message itself.
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	/**
	 * This method initializes the values in the form controls and read input
	 * parameters pass through Intent
	 */
	public void initActivity()throws RuntimeException
	{
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();

		mContext = this;
		mImageManager = getImgMgr();
		
		// Must run before the intent is read, because it assigns actionBar and mRecentActivityList
		// used just below.
		initiateIds();
		
		Intent intent = getIntent();
		mUserID = intent.getStringExtra("USER_ID");
		mUserName = intent.getStringExtra("UName");
		actionBar.setTitle(mUserName);
		
		// The adapter is created only when the list has none, so a repeated call keeps the
		// existing adapter and its rows.
		if(mRecentActivityList.getAdapter() == null)
		{
			mListdapter = new ListAdapter(this);
			mRecentActivityList.setAdapter(mListdapter);
		}

		
	}
	
	private void initiateIds()
	{
		actionBar = getActionBar();
		// Shows the user's name as the title, set from the UName extra in initActivity.
		actionBar.setDisplayShowTitleEnabled(true);
		
		frnd_menu_hsv = (HorizontalScrollView) findViewById(R.id.frnd_menu_hsv);
		frnd_menu_hsv.setSmoothScrollingEnabled(true);
		
		f_activity_icn = (ImageView)findViewById(R.id.f_activity_icn);
		f_prefs_icn = (ImageView)findViewById(R.id.f_prefs_icn);
		f_friends_icn = (ImageView)findViewById(R.id.f_friends_icn);
		f_checkins_icn = (ImageView)findViewById(R.id.f_checkins_icn);
		
		f_activity_Layout = (LinearLayout)findViewById(R.id.f_activity_Layout);
		f_prefs_layout = (LinearLayout)findViewById(R.id.f_prefs_layout);
		f_friends_layout = (LinearLayout)findViewById(R.id.f_friends_layout);
		f_checkins_layout = (LinearLayout)findViewById(R.id.f_checkins_layout);
		f_unfriend_layout = (LinearLayout)findViewById(R.id.f_unfriend_layout);
		
		
		
		f_activity_Layout.setOnClickListener(this);
		f_prefs_layout.setOnClickListener(this);
		f_friends_layout.setOnClickListener(this);
		f_checkins_layout.setOnClickListener(this);
		f_unfriend_layout.setOnClickListener(this);
		
		ivLoader = (ImageView) findViewById(R.id.innerProgressPro);
		mBannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
		mRecentActivityList = (PullToRefreshListView) findViewById(R.id.listfriendsdetails);
		
		// Header and footer are added here, before initActivity sets the adapter; older platform
		// versions need addHeaderView called before setAdapter.
		LayoutInflater inflter = LayoutInflater.from(getBaseContext());
		headerView = inflter.inflate(R.layout.user_profile_header, null);
		mRecentActivityList.addHeaderView(headerView);
		tabFeed=(TextView)findViewById(R.id.tab_button2);
		
		View footerView = inflter.inflate(R.layout.footer_view, null);
		mRecentActivityList.addFooterView(footerView);
		
		ivWaterMark = (ImageView) findViewById(R.id.iv_water_mark);
		
		mFriendImage = (ImageView)findViewById(R.id.user_pimage);
		mFriendImage.setOnClickListener(this);
		mProgressBar = (ProgressBar)findViewById(R.id.profileimgbar);
		
		mRecentActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> av, View view, int pos, long id)
			{	
				// The list's headers (pull-to-refresh and the one added in initiateIds) come
				// first, so the clicked position is shifted down by their count.
				switchToDetailScreen(pos - mRecentActivityList.getHeaderViewsCount());
			}
		});
		
		// The page manager is set before the refresh and more listeners, so both read the same
		// paging state.
		mRecentActivityList.setPageMgr(mPageMgr);

		mRecentActivityList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// A pull is ignored while a page is loading; otherwise paging is reset and the
				// refresh-or-append flag blocks onClick and the inner loader until the next result
				// arrives.
				if (!mRecentActivityList.getPageMgr().isLoading())
				{
					mRecentActivityList.getPageMgr().resetListMgr();
					mRecentActivityList.mIsRefreshOrAppend = true;
					
					setTabContent();
				}
				// The pull-to-refresh header closes after 500 ms whether or not data has arrived.
				mRecentActivityList.postDelayed(new Runnable() 
				{
					@Override 
					public void run()
					{ 
						mRecentActivityList.onRefreshComplete(); 
					} 
				}, 500);
				
			}
		});

		// A "more" event does not reset the manager itself, so the request asks for the recorded
		// page index plus one.
		mRecentActivityList.setOnMoreListener(mRecentActivityList.getPageMgr(), new PullToRefreshListView.OnMoreListener()
		{
			@Override
			public void onMore()
			{
				mRecentActivityList.mIsRefreshOrAppend = true;
				setTabContent();
			}
		});
		
		rl_bottom_bar = (LinearLayout) findViewById(R.id.rl_bottom_bar);
		rl_bottom_bar.setOnClickListener(this);
		tvFollow = (TextView)findViewById(R.id.followevent_btn);
		
		// Runs after every layout pass, so the slide distance tracks the bar's current height.
		mRecentActivityList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{

			@Override
			public void onGlobalLayout() {
				mQuickReturnHeight = rl_bottom_bar.getHeight();
				mRecentActivityList.computeScrollY();
			}
		});
		

		mRecentActivityList.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			@SuppressLint("NewApi")
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mRecentActivityList.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
				
				// Hide the bottom bar while scrolling down, show it again while scrolling up
				if (isBottomBarShowing) 
				{
					// Compares the first visible row with the last one seen: moving from row 3 to
					// 4 slides the bar down by its height, moving from 4 to 2 returns it to 0, and
					// no change leaves it where it is.
					int currentFirstVisibleItem = mRecentActivityList.getFirstVisiblePosition();

					if (currentFirstVisibleItem > mLastFirstVisibleItem) 
					{
						rl_bottom_bar.setTranslationY(mQuickReturnHeight);
					}
					else if (currentFirstVisibleItem < mLastFirstVisibleItem)
					{
						rl_bottom_bar.setTranslationY(0);
					}

					mLastFirstVisibleItem = currentFirstVisibleItem;
				}
				
				else if(!isBottomBarShowing)
				{
					int currentFirstVisibleItem = mRecentActivityList.getFirstVisiblePosition();

					if (currentFirstVisibleItem > mLastFirstVisibleItem)
					{
						rl_bottom_bar.setTranslationY(mQuickReturnHeight);
					}
					else if (currentFirstVisibleItem < mLastFirstVisibleItem)
					{
						rl_bottom_bar.setTranslationY(0);
					}

					mLastFirstVisibleItem = currentFirstVisibleItem;
				
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
	}

	/**
	 * Height of the bottom bar from the last layout pass; 0 before the first one, so an early
	 * scroll moves the bar by nothing.
	 */
	private int mQuickReturnHeight;
	private int mLastFirstVisibleItem = 0;
	private boolean isBottomBarShowing = true;
	
	
	/**
	 * The same value is sent as SCREEN_OPTION and used as the request code; onActivityResult then
	 * checks the result code, not the request code.
	 */
	private void askForLogin(int action)
	{
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("SCREEN_OPTION", action);
		startActivityForResult(intent, action);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MainApplication.trace("Home","---------onActivityResult--------");	
		// A login result code of 30 repeats the follow toggle of the bottom bar; it reads
		// mUserProfile, which is loaded by then only if a profile result has arrived.
		if (resultCode == 30) {
			MainApplication.trace("===========follow==============",
					""+mUserProfile.getIsFollower());
			if (mUserProfile.getIsFollower()!=null&&mUserProfile.getIsFollower().equals("1")) {
				action = "unfollow";
			} else {
				action = "follow";
			}
			startGetFollowProcess(mUserID, action);
		}
	}
	
	/**
	 * A row tap opens the row's dish (Prefs tab), user (Friends tab), outlet (Check-ins tab), or
	 * what a feed row is about (Feeds tab).
	 */
	public void switchToDetailScreen(int index)
	{
		// Each branch checks the index against its own tab's list; TAB_ACTIVITIES has no branch,
		// so a tap there opens nothing.
		if(mSelectedTab == TAB_PREFS && index > -1 && index < listOfPrefs.size())
		{
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("PRODUCT_ID", listOfPrefs.get(index).getProductID());
			intent.putExtra("SCREEN_OPTION", "FROM_ACTIVITY");
			startActivity(intent);
		}
		else if(mSelectedTab == TAB_FRIENDS && index > -1 && index < listOfFriends.size())
		{
			NewsFeed friend = listOfFriends.get(index);
			Intent intent = new Intent(this, FriendFullDetailActivity.class);
			intent.putExtra("USER_ID", friend.getUserID());
			// Missing name parts become empty strings, so first "Ann" with no last name gives "Ann
			// ".
			intent.putExtra("UName", (friend.getFirstName() != null ? friend.getFirstName() : "") + " " + (friend.getLastName() != null ? friend.getLastName() : ""));
			intent.putExtra("USER_RELATION", friend.getUserRelation());
			startActivity(intent);
		}
		else if(mSelectedTab == TAB_CHECKINS && index > -1 && index < listOfCheckIns.size())
		{
			Intent intent = new Intent(this, OutletFullDetailActivity.class);
			intent.putExtra("OUTLET_ID", listOfCheckIns.get(index).getOutletID());
			startActivity(intent);
		}
		else if(mSelectedTab == TAB_FEEDS && index > -1 && index < listOfFeeds.size())
		{
			switchToFeedDetail(listOfFeeds.get(index));
		}
	}
	
	private void switchToActivityDetailPage(int index)
	{
	}
	
	private boolean isRefreshOrAppend()
	{
		// True from a pull or "more" event until onReceiveResult clears the list's flag.
		if(mRecentActivityList != null && mRecentActivityList.mIsRefreshOrAppend)
		{
			return true;
		}
		return false;
	}
	private void getFriendProfileDetail()
	{
		// False so the 5014 result fills the header for the shown user.
		isUserProfile = false;
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5014);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("USER_ID", mUserID);
		startService(rIntent);
	}

	public void populateProfileData()
	{
		// The follow bar appears only when the shown id differs from the signed-in user's id.
		if(mUserID != null && !mUserID.equals(MainApplication.userProfile.getUserID()))
		{
			rl_bottom_bar.setVisibility(View.VISIBLE);
		}
		else
		{
			rl_bottom_bar.setVisibility(View.GONE);
		}
		
		// A blank or missing follower flag leaves the button text as the layout set it.
		if (MainApplication.isStringNotNullorBlank(mUserProfile.getIsFollower())) {
			if (mUserProfile.getIsFollower().equals("1")) {
				tvFollow.setText("Unfollow");
			} else {
				tvFollow.setText("Follow");
			}
		}
		
		if(mUserProfile.getUserRelation() != null)
		{
			// A non-numeric relation string makes Integer.parseInt throw NumberFormatException
			// here.
			mUserRelationType = Integer.parseInt(mUserProfile.getUserRelation());
		}

		if(mUserProfile.getFirstname() != null)
		{
			mUserProfile.getFirstname();
		}

		if(mUserProfile.getLastname() != null)
		{
			// The picture loads only with a non-null last name, an image flag of "1" and a
			// non-null id; otherwise the layout's image stays.
			if (mUserProfile.getUserImageAvl() != null && mUserProfile.getUserImageAvl().equals("1"))
			{
				if (mUserProfile.getUserID() != null)
				{
					// Built as "http" plus AppConstants.MYPREF_URL plus the image path and the
					// user id; the picture tap in onClick rebuilds the same string.
					mProfile_img_url = "http" + AppConstants.MYPREF_URL + "useraccount/index/showuserimage/Type/normal/UserId/" + mUserProfile.getUserID();
					if (mProfile_img_url != null)
					{
						// The image cache is cleared before each header load, and the view's tag
						// carries the URL being loaded.
						mImageManager.deleteCacheFiles();
						mFriendImage.setTag(mProfile_img_url);
						mImageManager.displayImage(mProfile_img_url, (Activity) mContext, mFriendImage, mProgressBar, R.drawable.img_profile_large,false);
					}
				}
			}
		}
		
		// A null mUserID takes the own-profile branch; a signed-out user has no id of their own.
		if(mUserID != null && !mUserID.equals(MainApplication.userProfile.getUserID()))
		{
			setAddFriendButton(mUserRelationType);
		}
		else
		{
			setAddFriendButton(-1);
		}
	}
	
	private void getPrefListOtherUserProcess()
	{
		// Marked loading before the request so onRefresh ignores pulls until the result or an
		// error clears it.
		mRecentActivityList.getPageMgr().setLoading(true);
		dismissProgress();
		// The inner loader shows only for a plain tab switch, not during the first detail load nor
		// during a pull or "more".
		if(!mIsDetailLoading && !isRefreshOrAppend())
		{
			showNewProgress(this, ivLoader);
		}

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5024);
		rIntent.putExtra("HANDLE_ERROR", false);
		// Asks for the page after the recorded one, as the feeds request does.
		rIntent.putExtra("PAGE_RECORDS_INDEX", mRecentActivityList.getPageMgr().getmPageIndex() + 1);
		rIntent.putExtra("TARGET_USER_ID", mUserID);
		startService(rIntent);
	}
	
	private void getFriendListProcess(int usertType)
	{
		mRecentActivityList.getPageMgr().setLoading(true);
		dismissProgress();
		
		if(!mIsDetailLoading && !isRefreshOrAppend())
		{
			showNewProgress(this, ivLoader);
		}

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("USER_ID", mUserID);
		rIntent.putExtra("TASK_ID", 5018);
		// The option comes from setTabContent, which passes 2; unlike prefs and check-ins, no
		// PAGE_RECORDS_INDEX is sent.
		rIntent.putExtra("GET_FRIENDLIST_OPTION", usertType);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}
	private void getCheckInListProcess()
	{
		mRecentActivityList.getPageMgr().setLoading(true);
		dismissProgress();
		if(!mIsDetailLoading && !isRefreshOrAppend())
		{
			showNewProgress(this, ivLoader);
		}

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("USER_ID", mUserID);
		rIntent.putExtra("TASK_ID", 5110);
		// Asks for the page after the recorded one; the 5110 result clamps a negative index to 0.
		rIntent.putExtra("PAGE_RECORDS_INDEX", mRecentActivityList.getPageMgr().getmPageIndex() + 1);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}
	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		System.gc();
		Runtime.getRuntime().gc();
		
		unRegisterBaseActivityReceiver();
		// Only the newest receiver's target is cleared; earlier ones were replaced by later
		// requests.
		if (mReceiver != null)
			mReceiver.setReceiver(null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private void finishActivity()
	{
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		dismissProgress();

		// Stops the service for the last list, profile or friend request; follow requests use a
		// local intent and are not stopped here.
		if(rIntent != null)
		{
			stopService(rIntent);
		}		
		finishActivity();

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false whatever the superclass decided for the key.
		super.onKeyDown(keyCode, event);
		return false;
	}

	private void getUserProfileDetail()
	{
		// True so the 5014 result stores the signed-in user's profile without filling the header.
		isUserProfile = true;
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5014);
		rIntent.putExtra("HANDLE_ERROR", false);
		// Requests the signed-in user's own id rather than mUserID.
		rIntent.putExtra("USER_ID", MainApplication.userProfile.getUserID());
		startService(rIntent);
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);

		dismissProgress();

		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		
		// An "xapierror" entry replaces ERROR_MESSAGE as the text shown on error.
		if(resultData.containsKey("xapierror"))
		{
			errorStr = resultData.getString("xapierror");
		}
		
		switch (resultCode)
		{
			case NetworkService.STATUS_FINISHED:		
				
				switch (taskID)
				{
					case 5014:
						
						// The profile result ends the detail load, so later tab switches show the
						// inner loader again.
						mIsDetailLoading = false;
						mUserProfile = (Account) resultData.getSerializable("USER_PROFILE");
						if(mUserProfile != null && !isUserProfile)
						{
							populateProfileData();
						}
						
						break;
						
					case 5018:
						// A result that arrives after the user left the Friends tab is dropped.
						if(mSelectedTab == TAB_FRIENDS)
						{	
							ArrayList<NewsFeed> tempList = (ArrayList<NewsFeed>) resultData.getSerializable("GET_FRD_LIST_DATA");
							if (tempList != null && tempList.size() >= 0)
							{
								mRecentActivityList.getPageMgr().setmPageProperties(resultData);
	
								// A negative index is clamped to 0 so the first-page rule below
								// still clears old rows.
								if (mRecentActivityList.getPageMgr().getmPageIndex() < 0)
								{
									mRecentActivityList.getPageMgr().setmPageIndex(0);
								}
	
								if (mRecentActivityList.getPageMgr().getmPageIndex() == 0)
								{
									listOfFriends.clear();
								}
	
								if (tempList != null && tempList.size() >= 0)
								{
									listOfFriends.addAll(tempList);
									mListdapter.notifyDataSetChanged();
								}
							}
							mRecentActivityList.getPageMgr().setLoading(false);
						}
						
						break;
						
					case 5050:
						// The relation becomes 1 both in the stored profile and the field; since
						// only 4 shows the Unfriend tab, setAddFriendButton hides it.
						Friend_Model resp = (Friend_Model) resultData.getSerializable("FRIEND_REQ_STATUS");
						if(mUserProfile != null)
						{
							mUserProfile.setUserRelation("1");
						}
						mUserRelationType = 1;
						if(resp != null && MainApplication.isStringNotNull(resp.getActionMessage()))
						{
							MainApplication.showMessageDialog(this, R.string.MyPref_Title, resp.getActionMessage());
						}
						mIsFriendRequest = false;
						setAddFriendButton(mUserRelationType);
						
						break;
					
					case 5049:
						
						Friend_Model resp1 = (Friend_Model) resultData.getSerializable("FRIEND_REQ_STATUS");
						// After a removal the relation goes back to 0, which hides the Unfriend
						// tab.
						mUserRelationType = 0;
						setAddFriendButton(mUserRelationType);
						mIsFriendRequest = false;
						if(resp1 != null && MainApplication.isStringNotNull(resp1.getActionMessage()))
						{
							MainApplication.showMessageDialog(this, R.string.MyPref_Title, resp1.getActionMessage());
						}
						
						break;
						
					case 5024:
						
						// Prefs results are dropped if the Prefs tab is no longer selected.
						if(mSelectedTab == TAB_PREFS)
						{	
							ArrayList<PrefList> tempList = (ArrayList<PrefList>) resultData.getSerializable("GET_OTHER_USER_PREF_LIST_OBJECT");
							if (tempList != null && tempList.size() >= 0)
							{
								mRecentActivityList.getPageMgr().setmPageProperties(resultData);
								
								if (mRecentActivityList.getPageMgr().getmPageIndex() == 0)
								{
									listOfPrefs.clear();
								}
								
								if (tempList != null && tempList.size() >= 0)
								{
									listOfPrefs.addAll(tempList);
									mListdapter.notifyDataSetChanged();
								}
							}
							mRecentActivityList.getPageMgr().setLoading(false);
						}
						
						break;
						
					case 5046:
						
						// 11 comes from the Accept button, making the user a friend (4) and
						// showing Unfriend; Reject's 12 falls to 0.
						if(mAcceptOrDeny == 11)
						{
							mUserRelationType = 4;
						}
						else
						{
							mUserRelationType = 0;
						}
						setAddFriendButton(mUserRelationType);
						mIsFriendRequest = false;
						
						break;
						
					case 5110:
						// Check-in results are dropped if the tab is no longer selected; the
						// server time is stored and passed to MainApplication before rows are
						// bound, so their elapsed times use it.
						if(mSelectedTab == TAB_CHECKINS)
						{
							ArrayList<NewsFeed> receivedCheckIns = (ArrayList<NewsFeed>) resultData.getSerializable("GET_OUTLET_DATA");
							mCurrentServerTime = (String) (resultData.getSerializable("CURRENT_SERVER_TIME_STRING"));
                            MainApplication.setServerTime(mCurrentServerTime);
							if (receivedCheckIns != null && receivedCheckIns.size() >= 0)
							{
								mRecentActivityList.getPageMgr().setmPageProperties(resultData);
								if (mRecentActivityList.getPageMgr().getmPageIndex() < 0)
								{
									mRecentActivityList.getPageMgr().setmPageIndex(0);
								}
								
								if (mRecentActivityList.getPageMgr().getmPageIndex() == 0)
								{
									listOfCheckIns.clear();
								}
								
								listOfCheckIns.addAll(receivedCheckIns);
								refreshAdapter();
							}
							mRecentActivityList.getPageMgr().setLoading(false);
						}
						
						break;
					
					case 5145:
						// The profile in this response is read only while the detail flag is still
						// set, that is on the first feeds request.
						if(mIsDetailRequired)
						{
							mUserProfile = (Account) resultData.getSerializable("USER_PROFILE");
							if(mUserProfile != null && !isUserProfile)
							{
								populateProfileData();
							}
						}
						
						ArrayList<Feeds> receivedFeeds = (ArrayList<Feeds>) resultData.getSerializable("RESPONSE_OBJECT");
						mRecentActivityList.getPageMgr().setmPageProperties(resultData);
						mCurrentServerTime = (String) (resultData.getSerializable("CURRENT_SERVER_TIME_STRING"));
	                        
						if (receivedFeeds != null && receivedFeeds.size() >= 0)
						{
							mRecentActivityList.getPageMgr().setmPageProperties(resultData);
	                       
							// Page index 0 means a fresh first page, so old feeds are cleared; any
							// other index appends.
							if (mRecentActivityList.getPageMgr().getmPageIndex() == 0)
							{
								listOfFeeds.clear();
							}
							listOfFeeds.addAll(receivedFeeds);
													
							mListdapter.notifyDataSetChanged();
							tabFeed.setText(feedTitle);
						}
						// The watermark is made visible after every successful feeds result, even
						// when no feed list came back.
						ivWaterMark.setVisibility(View.VISIBLE);
						break;
					case 5151:
						// The follow state is flipped locally from its previous value: "1" becomes
						// "0", and any other value (none on a profile opened signed out) "1".
						if (!"1".equals(mUserProfile.getIsFollower())) {
							mUserProfile.setIsFollower("1");
							tvFollow.setText("Unfollow");
						}else {
							mUserProfile.setIsFollower("0");
							tvFollow.setText("Follow");
						}
						mListdapter.notifyDataSetChanged();
						break;
				}

				break;

			case NetworkService.STATUS_ERROR:
				
				switch (taskID)
				{
					case 5145:
					case 5110:
					case 5024:
					case 5046:
					case 5050:
					case 5049:
					case 5014:
					case 5018:
						
						// Only list tasks clear the page loading flag, so the next pull or "more"
						// can start.
						if(taskID == 5145 || taskID == 5024 || taskID == 5018 || taskID == 5110)
						{
							mRecentActivityList.getPageMgr().setLoading(false);
						}
						
						// A null error text shows no dialog, but the flags below are still reset.
						if (errorStr != null)
						{
							if (taskID == 5014)
							{
								MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr, true);
							}
							else
							{
								MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
							}
						}
						// Every listed error ends a pending friend request and the detail load.
						mIsFriendRequest = false;
						mIsDetailLoading = false;
						
						break;						
				}
				
				break;	
		}

		// Any finished result, not only 5145, clears the detail flag, so later feeds requests send
		// "0".
		if(resultCode == NetworkService.STATUS_FINISHED)
		{
			mIsDetailRequired = false;
		}
		mIsLoading = false;
		mIsRefresh = false;
		
		if(mRecentActivityList != null)
		{
			// Clearing the flag re-enables onClick and lets later tab switches show the inner
			// loader.
			mRecentActivityList.mIsRefreshOrAppend = false;
		}
	}

	public void pupulateNewsFeeds()
	{
		// Drops the old adapter and installs a fresh one on the list.
		mListdapter = null;
		mListdapter = new ListAdapter(this);
		mRecentActivityList.setAdapter(mListdapter);
	}
	
	public void refreshAdapter()
	{
		mListdapter.notifyDataSetChanged();
	}

	@Override
    public void onClick(View v)
	{
		// Taps are ignored while a pull or "more" event is waiting for its result, and
		// super.onClick is skipped then too.
		if(!isRefreshOrAppend())
    	{
			switch (v.getId())
			{	
				case R.id.rl_bottom_bar: 
					// For loginOption 2 or 8 the follow action waits for LoginActivity;
					// onActivityResult performs it when the result code is 30.
					if (MainApplication.loginOption == 2 || MainApplication.loginOption == 8) 
					{
						askForLogin(30);
					}
					else
					{
						MainApplication.trace("===========follow==============",
								""+mUserProfile.getIsFollower());
						if (mUserProfile.getIsFollower()!=null&&mUserProfile.getIsFollower().equals("1")) {
							action = "unfollow";
						} else {
							action = "follow";
						}
						startGetFollowProcess(mUserID, action);
					}
					break;
				
				case R.id.f_activity_Layout: 
					// Selecting the tab that is already shown starts no request.
					if(mSelectedTab != TAB_ACTIVITIES)
					{
						mSelectedTab = TAB_ACTIVITIES;
						setTabContent();
					}
					break;
					
				case R.id.f_prefs_layout: 
					if(mSelectedTab != TAB_PREFS)
					{
						mSelectedTab = TAB_PREFS;
						setTabContent();
					}
					break;
					
				case R.id.f_friends_layout: 
					if(mSelectedTab != TAB_FRIENDS)
					{
						mSelectedTab = TAB_FRIENDS;
						setTabContent();
					}
					break;
					
				case R.id.f_checkins_layout: 
					if(mSelectedTab != TAB_CHECKINS)
					{
						mSelectedTab = TAB_CHECKINS;
						setTabContent();
					}
					break;
				case R.id.f_unfriend_layout: 
					
					// Both ids go through Integer.parseInt, so a null or non-numeric id throws
					// NumberFormatException; the dialog opens only for a friend (relation 4).
					if(Integer.parseInt(mUserID) != Integer.parseInt(MainApplication.userProfile.getUserID()) )
					{
						if(mUserRelationType == 4)
						{
							String fname = "";
							if(mUserProfile.getFirstname() != null )
							{
								fname = mUserProfile.getFirstname();
							}
							if(mUserProfile.getLastname() != null )
							{
								fname += " " + mUserProfile.getLastname();
							}
							// With "Ann" and "Lee" the message reads "Do you want to remove Ann
							// Lee as your friend?"; a missing first name leaves a leading space.
							fname = "Do you want to remove " + fname + " as your friend?";
							showMessageDialog(fname, 0);
						}
					}
					
					break;
					
				case R.id.user_pimage:

					Intent mMerchantBannerImageIntent = new Intent(this,ImageFullViewActivity.class);
					Bundle mprofileBundle = new Bundle();
					// The URL is rebuilt only if the header already loaded a picture; otherwise
					// null is passed as FULL_IMAGE_URL.
					if (mProfile_img_url != null) {
						mProfile_img_url = "http"+ AppConstants.MYPREF_URL+ "useraccount/index/showuserimage/Type/normal/UserId/" + mUserProfile.getUserID();

					}
					mprofileBundle.putString("FULL_IMAGE_URL", mProfile_img_url);

					// FULL_IMAGE_TYPE is 0 when the profile is the signed-in user's own and 3
					// otherwise.
					if (mUserProfile.getUserID().equals(MainApplication.userProfile.getUserID())) {
						mprofileBundle.putInt("FULL_IMAGE_TYPE", 0);
					} else {
						mprofileBundle.putInt("FULL_IMAGE_TYPE", 3);
					}
					mMerchantBannerImageIntent.putExtras(mprofileBundle);
					startActivity(mMerchantBannerImageIntent);
					break;
				default:
					
					break;
			}
			
			super.onClick(v);
		}
    }
    
	private void startGetFollowProcess(String targetUserId, String action) {
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		// This local intent shadows the field, so onBackPressed cannot stop a follow request.
		Intent rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		rIntent.putExtra("USER_ID", targetUserId);
		// The action string chosen by the caller; the 5151 result flips the stored follower flag
		// locally.
		rIntent.putExtra("Action", action);
		rIntent.putExtra("TASK_ID", 5151);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}
	
	private void viewUserFriends()
	{
		Intent intent = new Intent(this, FriendsActivity.class);
		intent.putExtra("USER_ID", mUserID);
		startActivity(intent);
	}
	
	private void viewPrefByOtherUser()
	{
	}
	
	private void viewRefByOtherUser()
	{
	}
	
	private void executeFriendEvent()
	{
		// Only relations 0 (send a request) and 4 (remove) act; any other value does nothing.
		switch (mUserRelationType)
		{
			case 0:
				startAddFriendRequestProcess();
				break;
				
			case 4:
				startRemoveFriendProcess();
				break;
		}
	}
	
	private void startAddFriendRequestProcess()
	{
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5050);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FRIEND_USER_ID", mUserID);
		startService(rIntent);
	}
	
	private void startRemoveFriendProcess()
	{
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5049);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("FRIEND_USER_ID", mUserID);
		startService(rIntent);
	}

	public void acceptOrDenyProcess(String responseType)
	{
		dismissProgress();
		showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5046);
		// Sends the shown user's id with "1" for accept or "0" for reject; unlike the other
		// requests no HANDLE_ERROR extra is set.
		rIntent.putExtra("FRIEND_USER_ID", mUserID);
		rIntent.putExtra("RESPONSE_TYPE", responseType);
		startService(rIntent);
	}
	
	private void setTabVisible()
	{
		try
		{
			MainApplication.trace("mSelectedTab","==== "+mSelectedTab+" // "+MENU_OPT_VISIBLE_COUNT+" // "+MENU_OPT_COUNT);
			// With both menu counts at 3 the offset is 0, so actualIndex equals mSelectedTab.
			int actualIndex = mSelectedTab -( MENU_OPT_COUNT - MENU_OPT_VISIBLE_COUNT);
			MainApplication.trace("actualIndex","==== "+actualIndex +" // "+f_activity_Layout.getWidth()+" // "+MainApplication.device_width);
			// Every tab is assumed to be as wide as the Activities tab.
			int tabWidth = f_activity_Layout.getWidth();
			int[] ctab_location = new int[2];
			currentTabView.getLocationOnScreen(ctab_location);
			MainApplication.trace("ctab_location[0]","==== "+ctab_location[0]);
			
			// Scroll the menu so that the selected tab is fully on screen
			if(ctab_location[0] < 0)
			{
				frnd_menu_hsv.scrollTo(( tabWidth * actualIndex) , 0);
				
			}
			else if(ctab_location[0] > (MainApplication.device_width - tabWidth))
			{
				frnd_menu_hsv.scrollTo((  (actualIndex +1 - (MainApplication.device_width / tabWidth) ) * tabWidth) , 0);
			}
		}
		catch (Throwable e) {
			
		}
	} 
	
	private void setTabSelection()
	{
		// Every tab is first reset to white with its default icon, then the selected one gets its
		// colour and highlighted icon.
		f_activity_Layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		f_prefs_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		f_friends_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		f_checkins_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		f_unfriend_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		f_activity_icn.setBackgroundResource(R.drawable.menu_activity);
		f_prefs_icn.setBackgroundResource(R.drawable.menu_myprefs);
		f_friends_icn.setBackgroundResource(R.drawable.menu_friends_list);
		f_checkins_icn.setBackgroundResource(R.drawable.menu_checkin_list);
		
		// TAB_FEEDS has no case, so selecting it leaves currentTabView on the previous tab.
		switch (mSelectedTab) 
		{
			case TAB_ACTIVITIES:
				f_activity_Layout.setBackgroundColor( Color.parseColor("#139bd5") );
				f_activity_icn.setBackgroundResource(R.drawable.activity_icon);
				currentTabView = f_activity_Layout;
				break;
				
			case TAB_PREFS:
				f_prefs_layout.setBackgroundColor( Color.parseColor("#7FBA3C") );
				f_prefs_icn.setBackgroundResource(R.drawable.my_prefs);
				currentTabView = f_prefs_layout;
				
				break;
				
			case TAB_FRIENDS:
				f_friends_layout.setBackgroundColor( Color.parseColor("#907f55") );
				f_friends_icn.setBackgroundResource(R.drawable.friends_list_icon);
				currentTabView = f_friends_layout;
				
				break;
			
			case TAB_CHECKINS:
				f_checkins_layout.setBackgroundColor( Color.parseColor("#926b96") );
				f_checkins_icn.setBackgroundResource(R.drawable.checkin_list_icon);
				currentTabView = f_checkins_layout;
				
				break;
		}
		
		setTabVisible();
	}

	private void setTabContent()
	{
		// For Activities, Prefs, Friends and Check-ins RefreshList runs on every call, pull and
		// "more" events included, so those requests start from a reset page manager and empty
		// lists. The Feeds case keeps its rows until a page-0 response clears them. Activities
		// only clears the list and starts no request.
		switch (mSelectedTab)
		{
			case TAB_ACTIVITIES:
				RefreshList();
				break;
			case TAB_PREFS:
				RefreshList();
				getPrefListOtherUserProcess();
				break;
				
			case TAB_FRIENDS:
				RefreshList();
				getFriendListProcess(2);
				break;
				
			case TAB_CHECKINS:
				RefreshList();
				getCheckInListProcess();
				break;
				
			case TAB_FEEDS:
				startGetFeedsProcess(feedTypeId);
				break;
		}
	}
	
	/**
	 * This resets paging, empties the lists and installs a fresh adapter, so switching tabs
	 * or feed filters never mixes rows.
	 */
	private void RefreshList()
	{
		mRecentActivityList.getPageMgr().resetListMgr();
		if(listOfFeeds != null)
		{
			listOfFeeds.clear();
		}
		if(listOfPrefs != null)
		{
			listOfPrefs.clear();
		}
		if(listOfFriends != null)
		{
			listOfFriends.clear();
		}
		// listOfCheckIns is cleared without a null check, unlike the three lists above.
		listOfCheckIns.clear();
		mListdapter = null;
		if (mListdapter == null)
		{
			mListdapter = new ListAdapter(this);
			// A new adapter is installed each time, so the list redraws from the now-empty lists.
			mRecentActivityList.setAdapter(mListdapter);
		}
		mListdapter.notifyDataSetChanged();
	}

	public void onMPMenuItemSelect(int selectedMenuItem)
	{		
		switch (selectedMenuItem) 
		{
			case R.id.tab1_navigation:
				mSelectedTab = TAB_ACTIVITIES;
				setTabContent();
				break;
				
			case R.id.tab2_navigation:
				mSelectedTab = TAB_PREFS;
				setTabContent();
				break;
				
			case R.id.tab3_navigation:
				// Friend actions follow the relation: 4 asks before removing, 0 sends a request at
				// once, 2 asks to accept; 1 and other values do nothing. Both ids go through
				// Integer.parseInt.
				if(Integer.parseInt(mUserID) != Integer.parseInt(MainApplication.userProfile.getUserID()) )
				{
					if(mUserRelationType == 4)
					{
						String fname = "";
						if(mUserProfile.getFirstname() != null )
						{
							fname = mUserProfile.getFirstname();
						}
						if(mUserProfile.getLastname() != null )
						{
							fname += " " + mUserProfile.getLastname();
						}
						fname = "Do you want to remove " + fname + " as your friend?";
						showMessageDialog(fname, 0);
					}
					else if(mUserRelationType == 0)
					{
						executeFriendEvent();
						
					}
					else if(mUserRelationType == 2)
					{
						String fname = "Do you want to accept friend request?";
						showMessageDialog(fname, 1);
					}
				}
				break;
				
			case R.id.tab4_navigation:
				mSelectedTab = TAB_FRIENDS;
				setTabContent();
				break;
				
			case R.id.tab5_navigation:
				mSelectedTab = TAB_CHECKINS;
				setTabContent();
				break;
				
		}
	}
	
		DialogConfirmMessage mMessageDialog;
	
	private void showMessageDialog(String message, final int type)
	{
		// Any dialog still open is dismissed first, so at most one confirmation is on screen.
		if(mMessageDialog != null)
		{
			try {
				mMessageDialog.dismiss();
			} catch (Exception e) {
			}
			
			mMessageDialog = null;
		}
		mMessageDialog = new DialogConfirmMessage(this);
		Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		
		// Type 1 is the friend-request dialog with Accept and Reject; any other type gets Ok and
		// Cancel.
		if(type == 1)
		{
			btnConfirmPositive.setText("Accept");
		}
		else
		{
			btnConfirmPositive.setText("Ok");
		}
		
		Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.VISIBLE);
		
		if(type == 1)
		{
			btnConfirmNegative.setText("Reject");
		}
		else
		{
			btnConfirmNegative.setText("Cancel");
		}
		
		btnConfirmPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					mMessageDialog.dismiss();
					
					// The relation at tap time decides: 2 accepts the request, anything else runs
					// executeFriendEvent, which removes a friend (4) or sends a request (0).
					if(mUserRelationType == 2)
					{
						mAcceptOrDeny = 11;
						acceptOrDenyProcess("1");
					}
					else
					{
						executeFriendEvent();
					}
				} catch (Exception e) {
				}
			}
		});
		
		btnConfirmNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					mMessageDialog.dismiss();
					
					// Reject sends the deny response only for a pending request (relation 2);
					// otherwise the negative button just closes the dialog.
					if(mUserRelationType == 2)
					{
						mAcceptOrDeny = 12;
						acceptOrDenyProcess("0");
					}	
					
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
		// The dialog is not shown once the activity is finishing.
		if(!isFinishing())
		{
			mMessageDialog.show();
		}
	}
	
	public void setAddFriendButton(int mUserRelationType)
	{
		// Only a friend (relation 4) can be removed, so the Unfriend tab shows for friends alone.
		setUnPrefButton(mUserRelationType == 4);
	}
	
	public void setUnPrefButton(boolean isEnabled)
	{
		// Visibility and enabled state change together, so a hidden tab cannot receive clicks.
		if(isEnabled)
		{
			f_unfriend_layout.setVisibility(View.VISIBLE);
			f_unfriend_layout.setEnabled(true);
		}
		else
		{
			f_unfriend_layout.setVisibility(View.GONE);
			f_unfriend_layout.setEnabled(false);
		}
	}
	
	@Override
	public void onSwipe(int direction, float y)
	{
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item follows the same steps: switch to Feeds, clear all rows, set the filter id,
		// start the request, set the title. For example, action_reviews sends "7" and the title
		// becomes "Reviews"; the title is already set when the response is handled.
		switch (item.getItemId()) {
		case R.id.action_all:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId=null;
			startGetFeedsProcess(feedTypeId);
			feedTitle="Foodles";
			break;
		case R.id.action_pref:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId="3";
			startGetFeedsProcess(feedTypeId);
			feedTitle="Prefs";
			break;
		case R.id.action_photos:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId="11";
			startGetFeedsProcess(feedTypeId);
			feedTitle="Gallery";
			break;
		case R.id.action_reviews:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId="7";
			startGetFeedsProcess(feedTypeId);
			feedTitle="Reviews";
			break;
		case R.id.action_viewed:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId="13";
			startGetFeedsProcess(feedTypeId);
			feedTitle="Viewed";
			break;
		case R.id.action_checkin:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId="4";
			startGetFeedsProcess(feedTypeId);
			feedTitle="Check-Ins";
			break;
		case R.id.action_rating:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId="12";
			startGetFeedsProcess(feedTypeId);
			feedTitle="Rating";
			break;
		case R.id.action_following:
			mSelectedTab = TAB_FEEDS;
			RefreshList();
			feedTypeId="2";
			startGetFeedsProcess(feedTypeId);
			feedTitle="Following";
			break;
		}

		// The superclass result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}
	/**This class populates the list of the selected tab: prefs, friends, or News Feeds **/
	public class ListAdapter extends BaseAdapter
	{
		private Context mContext;
		private ImageManager mImageManager;

		public ListAdapter(Context context)
		{
			mContext = context;
			// Uses the activity's image manager from getImgMgr, the same one the header uses.
			mImageManager = getImgMgr();
		}
		
		@Override
		public int getCount()
		{
			// The row count follows mSelectedTab; Feeds and Activities both fall through to
			// listOfFeeds, which RefreshList empties for Activities.
			if(mSelectedTab == TAB_PREFS)
			{
				return listOfPrefs.size();
			}
			if(mSelectedTab == TAB_FRIENDS)
			{
				return listOfFriends.size();
			}
			if(mSelectedTab == TAB_CHECKINS)
			{
				return listOfCheckIns.size();
			}
			return (listOfFeeds != null ? listOfFeeds.size() : 0);
		}

		@Override
		public Object getItem(int position)
		{
			// Reads listOfFeeds whatever the tab; an out-of-range position gives null.
			return ((listOfFeeds != null && (position > -1 && position < listOfFeeds.size())) ? listOfFeeds.get(position) : null);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) throws IndexOutOfBoundsException
		{
			// The recycled view argument is not used, so each call inflates a new row; if an
			// exception is thrown before inflation this returns null.
			View convertView = null;
			try 
			{
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(mSelectedTab == TAB_PREFS)
				{
					return getPrefView(inflater, position);
				}
				if(mSelectedTab == TAB_FRIENDS)
				{
					return getFriendView(inflater, position);
				}
				if(mSelectedTab == TAB_CHECKINS)
				{
					return getCheckInView(inflater, position);
				}
				convertView = inflater.inflate(R.layout.feeds_row, null);

				// Initialize the viewHolder and ViewHolder items
				ViewHolder holder = new ViewHolder();
				holder.feedMsgTemplate = (TextView) convertView.findViewById(R.id.tv_feed_msgTemplate);
				holder.userImage = (ImageView) convertView.findViewById(R.id.iv_feed_user_img);
				holder.time = (TextView) convertView.findViewById(R.id.feed_time_tv);
				holder.activityPhoto = (ImageView) convertView.findViewById(R.id.feed_photo_iv);
				holder.activityPhotoRl=(RelativeLayout)convertView.findViewById(R.id.feed_photo_rl);
				holder.imageprogressbar=(ProgressBar)convertView.findViewById(R.id.progressBarInner);
				convertView.setTag(holder);

				// get the respective values from array list and set it to respective views
				Feeds feedsData = null;
				if(listOfFeeds != null && (position > -1 && position < listOfFeeds.size()))
				{
					feedsData = listOfFeeds.get(position);
				}
				
				if(feedsData != null)
				{

					// prepareClickEvents builds the clickable message text; LinkMovementMethod is
					// needed for clickable spans in a TextView to react to taps.
					SpannableString ss = prepareClickEvents(FriendFullDetailActivity.this, feedsData, "userfeed");
					holder.feedMsgTemplate.setText(ss);
					holder.feedMsgTemplate.setMovementMethod(LinkMovementMethod.getInstance()); 
							
					String userImgUrl = feedsData.getIconImageUrl();
					String activityImgUrl = feedsData.getImageurl();
					
					holder.userImage.setTag(userImgUrl);
					
					// The avatar gets a new, unattached ProgressBar each time, so no loader is
					// visible for it.
					mImageManager.displayImage(userImgUrl, FriendFullDetailActivity.this, holder.userImage, new ProgressBar(FriendFullDetailActivity.this), R.drawable.user_img_blank, "1", true);
					
					// The photo area shows only for a non-blank image URL; otherwise it is removed
					// from the layout.
					if(MainApplication.isStringNotNullorBlank(activityImgUrl))
					{
						holder.activityPhotoRl.setVisibility(View.VISIBLE);
						holder.activityPhoto.setTag(activityImgUrl);
						mImageManager.displayImage(activityImgUrl, FriendFullDetailActivity.this, holder.activityPhoto,holder.imageprogressbar, DEFAULT_GALLERY_IMAGE, "1", true);
					}
					else
					{
						holder.activityPhotoRl.setVisibility(View.GONE);
					}
					holder.time.setText(feedsData.getActivityTime());	
					holder.activityPhoto.setOnClickListener(new View.OnClickListener()
					{
					    @Override
					    public void onClick(View v) 
					    {
					        
							// The feed is read again by position at tap time, so the click uses
							// what the list holds then.
							Feeds feedsData = null;
							if(listOfFeeds != null && (position > -1 && position < listOfFeeds.size()))
							{
								feedsData = listOfFeeds.get(position);
							 }
							Intent mIntent = new Intent(mContext,ImageFullViewActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("USER_FULL_NAME", feedsData.getUser1name());
							mBundle.putString("IMG_UPLOAD_TIME", feedsData.getActivityTime());	
							mBundle.putString("FULL_IMAGE_URL", feedsData.getImageurl());
							mBundle.putInt("FULL_IMAGE_TYPE", 2);
							mIntent.putExtras(mBundle);
							mContext.startActivity(mIntent);
					    }
					});
				}
			}
			catch (Exception e)
			{
				MainApplication.trace("errr FriendsActivity", "" + e);
			}

			return convertView;
		}
		
		/** A pref row, bound as PrefsActivity binds it: the dish and its outlet. */
		private View getPrefView(LayoutInflater inflater, final int position)
		{
			View convertView = inflater.inflate(R.layout.prefslistrow, null);
			// Reads the row straight from listOfPrefs; a position outside it throws, which
			// getView's catch logs and answers with null.
			PrefList prefData = listOfPrefs.get(position);
			if(prefData.getName() != null)
				((TextView) convertView.findViewById(R.id.productname_pref)).setText(prefData.getName());
			if(prefData.getManufacturerVendorName() != null)
				((TextView) convertView.findViewById(R.id.vendorname_pref)).setText("@ " + prefData.getManufacturerVendorName());
			// Tapping the detail area opens the dish through switchToDetailScreen with the row
			// position, which the list click does after subtracting the header count.
			convertView.findViewById(R.id.detaillayout).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switchToDetailScreen(position);
				}
			});
			return convertView;
		}

		/** A friend row, bound as FriendsActivity binds it: the name and picture. */
		private View getFriendView(LayoutInflater inflater, int position)
		{
			View convertView = inflater.inflate(R.layout.friendslistrow, null);
			NewsFeed friendsData = listOfFriends.get(position);
			String name = "";
			if (friendsData.getFirstName() != null)
				name = friendsData.getFirstName();
			if (friendsData.getLastName() != null)
				name = name + " " + friendsData.getLastName();
			((TextView) convertView.findViewById(R.id.friendname)).setText(name);
			// Thumbnail URL built like the header's, with Type/thumb and the friend's id; the
			// friend's image flag is passed on to displayImage.
			String friend_img_url = "http" + AppConstants.MYPREF_URL + "useraccount/index/showuserimage/Type/thumb/UserId/" + friendsData.getUserID();
			ImageView friendImage = (ImageView) convertView.findViewById(R.id.friendimage);
			friendImage.setTag(friend_img_url);
			mImageManager.displayImage(friend_img_url, FriendFullDetailActivity.this, friendImage, new ProgressBar(FriendFullDetailActivity.this), R.drawable.user_img_blank, friendsData.getUserImageAvl(), true);
			return convertView;
		}

		/** A check-in row, bound as CheckInActivity binds it: the outlet, its address and the time. */
		private View getCheckInView(LayoutInflater inflater, int position)
		{
			View convertView = inflater.inflate(R.layout.checkinlistrow, null);
			NewsFeed newsFeed = listOfCheckIns.get(position);
			if (MainApplication.isStringNotNull(newsFeed.getOutletName()))
				((TextView) convertView.findViewById(R.id.outletname)).setText(newsFeed.getOutletName());
			if (MainApplication.isStringNotNull(newsFeed.getAddressLine1()))
				((TextView) convertView.findViewById(R.id.outletaddress)).setText(newsFeed.getAddressLine1());
			// The time is shown only when both the check-in time and the server time are known;
			// MainApplication.getTimeDifference formats the gap.
			if (newsFeed.getDateTime() != null && mCurrentServerTime != null)
				((TextView) convertView.findViewById(R.id.checkintime)).setText(MainApplication.getTimeDifference(newsFeed.getDateTime(), mCurrentServerTime));
			return convertView;
		}

		/**This is the holder class for the views of a row in List Adapter**/
		private class ViewHolder
		{
			TextView feedMsgTemplate;
			ImageView userImage;
			TextView time;
			ImageView activityPhoto;
			RelativeLayout activityPhotoRl;
			ProgressBar imageprogressbar;
		}
	}
	
}
