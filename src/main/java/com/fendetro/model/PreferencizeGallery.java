package com.fendetro.model;

import java.io.Serializable;

/**
 * One category image of the preferencize gallery. ispreferred is "1" for a category the user
 * prefers and "0" until the server says so.
 */
public class PreferencizeGallery implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String categoryid;
	private String name;
	private String imagepath;
	private String ispreferred = "0";

	public String getCategoryid()
	{
		return categoryid;
	}

	public void setCategoryid(String categoryid)
	{
		this.categoryid = categoryid;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getImagepath()
	{
		return imagepath;
	}

	public void setImagepath(String imagepath)
	{
		this.imagepath = imagepath;
	}

	public String getIspreferred()
	{
		return ispreferred;
	}

	public void setIspreferred(String ispreferred)
	{
		this.ispreferred = ispreferred;
	}
}
