/*
 * Builds and parses POST requests for four server calls chosen by the option field: a paged news
 * feed, a paged news feed for one target user, notifications and product comments. A caller sets
 * option with setUsedOption, plus targetUserID or productID where the call needs them, before
 * prepareJSONRequest runs; the same value must still hold when parseJSONResponse runs, because
 * both methods branch on it. prepareJSONRequest fills the inherited requestUrl and nameValuePairs.
 * parseJSONResponse reads the "Result" object, appends NewsFeed and ProductDetail entries to the
 * public lists, refreshes the shared profile's auth token and writes paging state back to the page
 * manager, whose sequence number the next prepareJSONRequest sends.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.NewsFeed;
import com.fendetro.model.ProductDetail;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestNewsFeedTask extends NetworkTask {
	/**
	 * Filled by parseJSONResponse from the array picked by option. Items are only appended and
	 * never cleared here, so parsing twice with one instance accumulates both responses.
	 */
	public ArrayList<NewsFeed> pItemList = new ArrayList<NewsFeed>();
	/**
	 * Filled from the "Productdetails" array by parseProductDetail, whatever the option, and
	 * likewise only appended to.
	 */
	public ArrayList<ProductDetail> pItemList_prdctDet = new ArrayList<ProductDetail>();
	/**
	 * Sent as TargetUserId only by the option 2 request; if the setter was never called it is sent
	 * as null.
	 */
	public String targetUserID = null;
	/**
	 * Sent as ProductID only by the option 10011 request.
	 */
	public String productID = null;
	/**
	 * Stays null unless a parsed Result carries CurrentServerTime.
	 */
	public String mCurrentServerTime = null;
	/**
	 * DetailRequired value for the comments request; a null or blank value sends "0" instead.
	 */
	private String detailReq = null;
	/**
	 * Defaults to 0, the plain news feed. A value outside 0, 1, 2 and 10011 makes
	 * prepareJSONRequest leave requestUrl and nameValuePairs as they were.
	 */
	int option = 0;

	public GetLatestNewsFeedTask() {
		super();
		// Both constructors set the inherited usePostMethod flag, so the parameters below go out
		// by the POST path of NetworkTask.
		this.usePostMethod = true;
	}

	public GetLatestNewsFeedTask(String dreq) {
		super();
		this.usePostMethod = true;
		// Only this constructor sets detailReq, which matters only for option 10011.
		detailReq = dreq;
	}

	@Override
	public void prepareJSONRequest() {
		// 0: news feed, 2: news feed for user, 1: all notifications, 10011: product comments
		if (option == 0) {
			// URLs are "https" followed by the configured MYPREF_URL and an endpoint path; the
			// auth token then goes on as a query parameter, not in the body.
			requestUrl = "https" + AppConstants.MYPREF_URL
					+ "notifications/notificationdata/newsfeed";
			requestUrl = requestUrl + "?AuthToken="
					+ MainApplication.userProfile.getAuthToken();
			try {

				// Each branch builds a fresh list, so parameters from an earlier call on this
				// instance are dropped.
				nameValuePairs = new ArrayList<NameValuePair>(2);

				// The sequence number comes from the page manager, which parseJSONResponse sets to
				// the last sequence number it read, so successive calls walk through the feed.
				nameValuePairs.add(new BasicNameValuePair(
						"NewsFeedSequenceNumber", Integer
								.toString(getmPageMgr().getmPageSeqNo())));
				nameValuePairs.add(new BasicNameValuePair("PageSize",
						AppConstants.getPageSize()));

			} catch (Exception e) {

				// The failure is only traced; the request keeps whatever URL and parameters were
				// set before it.
				MainApplication.trace("exc in prepare JSON....", e.toString());

			}
		} else if (option == 2) {
			requestUrl = "https" + AppConstants.MYPREF_URL
					+ "notifications/notificationdata/newsfeedforuser";
			requestUrl = requestUrl + "?AuthToken="
					+ MainApplication.userProfile.getAuthToken();
			try {

				nameValuePairs = new ArrayList<NameValuePair>(3);
				// Same paging parameters as option 0, with the target user added as a third
				// parameter.
				nameValuePairs.add(new BasicNameValuePair(
						"NewsFeedSequenceNumber", getmPageMgr().getmPageSeqNo()
								+ ""));
				nameValuePairs.add(new BasicNameValuePair("PageSize",
						AppConstants.getPageSize()));
				nameValuePairs.add(new BasicNameValuePair("TargetUserId",
						targetUserID));
			} catch (Exception e) {

				MainApplication.trace("exc in prepare JSON....", e.toString());

			}
		} else if (option == 1) {
			requestUrl = "https" + AppConstants.MYPREF_URL
					+ "notifications/notificationdata/getall";
			requestUrl = requestUrl + "?AuthToken="
					+ MainApplication.userProfile.getAuthToken();
			try {

				nameValuePairs = new ArrayList<NameValuePair>(1);
				// Notifications send only the last sequence number, with no page size.
				nameValuePairs.add(new BasicNameValuePair(
						"LastNotificationSequenceNumber", getmPageMgr()
								.getmPageSeqNo() + ""));
			} catch (Exception e) {

				MainApplication.trace("exc in prepare JSON....", e.toString());

			}
		} else if (option == 10011) {
			// The comments call also works without a login: the AuthToken query parameter is added
			// only when the stored token is neither null nor blank.
			if (MainApplication
					.isStringNotNullorBlank(MainApplication.userProfile
							.getAuthToken())) {
				requestUrl = "https"
						+ AppConstants.MYPREF_URL
						+ "product/productpublicdata/viewproductscomments?AuthToken="
						+ MainApplication.userProfile.getAuthToken();
			} else {
				requestUrl = "https" + AppConstants.MYPREF_URL
						+ "product/productpublicdata/viewproductscomments";
			}
			try {

				nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("ProductID",
						productID));
				// For example, a task built with "1" sends DetailRequired=1; one built with the
				// no-argument constructor sends DetailRequired=0.
				if (MainApplication.isStringNotNullorBlank(detailReq))
					nameValuePairs.add(new BasicNameValuePair("DetailRequired",
							detailReq));
				else
					nameValuePairs.add(new BasicNameValuePair("DetailRequired",
							"" + 0));
			} catch (Exception e) {

				MainApplication.trace("exc in prepare JSON....", e.toString());

			}
		}

	}

	public void setTargetUserID(String userID) {
		targetUserID = userID;
	}

	public void setProductID(String pID) {
		productID = pID;
	}

	/**
	 * Must be called before prepareJSONRequest and left unchanged until parseJSONResponse, since
	 * both read option.
	 */
	public void setUsedOption(int opt) {
		option = opt;
	}

	/**
	 * Parses the server response, filling the lists, the auth token, the paging state and
	 * mCurrentServerTime from the "Result" object.
	 */
	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		String searchString = null;
		JSONObject json;
		JSONObject responseResult;
		// The two news feed calls share the "NewsFeed" array name; only the request URL and
		// TargetUserId differ.
		if (option == 0
				|| option == 2) {
			searchString = "NewsFeed";
		} else if (option == 1) {
			searchString = "Notifications";
		} else if (option == 10011) {
			searchString = "CommentList";
		}

		// Holds the sequence number of the last parsed item in array order, not the largest. Items
		// numbered 12, 15 and 9 leave "9". With no numbered item it stays "0", and the page
		// manager is reset to that.
		String lastSeqNo = "0";
		try {
			json = new JSONObject(strJson);
			// A response without a Result object leaves the lists and paging state untouched and
			// throws nothing.
			if (json.optJSONObject("Result") != null) {
				responseResult = json.getJSONObject("Result");
				if (responseResult.has("Productdetails")) {
					JSONArray arrayJson = null;
					// A Productdetails value that is not an array is ignored: null is passed on
					// and parseProductDetail skips it.
					try {
						arrayJson = responseResult.getJSONArray("Productdetails");
					} catch (JSONException e) {
					}
					parseProductDetail(arrayJson);
				}
				if (responseResult.has(searchString)) {
					JSONArray arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray(searchString);
					} catch (JSONException e) {

					}

					// A missing array, or one that is not an array, adds no items but the paging
					// fields below are still read.
					if (arrayJson != null) {
						for (int m = 0; m < arrayJson.length(); m++) {
							// Each item has its own try, so a malformed element is traced and
							// skipped while the rest are still parsed.
							try {
							NewsFeed item = new NewsFeed();
							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);

							if (responseJson.has("userid")) {
								item.setUserID(responseJson.getString("userid"));
							}

							if (responseJson.has("firstname")) {
								item.setFirstName(responseJson
										.getString("firstname"));
							}
							if (responseJson.has("lastname")) {
								item.setLastName(responseJson
										.getString("lastname"));
							}
							if (responseJson.has("userimageavailable")) {
								item.setUserImageAvl(responseJson
										.getString("userimageavailable"));
							}
							// Three keys can set the sequence number: newsfeedsequencenumber,
							// useractivitysequencenumber and later notificationsequencenumber. If
							// several are present, the last checked wins for both the item and
							// lastSeqNo.
							if (responseJson.has("newsfeedsequencenumber")) {
								item.setSequenceNumber(responseJson.getString("newsfeedsequencenumber"));	
								lastSeqNo = item.getSequenceNumber();
							}
							if (responseJson.has("useractivitysequencenumber")) {
								item.setSequenceNumber(responseJson.getString("useractivitysequencenumber"));
								lastSeqNo = item.getSequenceNumber();
							}
							if (responseJson.has("datetime")) {
								item.setDateTime(responseJson
										.getString("datetime"));
							}

							if (responseJson.has("frienduserid")) {
								item.setFriendUserID(responseJson
										.getString("frienduserid"));
							}
							if (responseJson.has("friendfirstname")) {
								item.setFrdFirstName(responseJson
										.getString("friendfirstname"));
							}
							if (responseJson.has("friendlasttname")) {
								item.setFrdLastName(responseJson
										.getString("friendlasttname"));
							}
							if (responseJson.has("frienduserimageavailble")) {
								item.setFrdUserImgAvl(responseJson
										.getString("frienduserimageavailble"));
							}

							if (responseJson.has("productid")) {
								item.setProductID(responseJson
										.getString("productid"));
							}
							// For notifications the "name" key is a product name; for the other
							// options it goes to the item's name.
							if (option == 1) {
								if (responseJson.has("name")) {
									item.setProductName(responseJson
											.getString("name"));
								}
							} else {
								if (responseJson.has("name")) {
									item.setName(responseJson.getString("name"));
								}
							}

							if (responseJson.has("productimageavailable")) {
								item.setProductImgAvl(responseJson
										.getString("productimageavailable"));
							}
							// manufacturer
							if (responseJson.has("manufacturervendorid")) {
								item.setManVendorID(responseJson
										.getString("manufacturervendorid"));
							}
							if (responseJson.has("manufacturervendorname")) {
								item.setManVendorName(responseJson
										.getString("manufacturervendorname"));
							}
							if (responseJson.has("ispref")) {
								item.setIsPref(responseJson.getString("ispref"));
							}
							if (responseJson.has("brandkingstatusid")) {
								item.setBrandKingStatusID(responseJson
										.getString("brandkingstatusid"));
							}
							// Both key spellings are checked; when both are present the lowercase
							// one, read second, wins. The same holds for the vendor name.
							if (responseJson.has("VendorID")) {
								item.setVendorID(responseJson
										.getString("VendorID"));
							}
							if (responseJson.has("vendorid")) {
								item.setVendorID(responseJson
										.getString("vendorid"));
							}
							if (responseJson.has("VendorName")) {
								item.setVendorName(responseJson
										.getString("VendorName"));
							}
							if (responseJson.has("vendorname")) {
								item.setVendorName(responseJson
										.getString("vendorname"));
							}
							if (responseJson.has("categoryid")) {
								item.setCategoryID(responseJson
										.getString("categoryid"));
							}
							if (responseJson.has("categoryname")) {
								item.setCategoryName(responseJson
										.getString("categoryname"));
							}

							if (responseJson.has("comment")) {
								item.setComment(responseJson
										.getString("comment"));
							}

							if (responseJson.has("userrelation")) {
								item.setUserRelation(responseJson
										.getString("userrelation"));
							}

							if (responseJson.has("message")) {
								item.setMessage(responseJson
										.getString("message"));
							}
							if (responseJson.has("notificationsequencenumber")) {
								item.setSequenceNumber(responseJson.getString("notificationsequencenumber"));
								lastSeqNo = item.getSequenceNumber();
							}
							if (responseJson.has("notificationtypeid")) {
								item.setNotifID(responseJson
										.getString("notificationtypeid"));
							}
							if (responseJson.has("isread")) {
								item.setIsRead(responseJson.getString("isread"));
							}
							if (responseJson.has("userrelation")) {
								item.setUserRelation(responseJson
										.getString("userrelation"));
							}

							if (responseJson.has("newsfeedtypeid")) {
								item.setNewsFeedTypeID(responseJson
										.getString("newsfeedtypeid"));
							}
							if (responseJson.has("retailoutletid")) {
								item.setRetailOutletID(responseJson
										.getString("retailoutletid"));
							}
							if (responseJson.has("city")) {
								item.setCityName(responseJson.getString("city"));
							}
							if (responseJson.has("state")) {
								item.setState(responseJson.getString("state"));
							}
							if (responseJson.has("postalcode")) {
								item.setPostalCode(responseJson
										.getString("postalcode"));
							}
							if (responseJson.has("cityid")) {
								item.setCityID(responseJson.getString("cityid"));
							}
							if (responseJson.has("addressline1")) {
								item.setAddressLine1(responseJson
										.getString("addressline1"));
							}
							if (responseJson.has("addressline2")) {
								item.setAddressLine2(responseJson
										.getString("addressline2"));
							}
							if (responseJson.has("dealID")) {
								item.setDealID(responseJson.getString("dealID"));
							}

							// An item is added only after all its fields were read; a getString
							// failure part way loses the item, though lastSeqNo may already hold
							// its number.
							pItemList.add(item);
							} catch (JSONException e) {
								MainApplication.trace("exc in parse JSON item....", e.toString());
							}
						}
					}

				}

				// The token replaces the one in the shared user profile, so every later request
				// sends the refreshed value.
				if (responseResult.has("AuthToken")) {
					MainApplication.userProfile
							.setAuthToken(responseResult.getString("AuthToken"));
				}

				// MoreRecords and RecordCount go to the page manager as raw strings.
				if (responseResult.has("MoreRecords")) {
					getmPageMgr().setmPageHasMoreRecords(
							responseResult.getString("MoreRecords"));
				}
				if (responseResult.has("RecordCount")) {
					getmPageMgr().setmPageRecordCount(
							responseResult.getString("RecordCount"));
				}
				if (responseResult.has("CurrentServerTime")) {
					mCurrentServerTime = responseResult
							.getString("CurrentServerTime");
				}
				// Runs even when no items were parsed, which resets the sequence number to "0".
				getmPageMgr().setmPageSeqNo(lastSeqNo);
			}
		} catch (Exception e) {
			// Any failure outside the per-item try, such as invalid JSON, is rethrown as
			// NetworkServiceException. Items added before the failure stay in the lists.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}

	}

	/**
	 * A single try surrounds the whole loop, so one bad element ends the parse: earlier elements
	 * stay in pItemList_prdctDet, later ones are lost, and the exception is only printed.
	 */
	private void parseProductDetail(JSONArray arrayJson) {
		if (arrayJson != null) {
			try {
			for (int m = 0; m < arrayJson.length(); m++) {
				ProductDetail item = new ProductDetail();
				JSONObject responseJson = new JSONObject();
				
				responseJson = arrayJson.getJSONObject(m);

					if (responseJson.has("manufacturervendorid")) {
						item.setManuVendorID(responseJson
								.getString("manufacturervendorid"));
					}
					if (responseJson.has("maincategoryid")) {
						item.setManuCatID(responseJson
								.getString("maincategoryid"));
					}
					if (responseJson.has("name")) {
						item.setName(responseJson.getString("name"));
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
					if (responseJson.has("isactive")) {
						item.setIsActive(responseJson.getString("isactive"));
					}
					if (responseJson.has("prefcount")) {
						item.setPrefCount(responseJson.getString("prefcount"));
					}
					if (responseJson.has("refcount")) {
						item.setRefCount(responseJson.getString("refcount"));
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
						item.setIsPref(responseJson.getString("ispref"));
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
					
					
				// Each element becomes one ProductDetail; absent keys leave that field at its
				// default.
				pItemList_prdctDet.add(item);
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
