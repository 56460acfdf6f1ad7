/*
 * Opens the platform guide and the recently viewed list from the My tab. The guide's image must
 * span the screen width at a fixed aspect. The history must list the last product viewed first,
 * and opening a row must start its detail with the same extras. myTab is shared with the follows
 * tests.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;

import org.junit.Test;

/** The platform guide and the recently viewed products, both from the My tab. */
public class MyLookHistoryTest extends AppTest {

	/** The tab screen showing the My tab (MyFragment). */
	static Activity myTab() {
		Activity tabs = start(FragmentTabActivity.class, new Intent());
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my");
		// Idling lets the My tab's fragment create its views before callers look them up.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	@Test
	public void platformGuideFromTheMyTab() throws Exception {
		Activity tabs = myTab();
		tabs.findViewById(R.id.platform_strategy).performClick();
		Activity guide = next(tabs);
		assertTrue(guide instanceof PlatformStrategyActivity);
		assertEquals("平台攻略", text(guide, R.id.title));
		ViewGroup.LayoutParams size = guide.findViewById(R.id.image).getLayoutParams();
		// Asserting a positive width first keeps the size checks below from passing on a zero
		// width.
		assertTrue(MyApplication.mScreenWidth > 0);
		assertEquals(MyApplication.mScreenWidth, size.width);
		// The multiplication comes before the integer division, so a width of 720 gives 1998 and a
		// width of 480 gives 1332.
		assertEquals(MyApplication.mScreenWidth * 1998 / 720, size.height);
	}

	@Test
	public void recentlyViewedShowsTheLastProductsFirstAndOpensThem() throws Exception {
		start(TxpDetailActivity.class, new Intent().putExtra("productId", "401"));
		// Opening two detail screens records both views; the later one, farm product 101, must be
		// listed first.
		start(NjlDetailActivity.class, new Intent().putExtra("productId", "101").putExtra("productType", 1));
		Activity tabs = myTab();
		tabs.findViewById(R.id.rl_look_history).performClick();
		Activity history = next(tabs);
		assertTrue(history instanceof MyLookHistoryActivity);
		assertEquals("最近浏览", text(history, R.id.title));
		final ListView list = (ListView) history.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() >= 2);
		View farm = list.getAdapter().getView(0, null, list);
		assertEquals("绿源生态农场", ((TextView) farm.findViewById(R.id.tv_product_name)).getText().toString());
		assertEquals("阳光玫瑰葡萄",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_product_name)).getText().toString());
		// The click goes to the row view built by getView, not through the list's item click.
		farm.performClick();
		Activity detail = next(history);
		assertTrue(detail instanceof NjlDetailActivity);
		// The detail receives the same productId and productType extras the history row carried.
		assertEquals("101", detail.getIntent().getStringExtra("productId"));
		assertEquals(1, detail.getIntent().getIntExtra("productType", 0));
	}
}
