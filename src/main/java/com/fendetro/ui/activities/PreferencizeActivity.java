/*
 * Shows a grid of category images from NetworkService task 5120, lets the user toggle categories
 * as preferred, and passes the chosen category IDs to PreferedDishesActivity. onCreate resets the
 * static counterCatID, binds the grid and the Next button, then requests the images.
 * onReceiveResult swaps in the returned list and refreshes the grid and Next. Grid taps flip an
 * item's ispreferred and adjust counterCatID, which setButtonStatus uses to enable Next. When
 * PreferedDishesActivity returns FINISH_PREFERED_DISHES_SCREEN, its message is relayed as
 * FINISH_PREFERENCIZE_SCREEN and this screen closes too.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.PreferencizeGallery;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManager;

import java.util.ArrayList;

public class PreferencizeActivity extends BaseActivity implements View.OnClickListener {

	private Intent mIntent = null;
	private Button mNextButton;
	private GridView mGalleryGridView;
	/**
	 * Static, and reset in onCreate. GetPreferencizeGalleryImagesTask adds one for each item that
	 * loads already preferred; then +1 for each item set to "1" and -1 for each item set back.
	 */
	public static int counterCatID = 0;
	/**
	 * Replaced outright by each 5120 result rather than appended to. The adapter and the click
	 * listener read this field at call time, so they always see the latest list.
	 */
	private ArrayList<PreferencizeGallery> mGalleryImagesList = new ArrayList<PreferencizeGallery>();
	private ImageAdapter imgAdapter;
	/**
	 * Passed as displayImage's default image argument for every cell.
	 */
	private final int DEFAULT_GALLERY_IMAGE = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferencize);
		// The count is static, so it must be reset here or it would carry over from an earlier
		// instance of this screen.
		counterCatID = 0;
		initiateViewIds();
		InitiateList();
	}

	/**
	 * To initiate the list
	 */
	public void InitiateList() {
		startSearchProcess();
	}

	private void startSearchProcess() {
		if (MainApplication.isNetworkConnectionAvailable()) {
			getGalleryImagesProcess();
		} else {
			showNetworkErrorMSG();
		}
	}

	/**
	 * Sends task 5120 with no extra parameters; the answer arrives in onReceiveResult through the
	 * new mReceiver.
	 */
	private void getGalleryImagesProcess() {
		dismissProgress();
		showProgress(PreferencizeActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		mIntent = new Intent(this, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		mIntent.putExtra("TASK_ID", 5120);
		mIntent.putExtra("HANDLE_ERROR", false);

		startService(mIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Dismisses the progress dialog for every result, then handles only task 5120; any other
		// task ID is ignored.
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		resultData.containsKey("xapierror");
		switch (resultCode) {
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {

			case 5120:
				mGalleryImagesList = (ArrayList<PreferencizeGallery>) resultData
						.getSerializable("PREFERENCIZE_GALLERY_OBJECT");
				if (mGalleryImagesList != null && mGalleryImagesList.size() >= 0) {
					// initiateViewIds normally sets the adapter already, so a new one is built
					// only when the grid has none.
					if (mGalleryGridView.getAdapter() == null) {
						imgAdapter = new ImageAdapter(
								PreferencizeActivity.this);
						mGalleryGridView.setAdapter(imgAdapter);
					}
					imgAdapter.notifyDataSetChanged();
					// Refreshes the Next button after a load. The counter holds the items that
					// loaded already preferred, so Next starts disabled only when there are none.
					setButtonStatus();
				}
				break;

			}
			break;
		case NetworkService.STATUS_ERROR:
			switch (taskID) {

			case 5120:
				if (errorStr != null) {
					MainApplication.showMessageDialog(
							PreferencizeActivity.this, R.string.Error_Title,
							errorStr);
				}
				break;
			}
			break;
		}

	}

	private void showNetworkErrorMSG() {
		try {
			MainApplication.showMessageDialog(PreferencizeActivity.this,
					R.string.MyPref_Title, R.string.MSG_CONNECTION_ERR);
		} catch (Exception e) {

		}
	}

	/**
	 * The adapter is bound before any data arrives, so the grid starts from the empty initial
	 * list.
	 */
	private void initiateViewIds() {

		mNextButton = (Button) findViewById(R.id.preferencize_next_button);
		mNextButton.setOnClickListener(this);

		mGalleryGridView = (GridView) findViewById(R.id.preferencize_GalleryImage);
		imgAdapter = new ImageAdapter(this);
		mGalleryGridView.setAdapter(imgAdapter);
		mGalleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {

				// A value of "1" becomes "0" and anything else becomes "1". For example, with
				// counterCatID at 1, selecting another item makes it 2, and deselecting both
				// brings it back to 0, which disables Next.
				if (mGalleryImagesList != null && i >= 0
						&& i < mGalleryImagesList.size()) {
					PreferencizeGallery temp = mGalleryImagesList.get(i);
					if (temp.getIspreferred().equals("1")) {
						temp.setIspreferred("0");
						counterCatID--;
					} else {
						temp.setIspreferred("1");
						counterCatID++;
					}
					imgAdapter.notifyDataSetChanged();
					setButtonStatus();
				}
			}
		});
	}

	/**
	 * Next is enabled only while the number of selected items is above zero. The background
	 * changes with the state.
	 */
	private void setButtonStatus() {
		if (counterCatID > 0) {
			mNextButton.setEnabled(true);
			mNextButton.setBackgroundResource(R.drawable.like);
		} else {
			mNextButton.setEnabled(false);
			mNextButton.setBackgroundResource(R.drawable.bullet);
		}
	}

	/**
	 * Finishes without a result, so the opener never gets FINISH_PREFERENCIZE_SCREEN.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preferencize_next_button:
			// Collects the parsed category ID of every item marked "1" and opens
			// PreferedDishesActivity for a result. With nothing selected, the tap does nothing.
			ArrayList<Integer> catIDList = new ArrayList<Integer>();
			if (mGalleryImagesList != null && mGalleryImagesList.size() > 0) {
				for (int i = 0; i < mGalleryImagesList.size(); i++) {
					PreferencizeGallery temp = mGalleryImagesList.get(i);
					if (temp.getIspreferred().equals("1")) {
						catIDList.add(Integer.parseInt(temp.getCategoryid()));
					}
				}
				if (catIDList != null && catIDList.size() > 0) {
					Intent preferencizd_dishesIntent = new Intent(this,
							PreferedDishesActivity.class);

					preferencizd_dishesIntent.putIntegerArrayListExtra(
							"PREFERENCIZED_CATEGORY_IDS", catIDList);
					startActivityForResult(preferencizd_dishesIntent, AppConstants.PREFERED_DISHES_SCREEN);
				}
			}
			break;
		}
		// BaseActivity also receives every click, after the case above.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case AppConstants.PREFERED_DISHES_SCREEN:
			// Only the finish code is relayed. A back press in PreferedDishesActivity sets no
			// result, so this screen stays open.
			if (resultCode == AppConstants.FINISH_PREFERED_DISHES_SCREEN) {
				Intent intent = new Intent();
				String actionMessage = data
						.getStringExtra("MULTIPLE_PREF_ACTION_MESSAGE");
				intent.putExtra("MULTIPLE_PREF_ACTION_MESSAGE", actionMessage);
				setResult(AppConstants.FINISH_PREFERENCIZE_SCREEN, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Binds each gallery item to a grid cell, with a selection overlay for preferred items and an
	 * image loaded through ImageManager.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		Activity mContext;
		private ImageManager mImageManager;

		public ImageAdapter(Context c) {
			// Takes the first HelloGallery attribute as a background resource ID, 0 when unset,
			// and recycles the TypedArray right away.
			TypedArray attr = obtainStyledAttributes(R.styleable.HelloGallery);
			mGalleryItemBackground = attr.getResourceId(0, 0);
			attr.recycle();
			mContext = (Activity) c;
			mImageManager = getImgMgr();
		}

		@Override
		public int getCount() {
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
			HViewHolder holder;

			// Inflates a cell only when there is no view to recycle, and keeps its children in an
			// HViewHolder tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.preferencize_gallery, null);
				holder = new HViewHolder();
				holder.imageprogressbar = (android.widget.ProgressBar) convertView
						.findViewById(R.id.preferencize_galleryimgbar);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.preferencize_galleryimage);
				holder.imageView_selection = (ImageView) convertView
						.findViewById(R.id.preferencize_galleryimage_selection);

				convertView.setTag(holder);
			} else {
				holder = (HViewHolder) convertView.getTag();
			}

			PreferencizeGallery data = null;
			data = mGalleryImagesList.get(position);

			if (data != null) {
				// INVISIBLE rather than GONE keeps the overlay's layout space whether the item is
				// selected or not.
				if (data.getIspreferred().equals("1")) {
					holder.imageView_selection.setVisibility(View.VISIBLE);
				} else {
					holder.imageView_selection.setVisibility(View.INVISIBLE);
				}
				// Loading starts only when the path is not null; the URL is also stored as the
				// ImageView's tag.
				if (MainApplication.isStringNotNull(data.getImagepath())) {
					String img_url = data.getImagepath();
					holder.imageView.setTag(img_url);
					mImageManager.displayImage(img_url, mContext,
							holder.imageView, holder.imageprogressbar,
							DEFAULT_GALLERY_IMAGE, "1", false);
				}
			}
			return convertView;
		}

		private class HViewHolder {
			private ImageView imageView_selection;
			private ImageView imageView;
			private android.widget.ProgressBar imageprogressbar;
		}
	}
}
