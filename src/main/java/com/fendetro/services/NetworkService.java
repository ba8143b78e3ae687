/*
 * Runs requests against a remote API on background threads and returns their results through a
 * ResultReceiver. onStartCommand reads the receiver, a TASK_ID and the intent's extras, then
 * starts a new ServiceThread for them. The thread's run switches on the id to one perform method,
 * which reads its arguments from the extras, builds the matching NetworkTask, calls doTask and
 * then replies. Most replies go through sendResponseBundle, which sends paging values and per-task
 * results with STATUS_FINISHED, or an xApiError with STATUS_ERROR. Thrown failures become
 * STATUS_ERROR replies through sendErrorResponseToReciever. The threads share the service's
 * isShutdown flag, read once when a thread starts, and the main-thread handler used to post
 * toasts; the login and registration paths also read the updated profile back from
 * MainApplication.
 */
package com.fendetro.services;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.model.HomeGallery;
import com.fendetro.model.MyPrefSettings;
import com.fendetro.network.ActivityLogTask;
import com.fendetro.network.AddOutletTask;
import com.fendetro.network.ChkEmailAvlTask;
import com.fendetro.network.ChkInSelOutletTask;
import com.fendetro.network.CitySuggestionTask;
import com.fendetro.network.DealsTrackTask;
import com.fendetro.network.DeviceRegistrationTask;
import com.fendetro.network.FBFriendListSendRequestTask;
import com.fendetro.network.FeedsInterestTask;
import com.fendetro.network.FeedsTask;
import com.fendetro.network.FollowRestTask;
import com.fendetro.network.FollowUserTask;
import com.fendetro.network.GetAboutUsDetailsTask;
import com.fendetro.network.GetAddressTask;
import com.fendetro.network.GetCategoryListTask;
import com.fendetro.network.GetDealsTask;
import com.fendetro.network.GetFBFriendListTask;
import com.fendetro.network.GetFrdReqTask;
import com.fendetro.network.GetFriendListTask;
import com.fendetro.network.GetGalleryImagesTask;
import com.fendetro.network.GetHomeGalleryImageSyncTask;
import com.fendetro.network.GetLatestNewsFeedTask;
import com.fendetro.network.GetLeaderBoardTask;
import com.fendetro.network.GetPrefListTask;
import com.fendetro.network.GetPreferedCategoryMessageTask;
import com.fendetro.network.GetPreferencizeGalleryImagesTask;
import com.fendetro.network.GetUserDetailSelfTask;
import com.fendetro.network.GetUserProfileTask;
import com.fendetro.network.LeaderBoardTask;
import com.fendetro.network.LoginTask;
import com.fendetro.network.MultiplePrefTask;
import com.fendetro.network.MyPrefSettingsTask;
import com.fendetro.network.NetworkServiceException;
import com.fendetro.network.NetworkTask;
import com.fendetro.network.OutletFullInfoTask;
import com.fendetro.network.ProductDetailTask;
import com.fendetro.network.RatingsTask;
import com.fendetro.network.RefProductTask;
import com.fendetro.network.RegistrationTask;
import com.fendetro.network.ReportAbuseTask;
import com.fendetro.network.SearchProductLocationTask;
import com.fendetro.network.SearchTask;
import com.fendetro.network.UpdateUserImageTask;
import com.fendetro.network.UserListTask;
import com.fendetro.network.UserReviewTask;
import com.fendetro.network.getCommonListTask;
import com.fendetro.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class NetworkService extends Service {

    /**
     * Extra key for the ResultReceiver that gets the replies. onStartCommand looks the receiver up
     * under the same literal text rather than through this constant, so the two must change
     * together. If no receiver is stored under this key, the task still runs but nobody hears
     * about the result.
     */
    public static final String EXTRA_STATUS_RECEIVER = "com.fendetro.service.NetworkService.STATUS_RECEIVER";
    public static final int STATUS_RUNNING = 1;
    /**
     * Result codes passed to ResultReceiver.send. Replies built here use STATUS_ERROR (2) for an
     * xApiError or a caught throwable and STATUS_FINISHED (3) for a completed task. Every reply
     * also carries the TASK_ID extra, so a receiver shared by several requests can tell which
     * request a reply answers.
     */
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FINISHED = 3;
    /**
     * Both flags live on the service. ServiceThread keeps its own bSuccess, so only isShutdown is
     * shared by every ServiceThread. onDestroy raises isShutdown, and run checks it on entry.
     */
    public boolean bSuccess = true;
    public boolean isShutdown = false;
    HashMap<Integer, ServiceThread> taskMap = new HashMap<Integer, ServiceThread>();

    /**
     * Message code for a toast request. handleMessage acts only on messages with this code and
     * passes every message on to the superclass afterwards.
     */
    private static final int WHAT_SHOW_TOAST = 1001;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the service, which for an Android Service is the main thread. The worker threads have no
     * looper and cannot show a Toast themselves, so they post a message here and the toast is made
     * on the main thread.
     */
    private Handler handler = new Handler() {
        // msg.obj becomes the toast text through toString and msg.arg1 the duration. A null obj
        // shows nothing. An Exception while building or showing the toast is traced rather than
        // thrown, so it does not escape into the main thread's message loop.
        public synchronized void handleMessage(Message msg) {
            if (msg.what == NetworkService.WHAT_SHOW_TOAST) {
                Object messageObject = msg.obj;
                if (messageObject != null) {
                    try {
                        Toast.makeText(NetworkService.this,
                                messageObject.toString(), msg.arg1).show();
                    } catch (Exception exp) {
                        MainApplication.trace("Exc in handle msg ",
                                exp.toString());
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Callable from any thread. It records the time, then hands the text to the handler with
     * Toast.LENGTH_LONG in arg1, which handleMessage then uses as the toast duration.
     */
    private void showToastMessage(String msg, int length) {
        lastToastTime = System.currentTimeMillis();
        Message msgObj = new Message();
        msgObj.what = WHAT_SHOW_TOAST;
        msgObj.obj = msg;
        msgObj.arg1 = Toast.LENGTH_LONG;
        handler.sendMessage(msgObj);
    }

    private long lastToastTime = 0;
    private final long MAX_TIME_DIFF_IN_TWO_TOAST = (long) 10 * 1000;

    public NetworkService() {
    }

    /**
     * Installed on every ServiceThread at the start of run. Because run catches
     * NetworkServiceException, Exception and Error itself, this handler sees a throwable only when
     * one escapes those catch blocks, for example from sending the error reply. Its only effect is
     * a long toast posted through the handler.
     */
    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            showToastMessage("caught uncaught exception", Toast.LENGTH_LONG);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main thread for each start request and must return quickly, so it only unpacks
     * the intent and starts a fresh ServiceThread. There is no queue: each request gets its own
     * thread, and several requests can run at the same time. The thread gets the whole extras
     * Bundle, so the perform methods read their arguments from the same extras that hold TASK_ID
     * and the receiver. An absent TASK_ID reads as -1, which matches no case in run, so that
     * thread ends without replying.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ResultReceiver receiver = null;
        // The receiver is optional. Without one the task still runs, and its result is dropped,
        // because every reply path checks for a receiver first.
        if ((intent != null)
                && intent.hasExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER")) {
            receiver = intent
                    .getParcelableExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER");
        }

        int taskId = intent.getIntExtra("TASK_ID", -1);
        boolean isHandelErrorMsg = intent.getBooleanExtra("HANDLE_ERROR", true);

        Bundle dataBundle = intent.getExtras();
        // startId is distinct for each start request, so each worker thread gets its own name,
        // such as service7.
        ServiceThread sThread = new ServiceThread("service" + startId,
                receiver, taskId , isHandelErrorMsg, dataBundle);

        sThread.start();

        // If the process is killed, Android does not recreate the service to redeliver this
        // intent, so a request in flight is lost rather than retried.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        MainApplication.trace("service has been..", "stopped..");
        isShutdown = true;
    }

    /**
     * One worker per start request. It owns the receiver, the task id and the argument bundle from
     * the intent, and it keeps the NetworkTask built by the chosen perform method in networkTask.
     * Each perform method must assign networkTask before it calls sendResponseBundle. That method
     * reads the task back and casts it to the class its case for the same taskId expects, so a
     * mismatch would throw ClassCastException.
     */
    protected class ServiceThread extends Thread {
        private ResultReceiver receiver = null;
        private int taskId = -1;
        private Bundle dataBundle = null;
        private boolean isHandelErrorMsg = true;
        /**
         * Set by each perform method just before doTask. sendResponseBundle and the direct
         * xApiError checks in the login and registration paths read it afterwards. Its page
         * manager supplies the paging extras of every reply that sendResponseBundle builds.
         */
        private NetworkTask networkTask = null;
        private boolean bSuccess = false;

        protected ServiceThread(String tName, ResultReceiver receiver,
                int taskId, boolean isHandleErrorMsg, Bundle dataBundle) {
            super(tName);
            this.receiver = receiver;
            this.taskId = taskId;
            this.isHandelErrorMsg = isHandleErrorMsg;
            this.dataBundle = dataBundle;
        }

        /**
         * Handles 5010. A SELECTED_OPTION of 10003 makes isLogin true; any other value, including
         * 0 when the key is absent, makes it false. Unlike most tasks here, it does not use
         * sendResponseBundle. After doTask it reads the profile back from
         * MainApplication.userProfile and returns it under user_profile with STATUS_FINISHED. If
         * the task reports an xApiError, it returns that text under xapierror with STATUS_ERROR
         * instead.
         */
        public void performLoginTask() throws NetworkServiceException {
            Account userProfile = (Account) dataBundle.getSerializable("DATA");
            String versionName = dataBundle.getString(
                    "version");
            int loginType = dataBundle.getInt(
                    "SELECTED_OPTION");
            boolean isLogin = false;
            if (loginType == 10003)
                isLogin = true;

            networkTask = new LoginTask(userProfile, isLogin);
            ((LoginTask) networkTask).setVersionName(versionName);

            networkTask.doTask(2);

            // Read after doTask, not taken from the DATA argument, so the reply carries the
            // profile as MainApplication holds it once the task has returned.
            Account updatedProfile = MainApplication.userProfile;

            Bundle bundle = new Bundle();
            if (receiver != null) {
                // A non-empty xApiError takes precedence over the profile: the receiver gets
                // STATUS_ERROR with the message and no user_profile. A null or empty string counts
                // as success.
                if(networkTask.xApiError!=null && networkTask.xApiError.length()>0){
                    bundle.putString("xapierror", networkTask.xApiError);
                    bundle.putInt("TASK_ID", taskId);
                    receiver.send(STATUS_ERROR, bundle);
                }else{
                    bundle.putInt("TASK_ID", taskId);
                    bundle.putSerializable("user_profile", updatedProfile);
                    receiver.send(STATUS_FINISHED, bundle);
                }

            }
        }

        /**
         * Handles 5144. The LoginTask gets no profile and isLogin false, and setOption(13) selects
         * its mode before doTask. The reply comes from sendResponseBundle with only the default
         * extras, because 5144 has no case there.
         */
        private void performFoodathonLoginTask() throws NetworkServiceException{
            networkTask = new LoginTask(null,false);
            ((LoginTask)networkTask).setOption(13);

            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5043 with SearchTask mode 1. SEARCH_TEXT, MAIN_CAT_ID, SEARCH_LOCATION_TEXT and
         * CLICKED_GALLERY_IMAGE feed the constructor. PAGE_RECORDS_INDEX sets the page and reads 0
         * when absent. The ADVANCED_SEARCH_ strings become the filter. The reply carries the item
         * list, the category list, the unread notification count and the TotalRecords int.
         */
        public void performPrdctDetaiSearchTask() throws NetworkServiceException {
            String searchText = dataBundle.getString("SEARCH_TEXT");
            String mainCatID = dataBundle.getString("MAIN_CAT_ID");
            String location_str = dataBundle.getString("SEARCH_LOCATION_TEXT");
            int pageIndex = dataBundle.getInt("PAGE_RECORDS_INDEX");
            String clickedGalleryImage=dataBundle.getString("CLICKED_GALLERY_IMAGE");
            networkTask = new SearchTask(1,
                    searchText, mainCatID, null, location_str, null, clickedGalleryImage);
            ((SearchTask) networkTask).setPageIndex(pageIndex);

            String min_price = dataBundle.getString("ADVANCED_SEARCH_MIN_PRICE");
            String max_price = dataBundle.getString("ADVANCED_SEARCH_MAX_PRICE");
            String dist = dataBundle.getString("ADVANCED_SEARCH_DISTANCE");
            String pref = dataBundle.getString("ADVANCED_SEARCH_PREFED");
            String exactsearch = dataBundle.getString("ADVANCED_SEARCH_EXACTSEARCH");
            String currCode = dataBundle.getString("ADVANCED_SEARCH_CURRENCY_CODE");
            // ADVANCED_SEARCH_SORTBY reads 0 when absent, while each absent string filter above
            // reads null. The seven values are passed in a fixed order: min, max, preference,
            // distance, currency, exact-search flag, sort.
            int sortby = dataBundle.getInt("ADVANCED_SEARCH_SORTBY");
            ((SearchTask) networkTask).setAdvancedSearchParameters(min_price, max_price, pref, dist, currCode, exactsearch, sortby);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5044 with SearchTask mode 3. LATITUDE and LONGITUDE reach the task only when
         * REDO_OPTION is true. GroupByVendor and VendorID are passed along with the outlet
         * filters. The reply uses the case it shares with 5108 in sendResponseBundle, which
         * returns GET_OUTLET_SEARCH_LIST_DATA, the category list, the unread count and
         * TotalRecords.
         */
        public void performOutLetDetailSearchTask()
                throws NetworkServiceException {
            String GroupByVendor = dataBundle.getString("GroupByVendor");
            String VendorID = dataBundle.getString("VendorID");
            String searchText = dataBundle.getString("SEARCH_TEXT");
            String currentCityID = dataBundle.getString("CURRENT_CITY_ID");
            String catID = dataBundle.getString("CAT_ID");
            String location_str = dataBundle.getString("SEARCH_LOCATION_TEXT");
            String lat=dataBundle.getString("LATITUDE");
            String lng=dataBundle.getString("LONGITUDE");
            boolean isRedo=dataBundle.getBoolean("REDO_OPTION",false);
            int pageIndex = dataBundle.getInt("PAGE_RECORDS_INDEX");
            String clickedGalleryImage=dataBundle.getString("CLICKED_GALLERY_IMAGE");

            networkTask = new SearchTask(3,
                    searchText, currentCityID, catID, location_str, null, clickedGalleryImage);

            // REDO_OPTION defaults to false when absent, so a caller must set it explicitly for
            // the coordinates to be used; otherwise the search runs from the text and city alone.
            if(isRedo)
                ((SearchTask)networkTask).setRedoSearchParams(lat, lng, isRedo);

            ((SearchTask) networkTask).setPageIndex(pageIndex);

            String hasPrefedDish = dataBundle
                    .getString("ADVANCED_SEARCH_HAS_PREFED_DISH");
            String dist = dataBundle.getString("ADVANCED_SEARCH_DISTANCE");
            String exactsearch = dataBundle.getString("ADVANCED_SEARCH_EXACTSEARCH");
            String hasDeals = dataBundle.getString("ADVANCED_SEARCH_HAS_DEALS");
            int sortby = dataBundle.getInt("ADVANCED_SEARCH_SORTBY");

            ((SearchTask) networkTask).setAdvancedSearchOutletParameters(
                    hasPrefedDish, dist, hasDeals, exactsearch, sortby,GroupByVendor,VendorID);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5122. A single PRODUCT_ID and a page index drive a SearchProductLocationTask,
         * whose item list comes back under GET_PRODUCT_LOCATION_DETAIL_LIST_DATA when it is not
         * null.
         */
        public void performProductLocationDetailSearchTask()
                throws NetworkServiceException {

            String productID = dataBundle.getString("PRODUCT_ID");

            networkTask = new SearchProductLocationTask(productID);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5108 with SearchTask mode 5. It takes no advanced filters, and the page index is
         * set through the page manager rather than through setPageIndex. The reply uses the same
         * keys as 5044, including GET_OUTLET_SEARCH_LIST_DATA and TotalRecords.
         */
        public void performOutLetSearchWithLocationTask()
                throws NetworkServiceException {
            String searchText = dataBundle.getString("SEARCH_TEXT");
            String currentCityID = dataBundle.getString("CURRENT_CITY_ID");
            String catID = dataBundle.getString("CAT_ID");
            String location_str = dataBundle.getString("SEARCH_LOCATION_TEXT");
            String clickedGalleryImage=dataBundle.getString("CLICKED_GALLERY_IMAGE");
            networkTask = new SearchTask(
                    5, searchText,
                    currentCityID, catID, location_str, null, clickedGalleryImage);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5032 with ChkEmailAvlTask option 4; the SEC_QUESTION and SEC_ANSWER strings go
         * into the fifth and sixth arguments. It builds the same task as performSetCusPrefVisTask,
         * and only the reply differs: 5032 adds pwdResetStatus under GET_PWD_STATUS when set,
         * while 5034 has no case of its own.
         */
        public void performUpdateSecSetTask() throws NetworkServiceException {
            Account account = (Account) dataBundle.getSerializable("DATA");
            String firstName = dataBundle
                    .getString("SEC_QUESTION");
            String genderID = dataBundle.getString(
                    "SEC_ANSWER");

            networkTask = new ChkEmailAvlTask(null, 4,
                    null, null, firstName, genderID, null, null, null, null, null);
            networkTask.doTask(2);
            Account userProfile = MainApplication.userProfile;
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5040 with ChkEmailAvlTask option 9. MYSETTINGS_INDEX_VAL is the first argument
         * and MYSETTINGS_CAT_ID the third. The reply adds pwdResetStatus under GET_REQ_STATUS
         * rather than the GET_PWD_STATUS key that most other ChkEmailAvlTask replies use.
         */
        public void performMySetIndexValTask() throws NetworkServiceException {
            String indexVal = dataBundle
                    .getString("MYSETTINGS_INDEX_VAL");
            String catID = dataBundle
                    .getString("MYSETTINGS_CAT_ID");

            networkTask = new ChkEmailAvlTask(indexVal, 9,
                    catID, null, null, null, null, null, null, null, null);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5041 with option 10. Here the category id goes first, and MYSETTINGS_INDEX_VAL
         * is read as a string array and passed last. That is the reverse of
         * performMySetIndexValTask, where the index value is a single string in first place. A
         * caller that stores a plain string under the key gets null here. The reply also uses
         * GET_REQ_STATUS.
         */
        public void performMySetCustomTask() throws NetworkServiceException {
            String[] indexVal = dataBundle
                    .getStringArray("MYSETTINGS_INDEX_VAL");
            String catID = dataBundle
                    .getString("MYSETTINGS_CAT_ID");

            networkTask = new ChkEmailAvlTask(catID, 10,
                    null, null, null, null, null, null, null, null, indexVal);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /*
        * My pref Settings
        * */
        public void performMyPrefSettingsCommonTask() throws NetworkServiceException {
            // Serves both 5062 and 5063 with one MyPrefSettingsTask, and the task id reaches it
            // through setRequestID. The mode differs by id: 5063 calls doTask(2) and 5062 calls
            // doTask(0). Only 5062 has a reply case, which puts getMyPrefSettings() under
            // MYPREF_SETTINGS even when that is null; 5063 replies with the default extras. When
            // MYPREF_SETTINGS is absent from the request, the task receives null.
            MyPrefSettings myPrefSettings = (MyPrefSettings)dataBundle.getSerializable("MYPREF_SETTINGS");

            networkTask = new MyPrefSettingsTask();
            networkTask.setRequestID(taskId);
            ((MyPrefSettingsTask) networkTask).setMyPrefSettings(myPrefSettings);
            int nType = 0;
            if(taskId == 5063)
                nType = 2;

            networkTask.doTask(nType);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5042 with SearchTask mode 0. Only the item list comes back, under
         * GET_USER_SEARCH_LIST_DATA; the reply adds no category list and no TotalRecords for this
         * id.
         */
        public void performUserDetailSearchTask()
                throws NetworkServiceException {
            String searchText = dataBundle.getString("SEARCH_TEXT");
            String currentCityID = dataBundle.getString("CURRENT_CITY_ID");
            String location_str = dataBundle.getString("SEARCH_LOCATION_TEXT");
            String clickedGalleryImage = dataBundle.getString("CLICKED_GALLERY_IMAGE");
            networkTask = new SearchTask(0,
                    searchText, currentCityID, null, location_str, null ,clickedGalleryImage);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5035 through ChkEmailAvlTask's longer constructor, which takes STATE_ID and
         * COUNTRY after the eleven arguments the other calls use. CITY_ID comes first, then option
         * 5, then the two address lines, ZIP, LATITUDE and LONGITUDE. Any absent key is passed as
         * null. The reply adds GET_PWD_STATUS when set.
         */
        public void performUpdateUserAddTask() throws NetworkServiceException {

            Account account = (Account) dataBundle.getSerializable("DATA");
            String cityID = dataBundle.getString("CITY_ID");
            String stateID = dataBundle.getString("STATE_ID");
            String country = dataBundle.getString("COUNTRY");
            String addressLine1 = dataBundle.getString("ADDRESS_LINE1");
            String addressLine2 = dataBundle.getString("ADDRESS_LINE2");
            String zip = dataBundle.getString("ZIP");
            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");

            networkTask = new ChkEmailAvlTask(cityID, 5,
                    addressLine1, addressLine2, zip, latitude, longitude, null, null, null, null, stateID, country);
            networkTask.doTask(2);
            Account userProfile = MainApplication.userProfile;
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5033 with ChkEmailAvlTask option 6. The seven strings are passed in a fixed
         * order: MYDATEGENDERI first, then SENDNOTIFICATIONEMAIL, PREFPRODUCTVISID,
         * SIGNEDUPFORMYDATE, FRDVISIBLEID, FOLLOWERVISID and FOLLOWINGVISID. Swapping two
         * arguments here changes what the task receives. The order of the extras in the caller's
         * bundle does not matter. The reply adds GET_PWD_STATUS when set.
         */
        public void performUpdateUserPrefTask() throws NetworkServiceException {

            Account account = (Account) dataBundle.getSerializable("DATA");
            String MyDateGenderI = dataBundle
                    .getString("MYDATEGENDERI");
            String sendNotifEmail = dataBundle
                    .getString("SENDNOTIFICATIONEMAIL");
            String pref = dataBundle.getString("PREFPRODUCTVISID");
            String signedDate = dataBundle
                    .getString("SIGNEDUPFORMYDATE");
            String frdVisibleID = dataBundle
                    .getString("FRDVISIBLEID");
            String followerVisID = dataBundle
                    .getString("FOLLOWERVISID");
            String followingVisID = dataBundle
                    .getString("FOLLOWINGVISID");

            networkTask = new ChkEmailAvlTask(MyDateGenderI, 6,
                    sendNotifEmail, pref, signedDate, frdVisibleID , followerVisID, followingVisID, null, null, null);
            networkTask.doTask(2);
            Account userProfile = MainApplication.userProfile;
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5034 and builds the same option 4 task as performUpdateSecSetTask, from the same
         * SEC_QUESTION and SEC_ANSWER keys. sendResponseBundle has no case for 5034, so the reply
         * carries only TASK_ID, MY_KEY and the paging extras.
         */
        public void performSetCusPrefVisTask() throws NetworkServiceException {
            Account account = (Account) dataBundle.getSerializable("DATA");
            String firstName = dataBundle
                    .getString("SEC_QUESTION");
            String genderID = dataBundle.getString(
                    "SEC_ANSWER");

            networkTask = new ChkEmailAvlTask(null, 4,
                    null, null, firstName, genderID, null, null, null, null, null);
            networkTask.doTask(2);
            Account userProfile = MainApplication.userProfile;
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Outlet Full Info
         *
         * @throws com.fendetro.network.NetworkServiceException
         */
        public void performOutLetFullInfoTask()
                throws NetworkServiceException {
            // Handles 5036 with OutletFullInfoTask option 0 through the shorter constructor, which
            // takes no DETAIL_REQUIRED_TAG. Its reply is the fullest of the outlet replies: both
            // item lists, the record count, the check-in flag, the server time, the rating list
            // and the overall rating, each added only when non-null.
            String outletID = dataBundle.getString("OUTLET_ID");

            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");

            networkTask = new OutletFullInfoTask(outletID, latitude, longitude,null, 0);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5134. CAT_ID and RATINGS are read as two string arrays and passed to a
         * RatingsTask with option 1 in that order, so the rating at each index goes with the
         * category id at that index. The reply returns the action message, RatingCount and
         * OverAllRating strings when present.
         */
        public void performRatingTask() throws NetworkServiceException {
            String outletID = dataBundle.getString("OUTLET_ID");
            String[] catIDS = dataBundle.getStringArray("CAT_ID");
            String[] ratings = dataBundle
                    .getStringArray("RATINGS");

            networkTask = new RatingsTask(outletID, 1,
                    catIDS, ratings);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5118 with option 5 and the current LATITUDE and LONGITUDE. Its reply matches
         * 5036 except for the server time: both item lists, the check-in flag, the rating list,
         * the overall rating and the record count.
         */
        public void performGetOutLetMenuTask()
                throws NetworkServiceException {
            String outletID = dataBundle.getString("OUTLET_ID");

            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");

            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            // An absent DETAIL_REQUIRED_TAG becomes "0". Each method here that reads this key
            // applies the same default, so the tasks built from it receive "0" rather than null.
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new OutletFullInfoTask(outletID, latitude, longitude, null, 5, detail_req);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5051 with option 1. Latitude and longitude are passed as empty strings instead
         * of being read from the bundle. The reply has the same shape as for 5052 and 5136:
         * OBJECT1, STRING2, OBJECT2 and STRING1 under the OUTLET_FULL_INFO_ keys.
         */
        public void performGetUserPrefAtOutletsTask()
                throws NetworkServiceException {
            String outletID = dataBundle.getString("OUTLET_ID");

            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new OutletFullInfoTask(outletID, "", "", null, 1, detail_req);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5136 with option 6. Apart from the option, it is built exactly like
         * performGetUserPrefAtOutletsTask, and its reply uses the same four keys.
         */
        public void performGetFriendsPrefAtOutletsTask()
                throws NetworkServiceException {
            String outletID = dataBundle.getString("OUTLET_ID");

            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new OutletFullInfoTask(outletID, "", "", null, 6, detail_req);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5052 with option 2. Only the option differs from the two outlet list methods
         * above, and the reply uses the same four keys.
         */
        public void performGetOutletsHotProductTask()
                throws NetworkServiceException {
            String outletID = dataBundle.getString("OUTLET_ID");

            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new OutletFullInfoTask(outletID, "", "", null, 2, detail_req);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask
                    .doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }
        /**
         * Handles 5053. The option comes from GET_OUTLETPRODUCTS_OPTION, so a caller that omits it
         * gets option 0, the same mode performOutLetFullInfoTask uses. SEARCH_TEXT is passed as
         * the filter, through the five-argument constructor without a detail tag. The reply
         * returns only pItemList2 and the record count.
         */
        public void performGetOutletProductTask()
                throws NetworkServiceException {
            String outletID = dataBundle.getString("OUTLET_ID");
            String search_str = dataBundle.getString("SEARCH_TEXT");
            int option = dataBundle.getInt("GET_OUTLETPRODUCTS_OPTION");
            networkTask = new OutletFullInfoTask(outletID, "", "",search_str,option);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Serves both 5031 and 5037 with ChkEmailAvlTask option 3. The six profile strings fill
         * the fifth to tenth arguments in this order: first name, gender id, last name, birth
         * date, education id, occupation id. GenderID is passed as given, without going through
         * getGenderID as the Facebook registration path does. Both ids reply with pwdResetStatus
         * under GET_PWD_STATUS.
         */
        public void performUpdateBasicDetailTask()
                throws NetworkServiceException {
            String firstName = dataBundle.getString("FirstName");
            String genderID = dataBundle.getString("GenderID");
            String lastName = dataBundle.getString("LastName");
            String dateOfBirth = dataBundle.getString("DateOfBirth");
            String educationID = dataBundle.getString("EDUCATIONID");
            String occupationID = dataBundle.getString("OCCUPATIONID");

            networkTask = new ChkEmailAvlTask(null, 3,
                    null, null, firstName, genderID, lastName, dateOfBirth, educationID, occupationID, null);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5038 with ProductDetailTask mode 0. The reply carries the detail list, the
         * attribute values, the sub-categories, the record count and the server time.
         */
        public void performProductDetailTask() throws NetworkServiceException {
            String productID = dataBundle.getString("PRODUCT_ID");
            networkTask = new ProductDetailTask(productID, 0);

            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5057. The friend-request task is built with a null id array, switched to option
         * 3 with setOptionID and given FB_ID before doTask. There is no 5057 case in
         * sendResponseBundle, so the reply has only the default extras.
         */
        public void performFacebookConnectTask() throws NetworkServiceException {
            String[] indexVal = null;
            Account account = (Account) dataBundle.getSerializable("DATA");
            String firstName = dataBundle.getString("FirstName");
            String fbID = dataBundle.getString("FB_ID");
            String lastName = dataBundle.getString("LastName");
            String email = dataBundle.getString("Email");

            networkTask = new FBFriendListSendRequestTask(indexVal);
            ((FBFriendListSendRequestTask) networkTask).setOptionID(3);
            ((FBFriendListSendRequestTask) networkTask).setFBID(fbID);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5058 with ProductDetailTask mode 1. Its reply case returns the same four product
         * fields as 5038 but leaves out CURRENT_SERVER_TIME_STRING.
         */
        public void performProductMiniDetailTask() throws NetworkServiceException {
            String productID = dataBundle.getString("PRODUCT_ID");
            networkTask = new ProductDetailTask(productID,1);

            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Serves 5061 and 5139 with RegistrationTask mode 5. No profile is passed, and FB_ID is
         * the only value set. The reply returns the task's userExist string under GET_TANDC_STATUS
         * when present.
         */
        public void performTandCTask() throws NetworkServiceException {
            String fbID = dataBundle.getString("FB_ID");
            networkTask = new RegistrationTask(null, false, 5, null,
                    null);
            ((RegistrationTask) networkTask).setFacebookID(fbID);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Serves 5029 and 5140. It copies the Facebook email, names, birth date and mapped gender
         * into the DATA account, then builds a mode 1 RegistrationTask with FB_ID and the version
         * name. DATA must be present, or setEmail throws a NullPointerException, which run reports
         * with the server-unavailable message. GenderID must be present too, because getGenderID
         * calls toLowerCase on it. Neither id has a reply case, so the reply carries the default
         * extras.
         */
        public void performFacebookRegTask() throws NetworkServiceException {
            Account userProfile = (Account) dataBundle.getSerializable("DATA");
            String firstName = dataBundle.getString("FirstName");
            String fbID = dataBundle.getString("FB_ID");
            String lastName = dataBundle.getString("LastName");
            String email = dataBundle.getString("Email");
            String userDOB = dataBundle.getString("DateOfBirth");
            String versionName= dataBundle.getString("version");
            String genderID = dataBundle.getString("GenderID");
            // Turns the gender word into the numeric string the profile stores. For example,
            // "Female" becomes "2" before setgenderID runs.
            genderID = getGenderID(genderID);

            userProfile.setEmail(email);
            userProfile.setFirstname(firstName);
            userProfile.setLastname(lastName);
            userProfile.setDateOfBirth(userDOB);
            userProfile.setgenderID(genderID);

            networkTask = new RegistrationTask(userProfile, false,
                    1, fbID,
                    null);
            ((RegistrationTask) networkTask).setVersionName(versionName);
            networkTask.doTask(2);

            Account currentProfile = MainApplication.userProfile;

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Compares case-insensitively through toLowerCase: "male" in any case gives "1", "female"
         * gives "2", and any other text, such as "unknown", gives "0". A null argument throws a
         * NullPointerException.
         */
        private String getGenderID(String genderID) {
            if (genderID.toLowerCase().equals("male")) {
                genderID = "1";
            } else if (genderID.toLowerCase().equals("female")) {
                genderID = "2";
            } else {
                genderID = "0";
            }
            return genderID;
        }

        /**
         * Handles 5039 with RegistrationTask mode 2, passing FB_ID and FB_TOKEN and no profile.
         */
        public void performFacebookSucRegTask() throws NetworkServiceException {
            String fbID = dataBundle.getString("FB_ID");
            String fbToken = dataBundle.getString("FB_TOKEN");
            networkTask = new RegistrationTask(null, false,
                    2, fbID,
                    fbToken);
            networkTask.doTask(2);

        }

        /**
         * Handles 5012. A SELECTED_OPTION of 10002 sets isLogin here, while performLoginTask tests
         * for 10003. Like the login path, it answers the receiver directly. It sends xapierror
         * with STATUS_ERROR when the task reports an API error. Otherwise it sends TASK_ID and
         * user_profile, taken from MainApplication.userProfile, with STATUS_FINISHED.
         */
        public void performRegistrationTask() throws NetworkServiceException {
            Account userProfile = (Account) dataBundle.getSerializable("DATA");
            int loginType = dataBundle.getInt("SELECTED_OPTION");
            boolean isLogin = false;
            if (loginType == 10002)
                isLogin = true;

            networkTask = new RegistrationTask(userProfile, isLogin, 0, null,
                    null);
            networkTask.doTask(2);

            Account updatedProfile = MainApplication.userProfile;

            Bundle bundle = new Bundle();
            if (receiver != null) {
                if(networkTask.xApiError!=null && networkTask.xApiError.length()>0){
                    bundle.putString("xapierror", networkTask.xApiError);
                    bundle.putInt("TASK_ID", taskId);
                    receiver.send(STATUS_ERROR, bundle);
                }else{
                    bundle.putInt("TASK_ID", taskId);
                    bundle.putSerializable("user_profile", updatedProfile);
                    receiver.send(STATUS_FINISHED, bundle);
                }
            }
        }

        public void performChkEmailAvl() throws NetworkServiceException {
            // check email avalaibility task here
            String emailAdd = dataBundle.getString("EMAIL_ADDRESS");
            // Handles 5016 with option 0 and EMAIL_ADDRESS as the first argument, run through
            // doTask(0) rather than the doTask(2) most methods use. There is no 5016 reply case,
            // so the receiver learns the outcome from the status code and the default extras.
            networkTask = new ChkEmailAvlTask(emailAdd,
                    0,
                    null, null, null, null, null, null, null, null , null);
            networkTask.doTask(0);

            if (receiver != null) {
                sendResponseBundle();
            }
        }
        /**
         * Get User Details
         *
         * @throws NetworkServiceException
         */
        public void performGetUserDetail() throws NetworkServiceException {

            // perform Get User Details Task here

            networkTask = new GetUserDetailSelfTask();
            // Handles 5015 with no input and doTask(0). The reply adds the task's userDetail under
            // RESPONSE_OBJECT when it is not null.
            networkTask.doTask(0);

            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5030 with option 2; CURRENT_PWD and NEW_PWD take the third and fourth argument
         * slots. The reply returns pwdResetStatus under GET_PWD_STATUS when set.
         */
        public void performChangePwdTask() throws NetworkServiceException {
            String currentPwd = dataBundle.getString("CURRENT_PWD");
            String newPwd = dataBundle.getString("NEW_PWD");
            networkTask = new ChkEmailAvlTask(null,
                    2,
                    currentPwd, newPwd, null, null, null, null, null, null, null);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5011 with option 8 and reads nothing from the bundle. 5011 has no reply case, so
         * the reply is the default one.
         */
        public void performSignOutTask() throws NetworkServiceException {

            networkTask = new ChkEmailAvlTask(null,
                    8,
                    null, null, null, null, null, null, null, null,null);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5021 with option 1 and EMAIL_ADDRESS. It has the same shape as the availability
         * check for 5016 but runs doTask(2), and its reply adds GET_PWD_STATUS.
         */
        public void performForgotPwdTask() throws NetworkServiceException {
            String emailAdd = dataBundle.getString("EMAIL_ADDRESS");
            networkTask = new ChkEmailAvlTask(emailAdd,
                    1,
                    null, null, null, null, null, null, null, null, null);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }



        /**
         * Handles 5066. Unlike the other login paths, it builds a fresh Account from separate
         * extras instead of reading DATA. Email goes to the email, userName to the first name,
         * lastName, userDOB to the birth date, and Password. It then sets the Facebook id, the
         * token and the version on a LoginTask in option 11. All of this happens before doTask.
         * 5066 has no reply case.
         */
        public void performRPwdTask() throws NetworkServiceException {

            Account userProfile = new Account();
            userProfile.setEmail(dataBundle.getString("Email"));
            userProfile
                    .setFirstname(dataBundle.getString("userName"));
            userProfile.setLastname(dataBundle.getString("lastName"));
            userProfile.setDateOfBirth(dataBundle
                    .getString("userDOB"));
            userProfile.setPassword(dataBundle.getString("Password"));
            networkTask = new LoginTask(userProfile, false);
            ((LoginTask) networkTask).setFBID(dataBundle
                    .getString("fbID"));
            ((LoginTask) networkTask).setFBToken(dataBundle
                    .getString("fbToken"));
            ((LoginTask) networkTask).setVersionName(dataBundle.getString("version"));
            ((LoginTask) networkTask).setOption(11);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5023 with GetPrefListTask mode 0 and a null user id. The list methods further
         * down follow the same pattern and differ only in mode, in where the user id comes from
         * and in their reply keys. This one replies under GET_PREF_LIST_OBJECT and
         * GET_PREF_LIST_STRING.
         */
        public void performPrefListTask() throws NetworkServiceException {
            // perform Pref list Details Task here

            networkTask = new GetPrefListTask(null, 0);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5111. The Location string fills the first slot of a five-argument GetDealsTask
         * in mode 0, and the page index comes from PAGE_RECORDS_INDEX. The deals list comes back
         * under GET_DEALS_DATA_OBJECT.
         */
        public void performDealsNearbyTask() throws NetworkServiceException {
            // perform deals task here

            networkTask = new GetDealsTask(dataBundle.getString("Location"),
                    null, null, null, 0);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5124 with the four-argument GetDealsTask in mode 2, passing OUTLET_ID, DEAL_ID
         * and DEALS_FROM in that order. No page index is set. The reply uses the same
         * GET_DEALS_DATA_OBJECT key as the nearby search.
         */
        public void performDealsDetailTask() throws NetworkServiceException {


            String dealID = dataBundle.getString("DEAL_ID");
            String dealFrom = dataBundle
                    .getString("DEALS_FROM");
            String outletID = dataBundle.getString("OUTLET_ID");

            networkTask = new GetDealsTask(outletID, dealID, dealFrom,
                    2);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5132. This constructor takes the mode first, 3, followed by DEAL_ID and the
         * current LATITUDE and LONGITUDE. The reply returns the task's mCoupenCode string under
         * ACTION_MESSAGE.
         */
        public void performRedeemDealTask() throws NetworkServiceException {
            // perform deals task here

            String dealID = dataBundle.getString("DEAL_ID");
            String lat=dataBundle.getString("LATITUDE");
            String lng=dataBundle.getString("LONGITUDE");

            networkTask = new GetDealsTask(3,
                    dealID, lat, lng, null);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5138 with mode 4, passing the DEAL_CODE the caller supplied in the last slot.
         * The reply returns mResponseMsg under ACTION_MESSAGE, the same key that 5132 uses for a
         * different field.
         */
        public void performRedeemDealCodeEntryTask() throws NetworkServiceException {
            // perform deals task here

            String dealID = dataBundle.getString("DEAL_ID");
            String dealCode = dataBundle.getString("DEAL_CODE");

            networkTask = new GetDealsTask(4,
                    dealID, null, null, dealCode);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5113 through the constructor that takes a detail tag, with mode 1 in the fourth
         * slot. The reply combines outlet data and deals: the check-in flag, outletInfo under
         * OUTLET_FULL_INFO_OBJECT1 and the deals list under GET_DEALS_DATA_OBJECT.
         */
        public void performDealsAtOutletTask() throws NetworkServiceException {
            // perform deals task here

            String outletID = dataBundle.getString("OUTLET_ID");
            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new GetDealsTask(outletID, null, null,
                    1, detail_req);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5119 by passing DEAL_ID, DEALS_FROM and OUTLET_ID to DealsTrackTask with option
         * 0. The reply has only the default extras.
         */
        public void performDealsViewTrackTask() throws NetworkServiceException {
        // perform deals task here

        String dealID = dataBundle.getString("DEAL_ID");
        String from= dataBundle.getString("DEALS_FROM");
        String outletID = dataBundle.getString("OUTLET_ID");
        int option=0;
        if(outletID!=null){
            option=0;
        }

        networkTask = new DealsTrackTask(dealID, from,outletID,option);
        networkTask.doTask(2);
        if (receiver != null) {
            sendResponseBundle();
        }
    }



        /*
         *
         * Product Ref To Me Task
		 */
        public void performProductRefToMeTask() throws NetworkServiceException {

            // Handles 5028 with GetPrefListTask mode 5 and no user id. The reply keys are
            // GET_PRODUCT_TOME_OBJECT and GET_PRODUCT_TOME_STRING.
            networkTask = new GetPrefListTask(null,
                    5);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5026 with mode 3 and no user id, and replies under GET_REF_LIST_OBJECT and
         * GET_REF_LIST_STRING.
         */
        public void performSelfRefListTask() throws NetworkServiceException {

            networkTask = new GetPrefListTask(null,
                    3);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5024 with mode 1 for the user in TARGET_USER_ID. An absent key passes null, the
         * same user id that 5023 sends. The reply uses GET_OTHER_USER_PREF_LIST_OBJECT and
         * GET_OTHER_USER_PREF_LIST_STRING.
         */
        public void performOtherPrefListTask() throws NetworkServiceException {
            String userID = dataBundle.getString("TARGET_USER_ID");

            networkTask = new GetPrefListTask(userID,
                    1);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5027 with mode 4 for TARGET_USER_ID, and replies under GET_OTHER_REF_LIST_OBJECT
         * and GET_OTHER_REF_LIST_STRING.
         */
        public void performOtherRefListTask() throws NetworkServiceException {
            String userID = dataBundle.getString("TARGET_USER_ID");

            networkTask = new GetPrefListTask(userID,
                    4);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5025. The extras go into a RefProductTask with the flag true and option 0,
         * together with an optional UPLOAD_IMAGE_PATH. The comment key is spelled COMMMENT with
         * three Ms in each of the four RefProductTask methods that read it, so callers must use
         * that exact spelling. The reply returns pItem under GET_REF_PRODUCT_DATA.
         */
        public void performGetRefProductTask() throws NetworkServiceException {

            String productID = dataBundle.getString("PRODUCT_ID");
            String visibilityID = dataBundle
                    .getString("VISIBILITY_ID");
            String comment = dataBundle.getString("COMMMENT");
            String[] refToUserID = dataBundle
                    .getStringArray("REF_TO_USER_ID");
            String refByUserID = dataBundle.getString("REF_BY_USER_ID");
            String imagePath = dataBundle.getString("UPLOAD_IMAGE_PATH");

            networkTask = new RefProductTask(productID, visibilityID, comment,
                    refToUserID, refByUserID, true);
            ((RefProductTask) networkTask)
                    .setOption(0);
            ((RefProductTask) networkTask).setImagePath(imagePath);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5128 with option 13. It reads the same keys as 5025 except UPLOAD_IMAGE_PATH, so
         * no image path is set on the task. The reply carries the short and full share messages
         * when present.
         */
        public void performAddReviewProductTask() throws NetworkServiceException {
            String productID = dataBundle.getString("PRODUCT_ID");
            String visibilityID = dataBundle
                    .getString("VISIBILITY_ID");
            String comment = dataBundle.getString("COMMMENT");
            String[] refToUserID = dataBundle
                    .getStringArray("REF_TO_USER_ID");
            String refByUserID = dataBundle.getString("REF_BY_USER_ID");

            networkTask = new RefProductTask(productID, visibilityID, comment,
                    refToUserID, refByUserID, true);
            ((RefProductTask) networkTask).
                    setOption(13);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5109 through the eight-argument RefProductTask constructor. REMINDER_TYPE_ID
         * takes the second slot, and REF_TOO and VISIBILITY_ID come last. Option 3 and an optional
         * image path are set before doTask. The reply uses GET_REF_PRODUCT_DATA, as for 5025.
         */
        public void performPrefRefProductTask() throws NetworkServiceException {

            String productID = dataBundle.getString("PRODUCT_ID");
            String reminderTypeID = dataBundle
                    .getString("REMINDER_TYPE_ID");
            String reftoo = dataBundle.getString("REF_TOO");
            String visibilityID = dataBundle
                    .getString("VISIBILITY_ID");
            String comment = dataBundle.getString("COMMMENT");
            String[] refToUserIDs = dataBundle
                    .getStringArray("REF_TO_USER_ID");
            String refByUserID = dataBundle.getString("REF_BY_USER_ID");
            String imagePath = dataBundle.getString("UPLOAD_IMAGE_PATH");

            networkTask = new RefProductTask(productID, reminderTypeID,
                    comment, refToUserIDs, refByUserID, true,
                    reftoo, visibilityID);
            ((RefProductTask) networkTask)
                    .setOption(3);
            ((RefProductTask) networkTask).setImagePath(imagePath);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5047 with option 1. As in 5109, the second constructor slot carries
         * REMINDER_TYPE_ID, not a visibility id. The reply returns pItem under PREF_PRODUCT_DATA,
         * plus the two share messages.
         */
        public void performPrefProductTask() throws NetworkServiceException {

            String productID = dataBundle.getString("PRODUCT_ID");
            String reminderTypeID = dataBundle
                    .getString("REMINDER_TYPE_ID");
            String comment = dataBundle.getString("COMMMENT");
            String[] refToUserIDs = dataBundle
                    .getStringArray("REF_TO_USER_ID");
            String refByUserID = dataBundle.getString("REF_BY_USER_ID");
            String imagePath = dataBundle.getString("UPLOAD_IMAGE_PATH");

            networkTask = new RefProductTask(productID, reminderTypeID,
                    comment, refToUserIDs, refByUserID, true);
            ((RefProductTask) networkTask)
                    .setOption(1);
            ((RefProductTask) networkTask).setImagePath(imagePath);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5048 with option 2, a PRODUCT_ID and the flag false; all other arguments are
         * null. The reply returns the item list, lastRefSet and the user comment under the
         * LAST_REF_ keys.
         */
        public void performLastrefProductTask() throws NetworkServiceException {
            String productID = dataBundle.getString("PRODUCT_ID");
            networkTask = new RefProductTask(productID, null, null, null, null,
                    false);
            ((RefProductTask) networkTask)
                    .setOption(2);
            networkTask.doTask(2);


            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5017 with GetLatestNewsFeedTask in used option 0. Both PAGE_RECORDS_INDEX and
         * PAGE_RECORDS_SEQ_NO are copied into the page manager before doTask, and each is 0 when
         * absent. The reply returns pItemList under GET_LATEST_NEWS and the server time when
         * present.
         */
        public void performGetLatestNewsTask() throws NetworkServiceException {

            networkTask = new GetLatestNewsFeedTask();
            ((GetLatestNewsFeedTask) networkTask)
                    .setUsedOption(0);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.getmPageMgr().setmPageSeqNo(
                    dataBundle.getInt("PAGE_RECORDS_SEQ_NO"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5065 with used option 10011, PRODUCT_ID and the detail tag given to the task,
         * and both paging numbers. The reply can hold the product detail, the comments under
         * GET_COMMENTS and the server time.
         */
        public void performGetCommentsTask() throws NetworkServiceException {

            String productID = dataBundle.getString("PRODUCT_ID");
            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new GetLatestNewsFeedTask(detail_req);
            ((GetLatestNewsFeedTask) networkTask)
                    .setUsedOption(10011);
            ((GetLatestNewsFeedTask) networkTask)
                    .setProductID(productID);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.getmPageMgr().setmPageSeqNo(
                    dataBundle.getInt("PAGE_RECORDS_SEQ_NO"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5054 with used option 2 for TARGET_USER_ID, and the same two paging numbers as
         * 5017. Its reply puts mCurrentServerTime without a null check, so the key is always
         * present for 5054, possibly holding null.
         */
        public void performGetLatestNewsOtherTask()
                throws NetworkServiceException {

            String targetUserId = dataBundle.getString("TARGET_USER_ID");

            networkTask = new GetLatestNewsFeedTask();
            ((GetLatestNewsFeedTask) networkTask)
                    .setUsedOption(2);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.getmPageMgr().setmPageSeqNo(
                    dataBundle.getInt("PAGE_RECORDS_SEQ_NO"));
            ((GetLatestNewsFeedTask) networkTask)
                    .setTargetUserID(targetUserId);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5045 with used option 1 and the two paging numbers. The reply puts the list
         * under GET_NOTIFICATION_LIST_OBJECT and, as for 5054, writes CURRENT_SERVER_TIME_STRING
         * unconditionally.
         */
        public void performGetNotifListTask() throws NetworkServiceException {

            networkTask = new GetLatestNewsFeedTask();
            ((GetLatestNewsFeedTask) networkTask)
                    .setUsedOption(1);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.getmPageMgr().setmPageSeqNo(
                    dataBundle.getInt("PAGE_RECORDS_SEQ_NO"));
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /*
         * Get Frd Req task
         */
        public void performGetFrdReq() throws NetworkServiceException {

            // Handles 5019 with GetFrdReqTask option 0 and two empty strings. The reply returns
            // pItem under GET_FRD_REQ_DATA. performAddFriend uses the same option 0 but passes
            // FRIEND_USER_ID instead of an empty id.
            networkTask = new GetFrdReqTask("", "",
                    0);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /*
         * Facebook friends who are not on MyPref
         */
        public void getFBFriend_Not_in_MyPref() throws NetworkServiceException {

            // Handles 5064 with GetFBFriendListTask option 1 and a page index, run through
            // doTask(0). The reply returns the list under GET_FRD_LIST_DATA, the same key the
            // friend list replies use.
            networkTask = new GetFBFriendListTask();
            ((GetFBFriendListTask) networkTask).setOption(1);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(0);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        public void performSendEmailConatcs() throws NetworkServiceException {
            // Handles 5072. Email and FirstName must be string arrays here, although other methods
            // read the same names as single strings; a plain string stored under either key reads
            // as null from getStringArray. They are set on an option 12 ChkEmailAvlTask through
            // setEmailContacts and setNameContacts. The reply returns GET_PWD_STATUS and
            // ACTION_MESSAGE when present.
            String[] email = dataBundle
                    .getStringArray("Email");
            String[] name = dataBundle
                    .getStringArray("FirstName");

            networkTask = new ChkEmailAvlTask(null, 12,
                    null, null, null, null, null, null, null, null, null);
            ((ChkEmailAvlTask) networkTask).setEmailContacts(email);
            ((ChkEmailAvlTask) networkTask).setNameContacts(name);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /*
         * Get Facebook friend list
         */
        public void performGetFacebookFriend() throws NetworkServiceException {

            // Handles 5081 with option 0 and doTask(0), with no page index. Besides the list, the
            // reply adds GetFBFriendListTask.FB_INVITE_MSG, a static field read from the class
            // rather than from this task.
            networkTask = new GetFBFriendListTask();
            ((GetFBFriendListTask) networkTask).setOption(0);
            networkTask.doTask(0);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /*
         * Facebook Invite send request
         */

        public void performFacebookSendRequest() throws NetworkServiceException {

            // Handles 5083. FB_FRD_STR_ARR is the only input, and no setOptionID call is made,
            // unlike 5057, which sets option 3 on the same class. There is no 5083 reply case.
            String[] indexVal = dataBundle
                    .getStringArray("FB_FRD_STR_ARR");

            networkTask = new FBFriendListSendRequestTask(indexVal);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /*
         * Send Frd Res task
         */
        public void performSendFrdRes() throws NetworkServiceException {
            // Handles 5046 with option 1, FRIEND_USER_ID and RESPONSE_TYPE. 5046 has no reply
            // case, so the receiver gets the default extras.
            String frdUserID = dataBundle.getString("FRIEND_USER_ID");
            String resType = dataBundle.getString("RESPONSE_TYPE");

            networkTask = new GetFrdReqTask(frdUserID, resType,
                    1);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5049 with option 2 and an empty response type. The reply returns pItem under
         * FRIEND_REQ_STATUS, as for 5050.
         */
        public void performRemoveFrd() throws NetworkServiceException {
            String frdUserID = dataBundle
                    .getString("FRIEND_USER_ID");

            networkTask = new GetFrdReqTask(frdUserID, "",
                    2);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }
        /**
         * Handles 5060. GetFrdReqTask in option 4 receives PRODUCT_ID in the slot the friend
         * methods use for a user id. The reply returns pItem under UNPREF_PRODUCT_OBJECT.
         */
        public void performUnprefProductTask() throws NetworkServiceException {
            String productID = dataBundle
                    .getString("PRODUCT_ID");

            networkTask = new GetFrdReqTask(productID, "",
                    4);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5050 with option 0 and FRIEND_USER_ID. The reply returns pItem under
         * FRIEND_REQ_STATUS.
         */
        public void performAddFriend() throws NetworkServiceException {
            String frdUserID = dataBundle
                    .getString("FRIEND_USER_ID");

            networkTask = new GetFrdReqTask(frdUserID, "",
                    0);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        public void performCancelFrd() throws NetworkServiceException {

            networkTask = new GetFrdReqTask("", "",
                    3);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5018. The option comes from GET_FRIENDLIST_OPTION and is 0 when absent, and
         * USER_ID may be null. The list comes back under GET_FRD_LIST_DATA.
         */
        public void performGetFrdList() throws NetworkServiceException {

            String userID = dataBundle.getString("USER_ID");
            int option=dataBundle.getInt("GET_FRIENDLIST_OPTION");
            networkTask = new GetFriendListTask(userID,option);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        public void performPendingFriendList() throws NetworkServiceException {

            int option=dataBundle.getInt("GET_PENDING_FRIENDS_OPTION");
            networkTask = new GetFriendListTask(null,option);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5055. GetFriendListTask receives PRODUCT_ID in the slot that performGetFrdList
         * fills with a user id, and the option again comes from GET_FRIENDLIST_OPTION.
         */
        public void performGetFrdListWhoRef() throws NetworkServiceException {

            String productID = dataBundle.getString("PRODUCT_ID");
            int option=dataBundle.getInt("GET_FRIENDLIST_OPTION");
            networkTask = new GetFriendListTask(productID,option);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5056 through the three-argument constructor that adds the detail tag. Its reply
         * can carry the product detail, the friend list and the server time.
         */
        public void performGetFrdListWhoPref() throws NetworkServiceException {

            String productID = dataBundle.getString("PRODUCT_ID");
            int option=dataBundle.getInt("GET_FRIENDLIST_OPTION");

            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new GetFriendListTask(productID,option, detail_req);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5112 with an empty id and a fixed option 1 that is not read from the bundle. Its
         * reply also lands under GET_FRD_LIST_DATA.
         */
        public void performGetPendingFrdList() throws NetworkServiceException {
            networkTask = new GetFriendListTask("", 1);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5020 with ChkInSelOutletTask mode 1, OUTLET_ID and the current coordinates. The
         * reply adds the list, the MYPREF_PRODUCT_COUNT and HOT_PRODUCT_COUNT ints, and the two
         * share messages when present.
         */
        public void performChkInSelOutlet() throws NetworkServiceException {
            String outLetID = dataBundle.getString("OUTLET_ID");
            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");
            networkTask = new ChkInSelOutletTask(outLetID, latitude, longitude,
                    1,null);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Serves four ids with one method: 5071 passes 0, 5116 passes 4, 5117 passes 5 and 5130
         * passes 6. FILE_PATH is read for every option. The id is OUTLET_ID for 5 and 6,
         * PRODUCT_ID for 4 and null for 0, and the comment argument is null for all of them. None
         * of the four image ids has a reply case.
         */
        public void performUpdateUserImgTask(int opt)
                throws NetworkServiceException {

            int option = opt;

            String comment = null;
            String path = dataBundle.getString("FILE_PATH");

            // Any option other than 4, 5 or 6 leaves id null. For example, 5071 passes option 0,
            // so neither id extra is read.
            String id=null;
            if(option==5
                    || option==6){
                id = dataBundle.getString("OUTLET_ID");
            }else if(option==4){
                id = dataBundle.getString("PRODUCT_ID");
            }

            networkTask = new UpdateUserImageTask(path, id, comment, option);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5022 with mode 0, no outlet id and only the coordinates. The reply returns
         * pItemList under GET_OUTLET_DATA and pItemList1 under GET_OUTLET_MYPREF_DATA.
         */
        public void performGetOutlet() throws NetworkServiceException {

            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");
            networkTask = new ChkInSelOutletTask(null, latitude, longitude,
                    0,null);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5110 with mode 3, no outlet id or coordinates, and USER_ID as the last argument;
         * the page index applies. The list comes back under GET_OUTLET_DATA, the same key that
         * 5022 and 5059 use, along with the server time.
         */
        public void performGetCheckinList() throws NetworkServiceException {
            String userid = dataBundle.getString("USER_ID");
            networkTask = new ChkInSelOutletTask(null, null, null,
                    3,userid);
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5135 with a no-argument UserReviewTask and the page index. The reply holds
         * GET_REVIEW_DATA and the server time when present.
         */
        public void performGetUserReviewList() throws NetworkServiceException {
            networkTask = new UserReviewTask();
            networkTask.getmPageMgr().setmPageIndex(
                    dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5059 with mode 2 and PRODUCT_ID in the first slot, where the other
         * ChkInSelOutletTask calls put an outlet id or null. The reply can carry the outlet list
         * and the product detail.
         */
        public void performGetProductOutlet() throws NetworkServiceException {
            String productID = dataBundle.getString("PRODUCT_ID");
            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");
            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new ChkInSelOutletTask(productID, latitude, longitude,
                    2,null, detail_req);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5014: USER_ID goes in, and GetUserProfileTask's userProfile comes back under
         * USER_PROFILE when not null.
         */
        public void performGetUserProfileTask() throws NetworkServiceException {
            String userID = dataBundle.getString("USER_ID");

            networkTask = new GetUserProfileTask(userID);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Serves 5107 and 5148 with no input. The matching reply case does more than copy fields:
         * it may rewrite a cached gallery file on external storage before it answers.
         */
        public void performGetHomeGalleryImagesTask()
                throws NetworkServiceException {
            networkTask = new GetHomeGalleryImageSyncTask();
            networkTask
                    .doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5123 by sending DEVICE_TOKEN_KEY to DeviceRegistrationTask. The reply has only
         * the default extras.
         */
        private void performDeviceRegistrationTask()
                throws NetworkServiceException {
            String deviceToken = dataBundle
                    .getString("DEVICE_TOKEN_KEY");
            networkTask = new DeviceRegistrationTask(deviceToken);
            networkTask
                    .doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5150 with no input. The reply has only the default extras.
         */
        private void performTaskActivityLog() throws NetworkServiceException {

            networkTask = new ActivityLogTask();
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5120 with doTask(0), and returns the list under PREFERENCIZE_GALLERY_OBJECT.
         */
        public void performPreferencizeGalleryImagesTask()
                throws NetworkServiceException {
            networkTask = new GetPreferencizeGalleryImagesTask();
            networkTask
                    .doTask(0);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5121 with SearchTask mode 6. The category ids arrive as an Integer list under
         * PREFERENCIZED_CATEGORY_IDS and fill the constructor slot that the other search modes
         * leave null. LOCATION_TEXT is set afterwards through setLocationText instead of being
         * passed in. The list comes back under GET_PREFERED_DISHES_LIST_DATA.
         */
        public void performPreferedDishesTask() throws NetworkServiceException {
            String locationText = dataBundle.getString("LOCATION_TEXT");
            String clickedGalleryImage =dataBundle.getString("CLICKED_GALLERY_IMAGE");
            ArrayList<Integer> catIDList = dataBundle
                    .getIntegerArrayList("PREFERENCIZED_CATEGORY_IDS");

            networkTask = new SearchTask(6,
                    null, null, null, null, catIDList, clickedGalleryImage);
            ((SearchTask) networkTask).setLocationText(locationText);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5126. The Integer product id list from PREFERENCIZED_PRODUCT_IDS, null when
         * absent, goes to MultiplePrefTask, whose actionMessage comes back under
         * GET_MULTIPLE_PREF_MESSAGE.
         */
        public void performMultiplePrefTask() throws NetworkServiceException {
            ArrayList<Integer> productIDList = dataBundle
                    .getIntegerArrayList("PREFERENCIZED_PRODUCT_IDS");
            networkTask = new MultiplePrefTask(productIDList);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5127 with CitySuggestionTask mode 2 and CITY_NAME, and returns the list under
         * GET_CITY_LIST.
         */
        public void performCitySearchListTask() throws NetworkServiceException {
            String city = dataBundle.getString("CITY_NAME");
            networkTask = new CitySuggestionTask(city,
                    2);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5137 with mode 1 and SEARCH_TEXT. The reply puts the suggestion list under the
         * key SEARCH_TEXT, the same name the request used for the query text.
         */
        public void performGetSuggestionListTask()
                throws NetworkServiceException {
            String searchText = dataBundle.getString("SEARCH_TEXT");
            networkTask = new CitySuggestionTask(searchText,
                    1);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5125 with the Integer category list. Its reply case only traces a success line
         * and adds no extras.
         */
        public void performPreferedCategoryMessageTask()
                throws NetworkServiceException {
            ArrayList<Integer> catIDList = dataBundle
                    .getIntegerArrayList("PREFERENCIZED_CATEGORY_IDS");
            networkTask = new GetPreferedCategoryMessageTask(catIDList);
            networkTask
                    .doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5131 with IMAGE_PATH, EMAIL_ADDRESS and COMMENT, spelled with two Ms here,
         * unlike the RefProductTask methods. The reply returns actionMessage under
         * GET_REPORT_ABUSE_SUCCESS_MESSAGE and also traces it.
         */
        public void performReportAbuseTask() throws NetworkServiceException {
            String imageUrl = dataBundle.getString("IMAGE_PATH");
            String email = dataBundle.getString("EMAIL_ADDRESS");
            String comment = dataBundle.getString("COMMENT");
            networkTask = new ReportAbuseTask(imageUrl, email, comment);
            networkTask.doTask(2);

            if (receiver != null) {
                sendResponseBundle();
            }
        }
        /**
         * Serves 5114 with opt 0 and 5115 with opt 1; any non-zero opt reads OUTLET_ID. The two
         * reply cases differ. 5114 returns the product detail, the gallery list and the server
         * time. 5115 returns the outlet info, the check-in flag, the gallery list, mPImgList and
         * the server time.
         */
        public void performGetGalleryImagesTask(int opt)
                throws NetworkServiceException {

            int option = opt;
            String id=null;
            if(option==0){
                // for Product gallery images.
                id = dataBundle.getString("PRODUCT_ID");
            }
            else{
                // for outlet gallery images.
                id = dataBundle.getString("OUTLET_ID");
            }

            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new GetGalleryImagesTask(id, option, detail_req);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Serves 5101 to 5104 with one getCommonListTask; the four ids differ only in the request
         * id that reaches the task through setRequestID before doTask(0). COUNTRY_ID and STATE_ID
         * may each be null. The reply puts pItemList under LIST_COMMON_ITEMS even when it is null.
         */
        public void performGetCommonList() throws NetworkServiceException {

            String countryid = dataBundle.getString("COUNTRY_ID");
            String stateid = dataBundle.getString("STATE_ID");

            networkTask = new getCommonListTask(countryid, stateid);
            networkTask.setRequestID(taskId);
            networkTask.doTask(0);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5105. The request id is the literal 5105, whereas performGetCommonList passes
         * taskId. The two agree because 5105 is the only case that reaches this method. The reply
         * puts getAboutUSDetails() under ABOUTS_US_DETAILS without a null check.
         */
        public void performGetAboutUsDetails() throws NetworkServiceException {

            networkTask = new GetAboutUsDetailsTask();
            networkTask.setRequestID(5105);
            networkTask.doTask(0);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        public void performAddProductTask() throws NetworkServiceException {
        }

        /**
         * Handles 5141 with no input and doTask(0). The list comes back under RESPONSE_OBJECT.
         */
        public void performGetLeaderBoardTask() throws NetworkServiceException {

            networkTask = new GetLeaderBoardTask();
            networkTask.doTask(0);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Serves 5142 with option 0 and 5143 with option 1. For example, 5143 with ITEM_ID "7"
         * runs LeaderBoardTask(2, "7"), while 5143 without ITEM_ID runs LeaderBoardTask(1, null).
         * Both ids reply with mItemList1 under RESPONSE_OBJECT and mItemList2 under
         * RESPONSE_OBJECT1.
         */
        public void performGetCDLeaderBoard(int option) throws NetworkServiceException {

            String id = dataBundle.getString("ITEM_ID");
            MainApplication.trace("regionID", "........."+id);
            // a region id switches to the region leader board
            if(id!=null){
                option = 2;
            }
            networkTask = new LeaderBoardTask(option, id);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5067 with AddOutletTask mode 0 first, then SUGGESTED_OUTLET_ID, OUTLET_NAME,
         * ADDRESS_LINE1, PHONE and WEBSITE in that order. The reply returns pItem under
         * ADD_OUTLET_PRODUCT_OBJ and mActionMessage under ADD_OUTLET_PRODUCT_STR.
         */
        public void performAddOutletTask() throws NetworkServiceException {

            String suggestedOutletID=dataBundle.getString("SUGGESTED_OUTLET_ID");
            String name=dataBundle.getString("OUTLET_NAME");
            String address1=dataBundle.getString("ADDRESS_LINE1");
            String phone=dataBundle.getString("PHONE");
            String website=dataBundle.getString("WEBSITE");
            networkTask = new AddOutletTask(0,
                    suggestedOutletID,name,address1,phone,website);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5129 with the two-argument constructor, false and mode 2, run through doTask(0).
         * The reply returns mSuggestedOutletID under SUGGESTED_OUTLET_ID, the same key
         * performAddOutletTask reads its input from.
         */
        public void performGetSuggestedOutletIDTask()
                throws NetworkServiceException {

            networkTask = new AddOutletTask(
                    false,2);
            networkTask.doTask(0);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        public void performGetLatLongByAddressTask()
                throws NetworkServiceException {

            String address1=dataBundle.getString("ADDRESS_LINE1");
            String address2=dataBundle.getString("ADDRESS_LINE2");
            String city=dataBundle.getString("CITY_NAME");
            String state=dataBundle.getString("STATE");
            String country=dataBundle.getString("COUNTRY");
            String zip=dataBundle.getString("ZIP");
            networkTask = new GetAddressTask(address1, address2, city, state,
                    country, zip, 0);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5068 with no input, and returns GET_CATEGORY_LIST_DATA in the reply.
         */
        public void performGetCategoryTask() throws NetworkServiceException {

            networkTask = new GetCategoryListTask();
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5070 with the three-argument GetAddressTask in mode 1, taking only the
         * coordinates.
         */
        public void performGetAddressByLatLongTask()
                throws NetworkServiceException {

            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");
            networkTask = new GetAddressTask(latitude,longitude,
                    1);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5074. This constructor takes the mode first, 2, followed by COUNTRY_ID and ZIP.
         */
        public void performGetPostalCodeDetailTask()
                throws NetworkServiceException {

            String countryid = dataBundle.getString("COUNTRY_ID");
            String postalcode = dataBundle.getString("ZIP");
            networkTask = new GetAddressTask(
                    2, countryid, postalcode);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }
        /*
        * News feeds APIS
        *
        * */
        public void performGetFeedsList() throws NetworkServiceException {
            // Handles 5145. The product, outlet, target user, sub-screen and NewsfeedTypeID
            // strings go to FeedsTask, with the type id in third place although it is read last,
            // followed by the detail tag; both paging numbers are set as well. Any of the ids may
            // be null. The reply copies whatever the task filled in: items, product detail, outlet
            // info, user profile, check-in flag, ratings and the interest flag.
            String productId = dataBundle.getString("PRODUCT_ID");
            String outletId = dataBundle.getString("OUTLET_ID");
            String targetUserId = dataBundle.getString("TARGET_USER_ID");
            String fromScreen = dataBundle.getString("FROM_SUBSCREEN");
            String feedTypeId = dataBundle.getString("NewsfeedTypeID");

            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }

            networkTask = new FeedsTask(productId, outletId, feedTypeId, targetUserId, fromScreen, detail_req);
            networkTask.getmPageMgr().setmPageIndex(dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.getmPageMgr().setmPageSeqNo(dataBundle.getInt("PAGE_RECORDS_SEQ_NO"));

            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5152 with only the two paging numbers as input. 5152 has no reply case.
         */
        public void performFeedsInterest() throws NetworkServiceException {

            networkTask = new FeedsInterestTask();
            networkTask.getmPageMgr().setmPageIndex(dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.getmPageMgr().setmPageSeqNo(dataBundle.getInt("PAGE_RECORDS_SEQ_NO"));

            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }

        }

        /**
         * Handles 5146 with OutletFullInfoTask option 7, which takes SEARCH_TEXT together with the
         * coordinates. Unlike the other OutletFullInfoTask replies, it returns only pIds, under
         * RESPONSE_OBJECT.
         */
        public void performMenuSearchTask() throws NetworkServiceException{
            String srchtxt = dataBundle.getString("SEARCH_TEXT");
            String outletID = dataBundle.getString("OUTLET_ID");
            String latitude = dataBundle.getString("LATITUDE");
            String longitude = dataBundle.getString("LONGITUDE");
            String detail_req = dataBundle.getString("DETAIL_REQUIRED_TAG");
            if(detail_req==null){
                detail_req = "0";
            }
            networkTask = new OutletFullInfoTask(outletID, latitude, longitude, srchtxt, 7, detail_req);
            networkTask.getmPageMgr().setmPageIndex(dataBundle.getInt("PAGE_RECORDS_INDEX"));
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5147. NewsfeedDateTime, PRODUCT_ID, OUTLET_ID and the ISVIEWED flag, false when
         * absent, go to UserListTask, and mItemList comes back under RESPONSE_OBJECT.
         */
        public void performGetUsersListTask() throws NetworkServiceException{
            String dateTime = dataBundle.getString("NewsfeedDateTime");
            String productID = dataBundle.getString("PRODUCT_ID");
            String outletID = dataBundle.getString("OUTLET_ID");
            boolean isViewed = dataBundle.getBoolean("ISVIEWED");
            networkTask = new UserListTask(dateTime, productID, outletID, isViewed);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5151. The target comes from USER_ID and the Action string is passed unchanged.
         * There is no reply case.
         */
        public void performFollowUserTask() throws NetworkServiceException{
            String targetUserID = dataBundle.getString("USER_ID");
            String action = dataBundle.getString("Action");
            networkTask = new FollowUserTask(targetUserID, action);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Handles 5149 with the same shape as the user follow, with OUTLET_ID as the target. There
         * is no reply case.
         */
        public void performFollowRestTask() throws NetworkServiceException{
            String outletID = dataBundle.getString("OUTLET_ID");
            String action = dataBundle.getString("Action");
            networkTask = new FollowRestTask(outletID, action);
            networkTask.doTask(2);
            if (receiver != null) {
                sendResponseBundle();
            }
        }

        /**
         * Runs once per start request on this worker thread. After the shutdown check, the switch
         * picks one perform method by taskId. Several ids share a method, and an id with no case
         * does nothing and sends no reply. Each perform method sends its own reply when it
         * succeeds. Anything it throws becomes a STATUS_ERROR reply in the catch blocks.
         */
        @Override
        public void run() {
            try {
                bSuccess = false;
                // Set inside run so that it covers only this thread, and before any task code
                // runs.
                setUncaughtExceptionHandler(NetworkService.this.uncaughtExceptionHandler);

                // Checked once, before the task. A shutdown that happens while the task is running
                // does not stop it.
                if (isShutdown) {
                    return;
                }

                // Perform the task for the given task id
                switch (taskId) {
                    case 5010:
                        performLoginTask();
                        break;
                    case 5011:
                        performSignOutTask();
                        break;

                    case 5012:
                        performRegistrationTask();
                        break;

                    case 5014:
                        performGetUserProfileTask();
                        break;
                    case 5015:
                        performGetUserDetail();
                        break;
                    case 5016:
                        performChkEmailAvl();
                        break;
                    case 5017:
                        performGetLatestNewsTask();
                        break;
                    case 5018:
                        performGetFrdList();
                        break;
                    case 5019:
                        performGetFrdReq();
                        break;
                    case 5020:
                        performChkInSelOutlet();
                        break;

                    case 5021:
                        performForgotPwdTask();
                        break;
                    case 5022:
                        performGetOutlet();
                        break;

                    case 5023:
                        performPrefListTask();
                        break;
                    case 5024:
                        performOtherPrefListTask();
                        break;
                    case 5025:
                        performGetRefProductTask();
                        break;

                    case 5026:
                        performSelfRefListTask();
                        break;
                    case 5027:
                        performOtherRefListTask();
                        break;

                        /*
                         *
                         * Product Ref To Me Task
                         */
                    case 5028:
                        performProductRefToMeTask();
                        break;
                    // 5029 and 5140 share the Facebook registration path, and sendResponseBundle
                    // has no case for either, so both get the default extras.
                    case 5029:
                    case 5140:
                        performFacebookRegTask();
                        break;
                    case 5030:
                        performChangePwdTask();
                        break;
                    case 5031:
                        performUpdateBasicDetailTask();
                        break;
                    case 5032:
                        performUpdateSecSetTask();
                        break;
                    case 5033:
                        performUpdateUserPrefTask();
                        break;

                    case 5034:
                        performSetCusPrefVisTask();
                        break;
                    case 5035:
                        performUpdateUserAddTask();
                        break;
                    case 5036:
                        performOutLetFullInfoTask();
                        break;
                    case 5037:
                        performUpdateBasicDetailTask();
                        break;
                    case 5038:
                        performProductDetailTask();
                        break;
                    case 5039:
                        performFacebookSucRegTask();
                        break;

                    case 5040:
                        performMySetIndexValTask();
                        break;
                    case 5041:
                        performMySetCustomTask();
                        break;

                    case 5042:
                        performUserDetailSearchTask();
                        break;
                    case 5043:
                        performPrdctDetaiSearchTask();
                        break;
                    case 5044:
                        performOutLetDetailSearchTask();
                        break;
                    case 5045:
                        performGetNotifListTask();
                        break;
                    case 5046:
                        performSendFrdRes();
                        break;

                    case 5047:
                        performPrefProductTask();
                        break;

                    case 5048:
                        performLastrefProductTask();
                        break;
                    case 5049:
                        performRemoveFrd();
                        break;

                    case 5050:
                        performAddFriend();
                        break;

                    case 5051:
                        performGetUserPrefAtOutletsTask();
                        break;
                    case 5052:
                        performGetOutletsHotProductTask();
                        break;
                    case 5053:
                        performGetOutletProductTask();
                        break;


                    case 5054:
                        performGetLatestNewsOtherTask();
                        break;
                    case 5055:
                        performGetFrdListWhoRef();
                        break;
                    case 5056:
                        performGetFrdListWhoPref();
                        break;
                    case 5057:
                        performFacebookConnectTask();
                        break;
                    case 5058:
                        performProductMiniDetailTask();
                        break;
                    case 5059:
                        performGetProductOutlet();
                        break;
                    case 5060:
                        performUnprefProductTask();
                        break;
                    case 5061:
                    // 5061 and 5139 share one method and one reply case, GET_TANDC_STATUS.
                    case 5139:
                        performTandCTask();
                        break;

                    case 5062:
                    // Both ids run the settings task; the method itself chooses doTask(0) or
                    // doTask(2) from taskId.
                    case 5063:
                        performMyPrefSettingsCommonTask();
                        break;

                    case 5064:
                        getFBFriend_Not_in_MyPref();
                        break;
                    case 5065:
                        performGetCommentsTask();
                        break;

                    case 5066:
                        performRPwdTask();
                        break;

                    case 5067:
                        performAddOutletTask();
                        break;

                    case 5068:
                        performGetCategoryTask();
                        break;

						/*
						 * get location from address
						 */
                    case 5069:
                        performGetLatLongByAddressTask();
                        break;

						/*
						 * get address from location
						 */
                    case 5070:
                        performGetAddressByLatLongTask();
                        break;

						/*
						 * Update UserImage Option : 0
						 */
                    case 5071:
                        performUpdateUserImgTask(0);
                        break;

                    case 5072:
                        performSendEmailConatcs();
                        break;

                    case 5073:
                        performAddProductTask();
                        break;

                        /*
                        * Get Postal Code Detail Task
                        */
                    case 5074:
                        performGetPostalCodeDetailTask();
                        break;

                    case 5081:
                        performGetFacebookFriend();
                        break;
                    case 5083:
                        performFacebookSendRequest();
                        break;

                    // Four ids share one method, and the id reaches the task through setRequestID.
                    case 5101:
                    case 5102:
                    case 5103:
                    case 5104:
                        performGetCommonList();
                        break;

                    case 5105:
                        performGetAboutUsDetails();
                        break;

                    case 5107:
                    // 5107 and 5148 run the same gallery sync and share the caching reply case.
                    case 5148:
                        performGetHomeGalleryImagesTask();
                        break;

                    case 5108:
                        performOutLetSearchWithLocationTask();
                        break;

                    case 5109:
                        performPrefRefProductTask();
                        break;

						/*
						 * My Checkin List
						 */
                    case 5110:
                        performGetCheckinList();
                        break;

                    case 5111:
                        performDealsNearbyTask();
                        break;

                    case 5112:
                        performGetPendingFrdList();
                        break;
						/*
						 * Outlet specific Deals
						 */
                    case 5113:
                        performDealsAtOutletTask();
                        break;

                    case 5114:
                        performGetGalleryImagesTask(0);
                        break;

                    case 5115:
                        performGetGalleryImagesTask(1);
                        break;

                        /*
                         * Update UserImage Option : 4
                        */
                    case 5116:
                        performUpdateUserImgTask(4);
                        break;

                        /*
                         * Update UserImage Option : 5
                        */
                    case 5117:
                        performUpdateUserImgTask(5);
                        break;

                    case 5118:
                        performGetOutLetMenuTask();
                        break;

						/*
						 * Deals Tracking
						 */
                    case 5119:
                        performDealsViewTrackTask();
                        break;

                        /*
                         * for Preferencize Gallery Images
                         */
                    case 5120:
                        performPreferencizeGalleryImagesTask();
                        break;

                        /*
                         * for Prefered Dishes Tasks
                         */
                    case 5121:
                        performPreferedDishesTask();
                        break;

                        /*
                         * for Products outlets location detail search
                         */
                    case 5122:
                        performProductLocationDetailSearchTask();
                        break;

                    case 5123:
                        performDeviceRegistrationTask();
                        break;

						/*
						 * Deals Details Task
						 */

                    case 5124:
                        performDealsDetailTask();
                        break;

                    case 5125:
                        performPreferedCategoryMessageTask();
                        break;

                    case 5126:
                        performMultiplePrefTask();
                        break;

                    case 5127:
                        performCitySearchListTask();
                        break;

						/*
						 * Add Review Task
						 */
                    case 5128:
                        performAddReviewProductTask();
                        break;

                    case 5129:
                        performGetSuggestedOutletIDTask();
                        break;

						/*
                         * Update UserImage Option : 6
						 */
                    case 5130:
                        performUpdateUserImgTask(6);
                        break;

                    case 5131:
                        performReportAbuseTask();
                        break;

						/*
						 * Redeem for Deal id
						 */
                    case 5132:
                        performRedeemDealTask();
                        break;

						/*
						 * Rating Task
						 */
                    case 5134:
                        performRatingTask();
                        break;

                    case 5135:
                        performGetUserReviewList();
                        break;

                    case 5136:
                        performGetFriendsPrefAtOutletsTask();
                        break;

						/*
						 * Search Autocomplete Get Suggestion List
						 */
                    case 5137:
                        performGetSuggestionListTask();
                        break;

                    case 5138:
                        performRedeemDealCodeEntryTask();
                        break;

                    case 5141:
                        performGetLeaderBoardTask();
                        break;

                    case 5142:
                        performGetCDLeaderBoard(0);
                        break;

                    case 5143:
                        performGetCDLeaderBoard(1);
                        break;

                    case 5144:
                        performFoodathonLoginTask();
                        break;

                        /*
                         * News feeds APIS
                         *
                         * */
                    case 5145 :
                        performGetFeedsList();
                        break;

                    case 5146:
                        performMenuSearchTask();
                        break;

                    case 5147:
                        performGetUsersListTask();
                        break;
                    case 5149:
                        performFollowRestTask();
                        break;

                    case 5150 :
                        performTaskActivityLog();
                        break;

                    case 5151:
                        performFollowUserTask();
                        break;

                    case 5152:
                        performFeedsInterest();
                        break;
                }
            } catch (NetworkServiceException exp) {
                // A NetworkServiceException is reported no matter what bSuccess reads. Its message
                // becomes ERROR_MESSAGE, or the server-unavailable text when it has none.
                sendErrorResponseToReciever(exp);
            } catch (Exception exp) {
                // bSuccess is this thread's own field. Run clears
                // it on entry and sendResponseBundle sets it just before sending. A general
                // exception is forwarded only while it reads false, so one raised after a success
                // reply has gone out does not produce a second, error reply.
                if (!bSuccess) {
                    sendErrorResponseToReciever(exp);
                }
            }catch(Error err){
                // Errors such as OutOfMemoryError are reported as well, without the bSuccess test
                // used in the Exception branch.
                sendErrorResponseToReciever(err);
            }
        }


        /*
         * Check network connection
         */
        private void checkForNetworkConnection() throws NetworkServiceException {

            try {
                ConnectivityManager cMgr = (ConnectivityManager) getApplicationContext()
                        .getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
                if (!netInfo.getState().toString().equals("CONNECTED"))
                    throw new NetworkServiceException(
                            getString(R.string.error_unable_to_connect), true);
            } catch (NetworkServiceException e) {
                throw e;
            } catch (Exception e) {
                throw new NetworkServiceException(
                        getString(R.string.MSG_NETWORK_NOT_AVAILABLE), true);
            }

        }
        /*
         * Send error response to the service receiver
         */
        private void sendErrorResponseToReciever(Throwable exp) {
            // Builds the reply for a thrown failure: ERROR_MESSAGE and TASK_ID with STATUS_ERROR.
            // A NullPointerException, or any throwable whose message is null, is given the app's
            // error_server_unavailable string instead. So a task that fails on an absent extra
            // reaches the receiver as that server message, not as a raw exception text. With no
            // receiver, nothing is sent.
            String msg = exp.getMessage();
            if(exp instanceof NullPointerException || msg==null) {
                msg = MainApplication.mpApp.getString(R.string.error_server_unavailable);
            }
            boolean isNetworkError = exp instanceof NetworkServiceException;

            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ERROR_MESSAGE", msg);
                bundle.putInt("TASK_ID", taskId);
                receiver.send(STATUS_ERROR, bundle);
            }
        }

        /*
         * Send Response Data to receiver of the main thread
         */
        public void sendResponseBundle() {
            // Reports a task that has returned from doTask. The perform methods call it only when
            // receiver is non-null, and the check below repeats that. An xApiError turns the reply
            // into STATUS_ERROR carrying only TASK_ID and xapierror. Otherwise the bundle gets
            // responseId under MY_KEY and four paging values, and then the per-task case adds
            // results. Each case casts networkTask to the class its perform method built, so a new
            // task id needs matching cases both in run and here.
            Bundle bundle = new Bundle();
            bundle.putInt("TASK_ID", taskId);
            if (receiver == null) {
                return;
            }

            // Checked before any result field is read, so a task that reports an API error sends
            // no result data with its error.
            if(networkTask.xApiError!=null && networkTask.xApiError.length()>0){
                bundle.putString("xapierror", networkTask.xApiError);
                receiver.send(STATUS_ERROR, bundle);
                return ;
            }

            // The keys from here to the switch appear in every successful reply from this method,
            // whatever the task id. Tasks that never set a page index report whatever their page
            // manager holds after doTask.
            bundle.putString("MY_KEY", networkTask.responseId);

            // default data of the output of the data
            bundle.putInt("PAGE_RECORDS_INDEX", networkTask.getmPageMgr()
                    .getmPageIndex());
            bundle.putInt("PAGE_RECORDS_CNT", networkTask.getmPageMgr()
                    .getmPageRecordCount());
            bundle.putBoolean("PAGE_RECORDS_MORE", networkTask.getmPageMgr()
                    .getmPageHasMoreRecords());
            bundle.putInt("PAGE_RECORDS_SEQ_NO", networkTask.getmPageMgr()
                    .getmPageSeqNo());
            // log
            networkTask.getmPageMgr().SendToLogger("NETWORK OUTPUT");
            // Each case reads result fields from the concrete task class. Ids with no case here,
            // such as 5011 or 5046, return the default extras only.
            switch (taskId) {
                case 5014:
                    if (((GetUserProfileTask) networkTask).userProfile != null) {
                        bundle.putSerializable("USER_PROFILE",
                                ((GetUserProfileTask) networkTask).userProfile);
                    }
                    break;

                case 5015:
                    if (((GetUserDetailSelfTask) networkTask).userDetail != null) {
                        bundle.putSerializable("RESPONSE_OBJECT",
                                ((GetUserDetailSelfTask) networkTask).userDetail);
                    }
                    break;

                case 5017:
                    if (((GetLatestNewsFeedTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_LATEST_NEWS",
                                ((GetLatestNewsFeedTask) networkTask).pItemList);
                    }
                    if(((GetLatestNewsFeedTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((GetLatestNewsFeedTask) networkTask).mCurrentServerTime);

                    }
                    break;

                case 5018:
                    if (((GetFriendListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_FRD_LIST_DATA",
                                ((GetFriendListTask) networkTask).pItemList);
                    }
                    break;

                case 5019:
                    if (((GetFrdReqTask) networkTask).pItem != null) {
                        bundle.putSerializable("GET_FRD_REQ_DATA",
                                ((GetFrdReqTask) networkTask).pItem);
                    }
                    break;

                case 5020:

                    if (((ChkInSelOutletTask) networkTask).pItemList != null) {
                        bundle.putSerializable("SET_CHKIN_OUTLET_DATA",
                                ((ChkInSelOutletTask) networkTask).pItemList);
                    }

                    // Both counts are ints written on every 5020 reply, unlike the list and the
                    // messages, which are added only when non-null.
                    bundle.putInt("MYPREF_PRODUCT_COUNT",
                            ((ChkInSelOutletTask) networkTask).mMyPrefProductCount );

                    bundle.putInt("HOT_PRODUCT_COUNT",
                            ((ChkInSelOutletTask) networkTask).mHotProductCount );

                    if(((ChkInSelOutletTask) networkTask).mShareShortMsg != null){
                        bundle.putString("SHARE_SHORT_MESSAGE", ((ChkInSelOutletTask) networkTask).mShareShortMsg);
                    }

                    if(((ChkInSelOutletTask) networkTask).mShareFullMsg != null){
                        bundle.putString("SHARE_FULL_MESSAGE", ((ChkInSelOutletTask) networkTask).mShareFullMsg);
                    }
                    break;

                case 5021:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;
                case 5022:
                    if (((ChkInSelOutletTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_OUTLET_DATA",
                                ((ChkInSelOutletTask) networkTask).pItemList);
                    }

                    // 5022 returns two lists; the second, pItemList1, goes under
                    // GET_OUTLET_MYPREF_DATA.
                    if (((ChkInSelOutletTask) networkTask).pItemList1 != null) {
                        bundle.putSerializable(
                                "GET_OUTLET_MYPREF_DATA",
                                ((ChkInSelOutletTask) networkTask).pItemList1);
                    }
                    break;

                case 5023:
                    if (((GetPrefListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_PREF_LIST_OBJECT",
                                ((GetPrefListTask) networkTask).pItemList);
                    }
                    if (((GetPrefListTask) networkTask).pRecordCount != null) {
                        bundle.putString("GET_PREF_LIST_STRING",
                                ((GetPrefListTask) networkTask).pRecordCount);
                    }
                    break;

                case 5024:
                    if (((GetPrefListTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "GET_OTHER_USER_PREF_LIST_OBJECT",
                                ((GetPrefListTask) networkTask).pItemList);
                    }
                    if (((GetPrefListTask) networkTask).pRecordCount != null) {
                        bundle.putString("GET_OTHER_USER_PREF_LIST_STRING",
                                ((GetPrefListTask) networkTask).pRecordCount);
                    }
                    break;

                case 5025:
                    if (((RefProductTask) networkTask).pItem != null) {
                        bundle.putSerializable("GET_REF_PRODUCT_DATA",
                                ((RefProductTask) networkTask).pItem);
                    }
                    break;

                case 5026:
                    if (((GetPrefListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_REF_LIST_OBJECT",
                                ((GetPrefListTask) networkTask).pItemList);
                    }
                    if (((GetPrefListTask) networkTask).pRecordCount != null) {
                        bundle.putString("GET_REF_LIST_STRING",
                                ((GetPrefListTask) networkTask).pRecordCount);
                    }
                    break;

                case 5027:
                    if (((GetPrefListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_OTHER_REF_LIST_OBJECT",
                                ((GetPrefListTask) networkTask).pItemList);
                    }
                    if (((GetPrefListTask) networkTask).pRecordCount != null) {
                        bundle.putString("GET_OTHER_REF_LIST_STRING",
                                ((GetPrefListTask) networkTask).pRecordCount);
                    }
                    break;
                case 5028:
                    if (((GetPrefListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_PRODUCT_TOME_OBJECT",
                                ((GetPrefListTask) networkTask).pItemList);
                    }
                    if (((GetPrefListTask) networkTask).pRecordCount != null) {
                        bundle.putString("GET_PRODUCT_TOME_STRING",
                                ((GetPrefListTask) networkTask).pRecordCount);
                    }
                    break;

                case 5030:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;
                case 5031:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;

                case 5032:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;

                case 5033:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;

                case 5035:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;
                case 5036:
                    if (((OutletFullInfoTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((OutletFullInfoTask) networkTask).pItemList);
                    }
                    if (((OutletFullInfoTask) networkTask).pItemList2 != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT2",
                                ((OutletFullInfoTask) networkTask).pItemList2);
                    }

                    if (((OutletFullInfoTask) networkTask).mRecordCount != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING1",
                                ((OutletFullInfoTask) networkTask).mRecordCount);
                    }
                    if (((OutletFullInfoTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((OutletFullInfoTask) networkTask).mCheckInFlag);
                    }
                    if(((OutletFullInfoTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((OutletFullInfoTask) networkTask).mCurrentServerTime);

                    }/*
					 * Rating Pice
					 */
                    if (((OutletFullInfoTask) networkTask).pRatingList != null) {
                        bundle.putSerializable(
                                "OUTLET_RATING_OBJECT",
                                ((OutletFullInfoTask) networkTask).pRatingList);
                    }
                    if (((OutletFullInfoTask) networkTask).mOverAllRating != null) {
                        bundle.putString("OUTLET_OVERALL_RATING",
                                ((OutletFullInfoTask) networkTask).mOverAllRating);
                    }
                    break;

                case 5037:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;

                case 5038:
                    if (((ProductDetailTask) networkTask).pItemList_prdctDet != null) {
                        bundle.putSerializable("PRODUCT_DETAIL",
                                ((ProductDetailTask) networkTask).pItemList_prdctDet);
                    }

                    if (((ProductDetailTask) networkTask).pItemList_attVal != null) {
                        bundle.putSerializable("ATTRIBUTE_VAL",
                                ((ProductDetailTask) networkTask).pItemList_attVal);
                    }
                    if (((ProductDetailTask) networkTask).pItemList_subCat != null) {
                        bundle.putSerializable("PRODUCT_SUB_CAT",
                                ((ProductDetailTask) networkTask).pItemList_subCat);
                    }
                    if (((ProductDetailTask) networkTask).recordCount != null) {
                        bundle.putSerializable("RECORD_COUNT",
                                ((ProductDetailTask) networkTask).recordCount);
                    }
                    if(((ProductDetailTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((ProductDetailTask) networkTask).mCurrentServerTime);
                    }
                    break;

                case 5040:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_REQ_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;

                case 5041:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_REQ_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    break;

                case 5042:
                    if (((SearchTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_USER_SEARCH_LIST_DATA",
                                ((SearchTask) networkTask).pItemList);
                    }
                    break;

                case 5043:
                    if (((SearchTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_PRDCT_SEARCH_LIST_DATA",
                                ((SearchTask) networkTask).pItemList);
                    }
                    if (((SearchTask) networkTask).mCatList != null) {
                        bundle.putSerializable("GET_CAT_LIST_DATA_OBJECT",
                                ((SearchTask) networkTask).mCatList);
                    }
                    if (((SearchTask) networkTask).mUnreadNotificationCount != null) {
                        bundle.putSerializable("UnreadNotificationCount_String",
                                ((SearchTask) networkTask).mUnreadNotificationCount);
                    }
                    // Written on every 5043 reply, even when the item list is null, so the
                    // receiver always finds TotalRecords.
                    bundle.putInt("TotalRecords", ((SearchTask) networkTask).totalRecord);
                    break;

                case 5044:
                case 5108:
                    if (((SearchTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_OUTLET_SEARCH_LIST_DATA",
                                ((SearchTask) networkTask).pItemList);
                    }
                    if (((SearchTask) networkTask).mCatList != null) {
                        bundle.putSerializable("GET_CAT_LIST_DATA_OBJECT",
                                ((SearchTask) networkTask).mCatList);
                    }
                    if (((SearchTask) networkTask).mUnreadNotificationCount != null) {
                        bundle.putSerializable("UnreadNotificationCount_String",
                                ((SearchTask) networkTask).mUnreadNotificationCount);
                    }
                    bundle.putInt("TotalRecords", ((SearchTask) networkTask).totalRecord);
                    break;

                case 5045:
                    if (((GetLatestNewsFeedTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_NOTIFICATION_LIST_OBJECT",
                                ((GetLatestNewsFeedTask) networkTask).pItemList);
                    }
                    // Written without a null check, so the key can be present with a null value.
                    bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                            ((GetLatestNewsFeedTask) networkTask).mCurrentServerTime);
                    break;

                case 5047:
                    if (((RefProductTask) networkTask).pItem != null) {
                        bundle.putSerializable("PREF_PRODUCT_DATA",
                                ((RefProductTask) networkTask).pItem);
                    }
                    if (((RefProductTask) networkTask).mShareShortMsg != null) {
                        bundle.putString("SHARE_SHORT_MESSAGE", ((RefProductTask) networkTask).mShareShortMsg);
                    }

                    if (((RefProductTask) networkTask).mShareFullMsg != null) {
                        bundle.putString("SHARE_FULL_MESSAGE", ((RefProductTask) networkTask).mShareFullMsg);
                    }
                    break;

                case 5048:
                    if (((RefProductTask) networkTask).pItemList != null) {
                        bundle.putSerializable("LAST_REF_PRODUCT_OBJECT",
                                ((RefProductTask) networkTask).pItemList);
                    }
                    if (((RefProductTask) networkTask).lastRefSet != null) {
                        bundle.putString("LAST_REF_PRODUCT_STRING",
                                ((RefProductTask) networkTask).lastRefSet);
                    }
                    if (((RefProductTask) networkTask).mUserComment != null) {
                        bundle.putString("LAST_REF_COMMENT_STRING",
                                ((RefProductTask) networkTask).mUserComment);
                    }
                    break;

                case 5049:
                    if (((GetFrdReqTask) networkTask).pItem != null) {
                        bundle.putSerializable("FRIEND_REQ_STATUS",
                                ((GetFrdReqTask) networkTask).pItem);
                    }
                    break;

                case 5050:
                    if (((GetFrdReqTask) networkTask).pItem != null) {
                        bundle.putSerializable("FRIEND_REQ_STATUS",
                                ((GetFrdReqTask) networkTask).pItem);
                    }
                    break;
                case 5051:
                    if (((OutletFullInfoTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((OutletFullInfoTask) networkTask).pItemList);
                    }
                    if (((OutletFullInfoTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((OutletFullInfoTask) networkTask).mCheckInFlag);
                    }
					
					/*
					 * For my preference
					 */
                    if (((OutletFullInfoTask) networkTask).pItemList2 != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT2",
                                ((OutletFullInfoTask) networkTask).pItemList2);
                    }

                    if (((OutletFullInfoTask) networkTask).mRecordCount != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING1",
                                ((OutletFullInfoTask) networkTask).mRecordCount);
                    }
                    break;

                case 5052:
                    if (((OutletFullInfoTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((OutletFullInfoTask) networkTask).pItemList);
                    }
                    if (((OutletFullInfoTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((OutletFullInfoTask) networkTask).mCheckInFlag);
                    }
					
					/*
					 * For my preference
					 */
                    if (((OutletFullInfoTask) networkTask).pItemList2 != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT2",
                                ((OutletFullInfoTask) networkTask).pItemList2);
                    }

                    if (((OutletFullInfoTask) networkTask).mRecordCount != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING1",
                                ((OutletFullInfoTask) networkTask).mRecordCount);
                    }
                    break;

                case 5053:
                    if (((OutletFullInfoTask) networkTask).pItemList2 != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT2",
                                ((OutletFullInfoTask) networkTask).pItemList2);
                    }

                    if (((OutletFullInfoTask) networkTask).mRecordCount != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING1",
                                ((OutletFullInfoTask) networkTask).mRecordCount);
                    }
                    break;

                case 5054:
                    if (((GetLatestNewsFeedTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_LATEST_NEWS_OTHER_OBJECT",
                                ((GetLatestNewsFeedTask) networkTask).pItemList);
                    }
                    bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                            ((GetLatestNewsFeedTask) networkTask).mCurrentServerTime);
                    break;

                // This case has no break, so control continues into 5055, which writes the same
                // GET_FRD_LIST_DATA value again. The final bundle is the same as after a single
                // put.
                case 5112:
                    if (((GetFriendListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_FRD_LIST_DATA",
                                ((GetFriendListTask) networkTask).pItemList);
                    }
                case 5055:
                    if (((GetFriendListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_FRD_LIST_DATA",
                                ((GetFriendListTask) networkTask).pItemList);
                    }
                    break;

                case 5056:
                    if (((GetFriendListTask) networkTask).pItemList_prdctDet != null) {
                        bundle.putSerializable("PRODUCT_DETAIL",
                                ((GetFriendListTask) networkTask).pItemList_prdctDet);
                    }
                    if (((GetFriendListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_FRD_LIST_DATA",
                                ((GetFriendListTask) networkTask).pItemList);
                    }
                    if(((GetFriendListTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((GetFriendListTask) networkTask).mCurrentServerTime);
                    }
                    break;

                case 5058:
                    if (((ProductDetailTask) networkTask).pItemList_prdctDet != null) {
                        bundle.putSerializable("PRODUCT_DETAIL",
                                ((ProductDetailTask) networkTask).pItemList_prdctDet);
                    }

                    if (((ProductDetailTask) networkTask).pItemList_attVal != null) {
                        bundle.putSerializable("ATTRIBUTE_VAL",
                                ((ProductDetailTask) networkTask).pItemList_attVal);
                    }
                    if (((ProductDetailTask) networkTask).pItemList_subCat != null) {
                        bundle.putSerializable("PRODUCT_SUB_CAT",
                                ((ProductDetailTask) networkTask).pItemList_subCat);
                    }
                    if (((ProductDetailTask) networkTask).recordCount != null) {
                        bundle.putSerializable("RECORD_COUNT",
                                ((ProductDetailTask) networkTask).recordCount);
                    }
                    break;

                case 5059:
                    if (((ChkInSelOutletTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_OUTLET_DATA",
                                ((ChkInSelOutletTask) networkTask).pItemList);
                    }
                    if (((ChkInSelOutletTask) networkTask).pItemList_prdctDet != null) {
                        bundle.putSerializable("PRODUCT_DETAIL",
                                ((ChkInSelOutletTask) networkTask).pItemList_prdctDet);
                    }
                    break;

                case 5060:
                    if (((GetFrdReqTask) networkTask).pItem != null) {
                        bundle.putSerializable("UNPREF_PRODUCT_OBJECT",
                                ((GetFrdReqTask) networkTask).pItem);
                    }
                    break;

                case 5061:
                case 5139:
                    if (((RegistrationTask) networkTask).userExist != null) {
                        bundle.putString("GET_TANDC_STATUS",
                                ((RegistrationTask) networkTask).userExist);
                    }

                    break;

                case 5062:
                    // Written without a null check, so MYPREF_SETTINGS is present in every 5062
                    // reply.
                    bundle.putSerializable("MYPREF_SETTINGS",
                            ((MyPrefSettingsTask) networkTask).getMyPrefSettings());
                    break;

                case 5064:
                    if (((GetFBFriendListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_FRD_LIST_DATA",
                                ((GetFBFriendListTask) networkTask).pItemList);
                    }
                    break;

                case 5065:
                    if (((GetLatestNewsFeedTask) networkTask).pItemList_prdctDet != null) {
                        bundle.putSerializable("PRODUCT_DETAIL",
                                ((GetLatestNewsFeedTask) networkTask).pItemList_prdctDet);
                    }
                    if (((GetLatestNewsFeedTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_COMMENTS",
                                ((GetLatestNewsFeedTask) networkTask).pItemList);
                    }
                    if(((GetLatestNewsFeedTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((GetLatestNewsFeedTask) networkTask).mCurrentServerTime);
                    }
                    break;

                case 5067:
                    if (((AddOutletTask) networkTask).pItem != null) {
                        bundle.putSerializable(
                                "ADD_OUTLET_PRODUCT_OBJ",
                                ((AddOutletTask) networkTask).pItem);
                    }
                    if (((AddOutletTask) networkTask).mActionMessage != null) {
                        bundle.putString(
                                "ADD_OUTLET_PRODUCT_STR",
                                ((AddOutletTask) networkTask).mActionMessage);
                    }
                    break;

                case 5068:
                    if (((GetCategoryListTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "GET_CATEGORY_LIST_DATA",
                                ((GetCategoryListTask) networkTask).pItemList);
                    }
                    break;

                case 5069:
                    if (((GetAddressTask) networkTask).mAddress != null) {
                        bundle.putSerializable(
                                "GET_ADDRESS_DATA",
                                ((GetAddressTask) networkTask).mAddress);
                    }
                    break;

                case 5070:
                    if (((GetAddressTask) networkTask).mAddress != null) {
                        bundle.putSerializable(
                                "GET_ADDRESS_DATA",
                                ((GetAddressTask) networkTask).mAddress);
                    }
                    break;

                case 5072:
                    if (((ChkEmailAvlTask) networkTask).pwdResetStatus != null) {
                        bundle.putSerializable("GET_PWD_STATUS",
                                ((ChkEmailAvlTask) networkTask).pwdResetStatus);
                    }
                    if (((ChkEmailAvlTask) networkTask).actionMessage != null) {
                        bundle.putSerializable("ACTION_MESSAGE",
                                ((ChkEmailAvlTask) networkTask).actionMessage);
                    }
                    break;

                case 5073:
                    if (((AddOutletTask) networkTask).pItem != null) {
                        bundle.putSerializable(
                                "ADD_OUTLET_PRODUCT_OBJ",
                                ((AddOutletTask) networkTask).pItem);
                    }
                    break;

                case 5074:
                    if (((GetAddressTask) networkTask).mAddress != null) {
                        bundle.putSerializable(
                                "GET_ADDRESS_DATA",
                                ((GetAddressTask) networkTask).mAddress);
                    }
                    break;

                case 5105:
                    bundle.putSerializable("ABOUTS_US_DETAILS",
                            ((GetAboutUsDetailsTask) networkTask)
                                    .getAboutUSDetails());
                    break;
                case 5101:
                case 5102:
                case 5103:
                case 5104:
                    // Shared by 5101 to 5104 and written without a null check.
                    bundle.putSerializable("LIST_COMMON_ITEMS",
                            ((getCommonListTask) networkTask).pItemList);
                    break;

						/*
						 * Facebook Friends List
						 */
                case 5081:

                    if (((GetFBFriendListTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_FRD_LIST_DATA",
                                ((GetFBFriendListTask) networkTask).pItemList);
                    }

                    // FB_INVITE_MSG is a static field, so its value here does not depend on which
                    // GetFBFriendListTask instance ran.
                    if (GetFBFriendListTask.FB_INVITE_MSG != null) {
                        bundle.putString("GET_FB_INVITE_MSG",
                                GetFBFriendListTask.FB_INVITE_MSG);
                    }

                    break;

                case 5107:
                case 5148:
                    // The file cache is touched only when the task returned a list. Failures
                    // inside this block are caught as Throwable, so the reply below is still sent
                    // with whatever pItemList then holds.
                    if (((GetHomeGalleryImageSyncTask) networkTask).pItemList != null) {

                        try {
                            // mkdir creates a single level, so MyPref is made before
                            // MyPref/Gallery.
                            File myPrefDir = new File(
                                    Environment.getExternalStorageDirectory(),
                                    "MyPref");
                            if (!myPrefDir.exists()) {
                                myPrefDir.mkdir();
                            }
                            File galleryDir = new File(
                                    Environment.getExternalStorageDirectory(),
                                    "MyPref"
                                            + File.separator
                                            + "Gallery");
                            if (!galleryDir.exists()) {
                                galleryDir.mkdir();
                            }

                            // gallery.dat holds the serialized gallery list written below.
                            File sdImageMainDirectory = new File(
                                    Environment.getExternalStorageDirectory(),
                                    "MyPref"
                                            + File.separator
                                            + "Gallery"
                                            + File.separator
                                            + "gallery.dat");

                            // rewrite the cached gallery when the version changed or the cache is missing
                            if ((!MainApplication
                                    .getCurrentGalleryVersion()
                                    .equalsIgnoreCase(
                                            AppConstants.GalleryVersion)) || (!sdImageMainDirectory.exists())) {

                                MainApplication.trace("Saving Object to SDCard");

                                // Deletes every file in Gallery, gallery.dat included, before
                                // writing. If the directory cannot be listed, listFiles returns
                                // null, and the resulting NullPointerException goes to the
                                // Throwable handler.
                                for (File f : galleryDir.listFiles()) {
                                    MainApplication.trace("DELEING " + f.getName());
                                    f.delete();
                                }

                                if (sdImageMainDirectory.exists()) {
                                    sdImageMainDirectory.delete();
                                }

                                sdImageMainDirectory.createNewFile();
                                // The streams are nested so that os is closed before
                                // fileOutputStream, and fileOutputStream is closed even when
                                // creating the ObjectOutputStream fails.
                                FileOutputStream fileOutputStream = new FileOutputStream(
                                        sdImageMainDirectory);
                                try {
                                    ObjectOutputStream os = new ObjectOutputStream(
                                            fileOutputStream);
                                    try {
                                        // What goes to disk is localHomeGallery, not the pItemList
                                        // that the reply sends.
                                        ArrayList<HomeGallery> galleryList = ((GetHomeGalleryImageSyncTask) networkTask).localHomeGallery;

                                        os.writeObject(galleryList);

                                        MainApplication.trace("File Created Successfully");
                                    } finally {
                                        os.close();
                                    }
                                } finally {
                                    fileOutputStream.close();
                                }
                                System.gc();

                                // The version is recorded only after the file has been written and
                                // both streams closed, so a write that throws leaves the version
                                // unchanged here.
                                MainApplication
                                        .setCurrentGalleryVersion(
                                                AppConstants.GalleryVersion);
                            }
                        } catch (Throwable e) {
                            MainApplication.trace("Gallery Cache Issue " + e);
                            // On failure, the recorded version is set to "0.0" and gallery.dat is
                            // removed, so the absent-file test forces a rewrite on the next sync.
                            MainApplication
                                    .setCurrentGalleryVersion(
                                            "0.0");
                            try {
                                File sdImageMainDirectory = new File(
                                        Environment.getExternalStorageDirectory(),
                                        "MyPref"
                                                + File.separator
                                                + "Gallery"
                                                + File.separator
                                                + "gallery.dat");
                                if (sdImageMainDirectory.exists()) {
                                    sdImageMainDirectory.delete();
                                }
                            } catch (Throwable e2) { }

                            // After a cache failure, localHomeGallery is appended to pItemList, so
                            // the caller still receives those entries. If that step fails too, it
                            // is ignored and the list is sent as it was.
                            try{
                                ((GetHomeGalleryImageSyncTask) networkTask).pItemList
                                        .addAll(((GetHomeGalleryImageSyncTask) networkTask).localHomeGallery);
                            }catch(Throwable e2){ }
                        }

                        // Placed outside the try, so GALLERY_OBJECT and AD_COUNT are sent whether
                        // or not the cache write succeeded.
                        bundle.putSerializable("GALLERY_OBJECT",
                                ((GetHomeGalleryImageSyncTask) networkTask).pItemList);
                        bundle.putInt("AD_COUNT",
                                ((GetHomeGalleryImageSyncTask) networkTask).mAds_Count);
                    }
                    break;

                case 5109:
                    if (((RefProductTask) networkTask).pItem != null) {
                        bundle.putSerializable("GET_REF_PRODUCT_DATA",
                                ((RefProductTask) networkTask).pItem);
                    }
                    break;

					/*
					 * Checkin List
					 */
                case 5110:
                    // The check-in list shares GET_OUTLET_DATA with 5022 and 5059, so the receiver
                    // relies on TASK_ID to tell these replies apart.
                    if (((ChkInSelOutletTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_OUTLET_DATA",
                                ((ChkInSelOutletTask) networkTask).pItemList);
                    }
                    if(((ChkInSelOutletTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((ChkInSelOutletTask) networkTask).mCurrentServerTime);
                    }
                    break;
						
						/*
						 * Deals Search
						 */
                case 5111:
                    if (((GetDealsTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_DEALS_DATA_OBJECT",
                                ((GetDealsTask) networkTask).pItemList);
                    }
                    break;

                case 5132:
                    if (((GetDealsTask) networkTask).mCoupenCode != null) {
                        bundle.putString("ACTION_MESSAGE",
                                ((GetDealsTask) networkTask).mCoupenCode);
                    }
                    break;
						
						/*
						 * For Deal Outlet Detail
						 */
                case 5113:

                    // 5113 fills the outlet keys from GetDealsTask fields, using the same names
                    // the OutletFullInfoTask replies use.
                    if (((GetDealsTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((GetDealsTask) networkTask).mCheckInFlag);
                    }
                    if (((GetDealsTask) networkTask).outletInfo != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((GetDealsTask) networkTask).outletInfo);
                    }
                    if (((GetDealsTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_DEALS_DATA_OBJECT",
                                ((GetDealsTask) networkTask).pItemList);
                    }
                    break;

						/*
						 * Product Gallery Images
						 */

                case 5114:

                    if (((GetGalleryImagesTask) networkTask).pItemList_prdctDet != null) {
                        bundle.putSerializable("PRODUCT_DETAIL",
                                ((GetGalleryImagesTask) networkTask).pItemList_prdctDet);
                    }

                    if (((GetGalleryImagesTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GALLERY_OBJECT",
                                ((GetGalleryImagesTask) networkTask).pItemList);
                    }
                    if(((GetGalleryImagesTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((GetGalleryImagesTask) networkTask).mCurrentServerTime);
                    }
                    break;
					
					/*
					 * Outlet Gallery Images
					 */
                case 5115:
                    // For 5115, outletInfo from the gallery task goes under
                    // OUTLET_FULL_INFO_OBJECT1, the same key the outlet detail screens read.
                    if (((GetGalleryImagesTask) networkTask).outletInfo != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((GetGalleryImagesTask) networkTask).outletInfo);
                    }
                    if (((GetGalleryImagesTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((GetGalleryImagesTask) networkTask).mCheckInFlag);
                    }
                    if (((GetGalleryImagesTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GALLERY_OBJECT",
                                ((GetGalleryImagesTask) networkTask).pItemList);
                    }
                    if (((GetGalleryImagesTask) networkTask).mPImgList != null) {
                        bundle.putSerializable("GALLERY_POBJECT",
                                ((GetGalleryImagesTask) networkTask).mPImgList);
                    }
                    if(((GetGalleryImagesTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((GetGalleryImagesTask) networkTask).mCurrentServerTime);
                    }
                    break;
					
					/*
					 * Outlet Menu Task
					 */
                case 5118:
                    if (((OutletFullInfoTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((OutletFullInfoTask) networkTask).pItemList);
                    }
                    if (((OutletFullInfoTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((OutletFullInfoTask) networkTask).mCheckInFlag);
                    }
					/*
					 * Rating Pice
					 */
                    if (((OutletFullInfoTask) networkTask).pRatingList != null) {
                        bundle.putSerializable(
                                "OUTLET_RATING_OBJECT",
                                ((OutletFullInfoTask) networkTask).pRatingList);
                    }
                    if (((OutletFullInfoTask) networkTask).mOverAllRating != null) {
                        bundle.putString("OUTLET_OVERALL_RATING",
                                ((OutletFullInfoTask) networkTask).mOverAllRating);
                    }
                    if (((OutletFullInfoTask) networkTask).pItemList2 != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT2",
                                ((OutletFullInfoTask) networkTask).pItemList2);
                    }

                    if (((OutletFullInfoTask) networkTask).mRecordCount != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING1",
                                ((OutletFullInfoTask) networkTask).mRecordCount);
                    }

                    break;

                case 5120:
                    if (((GetPreferencizeGalleryImagesTask) networkTask).pItemList != null) {
                        bundle.putSerializable("PREFERENCIZE_GALLERY_OBJECT",
                                ((GetPreferencizeGalleryImagesTask) networkTask).pItemList);
                    }
                    break;

                case 5121:
                    if (((SearchTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_PREFERED_DISHES_LIST_DATA",
                                ((SearchTask) networkTask).pItemList);
                    }
                    break;

                case 5122:
                    if (((SearchProductLocationTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "GET_PRODUCT_LOCATION_DETAIL_LIST_DATA",
                                ((SearchProductLocationTask) networkTask).pItemList);
                    }
                    break;

                case 5124:
                    if (((GetDealsTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_DEALS_DATA_OBJECT",
                                ((GetDealsTask) networkTask).pItemList);
                    }
                    break;

                // 5125 returns no data of its own; only the default extras and a trace line.
                case 5125:
                    MainApplication.trace("Set Category Message: ", "Success");
                    break;

                case 5126:
                    if (((MultiplePrefTask) networkTask).actionMessage != null) {
                        bundle.putString("GET_MULTIPLE_PREF_MESSAGE",
                                ((MultiplePrefTask) networkTask).actionMessage);
                    }
                    break;

                case 5127:
                    if (((CitySuggestionTask) networkTask).pItemList != null) {
                        bundle.putSerializable("GET_CITY_LIST",
                                ((CitySuggestionTask) networkTask).pItemList);
                    }
                    break;

                case 5128:
                    Log.v("Add Review: ", "Success");
                    if (((RefProductTask) networkTask).mShareShortMsg != null) {
                        bundle.putString("SHARE_SHORT_MESSAGE", ((RefProductTask) networkTask).mShareShortMsg);
                    }

                    if (((RefProductTask) networkTask).mShareFullMsg != null) {
                        bundle.putString("SHARE_FULL_MESSAGE", ((RefProductTask) networkTask).mShareFullMsg);
                    }
                    break;

                case 5131:
                    if (((ReportAbuseTask) networkTask).actionMessage != null) {
                        bundle.putString(
                                "GET_REPORT_ABUSE_SUCCESS_MESSAGE",
                                ((ReportAbuseTask) networkTask).actionMessage);
                    }
                    MainApplication.trace("Action Message1111: ------", "" + ((ReportAbuseTask) networkTask).actionMessage);
                    break;

                case 5129:
                    if (((AddOutletTask) networkTask).mSuggestedOutletID != null) {
                        bundle.putString("SUGGESTED_OUTLET_ID",
                                ((AddOutletTask) networkTask).mSuggestedOutletID);
                    }
                    break;

                case 5134:
                    if (((RatingsTask) networkTask).mActionMessage != null) {
                        bundle.putString("ACTION_MESSAGE",
                                ((RatingsTask) networkTask).mActionMessage);
                    }
                    if (((RatingsTask) networkTask).mRatingCount != null) {
                        bundle.putString("RatingCount",
                                ((RatingsTask) networkTask).mRatingCount);
                    }
                    if (((RatingsTask) networkTask).mOverAllRating != null) {
                        bundle.putString("OverAllRating",
                                ((RatingsTask) networkTask).mOverAllRating);
                    }
                    break;

                case 5135:
                    if (((UserReviewTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "GET_REVIEW_DATA",
                                ((UserReviewTask) networkTask).pItemList);
                    }
                    if(((UserReviewTask) networkTask).mCurrentServerTime != null) {
                        bundle.putSerializable("CURRENT_SERVER_TIME_STRING",
                                ((UserReviewTask) networkTask).mCurrentServerTime);
                    }
                    break;

                case 5138:
                    if (((GetDealsTask) networkTask).mResponseMsg != null) {
                        bundle.putString("ACTION_MESSAGE",
                                ((GetDealsTask) networkTask).mResponseMsg);
                    }
                    break;

                case 5136:

                    if (((OutletFullInfoTask) networkTask).pItemList != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((OutletFullInfoTask) networkTask).pItemList);
                    }
                    if (((OutletFullInfoTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((OutletFullInfoTask) networkTask).mCheckInFlag);
                    }
					
					/*
					 * For my preference
					 */
                    if (((OutletFullInfoTask) networkTask).pItemList2 != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT2",
                                ((OutletFullInfoTask) networkTask).pItemList2);
                    }

                    if (((OutletFullInfoTask) networkTask).mRecordCount != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING1",
                                ((OutletFullInfoTask) networkTask).mRecordCount);
                    }

                    break;

                case 5137:
                    if (((CitySuggestionTask) networkTask).pItemList != null) {
                        bundle.putSerializable("SEARCH_TEXT",
                                ((CitySuggestionTask) networkTask).pItemList);
                    }
                    break;

                case 5141:
                    if (((GetLeaderBoardTask) networkTask).pItemList != null) {
                        bundle.putSerializable("RESPONSE_OBJECT",
                                ((GetLeaderBoardTask) networkTask).pItemList);
                    }
                    break;

                case 5142:
                case 5143:
                    if (((LeaderBoardTask) networkTask).mItemList1 != null) {
                        bundle.putSerializable("RESPONSE_OBJECT",
                                ((LeaderBoardTask) networkTask).mItemList1);
                    }

                    if (((LeaderBoardTask) networkTask).mItemList2 != null) {
                        bundle.putSerializable("RESPONSE_OBJECT1",
                                ((LeaderBoardTask) networkTask).mItemList2);
                    }
                    break;

                 /*
                 * News feeds APIS
                 *
                 * */
                case 5145 :
                    // The feeds reply gathers product, outlet, user and rating data from one task.
                    // Each field is added only when the task set it.
                    if (((FeedsTask) networkTask).mItemList != null) {
                        bundle.putSerializable("RESPONSE_OBJECT",
                                ((FeedsTask) networkTask).mItemList);
                    }

						/*
						 * Product Detailed Task
						 * */
                    if (((FeedsTask) networkTask).pItemList_prdctDet != null) {
                        bundle.putSerializable("PRODUCT_DETAIL",
                                ((FeedsTask) networkTask).pItemList_prdctDet);
                    }
						/*
						 * Outlet Detail Info
						 * */
                    if (((FeedsTask) networkTask).outletInfo != null) {
                        // outletInfo is written under both OUTLET_FULL_INFO_OBJECT2 here and
                        // OUTLET_FULL_INFO_OBJECT1 below, so a reader of either key finds it.
                        bundle.putSerializable("OUTLET_FULL_INFO_OBJECT2",
                                ((FeedsTask) networkTask).outletInfo);
                    }
                    if (((FeedsTask) networkTask).userProfile != null) {
                        bundle.putSerializable("USER_PROFILE",
                                ((FeedsTask) networkTask).userProfile);
                    }
                    if (((FeedsTask) networkTask).outletInfo != null) {
                        bundle.putSerializable(
                                "OUTLET_FULL_INFO_OBJECT1",
                                ((FeedsTask) networkTask).outletInfo);
                    }
                    if (((FeedsTask) networkTask).mCheckInFlag != null) {
                        bundle.putString("OUTLET_FULL_INFO_STRING2",
                                ((FeedsTask) networkTask).mCheckInFlag);
                    }

					/*
					 * Rating Pice
					 */
                    if (((FeedsTask) networkTask).pRatingList != null) {
                        bundle.putSerializable(
                                "OUTLET_RATING_OBJECT",
                                ((FeedsTask) networkTask).pRatingList);
                    }
                    if (((FeedsTask) networkTask).mOverAllRating != null) {
                        bundle.putString("OUTLET_OVERALL_RATING",
                                ((FeedsTask) networkTask).mOverAllRating);
                    }
						/*
						 * INTEREST CLICK
						 * */
                    if (((FeedsTask) networkTask).mIsInterestClicked != null) {
                        bundle.putString("ISINTERESTCLICKED",
                                ((FeedsTask) networkTask).mIsInterestClicked);
                    }
                    break;

                case 5146:
                    // The menu search returns only the matched ids, under the generic
                    // RESPONSE_OBJECT key.
                    if (((OutletFullInfoTask) networkTask).pIds != null) {
                        bundle.putSerializable("RESPONSE_OBJECT",
                                ((OutletFullInfoTask) networkTask).pIds);
                    }
                    break;

                case 5147:
                    if (((UserListTask) networkTask).mItemList != null) {
                        bundle.putSerializable("RESPONSE_OBJECT",
                                ((UserListTask) networkTask).mItemList);
                    }
                    break;
            }

            bSuccess = true;
            // receiver.send runs on this worker thread. A ResultReceiver created with a Handler
            // passes the result to that handler's thread; otherwise onReceiveResult runs here.
            receiver.send(STATUS_FINISHED, bundle);
        }
    }
}
