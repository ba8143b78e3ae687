package com.fendetro.model;

import java.io.Serializable;

/**
 * One entry of a country, state, city or gender list: its id, its name and its ISO code.
 */
public class CommonListItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String itemKey;
	private String itemValue;
	private String itemCode;

	public String getItemKey()
	{
		return itemKey;
	}

	public void setItemKey(String itemKey)
	{
		this.itemKey = itemKey;
	}

	public String getItemValue()
	{
		return itemValue;
	}

	public void setItemValue(String itemValue)
	{
		this.itemValue = itemValue;
	}

	public void setItemCode(String itemCode)
	{
		this.itemCode = itemCode;
	}

	/**
	 * The wheel shows an item by its toString, so this is the displayed name.
	 */
	@Override
	public String toString()
	{
		return itemValue;
	}
}
