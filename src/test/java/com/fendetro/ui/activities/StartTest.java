package com.fendetro.ui.activities;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startsAtHome() {
		HomeActivity home = startHome();
		System.out.println(texts(home));
	}
}
