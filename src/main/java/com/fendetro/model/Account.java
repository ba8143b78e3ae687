/*
 * Holds one user's profile, social counts, points, location and session data as fields, nearly all
 * of them strings, and is Serializable. Two getters, getUserID and getAuthToken, fall back to
 * MainApplication.mpApp.mpPrefs when the cached field fails
 * MainApplication.isStringNotNullorBlank. setAuthToken writes every token it receives back to
 * those prefs, so the field and the stored prefs stay in step for the token. Login state is read
 * from the cookie, and the stay-signed-in choice is kept as a "true"/"false" string.
 * getUserPicture builds an image URL from the resolved user ID.
 */
package com.fendetro.model;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.io.Serializable;

public class Account implements Serializable
{
	// User details
	private static final long serialVersionUID = 2480512103718680276L;
	/**
	 * Counts, flags and IDs below are stored as strings and nothing in this class parses them, so
	 * a value such as friendsCount stays exactly the text the caller set, and null until then.
	 */
	private String	userID;
	private String	email;
	private String	password;
	private String	confirmation;
	private String	firstName;
	private String	lastName;
	private String	dateOfBirth;
	private String	userImageAvailable;
	private String	userStatusID;
	private String	educationID;
	private String	occupationID;
	private String isFriend;
	private String	friendsCount;
	private String	followerCount;
	private String	followingCount;
	private String	prefCount;
	private String	refCount;
	private String	reviewCount;
	private String	chkInCount;
	private String	brdRecogCount;
	private String	pointsEarned;
	private String	pointsSpent;
	private String	pointsInLastSevenDays;
	private String	pointsInHand;
	private String	prefsVisible;
	private String	friendsVisible;
	private String	followersVisible;
	private String	followedByVisible;
	/**
	 * The explicit null initialisers here match Java's default for the unmarked fields above, so
	 * every field from userID through isFrdReqSent starts as null unless a constructor sets it.
	 */
	private String			deviceRegistrationID	= null;
	private String			registrationDate		= null;
	private String			countryName				= null;
	private String			stateName				= null;
	private String			cityName					= null;
	private String			countryID					= null;
	private String			stateID					= null;
	private String			cityID					= null;
	private String			addressLine1			= null;
	private String			addressLine2			= null;
	private String			postalCode				= null;
	private String			latitude					= null;
	private String			longitude				= null;
	private String			securityQuestionID	= null;
	private String			securityAnswer			= null;
	private String			contactNumber			= null;
	private String			dateGenderid			= null;
	private String			sendNotificationEmails	= null;
	private String			prefdPrdtsVisToV		= null;
	private String			signedUpForMyDate		= null;
	private String			friendVisibilID		= null;
	private String			followerVisibilID		= null;
	private String			followingVisibilID		= null;
	private String	isFrdReqSent;
	private String	isFrdReqRec;
	private String	isFollower;
	private String	isFollowed;
	private String	errorCode;
	/**
	 * cookie and the key and ID fields start as empty strings rather than null, so isUserLoggedIn
	 * is false for a new Account and these getters do not return null before any setter runs.
	 */
	private String	cookie				= "";
	private String	facebookKey			= "";

	private String	twitterKey			= "";
	private String	creditPoints		= "";
	private String	facebookID		= "";

	private String	userRelation;
	private String	genderID;
	/**
	 * Package-private, so classes in com.fendetro.model can reach it without the accessors; it
	 * starts null.
	 */
	MyPrefSettings 	myPrefSettings = null;
	/**
	 * Holds the flag as text; the empty starting value reads as false in isStaySignInEnabled.
	 */
	private String staySignInEnabled = "";

	/**
	 * Cached token; getAuthToken refills it from prefs whenever it is empty.
	 */
	private String	authToken	= null;

	public Account()
	{

	}
	/**
	 * Sets only ID, email and password; every other field keeps its initial value.
	 */
	public Account(String userID, String email, String password)
	{
		this.userID = userID;
		this.email = email;
		this.password = password;
	}

	public Account(String userID, String email, String password, String confirmation)
	{
		this.userID = userID;
		this.email = email;
		this.password = password;
		this.confirmation = confirmation;
	}

	/**
	 * The parameter order differs from the field order: genderid comes between dateofbirth and
	 * email, so positional callers must follow this signature.
	 */
	public Account(String userID, String firstname, String lastname, String dateofbirth, String genderid, String email, String password)
	{
		this.userID = userID;
		this.email = email;
		this.password = password;
		this.firstName = firstname;
		this.lastName = lastname;
		this.dateOfBirth = dateofbirth;
		this.genderID = genderid;

	}

	public String getFirstname()
	{
		return firstName;
	}

