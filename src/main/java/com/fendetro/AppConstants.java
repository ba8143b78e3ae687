/*
 * Holds the app's shared configuration as static members: relative server paths, string keys,
 * numeric codes for screens, options and results, drawable resource ids, date patterns and size
 * limits, plus four helpers for day comparison, distance and decimal truncation. Nearly every
 * field is a final compile-time constant, but eight are plain statics that any code in the process
 * may overwrite, after which every reader sees the new value. The server paths carry no scheme or
 * host and no leading slash, and many end in "?AuthToken=", "/" or an id segment name that expects
 * a value appended directly after them. The helper methods keep no state; their results depend
 * only on their arguments, the device's default time zone and android.location.Location.
 */
package com.fendetro;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Final, with a private constructor, so the class can be neither subclassed nor instantiated, and
 * every member is reached through the class name. Each final field initialized with a literal or
 * constant expression is a compile-time constant that javac copies into every class that reads it.
 * Changing such a value therefore takes effect only after those classes are recompiled, not by
 * swapping this class alone.
 */
public final class AppConstants {
    /**
     * This field and the next five are not final, so they are ordinary shared statics: a write
     * from any screen replaces the value for every later reader in the process, and they return to
     * these initial values when the process restarts. None is volatile, so a write on one thread
     * is not guaranteed to be seen promptly on another.
     */
    public static String GalleryVersion = "0.0";
    public static boolean isSplashScreen = false;
    public static long splashDuration = 15000;
    public static long mainTabGapDuration = 1000;
    /**
     * Ends in "/", so whatever is appended after it becomes the next path segment with no extra
     * separator needed.
     */
    public static String MYPREF_DEVICE_ID = "deviceid/";
    /**
     * Starts with "://" and has no scheme, so MYPREF_URL_HTTP + MYPREF_URL forms an absolute http
     * base ending in "/", to which a relative path such as MYPREF_LOGIN is appended. Because this
     * field can be reassigned, it can come to differ from MYPREF_URL_WITHOUT_DEVICEID, which
     * starts out with the same text.
     */
    public static String MYPREF_URL = "://api2.backend.example/";
    /**
     * Holds only the scheme, without a colon; the "://" separator comes from the start of
     * MYPREF_URL or MYPREF_URL_WITHOUT_DEVICEID.
     */
    public static final String MYPREF_URL_HTTP = "http";
    /**
     * Final copy of MYPREF_URL's starting text; javac inlines it into readers, so it keeps this
     * value even after MYPREF_URL is overwritten at runtime.
     */
    public static final String MYPREF_URL_WITHOUT_DEVICEID = "://api2.backend.example/";

    // Test user
    public static final boolean MYPREF_TEST_USER_ENABLED = false;
    public static final String MYPREF_TESTUSER_NAME = "test@mail.example";
    public static final String MYPREF_TESTUSER_PASSWORD = "<TEST_USER_PASSWORD>";

    // Build type flags
    public static final boolean IS_DEV_BUILD = true;
    /**
     * These build flags are independent booleans, and nothing in the class stops more than one
     * from being true at once. As compile-time constants, code guarded by a false flag in a plain
     * if statement is dropped by javac, so switching builds means editing these values and
     * rebuilding, not setting anything at runtime.
     */
    public static final boolean IS_QA_BUILD = false;
    public static final boolean IS_RELEASE = false;
    public static final boolean IS_BETA = false;

    /**
     * Each feed and follow path ends in "?AuthToken=", so the token must be appended directly
     * after it. Any further query parameters must then be joined with "&", not a second "?". None
     * has a leading slash, which relies on the base URL ending in "/".
     */
    public static final String API_COMMON_FEEDS_LIST = "common/index/newsfeedlocal?AuthToken=";
    public static final String API_PRODUCT_PREFFED_USERS_LIST = "product/productuser/newsfeedpreflist?AuthToken=";
    public static final String API_PRODUCT_USERS_LIST = "product/productuser/newsfeedproductview?AuthToken=";
    public static final String API_PRODUCT_FEEDS_LIST = "product/productuser/newsfeed?AuthToken=";
    public static final String API_OUTLET_USERS_LIST = "outlets/outletsuserdata/newsfeedoutletview?AuthToken=";
    public static final String API_OUTLET_FEEDS_LIST = "outlets/outletsuserdata/newsfeed?AuthToken=";
    public static final String API_NETWORK_FEEDS_LIST = "notifications/notificationdata/mynewsfeed?AuthToken=";
    public static final String API_FEEDS_INTEREST = "common/index/savenewsfeedinterest?AuthToken=";
    public static final String API_UNFOLLOW_USER = "useractivity/index/unfollowuser?AuthToken=";
    public static final String API_FOLLOW_USER = "useractivity/index/followrequest?AuthToken=";
    public static final String API_FOLLOW_REST = "outlets/outletsuserdata/followoutlet?AuthToken=";
    public static final String API_UNFOLLOW_REST = "outlets/outletsuserdata/unfollowoutlet?AuthToken=";
    /**
     * Holds the same text as PRODUCT_DETAIL_SEARCH_TASK_TOKEN, so both constants address one
     * endpoint, and changing one leaves the other as it was.
     */
    public static final String API_MENU_SEARCH = "searchproduct/index/productdetailsearch?AuthToken=";

    public static final int FROM_LEFT_MENU = 402;

    /**
     * Of these origin tags, only FROM_SUBSCREEN's value matches its field name; the others differ
     * in case and spelling. String keys and tags are compared case-sensitively, so they must be
     * matched through these constants rather than retyped.
     */
    public static final String FROM_SUBSCREEN = "FROM_SUBSCREEN";
    public static final String FROM_MYPREF = "MyPref";
    public static final String FROM_YIPIT = "yipit";
    public static final String FROM_WILLOW = "Willow";
    public static final String FROM_PARTENERS = "Partners";

    public static final String MYPREF_SETTINGS = "MYPREF_SETTINGS";

    /**
     * The write path lives under "useractivity/index" and the read path under
     * "useractivity/userdata". Despite the parallel names, the two are different endpoints and
     * cannot be swapped.
     */
    public static final String REQ_MYPREF_SETTINGS_COMMON_SET = "useractivity/index/setsettings?AuthToken=";
    public static final String REQ_MYPREF_SETTINGS_COMMON_GET = "useractivity/userdata/getsettings?AuthToken=";

    /**
     * The screen values are digit strings, not ints, so they must be compared with equals. They
     * cannot serve as case labels in an int switch, and they are unrelated to the int screen codes
     * further down.
     */
    public static final String SCREEN_PRODUCT_DETAIL = "1";
    public static final String SCREEN_OUTLET_DETAIL = "2";
    public static final String SCREEN_DEAL_DETAIL = "3";
    public static final String SCREEN_OPTION = "SCREEN_OPTION";

    /**
     * These login and sign-out codes use the 10001–10006 range, so none of them equals any of the
     * small screen codes that follow.
     */
    public static final int LOGIN_OPTION_SELECTED = 10003;
    public static final int FACEBOOK_OPTION_SELECTED = 10001;
    public static final int EMAIL_OPTION_SELECTED = 10002;
    public static final int SIGN_OUT = 10006;

    /**
     * Image kinds are numbered 0 to 3 with no gaps, so the four values can index a four-entry
     * array directly.
     */
    public static final int PRODUCT_DETAIL_IMG = 1;
    public static final int USER_DETAIL_IMG = 0;
    public static final int OUTLET_DETAIL_IMG = 2;
    public static final int OTHER_USER_DETAIL_IMG = 3;

    // Application screens
    public static final int PROFILE_SCREEN = 1;
    /**
     * Screen codes are plain ints that mean something only within their own group. The same
     * numbers reappear in unrelated groups below; for example, 5 is both PREFERED_DISHES_SCREEN
     * and OUTLETDETAIL_SCREEN_ADDIMAGE. A handler must therefore know which group a value came
     * from before it interprets the number.
     */
    public static final int PREF_SCREEN = 2;
    public static final int DEALS_SCREEN = 0;
    public static final int PREFERED_DISHES_SCREEN = 5;
    public static final int PREFERED_DISHES_LOGIN = 6;
    public static final int PREFERENCIZE_SCREEN = 8;
    public static final int FINISH_PREFERENCIZE_SCREEN = 9;
    public static final int FINISH_PREFERED_DISHES_SCREEN = 10;
    public static final int ADDOUTLET_SCREEN = 11;
    public static final int SEARCH_CITY_SCREEN = 11;
    public static final int FINISH_SEARCH_CITY_SCREEN = 12;
    public static final int NOTIFICATION_SCREEN = 13;
    public static final int FINISH_REF_EVENT_ACTIVITY = 14;
    public static final int FINISH_SETTING_SCREEN = 15;
    public static final int ADVANCED_SEARCH_SCREEN = 16;
    public static final int FINISH_ADVANCED_SEARCH_SCREEN = 17;
    public static final int REPORT_ABUSE_SCREEN = 18;
    public static final int FINISH_REPORT_ABUSE_SCREEN = 19;
    public static final int HOME_SCREEN_PREFREF = 20;
    public static final int HOME_SCREEN_ADDREVIEW = 21;
    public static final int NOTIFICATION_SCREEN_LEADERBOARD = 22;
    /**
     * Login, settings and partner screens use the 201–203 range, apart from the screen codes
     * above.
     */
    public static final int LOGIN_SCREEN = 201;
    public static final int SETTING_SCREEN = 202;
    public static final int PARTNER_SCREEN = 203;

    /**
     * The product-detail action codes are 7, 8, 9, 10 and 15, and the outlet-detail codes below
     * are 3, 4, 5, 6, 12 and 14. The two sets share no value, so one handler can tell every action
     * from either screen apart.
     */
    public static final int PRODUCTDETAIL_SCREEN_COMMENTS = 7;
    public static final int PRODUCTDETAIL_SCREEN_ADDIMAGE = 8;
    public static final int PRODUCTDETAIL_SCREEN_PREFREF = 9;
    public static final int PRODUCTDETAIL_SCREEN_ADDREVIEW = 10;
    public static final int PRODUCTDETAIL_SCREEN_DIRECTPREF = 15;

    public static final int OUTLETDETAIL_SCREEN_MYPREFS = 3;
    public static final int OUTLETDETAIL_SCREEN_CHECKIN = 4;
    public static final int OUTLETDETAIL_SCREEN_ADDIMAGE = 5;
    public static final int OUTLETDETAIL_SCREEN_CORRECTION = 6;
    public static final int OUTLETDETAIL_SCREEN_RATING = 12;
    public static final int OUTLETDETAIL_SCREEN_FRIENDPREFS = 14;

