/*
 * Shows a pull-to-refresh list of feed items in the home activity, fills it from a background
 * network service, and puts a header button at the top that either opens login or sends an
 * interest request. The constructor or initializeViews finds the views, attaches the adapter and
 * starts the fetch task 5145. The service reports through a ServiceResponseReceiver to the home
 * activity, and onHomeReceiveResult takes the result bundle. It stores the returned list in
 * listOfFeeds, which the adapter reads directly, and sets the header text. Pulling the list clears
 * it, attaches a new adapter and fetches again.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Feeds;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.CircularImageView;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

public class MyFeeds {
	private HomeActivity baseActivity;
	private PullToRefreshListView feedsListView;
	private Intent rIntent = null;
	private ListAdapter mListdapter;
	private boolean mIsRefresh = false;
	private ArrayList<Feeds> listOfFeeds = new ArrayList<Feeds>();
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Serves two roles: as the lower bound in the position checks (position > -1 means a
	 * non-negative index) and as the placeholder drawable passed when loading activity photos.
	 */
	private final int DEFAULT_GALLERY_IMAGE = -1;
	private ImageView ivLoader;
	private ImageView ivWaterMark;
	private String mIsInterestClicked;
	Button headerView;
	/**
	 * Shown when the feed result reports ISINTERESTCLICKED as "1", or after the interest task 5152
	 * finishes; the non-login text is shown for any other flag value.
	 */
	String INTEREST_TEXT_LOGIN = "We're working hard to make this feed longer and more appetizing! Stick on!";
	String INTEREST_TEXT_NON_LOGIN = "Life's a Foodathon and we're all foodies! Please login to help us make Foodles tastier!";

	/**
	 * initViews must run first, because it looks up feedsListView and creates mListdapter;
	 * setAdapter would fail on a null list view otherwise.
	 */
	public MyFeeds(HomeActivity homeActivity) {
		this.baseActivity = homeActivity;
		initViews();
		feedsListView.setAdapter(mListdapter);
		startGetFeedsProcess();
	}

	/**
	 * The option is sent both as the SCREEN_OPTION extra and as the request code, while
	 * onHomeActivityResult matches HOME_SCREEN_LOGIN against the result code.
	 */
	private void askForLogin(int option) {

		Intent i = new Intent(baseActivity, LoginActivity.class);
		i.putExtra("SCREEN_OPTION", option);
		baseActivity.startActivityForResult(i, option);
	}

	/**
	 * Start feed interest process.
	 */
	private void startFeedInterestProcess() {

		// Any running progress is dismissed before the new one is shown on ivLoader, so only one
		// loader is visible.
		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);

		this.mReceiver = new ServiceResponseReceiver(new Handler());
		this.mReceiver.setReceiver(baseActivity);

		rIntent = new Intent(baseActivity, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", this.mReceiver);
		// onHomeReceiveResult uses task id 5152 to recognise the interest reply and switch the
		// header to the logged-in text.
		rIntent.putExtra("TASK_ID", 5152);
		rIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(rIntent);
	}

	/**
	 * Start get feeds process.
	 */
	private void startGetFeedsProcess() {

		baseActivity.dismissProgress();
		baseActivity.showNewProgress(baseActivity, ivLoader);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(baseActivity);
		rIntent = new Intent(baseActivity, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		// Task 5145 is the feed fetch; its reply replaces listOfFeeds.
		rIntent.putExtra("FROM_SUBSCREEN", "myfeed");
		rIntent.putExtra("TASK_ID", 5145);
		rIntent.putExtra("HANDLE_ERROR", false);
		baseActivity.startService(rIntent);
	}

	protected void onHomeActivityResult(int requestCode, int resultCode,
			Intent data) {
		MainApplication.trace("Home",
				"---------onActivityResult--------");

		// Only a HOME_SCREEN_LOGIN result code starts the interest request; any other result is
		// ignored.
		switch (resultCode) {
		case AppConstants.HOME_SCREEN_LOGIN:
			startFeedInterestProcess();
			break;

		default:
			break;
		}
	}

	private boolean isRefreshOrAppend() {
		// Falls back to false when the list view has not been found yet.
		return feedsListView != null ? feedsListView.mIsRefreshOrAppend : false;
	}

	private void RefreshList() {
		if (listOfFeeds != null)
			listOfFeeds.clear();
		if (listOfFeeds != null)
			listOfFeeds.clear();
		if (listOfFeeds != null)
			listOfFeeds.clear();

		// A fresh adapter is built and attached over the emptied list, so the list stays blank
		// until the next 5145 reply fills it.
		mListdapter = null;
		if (mListdapter == null) {
			mListdapter = new ListAdapter(baseActivity);
			feedsListView.setAdapter(mListdapter);
		}
		mListdapter.notifyDataSetChanged();
	}

	public void onHomeReceiveResult(int resultCode, Bundle resultData) {
		this.baseActivity.dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		// An xapierror entry, when present, replaces ERROR_MESSAGE as the text shown in the error
		// dialog.
		if (resultData.containsKey("xapierror"))
			errorStr = resultData.getString("xapierror");

		switch (resultCode) {
		// On error the dialog is shown and the current list is kept as it is.
		case NetworkService.STATUS_ERROR:
			MainApplication.showMessageDialog(baseActivity,
					R.string.Error_Title, errorStr);
			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {
			case 5145:
				// The adapter holds no copy of the data, so assigning the field and notifying the
				// adapter is enough to redraw the rows.
				listOfFeeds = (ArrayList<Feeds>) resultData
						.getSerializable("RESPONSE_OBJECT");
				mIsInterestClicked = resultData
						.getString("ISINTERESTCLICKED");
				mListdapter.notifyDataSetChanged();
				if (mIsInterestClicked.equals("1"))
					headerView.setText(INTEREST_TEXT_LOGIN);
				else
					headerView.setText(INTEREST_TEXT_NON_LOGIN);
				ivWaterMark.setVisibility(View.VISIBLE);
				break;
			case 5152:
				headerView.setText(INTEREST_TEXT_LOGIN);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		// mIsRefresh is cleared only on success, but mIsRefreshOrAppend is reset after any result
		// so that the next pull is accepted.
		if (resultCode == NetworkService.STATUS_FINISHED) {
			mIsRefresh = false;
		}

		if (feedsListView != null) {
			feedsListView.mIsRefreshOrAppend = false;

		}

	}

	/**
	 * Adapter for the feeds list.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context mContext;
		private ImageManager mImageManager;

		public ListAdapter(Context context) {
			mContext = context;
			mImageManager = baseActivity.getImgMgr();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, giving zero rows.
			return listOfFeeds != null ? listOfFeeds.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions give null; for example, position 5 with 3 feeds fails
			// position < 3.
			return (listOfFeeds != null && position > DEFAULT_GALLERY_IMAGE && position < listOfFeeds
					.size()) ? listOfFeeds.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view,
				ViewGroup parent) throws IndexOutOfBoundsException {
			View convertView = null;
			try {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				// A new row is inflated on every call instead of reusing the recycled view, so
				// each row is built from scratch.
				convertView = mInflater.inflate(R.layout.feeds_row, null);
				final ViewHolder holder = new ViewHolder();
				holder.feedMsgTemplate = (TextView) convertView
						.findViewById(R.id.tv_feed_msgTemplate);
				holder.userImage = (CircularImageView) convertView
						.findViewById(R.id.iv_feed_user_img);
				holder.time = (TextView) convertView
						.findViewById(R.id.feed_time_tv);
				holder.activityPhoto = (ImageView) convertView
						.findViewById(R.id.feed_photo_iv);
				holder.activityPhotoRl = (RelativeLayout) convertView
						.findViewById(R.id.feed_photo_rl);
				holder.imageprogressbar = (ProgressBar) convertView
						.findViewById(R.id.progressBarInner);
				holder.watch_icon = (ImageView) convertView
						.findViewById(R.id.watch_icon);

				convertView.setTag(holder);

				Feeds feedsData = null;
				// Same bounds check as getItem; a row for an invalid position is returned inflated
				// but left unfilled.
				if (listOfFeeds != null && position > DEFAULT_GALLERY_IMAGE
						&& position < listOfFeeds.size()) {
					feedsData = listOfFeeds.get(position);
				}

				if (feedsData != null) {

					SpannableString ss = baseActivity.prepareClickEvents(
							baseActivity, feedsData, "myfeed");
					holder.feedMsgTemplate.setText(ss);
					holder.feedMsgTemplate
							.setMovementMethod(LinkMovementMethod
									.getInstance());

					String activityImgUrl = feedsData.getImageurl();
					String userImgUrl = feedsData.getIconImageUrl();

					holder.userImage.setTag(userImgUrl);
					mImageManager.displayImage(userImgUrl, baseActivity,
							holder.userImage, new ProgressBar(baseActivity),
							R.drawable.user_img_blank, "1",
							true);

					// GONE removes the photo area from the layout, so rows without an image
					// collapse to text only.
					if (MainApplication.isStringNotNullorBlank(activityImgUrl)) {
						holder.activityPhotoRl.setVisibility(View.VISIBLE);
						holder.activityPhoto.setTag(activityImgUrl);
						mImageManager.displayImage(activityImgUrl,
								baseActivity, holder.activityPhoto,
								holder.imageprogressbar,
								DEFAULT_GALLERY_IMAGE,
								"1", true);
					} else {
						holder.activityPhotoRl.setVisibility(View.GONE);
					}
					
					if ( MainApplication.isStringNotNullorBlank(feedsData.getActivityTime())) {
						holder.watch_icon.setVisibility(View.VISIBLE) ;
						holder.time.setVisibility(View.VISIBLE) ;
						holder.time.setText(feedsData.getActivityTime());
					} else {
						// INVISIBLE, unlike GONE, keeps the time area's space, so rows line up
						// whether or not a time is present.
						holder.watch_icon.setVisibility(View.INVISIBLE) ;
						holder.time.setVisibility(View.INVISIBLE) ;
					}

					holder.activityPhoto
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// The feed is looked up again at click time using the captured
									// position, so the click reads the list's contents at that
									// moment.
									Feeds feedsData = null;
									if (listOfFeeds != null
											&& position > DEFAULT_GALLERY_IMAGE
											&& position < listOfFeeds.size()) {
										feedsData = listOfFeeds.get(position);
									}

									Intent imageFullView = new Intent(
											baseActivity,
											ImageFullViewActivity.class);

									imageFullView.putExtra(
											"USER_FULL_NAME",
											feedsData.getUser1name());
									imageFullView.putExtra(
											"IMG_UPLOAD_TIME",
											feedsData.getActivityTime());
									imageFullView.putExtra(
											"FULL_IMAGE_URL",
											feedsData.getImageurl());
									imageFullView
											.putExtra(
													"FULL_IMAGE_TYPE",
													2);

									baseActivity
											.startActivity(imageFullView);

								}
							});
				}
			} catch (Exception e) {
				// Any failure while building the row is only traced; the row built so far, or null
				// if inflation failed, is still returned.
				MainApplication.trace("errr MyFeeds", "" + e);
			}
			return convertView;

		}

		private class ViewHolder {
			TextView feedMsgTemplate;
			CircularImageView userImage;
			TextView time;
			ImageView activityPhoto;
			RelativeLayout activityPhotoRl;
			ProgressBar imageprogressbar;
			ImageView watch_icon;
		}
	}

	private void initViews() {

		// The footer and header are added here before the caller sets the adapter, which older
		// Android list views require.
		feedsListView = (PullToRefreshListView) baseActivity
				.findViewById(R.id.feed_listView);
		View footerView = LayoutInflater.from(baseActivity).inflate(
				R.layout.footer_view, null);
		feedsListView.addFooterView(footerView);
		ivWaterMark = (ImageView) baseActivity.findViewById(R.id.iv_water_mark);
		mListdapter = new ListAdapter(baseActivity);
		ivLoader = (ImageView) baseActivity
				.findViewById(R.id.innerProgressFeeds);
		headerView = new Button(baseActivity);
		headerView.setText(INTEREST_TEXT_NON_LOGIN);
		// setHeight takes pixels, so the header is 42 px tall; setTextSize(13) below is in scaled
		// pixels.
		headerView
				.setHeight(42);
		headerView.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.new_ui_golden_color));
		headerView.setTextColor(Color.WHITE);
		headerView.setTextSize(13);
		headerView.setGravity(Gravity.CENTER);

		feedsListView.addHeaderView(headerView);
		headerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view2) {
				// Login options 2 and 8 send the user to login first; any other option sends the
				// interest request straight away.
				if (MainApplication.loginOption == 2
						|| MainApplication.loginOption == 8)
					askForLogin(AppConstants.HOME_SCREEN_LOGIN);
				else
					startFeedInterestProcess();
			}
		});
		// This overwrites the non-login text set a few lines above, so the header shows the
		// logged-in text until the first feed reply picks the final text.
		headerView.setText(INTEREST_TEXT_LOGIN);
		feedsListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The flag set here is cleared in onHomeReceiveResult once any reply arrives.
				feedsListView.mIsRefreshOrAppend = true;
				RefreshList();
				startGetFeedsProcess();
				// The pull spinner is closed after 500 ms whether or not the fetch has finished;
				// the separate ivLoader progress covers the actual load.
				feedsListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						feedsListView.onRefreshComplete();
					}
				}, 500);
			}
		});
	}

	/**
	 * Repeats the constructor's setup against the given activity: finds the views again, attaches
	 * the adapter and starts a new fetch.
	 */
	public void initializeViews(final HomeActivity activity) {
		this.baseActivity = activity;
		initViews();
		feedsListView.setAdapter(mListdapter);
		startGetFeedsProcess();
	}

}