	public void setFirstname(String firstname)
	{
		this.firstName = firstname;
	}

	public String getCreditPoints()
	{
		return creditPoints;
	}

	public void setCreditPoints(String credit)
	{
		this.creditPoints = credit;
	}

	/**
	 * When the field fails isStringNotNullorBlank, the ID is read from mpPrefs and cached through
	 * setUserID, which only assigns the field. Prefs are read, never written, here. If prefs also
	 * return nothing usable, that value is cached and returned, and the lookup runs again on the
	 * next call.
	 */
	public String getUserID()
	{
		if (!MainApplication.isStringNotNullorBlank(this.userID)) {
			setUserID(MainApplication.mpApp.mpPrefs.getUserID());
		}
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String getUserStatusID()
	{
		return userStatusID;
	}

	public void setUserStatusID(String userStatusID)
	{
		this.userStatusID = userStatusID;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getPassword()
	{
		return password;
	}

	public String getDateOfBirth()
	{
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	public String getgenderID()
	{
		return genderID;
	}

	public void setgenderID(String genderID)
	{
		this.genderID = genderID;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getLastname()
	{
		return lastName;
	}

	public void setLastname(String lastname)
	{
		this.lastName = lastname;
	}

	public String getConfirmation()
	{
		return confirmation;
	}

	public void setConfirmation(String confirmation)
	{
		this.confirmation = confirmation;
	}

	public String getCookie()
	{
		return cookie;
	}

	public String getFacebookKey()
	{
		return facebookKey;
	}
	public String getFacebookID()
	{
		return facebookID;
	}
	/**
	 * The argument must not be null, because equals is called on it. The literal text "null" is
	 * stored as an empty string, so getFacebookID returns "" for it, and any other value is stored
	 * as given.
	 */
	public void setFacebookID(String facebookUserID)
	{
		if(facebookUserID.equals("null"))
		{
			facebookID = "";
		}
		else
		{
			facebookID = facebookUserID;
		}

	}

	public String getTwitterKey()
	{
		return twitterKey;
	}

	public void setCookie(String value)
	{
		cookie = value;
	}
	
	/**
	 * Only the exact text "true" counts: the empty initial value and "false" both give false.
	 */
	public boolean isStaySignInEnabled()
	{
		return staySignInEnabled.equals("true") ? true : false;
	}

	public void setStaySignInEnabled(boolean bVal)
	{
		if (bVal == true) staySignInEnabled = "true";
		else staySignInEnabled = "false";
	}

	public void setFacebookKey(String value)
	{
		facebookKey = value;
	}

	public void setTwitterKey(String value)
	{
		twitterKey = value;

	}

	/**
	 * Logged in means only a non-null, non-empty cookie; its content is not checked. A new
	 * Account, whose cookie is "", reports false.
	 */
	public boolean isUserLoggedIn()
	{
		boolean bResult = false;

		if (cookie != null && cookie.length() > 0) bResult = true;
		return bResult;
	}

	/**
	 * Reads the field directly rather than through getUserID, so it never falls back to prefs. An
	 * Account whose userID is still null reports false here even when prefs hold an ID.
	 */
	public boolean isValidUser()
	{
		return userID != null && userID.length() > 0 ? true : false;
	}

	/**
	 * When the cached token fails the check, this calls setAuthToken with the prefs value, and
	 * that call writes the value straight back to prefs. Example: the field is null and prefs hold
	 * token T, so setAuthToken(T) stores T in prefs and in the field, and T is returned. If prefs
	 * hold nothing, setAuthToken takes its else branch but finds no stored token, so the
	 * session-failed flag is left unchanged.
	 */
	public String getAuthToken()
	{
		if (!MainApplication.isStringNotNullorBlank(this.authToken)) {
			setAuthToken(MainApplication.mpApp.mpPrefs.getAuthToken());
		}
		return authToken;
	}

	public void setErrorCode(String nErrorCode)
	{
		this.errorCode = nErrorCode;
	}

	public String getErrorCode()
	{
		return this.errorCode;
	}
	/**
	 * Every call ends with the given token in both mpPrefs and the field, whether it is usable or
	 * empty. The branches differ only in whether clearing a stored token raises the session-failed
	 * flag.
	 */
	public void setAuthToken(String authToken)
	{
		if (MainApplication.isStringNotNullorBlank(authToken)) {
			MainApplication.mpApp.mpPrefs.setAuthToken(authToken);
		}
		else {
			// A stored token being cleared marks the session as failed
			if (!MainApplication.IS_SESSION_FALIED && MainApplication.isStringNotNullorBlank(MainApplication.mpApp.mpPrefs.getAuthToken()) && !MainApplication.isStringNotNullorBlank(authToken)) {
				// The flag is set only while it is still false, so later clears neither set it
				// again nor trace while it stays true.
				MainApplication.IS_SESSION_FALIED = true;
				MainApplication.trace("setAuthToken()", "-------------->>>>>>> auth token cleared");
			}
			// The prefs write comes after the check above, which needs the old stored token.
			// Writing first would leave only the blank value to compare, and the flag would never
			// be raised.
			MainApplication.mpApp.mpPrefs.setAuthToken(authToken);
		}
		this.authToken = authToken;
	}

	public String getUserImageAvl()
	{
		return this.userImageAvailable;
	}
	public void setUserImageAvl(String userImageAvailable)
	{
		this.userImageAvailable = userImageAvailable;
	}

	public String geteducationID()
	{
		return this.educationID;
	}
	public void seteducationID(String educationID)
	{
		this.educationID = educationID;
	}

	public String getOccupationID()
	{
		return occupationID;
	}
	public void setOccupationID(String occupationID)
	{
		this.occupationID = occupationID;
	}

	public String getFriendStatus()
	{
		return this.isFriend;
	}

	public void setFriendStatus(String friendStatus)
	{
		this.isFriend = friendStatus;
	}

	public String getFriendsCount()
	{
		return this.friendsCount;
	}

	public void setFriendsCount(String friendsCount)
	{
		this.friendsCount = friendsCount;
	}

	public String getFollowerCount()
	{
		return this.followerCount;
	}

	public void setFollowerCount(String followerCount)
	{
		this.followerCount = followerCount;
	}

	public String getFollowingCount()
	{
		return this.followingCount;
	}

	public void setFollowingCount(String followingCount)
	{
		this.followingCount = followingCount;
	}

	public String getPrefCount()
	{
		return this.prefCount;
	}

	public void setPrefCount(String prefCount)
	{
		this.prefCount = prefCount;
	}

	public String getrefCount()
	{
		return this.refCount;
	}

	public void setrefCount(String refCount)
	{
		this.refCount = refCount;
	}

	public String getreviewCount()
	{
		return this.reviewCount;
	}

	public void setreviewCount(String reviewCount)
	{
		this.reviewCount = reviewCount;
	}

	public String getChkInCount()
	{
		return this.chkInCount;
	}

	public void setChkInCount(String chkInCount)
	{
		this.chkInCount = chkInCount;
	}

	public String getBrdRecogCount()
	{
		return this.brdRecogCount;
	}

	public void setBrdRecogCount(String brdRecogCount)
	{
		this.brdRecogCount = brdRecogCount;
	}

	public String getPointsEarned()
	{
		return this.pointsEarned;
	}

	public void setPointsEarned(String pointsEarned)
	{
		this.pointsEarned = pointsEarned;
	}

	public String getPointsSpent()
	{
		return this.pointsSpent;
	}

	public void setPointsSpent(String pointsSpent)
	{
		this.pointsSpent = pointsSpent;
	}

	public String getPointsInLastSevenDays() {
		return this.pointsInLastSevenDays;
	}

	public void setPointsInLastSevenDays(String pointsInLastSevenDays)
	{
		this.pointsInLastSevenDays = pointsInLastSevenDays;
	}

	public String getPointsInHand()
	{
		return this.pointsInHand;
	}

	public void setPointsInHand(String pointsInHand)
	{
		this.pointsInHand = pointsInHand;
	}

	public String getPrefsVisible()
	{
		return this.prefsVisible;
	}

	public void setPrefsVisible(String prefsVisible)
	{
		this.prefsVisible = prefsVisible;
	}

	public String getFriendsVisible()
	{
		return this.friendsVisible;
	}

	public void setFriendsVisible(String friendsVisible)
	{
		this.friendsVisible = friendsVisible;
	}

	public String getFollowersVisible()
	{
		return this.followersVisible;
	}

	public void setFollowersVisible(String followersVisible)
	{
		this.followersVisible = followersVisible;
	}
	public String getFollowedByVisible()
	{
		return this.followedByVisible;
	}

	public void setFollowedByVisible(String followedByVisible)
	{
		this.followedByVisible = followedByVisible;
	}

	public String getRegistrationDate()
	{
		return this.registrationDate;
	}

	public void setRegistrationDate(String registrationDate)
	{
		this.registrationDate = registrationDate;
	}

	public String getCityID()
	{
		return this.cityID;
	}

	public void setCityID(String cityID)
	{
		this.cityID = cityID;
	}

	public String getAddressLine1()
	{
		return this.addressLine1;
	}

	public void setAddressLine1(String addressLine1)
	{
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2()
	{
		return this.addressLine2;
	}

	public void setAddressLine2(String addressLine2)
	{
		this.addressLine2 = addressLine2;
	}

	public String getPostalCode()
	{
		return this.postalCode;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	public String getLatitude()
	{
		return this.latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return this.longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getSecurityQuestionID()
	{
		return this.securityQuestionID;
	}

	public void setSecurityQuestionID(String securityQuestionID)
	{
		this.securityQuestionID = securityQuestionID;
	}

	public String getSecurityAnswer()
	{
		return this.securityAnswer;
	}

	public void setSecurityAnswer(String securityAnswer)
	{
		this.securityAnswer = securityAnswer;
	}

	public String getContactNumber()
	{
		return this.contactNumber;
	}

	public void setContactNumber(String contactNumber)
	{
		this.contactNumber = contactNumber;
	}

	public String getDateGenderid()
	{
		return this.dateGenderid;
	}

	public void setDateGenderid(String dateGenderid)
	{
		this.dateGenderid = dateGenderid;
	}

	public String getSendNotificationEmails()
	{
		return this.sendNotificationEmails;
	}

	public void setSendNotificationEmails(String sendNotificationEmails)
	{
		this.sendNotificationEmails = sendNotificationEmails;
	}

	public String getPrefdPrdtsVisToV()
	{
		return this.prefdPrdtsVisToV;
	}

	public void setPrefdPrdtsVisToV(String prefdPrdtsVisToV)
	{
		this.prefdPrdtsVisToV = prefdPrdtsVisToV;
	}

	public String getSignedUpForMyDate()
	{
		return this.signedUpForMyDate;
	}

	public void setSignedUpForMyDate(String signedUpForMyDate)
	{
		this.signedUpForMyDate = signedUpForMyDate;
	}

	public String getFriendVisibilID()
	{
		return friendVisibilID;
	}

	public void setFriendVisibilID(String friendVisibilID)
	{
		this.friendVisibilID = friendVisibilID;
	}

	public String getFollowerVisibilID()
	{
		return followerVisibilID;
	}

	public void setFollowerVisibilID(String followerVisibilID)
	{
		this.followerVisibilID = followerVisibilID;
	}

	public String getFollowingVisibilID()
	{
		return followingVisibilID;
	}

	public void setFollowingVisibilID(String followingVisibilID)
	{
		this.followingVisibilID = followingVisibilID;
	}

	public String getIsFrdReqSent()
	{
		return this.isFrdReqSent;
	}

	public void setIsFrdReqSent(String isFrdReqSent)
	{
		this.isFrdReqSent = isFrdReqSent;
	}

	public String getIsFrdReqRec()
	{
		return this.isFrdReqRec;
	}

	public void setIsFrdReqRec(String isFrdReqRec)
	{
		this.isFrdReqRec = isFrdReqRec;
	}

	public String getIsFollower()
	{
		return this.isFollower;
	}

	public void setIsFollower(String isFollower)
	{
		this.isFollower = isFollower;
	}

	public String getIsFollowed()
	{
		return isFollowed;
	}

	public void setIsFollowed(String isFollowed)
	{
		this.isFollowed = isFollowed;
	}

	public String getCountryID()
	{
		return this.countryID;
	}

	public void setCountryID(String countryID)
	{
		this.countryID = countryID;
	}

	public String getStateID()
	{
		return this.stateID;
	}

	public void setStateID(String stateID)
	{
		this.stateID = stateID;
	}

	public String getCountryName()
	{
		return this.countryName;
	}

	public void setCountryName(String countryName)
	{
		this.countryName = countryName;
	}

	public String getStateName()
	{
		return this.stateName;
	}

	public void setStateName(String stateName)
	{
		this.stateName = stateName;
	}

	public String getCityName()
	{
		return this.cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}
	public MyPrefSettings getMyPrefSettings()
	{
		return myPrefSettings;
	}

	public void setMyPrefSettings(MyPrefSettings myPrefSettings)
	{
		this.myPrefSettings = myPrefSettings;
	}

	public String getUserRelation()
	{
		return userRelation;
	}
	public void setUserRelation(String userRelation)
	{
		this.userRelation = userRelation;
	}

	public String getDeviceRegistrationID()
	{
		return deviceRegistrationID;
	}

	public void setDeviceRegistrationID(String deviceID)
	{
		this.deviceRegistrationID = deviceID;
	}
	/**
	 * AppConstants.MYPREF_URL is concatenated directly after "http" with no separator. The user ID
	 * comes from getUserID, so calling this can fill userID from prefs. Every call also emits a
	 * trace line with the URL.
	 */
	public String getUserPicture() {
		String url = "http"+AppConstants.MYPREF_URL+"useraccount/index/showuserimage/Type/thumb/UserId/"+getUserID();
		MainApplication.trace("Url Is"," = "+url);
		return url;
	}
}
