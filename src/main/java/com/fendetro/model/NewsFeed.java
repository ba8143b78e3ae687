/*
 * Carries one list row as plain text fields filled through setters, with getters only for the
 * fields some screen reads back. No method converts, checks or links values, so any count,
 * coordinate, price or flag must be parsed by whoever uses it, and a field that was never set
 * stays null. The row is Serializable, so it can be passed whole between components, together with
 * the Account it may hold.
 */
package com.fendetro.model;

import java.io.Serializable;

/**
 * One row of a news feed, notification, check-in, friend or review list. Every value is kept as
 * the String the server sent, DateTime as "yyyy-MM-dd HH:mm:ss".
 */
public class NewsFeed implements Serializable
{

	/**
	 * The serial version is fixed, so rows written earlier stay readable after fields change;
	 * fields missing from the stored form come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String addressLine1;
	private String addressLine2;
	private String brandKingStatusID;
	private String categoryID;
	private String categoryName;
	/**
	 * Counts such as this one, prefCount, productCount and refCount are kept as text, so comparing
	 * or summing them needs Integer parsing and a guard for null.
	 */
	private String checkInCount;
	private String cityID;
	private String cityName;
	private String comment;
	private String country;
	private String countryID;
	private String currencyCode;
	private String currencySymbol;
	/**
	 * With the fixed-width pattern, a plain string sort of these values is also a time sort:
	 * "2019-03-01 09:00:00" comes before "2019-03-01 10:00:00".
	 */
	private String dateTime;
	private String dealID;
	private String distance;
	private String firstName;
	private String frdFirstName;
	private String frdLastName;
	private String frdUserImgAvl;
	private String friendUserID;
	/**
	 * isPref and isRead hold flags as the text they were set to, so test them by string equality.
	 */
	private String isPref;
	private String isRead;
	private String lastName;
	/**
	 * The coordinates are text, so a map or distance use must parse them to double first and must
	 * handle null or non-numeric text there.
	 */
	private String latitude;
	private String longitude;
	private String manVendorID;
	private String manVendorName;
	private String message;
	private String name;
	private String newsFeedTypeID;
	private String notifID;
	private String outletID;
	private String outletName;
	private String postalCode;
	private String prefCount;
	/**
	 * The price is kept apart from currencyCode and currencySymbol, so showing an amount means
	 * joining them when it is displayed.
	 */
	private String price;
	private String productCount;
	private String productID;
	private String productImgAvl;
	private String productName;
	private String retailOutletID;
	/**
	 * The sequence number is text, so ordering rows by it as a number needs parsing: a plain
	 * string sort puts "10" before "9".
	 */
	private String sequenceNumber;
	private String state;
	private String userID;
	private String userImageAvl;
	private String userRelation;
	private String vendorID;
	private String vendorName;
	private String refCount;
	/**
	 * userDetail is not transient, so serializing a row also writes the Account it points to. That
	 * needs Account to be Serializable whenever the field is non-null.
	 */
	private Account userDetail;

	public String getAddressLine1()
	{
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1)
	{
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2)
	{
		this.addressLine2 = addressLine2;
	}

	public void setBrandKingStatusID(String brandKingStatusID)
	{
		this.brandKingStatusID = brandKingStatusID;
	}

	public void setCategoryID(String categoryID)
	{
		this.categoryID = categoryID;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public void setCheckInCount(String checkInCount)
	{
		this.checkInCount = checkInCount;
	}

	public void setCityID(String cityID)
	{
		this.cityID = cityID;
	}

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setCountryID(String countryID)
	{
		this.countryID = countryID;
	}

	public String getCurrencyCode()
	{
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode)
	{
		this.currencyCode = currencyCode;
	}

	public void setCurrencySymbol(String currencySymbol)
	{
		this.currencySymbol = currencySymbol;
	}

	/**
	 * Returns the raw text. Turning it into a date needs a parser built on the same pattern, and a
	 * null or differently shaped value makes that parse fail.
	 */
	public String getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}

	public String getDealID()
	{
		return dealID;
	}

	public void setDealID(String dealID)
	{
		this.dealID = dealID;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setFrdFirstName(String frdFirstName)
	{
		this.frdFirstName = frdFirstName;
	}

	public void setFrdLastName(String frdLastName)
	{
		this.frdLastName = frdLastName;
	}

	public void setFrdUserImgAvl(String frdUserImgAvl)
	{
		this.frdUserImgAvl = frdUserImgAvl;
	}

	public String getFriendUserID()
	{
		return friendUserID;
	}

	public void setFriendUserID(String friendUserID)
	{
		this.friendUserID = friendUserID;
	}

	public void setIsPref(String isPref)
	{
		this.isPref = isPref;
	}

	public void setIsRead(String isRead)
	{
		this.isRead = isRead;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public void setManVendorID(String manVendorID)
	{
		this.manVendorID = manVendorID;
	}

	public String getManVendorName()
	{
		return manVendorName;
	}

	public void setManVendorName(String manVendorName)
	{
		this.manVendorName = manVendorName;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNewsFeedTypeID()
	{
		return newsFeedTypeID;
	}

	public void setNewsFeedTypeID(String newsFeedTypeID)
	{
		this.newsFeedTypeID = newsFeedTypeID;
	}

	public String getNotifID()
	{
		return notifID;
	}

	public void setNotifID(String notifID)
	{
		this.notifID = notifID;
	}

	public String getOutletID()
	{
		return outletID;
	}

	public void setOutletID(String outletID)
	{
		this.outletID = outletID;
	}

	public String getOutletName()
	{
		return outletName;
	}

	public void setOutletName(String outletName)
	{
		this.outletName = outletName;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	public void setPrefCount(String prefCount)
	{
		this.prefCount = prefCount;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setProductCount(String productCount)
	{
		this.productCount = productCount;
	}

	public String getProductID()
	{
		return productID;
	}

	public void setProductID(String productID)
	{
		this.productID = productID;
	}

	public void setProductImgAvl(String productImgAvl)
	{
		this.productImgAvl = productImgAvl;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getRetailOutletID()
	{
		return retailOutletID;
	}

	public void setRetailOutletID(String retailOutletID)
	{
		this.retailOutletID = retailOutletID;
	}

	public String getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String getUserImageAvl()
	{
		return userImageAvl;
	}

	public void setUserImageAvl(String userImageAvl)
	{
		this.userImageAvl = userImageAvl;
	}

	public String getUserRelation()
	{
		return userRelation;
	}

	public void setUserRelation(String userRelation)
	{
		this.userRelation = userRelation;
	}

	public void setVendorID(String vendorID)
	{
		this.vendorID = vendorID;
	}

	public String getVendorName()
	{
		return vendorName;
	}

	public void setVendorName(String vendorName)
	{
		this.vendorName = vendorName;
	}

	/**
	 * The name has a lower-case r after "set", so callers must use this exact spelling.
	 */
	public void setrefCount(String refCount)
	{
		this.refCount = refCount;
	}

	/**
	 * Nothing sets it, so it stays null and FriendsActivity fetches the profile.
	 */
	public Account getUserDetail()
	{
		return userDetail;
	}
}
