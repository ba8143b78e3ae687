/*
 * Wires the side menu of an outlet detail screen that lives in the given activity's layout. The
 * constructor looks up eleven RelativeLayout rows and five separator LinearLayouts by ID and makes
 * the activity the click listener for every row. Five setters each show or hide one row together
 * with its separator. The onSetting methods mirror lifecycle steps: start and resume clear a click
 * flag, while cancel and back press finish the host activity.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.utils.RightMenu;

public class OutletDetailRightMenu implements RightMenu {

	BaseActivity baseActivity;

	private Intent rIntent = null;

	// side menu buttons
	private RelativeLayout o_myprefs, o_friendPrefs, o_hot_dishes,
			o_deals_here, o_gallery, o_rating, o_menu, o_info,
			o_directions, o_share, o_suggestions;

	private LinearLayout o_menu_sep, o_deals_sep, o_my_pref_sep,
			o_frnd_pref_sep, o_hot_pref_sep;

	/**
	 * Cleared by onSettingStart and onSettingResume.
	 */
	private boolean bOnclick = false;

	private boolean hasDeals = false;

	/**
	 * Must run after the activity has set its content view, because every lookup goes through
	 * baseActivity.findViewById; a missing row ID yields null, and the setOnClickListener calls
	 * then throw NullPointerException.
	 */
	public OutletDetailRightMenu(BaseActivity cont) {
		baseActivity = cont;
		initializeViewIds();

	}

	/**
	 * Only requests a garbage collection; no views or listeners are released.
	 */
	protected void onSettingDestroy() {
		System.gc();
		Runtime.getRuntime().gc();
	}

	protected void onSettingPause() {
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Resets the click flag
	 */
	protected void onSettingStart() {
		bOnclick = false;

	}

	/**
	 * Resets the click flag
	 */
	protected void onSettingResume() {
		bOnclick = false;

	}

	/**
	 * Method to set initialize the view ids
	 * 
	 * @throws RuntimeException
	 */
	private void initializeViewIds() throws RuntimeException {

		// side menu buttons
		o_gallery = (RelativeLayout) baseActivity
				.findViewById(R.id.o_gallery_Layout);
		o_myprefs = (RelativeLayout) baseActivity
				.findViewById(R.id.o_mypref_layout);
		o_hot_dishes = (RelativeLayout) baseActivity
				.findViewById(R.id.o_hot_Layout);
		o_friendPrefs = (RelativeLayout) baseActivity
				.findViewById(R.id.o_friendPrefs_Layout);
		o_menu = (RelativeLayout) baseActivity
				.findViewById(R.id.o_menu_Layout);
		o_info = (RelativeLayout) baseActivity.findViewById(R.id.o_info_Layout);
		o_rating = (RelativeLayout) baseActivity
				.findViewById(R.id.o_rating_Layout);
		o_directions = (RelativeLayout) baseActivity
				.findViewById(R.id.o_direction_Layout);
		o_deals_here = (RelativeLayout) baseActivity
				.findViewById(R.id.o_dealshere_Layout);
		o_suggestions = (RelativeLayout) baseActivity
				.findViewById(R.id.o_suggest_Layout);
		o_share = (RelativeLayout) baseActivity
				.findViewById(R.id.o_share_Layout);

		// Clicks go to the activity's own onClick, not to onMenuItemClick, so the activity decides
		// what each row does by its view ID.
		o_gallery.setOnClickListener(baseActivity);
		o_myprefs.setOnClickListener(baseActivity);
		o_hot_dishes.setOnClickListener(baseActivity);
		o_friendPrefs.setOnClickListener(baseActivity);
		o_menu.setOnClickListener(baseActivity);
		o_info.setOnClickListener(baseActivity);
		o_rating.setOnClickListener(baseActivity);
		o_directions.setOnClickListener(baseActivity);
		o_deals_here.setOnClickListener(baseActivity);
		o_suggestions.setOnClickListener(baseActivity);
		o_share.setOnClickListener(baseActivity);

		o_deals_sep = (LinearLayout) baseActivity.findViewById(R.id.o_deals_sep);
		o_my_pref_sep = (LinearLayout) baseActivity
				.findViewById(R.id.o_sep_my_pref);
		o_frnd_pref_sep = (LinearLayout) baseActivity
				.findViewById(R.id.o_sep_frnd_pref);
		o_hot_pref_sep = (LinearLayout) baseActivity
				.findViewById(R.id.o_sep_hot_pref);
		o_menu_sep = (LinearLayout) baseActivity.findViewById(R.id.o_sep_menu);

	}
	
	/**
	 * The row and its separator always get the same visibility, VISIBLE or GONE, and GONE also
	 * frees their layout space; the four setters below follow the same pattern.
	 */
	public void setMyPrefOptVisible(boolean visible) {
		if (visible) {
			o_myprefs.setVisibility(View.VISIBLE);
			o_my_pref_sep.setVisibility(View.VISIBLE);
		} else {
			o_myprefs.setVisibility(View.GONE);
			o_my_pref_sep.setVisibility(View.GONE);
		}
	}
	
	public void setFrndPrefOptVisible(boolean visible){
		if(visible){
			o_friendPrefs.setVisibility(View.VISIBLE);
			o_frnd_pref_sep.setVisibility(View.VISIBLE);
		}else{
			o_friendPrefs.setVisibility(View.GONE);
			o_frnd_pref_sep.setVisibility(View.GONE);
		}
	}
	
	public void setHotOptVisible(boolean visible){
		if(visible){
			o_hot_dishes.setVisibility(View.VISIBLE);
			o_hot_pref_sep.setVisibility(View.VISIBLE);
		}else{
			o_hot_dishes.setVisibility(View.GONE);
			o_hot_pref_sep.setVisibility(View.GONE);
		}
	}
	
	public void setMenuOptVisible(boolean visible){
		if(visible){
			o_menu.setVisibility(View.VISIBLE);
			o_menu_sep.setVisibility(View.VISIBLE);
		}else{
			o_menu.setVisibility(View.GONE);
			o_menu_sep.setVisibility(View.GONE);
		}
	}

	public void setDealsOptVisible(boolean visible) {
		if (visible) {
			o_deals_here.setVisibility(View.VISIBLE);
			o_deals_sep.setVisibility(View.VISIBLE);

		} else {
			o_deals_here.setVisibility(View.GONE);
			o_deals_sep.setVisibility(View.GONE);
		}
	}

	/**
	 * Finishes the activity when the dialog gets cancelled
	 */
	public void onSettingCancel(DialogInterface dialog) {

		finishThis(true);
	}

	private void finishThis(boolean bEvent) {
		baseActivity.finish();

	}

	/**
	 * Method called when back button of the device is pressed
	 */
	public void onSettingBackPressed() {
		// The progress indicator is hidden before the activity finishes.
		baseActivity.dismissProgress();
		if (rIntent != null)
			baseActivity.stopService(rIntent);

		baseActivity.finish();
	}

	/**
	 * For any view, this logs and sets MainApplication.previousScreen to 202; the view's ID is
	 * read but nothing depends on it.
	 */
	@Override
	public void onMenuItemClick(View v) {
		MainApplication.trace("setting ", "Inside click");
		v.getId();
		MainApplication.previousScreen = 202;
	}
}
