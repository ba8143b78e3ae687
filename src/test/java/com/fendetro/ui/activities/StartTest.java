package com.fendetro.ui.activities;

import org.junit.Test;

/**
 * The README's start command: the app starts from its launcher against the backend replacement,
 * and the screen it reaches is printed with its visible texts.
 */
public class StartTest extends AppTest {

	@Test
	public void startsAtHome() {
		HomeActivity home = startHome();
		System.out.println(home.getClass().getSimpleName() + ": " + texts(home));
		assertShows("Margherita Pizza", texts(home));
	}
}
