/*
 * Holds one leader board row, filled through setters only. Points and status stay as the Strings
 * they were set to, so nothing here checks or parses them as numbers.
 */
package com.fendetro.model;

import java.io.Serializable;

/**
 * One leader of the kingdom leader board.
 */
public class LeaderBoard implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String userID;
	private String brandKingdomStatus;
	/**
	 * The points are text, so ordering leaders by them needs parsing first.
	 */
	private String point;
	private String firstName;
	private String lastName;

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public void setBrandKingdomStatus(String brandKingdomStatus)
	{
		this.brandKingdomStatus = brandKingdomStatus;
	}

	public void setPoint(String point)
	{
		this.point = point;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}
}
