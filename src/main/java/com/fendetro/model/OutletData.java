/*
 * A serializable holder for an outlet's vendor, name, address parts, position and phone, filled by
 * setters. The vendor id, vendor name and coordinates have setters only. The name, id, address,
 * locality, state, zip and phone can be read back.
 */
package com.fendetro.model;

import java.io.Serializable;

/**
 * The outlet a deal belongs to, as the deal detail gives it.
 */
public class OutletData implements Serializable
{

	/**
	 * The serial version is fixed, so stored copies stay readable after fields change; new fields
	 * come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String vendorId;
	private String vendorName;
	private String outletName;
	private String outletId;
	private String address;
	private String locality;
	private String state;
	private String zip;
	/**
	 * Latitude and longitude are text, so any map use has to parse them and must handle null when
	 * they were never set.
	 */
	private String latitude;
	private String longitude;
	private String phone;

	public void setVendorId(String vendorId)
	{
		this.vendorId = vendorId;
	}

	public void setVendorName(String vendorName)
	{
		this.vendorName = vendorName;
	}

	public String getOutletName()
	{
		return outletName;
	}

	public void setOutletName(String outletName)
	{
		this.outletName = outletName;
	}

	public String getOutletId()
	{
		return outletId;
	}

	public void setOutletId(String outletId)
	{
		this.outletId = outletId;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getLocality()
	{
		return locality;
	}

	public void setLocality(String locality)
	{
		this.locality = locality;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}
}
