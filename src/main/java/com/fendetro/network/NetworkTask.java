/*
 * Runs one HTTP exchange per call for a task subclass that supplies the request body and the
 * response parsing. doTask stores the request type, asks the subclass to fill in its fields
 * through prepareJSONRequest, and then sends a GET, a DELETE, or a POST/PUT. For POST/PUT, the
 * JSON envelope is checked (ErrorCode, Result.RequestStatus, AuthToken) before parseJSONResponse
 * sees the body. Session, logout and auth-token state is shared through static fields on
 * MainApplication. Failures are turned into NetworkServiceException messages taken from string
 * resources.
 */
package com.fendetro.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.ui.activities.LoginActivity;
import com.fendetro.utils.PageListMgr;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public abstract class NetworkTask
{
	/*
	 * ******************************** Below are the Request IDs***************
	 * *************************************
	 */
	public static final int				LOGIN_TASK							= 5010;
	/**
	 * Request IDs are grouped loosely, not in order: LOGIN_TASK is 5010, SIGNOUT_TASK 5011 and
	 * REGISTRATION_TASK 5012. Some ranges are skipped, such as 5075 to 5080. A subclass stores its
	 * ID through setRequestID, and in the shown code the ID is only traced next to the URL when a
	 * session-expired reply arrives.
	 */
	public static final int				REGISTRATION_TASK					= 5012;
	public static final int				SIGNOUT_TASK						= 5011;
	public static final int				GETUSERIMG_TASK						= 5013;
	public static final int				GETUSERPROFILE_TASK					= 5014;
	public static final int				GETUSERDETAILSELF_TASK				= 5015;
	public static final int				CHKEMAILAVL_TASK					= 5016;
	public static final int				GET_LATEST_NEWS_TASK				= 5017;
	public static final int				GET_FRD_LIST_TASK					= 5018;
	public static final int				GET_FRD_REQUEST						= 5019;
	public static final int				CHKIN_SEL_OUTLET					= 5020;
	public static final int				FORGOT_PASSWORD_TASK				= 5021;
	public static final int				GET_OUTLET_TASK						= 5022;
	public static final int				GET_PREF_LIST_TASK					= 5023;
	public static final int				GET_OTHER_PREF_LIST_TASK			= 5024;
	public static final int				GET_REF_PRODUCT_TASK				= 5025;
	public static final int				GET_REF_LIST_SELF					= 5026;
	public static final int				GET_REF_LIST_OTHER					= 5027;
	public static final int				GET_PRODUCT_REF_TOME_TASK			= 5028;
	public static final int				FACEBOOK_REG_TASK					= 5029;
	public static final int				CHANGE_PWD_TASK						= 5030;
	public static final int				UPDATE_BASIC_PROFILE_TASK			= 5031;
	public static final int				UPDATE_SECURITY_SETTING_TASK		= 5032;
	public static final int				UPDATE_USER_PREF_TASK				= 5033;
	public static final int				SET_CUS_PREF_VIS_TASK				= 5034;
	public static final int				UPDATE_USER_ADDRESS_TASK			= 5035;
	public static final int				OUTLET_FULL_INFO_TASK				= 5036;
	public static final int				UPDATE_USER_BASIC_DET_TASK			= 5037;
	public static final int				PRODUCT_DETAIL_TASK					= 5038;
	public static final int				FACEBOOK_AFTER_REG_TASK				= 5039;
	public static final int				MYSETTINGS_TASK						= 5040;
	public static final int				MYSETTINGS_CUSTOM_TASK				= 5041;
	public static final int				USER_DETAIL_SEARCH_TASK				= 5042;
	public static final int				PRODUCT_DETAIL_SEARCH_TASK			= 5043;
	public static final int				OUTLET_DETAIL_SEARCH_TASK			= 5044;
	public static final int				GET_NOTIFICATION_LIST_TASK			= 5045;
	public static final int				ACCEPT_DENY_FRD_RESPONSE_TASK		= 5046;
	public static final int				PREF_PRODUCT_TASK					= 5047;
	public static final int				GET_INFO_LASTREF_PRODUCT_TASK		= 5048;
	public static final int				REMOVE_FRIEND_TASK					= 5049;
	public static final int				ADD_FRIEND_TASK						= 5050;
	public static final int				GET_USERPREFATOUTLETS_TASK			= 5051;
	public static final int				GET_OUTLETSHOTPRODUCTS_TASK			= 5052;
	public static final int				GET_OUTLETPRODUCTS_TASK				= 5053;
	public static final int				GET_LATEST_NEWS_OTHER_TASK			= 5054;
	public static final int				GET_FRIENDS_WHOREF_TASK				= 5055;
	public static final int				GET_FRIENDS_WHOPREF_TASK			= 5056;
	public static final int				FACEBOOK_CONNECT_TASK				= 5057;
	public static final int				GET_PRODUCT_MINIDETAIL_TASK			= 5058;
	public static final int				GET_PRODUCT_OUTLETS_TASK			= 5059;
	public static final int				UNPREF_PRODUCT_TASK					= 5060;
	public static final int				TERMANDSERVICE_TASK					= 5061;
	public static final int				MYSETTINGS_COMMON_TASK_GET			= 5062;
	public static final int				MYSETTINGS_COMMON_TASK_SET			= 5063;
	public static final int				GET_FB_FRIENDS_NOT_IN_MYPREF_TASK	= 5064;
	public static final int				GET_PRODUCT_COMMENTS_TASK			= 5065;
	public static final int				RECONNECT_PASSWORD_TASK				= 5066;
	public static final int				ADD_OUTLET_TASK						= 5067;
	public static final int				GET_CATEGORY_LIST_TASK				= 5068;
	public static final int				GET_LATLONG_BYADDRESS_TASK			= 5069;
	public static final int				GET_ADDRESS_BYLATLONG_TASK			= 5070;
	public static final int				UPDATE_USERIMG_TASK					= 5071;
	public static final int				SEND_EMAIL_PHONE_CONTACTS_TASK		= 5072;
	public static final int				ADD_PRODUCT_TASK					= 5073;
	public static final int				GET_POSTALCODE_DETAIL_TASK			= 5074;
	public static final int				GET_FACEBOOK_FRIENDS_TASK			= 5081;
	public static final int				GET_FACEBOOK_PRODUCTS_TASK			= 5082;
	public static final int				GET_FACEBOOK_SEND_REQ_TASK			= 5083;
	public static final int				KINGDOM_GET_STATUS					= 5091;
	public static final int				KINGDOM_GET_DETAILS					= 5092;
	public static final int				COMPABILITY_GET_HISTORY				= 5095;
	public static final int				COMPABILITY_CHECK					= 5096;
	public static final int				GET_LIST_COUNTRY					= 5101;
	public static final int				GET_LIST_STATE						= 5102;
	public static final int				GET_LIST_CITY						= 5103;
	public static final int				GET_LIST_GENDER						= 5104;
	public static final int				GET_ABOUT_US_DETAILS				= 5105;
	public static final int				GET_UNREAD_NOTIFICATION_CNT			= 5106;
	public static final int				GETHOMEGALLERYIMAGES_TASK			= 5107;
	public static final int				OUTLET_SEARCH_WITHLOCATION_TASK		= 5108;
	public static final int				PREFREF_PRODUCT_TASK				= 5109;
	public static final int				GET_CHECKINLIST_TASK				= 5110;
	public static final int				GET_DEALSNEARBY_TASK				= 5111;
	public static final int				GET_PENDING_FRIEND_TASK				= 5112;
	public static final int				GET_DEALSATOUTLET_TASK				= 5113;
	public static final int				GETPRODUCTGALLERYIMAGES_TASK		= 5114;
	public static final int				GETOUTLETGALLERYIMAGES_TASK			= 5115;
	public static final int				UPLOAD_PRODUCTIMAGE_TASK			= 5116;
	public static final int				UPLOAD_OUTLETIMAGE_TASK				= 5117;
	public static final int				GET_OUTLET_MENU_TASK				= 5118;
	public static final int				DEALSVIEWTRACKING_TASK				= 5119;
	public static final int				GET_PREFERENCIZE_GALLERYIMAGES_TASK	= 5120;
	public static final int				GET_PREFERED_DISHES_TASK			= 5121;
	public static final int				PRODUCT_LOCATION_DETAIL_SEARCH_TASK	= 5122;
	public static final int				DEVICE_REGISTRATION_TASK			= 5123;
	public static final int				DEALS_DETAIL_TASK					= 5124;
	public static final int				GET_PREFERED_CATEGORY_MESSAGE_TASK	= 5125;
	public static final int				GET_PREF_MULTIPLE_TASK				= 5126;
	public static final int				GET_CITY_LIST_TASK					= 5127;
	public static final int				ADD_REVIEW_PRODUCT_TASK				= 5128;
	public static final int				GET_SUGGESTEDOUTLETID_TASK			= 5129;
	public static final int				UPLOAD_SUGGESTEDOUTLETIMAGE_TASK	= 5130;
	public static final int				GET_REPORT_ABUSE_TASK				= 5131;
	public static final int				REDEEM_DEAL_TASK					= 5132;
	public static final int				GET_RATING_TASK						= 5133;
	public static final int				SET_RATING_TASK						= 5134;
	public static final int				GET_USER_REVIEWLIST_TASK			= 5135;
	public static final int				GET_FRIENDSPREFATOUTLETS_TASK		= 5136;
	public static final int				GET_SUGGESTION_LIST_TASK			= 5137;
	public static final int				REDEEM_DEAL_CODEENTRY_TASK			= 5138;
	public static final int				TERMANDSERVICE_TASK_HOME			= 5139;
	public static final int				FACEBOOK_REG_TASK_HOME				= 5140;
	public static final int				GET_LEADERBOARD_TASK				= 5141;
	public static final int				GET_CLEADERBOARD					= 5142;
	public static final int				GET_DLEADERBOARD					= 5143;
	public static final int				FOODATHON_LOGIN_TASK				= 5144;
	
	/**
	 * Numbering continues from FOODATHON_LOGIN_TASK (5144) without a gap.
	 */
	public static final int				GET_FEEDS_TASK						= 5145;
	public static final int				TASK_MENU_SEARCH					= 5146;
	public static final int				TASK_USERS_LIST						= 5147;
	public static final int				GETHOMEGALLERYIMAGES_SYNC_TASK			= 5148;
	public static final int				TASK_FOLLOW_REST					= 5149;
	public static final int				TASK_ACTIVITY_LOG					= 5150;
	public static final int				TASK_FOLLOW_USER					= 5151;
	public static final int				GET_FEEDS_INTEREST					= 5152;
	
	/*
	 * ******************************** data member
	 * ******************************************
	 */
	public String						requestUrl;
	
	/**
	 * Static, so one session cookie value is shared by every task. It is sent as the Cookie header
	 * by GET requests when isCookieInHeader is set, and by every DELETE request. A non-null
	 * per-task cookie replaces it in both cases.
	 */
	public static String				phpSessId							= "";
	
	public String						authenticationKey;
	
	/**
	 * Set by subclasses through setRequestID; read here only for a trace line in the
	 * session-expired branch.
	 */
	int									requestID;
	
	// 0 = GET, 1 = DELETE, 2 = POST, 3 = PUT
	int									requestType							= 0;
	
	public String						responseMsg							= "";
	
	/**
	 * Holds the HTTP status code as text, such as "200". It is set by executeServerRequest and
	 * executeGetServerRequest before the status is checked, and by executeDeleteServerRequest only
	 * on a 200 reply.
	 */
	public String						responseId							= "";
	public String						xApiError							= null;
	/**
	 * Keeps the last response from executeServerRequest or executeCallToServer so callers can read
	 * its headers, for example Set-Cookie.
	 */
	public HttpResponse					responseForCookie					= null;
	/**
	 * When non-null, this is sent as the Cookie header by every request method. It is set after
	 * any phpSessId header, so it replaces that header instead of adding a second one.
	 */
	public String						cookie								= null;
	
	/**
	 * Lazily built by initHttpClient and used only by executeServerRequest. That method shuts it
	 * down and nulls it on exit, so each POST/PUT call gets a fresh client.
	 */
	HttpClient							client								= null;
	/**
	 * Built by initHttpRequest from requestType and released by resetHttpRequest. The execute
	 * methods build their own local requests instead of using this field.
	 */
	HttpUriRequest						httpRequest							= null;
	/**
	 * Receives "NETWORK INPUT" log markers at the start of the POST paths.
	 */
	PageListMgr							mPageMgr							= new PageListMgr();
	
	public String getCookie()
	{
		return cookie;
	}
	
	public void setCookie(String cookie)
	{
		this.cookie = cookie;
	}
	
	/**
	 * Form or multipart fields for POST/PUT bodies. When it is null, no entity is attached and the
	 * request is sent with an empty body.
	 */
	List<NameValuePair>					nameValuePairs						= null;
	/**
	 * Chooses between HttpPost (true) and HttpPut (false) in executeServerRequest; doTask type 2
	 * goes through this flag.
	 */
	public boolean						usePostMethod						= false;
	
	/**
	 * Path of an image file to attach to a multipart upload; ignored unless mIsImagePostMethod is
	 * set.
	 */
	public String						mUploadFilePath						= null;
	/**
	 * One-shot switch to multipart encoding. It is reset to false after the multipart entity is
	 * built, so a later call on the same task sends a URL-encoded form unless the switch is set
	 * again.
	 */
	public boolean						mIsImagePostMethod					= false;
	/**
	 * Name of the multipart part that carries the JPEG bytes, which are sent with the file name
	 * "myImage.jpg".
	 */
	public String						mImageUploadParam					= null;
	public PageListMgr getmPageMgr() {
		return mPageMgr;
	}
	
	/**
	 * Volatile, so a cancel set from another thread is seen by the worker. It is checked just
	 * before execute and again before the body is read. A cancel after the response arrives makes
	 * executeServerRequest return without parsing and without throwing.
	 */
	public volatile boolean				isCancelled							= false;
	
	/**
	 * Records requestUrl whenever a POST/PUT response carries an ErrorCode. executeCallToServer
	 * sends it as the "LastCall :" value.
	 */
	private String						lastRequest							= null;
	/**
	 * Only affects executeGetServerRequest: true sends phpSessId as the cookie, false sends an
	 * Accept: application/json header instead.
	 */
	public boolean isCookieInHeader		= false;
	
	/**
	 * TLS socket factory for the https scheme that creates sockets from its own SSLContext rather
	 * than the parent's. The KeyStore given to the parent constructor is therefore not used by
	 * these two overrides.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory
	{
		SSLContext	sslContext	= SSLContext.getInstance("TLS");
		
		/**
		 * getNewHttpClient passes an empty keystore here. Certificate checks come from the context
		 * initialised below, not from this store.
		 */
		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException
		{
			super(truststore);
			
			// the platform's default trust managers check the server's certificate chain
			sslContext.init(null, null, null);
		}
		
		/**
		 * Layered socket for https: wraps an already-connected plain socket in TLS, then checks
		 * the host name against the server certificate. The verify call throws an IOException on a
		 * mismatch, so the connection fails before any data is sent.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException
		{
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}
		
		/**
		 * Unconnected socket for the connection manager to connect itself; the hostname check
		 * happens in the layered overload above.
		 */
		@Override
		public Socket createSocket() throws IOException
		{
			return sslContext.getSocketFactory().createSocket();
		}
	}
	
	/**
	 * prepareJSONRequest runs before execution so the subclass can set requestUrl, nameValuePairs,
	 * cookie and upload fields first. Type 2 sends POST or PUT depending on usePostMethod. Type 3
	 * and any other value only prepare the request and send nothing.
	 */
	public void doTask(int reqType) throws NetworkServiceException
	{
		setRequestType(reqType);
		prepareJSONRequest();
		if (reqType == 0)
		{
			executeGetServerRequest();
		}
		else if (reqType == 1)
		{
			executeDeleteServerRequest();
		}
		else if (reqType == 2)
		{
			executeServerRequest();
		}
	}
	
	public int getRequestType()
	{
		return requestType;
	}
	
	public void setRequestType(int requestType)
	{
		this.requestType = requestType;
	}
	
	/**
	 * Called once per doTask before any network work. It must leave requestUrl non-null, because
	 * every execute path builds its request from it.
	 */
	public abstract void prepareJSONRequest();
	
	/**
	 * Receives the full body text. On the POST/PUT path it is called only when ErrorCode is 0 or
	 * 203 and Result.RequestStatus is 0 or missing; on GET it is called only on HTTP 200.
	 */
	public abstract void parseJSONResponse(String jSONRsp) throws NetworkServiceException;
	
	/**
	 * Builds a client whose https scheme uses MySSLSocketFactory with browser-compatible host name
	 * checks, on a thread-safe connection manager with HTTP/1.1 and UTF-8 content. If any step
	 * throws, for example KeyStore loading, it falls back to a default client.
	 */
	public DefaultHttpClient getNewHttpClient()
	{
		try
		{
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty keystore, which is all the parent
			// factory constructor needs.
			trustStore.load(null, null);
			
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			
			// http on port 80 uses plain sockets; https on port 443 goes through the custom TLS
			// factory.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			
			return new DefaultHttpClient(ccm, params);
		}
		catch (Exception e)
		{
			return new DefaultHttpClient();
			
		}
	}
	
	/**
	 * Lazy initialiser. The prefix test picks the TLS-configured client for "https" URLs, so an
	 * "http" URL gets a plain default client. It throws a NullPointerException if requestUrl is
	 * still null.
	 */
	public HttpClient initHttpClient()
	{
		if (client == null)
		{
			if (requestUrl.startsWith("https"))
			{
				client = getNewHttpClient();
			}
			else
			{
				client = new DefaultHttpClient();
			}
			
			// The connect timeout is 300000 ms, or 5 minutes, and the read timeout is 30000 ms.
			// These are applied only when the client is created; an existing client keeps its
			// parameters.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 300000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 30000); // 30 sec
		}
		return client;
	}
	
	/**
	 * Shuts down the connection manager, closing pooled connections, and clears the field so the
	 * next initHttpClient builds a new client.
	 */
	public void resetHttpClient()
	{
		if (client != null)
		{
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
	
	/**
	 * Aborting interrupts any exchange in progress on that request. Clearing the field lets
	 * initHttpRequest build a new one.
	 */
	public void resetHttpRequest()
	{
		if (httpRequest != null)
		{
			httpRequest.abort();
			httpRequest = null;
		}
	}
	
	/**
	 * Maps requestType 0 to 3 onto GET, DELETE, POST and PUT for requestUrl. Any other value
	 * leaves httpRequest null. An existing request is kept even if the type has since changed.
	 */
	public void initHttpRequest()
	{
		if (httpRequest == null)
		{
			switch (getRequestType())
			{
				case 0:
					httpRequest = new HttpGet(requestUrl);
					break;
				case 1:
					httpRequest = new HttpDelete(requestUrl);
					break;
				case 2:
					httpRequest = new HttpPost(requestUrl);
					break;
				case 3:
					httpRequest = new HttpPut(requestUrl);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Headers of the last response from executeServerRequest or executeCallToServer.
	 */
	private Header[]				allHeaders;
	
	/**
	 * Posts a two-field form naming the previous and current calls to a fixed tracking endpoint,
	 * using its own local client with default timeouts. It replaces the shared nameValuePairs
	 * field with these two pairs. The response is kept in responseForCookie and allHeaders but is
	 * not read or parsed.
	 */
	public void executeCallToServer(String currReq) throws NetworkServiceException
	{
		HttpClient client = new DefaultHttpClient();
		HttpPost httpRequest = null;
		strErrorMsg = null;
		getmPageMgr().SendToLogger("NETWORK INPUT");
		HttpResponse resp = null;
		
		String requestUrl="http://uat.service.example/common/index/tracking";
		httpRequest = new HttpPost(requestUrl);
		
		MainApplication.trace("usePostMethod", "HttpPost");
		
		// Overwrites any pairs a subclass set, so a later executeServerRequest on this task would
		// send these two entries.
		nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("LastCall :", lastRequest));
		nameValuePairs.add(new BasicNameValuePair("CurrentCall :", currReq));
		
		MainApplication.trace("MyPref request url...", this.requestUrl);
		try
		{
			if (getCookie() != null)
			{
				httpRequest.setHeader("Cookie", getCookie());
			}

			// to set parameter of request
			if (nameValuePairs != null)
			{
				// Multipart path: text parts are added only for pairs with non-null values, then
				// the image bytes are added under mImageUploadParam.
				if (mIsImagePostMethod)
				{
					MultipartEntity multiPartentity1 = new MultipartEntity();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					
					// Adding all the parameters
					Iterator<NameValuePair> it = nameValuePairs.iterator();
					while (it.hasNext())
					{
						NameValuePair p = it.next();
						
						if (p.getValue() != null)
						{
							multiPartentity1.addPart(p.getName(), new StringBody(p.getValue()));
						}
					}
					
					if (mUploadFilePath != null)
					{
						Bitmap mBitmap = null;
						try {
							// files of 5 MB or more are rejected as too large to upload
							if (new File(mUploadFilePath).length() >= 5 * 1024 * 1024)
							{
								// For an oversized file, being offline is reported as a connection
								// error instead of an image error. Its message reaches the caller
								// through the generic catch below.
								if (!MainApplication.isNetworkConnectionAvailable())
								{
									String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
									throw new NetworkServiceException(msg, true);
								}
								// Thrown on purpose so the oversized case shares the
								// OutOfMemoryError handling just below. For example, a file of
								// exactly 5242880 bytes (5 * 1024 * 1024) lands here.
								throw new OutOfMemoryError();
							}
							MainApplication.trace("mUploadFilePath:", "====" + mUploadFilePath);
							
							mBitmap = BitmapFactory.decodeFile(mUploadFilePath);
							mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						} catch (OutOfMemoryError e) {
							// Requests garbage collection after a failed decode, then reports the
							// image-upload error.
							System.gc();
							String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_IMAGE_UPLOAD_ERROR);
							throw new NetworkServiceException(msg, true);
						}
						// The decoded image is re-encoded as JPEG at quality 100, so the uploaded
						// bytes can differ in size and format from the file on disk.
						byte[] data = bos.toByteArray();
						MainApplication.trace("data length:", "====" + data.length);
						multiPartentity1.addPart(mImageUploadParam, new ByteArrayBody(data, "myImage.jpg"));
						mBitmap.recycle();
						System.gc();
					}
					httpRequest.setEntity(multiPartentity1);
					// Cleared after use, so the next request on this task goes out as a
					// URL-encoded form unless the flag is set again.
					mIsImagePostMethod = false;
				}
				else
				{
					// Sends the pairs as an application/x-www-form-urlencoded body encoded in
					// UTF-8.
					httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));// For
					// Post
					// or
					// Put
				}
			}
			
			// The last point where a cancel stops the request before any bytes are sent.
			if (isCancelled)
				throw new NetworkServiceException("Task cancelled.", true);
			
			resp = client.execute(httpRequest);
			responseForCookie = resp;
			
			allHeaders = responseForCookie.getAllHeaders();
		
		}
		catch (ConnectTimeoutException cte)
		{
			// Connect timeouts and refused connections each get their own resource message. Socket
			// errors get a message that depends on whether the device is on Wi-Fi or mobile data.
			String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_TIMEOUT_ERR);
			throw new NetworkServiceException(msg, true);
		}
		catch (ConnectException cte)
		{
			String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
			throw new NetworkServiceException(msg, true);
		}
		catch (SocketException e)
		{
			throw new NetworkServiceException(getErrorMessage(), true);
		}
		catch (Exception e)
		{
			// The condition below tests whether the exception message is a substring of "http"
			// plus AppConstants.MYPREF_URL, for example when the message is only the server's host
			// part. In that case the server-unavailable text replaces it.
			String msg = e.getMessage();
			if (msg == null)
			{
				// a failure without a message is reported with the generic error
				msg = MainApplication.mpApp.getString(R.string.error_message);
				throw new NetworkServiceException(msg, true);
			}
			else if (("http" + AppConstants.MYPREF_URL).contains(msg))
			{
				msg = MainApplication.mpApp.getApplicationContext().getString(R.string.error_server_unavailable);
				throw new NetworkServiceException(msg, true);
			}
			else
			{
				throw new NetworkServiceException(msg, true);
			}
		}
		finally
		{
			// Only a missing response triggers cleanup here: the local client's connections are
			// closed and the request is aborted.
			if (resp == null)
			{
				if (client != null)
				{
					client.getConnectionManager().shutdown();
				}
				if (httpRequest != null)
				{
					httpRequest.abort();
				}
			}
		}
	}
	
	/**
	 * Main POST/PUT path. It builds the body, sends it on the shared client, then reads the JSON
	 * envelope. A non-zero ErrorCode other than 203, or a non-zero Result.RequestStatus, becomes a
	 * NetworkServiceException. ErrorCode 201 marks the session as failed and triggers logout in
	 * the final block. When the body has no ErrorCode key, the response is accepted but
	 * parseJSONResponse is not called.
	 */
	public void executeServerRequest() throws NetworkServiceException
	{
		HttpUriRequest request = null;
		strErrorMsg = null;
		// Uses the lazily built field client, so the URL's scheme chooses the TLS-configured or
		// plain client and the 5-minute/30-second timeouts apply.
		initHttpClient();
		getmPageMgr().SendToLogger("NETWORK INPUT");
		HttpResponse resp = null;
		
		// HttpPost and HttpPut both extend HttpEntityEnclosingRequestBase, which the casts below
		// rely on.
		if (usePostMethod)
		{
			request = new HttpPost(requestUrl);
			MainApplication.trace("usePostMethod", "HttpPost");
		}
		else
		{
			request = new HttpPut(requestUrl);
			MainApplication.trace("usePostMethod", "HttpPut");
		}
		
		MainApplication.trace("MyPref request url...", requestUrl);
		try
		{
			if (getCookie() != null)
			{
				((HttpEntityEnclosingRequestBase) request).setHeader("Cookie", getCookie());
			}
			((HttpEntityEnclosingRequestBase) request).getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			// to set parameter of request
			if (nameValuePairs != null)
			{
				// Multipart branch: text pairs with null values are skipped, and the image file,
				// when given, is added as JPEG bytes.
				if (mIsImagePostMethod)
				{
					MultipartEntity multiPartentity1 = null;
					try
					{
						multiPartentity1 = new MultipartEntity();
					}
					catch (Exception ex)
					{
						MainApplication.trace("Error:", ex + "");
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					
					//1 Adding all the parameters
					Iterator<NameValuePair> it = nameValuePairs.iterator();
					while (it.hasNext())
					{
						NameValuePair p = it.next();
						
						if (p.getValue() != null)
						{
							multiPartentity1.addPart(p.getName(), new StringBody(p.getValue()));
						}
					}
					
					Bitmap mBitmap = null;
					// Both size branches decode the file and compress it to JPEG at quality 100
					// into bos. The 5 MB threshold only changes which branch runs.
					if (mUploadFilePath != null)
					{
						try
						{
							if (new File(mUploadFilePath).length() < 5 * 1024 * 1024)
							{
								MainApplication.trace("mUploadFilePath:", "====" + mUploadFilePath);
								
								mBitmap = BitmapFactory.decodeFile(mUploadFilePath);
								mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								
							}
							else
							{
								MainApplication.trace("mUploadFilePath:", "====" + mUploadFilePath);
								
								mBitmap = BitmapFactory.decodeFile(mUploadFilePath);
								
								mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							}
							
						}
						catch (OutOfMemoryError ex)
						{
							// On OutOfMemoryError the partly decoded bitmap is recycled if it
							// exists, and an image-upload error is raised.
							if (mBitmap != null)
							{
								mBitmap.recycle();
							}
							System.gc();
							String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_IMAGE_UPLOAD_ERROR);
							throw new NetworkServiceException(msg, true);
						}
						byte[] data = bos.toByteArray();
						MainApplication.trace("data length:", "====" + data.length);
						multiPartentity1.addPart(mImageUploadParam, new ByteArrayBody(data, "myImage.jpg"));
						
						// Frees the bitmap's pixel memory once its bytes are copied into the
						// multipart body.
						mBitmap.recycle();
					}
					((HttpEntityEnclosingRequestBase) request).setEntity(multiPartentity1);
					// One-shot flag, reset so later calls fall back to form encoding.
					mIsImagePostMethod = false;
				}
				else
				{
					((HttpEntityEnclosingRequestBase) request).setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));// For
					// Post
					// or
					// Put
				}
			}
			
			if (isCancelled)
				throw new NetworkServiceException("Task cancelled.", true);
			
			// The response is also stored in responseForCookie and its headers in allHeaders, so
			// callers can read cookies after the call.
			resp = client.execute(request);
			responseForCookie = resp;
			
			allHeaders = responseForCookie.getAllHeaders();
			if (resp != null)
			{	
			}
			else
			{
				if (client != null)
				{
					client.getConnectionManager().shutdown();
					client = null;
				}
				if (request != null)
				{
					((HttpEntityEnclosingRequestBase) request).abort();
					request = null;
				}
			}
		}
		catch (ConnectTimeoutException cte)
		{
			// Each network failure type maps to its own resource message; socket and unknown-host
			// errors use the network-type-specific text from getErrorMessage.
			String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_TIMEOUT_ERR);
			throw new NetworkServiceException(msg, true);
		}
		catch (ConnectException cte)
		{
			String msg = MainApplication.mpApp.getApplicationContext().getString(R.string.MSG_CONNECTION_ERR);
			throw new NetworkServiceException(msg, true);
		}
		catch (SocketException e)
		{
			throw new NetworkServiceException(getErrorMessage(), true);
		}
		catch (UnknownHostException uke)
		{
			throw new NetworkServiceException(getErrorMessage(), true);
		}
		
		catch (Exception e)
		{
			// A null message does not throw here. Execution continues with resp still null, so the
			// finally block releases the client and the status check below raises the
			// server-unavailable error.
			String msg = e.getMessage();
			if (msg == null)
			{
				// the missing response is reported below
				msg = MainApplication.mpApp.getString(R.string.error_message);
			}
			else if (("http" + AppConstants.MYPREF_URL).contains(msg))
			{
				// Used when the exception message is a substring of "http" plus the configured
				// server URL constant.
				msg = MainApplication.mpApp.getApplicationContext().getString(R.string.error_server_unavailable);
				throw new NetworkServiceException(msg, true);
			}
			else
			{
				throw new NetworkServiceException(msg, true);
			}
		}
		finally
		{
			// Releasing the client and clearing the field here means a failed send never leaves a
			// half-used client behind for the next call.
			if (resp == null)
			{
				if (client != null)
				{
					client.getConnectionManager().shutdown();
					client = null;
				}
				if (request != null)
				{
					((HttpEntityEnclosingRequestBase) request).abort();
					request = null;
				}
			}
		}
		
		try
		{
			// A missing response or status line is reported as server unavailable. That exception,
			// like every other exception in this block, is rewrapped by the catch below.
			if (resp != null && resp.getStatusLine() != null)
			{
				int statusCode = resp.getStatusLine().getStatusCode();
				// Records the HTTP status before cancellation or body checks, so callers see the
				// code even when the body is not parsed.
				responseId = "" + resp.getStatusLine().getStatusCode();
				
				// A cancelled task skips reading and parsing and returns normally.
				if (!isCancelled)
				{
					
					String responseText = convertResponseToString(resp);
					MainApplication.trace("response: ", responseText + "");
					
					// An empty or blank-checked body is reported as a server error; a non-empty
					// body must be a JSON object or parsing fails into the generic catch.
					if (MainApplication.isStringNotNull(responseText) && !responseText.equals("") && responseText.length() > 0)
					{
						JSONObject responseJson = new JSONObject(responseText);
						if (responseJson.has("ErrorCode"))
						{
							// ErrorCode is read as a string and parsed as an integer. A value such
							// as "abc" throws NumberFormatException, which ends in the generic
							// catch with that exception's message.
							if (Integer.parseInt(responseJson.getString("ErrorCode")) == 201)
							{
								// Sets the global session-failed flag; the finally block then
								// calls setLoggedoutParams.
								MainApplication.IS_SESSION_FALIED = true;
							}
							
							lastRequest = requestUrl;
							
							// Codes 0 and 203 count as success. For example,
							// {"ErrorCode":"5","ErrorMessage":"x"} throws with message "x", and
							// {"ErrorCode":"203","Result":{"RequestStatus":"0"}} is handed to
							// parseJSONResponse.
							if (Integer.parseInt(responseJson.getString("ErrorCode")) != 0 && Integer.parseInt(responseJson.getString("ErrorCode")) != 203)
							{
								strErrorMsg = responseJson.getString("ErrorMessage");
								
								// This compares the HTTP status, not ErrorCode. Only an HTTP 201
								// reply carrying an error code sends the user back to the login
								// screen.
								if (statusCode == 201)
								{
									MainApplication.trace("strErrorMsg:", strErrorMsg);
									MainApplication.trace("RequestID and Url:", requestID + ":" + requestUrl);
									
									Context context = MainApplication.mpApp.getApplicationContext();
									ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
									// Reads the class name of the top activity in the foreground
									// task so the login screen is not opened on top of itself.
									String className = am.getRunningTasks(1).get(0).topActivity.getClassName();
									
									MainApplication.trace("className", className);
									if (className != null)
									{
										// Keeps only the simple class name, for example
										// "LoginActivity" from a fully qualified name.
										String currentActivity = className.substring(className.lastIndexOf(".") + 1);
										
										if (!currentActivity.equals("LoginActivity"))
										{
											// Clears the in-memory token before opening the login
											// screen, so later requests are not sent with the
											// stale token.
											MainApplication.userProfile.setAuthToken(null);
											
											Intent intent = new Intent(MainApplication.mpApp.getApplicationContext(), LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											// FLAG_ACTIVITY_NEW_TASK is needed because the
											// activity is started from the application context
											// rather than from an Activity.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											
											// start
											// activity
											MainApplication.mpApp.getApplicationContext().startActivity(intent);
										}
									}
								}
								// strErrorMsg is already set, so the catch below rethrows with
								// this server message.
								throw new NetworkServiceException(strErrorMsg, true);
							}
							else
							{
								// RequestStatus defaults to 0, so a response without a Result
								// object, or without RequestStatus in it, is passed on to
								// parseJSONResponse.
								int RequestStatus = 0;
								String ActionMessage = "";
								
								try
								{
									// optJSONObject returns null instead of throwing when Result
									// is missing or is not an object.
									if (responseJson.optJSONObject("Result") != null)
									{
										
										if (responseJson.getJSONObject("Result").has("RequestStatus"))
										{
											// A non-numeric RequestStatus throws here and is
											// reported as an invalid response.
											RequestStatus = Integer.parseInt(responseJson.getJSONObject("Result").getString("RequestStatus"));
										}
										
										if (responseJson.getJSONObject("Result").has("AuthToken"))
										{
											// Normally the returned AuthToken replaces the user's
											// token. During a logout the stored token is cleared
											// instead and the logout flag is reset, so only one
											// response is handled this way.
											if (MainApplication.mIsLogoutProcess == false)
											{
												MainApplication.userProfile.setAuthToken(responseJson.getJSONObject("Result").getString("AuthToken"));
											}
											else
											{
												MainApplication.mpApp.mpPrefs.setAuthToken("");
												MainApplication.mIsLogoutProcess = false;
											}
										}
										
										if (responseJson.getJSONObject("Result").has("ActionMessage"))
										{
											ActionMessage = responseJson.getJSONObject("Result").getString("ActionMessage");
											
										}
									}
								}
								catch (Exception ex)
								{
									throw new NetworkServiceException(MainApplication.mpApp.getString(R.string.MSG_INVALID_RESPONSE));
								}
								// Checks isCancelled again just before parsing, so a cancel that
								// arrives while the body is read still skips parseJSONResponse.
								if (RequestStatus == 0)
								{
									if (!isCancelled)
									{
										parseJSONResponse(responseText);
									}
								}
								else
								{
									// An empty or missing ActionMessage falls back to the
									// data-not-found message. For example, RequestStatus 1 with no
									// ActionMessage throws that resource text.
									if (ActionMessage != null && ActionMessage.length() != 0)
										{}
									else
									{
										ActionMessage = MainApplication.mpApp.getString(R.string.MSG_DATA_NOT_FOUND_ERR);
									}
									
									throw new NetworkServiceException(ActionMessage, true);
								}
							}
						}
					}
					else
					{
						// Reached when the body is empty or fails the non-null string check.
						throw new NetworkServiceException(MainApplication.mpApp.getString(R.string.MSG_SERVER_ERR), true);
					}
				}
			}
			else
			{
				// Reached when no response or status line came back, including the case where a
				// message-less exception was absorbed above.
				throw new NetworkServiceException(MainApplication.mpApp.getString(R.string.error_server_unavailable), true);
			}
		}
		catch (Exception e)
		{
			// A server ErrorMessage takes priority over the message of whatever exception ended
			// the block. strErrorMsg was reset to null at the start, so a value left by an earlier
			// call is not reused.
			if (strErrorMsg != null)
			{
				throw new NetworkServiceException(strErrorMsg, true);
			}
			else
			{
				throw new NetworkServiceException(e.getMessage(), true);
			}
		}
		finally
		{
			// Runs even on success, so any response with ErrorCode 201 resets the app's logged-in
			// state.
			if (MainApplication.IS_SESSION_FALIED)
			{
				MainApplication.setLoggedoutParams();
			}
			// Closes the client after every call, success or not, so initHttpClient creates a new
			// one next time.
			if (client != null)
			{
				client.getConnectionManager().shutdown();
				client = null;
			}
			if (request != null)
			{
				((HttpEntityEnclosingRequestBase) request).abort();
			}
		}
	}
	
	/**
	 * GET path with its own local client and 2-minute connect and read timeouts. Only an HTTP 200
	 * body reaches parseJSONResponse. Every failure, including failures inside parseJSONResponse,
	 * surfaces as the same connection-error message.
	 */
	public void executeGetServerRequest() throws NetworkServiceException
	{
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 120000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 120000);
		HttpResponse resp = null;
		HttpGet httpRequest = null;

		httpRequest = new HttpGet(requestUrl);
		
		try
		{
			// Both branches send the same User-Agent. The cookie variant sends phpSessId and no
			// Accept header; the other asks for JSON.
			if (isCookieInHeader)
			{
				httpRequest.setHeader("User-Agent", "com.fendetro");
				httpRequest.setHeader("Cookie", phpSessId);
			}
			else
			{
				httpRequest.setHeader("User-Agent", "com.fendetro");
				httpRequest.setHeader("Accept", "application/json");
			}
			
			// setHeader replaces any Cookie set above, so a task cookie wins over phpSessId.
			if (getCookie() != null)
			{
				httpRequest.setHeader("Cookie", getCookie());
			}
			
			resp = client.execute(httpRequest);
			
		}
		catch (Exception e)
		{
			// a failed request leaves resp null, which is reported below
		}
		
		try
		{
			// An exception swallowed during execute shows up here as a null response.
			if (resp == null)
			{
				throw new Exception("response is null.");
			}
			else
			{
				// Set before the status test, so a 404 still records "404" in responseId even
				// though the method then throws.
				responseId = "" + resp.getStatusLine().getStatusCode();
				
				// Any status other than 200, including 201 or 204, is treated as a failure.
				if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				{
					throw new Exception(resp.getStatusLine().getReasonPhrase());
				}
				else
				{
					String responseText = convertResponseToString(resp);
					
					parseJSONResponse(responseText);
				}
			}
		}
		catch (Exception e)
		{
			// All failures collapse to the connection-error resource text, so the reason phrase
			// and any parse error are not passed on to the caller.
			throw new NetworkServiceException(MainApplication.mpApp.getString(R.string.MSG_CONNECTION_ERR));
		}
		finally
		{
			if (httpRequest != null)
			{
				httpRequest.abort();
			}
		}
	}
	
	/**
	 * DELETE with its own local client and 60-second timeouts. Only the status is checked: the
	 * body is never read, and parseJSONResponse is not called.
	 */
	public void executeDeleteServerRequest() throws NetworkServiceException
	{
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		
		HttpDelete httpRequest = new HttpDelete(requestUrl);
		HttpResponse resp = null;
		try
		{
			// phpSessId is always sent; a non-null task cookie replaces it through setHeader.
			httpRequest.setHeader("Cookie", phpSessId);
			
			if (getCookie() != null)
			{
				httpRequest.setHeader("Cookie", getCookie());
			}
			
			resp = client.execute(httpRequest);
		}
		catch (Exception e)
		{
			// Any failure while sending is reported with the connection-failed resource message.
			throw new NetworkServiceException(MainApplication.mpApp.getString(R.string.MSG_PARSING_CONNFAILED));
		}
		try
		{
			if (resp == null)
			{
				throw new Exception("response is null.");
			}
			else
			{
				// A non-200 status throws with the reason phrase, which the catch below prefixes
				// with "Error in parsing : ".
				if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				{
					throw new Exception(resp.getStatusLine().getReasonPhrase());
				}
				else
				{
					// responseId is set only on success, so a failed DELETE leaves any earlier
					// value in place.
					responseId = "" + resp.getStatusLine().getStatusCode();
				}
			}
			
		}
		catch (Exception e)
		{
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
		finally
		{
			if (httpRequest != null)
			{
				httpRequest.abort();
			}
		}
	}
	
	/**
	 * Picks the network error text by the type of the active network: Wi-Fi and mobile each have a
	 * resource message. No active network, or any other type, keeps the built-in English default.
	 */
	public String getErrorMessage()
	{
		String errorMessage = "There is some issue connecting to network, try again later.";
		ConnectivityManager cMgr = (ConnectivityManager) MainApplication.mpApp.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cMgr.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				errorMessage = MainApplication.mpApp.getApplicationContext().getString(R.string.error_wifi_unavailable);
			}
			else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				errorMessage = MainApplication.mpApp.getApplicationContext().getString(R.string.error_gprs_unavailable);
			}
		}
		return errorMessage;
	}
	
	/**
	 * Reads the entity as UTF-8 line by line and joins the lines with no separator, so line breaks
	 * in the body are dropped.
	 */
	private String convertResponseToString(HttpResponse response) throws Exception
	{
		InputStream in = null;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try
		{
			in = response.getEntity().getContent();
			// The reader decodes the stream as UTF-8 whatever charset the response header
			// declares.
			reader = new BufferedReader(new InputStreamReader(in, HTTP.UTF_8));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch (IllegalStateException e)
		{
			throw new NetworkServiceException(e.getMessage());
		}
		catch (IOException e)
		{
			throw new NetworkServiceException(e.getMessage());
		}
		finally
		{
			// Errors while closing are ignored so they cannot hide the text already read or an
			// earlier exception.
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (Exception e)
			{}
		}
		return sb.toString();
	}

	/**
	 * Error text from the server's ErrorMessage. It is cleared at the start of the POST paths and,
	 * when set, takes priority over any other exception message in executeServerRequest.
	 */
	String strErrorMsg = null;
	
	/**
	 * @return the requestID
	 */
	public int getRequestID()
	{
		return requestID;
	}
	
	/**
	 * @param requestID
	 *            the requestID to set
	 */
	public void setRequestID(int requestID)
	{
		// Stored for the subclass and for tracing; it does not change how the request is sent.
		this.requestID = requestID;
	}
	
}
