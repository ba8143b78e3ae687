/*
 * Serializable holder for one location: coordinates, two address lines, and city, state, country
 * and postal code, each with an ID alongside. All values are strings and start null. Every field
 * has a plain getter and setter except mPostalCodeID, which has only a setter, so a value stored
 * there cannot be read back through this class.
 */
package com.fendetro.model;

import java.io.Serializable;

public class Address implements Serializable
{
	/**
	 * Coordinates are kept as the text given, with no parsing or range check.
	 */
	private String	mLatitude		 = null;
	private String	mLongitude		 = null;
	private String	mAddressLine1	 = null;
	private String	mAddressLine2	 = null;
	private String	mCityName			 = null;
	private String	mCityID			 = null;
	/**
	 * mState and mCountry hold names paired with mStateID and mCountryID. The setters do not keep
	 * a name and its ID consistent with each other.
	 */
	private String	mState			 = null;
	private String	mStateID			 = null;
	private String	mCountry		 = null;
	private String	mCountryID		 = null;
	private String	mPostalCode		 = null;
	private String	mPostalCodeID	 = null;

	public String getLatitude() {
		return mLatitude;
	}
	public void setLatitude(String latitude) {
		this.mLatitude = latitude;
	}
	public String getLongitude() {
		return mLongitude;
	}
	public void setLongitude(String longitude) {
		this.mLongitude = longitude;
	}
	public String getAddressLine1() {
		return mAddressLine1;
	}
	public void setAddressLine1(String address1) {
		this.mAddressLine1 = address1;
	}
	public String getAddressLine2() {
		return mAddressLine2;
	}
	public void setAddressLine2(String address2) {
		this.mAddressLine2 = address2;
	}
	public String getCityName() {
		return mCityName;
	}
	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}
	public String getCityID() {
		return mCityID;
	}
	public void setCityID(String cityID) {
		this.mCityID = cityID;
	}
	public String getState() {
		return mState;
	}
	public void setState(String state) {
		this.mState = state;
	}
	public String getStateID() {
		return mStateID;
	}
	public void setStateID(String stateID) {
		this.mStateID = stateID;
	}
	public String getCountry() {
		return mCountry;
	}
	public void setCountry(String country) {
		this.mCountry = country;
	}
	public String getCountryID() {
		return mCountryID;
	}
	public void setCountryID(String countryID) {
		this.mCountryID = countryID;
	}
	public String getPostalCode() {
		return mPostalCode;
	}
	public void setPostalCode(String postalcode) {
		this.mPostalCode = postalcode;
	}
	public void setPostalCodeID(String postalcodeid) {
		this.mPostalCodeID = postalcodeid;
	}
}
