/*
 * Binds the rows of the product-detail right-side menu, found in the host activity's layout, to
 * that activity as their click listener. It also lets the host show, hide, enable or grey out
 * individual rows. Each row that can be hidden is switched together with its separator line so no
 * stray divider is left. The onSetting* methods only reset bOnclick or request garbage collection,
 * and onMenuItemClick records a fixed previous-screen value.
 */
package com.fendetro.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.utils.RightMenu;

/**
 * ProductDetailRightMenu class - defines GUI actions to be performed
 *         when an option is selected by the user in the right side menu on
 *         ProductDetailActivity screen.
 * 
 */
public class ProductDetailRightMenu implements RightMenu {

	/**
	 * Host screen: every view lookup goes through it, and it receives all row clicks, so it must
	 * already show the layout that contains the menu ids.
	 */
	BaseActivity baseActivity;
	private Intent rIntent = null;
	/**
	 * Reset to false by onSettingStart and onSettingResume.
	 */
	private boolean bOnclick = false;
	private RelativeLayout r_gallery, r_review, r_prefd_by, r_server_at, r_info,
	r_share,r_unpref;
	private LinearLayout l_sepForPrefByFrnd, l_sepReviews;
	/**
	 * Constructor which accepts calling activity
	 * 
	 */

	public ProductDetailRightMenu(BaseActivity mainActivity) {
		// Assign calling activity to baseActivity
		baseActivity = mainActivity;

		// Runs during construction, so the host must have called setContentView with the menu
		// layout before creating this object.
		initializeViewIds();// Assign all controls of the right menu
	}

	protected void onSettingDestroy() {
		System.gc();
		Runtime.getRuntime().gc(); // Garbage Cleanup
	}

	protected void onSettingPause() {
		System.gc();
		Runtime.getRuntime().gc(); // Garbage Clean-up
	}

	protected void onSettingStart() {
		bOnclick = false;
	}

	protected void onSettingResume() {
		bOnclick = false;
	}

	/**
	 * Method to initialize all controls of the right menu
	 * It assigns click listener to all rows
	
	 */

	private void initializeViewIds() throws RuntimeException {
		// findViewById returns null for an id that is not in the layout, and the
		// setOnClickListener calls below then throw NullPointerException. A view of another type
		// makes the cast throw ClassCastException.
		r_gallery = (RelativeLayout) baseActivity
				.findViewById(R.id.r_gallery_Layout);
		r_review = (RelativeLayout) baseActivity
				.findViewById(R.id.r_review_Layout);
		r_prefd_by = (RelativeLayout) baseActivity
				.findViewById(R.id.r_prefby_Layout);
		r_server_at = (RelativeLayout) baseActivity
				.findViewById(R.id.r_servedat_Layout);
		r_info = (RelativeLayout) baseActivity
				.findViewById(R.id.r_info_Layout);
		r_share = (RelativeLayout) baseActivity
				.findViewById(R.id.r_share_Layout);
		
		r_unpref = (RelativeLayout)baseActivity.findViewById(R.id.r_unpref_Layout);
			
		l_sepForPrefByFrnd = (LinearLayout) baseActivity.
				findViewById(R.id.sepForPrefByFrnd);
		l_sepReviews=(LinearLayout) baseActivity.
				findViewById(R.id.sepReviews);
		
		// Clicks are delivered to the host's onClick and not to onMenuItemClick in this class.
		r_gallery.setOnClickListener(baseActivity);
		r_review.setOnClickListener(baseActivity);
		r_prefd_by.setOnClickListener(baseActivity);
		r_server_at.setOnClickListener(baseActivity);
		r_info.setOnClickListener(baseActivity);
		r_share.setOnClickListener(baseActivity);
		r_unpref.setOnClickListener(baseActivity);
		
	}
	/**
	 * GONE removes the row and its separator from the layout entirely, so the rows below move up.
	 * VISIBLE restores both together.
	 */
	public void setReviewsButton(boolean isEnable) {
		        if (isEnable) {
		        	r_review.setVisibility(View.VISIBLE);
		        	l_sepReviews.setVisibility(View.VISIBLE);
		        } else {
		               
		        	r_review.setVisibility(View.GONE);
		        	l_sepReviews.setVisibility(View.GONE);
		        }
	}
	/**
	 * Same pairing as setReviewsButton: the row and its separator always share one visibility.
	 */
	public void setPreffedByFrndButton(boolean isEnable) {
        if (isEnable) {
        	r_prefd_by.setVisibility(View.VISIBLE);
        	l_sepForPrefByFrnd.setVisibility(View.VISIBLE);
        } else {
               
        	r_prefd_by.setVisibility(View.GONE);
        	l_sepForPrefByFrnd.setVisibility(View.GONE);
        }
	}
	/**
	 * The info row stays visible in both states. Only its clickability and its label colour
	 * change, between the black colour resource and a fixed grey.
	 */
	public void setInfoButtonEnabled(boolean isEnable) {
        
		if (isEnable) {
			r_info.setEnabled(true);
			((TextView)baseActivity.findViewById(R.id.info)).
			setTextColor(baseActivity.getResources().getColor(R.color.black));
        } else {
            r_info.setEnabled(false);
            ((TextView)baseActivity.findViewById(R.id.info)).setTextColor(Color.parseColor("#808080"));
        }	
	}
	/**
	 * Unlike the info row, this row is both hidden and disabled when isEnable is false, and the
	 * label colour is set to match either way.
	 */
	public void setUnPrefButton(boolean isEnable) {
        
        if (isEnable) {
        	r_unpref.setVisibility(View.VISIBLE);
            r_unpref.setEnabled(true);
            ((TextView)baseActivity.findViewById(R.id.unpref)).
            setTextColor(baseActivity.getResources().getColor(R.color.black));
            
        } else {
        	r_unpref.setVisibility(View.GONE);
            r_unpref.setEnabled(false);
            ((TextView)baseActivity.findViewById(R.id.unpref)).setTextColor(Color.parseColor("#808080"));
        }
	}

	public void onSettingCancel(DialogInterface dialog) {
		// isExiting does not affect finishThis. Any cancel closes the host screen.
		finishThis(true);
	}

	private void finishThis(boolean isExiting) {
		baseActivity.finish();
	}
 
	public void onSettingBackPressed() {
		baseActivity.dismissProgress();
		if (rIntent != null) {
			baseActivity.stopService(rIntent);
		}

		baseActivity.finish();
	}

	/*
	 * Implementation of abstract method to handle right menu rows click action.
	 */
	@Override
	public void onMenuItemClick(View v) {
		// Every row gets the same handling: previousScreen is set to 202 whichever view was
		// clicked.
		MainApplication.trace("setting ", "Inside click");
		v.getId();
		MainApplication.previousScreen = 202;

	}

}
