/*
 * Binds the friend right-menu layouts of a BaseActivity: it finds five rows by id and makes the
 * activity itself their click listener. The constructor has to run after the activity's content
 * view holds these ids, because a missing id leaves a null field and the setOnClickListener call
 * fails. The onSetting methods are not lifecycle overrides; they run only when the owning activity
 * calls them, and the cancel and back handlers finish that activity.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.utils.RightMenu;

/**
 * Class to implement all the functionality related to friends right menu.
 * 
 */
public class FriendDetailRightMenu implements RightMenu {

    private RelativeLayout f_activities, f_prefs, f_friends, f_checkins, f_unfriend_layout;
    private Intent rIntent = null;
    /**
     * Set back to false by onSettingStart and onSettingResume.
     */
    private boolean bOnclick = false;

    BaseActivity baseActivity;

    public FriendDetailRightMenu(BaseActivity cont) {
        baseActivity = cont;
        initializeViewIds();

    }

    protected void onSettingDestroy() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    protected void onSettingPause() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    protected void onSettingStart() {
        bOnclick = false;
    }

    protected void onSettingResume() {
        bOnclick = false;
    }

    /**
     * Initialises the view ids for friends right menu.
     * 
     * @exception RuntimeException
     */
    private void initializeViewIds() throws RuntimeException {

        f_activities = (RelativeLayout) baseActivity.findViewById(R.id.f_activity_Layout);
        f_prefs = (RelativeLayout) baseActivity.findViewById(R.id.f_prefs_layout);
        f_friends = (RelativeLayout) baseActivity.findViewById(R.id.f_friends_layout);
        f_checkins = (RelativeLayout) baseActivity.findViewById(R.id.f_checkins_layout);
        f_unfriend_layout = (RelativeLayout) baseActivity.findViewById(R.id.f_unfriend_layout);

        // Clicks reach the activity's onClick, not onMenuItemClick.
        f_activities.setOnClickListener(baseActivity);
        f_prefs.setOnClickListener(baseActivity);
        f_friends.setOnClickListener(baseActivity);
        f_checkins.setOnClickListener(baseActivity);
        f_unfriend_layout.setOnClickListener(baseActivity);
    }

    /**
     * Shows and enables the Unfriend button, or hides and disables it.
     * 
     * @param resultSet true to enable the Unfriend button
     */
    public void setUnPrefButton(boolean resultSet) {
        // True shows, enables and blackens the unfriend row; false hides it, disables it and greys
        // its text.
        if (resultSet) {
            f_unfriend_layout.setVisibility(View.VISIBLE);
            f_unfriend_layout.setEnabled(true);
            ((TextView) baseActivity.findViewById(R.id.f_unfriend)).setTextColor(baseActivity.getResources().getColor(R.color.black));
        } else {
            f_unfriend_layout.setVisibility(View.GONE);
            f_unfriend_layout.setEnabled(false);
            ((TextView) baseActivity.findViewById(R.id.f_unfriend)).setTextColor(Color.parseColor("#808080"));
        }

    }

    /**
     * Handle cancellation by finishing the activity.
     */
    public void onSettingCancel(DialogInterface dialog) {
        // Cancelling the dialog simply finishes the owning activity.
        finishThis(true);
    }

    private void finishThis(boolean isCancelled) {
        baseActivity.finish();
    }

    /**
     * Handle back key press.
     */
    public void onSettingBackPressed() {
        baseActivity.dismissProgress();

        // A service is stopped only when a request intent has been set.
        if (rIntent != null) {
            baseActivity.stopService(rIntent);
        }
        baseActivity.finish();
    }

    /**
     * Click listener handled by the menu items.
     */
    @Override
    public void onMenuItemClick(View v) {
        MainApplication.trace("friends right menu ", "Inside click");
        v.getId();

    }

}
