package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK 3.x LoginActivity, declared in the manifest. The stand-in Session
 * opens without a login screen, so this activity is never started and shows nothing.
 */
public class LoginActivity extends Activity {
}
