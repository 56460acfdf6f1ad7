/*
 * Covers the home tab of FragmentTabActivity: the ad carousel and tiles, the recommended list, the
 * entry buttons and the update offer. home() starts the tab screen and waits until the recommended
 * list has an adapter. After that the tests click views and read the intent each click started
 * through the activity's shadow. The update tests set the version code the server reports and
 * check whether an alert dialog appears, including when the screen is destroyed before the reply
 * arrives.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The home tab's ads, recommended list, entries and the update dialog. */
public class HomeFragmentTest extends AppTest {

	/** The tab screen with the home tab's ads and list loaded. */
	static FragmentTabActivity home() throws Exception {
		FragmentTabActivity tabs = start(FragmentTabActivity.class, new Intent());
		final AdapterView<?> list = (AdapterView<?>) tabs.findViewById(R.id.list_jctj);
		// The list gets its adapter only after the home request has answered; the tests read the
		// ads straight after this wait.
		waitFor(() -> list.getAdapter() != null);
		return tabs;
	}

	/** The carousel page shown now. */
	static View shownPage(LoopViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages lie side by side, and the shown one is the child whose left edge equals the
			// pager's scroll offset. For example, with 480 px pages and scrollX 480, that is the
			// child whose left is 480.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// No child matched, so the pager has not laid out a page at the current scroll position.
		throw new AssertionError("no page shown");
	}

	@Test
	public void homeAdsOpenPostersWhoseButtonOpensTheProduct() throws Exception {
		FragmentTabActivity tabs = home();
		assertEquals(2, ((AdapterView<?>) tabs.findViewById(R.id.list_jctj)).getAdapter().getCount());
		LoopViewPager pager = (LoopViewPager) tabs.findViewById(R.id.viewpager_ad);
		assertEquals(2, pager.getAdapter().getCount());

		// the carousel starts on the ad that sorts first (product 101, a farm)
		shownPage(pager).findViewById(R.id.image).performClick();
		PosterActivity poster = next(tabs);
		// The poster screen gets the ad's picture as posterUrl, and its buy container is visible
		// because this ad links to a product.
		assertEquals("ad1.png", poster.getIntent().getStringExtra("posterUrl"));
		assertEquals(View.VISIBLE, poster.findViewById(R.id.container_buy).getVisibility());
		poster.findViewById(R.id.button_submit).performClick();
		Intent farm = shadowOf(poster).getNextStartedActivity();
		assertEquals(NjlDetailActivity.class.getName(), farm.getComponent().getClassName());
		assertEquals("101", farm.getStringExtra("productId"));
		// The farm product opens NjlDetailActivity with the product id and productType 1 in its
		// extras.
		assertEquals(1, farm.getIntExtra("productType", 0));

		// the third tile (sort 3: product 402 on sale) opens its poster, whose button opens the sale product
		tabs.findViewById(R.id.iv_ad_p4).performClick();
		poster = next(tabs);
		poster.findViewById(R.id.button_submit).performClick();
		Intent sale = shadowOf(poster).getNextStartedActivity();
		assertEquals(TxpDetailActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("402", sale.getStringExtra("productId"));

		// a recommended row whose poster may not jump shows no button
		AdapterView<?> list = (AdapterView<?>) tabs.findViewById(R.id.list_jctj);
		// The row is built with getView and clicked directly, so the handler on the row view opens
		// the poster.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(View.GONE, next(tabs).findViewById(R.id.container_buy).getVisibility());
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		FragmentTabActivity tabs = home();
		int[] ids = { R.id.ll_njl, R.id.ll_xgcz, R.id.iv_ad_p3, R.id.ll_txp };
		for (int i = 0; i < ids.length; i++) {
			tabs.findViewById(ids[i]).performClick();
			Intent list = shadowOf(tabs).getNextStartedActivity();
			assertEquals(NjlActivity.class.getName(), list.getComponent().getClassName());
			// The four entries open the same list screen, each with its index plus one as type:
			// ll_njl 1, ll_xgcz 2, iv_ad_p3 3, ll_txp 4.
			assertEquals(i + 1, list.getIntExtra("type", 0));
		}
		tabs.findViewById(R.id.ll_zb).performClick();
		assertEquals(ZbActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		// the first tile is the one-yuan buy of product 601
		tabs.findViewById(R.id.iv_ad_p2).performClick();
		Intent yyg = shadowOf(tabs).getNextStartedActivity();
		assertEquals(YygDetailActivity.class.getName(), yyg.getComponent().getClassName());
		assertEquals("601", yyg.getStringExtra("productId"));
	}

	@Test
	public void homeOffersTheUpdateOnlyWhenTheServerHasANewerVersion() throws Exception {
		home();
		// For assertNull to prove anything, posted delays are run first (500 ms). The sleep then
		// gives the background version request real time to answer, and the idle after it runs
		// whatever that reply posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With version code 2 on the server the update is offered, and its positive button leads
		// to SettingActivity.
		server.setVersionCode(2);
		FragmentTabActivity tabs = home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeLeftBeforeTheVersionReplyOffersNoUpdate() throws Exception {
		server.setVersionCode(2);
		synchronized (server) { // the reply waits until the screen is gone
			// The screen is set up and destroyed inside the block, so the version reply can only
			// arrive after it is gone; settle() then lets that reply be handled.
			Robolectric.buildActivity(FragmentTabActivity.class, new Intent()).setup().destroy();
		}
		settle();
		// No dialog shows that a reply arriving after the screen is destroyed is dropped rather
		// than shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
