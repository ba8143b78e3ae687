package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x SessionState: the states the stand-in Session passes through.
 */
public enum SessionState {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED
}
