package com.fendetro.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of HomeTabsPagerAdapter, with an empty view. The search views stay out of it: a pager
 * keeps the neighbouring pages attached, and DishSearch and RestaurantSearch look up the same ids,
 * so HomeActivity switches its tabs itself and attaches one search panel at a time.
 */
public class HomeSearchFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
