/*
 * Serializable holder for a friend's name, email, id and icon.
 */
package com.fendetro.facebook;

import java.io.Serializable;

public class FriendsInfo implements Serializable{
	public String name;
	public String email;
	public String id;
	public String icon;
}
