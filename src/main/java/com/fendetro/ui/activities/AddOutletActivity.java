/*
 * Collects a restaurant suggestion (name, website, address and phone) and submits it through
 * NetworkService as task 5067. The suggested outlet id comes from the launching intent and goes
 * both with the submission and to AddPhotoActivity. Images are chosen through AddPhotoActivity.
 * The returned file paths are appended to the outlet or menu list, chosen by request code, and
 * that list's label container is rebuilt. A finished result either shows the server's message or
 * closes the screen; an error result shows the error text. The two gallery adapters and the bitmap
 * helpers read those same path lists.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;

import java.io.File;
import java.util.ArrayList;

public class AddOutletActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView addmenu_iv, addrest_iv;
	private LinearLayout menu_image_rl, rest_image_rl;
	private ServiceResponseReceiver mReceiver = null;
	private TextView mSubmitButton;
	private EditText mEdtOutletName, mEdtWebsite, mEdtAddress1, mEdtPhone;
	private Intent rIntent = null;
	private String mOutletName, mAddress1, mPhone, mWebsite;
	private final int DEFAULT_GALLERY_IMAGE = -1;
	/**
	 * May be null if the launching intent has no such extra; it is forwarded unchanged in that
	 * case.
	 */
	private String mSuggestedOutletID = null;
	/**
	 * Both lists are only ever appended to, in the order photos come back from AddPhotoActivity.
	 */
	private ArrayList<String> mOutletGalleryList = new ArrayList<String>();
	private ArrayList<String> mMenuGalleryList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_outlet_new);
		initActivity();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initActivity() throws RuntimeException
	{
		registerBaseActivityReceiver();

		mSuggestedOutletID = getIntent().getStringExtra("SUGGESTED_OUTLET_ID");

		initiateIds();
	}

	@Override
	protected void onDestroy()
	{
		if (mReceiver != null)
		{
			mReceiver.setReceiver(null);
		}
		super.onDestroy();

		unRegisterBaseActivityReceiver();
	}

	/**
	 * initiate ids of items
	 */
	private void initiateIds()
	{
		getActionBar().setTitle("Add Restaurant");

		addmenu_iv = (ImageView) findViewById(R.id.addmenu_iv);
		addrest_iv = (ImageView) findViewById(R.id.addrest_iv);
		addmenu_iv.setOnClickListener(AddOutletActivity.this);
		addrest_iv.setOnClickListener(AddOutletActivity.this);

		menu_image_rl = (LinearLayout) findViewById(R.id.menu_image_rl);
		rest_image_rl = (LinearLayout) findViewById(R.id.rest_image_rl);

		mSubmitButton = (TextView) findViewById(R.id.submitButton);
		mSubmitButton.setOnClickListener(this);

		mEdtOutletName = (EditText) findViewById(R.id.edtOutletName);
		mEdtWebsite = (EditText) findViewById(R.id.edtWebsite);

		mEdtAddress1 = (EditText) findViewById(R.id.edtAddress1);

		InputFilter[] filter = new InputFilter[1];
		// Text past the limit is cut off; deletions always go through.
		filter[0] = new InputFilter.LengthFilter(100);
		// The address is limited to 100 characters.
		mEdtAddress1.setFilters(filter);

		mEdtPhone = (EditText) findViewById(R.id.edtPhone);

		InputFilter[] filter2 = new InputFilter[1];
		// The phone number is limited to 12 characters.
		filter2[0] = new InputFilter.LengthFilter(12);
		mEdtPhone.setFilters(filter2);
	}

	/**
	 * Uses the same limits as the input filters: an address of 99 characters returns true, and one
	 * of 100 returns false; the phone limit is 12.
	 */
	private boolean canAppendChars(boolean isAddress)
	{
		if (isAddress)
		{
			String address = mEdtAddress1.getText().toString();
			if (address.length() < 100)
				return true;
			else
				return false;
		}
		else
		{
			String phone = mEdtPhone.getText().toString();
			if (phone.length() < 12)
				return true;
			else
			{
				return false;
			}
		}
	}

	public void setPhoneNumberFormat(String phoneNum)
	{
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.submitButton:
			submitRequest();
			break;

		case R.id.addmenu_iv:
			switchToAddImage(AppConstants.UPLOAD_SUGGESTED_MENU_IMAGE);
			break;
		case R.id.addrest_iv:
			switchToAddImage(AppConstants.UPLOAD_SUGGESTED_OUTLET_IMAGE);
			break;

		default:
			break;
		}
		// Runs after every click, whether or not a case matched.
		super.onClick(view);
	}

	/**
	 * A name is required, plus at least one of address or website. For example, name "X" with a
	 * blank address and website "w" passes. The phone number is never checked.
	 */
	private void submitRequest()
	{
		extractFormData();

		if (!MainApplication.isStringNotNullorBlank(mOutletName))
		{
			MainApplication.showMessageDialog(AddOutletActivity.this, R.string.MyPref_Title, R.string.MSG_OUTLETNAME_CHECK);
		}
		else if (!MainApplication.isStringNotNullorBlank(mAddress1) && !MainApplication.isStringNotNullorBlank(mWebsite))
		{
			MainApplication.showMessageDialog(AddOutletActivity.this, R.string.MyPref_Title, R.string.MSG_OUTLETADDRESS_CHECK);
		}
		else
		{
			startAddOutletProcess();
		}
	}

	private void extractFormData()
	{
		// Trimming makes whitespace-only input count as blank in the checks that follow.
		this.mOutletName = mEdtOutletName.getText().toString().trim();
		this.mAddress1 = mEdtAddress1.getText().toString().trim();
		this.mPhone = mEdtPhone.getText().toString().trim();
		this.mWebsite = mEdtWebsite.getText().toString().trim();
	}

	/**
	 * Sends the trimmed field values, so extractFormData must run first; submitRequest guarantees
	 * that order.
	 */
	private void startAddOutletProcess()
	{
		dismissProgress();
		showProgress(AddOutletActivity.this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(AddOutletActivity.this);
		rIntent = new Intent(AddOutletActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5067);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("SUGGESTED_OUTLET_ID", mSuggestedOutletID);
		rIntent.putExtra("OUTLET_NAME", mOutletName);
		rIntent.putExtra("ADDRESS_LINE1", mAddress1);
		rIntent.putExtra("PHONE", mPhone);
		rIntent.putExtra("WEBSITE", mWebsite);
		startService(rIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();

		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		resultData.containsKey("xapierror");
		switch (resultCode)
		{

		case NetworkService.STATUS_FINISHED:
		{
			switch (taskID)
			{
			case 5067: // Add outlet
			{
				// A non-blank server message is shown in a dialog; with no message the screen
				// closes at once.
				String msg = resultData.getString("ADD_OUTLET_PRODUCT_STR");

				if (MainApplication.isStringNotNullorBlank(msg))
				{
					MainApplication.showMessageDialog(AddOutletActivity.this, R.string.MyPref_Title, msg, true);
				}
				else
				{
					finish();
				}
				break;
			}
			}// end -of task id
		}
			break;

		case NetworkService.STATUS_ERROR:
		{
			switch (taskID)
			{
			case 5067: // Add outlet
			{
				if (errorStr != null)
				{
					MainApplication.showMessageDialog(AddOutletActivity.this, R.string.Error_Title, errorStr);
				}
				break;
			}
			}// end -of task id
		}
			break;

		} // end -switch (resultCode)
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private void switchToAddImage(int option)
	{
		// The request code passed as option decides which list onActivityResult adds the returned
		// path to.
		Intent photoIntent = new Intent(AddOutletActivity.this, AddPhotoActivity.class);
		photoIntent.putExtra("FULL_IMAGE_TYPE", 6);
		photoIntent.putExtra("OUTLET_ID", mSuggestedOutletID);
		startActivityForResult(photoIntent, option);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case AppConstants.UPLOAD_SUGGESTED_OUTLET_IMAGE:
		case AppConstants.UPLOAD_SUGGESTED_MENU_IMAGE:
		{
			// A path is added only for the UPLOAD_IMAGE result code with a non-blank IMAGE_PATH;
			// any other result leaves both lists unchanged.
			if (resultCode == AppConstants.UPLOAD_IMAGE)
			{
				String mFilePath = data.getStringExtra("IMAGE_PATH");
				if (MainApplication.isStringNotNullorBlank(mFilePath))
				{
					if (requestCode == AppConstants.UPLOAD_SUGGESTED_OUTLET_IMAGE)
					{
						mOutletGalleryList.add(mFilePath);
						notifyUploadedImageList(AppConstants.UPLOAD_SUGGESTED_OUTLET_IMAGE);
					}
					else
					{
						mMenuGalleryList.add(mFilePath);
						notifyUploadedImageList(AppConstants.UPLOAD_SUGGESTED_MENU_IMAGE);
					}

					MainApplication.trace("mFilePath", " --------- " + mFilePath);
				}
			}
		}
			break;
		}
	}

	/**
	 * Displays list of uploaded image files
	 */
	private void notifyUploadedImageList(int type)
	{
		try
		{
			if (type == AppConstants.UPLOAD_SUGGESTED_OUTLET_IMAGE)
			{
				rest_image_rl.removeAllViews();
				for (int i = 0; i < mOutletGalleryList.size(); i++)
				{
					TextView image_name = new TextView(AddOutletActivity.this);
					image_name.setPadding(0, 5, 0, 5);

					String image_path = mOutletGalleryList.get(i).toString();
					// Finds the slash before the parent folder. For "/sdcard/Pics/a.jpg" the last
					// slash is at 12, the search covers "/sdcard/Pic" and finds 7, so the label is
					// "/Pics/a.jpg". A path whose only slash is at index 0 gives a negative end
					// index and throws, which is caught below.
					int lastindex = image_path.substring(0, image_path.lastIndexOf("/") - 1).lastIndexOf("/");
					image_name.setText(image_path.substring(lastindex, image_path.length()));
					rest_image_rl.addView(image_name, 0);
				}

			}
			else if (type == AppConstants.UPLOAD_SUGGESTED_MENU_IMAGE)
			{
				menu_image_rl.removeAllViews();
				for (int i = 0; i < mMenuGalleryList.size(); i++)
				{
					TextView image_name = new TextView(AddOutletActivity.this);
					image_name.setPadding(0, 5, 0, 5);

					String image_path = mMenuGalleryList.get(i).toString();
					int lastindex = image_path.substring(0, image_path.lastIndexOf("/") - 1).lastIndexOf("/");
					image_name.setText(image_path.substring(lastindex, image_path.length()));
					menu_image_rl.addView(image_name, 0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the add_image_big drawable when the name is null or empty, when decoding
	 * returns null, or when decoding throws.
	 */
	public Bitmap fetchImage(String filename)
	{
		Bitmap bitmap = null;
		try
		{
			if (filename != null && filename.length() > 0)
			{
				bitmap = BitmapFactory.decodeFile(filename);
				if (bitmap != null)
				{
					return bitmap;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_image_big);
		return bitmap;
	}

	/**
	 * Decodes twice: first the bounds only, then a subsampled bitmap that is stretched to a
	 * 160x160 square, so the aspect ratio is not kept. If the bounds cannot be read, the result is
	 * null.
	 */
	public Bitmap decodeFile(String filename)
	{
		Bitmap bitmap = null;
		try
		{
			// decode image size only
			File f = new File(filename);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);

			if (o.outWidth != -1 && o.outHeight != -1)
			{
				// scale by the longer side of the image
				final int REQUIRED_SIZE = 160;
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;
				if (height_tmp > width_tmp)
				{
					scale = height_tmp;
				}
				else
				{
					scale = width_tmp;
				}
				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// Divides the longer side by 80. For 1600x1200 that is 20, which the decoder
				// rounds down to the power of two 16, giving 100x75 before scaling. A longer side
				// under 80 gives 0, which the decoder treats as 1.
				o2.inSampleSize = scale / (REQUIRED_SIZE / 2);
				bitmap = BitmapFactory.decodeFile(f.getPath(), o2);
				bitmap = Bitmap.createScaledBitmap(bitmap, REQUIRED_SIZE, REQUIRED_SIZE, true);
			}
			return bitmap;
		}
		catch (Throwable t)
		{
			MainApplication.trace("Issue Image", " = " + t);
			// Any failure, including a null bitmap from the second decode, yields the
			// outlet_img_blank_icon drawable.
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.outlet_img_blank_icon);

		}
		return bitmap;
	}

	/**
	 * Adapter for multiple menu images grid view
	 */
	private class MenuGalleryAdapter extends BaseAdapter
	{
		Activity mContext;

		public MenuGalleryAdapter(Context c)
		{
			mContext = (Activity) c;
		}

		public int getCount()
		{
			return mMenuGalleryList == null ? 1 : mMenuGalleryList.size() + 1;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public int getItemViewType(int position)
		{
			return position > 0 ? 1 : 0;
		}

		public int getViewTypeCount()
		{
			return 2;
		}

		/**
		 * The holder is cached in the view's tag, but the click listener is re-set on every bind
		 * because position changes on recycled views; only the tile at position 0 reacts. Each
		 * image bind decodes the file on the calling thread.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			HViewHolder mHolder = null;
			int type = getItemViewType(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(type == 0 ? R.layout.gallery_addimage : R.layout.gallery_layout, parent, false);
				mHolder = new HViewHolder();
				mHolder.imageView = (ImageView) convertView.findViewById(R.id.galleryimage);

				if (type > 0)
				{
					mHolder.imageprogressbar = (ProgressBar) convertView.findViewById(R.id.galleryimgbar);
					mHolder.imageView_selection = (ImageView) convertView.findViewById(R.id.galleryimage_selection);
				}
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (HViewHolder) convertView.getTag();
			}

			mHolder.imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (position == 0)
					{
						switchToAddImage(AppConstants.UPLOAD_SUGGESTED_MENU_IMAGE);
					}
				}
			});

			if (position != 0)
			{
				if (position > 0)
				{
					mHolder.imageView_selection.setVisibility(View.INVISIBLE);
					mHolder.imageView.setVisibility(View.VISIBLE);

					String imagePath = mMenuGalleryList.get(position - 1);

					if (MainApplication.isStringNotNull(imagePath))
					{
						mHolder.imageView.setImageBitmap(decodeFile(imagePath));
					}
				}
			}
			return convertView;
		}

		/**
		 * The progress bar and selection view are looked up only for type 1 rows, so they stay
		 * null in the add-image tile's holder.
		 */
		private class HViewHolder
		{
			private ImageView imageView, imageView_selection; // Images from holding
			// area
			private ProgressBar imageprogressbar;
		}
	}

	/**
	 * Adapter for multiple outlet images grid view
	 */
	private class OutletGalleryAdapter extends BaseAdapter
	{
		Activity mContext;

		public OutletGalleryAdapter(Context c)
		{
			mContext = (Activity) c;
		}

		public int getCount()
		{
			return mOutletGalleryList == null ? 1 : mOutletGalleryList.size() + 1;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public int getItemViewType(int position)
		{
			return position > 0 ? 1 : 0;
		}

		public int getViewTypeCount()
		{
			return 2;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			HViewHolder mHolder = null;
			int type = getItemViewType(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(type == 0 ? R.layout.gallery_addimage : R.layout.gallery_layout, parent, false);
				mHolder = new HViewHolder();
				mHolder.imageView = (ImageView) convertView.findViewById(R.id.galleryimage);

				if (type > 0)
				{
					mHolder.imageprogressbar = (ProgressBar) convertView.findViewById(R.id.galleryimgbar);
					mHolder.imageView_selection = (ImageView) convertView.findViewById(R.id.galleryimage_selection);
				}
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (HViewHolder) convertView.getTag();
			}

			mHolder.imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (position == 0)
					{
						switchToAddImage(AppConstants.UPLOAD_SUGGESTED_OUTLET_IMAGE);
					}
				}
			});

			if (position != 0)
			{
				if (position > 0)
				{
					mHolder.imageView_selection.setVisibility(View.INVISIBLE);
					mHolder.imageView.setVisibility(View.VISIBLE);

					String imagePath = mOutletGalleryList.get(position - 1);

					if (MainApplication.isStringNotNull(imagePath))
					{
						mHolder.imageView.setImageBitmap(decodeFile(imagePath));
					}
				}
			}
			return convertView;
		}

		private class HViewHolder
		{
			private ImageView imageView, imageView_selection; // Images from holding
			// area
			private ProgressBar imageprogressbar;
		}
	}
}
