package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyCartTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 周边 (ZbActivity) from the home tab and its entries. */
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

	/** Adds 62 copies of the stand-in's row of table whose key is id, each with an id of its own and the values of change. */
	static Runnable copies(final String table, final String key, final String id, final Object... change) {
		return () -> {
			List<Map> rows = server.table(table);
			Map row = null;
			for (Map r : rows) {
				row = id.equals(r.get(key)) ? r : row;
			}
			for (int i = 0; i < 62; i++) {
				Map copy = new LinkedHashMap(row);
				copy.put(key, String.valueOf(9000 + i));
				for (int j = 0; j < change.length; j += 2) {
					copy.put(change[j], change[j + 1]);
				}
				rows.add(copy);
			}
		};
	}

	/**
	 * A list showing page 1 (40 rows) of more: a refresh and a load of more that fail (backend off, then no network)
	 * each end, and the list scrolls while its refresh is under way; the next load brings page 2 (page2 rows), the
	 * one after it none, and a load of more still starts after the list is refreshed.
	 */
	static void failuresEnd(final ListView list, Runnable rows, final int page2) throws Exception {
		View more = list.findViewById(R.id.ref);
		ConnectivityManager cm = list.getContext().getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		backendDown();
		pull(list);
		list.scrollListBy(list.getHeight());
		waitFor(() -> !busy(list));
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(list);
		more.performClick();
		assertFalse(busy(list));
		shadowOf(cm).setActiveNetworkInfo(net);
		more.performClick();
		waitFor(() -> !busy(list));
		backendUp();
		rows.run();
		more.performClick();
		waitFor(() -> rows(list) == page2);
		more.performClick();
		waitFor(() -> !busy(list));
		pull(list);
		waitFor(() -> rows(list) == 40);
		more.performClick();
		assertTrue(busy(list));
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

	@Test
	public void groupBuysAndMembersRecoverFromFailures() throws Exception {
		login("13800000001", "123456");
		Runnable offers = copies("offers", "productLeaderId", "701"), members = copies("members", "memberId", "1004");
		offers.run();
		final ListView buys = list(start(MyTuanActivity.class, new Intent()), R.id.pulldownlistview);
		waitFor(() -> rows(buys) == 40);
		failuresEnd(buys, offers, 24);
		members.run();
		final ListView near = list(start(NormalMemberActivity.class, new Intent()), R.id.pulldownlistview);
		waitFor(() -> rows(near) == 40);
		failuresEnd(near, members, 23);

		// answers other than success: logged out, and a member the stand-in cannot show
		waitFor(() -> !busy(buys) && !busy(near));
		PreferencesUtils.putString(buys.getContext(), "memberId", "");
		pull(buys);
		waitFor(() -> "会员不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()) && !busy(buys));
		server.table("members").add(new LinkedHashMap(Collections.singletonMap("memberId", "x")));
		pull(near);
		waitFor(() -> !busy(near));
	}
}
