/*
 * Shows one outlet. onCreate reads the outlet id and the opening options from the intent and
 * requests the details. When they arrive, the header and the menu rows are filled and the list is
 * loaded: either the paged news feed or, for a dish search, the menu followed by the ids of
 * matching dishes, which are then opened in their sections. Every request is built by newRequest
 * with the shared receiver, every reply comes back to onReceiveResult, which switches on TASK_ID,
 * and mSelectedTab decides which of the two adapters the list shows and whether paging fetches
 * more. Actions that need a login start LoginActivity for a result and resume in onActivityResult.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Feeds;
import com.fendetro.model.OutLetInfo;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * OutletFullDetailActivity - the outlet detail screen: the outlet's details (5036), then its news
 * feed (5145) or, from a dish search, its menu with the matching dishes (5118 + 5146). The rows of
 * OutletDetailRightMenu open the outlet's dish lists here or its sub-screens. A check-in (5020)
 * returns result 3 to the caller.
 */
public class OutletFullDetailActivity extends BaseActivity {

	/** The list shows the outlet's news feed */
	public final static int TAB_FEEDS = -1;
	/**
	 * Values of mSelectedTab for the dish lists; TAB_MYPREF_PRODUCTS serves both the hot list and
	 * my prefs, told apart by PREF_TAB_SELECTED.
	 */
	public final static int TAB_ALL_PRODUCTS = 0;
	public final static int TAB_MYPREF_PRODUCTS = 1;
	public final static int TAB_FRIENDPREFS = 5;


	private OutletDetailRightMenu rightMenu;
	private PullToRefreshListView mList;
	private FeedsAdapter mFeedsAdapter;
	/**
	 * Adapter of the dish lists; mList switches between this one and mFeedsAdapter.
	 */
	private ListAdapter mListdapter;
	private TextView mOutletName, mOutletLocation, mRating, mDistance;
	private Button mCheckInButton;

	/**
	 * Created in onCreate and passed with every request; onDestroy detaches this activity from it,
	 * so replies arriving later are dropped.
	 */
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * The last request started; back stops the service with it.
	 */
	private Intent rIntent = null;

