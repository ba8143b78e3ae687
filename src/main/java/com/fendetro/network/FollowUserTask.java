package com.fendetro.network;

import com.fendetro.AppConstants;

/**
 * Follows a user, or stops following with the action "unfollow".
 */
public class FollowUserTask extends FollowRestTask
{
	public FollowUserTask(String targetUserID, String action)
	{
		super(targetUserID, action, "TargetUserId", AppConstants.API_FOLLOW_USER, AppConstants.API_UNFOLLOW_USER);
	}
}
