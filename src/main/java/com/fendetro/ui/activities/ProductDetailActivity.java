/*
 * Shows one dish and drives its screen through NetworkService requests, each built by newRequest
 * with a task id and answered in onReceiveResult. onCreate reads the extras, fills the header and
 * asks for the details (5038). Their answer, success or error, resets paging and starts the feed
 * (5145), and later pages come from the list's onMore. A pref (5047) or un-pref (5060) that
 * succeeds reloads the details, and with them the feed. Actions that need a login first open
 * LoginActivity and carry on in onActivityResult. mIsPref decides which of pref and un-pref is
 * offered.
 */
package com.fendetro.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Feeds;
import com.fendetro.model.Friend_Model;
import com.fendetro.model.ProductDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

/**
 * ProductDetailActivity - the dish detail screen: the dish's details (5038), its news feed (5145)
 * and the rows of ProductDetailRightMenu, plus pref it, add a photo and review it.
 */
public class ProductDetailActivity extends BaseActivity {


	private ProductDetailRightMenu rightMenu;
	private PullToRefreshListView mFeedList;
	private FeedsAdapter mListdapter;
	private TextView mName, mVendor, mDesc, mPrefCount, mReviewCount;
	private RelativeLayout mPrefLayout;

	/**
	 * Created in onCreate and put on every request by newRequest, so results come back to
	 * onReceiveResult; onDestroy detaches this activity from it.
	 */
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Overwritten by each request newRequest builds; onBackPressed stops the service with the
	 * latest one.
	 */
	private Intent rIntent = null;

	private String mProductID = null;
	private String mProductName = null;
	private String mVendorName = null;
	/**
	 * "1" means the user has preffed the dish. It starts as the extra, is replaced by the 5038
	 * detail, and is forced to "1" when a pref fails as already preffed.
	 */
	private String mIsPref = null;
	/** NewsfeedTypeID of the feed: "3" prefs, "7" reviews, null all */
	private String mFeedTypeID = null;
	/**
	 * Comes only from a 5038 answer and is passed to the gallery, so it is null if that row is
	 * opened before the details arrive.
	 */
	private String mCurrentServerTime = null;
	private ProductDetail mProductDetail = null;
	/**
	 * Replaced only when a 5038 answer carries a non-null list. Its emptiness enables the info
	 * row, and its entries fill the info dialog.
	 */
	private ArrayList<ProductDetail> mAttributes = new ArrayList<ProductDetail>();
	/**
	 * The adapter is given this list object, and the code only changes it in place, with clear and
	 * addAll followed by notifyDataSetChanged.
	 */
	private ArrayList<Feeds> listOfFeeds = new ArrayList<Feeds>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();

		Intent intent = getIntent();
		mProductID = intent.getStringExtra("PRODUCT_ID");
		mProductName = intent.getStringExtra("PRODUCT_NAME");
		mVendorName = intent.getStringExtra("VENDOR_NAME");
		mIsPref = intent.getStringExtra("IS_PREF");
		mFeedTypeID = intent.getStringExtra("OPENING_OPTION");

		// Must come before populateHeader, which writes to the views and to rightMenu that are
		// looked up here.
		initiateIds();
		String outletAddress = intent.getStringExtra("OUTLET_ADDRESS");
		if (MainApplication.isStringNotNullorBlank(outletAddress)) {
			TextView address = (TextView) findViewById(R.id.pd_outlet_address);
			address.setText(outletAddress);
			address.setVisibility(View.VISIBLE);
		}
		populateHeader();

