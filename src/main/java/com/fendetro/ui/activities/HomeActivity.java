package com.fendetro.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.R;

/**
 * Home screen: a search box, three tabs (dishes, restaurants, foodles) and the left menu. The
 * screen logic lives in DishSearch, RestaurantSearch, MyFeeds and SettingActivityTest, which look
 * their views up on this activity; this class hosts those views and hands each helper its clicks,
 * results and lifecycle calls.
 */
public class HomeActivity extends BaseActivity {

	private static final int TAB_DISHES = 0, TAB_RESTAURANTS = 1, TAB_FOODLES = 2;
	/**
	 * The same values as DISH_TEXT and REST_TEXT in DishSearch and RestaurantSearch: the kind of
	 * recent searches that focusSuggestionList lists.
	 */
	private static final int DISH_TEXT = 101, REST_TEXT = 102;
	private static final int[] TAB_ENABLED = { R.drawable.search_tab_enable_left,
			R.drawable.search_tab_enable, R.drawable.search_tab_enable_right };
	private static final int[] TAB_DISABLED = { R.drawable.search_tab_disable_left,
			R.drawable.search_tab_disable, R.drawable.search_tab_disable_right };

	private DishSearch dishSearch;
	private RestaurantSearch restaurantSearch;
	private MyFeeds myFeeds;
	private SettingActivityTest settingMenu;
	private int currentTab = -1;
	/**
	 * The search tab shown last; the search box, the key calls and unrouted results go to its
	 * helper, also while the foodles tab is showing.
	 */
	private int lastSearchTab = TAB_DISHES;
	private View[] panels = new View[3];
	private TextView[] tabs = new TextView[3];
	private ViewGroup tabContainer;
	private View leftMenu;
	private EditText searchField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Each search helper unregisters this receiver in its onHomeDestroy, so it is registered
		// once here and never unregistered by this class.
		registerBaseActivityReceiver();
		showExitOnReturn(true);
		initiateViewIds();
		settingMenu = new SettingActivityTest(this);
		selectTab(TAB_DISHES);
		dishSearch.onHomeNewIntent(getIntent());
	}

	private void initiateViewIds() {
		tabContainer = (ViewGroup) findViewById(R.id.home_tab_container);
		leftMenu = findViewById(R.id.home_left_menu);
		findViewById(R.id.home_menu_button).setOnClickListener(this);
		tabs[TAB_DISHES] = (TextView) findViewById(R.id.home_tab_dishes);
		tabs[TAB_RESTAURANTS] = (TextView) findViewById(R.id.home_tab_restaurants);
		tabs[TAB_FOODLES] = (TextView) findViewById(R.id.home_tab_foodles);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}

		// The box must exist before the first helper is built: its constructor already searches
		// with getSearchText().
		searchField = (EditText) findViewById(R.id.home_search_text);
		searchField.setOnClickListener(this);
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showLocationBox();
				}
			}
		});
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isDishTab()) {
					dishSearch.suggestionQuery(s.toString());
				} else {
					restaurantSearch.suggestionQuery(s.toString());
				}
			}
		});
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchQuery(getSearchText());
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows the tab's panel. DishSearch and RestaurantSearch look up the same ids, so only one
	 * search panel is attached at a time; a detached panel keeps its helper and its state. Each
	 * helper is built the first time its panel is attached.
	 */
	private void selectTab(int tab) {
		if (tab == currentTab) {
			return;
		}
		currentTab = tab;
		if (panels[tab] == null) {
			panels[tab] = getLayoutInflater().inflate(tab == TAB_FOODLES ? R.layout.home_feeds_panel
					: R.layout.home_search_panel, tabContainer, false);
		}
		tabContainer.removeAllViews();
		tabContainer.addView(panels[tab]);

		switch (tab) {
		case TAB_DISHES:
			if (dishSearch == null) {
				dishSearch = new DishSearch(this);
			}
			lastSearchTab = tab;
			break;
		case TAB_RESTAURANTS:
			if (restaurantSearch == null) {
				restaurantSearch = new RestaurantSearch(this);
			}
			lastSearchTab = tab;
			break;
		case TAB_FOODLES:
			if (myFeeds == null) {
				myFeeds = new MyFeeds(this);
			}
			break;
		}

		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(i == tab ? TAB_ENABLED[i] : TAB_DISABLED[i]);
			tabs[i].setTextColor(Color.parseColor(i == tab ? "#000000" : "#9B9B9B"));
		}
		searchField.setVisibility(tab == TAB_FOODLES ? View.INVISIBLE : View.VISIBLE);
	}

	private boolean isDishTab() {
		return lastSearchTab == TAB_DISHES;
	}

	/**
	 * The location box of the search panel stays hidden until the search box is used; with an
	 * empty box the recent searches are listed.
	 */
	private void showLocationBox() {
		boolean isEmpty = getSearchText().length() == 0;
		if (isDishTab()) {
			dishSearch.displayLocBox(true);
			if (isEmpty)
				dishSearch.focusSuggestionList(DISH_TEXT);
		} else {
			restaurantSearch.displayLocBox(true);
			if (isEmpty)
				restaurantSearch.focusSuggestionList(REST_TEXT);
		}
	}

	private void searchQuery(String query) {
		if (currentTab == TAB_FOODLES) {
			selectTab(lastSearchTab);
		}
		if (isDishTab()) {
			dishSearch.searchQuery(query);
		} else {
			restaurantSearch.searchQuery(query);
		}
	}

	/**
	 * The search box text, never null.
	 */
	public String getSearchText() {
		return searchField.getText().toString();
	}

	/**
	 * Sets the search box text at once, like SearchView.setQuery; with submit the search runs
	 * too.
	 */
	public void setSearchText(String text, boolean submit) {
		searchField.setText(text);
		searchField.setSelection(searchField.length());
		if (submit) {
			searchQuery(text);
		}
	}

	/**
	 * Hides the suggestion list of the search tab showing, and tells whether it was visible.
	 */
	public boolean isSuggestionListVisible() {
		if (currentTab == TAB_FOODLES) {
			return false;
		}
		return isDishTab() ? dishSearch.isSuggestionListVisible() : restaurantSearch
				.isSuggestionListVisible();
	}

	public void startAdvanceSearch() {
		if (isDishTab()) {
			dishSearch.startAdvanceSearch();
		} else {
			restaurantSearch.startAdvanceSearch();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_menu_button:
			if (leftMenu.getVisibility() != View.VISIBLE) {
				// The rows show what changed since the last resume: the login, the unread count
				// and the event the home gallery named.
				settingMenu.checkLogin();
			}
			leftMenu.setVisibility(leftMenu.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.home_tab_dishes:
			selectTab(TAB_DISHES);
			break;
		case R.id.home_tab_restaurants:
			selectTab(TAB_RESTAURANTS);
			break;
		case R.id.home_tab_foodles:
			selectTab(TAB_FOODLES);
			break;
		case R.id.home_search_text:
			showLocationBox();
			break;

		// The left-menu rows that onSettingsClick handles; it ignores the other menu rows.
		case R.id.fb_connectivity_Layout:
		case R.id.home_rl:
		case R.id.deals_nearby_Layout:
		case R.id.profile_name_layout:
		case R.id.the_foodathon_Layout:
		case R.id.my_notifications_Layout:
		case R.id.my_prefrecnes_Layout:
		case R.id.my_reviews_Layout:
		case R.id.my_checkins_Layout:
		case R.id.my_newsfeeds_Layout:
		case R.id.network_foodles_Layout:
		case R.id.leaderBoard_Layout:
		case R.id.friend_list_Layout:
		case R.id.find_friends_Layout:
		case R.id.invite_friends_Layout:
		case R.id.settings_bar:
			leftMenu.setVisibility(View.GONE);
			settingMenu.onSettingsClick(v);
			break;

		// The search helpers have no case for these two.
		case R.id.advanced_search:
			if (isDishTab()) {
				dishSearch.toggleFilter();
			} else {
				restaurantSearch.toggleFilter();
			}
			break;
		case R.id.cross_button:
			if (isDishTab() && dishSearch.isFilterVisible()) {
				dishSearch.toggleFilter();
			} else if (!isDishTab() && restaurantSearch.isFilterVisible()) {
				restaurantSearch.toggleFilter();
			}
			break;

		default:
			if (currentTab == TAB_FOODLES) {
				break;
			}
			if (isDishTab()) {
				dishSearch.onHomeClick(v);
			} else {
				restaurantSearch.onHomeClick(v);
			}
			break;
		}
	}

	/**
	 * Every helper hands this activity as the receiver of its requests; each result goes to the
	 * helper that sent that task.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultData.getInt("TASK_ID")) {
		case 5145:
		case 5152:
			myFeeds.onHomeReceiveResult(resultCode, resultData);
			break;
		case 5011:
		case 5029:
		case 5035:
		case 5057:
		case 5061:
			settingMenu.onSettingReceiveResult(resultCode, resultData);
			break;
		case 5043:
		case 5148:
			dishSearch.onHomeReceiveResult(resultCode, resultData);
			break;
		case 5044:
		case 5107:
		case 5108:
		case 5149:
			restaurantSearch.onHomeReceiveResult(resultCode, resultData);
			break;
		default:
			if (isDishTab()) {
				dishSearch.onHomeReceiveResult(resultCode, resultData);
			} else {
				restaurantSearch.onHomeReceiveResult(resultCode, resultData);
			}
			break;
		}
	}

	/**
	 * Request 501 is the side menu's terms screen. Other results go to the tab showing: both
	 * search helpers hand results to the Facebook session, so only one of them gets each.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppConstants.FB_TERMS_CHECK) {
			settingMenu.onSettingActivityResult(requestCode, resultCode, data);
		} else if (currentTab == TAB_FOODLES) {
			myFeeds.onHomeActivityResult(requestCode, resultCode, data);
		} else if (isDishTab()) {
			dishSearch.onHomeActivityResult(requestCode, resultCode, data);
		} else {
			restaurantSearch.onHomeActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A pushed search (GCMIntentService, PUSH_NOTIFICATION_SEARCH_OPTION 101, DishSearch's
	 * DISH_TEXT) opens the dishes tab.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getIntExtra("PUSH_NOTIFICATION_SEARCH_OPTION", -1) != -1) {
			selectTab(TAB_DISHES);
			dishSearch.onHomeNewIntent(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		settingMenu.onSettingResume();
		dishSearch.onHomeResume();
		if (restaurantSearch != null) {
			restaurantSearch.onHomeResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		settingMenu.onSettingPause();
		dishSearch.onHomePause();
		if (restaurantSearch != null) {
			restaurantSearch.onHomePause();
		}
	}

	@Override
	protected void onStop() {
		dishSearch.onHomeStop();
		if (restaurantSearch != null) {
			restaurantSearch.onHomeStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		settingMenu.onSettingDestroy();
		// Each search helper unregisters the receiver registered in onCreate; a second unregister
		// throws IllegalArgumentException.
		try {
			dishSearch.onHomeDestroy();
		} catch (RuntimeException e) {
		}
		if (restaurantSearch != null) {
			try {
				restaurantSearch.onHomeDestroy();
			} catch (RuntimeException e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (currentTab != TAB_FOODLES
				&& (isDishTab() ? dishSearch.onHomeKeyDown(keyCode, event) : restaurantSearch
						.onHomeKeyDown(keyCode, event))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return isDishTab() ? dishSearch.onHomeCreateOptionsMenu(menu) : restaurantSearch
				.onHomeCreateOptionsMenu(menu);
	}
}
