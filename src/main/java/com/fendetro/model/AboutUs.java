/*
 * A serializable holder for the about screen's contact details: two postal addresses, two phone
 * numbers, an e-mail address and a website. Each is set and read through plain accessors that do
 * no checks.
 */
package com.fendetro.model;

import java.io.Serializable;

/**
 * The contact details the about screen shows. website is a full URL, scheme included.
 */
public class AboutUs implements Serializable
{

	/**
	 * The serial version is fixed, so a stored copy still reads back after fields are added; any
	 * field the stored copy lacks comes back null.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String addressIndia;
	private String phoneNo;
	private String phoneNoIndia;
	private String email;
	private String website;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAddressIndia()
	{
		return addressIndia;
	}

	public void setAddressIndia(String addressIndia)
	{
		this.addressIndia = addressIndia;
	}

	public String getPhoneNo()
	{
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public String getPhoneNoIndia()
	{
		return phoneNoIndia;
	}

	public void setPhoneNoIndia(String phoneNoIndia)
	{
		this.phoneNoIndia = phoneNoIndia;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getWebsite()
	{
		return website;
	}

	public void setWebsite(String website)
	{
		this.website = website;
	}
}