    public static final int HOME_FEEDS = 6;

    public static final int GET_OUTLET = 0;
    public static final int GET_VIEWOUTLET = 0;
    public static final int GET_CHECKIN_LIST = 3;

    /**
     * The pref list codes 0 and 1 and the ref list codes 3 and 4 do not overlap, so a single
     * switch can distinguish all four requests.
     */
    public static final int GET_PREF_LIST_SELF = 0;
    public static final int GET_PREF_LIST_OTHER = 1;

    public static final int GET_REF_LIST_SELF = 3;
    public static final int GET_REF_LIST_OTHER = 4;

    public static final int IS_EMAIL_AVL = 0;
    public static final int REGISTRATION_OPTION = 0;
    public static final int FACEBOOK_REG_OPTION = 1;
    public static final int FACEBOOK_REG_SUCCESS = 2;
    public static final int FACEBOOK_CONNECT_OPTION = 3;
    public static final int FACEBOOK_FRIENDS_OPTION = 0;
    public static final int FACEBOOK_FRDLIST_OPTION = 4;
    public static final int FB_FRIENDS_NOTINMYPREF_OPTION = 1;
    public static final int T_AND_C_REG_OPTION = 5;
    /**
     * These password option codes collide numerically with the Facebook registration codes above.
     * They must be read only in a context where a password option is expected.
     */
    public static final int FORGOT_PASSWORD = 1;
    public static final int CHANGE_PASSWORD = 2;

    /**
     * The two account kinds are 0 and 1, while the logged-in and logged-out states use 7 and 8, so
     * a state value is never mistaken for an account kind.
     */
    public static final int LOGIN_WITH_MYPREF_ACCOUNT = 0;
    public static final int LOGIN_WITH_FACEBOOK_ACCOUNT = 1;
    public static final int LOGGED_IN = 7;
    public static final int LOGOUT = 8;

    /**
     * On Android's 0–255 alpha scale, 255 is fully opaque. 120 leaves a view at about 47% opacity,
     * since 120 / 255 ≈ 0.47.
     */
    public static final int ALPHA_ENABLED = 255;
    public static final int ALPHA_DISABLED = 120;

    // Outlet product API sequence
    public static final int GET_PRODUCT_OUTLETS = 2;

    // Product API sequence
    public static final int GET_HOTPRODUCTS = 2;

    /**
     * These keys come in _STRING and _OBJECT pairs whose values equal their names. Each pair is
     * two distinct keys, so a lookup with the _STRING key never returns what was stored under the
     * _OBJECT key.
     */
    public static final String GET_LATEST_NEWS_OTHER_STRING = "GET_LATEST_NEWS_OTHER_STRING";
    public static final String GET_OUTLET_MYPREF_DATA = "GET_OUTLET_MYPREF_DATA";

    public static final String GET_OTHER_USER_PREF_LIST_STRING = "GET_OTHER_USER_PREF_LIST_STRING";
    public static final String GET_OTHER_USER_PREF_LIST_OBJECT = "GET_OTHER_USER_PREF_LIST_OBJECT";

    public static final String GET_OTHER_REF_LIST_STRING = "GET_OTHER_REF_LIST_STRING";
    public static final String GET_OTHER_REF_LIST_OBJECT = "GET_OTHER_REF_LIST_OBJECT";

    public static final String GET_PREF_LIST_STRING = "GET_PREF_LIST_STRING";
    public static final String GET_PREF_LIST_OBJECT = "GET_PREF_LIST_OBJECT";

    public static final String GET_REF_LIST_STRING = "GET_REF_LIST_STRING";
    public static final String GET_REF_LIST_OBJECT = "GET_REF_LIST_OBJECT";

    public static final String GET_FRD_LIST_DATA = "GET_FRD_LIST_DATA";
    public static final String GET_PENDING_FRIENDS_OPTION = "GET_PENDING_FRIENDS_OPTION";
    public static final String GET_CITY_LIST = "GET_CITY_LIST";
    public static final String FB_FRD_STR_ARR = "FB_FRD_STR_ARR";

    // Latest news API execution sequence
    public static final String GET_LATEST_NEWS_OTHER_OBJECT = "GET_LATEST_NEWS_OTHER_OBJECT";
    /**
     * GET_LATEST_NEWS_OPTION is 0 and GET_LATEST_NEWS_OTHER_OPTION is 2; nothing in this group
     * takes 1.
     */
    public static final int GET_LATEST_NEWS_OPTION = 0;
    public static final int GET_LATEST_NEWS_OTHER_OPTION = 2;

    public static final String GET_LATEST_NEWS = "GET_LATEST_NEWS";

    public static final String UnreadNotificationCount_String = "UnreadNotificationCount_String";

    public static final String GET_NOTIFICATION_LIST_STRING = "GET_NOTIFICATION_LIST_STRING";
    public static final String GET_NOTIFICATION_LIST_OBJECT = "GET_NOTIFICATION_LIST_OBJECT";

    // API's
    public static final String MYPREF_SUCCESS_FACEBOOK_REG_TASK = "authentication/index/fbdata";
    /**
     * These authentication paths, together with forgot-password, device registration, email check,
     * register and login below, have no "?AuthToken=" suffix, so no token is appended to them. By
     * contrast, MYPREF_FACEBOOK_CONNECT_TASK and MYPREF_LOGOUT do end with it.
     */
    public static final String MYPREF_TERMANDSERVICE_TASK = "authentication/index/checkfacebookuser";
    public static final String MYPREF_FACEBOOK_REG_TASK = "authentication/index/facebooklogin";
    public static final String MYPREF_FACEBOOK_CONNECT_TASK = "useractivity/index/connectaccountwithfacebook?AuthToken=";
    public static final String MYPREF_FORGOT_PASSWORD = "useraccount/index/forgetpassword";
    public static final String MYPREF_DEVICE_REGISTRATION = "authentication/index/deviceregistration";
    /**
     * Ends in "/Email/", so the address is appended as a path segment. Characters such as "/", "?"
     * or "#" in it change the URL's structure unless they are percent-encoded first.
     */
    public static final String MYPREF_CHKEMAILAVL = "useraccount/index/checkemail/Email/";
    public static final String GET_NOTIFICATION_LIST_TASK = "notifications/notificationdata/getall?AuthToken=";
    public static final String MYPREF_USER = "useraccount/index/register";
    public static final String MYPREF_LOGOUT = "authentication/index/logout?AuthToken=";
    public static final String GET_TANDC_STATUS = "GET_TANDC_STATUS";
    public static final String MYPREF_LOGIN = "authentication/index/login";
    /**
     * Lowercase value, unlike most keys here, and keys match case-sensitively.
     */
    public static final String COOKIE = "cookie";
    public static final String MAIN_CAT_ID = "MAIN_CAT_ID";
    public static final String DEVICE_TOKEN_KEY = "DEVICE_TOKEN_KEY";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String MYPREF_GET_MY_REF_LIST = "prefref/prefrefdata/getmyreflistwithpagination?AuthToken=";
    public static final String MYPREF_GET_PRODUCT_REF_TOME_LIST = "prefref/prefrefdata/getlistofproductreftomewithpagination?AuthToken=";
    /**
     * Image paths end with an id segment name such as "ProductID/" or "UserId/", and the id is
     * appended directly after it. The thumb and normal variants, such as
     * MYPREF_GET_PRODUCT_NORMAL_IMAGE, differ only in the "Type/thumb" or "Type/normal" segment.
     */
    public static final String MYPREF_GET_PRODUCT_IMAGE = "product/productpublicdata/getproductimage/Type/thumb/ProductID/";
    public static final String MYPREF_PRODUCT_COMMENT_IMAGE = "prefref/prefrefdata/showprefimage/UserId/";
    public static final String MYPREF_PRODUCT_COMMENTS = "product/productuser/viewproductsfriendcomments?AuthToken=";
    public static final int GET_PRODUCT_REF_TOME_LIST = 5;
    public static final String GET_PREFERED_DISHES_LIST_DATA = "GET_PREFERED_DISHES_LIST_DATA";

    public static final String GET_PRODUCT_TOME_STRING = "GET_PRODUCT_TOME_STRING";
    public static final String GET_PRODUCT_TOME_OBJECT = "GET_PRODUCT_TOME_OBJECT";

    public static final String GET_OUTLETPRODUCTS_OPTION = "GET_OUTLETPRODUCTS_OPTION";
    public static final String GET_FRIENDLIST_OPTION = "GET_FRIENDLIST_OPTION";
    public static final String FRIENDLIST_POPUP_OPTION = "FRIENDLIST_POPUP_OPTION";
    public static final String GET_COMMENTS = "GET_COMMENTS";
    public static final String GET_MULTIPLE_PREF_MESSAGE = "GET_MULTIPLE_PREF_MESSAGE";
    public static final String MULTIPLE_PREF_ACTION_MESSAGE = "MULTIPLE_PREF_ACTION_MESSAGE";

    /**
     * These two request codes are consecutive, 160 and 161, and apart from the smaller option
     * codes.
     */
    public static final int PROD_LIST_REQ = 160;
    public static final int PROD_DETAIL_REQ = 161;

    /**
     * The outlet product request kinds are 3, 4 and 5. The rating options just below reuse 1 and
     * 2, so the two groups must be read in separate contexts.
     */
    public static final int GET_OUTLETPRODUCTS = 3;
    public static final int GET_OUTLETPRODUCTS_SEARCH = 4;
    public static final int GET_OUTLET_MENU = 5;
    public static final int GET_RATING_OPTION = 2;
    public static final int SET_RATING_OPTION = 1;
    public static final int GET_FRIENDSPREFATOUTLETS = 6;
    public static final int GET_MENU_SEARCH = 7;
    public static final int UNFRIEND_REQUEST = 4;
    public static final int PREF_EVENT = 1;
    public static final int UNPREF_EVENT = 2;
    public static final int REF_EVENT = 10;
    public static final int PREFREF_EVENT = 3;
    public static final int MYSET_PREF_VIS = 9;
    public static final int SET_CUSTOM_PREF_VIS = 7;
    public static final int MYSET_CUSTOM = 10;
    public static final int BRAND_KINGS_CHANGED = 10;

