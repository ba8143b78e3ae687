/*
 * Runs a full-screen activity with the dish form of advanced search: a min/max price range, a
 * distance, and prefed and exact-search toggles. It reads and writes the same "advanced_search"
 * preferences file and keys as AdvanceSearchMenu's dish mode. Saved values are loaded when the
 * views are bound. A save is triggered by the Done button or the keyboard Done action, and it goes
 * through the same condition and price checks as the menu. A successful save sets the
 * FINISH_ADVANCED_SEARCH_SCREEN result and closes the screen.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;

public class AdvancedSearch extends BaseActivity implements View.OnClickListener {

	private TextView distanceTitle;
	private EditText edtMinPrice, edtMaxPrice, edtDistanceSearch;
	private ImageButton rdSearchOption, rdExactSearchOption;
	private Button mDoneButton,mClearButton;
	private ImageButton crossButton;

	/**
	 * spSearch is used only for loading. spAdvancedSearch is the file handle used when saving.
	 */
	private SharedPreferences spSearch,spAdvancedSearch;
	private double minPrice, maxPrice,distance;
	private int prefed = 0;
	private String TAG = "Advanced Search: ";
	private int condition = 0;
	private SharedPreferences.Editor editor;
	private int exact_search = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced_search);

		initiateViewIds();

	}

	/**
	 * Binds the views, wires the listeners and then fills the form from "advanced_search". A key
	 * that is missing leaves its field or toggle at the layout default.
	 */
	private void initiateViewIds() {

		edtMinPrice = (EditText) findViewById(R.id.min_price);
		edtMaxPrice = (EditText) findViewById(R.id.max_price);
		edtDistanceSearch = (EditText) findViewById(R.id.distance_search);
		distanceTitle = (TextView) findViewById(R.id.distance_title);
		rdSearchOption = (ImageButton) findViewById(R.id.radio_search_option);
		rdSearchOption.setOnClickListener(this);
		rdExactSearchOption = (ImageButton) findViewById(R.id.radio_exactsearch_option);
		rdExactSearchOption.setOnClickListener(this);
		mDoneButton = (Button)findViewById(R.id.btn_done);
		mDoneButton.setOnClickListener(this);
		mClearButton = (Button)findViewById(R.id.btn_clearall);
		mClearButton.setOnClickListener(this);
		crossButton = (ImageButton)findViewById(R.id.cross_button);
		crossButton.setOnClickListener(this);
		
		// The keyboard Done action on the distance field saves just like the Done button.
		// Returning false lets the default action handling continue.
		edtDistanceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideSoftKeyboard();
					extractValues();
					setSearchCondition();
					setConditionWisePreferences();
				}
				return false;
			}
			
		});
		
		
		spSearch = getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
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
				// setPreferences always writes "0" or "1", so the parsed flag agrees with the
				// drawable chosen above.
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
	}
	
	/**
	 * A blank field parses to 0.0. For example, min "" and max "30" give minPrice 0.0 and maxPrice
	 * 30.0.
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
	 * Same rule as in AdvanceSearchMenu: a typed max price gives 1, otherwise a typed min price
	 * gives 2, otherwise 3.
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
	 * A failed check only shows a dialog. Because setPreferences is skipped, the screen stays open
	 * so the user can correct the prices.
	 */
	public void setMaxPriceCasePreferences(){
		if(maxPrice != 0.0){
			if(maxPrice >= minPrice){
				setPreferences();
			}else{
				MainApplication.showMessageDialog(AdvancedSearch.this, R.string.Error_Title, R.string.Error_Price);
			}
		}else{
			MainApplication.showMessageDialog(AdvancedSearch.this, R.string.Error_Title, R.string.Error_Price_0);
		}
	}
	
	public void setMinPriceCasePreferences(){

		if(MainApplication.isStringNotNullorBlank(edtMaxPrice.getText().toString())){
			if(maxPrice >= minPrice){
				setPreferences();
			}else{
				MainApplication.showMessageDialog(AdvancedSearch.this, R.string.Error_Title, R.string.Error_Price);
			}
		}else{
			setPreferences();
		}

	}
	
	/**
	 * Depends on setSearchCondition having run first, because the initial condition 0 matches no
	 * case.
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
	 * The cross button closes the screen without saving. After the switch, super.onClick runs for
	 * every click, so BaseActivity's own handling also sees these ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cross_button:
			finish();
			break;
		case R.id.radio_search_option:
			if (prefed == 1) {
				rdSearchOption.setBackgroundResource(R.drawable.radio_button);
				prefed = 0;
			} else {
				rdSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
				prefed = 1;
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
		case R.id.btn_clearall:
			hideSoftKeyboard();
			edtMinPrice.setText("");
			edtMaxPrice.setText("");
			edtDistanceSearch.setText("");
			prefed = 0;
			rdSearchOption.setBackgroundResource(R.drawable.radio_button);
			exact_search = 0;
			rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
			break;
		case R.id.btn_done:
			hideSoftKeyboard();
			extractValues();
			setSearchCondition();
			setConditionWisePreferences();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Also ends the screen. The activity therefore closes with FINISH_ADVANCED_SEARCH_SCREEN only
	 * after a save that passed the price checks. Values of 0 or less are stored as "", and a
	 * positive value such as 5 is stored as "5.0".
	 */
	private void setPreferences() {
		spAdvancedSearch = getSharedPreferences("advanced_search", Context.MODE_PRIVATE);
		editor = spAdvancedSearch.edit();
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
		setResult(AppConstants.FINISH_ADVANCED_SEARCH_SCREEN);
		finish();
	}

	/**
	 * Rebuilds the distance title on every resume, so a unit changed elsewhere appears when the
	 * user returns to this screen. A blank unit keeps the current title.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String distanceUnit = MainApplication.getDistanceUnit();
		if(MainApplication.isStringNotNullorBlank(distanceUnit)){
			distanceTitle.setText(getResources().getString(R.string.search_within)+" ("+distanceUnit+") : ");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
