package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (the user closed a dialog).
 */
public class FacebookOperationCanceledException extends FacebookException {
}
