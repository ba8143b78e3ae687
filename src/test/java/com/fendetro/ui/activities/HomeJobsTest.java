package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.fendetro.R;

/**
 * The app starts: from the launcher to the home screen (the help pages of a first
 * launch are StartJobsTest's), whose dish, restaurant and feed tabs load from the backend
 * replacement, and whose left menu opens its screens.
 */
public class HomeJobsTest extends AppTest {

	@Test
	public void dishSearchShowsTheDishesNearThePlace() {
		HomeActivity home = startHome();
		type(home, R.id.home_search_text, "pizza");
		type(home, R.id.searchLocationEdt_home, "Oakland");
		search(home, R.id.home_search_text);
		String list = texts(home.findViewById(R.id.listsearch_result));
		assertShows("Margherita Pizza", list);
		assertShows("Pepperoni Pizza", list);
		// the distance to the Oakland branch, not to San Francisco
		assertShows("0.11 mi", list);
		assertFalse(list, list.contains("Tiramisu"));
	}

	/** The device's geocoder, which names the place of the device's fix. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			assertEquals(LATITUDE, latitude, 0.001);
			Address address = new Address(Locale.US);
			address.setLocality("San Francisco");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void locationBoxNamesTheCurrentPlace() {
		HomeActivity home = startHome();
		click(home, R.id.home_search_text);
		assertEquals("San Francisco", ((TextView) home.findViewById(R.id.searchLocationEdt_home)).getHint().toString());
	}

	@Test
	public void restaurantTabSearchesRestaurants() {
		HomeActivity home = startHome();
		click(home, R.id.home_tab_restaurants);
		type(home, R.id.home_search_text, "burger");
		search(home, R.id.home_search_text);
		String list = texts(home.findViewById(R.id.listsearch_result));
		assertShows("Bay Burger Co SoMa", list);
		assertFalse(list, list.contains("Golden Gate Pizza"));
	}

	@Test
	public void feedTabLoadsTheLocalFeed() {
		HomeActivity home = startHome();
		click(home, R.id.home_tab_foodles);
		assertShows("Golden Gate Pizza Mission offers Two Margheritas for one", texts(home.findViewById(R.id.feed_listView)));
	}

	@Test
	public void leftMenuOpensItsScreens() {
		HomeActivity home = startHome();
		leftMenu(home, R.id.deals_nearby_Layout);
		assertShows("Two Margheritas for one", texts(waitFor(DealsActivity.class)));
	}

	@Test
	public void searchWithNoPlaceAndNoFixOpensTheNoLocationHelp() {
		// no fix on the device
		noLocation();
		startHome();
		HelpActivity help = waitFor(HelpActivity.class);
		assertTrue(help.findViewById(R.id.txt_nolocation_message).isShown());
	}
}