    public static final String GET_OUTLET_DATA = "GET_OUTLET_DATA";
    public static final String GET_PRODUCT_LIST_OBJECT = "GET_PRODUCT_LIST_OBJECT";
    public static final String GET_FRD_REQ_DATA = "GET_FRD_REQ_DATA";
    public static final String GET_PWD_STATUS = "GET_PWD_STATUS";
    public static final String GET_USER_IMG = "GET_USER_IMG";
    public static final String GET_REVIEW_DATA = "GET_REVIEW_DATA";
    public static final String GET_REPORT_ABUSE_SUCCESS_MESSAGE = "GET_REPORT_ABUSE_SUCCESS_MESSAGE";
    public static final String SEC_ANSWER = "SEC_ANSWER";
    public static final String SEC_QUESTION = "SEC_QUESTION";
    /**
     * The profile read paths are under "useractivity/userdata" and the update paths under
     * "useractivity/index". All of them take the token suffix.
     */
    public static final String MYPREF_GET_FRIENDSPREFATOUTLETS = "outlets/outletsuserdata/getfriendsprefatoutlet?AuthToken=";
    public static final String MYPREF_USERPROFILE = "useractivity/userdata/getprofile?AuthToken=";
    public static final String MYPREF_USERDETAILSELF = "useractivity/userdata/getuserdetail?AuthToken=";
    public static final String MYPREF_UPDATE_BASIC_DET = "useractivity/index/updatebasicdetail?AuthToken=";
    public static final String MYPREF_UPDATE_USER_ADD = "useractivity/index/updateuseraddress?AuthToken=";
    public static final String MYPREF_UPDATE_USER_PREF = "useractivity/index/updateuserprefrences?AuthToken=";

    public static final String MYSETTINGS_CAT_ID = "MYSETTINGS_CAT_ID";
    public static final String MYSETTINGS_INDEX_VAL = "MYSETTINGS_INDEX_VAL";
    public static final String MYPREF_UPDATE_SECURITY_SET = "useractivity/index/updatesecuritysettings?AuthToken=";
    public static final String MYPREF_UPDATEUSERIMG = "useractivity/index/updateuserimage?AuthToken=";
    public static final String MYPREF_OUTLET_FULL_INFO = "outlets/outletsuserdata/viewoutlet?AuthToken=";
    public static final String MYPREF_GET_PRODUCT_NORMAL_IMAGE = "product/productpublicdata/getproductimage/Type/normal/ProductID/";
    public static final String MYPREF_MYSET_PREF_VIS = "useractivity/index/setprefvisibility?AuthToken=";
    /**
     * Holds the same text as MYPREF_SET_CUSTOM_PREF, so both name one endpoint. It differs from
     * MYPREF_MYSET_PREF_VIS only by the "customusers" suffix.
     */
    public static final String MYPREF_MYSET_CUSTOM = "useractivity/index/setprefvisibilitycustomusers?AuthToken=";
    public static final String MYPREF_SET_CUSTOM_PREF = "useractivity/index/setprefvisibilitycustomusers?AuthToken=";

    // Pref/ref API's
    public static final String REVIEW_SHARE_PRODUCT = "prefref/index/reviewshareproduct?AuthToken=";;
    /**
     * The pref/ref write paths all live under "prefref/index" and end with the token suffix.
     */
    public static final String MYPREF_REF_PRODUCT = "prefref/index/refproduct?AuthToken=";
    public static final String MYPREF_UNPREF_PRODUCT = "prefref/index/unprefproduct?AuthToken=";
    public static final String MYPREF_PRODUCT_MINIDETAIL = "product/productuser/getproductshortdetails?AuthToken=";
    public static final String MYPREF_PRODUCT_DETAIL = "product/productuser/viewproduct?AuthToken=";
    public static final String MYPREF_CHANGE_PASSWORD = "useractivity/index/changepassword?AuthToken=";
    public static final String MYPREF_CANCEL_FRD = "useractivity/index/cancelfriendrequest?AuthToken=";
    public static final String MYPREF_REMOVE_FRDRES = "useractivity/index/removefriend?AuthToken=";

    public static final String FRIENDS_REF = "FRIENDS_REF";

    public static final String MYPREF_ADD_OUTLET = "outlets/outletsuserdata/addoutlet?AuthToken=";
    public static final String MYPREF_ADD_PRODUCT = "product/productuser/addproduct?AuthToken=";
    public static final String MYPREF_MULTIPLE_PREF = "prefref/index/prefmultiple?AuthToken=";

    public static final String MYPREF_PENDING_FRD = "useractivity/userdata/pendingfriendrequestlist?AuthToken=";
    public static final String MYPREF_SENDFRDRES = "useractivity/index/responsetofriendrequest?AuthToken=";
    public static final String MYPREF_PRODUCT_COUNT = "MYPREF_PRODUCT_COUNT";
    public static final String MYPREF_SENDEMAIL_PHONE = "useractivity/index/invitefriendsbyemail?AuthToken=";
    public static final String MYPREF_FRIEND_REQ = "useractivity/index/friendrequest?AuthToken=";
    /**
     * Neither home gallery path takes a token. The two differ only in the trailing "list".
     */
    public static final String MYPREF_GETHOMEGALLERY_IMG = "common/index/homegalleryimageslist";
    public static final String MYPREF_GETHOMEGALLERY_IMGSYNC = "common/index/homegalleryimages";
    public static final String MYPREF_GETNEWSFEED = "notifications/notificationdata/newsfeed?AuthToken=";
    public static final String MYPREF_CHECKIN_LIST = "checkin/checkindata/recentcheckinlist?AuthToken=";

    /**
     * Each self and other-user path pair differs in a single path segment, so which list is
     * requested depends entirely on which constant the caller picks.
     */
    public static final String MYPREF_GETNEWSFEED_OTHER = "notifications/notificationdata/newsfeedforuser?AuthToken=";
    public static final String MYPREF_GET_USERPREFATOUTLETS = "outlets/outletsuserdata/getuserprefatoutlets?AuthToken=";
    public static final String MYPREF_GET_OTHER_PREF_LIST = "prefref/prefrefdata/getuserpreflistwithpagination?AuthToken=";
    public static final String MYPREF_GET_SELF_PREF_LIST = "prefref/prefrefdata/getmypreflistwithpagination?AuthToken=";
    public static final String MYPREF_GET_OTHER_REF_LIST = "prefref/prefrefdata/getuserreflistwithpagination?AuthToken=";
    public static final String MYPREF_GETFRDLIST = "useractivity/userdata/getfriendlist?AuthToken=";
    public static final String MYPREF_GETFRDLIST_OTHER = "useractivity/userdata/getuserfriendlist?AuthToken=";
    public static final String MYPREF_GETFRDLIST_WHOREF = "prefref/prefrefdata/getwhorefproductlist?AuthToken=";
    /**
     * Unlike MYPREF_GETFRDLIST_WHOREF just above, this path has no "?AuthToken=" suffix, so a
     * token query must not be appended to it as if it were there.
     */
    public static final String MYPREF_GETFRDLIST_WHOPREF = "prefref/prefrefdata/userswhoprefedproduct";

    public static final String MYPREF_GETUSERFOLLOWINGLIST = "useractivity/userdata/getuserfollowinglist?AuthToken=";
    public static final String MYPREF_GETUSERNORMAL_IMG = "useraccount/index/showuserimage/Type/normal/UserId/";
    public static final String MYPREF_GETUSERIMG = "useraccount/index/showuserimage/Type/thumb/UserId/";
    public static final String MYPREF_GET_OUTLET = "searchoutlets/outletsdata/getoutlets?AuthToken=";
    /**
     * The address and location lookups under "common/index" take no token.
     */
    public static final String MYPREF_GET_LATLONG_BYADDRESS = "common/index/getgpslocationbyaddress";
    public static final String MYPREF_GET_ADDRESS_BYLATLONG = "common/index/getaddressbylatlong";
    public static final String MYPREF_GET_POSTALCODE_DETAIL = "common/index/getpostalcodedetail";
    public static final String MYPREF_USER_REVIEW = "useractivity/userdata/getreviewsbyuser?AuthToken=";

    public static final int UPDATE_BASIC_DETAIL = 3;
    public static final int UPDATE_SEC_SET = 4;
    public static final int UPDATE_USER_ADD = 5;
    public static final int UPDATE_USER_PREF = 6;

    public static final int MORE_ITEMS = 1;
    public static final int REFRESH_LIST = 0;

    /**
     * The friend actions form a contiguous 0–3 range, so they can index a four-entry array or
     * serve as case labels in one switch.
     */
    public static final int FRIEND_REQ = 0;
    public static final int FRIEND_RES = 1;
    public static final int FRIEND_REM = 2;
    public static final int FRIEND_CANCEL = 3;

    public static final int GET_USERPREFATOUTLETS = 1;
    public static final String GET_USER_SEARCH_LIST_DATA = "GET_USER_SEARCH_LIST_DATA";
    public static final String GET_PRDCT_SEARCH_LIST_DATA = "GET_PRDCT_SEARCH_LIST_DATA";
    public static final String GET_OUTLET_SEARCH_LIST_DATA = "GET_OUTLET_SEARCH_LIST_DATA";
    public static final String GET_FB_INVITE_MSG = "GET_FB_INVITE_MSG";

    /**
     * The value "ISINTERESTCLICKED" has no underscores, unlike the field name, and matching is
     * case- and character-exact.
     */
    public static final String IS_INTEREST_CLICKED = "ISINTERESTCLICKED";

    public static final int GET_POSTALCODEDETAIL_OPTION = 2;

    /**
     * The response codes are Strings. They must be matched with equals against the response text,
     * because an int 200, or == against a string built at runtime, will not match.
     */
    public static final String RESPONSE_OK = "200";
    public static final String RESPONSE_USER_NOT_FOUND = "17";
    public static final String RESPONSE_RE_REGISTRATION = "13";

    /**
     * The _TOKEN form is the same path with "?AuthToken=" added. The same plain and token pairing
     * recurs for the outlet search, deals, product search and product location paths further down.
     */
    public static final String MYPREF_PRODUCT_ALLCOMMENTS_TOKEN = "product/productpublicdata/viewproductscomments?AuthToken=";
    public static final String MYPREF_PRODUCT_ALLCOMMENTS = "product/productpublicdata/viewproductscomments";
    public static final String MYPREF_CHKIN_SEL_OUTLET = "checkin/index/checkin?AuthToken=";

    public static final String DEFAULT_OUTLET_IMAGE_PATH = "file:///android_res/drawable/outlet_img_large.png";
    /**
     * R is not imported, so it resolves to com.fendetro.R in this package.
     */
    public static final int DEFAULT_OUTLET_IMAGE_LARGE = R.drawable.outlet_img_blank_icon;

