/*
 * Lets the user edit advanced outlet search filters: a distance and three on/off options (prefed
 * dish, deals, exact search), each shown as an image button whose background marks it selected. On
 * creation it restores the last values from the "advanced_search_outlet" shared preferences. Each
 * option is held as an int 0/1 field that is kept in step with its button's background. The Done
 * button, or the keyboard's Done action, parses the distance, writes all four values back as
 * strings, sets the result and finishes. Clear resets only the screen, and the cross button closes
 * it without saving.
 */
package com.fendetro.ui.activities;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;

public class AdvancedSearchOutlet extends BaseActivity implements OnClickListener{

	private String TAG = "Advanced Search Outlet: ";
	private ImageButton crossButton;
	private Button mDoneButton, mClearButton;
	private EditText edtDistanceSearch;
	private SharedPreferences spAdvancedSearchOutlet, spSearchOutlet;
	private Editor editor;
	private ImageButton hasPrefedOption, hasDealsOption, rdExactSearchOption;
	/**
	 * Each flag is 0 or 1; onClick flips it together with its button background, and
	 * setPreferences stores it as "0" or "1".
	 */
	private int hasPrefed = 0, hasDeals = 0, exact_search = 0;
	/**
	 * Set only by extractValues from the distance field; 0 means no distance was entered.
	 */
	private double distance; 
	private TextView distanceTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_advanced_search_outlet);
		//Initializing view ids
		initiateViewIds();		
	}		 

	private void initiateViewIds() {
		crossButton = (ImageButton) findViewById(R.id.cross_button);
		crossButton.setOnClickListener(this);
		
		mDoneButton = (Button)findViewById(R.id.btn_done);
		mDoneButton.setOnClickListener(this);		
		
		mClearButton = (Button)findViewById(R.id.btn_clearall);		
		mClearButton.setOnClickListener(this);
		
		hasPrefedOption = (ImageButton) findViewById(R.id.has_prefed_dish_option);	
		hasPrefedOption.setOnClickListener(this);
		
		hasDealsOption = (ImageButton) findViewById(R.id.has_deals_option);
		hasDealsOption.setOnClickListener(this);
		
		distanceTitle = (TextView) findViewById(R.id.distance_title);
		edtDistanceSearch = (EditText) findViewById(R.id.distance_search);	
		
		rdExactSearchOption = (ImageButton) findViewById(R.id.radio_exactsearch_option);
		rdExactSearchOption.setOnClickListener(this);				
		
		
		// The keyboard Done action saves and closes exactly like the Done button; returning false
		// lets the default editor handling still run.
		edtDistanceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				if( actionId == EditorInfo.IME_ACTION_DONE){
					hideSoftKeyboard();		
					extractValues();
					setPreferences();
				}
				return false;
			}
		});
		
		// This is the same preference file that setPreferences writes, so reopening the screen
		// shows the last saved filters.
		spSearchOutlet = getSharedPreferences("advanced_search_outlet", MODE_PRIVATE);
		
		if(spSearchOutlet != null){			
			
			if(spSearchOutlet.contains("distance")){				
				edtDistanceSearch.setText(spSearchOutlet.getString("distance", ""));
			}
			
			if(spSearchOutlet.contains("has_prefed_dish")){
				// Any stored value other than "1" shows the option unselected.
				if(spSearchOutlet.getString("has_prefed_dish", "").equals("1"))
					hasPrefedOption.setBackgroundResource(R.drawable.radio_button_selected);
				else
					hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
				
				hasPrefed = Integer.parseInt(spSearchOutlet.getString("has_prefed_dish", ""));
			}			

			
			if(spSearchOutlet.contains("has_deals")){
				if(spSearchOutlet.getString("has_deals", "").equals("1"))
					hasDealsOption.setBackgroundResource(R.drawable.radio_button_selected);
				else
					hasDealsOption.setBackgroundResource(R.drawable.radio_button);
				
				hasDeals = Integer.parseInt(spSearchOutlet.getString("has_deals", ""));
			}		
			
			
			if(spSearchOutlet.contains("exact_search")){
				
				if(spSearchOutlet.getString("exact_search", "").equals("1"))
					rdExactSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
				else
					rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
				
				exact_search = Integer.parseInt(spSearchOutlet.getString("exact_search", ""));
			}				
		}
	}
	
	private void extractValues(){
		// A blank field gives 0; for example "2.5" gives 2.5.
		if (MainApplication.isStringNotNullorBlank(edtDistanceSearch.getText().toString())) {
			distance = Double.parseDouble(edtDistanceSearch.getText().toString());
		}else{
			distance = 0;
		}
	}	
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.cross_button:
			finish();
			break;
			
		case R.id.has_prefed_dish_option:
			if(hasPrefed == 1){
				hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
				hasPrefed = 0;
			}else{
				hasPrefedOption.setBackgroundResource(R.drawable.radio_button_selected );
				hasPrefed = 1;
			}
			break;			
			
		case R.id.radio_exactsearch_option:
			if(exact_search == 1){
				rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);
				exact_search = 0;
			}else{
				rdExactSearchOption.setBackgroundResource(R.drawable.radio_button_selected);
				exact_search = 1;
			}
			break;
			
		case R.id.has_deals_option:
			if(hasDeals == 1){
				hasDealsOption.setBackgroundResource(R.drawable.radio_button);
				hasDeals = 0;
			}else{
				hasDealsOption.setBackgroundResource(R.drawable.radio_button_selected);
				hasDeals = 1;
			}
			break;			
		
		// Clear resets only the fields and button states; nothing is written until Done, so
		// closing with the cross button after Clear keeps the previously saved filters.
		case R.id.btn_clearall:			
			hideSoftKeyboard();		
			edtDistanceSearch.setText("");		
			hasPrefed = 0;
			hasPrefedOption.setBackgroundResource(R.drawable.radio_button);
			hasDeals = 0;
			hasDealsOption.setBackgroundResource(R.drawable.radio_button);
			exact_search = 0;
			rdExactSearchOption.setBackgroundResource(R.drawable.radio_button);		
			break;
			
		case R.id.btn_done:
			hideSoftKeyboard();
			extractValues();
			setPreferences();
			break;
		}
		
		// The base activity also receives every click after the local handling.
		super.onClick(v);
		
	}

	private void setPreferences() {
		spAdvancedSearchOutlet = getSharedPreferences("advanced_search_outlet", MODE_PRIVATE);
		editor = spAdvancedSearchOutlet.edit();
		// A distance of zero or below is stored as an empty string, so the field reopens empty. A
		// positive value is stored through double concatenation, for example 5 becomes "5.0".
		if(distance > 0){
			editor.putString("distance", distance + "");	
		}else{
			editor.putString("distance", "");	
		}
		editor.putString("has_prefed_dish", hasPrefed + "");		
		editor.putString("has_deals", hasDeals + "");		
		editor.putString("exact_search", exact_search + "");
		// commit writes synchronously, so the values are stored before the result is delivered and
		// the screen finishes.
		editor.commit();
			
		// Only this save path sets this result code; the cross button and back leave the
		// activity's default result.
		setResult(AppConstants.FINISH_ADVANCED_SEARCH_SCREEN);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		String distanceUnit = MainApplication.getDistanceUnit();
		if(MainApplication.isStringNotNullorBlank(distanceUnit)){
			// For example, a unit of "km" gives the search_within text followed by " (km) : ". The
			// title is left as laid out when the unit is blank.
			distanceTitle.setText(getResources().getString(R.string.search_within) + " (" + distanceUnit + ") : ");
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
