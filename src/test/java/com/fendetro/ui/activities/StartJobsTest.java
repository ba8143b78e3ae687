package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.net.Uri;

import com.fendetro.R;

/**
 * Jobs of the app's start: the help pages of the first launch, and the shared links that open the
 * launcher on a dish, an outlet or a deal.
 */
public class StartJobsTest extends AppTest {

	/** The link a Facebook post of the app carries (FBUtils.publishFeed). */
	private static Uri link(String screenOption, String itemId) {
		return Uri.parse("http://www.facebook.com/appcenter/sampleapp/?deeplink=news&SCREEN_OPTION=" + screenOption + "&ITEM_ID="
				+ itemId);
	}

	/** The image of the help page showing. */
	private static int page(Activity splash) {
		return shadowOf(splash.findViewById(R.id.help_image).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchShowsHelpPagesOnce() {
		Activity splash = launch(null);
		// the splash's 2 second timer shows the help pages
		until(() -> splash.findViewById(R.id.help_rl).isShown());
		assertShows("How it works", texts(splash));
		assertFalse(splash.findViewById(R.id.tv_previous).isShown());
		for (int i = 0; i < 5; i++) {
			click(splash, R.id.tv_next);
		}
		assertEquals(R.drawable.foodles, page(splash));
		click(splash, R.id.tv_previous);
		assertEquals(R.drawable.follow, page(splash));
		click(splash, R.id.tv_skip);
		waitFor(HomeActivity.class);

		launch(null);
		assertShows("Margherita Pizza", texts(waitFor(HomeActivity.class)));
	}

	@Test
	public void sharedLinksOpenDishOutletAndDeal() {
		secondLaunch();
		launch(link("1", "1"));
		assertShows("Margherita Pizza", texts(waitFor(ProductDetailActivity.class)));
		launch(link("2", "4"));
		assertShows("Bay Burger Co SoMa", texts(waitFor(OutletFullDetailActivity.class)));
		launch(link("3", "2"));
		assertShows("Free shake with any burger", texts(waitFor(DealsInfoActivity.class)));
	}

	@Test
	public void linkWithoutItemGoesHome() {
		secondLaunch();
		launch(link("1", ""));
		waitFor(HomeActivity.class);
	}
}
