/*
 * Serves as the app-wide Application object. onCreate deletes cached images from external storage,
 * starts the OTLogService tracker and publishes the instance in mpApp. The static preference,
 * dialog and task helpers reach their context through mpApp, so they can be used only after
 * onCreate has run. Login state, the user's Account, the last known coordinates and the single
 * message dialog live in static fields that any screen reads and changes. The other helpers format
 * times and dates, build relative "ago" strings, choose miles or kilometres from the stored
 * longitude or a currency code, check the network and running tasks, and launch an email chooser.
 */
package com.fendetro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.fendetro.facebook.android.FBUtils;
import com.fendetro.model.Account;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.ImageResizeManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.opentracker.android.OTLogService;

/**
 * Maintaining global values and shared helpers.
 */
public class MainApplication extends Application 
{
// @variables ---------------------------------------------->
    private static final boolean WORK_IN_PROGRESS = true; 
    
    /**
     * Set in onCreate. The static helpers below dereference it, so calling them before the
     * Application exists throws NullPointerException.
     */
    public static MainApplication mpApp = null;
    /**
     * Created in onCreate. setLoggedoutParams and the current-location accessors read and write
     * login values through it.
     */
    public Preferences mpPrefs = null;
    /**
     * Starts true, so checkForTerminatation clears the external image folder unless
     * setAppTerminating(false) has been called. Being static, the value is shared by every caller.
     */
    private static boolean IS_APP_TERMINATING = true;
    
    public static boolean IS_SESSION_FALIED = false;
    
    
    /**
     * Shared profile of the signed-in user. setLoggedoutParams blanks its auth token and user id
     * together with the stored copies.
     */
    public static Account userProfile = new Account();
    public static boolean isLogin = false;
    /**
     * setLoggedoutParams sets this to 8, the same value it writes as the stored account option.
     */
    public static int loginOption = 2;
    public static int iVisibility=5;
    
    public static String mDeviceRegistrationID=null;
    
    public static boolean isVisible = true;
    
    public static Context currentContext = null;
    public static String mUnReadNotifCount = null;
    
    public static boolean mIsLogoutProcess = false;
    public static String eventName=null;
    public static String eventLink=null;
    public static String eventIcon=null;
    /**
     * Metres in one statute mile. meterToMiles divides by it.
     */
    private static final double METER_TO_MILES_CONVERSION_UNIT = 1609.344; 
    
    public static final int ENTER_EMAIL_ADDRESS         = 1;
    public static final int ENTER_MOBILE_NUMBER         = 2;
    
    /**
     * The one message dialog held at a time. Each showMessageDialog overload dismisses and
     * replaces it, and dismissMessageDialog clears it.
     */
    private static DialogConfirmMessage mMessageDialog = null;
    
    public static final int MOBILE_CONTACTS		= 0;
    /**
     * getSelectedEventType returns this value until setSelectedEventType changes it.
     */
    private static int iSelEventType            = 15000;
    
    public static int previousScreen = 201;
    
    public static  boolean bSplashShow = false;

//Social Network Types for sharing
  
    static final int FACEBOOK = 0;
    static final int TWITTER = 1;
    static final int EMAIL = 2;
    static final int SMS = 3;
    
/**
 * getConvertedTime uses this pattern both to format and to parse, so the round trip keeps fields
 * down to whole seconds and drops milliseconds.
 */
public static final String DATE_FORMAT="yyyyMMddHHmmss";
    
    static final CharSequence[] SHARE_ITEMS = {"FACEBOOK","TWITTER","TEXT","EMAIL"};
    static final CharSequence[] SHARE_ITEMS_NO_SOCIAL = {"TEXT","EMAIL"};
    static final String SHARE_SCREEN_TITLE = "Tell Your Friends";
    
   static public int device_width;
   static public int device_height;
   
 //LOCATION VARIABLES   
   static LocationManager mlocManager;
   static  LocationListener mlocListener;
  
    
    /**
     * getEventDateFormat indexes this array with Calendar.DAY_OF_WEEK minus one, because Calendar
     * numbers Sunday as 1.
     */
    public static final String[] DAYS_OF_WEEK = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    public static final String[] DAYS_FULL_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    public static final String[] MONTHS_OF_YEAR = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public static final String[] MONTH_FULL_NAMES = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    
    public static String tz;
    private SimpleDateFormat timeFormatter;
    private SimpleDateFormat timeModeFormatter;
    private SimpleDateFormat headerDateFormatter;
    
    static ImageResizeManager imgRszMgr = null;    
    static ImageManager imgMgr = null;
    
    public static List<GraphUser> fbFriendList = null;
    public static String APP_VERSION="a3.00";
    
    public static final String am_pm_format="a";
    private static final String time_format="hh:mm";
    private static final String date_format="dd'/'MM'/'yyyy";
    private static final String header_date_format="EEE MMM dd";
    
  //Map Parameters
    public static String longitude = null;
    /**
     * Decimal strings written by getLocation and read by convertToKM, getDistanceinKM and
     * getDistanceUnit to pick kilometres or miles. They are null when no location is known.
     */
    public static String latitude = null;
    
    //Map Parameters
    public static String lastLongitude = null;
    public static String lastLatitude = null;
    
    //Facebook ID Parameters
    public static String fbID = null;
    
    
    //----------------------------------------------------------------------------------------
	public static void trace(String msg) {
	}
    //----------------------------------------------------------------------------------------
	public static void trace(String title, String msg) {
	}

    
// @functions ---------------------------------------------->
    
    
    public static ImageManager getImgMgr(){
	    	
	    	// Created on first use with the application context, so the instance outlives any
	    	// single activity. It needs mpApp to be set first.
	    	if(imgMgr==null)
	    		imgMgr=new ImageManager(MainApplication.mpApp.getApplicationContext());  
	    	
    	return imgMgr;
    }
    
    public static ImageResizeManager getImgRszMgr(){        
        
        // Built lazily the same way as the image manager and has the same dependency on mpApp.
        if(imgRszMgr==null)
        	imgRszMgr=new ImageResizeManager(MainApplication.mpApp.getApplicationContext());
        
        return imgRszMgr;
	}
    
