package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x Response. The app reads nothing from it.
 */
public class Response {

	Response() {
	}
}
