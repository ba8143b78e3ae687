/*
 * Supplies the fragments for a three-page home pager; each position from 0 to 2 gets a new
 * HomeSearchFragment.
 */
package com.fendetro.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

 public class HomeTabsPagerAdapter extends FragmentPagerAdapter {
 
     public HomeTabsPagerAdapter(FragmentManager fm) {
         super(fm);
     }
 
     @Override
     public Fragment getItem(int index) {
    	 // FragmentPagerAdapter calls getItem only for a page without a cached fragment; an index
    	 // outside 0 to 2 returns null.
    	 Fragment fragment = null;
         switch (index) {
         case 0:
        	 fragment = new HomeSearchFragment();
        	 break;
             
         case 1:
        	 fragment = new HomeSearchFragment();
        	 break;
             
         case 2:
        	 fragment = new HomeSearchFragment();
        	 break;
         }
        return fragment;
 
         
     }
 
     @Override
     public int getCount() {
         // Must match the cases in getItem, because the pager asks for every index below this
         // count.
         return 3; // get item count - equal to number of tabs
     }
 
 }