    //----------------------------------------------------------------------------------------
        
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    //----------------------------------------------------------------------------------------
    
    public void onCreate() 
    {
    	super.onCreate();
    	
		deleteSDImage();
    	
		initOpenTracker();
		
		// Publishing the instance here makes the static helpers usable. The two steps above do not
		// go through mpApp, and mpPrefs is assigned right after.
		mpApp = this;
		
		mpPrefs = new Preferences();
		
		super.onCreate();
    }
    
	public static void setCurrentLocation(String locationstr){
		// Delegates to Preferences, not to the SharedPreferences files used by the helpers further
		// down.
		mpApp.mpPrefs.setCurrentLoc(locationstr);
	}
    
	public static String getCurrentLocation(){
		return mpApp.mpPrefs.getCurrentLoc();
	}
	
    
	/**
	 * Clears the saved sign-in state: the password, the account option (set to 8), the Facebook
	 * flag, the active Facebook session and cached images. The auth token and user id are blanked
	 * both in Preferences and in userProfile, and IS_SESSION_FALIED is reset.
	 */
	public static void setLoggedoutParams(){
		mpApp.mpPrefs.setUserPwd("");
		mpApp.mpPrefs.setAccountOption(8);
		getMyPrefAppInstance().mpPrefs.setFacebookStatus(false);
		loginOption = 8;
		// closeAndClearTokenInformation also wipes the cached Facebook token, so the next Facebook
		// login has to authenticate again.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		getImgMgr().deleteCacheFiles();
		mpApp.mpPrefs.setAuthToken("");
	      userProfile.setAuthToken("");
	      mpApp.mpPrefs.setUserID("");
	      userProfile.setUserID("");
	      IS_SESSION_FALIED= false;
	}
    
