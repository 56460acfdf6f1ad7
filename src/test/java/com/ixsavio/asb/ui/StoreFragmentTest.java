/*
 * Drives the main tab screen to the store tab and checks that both its ad tiles and its merchants'
 * list open a poster screen, whose submit button then starts the matching product detail. The
 * static tab helper is shared by other tests: it starts the tab activity, switches tabs by tag and
 * drains the main looper so the chosen tab's fragment is attached before any view lookup.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.AdapterView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;

/** The store tab's ad tiles and merchants' list open posters; GoToUtils with type 3. */
public class StoreFragmentTest extends AppTest {

	/** The tab screen turned to a tab (Robolectric's TabHost keeps no tab views to tap). */
	static FragmentTabActivity tab(String tag) {
		FragmentTabActivity tabs = start(FragmentTabActivity.class, new Intent());
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Switching tabs commits the fragment through the main looper, so without idling here the
		// new tab's views would not be found yet.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	@Test
	public void storeTilesAndMerchantsOpenPosters() throws Exception {
		FragmentTabActivity tabs = tab("store");
		final AdapterView<?> list = (AdapterView<?>) tabs.findViewById(R.id.list_jctj);
		// The list's adapter is set only after the store data arrives, so the count check must
		// wait for it; the data holds two rows.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		// the second tile: a farm-food product (302) opens the farm-food detail, not a farm
		tabs.findViewById(R.id.iv_ad_p3).performClick();
		PosterActivity poster = next(tabs);
		assertEquals("product2.png", poster.getIntent().getStringExtra("posterUrl"));
		poster.findViewById(R.id.button_submit).performClick();
		Intent food = shadowOf(poster).getNextStartedActivity();
		assertEquals(NjlDetailActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("302", food.getStringExtra("productId"));
		assertEquals(3, food.getIntExtra("productType", 1));

		// a merchants' row: the one-yuan buy of product 601
		list.getAdapter().getView(1, null, list).performClick();
		poster = next(tabs);
		poster.findViewById(R.id.button_submit).performClick();
		Intent yyg = shadowOf(poster).getNextStartedActivity();
		assertEquals(YygDetailActivity.class.getName(), yyg.getComponent().getClassName());
		assertEquals("601", yyg.getStringExtra("productId"));
	}
}
