/*
 * Shows a list of reviews in one of two modes, chosen by the optional PRODUCT_ID extra. Without
 * it, the list holds the user's reviews, loads more pages on scroll and opens product details on
 * tap. With it, the list holds the comments for that one product, and a button opens its detail
 * screen. Each load starts NetworkService with a ServiceResponseReceiver, and onReceiveResult
 * merges the reply into plistToDisplay and refreshes ListAdapter. The list view's
 * mIsRefreshOrAppend flag blocks a second scroll load and row taps while a page is pending.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.NewsFeed;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

public class UserReviewActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mReviewList;
	private PageListMgr		   mPageMgr;
	private ListAdapter mListdapter;
	private Button				mDetailButton;
	private Intent 				rIntent = null;
	/**
	 * Null selects user-review mode and non-null selects product-comment mode; every branch in
	 * this class tests it.
	 */
	private String 				mProductID = null;  
	
	/**
	 * Rows behind ListAdapter; cleared when a reply reports page index 0 and appended to
	 * otherwise, so later pages extend the list.
	 */
	private ArrayList<NewsFeed> plistToDisplay = new ArrayList<NewsFeed>();
	/**
	 * Server time from the last reply, passed with each row's date to
	 * MainApplication.getTimeDifference.
	 */
	private String 				   mCurrentServerTime = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_review);	
		
		initActivity();
	}

	/**
	 * Must run after setContentView, because initiateIds looks up views in the layout; mProductID
	 * is read first because initiateIds uses it to set the button's visibility.
	 */
	public void initActivity() throws RuntimeException {
		this.mPageMgr = new PageListMgr();
		mProductID = getIntent().getStringExtra("PRODUCT_ID");
		initiateIds();
		// Resets the page manager before the first request, which reads its page index.
		mReviewList.getPageMgr().resetListMgr();
		if (mProductID == null) {
			// Went For User Reviews 
			getReviewListProcess();
		} else { // Went For Product Reviews
			 getCommentsProcess();
		}

	}

	private void initiateIds() {
		this.mReviewList = (PullToRefreshListView) findViewById(R.id.listreviewscreen);
		this.mDetailButton = (Button) findViewById(R.id.detail_button);
		if (mProductID == null) {
			// Went For User Reviews 
			mDetailButton.setVisibility(View.GONE);
		} else { // Went For Product Reviews
			mDetailButton.setVisibility(View.VISIBLE);
		}
		// The button is visible only in product mode, and the null check keeps a click from
		// opening the detail screen without an ID.
		mDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProductID != null) {
				Intent mIntent = new Intent(UserReviewActivity.this,
						ProductDetailActivity.class);
				mIntent.putExtra("PRODUCT_ID", mProductID);
				startActivity(mIntent);
				}
			}

		});
		this.mListdapter = new ListAdapter(this);
		mReviewList.setAdapter(mListdapter);
		mReviewList.setPageMgr(mPageMgr);
		// Scroll loading applies only to user reviews; setting mIsRefreshOrAppend before the
		// request stops repeated callbacks from starting another load until onReceiveResult clears
		// it.
		mReviewList.setOnMoreListener(mReviewList.getPageMgr(), new PullToRefreshListView.OnMoreListener() {

			@Override
			public void onMore() {
				if (mProductID == null && !isRefreshOrAppend()) {
					mReviewList.mIsRefreshOrAppend = true;
					getReviewListProcess();
				}
			}
		});
		mReviewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int pos, long id) {
				if (mProductID == null) { // Handle Clicks only for User Reviews Listing
				// Subtracts the header views to get the row index; with one header, a tap at
				// position 3 opens row 2.
				final int i = pos
						- mReviewList.getHeaderViewsCount();

				// Taps are ignored while a page is loading and for positions outside the rows,
				// such as the header itself (index -1).
				if (!isRefreshOrAppend() && i >= 0
						&& (plistToDisplay != null)
						&& (plistToDisplay.size() > 0) && (i < plistToDisplay.size())) {
					NewsFeed data = plistToDisplay.get(i);
					if (data != null) {
						// Uses the tapped row's product ID, because the activity's own mProductID
						// is null in this mode.
						String mProductID = data.getProductID();
						Intent mIntent = new Intent(UserReviewActivity.this,
								ProductDetailActivity.class);
						mIntent.putExtra("PRODUCT_ID", mProductID);
						startActivity(mIntent);
					}
				}
				}
			}
		});
	}

	private void getReviewListProcess() {
		// onReceiveResult clears this loading flag on both the error path and the finished path
		// for this task.
		mReviewList.getPageMgr().setLoading(true);
		dismissProgress();
		showProgress(UserReviewActivity.this);
		// A new receiver for each request routes the service's reply to this activity's
		// onReceiveResult through a Handler on the calling thread.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(UserReviewActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		// TASK_ID comes back in the result bundle, and onReceiveResult switches on it to tell the
		// two requests apart.
		rIntent.putExtra("TASK_ID", 5135);
		// Asks for the page after the last one received; after page index 2 arrives, the next
		// scroll requests 3.
		rIntent.putExtra("PAGE_RECORDS_INDEX", mReviewList.getPageMgr().getmPageIndex() + 1);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}
	/**
	 * Product comments come from one request with no page index, so no loading flag is set here
	 * and scrolling never asks for more.
	 */
	private void getCommentsProcess() {
		dismissProgress();
		showProgress(UserReviewActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(UserReviewActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5065);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("PRODUCT_ID", mProductID);
		startService(rIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		// The message is shown only on STATUS_ERROR, and only when it is non-null.
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		ArrayList<NewsFeed> listOfReviews_temp = null;
		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			switch (taskID) {
			case 5135:
			case 5065:
				// setmPageProperties is not called on error, so the page index stays the same and
				// the next scroll requests the same page again.
				mReviewList.getPageMgr().setLoading(false);
				if (errorStr != null)
					MainApplication.showMessageDialog(UserReviewActivity.this, R.string.Error_Title,
							errorStr);
				break;
			default:
				break;
			}
			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {
			// Listing for User Reviews
			case 5135: {
				listOfReviews_temp = (ArrayList<NewsFeed>) resultData.getSerializable("GET_REVIEW_DATA");
				// The user-review reply also sets the application-wide server time; the
				// product-comment case below keeps it only on this screen.
				mCurrentServerTime = (String) resultData.getSerializable("CURRENT_SERVER_TIME_STRING");
				MainApplication.setServerTime(mCurrentServerTime);
				if (listOfReviews_temp != null && listOfReviews_temp.size() >= 0) {
					// The page properties are read from the reply before the index check, so a
					// reply for page 0 drops the old rows before its own are added.
					mReviewList.getPageMgr().setmPageProperties(resultData);
					if (mReviewList.getPageMgr().getmPageIndex() == 0) {
						plistToDisplay.clear();
					}
					if (listOfReviews_temp != null && listOfReviews_temp.size() >= 0) {
						plistToDisplay.addAll(listOfReviews_temp);
						mListdapter.notifyDataSetChanged();
					}
				}
				mReviewList.getPageMgr().setLoading(false);
				break;
			}
			// Listing for Product Reviews
			case 5065: {
				listOfReviews_temp = (ArrayList<NewsFeed>) resultData.getSerializable("GET_COMMENTS");
				mCurrentServerTime = (String) resultData.getSerializable("CURRENT_SERVER_TIME_STRING");
				// With no list in the reply, the rows and the loading flag are left as they were.
				if (listOfReviews_temp == null || listOfReviews_temp.size() < 0)
					break;

				mReviewList.getPageMgr().setmPageProperties(resultData);
				if (mReviewList.getPageMgr().getmPageIndex() == 0) {
					plistToDisplay.clear();
				}
				if (listOfReviews_temp != null && listOfReviews_temp.size() >= 0) {
					plistToDisplay.addAll(listOfReviews_temp);
					mListdapter.notifyDataSetChanged();
				}
				mReviewList.getPageMgr().setLoading(false);
				break;
			}
			}
			break;
		}
		// Runs for every result code and task, so scroll loads and row taps work again after any
		// reply.
		if (mReviewList != null)
			mReviewList.mIsRefreshOrAppend = false;
	}

	/**
	 * False if the list view was never found.
	 */
	private boolean isRefreshOrAppend() {
		return (mReviewList != null) && mReviewList.mIsRefreshOrAppend;
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses any progress indicator still showing when the activity is destroyed
		// mid-request.
		dismissProgress();
		super.onDestroy();
	}

	/**
	 * Binds plistToDisplay rows to reviewlistrow views and fills the same layout differently in
	 * each mode.
	 */
	private class ListAdapter extends BaseAdapter {

		private Context mContext;
		private ViewHolder holder;
		private ImageManager mImageManager;
		public ListAdapter(Context mContext) {
			this.mContext = (Activity) mContext;
			this.mImageManager = getImgMgr();
		}

		@Override
		public int getCount() {
			// The count reads plistToDisplay directly, so every change to that list must be
			// followed by notifyDataSetChanged.
			return plistToDisplay.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException{
            holder = null;
			try{
			// New rows are inflated and their TextViews cached in a ViewHolder tag; recycled rows
			// reuse the cached views.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) this.mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.reviewlistrow, null);
				holder = new ViewHolder();
				holder.product_name = (TextView) convertView.findViewById(R.id.productname);
				holder.outlet_name = (TextView) convertView
						.findViewById(R.id.outletname);
				holder.review_text = (TextView) convertView
						.findViewById(R.id.review_text);
				holder.review_time = (TextView) convertView
						.findViewById(R.id.reviewtime);
				convertView.setTag(holder);
				
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}

			NewsFeed newsFeed = null; 
			
			// For an out-of-range position newsFeed stays null, and a recycled view keeps its old
			// text.
			if (position > -1 && (plistToDisplay != null) && (plistToDisplay.size() > 0) && (position < plistToDisplay.size())) {
				newsFeed = plistToDisplay.get(position);
			}
			
			if (newsFeed != null) {
				// The heading is this prefix, then the product name and " @ " plus the vendor when
				// present; product Latte at vendor Cafe gives "Reviewd: Latte @ Cafe".
				String review_str = "Reviewd: ";
				if (mProductID == null) { // In Case Of User Reviews 
				if (MainApplication.isStringNotNull(newsFeed.getProductName()))
					review_str += newsFeed.getProductName();
				if (MainApplication.isStringNotNull(newsFeed.getManVendorName())) {
					review_str += " @ " + newsFeed.getManVendorName();
				}
				holder.product_name.setText(review_str);
				if (MainApplication.isStringNotNull(newsFeed.getComment())) {
					holder.review_text.setText("\"" + newsFeed.getComment() + "\"");
				} else {
					holder.review_text.setText("");
				}
				// Both times are needed for a relative time; otherwise the field is blanked so a
				// recycled row shows no stale time.
				if (newsFeed.getDateTime() != null && mCurrentServerTime != null) {
					holder.review_time.setText(MainApplication.getTimeDifference(newsFeed.getDateTime(),mCurrentServerTime));
				} else {
					holder.review_time.setText("");
				}
				} else { // In Case of Product Reviews
					// The outlet line is hidden in product mode and is never made visible again in
					// this adapter.
					holder.outlet_name.setVisibility(View.GONE);
					String rowTitle = "";
					// Type "7" rows read "You Wrote:" for the signed-in user and "First Last
					// Writes:" for others. Types "3" and "6" put their prefix before the name, and
					// any other type shows the name alone.
					if (newsFeed.getNewsFeedTypeID().equals ("7")) {
						if (newsFeed.getUserID().equals(MainApplication.userProfile.getUserID())) {
							rowTitle = "You Wrote:";
						}
						else {
							
							if (newsFeed.getFirstName() != null) {
								rowTitle += newsFeed.getFirstName();
							}
							if (newsFeed.getLastName() != null) {
								rowTitle += " " + newsFeed.getLastName();
							}
							rowTitle += " Writes:";
						}
						
					} else {
						if (newsFeed.getNewsFeedTypeID().equals ("3")) {
							rowTitle = "Preffed by ";
						} else if (newsFeed.getNewsFeedTypeID().equals ("6")) {
							rowTitle = "Reffed by ";
						} 
						
						if (newsFeed.getFirstName() != null) {
							rowTitle += newsFeed.getFirstName();
						}
						if (newsFeed.getLastName() != null) {
							rowTitle += " " + newsFeed.getLastName();
						}
						// The colon is added only when a comment follows; "Reffed by Ann Lee:"
						// sits above a quote, while a row with no comment shows "Reffed by Ann
						// Lee".
						if (MainApplication.isStringNotNullorBlank(newsFeed.getComment())) {
							rowTitle += ":";
						}
					}
					holder.product_name.setText(rowTitle);
					String quotedComment = "";
					if (MainApplication.isStringNotNullorBlank(newsFeed.getComment())) {
						quotedComment = "\"" + newsFeed.getComment() + "\"";
					}
					holder.review_text.setText(quotedComment);
					if (newsFeed.getDateTime() != null && mCurrentServerTime != null) {

						holder.review_time.setText(MainApplication.getTimeDifference(newsFeed.getDateTime(),mCurrentServerTime));
					} else {
						holder.review_time.setText("");
					}
				}
			}
			
			}catch(Exception e){
				// Any exception while binding is printed, and the row is still returned, possibly
				// only partly filled.
				e.printStackTrace();
			}
			return convertView;
		}
		
		
		
		/**
		 * Caches one row's TextViews, so binding a recycled row needs no findViewById.
		 */
		private class ViewHolder {
			private TextView product_name;
			private TextView outlet_name;
			private TextView review_text;
			
			private TextView review_time;
		}
	}

	/**
	 * Defers to BaseActivity; the detail button has its own listener, set in initiateIds.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