	private String mOutletID = null;
	private String mOutletName_str = null;
	private boolean mIsMenu = false;
	private boolean mIsSearch = false;
	private String mSearchText = null;
	/** NewsfeedTypeID of the feed: "12" ratings, "16" deals, null all */
	private String mFeedTypeID = null;
	private OutLetInfo outletInfo = null;
	/**
	 * Check-in state from the details reply; "2" means checked in, and any other value, null
	 * included, allows a check-in.
	 */
	private String mCheckInFlag = null;
	/**
	 * Server time from the details reply, forwarded to the gallery screen.
	 */
	private String mCurrentServerTime = null;
	/**
	 * Last non-blank currency symbol seen while drawing rows; "$" selects the dollar image and
	 * anything else the rupee image.
	 */
	private String mCurrencySymbol = null;
	private int mSelectedTab = TAB_FEEDS;
	/** "HOT_PREF" or "MY_PREF": which list TAB_MYPREF_PRODUCTS shows */
	private String PREF_TAB_SELECTED = "HOT_PREF";
	/**
	 * Both lists are filled in place, because the adapters keep reading these same objects.
	 */
	private ArrayList<Feeds> listOfFeeds = new ArrayList<Feeds>();
	private ArrayList<OutLetInfo> listOfProducts = new ArrayList<OutLetInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outlet_full_detail);
		// Unregistered in onDestroy.
		registerBaseActivityReceiver();

		Intent i = getIntent();
		mOutletID = i.getStringExtra("OUTLET_ID");
		mOutletName_str = i.getStringExtra("OUTLET_NAME");
		mIsMenu = i.getBooleanExtra("ISMENU", false);
		// The opening option doubles as the feed type filter sent with each 5145 request.
		mFeedTypeID = i.getStringExtra("OPENING_OPTION");
		mIsSearch = i.getBooleanExtra("IS_SEARCH", false);
		mSearchText = i.getStringExtra("SEARCH_TEXT");

		// Must run before the name is shown, because it looks up mOutletName.
		initiateIds();
		if (mOutletName_str != null) {
			setTitle(mOutletName_str);
			mOutletName.setText(mOutletName_str);
		}

		// The Handler is made on the main thread, so replies arrive there and onReceiveResult may
		// touch views.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		// The receiver is attached before the first request, so its reply is not dropped.
		startGetOutletFullDetailsProcess();
	}

	private void initiateIds() {
		// The menu looks its rows up on this screen's content view and sends their clicks to onClick
		rightMenu = new OutletDetailRightMenu(this);
		// Set from the intent for now; populateDetailsData sets it again once the product count is
		// known.
		rightMenu.setMenuOptVisible(mIsMenu);

		mOutletName = (TextView) findViewById(R.id.od_name);
		mOutletLocation = (TextView) findViewById(R.id.od_address);
		mRating = (TextView) findViewById(R.id.od_rating);
		mDistance = (TextView) findViewById(R.id.od_distance);
		mCheckInButton = (Button) findViewById(R.id.od_checkin_button);
		mCheckInButton.setOnClickListener(this);

		mList = (PullToRefreshListView) findViewById(R.id.od_list);
		View footerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.footer_view, null);
		// Footer row shown under the list while more feed pages load.
		mList.addFooterView(footerView);
		mList.setOnMoreListener(new PageListMgr(), new PullToRefreshListView.OnMoreListener() {
			public void onMore() {
				// only the feed is paged
				if (mSelectedTab == TAB_FEEDS) {
					// Reset at the end of onReceiveResult, whatever the reply.
					mList.mIsRefreshOrAppend = true;
					startGetFeedsProcess();
				}
			}
		});
		// The feed adapter is attached first; the "outlet" screen name keeps links to this outlet
		// inert.
		mFeedsAdapter = new FeedsAdapter(this, listOfFeeds, "outlet");
		mListdapter = new ListAdapter(this);
		mList.setAdapter(mFeedsAdapter);
	}

	private boolean isLoggedIn() {
		// Login options 2 and 8 count as logged out; every other value counts as logged in.
		return MainApplication.loginOption != 2 && MainApplication.loginOption != 8;
	}

	private Intent newRequest(int taskID) {
		// Kept in rIntent, so back stops the latest request; every request carries the outlet id
		// and the receiver.
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", taskID);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("OUTLET_ID", mOutletID);
		return rIntent;
	}

	/*****************************************************************
	 * THIS METHOD WILL INVOKE NETWORK SERVICE CLASS TO REQUEST TO THE SERVER TO
	 * GET THE OUTLET FULL DETAIL
	 *****************************************************************/
	private void startGetOutletFullDetailsProcess() {
		dismissProgress();
		// The dialog stays until the reply, because onReceiveResult dismisses it first for every
		// task and status.
		showProgress(this);
		startService(newRequest(5036));
	}

	private void startGetFeedsProcess() {
		// A failed page clears this in onReceiveResult, so onMore can ask again.
		mList.getPageMgr().setLoading(true);
		Intent intent = newRequest(5145);
		intent.putExtra("FROM_SUBSCREEN", "outlet");
		intent.putExtra("NewsfeedTypeID", mFeedTypeID);
		// Asks for the page after the one the manager last recorded; with index 2 recorded, page 3
		// is requested.
		intent.putExtra("PAGE_RECORDS_INDEX", mList.getPageMgr().getmPageIndex() + 1);
		intent.putExtra("DETAIL_REQUIRED_TAG", "0");
		startService(intent);
	}

	/**
	 * Shows a dish list of the outlet in place of the feed: the menu (5118), its hot dishes (5052),
	 * my prefs here (5051) or my friends' prefs here (5136).
	 */
	private void startGetProductListProcess(int tab, int taskID) {
		mSelectedTab = tab;
		// The list is cleared and the dish adapter attached before the request, so an empty list
		// shows until the reply; the page manager reset drops the feed's paging state.
		listOfProducts.clear();
		mList.getPageMgr().resetListMgr();
		mList.setAdapter(mListdapter);
		dismissProgress();
		showProgress(this);
		startService(newRequest(taskID));
	}

	/** The ids of the menu's dishes that match the search text */
	private void startMenuSearchProcess() {
		dismissProgress();
		showProgress(this);
		// Sent only after the menu has loaded, because the returned ids are matched against
		// listOfProducts.
		Intent intent = newRequest(5146);
		intent.putExtra("SEARCH_TEXT", mSearchText);
		intent.putExtra("LATITUDE", MainApplication.latitude);
		intent.putExtra("LONGITUDE", MainApplication.longitude);
		startService(intent);
	}

	/*****************************************************************
	 * THIS METHOD WILL INVOKE NETWORK SERVICE CLASS TO REQUEST TO THE SERVER TO
	 * GET THE CHECK IN STATUS
	 *****************************************************************/
	private void getChkInProcess() {
		dismissProgress();
		showProgress(this);
		Intent intent = newRequest(5020);
		// Sends the outlet's coordinates, not the device's; outletInfo is non-null here, because
		// the check-in click requires it.
		intent.putExtra("LATITUDE", outletInfo.getLatitude());
		intent.putExtra("LONGITUDE", outletInfo.getLongitude());
		startService(intent);
	}

	private void showMyPrefs() {
		// Set before the request, so rows drawn for this list hide the pref mark and send IS_PREF
		// "1".
		PREF_TAB_SELECTED = "MY_PREF";
		startGetProductListProcess(TAB_MYPREF_PRODUCTS, 5051);
	}

	private int count(String value) {
		try {
			// Null, blank or non-numeric counters give 0, which hides the matching menu row.
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Shows the outlet's name, address, rating, distance and check-in state, and the rows its
	 * counters enable.
	 */
	public void populateDetailsData() {
		mOutletName_str = outletInfo.getName();
		setTitle(mOutletName_str);
		mOutletName.setText(mOutletName_str);
		mOutletLocation.setText(getAddress());
		mRating.setText(getString(R.string.outlet_full_detail_rating_value, getRating()));
		// Without a distance the field keeps its layout text.
		if (MainApplication.isStringNotNullorBlank(outletInfo.getDistance())) {
			mDistance.setText(MainApplication.convertToKM(outletInfo.getDistance(), outletInfo.getCurrencyCode()));
		}

		rightMenu.setMyPrefOptVisible(count(outletInfo.getMyPrefHerecount()) > 0);
		rightMenu.setFrndPrefOptVisible(count(outletInfo.getPrefedbyfriendcount()) > 0);
		rightMenu.setHotOptVisible(count(outletInfo.getHotProductCount()) > 0);
		// A menu requested by the intent stays visible even when the product count is 0.
		rightMenu.setMenuOptVisible(mIsMenu || count(outletInfo.getProductCount()) > 0);
		// Deals show only for the flag "1".
		rightMenu.setDealsOptVisible("1".equals(outletInfo.getHasDeals()));
		populateCheckInState();
	}

	/** "2" is the flag of an outlet the user has checked in at */
	private void populateCheckInState() {
		boolean isCheckedIn = "2".equals(mCheckInFlag);
		mCheckInButton.setText(isCheckedIn ? R.string.outlet_full_detail_checkedin : R.string.outlet_full_detail_checkin);
		// Disabling the button blocks a second check-in; onClick checks the flag as well.
		mCheckInButton.setEnabled(!isCheckedIn);
	}

	private String getAddress() {
		String address = "";
		String[] parts = { outletInfo.getAddressLine1(), outletInfo.getAddressLine2(), outletInfo.getCityName() };
		for (String part : parts) {
			if (MainApplication.isStringNotNullorBlank(part)) {
				// Joins the non-blank parts with commas, for example "A", "" and "C" give "A, C";
				// all blank gives "".
				address += (address.length() > 0 ? ", " : "") + part;
			}
		}
		return address;
	}

	/** The rating to one decimal, "-" when there is none */
	private String getRating() {
		String rating = "";
		if (MainApplication.isStringNotNullorBlank(outletInfo.getRating())) {
			// For example "3.46" rounds to 3.5 and shows as "3.5".
			rating = "" + roundTwoDecimals(outletInfo.getRating());
		}
		// A rating that rounds to 0.0, such as "0.04", "0" or an unparsable string, shows as "-".
		if (rating.length() == 0 || rating.equals("0.0")) {
			rating = "-";
		}
		return rating;
	}

	/**
	 * Parses a rating string and rounds it to one decimal place. A string that Float cannot parse
	 * yields 0.0.
	 */
	float roundTwoDecimals(String rating) {
		Float d = 0.0f;
		try {
			d = Float.parseFloat(rating);
		} catch (Throwable e) {
		}
		// Locale.US fixes the decimal point, so Float.valueOf can read the text back in comma
		// locales; "#.#" writes 4.0 as "4", which reads back as 4.0.
		DecimalFormat twoDForm = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		return Float.valueOf(twoDForm.format(d));
	}

	private void showInfo() {
		String info = getAddress();
		if (MainApplication.isStringNotNullorBlank(outletInfo.getPhoneNumber())) {
			info += "\n" + getString(R.string.outlet_full_detail_phone, outletInfo.getPhoneNumber());
		}
		// The rating line is always added, "-" when there is none.
		info += "\n" + getString(R.string.outlet_full_detail_rating_value, getRating());
		MainApplication.showMessageDialog(this, R.string.MyPref_Title, info);
	}

	private void showCheckedInSuccessMSG() {
		String msg = "Checked-in @ " + outletInfo.getName();
		MainApplication.showMessageDialog(this, R.string.MyPref_Title, msg);
	}

	private void getDirectionFromGoogleMap() {
		// Does nothing unless both the device and the outlet have coordinates.
		if (outletInfo != null
				&& (MainApplication.isStringNotNullorBlank(MainApplication.latitude))
				&& (MainApplication.isStringNotNullorBlank(MainApplication.longitude))
				&& (MainApplication.isStringNotNullorBlank(outletInfo.getLatitude()))
				&& MainApplication.isStringNotNullorBlank(outletInfo.getLongitude())) {
			// The direction request is logged with the outlet id and the current time before the
			// map opens.
			setDirLog(mOutletID, getCurrentDateTime());
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse("http://maps.google.com/maps?" + "saddr=" + MainApplication.latitude + ","
							+ MainApplication.longitude + "&daddr=" + outletInfo.getLatitude() + ","
							+ outletInfo.getLongitude()));
			// Names the Maps activity by class, so the directions open there and not in a browser.
			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(i);
		}
	}

	private void switchToOutletCorrection() {
		Intent intentRetailOutet = new Intent(this, RetailOutletCorrection.class);
		intentRetailOutet.putExtra("OUTLET_ID", mOutletID);
		startActivity(intentRetailOutet);
	}

	private void askForLogin(int action) {
		Intent intent1 = new Intent(this, LoginActivity.class);
		intent1.putExtra("SCREEN_OPTION", action);
		// The action is also the request code; onActivityResult resumes the action when
		// LoginActivity returns that code as its result.
		startActivityForResult(intent1, action);
	}

	@Override
	public void onClick(View v) {
		// Cases that open a plain screen fill intent, which is started at the end; the others act
		// directly.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.o_gallery_Layout:
			intent = new Intent(this, ImageGridActivity.class);
			intent.putExtra("OUTLET_ID", mOutletID);
			intent.putExtra("CURRENT_SERVER_TIME_STRING", mCurrentServerTime);
			break;
		case R.id.o_menu_Layout:
			startGetProductListProcess(TAB_ALL_PRODUCTS, 5118);
			break;
		case R.id.o_hot_Layout:
			// The hot list uses the pref tab with HOT_PREF, so its rows keep the pref mark and
			// send each dish's own IS_PREF.
			PREF_TAB_SELECTED = "HOT_PREF";
			startGetProductListProcess(TAB_MYPREF_PRODUCTS, 5052);
			break;
		case R.id.o_mypref_layout:
			if (isLoggedIn()) showMyPrefs();
			else askForLogin(AppConstants.OUTLETDETAIL_SCREEN_MYPREFS);
			break;
		case R.id.o_friendPrefs_Layout:
			if (isLoggedIn()) startGetProductListProcess(TAB_FRIENDPREFS, 5136);
			else askForLogin(AppConstants.OUTLETDETAIL_SCREEN_FRIENDPREFS);
			break;
		case R.id.o_rating_Layout:
			// the rating screen asks for the login itself
			intent = new Intent(this, OutletRatingActivity.class);
			intent.putExtra("OUTLET_ID", mOutletID);
			intent.putExtra(OutletRatingActivity.OPENING_TAB, OutletRatingActivity.TAB_INFORMATION);
			break;
		case R.id.o_dealshere_Layout:
			intent = new Intent(this, DealsActivity.class);
			intent.putExtra("OUTLET_ID", mOutletID);
			intent.putExtra("DEALS_OUTLET_DATA", mOutletName_str);
			break;
		case R.id.o_direction_Layout:
			getDirectionFromGoogleMap();
			break;
		case R.id.o_suggest_Layout:
			if (isLoggedIn()) switchToOutletCorrection();
			else askForLogin(AppConstants.OUTLETDETAIL_SCREEN_CORRECTION);
			break;
		case R.id.o_share_Layout:
			// Sharing needs the details, so it is inert until 5036 has succeeded.
			if (outletInfo != null) {
				intent = new Intent(this, SharingActivity.class);
				intent.putExtra("FROM", "outletDetailPage");
				intent.putExtra("SCREEN_OPTION", "2");
				intent.putExtra("OUTLET_ID", mOutletID);
				intent.putExtra("FB_SHARE_DATA", mOutletName_str);
				intent.putExtra("OUTLET_NAME", mOutletName_str);
				intent.putExtra("OUTLET_LOCATION", outletInfo.getAddressLine1());
				intent.putExtra("OUTLET_CITY", outletInfo.getCityName());
				intent.putExtra("OUTLET_STATE", outletInfo.getState());
			}
			break;
		case R.id.o_info_Layout:
			if (outletInfo != null) showInfo();
			break;
		case R.id.od_checkin_button:
			// an outlet the user is checked in at is not checked in again
			if (outletInfo != null && !"2".equals(mCheckInFlag)) {
				if (isLoggedIn()) getChkInProcess();
				else askForLogin(AppConstants.OUTLETDETAIL_SCREEN_CHECKIN);
			}
			break;
		}
		if (intent != null) startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// LoginActivity answers with the request code once the user has logged in
		if (requestCode == resultCode) {
			// Each case repeats the action that asked for the login; other matching codes are
			// ignored.
			switch (requestCode) {
			case AppConstants.OUTLETDETAIL_SCREEN_MYPREFS:
				showMyPrefs();
				break;
			case AppConstants.OUTLETDETAIL_SCREEN_FRIENDPREFS:
				startGetProductListProcess(TAB_FRIENDPREFS, 5136);
				break;
			case AppConstants.OUTLETDETAIL_SCREEN_CHECKIN:
				getChkInProcess();
				break;
			case AppConstants.OUTLETDETAIL_SCREEN_CORRECTION:
				switchToOutletCorrection();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*****************************************************************
	 * MAIN RESPONSE RECEIVER WILL HANDLE ALL THE API RESPONSE BASED ON THE TASK
	 * ID
	 *****************************************************************/
	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		// An xapierror entry overrides the generic error message.
		if (resultData.containsKey("xapierror")) {
			errorStr = resultData.getString("xapierror");
		}
		switch (resultCode) {
		case NetworkService.STATUS_ERROR: // error
			// A failed feed page clears the loading mark, so paging can retry.
			if (taskID == 5145) {
				mList.getPageMgr().setLoading(false);
			}
			if (errorStr != null) {
				// without its details the screen has nothing to show, so the dialog closes it
				MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr, taskID == 5036);
			}
			break;
		case NetworkService.STATUS_FINISHED: // finished
			switch (taskID) {
			case 5036:
				// The check-in flag and the server time arrive with the details in the same reply.
				outletInfo = (OutLetInfo) resultData.getSerializable("OUTLET_FULL_INFO_OBJECT1");
				mCheckInFlag = resultData.getString("OUTLET_FULL_INFO_STRING2");
				mCurrentServerTime = (String) resultData.getSerializable("CURRENT_SERVER_TIME_STRING");
				// A reply without a named outlet counts as no data; outletInfo is nulled so the
				// share, info and check-in clicks stay inert, and no list is loaded.
				if (outletInfo == null || outletInfo.getName() == null) {
					outletInfo = null;
					MainApplication.showMessageDialog(this, R.string.Error_Title, R.string.MSG_DATA_NOT_AVAILABLE);
					break;
				}
				populateDetailsData();
				// the list follows the details: the menu for a dish search, else the feed
				if (mIsSearch) {
					startGetProductListProcess(TAB_ALL_PRODUCTS, 5118);
				} else {
					startGetFeedsProcess();
				}
				break;
			case 5145:
				ArrayList<Feeds> listOfFeeds_temp = (ArrayList<Feeds>) resultData.getSerializable("RESPONSE_OBJECT");
				// Page properties are stored before the index is read, so the index below is that
				// of this reply.
				mList.getPageMgr().setmPageProperties(resultData);
				if (listOfFeeds_temp != null) {
					// page 0 starts the list again
					if (mList.getPageMgr().getmPageIndex() == 0) listOfFeeds.clear();
					listOfFeeds.addAll(listOfFeeds_temp);
					mFeedsAdapter.notifyDataSetChanged();
				}
				break;
			case 5051:
			case 5052:
			case 5118:
			case 5136:
				ArrayList<OutLetInfo> receivedProducts = (ArrayList<OutLetInfo>) resultData
						.getSerializable("OUTLET_FULL_INFO_OBJECT2");
				// Each reply replaces the whole list; a missing list leaves it empty.
				listOfProducts.clear();
				if (receivedProducts != null) {
					listOfProducts.addAll(receivedProducts);
				}
				mListdapter.notifyDataSetChanged();
				// In a dish search the menu reply starts the match request, which then marks rows
				// in this list.
				if (taskID == 5118 && mIsSearch) {
					startMenuSearchProcess();
				}
				break;
			case 5146:
				// the dishes that match the search text are shown open in their menu sections
				ArrayList<String> ids = (ArrayList<String>) resultData.getSerializable("RESPONSE_OBJECT");
				if (ids != null) {
					for (OutLetInfo item : listOfProducts) {
						// Only rows whose product id is among the returned ids are marked and
						// opened; the others keep their state.
						if (ids.contains(item.getProductID())) {
							item.setIsFilteredItem(true);
							item.isVisible = true;
						}
					}
				}
				mListdapter.notifyDataSetChanged();
				break;
			case 5020:
				// The flag is set locally, not fetched again, and populateCheckInState then
				// disables the button.
				mCheckInFlag = "2";
				populateCheckInState();
				showCheckedInSuccessMSG();
				// the search tabs mark the outlet as checked in
				setResult(3);
				break;
			}
			break;
		}
		// Cleared after every reply, whatever the task or status.
		mList.mIsRefreshOrAppend = false;
	}

	@Override
	public void onBackPressed() {
		dismissProgress();
		// Stopping the latest request keeps its reply from arriving after the screen has gone.
		if (rIntent != null) {
			stopService(rIntent);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// Back also dismisses the dialog and stops the latest request here, before the default
			// key handling.
			dismissProgress();
			if (rIntent != null) {
				stopService(rIntent);
			}
			break;
		}
		return super.onKeyDown(keycode, e);
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			// Detached before super.onDestroy, so ServiceResponseReceiver drops any later reply.
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	/** This class populates the dish lists: menu, hot dishes, my prefs and friends' prefs here **/
	private class ListAdapter extends BaseAdapter {
		/**
		 * Position of the header last clicked; set just before the message is sent and read in
		 * handleMessage.
		 */
		int myPosition = -1;

		/**
		 * Toggles the clicked header and its rows up to the next header.
		 */
		Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A section runs from its header to the next header or the end; with headers at 0
				// and 4, a click on 0 gives nextId 4 and flips rows 0 to 3.
				int nextId = listOfProducts.size();
				for (int i = myPosition + 1; i < listOfProducts.size(); i++) {
					if (listOfProducts.get(i).getIsHeader()) {
						nextId = i;
						break;
					}
				}
				// A collapsed header opens its section and an open one closes it; every row in it,
				// the header included, gets the same two flags.
				boolean expand = listOfProducts.get(myPosition).isCollapsed;
				for (int j = myPosition; j < nextId; j++) {
					OutLetInfo newOutletProductData = listOfProducts.get(j);
					newOutletProductData.isVisible = expand;
					newOutletProductData.isCollapsed = !expand;
				}
				// Redraws the list so the rows pick up their new visibility.
				notifyDataSetChanged();
			}
		};

		private Context mContext;

		public ListAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return listOfProducts.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				// A recycled view already carries its holder in its tag, so its child views are
				// not looked up again.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.outlet_categorymenu_listrow, null);
					convertView.setPadding(0, 1, 0, 0);
					holder = new ViewHolder();
					holder.product_nametxtview = (TextView) convertView.findViewById(R.id.productname);
					holder.price_txtview = (TextView) convertView.findViewById(R.id.price_item);
					holder.price1_txtview = (TextView) convertView.findViewById(R.id.price_item1);
					holder.product_prefcnttxtview = (TextView) convertView.findViewById(R.id.productprefcount);
					holder.listrowlayout = (RelativeLayout) convertView.findViewById(R.id.listrowlayout);
					holder.product_preficon = (ImageView) convertView.findViewById(R.id.product_preficon);
					holder.header_txtview = (TextView) convertView.findViewById(R.id.headerText);
					holder.productdesc_txtview = (TextView) convertView.findViewById(R.id.productdesc);
					holder.prefcount_icon = (ImageView) convertView.findViewById(R.id.productpreftext);
					holder.currency_symbol = (ImageView) convertView.findViewById(R.id.currency_symbol);
					holder.currency_symbol1 = (ImageView) convertView.findViewById(R.id.currency_symbol1);
					holder.menu_header = (RelativeLayout) convertView.findViewById(R.id.menu_header);
					holder.menu_state = (ImageView) convertView.findViewById(R.id.menu_state);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				OutLetInfo outletProductData = null;
				// Positions outside the list leave outletProductData null, and the row is returned
				// without new data.
				if (position > -1 && position < listOfProducts.size()) {
					outletProductData = listOfProducts.get(position);
				}
				if (outletProductData != null) {
					// the pref lists have no sections, so their rows are always open
					if (mSelectedTab == TAB_MYPREF_PRODUCTS || mSelectedTab == TAB_FRIENDPREFS) {
						outletProductData.isVisible = true;
					}
					// Closed sections hide the dish part of their rows; the header part is a
					// separate view.
					holder.listrowlayout.setVisibility(outletProductData.isVisible ? View.VISIBLE : View.GONE);
					if (outletProductData.getIsHeader()) {
						holder.menu_state.setBackgroundResource(outletProductData.isCollapsed
								? R.drawable.menu_collapse : R.drawable.menu_expand);
						if (MainApplication.isStringNotNull(outletProductData.getHeaderText())) {
							holder.header_txtview.setText(outletProductData.getHeaderText());
							holder.header_txtview.setVisibility(View.VISIBLE);
						}
						holder.menu_header.setVisibility(View.VISIBLE);
					} else {
						holder.menu_header.setVisibility(View.GONE);
					}

					// Reset first, because views are recycled; the branches below show it again
					// only when there is text.
					holder.productdesc_txtview.setVisibility(View.GONE);
					if (outletProductData.isVisible) {
						if (mSelectedTab != TAB_FRIENDPREFS) {
							if (MainApplication.isStringNotNullorBlank(outletProductData.getDescription())) {
								holder.productdesc_txtview.setText(outletProductData.getDescription());
								holder.productdesc_txtview.setVisibility(View.VISIBLE);
							}
						} else if (MainApplication.isStringNotNullorBlank(outletProductData.getPrefedbyfriendcount())) {
							// A count of "1" gets the singular wording.
							if (!outletProductData.getPrefedbyfriendcount().equals("1")) {
								holder.productdesc_txtview.setText(outletProductData.getPrefedbyfriendcount()
										+ " friends Preffed this.");
							} else {
								holder.productdesc_txtview.setText(outletProductData.getPrefedbyfriendcount()
										+ " friend Preffed this.");
							}
							holder.productdesc_txtview.setVisibility(View.VISIBLE);
						}
					}

					// Both marks are reset here and shown again below only when the dish has
					// prefs.
					holder.product_preficon.setVisibility(View.INVISIBLE);
					holder.prefcount_icon.setVisibility(View.INVISIBLE);

					// Copied to finals, so the click sends this row's values even after the view
					// is reused for another row.
					final String productID = outletProductData.getProductID();
					final String ispref = outletProductData.getIsPref();
					holder.listrowlayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent1 = new Intent(OutletFullDetailActivity.this, ProductDetailActivity.class);
							intent1.putExtra("SCREEN_OPTION", "FROM_ACTIVITY");
							intent1.putExtra("PRODUCT_ID", productID);
							if (mSelectedTab == TAB_MYPREF_PRODUCTS && PREF_TAB_SELECTED.equals("MY_PREF")) {
								// products on the My Pref list are always sent as preffed
								intent1.putExtra("IS_PREF", "1");
							} else {
								intent1.putExtra("IS_PREF", ispref);
							}
							intent1.putExtra("FROM_SUBSCREEN", "FROM_SUBSCREEN");
							intent1.putExtra("OUTLET_ADDRESS", outletInfo.getAddressLine1());
							// Request code 1 is passed on to the base class in onActivityResult.
							startActivityForResult(intent1, 1);
						}
					});

					// A row without a symbol uses the last one seen.
					if (MainApplication.isStringNotNullorBlank(outletProductData.getCurrencySymbol())) {
						mCurrencySymbol = outletProductData.getCurrencySymbol();
					}
					if (MainApplication.isStringNotNullorBlank(outletProductData.getName())) {
						holder.product_nametxtview.setText(outletProductData.getName());
					} else {
						holder.product_nametxtview.setText("");
					}
					if (MainApplication.isStringNotNullorBlank(outletProductData.getPrice())) {
						holder.currency_symbol.setVisibility(View.VISIBLE);
						// The symbol comes from mCurrencySymbol, so it can be one carried over
						// from an earlier row.
						holder.currency_symbol.setBackgroundResource("$".equalsIgnoreCase(mCurrencySymbol)
								? R.drawable.dollar_symbol : R.drawable.rupees_symbol);
						holder.price_txtview.setText(outletProductData.getPrice());
					} else {
						holder.price_txtview.setText("");
						holder.currency_symbol.setVisibility(View.INVISIBLE);
					}

					if (MainApplication.isStringNotNullorBlank(outletProductData.getPriceOffer())) {
						holder.currency_symbol1.setVisibility(View.VISIBLE);
						holder.price1_txtview.setVisibility(View.VISIBLE);
						holder.currency_symbol1.setBackgroundResource("$".equalsIgnoreCase(mCurrencySymbol)
								? R.drawable.dollar_symbol : R.drawable.rupees_symbol);
						holder.price1_txtview.setText(outletProductData.getPriceOffer());
					} else {
						holder.price1_txtview.setVisibility(View.GONE);
						holder.currency_symbol1.setVisibility(View.GONE);
					}

					// A blank count or "0" hides the counter and the pref mark.
					boolean hasPrefs = MainApplication.isStringNotNullorBlank(outletProductData.getPrefCount())
							&& !outletProductData.getPrefCount().equals("0");
					holder.prefcount_icon.setVisibility(hasPrefs ? View.VISIBLE : View.INVISIBLE);
					holder.product_prefcnttxtview.setText(hasPrefs ? outletProductData.getPrefCount() : "");
					// the pref mark is left off the lists that hold only preffed dishes
					if (!(mSelectedTab == TAB_MYPREF_PRODUCTS && PREF_TAB_SELECTED.equals("MY_PREF"))
							&& mSelectedTab != TAB_FRIENDPREFS) {
						holder.product_preficon.setVisibility(hasPrefs ? View.VISIBLE : View.INVISIBLE);
					}
				}

				// Set on every row, because the position changes with reuse; a hidden menu_header
				// takes no clicks.
				holder.menu_header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myPosition = position;
						// The toggle runs as a message after the click returns, using the position
						// stored just above.
						hand.sendMessage(hand.obtainMessage());
					}
				});
			} catch (Exception e) {
				// An error in one row is traced and the row returned as it stands.
				MainApplication.trace("error:", "" + e);
			}
			return convertView;
		}

		/**
		 * One holder field is shared by all rows and reset on each getView call, so it is valid
		 * only within that call.
		 */
		private ViewHolder holder;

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
}