    public static final String DEFAULT_PRODUCT_IMAGE_PATH = "file:///android_res/drawable/product_img_large.png";
    public static final int DEFAULT_PRODUCT_IMAGE_LARGE = R.drawable.outlet_img_blank_icon;

    public static final String DEFAULT_ADD_IMAGE_PATH = "file:///android_res/drawable/add_image_big.png";
    public static final int DEFAULT_ADD_IMAGE_LARGE = R.drawable.add_image_big;

    /**
     * DEFAULT_OUTLET_IMAGE, DEFAULT_PRODUCT_IMAGE and both of their _LARGE variants above all
     * reference outlet_img_blank_icon, so replacing that drawable changes all four.
     */
    public static final int DEFAULT_OUTLET_IMAGE = R.drawable.outlet_img_blank_icon;
    public static final int DEFAULT_PRODUCT_IMAGE = R.drawable.outlet_img_blank_icon;

    public static final String DEFAULT_USER_IMAGE_PATH = "file:///android_res/drawable/img_profile_large.png";
    public static final int DEFAULT_USER_IMAGE = R.drawable.user_img_blank;
    /**
     * The small and large user defaults reference two different drawables, unlike the outlet and
     * product defaults.
     */
    public static final int DEFAULT_USER_IMAGE_LARGE = R.drawable.img_profile_large;

    public static final String KEY_IS_PERSONAL_EVENT = "isPersonalEvent";

    public static final String SET_CHKIN_OUTLET_DATA = "SET_CHKIN_OUTLET_DATA";
    public static final String KINGDOM_STATUS = "KINGDOM_STATUS";
    public static final String KINGDOM_VENDOR_LIST = "KINGDOM_VENDOR_LIST";
    public static final String KINGDOM_POSITION = "KINGDOM_POSITION";

    public static final String FRIENDS_PREF = "FRIENDS_PREF";
    public static final String SELF_USER_REF_LIST = "SELF_USER_REF_LIST";
    public static final String OTHER_USER_REF_LIST = "OTHER_USER_REF_LIST";

    public static final String OTHER_USER_PREF_LIST = "OTHER_USER_PREF_LIST";
    public static final String LIST_COMMON_ITEMS = "LIST_COMMON_ITEMS";

    /**
     * The plain and token forms share one path; the token form adds the "?AuthToken=" suffix.
     */
    public static final String OUTLET_DETAIL_SEARCH_TASK = "searchoutlets/index/groupbyvendor?AuthToken=";
    public static final String OUTLET_DETAIL_SEARCH_WITHOUT_LOGIN_TASK = "searchoutlets/index/groupbyvendor";
    public static final String USER_DETAIL_SEARCH_TASK = "searchuser/index/userdetailsearch?AuthToken=";

    public static final String RATINGS = "RATINGS";
    public static final String IS_PREF_TAG = "IS_PREF";
    public static final String RECORD_COUNT = "RECORD_COUNT";

    public static final String CONTEXT = "context";
    /**
     * camelCase values, unlike the uppercase keys around them.
     */
    public static final String KEY_OLD_PASSWORD = "oldPassword";
    public static final String KEY_NEW_PASSWORD = "newPassword";

    public static final String REMINDER_TYPE_ID = "REMINDER_TYPE_ID";
    public static final String MYDATEGENDERI = "MYDATEGENDERI";

    /**
     * These keys are distinct from KEY_OLD_PASSWORD and KEY_NEW_PASSWORD above. A value stored
     * under one pair is not found under the other.
     */
    public static final String CURRENT_PWD = "CURRENT_PWD";
    public static final String NEW_PWD = "NEW_PWD";

    public static final String GALLERY_PRODUCT_NAME = "productname";

    public static final String OUTLET_ID = "OUTLET_ID";

    public static final String OUTLET_SEARCH_WITHLOCATION = "searchoutlets/index/outletdetailsearchwithlocation";
    public static final String OUTLET_SEARCH_WITHLOCATION_TOKEN = "searchoutlets/index/outletdetailsearchwithlocation?AuthToken=";
    public static final String USER_ID = "USER_ID";
    public static final String OUTLET_NAME = "OUTLET_NAME";
    public static final String OUTLET_OVERALL_RATING = "OUTLET_OVERALL_RATING";
    public static final String OUTLET_RATING_OBJECT = "OUTLET_RATING_OBJECT";
    public static final String PREF_COUNT = "PREF_COUNT";
    public static final String REF_COUNT = "REF_COUNT";
    /**
     * The leaderboard options form the contiguous range 0–2.
     */
    public static final int LEADERBOARD_CURRENT_OPTION = 0;
    public static final int LEADERBOARD_DETAIL_OPTION = 1;
    public static final int LEADERBOARD_DETAIL_PARAMS_OPTION = 2;
    public static final String REQ_COMPABILITY_HISTORY = "compatibility/index/getcompatibility?AuthToken=";
    public static final String REQ_COMPABILITY_CHECK = "compatibility/index/compatibilitycheck?AuthToken=";
    public static final String COMPABILITY_COUNT = "COMPABILITY_COUNT";
    public static final String COMPABILITY_FRIEND_LIST = "COMPABILITY_FRIEND_LIST";
    /**
     * The three leaderboard paths live in two modules, "useractivity/userdata" and
     * "points/pointsdata", and all take the token.
     */
    public static final String MYPREF_GET_CLEADERBOARD = "useractivity/userdata/currentleaderboard?AuthToken=";
    public static final String MYPREF_GET_DLEADERBOARD = "useractivity/userdata/leaderboard?AuthToken=";
    public static final String MYPREF_GET_LEADERBOARD = "points/pointsdata/getleaderboard?AuthToken=";
    public static final String REQ_KINGDOM_STATUS = "points/pointsdata/brandkingdomcounts?AuthToken=";
    public static final String REQ_KINGDOM_DETAIL = "points/pointsdata/brandkingdomdetail?AuthToken=";
    public static final String REQ_UNREAD_NOTIFICATION_CNT = "notifications/notificationdata/unreadcount?AuthToken=";

    /**
     * The country, state, city and gender lists take no token.
     */
    public static final String REQ_GET_LIST_COUNTRY = "common/index/getcountrylist";
    public static final String REQ_GET_LIST_STATE = "common/index/getstatelist";
    public static final String REQ_GET_LIST_CITY = "common/index/getcitylist";
    public static final String REQ_GET_LIST_GENDER = "common/index/getgenderlist";

    public static final String REQ_GET_ABOUTUS_DETAILS = "common/index/aboutus";
    public static final String ABOUTS_US_DETAILS = "ABOUTS_US_DETAILS";

    public static final String REQ_GET_FB_PRODUCT_LIST = "searchproduct/index/productsuggestion?AuthToken=";
    public static final String REQ_GET_FB_FRD_NOTMYPREF_LIST = "useractivity/userdata/getuserfacebookfriends?AuthToken=";
    public static final String REQ_GET_FB_FRIEND_LIST = "searchuser/index/searchfacebookfriend?AuthToken=";
    public static final String REQ_SEND_FB_FRIEND_LIST = "useractivity/index/friendrequestmuliple?AuthToken=";
    public static final int ADD_NEW_PRODUCT = 100;

    /**
     * KEY_ERROR_MSG further down holds this same text, so both constants name one key, and a value
     * put under either one is read back under the other.
     */
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    /**
     * The value "TASK_ID" differs from the field name.
     */
    public static final String EXTRA_TASK_ID = "TASK_ID";

    public static final String OUTLET_CATEGORY_IDS = "OUTLET_CATEGORY_IDS";
    /**
     * The value "Requestcodetype" is mixed case, and a lookup using any other casing misses it.
     */
    public static final String REQUEST_CODE_TYPE = "Requestcodetype";

    /**
     * The key is lowercase "user_profile", which is a different key from the uppercase
     * "USER_PROFILE" held by USER_ACCOUNT.
     */
    public static final String USER_PROFILE = "user_profile";

    public static final String EDUCATIONID = "EDUCATIONID";
    public static final String OCCUPATIONID = "OCCUPATIONID";

    /**
     * The id is appended directly after the "OutletID/" or "ProductID/" segment.
     */
    public static final String MYPREF_GETOUTLETGALLERY_IMG = "product/productpublicdata/outletgalleryimageinfo/OutletID/";
    public static final String MYPREF_GETPRODUCTGALLERY_IMG = "product/productpublicdata/productgalleryimageinfo/ProductID/";
    public static final String GALLERY_LIST = "imageList";
    public static final String GALLERY_ITEM_INEDX = "gallery_item_index";
    public static final String GALLERY_OBJECT = "GALLERY_OBJECT";
    public static final String GALLERY_POBJECT = "GALLERY_POBJECT";
    /**
     * The two gallery options are 0 and 1.
     */
    public static final int PRODUCT_GALLERY_OPTION = 0;
    public static final int OUTLET_GALLERY_OPTION = 1;
    public static final String GET_REF_PRODUCT_DATA = "GET_REF_PRODUCT_DATA";
    public static final int GET_REF_PRODUCT = 2;
    public static final int PRODUCT_REFED = 3;
    public static final int UNPREF = 4;
    public static final String UNPREF_PRODUCT_OBJECT = "UNPREF_PRODUCT_OBJECT";
    public static final String REF_PRODUCTS = "REF_PRODUCTS";
    public static final String REF_TOO = "REF_TOO";

    public static final String FULL_DETAIL_DATA = "FULL_DETAIL_DATA";
    public static final String PREF_PRODUCT_DATA = "PREF_PRODUCT_DATA";

    /**
     * The friend list kinds form a contiguous 0–4 range.
     */
    public static final int FRIEND_LIST = 0;
    public static final int PENDING_FRIEND_LIST = 1;
    public static final int FRIEND_LIST_OTHER = 2;
    public static final int FRIEND_LIST_WHOREF = 3;
    public static final int FRIEND_LIST_WHOPREF = 4;

    /**
     * The value "HANDLE_ERROR" differs from the field name.
     */
    public static final String EXTRA_ERROR_MSG_FLAG = "HANDLE_ERROR";

    // Activity Log API
    public static final String ACTIVITY_LOG = "common/index/logdata?AuthToken=";
    public static final int NOTIFICATION_ID_MEETING_INVITATION = 1001;

    public static final String MYPREF_GET_SUGGESTED_OUTLETID = "outlets/outletsuserdata/suggestoutlet?AuthToken=";
    public static final String MYPREF_UPLOADSUGGESTEDOUTLET_IMG = "outlets/outletsuserdata/suggestoutletimage?AuthToken=";
    public static final String MYPREF_GET_OUTLETMENU = "outlets/outletsuserdata/getoutletmenu/OutletID/";

