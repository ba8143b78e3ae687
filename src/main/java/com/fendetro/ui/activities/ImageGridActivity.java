/*
 * Shows the images of a product or an outlet in a three-column grid, fetches them through
 * NetworkService and opens each one in ImageFullViewActivity. onCreate reads the product or outlet
 * id from the launching intent, sizes the grid from the screen width and starts the request. The
 * answer arrives in onReceiveResult, which stores the list and attaches or refreshes ImageAdapter.
 * The adapter reads the activity's list, width and mode fields directly and puts an add-image cell
 * first, so cell n shows list item n-1. Adding an image may first go through LoginActivity, and a
 * finished upload clears the image cache and reloads the gallery.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.HomeGallery;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageResizeManager;

import java.util.ArrayList;

public class ImageGridActivity extends BaseActivity implements View.OnClickListener
{
	private GridView mGalleryGridView;
	private TextView mTitle;
	private Intent rIntent = null;
	private ImageAdapter imgAdapter;
	private final int DEFAULT_GALLERY_IMAGE = -1;
	/**
	 * Each finished request replaces this list as a whole. The adapter and the click handlers read
	 * the field directly, so the grid updates by replacing the list and then calling
	 * notifyDataSetChanged.
	 */
	private ArrayList<HomeGallery> mGalleryImagesList = new ArrayList<HomeGallery>();
	private String mProductID = null;
	private String mOutletID = null;
	private String mItemName = null;
	/**
	 * Set once in onCreate and read by the request, the add-image click, image clicks and
	 * onActivityResult; it stays 0, the product path, when the intent carries neither id.
	 */
	private int mOption = 0;
	/**
	 * Side length of each cell in pixels, used for both width and height so cells are square;
	 * initiateViewIds replaces the 100 default before any cell is built.
	 */
	private int iImageWidth = 100;
	/**
	 * Server time supplied by the caller. It is the reference point for each image's upload-time
	 * difference and is passed on to the full view.
	 */
	private String mCurrentServerTimeGallery = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		Intent intent = getIntent();
		mProductID = intent.getStringExtra("PRODUCT_ID");
		mOutletID = intent.getStringExtra("OUTLET_ID");
		mCurrentServerTimeGallery = intent.getStringExtra("CURRENT_SERVER_TIME_STRING");
		mItemName = intent.getStringExtra("PRODUCT_NAME");
		
		// Must run before any result arrives, because onReceiveResult attaches the adapter to
		// mGalleryGridView.
		initiateViewIds();

		// 0 = product gallery, 1 = outlet gallery
		if (mProductID != null)
		{
			mOption = 0;
		}
		else if (mOutletID != null)
		{
			mOption = 1;
		}

		startGetGalleryImagesProcess();
	}

	private void startGetGalleryImagesProcess()
	{
		// Dismisses any progress dialog still showing, such as on a reload after an upload, before
		// a new one is shown.
		dismissProgress();
		showProgress(ImageGridActivity.this);
		// A new receiver is created for each request and delivers the service's answer to
		// onReceiveResult through a Handler on the calling thread.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		if (mOption == 0)
		{
			rIntent = new Intent(ImageGridActivity.this, NetworkService.class);
			rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
			// 5114 is sent with PRODUCT_ID and 5115 below with OUTLET_ID; onReceiveResult matches
			// these values against the TASK_ID it receives.
			rIntent.putExtra("TASK_ID", 5114);
			rIntent.putExtra("HANDLE_ERROR", false);
			rIntent.putExtra("PRODUCT_ID", mProductID);
		}
		else
		{
			rIntent = new Intent(ImageGridActivity.this, NetworkService.class);
			rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
			rIntent.putExtra("TASK_ID", 5115);
			rIntent.putExtra("HANDLE_ERROR", false);
			rIntent.putExtra("OUTLET_ID", mOutletID);
		}
		startService(rIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
		// The progress dialog is dismissed for every result code before the bundle is read.
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		resultData.containsKey("xapierror");

		// Code 3 delivers GALLERY_OBJECT for either task; code 2 shows an error message for
		// either task.
		switch (resultCode)
		{
			case NetworkService.STATUS_FINISHED:
				switch (taskID)
				{
					case 5114:
						// The list is replaced even when the bundle holds none. A null list skips
						// the adapter step, but an adapter that already exists will count only the
						// add-image cell the next time it redraws.
						mGalleryImagesList = (ArrayList<HomeGallery>) resultData.getSerializable("GALLERY_OBJECT");
						if (mGalleryImagesList != null && mGalleryImagesList.size() >= 0)
						{
							// The adapter is created only on the first successful result. Later
							// results, such as the reload after an upload, only notify it, because
							// it reads the list field rather than keeping a copy.
							if(mGalleryGridView.getAdapter()==null)	
							{	
								imgAdapter = new ImageAdapter(ImageGridActivity.this);
								mGalleryGridView.setAdapter(imgAdapter);
							}
							imgAdapter.notifyDataSetChanged();
						}
						break;

					case 5115:
						mGalleryImagesList = (ArrayList<HomeGallery>) resultData.getSerializable("GALLERY_OBJECT");
						if (mGalleryImagesList != null && mGalleryImagesList.size() >= 0)
						{
							if(mGalleryGridView.getAdapter()==null)	
							{	
								imgAdapter = new ImageAdapter(ImageGridActivity.this);
								mGalleryGridView.setAdapter(imgAdapter);
							}
							imgAdapter.notifyDataSetChanged();
						}
						break;
				}
				break;

			case NetworkService.STATUS_ERROR:
				switch (taskID)
				{
					case 5114:
					case 5115:
						// No dialog is shown when the error carries no message.
						if (errorStr != null)
						{
							MainApplication.showMessageDialog(ImageGridActivity.this, R.string.MyPref_Title, errorStr);
						}
						break;
				}
				break;
		}
	}

	private void initiateViewIds()
	{
		// Fallback width, used only if the display metrics cannot be read.
		int iDisplayWidth = 480;
		try
		{
			iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
		}
		catch (Exception e)
		{
		}

		mGalleryGridView = (GridView) findViewById(R.id.image_gridview);
		// three images per row, after subtracting the padding
		iImageWidth = (iDisplayWidth - 30) / 3;
		// Example: a 1080-pixel-wide screen gives (1080 - 30) / 3 = 350 pixels per column, and the
		// 480 fallback gives 150; integer division drops any remainder.
		MainApplication.trace("iDisplayWidth/iImageWidth", iDisplayWidth + " //  " + iImageWidth);
		// then set the width of a column
		mGalleryGridView.setColumnWidth(iImageWidth);
		// finally set stretch mode
		mGalleryGridView.setStretchMode(GridView.NO_STRETCH);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 1.5 gives
	 * 15.5, which truncates to 15, and at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public int convertDipToPix(int dip)
	{
	    float scale = getDensity();
	    // Convert the dps to pixels, based on density scale
	    return (int) (dip * scale + 0.5f);
	}
	
	public float getDensity()
	{
		return getApplicationContext().getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Builds square cells whose side is iImageWidth: position 0 is the add-image cell and position
	 * n maps to gallery item n-1. Both item and id are simply the position.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		int mGalleryItemBackground;
		private Activity mContext;
		private ImageResizeManager mImageManager;

		public ImageAdapter(Context context)
		{
			// The context is cast to Activity, so the adapter must be created with an activity;
			// thumbnails load through the activity's resize manager.
			this.mContext = (Activity) context;
			this.mImageManager = getImgRszMgr();
		}

		// first cell is the "add image" button
		@Override
		public int getCount()
		{
			// A list of three images gives 4 cells; a null list still shows the add-image cell on
			// its own.
			return (mGalleryImagesList == null ? 1 : mGalleryImagesList.size() + 1);
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		private class HViewHolder
		{
			private RelativeLayout gridlayout;
			private ImageView imageView, addimage;
			private ProgressBar imageprogressbar;
		};

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			HViewHolder holder = null;
			// New cells are inflated and sized once. Recycled cells reuse the holder stored in
			// their tag, so the sizing is not repeated.
			if (convertView == null)
			{
				convertView = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.grid_layout, null);
				holder = new HViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.gridimage);
				holder.addimage = (ImageView) convertView.findViewById(R.id.addnewimage);
				holder.gridlayout = (RelativeLayout) convertView.findViewById(R.id.gridlayout);

				holder.gridlayout.setMinimumWidth(iImageWidth);
				holder.gridlayout.setMinimumHeight(iImageWidth);

				holder.imageView.setMinimumWidth(iImageWidth);
				holder.imageView.setMinimumHeight(iImageWidth);
				holder.imageView.setMaxWidth(iImageWidth);
				holder.imageView.setMaxHeight(iImageWidth);
				holder.imageView.setAdjustViewBounds(true);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.addimage.setMinimumWidth(iImageWidth);
				holder.addimage.setMinimumHeight(iImageWidth);
				holder.addimage.setMaxWidth(iImageWidth);
				holder.addimage.setMaxHeight(iImageWidth);
				holder.addimage.setAdjustViewBounds(true);
				holder.addimage.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.imageprogressbar = (ProgressBar) convertView.findViewById(R.id.gridimgbar);
				convertView.setTag(holder);
			}
			else
			{
				holder = (HViewHolder) convertView.getTag();
			}

			// Both images are hidden first because a recycled cell may have shown either one; the
			// branches below reveal the one this position needs.
			holder.imageView.setVisibility(View.INVISIBLE);
			holder.addimage.setVisibility(View.INVISIBLE);

			if (position == 0)
			{
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.addimage.setVisibility(View.VISIBLE);
				// A new listener is attached on every bind. When loginOption is 2 or 8, the user
				// is sent to LoginActivity with request code 8 for products or 5 for outlets, and
				// onActivityResult then resumes adding; otherwise the add-image screen opens
				// directly.
				holder.addimage.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (mOption == 0)
						{
							if ((MainApplication.loginOption != 2) && (MainApplication.loginOption != 8))
							{
								switchToAddImageProduct();
							}
							else
							{
								askForLogin(8);
							}
						}
						else if (mOption == 1)
						{
							if ((MainApplication.loginOption != 2) && (MainApplication.loginOption != 8))
							{
								switchToAddImageOutlet();
							}
							else
							{
								askForLogin(5);
							}
						}
					}
				});
			}
			else if (position > 0)
			{
				holder.addimage.setVisibility(View.INVISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				// The listener captures this position and looks up the item only when clicked, so
				// it uses the list that is current at that moment.
				holder.imageView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						HomeGallery galleryImage = mGalleryImagesList.get(position - 1);
						if (galleryImage != null)
						{
							if (mOption == 0)
							{
								String image_upload_time = "";
								String user_full_name = "";
								if((MainApplication.isStringNotNullorBlank(galleryImage.getUploadedDate())) && (MainApplication.isStringNotNullorBlank(mCurrentServerTimeGallery)))
								{
									// The upload time stays empty unless both the image's date and
									// the server time are present and not blank.
									image_upload_time = MainApplication.getTimeDifference(galleryImage.getUploadedDate(), mCurrentServerTimeGallery);
								}
								
								String url = galleryImage.getImageURL();
								if(url!=null)
								{
									// Every occurrence of "thumb" becomes "normal", so the full
									// view loads this changed URL while the grid cell loads the
									// original one.
									url=url.replace("thumb","normal");
								}
								if(MainApplication.isStringNotNull(galleryImage.getUploadedByFirstName()))
								{
									user_full_name = galleryImage.getUploadedByFirstName();
								}
								if(MainApplication.isStringNotNull(galleryImage.getUploadedByLastName()))
								{
									// With only a last name, the result begins with a space.
									user_full_name = user_full_name + " " + galleryImage.getUploadedByLastName();
								}
								
								Intent intent = new Intent(ImageGridActivity.this, ImageFullViewActivity.class);
								intent.putExtra("USER_FULL_NAME", user_full_name);
								intent.putExtra("IMG_UPLOAD_TIME", image_upload_time);
								intent.putExtra("FULL_IMAGE_URL", url);
								// The product branch sends FULL_IMAGE_TYPE 1; the outlet branch
								// below is the same except that it sends 2.
								intent.putExtra("FULL_IMAGE_TYPE", 1);
								// the full view swipes through the whole gallery from this image
								intent.putExtra("URL_ARRAY", mGalleryImagesList);
								intent.putExtra("URL_INDEX", position - 1);
								intent.putExtra("CURRENT_SERVER_TIME_STRING", mCurrentServerTimeGallery);
								startActivity(intent);
							}
							else if (mOption == 1)
							{
								String image_upload_time = "";
								String user_full_name = "";
								if((MainApplication.isStringNotNullorBlank(galleryImage.getUploadedDate())) && (MainApplication.isStringNotNullorBlank(mCurrentServerTimeGallery)))
								{
									image_upload_time = MainApplication.getTimeDifference(galleryImage.getUploadedDate(), mCurrentServerTimeGallery);
								}
								
								String url = galleryImage.getImageURL();
								if(url!=null)
								{
									url=url.replace("thumb","normal");
								}
								if(MainApplication.isStringNotNull(galleryImage.getUploadedByFirstName()))
								{
									user_full_name = galleryImage.getUploadedByFirstName();
								}
								if(MainApplication.isStringNotNull(galleryImage.getUploadedByLastName()))
								{
									user_full_name = user_full_name + " " + galleryImage.getUploadedByLastName();
								}
								
								Intent intent = new Intent(ImageGridActivity.this, ImageFullViewActivity.class);
								intent.putExtra("USER_FULL_NAME", user_full_name);
								intent.putExtra("IMG_UPLOAD_TIME", image_upload_time);
								intent.putExtra("FULL_IMAGE_URL", url);
								intent.putExtra("FULL_IMAGE_TYPE", 2);
								// the full view swipes through the whole gallery from this image
								intent.putExtra("URL_ARRAY", mGalleryImagesList);
								intent.putExtra("URL_INDEX", position - 1);
								intent.putExtra("CURRENT_SERVER_TIME_STRING", mCurrentServerTimeGallery);
								startActivity(intent);
							}
						}

					}
				});
				// The URL is stored as the view's tag before loading, and the image is requested
				// at iImageWidth on each side with the cell's progress bar; a null entry or
				// missing URL makes no load call.
				HomeGallery data = mGalleryImagesList.get(position - 1);
				if (data != null && MainApplication.isStringNotNull(data.getImageURL()))
				{

					String img_url = data.getImageURL();
					holder.imageView.setTag(img_url);
					mImageManager.displayImage(img_url, mContext, holder.imageView, holder.imageprogressbar, DEFAULT_GALLERY_IMAGE, "1", iImageWidth, iImageWidth);
				}
			}

			return convertView;
		}

	}
	
	/**
	 * Request codes 8 and 5 come from askForLogin and resume only when LoginActivity returns the
	 * same value as its result code; UPLOAD_IMAGE comes from the two add-image screens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// returning from login: continue to add an image
		if( (requestCode == 8 && resultCode == 8)
		  	||	(requestCode == 5 && resultCode == 5))
		{
			if (mOption == 0)
			{
				switchToAddImageProduct();
			}
			else if (mOption == 1)
			{
				switchToAddImageOutlet();
			}
		}else if(requestCode==AppConstants.UPLOAD_IMAGE && resultCode==AppConstants.UPLOAD_IMAGE) {
			// Deletes the image manager's cache files before reloading, then runs the full request
			// again, progress dialog included.
			getImgMgr().deleteCacheFiles();
			startGetGalleryImagesProcess();
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}
	
	/**
	 * The action number serves as both the SCREEN_OPTION extra and the request code, and
	 * onActivityResult checks that request code.
	 */
	private void askForLogin(int action)
	{
		Intent intent = new Intent(ImageGridActivity.this, LoginActivity.class);
		intent.putExtra("SCREEN_OPTION", action);
		startActivityForResult(intent,action);
	}

	/**
	 * Opens ImageFullViewActivity with FULL_IMAGE_TYPE 4 and the product id (the outlet version
	 * below uses 5 and the outlet id). A result of UPLOAD_IMAGE triggers the reload.
	 */
	private void switchToAddImageProduct()
	{
		Intent intent = new Intent(ImageGridActivity.this, ImageFullViewActivity.class);
		intent.putExtra("FULL_IMAGE_TYPE", 4);
		intent.putExtra("PRODUCT_ID", mProductID);
		startActivityForResult(intent,AppConstants.UPLOAD_IMAGE);
	}

	private void switchToAddImageOutlet()
	{
		Intent intent = new Intent(ImageGridActivity.this, ImageFullViewActivity.class);
		intent.putExtra("FULL_IMAGE_TYPE", 5);
		intent.putExtra("OUTLET_ID", mOutletID);
		startActivityForResult(intent,AppConstants.UPLOAD_IMAGE);
	}
	
}
