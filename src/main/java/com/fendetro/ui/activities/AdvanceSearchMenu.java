/*
 * Drives an advanced-search side menu whose views belong to a host BaseActivity and switches
 * between a dish mode (price range, distance, prefed and exact toggles) and an outlet mode
 * (distance, has-prefed, has-deals and exact toggles). setSearchForProduct picks the mode, shows
 * that mode's views and loads saved values from the "advanced_search" or "advanced_search_outlet"
 * preferences file. Clicks from the buttons go to the host activity, and onMenuItemClick handles
 * them. Toggles flip 0/1 int flags together with their drawable, and Clear resets them in memory
 * only. Done parses the fields, runs the dish price checks, writes the mode's file and then asks
 * the host to start the search.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.utils.RightMenu;

public class AdvanceSearchMenu implements RightMenu{
	
	/**
	 * Preferences file of the current mode. It is set to null at the start of each mode switch and
	 * reassigned on every load or save.
	 */
	private SharedPreferences spSearch;
	private boolean bOnclick = false;
	private boolean mIsDishSearch = true;
	
	private TextView distanceTitle,mPriceTitle,mSearchPrefsTitle,mHasPrefedTitle,mHasDealsTitle;
	private EditText edtMinPrice,edtMaxPrice,edtDistanceSearch;
	private ImageButton rdSearchOption, rdExactSearchOption;
	private ImageButton crossButton,hasPrefedOption,hasDealsOption;
	private Button mDoneButton;
	private Button mClearButton;
	
	/**
	 * Filled by extractValues or extractValuesRestaurant. A blank field gives 0.0, and
	 * setPreferences then treats that 0.0 as "unset".
	 */
	private double minPrice, maxPrice,distance;
	/**
	 * Toggle flags hold 0 or 1 and are kept in step with their button drawables. exact_search is
	 * used in both modes and is loaded from whichever file the current mode reads.
	 */
	private int prefed = 0;
	private String TAG = "Advanced Search: ";
	/**
	 * 1 means a max price was typed, 2 means only a min price was typed, and 3 means neither was
	 * typed. setConditionWisePreferences ignores any other value, including the initial 0.
	 */
	private int condition = 0;
	private SharedPreferences.Editor editor;
	private int exact_search = 0;
	private int hasPrefed=0;
	private int hasDeals=0;

	
	BaseActivity baseActivity;
	
	/**
	 * Binds the views at once, so the host must already have a content view that contains all
	 * these ids. Otherwise findViewById returns null and the setOnClickListener calls throw.
	 */
	public AdvanceSearchMenu(BaseActivity cont){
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
	
	/**
	 * Both start and resume clear bOnclick so the menu begins each visible period in the
	 * not-clicked state.
	 */
	protected void onSettingStart() {
		bOnclick = false;
	}
	protected void onSettingResume() {
		bOnclick = false;
	}
	
	/**
	 * Looks up every view in the host activity and registers the host itself as the click listener
	 * for the buttons and toggles.
	 */
	private void initializeViewIds()throws RuntimeException{
		
		mPriceTitle = (TextView)baseActivity.findViewById(R.id.price_title);
		mSearchPrefsTitle = (TextView)baseActivity.findViewById(R.id.search_prefs_title);
		mHasPrefedTitle = (TextView)baseActivity.findViewById(R.id.has_prefed_dish_title);
		mHasDealsTitle = (TextView)baseActivity.findViewById(R.id.has_deals_title);
		
		edtMinPrice = (EditText)baseActivity.findViewById(R.id.min_price);
		edtMaxPrice = (EditText)baseActivity.findViewById(R.id.max_price);
		edtDistanceSearch = (EditText)baseActivity.findViewById(R.id.distance_search);
		distanceTitle = (TextView)baseActivity.findViewById(R.id.distance_title);
		rdSearchOption = (ImageButton) baseActivity.findViewById(R.id.radio_search_option);
		rdSearchOption.setOnClickListener(baseActivity);
		rdExactSearchOption = (ImageButton) baseActivity.findViewById(R.id.radio_exactsearch_option);
		rdExactSearchOption.setOnClickListener(baseActivity);
		mDoneButton = (Button)baseActivity.findViewById(R.id.btn_done);
		mDoneButton.setOnClickListener(baseActivity);
		mClearButton = (Button)baseActivity.findViewById(R.id.btn_clearall);
		mClearButton.setOnClickListener(baseActivity);
		crossButton = (ImageButton)baseActivity.findViewById(R.id.cross_button);
		crossButton.setOnClickListener(baseActivity);
		
		// Keyboard Done on the distance field runs the save path of the current mode (dish: price
		// checks, then "advanced_search"; outlet: "advanced_search_outlet"). Returning false lets
		// the default handling of the action go on.
		edtDistanceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					baseActivity.hideSoftKeyboard();
					if(mIsDishSearch){
						extractValues();
						setSearchCondition();
						setConditionWisePreferences();
					}else{
						extractValuesRestaurant();
						setPreferencesRestaurant();
					}
				}
				return false;
			}
			
		});
		
		
		hasPrefedOption = (ImageButton) baseActivity.findViewById(R.id.has_prefed_dish_option);
		hasPrefedOption.setOnClickListener(baseActivity);
		hasDealsOption = (ImageButton) baseActivity.findViewById(R.id.has_deals_option);
		hasDealsOption.setOnClickListener(baseActivity);
		
	}
	
	/**
	 * Hides every mode-specific view first, so only the views of the chosen mode end up visible.
	 * The exact-search toggle and the distance field are never hidden and appear in both modes.
	 * Saved values overwrite a field only when their key exists, so with an empty file the fields
	 * keep their current text.
	 */
	public void setSearchForProduct(boolean searchFor){
		mIsDishSearch = searchFor;
		spSearch = null;
		
		mPriceTitle.setVisibility(TextView.INVISIBLE);
		mSearchPrefsTitle.setVisibility(TextView.INVISIBLE);
		edtMinPrice.setVisibility(TextView.INVISIBLE);
		edtMaxPrice.setVisibility(TextView.INVISIBLE);
		rdSearchOption.setVisibility(ImageButton.INVISIBLE);
		mHasPrefedTitle.setVisibility(TextView.INVISIBLE);
		mHasDealsTitle.setVisibility(TextView.INVISIBLE);
		hasPrefedOption.setVisibility(ImageButton.INVISIBLE);
		hasDealsOption.setVisibility(ImageButton.INVISIBLE);
				
		String distanceUnit = MainApplication.getDistanceUnit();
		if(MainApplication.isStringNotNullorBlank(distanceUnit)){
			// With a unit such as "km", the title becomes the search_within string followed by "
			// (km) : ". With a blank unit, the layout's title is kept.
			distanceTitle.setText(baseActivity.getResources().getString(R.string.search_within)+" ("+distanceUnit+") : ");
		}
		
		if(searchFor) {
			mPriceTitle.setVisibility(TextView.VISIBLE);
			mSearchPrefsTitle.setVisibility(TextView.VISIBLE);
			edtMinPrice.setVisibility(EditText.VISIBLE);
			edtMaxPrice.setVisibility(EditText.VISIBLE);
			rdSearchOption.setVisibility(ImageButton.VISIBLE);
			// Dish mode reads the same file and keys that setPreferences writes.
			spSearch = baseActivity.getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
			if (spSearch != null) {
				if (spSearch.contains("min_price")) {
					edtMinPrice.setText(spSearch.getString("min_price", ""));
				}
	
				if (spSearch.contains("max_price")) {
					edtMaxPrice.setText(spSearch.getString("max_price", ""));
				}
	
				if (spSearch.contains("distance")) {
					edtDistanceSearch.setText(spSearch.getString("distance", ""));
				}
				
				if (spSearch.contains("prefed")) {
					if (spSearch.getString("prefed", "").equals("1")) {
						rdSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
					} else {
						rdSearchOption.setBackgroundResource(R.drawable.radio_button);
					}
					// setPreferences writes this key as "0" or "1", so the parsed flag matches the
					// drawable chosen just above.
					prefed = Integer.parseInt(spSearch.getString("prefed", ""));
				}
				
				if (spSearch.contains("exact_search")) {
					if (spSearch.getString("exact_search", "").equals("1")) {
						rdExactSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
					} else {
						rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
					}
					exact_search = Integer.parseInt(spSearch.getString("exact_search", ""));
				}
			}
		}else{
			mHasPrefedTitle.setVisibility(TextView.VISIBLE);
			mHasDealsTitle.setVisibility(TextView.VISIBLE);
			hasPrefedOption.setVisibility(ImageButton.VISIBLE);
			hasDealsOption.setVisibility(ImageButton.VISIBLE);
			// Outlet mode uses its own file, so distance and exact_search are saved separately for
			// dishes and outlets.
			spSearch = baseActivity.getSharedPreferences("advanced_search_outlet", Context.MODE_PRIVATE);
			if (spSearch != null) {
				if (spSearch.contains("distance")) {
					edtDistanceSearch.setText(spSearch.getString("distance", ""));
				}
				if (spSearch.contains("has_prefed_dish")) {
					if (spSearch.getString("has_prefed_dish", "").equals("1")) {
						hasPrefedOption.setBackgroundResource(R.drawable.radio_button_selected);
					} else {
						hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
					}
					hasPrefed = Integer.parseInt(spSearch.getString("has_prefed_dish", ""));
				}
				
				if (spSearch.contains("has_deals")) {
					if (spSearch.getString("has_deals", "").equals("1")) {
						hasDealsOption.setBackgroundResource(R.drawable.radio_button_selected);
					} else {
						hasDealsOption.setBackgroundResource(R.drawable.radio_button);
					}
					hasDeals = Integer.parseInt(spSearch.getString("has_deals", ""));
				}
				
				if (spSearch.contains("exact_search")) {
					if (spSearch.getString("exact_search", "").equals("1")) {
						rdExactSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
					} else {
						rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
					}
					exact_search = Integer.parseInt(spSearch.getString("exact_search", ""));
				}
			}
			
		}

	}
	
	/**
	 * Converts the three text fields to doubles. For example, min "5", max "" and distance "2.5"
	 * give minPrice 5.0, maxPrice 0.0 and distance 2.5.
	 */
	private void extractValues(){
		if(MainApplication.isStringNotNullorBlank(edtMinPrice.getText().toString())){
			minPrice = Double.parseDouble(edtMinPrice.getText().toString());
		}else{
			minPrice = 0.0;
		}
		
		if(MainApplication.isStringNotNullorBlank(edtMaxPrice.getText().toString())){
			maxPrice = Double.parseDouble(edtMaxPrice.getText().toString());
		}else{
			maxPrice = 0.0;
		}
		
		if(MainApplication.isStringNotNullorBlank(edtDistanceSearch.getText().toString())){
			distance = Double.parseDouble(edtDistanceSearch.getText().toString());
		}else{
			distance = 0.0;
		}
	}

	/**
	 * Decides from the raw text rather than the parsed doubles, and a max price takes priority.
	 * For example, max "20" gives 1 whether or not min is filled, and min "5" with max blank gives
	 * 2.
	 */
	public void setSearchCondition(){
		if(MainApplication.isStringNotNullorBlank(edtMaxPrice.getText().toString())){
			condition = 1;
		}else if(MainApplication.isStringNotNullorBlank(edtMinPrice.getText().toString())){
			condition = 2;
		}else{
			condition = 3;
		}
	}

	/**
	 * Used when a max price was typed. If it parses to 0 (for example "0"), the Error_Price_0
	 * dialog is shown. If it is below the min (max 10, min 20), the Error_Price dialog is shown.
	 * Nothing is saved in either case.
	 */
	public void setMaxPriceCasePreferences(){
		if(maxPrice != 0.0){
			if(maxPrice >= minPrice){
				setPreferences();
			}else{
				MainApplication.showMessageDialog(baseActivity, R.string.Error_Title, R.string.Error_Price);
			}
		}else{
			MainApplication.showMessageDialog(baseActivity, R.string.Error_Title, R.string.Error_Price_0);
		}
	}
	
	/**
	 * Used when only a min price was typed. When max is blank, the values are saved without any
	 * range check.
	 */
	public void setMinPriceCasePreferences(){

		if(MainApplication.isStringNotNullorBlank(edtMaxPrice.getText().toString())){
			if(maxPrice >= minPrice){
				setPreferences();
			}else{
				MainApplication.showMessageDialog(baseActivity, R.string.Error_Title, R.string.Error_Price);
			}
		}else{
			setPreferences();
		}

	}
	
	/**
	 * Must run after setSearchCondition, which sets condition. Otherwise the initial 0 matches no
	 * case and nothing is saved.
	 */
	public void setConditionWisePreferences(){
		switch (condition) {
		case 1:
			setMaxPriceCasePreferences();
			break;
		case 2:
			setMinPriceCasePreferences();
			break;
		case 3:
			setPreferences();
			break;
		}
	}
	
	/**
	 * Values of 0 or less are stored as "", so the field shows empty on the next load. A positive
	 * double is stored through string concatenation, so 5 becomes "5.0". commit writes
	 * synchronously before the search starts.
	 */
	private void setPreferences() {
		spSearch = null;
		editor = null;

		spSearch = baseActivity.getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
		editor = spSearch.edit();
		if (minPrice > 0)
			editor.putString("min_price", "" + minPrice);
		else
			editor.putString("min_price", "");
		if (maxPrice > 0)
			editor.putString("max_price", "" + maxPrice);
		else
			editor.putString("max_price", "");
		if (distance > 0)
			editor.putString("distance", "" + distance);
		else
			editor.putString("distance", "");
		editor.putString("prefed", "" + prefed);
		editor.putString("exact_search", "" + exact_search);
		editor.commit();
	}
	
	/**
	 * Outlet counterpart of setPreferences. It writes only distance and the three flags to
	 * "advanced_search_outlet".
	 */
	private void setPreferencesRestaurant() {
		spSearch = null;
		editor = null;

		spSearch = baseActivity.getSharedPreferences("advanced_search_outlet", Context.MODE_PRIVATE);
		editor = spSearch.edit();
		if (distance > 0)
			editor.putString("distance", "" + distance);
		else
			editor.putString("distance", "");
		editor.putString("has_prefed_dish", "" + hasPrefed);
		editor.putString("has_deals", "" + hasDeals);
		editor.putString("exact_search", "" + exact_search);
		editor.commit();
	}

	
	/**
	 * Outlet mode has no price fields, so only the distance is parsed. A blank field gives 0.0.
	 */
	private void extractValuesRestaurant(){
		if(MainApplication.isStringNotNullorBlank(edtDistanceSearch.getText().toString())){
			distance = Double.parseDouble(edtDistanceSearch.getText().toString());
		}else{
			distance = 0.0;
		}
	}
	
	/**
	 * Cancelling ends the host activity. The isExiting argument is not read.
	 */
	public void onSettingCancel(DialogInterface dialog) {
		finishThis(true);
	}
	private void finishThis(boolean isExiting) {
		baseActivity.finish();
	}
	
	public void onSettingBackPressed() {
		baseActivity.finish();
	}

	/**
	 * Sets previousScreen to 202 on every click, before any id is checked. Ids not listed here,
	 * including the cross button, fall through to default and do nothing.
	 */
	@Override
	public void onMenuItemClick(View v) {
		int i = v.getId();
		MainApplication.previousScreen = 202;
		switch (i) {
		case R.id.radio_search_option:
			if (prefed == 1) {
				rdSearchOption.setBackgroundResource(R.drawable.radio_button);
				prefed = 0;
			} else {
				rdSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
				prefed = 1;
			}
			break;
		case R.id.has_prefed_dish_option:
			if (hasPrefed == 1) {
				hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
				hasPrefed = 0;
			} else {
				hasPrefedOption.setBackgroundResource(R.drawable.radio_button_selected);
				hasPrefed = 1;
			}
			break;
		case R.id.radio_exactsearch_option:
			if (exact_search == 1) {
				rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
				exact_search = 0;
			} else {
				rdExactSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
				exact_search = 1;
			}
			break;
		case R.id.has_deals_option:
			if (hasDeals == 1) {
				hasDealsOption.setBackgroundResource(R.drawable.radio_button);
				hasDeals = 0;
			} else {
				hasDealsOption.setBackgroundResource(R.drawable.radio_button_selected);
				hasDeals = 1;
			}
			break;
		// Clears the fields and flags of the current mode only. The preferences files are not
		// changed until Done saves.
		case R.id.btn_clearall:
			if(mIsDishSearch){
				baseActivity.hideSoftKeyboard();
				edtMinPrice.setText("");
				edtMaxPrice.setText("");
				edtDistanceSearch.setText("");
				prefed = 0;
				rdSearchOption.setBackgroundResource(R.drawable.radio_button);
				exact_search = 0;
				rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
			}else{
				edtDistanceSearch.setText("");
				hasPrefed = 0;
				hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
				hasDeals = 0;
				hasDealsOption.setBackgroundResource(R.drawable.radio_button);
				exact_search = 0;
				rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
			}
			
			break;
		// Done runs the same save path as the keyboard action. startAdvanceSearch is then called
		// whether or not the dish price checks let setPreferences save.
		case R.id.btn_done:
			baseActivity.hideSoftKeyboard();
			if(mIsDishSearch){
				extractValues();
				setSearchCondition();
				setConditionWisePreferences();
			}else{
				extractValuesRestaurant();
				setPreferencesRestaurant();
			}
			
			((HomeActivity)baseActivity).startAdvanceSearch();
			break;
		default:
			break;
		}
	}
}
