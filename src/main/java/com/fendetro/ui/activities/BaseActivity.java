/*
 * Base activity that other screens extend to share progress spinners, keyboard helpers, a
 * broadcast that finishes every registered screen, a confirm-on-back exit dialog, location lookup
 * with reverse geocoding, and the turning of feed items into clickable, styled text. Lifecycle
 * overrides tie these together. onResume marks the activity as current and visible, hands any
 * stored call or direction logs to NetworkService, and re-registers location updates. onPause
 * removes those updates and dismisses any spinner. Location fixes flow from LocationManager or
 * LocationFinderComponent into the field location and into the static coordinate strings of
 * MainApplication, which isLocationServiceEnabled and setDirLog read back. Call and direction
 * events are appended to two SharedPreferences files as numbered keys and read back as JSON until
 * clearCallDirLogs empties them.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Settings;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Feeds;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.ImageResizeManager;
import com.fendetro.utils.LocationFinderComponent;
import com.fendetro.utils.RightMenu;
import com.fendetro.utils.SimpleGestureFilter;
import com.fendetro.utils.SimpleGestureListener;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.opentracker.android.OTLogService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is base activity from which some of the common tasks are performed.
 */
public class BaseActivity extends FragmentActivity implements SimpleGestureListener, ServiceResponseReceiver.Receiver, Serializable,
		LocationFinderComponent.OnLocationUpdateListener, View.OnClickListener, DialogInterface.OnCancelListener {

	private static final long serialVersionUID = 6665552143296125414L;
	static final float DIMENSIONS_LANDSCAPE[] = { 460, 260 };
	static final float DIMENSIONS_PORTRAIT[] = { 280, 420 };

	private static final long GPS_TIMEOUT = 60000;
	/**
	 * Zero distance and zero time ask each provider for every update it produces, with no
	 * throttling. Both constants are passed to every requestLocationUpdates call in
	 * initLocationService.
	 */
	public static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 0; // in Meters
	public static final long MINIMUM_TIME_BETWEEN_UPDATES = 0; // in Milliseconds

	/**
	 * Action carried by the broadcast from closeAllActivities; only receivers registered with
	 * INTENT_FILTER respond to it.
	 */
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.fendetro.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";

	/**
	 * Built once when the class loads, so every instance registers its receiver with the same
	 * filter object.
	 */
	public static final IntentFilter INTENT_FILTER = createIntentFilter();
	/**
	 * Static, so it is shared by every instance. It turns true when a spinner animation starts or
	 * the fallback dialog is shown, and dismissProgress clears it no matter which activity calls
	 * it.
	 */
	public static boolean isProgressing = false;
	static ServiceResponseReceiver mReceiver = null;
	static BaseActivity CurrBaseActivity = null;
	private WebView mWebView = null;

	private RelativeLayout mRelLoader = null;
	private ProgressBar mProgressBar = null;
	private TextView mLoaderTV = null;
	/**
	 * While true, showProgress and showNewProgress return at once without creating anything.
	 */
	private boolean bWVLoader = false;
	/**
	 * Non-null while a spinner dialog exists. Both show methods create one only when this is null,
	 * so repeated calls do not stack dialogs; dismissProgress sets it back to null.
	 */
	private Dialog mSpinner = null;
	/**
	 * Fallback ProgressDialog, used when building mSpinner fails with a Throwable that is not an
	 * Exception.
	 */
	private ProgressDialog mAlertnateSpinner = null;
	private LinearLayout mContent = null;
	/**
	 * When true at onCreate, the activity finishes right away instead of setting itself up.
	 */
	boolean bLoginClose = false;
	/**
	 * Latest fix known to this activity, taken from last-known lookups in initLocationService or
	 * from listener callbacks; getLocation geocodes it.
	 */
	Location location = null;
	public boolean bLoginLoader = false;
	/**
	 * One receiver per instance, so each registered activity finishes itself independently when
	 * the broadcast arrives.
	 */
	private BroadcastReceiver baseActivityReceiver = new BaseActivityReceiver();
	public LocationManager locationManager = null;
	/**
	 * Created lazily by initLocationService. Its existence is what makes onResume run location
	 * setup again.
	 */
	public UserLocationListener userLocationListener;
	/**
	 * Created in onCreate; dispatchTouchEvent passes every touch to it before normal dispatch.
	 */
	private SimpleGestureFilter detector;
	/**
	 * ImageView handed to showNewProgress, kept so that dismissProgress can hide it again.
	 */
	ImageView view;
	String userListFrom = null;
	/**
	 * Set through setCleanCache; when true, onDestroy deletes the app cache directory.
	 */
	boolean cleanCache=false;

	@Override
	protected void onStop() {
		// Two garbage-collection requests, which the runtime may ignore, run before the normal
		// stop.
		System.gc();
		Runtime.getRuntime().gc();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cache removal runs before super.onDestroy, and only if setCleanCache(true) was called
		// earlier.
		if(cleanCache)
		clearCache(this);
		super.onDestroy();
	}
	
	public void setCleanCache(boolean clear){
		cleanCache=clear;
	}
	/**
	 * Deletes the whole cache directory tree, including the directory itself. Any Throwable is
	 * swallowed so that destruction continues.
	 */
	private void clearCache(Context context) {
		try {
		    File dir = context.getCacheDir();
		    if (dir!= null && dir.isDirectory()) {
		        deleteDir(dir);
		    }
		} catch (Throwable e) {
		}
	}

	/**
	 * Recurses depth first: a directory's children are deleted before the directory itself,
	 * because File.delete removes only empty directories. A plain file skips the loop and is
	 * deleted directly. Only the result of the final delete is returned; the results for children
	 * are ignored.
	 */
	private boolean deleteDir(File dir) {
	    if (dir!= null && dir.isDirectory()) {
	        String[] children = dir.list();
	        // Each child gets its own try, so one failed deletion does not stop the siblings after
	        // it.
	        for (int i = 0; i < children.length; i++) {
	            try{
	            	deleteDir(new File(dir, children[i]));
	            }catch(Throwable e){}
	        }
	    }
	    // The directory is now empty so delete it
	    return dir.delete();
	}

	// initialize location service to fetch current location in background
	public boolean initLocationService() {
		// Tries the providers in order: network, then GPS, then GPS updates with a passive
		// last-known read. It returns true as soon as a last-known fix is found and copied into
		// MainApplication.latitude and longitude as strings. Each branch also registers
		// userLocationListener, so later fixes keep arriving even when false is returned. Any
		// Throwable, such as a SecurityException without location permission, is traced and yields
		// false.
		try {
			// The manager is fetched once and reused by later calls and by onPause.
			if (locationManager == null) {
				locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			}
			Criteria hdCrit = new Criteria();
			hdCrit.setAccuracy( Criteria.ACCURACY_FINE );
			hdCrit.setCostAllowed(false);
			hdCrit.setPowerRequirement(Criteria.POWER_MEDIUM);
			
			LocationProvider networkProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
			LocationProvider gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
			locationManager.getProvider(LocationManager.PASSIVE_PROVIDER);
	        
			// This branch runs only if the network provider exists and is enabled. A null
			// last-known fix falls through to the GPS checks.
			if (networkProvider != null && locationManager.isProviderEnabled(networkProvider.getName())) {
				// One listener is shared by every branch and every call, so a single removeUpdates
				// in onPause stops all of these registrations.
				if (userLocationListener == null) userLocationListener = new UserLocationListener();
				locationManager.requestLocationUpdates(networkProvider.getName(),
				MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
				userLocationListener);
				location = locationManager
						.getLastKnownLocation(networkProvider.getName());
				if (location != null) {
					MainApplication.latitude = Double.toString(location.getLatitude());
					MainApplication.longitude = Double.toString(location.getLongitude());
					return true;
				} 
			}
			// location here is the field, so a fix left from an earlier call or callback also
			// skips this branch when the network branch did not run.
			if (gpsProvider != null && location == null && locationManager.isProviderEnabled (gpsProvider.getName())) {
				if (userLocationListener == null) userLocationListener = new UserLocationListener();
				locationManager.requestLocationUpdates(gpsProvider.getName(),
				MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
				userLocationListener);
					
				location = locationManager
							.getLastKnownLocation(gpsProvider.getName());
				if (location != null) {
					MainApplication.latitude = Double.toString(location.getLatitude());
					MainApplication.longitude = Double.toString(location.getLongitude());
					return true;
				} 
			}
				// Last resort. It needs only a GPS provider to exist, even a disabled one; it
				// registers GPS updates and then reads the passive provider's last fix, which can
				// come from lookups made by any provider.
				if (location == null && gpsProvider != null) {
					if (userLocationListener == null) userLocationListener = new UserLocationListener();
						locationManager.requestLocationUpdates(gpsProvider.getName(),
						MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
						userLocationListener);
										
						location = locationManager
								.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

						if (location != null) {
							MainApplication.latitude = Double.toString(location.getLatitude());
							MainApplication.longitude = Double.toString(location.getLongitude());
							MainApplication.trace("PASSIVE Latitude: -----------", "" + MainApplication.latitude);
							MainApplication.trace("PASSIVE Longitude: -----------", "" + MainApplication.longitude);
							return true;
						} 
					}
		} catch (Throwable t) {
			MainApplication.trace("InitLocation Issue " + t);
		}
		// Reached when no provider gives a last-known fix, or after an exception.
		return false;
	}

	// Check Location Service status, initializing it when no coordinates are known yet
	public boolean isLocationServiceEnabled() {
		// Coordinates that are already known return true without touching any provider; otherwise
		// the result of initLocationService is returned. Example: latitude set but longitude null
		// still runs initLocationService.
		return (MainApplication.latitude != null && MainApplication.longitude != null) ? true : initLocationService();
	}

	// fetch current location as a city by providing location coordinates
	protected String getLocation() {
		// With a fix, the city name comes from geocoding and is cached in MainApplication only
		// when isStringNotNull accepts it. Without a fix, the cached name is returned. A fix whose
		// geocoding yields null returns null and leaves the cache untouched.
		String loc_str;
		if (location != null) {
			
			Log.e("BaseActivitty getLocation :","==============" + location);
			loc_str = getLocationNamed(location);
			if (MainApplication.isStringNotNull(loc_str)) {
				MainApplication.setCurrentLocation(loc_str);
			}
		} else {
			loc_str = MainApplication.getCurrentLocation();
		}
		return loc_str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bLoginClose set before creation makes the activity finish without building the gesture
		// detector.
		if (bLoginClose) {
			finish();
		} else {
			super.onCreate(savedInstanceState);
			// The activity is passed as both arguments; it implements SimpleGestureListener, whose
			// onSwipe is overridden below.
			detector = new SimpleGestureFilter(this,this);
		}
	}

	/**
	 *  This method can be overridden by any child class to display right menu with menu options
	 * @param rightMenu
	 */
	public void setRightMenuContext(final RightMenu rightMenu){

	}
	/**
	 * save access token, expire time in preference
	 * 
	 * @param accessToken :
	 *            facebook access token
	 * @param expireTime :
	 *            facebook expiry time
	 */
	public void save(String accessToken, String expireTime, String fbID) {
		// Three values go into a private preferences file named by this literal. commit writes
		// synchronously, so they are stored by the time save returns. Passing null as a value
		// removes that key instead.
		SharedPreferences preferences = this.getSharedPreferences("YOUR_FACEBOOK_APP_ID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("accessToken", accessToken);
		editor.putString("expireTime", expireTime);
		editor.putString("uid", fbID);
		editor.commit();
	}

	/**
	 * Filter with the single finish-all action, shared by every registration.
	 */
	private static IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);

		return filter;
	}

	/**
	 * Must be paired with unRegisterBaseActivityReceiver. Unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	protected void registerBaseActivityReceiver() {
		registerReceiver(baseActivityReceiver, INTENT_FILTER);
	}

	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(baseActivityReceiver);
	}

	/**
	 * Every activity registered at that moment receives this and finishes itself, including this
	 * one if it registered.
	 */
	protected void closeAllActivities() {
		sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
	}

	public class BaseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is acted on, so other intents reaching the receiver leave the
			// activity running.
			if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
				finish();
			}
		}
	}

	public void showSoftKeyboard() {
		try {
			// Shows the keyboard for the focused view. Any failure is swallowed, so the call then
			// does nothing.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(getCurrentFocus(), 0, null);
		} catch (Throwable t) {
		}

	}

	public void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus. The resulting
			// NullPointerException is swallowed, so the call is a no-op in that case.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

		} catch (Throwable t) {
		}
	}

	@Override
	protected void onPause() {
		try {
			// super.onPause runs first and all steps share one try, so a failure in any step
			// silently skips the steps after it.
			super.onPause();
			MainApplication.isVisible = false;

			if(MainApplication.isApplicationBroughtToBackground(this)){
				pauseUnReadTimer();
			}
			OTLogService.onPause();
			// Removing updates here pairs with onResume, which registers them again through
			// initLocationService once a listener exists.
			if (locationManager != null && userLocationListener != null) {
				locationManager.removeUpdates(userLocationListener);
			}
			// Closes any spinner or fallback dialog and resets the shared isProgressing flag.
			dismissProgress();
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Throwable t) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this activity as current. startActivityLogTask then uses it to build its service
		// intent, and onKeyUp casts it when deciding on the exit dialog.
		MainApplication.currentContext = this;
		MainApplication.isVisible = true;
		try {
			// Reports the install through the Facebook SDK using the app id resource. A failure is
			// only traced, so resume continues.
			Settings.publishInstallAsync(BaseActivity.this, this.getString(R.string.app_id));
		} catch (Throwable t) {
			MainApplication.trace("FB LOGGER ", "============" + t.toString());
		}
		startUnReadTimer();
		// Pending call or direction logs are handed to NetworkService on every resume.
		startActivityLogTask();
		// Location setup is redone only if an earlier initLocationService created the listener,
		// which restores the updates removed in onPause.
		if (userLocationListener != null) {
			initLocationService();
		}
	}

	private void setLocationUpdateTimer(long timeout) {
	}

	/**
	 * Empty override, so results delivered to this activity are ignored unless a subclass
	 * overrides it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Show tab menu option
	 * 
	 * @param selectedTabID
	 *            contains selected menu
	 */
	public void showTabScreen(int selectedTabID) {

	}

	/**
	 * Returns 0 here; a subclass that needs the real width overrides it.
	 */
	public int getScreenWidth() {
		return 0;
	}

	/**
	 * Returns 0 here; a subclass that needs the real height overrides it.
	 */
	public int getScreenHeight() {
		return 0;
	}

	/**
	 * Receives results from ServiceResponseReceiver. It is empty here, so handling is left to
	 * subclasses.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
	}

	@Override
	public void onBackPressed() {
		// The spinner is dismissed before the default back handling finishes the activity.
		dismissProgress();
		super.onBackPressed();
	}

	/**
	 * Every touch goes through the gesture detector first. Normal dispatch then continues and its
	 * result is returned unchanged, so gesture detection never consumes an event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
	 // Call onTouchEvent of SimpleGestureFilter class
	 this.detector.onTouchEvent(me);
	 return super.dispatchTouchEvent(me);
	}

	/**
	 * Swipe hook for subclasses; it does nothing here.
	 */
	@Override
	public void onSwipe(int direction, float y) {
		
	}

	/**
	 * Plays the frame animation in the caller's ImageView. The Dialog is built and configured here
	 * but is given no content and is not shown. Because mSpinner becomes non-null, a later
	 * showProgress does nothing until dismissProgress clears it. The view is stored so that
	 * dismissProgress can hide it.
	 */
	public void showNewProgress(Context context,ImageView view) throws NullPointerException  {
		if(isFinishing() || bWVLoader)
			return;
		try {
			if(mSpinner==null) {
				mSpinner = new Dialog(context);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
				this.view = view;
				view.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.anim.progress_bar);
				// The cast holds because the background was just set to the animation resource.
				final AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
				mSpinner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mSpinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				mSpinner.setCancelable(false);
				// The start is posted to the view's queue and runs later on the UI thread;
				// isProgressing turns true only when it runs.
				view.post(new Runnable() {
					@Override
					public void run() {
						if (frameAnimation != null) {
							frameAnimation.start();
						}
						isProgressing = true;
					}
				});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}  catch (Throwable t) {
			// A Throwable that is not an Exception, such as OutOfMemoryError, drops the dialog and
			// switches to the plain ProgressDialog.
			mSpinner = null;
			System.gc();
			Runtime.getRuntime().gc();
			showAlternateProgressbar();
		}
	}
	
	/**
	 * Shows a borderless, non-cancelable dialog whose only content is an animated ImageView.
	 * Nothing happens if a spinner already exists, the activity is finishing, or bWVLoader is set.
	 * isProgressing becomes true once the posted start runs.
	 */
	public void showProgress(Context context) throws NullPointerException  {
		if(isFinishing() || bWVLoader)
			return;
		try {
			if(mSpinner==null) {
				mSpinner = new Dialog(context);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ImageView view = new ImageView(context);
				view.setBackgroundResource(R.drawable.loader_1);
				view.setBackgroundResource(R.anim.progress_bar);
				final AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
				mSpinner.setContentView(view);
				// With no dimming and a transparent window background, only the animation shows
				// over the screen.
				mSpinner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mSpinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				mSpinner.setCancelable(false);
				mSpinner.show();
				view.post(new Runnable() {
					@Override
					public void run() {
						if (frameAnimation != null) {
							frameAnimation.start();
						}
						isProgressing = true;
					}
				});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}  catch (Throwable t) {
			mSpinner = null;
			System.gc();
			Runtime.getRuntime().gc();
			showAlternateProgressbar();
		}
	}

	/**
	 * isProgressing is set before the dialog is created, so the flag is true even if showing
	 * fails. A fallback dialog that already exists is left as it is.
	 */
	private void showAlternateProgressbar() {
		try {
			isProgressing = true;
			if (mAlertnateSpinner == null) {
				mAlertnateSpinner = new ProgressDialog(this);
				mAlertnateSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mAlertnateSpinner.setMessage("Loading...");
				mAlertnateSpinner.setCancelable(false);
				mAlertnateSpinner.show();
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Can be called when nothing is showing, because every step checks for null first. The two
	 * dialogs are torn down in separate try blocks, so a failure dismissing one does not stop the
	 * other, and isProgressing is cleared in every case.
	 */
	public void dismissProgress() throws NullPointerException {
		try {
			if (mSpinner != null) {
					mSpinner.dismiss();
					mSpinner = null;
				}
			if (view != null) {
				view.setVisibility(View.GONE);
				view = null;
			}
		} catch (Exception e) {
		}
		try {
			if (mAlertnateSpinner != null) {
				mAlertnateSpinner.dismiss();
				mAlertnateSpinner = null;
			}
		} catch (Exception e) {
		}
		isProgressing = false;
	}

	/**
	 * Only traces the direction; subclasses supply real handling.
	 */
	public void handleSwipeAction(final int swipDir) {
		MainApplication.trace("handleSwipeAction", "===========" + swipDir);

	}

	@Override
	public void onLocationUpdate(Location newLocation) {
		// A null update is ignored, so the last fix and the stored coordinates stay as they were.
		if (newLocation != null) {
			location = newLocation;
			// Coordinates are stored as decimal strings from Double.toString; for example, 12.5
			// becomes "12.5".
			MainApplication.latitude = Double.toString(location.getLatitude());
			MainApplication.longitude = Double.toString(location.getLongitude());
			Log.e("onLocationUpdate ","======="+newLocation.getLatitude()+"/"+newLocation.getLongitude());
		}
	}

	/**
	 * Registered by initLocationService on whichever providers it tries. Each fix overwrites the
	 * field and the shared coordinate strings; provider and status changes are ignored.
	 */
	private class UserLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				location = loc;
				MainApplication.latitude = Double.toString(location.getLatitude());
				MainApplication.longitude = Double.toString(location.getLongitude());
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Both image managers are app-wide objects obtained from MainApplication, not created per
	 * activity.
	 */
	public ImageManager getImgMgr(){
		return MainApplication.getImgMgr();
	}

	public ImageResizeManager getImgRszMgr(){
		return MainApplication.getImgRszMgr();
	}

	/**
	 * Hooks that subclasses override; onPause and onResume call them, and they do nothing here.
	 */
	public void pauseUnReadTimer(){
		
	}

	public void startUnReadTimer(){
	
	}

	/**
	 * If either dimension exceeds its target, the factor is the smaller side divided by its own
	 * target and rounded; otherwise it stays 1. Example: 800 wide by 600 high with targets of 100
	 * gives round(600/100) = 6, and 300 wide by 400 high gives round(300/100) = 3. Example: 200
	 * wide by 40 high rounds 0.4 to 0, which BitmapFactory treats as 1. outWidth and outHeight
	 * must already be filled in.
	 */
	public  static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Accepts only an existing, non-empty file under 5 * 1024 * 1024 = 5,242,880 bytes, so a file
	 * of exactly that size is rejected. A null path throws inside the try and yields false.
	 */
	public boolean isSizeSupported(String mFilePath) {
		
		boolean isSupported=false;
		try {
		File file = new File(mFilePath);
		if(file!=null && file.exists() && file.length()>0 && file.length() < (5*1024*1024) ){
			isSupported=true;
		}
		}catch(Exception e){
			
		}
		return isSupported;
	}
	
	/**
	 * Set ImageView as bitmap data
	 * 
	 */
	public void setImageViewURI_Not_Used(final Activity context,ImageView imageView, String mFilePath) throws OutOfMemoryError{
		// Files rejected by isSizeSupported get an error dialog. Otherwise the bitmap currently in
		// the ImageView is recycled and the file is decoded into it. An OutOfMemoryError while
		// decoding shows the same error dialog.
		try{
			System.gc();
			try{
				if(!isSizeSupported(mFilePath)){
					String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_IMAGE_UPLOAD_ERROR);
					MainApplication.showMessageDialog(context, R.string.MyPref_Title, msg);
				}else{
					try{
						// Recycling assumes the current drawable is a BitmapDrawable. Any other
						// type makes the cast fail; that is traced, and decoding still goes ahead.
						if(imageView.getDrawable()!=null){
						final Bitmap bitmapOld = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
							bitmapOld.recycle();
							imageView.setBackgroundDrawable(null);
							imageView.setImageBitmap(null);
						}
					}catch(Exception e){
						MainApplication.trace("Error: ", ""+e);
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					// outHeight and outWidth are set to 100 by hand against targets of 100, so
					// calculateInSampleSize finds nothing over the limit and returns 1, and the
					// file is decoded at full size.
					options.outHeight = options.outWidth = 100;
					options.inSampleSize = calculateInSampleSize(options, 100, 100);
					Bitmap bt = BitmapFactory.decodeFile(mFilePath,options);
					// decodeFile returns null for a file it cannot decode, which leaves the view
					// cleared.
					if(bt!=null)
					 imageView.setImageBitmap(bt);
				}
				
			}catch(OutOfMemoryError me){
				System.gc();
				String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_IMAGE_UPLOAD_ERROR);
				MainApplication.showMessageDialog(context, R.string.MyPref_Title, msg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}catch(OutOfMemoryError me){
			System.gc();

		}
	}
	
	public void showToast(){
		try {
			Toast.makeText(getApplicationContext(), "Work In Progress...", Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
		}
	}
	
	public void setTextFont(TextView targetedText, String fontName) {
    	// fontName must be the path of a font file inside the app's assets; otherwise
    	// createFromAsset throws to the caller.
    	Typeface face = Typeface.createFromAsset(getAssets(), fontName );
    	targetedText.setTypeface(face);
	}
	
	public String getLocationNamed(Location currentLoc) {
		// Reverse-geocodes with the default locale, asking for at most one address, and returns
		// that address's locality. The result is null when the lookup fails, finds nothing, or the
		// address has no locality. getFromLocation blocks until the lookup finishes. currentLoc
		// must be non-null because the log lines read it before the try.
		Address address = null;
		List<Address> addressList = null;
		Geocoder geoCoder = null;
		
		MainApplication.trace("location","called  " +Locale.getDefault());
		Log.e("BaseActivitty getLocationNamed :","==============" + currentLoc.getLatitude()+"//"+ currentLoc.getLongitude());
		try {
			geoCoder = new Geocoder (this.getBaseContext(), Locale.getDefault());
			addressList = geoCoder.getFromLocation(currentLoc.getLatitude(), currentLoc.getLongitude(), 1);
			
			if ((addressList != null) && (addressList.size() > 0)) {
				address = addressList.get(0);
			}
		} catch (Throwable t) {
			t.printStackTrace();
        }
		String locName =null;
		if(address!= null){
			locName = address.getLocality();
		}
		MainApplication.trace("location","locName  " +locName+"//"+address);
		Log.e("location","locName  " +locName+"//"+address);
         return locName;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(View view) {
		MainApplication.trace("Inside ", "On CLick");
	}
	
	/**
	 * Set by showExitOnReturn; when true, back on this screen asks for confirmation instead of
	 * finishing.
	 */
	private boolean showExitDialog = false;
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With showExitDialog set, a visible suggestion list on HomeActivity swallows the back
		// key; otherwise the confirm dialog opens and default handling is skipped. If
		// currentContext is not a HomeActivity, the cast throws and the activity finishes instead.
		// Without showExitDialog, the activity finishes and still falls through to super.onKeyUp.
		// Other keys go straight to super.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(showExitDialog) {
				try {
					// currentContext is the activity most recently resumed, set in onResume, and
					// is not necessarily this one.
					if(((HomeActivity)MainApplication.currentContext).isSuggestionListVisible()) {
						return false;
					}
					this.showConfirmDialog(R.string.MyPref_Title, R.string.exit_msg);
					return false;
				} catch(Throwable t) {
					finish();
				}
			} else {
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public void showExitOnReturn(boolean isRootView) {
		showExitDialog = isRootView;
	}


	/**
	 * Builds a two-button confirmation from string resource ids. Yes dismisses the dialog and
	 * always finishes this activity, through the finally block even if dismissal throws. No, or
	 * cancelling, only dismisses.
	 */
	public void showConfirmDialog (int title, int message) {
		final DialogConfirmMessage mMessageDialog = new DialogConfirmMessage(this);
		Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(LinearLayout.VISIBLE);
		btnConfirmPositive.setText("Yes");
		Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		btnConfirmNegative.setVisibility(LinearLayout.VISIBLE);
		btnConfirmNegative.setText("No");
		btnConfirmPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mMessageDialog.dismiss();
				} catch(Exception e) {
					
				} finally {
					finish();
				}
			}
		});
		btnConfirmNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mMessageDialog.dismiss();
				} catch(Exception e) {				
				}
			}
		});
		mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mMessageDialog.dismiss();
			}
		});
		mMessageDialog.setTitle(getString(title));
		mMessageDialog.setMessage(getString(message));
		// The dialog is shown only while the activity is not finishing, since a window cannot be
		// added for an activity that is going away.
		if(!isFinishing()) 
			mMessageDialog.show();
	}	
	
	
	/**
	 * Opens what a tapped feed row is about: its dish, else its outlet, else the other user, with
	 * the extras that the row's links use.
	 */
	public void switchToFeedDetail(Feeds feedsData) {
		Intent intent;
		// The checks run in this order, so a row with a product id opens the product even when it
		// also carries an outlet or user id. A row with none of the three returns without starting
		// anything.
		if(MainApplication.isStringNotNullorBlank(feedsData.getProductid())) {
			intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("PRODUCT_NAME", feedsData.getProductname());
			intent.putExtra("PRODUCT_ID", feedsData.getProductid());
		} else if(MainApplication.isStringNotNullorBlank(feedsData.getRetailoutletid())) {
			intent = new Intent(this, OutletFullDetailActivity.class);
			intent.putExtra("OUTLET_ID", feedsData.getRetailoutletid());
			intent.putExtra("OUTLET_NAME", feedsData.getRetailoutletname());
		} else if(MainApplication.isStringNotNullorBlank(feedsData.getUser2id())) {
			intent = new Intent(this, FriendFullDetailActivity.class);
			intent.putExtra("USER_ID", feedsData.getUser2id());
			intent.putExtra("UName", feedsData.getUser2name());
		} else {
			return;
		}
		startActivity(intent);
	}

	/**
	 * Builds the display text for a feed item from newsfeedtypeid and, for types 3, 10 and 13,
	 * from caseId. It then attaches click spans and bold grey styling over names. Span ranges come
	 * from indexOf on the composed string, so every field inserted must be non-null. Types 2, 10,
	 * 13, 17, 18 and 19 write a placeholder name into blank user names on feedsData itself, so the
	 * caller's object keeps that change.
	 */
	public SpannableString prepareClickEvents(final Context mContext, final Feeds feedsData, final String fromScreen) {
		// Does nothing when fromScreen is "userfeed", or when the user1 id is blank. fromScreen
		// must be non-null because equals is called on it at click time.
		NonUnderlinedClickableSpan user1Link = new NonUnderlinedClickableSpan() {

			public void onClick(View textView) {
				if(!fromScreen.equals("userfeed")) {
					if(MainApplication.isStringNotNullorBlank(feedsData.getUser1id())) {
						Intent intent = new Intent(mContext, FriendFullDetailActivity.class);
						intent.putExtra("USER_ID", feedsData.getUser1id());
						intent.putExtra("UName", feedsData.getUser1name());
						startActivity(intent);
					}
				}
			}
		};
		
		// Opens the second user's detail screen only when that user's id is non-blank.
		NonUnderlinedClickableSpan user2Link = new NonUnderlinedClickableSpan() {

			public void onClick(View textView) {
				if(MainApplication.isStringNotNullorBlank(feedsData.getUser2id())) {
					Intent intent = new Intent(mContext, FriendFullDetailActivity.class);
					intent.putExtra("USER_ID", feedsData.getUser2id());
					intent.putExtra("UName", feedsData.getUser2name());
					startActivity(intent);
				}
			}
		};
		
		// Opens the user list with the row's time, product, outlet and message template, the last
		// one as userListFrom. The values are passed as they are, without blank checks.
		NonUnderlinedClickableSpan activityCountLink = new NonUnderlinedClickableSpan() {

			public void onClick(View textView) {
				Intent intent = new Intent(mContext, UserListActivity.class);
				intent.putExtra("dateTime", feedsData.getDatetime());
				intent.putExtra("productID", feedsData.getProductid());
				intent.putExtra("productName", feedsData.getProductname());
				intent.putExtra("outletID", feedsData.getRetailoutletid());
				intent.putExtra("outletName", feedsData.getRetailoutletname());
				intent.putExtra("userListFrom",feedsData.getMessagetemplate());
				startActivity(intent);
			}
		};
		
		// Does nothing when fromScreen is "product"; otherwise it opens the product detail screen.
		NonUnderlinedClickableSpan productLink = new NonUnderlinedClickableSpan() {

			public void onClick(View textView) {
				if(!fromScreen.equals("product")) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("PRODUCT_NAME", feedsData.getProductname());
				intent.putExtra("PRODUCT_ID", feedsData.getProductid());
				startActivity(intent);
				}
			}
		};
		
		// Does nothing when fromScreen is "outlet". Otherwise a vendor id wins over an outlet id:
		// a vendor opens OutletListActivity, an outlet opens OutletFullDetailActivity, and with
		// neither nothing happens. On "myfeed" the vendor list is started through mContext instead
		// of this activity, with the same target and extras.
		NonUnderlinedClickableSpan outletLink = new NonUnderlinedClickableSpan() {

			public void onClick(View textView) {
				if(!fromScreen.equals("outlet")) {
					if(!fromScreen.equals("myfeed")) {
						if(MainApplication.isStringNotNullorBlank(feedsData.getManufacturervendorid())) {
							Intent intent = new Intent(mContext, OutletListActivity.class);
							intent.putExtra("VENDORID", feedsData.getManufacturervendorid());
							intent.putExtra("VENDORNAME", feedsData.getManufacturervendorname());
							startActivity(intent);
						} else if(MainApplication.isStringNotNullorBlank(feedsData.getRetailoutletid())) {
							Intent intent = new Intent(mContext, OutletFullDetailActivity.class);
							intent.putExtra("OUTLET_ID", feedsData.getRetailoutletid());
							intent.putExtra("OUTLET_NAME", feedsData.getRetailoutletname());
							startActivity(intent);
						}
					} else {
						if(MainApplication.isStringNotNullorBlank(feedsData.getManufacturervendorid())) {
							Intent intent = new Intent(mContext, OutletListActivity.class);
							intent.putExtra("VENDORID", feedsData.getManufacturervendorid());
							intent.putExtra("VENDORNAME", feedsData.getManufacturervendorname());
							mContext.startActivity(intent);
						} else if(MainApplication.isStringNotNullorBlank(feedsData.getRetailoutletid())) {
							Intent intent = new Intent(mContext, OutletFullDetailActivity.class);
							intent.putExtra("OUTLET_ID", feedsData.getRetailoutletid());
							intent.putExtra("OUTLET_NAME", feedsData.getRetailoutletname());
							startActivity(intent);
						}
					}
				}
			}
		
		};

		// Needs a non-blank deal id; the deal screen is started through mContext.
		NonUnderlinedClickableSpan dealLink = new NonUnderlinedClickableSpan() {

			public void onClick(View textView) {
				String dealID = feedsData.getDealid();
				if(MainApplication.isStringNotNullorBlank(dealID)) {
					Intent intent = new Intent(mContext, DealsInfoActivity.class);
					intent.putExtra("DEAL_ID", dealID);
					mContext.startActivity(intent);
				}
			}
		
		};

		// Both ids stay -1 if parsing fails before they are set. If only caseId fails, feedsTypeId
		// keeps its parsed value because it is assigned first. An unparseable type falls to the
		// default case.
		int feedsTypeId = -1;
		int caseId = -1;
		SpannableString ss = null;
		try{
			feedsTypeId = Integer.parseInt(feedsData.getNewsfeedtypeid());
			caseId = Integer.parseInt(feedsData.getCaseId());
		} catch(Throwable t) {
		}
		String feedInfoStr = "";
		switch (feedsTypeId) {
			case 2:
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser1name())) {
					feedsData.setUser1name("MyPref User");
				}
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser2name())) {
					feedsData.setUser2name("MyPref User");
				}
				feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate()
					+ " " + feedsData.getUser2name();
				
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// lastIndexOf finds the last occurrence, so the span stays on user2's name at the
				// end even when that name also appears earlier (for instance both names are
				// "MyPref User"). Example: "Ann follows Bob" puts the span at 12 to 15.
				ss.setSpan(user2Link, feedInfoStr.lastIndexOf(feedsData.getUser2name()), feedInfoStr.lastIndexOf(feedsData.getUser2name())+feedsData.getUser2name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A placeholder name gets SetSpanStyleBlack and a real name gets SetSpanStyle,
				// over the same range as the click span.
				if(feedsData.getUser1name().equals("MyPref User")) {
					SetSpanStyleBlack(ss, 0, feedsData.getUser1name().length());
				} else {
					SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				}
				if(feedsData.getUser2name().equals("MyPref User")) {
					SetSpanStyleBlack(ss, feedInfoStr.lastIndexOf(feedsData.getUser2name()), feedInfoStr.lastIndexOf(feedsData.getUser2name())+feedsData.getUser2name().length());					
				} else {
					SetSpanStyle(ss, feedInfoStr.lastIndexOf(feedsData.getUser2name()), feedInfoStr.lastIndexOf(feedsData.getUser2name())+feedsData.getUser2name().length());					
				}
				break;
				
			case 3:
				// caseId selects one actor, two actors joined by "and", or two actors plus a count
				// of others. Any other caseId builds no text here.
				if (caseId == 1) {
					feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate()
						+ " " + feedsData.getProductname() + " @ " + feedsData.getManufacturervendorname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (caseId == 2) {
					feedInfoStr = feedsData.getUser1name() + " and " + feedsData.getUser2name() + " " 
							+ feedsData.getMessagetemplate() + " " + feedsData.getProductname() + " @ " 
							+ feedsData.getManufacturervendorname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Searching from user1's length finds user2 after the first name even when
					// both names match. Example: in "Ann and Ann likes Tea @ Cafe", indexOf("Ann",
					// 3) is 8, giving the span 8 to 11.
					ss.setSpan(user2Link, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());
				} else if (caseId == 3) {
					feedInfoStr = feedsData.getUser1name() + ", " + feedsData.getUser2name() + " and " 
							+ feedsData.getActivitycount() + " " + feedsData.getMessagetemplate() + " " 
							+ feedsData.getProductname() + " @ " + feedsData.getManufacturervendorname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(user2Link, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// indexOf finds the first occurrence of the count text. Example: in "Ann, Bob
					// and 5 likes Tea @ Cafe" with the count "5", the span covers 13 to 14.
					ss.setSpan(activityCountLink, feedInfoStr.indexOf(feedsData.getActivitycount()), feedInfoStr.indexOf(feedsData.getActivitycount())+feedsData.getActivitycount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());
				}
				// This styling runs for every caseId. For a caseId outside 1 to 3, given non-null
				// fields, ss is still null and feedInfoStr is empty; these calls then throw inside
				// SetSpanStyle's catch, and the method returns null.
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length());
				// For caseId 1 and 2 the count is normally absent from the text. A -1 index makes
				// setSpan throw, and SetSpanStyle swallows that, so the other styling is
				// unaffected.
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getActivitycount()), feedInfoStr.indexOf(feedsData.getActivitycount())+feedsData.getActivitycount().length());
				break;
				
			// The retail outlet name follows " @ " and is linked with outletLink, and its first
			// occurrence is used.
			case 4:
				feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate() + " @ " 
						+ feedsData.getRetailoutletname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length());
				break;
				
			case 7: 
				feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate() + " " 
						+ feedsData.getProductname() + " @ " + feedsData.getManufacturervendorname() 
						+ " : " + "\"" + feedsData.getComment() + "\"";
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The product span starts right after the template and its trailing space, not at
				// indexOf of the product. Example: in "Ann tried Tea @ Cafe" with the template
				// "tried" at 4, the start is 4 + 6 = 10 and the end is indexOf("Tea") + 3 = 13.
				ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getMessagetemplate())+(feedsData.getMessagetemplate()+" ").length(), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getMessagetemplate())+(feedsData.getMessagetemplate()+" ").length(), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length());
				break;
				
			// Only user1 is linked; the level name stays plain text.
			case 8:
				feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate() + " "
					+ feedsData.getUserlevelname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				break;
				
			// Same layout and span rules as type 7, but without the quoted comment at the end.
			case 9: 
				feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate() + " "
					+ feedsData.getProductname() + " @ "+ feedsData.getManufacturervendorname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getMessagetemplate())+(feedsData.getMessagetemplate()+" ").length(), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getMessagetemplate())+(feedsData.getMessagetemplate()+" ").length(), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length());
				break;
				
			// Same three layouts as type 3, with placeholders filled in for blank user names.
			case 10:
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser1name())) {
					feedsData.setUser1name("MyPref User");
				}
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser2name())) {
					feedsData.setUser2name("MyPref User");
				}
				if (caseId == 1) {
					feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate() + " "
							+ feedsData.getProductname() + " @ "+ feedsData.getManufacturervendorname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (caseId == 2) {
					feedInfoStr = feedsData.getUser1name() + " and " + feedsData.getUser2name() + " " 
							+ feedsData.getMessagetemplate() + " " + feedsData.getProductname() + " @ " 
							+ feedsData.getManufacturervendorname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(user2Link, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());
				} else if (caseId == 3) {
					feedInfoStr = feedsData.getUser1name() + ", " + feedsData.getUser2name() + " and " 
							+ feedsData.getActivitycount() + " " + feedsData.getMessagetemplate() + " " 
							+ feedsData.getProductname() + " @ " + feedsData.getManufacturervendorname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(user2Link, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(activityCountLink, feedInfoStr.indexOf(feedsData.getActivitycount()), feedInfoStr.indexOf(feedsData.getActivitycount())+feedsData.getActivitycount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getActivitycount()), feedInfoStr.indexOf(feedsData.getActivitycount())+feedsData.getActivitycount().length());
				}
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length());
				// Placeholder styling runs after SetSpanStyle, so it is layered over the same
				// range.
				if(feedsData.getUser1name().equals("MyPref User")) {
					SetSpanStyleBlack(ss, 0, feedsData.getUser1name().length());
				}
				if(feedsData.getUser2name().equals("MyPref User")) {
					SetSpanStyleBlack(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());
				}
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length());
				break;
			
			// Like type 4, but the outlet name follows the template with no " @ " in between.
			case 11:
				feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate() + " "
					+ feedsData.getRetailoutletname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length());
 				break;
				
			// The text is the user, the fixed word "rated", the outlet, and then the template.
			case 12: 
				feedInfoStr = feedsData.getUser1name() + " rated " + feedsData.getRetailoutletname() + " "
					+ feedsData.getMessagetemplate();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length());
				break;
			
			// Same outlet layouts with one, two or two-plus-count actors, with placeholders filled
			// in for blank names.
			case 13:
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser1name())) {
					feedsData.setUser1name("MyPref User");
				}
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser2name())) {
					feedsData.setUser2name("MyPref User");
				}
				if (caseId == 1) {
					feedInfoStr = feedsData.getUser1name() + " " + feedsData.getMessagetemplate() + " "
							+ feedsData.getRetailoutletname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (caseId == 2) {
					feedInfoStr = feedsData.getUser1name() + " and " + feedsData.getUser2name() + " "
						+ feedsData.getMessagetemplate() + " " + feedsData.getRetailoutletname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(user2Link, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());
				} else if (caseId == 3) {
					feedInfoStr = feedsData.getUser1name() + ", " + feedsData.getUser2name() + " and "
						+ feedsData.getActivitycount() + " " + feedsData.getMessagetemplate() + " "
						+ feedsData.getRetailoutletname();
					ss = new SpannableString(feedInfoStr);
					ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(user2Link, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(activityCountLink, feedInfoStr.indexOf(feedsData.getActivitycount()), feedInfoStr.indexOf(feedsData.getActivitycount())+feedsData.getActivitycount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getActivitycount()), feedInfoStr.indexOf(feedsData.getActivitycount())+feedsData.getActivitycount().length());
					SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length());
				}
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				if(feedsData.getUser1name().equals("MyPref User")) {
					SetSpanStyleBlack(ss, 0, feedsData.getUser1name().length());
				}
				if(feedsData.getUser2name().equals("MyPref User")) {
					SetSpanStyleBlack(ss, feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length()), feedInfoStr.indexOf(feedsData.getUser2name(), feedsData.getUser1name().length())+feedsData.getUser2name().length());					
				}
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length());
				break;
				
			// There is no actor; only the product name after the template is linked.
			case 14:
				feedInfoStr = feedsData.getMessagetemplate() + " " + feedsData.getProductname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(productLink, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getProductname()), feedInfoStr.indexOf(feedsData.getProductname())+feedsData.getProductname().length());
				break;
				
			// The vendor name is linked with outletLink, whose vendor-id branch opens that
			// vendor's outlet list.
			case 15: 
				feedInfoStr = feedsData.getMessagetemplate() + " " + feedsData.getManufacturervendorname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getManufacturervendorname()), feedInfoStr.indexOf(feedsData.getManufacturervendorname())+feedsData.getManufacturervendorname().length());
				break;
				
			// The outlet name leads the text, so its span starts at 0; the deal name after the
			// template is linked with dealLink.
			case 16:
				feedInfoStr = feedsData.getRetailoutletname() + " " + feedsData.getMessagetemplate() + " " + feedsData.getDealname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(outletLink, 0, feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(dealLink, feedInfoStr.indexOf(feedsData.getDealname()), feedInfoStr.indexOf(feedsData.getDealname())+feedsData.getDealname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getRetailoutletname().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getDealname()), feedInfoStr.indexOf(feedsData.getDealname())+feedsData.getDealname().length());
				break;
			
			// Types 17 and 18 build the same text: user, template, then a linked deal name.
			case 17:
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser1name())) {
					feedsData.setUser1name("MyPref User");
				}
				feedInfoStr = feedsData.getUser1name() + " "+ feedsData.getMessagetemplate() + " " + feedsData.getDealname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(dealLink, feedInfoStr.indexOf(feedsData.getDealname()), feedInfoStr.indexOf(feedsData.getDealname())+feedsData.getDealname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getDealname()), feedInfoStr.indexOf(feedsData.getDealname())+feedsData.getDealname().length());
				break;
			
			case 18:
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser1name())) {
					feedsData.setUser1name("MyPref User");
				}
				feedInfoStr = feedsData.getUser1name() + " "+ feedsData.getMessagetemplate() + " " + feedsData.getDealname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(dealLink, feedInfoStr.indexOf(feedsData.getDealname()), feedInfoStr.indexOf(feedsData.getDealname())+feedsData.getDealname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SetSpanStyle(ss, 0, feedsData.getUser1name().length());
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getDealname()), feedInfoStr.indexOf(feedsData.getDealname())+feedsData.getDealname().length());
				break;
						
			// The placeholder and real-name styling choice works as in type 2, and the outlet name
			// is linked.
			case 19:
				if(!MainApplication.isStringNotNullorBlank(feedsData.getUser1name())) {
					feedsData.setUser1name("MyPref User");
				}
				feedInfoStr = feedsData.getUser1name() + " "+ feedsData.getMessagetemplate() + " " + feedsData.getRetailoutletname();
				ss = new SpannableString(feedInfoStr);
				ss.setSpan(user1Link, 0, feedsData.getUser1name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(outletLink, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if(feedsData.getUser1name().equals("MyPref User")) {
					SetSpanStyleBlack(ss, 0, feedsData.getUser1name().length());
				} else {
					SetSpanStyle(ss, 0, feedsData.getUser1name().length());	
				}
				SetSpanStyle(ss, feedInfoStr.indexOf(feedsData.getRetailoutletname()), feedInfoStr.indexOf(feedsData.getRetailoutletname())+feedsData.getRetailoutletname().length());
				break;
				
			// Unknown or unparseable types show the bare template with no spans.
			default:
				feedInfoStr = feedsData.getMessagetemplate();
				ss = new SpannableString(feedInfoStr);				
				break;
		}
		return ss;
	}

	/**
	 * Applies bold plus grey #666666 over the range from startIndex up to endIndex. Any failure,
	 * such as a -1 index or a null ss, is swallowed, so one bad range does not stop the remaining
	 * styling.
	 */
	private void SetSpanStyle(SpannableString ss, int startIndex, int endIndex) {
		try {
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, 0);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch(Throwable t) {
		}
	}

	/**
	 * Applies bold and #666666 spans over the range; errors are swallowed in the same way.
	 */
	private void SetSpanStyleBlack(SpannableString ss, int startIndex, int endIndex) {
		try {
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, 0);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch(Throwable t) {
		}
	}

	/**
	 * Appends one record as numbered keys. Example: with RECCOUNT at 2, it writes outletid_2 and
	 * datetime_2 and sets RECCOUNT to 3, all in a single commit. Within this class, only
	 * clearCallDirLogs removes records.
	 */
	public void setCallLog(String outletid, String datetime) {
		SharedPreferences preferences = MainApplication.mpApp.getSharedPreferences("CallLog", Context.MODE_PRIVATE);
		int rec_cnt = preferences.getInt("RECCOUNT", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("outletid_"+rec_cnt, outletid);
		editor.putString("datetime_"+rec_cnt, datetime);
		rec_cnt++;
		editor.putInt("RECCOUNT", rec_cnt);
		editor.commit();
		MainApplication.trace("setCallLog  outletid/datetime ==========>>>>>>>" + outletid + "//" + datetime);
	}
	
	/**
	 * Returns null when RECCOUNT is 0. Otherwise it returns {"LogData":[...]} with one object per
	 * record in index order, using "" for any missing key. A JSON failure also leaves the result
	 * null.
	 */
	public static String getCallLog() {
		String callLog = null;
		SharedPreferences preferences = MainApplication.mpApp.getSharedPreferences("CallLog", Context.MODE_PRIVATE);
		int recCount = preferences.getInt("RECCOUNT", 0);
		MainApplication.trace("Call Record count ==========>>>>>>>" + recCount);
		if(recCount > 0) {
			try {
				JSONObject jSonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for(int i=0; i<recCount; i++) {
					JSONObject obj = new JSONObject();
					obj.put("outletid", preferences.getString("outletid_"+i, ""));
					obj.put("datetime", preferences.getString("datetime_"+i, ""));
					jsonArray.put(obj);
				}
				jSonObj.put("LogData", jsonArray);
				callLog = jSonObj.toString();
			} catch(Exception e) {
				
			}
		}
		MainApplication.trace("callLog ==========>>>>>>>" + callLog);
		return callLog;
	}
	
	/**
	 * Like setCallLog, but each record also stores MainApplication.latitude and longitude as they
	 * are at call time. A null coordinate removes that key, and getDirLog then reads "" for it.
	 */
	public void setDirLog(String outletid, String datetime) {
		SharedPreferences preferences = MainApplication.mpApp.getSharedPreferences("DirLog", Context.MODE_PRIVATE);
		int rec_cnt = preferences.getInt("RECCOUNT", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("outletid_"+rec_cnt, outletid);
		editor.putString("datetime_"+rec_cnt, datetime);
		editor.putString("latitude_"+rec_cnt, MainApplication.latitude);
		editor.putString("longitude_"+rec_cnt, MainApplication.longitude);
		rec_cnt++;
		editor.putInt("RECCOUNT", rec_cnt);
		editor.commit();
		MainApplication.trace(" setDirLog outletid/datetime ==========>>>>>>>" + outletid + "//" + datetime);
	}
	
	/**
	 * Produces the same JSON shape as getCallLog, with latitude and longitude added to each
	 * record.
	 */
	public static String getDirLog() {
		String dirLog = null;
		SharedPreferences preferences = MainApplication.mpApp.getSharedPreferences("DirLog", Context.MODE_PRIVATE);
		int recCount = preferences.getInt("RECCOUNT", 0);
		MainApplication.trace("Dir Record count ==========>>>>>>>" + recCount);
		if(recCount > 0) {
			try {
				JSONObject jSonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for(int i=0; i<recCount; i++) {
					JSONObject obj = new JSONObject();
					obj.put("outletid", preferences.getString("outletid_"+i, ""));
					obj.put("datetime", preferences.getString("datetime_"+i, ""));
					obj.put("latitude", preferences.getString("latitude_"+i, ""));
					obj.put("longitude", preferences.getString("longitude_"+i, ""));
					jsonArray.put(obj);
				}
				jSonObj.put("LogData", jsonArray);
				dirLog = jSonObj.toString();
			} catch(Exception e) {
				
			}
			
		}
		MainApplication.trace("dirLog ==========>>>>>>>" + dirLog);
		return dirLog;
	}
	
	/**
	 * Empties both files. The per-index removes and the RECCOUNT put share an editor with clear(),
	 * and SharedPreferences applies clear first at commit regardless of call order. Each file
	 * therefore ends holding only RECCOUNT = 0, so the next append starts again at index 0.
	 */
	public static void clearCallDirLogs() {
		SharedPreferences preferences = MainApplication.mpApp.getSharedPreferences("DirLog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		int recCount = preferences.getInt("RECCOUNT", 0);
		for(int i=0; i<recCount; i++) {
			editor.remove("outletid_"+i);
			editor.remove("datetime_"+i);
			editor.remove("latitude_"+i);
			editor.remove("longitude_"+i);
		}
		editor.putInt("RECCOUNT", 0);
		editor.clear();
		editor.commit();
		preferences = MainApplication.mpApp.getSharedPreferences("CallLog", Context.MODE_PRIVATE);
		editor = preferences.edit();
		recCount = preferences.getInt("RECCOUNT", 0);
		for(int i=0; i<recCount; i++) {
			editor.remove("outletid_"+i);
			editor.remove("datetime_"+i);
		}
		editor.putInt("RECCOUNT", 0);
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Local time as yyyy-MM-dd HH:mm:ss on a 24-hour clock, using the default time zone and
	 * locale; a new formatter is built on each call.
	 */
	public static String getCurrentDateTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}
	
	private void startActivityLogTask() {
		// getDirLog is checked first, and getCallLog runs only when it returns null. The service
		// is started only if either log has records; the logs themselves are not put in the
		// intent, only the task id and the error-handling flag.
		if((getDirLog() != null) || (getCallLog() != null)) {
			Intent mIntent = new Intent(MainApplication.currentContext, NetworkService.class);
			mIntent.putExtra("TASK_ID", 5150);
			mIntent.putExtra("HANDLE_ERROR", false);
			startService(mIntent);
		}
	}
	
	public void setUnderlinedText(TextView textView, String str) {
		try {
			// str is inserted into the HTML unescaped, so any markup in it is parsed. If fromHtml
			// throws, the plain string is shown without an underline.
			textView.setText(Html.fromHtml("<u>"+str+"</u>"));
		} catch(Throwable t) {
			textView.setText(str);
		}
	}
}
