/*
 * Builds an HTTPS POST request for one of several news-feed endpoints, then parses the server's
 * reply into public result fields on this task. prepareJSONRequest picks the endpoint in a fixed
 * order: product ID first, then outlet ID, then the screen tag. It adds paging from the page
 * manager it inherits and the AuthToken from the global MainApplication.userProfile.
 * parseJSONResponse hands the body to parseFeedsData, which reads the "Result" object and passes
 * its user, product and outlet sections to private helpers. Parsing writes back into shared state:
 * the global auth token, the global profile when the target user is the signed-in user, and the
 * page manager's more-records flag and record count.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Account;
import com.fendetro.model.Categories;
import com.fendetro.model.Feeds;
import com.fendetro.model.OutLetInfo;
import com.fendetro.model.ProductDetail;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request/response cycle. Its result fields start empty or null and are
 * filled only by parseJSONResponse, so callers should read them after parsing finishes.
 */
public class FeedsTask extends NetworkTask {

    /**
     * Feed entries from the "NewsFeed" array, added in server order. Nothing in this class clears
     * the list, so a second parse on the same instance appends to the items already there.
     */
    public ArrayList<Feeds> mItemList = new ArrayList<>();
    /**
     * A single outlet record shared by every call of parseOutletDetailData. Both "Viewoutlet" and
     * each product's "NearestOutlet" write into it, and for each key the last write wins.
     */
    public OutLetInfo outletInfo = new OutLetInfo();
    /**
     * One ProductDetail per element of the "Productdetails" array. Each product's nearest outlet
     * goes to outletInfo, not into its item.
     */
    public ArrayList<ProductDetail> pItemList_prdctDet = new ArrayList<>();
    /**
     * Per-category ratings from the "Ratings" array. A malformed element stops the loop, but the
     * entries added before it stay in the list.
     */
    public ArrayList<Categories> pRatingList = new ArrayList<>();
    /**
     * Starts as a private Account. When the target user is the signed-in user, parseUserDetail
     * repoints it at the global MainApplication.userProfile, and any later change through this
     * field then changes the global profile too.
     */
    public Account userProfile = new Account();
    /**
     * Chooses the endpoint's TargetUserId parameter in the "targetUser" branch. parseUserDetail
     * also compares it with the signed-in user's ID to decide which profile to fill.
     */
    public String mTargetUserID = null;
    /**
     * Screen tag compared against "myfeed", "targetUser" and "networkFoodles". It is consulted
     * only when both mProductID and mOutletID are null.
     */
    public String mFromScreen = null;
    /**
     * Scalar results copied as raw strings from the "Result" object. They stay null when the
     * response omits their key. mOverAllRating is the exception: it may be rewritten as a rounded
     * number.
     */
    public String mCurrentServerTime = null;
    public String mIsInterestClicked = null;
    public String mCheckInFlag = null;
    public String detailReq = null;
    public String mOverAllRating = null;
    /**
     * Non-null product or outlet ID takes precedence over the screen tag when the request is
     * built. If both are set, the product ID wins and the outlet ID is ignored.
     */
    private String mProductID;
    private String mOutletID;
    private String mFeedTypeId;


    /**
     * Only stores arguments; no request is built here. dreq becomes the optional "DetailRequired"
     * parameter, which is sent only when non-blank. Pass null for the IDs that do not apply,
     * because request building checks them for null, not for blank.
     */
    public FeedsTask(String productId, String outletId, String feedTypeId, String targetUserID, String fromScreen, String dreq) {
        mProductID = productId;
        mOutletID = outletId;
        mFeedTypeId = feedTypeId;
        mTargetUserID = targetUserID;
        mFromScreen = fromScreen;
        detailReq = dreq;

    }


