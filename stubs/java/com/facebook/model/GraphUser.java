package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3.x GraphUser: a user as the Graph API describes one.
 */
public interface GraphUser extends GraphObject {

	String getId();

	String getName();

	String getFirstName();

	String getLastName();

	String getUsername();

	String getBirthday();
}
