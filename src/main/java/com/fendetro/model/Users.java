/*
 * A serializable row for one user in a viewer list: date, id, names and an image flag, all text
 * set through setters. Only the id and the two names can be read back, so those are what a list
 * can show or act on.
 */
package com.fendetro.model;

import java.io.Serializable;

/**
 * One user of a list of users who viewed or prefed a product or outlet.
 */
public class Users implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * The date has a setter but no getter here.
	 */
	private String dateTime;
	private String userId;
	private String firstname;
	private String lastname;
	private String userImageAvailable;

	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getFirstname()
	{
		return firstname;
	}

	public void setFirstname(String firstname)
	{
		this.firstname = firstname;
	}

	public String getLastname()
	{
		return lastname;
	}

	public void setLastname(String lastname)
	{
		this.lastname = lastname;
	}

	public void setUserImageAvailable(String userImageAvailable)
	{
		this.userImageAvailable = userImageAvailable;
	}
}