	public static void setCurrentGalleryVersion(String ver){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("GalleryVersion",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = savAuthTokenPref.edit();
		prefEditor.putString("Version", ver);
		prefEditor.clear();
		prefEditor.commit();
	}
    
	public static String getCurrentGalleryVersion(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("GalleryVersion",Context.MODE_PRIVATE);
		// Returns "0.0" until a version has been stored.
		String version = savAuthTokenPref.getString("Version", "0.0");
		trace("Current Gallery Version is "+version);
		return version;
	}
    
    
	/**
	 * Saves the device registration ID.
	 */
	public static void setDeviceRegID(String regID){
		// Shares the "SaveAuthToken" file with the user id, auth token and server time. No clear()
		// is called here, so those keys survive.
		SharedPreferences SaveAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
		SharedPreferences.Editor SaveAuthTokenPrefEditor = SaveAuthTokenPref.edit();
		SaveAuthTokenPrefEditor.putString("DeviceID", regID);
		SaveAuthTokenPrefEditor.commit();
	}
	
	public static String getDeviceRegID(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
		// Null when no id has been saved, unlike the empty-string defaults of getUserID and
		// getAuthToken.
		String deviceID = savAuthTokenPref.getString("DeviceID", null);
		trace("deviceID from preferences ", "         "+deviceID);
		return deviceID;
	}
    
    public static String getTimeZone(){
        TimeZone right_now = Calendar.getInstance().getTimeZone();
        // daylight is false, so this is the standard-time short name in US English.
        String tz = right_now.getDisplayName(false, TimeZone.SHORT, Locale.US);
        return tz;
    }
    
    
    //----------------------------------------------------------------------------------------
    
    public static void setTwitterSharing(boolean btnState){
		// Each sharing flag has its own file, so the clear() affects only this flag's file.
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("TwitterSharing",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = savAuthTokenPref.edit();
		prefEditor.putBoolean("SharingFlag", btnState);
		prefEditor.clear();
		prefEditor.commit();
    }
    
    public static boolean getTwitterSharing(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("TwitterSharing",Context.MODE_PRIVATE);
		boolean btnState = savAuthTokenPref.getBoolean("SharingFlag", false);
		trace("TwitterSharing ButtonState "  ,   "  = "+btnState);
		return btnState;
    }
    
    //----------------------------------------------------------------------------------------
    
    public static void setFaceBookSharing(boolean btnState){
		// A stored false still leaves the key present, so isFaceBookSharingAlreadyAsked reports
		// true after any call to this setter.
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("FacebookSharing",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = savAuthTokenPref.edit();
		prefEditor.putBoolean("SharingFlag", btnState);
		prefEditor.clear();
		prefEditor.commit();
    }
    
    public static boolean getFaceBookSharing(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("FacebookSharing",Context.MODE_PRIVATE);
		boolean btnState = savAuthTokenPref.getBoolean("SharingFlag", false);
		trace("ButtonState "  ,   "  = "+btnState);
		return btnState;
    }
    
  //----------------------------------------------------------------------------------------
    
    public static boolean isFaceBookSharingAlreadyAsked(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("FacebookSharing",Context.MODE_PRIVATE);
		// Tests for the key rather than its value. The result is true once setFaceBookSharing has
		// been called with true or false, and false only before the first call.
		boolean  isAlreadyAsked = savAuthTokenPref.contains("SharingFlag");
		trace("isAlreadyAsked "  ,   "  = "+isAlreadyAsked);
		return isAlreadyAsked;
    }
    
    //----------------------------------------------------------------------------------------
    
    public static void setUserID(String userID){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = savAuthTokenPref.edit();
		prefEditor.putString("UserID", userID);
		prefEditor.commit();
    }
    
    //----------------------------------------------------------------------------------------
    
    public void deleteSavedInfo(){
    	// Only changes the authentication status in Preferences. The "SaveAuthToken" entries and
    	// the Preferences token stay as they were.
    	mpApp.mpPrefs.setUserAuthenticationStatus(false);
    }
    
    
    
    public static String getUserID(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
		// Empty string when no user id was saved.
		return savAuthTokenPref.getString("UserID", "");
    }
    
    public static void setAuthToken(String authToken){
		// Only "AuthToken" is written, so the user id, device id and server time stored in the
		// "SaveAuthToken" file are kept. The other setters that call clear() keep only their own
		// key in their file, because Android applies clear() before any puts when committing.
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = savAuthTokenPref.edit();
		prefEditor.putString("AuthToken", authToken);
		prefEditor.commit();
    }
    
    public static String getAuthToken(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
		return savAuthTokenPref.getString("AuthToken", "");
    }
    
    
    
    public static void setServerTime(String serverTime){
    	// Null, blank or "null" values are ignored, so the last good server time is kept.
    	if(isStringNotNullorBlank(serverTime)){
    		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
    		SharedPreferences.Editor prefEditor = savAuthTokenPref.edit();
    		prefEditor.putString("ServerTime", serverTime);
    		prefEditor.commit();
    	}
    }
    
    public static String getServerTime(){
		SharedPreferences savAuthTokenPref = mpApp.getSharedPreferences("SaveAuthToken",Context.MODE_PRIVATE);
		// Empty string until setServerTime stores a value. When a blank server time is passed to
		// getTimeDifference, it falls back to the device clock.
		return savAuthTokenPref.getString("ServerTime", "");
    }
    
    
   //----------------------------------------------------------------------------------------
    
    public static void unbindDrawables(View view) {        
        // Walks the view tree depth first. A background drawable loses its callback so it no
        // longer points back at its view, and every child is handled before its group empties
        // itself. Null views are skipped.
        if (view!= null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            // Exceptions are swallowed. An AdapterView throws UnsupportedOperationException from
            // removeAllViews, and such a group keeps its children after they have been processed.
            try
            {
	            if (view instanceof ViewGroup) {        
	                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                    unbindDrawables(((ViewGroup) view).getChildAt(i));
	                }
	                ((ViewGroup) view).removeAllViews();
	            }
            }catch(Exception e){
            }
        }
    }
    
  //----------------------------------------------------------------------------------------
    
    public static void getLocation(Activity activityContext){
    	// Reads only the last known fix and requests no updates, so the result can be stale or
    	// missing.
    	mlocManager = (LocationManager)activityContext.getSystemService( activityContext.LOCATION_SERVICE );
        Criteria criteria = new Criteria();
        // With enabledOnly set to false, the chosen provider may be disabled. Its cached fix, if
        // any, is still used.
        String bestProvider = mlocManager.getBestProvider(criteria, false);
        Location location = mlocManager.getLastKnownLocation(bestProvider); 
     
    
        // Without a fix, the stored coordinates are cleared, so the distance helpers fall back to
        // the currency-code or "mi" rules.
        if(location==null)
        {
        	Toast.makeText(activityContext, "Location Not found", Toast.LENGTH_LONG).show();
        	latitude = null;
        	longitude = null;
        }
        else
        {
        	Geocoder gcd = new Geocoder(activityContext);
      	    List<Address> user ;
      	    try {
      		    // Reverse-geocodes to one address and stores that address's coordinates. If the
      		    // lookup fails or returns an empty list, the exception is caught and the previous
      		    // latitude and longitude stay.
      		    user = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      		    latitude  = Double.toString(user.get(0).getLatitude());
      	        longitude = Double.toString(user.get(0).getLongitude());
      	
      	    } catch (Exception e) {
    	       e.printStackTrace();   
      				
      		} 
        }
    }
    
    //----------------------------------------------------------------------------------------
    
    public void initOpenTracker(){    
       	OTLogService.onCreate (getApplicationContext(), "your-registered-app-name");
    	OTLogService.sendEvent ("Activity started");
    }
    
    //----------------------------------------------------------------------------------------
    
	public void onLowMemory(){
		System.gc();
		super.onLowMemory();
	}

	//----------------------------------------------------------------------------------------

	public void onTerminate() {
		System.gc();
		super.onTerminate();
	}
	
    public boolean isAppTerminating() {
        return IS_APP_TERMINATING;
    }
    
    public void setAppTerminating(boolean isTerminated) {
        IS_APP_TERMINATING = isTerminated;
    }
    
    //----------------------------------------------------------------------------------------
    
    public boolean checkWorkInProgress(){
    	// WORK_IN_PROGRESS is a compile-time true, so this always shows the toast and returns
    	// true.
    	if(WORK_IN_PROGRESS){
    		Toast.makeText(getApplicationContext(), "Work in Progress.", Toast.LENGTH_SHORT).show();
    		return true;
    	}
    	return false;
    }
    
    //----------------------------------------------------------------------------------------
    
    private void deleteSDImage(){
    	File image_dir =null;
  		// Nothing is deleted unless external storage is mounted. Only plain files directly inside
  		// the folder are removed, because File.delete fails on a directory that is not empty.
  		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
  			 image_dir  = new File(Environment.getExternalStorageDirectory(),"mypref/MyPrefLazyList");
  		}
  		
  		if(image_dir!=null){
  			File[] files = image_dir.listFiles();
  			if(files!=null){
  				for(File f : files){
  					f.delete();
  					trace("CLEANING ", "IMAGE FROM SD-CARD PATH");
  				}
  			}
  		}
    }
    
    //----------------------------------------------------------------------------------------
	
	public void checkForTerminatation() {
		// When the app is treated as terminating, the external image cache is cleared the same way
		// onCreate clears it.
		if (IS_APP_TERMINATING) {
			clean();
		}
	}

    //----------------------------------------------------------------------------------------

    private void clean() {
    	deleteSDImage();
	}
	
    //----------------------------------------------------------------------------------------

    public static MainApplication getMyPrefAppInstance(){
        return mpApp;
    }

    //----------------------------------------------------------------------------------------
    
    /**
     * Return Current Event Type Selected By the User
     */
    public static int getSelectedEventType(){
    	return iSelEventType;
    }
    
    //----------------------------------------------------------------------------------------
    
    /**
     * To set Current Event Type Selected By the User (My Event or Other Event)
     * @param iValue
     */
    public static void setSelectedEventType(int iValue){
    	iSelEventType = iValue;
    }
    
    private String getShareType(int shareType){
    	String shareTypeStr = "";
    	switch(shareType){
    	case FACEBOOK :
    		shareTypeStr ="Facebook";
    		break;
    	case TWITTER:
    		shareTypeStr="Twitter";
    		break;
    	case EMAIL:
    		shareTypeStr="Mail";
    		break;
    	case SMS:
    		shareTypeStr="Text";
    		break;
    	}
    	return shareTypeStr;
    }
    
    //----------------------------------------------------------------------------------------
    
    public void showError(TextView tv, String errorMSG){
    	// Focusing the field makes Android show the error popup beside it.
    	tv.setError(errorMSG);
    	tv.requestFocus();
    	
    }
    
    //----------------------------------------------------------------------------------------
    
    
    public static void facebookConnectivityCheck(Activity activityContext,int requestCode,String postString,ArrayList<String> frdList){
    	// Sends a Facebook request dialog with the message and the friend ids joined by FBUtils.
    	// Any exception is swallowed and nothing is shown.
    	try{
    		Bundle params = new Bundle();
            params.putString("message", postString);
            params.putString("to", FBUtils.getCommaSeparatedString(frdList)); 
           
            FBUtils.sendRequestDialog(activityContext, params);
    	}catch(Exception e){}
   	
    }
    
    //----------------------------------------------------------------------------------------
    
    public String[] getTimeAndAMPM(long time){
    	// The default pair is always overwritten. Each call builds new formatters in the device
    	// zone and locale, so 13:05 local gives {"01:05", "PM"} with "hh" as a zero-padded 12-hour
    	// value.
    	String[] eventTime={"12:00","AM"};
    	String timeFormat;
    	String timeMode;
		Date date = new Date(time);
		
		timeFormatter  = new SimpleDateFormat(time_format);
		timeFormat = timeFormatter.format(date);
		
		timeModeFormatter = new SimpleDateFormat(am_pm_format);
		timeMode = timeModeFormatter.format(date);
		
		eventTime[0] = timeFormat;
		eventTime[1] = timeMode;
		
		return eventTime;
    }
    
    public String getHeaderDate(long time){
    	String dateFormat;
		// Day and month names follow the default locale. A Tuesday, 5 March, gives "Tue Mar 05" in
		// an English locale.
		headerDateFormatter  = new SimpleDateFormat(header_date_format);
		Date date = new Date(time);
		dateFormat = headerDateFormatter.format(date);
		
		
		return dateFormat;
    }
    
    
    public double meterToMiles(double meter){
    	// Example: 1610 m / 1609.344 = 1.000407…, which roundOfDouble turns into 1.01.
    	double miles = meter/METER_TO_MILES_CONVERSION_UNIT;
    	return roundOfDouble(miles,2);
    }
    
    
    
    public double roundOfDouble(double value,int decimalPlace){
    	// BigDecimal(double) keeps the exact binary value, and ROUND_UP rounds away from zero
    	// whenever any digit is dropped. So 2.001 becomes 2.01, -2.001 becomes -2.01 and 2.0 stays
    	// 2.0.
    	BigDecimal roundedVal = new BigDecimal(value);
    	roundedVal = roundedVal.setScale(decimalPlace, BigDecimal.ROUND_UP);
		return roundedVal.doubleValue();
    }
    
    
    public String getFormattedValueForMiles(double miles){
    	// Always exactly two decimals, with the default locale's separators and grouping. In a US
    	// locale 1234.5 gives "1,234.50", and HALF_EVEN rounding turns 0.125 into "0.12".
    	NumberFormat nf = NumberFormat.getNumberInstance();
    	nf.setMinimumFractionDigits(2);
    	nf.setMaximumFractionDigits(2);
    	String formattedValue = nf.format(miles);
    	return formattedValue;
    }
    
    /**
     * Returns the full zone id, such as "Europe/Paris", unlike the short standard-time name from
     * getTimeZone.
     */
    public static String getTimeZoneID(){
    	Calendar right_now = Calendar.getInstance();
    	TimeZone tz = right_now.getTimeZone();
    	return tz.getID();
    }
    
    public static String getTimeZoneOffset(){
    	Calendar right_now = Calendar.getInstance();
    	TimeZone tz = right_now.getTimeZone();
    	// Taken at the current instant, so it includes daylight saving when that is active.
    	long offset = tz.getOffset(System.currentTimeMillis());
    	String tzOffset = "+";
    	if(offset<0){
    		tzOffset="-";
    		offset *= -1 ;
    	}
        
        
    	// The absolute offset is read as milliseconds since the epoch in UTC to get hour and
    	// minute fields. UTC-05:00 gives 18000000 ms, which is 05:00, so the result is "-5:0". A
    	// +05:30 zone gives "+5:30", and neither field is zero-padded.
    	Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(offset);
    	
        
        String value =tzOffset+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
    	return value;
    }
    
    
    
  /**
   * Example: 00:00 UTC with timeZone set to UTC+2 formats as 02:00. On a device set to UTC that
   * text parses back as 02:00 UTC, so the result is two hours after the input.
   */
  public static long getConvertedTime(long time,TimeZone timeZone){
  	long convertedTime = 0;
  	Date date = new Date(time);
  	Calendar right_now = Calendar.getInstance();
  	try {
	// Formats in timeZone and parses in the device zone. The result is 0 if the parse fails.
	DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
	dateFormat.setTimeZone(timeZone);
	String tDateStr = dateFormat.format(date);
	convertedTime = new SimpleDateFormat(DATE_FORMAT).parse(tDateStr).getTime();
  	} catch (ParseException e) {
		e.printStackTrace();
	}
      return convertedTime;
  }

	/**
	 * Returns 00:00:00.000 of the day that contains date, as seen in tz. Setting the zone after
	 * the instant makes the calendar recompute its fields in tz before they are overwritten. For
	 * example, 22:00 UTC is 03:00 the next day in a UTC+05:00 zone, so the result is that next
	 * day's midnight there, which is 19:00 UTC on the input's day.
	 */
	public static final long getStartDayTime(long date ,TimeZone tz) {
 
		Calendar clPassedDate = Calendar.getInstance();
 
		clPassedDate.setTimeInMillis(date);

        clPassedDate.setTimeZone(tz);
        long res = clPassedDate.getTimeInMillis();
        
		int minHour = clPassedDate.getMinimum(Calendar.HOUR_OF_DAY);
 
		clPassedDate.set(Calendar.HOUR_OF_DAY, minHour);
 
		int minMin = clPassedDate.getMinimum(Calendar.MINUTE);
 
		int minSec = clPassedDate.getMinimum(Calendar.SECOND);
 
		int minMilSec = clPassedDate.getMinimum(Calendar.MILLISECOND);
 
		clPassedDate.set(Calendar.HOUR_OF_DAY,   minHour);
		clPassedDate.set(Calendar.MINUTE, 	     minMin);
		clPassedDate.set(Calendar.SECOND,        minSec);
		clPassedDate.set(Calendar.MILLISECOND,   minMilSec);
 
		return clPassedDate.getTimeInMillis();
 
	}
	
   /**
    * Mirrors getStartDayTime, using each field's maximum to reach 23:59:59.999 of the day
    * containing date in tz.
    */
   public static final long getEndDayTime(long date ,TimeZone tz) {
	   
       Calendar clPassedDate = Calendar.getInstance();

       Date dtStart = new Date(date);
       clPassedDate.setTime(dtStart);
       
       clPassedDate.setTimeZone(tz);
       long res = clPassedDate.getTimeInMillis();
       
       int maxHour = clPassedDate.getMaximum(Calendar.HOUR_OF_DAY);

       int maxMin = clPassedDate.getMaximum(Calendar.MINUTE);

       int maxSec = clPassedDate.getMaximum(Calendar.SECOND);

       int maxMilSec = clPassedDate.getMaximum(Calendar.MILLISECOND);

       clPassedDate.set(Calendar.HOUR_OF_DAY,  maxHour);
       clPassedDate.set(Calendar.MINUTE,       maxMin);
       clPassedDate.set(Calendar.SECOND,       maxSec);
       clPassedDate.set(Calendar.MILLISECOND,  maxMilSec);

       return clPassedDate.getTimeInMillis();

	}
    
    
    
    /**
     * The quoted slashes stay literal in every locale, so 5 March comes out as "05/03/" followed
     * by the four-digit year.
     */
    public String getFormattedDate(long time){
    	
    	String dateFormat;
		headerDateFormatter  = new SimpleDateFormat(date_format);
		
		Date date = new Date(time);
		dateFormat = headerDateFormatter.format(date);
		
		
		return dateFormat;
    }
    
    
	/**
	 * Method to return the number in required format
	 * e.g 1 to 01
	 * @param c
	 * @return
	 */
	public static String pad(int c)
	{
		// 7 gives "07" and 12 gives "12".
		return (c>=10)?String.valueOf(c):"0"+String.valueOf(c);
	}
	
	
	public static void sendMailAsHTMl(String toMailId,String subject,String content,Activity activityContext)
	{

		// The HTML body is converted to a styled Spanned and the chooser lets the user pick a mail
		// app. The result returns to the activity under AppConstants.REQ_SEND_EMAIL.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { toMailId});
		emailIntent.putExtra(Intent.EXTRA_CC, new String[]{" "} );
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
		emailIntent.setType("text/html");

		activityContext.startActivityForResult(Intent.createChooser(emailIntent,
				"Send mail..."), AppConstants.REQ_SEND_EMAIL);

	}
	
	
	private static boolean isNetworkConnected(Activity activityContext) {
		boolean z = false;
		try {
			ConnectivityManager cMgr = (ConnectivityManager) activityContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cMgr.getActiveNetworkInfo();

			if (netInfo.getState().toString().equals("CONNECTED")) {
				z = true;
			} else {
				Toast.makeText(activityContext, "NO NETWORK AVAILABLE.",
						(int) 0.0).show();
			}

		} catch (Exception ex) {
			Toast.makeText(activityContext, "CONNECTION REFUSED.",
					Toast.LENGTH_SHORT).show();

		}
		return z;

	}
	
	
	public static void twitterShare(Activity activityContext,String twitterMessage){		
  }
	
	
	/**
	 * Parses strDate with pattern and renders it in the device zone with the minutes dropped. A
	 * Friday, 5 March, at 18:30 gives "Ends Fri 3/5 at 6PM", and a ParseException gives "".
	 */
	public String getEventDateFormat(String strDate,String pattern){
		String formatted="";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Date date = formatter.parse(strDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			timeModeFormatter = new SimpleDateFormat(am_pm_format);
			String timeMode = timeModeFormatter.format(date);
			
			// Calendar.HOUR is 0 for both midnight and noon, so 0 is shown as 12. MONTH is
			// zero-based, hence the +1.
			formatted = "Ends "+DAYS_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK)-1]+" "+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH)+" at "+(cal.get(Calendar.HOUR)==0?12:cal.get(Calendar.HOUR))+timeMode;
		} catch (ParseException e) {
			trace("Exception :", e.toString());
		}
		
		return formatted;
	}
	
	
	/**
	 * Returns the parsed instant in epoch milliseconds, or 0 when parsing fails, so a failure
	 * cannot be told apart from the epoch itself.
	 */
	public long getTimeinMilis(String strDate,String pattern){
		
		long timeInMilis=0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Date date = formatter.parse(strDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			timeInMilis = cal.getTimeInMillis();
			
		} catch (ParseException e) {
			trace("Exception :", e.toString());
		}
		
		return timeInMilis;
		
				
	}
	
	
	
	
	
	/**
	 * False for null or for the text "null" in any casing. Empty and blank strings count as
	 * present.
	 */
	public static boolean isStringNotNull(String str){
		boolean result = true;
		String temp = str;
		if (temp == null)
			result = false;
		else if (temp.equalsIgnoreCase("null"))
			result = false;

		return result;
	}
	

	/**
	 * Trims first, then returns false for null, for empty or whitespace-only text, and for "null"
	 * in any casing, even with surrounding spaces such as " NULL ".
	 */
	public static boolean isStringNotNullorBlank(String str){		
		boolean result = true;
		String temp = str;
		if(temp!=null)
			temp = temp.trim();
		if (temp == null)
			result = false;
		else if (temp.equalsIgnoreCase("null"))
			result = false;
		else if(temp=="")
			result = false;
		else if(temp.length()==0)
			result = false;		
		return result;
	}
	
	/**
	 * "Hello world" with limit 5 gives "Hello...". The result can be three characters longer than
	 * limit, and a null str throws.
	 */
	public static String resizeString(String str,int limit){
		String returned_str = str ;
		if(str.length() > limit)
			returned_str = str.substring(0, limit)+"...";
		
		return returned_str;
	}
	
	  /**
	   * Picks the largest calendar unit that has passed between two "yyyy-MM-dd HH:mm:ss"
	   * timestamps, falling back through years, months, days, hours, minutes and seconds. It
	   * returns "" when no unit is positive or when parsing fails.
	   */
	  public static String getTimeDifferenceString(String datetime,String mCurrentServerTime){
		  String str="";
		  try 
		  {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				Date serverDate = simpleDateFormat.parse(mCurrentServerTime);
				Date activityDate = simpleDateFormat.parse(datetime);
				
				Calendar cal_server = Calendar.getInstance();
				cal_server.setTime(serverDate);	
				
				Calendar cal_activity = Calendar.getInstance();
				cal_activity.setTime(activityDate);	
				
				// Full years only count once the anniversary has been reached
				int diff = (cal_server.get(Calendar.YEAR)-cal_activity.get(Calendar.YEAR));
				// Example: activity on 15 June, server on 10 June two years later. The year
				// difference is 2, but the month is the same and 10 < 15, so diff drops to 1 and
				// the text is "About a year ago!".
				if((cal_server.get(Calendar.MONTH) < cal_activity.get(Calendar.MONTH)) || 
				        (cal_server.get(Calendar.MONTH) == cal_activity.get(Calendar.MONTH)) && 
				        cal_server.get(Calendar.DATE) < cal_activity.get(Calendar.DATE)){
				    diff--;
				}
				if(diff>0){
					if(diff == 1){
						str ="About a"+" year"+" ago!";
					}else{
						str ="About "+diff+" years"+" ago!";						
					}
				}else{
					// Example: 15 January to 10 March of one year gives 1 month. 31 January to 1
					// February gives 0, so the code moves on to days.
					diff = monthDiff(cal_activity,cal_server);
					if(diff>0){
						if(diff == 1){
							str ="About a"+" month"+" ago!";
						}else{
							str ="About "+diff+" months"+" ago!";						
						}
					}else{
						// Compares the two local midnights and rounds, so a 23- or 25-hour day
						// across a daylight-saving change still counts as one. 23:59 to 00:01 the
						// next day gives "About a day ago!".
						diff = (int)Math.round((getStartDayTime(serverDate.getTime(), TimeZone.getDefault()) - getStartDayTime(activityDate.getTime(), TimeZone.getDefault())) / (24.0*60*60*1000));
						if(diff>0){
							if(diff == 1){
								str ="About a"+" day"+" ago!";
							}else{
								str ="About "+diff+" days"+" ago!";						
							}
						}else{
							// Only the hour fields are compared here. 10:50 to 11:10 on the same
							// day gives "About an hour ago!", while 10:10 to 10:50 falls through
							// to minutes and gives 40.
							diff = serverDate.getHours()-activityDate.getHours();
							if(diff>0){
								if(diff == 1){
									str ="About an"+" hour"+" ago!";
								}else{
									str ="About "+diff+" hours"+" ago!";						
								}
								
							}else{
								diff = serverDate.getMinutes()-activityDate.getMinutes();
								if(diff>0){
									if(diff == 1){
										str ="About a"+" minute"+" ago!";
									}else{
										str ="About "+diff+" minutes"+" ago!";						
									}
									
								}else{
									diff = serverDate.getSeconds()-activityDate.getSeconds();
									if(diff>0){
										if(diff == 1){
											str ="About a"+" second"+" ago!";
										}else{
											str ="About "+diff+" seconds"+" ago!";						
										}								
									}
								}
							}
						}
					}
				}				
			} 
		  catch (Exception e) 
			{
			}
		  return str;
	  }
	  
		private static int monthDiff(Calendar d1, Calendar d2) 
		{
		    // Counts only the months strictly between the two. January (0) to March (2) of the
		    // same year is 0 - 1 + 2 = 1, and adjacent months give 0.
		    int months = (d2.get(Calendar.YEAR) - d1.get(Calendar.YEAR)) * 12;
		    months -= d1.get(Calendar.MONTH) + 1;
		    months += d2.get(Calendar.MONTH);
		    return months <= 0 ? 0 : months ;

		}
		
		private static int daysDiff(Calendar d1, Calendar d2) 
		{
		    int days = (d2.get(Calendar.DATE) - d1.get(Calendar.DATE));
		    days -= d1.get(Calendar.DATE) + 1;
		    days += d2.get(Calendar.DATE);
		    return days <= 0 ? 0 : days ;

		}

	  /**
	   * Uses fixed unit lengths: a year is 365 days, a month is 30, and each count is the whole
	   * number of units in the gap. A 45-day gap gives 45/365 = 0, then 45/30 = 1, so "About a
	   * month ago!". An activity later than the server time gives a negative gap and "".
	   */
	  public static String getTimeDifference(String datetime,String mCurrentServerTime){
		  String str="";
		 
		  try 
		  {
				
				Calendar cal = Calendar.getInstance();
				trace("", ""+cal.getTime());
				
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				// Falls back to the device time when no server time is given
				Date serverDate;
				// With no usable server time, the device clock stands in, so the result then
				// depends on the device's time setting.
				if(isStringNotNullorBlank(mCurrentServerTime)){
				serverDate = simpleDateFormat.parse(mCurrentServerTime);
				}else{
					serverDate = new Date(System.currentTimeMillis());
				}
				
				Date activityDate = simpleDateFormat.parse(datetime);
				
				long diff = (serverDate.getTime()-activityDate.getTime());
				// The L suffix keeps the product in long, because 365 days is about 31.5 billion
				// ms, far past int range. The 30-day divisor (2,592,000,000 ms) needs it for the
				// same reason, while one day (86,400,000 ms) fits in int.
				long unitdiff = diff/(365L*24*60*60*1000);
				if(unitdiff>0){
					if(unitdiff == 1){
						str ="About a"+" year"+" ago!";
					}else{
						str ="About "+unitdiff+" years"+" ago!";						
					}
				}else{
					 unitdiff = diff/(30L*24*60*60*1000);
					if(unitdiff>0){
						if(unitdiff == 1){
							str ="About a"+" month"+" ago!";
						}else{
							str ="About "+unitdiff+" months"+" ago!";						
						}
					}else{
						unitdiff= diff/(24*60*60*1000);
						if(unitdiff>0){
							if(unitdiff == 1){
								str ="About a"+" day"+" ago!";
							}else{
								str ="About "+unitdiff+" days"+" ago!";						
							}
						}else{
							unitdiff = diff/(60*60*1000);
							if(unitdiff>0){
								if(unitdiff == 1){
									str ="About an"+" hour"+" ago!";
								}else{
									str ="About "+unitdiff+" hours"+" ago!";						
								}
								
							}else{
								unitdiff = diff/(60*1000);
								if(unitdiff>0){
									if(unitdiff == 1){
										str ="About a"+" minute"+" ago!";
									}else{
										str ="About "+unitdiff+" minutes"+" ago!";						
									}
									
								}else{
									unitdiff = diff/(1000);
									if(unitdiff>0){
										if(unitdiff == 1){
											str ="About a"+" second"+" ago!";
										}else{
											str ="About "+unitdiff+" seconds"+" ago!";						
										}								
									}
								}
							}
						}
					}
				}				
			} 
		  catch (Exception e) 
			{
			}
		  return str;
	  }
	  
	  /**
	   * Shows a one-button dialog built from title and message string resources, replacing any
	   * dialog still held in mMessageDialog. OK only dismisses it. If the activity is finishing,
	   * the dialog is not shown but is still kept as the held dialog.
	   */
	  public static void showMessageDialog(final Activity activityContext,final int title,final int message){
		  if(mMessageDialog!=null){
			  try{
				  mMessageDialog.dismiss();
			  }catch(Exception e){
				  
			  }
			  mMessageDialog = null;		  
		  }
		  	  
		  mMessageDialog = new DialogConfirmMessage(activityContext);
		  
		  Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		  btnConfirmPositive.setVisibility(View.VISIBLE);
		  btnConfirmPositive.setText(R.string.dialog_positive_btn);  
		  
		  Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		  // The negative button is hidden so only OK appears.
		  btnConfirmNegative.setVisibility(View.GONE);
		  
		  btnConfirmPositive.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{
					  mMessageDialog.dismiss();
				}catch(Exception e){
					  
				}
			}
	   });
		  
		  mMessageDialog.setTitle(mpApp.getString(title));
		  mMessageDialog.setMessage(mpApp.getString(message));
		  if(!activityContext.isFinishing())
			  mMessageDialog.show();
		  
	  }
	  
	  
	  /**
	   * Dismiss errors, such as a window already gone, are swallowed, and the field is cleared
	   * either way.
	   */
	  public static void dismissMessageDialog(){
		  if(mMessageDialog!=null){
			  try{
				  mMessageDialog.dismiss();
			  }catch(Exception e){
				  
			  }
			  mMessageDialog = null;		  
		  }
	  }
	  
	  /**
	   * Same as the resource-id version, except that the message text is passed directly.
	   */
	  public static void showMessageDialog(final Activity activityContext,final int title,final String message){
		  if(mMessageDialog!=null){
			  try{
				  mMessageDialog.dismiss();
			  }catch(Exception e){
				  
			  }
			  mMessageDialog = null;		  
		  }
		  	  
		  mMessageDialog = new DialogConfirmMessage(activityContext);
		  
		  Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		  btnConfirmPositive.setVisibility(View.VISIBLE);
		  btnConfirmPositive.setText(R.string.dialog_positive_btn);  
		  
		  Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		  btnConfirmNegative.setVisibility(View.GONE);
		  
		  btnConfirmPositive.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{
					  mMessageDialog.dismiss();
				}catch(Exception e){
					  
				}
			}
	   });
		  
		  mMessageDialog.setTitle(mpApp.getString(title));
		  mMessageDialog.setMessage(message);
		  if(!activityContext.isFinishing())
			  mMessageDialog.show();
		  
	  }
	
	  /**
	   * When isFinishActivity is true, the activity is finished after OK or after the dialog is
	   * cancelled, for example with the back key.
	   */
	  public static void showMessageDialog(final Activity activityContext,final int title,final String message,final boolean isFinishActivity){
		  if(mMessageDialog!=null){
			  try{
				  mMessageDialog.dismiss();
			  }catch(Exception e){
				  
			  }
			  mMessageDialog = null;		  
		  }
		  	  
		  mMessageDialog = new DialogConfirmMessage(activityContext);
		  
		  Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		  btnConfirmPositive.setVisibility(View.VISIBLE);
		  btnConfirmPositive.setText(R.string.dialog_positive_btn);  
		  
		  Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		  btnConfirmNegative.setVisibility(View.GONE);
		  
		  btnConfirmPositive.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{
					  mMessageDialog.dismiss();
					  if(isFinishActivity)
					  activityContext.finish();
				}catch(Exception e){
					  
				}
			}
	   });
		  
		  mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				  mMessageDialog.dismiss();
				  if(isFinishActivity)
				  activityContext.finish();
			}
		});
		  
		  mMessageDialog.setTitle(mpApp.getString(title));
		  mMessageDialog.setMessage(message);
		  if(!activityContext.isFinishing())
			  mMessageDialog.show();
	  }
	
	  /**
	   * Resource-id message variant of the finishing dialog above.
	   */
	  public static void showMessageDialog(final Activity activityContext,final int title,final int message,final boolean isFinishActivity){
		  if(mMessageDialog!=null){
			  try{
				  mMessageDialog.dismiss();
			  }catch(Exception e){
				  
			  }
			  mMessageDialog = null;		  
		  }
		  	  
		  mMessageDialog = new DialogConfirmMessage(activityContext);
		  
		  Button btnConfirmPositive = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		  btnConfirmPositive.setVisibility(View.VISIBLE);
		  btnConfirmPositive.setText(R.string.dialog_positive_btn);  
		  
		  Button btnConfirmNegative = mMessageDialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		  btnConfirmNegative.setVisibility(View.GONE);
		  
		  btnConfirmPositive.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{
					  mMessageDialog.dismiss();
					  if(isFinishActivity)
					  activityContext.finish();
				}catch(Exception e){
					  
				}
			}
	   });
		  
		  mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				  mMessageDialog.dismiss();
				  if(isFinishActivity)
				  activityContext.finish();
			}
		});
		  
		  mMessageDialog.setTitle(mpApp.getString(title));
		  mMessageDialog.setMessage(mpApp.getString(message));
		  if(!activityContext.isFinishing())
			  mMessageDialog.show();
		  
	  }
	  /**
	   * getRunningTasks(1) returns at most the most recent task. The result is true when that
	   * task's top activity class is not among this package's declared activities or when no task
	   * is returned. It is false when the class is found or the package lookup fails.
	   */
	  public static boolean isApplicationBroughtToBackground(Activity activity) {
	        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	        if (!tasks.isEmpty()) {
	            ComponentName topActivity = tasks.get(0).topActivity;
	            try {
					PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
					 for (ActivityInfo activityInfo : pi.activities) {
						 if (topActivity.getClassName().equals(activityInfo.name)) {
							 return false;
						 }
	        }} catch (PackageManager.NameNotFoundException e) {
					return false;
	            }
	        }
	        return true;
	    }
	  
	  public static boolean isActivityRunning(String activityname){
		  return false;
	  }
	  
	  /**
	   * Compares only the simple class name after the last dot with activityname, so
	   * "com.fendetro.HomeActivity" matches "HomeActivity".
	   */
	  public static boolean isHomeActivity(String activityname){
			  ActivityManager am = (ActivityManager) mpApp.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			  String className = am.getRunningTasks(1).get(0).topActivity.getClassName();
			  
			  if (className != null) {
					String currentActivity = className.substring(className.lastIndexOf(".") + 1);
					if (currentActivity.equals(activityname)) {
						return true;
					}
				}
			
			  return false;
		  }
	  
	/**
	 * Counts CONNECTING as available as well as CONNECTED. No active network, or any exception,
	 * gives false.
	 */
	public static boolean isNetworkConnectionAvailable() {
		boolean bTrue = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) MainApplication.mpApp.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
	
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				NetworkInfo.State network = info.getState();
				if (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING) {
					bTrue = true;
				} else {
					bTrue = false;
				}
			}
		}catch(Exception e){} 
		return bTrue;
	}
	
	/**
	 * Formats a distance given in miles. Without stored coordinates, "INR" means kilometres, any
	 * other code means miles, and a blank code gives "". With coordinates, a longitude of 0 or
	 * more means kilometres. Any parse failure returns "".
	 */
	public static String convertToKM(String miles_str,String currencyCode){
		String km_str="";
		try{
		double miles = Double.parseDouble(miles_str);
		if(!isStringNotNullorBlank(latitude) || !isStringNotNullorBlank(longitude)){
			if(!isStringNotNullorBlank(currencyCode))
			return km_str;
			
			if(currencyCode.equals("INR")){
				// 1.6 is the km-per-mile factor used here, and anything over 100 km is shown as
				// "100+ Km".
				double km = miles * 1.6;
				 
				if(km > 100){
				    return "100+ Km";
				}
				km_str=""+km;
				// Cuts the text two digits after the point instead of rounding. A product printed
				// as "5.2799" becomes "5.27 Km", while "4.0" keeps its single digit as "4.0 Km".
				if((km_str.length()-km_str.indexOf("."))>2)
				km_str=km_str.substring(0,km_str.indexOf(".")+3)+" Km";
				else
					km_str=km_str+" Km";
			}else{
				if(miles> 100){
					return "100+ mi";
				}
				// Miles keep the caller's original text, so "3.456" gives "3.456 mi". Anything
				// over 100 becomes "100+ mi".
				km_str=miles_str+" mi";
			}
		}else{
			if(Double.parseDouble(longitude)>=0){
				double km = miles * 1.6;
				 
				if(km > 100){
				    return "100+ Km";
				}
				km_str=""+km;
				if((km_str.length()-km_str.indexOf("."))>2)
				km_str=km_str.substring(0,km_str.indexOf(".")+3)+" Km";
				else
					km_str=km_str+" Km";
			}else{
				if(miles> 100){
					return "100+ mi";
				}
				km_str=miles_str+" mi";
			}
		}
		}catch(Exception e){}
		return km_str;
	}
	
	/**
	 * Multiplies by 1.6 only when both coordinates are set and the longitude is negative.
	 * Otherwise, or on a parse failure, dist comes back unchanged, and a blank or "null" dist
	 * gives "".
	 */
	public static String getDistanceinKM(String dist){
		if(!isStringNotNullorBlank(dist))
			return "";
			
		try{
			double miles = Float.parseFloat(dist);
			
			if(isStringNotNullorBlank(latitude) && isStringNotNullorBlank(longitude)
					&& !(Double.parseDouble(longitude)>=0)){
				double km = miles * 1.6;
			    
				dist=""+km;
			}
		}catch(Exception e){}
		return dist;
	}
	
	/**
	 * Returns "km" only when both coordinates are set and the longitude is 0 or more. An
	 * unparsable longitude throws NumberFormatException here, since nothing catches it.
	 */
	public static String getDistanceUnit(){
		if(!isStringNotNullorBlank(latitude) || !isStringNotNullorBlank(longitude)){
			return "mi";
		}else{
			if(Double.parseDouble(longitude)>=0){
				return "km";
			}else{
				return "mi";
			}
		}
	}
	
	/**
	 * Returns null when the telephony service gives no id or throws, for example a
	 * SecurityException without the phone-state permission.
	 */
	public static String getDeviceID(Context context){
		String s=null;
		try{
			TelephonyManager teleManager =
		            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    if(teleManager.getDeviceId()!=null)
		    	s = teleManager.getDeviceId();
		    
		}catch(Exception e){}
		
	    return s;
	}
	
	/**
	 * Removes every carriage return and line feed, so "a\r\nb" becomes "ab". Null, blank or "null"
	 * input is returned as is.
	 */
	public static String ignoreSkipChars(String str){
		if(isStringNotNullorBlank(str)){
			str = str.replaceAll("\r", "");
			str = str.replaceAll("\n", "");
		}
		return str;
	}
}
