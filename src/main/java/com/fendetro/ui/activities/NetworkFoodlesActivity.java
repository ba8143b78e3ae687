/*
 * Shows a paged, pull-to-refresh list of network feed entries that the user can filter by feed
 * type from the options menu. Each request is an Intent to NetworkService carrying a task id and a
 * fresh ServiceResponseReceiver, and results come back through onReceiveResult. onCreate wires the
 * views, binds the inner ListAdapter and asks for the first page. Pull-to-refresh resets paging
 * and reloads through setTabContent, and reaching the list end asks for the next page with the
 * same feedTypeId. Finished results for task 5145 go into listOfFeeds, which the adapter reads
 * directly. The friend, pref and check-in request methods share the mReceiver and rIntent fields
 * with the feed request.
 */
package com.fendetro.ui.activities;

import android.app.ActionBar;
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
import com.fendetro.model.NewsFeed;
import com.fendetro.model.PrefList;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.ImageManagerDI;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

public class NetworkFoodlesActivity extends BaseActivity implements 
										View.OnClickListener{
	private RelativeLayout mBannerLayout;
	private ImageView ivLoader;
	private TextView mFriendName;
	private ProgressBar mProgressBar;
	private PullToRefreshListView mRecentActivityList;
	private View headerView;
	private ListAdapter mListdapter;
	private ImageView ivWaterMark;
	Context mContext;
	ImageManager mImageManager;
	DialogConfirmMessage mMessageDialog;
	private ActionBar actionBar;
	private int mQuickReturnHeight;
	/**
	 * Title picked together with each filter in onOptionsItemSelected; starts as the label that
	 * goes with the unfiltered feed (feedTypeId null).
	 */
	String feedTitle = "Foodles";
	// Header Menu section
		private HorizontalScrollView frnd_menu_hsv;
		private LinearLayout f_activity_Layout;
		private ImageView f_activity_icn;
		private LinearLayout f_prefs_layout;
		private ImageView f_prefs_icn;
		private LinearLayout f_friends_layout;
		private ImageView f_friends_icn;
		private LinearLayout f_checkins_layout;
		private ImageView f_checkins_icn;
		private LinearLayout f_unfriend_layout;
	
		//--------------- Images ----------------//
		private final int DEFAULT_GALLERY_IMAGE = -1;
		
		// variables
		private final int TAB_ACTIVITIES = 0; // index for activites
		private final int TAB_PREFS = 1; // index for prefs 
		private final int TAB_FRIENDS = 2; // index for friends
		private final int TAB_CHECKINS = 3; // index for checkins tab		
		private final int TAB_FEEDS = 4; // index for network feeds
		
		/**
		 * Starts on the feed tab, so a pull-to-refresh runs the TAB_FEEDS branch of setTabContent
		 * unless onMPMenuItemSelect has switched tabs.
		 */
		private int mSelectedTab = TAB_FEEDS; // default network feeds tab
		/**
		 * Read when startGetFeedsProcess builds its intent ("1" or "0"); onCreate sets it before
		 * the first request, and onReceiveResult clears it after any finished result, so later
		 * pages send "0".
		 */
		private boolean mIsDetailRequired = false; // flag to indicate whether activity details are fetching or not
		/**
		 * Handed to the list in initiateIds; from then on the code reaches it through
		 * mRecentActivityList.getPageMgr(), so both names refer to one paging state.
		 */
		private PageListMgr mPageMgr = new PageListMgr(); // page manager for server result set
		
		private Account mUserProfile = null;
		private ArrayList<Feeds> listOfFeeds = new ArrayList<Feeds>();
		private ArrayList<PrefList> listOfPrefs = new ArrayList<PrefList>();
		private ArrayList<NewsFeed> listOfFriends = new ArrayList<NewsFeed>();
		private boolean mIsLoading = false;
		private boolean mIsRefresh = false;
		
		private String mProfile_img_url = null;
	    /**
	     * Most request methods replace both mReceiver and rIntent on every call. onDestroy
	     * detaches only the latest receiver and onBackPressed stops the service with the latest
	     * rIntent.
	     */
	    private ServiceResponseReceiver mReceiver = null;
	    private Intent rIntent = null; 
	    
	    private String mUserID = null;
	    private String action;
	    
	    /**
	     * Read by onMPMenuItemSelect, executeFriendEvent and the dialog buttons: 0 leads to a
	     * friend request, 2 to the accept/reject dialog, 4 to the remove-friend confirmation.
	     */
	    private int mUserRelationType = 0;
	    private int mAcceptOrDeny = -1;
	    private String mCurrentServerTime=null;
	    private boolean isUserProfile = false;
	    private boolean mIsFriendRequest = false;
	    private final int MENU_OPT_COUNT = 3; // total menu option
		/**
		 * Used by setTabVisible to shift the tab index; while it equals MENU_OPT_COUNT the shift
		 * is 0, so actualIndex equals mSelectedTab.
		 */
		private int MENU_OPT_VISIBLE_COUNT = MENU_OPT_COUNT; // number of menu option visible apart from first item
		private LinearLayout currentTabView = null;
		/**
		 * While true, the pref, friend and check-in requests skip the inline loader; onCreate sets
		 * it before anything is loaded.
		 */
		private boolean mIsDetailLoading = false;
		private int mLastFirstVisibleItem = 0;
		private boolean isBottomBarShowing = true;
		
	   //-----------------------------------------------------//
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.network_foodles_activity);
			// Set before initActivity so that any list request started during setup does not show
			// the loader.
			mIsDetailLoading = true;
			initActivity();
			// Must be set before startGetFeedsProcess reads it, so the first page is requested
			// with "1" in DETAIL_REQUIRED_TAG; the null argument asks for the unfiltered feed.
			mIsDetailRequired = true;
			startGetFeedsProcess(null);
		}
		/**
		 * Current feed type filter. onMore and setTabContent pass it back in, so later pages and
		 * refreshes keep the filter picked in the menu; null is the value the "all" menu item
		 * sets.
		 */
		String feedTypeId = null;
		/**
		 * The parameter shadows the feedTypeId field, so only the argument is sent. The page sent
		 * is one past the manager's index, so a manager at index 2 asks for page 3.
		 */
		private void startGetFeedsProcess(String feedTypeId) {
			
				// Any dialog spinner is closed first, then the inline loader ivLoader is shown,
				// whether or not this is a refresh or append.
				dismissProgress();
				showNewProgress(this, ivLoader);
				// A new receiver per request, built on a Handler of the calling thread's looper,
				// which is how results reach onReceiveResult.
				mReceiver = new ServiceResponseReceiver(new Handler());
				mReceiver.setReceiver(this);
				rIntent = new Intent(this, NetworkService.class); 
				// The service finds the receiver to answer through this extra key.
				rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
				rIntent.putExtra("FROM_SUBSCREEN", "networkFoodles");
				rIntent.putExtra("NewsfeedTypeID", feedTypeId);
				// Send task id for network feeds list
				rIntent.putExtra("TASK_ID", 5145);
				
				// Send Page list index variable for accessing specific record list
				rIntent.putExtra("PAGE_RECORDS_INDEX", mRecentActivityList.getPageMgr().getmPageIndex() + 1);
				// override default error handling provides by server result class // which is of individual classes error handling is not required
				rIntent.putExtra("HANDLE_ERROR", false);
				
				// Send whether activity details required or not
				if(mIsDetailRequired) rIntent.putExtra("DETAIL_REQUIRED_TAG", "1");
				else rIntent.putExtra("DETAIL_REQUIRED_TAG", "0");
				
				// override default error handling provides by server result class // which is of individual classes error handling is not required
				rIntent.putExtra("HANDLE_ERROR", false);
				
				startService(rIntent);
			
		}
		@Override
		protected void onResume() {
			super.onResume();
		}
		
		/**
		 * Order matters: initiateIds must look up mRecentActivityList before the adapter check
		 * below, and the header and footer are added before setAdapter.
		 */
		public void initActivity() throws RuntimeException {
			// Paired with unRegisterBaseActivityReceiver in onDestroy.
			registerBaseActivityReceiver();
			mContext=this;
			mImageManager = getImgMgr();
			initiateIds();
			// May be null when the starting intent has no USER_ID. It is sent by the friend, pref
			// and check-in requests and parsed as an int in onMPMenuItemSelect.
			mUserID = getIntent().getStringExtra("USER_ID");
			
				// prepare adapter
				if(mRecentActivityList.getAdapter() == null) {
					// An adapter is made only when none is bound; RefreshList and
					// pupulateNewsFeeds later bind fresh ones over the same listOfFeeds.
					mListdapter = new ListAdapter(this);
					mRecentActivityList.setAdapter(mListdapter);
				}
		}
		/**
		 * Needs setContentView to have run, since every lookup reads the inflated
		 * network_foodles_activity layout.
		 */
		private void initiateIds() {
			actionBar = getActionBar();
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Network Foodles");
			// Menu Panel
			frnd_menu_hsv = (HorizontalScrollView)findViewById(R.id.frnd_menu_hsv);
			frnd_menu_hsv.setSmoothScrollingEnabled(true);
			f_activity_icn = (ImageView)findViewById(R.id.f_activity_icn);
			f_prefs_icn = (ImageView)findViewById(R.id.f_prefs_icn);
			f_friends_icn = (ImageView)findViewById(R.id.f_friends_icn);
			f_checkins_icn = (ImageView)findViewById(R.id.f_checkins_icn);
			
			f_activity_Layout =(LinearLayout)findViewById(R.id.f_activity_Layout);
			f_prefs_layout =(LinearLayout)findViewById(R.id.f_prefs_layout);
			f_friends_layout =(LinearLayout)findViewById(R.id.f_friends_layout);
			f_checkins_layout =(LinearLayout)findViewById(R.id.f_checkins_layout);
			f_unfriend_layout =(LinearLayout)findViewById(R.id.f_unfriend_layout);
			
			ivLoader = (ImageView)findViewById(R.id.innerProgressPro);



			mBannerLayout = (RelativeLayout)findViewById(R.id.banner_layout);
			mFriendName = (TextView)findViewById(R.id.friendname);
			mProgressBar = (ProgressBar)findViewById(R.id.profileimgbar);
			mRecentActivityList = (PullToRefreshListView)findViewById(R.id.listfriendsdetails);
			LayoutInflater inflter = LayoutInflater.from(getBaseContext());
			// Inflated with no parent, so the header takes the list's own layout params for its
			// row.
			headerView= inflter.inflate(R.layout.product_header_main, null);
			// Header and footer are added before initActivity calls setAdapter; on older platform
			// versions ListView rejects addHeaderView once an adapter is set.
			mRecentActivityList.addHeaderView(headerView);
			
			View footerView = inflter.inflate(R.layout.footer_view,null);
			mRecentActivityList.addFooterView(footerView);

			
			ivWaterMark = (ImageView)findViewById(R.id.iv_water_mark);

			mProgressBar = (ProgressBar)findViewById(R.id.profileimgbar);
			// Item positions count header views. With two headers, tapping position 2 opens
			// listOfFeeds index 0, and header or footer taps fall outside the range that
			// switchToDetailScreen accepts.
			mRecentActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView av, View view, int pos, long id) {
					// shift position by the list's headers (pull-to-refresh and the banner)
					switchToDetailScreen(pos - mRecentActivityList.getHeaderViewsCount());
				}
			});
			
			// Must come before the listeners below, since setOnMoreListener and onRefresh fetch
			// the manager back from the list.
			mRecentActivityList.setPageMgr(mPageMgr);
			// setting listener for pull to refresh operation
			mRecentActivityList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				// A refresh is started only when no page is loading. Setting mIsRefreshOrAppend
				// makes the pref, friend and check-in requests skip their loader, and
				// onReceiveResult clears it.
				public void onRefresh() {
					if(!mRecentActivityList.getPageMgr().isLoading()) {
						mRecentActivityList.getPageMgr().resetListMgr();
						mRecentActivityList.mIsRefreshOrAppend = true;
						setTabContent();
					}
					// Call onRefreshComplete when the list has been refreshed.
					mRecentActivityList.postDelayed(new Runnable() {

						public void run() {
							// The pull indicator closes 500 ms after the pull whether or not the
							// request has answered, and also when a refresh was skipped because a
							// load was running.
							mRecentActivityList.onRefreshComplete();
						}
						
					}, 500);
				}
			});
			
			// setting on more event listener
			mRecentActivityList.setOnMoreListener(mRecentActivityList.getPageMgr(), new PullToRefreshListView.OnMoreListener() {
				
				// Asks for the next page with the current filter; the flag is cleared again in
				// onReceiveResult.
				public void onMore() {
					mRecentActivityList.mIsRefreshOrAppend = true;
					startGetFeedsProcess(feedTypeId);
					
				}
			});
			
			/* listening to event when listview state changes when scrolling user activity listview event */
	        mRecentActivityList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	             // Scroll offset is recomputed after every layout pass of the list, including
	             // those caused by new rows.
	             mRecentActivityList.computeScrollY();
	        }
	        
			});
	        
		}
		
		/**
		 * Ignores any index outside listOfFeeds; e.g. a header tap gives -2 and a footer tap gives
		 * listOfFeeds.size().
		 */
		public void switchToDetailScreen(int index) {
			if(index > -1 && index < listOfFeeds.size()) switchToFeedDetail(listOfFeeds.get(index));
		}
		// handling activity feeds list item selection
		private void switchToActivityDetailPage(int index) {
		}
		/**
		 * Null-safe read of the list's refresh/append flag, used to decide whether to show the
		 * loader.
		 */
		private boolean isRefreshOrAppend() {
			return mRecentActivityList != null && mRecentActivityList.mIsRefreshOrAppend;
		}
		/**
		 * Requests profile data (task 5014) for mUserID with isUserProfile false, unlike
		 * getUserProfileDetail. onReceiveResult has no case for 5014, so a finished answer only
		 * resets the flags.
		 */
		private void getFriendProfileDetail(){
			isUserProfile = false;
			dismissProgress();
			showProgress(this);
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    rIntent.putExtra("TASK_ID", 5014); // getting user profile information from rest api with 5014 task id
			/* below code overriding default handling of service response in which error handling is managed by individual handlers */
			rIntent.putExtra("HANDLE_ERROR", false);
			rIntent.putExtra("USER_ID", mUserID);
		    startService(rIntent);
		}
		
		// getting user pref list from server
		private void getPrefListOtherUserProcess(){
			// Marks the manager as loading before sending, which keeps onRefresh from starting a
			// second load; the error branch of onReceiveResult sets it back to false.
			mRecentActivityList.getPageMgr().setLoading(true);
			dismissProgress();
			// The loader shows only when the first detail load is not running and this is not a
			// pull-to-refresh or end-of-list append.
			if(!mIsDetailLoading && !isRefreshOrAppend()) showNewProgress(this, ivLoader);
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    // 5024 task id fetches the pref list of the target user with pagination
		    rIntent.putExtra("TASK_ID", 5024); 
		    
		    // override default error handling provides by server result class // which is of individual classes error handling is not required
			rIntent.putExtra("HANDLE_ERROR", false);
			
			// setting page records index
		    rIntent.putExtra("PAGE_RECORDS_INDEX", mRecentActivityList.getPageMgr().getmPageIndex() + 1);
		    
		    // Pref list is fetched for the user from the starting intent, not for the signed-in
		    // user.
		    rIntent.putExtra("TARGET_USER_ID", mUserID);
		    startService(rIntent);
		}
		
		// getting friend or follower list from server
		private void getFriendListProcess(int usertType){
			mRecentActivityList.getPageMgr().setLoading(true);
			dismissProgress();
			if(!mIsDetailLoading && !isRefreshOrAppend()) showNewProgress(this, ivLoader);
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    rIntent.putExtra("USER_ID", mUserID);
		    rIntent.putExtra("TASK_ID", 5018); // getting user friend list from rest api with 5018 task id
		    rIntent.putExtra("GET_FRIENDLIST_OPTION", usertType); // user friend and follower option
			/* below code overriding default handling of service response in which error handling is managed by individual handlers */
			rIntent.putExtra("HANDLE_ERROR", false);
		    startService(rIntent);
		}
		
		/**
		 * Fetches check-ins for mUserID page by page, with the same loading and loader rules as
		 * the pref request.
		 */
		private void getCheckInListProcess(){
			mRecentActivityList.getPageMgr().setLoading(true);
			dismissProgress();
			if(!mIsDetailLoading && !isRefreshOrAppend()) showNewProgress(this, ivLoader);
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    
		    
		    rIntent.putExtra("USER_ID", mUserID);
		    rIntent.putExtra("TASK_ID", 5110);
		    /* below code overriding default handling of service response in which error handling is managed by individual handlers */
			rIntent.putExtra("HANDLE_ERROR", false);
		    
			// fetch user visited store list on pagination basis
		    rIntent.putExtra("PAGE_RECORDS_INDEX", mRecentActivityList.getPageMgr().getmPageIndex() + 1);
		    
			startService(rIntent);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			System.gc();
			Runtime.getRuntime().gc();
			unRegisterBaseActivityReceiver();
			// Clears the callback only on the most recent receiver.
			if (mReceiver != null)
				mReceiver.setReceiver(null);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			System.gc();
			Runtime.getRuntime().gc();
		}
		@Override
		protected void onStop() {
			super.onStop();
		}

		private void finishActivity() {
			finish();
		}

		/**
		 * Closes any spinner and stops the service with the last rIntent, then finishes without
		 * calling super.onBackPressed.
		 */
		@Override
		public void onBackPressed() {
			dismissProgress();
			if (rIntent != null)
				stopService(rIntent);
			finishActivity();
			System.gc();
			Runtime.getRuntime().gc();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Lets the superclass see the key, but returns false whatever it returned, so every
			// key press is reported as not consumed.
			super.onKeyDown(keyCode, event);
			return false;
		}
		
		/*********************************************
		 * Get User Detail Info
		 *******************************************************/
		private void getUserProfileDetail(){
			// isUserProfile true marks this request as the signed-in user's own profile
			// (MainApplication.userProfile), while getFriendProfileDetail clears it for mUserID.
			isUserProfile = true;
			dismissProgress();
			showProgress(this);
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    rIntent.putExtra("TASK_ID", 5014); // getting user profile information from rest api with 5014 task id
			/* below code overriding default handling of service response in which error handling is managed by individual handlers */
			rIntent.putExtra("HANDLE_ERROR", false);
		    rIntent.putExtra("USER_ID", MainApplication.userProfile.getUserID());
		    startService(rIntent);
		}
		
		/**
		 * Runs on the receiver's Handler. It closes the spinner, picks the error text, handles
		 * errors and finished feed results, then resets the loading flags for every result code.
		 */
		@Override
		public void onReceiveResult(int resultCode, final Bundle resultData) {
			dismissProgress(); // stop progress spinner in progress view
			
			String errorStr = resultData.getString("ERROR_MESSAGE");
			
			int taskID = resultData.getInt("TASK_ID");
			
			// A "xapierror" entry takes precedence over ERROR_MESSAGE in the dialog.
			if(resultData.containsKey("xapierror")){
				// error string from services
				 errorStr = resultData.getString("xapierror");
			}
			
			switch(resultCode){
				case NetworkService.STATUS_ERROR:{
					MainApplication.showMessageDialog(this,R.string.Error_Title, errorStr);
					// Releases the loading mark so a later pull or end-of-list can retry.
					mRecentActivityList.getPageMgr().setLoading(false);
				} break;
				
				case NetworkService.STATUS_FINISHED:{
					switch(taskID) { 
						case 5145:{ // network feeds list 
							// Unchecked cast of the serialized response; a null or missing object
							// skips the list update below.
							ArrayList<Feeds> receivedFeeds = (ArrayList<Feeds>) resultData.getSerializable("RESPONSE_OBJECT");
							mRecentActivityList.getPageMgr().setmPageProperties(resultData); // set page manager property which is in page track object with current invoked service
							mCurrentServerTime = (String) resultData.getSerializable("CURRENT_SERVER_TIME_STRING");
							if(receivedFeeds != null && receivedFeeds.size() >= 0){
								mRecentActivityList.getPageMgr().setmPageProperties(resultData);
								// Page properties from this result are applied first, so index 0
								// means the first page: e.g. a refresh answer at index 0 replaces
								// the rows, and a later answer at index 1 is appended.
								if(mRecentActivityList.getPageMgr().getmPageIndex() == 0){
									// refresh operation, remove previous result set
									listOfFeeds.clear();
								}
								
								listOfFeeds.addAll(receivedFeeds);
								mListdapter.notifyDataSetChanged();
								
							} 
							// The watermark is shown after every finished feed result, even when
							// no list came back.
							ivWaterMark.setVisibility(View.VISIBLE);
							
							} break;
						default:
							break;
					}
				} break;
				default:
					break;
			}
				// mIsDetailRequired is cleared only on success, so after an error the next request
				// still asks for details.
				if(resultCode == NetworkService.STATUS_FINISHED) { // reset is details required flag
					mIsDetailRequired = false;
				}
				mIsLoading = false;
				mIsRefresh = false;
				
				// Cleared for all outcomes so the next request shows its loader again.
				if(mRecentActivityList != null) mRecentActivityList.mIsRefreshOrAppend = false;
		}
		
		public void pupulateNewsFeeds() {
			
			// Binds a new adapter over the same listOfFeeds, so existing rows are kept.
			mListdapter = null;
			mListdapter = new ListAdapter(this);
			
			mRecentActivityList.setAdapter(mListdapter);
		}
		
		/**
		 * Redraws the list from listOfFeeds without rebinding, keeping scroll position and
		 * adapter.
		 */
		public void refreshAdapter() {
			mListdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onClick(View v) {
			
		}		
		
		@Override
		public void onSwipe(int direction,float xFlingDiff ) {

		}
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.user_actions, menu);
			return super.onCreateOptionsMenu(menu);
		}
		
		/**
		 * Each branch clears rows and paging through RefreshList, stores the new filter, then
		 * requests the first page. super's result is returned even for handled items.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
				case R.id.action_deals:
					RefreshList();
					// The filter is kept in the field, so a later onMore or refresh sends "16"
					// again until another item is picked.
					feedTypeId = "16";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Deals";
					break;
				
				
				case R.id.action_all:
					RefreshList();
					// null clears the filter, the same value onCreate starts with.
					feedTypeId = null;
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Foodles";
					break;
				case R.id.action_pref:
					RefreshList();
					feedTypeId = "3";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Prefs";
					break;
				case R.id.action_photos:
					RefreshList();
					feedTypeId = "11";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Gallery";
					break;
				case R.id.action_reviews:
					RefreshList();
					feedTypeId = "7";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Reviews";
					break;
				case R.id.action_viewed:
					RefreshList();
					feedTypeId = "13";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Viewed";
					break;
				case R.id.action_checkin:
					RefreshList();
					feedTypeId = "4";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Check-Ins";
					break;
				case R.id.action_rating:
					RefreshList();
					feedTypeId = "12";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Rating";
					break;
				case R.id.action_following:
					RefreshList();
					feedTypeId = "2";
					startGetFeedsProcess(feedTypeId);
					feedTitle = "Following";
					break;
				
				default:
					break;
			}
			return super.onOptionsItemSelected(item);
		}
		
		
		/**
		 * Uses a local Intent that shadows the rIntent field, so onBackPressed cannot stop this
		 * request; action is sent as "Action".
		 */
		private void startGetFollowProcess(String targetUserId, String action) {
			dismissProgress();
			showProgress(this);
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    Intent rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    rIntent.putExtra("USER_ID", targetUserId);
		    rIntent.putExtra("Action", action); // follow & unfollow
		    rIntent.putExtra("TASK_ID", 5151);
		    
		    /* below code overriding default handling of service response in which error handling is managed by individual handlers */
			rIntent.putExtra("HANDLE_ERROR", false);
		    
		    startService(rIntent);
		}
		
		/**
		 * Opens FriendsActivity for the same user id this screen was started with.
		 */
		private void viewUserFriends() {
			// view user friend list page
			Intent intent = new Intent(this, FriendsActivity.class);
			intent.putExtra("USER_ID", mUserID);
			startActivity(intent);
		}
		
		private void viewPrefByOtherUser() {
		}
		
		private void viewRefByOtherUser() {
		}
		
		/**
		 * 0 sends a friend request (5050) and 4 removes the friend (5049); 2 is handled by
		 * acceptOrDenyProcess from the dialog, and other values do nothing.
		 */
		private void executeFriendEvent() {
			switch(mUserRelationType) {
				case 0:
					startAddFriendRequestProcess();
					break;
				case 4: // remove friend
					startRemoveFriendProcess();
					break;
				default:
					break;
			}
		}
		
		private void startAddFriendRequestProcess(){
			dismissProgress();
			showProgress(this);
			
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    rIntent.putExtra("TASK_ID", 5050); // send friend request
		    
		    /* below code overriding default handling of service response in which error handling is managed by individual handlers */
			rIntent.putExtra("HANDLE_ERROR", false);
		    rIntent.putExtra("FRIEND_USER_ID", mUserID);
		    startService(rIntent);
		}
		
		private void startRemoveFriendProcess(){
			dismissProgress();
			showProgress(this);
			
		    mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    rIntent.putExtra("TASK_ID", 5049); // Remove friend
		    
		    /* below code overriding default handling of service response in which error handling is managed by individual handlers */
			rIntent.putExtra("HANDLE_ERROR", false);
		    rIntent.putExtra("FRIEND_USER_ID", mUserID);
		    startService(rIntent);
		}
		
		/**
		 * responseType goes out as RESPONSE_TYPE. Unlike the other requests it does not send
		 * HANDLE_ERROR false, so the service's default error handling applies.
		 */
		public void acceptOrDenyProcess(String responseType) {
			dismissProgress();
			showProgress(this);
			
			mReceiver = new ServiceResponseReceiver(new Handler());
		    mReceiver.setReceiver(this);
		    rIntent = new Intent(this, NetworkService.class); 
		    rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		    rIntent.putExtra("TASK_ID", 5046); // accept or reject friend request notifications
		    rIntent.putExtra("FRIEND_USER_ID", mUserID);
		    // 0 - reject friend request and 1 for accept friend request
		    rIntent.putExtra("RESPONSE_TYPE", responseType); 
		    startService(rIntent);
		}
		
		// method to set scroll position
		private void setTabVisible() {
			// Scrolls the tab strip so the selected tab is in view. E.g. tabs 300 wide on a 720
			// screen: 720/300 = 2, and tab 3 whose left edge is at 500 (> 420) scrolls to
			// (3+1-2)*300 = 600. A left edge below 0 scrolls to 3*300 = 900.
			try{
			MainApplication.trace("mSelectedTab", "==== " + mSelectedTab + " // " + MENU_OPT_VISIBLE_COUNT + " // " + MENU_OPT_COUNT);
			int actualIndex = mSelectedTab - (MENU_OPT_COUNT - MENU_OPT_VISIBLE_COUNT);
			MainApplication.trace("actualIndex", "==== " + actualIndex + " // " + f_activity_Layout.getWidth() + " // " + MainApplication.device_width);
			// get tab width
			int tabWidth = f_activity_Layout.getWidth();
			
			// getting current visible tab position
			int[] ctab_location = new int[2];
			// Throws when currentTabView is still null, as it is while only TAB_FEEDS has been
			// selected; the catch below swallows any Throwable, so the scroll is skipped.
			currentTabView.getLocationOnScreen(ctab_location);
			
			MainApplication.trace("ctab_location[0]", "==== " + ctab_location[0]);
			if(ctab_location[0] < 0) {
				frnd_menu_hsv.scrollTo(tabWidth * (actualIndex), 0); // towards start side visible position
			} else if(ctab_location[0] > (MainApplication.device_width - tabWidth)) {
				frnd_menu_hsv.scrollTo((actualIndex + 1 - (MainApplication.device_width / tabWidth)) * tabWidth, 0); // towards end side visible position
			}
			}catch(Throwable e){}
		}
		
		/**
		 * Resets all tabs to white with their default icons, then highlights only the selected
		 * one. TAB_FEEDS has no case, so nothing is highlighted and currentTabView keeps its
		 * previous value.
		 */
		private void setTabSelection() {
			f_activity_Layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			f_prefs_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			f_friends_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			f_checkins_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			f_unfriend_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

			f_activity_icn.setBackgroundResource(R.drawable.menu_activity);
			f_prefs_icn.setBackgroundResource(R.drawable.menu_myprefs);
			f_friends_icn.setBackgroundResource(R.drawable.menu_friends_list);
			f_checkins_icn.setBackgroundResource(R.drawable.menu_checkin_list);
			
			switch(mSelectedTab) {
				case TAB_ACTIVITIES:
					f_activity_Layout.setBackgroundColor(Color.parseColor("#139bd5"));
					f_activity_icn.setBackgroundResource(R.drawable.activity_icon);
					currentTabView = f_activity_Layout;
					break;
				case TAB_PREFS:
					f_prefs_layout.setBackgroundColor(Color.parseColor("#7FBA3C"));
					f_prefs_icn.setBackgroundResource(R.drawable.my_prefs);
					currentTabView = f_prefs_layout;
					break;
				case TAB_FRIENDS:
					f_friends_layout.setBackgroundColor(Color.parseColor("#907f55"));
					f_friends_icn.setBackgroundResource(R.drawable.friends_list_icon);
					currentTabView = f_friends_layout;
					break;
				case TAB_CHECKINS:
					f_checkins_layout.setBackgroundColor(Color.parseColor("#926b96"));
					f_checkins_icn.setBackgroundResource(R.drawable.checkin_list_icon);
					currentTabView = f_checkins_layout;
					break;
			}
			setTabVisible();
		}
		
		// method to set tab content to view
		private void setTabContent() {
			// Every branch clears the list first. TAB_ACTIVITIES only clears, and TAB_FEEDS
			// reloads with the current feedTypeId.
			switch(mSelectedTab) {
				case TAB_ACTIVITIES:
					RefreshList();
					break;
				case TAB_PREFS:
					RefreshList();
					// getting pref list information
					getPrefListOtherUserProcess();
					break;
				case TAB_FRIENDS:
					RefreshList();
					// getting friend list information from server
					getFriendListProcess(2);
					break;
				case TAB_CHECKINS:
					RefreshList();
					// getting check-in list information from server
					getCheckInListProcess();
					break;
				case TAB_FEEDS:
					RefreshList();
					// getting network feeds from server
					startGetFeedsProcess(feedTypeId);
					break;
			}
		}
		
		/**
		 * Resets paging, empties all three lists and binds a fresh adapter, so the list redraws
		 * empty before the next request answers.
		 */
		private void RefreshList() {
			mRecentActivityList.getPageMgr().resetListMgr();
			if(listOfFeeds != null) listOfFeeds.clear();
			if(listOfPrefs != null) listOfPrefs.clear();
			if(listOfFriends != null) listOfFriends.clear();
			mListdapter = null;
			if(mListdapter == null) {
				mListdapter = new ListAdapter(this);
				mRecentActivityList.setAdapter(mListdapter);
			}
			// refreshing data using listdapter notify
			mListdapter.notifyDataSetChanged();
		}
		
		/**
		 * Only changes mSelectedTab and does not load content; the tab3 item instead starts the
		 * friend action for the viewed user.
		 */
		public void onMPMenuItemSelect(int selectedMenuItem){
			switch(selectedMenuItem){
		    	
				case R.id.tab1_navigation: {
					mSelectedTab = TAB_ACTIVITIES;
		    	} break;
		    	case R.id.tab2_navigation: {
		    		mSelectedTab = TAB_PREFS;
		    	} break;
		    	case R.id.tab3_navigation: // add friend or remove friend
			    		// Both ids must be numeric strings, since parseInt throws otherwise.
			    		// Nothing happens when the viewed user is the signed-in user.
			    		if(Integer.parseInt(mUserID)!= Integer.parseInt(MainApplication.userProfile.getUserID())) {
			    			if(mUserRelationType == 4) { // already friends
					    		String fname = "";
					    		// Name is built from whichever parts are non-null, e.g. a missing
					    		// first name and last name "Lee" give " Lee".
					    		if(mUserProfile.getFirstname() != null) fname = mUserProfile.getFirstname();
					    		if(mUserProfile.getLastname() != null) fname += " " + mUserProfile.getLastname();
					    		String msg = "Do you want to remove " + fname + " as your friend?";
					    		showMessageDialog(msg, 0);
					    	}
					    	else if(mUserRelationType == 0) {
					    		executeFriendEvent();
					    	} else if(mUserRelationType == 2) {
					    		String msg = "Do you want to accept friend request?";
					    		showMessageDialog(msg, 1);
					    	}
		    		}
				 
		    		break;
				case R.id.tab4_navigation: {
						mSelectedTab = TAB_FRIENDS;
				} break; 
				case R.id.tab5_navigation: {
						mSelectedTab = TAB_CHECKINS;
				} break;
			}
		}
		
		// notification dialog
		private void showMessageDialog(String message, int type) {
			if(mMessageDialog != null) {
				try{
					mMessageDialog.dismiss();
				}catch(Exception e) { }
				mMessageDialog = null;
			}
			mMessageDialog = new DialogConfirmMessage(this);
			
			Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
			btnConfirmPositive.setVisibility(View.VISIBLE);
			if(type == 1) {
				btnConfirmPositive.setText("Accept");
			} else btnConfirmPositive.setText("Ok");
			Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
			btnConfirmNegative.setVisibility(View.VISIBLE);
			if(type == 1) {
				btnConfirmNegative.setText("Reject");
			} else btnConfirmNegative.setText("Cancel");
			
			btnConfirmPositive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						mMessageDialog.dismiss();
						// accept request or add / remove friend
						if(mUserRelationType == 2) {
							mAcceptOrDeny = 11;
							acceptOrDenyProcess("1");
						} else executeFriendEvent();
					}catch(Exception e) {}
				}
			});
			
			btnConfirmNegative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						mMessageDialog.dismiss();
						// Reject (12, "0") applies only to a pending request; for the other types
						// this button just closes the dialog.
						if(mUserRelationType == 2) {
							mAcceptOrDeny = 12;
							acceptOrDenyProcess("0");
						}
					}catch(Exception e) {}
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
			// Skipped while finishing, since showing a dialog on a finishing activity can fail
			// with a bad window token.
			if(!isFinishing()) mMessageDialog.show();
		}

		public void setAddFriendButton(int mUserRelationType) {
		}
		/**
		 * Visibility and enabled state move together, so a hidden unfriend tab cannot take clicks.
		 */
		public void setUnPrefButton(boolean isEnabled) {
			if(isEnabled) {
				f_unfriend_layout.setVisibility(View.VISIBLE);
				f_unfriend_layout.setEnabled(true);
			} else {
				f_unfriend_layout.setVisibility(View.GONE);
				f_unfriend_layout.setEnabled(false);
			}
		}
	/******************************************************************************************
	 * ListAdapter : List Adapter with an inner view holder class for storing elements
	 *					to be shown into list item view
	 ******************************************************************************************/
	public class ListAdapter extends BaseAdapter {
		
		/**
		 * Rows come straight from the activity's listOfFeeds, so any change to that list needs
		 * notifyDataSetChanged on the bound adapter.
		 */
		private Context mContext;
		/**
		 * Feed photos go through the activity's shared image manager with a progress bar. Avatars
		 * go through an ImageManagerDI made per adapter, and RefreshList makes a new adapter each
		 * time.
		 */
		private ImageManager	mFeedImageManager;
		private ImageManagerDI mImageManager;
		
		public ListAdapter(Context c) {
			mContext = c;
			
			mFeedImageManager = getImgMgr();
			mImageManager = new ImageManagerDI(mContext);
			
		}
		
		@Override
		public int getCount() {
			// Sizes the list from listOfFeeds only; listOfPrefs and listOfFriends are never shown
			// by this adapter.
			return listOfFeeds != null?listOfFeeds.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null outside 0..size-1 instead of throwing.
			return (listOfFeeds != null && position > -1 && position < listOfFeeds.size())?listOfFeeds.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, so ids shift when rows are cleared or replaced.
			return position;
		}

		/**
		 * Inflates a fresh feeds_row on every call rather than reusing convertView, so the
		 * ViewHolder tag is written but not read back.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)throws IndexOutOfBoundsException  {
			View view = null;
			
			try{
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.feeds_row, null);
			ViewHolder holder = new ViewHolder();
			
			
			holder.feedMsgTemplate = (TextView) view
					.findViewById(R.id.tv_feed_msgTemplate);
			holder.userImage = (ImageView) view.findViewById(R.id.iv_feed_user_img);
			holder.time = (TextView) view.findViewById(R.id.feed_time_tv);

			
			holder.activityPhoto = (ImageView) view.findViewById(R.id.feed_photo_iv);
			holder.activityPhotoRl = (RelativeLayout) view.findViewById(R.id.feed_photo_rl);
			
			holder.imageprogressbar = (ProgressBar) view.findViewById(R.id.progressBarInner);
			
			view.setTag(holder);
			
			Feeds feedsData = null;
			if(listOfFeeds != null && position > -1 && position < listOfFeeds.size()) feedsData = listOfFeeds.get(position);
			
			if(feedsData != null) {
			
			// The message text gets clickable spans, and LinkMovementMethod is needed for taps on
			// those spans to reach their handlers.
			SpannableString ss = prepareClickEvents(mContext, feedsData,
					"myfeed");            			           			
			holder.feedMsgTemplate.setText(ss);
			holder.feedMsgTemplate.setMovementMethod(LinkMovementMethod.getInstance());

			// Avatar URL is built from "http", AppConstants.MYPREF_URL, a fixed path and the
			// feed's user1id, e.g. ending ".../UserId/42" for id 42.
			String userImgUrl = "http"
					+ AppConstants.MYPREF_URL
					+ "useraccount/index/showuserimage/"
					+ "Type/normal/UserId/"
					+ feedsData.getUser1id();
			
			String activityImgUrl = feedsData.getImageurl();

					// The tag records which URL this view was asked to show.
					holder.userImage.setTag(userImgUrl);
					mImageManager.displayImage(userImgUrl,
							NetworkFoodlesActivity.this, holder.userImage);
					// The photo block is shown only for a non-blank image URL and removed from
					// layout otherwise.
					if (MainApplication.isStringNotNullorBlank(activityImgUrl)) {
						holder.activityPhotoRl.setVisibility(View.VISIBLE);
						
						holder.activityPhoto.setTag(activityImgUrl);
						mFeedImageManager.displayImage(
								activityImgUrl,
								NetworkFoodlesActivity.this,
								holder.activityPhoto,
								holder.imageprogressbar, -1, "1", true);
					} else {
						holder.activityPhotoRl.setVisibility(View.GONE);
					}

					holder.time.setText(feedsData.getActivityTime());
				
				// open the activity photo in full image view
				holder.activityPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The feed is looked up again by position at click time, so the click uses
						// whatever row is at that index when tapped.
						Feeds feedsData = null;
						if(listOfFeeds != null && position > -1 && position < listOfFeeds.size()) feedsData = listOfFeeds.get(position);
						Intent intent = new Intent(mContext, ImageFullViewActivity.class);
						// export image data to view image
						intent.putExtra("USER_FULL_NAME", feedsData.getUser1name());
						intent.putExtra("IMG_UPLOAD_TIME", feedsData.getActivityTime());
						intent.putExtra("FULL_IMAGE_URL", feedsData.getImageurl());
						// FULL_IMAGE_TYPE 2 is passed unchanged to ImageFullViewActivity.
						intent.putExtra("FULL_IMAGE_TYPE", 2);
						startActivity(intent);
					}
				});
			
			
			}
			} catch (Exception e) {
				// Any binding error is only logged, and the row is still returned, possibly half
				// filled.
				MainApplication.trace("errr FriendsActivity", "" + e);
			}
			
			return view;
		}
		
		/*****************************************
		 * ViewHolder : We use it for providing holders reference to the elements of views
		 * showing into list item view element
		 *****************************************/
		private class ViewHolder {
			
			TextView feedMsgTemplate;
			ImageView userImage;
			TextView time;

			ImageView activityPhoto;
			RelativeLayout activityPhotoRl;
			ProgressBar imageprogressbar;
		}
		
	}
}
