/*
 * Callback interface that receives the View of a clicked menu item.
 */
package com.fendetro.utils;

import android.view.View;

public interface RightMenu {

	void onMenuItemClick(View view);

}
