package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyCartTest.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;

/** Job 1 of issue 8: 周边 (ZbActivity) from the home tab and its entries. */
public class ZbTest extends AppTest {

	/** Rows of a list, its header and footer rows left out. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Clicks a view of the screen and gives the intent it sent. */
	static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void nearbyShowsAdsLeadersAndEntries() throws Exception {
		login("13800000001", "123456");
		Activity tabs = start(FragmentTabActivity.class, new Intent());
		tabs.findViewById(R.id.ll_zb).performClick();
		final ZbActivity zb = next(tabs);
		final ListView leaders = (ListView) zb.findViewById(R.id.list);
		waitFor(() -> rows(leaders) == 2);
		// ads in their sort order: a tile opens its poster
		GridView ads = (GridView) zb.findViewById(R.id.ad_grid);
		ads.getAdapter().getView(0, null, ads).performClick();
		assertEquals("401", shadowOf(zb).getNextStartedActivity().getStringExtra("productId"));
		// the nearest leader (the fix is in 镇江) first; the row opens the leader's page
		View row = leaders.getAdapter().getView(1, null, leaders);
		assertEquals("昵称：赵师傅", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.performClick();
		Intent page = shadowOf(zb).getNextStartedActivity();
		assertEquals(LeadmanDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1003", page.getStringExtra("leaderId"));

		zb.findViewById(R.id.ll_zb_1).performClick();
		final ListView all = (ListView) next(zb).findViewById(R.id.list);
		waitFor(() -> rows(all) == 2);

		zb.findViewById(R.id.ll_zb_2).performClick();
		Activity tuan = next(zb);
		final ListView buys = list(tuan, R.id.pulldownlistview);
		waitFor(() -> rows(buys) == 2);
		// the list's first row is its header: the last row opens the last product
		buys.performItemClick(null, 2, 2);
		assertEquals("601", shadowOf(tuan).getNextStartedActivity().getStringExtra("productId"));

		zb.findViewById(R.id.ll_zb_3).performClick();
		final ListView members = list(next(zb), R.id.pulldownlistview);
		waitFor(() -> rows(members) == 1);

		assertEquals(TogetherActivity.class.getName(), click(zb, R.id.ll_zb_4).getComponent().getClassName());
		Intent farms = click(zb, R.id.more_furm_lay);
		assertEquals(NjlActivity.class.getName(), farms.getComponent().getClassName());
		assertEquals(1, farms.getIntExtra("productType", 0));
	}
}