    public static final String X_API_ERROR = "xapierror";

    /**
     * These digit strings are the int values NOTIFICATIONTYPE_PREF 3, _REF 6 and _REVIEWED 7
     * written as text. "3" and "7" also equal FEEDS_TYPE_PREFS and FEEDS_TYPE_REVIEWS, so any of
     * these constants matches the same incoming value.
     */
    public static final String NEWSFEED_TYPEID_PREF = "3";
    public static final String NEWSFEED_TYPEID_REF = "6";
    public static final String NEWSFEED_TYPEID_REVIEWS = "7";

    public static final String MYPREF_GETFOLLOWERLIST = "useractivity/userdata/getfollowerlist?AuthToken=";

    /**
     * The outlet hot-product and product-list paths are paginated variants, and all four outlet
     * paths here take the token.
     */
    public static final String MYPREF_GET_OUTLETSHOTPRODUCTS = "outlets/outletsuserdata/getretailoutletshotproductswithpagination?AuthToken=";
    public static final String MYPREF_GET_OUTLETPRODUCTS = "outlets/outletsuserdata/viewoutletsproductswithpagination?AuthToken=";
    public static final String MYPREF_GET_PRODUCT_OUTLETS = "outlets/outletsuserdata/getproductretailoutlets?AuthToken=";
    public static final String MYPREF_GET_VENDOR_IMAGE = "product/productpublicdata/getvendorimage/VendorID/";
    public static final String MYPREF_GET_OUTLET_NORMAL_IMAGE = "product/productpublicdata/getoutletimage/Type/normal/OutletID/";
    public static final String MYPREF_GET_OUTLET_IMAGE = "product/productpublicdata/getoutletimage/Type/thumb/OutletID/";
    public static final String MYPREF_UPLOADOUTLET_IMG = "outlets/outletsuserdata/addoutletimage?AuthToken=";
    /**
     * A relative path with no leading or trailing slash, so it must be joined to a base directory
     * with a separator.
     */
    public static final String MYPREF_SDPATH = "mypref/MyPrefLazyList";

    /**
     * The ratings read takes the outlet id as an appended path segment with no token. The ratings
     * write takes the token and no id in the path.
     */
    public static final String MYPREF_GET_RATINGS = "outlets/outletsuserdata/getoutletrating/OutletID/";
    public static final String MYPREF_SET_RATINGS = "outlets/outletsuserdata/setoutletrating?AuthToken=";
    /**
     * The deals paths come in plain and _TOKEN forms, except MYPREF_DEAL_CODEENTRY, which has only
     * the plain form. Each _TOKEN form is the plain path followed by "?AuthToken=".
     */
    public static final String MYPREF_DEALSTRACKING_TOKEN = "deals/index/dealviewlog?AuthToken=";
    public static final String MYPREF_DEALSTRACKING = "deals/index/dealviewlog";
    public static final String MYPREF_DEALSNEARBY_TOKEN = "deals/index/dealsnearby?AuthToken=";
    public static final String MYPREF_DEALSNEARBY = "deals/index/dealsnearby";
    public static final String MYPREF_DEALSATOUTLET = "deals/index/dealatoutlet";
    public static final String MYPREF_DEALSATOUTLET_TOKEN = "deals/index/dealatoutlet?AuthToken=";
    public static final String MYPREF_DEAL_CODEENTRY = "deals/index/redeemcodeentry";
    public static final String MYPREF_REDEEM_DEAL = "deals/index/dealredeem";
    public static final String MYPREF_REDEEM_DEAL_TOKEN = "deals/index/dealredeem?AuthToken=";
    /**
     * Ends in "/SearchText/", so the search text becomes a path segment. Spaces, "/" and "?" must
     * be percent-encoded, or the path changes shape.
     */
    public static final String MYPREF_TEXTSUGGESTIONS = "common/index/textsuggestion/SearchText/";
    public static final String PRODUCT_DETAIL_SEARCH_TASK = "searchproduct/index/productdetailsearch";
    public static final String PRODUCT_DETAIL_SEARCH_TASK_TOKEN = "searchproduct/index/productdetailsearch?AuthToken=";

    /**
     * The deal options form a contiguous 0–4 range.
     */
    public static final int DEALS_NEARBY_OPTION = 0;
    public static final int DEALS_ATOUTLET_OPTION = 1;
    public static final int DEALS_DETAIL_OPTION = 2;
    public static final int DEALS_REDEEM_OPTION = 3;
    public static final int DEALS_CODEENTRY_OPTION = 4;

    public static final String SEARCH_TEXT = "SEARCH_TEXT";
    public static final String SEARCH_LOCATION_TEXT = "SEARCH_LOCATION_TEXT";
    public static final String SEARCH_OPTION = "SEARCH_OPTION";
    /**
     * The suggestion kinds start at 1, so 0 is not a valid suggestion kind in this group.
     */
    public static final int SEARCH_SUGGESTION_TEXT = 1;
    public static final int SEARCH_SUGGESTION_CITY = 2;

    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String PRODUCT_DETAIL = "PRODUCT_DETAIL";
    public static final String VENDOR_ID = "VENDOR_ID";
    public static final String VENDOR_NAME = "VENDOR_NAME";
    public static final String PRODUCT_PRICE = "PRODUCT_PRICE";
    public static final String REF_BY_USER_ID = "REF_BY_USER_ID";
    public static final String REF_TO_USER_ID = "REF_TO_USER_ID";
    /**
     * COMMENT and COMMMENT hold different strings, so they are two separate keys.
     */
    public static final String COMMENT = "COMMENT";
    public static final String COMMMENT = "COMMMENT";
    public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
    public static final String ATTRIBUTE_VAL = "ATTRIBUTE_VAL";
    public static final String ADD_OUTLET_PRODUCT_OBJ = "ADD_OUTLET_PRODUCT_OBJ";
    public static final String ADD_OUTLET_PRODUCT_STR = "ADD_OUTLET_PRODUCT_STR";

    /**
     * The OPTION_ values run 0–3 while the VISIBILITY_ values use 1, 2, 4 and 5. An OPTION_ value
     * passed where a VISIBILITY_ value is expected lands on a different entry; for example,
     * OPTION_FRIENDS 1 equals VISIBILITY_ME.
     */
    public static final int OPTION_NETWORK = 0;
    public static final int OPTION_FRIENDS = 1;
    public static final int OPTION_ALL = 2;
    public static final int OPTION_CUSTOM = 3;
    public static final String CONNECTED_TO_NETWORK = "CONNECTED";
    public static final int VISIBILITY_ME = 1;
    public static final int VISIBILITY_FRD = 2;
    public static final int VISIBILITY_CUSTOM = 4;
    public static final int VISIBILITY_ALL = 5;

    public static final String VISIBILITY_ID = "VISIBILITY_ID";
    public static final String VISIBLETOUSERID = "VISIBLETOUSERID";
    public static final String FOLLOWERVISID = "FOLLOWERVISID";
    public static final String FOLLOWINGVISID = "FOLLOWINGVISID";
    public static final String PREFPRODUCTVISID = "PREFPRODUCTVISID";
    /**
     * The full-info keys come in two _OBJECT and _STRING pairs, numbered 1 and 2, with four
     * distinct values.
     */
    public static final String OUTLET_FULL_INFO_OBJECT1 = "OUTLET_FULL_INFO_OBJECT1";
    public static final String OUTLET_FULL_INFO_STRING1 = "OUTLET_FULL_INFO_STRING1";
    public static final String OUTLET_FULL_INFO_OBJECT2 = "OUTLET_FULL_INFO_OBJECT2";
    public static final String OUTLET_FULL_INFO_STRING2 = "OUTLET_FULL_INFO_STRING2";
    public static final String ACCOUNT = "account";

    public static final String GET_CAT_LIST_DATA_OBJECT = "GET_CAT_LIST_DATA_OBJECT";
    public static final String GET_DEALS_DATA_OBJECT = "GET_DEALS_DATA_OBJECT";
    public static final String GET_CATEGORY_LIST_DATA = "GET_CATEGORY_LIST_DATA";

    public static final String PHONE = "PHONE";
    public static final String EMAIL = "Email";

    public static final String USER_CREDITCARD = "USER_CREDITCARD";
    public static final String USER_CREDITCARD_LIST = "USER_CREDITCARD_LIST";
    /**
     * The key is the value, not the field name: USER_ACCOUNT holds "USER_PROFILE", and
     * USER_ADDRESS and USER_ADDRESS_LIST hold "USER_ACCOUNT" and "USER_ACCOUNT_LIST".
     */
    public static final String USER_ACCOUNT = "USER_PROFILE";
    public static final String USER_ADDRESS = "USER_ACCOUNT";
    public static final String USER_ADDRESS_LIST = "USER_ACCOUNT_LIST";
    public static final String USER_ORDER = "USER_ORDER";
    public static final String USER_ORDER_LIST = "USER_ORDER_LIST";
    public static final String USER_RELATION = "USER_RELATION";

    /**
     * Hard-coded English display text rather than Android string resources, so it shows the same
     * under every device locale.
     */
    public static final String INVITE_SCREEN_TITLE = "Share with Friends";
    public static final String WORK_IN_PROGRESS = "Work in Progress.";
    public static final String REDO_OPTION = "REDO_OPTION";
    public static final String URL_STRING = "URL_STRING";
    public static final String FILE_PATH = "FILE_PATH";

    // Request codes for network related operations
    public static final int REQUEST_STATUS_OK = 0;
    public static final int REQUEST_ACCEPTED = 11;
    public static final int REQUEST_DENIED = 12;
    public static final int SET_OUTLET = 1;
    public static final int TWITTER_ACCESS = 132;
    public static final int FACEBOOK_ACCESS = 100;
    public static final int OPEN_WEB_URL = 1;
    public static final int UNABLE_TO_LOAD_URL = 2;
    public static final int FB_INIT_LOGIN = 101;
    public static final int FB_POST = 102;
    public static final int FB_LOGIN_SUCCESS = 105;
    public static final int FB_LOGIN_FAILURE = 106;

    public static final int REGISTRATION_OK = 25;
    public static final int OPR_CANCELLED = 107;
    public static final int OPERATION_SUCCESS = 112;
    public static final int RECONNECT_PASSWORD = 11;
    public static final int CONNECT_WITH_FACEBOOK_ACCOUNT = 3;
    public static final int SEND_EMAIL = 12;
    public static final int REQUEST_SEND_MAIL = 1341;

