/*
 * A serializable record of one outlet found for a product. It holds ids, the retailer, the
 * distance, a split address with ids and an ISO code for the place, the position and the phone.
 * Every field is text set through its own setter. Only the outlet id, the retailer vendor id and
 * the coordinates have getters, so those are the parts other code can read back from it.
 */
package com.fendetro.model;

import java.io.Serializable;

/**
 * The outlet nearest to a product search, with its address and position.
 */
public class ProductLocationDetail implements Serializable
{

	/**
	 * The serial version is fixed, so stored copies stay readable after fields change; fields they
	 * lack come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String retailOutletId;
	private String name;
	private String retailerVendorId;
	private String retailer;
	/**
	 * The distance is text in whatever unit the server sends, so comparing outlets by it needs
	 * parsing first.
	 */
	private String distance;
	private String addressLine1;
	private String addressLine2;
	private String postalCode;
	private String cityId;
	private String city;
	/**
	 * The state arrives three ways, as an id, an ISO code and a name, each set on its own, so
	 * nothing here keeps the three consistent.
	 */
	private String stateId;
	private String stateISOCode;
	private String state;
	private String countryId;
	private String country;
	/**
	 * The coordinates are text, so map use must parse them to double and must handle null.
	 */
	private String latitude;
	private String longitude;
	private String phoneNumber;

	public String getRetailOutletId()
	{
		return retailOutletId;
	}

	public void setRetailOutletId(String retailOutletId)
	{
		this.retailOutletId = retailOutletId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getRetailerVendorId()
	{
		return retailerVendorId;
	}

	public void setRetailerVendorId(String retailerVendorId)
	{
		this.retailerVendorId = retailerVendorId;
	}

	public void setRetailer(String retailer)
	{
		this.retailer = retailer;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public void setAddressLine1(String addressLine1)
	{
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2)
	{
		this.addressLine2 = addressLine2;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	public void setCityId(String cityId)
	{
		this.cityId = cityId;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setStateId(String stateId)
	{
		this.stateId = stateId;
	}

	public void setStateISOCode(String stateISOCode)
	{
		this.stateISOCode = stateISOCode;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public void setCountryId(String countryId)
	{
		this.countryId = countryId;
	}

	public void setCountry(String country)
	{
		this.country = country;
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

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}
}
