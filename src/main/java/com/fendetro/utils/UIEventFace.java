/*
 * Constants for two selection states and eight button types, plus the methods an implementor
 * provides to report and set clicks by button number, type or state.
 */
package com.fendetro.utils;

/*
 * Interface with generic methods for performing UI events used in the application
 */

public interface  UIEventFace
{
	public static final int STATE_SELECTED = 0;
	public static final int STATE_DESELECTED = 1;
	
	/**
	 * Button types start at 1, while the states use 0 and 1.
	 */
	public static final int TYPE_LIKE_BUTTON = 1;
	public static final int TYPE_SHARE_BUTTON = 2;
	public static final int TYPE_SAVE_BUTTON = 3;
	public static final int TYPE_CLOSE_BUTTON = 4;
	public static final int TYPE_BACK_BUTTON = 5;
	public static final int TYPE_IMPROVE_BUTTON = 6;
	public static final int TYPE_LEARN_MORE_BUTTON = 7;
	public static final int TYPE_BUY_TICKET_BUTTON = 8;
	
	
	public boolean buttonClicked(int buttonNumber);
	public boolean buttonClicked(int buttonType,int buttonState);
	public void setButtonClicked(int buttonType,int buttonValue);
}