		// The receiver has to exist before the first request, because newRequest puts mReceiver on
		// the intent.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		startProductDetailProcess();
	}

	private void initiateIds() {
		// The menu looks its rows up on this screen's content view and sends their clicks to onClick
		rightMenu = new ProductDetailRightMenu(this);
		mPrefLayout = (RelativeLayout) findViewById(R.id.pd_pref_Layout);
		mPrefLayout.setOnClickListener(this);
		findViewById(R.id.pd_addphoto_Layout).setOnClickListener(this);
		findViewById(R.id.pd_review_Layout).setOnClickListener(this);

		mName = (TextView) findViewById(R.id.pd_name);
		mVendor = (TextView) findViewById(R.id.pd_vendor);
		mDesc = (TextView) findViewById(R.id.pd_desc);
		mPrefCount = (TextView) findViewById(R.id.pd_pref_count);
		mReviewCount = (TextView) findViewById(R.id.pd_review_count);

		mFeedList = (PullToRefreshListView) findViewById(R.id.pd_list);
		View footerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.footer_view, null);
		mFeedList.addFooterView(footerView);
		mFeedList.setPageMgr(new PageListMgr());
		// Marks the load as an append. onReceiveResult sets the flag back to false after any
		// result.
		mFeedList.setOnMoreListener(mFeedList.getPageMgr(), new PullToRefreshListView.OnMoreListener() {
			public void onMore() {
				mFeedList.mIsRefreshOrAppend = true;
				startGetFeedsProcess();
			}
		});
		mListdapter = new FeedsAdapter(this, listOfFeeds, "product");
		mFeedList.setAdapter(mListdapter);
	}

	/**
	 * Shows what is known of the dish: the extras until 5038 answers, then its details.
	 */
	private void populateHeader() {
		setTitle(mProductName);
		mName.setText(mProductName);
		mVendor.setText(mVendorName);
		// Until a 5038 answer holds a detail, only the name, the vendor and the pref state from
		// the extras are shown.
		if (mProductDetail != null) {
			mDesc.setText(mProductDetail.getDescription());
			// A count of "12" shows "12 Prefs", while null or a non-number shows "0 Prefs".
			mPrefCount.setText(count(mProductDetail.getPrefCount()) + " Prefs");
			mReviewCount.setText(count(mProductDetail.getCommentCount()) + " Reviews");
			rightMenu.setReviewsButton(count(mProductDetail.getCommentCount()) > 0);
			rightMenu.setPreffedByFrndButton(count(mProductDetail.getPrefByFriends()) > 0);
			rightMenu.setInfoButtonEnabled(!mAttributes.isEmpty());
		}
		// pref it is offered only while the dish is not preffed, un-pref only while it is
		boolean isPreffed = "1".equals(mIsPref);
		rightMenu.setUnPrefButton(isPreffed);
		mPrefLayout.setVisibility(isPreffed ? View.GONE : View.VISIBLE);
	}

	/**
	 * Any parse failure, including null, blank or "abc", yields 0, so a bad count hides the menu
	 * rows that need a count above zero.
	 */
	private int count(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private boolean isLoggedIn() {
		// Any loginOption other than 2 or 8 counts as logged in.
		return MainApplication.loginOption != 2 && MainApplication.loginOption != 8;
	}

	private Intent newRequest(int taskID) {
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", taskID);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("PRODUCT_ID", mProductID);
		return rIntent;
	}

	private void startProductDetailProcess() {
		// Drops any dialog already showing, so only one progress dialog is up while the request
		// runs.
		dismissProgress();
		showProgress(this);
		startService(newRequest(5038));
	}

	private void startGetFeedsProcess() {
		// Marks a page as in flight. A 5145 error clears the mark.
		mFeedList.getPageMgr().setLoading(true);
		Intent intent = newRequest(5145);
		intent.putExtra("FROM_SUBSCREEN", "product");
		intent.putExtra("NewsfeedTypeID", mFeedTypeID);
		// Asks for the page after the page manager's current index.
		intent.putExtra("PAGE_RECORDS_INDEX", mFeedList.getPageMgr().getmPageIndex() + 1);
		intent.putExtra("DETAIL_REQUIRED_TAG", "0");
		startService(intent);
	}

	private void executePrefProductProcess() {
		dismissProgress();
		showProgress(this);
		Intent intent = newRequest(5047);
		intent.putExtra("COMMMENT", "");
		intent.putExtra("REF_BY_USER_ID", MainApplication.userProfile.getUserID());
		startService(intent);
	}

	private void startUnprefProductProcess() {
		dismissProgress();
		showProgress(this);
		startService(newRequest(5060));
	}

	private void switchToAddImage() {
		Intent intent = new Intent(this, AddPhotoActivity.class);
		intent.putExtra("FULL_IMAGE_TYPE", 4);
		intent.putExtra("PRODUCT_ID", mProductID);
		startActivityForResult(intent, AppConstants.UPLOAD_IMAGE);
	}

	private void switchToRefEvent() {
		Intent intent = new Intent(this, RefEventActivity.class);
		intent.putExtra("FRIENDLIST_POPUP_OPTION", "REF_PRODUCTS");
		intent.putExtra("PRODUCT_ID", mProductID);
		intent.putExtra("PRODUCT_NAME", mProductName);
		intent.putExtra("VENDOR_NAME", mVendorName);
		// Sent as a boolean, although this screen receives IS_PREF as a string.
		intent.putExtra("IS_PREF", "1".equals(mIsPref));
		intent.putExtra("VISIBILITY_ID", "4");
		startActivity(intent);
	}

	private void askForLogin(int action) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("SCREEN_OPTION", action);
		// The action doubles as the request code, and onActivityResult expects the login screen to
		// answer with that same code as its result.
		startActivityForResult(intent, action);
	}

	private void showInfo() {
		// Builds one "name: value" line per attribute, and trim drops the last newline. The info
		// row is disabled while the list is empty.
		StringBuilder info = new StringBuilder();
		for (ProductDetail attribute : mAttributes) {
			info.append(attribute.getName()).append(": ").append(attribute.getValue()).append("\n");
		}
		MainApplication.showMessageDialog(this, R.string.MyPref_Title, info.toString().trim());
	}

	@Override
	public void onClick(View v) {
		// Only the navigation cases set an intent. Info, un-pref and the three header actions do
		// their own work and leave it null.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.r_gallery_Layout:
			intent = new Intent(this, ImageGridActivity.class);
			intent.putExtra("PRODUCT_ID", mProductID);
			intent.putExtra("PRODUCT_NAME", mProductName);
			intent.putExtra("CURRENT_SERVER_TIME_STRING", mCurrentServerTime);
			break;
		case R.id.r_review_Layout:
			intent = new Intent(this, UserReviewActivity.class);
			intent.putExtra("PRODUCT_ID", mProductID);
			break;
		case R.id.r_prefby_Layout:
			intent = new Intent(this, PrefedByActivity.class);
			intent.putExtra("PRODUCT_ID", mProductID);
			break;
		case R.id.r_servedat_Layout:
			intent = new Intent(this, OutletListActivity.class);
			intent.putExtra("productID", mProductID);
			intent.putExtra("VENDORNAME", mVendorName);
			break;
		case R.id.r_info_Layout:
			showInfo();
			break;
		case R.id.r_share_Layout:
			intent = new Intent(this, SharingActivity.class);
			intent.putExtra("SCREEN_OPTION", "1");
			intent.putExtra("PRODUCT_ID", mProductID);
			intent.putExtra("FB_SHARE_DATA", mProductName);
			intent.putExtra("PRODUCT_NAME", mProductName);
			intent.putExtra("VENDOR_NAME", mVendorName);
			break;
		case R.id.r_unpref_Layout:
			startUnprefProductProcess();
			break;
		case R.id.pd_pref_Layout:
			if (isLoggedIn()) executePrefProductProcess();
			else askForLogin(AppConstants.PRODUCTDETAIL_SCREEN_PREFREF);
			break;
		case R.id.pd_addphoto_Layout:
			if (isLoggedIn()) switchToAddImage();
			else askForLogin(AppConstants.PRODUCTDETAIL_SCREEN_ADDIMAGE);
			break;
		case R.id.pd_review_Layout:
			if (isLoggedIn()) switchToRefEvent();
			else askForLogin(AppConstants.PRODUCTDETAIL_SCREEN_ADDREVIEW);
			break;
		}
		if (intent != null) startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// LoginActivity answers with the request code once the user has logged in
		if (requestCode == resultCode) {
			switch (requestCode) {
			case AppConstants.PRODUCTDETAIL_SCREEN_ADDIMAGE:
				switchToAddImage();
				break;
			case AppConstants.PRODUCTDETAIL_SCREEN_PREFREF:
				// The details may have shown the dish as preffed by now, and then no second pref
				// is sent.
				if (!"1".equals(mIsPref)) executePrefProductProcess();
				break;
			case AppConstants.PRODUCTDETAIL_SCREEN_ADDREVIEW:
				switchToRefEvent();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Runs on every result, feed pages included, although feed requests never showed a dialog.
		dismissProgress();
		int taskID = resultData.getInt("TASK_ID");
		String errorStr = resultData.getString("ERROR_MESSAGE");
		// A server error text, when present, replaces the generic error message.
		if (resultData.containsKey("xapierror")) {
			errorStr = resultData.getString("xapierror");
		}

		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			if (taskID == 5145) {
				mFeedList.getPageMgr().setLoading(false);
			} else if (taskID == 5047 && errorStr != null && errorStr.toLowerCase().contains("already preffed")) {
				mIsPref = "1";
				populateHeader();
			}
			if (errorStr != null) MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
			// the feed follows the details, whether they came or not
			if (taskID == 5038) {
				mFeedList.getPageMgr().resetListMgr();
				startGetFeedsProcess();
			}
			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {
			case 5038:
				ArrayList<ProductDetail> details = (ArrayList<ProductDetail>) resultData.getSerializable("PRODUCT_DETAIL");
				ArrayList<ProductDetail> attributes = (ArrayList<ProductDetail>) resultData.getSerializable("ATTRIBUTE_VAL");
				mCurrentServerTime = (String) resultData.getSerializable("CURRENT_SERVER_TIME_STRING");
				// A null list keeps the attributes from before.
				if (attributes != null) mAttributes = attributes;
				// An empty or missing detail list keeps the name, vendor and pref state the screen
				// already had.
				if (details != null && details.size() > 0) {
					mProductDetail = details.get(0);
					mProductName = mProductDetail.getName();
					mVendorName = mProductDetail.getVendorName();
					mIsPref = mProductDetail.getIsPref();
				}
				populateHeader();
				mFeedList.getPageMgr().resetListMgr();
				startGetFeedsProcess();
				break;
			case 5145:
				ArrayList<Feeds> receivedFeeds = (ArrayList<Feeds>) resultData.getSerializable("RESPONSE_OBJECT");
				// The page properties are stored before the index check below, so that check sees
				// the page just received.
				mFeedList.getPageMgr().setmPageProperties(resultData);
				if (receivedFeeds != null) {
					// page 0 starts the list again
					if (mFeedList.getPageMgr().getmPageIndex() == 0) listOfFeeds.clear();
					listOfFeeds.addAll(receivedFeeds);
					mListdapter.notifyDataSetChanged();
				}
				break;
			case 5047:
				MainApplication.showMessageDialog(this, R.string.MyPref_Title,
						mProductName + " " + getString(R.string.has_been_prefed));
				// Reloading the details refreshes the counts and mIsPref, and through 5038's
				// handling the feed too.
				startProductDetailProcess();
				break;
			case 5060:
				Friend_Model unpref = (Friend_Model) resultData.getSerializable("UNPREF_PRODUCT_OBJECT");
				if (unpref != null && MainApplication.isStringNotNullorBlank(unpref.getActionMessage())) {
					MainApplication.showMessageDialog(this, R.string.MyPref_Title, unpref.getActionMessage());
				}
				// After un-pref, the same reload brings back the pref button once the details say
				// the dish is no longer preffed.
				startProductDetailProcess();
				break;
			}
			break;
		}
		// Runs after every result, so the append flag set by onMore is cleared even when a detail
		// request answers first.
		mFeedList.mIsRefreshOrAppend = false;
	}

	@Override
	public void onBackPressed() {
		dismissProgress();
		// Stops only the most recent request, and nothing is stopped if no request was made.
		if (rIntent != null) stopService(rIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			// Detaches this activity from the receiver that pending request intents still hold.
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}
}
