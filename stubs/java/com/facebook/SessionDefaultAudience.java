package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x SessionDefaultAudience.
 */
public enum SessionDefaultAudience {
	FRIENDS
}
