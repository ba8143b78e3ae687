/*
 * Finds the share, abuse and save layouts in the given activity's view tree and sends their clicks
 * to that activity's own click listener, so the clicks are handled in BaseActivity;
 * onMenuItemClick here does nothing.
 */
package com.fendetro.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendetro.R;
import com.fendetro.utils.RightMenu;

public class ImageFullViewRightMenu implements RightMenu
{
	BaseActivity baseActivity;
	RelativeLayout i_share_layout,i_abuse_layout,i_save_layout;

		private RelativeLayout o_gallery,o_myprefs;
		private Intent rIntent = null;
		
		public ImageFullViewRightMenu(BaseActivity cont)
		{
			this.baseActivity = cont;
			// Views are looked up during construction, so the activity must already show a layout
			// with these three ids; if any id is missing, findViewById returns null and the
			// setOnClickListener call that follows throws.
			initializeViewIds();
		}

		/**
		 * initialize ViewIds for the layout
		 */
		private void initializeViewIds() throws RuntimeException
		{
			i_share_layout = (RelativeLayout) baseActivity.findViewById(R.id.i_share_Layout);
			i_abuse_layout = (RelativeLayout) baseActivity.findViewById(R.id.i_abuse_layout);
			i_save_layout = (RelativeLayout) baseActivity.findViewById(R.id.i_save_layout);
			
			i_share_layout.setOnClickListener(baseActivity);
			i_abuse_layout.setOnClickListener(baseActivity);
			i_save_layout.setOnClickListener(baseActivity);
		}

		@Override
		public void onMenuItemClick(View v)
		{
		}

	}