    /**
     * Sets requestUrl, nameValuePairs and the POST flag for the inherited request machinery. The
     * branches are tried in order, and the first match decides both the path and the parameters.
     * For example, productId "12" with fromScreen "myfeed" still goes to the product endpoint,
     * because the screen tag is only read when both IDs are null.
     */
    @Override
    public void prepareJSONRequest() {
        // Every branch appends to this base, except the "targetUser" branches, which rebuild the
        // whole string from the same base. The token is read from the global profile at call time,
        // so a token refreshed by an earlier parse is the one used.
        requestUrl = "https" + AppConstants.MYPREF_URL;
        try {
            // Product feed: four fixed parameters, with DetailRequired added first when present.
            if (mProductID != null) {
                requestUrl += "product/productuser" + "/newsfeed?AuthToken=" + MainApplication.userProfile.getAuthToken();
                // DetailRequired is added only for a non-blank value, so it is always the first
                // pair when sent. The list sizes 5 and 4 are initial capacities matching the
                // number of pairs each path adds, not limits.
                if (MainApplication.isStringNotNullorBlank(detailReq)) {
                    nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("DetailRequired", detailReq));
                } else
                    nameValuePairs = new ArrayList<NameValuePair>(4);
                // Add your data
                nameValuePairs.add(new BasicNameValuePair("ProductID", mProductID));
                nameValuePairs.add(new BasicNameValuePair("NewsfeedTypeID", mFeedTypeId));
                // Page index comes from the inherited page manager, so advancing it between runs
                // requests the next page. PageSize is a string supplied by AppConstants.
                nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(getmPageMgr().getmPageIndex())));
                nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));

            } else if (mOutletID != null) {
                // Outlet feed, reached only when mProductID is null. The parameters mirror the
                // product branch, with OutletID in place of ProductID.
                requestUrl += "outlets/outletsuserdata" + "/newsfeed?AuthToken=" + MainApplication.userProfile.getAuthToken();
                if (MainApplication.isStringNotNullorBlank(detailReq)) {
                    nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("DetailRequired", detailReq));
                } else
                    nameValuePairs = new ArrayList<NameValuePair>(4);
                // Add your data
                nameValuePairs.add(new BasicNameValuePair("OutletID", mOutletID));
                nameValuePairs.add(new BasicNameValuePair("NewsfeedTypeID", mFeedTypeId));
                nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(getmPageMgr().getmPageIndex())));
                nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));

            } else if (mFromScreen.equals("myfeed")) {
                // Reached only when both IDs are null, so this test passes whenever the branch
                // runs. The branch sets the URL only and assigns no nameValuePairs.
                if ((mOutletID == null) && (mProductID == null)) {
                    requestUrl += "common/" + "index/newsfeedlocal" + "?AuthToken=" + MainApplication.userProfile.getAuthToken();
                }
            } else if (mFromScreen.equals("targetUser")) {
                if (mTargetUserID != null) {
                    // Rebuilt from the base rather than appended. The string is identical to
                    // appending, because requestUrl still holds only the base at this point.
                    requestUrl = "https" + AppConstants.MYPREF_URL + "notifications/notificationdata" + "/newsfeedforuser?AuthToken=" + MainApplication.userProfile.getAuthToken();
                    if (MainApplication.isStringNotNullorBlank(detailReq)) {
                        nameValuePairs = new ArrayList<NameValuePair>(5);
                        nameValuePairs.add(new BasicNameValuePair("DetailRequired", detailReq));
                    } else
                        nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("TargetUserId", mTargetUserID));
                    nameValuePairs.add(new BasicNameValuePair("NewsfeedTypeID", mFeedTypeId));
                    nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(getmPageMgr().getmPageIndex())));
                    nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));

                } else if (mTargetUserID == null) {
                    // Same endpoint as above, but TargetUserId is left out, so the list holds
                    // three pairs, or four with DetailRequired. The server then chooses whose feed
                    // to return.
                    requestUrl = "https" + AppConstants.MYPREF_URL + "notifications/notificationdata" + "/newsfeedforuser?AuthToken=" + MainApplication.userProfile.getAuthToken();

                    if (MainApplication.isStringNotNullorBlank(detailReq)) {
                        // Capacities are one less than in the TargetUserId case, because that pair
                        // is absent here.
                        nameValuePairs = new ArrayList<NameValuePair>(4);
                        nameValuePairs.add(new BasicNameValuePair("DetailRequired", detailReq));
                    } else
                        nameValuePairs = new ArrayList<NameValuePair>(3);
                    nameValuePairs.add(new BasicNameValuePair("NewsfeedTypeID", mFeedTypeId));
                    nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(getmPageMgr().getmPageIndex())));
                    nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));

                }
            } else if (mFromScreen.equals("networkFoodles")) {
                // Network feed: always exactly three pairs, and DetailRequired is never sent on
                // this path even if detailReq is set.
                if ((mOutletID == null) && (mProductID == null)) {
                    requestUrl += "notifications/notificationdata" + "/mynewsfeed?AuthToken=" + MainApplication.userProfile.getAuthToken();
                    nameValuePairs = new ArrayList<NameValuePair>(3);
                    nameValuePairs.add(new BasicNameValuePair("NewsfeedTypeID", mFeedTypeId));
                    nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(getmPageMgr().getmPageIndex())));
                    nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));
                }

            }

            // Set only if every step above completes. Any exception, such as mFromScreen being
            // null when both IDs are null, jumps to the catch and leaves this flag as it was.
            usePostMethod = true;
        } catch (Exception e) {
            // Failures are only traced, not rethrown, so the caller gets no signal that request
            // building stopped early.
            MainApplication.trace("exc in prepare JSON....", e.toString());
        }

    }

    /**
     * Entry point called with the raw response body. All the work happens in parseFeedsData.
     */
    @Override
    public void parseJSONResponse(String strJson) throws NetworkServiceException {
        parseFeedsData(strJson);
    }

    /**
     * Parses the body in a fixed order: user detail, product detail, outlet, news feed, ratings,
     * then the scalar flags and paging data. Any unhandled exception, including malformed
     * top-level JSON, becomes a NetworkServiceException. Results written before the failure stay
     * in the fields.
     */
    public void parseFeedsData(String strJson) throws NetworkServiceException {
        String searchString = "NewsFeed";
        try {

            JSONArray arrayJson;
            JSONObject resJson;
            JSONObject responseJson;
            JSONObject responseResult;
            resJson = new JSONObject(strJson);
            // optJSONObject gives null both when "Result" is missing and when it is not an object.
            // In either case nothing is parsed and no exception is thrown, so the result fields
            // stay empty.
            if (resJson.optJSONObject("Result") != null) {
                responseResult = resJson.getJSONObject("Result");

                if (responseResult != null) {
                    // Each section is guarded in two ways. has() skips absent keys, and a local
                    // catch turns a value of the wrong type into null. Every helper treats null as
                    // nothing to parse, so a bad section does not abort the rest.
                    if (responseResult.has("UserDetail")) {
                        arrayJson = null;
                        try {
                            arrayJson = responseResult.getJSONArray("UserDetail");
                        } catch (JSONException e) {
                            arrayJson = null;
                        }
                        // Must run with mTargetUserID already set by the constructor, since it
                        // decides whether the global profile is overwritten.
                        parseUserDetail(arrayJson);
                    }
                    if (responseResult.has("Productdetails")) {
                        arrayJson = null;
                        try {
                            arrayJson = responseResult.getJSONArray("Productdetails");
                        } catch (JSONException e) {
                            arrayJson = null;
                        }
                        // Runs before "Viewoutlet", so any nearest-outlet data it writes into
                        // outletInfo is overwritten key by key if a "Viewoutlet" object follows.
                        parseProductDetail(arrayJson);
                    }
                    // "Viewoutlet" is read as a single object, unlike the array sections above. It
                    // is parsed into outletInfo last, so its values take priority.
                    if (responseResult.has("Viewoutlet")) {
                        responseJson = null;
                        try {
                            responseJson = responseResult.getJSONObject("Viewoutlet");
                        } catch (JSONException e) {
                            responseJson = null;
                        }
                        parseOutletDetailData(responseJson);
                    }

                }
                // Main feed array. Missing or non-array values add no items. They are not treated
                // as an error.
                if (responseResult.has(searchString)) {
                    arrayJson = null;
                    try {
                        arrayJson = responseResult.getJSONArray(searchString);
                    } catch (JSONException e) {
                        arrayJson = null;
                    }
                    if (arrayJson != null) {
                        // Each element becomes one Feeds item in order. Keys absent from an
                        // element leave that item's field at its default.
                        for (int m = 0; m < arrayJson.length(); m++) {
                            Feeds item = new Feeds();
                            responseJson = new JSONObject();
                            // getJSONObject throws if an element is not an object. That exits the
                            // loop through the outer catch as a NetworkServiceException, and items
                            // already added before it stay in mItemList.
                            responseJson = arrayJson.getJSONObject(m);
                            if (responseJson.has("dealid")) {
                                item.setDealid(responseJson.getString("dealid"));
                            }
                            if (responseJson.has("userlevelshortname")) {
                                item.setUserlevelshortname(responseJson
                                        .getString("userlevelshortname"));
                            }
                            if (responseJson.has("userlevelname")) {
                                item.setUserlevelname(responseJson
                                        .getString("userlevelname"));
                            }
                            if (responseJson.has("dealname")) {
                                item.setDealname(responseJson.getString("dealname"));
                            }
                            if (responseJson.has("newsfeedtypeid")) {
                                item.setNewsfeedtypeid(responseJson
                                        .getString("newsfeedtypeid"));
                            }
                            if (responseJson.has("messagetemplate")) {
                                item.setMessagetemplate(responseJson
                                        .getString("messagetemplate"));

                            }
                            if (responseJson.has("datetime")) {
                                item.setDatetime(responseJson.getString("datetime"));
                            }
                            if (responseJson.has("user1id")) {
                                item.setUser1id(responseJson.getString("user1id"));
                            }
                            if (responseJson.has("user1firstname")) {
                                item.setUser1firstname(responseJson
                                        .getString("user1firstname"));
                            }
                            if (responseJson.has("user1lastname")) {
                                item.setUser1lastname(responseJson
                                        .getString("user1lastname"));
                            }
                            if (responseJson.has("user1name")) {
                                item.setUser1name(responseJson.getString("user1name"));
                            }
                            if (responseJson.has("user1imageavailable")) {
                                item.setUser1imageavailable(responseJson
                                        .getString("user1imageavailable"));
                            }
                            if (responseJson.has("user2id")) {
                                item.setUser2id(responseJson.getString("user2id"));
                            }
                            if (responseJson.has("user2firstname")) {
                                item.setUser2firstname(responseJson
                                        .getString("user2firstname"));
                            }
                            if (responseJson.has("user2lastname")) {
                                item.setUser2lastname(responseJson
                                        .getString("user2lastname"));
                            }
                            if (responseJson.has("user2name")) {
                                item.setUser2name(responseJson.getString("user2name"));
                            }
                            if (responseJson.has("user2imageavailable")) {
                                item.setUser2imageavailable(responseJson
                                        .getString("user2imageavailable"));
                            }
                            if (responseJson.has("productid")) {
                                item.setProductid(responseJson.getString("productid"));
                            }
                            if (responseJson.has("productname")) {
                                item.setProductname(responseJson.getString("productname"));
                            }
                            if (responseJson.has("productimageavailable")) {
                                item.setProductimageavailable(responseJson
                                        .getString("productimageavailable"));
                            }
                            if (responseJson.has("manufacturervendorid")) {
                                item.setManufacturervendorid(responseJson
                                        .getString("manufacturervendorid"));

                            }
                            if (responseJson.has("manufacturervendorname")) {
                                item.setManufacturervendorname(responseJson
                                        .getString("manufacturervendorname"));

                            }
                            if (responseJson.has("retailoutletid")) {
                                item.setRetailoutletid(responseJson
                                        .getString("retailoutletid"));

                            }
                            if (responseJson.has("retailoutletname")) {
                                item.setRetailoutletname(responseJson
                                        .getString("retailoutletname"));

                            }
                            if (responseJson.has("outletimageavailable")) {
                                item.setOutletimageavailable(responseJson
                                        .getString("outletimageavailable"));
                            }
                            if (responseJson.has("activitycount")) {
                                item.setActivitycount(responseJson
                                        .getString("activitycount"));
                            }
                            if (responseJson.has("seqnumber")) {
                                item.setSeqnumber(responseJson.getString("seqnumber"));
                            }
                            if (responseJson.has("comment")) {
                                // A present "comment" key always sets the field. When
                                // MainApplication.isStringNotNull rejects the value, an empty
                                // string is stored instead, so the field is either the text or "".
                                if (MainApplication.isStringNotNull(responseJson
                                        .getString("comment")))
                                    item.setComment(responseJson.getString("comment"));
                                else
                                    item.setComment("");
                            }

                            if (responseJson.has("case")) {
                                item.setCaseId(responseJson.getString("case"));
                            }
                            if (responseJson.has("activityTime")) {
                                item.setActivityTime(responseJson
                                        .getString("activityTime"));
                            }
                            if (responseJson.has("imageurl")) {
                                item.setImageurl(responseJson.getString("imageurl"));
                            }

                            if (responseJson.has("iconImageUrl")) {
                                item.setIconImageUrl(responseJson
                                        .getString("iconImageUrl"));
                            }
                            // Added only after all keys are copied. An exception partway through
                            // an element drops that element entirely.
                            mItemList.add(item);
                        }
                    }
                }

                // Ratings are parsed under their own try, so a bad entry here cannot stop the
                // flags and paging data below from being read.
                if (responseResult.has("Ratings")) {
                    JSONArray arrayJson_ratings = null;
                    try {
                        arrayJson_ratings = responseResult.getJSONArray("Ratings");
                    } catch (JSONException e) {
                        arrayJson_ratings = null;
                    }
                    if (arrayJson_ratings != null) {
                        // A JSONException in any element is swallowed and ends the loop. Ratings
                        // parsed before it are kept, and parsing continues after this block.
                        try {
                            for (int m = 0; m < arrayJson_ratings.length(); m++) {
                                Categories rating_item = new Categories();
                                JSONObject responseJson_catagory = new JSONObject();
                                responseJson_catagory = arrayJson_ratings.getJSONObject(m);


                                if (responseJson_catagory.has("CategoryID")) {
                                    rating_item.setCatID(responseJson_catagory
                                            .getString("CategoryID"));
                                }
                                if (responseJson_catagory.has("CategoryName")) {
                                    rating_item.setCatNAme(responseJson_catagory
                                            .getString("CategoryName"));
                                }
                                if (responseJson_catagory.has("RatingByMe")) {
                                    rating_item.setRatingByMe(responseJson_catagory
                                            .getString("RatingByMe"));
                                }
                                if (responseJson_catagory.has("OutletRating")) {
                                    rating_item.setOutletRating(responseJson_catagory
                                            .getString("OutletRating"));
                                }
                                pRatingList.add(rating_item);

                            }
                        } catch (JSONException e) {

                        }
                    }
                }

                // The rating is kept as a string. A non-blank value that parses as a number is
                // replaced by its rounded form. A value that fails to parse stays as the raw
                // server text, because the Throwable is ignored.
                if (responseResult.has("OverAllRating")) {
                    mOverAllRating = responseResult.getString("OverAllRating");
                    if (MainApplication.isStringNotNullorBlank(mOverAllRating)) {
                        try {
                            double d = Double.parseDouble(mOverAllRating);
                            // For example, "3.46" becomes 3.5, then "3.5". "4" formats as "4",
                            // which Double.valueOf reads back as 4.0, so the stored text is "4.0".
                            mOverAllRating = "" + roundTwoDecimals(d);

                        } catch (Throwable t) {
                        }
                    }

                    MainApplication.trace("mOverAllRating", "" + mOverAllRating);
                }

                if (responseResult.has("CheckInFlag")) {
                    mCheckInFlag = responseResult.getString("CheckInFlag");
                }
                // Replaces the global token, so the next prepareJSONRequest in the app sends this
                // new value.
                if (responseResult.has("AuthToken")) {
                    MainApplication.userProfile.setAuthToken(responseResult
                            .getString("AuthToken"));
                }
                if (responseResult.has("CurrentServerTime")) {
                    mCurrentServerTime = responseResult.getString("CurrentServerTime");

                }
                if (responseResult.has("IsInterestClicked")) {
                    mIsInterestClicked = responseResult.getString("IsInterestClicked");
                }


                // Paging state is handed to the shared page manager as raw strings. Its
                // interpretation of them decides whether another page is fetched.
                if (responseResult.has("MoreRecords")) {
                    getmPageMgr().setmPageHasMoreRecords(responseResult
                            .getString("MoreRecords"));
                }
                // Record count goes to the page manager and is also traced for logging.
                if (responseResult.has("RecordCount")) {
                    getmPageMgr().setmPageRecordCount(responseResult
                            .getString("RecordCount"));
                    MainApplication.trace("Feeds Record Count~~~~~~~~~~", "~~~~~~~~~~~~ " + responseResult
                            .getString("RecordCount"));

                }
            }

        } catch (Exception e) {
            // Wraps every parsing failure in one exception type with the original message
            // appended. The cause object itself is not kept.
            throw new NetworkServiceException("Error in parsing : " + e.toString());
        }

    }


    /**
     * Copies every known key of one outlet object into the shared outletInfo. A null argument does
     * nothing, which is how callers pass "no outlet". Keys that are missing leave the earlier
     * value of that field in place, so a partial object updates only the fields it carries.
     */
    public void parseOutletDetailData(JSONObject responseJson) {

        // A JSONException stops copying at the failing key, and fields set before it stay updated.
        if (responseJson != null) {
            try {
                if (responseJson.has("name")) {
                    outletInfo.setName(responseJson.getString("name"));
                }
                if (responseJson.has("retailoutletid")) {
                    outletInfo.setRetailoutletid(responseJson
                            .getString("retailoutletid"));

                }
                if (responseJson.has("retailervendorid")) {
                    outletInfo.setRetailervendorid(responseJson
                            .getString("retailervendorid"));

                }
                if (responseJson.has("outletimageavailable")) {
                    outletInfo.setOutletImgAvl(responseJson
                            .getString("outletimageavailable"));

                }
                if (responseJson.has("cityid")) {
                    outletInfo.setCityID(responseJson
                            .getString("cityid"));

                }
                if (responseJson.has("addressline1")) {
                    outletInfo.setAddressLine1(responseJson
                            .getString("addressline1"));

                }
                if (responseJson.has("addressline2")) {
                    outletInfo.setAddressLine2(responseJson
                            .getString("addressline2"));

                }

                if (responseJson.has("latitude")) {
                    outletInfo.setLatitude(responseJson
                            .getString("latitude"));

                }
                if (responseJson.has("longitude")) {
                    outletInfo.setLongitude(responseJson
                            .getString("longitude"));

                }

                if (responseJson.has("isfollower")) {
                    outletInfo.setIsfollower(responseJson
                            .getString("isfollower"));

                }
                if (responseJson.has("checkincount")) {
                    outletInfo.setChkInCount(responseJson
                            .getString("checkincount"));

                }
                if (responseJson.has("productcount")) {
                    outletInfo.setProductCount(responseJson
                            .getString("productcount"));

                }

                if (responseJson.has("myprefcount")) {
                    outletInfo.setMyPrefHerecount(responseJson
                            .getString("myprefcount"));

                }
                if (responseJson.has("friendsprefcount")) {
                    outletInfo.setPrefedbyfriendcount(responseJson
                            .getString("friendsprefcount"));

                }
                if (responseJson.has("distance")) {
                    outletInfo.setDistance(responseJson
                            .getString("distance"));

                }
                if (responseJson.has("city")) {
                    outletInfo.setCityName(responseJson
                            .getString("city"));

                }
                if (responseJson.has("state")) {
                    outletInfo.setState(responseJson
                            .getString("state"));

                }
                if (responseJson.has("stateid")) {
                    outletInfo.setStateID(responseJson
                            .getString("stateid"));

                }

                if (responseJson.has("postalcode")) {
                    outletInfo.setPostalCode(responseJson
                            .getString("postalcode"));

                }
                if (responseJson.has("phonenumber")) {
                    outletInfo.setPhoneNumber(responseJson
                            .getString("phonenumber"));

                }
                if (responseJson.has("dataproviderid")) {
                    outletInfo.setDataProviderID(responseJson
                            .getString("dataproviderid"));

                }
                if (responseJson.has("hasdeals")) {
                    outletInfo.setHasDeals(responseJson
                            .getString("hasdeals"));

                }
                if (responseJson.has("countryid")) {
                    outletInfo.setCountryID(responseJson
                            .getString("countryid"));

                }
                if (responseJson.has("country")) {
                    outletInfo.setCountry(responseJson
                            .getString("country"));

                }
                if (responseJson.has("ratedbyusercount")) {
                    outletInfo.setRatedByUserCount(responseJson
                            .getString("ratedbyusercount"));

                }
                if (responseJson.has("rating")) {
                    outletInfo.setRating(responseJson
                            .getString("rating"));

                }
                if (responseJson.has("hotproductcount")) {
                    outletInfo.setHotProductCount(responseJson
                            .getString("hotproductcount"));
                    MainApplication.trace("Response view outlet hotproductcount: ---------------------", responseJson
                            .getString("hotproductcount") + "");
                }
            } catch (JSONException e) {
                // Errors are printed only, so callers such as parseProductDetail keep going after
                // a bad outlet object.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one ProductDetail per array element and appends it to pItemList_prdctDet. A null
     * array adds nothing. A JSONException ends the loop and is printed, so earlier products stay
     * in the list and later ones are lost.
     */
    private void parseProductDetail(JSONArray arrayJson) {

        try {
            if (arrayJson != null) {
                for (int m = 0; m < arrayJson.length(); m++) {
                    ProductDetail item = new ProductDetail();
                    JSONObject responseJson = new JSONObject();
                    responseJson = arrayJson.getJSONObject(m);
                    // Only the first nearest outlet matters. With several products, each one's
                    // outlet overwrites outletInfo in turn, so the last product's outlet remains
                    // unless "Viewoutlet" follows.
                    if (responseJson.has("NearestOutlet")) {
                        JSONArray outletJSonArray = null;

                        JSONObject responseJsonOutlet = null;
                        try {
                            outletJSonArray = responseJson.getJSONArray("NearestOutlet");
                            // An empty array or a JSON error leaves responseJsonOutlet null, and
                            // the call below then does nothing.
                            if (outletJSonArray != null && outletJSonArray.length() > 0)
                                responseJsonOutlet = outletJSonArray.getJSONObject(0);
                        } catch (JSONException e) {
                        }

                        parseOutletDetailData(responseJsonOutlet);
                    }
                    if (responseJson.has("retailoutletcount")) {
                        item.setRetailoutletcount(responseJson
                                .getString("retailoutletcount"));


                    }

                    if (responseJson.has("manufacturervendorid")) {
                        item.setManuVendorID(responseJson
                                .getString("manufacturervendorid"));
                    }
                    // A non-blank "retailoutletid" overrides the "manufacturervendorid" value set
                    // just above. With both present, for example vendor "7" and outlet "31", the
                    // item's ManuVendorID ends up "31".
                    if (responseJson.has("retailoutletid") && MainApplication.isStringNotNullorBlank(responseJson
                            .getString("retailoutletid"))) {
                        item.setManuVendorID(responseJson
                                .getString("retailoutletid"));
                    }

                    if (responseJson.has("maincategoryid")) {
                        item.setManuCatID(responseJson
                                .getString("maincategoryid"));
                    }

                    if (responseJson.has("name")) {
                        item.setName(responseJson
                                .getString("name"));
                    }
                    if (responseJson.has("description")) {
                        item.setDescription(responseJson
                                .getString("description"));
                    }
                    if (responseJson.has("isauthorizedbyvendor")) {
                        item.setIsAuthByVendor(responseJson
                                .getString("isauthorizedbyvendor"));
                    }
                    if (responseJson.has("productimageavailable")) {
                        item.setProductImgAvl(responseJson
                                .getString("productimageavailable"));
                    }
                    if (responseJson.has("createdbyuserid")) {
                        item.setCreatedByUserID(responseJson
                                .getString("createdbyuserid"));
                    }
                    if (responseJson.has("createddate")) {
                        item.setCreatedDate(responseJson
                                .getString("createddate"));
                    }
                    if (responseJson.has("vendorname")) {
                        item.setVendorName(responseJson
                                .getString("vendorname"));
                    }
                    if (responseJson.has("retailoutletname")) {
                        item.setRetailoutletname(responseJson
                                .getString("retailoutletname"));
                    }
                    if (responseJson.has("isactive")) {
                        item.setIsActive(responseJson
                                .getString("isactive"));
                    }
                    if (responseJson.has("prefcount")) {
                        item.setPrefCount(responseJson
                                .getString("prefcount"));
                    }
                    if (responseJson.has("refcount")) {
                        item.setRefCount(responseJson
                                .getString("refcount"));
                    }
                    if (responseJson.has("prefbyfriends")) {
                        item.setPrefByFriends(responseJson
                                .getString("prefbyfriends"));
                    }
                    if (responseJson.has("refbyfriends")) {
                        item.setRefByFriends(responseJson
                                .getString("refbyfriends"));
                    }
                    if (responseJson.has("ispref")) {
                        item.setIsPref(responseJson
                                .getString("ispref"));
                    }
                    if (responseJson.has("lastrefcomment")) {
                        item.setRefComment(responseJson
                                .getString("lastrefcomment"));
                    }
                    if (responseJson.has("prefcomment")) {
                        item.setPrefComment(responseJson
                                .getString("prefcomment"));
                    }
                    if (responseJson.has("commentcount")) {
                        item.setCommentCount(responseJson
                                .getString("commentcount"));
                    }

                    // Added after every field is set. An exception while reading this element
                    // skips it.
                    pItemList_prdctDet.add(item);


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads user records and writes each one either into the global signed-in profile or into this
     * task's own Account. Every entry writes into the same target, so with several entries the
     * later values win field by field. A null array does nothing, and a JSONException stops
     * processing and is printed.
     */
    private void parseUserDetail(JSONArray arrayJson) {
        JSONObject responseJson;
        try {
            if (arrayJson != null) {
                for (int m = 0; m < arrayJson.length(); m++) {
                    responseJson = new JSONObject();
                    responseJson = arrayJson.getJSONObject(m);

                    // Checked for each entry against the global user ID. That ID can itself be
                    // rewritten by the "userid" key below, so later entries are compared against
                    // the updated value. A null mTargetUserID always takes the else branch.
                    if (mTargetUserID != null && mTargetUserID.equals(MainApplication.userProfile.getUserID())) {

                        if (responseJson.has("email")) {

                            MainApplication.userProfile.setEmail(responseJson
                                    .getString("email"));
                        }
                        if (responseJson.has("firstname")) {

                            MainApplication.userProfile.setFirstname(responseJson
                                    .getString("firstname"));
                        }
                        if (responseJson.has("lastname")) {

                            MainApplication.userProfile.setLastname(responseJson
                                    .getString("lastname"));
                        }
                        if (responseJson.has("userid")) {

                            // The user ID is written both to the stored preferences and to the
                            // in-memory profile, so the two stay in step.
                            MainApplication.mpApp.mpPrefs.setUserID(responseJson
                                    .getString("userid"));

                            MainApplication.userProfile.setUserID(responseJson
                                    .getString("userid"));
                        }
                        if (responseJson.has("userstatusid")) {

                            MainApplication.userProfile.setUserStatusID(responseJson
                                    .getString("userstatusid"));
                        }
                        if (responseJson.has("userimageavailable")) {

                            MainApplication.userProfile.setUserImageAvl(responseJson
                                    .getString("userimageavailable"));
                        }
                        if (responseJson.has("educationid")) {
                            MainApplication.userProfile.seteducationID(responseJson
                                    .getString("educationid"));
                        }
                        if (responseJson.has("occupationid")) {
                            MainApplication.userProfile.setOccupationID(responseJson
                                    .getString("occupationid"));
                        }
                        if (responseJson.has("dateofbirth")) {
                            MainApplication.userProfile.setDateOfBirth(responseJson
                                    .getString("dateofbirth"));
                        }
                        if (responseJson.has("friendcount")) {
                            MainApplication.userProfile.setFriendsCount(responseJson
                                    .getString("friendcount"));
                        }
                        if (responseJson.has("followercount")) {
                            MainApplication.userProfile.setFollowerCount(responseJson
                                    .getString("followercount"));
                        }
                        if (responseJson.has("followingcount")) {
                            MainApplication.userProfile.setFollowingCount(responseJson
                                    .getString("followingcount"));
                        }
                        if (responseJson.has("prefcount")) {
                            MainApplication.userProfile.setPrefCount(responseJson
                                    .getString("prefcount"));
                        }
                        if (responseJson.has("refcount")) {
                            MainApplication.userProfile.setrefCount(responseJson
                                    .getString("refcount"));
                        }
                        if (responseJson.has("checkincount")) {
                            MainApplication.userProfile.setChkInCount(responseJson
                                    .getString("checkincount"));
                        }
                        if (responseJson.has("brandrecognitioncount")) {
                            MainApplication.userProfile.setBrdRecogCount(responseJson
                                    .getString("brandrecognitioncount"));
                        }
                        if (responseJson.has("pointsearned")) {
                            MainApplication.userProfile.setPointsEarned(responseJson
                                    .getString("pointsearned"));
                        }
                        if (responseJson.has("pointsspent")) {
                            MainApplication.userProfile.setPointsSpent(responseJson
                                    .getString("pointsspent"));
                        }
                        if (responseJson.has("pointsinhand")) {
                            MainApplication.userProfile.setPointsInHand(responseJson
                                    .getString("pointsinhand"));
                        }
                        if (responseJson.has("prefsvisible")) {
                            MainApplication.userProfile.setPrefsVisible(responseJson
                                    .getString("prefsvisible"));
                        }
                        if (responseJson.has("friendsvisible")) {
                            MainApplication.userProfile.setFriendsVisible(responseJson
                                    .getString("friendsvisible"));;
                        }
                        if (responseJson.has("followersvisible")) {
                            MainApplication.userProfile.setFollowersVisible(responseJson
                                    .getString("followersvisible"));;
                        }
                        if (responseJson.has("followedbyvisible")) {
                            MainApplication.userProfile.setFollowedByVisible(responseJson
                                    .getString("followedbyvisible"));;
                        }

                        if (responseJson.has("reviewcount")) {
                            MainApplication.userProfile.setreviewCount(responseJson
                                    .getString("reviewcount"));
                        }
                        // From here on, userProfile and the global profile are the same object.
                        // Callers reading userProfile always see the signed-in user's current
                        // data.
                        userProfile = MainApplication.userProfile;
                    } else {

                        // The other user's record goes into this task's own Account. Compared with
                        // the signed-in branch, this branch also reads "isfollower" and
                        // "userrelation" but skips "reviewcount", and it never touches the
                        // preferences.
                        if (responseJson.has("email")) {

                            userProfile.setEmail(responseJson
                                    .getString("email"));
                        }
                        if (responseJson.has("firstname")) {

                            userProfile.setFirstname(responseJson
                                    .getString("firstname"));
                        }
                        if (responseJson.has("lastname")) {

                            userProfile.setLastname(responseJson
                                    .getString("lastname"));
                        }
                        if (responseJson.has("userid")) {

                            userProfile.setUserID(responseJson
                                    .getString("userid"));
                        }
                        if (responseJson.has("userstatusid")) {

                            userProfile.setUserStatusID(responseJson
                                    .getString("userstatusid"));
                        }
                        if (responseJson.has("userimageavailable")) {

                            userProfile.setUserImageAvl(responseJson
                                    .getString("userimageavailable"));
                        }
                        if (responseJson.has("educationid")) {
                            userProfile.seteducationID(responseJson
                                    .getString("educationid"));
                        }
                        if (responseJson.has("occupationid")) {
                            userProfile.setOccupationID(responseJson
                                    .getString("occupationid"));
                        }
                        if (responseJson.has("dateofbirth")) {
                            userProfile.setDateOfBirth(responseJson
                                    .getString("dateofbirth"));
                        }
                        if (responseJson.has("friendcount")) {
                            userProfile.setFriendsCount(responseJson
                                    .getString("friendcount"));
                        }
                        // The follower flag describes a relationship to another user, so only this
                        // branch reads it.
                        if (responseJson.has("isfollower")) {
                            userProfile.setIsFollower(responseJson
                                    .getString("isfollower"));
                        }
                        if (responseJson.has("followercount")) {
                            userProfile.setFollowerCount(responseJson
                                    .getString("followercount"));
                        }
                        if (responseJson.has("followingcount")) {
                            userProfile.setFollowingCount(responseJson
                                    .getString("followingcount"));
                        }
                        if (responseJson.has("prefcount")) {
                            userProfile.setPrefCount(responseJson
                                    .getString("prefcount"));
                        }
                        if (responseJson.has("refcount")) {
                            userProfile.setrefCount(responseJson
                                    .getString("refcount"));
                        }
                        if (responseJson.has("checkincount")) {
                            userProfile.setChkInCount(responseJson
                                    .getString("checkincount"));
                        }
                        if (responseJson.has("brandrecognitioncount")) {
                            userProfile.setBrdRecogCount(responseJson
                                    .getString("brandrecognitioncount"));
                        }
                        if (responseJson.has("pointsearned")) {
                            userProfile.setPointsEarned(responseJson
                                    .getString("pointsearned"));
                        }
                        if (responseJson.has("pointsspent")) {
                            userProfile.setPointsSpent(responseJson
                                    .getString("pointsspent"));
                        }
                        if (responseJson.has("pointsinhand")) {
                            userProfile.setPointsInHand(responseJson
                                    .getString("pointsinhand"));
                        }
                        if (responseJson.has("prefsvisible")) {
                            userProfile.setPrefsVisible(responseJson
                                    .getString("prefsvisible"));
                        }
                        if (responseJson.has("friendsvisible")) {
                            userProfile.setFriendsVisible(responseJson
                                    .getString("friendsvisible"));;
                        }
                        if (responseJson.has("followersvisible")) {
                            userProfile.setFollowersVisible(responseJson
                                    .getString("followersvisible"));;
                        }
                        if (responseJson.has("followedbyvisible")) {
                            userProfile.setFollowedByVisible(responseJson
                                    .getString("followedbyvisible"));;
                        }

                        // Set only for other users. The signed-in branch never reads
                        // "userrelation".
                        if (responseJson.has("userrelation")) {
                            userProfile.setUserRelation(responseJson
                                    .getString("userrelation"));
                        }

                    }


                }

            }

        } catch (JSONException e) {
            // The error is printed only. Profile fields written before the failure keep their new
            // values.
            e.printStackTrace();
        }

    }


    /**
     * The pattern "#.#" keeps at most one fraction digit, whatever the method name says.
     * DecimalFormat's default half-even rounding applies, so 2.25 becomes 2.2 and 2.35 becomes
     * 2.4. Whole numbers drop the fraction: 3.0 formats as "3".
     */
    double roundTwoDecimals(double d) {
        // Locale.US forces '.' as the decimal separator. In a locale that uses ',', the text would
        // be "3,5", which Double.valueOf cannot parse.
        DecimalFormat twoDForm = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

}