    public static final int TAB_CHANGED = 138;
    /**
     * An int, so it can go at most up to Integer.MAX_VALUE. It widens automatically where a long
     * is expected.
     */
    public static final int UNREADCOUNT_DURATION = 180000;
    public static final int HOME_SCREEN_CHECKIN = 26;
    public static final int HOME_SCREEN_LOGIN = 27;
    public static final int HOME_SCREEN_FOLLOWERS = 28;
    public static final int HOME_SCREEN_LEADERBOARD = 29;
    public static final int HOME_SCREEN_FOLLOW = 30;

    /**
     * The login type strings are lowercase and are matched exactly, character for character.
     */
    public static final String LOGIN_TYPE_FB_USER = "facebookuser";
    public static final String LOGIN_TYPE_REG_USER = "registerduser";

    /**
     * The news feed kinds form a contiguous 1–6 range.
     */
    public static final int NEWSFEEDTYPE_FRIEND = 1;
    public static final int NEWSFEEDTYPE_FOLLOWER = 2;
    public static final int NEWSFEEDTYPE_PREF = 3;
    public static final int NEWSFEEDTYPE_CHECKIN = 4;
    public static final int NEWSFEEDTYPE_BRANDKING = 5;
    public static final int NEWSFEEDTYPE_SHARED = 6;

    /**
     * The notification kinds skip 4, 5 and 8. A switch over these constants reaches its default
     * branch for those values.
     */
    public static final int NOTIFICATIONTYPE_FREQUEST = 1;
    public static final int NOTIFICATIONTYPE_FACCEPT = 2;
    public static final int NOTIFICATIONTYPE_PREF = 3;
    public static final int NOTIFICATIONTYPE_REF = 6;
    public static final int NOTIFICATIONTYPE_REVIEWED = 7;
    public static final int NOTIFICATIONTYPE_URL = 9;
    public static final int NOTIFICATIONTYPE_BRANDKING = 10;
    public static final int NOTIFICATIONTYPE_DEALS = 11;
    public static final int NOTIFICATIONTYPE_LEADERBOARD = 12;

    /**
     * These are string kinds "1" to "4", separate from the int NOTIFICATIONTYPE_ values above even
     * where the digits coincide.
     */
    public static final String NOTIFICATION_TYPE_DEAL = "1";
    public static final String NOTIFICATION_TYPE_OUTLET = "2";
    public static final String NOTIFICATION_TYPE_USER = "3";
    public static final String NOTIFICATION_TYPE_PRODUCT = "4";

    /**
     * The push entry codes use 101–103 and are read alongside PUSH_NOTIFICATION_SEARCH_OPTION.
     */
    public static final int PUSH_NOTIFICATION_ENTRY_ONLY = 101;
    public static final int PUSH_NOTIFICATION_SEARCH_DISH = 102;
    public static final int PUSH_NOTIFICATION_SEARCH_RESTAURANT = 103;
    public static final String PUSH_NOTIFICATION_SEARCH_OPTION = "PUSH_NOTIFICATION_SEARCH_OPTION";

    /**
     * The value "SELECTED_OPTION" differs from the field name.
     */
    public static final String KEY_LOGIN_TYPE = "SELECTED_OPTION";
    public static final String KEY_FACEBOOK_LOGIN_TYPE = "KEY_FACEBOOK_LOGIN_TYPE";
    public static final String KEY_DATA = "DATA";
    public static final String KEY_ERROR_MSG = "ERROR_MESSAGE";
    public static final String KEY_EMAIL = "email";
    /**
     * The value "MY_KEY" has no link to the field name, so code matching the raw text must use
     * "MY_KEY".
     */
    public static final String KEY_RESPONSE_CODE = "MY_KEY";
    public static final String KEY_RESPONSE_MSG = "responseMessage";
    public static final String RESPONSE_TYPE = "RESPONSE_TYPE";
    public static final String RESPONSE_OBJECT = "RESPONSE_OBJECT";
    public static final String RESPONSE_OBJECT1 = "RESPONSE_OBJECT1";
    public static final String KEY_LOCATION_ADDRESS = "location_address";
    public static final String KEY_LOCATION_NAME = "location_name";

    public static final String KEY_LOCATION_LATITUDE = "location_latitude";
    public static final String KEY_LOCATION_LONGITUDE = "location_longitude";
    public static final String TARGET_USER_ID = "TARGET_USER_ID";
    public static final String FRIEND_REQ_OBJECT = "FRIEND_REQ_STATUS";
    public static final String FRIEND_USER_ID = "FRIEND_USER_ID";
    public static final String SENDNOTIFICATIONEMAIL = "SENDNOTIFICATIONEMAIL";
    public static final String REPORT_ABUSE = "common/index/reportabuseimage";
    public static final String REPORT_ABUSE_ACTION_MESSAGE = "REPORT_ABUSE_ACTION_MESSAGE";

    public static final String CAT_ID = "CAT_ID";
    public static final String SCREEN_STATE = "application screen state";
    public static final String SHARE_FULL_MESSAGE = "SHARE_FULL_MESSAGE";
    public static final String SHARE_SHORT_MESSAGE = "SHARE_SHORT_MESSAGE";
    public static final int MAX_TWEET_CHARLENGTH = 140;
    /**
     * The digit flags "1" and "0" are unrelated to IS_PREF_TAG, whose value is "IS_PREF".
     */
    public static final String IS_PREF = "1";
    public static final String IS_UNPREF = "0";
    public static final int REGISTRATION = 1241;
    public static final int RECONNECT_FINISH = 1241;
    public static final int REGISTRATION_UNDONE = 1231;
    public static final int REGISTRATION_FINISH = 1221;
    /**
     * These registration field keys use mixed-case values such as "FirstName", while the address
     * keys below are uppercase, and all of them are case-sensitive.
     */
    public static final String FIRST_NAME = "FirstName";
    public static final String LAST_NAME = "LastName";
    public static final String PASSWORD = "Password";
    public static final String CONFIRM_PASSWORD = "confirmPwd";
    public static final String DATE_OF_BIRTH = "DateOfBirth";
    public static final String GENDER_ID = "GenderID";
    public static final String ADDRESS_LINE1 = "ADDRESS_LINE1";
    public static final String ADDRESS_LINE2 = "ADDRESS_LINE2";
    public static final String COUNTRY = "COUNTRY";
    public static final String COUNTRY_ID = "COUNTRY_ID";
    public static final String STATE = "STATE";
    public static final String STATE_ID = "STATE_ID";
    public static final String CITY_ID = "CITY_ID";
    public static final String CITY_NAME = "CITY_NAME";
    public static final String CURRENT_CITY_ID = "CURRENT_CITY_ID";
    public static final String ZIP = "ZIP";
    public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
    public static final String WEBSITE = "WEBSITE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String FB_ID = "FB_ID";

    /**
     * In SimpleDateFormat pattern letters, MM is the month, mm the minutes and HH an hour from 0
     * to 23. The three patterns hold the same fields in a different order, so a text whose first
     * two fields are 03 and 04 is day 3 of month 4 under EXPIRY_DATE_PATTERN but month 3, day 4
     * under FB_DATE_PATTERN.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String EXPIRY_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
    public static final String FB_DATE_PATTERN = "MM/dd/yyyy HH:mm:ss";
    public static final String FEEDS_DATE_TIME = "NewsfeedDateTime";
    public static final String FEEDS_TYPE_ID = "NewsfeedTypeID";
    /**
     * Length limits in characters, one per text kind.
     */
    public static final int MAX_LENGTH_NEWSFEED = 85;
    public static final int MAX_LENGTH_NOTIFICATION = 50;
    public static final int MAX_LENGTH_PROFILE_NAME = 17;
    public static final int MAX_LENGTH_TITLE = 15;
    public static final int MAX_LENGTH_SUBTITLE = 15;
    /**
     * getPageSize returns the literal "20" rather than deriving it from this field. Changing
     * PAGE_SIZE alone leaves that string at "20", and PAGE_SIZE_HOME_SEARCH is a separate value as
     * well.
     */
    public static final int PAGE_SIZE = 20;
    public static final int PAGE_SIZE_HOME_SEARCH = 20;
    public static final String PAGE_RECORDS_CNT = "PAGE_RECORDS_CNT";
    public static final String PAGE_RECORDS_INDEX = "PAGE_RECORDS_INDEX";
    public static final String PAGE_RECORDS_MORE = "PAGE_RECORDS_MORE";
    public static final String PAGE_RECORDS_SEQ_NO = "PAGE_RECORDS_SEQ_NO";
    /**
     * Computed in int arithmetic as 5 * 1024 * 1024 = 5,242,880 bytes, well inside the int range,
     * and then widened to long. A limit above 2047 MiB written this way would overflow before
     * widening unless one factor were a long literal.
     */
    public static final long FILE_UPLOAD_LIMIT = 5 * 1024 * 1024;
    public static final int GALLERY_IMAGE_WIDTH = 160;
    public static final int GALLERY_IMAGE_HEIGHT = 160;
    public static final int SALES_EVENT_THUMBNAIL_WIDTH = 212;
    public static final int SALES_EVENT_THUMBNAIL_HEIGHT = 212;

    /**
     * The event types 15000 and 15001 are paired with -1 as an invalid marker. INVALID_VALUE below
     * is the same -1 as a string.
     */
    public static final int EVENT_TYPE_CURRENT = 15000;
    public static final int EVENT_TYPE_UPCOMING = 15001;
    public static final int EVENT_TYPE_INVALID = -1;
    public static final int EVENT_ID_INVALID = -1;

    public static final String INVALID_VALUE = "-1";

    /**
     * The lookup directions are 0 for address to coordinates and 1 for the reverse.
     */
    public static final int LATLONG_BYADDRESS_OPTION = 0;
    public static final int ADDRESS_BYLATLONG_OPTION = 1;
    public static final String ADVANCED_SEARCH_SORTBY = "ADVANCED_SEARCH_SORTBY";
    public static final String ADVANCED_SEARCH_EXACTSEARCH = "ADVANCED_SEARCH_EXACTSEARCH";
    public static final String ADVANCED_SEARCH_DISTANCE = "ADVANCED_SEARCH_DISTANCE";
    public static final String ADVANCED_SEARCH_MIN_PRICE = "ADVANCED_SEARCH_MIN_PRICE";
    public static final String ADVANCED_SEARCH_MAX_PRICE = "ADVANCED_SEARCH_MAX_PRICE";
    public static final String ADVANCED_SEARCH_CURRENCY_CODE = "ADVANCED_SEARCH_CURRENCY_CODE";
    public static final String ADVANCED_SEARCH_PREFED = "ADVANCED_SEARCH_PREFED";
    public static final String ADVANCED_SEARCH_HAS_DEALS = "ADVANCED_SEARCH_HAS_DEALS";
    public static final String ADVANCED_SEARCH_HAS_PREFED_DISH = "ADVANCED_SEARCH_HAS_PREFED_DISH";

