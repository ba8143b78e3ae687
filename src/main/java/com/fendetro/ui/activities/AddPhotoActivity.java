/*
 * A full-screen image viewer that also lets the user pick a replacement image from the gallery or
 * camera and upload it. The launching intent supplies the image URL, a numeric image type,
 * uploader name and time, and an optional list of gallery items; the type selects the placeholder,
 * the layout and which upload task runs. A picked image ends up as a local file path in mFilePath,
 * which startImageUpload hands to NetworkService with a task id and a result receiver.
 * onReceiveResult then either shows a dialog or sets the UPLOAD_IMAGE result and finishes. Swipes
 * step through the gallery list, a tap on the image toggles the header and captions, and the
 * share, save and report-abuse actions work on the image currently shown.
 */
package com.fendetro.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * Acts as click listener for the action buttons, the image and the confirm dialog, and as the
 * dialog's cancel listener; service results arrive through the inherited onReceiveResult.
 */
public class AddPhotoActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Created fresh by each upload starter and passed to NetworkService; onDestroy clears its
     * callback target before teardown.
     */
    private ServiceResponseReceiver mReceiver = null;
    private Intent rIntent = null;
    /**
     * Holds either the camera target path built in openDeviceCamera or the path read from the
     * gallery query; it is returned to the caller after a task 5130 upload.
     */
    private String mFilePath = null;
    private File mCacheDir = null;
    /**
     * Assigned as the id of the dialog's positive button so that onClick can route its clicks
     * through the same switch as the layout views.
     */
    private final int DIALOGUE_OK_BTN = 5;
    private DialogConfirmMessage dialog;
    private Button btnConfirmPositive, btnConfirmNegative;
    private Button mGalleryButton, mCamerayButton, mCancelButton;
    private ProgressDialog mSpinner = null;
    /**
     * Normal-size URL of the image on screen; used as the view tag, for report abuse, and to
     * decide whether loadImageOfIndex falls back to the placeholder.
     */
    String imageUrl = null;
    /**
     * Gallery items that onSwipe walks through, with currentIndex as the position; null when the
     * launcher sends no list, which disables swiping.
     */
    private ArrayList<HomeGallery> imageUrlArray = null;

    int currentIndex = 0;
    private RelativeLayout imgFullViewRelLayout, header_rl;
    private TouchImageView fullscreenimg;
    private TextView txtname, txttime;
    private ProgressBar fullimgbar;
    private ImageManager mImageManager;
    /**
     * Placeholder drawable id chosen by loadImage; it stays 0 for types without a case there.
     */
    private int imageID = 0;
    private LinearLayout mActionButtonLayout;
    /**
     * Read from the intent with a default of -1; values 0 and 4 to 6 allow uploads, and 1 and 2
     * keep the image cache intact.
     */
    private int mImageType;
    private String mPRODUCTID = null;
    private String mOUTLETID = null;
    private String user_full_name;
    private String mComment = null;
    private String mServerTime = null;
    /**
     * Put in front of the uploader name in the caption, e.g. "Uploaded by: Ana Lee".
     */
    private String prefix_str = "Uploaded by: ";
    /**
     * Starts true, so the first tap on the image hides the captions and header.
     */
    boolean bottomRowVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview_full);
        registerBaseActivityReceiver();
        mImageManager = getImgMgr();
        Intent intent = getIntent();
        mPRODUCTID = intent.getStringExtra("PRODUCT_ID");
        mOUTLETID = intent.getStringExtra("OUTLET_ID");
        MainApplication.trace("mOUTLETID", "                 " + mOUTLETID);
        // Unchecked cast; the extra must be an ArrayList of HomeGallery or null.
        imageUrlArray = (ArrayList<HomeGallery>) intent.getSerializableExtra("URL_ARRAY");
        currentIndex = intent.getIntExtra("URL_INDEX", 0);
        String user_full_name = intent.getStringExtra("USER_FULL_NAME");
        String upload_time = intent.getStringExtra("IMG_UPLOAD_TIME");
        imageUrl = intent.getStringExtra("FULL_IMAGE_URL");
        mImageType = intent.getIntExtra("FULL_IMAGE_TYPE", -1);
        mServerTime = intent.getStringExtra("CURRENT_SERVER_TIME_STRING");
        imgFullViewRelLayout = (RelativeLayout) findViewById(R.id.rel_lay_imgfullview);
        header_rl = (RelativeLayout) findViewById(R.id.header_rl);
        fullscreenimg = (TouchImageView) findViewById(R.id.fullscreenimg);
        fullscreenimg.setOnClickListener(this);
        fullimgbar = (ProgressBar) findViewById(R.id.fullimgbar);
        mActionButtonLayout = (LinearLayout) findViewById(R.id.imageButtomLayout);
        // loadImage uses the three layouts looked up just above, so it must run after them;
        // initiateIds must run before the captions are set below, because it assigns txtname and
        // txttime.
        loadImage();
        initiateIds();
        // Upload time is shown only together with a non-blank uploader name; without a name both
        // captions are blank.
        if (MainApplication.isStringNotNullorBlank(user_full_name)) {
            txtname.setText(prefix_str + user_full_name);

            if (MainApplication.isStringNotNullorBlank(upload_time))
                txttime.setText(upload_time);
            else
                txttime.setText("");
        } else {
            txtname.setText("");
            txttime.setText("");
        }
        try {
            if (MainApplication.isStringNotNullorBlank(imageUrl)) {
                // Shows the smaller variant first by swapping every "normal" in the URL for
                // "thumb", e.g. ".../normal/a.jpg" becomes ".../thumb/a.jpg"; the full URL is
                // displayed afterwards below.
                String thumb_url = imageUrl.replace("normal", "thumb");
                mImageManager.displayImage(thumb_url, this, fullscreenimg, fullimgbar, imageID, true);
            }
        } catch (Throwable t) {
            MainApplication.trace("URL ARRAY ISSUE " + t);
        }
        // With a URL, only type 0 keeps the action row, which overrides the visibility loadImage
        // set for types 4 to 6.
        if (imageUrl != null) {
            if (mImageType == 0)
                mActionButtonLayout.setVisibility(View.VISIBLE);
            else
                mActionButtonLayout.setVisibility(View.GONE);

            MainApplication.trace("imageUrl", "" + imageUrl);
            // Types 1 and 2 keep the cache files; every other type clears them before the full
            // image loads.
            if (mImageType != 1 && mImageType != 2)
                mImageManager.deleteCacheFiles();

            fullscreenimg.setTag(imageUrl);
            mImageManager.displayImage(imageUrl, this, fullscreenimg, fullimgbar, imageID, true);
        } else
            fullscreenimg.setBackgroundResource(imageID);
    }

    /**
     * Sets the action row, the placeholder id and the background for the current type; any
     * exception is swallowed, leaving the views as they were.
     */
    private void loadImage() {
        try {
            // Types 0, 4, 5 and 6 show the action row; the rest, including the -1 default, hide it
            // but keep its space.
            if (mImageType == 4
                    || mImageType == 5
                    || mImageType == 0
                    || mImageType == 6) {
                mActionButtonLayout.setVisibility(View.VISIBLE);
            } else
                mActionButtonLayout.setVisibility(View.INVISIBLE);

            switch (mImageType) {
                case 0:
                    imageID = R.drawable.img_profile_large;
                    break;

                case 1:
                    imageID = R.drawable.outlet_img_blank_icon;
                    break;

                case 2:
                    imageID = R.drawable.outlet_img_blank_icon;
                    break;

                case 3:
                    imageID = R.drawable.img_profile_large;
                    break;
                case 4:
                    imageID = R.drawable.add_image_big;
                    break;
                case 5:
                    imageID = R.drawable.add_image_big;
                    break;

                case 6:
                    imageID = R.drawable.add_image_big;
                    break;
                default:
                    break;

            }
            // Types 4 to 6 get a transparent background and no header, as a picker overlay; the
            // others get an opaque black background with the header.
            if (mImageType == 6
                    || mImageType == 4
                    || mImageType == 5) {
                imgFullViewRelLayout.setBackgroundColor(Color.parseColor("#00000000"));
                header_rl.setVisibility(View.INVISIBLE);
            } else {
                imgFullViewRelLayout.setBackgroundColor(Color.parseColor("#FF000000"));
                header_rl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows item index of imageUrlArray; the caller guarantees the index is in range, and captions
     * and imageUrl are cleared first so nothing stale from the previous item remains.
     */
    private void loadImageOfIndex(int index) {
        txtname.setText("");
        txttime.setText("");
        imageUrl = null;
        HomeGallery data = imageUrlArray.get(index);
        if (data != null) {
            mImageManager.displayImage(null, this, fullscreenimg, fullimgbar, imageID, true);
            if (MainApplication.isStringNotNullorBlank(data.getImageURL())) {
                mImageManager.displayImage(data.getImageURL(), this, fullscreenimg, fullimgbar, imageID, true);
            }

            try {
                // Converts the item's URL to the normal-size form; a failure leaves imageUrl null,
                // which leads to the placeholder branch below.
                imageUrl = getNormalURL(data.getImageURL());
            } catch (Throwable e) {
            }
            MainApplication.trace("Index=" + index + "  URL=" + imageUrl);
            String user_name = "";
            String upload_time = "";
            // The relative time is computed only when both the upload date and the server time are
            // non-blank; otherwise the time caption stays empty.
            if (MainApplication.isStringNotNullorBlank(data.getUploadedDate())
                    && MainApplication.isStringNotNullorBlank(mServerTime))
                upload_time = MainApplication.getTimeDifference(data
                        .getUploadedDate(), mServerTime);
            // Builds the name from first and last name, e.g. "Ana" and "Lee" give "Ana Lee".
            if (MainApplication.isStringNotNull(data.getUploadedByFirstName()))
                user_name = data.getUploadedByFirstName();
            if (MainApplication.isStringNotNull(data.getUploadedByLastName()))
                user_name = ((user_name + " ") + data
                        .getUploadedByLastName());
            txtname.setText(this.prefix_str + user_name);
            txttime.setText(upload_time);
        }

        // Same visibility, cache and display steps as onCreate; when the item is null or has no
        // URL, loadImage restores the type's placeholder layout.
        if (imageUrl != null) {
            if (mImageType == 0)
                mActionButtonLayout.setVisibility(View.VISIBLE);
            else
                mActionButtonLayout.setVisibility(View.GONE);

            MainApplication.trace("imageUrl", "" + imageUrl);
            if (mImageType != 1 && mImageType != 2)
                mImageManager.deleteCacheFiles();

            fullscreenimg.setTag(imageUrl);
            mImageManager.displayImage(imageUrl, this, fullscreenimg, fullimgbar, imageID, true);
        } else {
            loadImage();
        }
    }

    /**
     * Inverse of the thumb swap in onCreate: every "thumb" becomes "normal"; null is returned
     * unchanged.
     */
    private String getNormalURL(String url) {
        if (url != null)
            url = url.replace("thumb", "normal");
        return url;
    }

    private void initiateIds() {
        if (mImageType != 0
                && mImageType != 4
                && mImageType != 5) {
        }
        mGalleryButton = (Button) findViewById(R.id.GalleryButton);
        mGalleryButton.setOnClickListener(this);
        mCamerayButton = (Button) findViewById(R.id.CameraButton);
        mCamerayButton.setOnClickListener(this);
        // The camera button is offered only on devices reporting a camera feature.
        if (getPackageManager().hasSystemFeature(
                android.content.pm.PackageManager.FEATURE_CAMERA)) {
            mCamerayButton.setVisibility(View.VISIBLE);
        } else
            mCamerayButton.setVisibility(View.GONE);
        mCancelButton = (Button) findViewById(R.id.CancelButton);
        mCancelButton.setOnClickListener(this);
        // Sets up the cache directory early so that openDeviceCamera has a place for its file.
        cacheDir();
        txtname = (TextView) findViewById(R.id.txtname);
        txttime = (TextView) findViewById(R.id.txttime);

    }

    /**
     * Creates the cache directory if it does not exist yet.
     */
    private void cacheDir() {
        // The directory is looked up once and then reused.
        if (mCacheDir == null)
            mCacheDir = this.getCacheDir();
        if (!mCacheDir.exists())
            mCacheDir.mkdirs();
    }

    /**
     * Builds the confirm dialog with only a positive button; its id is replaced by DIALOGUE_OK_BTN
     * so that the OK click ends the activity with UPLOAD_IMAGE.
     */
    private void initiateDialogs() {
        dialog = new DialogConfirmMessage(this);
        btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
        btnConfirmPositive.setVisibility(View.VISIBLE);
        btnConfirmPositive.setId(DIALOGUE_OK_BTN);
        btnConfirmPositive.setText(R.string.dialog_positive_btn);
        btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
        btnConfirmNegative.setVisibility(View.GONE);
        btnConfirmPositive.setOnClickListener(this);
        dialog.setOnCancelListener(this);

    }

    @Override
    protected void onDestroy() {
        // Clears the receiver's callback target so that a late service result is not delivered to
        // this finishing activity.
        if (mReceiver != null) {
            mReceiver.setReceiver(null);
        }
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    @Override
    public void onBackPressed() {
        // Tells the caller that no upload took place.
        setResult(RESULT_CANCELED);
        finish();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onResume() {
        // The dialog is built lazily here, before any service result can reach dialog.show in
        // onReceiveResult.
        if (dialog == null)
            initiateDialogs();
        super.onResume();
    }

    /**
     * Flips bottomRowVisible and shows or hides the captions and header to match; INVISIBLE keeps
     * the layout from shifting.
     */
    private void toggleBottomButtons() {
        try {
            bottomRowVisible = !bottomRowVisible;

            if (bottomRowVisible) {
                txtname.setVisibility(View.VISIBLE);
                txttime.setVisibility(View.VISIBLE);
                header_rl.setVisibility(View.VISIBLE);
            } else {
                txtname.setVisibility(View.INVISIBLE);
                txttime.setVisibility(View.INVISIBLE);
                header_rl.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The OK button of the confirm dialog, reached after a profile upload or after an
            // ImageUploadTask message.
            case DIALOGUE_OK_BTN:
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                }
                setResult(AppConstants.UPLOAD_IMAGE);
                finish();
                break;
            case R.id.GalleryButton:
                // The action row is hidden while the picker is open; it only comes back through a
                // reload.
                openGallery();
                mActionButtonLayout.setVisibility(View.GONE);
                break;
            case R.id.CameraButton:
                openDeviceCamera();
                mActionButtonLayout.setVisibility(View.GONE);
                break;

            case R.id.CancelButton:
                // For type 0 Cancel only hides the action row and keeps the viewer open; other
                // types close the screen.
                if (mImageType == 0) {
                    mActionButtonLayout.setVisibility(View.GONE);
                } else
                    finish();
                break;
            case R.id.fullscreenimg:
                toggleBottomButtons();
                break;
            case R.id.i_share_Layout:
                MainApplication.trace("Share item Clicked");
                try {
                    // The cast throws if the drawable isn't a BitmapDrawable, and the catch below
                    // handles it; the bitmap is first inserted into the media store so that it
                    // gets a content URI other apps can read.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) fullscreenimg.getDrawable();
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null) {
                            String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
                            if (pathofBmp != null) {
                                Uri bmpUri = Uri.parse(pathofBmp);
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
                                shareIntent.setType("image/png");
                                startActivity(shareIntent);
                            }
                        }
                    }
                } catch (Exception e) {
                    MainApplication.trace("testSaveView", "Exception: " + e.toString());
                }
                break;

            case R.id.i_abuse_layout:
                MainApplication.trace("Report Abuse item Clicked");
                // Report abuse needs a non-blank URL; the result is handled in onActivityResult.
                if (MainApplication.isStringNotNullorBlank(imageUrl)) {
                    Intent i = new Intent(this, ReportAbuseActivity.class);
                    i.putExtra("IMAGE_PATH", imageUrl);
                    startActivityForResult(i, AppConstants.REPORT_ABUSE_SCREEN);
                }
                break;
            case R.id.i_save_layout:
                try {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) fullscreenimg.getDrawable();
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null) {
                            // The bitmap currently shown is written out by SaveImageTask off the
                            // UI thread.
                            SaveImageTask st = new SaveImageTask();
                            st.setContext(this);
                            st.execute(bitmap);
                        }
                    }
                } catch (Throwable ex) {
                    MainApplication.trace("testSaveView", "Exception: " + ex.toString());
                }
                break;
        }
        // The base class also gets every click after local handling.
        super.onClick(v);
    }

    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, AppConstants.GET_GALLERY_IMAGE);
    }

    /**
     * Builds a target path in the cache directory named by the current time in milliseconds, such
     * as "<cache>/<millis>.jpg"; setupImage later writes the captured bitmap from the result
     * extras to it.
     */
    private void openDeviceCamera() {
        cacheDir();
        String path = mCacheDir + "/" + System.currentTimeMillis() + ".jpg";
        this.mFilePath = path;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, AppConstants.GET_CAMERA_IMAGE);
    }

    /**
     * Starts a type 0 upload: replaces any progress dialog, creates a receiver bound to a Handler
     * on this thread, and sends the file path to NetworkService as task 5071; HANDLE_ERROR false
     * sends errors back to onReceiveResult.
     */
    private void startUploadImageProcess(String path) {
        dismissProgress();
        showProgress(this);
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);
        rIntent = new Intent(this, NetworkService.class);
        rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        rIntent.putExtra("TASK_ID", 5071);
        rIntent.putExtra("HANDLE_ERROR", false);
        rIntent.putExtra("FILE_PATH", path);
        startService(rIntent);

    }

    /**
     * Same as startUploadImageProcess but task 5116, with the product id added.
     */
    private void startUploadProductImageProcess(String path) {
        dismissProgress();
        showProgress(this);
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);
        rIntent = new Intent(this, NetworkService.class);
        rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        rIntent.putExtra("TASK_ID", 5116);
        rIntent.putExtra("HANDLE_ERROR", false);
        rIntent.putExtra("FILE_PATH", path);
        rIntent.putExtra("PRODUCT_ID", mPRODUCTID);
        startService(rIntent);

    }

    /**
     * Same as startUploadImageProcess but task 5117, with the outlet id added.
     */
    private void startUploadOutletImageProcess(String path) {
        dismissProgress();
        showProgress(this);
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);
        rIntent = new Intent(this, NetworkService.class);
        rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        rIntent.putExtra("TASK_ID", 5117);
        rIntent.putExtra("HANDLE_ERROR", false);
        rIntent.putExtra("FILE_PATH", path);
        rIntent.putExtra("OUTLET_ID", mOUTLETID);
        startService(rIntent);

    }

    /**
     * Same as the outlet upload but task 5130; after success the local path goes back to the
     * caller.
     */
    private void startUploadSuggestedOutletImageProcess(String path) {
        dismissProgress();
        showProgress(this);
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);
        rIntent = new Intent(this, NetworkService.class);
        rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        rIntent.putExtra("TASK_ID", 5130);
        rIntent.putExtra("HANDLE_ERROR", false);
        rIntent.putExtra("FILE_PATH", path);
        rIntent.putExtra("OUTLET_ID", mOUTLETID);
        startService(rIntent);

    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // Progress is dismissed for every result before the task is examined.
        dismissProgress();
        int taskId = 0;
        String errorStr = resultData.getString("ERROR_MESSAGE");
        taskId = resultData.getInt("TASK_ID");
        resultData.containsKey("xapierror");
        switch (resultCode) {
            case NetworkService.STATUS_ERROR:
                switch (taskId) {
                    case 5071:
                    case 5116:
                    case 5117:
                    case 5130:
                        if (errorStr != null) {
                            // Task 5071 errors use the three-argument message dialog, while the
                            // other three upload tasks pass an extra true flag; a null error
                            // message shows nothing.
                            if (taskId == 5071)
                                MainApplication.showMessageDialog(this, R.string.MyPref_Title, errorStr);
                            else
                                MainApplication.showMessageDialog(this, R.string.MyPref_Title, errorStr, true);
                        }

                        break;
                }
                break;
            case NetworkService.STATUS_FINISHED:
                switch (taskId) {
                    case 5071:
                        // A profile upload confirms through the dialog, and its OK button then
                        // sets UPLOAD_IMAGE and finishes.
                        setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title),
                                MainApplication.mpApp.getString(R.string.MSG_PROFILE_IMAGE_UPDATE));
                        dialog.show();
                        break;
                    case 5116:
                    case 5117:
                        setResult(AppConstants.UPLOAD_IMAGE);
                        finish();
                        break;
                    case 5130:
                        // For task 5130 the caller receives the uploaded file's local path in
                        // IMAGE_PATH along with UPLOAD_IMAGE.
                        setResult(AppConstants.UPLOAD_IMAGE, new Intent().putExtra("IMAGE_PATH", mFilePath));
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AppConstants.REPORT_ABUSE_SCREEN:
                if (resultCode == AppConstants.FINISH_REPORT_ABUSE_SCREEN) {
                    // The message comes from the report screen's result extra.
                    MainApplication.showMessageDialog(this, R.string.MyPref_Title, data.getStringExtra("REPORT_ABUSE_ACTION_MESSAGE"));
                }
                break;
            case AppConstants.GET_GALLERY_IMAGE:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    if (null != selectedImage) {
                        // Resolves the picked content URI to a file path through the media store
                        // DATA column; mFilePath is reset first so that a stale camera path is
                        // never uploaded when the query finds no row or no column (index -1).
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        mFilePath = null;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex >= 0)
                                    mFilePath = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                        if (mFilePath != null) {
                            showProgressBar();
                            startImageUpload(mFilePath);
                        }
                    }
                } else {
                    // Types 4 to 6 close the screen when the gallery pick is cancelled; other
                    // types stay on the image.
                    if (mImageType == 4
                            || mImageType == 5
                            || mImageType == 6) {
                        finish();
                    }
                }
                break;
            case AppConstants.GET_CAMERA_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        showProgressBar();
                        // setupImage writes the captured image to mFilePath, and the upload starts
                        // only if that file exists and is non-empty; otherwise the progress is
                        // dismissed.
                        setupImage(data);
                        if (mFilePath != null && new File(mFilePath).length() > 0)
                            startImageUpload(mFilePath);
                        else
                            dismissProgress();
                    }
                } else {
                    // A cancelled capture drops the planned path so that no later step uploads it.
                    mFilePath = null;
                    if (mImageType == 4
                            || mImageType == 5
                            || mImageType == 6) {
                        finish();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the image type to its upload task: 0 to 5071, 4 to 5116, 5 to 5117, 6 to 5130; any
     * other type starts no upload.
     */
    private void startImageUpload(String mFilePath) {
        switch (mImageType) {
            case 0:
                startUploadImageProcess(mFilePath);
                break;

            case 4:
                startUploadProductImageProcess(mFilePath);
                break;
            case 5:
                startUploadOutletImageProcess(mFilePath);
                break;
            case 6:
                startUploadSuggestedOutletImageProcess(mFilePath);
                break;
        }
    }

    /**
     * Takes the camera's "data" bitmap extra, writes it to mFilePath as JPEG at quality 100 and
     * closes the stream even if compress throws; a missing extra raises NullPointerException and
     * takes the file-reading fallback; the bitmap is recycled at the end because only the file is
     * used later.
     */
    public void setupImage(Intent data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        Bitmap bm = null;
        try {
            bm = (Bitmap) data.getExtras().get("data");
            FileOutputStream out = new FileOutputStream(mFilePath);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (NullPointerException e) {
            MainApplication.trace("ManageImage-other", "another phone type");
            bm = otherImageProcessing(options);
        } catch (Exception e) {
            MainApplication.trace("ManageImage-setupImage", "problem setting up the image:" + e);
        }
        if (bm != null)
            bm.recycle();
    }

    /*
     * Fallback for cameras that return no bitmap in the result intent: reads the image back from mFilePath.
     */
    private Bitmap otherImageProcessing(BitmapFactory.Options options) {
        // Decode failures are logged, and null is returned.
        Bitmap bm = null;
        try {
            FileInputStream fis = new FileInputStream(mFilePath);
            BufferedInputStream bis = new BufferedInputStream(fis);

            bm = BitmapFactory.decodeStream(bis, null, options);
            fis.close();
            bis.close();

        } catch (Exception e) {
            MainApplication.trace("ManageImage-otherImageProcessing", "Cannot load image:" + e);
        }
        return bm;
    }

    /**
     * Dismisses any progress dialog before showing a new one, so that only one is on screen.
     */
    private void showProgressBar() {
        dismissProgress();
        showProgress(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Needs the dialog to exist already, from onResume or initiateDialogs.
     */
    public void setDialogeMessage(String title, String message) {
        dialog.setTitle(title);
        dialog.setMessage(message);
    }

    @Override
    public void onSwipe(int direction, float value) {
        super.onSwipe(direction, value);
        // Swipes move only when there is a list and the image is at normal zoom, so a zoomed image
        // can be panned; direction 3 goes to the next item and 4 to the previous one, bounded by
        // the list, e.g. with 3 items at index 2 a direction-3 swipe does nothing.
        if (imageUrlArray != null && imageUrlArray.size() > 0) {
            if (fullscreenimg.isNormalizedScale()) {
                switch (direction) {
                    case 3:
                        if (currentIndex < (imageUrlArray.size() - 1)) {
                            currentIndex++;
                            loadImageOfIndex(currentIndex);
                        }
                        break;
                    case 4:
                        if (currentIndex > 0) {
                            currentIndex--;
                            loadImageOfIndex(currentIndex);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Uploads the profile image directly over HTTP and turns the JSON reply into a message for the
     * confirm dialog.
     */
    class ImageUploadTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... unused) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                // The auth token travels as a query parameter of the POST URL.
                HttpPost httpPost = new HttpPost("http" + AppConstants.MYPREF_URL + "useractivity/index/updateuserimage" + "?AuthToken="
                        + MainApplication.userProfile.getAuthToken());
                MultipartEntity entity = new MultipartEntity();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                Bitmap mBitmap = null;
                try {
                    File file = new File(mFilePath);
                    mBitmap = BitmapFactory.decodeFile(mFilePath);
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
                byte[] data = bos.toByteArray();
                MainApplication.trace("data length:", "====" + data.length);
                // Whatever bytes bos holds are sent as the multipart part "UserImage" with file
                // name "myImage.jpg".
                entity.addPart("UserImage", new ByteArrayBody(data, "myImage.jpg"));
                httpPost.setEntity(entity);
                HttpResponse resp = httpClient.execute(httpPost, localContext);
                BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent(), "UTF-8"));
                // Only the first line of the response body is read and returned, which is expected
                // to be the whole JSON document.
                String sResponse = reader.readLine();
                bos.close();
                data = null;
                mBitmap.recycle();
                return sResponse;
            } catch (Exception ex) {
                dismissProgress();
                MainApplication.trace("Error: ", "" + ex);
            }
            // Any exception during the request ends up here and produces a null response.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... unsued) {
        }

        @Override
        protected void onPostExecute(String sResponse) {
            MainApplication.trace("Image Update response:", "" + sResponse);
            String errorMessage = null;

            try {
                // A response that fails to parse, including null, is only logged, which leaves
                // errorMessage null and finishes the activity.
                JSONObject resJson = new JSONObject(sResponse);
                // Later checks override this message: the success text replaces ErrorMessage, and
                // ActionMessage replaces both, e.g. RequestStatus "0" with ActionMessage "Done"
                // shows "Done".
                if (resJson.has("ErrorMessage"))
                    errorMessage = resJson.getString("ErrorMessage");

                if (resJson.optJSONObject("Result") != null) {
                    JSONObject responseResult = resJson.getJSONObject("Result");
                    if (responseResult != null) {
                        // A returned AuthToken replaces the stored one for later requests.
                        if (responseResult.has("AuthToken"))
                            MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
                        // Status "0" marks the user as having an image and selects the success
                        // message.
                        if (responseResult.has("RequestStatus") && responseResult.getString("RequestStatus").equals("0")) {
                            MainApplication.userProfile.setUserImageAvl("1");
                            errorMessage = MainApplication.mpApp.getString(R.string.MSG_PROFILE_IMAGE_UPDATE);
                        }


                        if (responseResult.has("ActionMessage"))
                            errorMessage = responseResult.getString("ActionMessage");

                        if (responseResult.has("UserId")) {

                        }
                    }
                }
            } catch (Exception e) {
                MainApplication.trace("Upload Image Error: ", "" + e);
            }
            // Any message is shown in the confirm dialog, which is created here if onResume has
            // not done so; its OK button returns UPLOAD_IMAGE. Without a message the activity
            // finishes with no result set here.
            if (errorMessage != null) {
                if (dialog == null) {
                    initiateDialogs();
                }
                setDialogeMessage(MainApplication.mpApp.getString(R.string.MyPref_Title), errorMessage);
                dialog.show();
            } else
                finish();

        }
    }
}
