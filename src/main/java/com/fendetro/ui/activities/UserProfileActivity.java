package com.fendetro.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.fendetro.MainApplication;

/**
 * The signed-in user's own profile: FriendFullDetailActivity opened on the user's own id and name.
 * Its callers start it without extras.
 */
public class UserProfileActivity extends FriendFullDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("USER_ID", MainApplication.userProfile.getUserID());
		intent.putExtra("UName", MainApplication.mpApp.mpPrefs.getUSERFNAME() + " "
				+ MainApplication.mpApp.mpPrefs.getUSERLNAME());
		super.onCreate(savedInstanceState);
	}
}