    public static final String DIALOGUE = "dialogue";
    public static final String TASK = "task";

    public static final int FIRST_LAUNCH = 2;
    public static final String PREFERENCIZED_PRODUCT_IDS = "PREFERENCIZED_PRODUCT_IDS";
    public static final String PREFERENCIZED_CATEGORY_IDS = "PREFERENCIZED_CATEGORY_IDS";
    public static final String PREFERENCIZE_GALLERY_OBJECT = "PREFERENCIZE_GALLERY_OBJECT";

    /**
     * The search kinds USER 0, OUTLET 3, PRODUCT 4, OUTLET_WITH_LOCATION 5 and PREFERED 6,
     * together with PRODUCT_DETAIL_SEARCH_FOOD 1 and _LIFESTYLE 2, cover 0–6 with no repeats. One
     * switch can therefore tell all seven apart.
     */
    public static final int USER_DETAIL_SEARCH = 0;
    public static final int OUTLET_DETAIL_SEARCH = 3;
    public static final int PRODUCT_DETAIL_SEARCH = 4;
    public static final int OUTLET_DETAIL_SEARCH_WITH_LOCATION = 5;
    public static final int PREFERED_DETAIL_SEARCH = 6;
    public static final int PRODUCT_DETAIL_SEARCH_FOOD = 1;
    public static final int PRODUCT_DETAIL_SEARCH_LIFESTYLE = 2;
    /**
     * Lowercase unit labels matched exactly.
     */
    public static final String DISTANCE_UNIT_KM = "km";
    public static final String DISTANCE_UNIT_MI = "mi";
    public static final String FRDVISIBLEID = "FRDVISIBLEID";

    // Price search conditions
    public static final int CONDITION_MAX_PRICE = 1;
    /**
     * The price conditions form a contiguous 1–3 range.
     */
    public static final int CONDITION_MIN_PRICE = 2;
    public static final int CONDITION_NORMAL_SEARCH = 3;

    public static final int NOTIFICATION_LIST_OPTION = 1;

    /**
     * These continue the 1000x range used by the login options, as 10009–10011, and do not overlap
     * 10001–10006.
     */
    public static final int GET_COMMENTS_OPTION_SELECTED = 10011;
    public static final int GET_FRDLIST_OPTION_SELECTED = 10010;
    public static final int GET_LATESTNEWS_OPTION_SELECTED = 10009;
    public static final String GET_REQ_STATUS = "GET_REQ_STATUS";

    public static final String LOCATION_TEXT = "LOCATION_TEXT";
    public static final String LOCATION_TAG = "###";

    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final double LATITUDE_UNDEFINED = 0.0;
    public static final double LONGITUDE_UNDEFINED = 0.0;

    public static final int SET_TIME = 113;

    /**
     * A complete absolute URL, unlike the relative paths elsewhere, so it does not depend on
     * MYPREF_URL or on any reassignment of it.
     */
    public static final String FB_POST_LOGO = "http://backend.example/images/facebook_post.png";

    // Facebook constants
    public static final int FB_POST_SUCCESS = 111;
    public static final int FB_POST_FAILURE = 112;
    public static final int FB_INVITE_SUCCESS = 111;
    public static final int FB_TWITTER_EDIT = 154;

    public static final String FB_TOKEN = "FB_TOKEN";

    /**
     * The upload request codes form the contiguous range 250–252.
     */
    public static final int UPLOAD_IMAGE = 250;
    public static final String UPLOAD_IMAGE_PATH = "UPLOAD_IMAGE_PATH";
    public static final int UPLOAD_SUGGESTED_OUTLET_IMAGE = 251;
    public static final int UPLOAD_SUGGESTED_MENU_IMAGE = 252;

    public static final int GET_SUGGESTEDOUTLETID_OPTION = 2;
    public static final String SUGGESTED_OUTLET_ID = "SUGGESTED_OUTLET_ID";
    /**
     * These are the VISIBILITY_ ints as text: "4" equals String.valueOf(VISIBILITY_CUSTOM), and
     * likewise "2" matches VISIBILITY_FRD, "5" VISIBILITY_ALL and "1" VISIBILITY_ME.
     */
    public static final String VISIBILITY_ID_CUSTOM = "4";
    public static final String VISIBILITY_ID_FRIENDS = "2";
    public static final String VISIBILITY_ID_ALL = "5";
    public static final String VISIBILITY_ID_NETWORK = "1";

    public static final int LIST_REFRESH_TIME = 500;

    /**
     * The network methods form a contiguous 0–4 range, so they can index a five-entry array. Image
     * fetches have their own value, 4, apart from the plain GET, 0.
     */
    public static final int NETWORK_GET_METHOD = 0;
    public static final int NETWORK_DELETE_METHOD = 1;
    public static final int NETWORK_POST_METHOD = 2;
    public static final int NETWORK_PUT_METHOD = 3;
    public static final int NETWORK_GET_IMG_METHOD = 4;

    /**
     * Hard-coded uppercase message text, not a resource string, so it is the same on every locale.
     */
    public static final String NETWORK_UNAVAILABLE = "NO NETWORK AVAILABLE.";

    public static final String CONNECTION_REFUSED = "CONNECTION REFUSED.";

    /**
     * Feed type digit strings are compared with equals. Types absent from this list, such as "5"
     * or "8", have no constant here.
     */
    public static final String PREF_WITH_REF = "1";
    public static final String FEEDS_TYPE_FOLLOWING_USER = "2";
    public static final String FEEDS_TYPE_PREFS = "3";
    public static final String FEEDS_TYPE_CHECKIN = "4";
    public static final String FEEDS_TYPE_REVIEWS = "7";
    public static final String FEEDS_TYPE_PHOTOS_DISH = "9";
    public static final String FEEDS_TYPE_VIEWED_DISH = "10";
    public static final String FEEDS_TYPE_PHOTOS_REST = "11";
    public static final String FEEDS_TYPE_RATING = "12";
    public static final String FEEDS_TYPE_VIEWED_REST = "13";
    public static final String FEEDS_TYPE_DEALS = "16";
    public static final String FEEDS_TYPE_FOLLOWING_REST = "19";
    public static final String HAS_DEALS = "1";
    public static final String ONLY_PREF = "0";
    public static final String HOT_PRODUCT_COUNT = "HOT_PRODUCT_COUNT";

    public static final String LOCATION_SUGGESTION = "common/index/locationsuggestion/Location/";
    public static final String PRODUCT_LOCATION_URL = "product/productuser/nearestoutletforproduct";
    public static final String PRODUCT_LOCATION_URL_WITH_LOGIN = "product/productuser/nearestoutletforproduct?AuthToken=";
    public static final String PRODUCT_PREF_SUGGESTIONS = "prefref/prefrefdata/productprefsuggestions";
    public static final String PRODUCT_PREF_SUGGESTIONS_WITH_LOGIN = "prefref/prefrefdata/productprefsuggestions?AuthToken=";
    public static final String PREF_PRODUCT_TASK = "prefref/index/prefproduct?AuthToken=";
    public static final String PREFREF_PRODUCT = "prefref/index/prefref?AuthToken=";
    public static final String MYPREF_SET_PREF_CATEGORY = "prefref/index/setprefcategory";
    public static final String MYPREF_GET_PREFERENCIZE_HOMEGALLERY_IMG = "prefref/prefrefdata/getprefedcategories";
    public static final String MYPREF_GET_PREFERENCIZE_HOMEGALLERY_IMG_WITH_LOGIN = "prefref/prefrefdata/getprefedcategories?AuthToken=";
    public static final String MYPREF_SET_PREF_CATEGORY_WITH_LOGIN = "prefref/index/setprefcategory?AuthToken=";
    public static final String LAST_REF_PRODUCT_TASK = "prefref/prefrefdata/getlastrefinfo?AuthToken=";
    public static final String LAST_REF_PRODUCT_STRING = "LAST_REF_PRODUCT_STRING";
    public static final String LAST_REF_PRODUCT_OBJECT = "LAST_REF_PRODUCT_OBJECT";
    public static final String LAST_REF_COMMENT_STRING = "LAST_REF_COMMENT_STRING";
    public static final String LAST_REF_FRIEND_DATA = "LAST_REF_FRIEND_DATA";

    // Currency codes
    public static final String CURRENCY_CODE_USD = "USD";
    public static final String CURRENCY_CODE_INR = "INR";

    /**
     * "1" and "2" are PRODUCT_DETAIL_SEARCH_FOOD 1 and _LIFESTYLE 2 written as text.
     */
    public static final String MAIN_CAT_ID_FOOD = "1";
    public static final String MAIN_CAT_ID_LIFESTYLE = "2";

    public static final String DEAL_ID = "DEAL_ID";
    public static final String DEAL_CODE = "DEAL_CODE";
    public static final String SIGNEDUPFORMYDATE = "SIGNEDUPFORMYDATE";

    public static final String IMAGE_PATH = "IMAGE_PATH";
    /**
     * The digit strings "0", "1" and "2" carry different meanings depending on the constant. The
     * check-in flag alone has three states: "0" not available, "1" enabled and "2" disabled.
     */
    public static final String NO_MORE_RECORDS = "0";
    public static final String IMAGE_AVAILABLE = "1";
    public static final String CHECKIN_ENABLE = "1";
    public static final String CHECKIN_DISABLE = "2";
    public static final String CHECKIN_NOTAVAILABLE = "0";

    /**
     * DETAIL_REQUIRED_TAG is the key, and "0" and "1" are its two values.
     */
    public static final String DETAIL_NOT_REQUIRED = "0";
    public static final String DETAIL_REQUIRED = "1";
    public static final String DETAIL_REQUIRED_TAG = "DETAIL_REQUIRED_TAG";

    /**
     * DEALS_FROM is the key, and "1" and "2" are the two origin values below it.
     */
    public static final String DEALS_FROM = "DEALS_FROM";
    public static final String DEALS_FROM_MYPREF = "1";
    public static final String DEALS_FROM_YIPIT = "2";
    public static final String PRODUCT_SUB_CAT = "PRODUCT_SUB_CAT";
    public static final String DEALS_INFO_PRODUCT_NAME = "DEALS_INFO_PRODUCT_NAME";
    public static final String GET_PRODUCT_LOCATION_DETAIL_LIST_DATA = "GET_PRODUCT_LOCATION_DETAIL_LIST_DATA";

