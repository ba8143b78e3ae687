/*
 * Shows one picture full screen from intent extras and lets the user page through an optional list
 * of gallery entries by swiping. It offers share, save and report actions on the displayed bitmap.
 * For image types 0, 4, 5 and 6 it also lets the user take a new picture with the camera or pick
 * one from the gallery. The chosen file path is kept in mFilePath and passed to NetworkService
 * with a task ID that depends on the type. onReceiveResult then either shows the confirmation
 * dialog or finishes with AppConstants.UPLOAD_IMAGE. mImageType, read once in onCreate, decides
 * the placeholder drawable, which button row and header are shown, and which upload path runs.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.HomeGallery;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.SaveImageTask;
import com.fendetro.utils.TouchImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * To show the image in Full screen<br>
 *  - Its used for <br> 1. User profile image
 *                      2. Product and Outlet Images
 * Functions:-<br>
 *              1. Load the image, swipe through a list of images
 *              2. Change person profile image by capturing from the device camera
 *              3. Change person profile image by picking from the gallery
 *              4. Report abuse, save , share for the image
 */
public class ImageFullViewActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

	/**
	 * A new receiver is created by each upload starter, registered to this activity through
	 * setReceiver, and put into the service intent.
	 */
	private ServiceResponseReceiver 				mReceiver 				= null;

	/**
	 * Holds the most recent NetworkService intent built by one of the upload starters.
	 */
	private Intent 									rIntent 				= null;
	/**
	 * Local path of the picture to upload. It is set by openDeviceCamera, by the gallery result or
	 * by copyToCache, and it is handed back as IMAGE_PATH after a task 5130 success.
	 */
	private String 									mFilePath 				= null;
	/**
	 * The app cache directory, resolved lazily by cacheDir().
	 */
	private File 									mCacheDir 				= null;

	/**
	 * Read from the FULL_IMAGE_TYPE extra, with -1 when the extra is absent. -1 matches no case in
	 * loadImage or startImageUpload, so the screen shows no upload path and imageID stays 0.
	 */
	private int  									mImageType;
	private DialogConfirmMessage                    dialog;
	/**
	 * Used as the view id of the dialog's positive button, so onClick can match it as a case label
	 * alongside the layout ids.
	 */
	private final int                               DIALOGUE_OK_BTN         = 5;
	private Button                                  btnConfirmPositive;
	private Button                                  btnConfirmNegative;

	private TextView txtname,txttime;
	/**
	 * Prepended to the uploader's name in the caption.
	 */
	private String prefix_str="Uploaded by: ";
	private ProgressDialog mSpinner;

	/**
	 * Kept from onCreateOptionsMenu.
	 */
	Menu menu;
	private RelativeLayout imgFullViewRelLayout;
	private RelativeLayout header_rl;
	private TouchImageView fullscreenimg;
	private ProgressBar fullimgbar;
	private LinearLayout mActionButtonLayout;


	private Button mCamerayButton;
	private Button mGalleryButton;
	private Button mCancelButton;

	/**
	 * Image loader obtained from BaseActivity in onCreate; it is used for every display call here.
	 */
	private ImageManager mImageManager;

	/**
	 * The "normal" size URL currently shown. It is sent to ReportAbuseActivity and set as the view
	 * tag.
	 */
	String imageUrl=null;
	/**
	 * Optional list from URL_ARRAY. When it is null or empty, onSwipe does nothing.
	 */
	private ArrayList<HomeGallery> imageUrlArray=null; 
	/**
	 * Position in imageUrlArray, starting at URL_INDEX (default 0). onSwipe keeps it within
	 * 0..size-1 before calling loadImageOfIndex.
	 */
	int currentIndex=0;
	/**
	 * Placeholder drawable resource chosen by loadImage and passed to every displayImage call; it
	 * stays 0 for types with no case.
	 */
	private int imageID=0;
	private String mPRODUCTID=null;
	private String mOUTLETID=null;
	
	private String mComment=null;
	/**
	 * Reference time string against which loadImageOfIndex computes each entry's relative upload
	 * time.
	 */
	private String mServerTime=null;

	/**
	 * Reads all display parameters from the intent, finds the views, lays them out by image type,
	 * then loads a thumbnail and afterwards the normal-size image into the same view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imageview_full);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();

		mImageManager = getImgMgr();

		Intent intent=getIntent();

		mPRODUCTID = intent.getStringExtra("PRODUCT_ID");
		mOUTLETID = intent.getStringExtra("OUTLET_ID");

		MainApplication.trace("mOUTLETID", "                 "+ mOUTLETID);

		// Unchecked cast; the result is null when the caller sent no list.
		imageUrlArray=(ArrayList<HomeGallery>) intent.getSerializableExtra("URL_ARRAY");
		currentIndex=intent.getIntExtra("URL_INDEX", 0);

		String user_full_name=intent.getStringExtra("USER_FULL_NAME");
		String upload_time=intent.getStringExtra("IMG_UPLOAD_TIME");
		imageUrl=intent.getStringExtra("FULL_IMAGE_URL");


		// Every occurrence of "thumb" is replaced, so ".../thumb/a_thumb.jpg" becomes
		// ".../normal/a_normal.jpg".
		if(MainApplication.isStringNotNullorBlank(imageUrl))
			imageUrl=imageUrl.replace("thumb", "normal");

		mImageType = intent.getIntExtra("FULL_IMAGE_TYPE",-1);

		mServerTime=intent.getStringExtra("CURRENT_SERVER_TIME_STRING");

		imgFullViewRelLayout =(RelativeLayout) findViewById(R.id.rel_lay_imgfullview);
		header_rl =(RelativeLayout) findViewById(R.id.header_rl);
		fullscreenimg =(TouchImageView) findViewById(R.id.fullscreenimg);
		fullscreenimg.setOnClickListener(this);
		fullimgbar =(ProgressBar) findViewById(R.id.fullimgbar);
		// These views must be found before loadImage, which sets their visibility and background.
		mActionButtonLayout = (LinearLayout)findViewById(R.id.imageButtomLayout);


		loadImage();
		// Must run before the caption code below, because it is what looks up txtname and txttime.
		initiateIds();

		// With no uploader name, both caption lines are cleared even if an upload time was passed.
		if(MainApplication.isStringNotNullorBlank(user_full_name)){

			txtname.setText(prefix_str+ user_full_name);
			if(MainApplication.isStringNotNullorBlank(upload_time))
				txttime.setText(upload_time);
			else
				txttime.setText("");
		}
		else
		{
			txtname.setText("");
			txttime.setText("");


		}

		try{

			if(MainApplication.isStringNotNullorBlank(imageUrl)){

				// Reverses the normalisation above to get the thumbnail URL, e.g.
				// ".../normal/a.jpg" back to ".../thumb/a.jpg", so the thumbnail is requested
				// before the full image.
				String thumb_url=imageUrl.replace("normal", "thumb");	
				mImageManager.displayImage(thumb_url, this, fullscreenimg, fullimgbar, imageID,true);
			}


		}catch(Throwable exx)
		{
			// Any failure while requesting the thumbnail is only traced; the normal image load
			// below still runs.
			MainApplication.trace( "URL ARRAY ISSUE "+exx);
		}



		if (imageUrl != null) {
			MainApplication.trace("imageUrl",""+imageUrl);

			// Cache files are deleted before the full-size load for every type except 1 and 2.
			if(mImageType!=1 && mImageType!=2)
				mImageManager.deleteCacheFiles();

			fullscreenimg.setTag(imageUrl);

			mImageManager.displayImage(imageUrl, this, fullscreenimg, fullimgbar, imageID,true);

		} else {

			// Without a URL, the type's placeholder is set as the view background instead of
			// loading anything.
			fullscreenimg.setBackgroundResource(imageID);

		}

		setCleanCache(true);

	}

	/**
	 * load the Full Screen image related UI
	 */
	private void loadImage(){

		// Types 0, 4, 5 and 6 show the camera/gallery/cancel row; other types keep its space but
		// hide it. Any exception here is swallowed, leaving the layout as it was.
		try{
			if((mImageType==4) || (mImageType==5)||(mImageType==0)||(mImageType==6))
				mActionButtonLayout.setVisibility(View.VISIBLE);
			else
				mActionButtonLayout.setVisibility(View.INVISIBLE);

			// Types 0 and 3 share the large profile placeholder, types 1 and 2 share the outlet
			// placeholder, and types 4–6 share the add-image placeholder. Any other value leaves
			// imageID unchanged.
			switch(mImageType){

			// Profile image
			case 0:{

				imageID=R.drawable.img_profile_large;
				break;
			}
			case 1:{
				imageID=R.drawable.outlet_img_blank_icon;
				break;
			}
			case 2:{
				imageID=R.drawable.outlet_img_blank_icon;
				break;
			}
			case 3:{
				imageID=R.drawable.img_profile_large;
				break;
			}


			//Product images
			case 4:{
				imageID=R.drawable.add_image_big;
				break;
			}

			//Outlet Images
			case 5:{
				imageID=R.drawable.add_image_big;
				break;
			}

			//Add suggested Outlet Images
			case 6:{
				imageID=R.drawable.add_image_big;
				break;
			}



			default:
				break;
			}


			// Types 4–6 get a fully transparent ARGB background and a hidden header; all other
			// types get opaque black with the header shown.
			if((mImageType==6)||(mImageType==4) ||(mImageType==5))
			{
				imgFullViewRelLayout.setBackgroundColor(Color.parseColor("#00000000"));
				header_rl.setVisibility(View.INVISIBLE);

			}
			else
			{
				imgFullViewRelLayout.setBackgroundColor(Color.parseColor("#FF000000"));
				header_rl.setVisibility(View.VISIBLE);

			}
		}catch(Exception e)
		{

		}
	}

	


	/**
	 * Switches the view to entry index, which the caller must keep in bounds (onSwipe does). It
	 * clears the caption, shows the placeholder, loads the entry's URL, derives its normal URL,
	 * and rebuilds the caption. A null entry leaves imageUrl null, so the method falls back to
	 * loadImage.
	 */
	private void loadImageOfIndex(int index){

		txtname.setText("");
		txttime.setText("");	
		// Reset so that a null entry, or a failed URL conversion, reaches the loadImage branch
		// below.
		imageUrl=null;
		HomeGallery data=imageUrlArray.get(index);

		if(data!=null){
			// A null URL is passed first, so the view gets the placeholder resource before the
			// entry's own URL is requested.
			mImageManager.displayImage(null, this, fullscreenimg, fullimgbar, imageID,true);

			if(MainApplication.isStringNotNullorBlank(data.getImageURL()))
				mImageManager.displayImage(data.getImageURL(), this, fullscreenimg, fullimgbar, imageID,true);

			try{
				imageUrl=getNormalURL(data.getImageURL());
			}catch(Throwable e){}

			MainApplication.trace("Index="+index+"  URL="+imageUrl);
			String user_name="";
			String upload_time="";
			// The relative time is filled only when both the upload date and the server time are
			// present; otherwise the time line stays empty.
			if(MainApplication.isStringNotNullorBlank(data.getUploadedDate())&& MainApplication.isStringNotNullorBlank(mServerTime))
				upload_time=MainApplication.getTimeDifference( data.getUploadedDate(),mServerTime);
			// The name is built as first name plus " " plus last name, so an entry with only a
			// last name yields " Smith" after the prefix.
			if(MainApplication.isStringNotNull(data.getUploadedByFirstName()))
				user_name=data.getUploadedByFirstName();
			if(MainApplication.isStringNotNull(data.getUploadedByLastName()))
				user_name=user_name+" "+data.getUploadedByLastName();

			txtname.setText(prefix_str+ user_name );
			txttime.setText(upload_time);

		}if (imageUrl != null) {


			// After a swipe, the button row stays visible only for type 0 and is removed from the
			// layout (GONE) for every other type. This differs from loadImage, which also shows it
			// for types 4–6.
			if((mImageType==0))
				mActionButtonLayout.setVisibility(View.VISIBLE);
			else
				mActionButtonLayout.setVisibility(View.GONE);

			MainApplication.trace("imageUrl",""+imageUrl);

			if(mImageType!=1 && mImageType!=2)
				mImageManager.deleteCacheFiles();

			fullscreenimg.setTag(imageUrl);

			mImageManager.displayImage(imageUrl, this, fullscreenimg, fullimgbar, imageID,true);

		} else {

			// With no URL to show, the type-based layout and placeholder are restored.
			loadImage();

		}


	}

	/**
	 * 
	 * @param  thumb_url 
	 * @returns  the normal url
	 */

	private String  getNormalURL(String thumb_url){

		// A null input is returned unchanged; otherwise "img/thumb_1.jpg" becomes
		// "img/normal_1.jpg".
		String url_str=thumb_url;

		if(thumb_url!=null){


			url_str=thumb_url.replace("thumb", "normal");
		}

		return url_str;

	}


	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){

		// Change image
		case R.id.action_change:
			// Reveals the camera/gallery/cancel row that loadImage may have hidden.
			mActionButtonLayout.setVisibility(View.VISIBLE);
			break;

		// Share the Image
		case R.id.action_share:{
			MainApplication.trace("Share item Clicked");
			// Share writes the displayed bitmap into the MediaStore image collection. insertImage
			// returns a content URI string or null, and ACTION_SEND carries that URI. A drawable
			// that is not a BitmapDrawable throws ClassCastException, which is caught and traced
			// below.
			try {
				// retrieve the bitmap
				BitmapDrawable bitmapDrawable = (BitmapDrawable) fullscreenimg.getDrawable();
				if (bitmapDrawable != null)
				{
					final Bitmap bitmap = bitmapDrawable.getBitmap();


					if (bitmap != null)
					{
						String pathofBmp = null;


						pathofBmp = MediaStore.Images.Media.insertImage(this.getContentResolver() ,bitmap,"" , null);

						if(pathofBmp!=null){

							Uri bmpUri = Uri.parse(pathofBmp);
							Intent intent = new Intent(Intent.ACTION_SEND);
							// Needed because the send intent is started with a new-task flag
							// rather than inside the current task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra( Intent.EXTRA_STREAM , bmpUri );
							intent.setType("image/png");
							this.startActivity(intent);

						}
					}
				}
			} catch (Exception e) {

				MainApplication.trace("testSaveView", "Exception: " + e.toString());        	

			}

			break;
		}

		// Report Abuse 
		case R.id.action_reprot:{

			MainApplication.trace("Report Abuse item Clicked");

			// Report needs a known URL. Its outcome returns under REPORT_ABUSE_SCREEN in
			// onActivityResult.
			if(MainApplication.isStringNotNullorBlank(imageUrl)){

				Intent intent = new Intent(this, ReportAbuseActivity.class);
				intent.putExtra("IMAGE_PATH", imageUrl);
				startActivityForResult(intent, AppConstants.REPORT_ABUSE_SCREEN);
			}
			break;
		}

		//Save the image
		case R.id.action_save:{

			try {
				// retrieve the bitmap
				BitmapDrawable bitmapDrawable = (BitmapDrawable) fullscreenimg.getDrawable();
				if (bitmapDrawable != null)
				{
					final Bitmap bitmap = bitmapDrawable.getBitmap();

					if (bitmap != null)
					{
						// The save runs asynchronously in SaveImageTask with this activity as its
						// context; Throwable is caught so a failed cast or decode only traces.
						SaveImageTask save=new SaveImageTask();
						save.setContext(this);

						save.execute(bitmap);

					}
				}
			} catch (Throwable e) {

				MainApplication.trace("testSaveView", "Exception: " + e.toString());        	

			}


			break;
		}

		default:
			break;
		}
		// The superclass sees every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();

	}

	/*
	 *  (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// RESULT_CANCELED tells the caller no upload finished, unlike the UPLOAD_IMAGE results set
		// after a successful upload.
		setResult(Activity.RESULT_CANCELED);
		finish();

		System.gc();
		Runtime.getRuntime().gc();

	}
	/**
	 * Initiating the dialogs 
	 */
	private void initiateDialogs() {

		// Builds the one-button confirmation dialog. The positive button gets id DIALOGUE_OK_BTN
		// and this activity as its listener, so its click reaches onClick's OK case. The negative
		// button is hidden.
		dialog          = new DialogConfirmMessage(this);

		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);


		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmPositive.setOnClickListener(this);

		// Cancelling the dialog reaches the empty onCancel, so back-dismissing it keeps the screen
		// open.
		dialog.setOnCancelListener(this);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.fendetro.ui.activities.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {

		// The dialog is built lazily on first resume; onReceiveResult relies on it existing for
		// task 5071.
		if(dialog==null)
			initiateDialogs();
		super.onResume();
	}

	/**
	 * Initiate the Ids related to details screens
	 */
	private void initiateIds() {
		getActionBar();

		mGalleryButton =(Button)findViewById(R.id.GalleryButton);
		mGalleryButton.setOnClickListener(this);
		mCamerayButton =(Button)findViewById(R.id.CameraButton);
		mCamerayButton.setOnClickListener(this);

		// The camera button is removed from the layout on devices that report no camera feature.
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			mCamerayButton.setVisibility(View.VISIBLE);
		}else{
			mCamerayButton.setVisibility(View.GONE);
		}

		mCancelButton =(Button)findViewById(R.id.CancelButton);
		mCancelButton.setOnClickListener(this);

		// Ensures the cache directory exists before openDeviceCamera or copyToCache builds a path
		// in it.
		cacheDir();

		txtname =(TextView)findViewById(R.id.txtname);
		txttime =(TextView)findViewById(R.id.txttime);
	}

	/**
	 * Starts true to match the caption's initial visibility. For types 4–6, whose header starts
	 * hidden, the first tap hides everything and the second tap shows the header.
	 */
	private boolean bottomRowVisible=true;

	/**
	 * Shows or hides the uploader name, time and header
	 */
	private void toggleBottomButtons(){

		try{
			bottomRowVisible=!bottomRowVisible;
			
			
			if(bottomRowVisible){
				
				txtname.setVisibility(View.VISIBLE);
				txttime.setVisibility(View.VISIBLE);
				header_rl.setVisibility(View.VISIBLE);

			}else{

				txtname.setVisibility(View.INVISIBLE);
				txttime.setVisibility(View.INVISIBLE);
				header_rl.setVisibility(View.INVISIBLE);
			}

		}catch(Throwable t){}

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Handles the dialog's OK button, taps on the image, the camera/gallery/cancel row, and
		// the share, report and save layouts; the superclass is called afterwards for every view.
		switch(v.getId()){

		// Ok Button
		case DIALOGUE_OK_BTN:
			try{
				dialog.dismiss();
			}catch(Exception ex){

			}
			// Reached after the profile-upload confirmation; the caller receives UPLOAD_IMAGE
			// without data.
			setResult(AppConstants.UPLOAD_IMAGE);

			finish();
			break;


		case R.id.fullscreenimg:
			toggleBottomButtons();
			break;

			// Open Device Camera
		case R.id.CameraButton:
			// The row is hidden right after launching the picker, whatever the picker's outcome.
			openDeviceCamera();
			// if Action Button Layout if visible then hide it
			mActionButtonLayout.setVisibility(View.GONE);
			break;

			// Open Gallery
		case R.id.GalleryButton:
			openGallery();
			// if Action Button Layout if visible then hide it
			mActionButtonLayout.setVisibility(View.GONE);
			break;

			// Cancel
		case R.id.CancelButton:

			// For type 0, Cancel only hides the row; for other types it closes the screen.
			if(mImageType==0){
				// if Action Button Layout if visible then hide it
				mActionButtonLayout.setVisibility(View.GONE);
			}
			else
				finish();

			break;

			// Share Layout
		case R.id.i_share_Layout:{
			// Same share flow as the action_share menu item.
			MainApplication.trace("Share item Clicked");
			try {
				// retrieve the bitmap
				BitmapDrawable bitmapDrawable = (BitmapDrawable) fullscreenimg.getDrawable();
				if (bitmapDrawable != null)
				{
					final Bitmap bitmap = bitmapDrawable.getBitmap();


					if (bitmap != null)
					{
						String pathofBmp = null;


						pathofBmp = MediaStore.Images.Media.insertImage(this.getContentResolver() ,bitmap,"" , null);

						if(pathofBmp!=null){

							Uri bmpUri = Uri.parse(pathofBmp);
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra( Intent.EXTRA_STREAM , bmpUri );
							intent.setType("image/png");
							this.startActivity(intent);

						}
					}
				}
			} catch (Exception e) {

				MainApplication.trace("testSaveView", "Exception: " + e.toString());        	

			}

			break;
		}

		// Report Abuse Layout
		case R.id.i_abuse_layout:{

			// Same report flow as the action_report menu item.
			MainApplication.trace("Report Abuse item Clicked");

			if(MainApplication.isStringNotNullorBlank(imageUrl)){

				Intent intent = new Intent(this, ReportAbuseActivity.class);
				intent.putExtra("IMAGE_PATH", imageUrl);
				startActivityForResult(intent, AppConstants.REPORT_ABUSE_SCREEN);
			}
			break;
		}
		//Save Layout
		case R.id.i_save_layout:{

			// Same save flow as the action_save menu item.
			try {
				// retrieve the bitmap
				BitmapDrawable bitmapDrawable = (BitmapDrawable) fullscreenimg.getDrawable();
				if (bitmapDrawable != null)
				{
					final Bitmap bitmap = bitmapDrawable.getBitmap();

					if (bitmap != null)
					{
						SaveImageTask save=new SaveImageTask();
						save.setContext(this);

						save.execute(bitmap);

					}
				}
			} catch (Throwable e) {

				MainApplication.trace("testSaveView", "Exception: " + e.toString());        	

			}


			break;
		}
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * To open the gallery on application Demand 
	 */
	private void openGallery(){

		// Any app that returns an image can answer; the result arrives under GET_GALLERY_IMAGE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, AppConstants.GET_GALLERY_IMAGE);
	}

	/**
	 * Makes sure the cache dir exists
	 */
	private void cacheDir() {

		// The directory is fetched once and recreated if it has been removed since.
		if (mCacheDir == null) {
			mCacheDir = getCacheDir();
		}

		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}


	/**
	 * to capture the image using camera
	 */
	private void openDeviceCamera() {
		String fileName="";
		cacheDir();
		// Produces "<cacheDir>/<currentMillis>.jpg". The path is only remembered here; setupImage
		// later writes the camera's returned bitmap to it.
		fileName = mCacheDir + "/" + System.currentTimeMillis() + ".jpg";

		mFilePath = fileName;
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, AppConstants.GET_CAMERA_IMAGE);

	}

	/**
	 * To start the profile image upload of the person
	 * @param imagUrl path of the image file
	 */
	private void startUploadImageProcess(String imagUrl){
		// Shows progress, creates a fresh receiver bound to this activity, and starts
		// NetworkService with task 5071 and the file path. The result comes back to
		// onReceiveResult under the same task ID.
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5071);
		rIntent.putExtra("HANDLE_ERROR",false);
		rIntent.putExtra("FILE_PATH",imagUrl);

		startService(rIntent);
	}
	
	/**
	 * To start the Product Image upload
	 * @param imagUrl path of the image file
	 */
	private void startUploadProductImageProcess(String imagUrl){
		// Same pattern as the profile upload, with task 5116 and the product ID from the launching
		// intent.
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5116);
		rIntent.putExtra("HANDLE_ERROR",false);
		rIntent.putExtra("FILE_PATH",imagUrl);
		rIntent.putExtra("PRODUCT_ID",mPRODUCTID);


		startService(rIntent);
	}
	
	/**
	 * To start the Outlet Image upload
	 * @param imagUrl path of the image file
	 */
	private void startUploadOutletImageProcess(String imagUrl){
		// Same pattern as the profile upload, with task 5117 and the outlet ID from the launching
		// intent.
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5117);
		rIntent.putExtra("HANDLE_ERROR",false);
		rIntent.putExtra("FILE_PATH",imagUrl);
		rIntent.putExtra("OUTLET_ID",mOUTLETID);
		
		
		startService(rIntent);
	}
	
	
	/**
	 * To start the suggested Outlet Image upload
	 * @param imagUrl path of the image file
	 */
	
	private void startUploadSuggestedOutletImageProcess(String imagUrl){
		// Same pattern as the profile upload, with task 5130 and the outlet ID. On success the
		// caller also receives the local file path.
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);

		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5130);
		rIntent.putExtra("HANDLE_ERROR",false);
		rIntent.putExtra("FILE_PATH",imagUrl);
		rIntent.putExtra("OUTLET_ID",mOUTLETID);
		
		
		startService(rIntent);
	}

	/**
	 * Handling the Web Service Result received
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);

		// Progress is dismissed for every result code, including ones that match no case below.
		dismissProgress();	
		// resultData must be non-null; the task ID tells which of the four upload starters
		// produced this result.
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID 		= resultData.getInt("TASK_ID");
		switch(resultCode){
		// Success
		case NetworkService.STATUS_FINISHED:{
			switch (taskID) {
			
			// Profile image
			case 5071:

				// The dialog built in onResume is shown; its OK button then finishes with
				// UPLOAD_IMAGE.
				setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),MainApplication.mpApp.getString(R.string.MSG_PROFILE_IMAGE_UPDATE));
				// Show Alert
				dialog.show();
				break;
			// Suggested outlet image
			case 5130:
				// The suggested-outlet caller receives the local file path of the uploaded picture
				// as IMAGE_PATH.
				setResult(AppConstants.UPLOAD_IMAGE,new Intent().putExtra("IMAGE_PATH",mFilePath));
				finish();
				break;
				
			// Product and outlet image
			case 5116:
			case 5117:
				setResult(AppConstants.UPLOAD_IMAGE);
				finish();
				break;
			default:
				break;
			}

			break;
		}

		// Server Error
		case NetworkService.STATUS_ERROR:{
			// Errors are shown only when the service sent a message. The product and outlet tasks
			// pass an extra true flag to showMessageDialog, while the profile task does not.
			switch (taskID) {
			
			case 5071:
				if (errorStr != null) {


					MainApplication.showMessageDialog(this, R.string.MyPref_Title, errorStr);

				}
				break;
				
				
			case 5116:
			case 5130: 
			case 5117: 
				
				if (errorStr != null) {


					MainApplication.showMessageDialog(this, R.string.MyPref_Title, errorStr,true);

				}
				break;
			default:
				break;
			}

			break;

		}
		// Other result codes are ignored apart from the dismissal above.
		default:
			break;
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Data) {

		switch (requestCode) {

		// Report abuse
		case AppConstants.REPORT_ABUSE_SCREEN:{

			// Data must be present when this result code is returned, because its message is read
			// without a null check.
			if(resultCode==AppConstants.FINISH_REPORT_ABUSE_SCREEN){

				MainApplication.showMessageDialog(ImageFullViewActivity.this, R.string.MyPref_Title, Data.getStringExtra("REPORT_ABUSE_ACTION_MESSAGE"));

			}
			break;
		}
		// Get Image from Gallery
		case AppConstants.GET_GALLERY_IMAGE:

			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = Data.getData();
				if(selectedImage!=null){
					// Asks the content provider for the DATA column to get a direct file path.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					// Cleared so that a failed lookup falls through to the copy below instead of
					// reusing an earlier path.
					mFilePath = null;
					if(cursor!=null){
						try{
							if(cursor.moveToFirst()){
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								if(columnIndex>=0)
									mFilePath = cursor.getString(columnIndex);
							}
						}finally{
							cursor.close();
						}
					}
					// When the provider yields no path (no row, no DATA column, or a null value),
					// the content is copied into the cache and that copy is uploaded.
					if(mFilePath==null)
						mFilePath = copyToCache(selectedImage);
					if(mFilePath!=null){

						showProgressBar();
						startImageUpload(mFilePath);
					}
				}
			} else {

				// Cancelling the picker closes the screen for types 4–6; other types stay open.
				if((mImageType==4) ||(mImageType==5)||(mImageType==6))
					finish();
			}
			break;

			// Get Image from Device Camera
		case AppConstants.GET_CAMERA_IMAGE:

			if (resultCode == Activity.RESULT_OK) {
				if (Data != null) {
					showProgressBar();
					setupImage(Data);
					// Uploads only when setupImage left a non-empty file. File.length() is 0 for a
					// missing file, so a failed write dismisses the progress instead.
					if(mFilePath!=null && new File(mFilePath).length()>0)
						startImageUpload(mFilePath);
					else
						dismissProgress();

				}
			} else {
				// Cleared so that a cancelled capture leaves no stale path.
				mFilePath=null;
				if((mImageType==4) ||(mImageType==5)||(mImageType==6))
					finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, Data);
	}

	/**
	 * Streams the content at uri into "<cacheDir>/<millis>.jpg" in 8 KB chunks and returns its
	 * absolute path. It returns null if the stream can't be opened or any step throws. out is
	 * nulled after its explicit close so the finally block does not close it again.
	 */
	private String copyToCache(Uri uri){
		InputStream in = null;
		FileOutputStream out = null;
		try{
			cacheDir();
			File file = new File(mCacheDir, System.currentTimeMillis() + ".jpg");
			in = getContentResolver().openInputStream(uri);
			if(in==null)
				return null;
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			out.flush();
			out.close();
			out = null;
			return file.getAbsolutePath();
		}catch(Exception e){
			MainApplication.trace("ManageImage-copyToCache","Cannot copy image:" + e);
			return null;
		}finally{
			try{ if(in!=null) in.close(); }catch(Exception e){}
			try{ if(out!=null) out.close(); }catch(Exception e){}
		}
	}

	private void startImageUpload(String path){

		// Maps the image type to its upload: 0 → profile, 4 → product, 5 → outlet, 6 → suggested
		// outlet. Any other type starts nothing.
		switch(mImageType){

		// Person Profile Image
		case 0:{
			startUploadImageProcess(path);
			break;
		}
		
		// Product Image
		case 4:{
			startUploadProductImageProcess(path);
			break;
		}
		
		//Outlet Image
		case 5:{
			startUploadOutletImageProcess(path);
			break;
		}
		
		// Add suggested outlet Image
		case 6:{
			startUploadSuggestedOutletImageProcess(path);
			break;
		}

		default:
			break;
		}

	}

	/**
	 * @param Data
	 * after capturing image by camera , we are calling this method to process image
	 */
	public void setupImage(Intent Data){
		// Writes the camera's result to mFilePath: the "data" extra bitmap is compressed as JPEG
		// at quality 100. A missing extras bundle or bitmap raises NullPointerException, which
		// switches to otherImageProcessing.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// These options are used only by the fallback decode. With inJustDecodeBounds set,
		// BitmapFactory fills only the size fields and returns no pixel bitmap.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		Bitmap bm = null;
		try{
			bm = (Bitmap) Data.getExtras().get("data");
			FileOutputStream out = new FileOutputStream(mFilePath);
			try{
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			}finally{
				// The stream is closed even when compress or flush throws.
				out.close();
			}
		}
		catch(NullPointerException e){
			MainApplication.trace("ManageImage-other","another phone type");
			bm = otherImageProcessing(options);
		}
		catch(Exception e){
			MainApplication.trace("ManageImage-setupImage","problem setting up the image:" + e);
		}

		// The bitmap is freed once written, since only the file is used afterwards.
		if(bm!=null)
			bm.recycle();
	}

	/**
	 * it's a alternative for processing the image
	 * @param options
	 * @return
	 */
	private Bitmap otherImageProcessing(BitmapFactory.Options options){
		// Decodes mFilePath with the caller's options and returns the result, or null if opening
		// or decoding throws.
		Bitmap bm = null;
		try{
			FileInputStream fis = new FileInputStream(mFilePath) ;
			BufferedInputStream bis = new BufferedInputStream (fis);
			bm = BitmapFactory.decodeStream(bis,null,options);
			fis.close();
			bis.close();
		}
		catch(Exception any){
			MainApplication.trace("ManageImage-otherImageProcessing","Cannot load image:" + any);
		}
		return bm;
	}

	/**
	 * Dismisses any current progress dialog before showing a new one, the same sequence used by
	 * the upload starters.
	 */
	private void showProgressBar() {
		dismissProgress();
		showProgress(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * To apply Dialog Message String
	 * @param title
	 * @param announcements
	 */
	public void setDialogeMessage(String title, String announcements) {
		// Requires dialog to be built already; callers run after onResume or check for null first.
		dialog.setTitle(title);
		dialog.setMessage(announcements);
	}

	/*
	 * (non-Javadoc)
	 * @see com.fendetro.ui.activities.BaseActivity#onSwipe(int, float)
	 */
	@Override
	public void onSwipe(int direction, float velocity) {

		// Paging happens only with a non-empty list and an image at normal zoom, so a zoomed image
		// does not change pages.
		super.onSwipe(direction, velocity);

		if(imageUrlArray!=null && imageUrlArray.size()>0 && fullscreenimg.isNormalizedScale())
			switch (direction) {
			// Swipe left: next image
			case 3:{

				// Direction 3 moves forward. With 3 entries and currentIndex 2, the test fails and
				// nothing reloads.
				if(currentIndex<imageUrlArray.size()-1){
					currentIndex=currentIndex+1;
					loadImageOfIndex(currentIndex);

				}
				break;
			}
			// Swipe right: previous image
			case 4:{
				// Direction 4 moves back and stops at index 0.
				if(currentIndex>0){
					currentIndex=currentIndex-1;
					loadImageOfIndex(currentIndex);

				}
				break;
			}
			default:
				break;
			}
	}

	/**
	 * Posts a multipart "UserImage" part to the user-image endpoint, with the stored AuthToken in
	 * the query string, and returns the first line of the response body.
	 */
	class ImageUploadTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... unsued) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost("http"+AppConstants.MYPREF_URL+"useractivity/index/updateuserimage"+"?AuthToken="+MainApplication.userProfile.getAuthToken());

				MultipartEntity entity = new MultipartEntity();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Bitmap mBitmap=null;

				try{
					File file =null;
					file =new File(mFilePath);
					mBitmap =BitmapFactory.decodeFile(mFilePath);

				}catch( OutOfMemoryError	e){
					System.gc();
				}

				byte[] data = bos.toByteArray();
				entity.addPart("UserImage", new ByteArrayBody(data, "myImage.jpg"));

				httpPost.setEntity(entity);

				HttpResponse response = httpClient.execute(httpPost, localContext);

				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8")); 
				String sResponse = reader.readLine();

				bos.close();
				data=null;
				mBitmap.recycle();
				mBitmap=null;	

				return sResponse;
			} catch (Exception e) {
				// Any failure returns null; onPostExecute then throws on new JSONObject(null),
				// catches it, finds no message, and finishes.
				dismissProgress();
				MainApplication.trace("Error: ", ""+e);
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Void... unsued) {
		}

		@Override
		protected void onPostExecute(String sResponse) {

			MainApplication.trace("Image Update response:", ""+sResponse);
			String errorStr = null;
			JSONObject resJson;
			try {
				// Response layout: ErrorMessage at the top, and under Result the fields AuthToken,
				// RequestStatus and ActionMessage. A later-read message replaces an earlier one.
				resJson = new JSONObject(sResponse);
				if (resJson.has("ErrorMessage"))
				{
					errorStr = resJson.getString("ErrorMessage");
				}
				// optJSONObject returns null when Result is absent or not an object, so those
				// fields are skipped.
				if(resJson.optJSONObject("Result")!=null){

					JSONObject responseResult=resJson.getJSONObject("Result");


					if(responseResult !=null){

						if (responseResult.has("AuthToken"))
						{
							//Get Auth token from server
							MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
						}

						if (responseResult.has("RequestStatus")) {
							// Success
							if(responseResult.getString("RequestStatus").equals("0"))
							{
								MainApplication.userProfile.setUserImageAvl("1");
								errorStr = MainApplication.mpApp.getString(R.string.MSG_PROFILE_IMAGE_UPDATE);
							}
						}

						if (responseResult.has("ActionMessage"))
						{
							//Get action message from server
							errorStr = responseResult.getString("ActionMessage");
						}

					}	
				}


			} catch (Exception e) {
				MainApplication.trace("Upload Image Error: ", ""+e);
			}
			// Any message is shown in the dialog, which is built here if onResume has not run yet.
			// With no message at all, the screen closes.
			if (errorStr != null) {
				if(dialog==null)
					initiateDialogs();
				setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),errorStr);
				dialog.show();
			}else{
				finish();
			}
		}


	}



	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_image_fullview_actions, menu);

		this.menu = menu;

		// Only the first item of the inflated menu is toggled, visible just for type 0; which
		// action that is depends on item order in the menu resource.
		if(mImageType==0)
			menu.getItem(0).setVisible(true);
		else
			menu.getItem(0).setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

}
