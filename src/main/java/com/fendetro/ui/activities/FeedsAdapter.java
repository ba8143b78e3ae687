/*
 * Builds each feed row by filling a freshly inflated feeds_row. The story text comes from the
 * activity's prepareClickEvents as a span string, and the two images are loaded through the
 * activity's image manager. A tap on the activity photo opens the full image view with the feed's
 * user name, time and image URL. The adapter reads the list it was given directly, so the owning
 * screen adds items to that same list and calls notifyDataSetChanged.
 */
package com.fendetro.ui.activities;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Feeds;

/**
 * The news feed rows (feeds_row) of the outlet and dish detail screens: the story with its links,
 * the user's picture, the time, and the activity photo, which opens in the full image view.
 */
public class FeedsAdapter extends BaseAdapter {
	/**
	 * Passed as the placeholder of activity photos, where the user picture passes
	 * R.drawable.user_img_blank.
	 */
	private final int DEFAULT_GALLERY_IMAGE = -1;

	private BaseActivity mActivity;
	private ArrayList<Feeds> mFeeds;
	/** "outlet" or "product": links to the screen's own item stay inert there. */
	private String mFromScreen;

	public FeedsAdapter(BaseActivity activity, ArrayList<Feeds> feeds, String fromScreen) {
		mActivity = activity;
		mFeeds = feeds;
		mFromScreen = fromScreen;
	}

	@Override
	public int getCount() {
		return mFeeds.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null, and getView then returns an empty row.
		return (position > -1 && position < mFeeds.size()) ? mFeeds.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and the recycled view is ignored, so no state from
		// an earlier row carries over.
		View convertView = inflater.inflate(R.layout.feeds_row, null);
		TextView feedMsgTemplate = (TextView) convertView.findViewById(R.id.tv_feed_msgTemplate);
		ImageView userImage = (ImageView) convertView.findViewById(R.id.iv_feed_user_img);
		TextView time = (TextView) convertView.findViewById(R.id.feed_time_tv);
		ImageView activityPhoto = (ImageView) convertView.findViewById(R.id.feed_photo_iv);
		RelativeLayout activityPhotoRl = (RelativeLayout) convertView.findViewById(R.id.feed_photo_rl);
		ProgressBar imageprogressbar = (ProgressBar) convertView.findViewById(R.id.progressBarInner);

		final Feeds feedsData = (Feeds) getItem(position);
		if (feedsData != null) {
			// The screen name lets prepareClickEvents leave links to this screen's own item inert.
			SpannableString ss = mActivity.prepareClickEvents(mActivity, feedsData, mFromScreen);
			feedMsgTemplate.setText(ss);
			// Without LinkMovementMethod the clickable spans would draw but never receive taps.
			feedMsgTemplate.setMovementMethod(LinkMovementMethod.getInstance());

			String userImgUrl = feedsData.getIconImageUrl();
			String activityImgUrl = feedsData.getImageurl();
			userImage.setTag(userImgUrl);
			// The user picture gets a new ProgressBar that is never added to the layout, so no
			// spinner shows for it.
			mActivity.getImgMgr().displayImage(userImgUrl, mActivity, userImage, new ProgressBar(mActivity), R.drawable.user_img_blank, "1", true);

			// Without a photo URL the whole photo block is removed from the layout, not just left
			// blank.
			if (MainApplication.isStringNotNullorBlank(activityImgUrl)) {
				activityPhotoRl.setVisibility(View.VISIBLE);
				activityPhoto.setTag(activityImgUrl);
				mActivity.getImgMgr().displayImage(activityImgUrl, mActivity, activityPhoto, imageprogressbar, DEFAULT_GALLERY_IMAGE, "1", true);
			} else {
				activityPhotoRl.setVisibility(View.GONE);
			}
			time.setText(feedsData.getActivityTime());
			activityPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, ImageFullViewActivity.class);
					intent.putExtra("USER_FULL_NAME", feedsData.getUser1name());
					intent.putExtra("IMG_UPLOAD_TIME", feedsData.getActivityTime());
					intent.putExtra("FULL_IMAGE_URL", feedsData.getImageurl());
					// Type 2 tells ImageFullViewActivity which kind of image it shows.
					intent.putExtra("FULL_IMAGE_TYPE", 2);
					mActivity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