    public static final String DEALS_DATA = "DEALS_DATA";
    public static final String IS_USER_CREATED_OUTLET = "1";

    public static final String CURRENT_SERVER_TIME_STRING = "CURRENT_SERVER_TIME_STRING";
    public static final String DEALS_OUTLET_DATA = "DEALS_OUTLET_DATA";
    public static final String FB_SHARE_DATA = "FB_SHARE_DATA";
    public static final String TWITTER_DATA = "tweet string";
    public static final String FACEBOOK_DATA = "post string";

    // Media resource constants
    public static final int ADD_PRODUCT_IMG = 4;
    public static final int ADD_OUTLET_IMG = 5;
    public static final int ADD_SUGGESTED_OUTLET_IMG = 6;

    /**
     * The add options 0 and 1 overlap the pref and ref options below, so each value must be read
     * within its own group.
     */
    public static final int ADD_OUTLET_OPTION = 0;
    public static final int ADD_PRODUCT_OPTION = 1;
    public static final int PREF_PRODUCT_OPTION = 1;
    public static final int REF_PRODUCT_OPTION = 0;
    public static final int PREFREF_PRODUCT_OPTION = 3;
    public static final int LAST_REF_PRODUCT_OPTION = 2;
    public static final int PRODUCT_DETAIL_OPTION = 0;
    public static final int PRODUCT_MINI_DETAIL_OPTION = 1;

    /**
     * The category list takes no token, while the product image upload does.
     */
    public static final String MYPREF_GET_CATEGORYLIST = "common/index/categorieslist";
    public static final String MYPREF_UPLOADPRODUCT_IMG = "product/productuser/addproductimage?AuthToken=";

    public static final String IS_PRODUCT_LIST = "isProductList";

    public static final String GET_ADDRESS_OPTION = "GET_ADDRESS_OPTION";
    public static final String GET_ADDRESS_DATA = "GET_ADDRESS_DATA";

    public static final int FOODATHON = 13;
    public static final String MYPREF_FOODATHON = "authentication/index/checkwebviewdevice";

    public static final int WHEEL_VISIBLE_ITEM = 6;

    /**
     * Not final, so this is a shared, writable setting like the fields at the top of the class.
     */
    public static int mobileCurrentLocationUpdateCFP = 300;

    public static final String ACCEPT_FRIEND_REQUEST = "1";
    public static final String DENY_FRIEND_REQUEST = "0";

    /**
     * The send, frozen and got states form 0–2. The friendship states 1 and 2 below are a separate
     * group with overlapping numbers.
     */
    public static final int SEND_FRIEND_REQUEST = 0;
    public static final int FROZEN_SEND_FRIEND_REQUEST = 1;
    public static final int GOT_FRIEND_REQUEST = 2;
    public static final int FRIENDSHIP_REQUESTED = 1;
    public static final int FRIENDSHIP_ACCEPTED = 2;
    /**
     * A writable boxed Double. Comparing two Double objects with == compares references, so
     * readers must unbox it or use equals or compareTo. If it is set to null, auto-unboxing throws
     * NullPointerException.
     */
    public static Double UPDATE_LOCATION_RANGE = 100.0;

    public static final String ACTION_MESSAGE = "ACTION_MESSAGE";

    /**
     * The map codes 502–504, together with FB_TERMS_CHECK 501 and FB_TERMS_CHECK_HOME 505 below,
     * give five distinct values.
     */
    public static final int LOCATION_MAP_REQUEST = 502;
    public static final int MAP_REDO_DONE = 503;
    public static final int MAP_REDO_CANCEL = 504;
    /**
     * The gallery and camera image codes are 300 and 301.
     */
    public static final int GET_GALLERY_IMAGE = 300;
    public static final int GET_CAMERA_IMAGE = 301;
    public static final int ADD_ADDRESS = 1301;
    public static final int EDIT_ADDRESS = 1311;
    public static final int ADD_NEW_CREDITCARD = 1281;
    public static final int CREDITCARD_ADDED = 1291;
    public static final int EDIT_MEMEBER = 1251;
    public static final int EDIT_MEMEBER_SUCCESSFUL = 1261;
    public static final int EDIT_MEMEBER_UNDONE = 1271;
    public static final int FACEBOOK_CONNECT = 149;
    public static final int TWITTER_CONNECT = 151;
    public static final int TWITTER_SUCCESS = 150;
    public static final int TWITTER_FAILURE = 151;
    public static final int TWITTER_CANCELED = 152;
    public static final int FB_DISCONNECT = 150;
    public static final int TWITTER_DISCONNECT = 152;
    public static final int FACEBOOK_RE_LOGIN = 159;
    public static final int FB_CONTACT_LIST = 110;
    public static final int TWITTER_DUPLICATE = 153;
    public static final int TWITTER_SHARE = 153;
    public static final int TWITTER_SHARE_IN_BG = 163;
    public static final int ADD_REVIEW_PRODUCT_OPTION = 13;
    public static final int REQ_SEND_SMS = 128;
    public static final int REQ_SEND_EMAIL = 129;
    public static final int REQ_SHARE_FB = 130;

    public static final int FB_TERMS_CHECK = 501;
    public static final int FB_TERMS_CHECK_HOME = 505;

    public static final String FROM_UPCOMING_ALERT = "Upcoming Alert";

    public static final String CLICKED_GALLERY_IMAGE = "CLICKED_GALLERY_IMAGE";

    // Font asset file names
    public static final String FONT_TREBUC_MS = "helveticaneue.ttf";
    /**
     * Each value is a bare .ttf file name with no folder, so whatever loads it must supply the
     * directory.
     */
    public static final String FONT_TREBUC_MS_BOLD = "helveticaneuebold.ttf";
    public static final String FONT_TREBUC_MS_BOLD_ITALIC = "helveticaneuebolditalic.ttf";
    public static final String FONT_TREBUC_MS_ITALIC = "helveticaneueitalic.ttf";

    /**
     * The array reference is final but its elements are not. Any code can replace an entry for
     * every reader, and the order fixes indexes 0 to 3 as Facebook, Twitter, EMAIL and SMS.
     */
    public static final CharSequence[] INVITE_ITEMS = {"Facebook", "Twitter", "EMAIL", "SMS"};

    private AppConstants() {
    }

    /**
     * Returns the string "20". It is a literal of its own, not String.valueOf(PAGE_SIZE), so the
     * two must be kept in step by hand.
     */
    public static final String getPageSize() {
        return "20";
    }

    /**
     * Reads both instants in the device's default time zone and returns true only when their year
     * and day of year both match. Two times 40 minutes apart across local midnight give false, and
     * the same day number in different years also gives false. The answer depends on the zone in
     * effect at the call, so one pair of instants can compare differently on two devices.
     */
    public static boolean isSameDayDate(long date1, long date2) {
        boolean isSameDate = false;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);
        date1 = calendar1.getTimeInMillis();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);
        date2 = calendar2.getTimeInMillis();

        // The year must be compared as well, because the day of year alone repeats every year.
        int date1Cal = calendar1.get(Calendar.YEAR);
        int date2Cal = calendar2.get(Calendar.YEAR);

        int d1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int d2 = calendar2.get(Calendar.DAY_OF_YEAR);

        if (date1Cal == date2Cal) {
            if (d1 == d2) {
                isSameDate = true;
            }
        }
        return isSameDate;
    }

    /**
     * This method is used to get the distance between two postion, in meters, rounded to two decimals.
     */
    public static double getDistanceInMeters(double currentLatitude, double currentLongitude, double endLatitude, double endLongitude) {
        // distanceBetween writes the distance in meters, on the WGS84 ellipsoid, into res[0].
        // Because the array has three slots, it also writes the initial and final bearings into
        // res[1] and res[2]. Only res[0] is used.
        float res[] = new float[3];
        Location.distanceBetween(currentLatitude, currentLongitude, endLatitude, endLongitude, res);
        // res[0] is a float that is widened to double and then truncated toward zero, not rounded.
        // A float of 1234.5678 is held as 1234.56774…, which gives 1234.56, and 12.349 m becomes
        // 12.34.
        return roundToDecimals(res[0], 2);
    }

    // Truncates d to c decimal places.
    public static double roundToDecimals(double d, int c) {
        try {
            // Math.pow returns a double, and the int cast turns c = 2 into 100. For c of 10 or
            // more, 10^c exceeds Integer.MAX_VALUE and the cast clamps to 2147483647. For a
            // negative c, 10^c is below 1 and the cast gives 0.
            long multiplicationFactor = (int) Math.pow(10, c);
            // Multiplying, casting to long and dividing drops the extra digits toward zero: d =
            // 12.3456 with c = 2 goes 1234.56 → 1234 → 12.34, and d = -1.239 goes -123.9 → -123 →
            // -1.23. A factor of 0 makes this 0.0 / 0, which is NaN. A NaN d casts to 0 and
            // returns 0.0, and products outside the long range clamp to Long.MAX_VALUE or
            // Long.MIN_VALUE.
            return ((double) (long) (multiplicationFactor * d)) / multiplicationFactor;
        } catch (Exception e) {
        }
        return d;
    }


    /**
     * Reads date1 in UTC and date2 in the device's default zone, and returns true only if their
     * year and day of year match. If the same instant is passed twice on a device at UTC+5:30,
     * 20:00 UTC is 01:30 on the next local day, so the result is false. When the default zone has
     * a zero offset, the result agrees with isSameDayDate.
     */
    public static boolean isSameStartDayAsForUTC(long date1, long date2) {

        boolean isSameDate = false;

        // UTC has a fixed zero offset, so date1's day number is the same on every device and in
        // every season.
        Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCalendar.setTimeInMillis(date1);
        int utcyear = utcCalendar.get(Calendar.YEAR);
        int utcdays = utcCalendar.get(Calendar.DAY_OF_YEAR);


        // Uses the default zone, so this side follows the device's zone setting and any
        // daylight-saving shift at that instant.
        Calendar timeZonecalendar2 = Calendar.getInstance();
        timeZonecalendar2.setTimeInMillis(date2);
        date2 = timeZonecalendar2.getTimeInMillis();

        int date2Year = timeZonecalendar2.get(Calendar.YEAR);
        int date2Days = timeZonecalendar2.get(Calendar.DAY_OF_YEAR);

        // The year is compared first, because the day of year alone repeats every year.
        if (date2Year == utcyear) {
            if (date2Days == utcdays) {
                isSameDate = true;
            }
        }
        return isSameDate;
    }
}
