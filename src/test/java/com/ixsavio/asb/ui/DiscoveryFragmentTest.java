/*
 * Robolectric tests of the discovery tab: the hjnc farm list and the ranking lists njl, xgcz and
 * txp, with tapping a row, load more and pull down to refresh. The helpers reach the ListView
 * inside each PullDownListView, count rows without the header and footer, and map a data row to
 * the adapter position the tap needs. Farms are added to the server's "merchants" table to fill
 * more than one page.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The discovery tab's royal farms and rankings; refresh and load more. */
public class DiscoveryFragmentTest extends AppTest {

	static ListView list(FragmentTabActivity tabs, int id) {
		// mListView is the ListView held inside the PullDownListView, where adapters and taps
		// apply.
		return ((PullDownListView) tabs.findViewById(id)).mListView;
	}

	/** Rows of a list without its header and footer. */
	static int rows(ListView list) {
		// The adapter wraps the data with header and footer views, so the wrapped adapter's count
		// is the data rows; before any adapter is set the count is 0.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the row at position (the list's header is row 0) and returns what it opened. */
	static Intent open(FragmentTabActivity tabs, ListView list, int row) {
		// Position row + 1 skips the header, so row 0 is the first data row; no view is passed.
		list.performItemClick(null, row + 1, 0);
		return shadowOf(tabs).getNextStartedActivity();
	}

	static Map<String, Object> farm(String merchantId, String agricolaId) {
		Map<String, Object> farm = new HashMap<String, Object>();
		farm.put("merchantId", merchantId);
		farm.put("agricolaId", agricolaId);
		return farm;
	}

	@Test
	public void discoveryFarmsAndRankingsOpenTheirDetails() throws Exception {
		FragmentTabActivity tabs = StoreFragmentTest.tab("discovery");
		final ListView farms = list(tabs, R.id.pulldownlistview_hjnc);
		waitFor(() -> rows(farms) == 2);
		// The second farm opens the farm detail with product 102 as productType 1.
		Intent farm = open(tabs, farms, 1);
		assertEquals(NjlDetailActivity.class.getName(), farm.getComponent().getClassName());
		assertEquals("102", farm.getStringExtra("productId"));
		assertEquals(1, farm.getIntExtra("productType", 0));

		// rankings: farms by sales, then picking and sale products
		tabs.findViewById(R.id.ll_phb).performClick();
		final ListView njl = list(tabs, R.id.pulldownlistview_njl);
		waitFor(() -> rows(njl) == 2);
		// Position 1 of the wrapped adapter is the first data row, because the header is position
		// 0.
		assertEquals("101", ((FourList) njl.getAdapter().getItem(1)).getProductId());
		tabs.findViewById(R.id.btn_phb_xgcz).performClick();
		// The main looper is idled for 200 ms so the switch of ranking list takes effect before
		// that list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		final ListView xgcz = list(tabs, R.id.pulldownlistview_xgcz);
		waitFor(() -> rows(xgcz) == 2);
		Intent picking = open(tabs, xgcz, 0);
		assertEquals(NjlDetailActivity.class.getName(), picking.getComponent().getClassName());
		// A row of the xgcz ranking opens the same detail screen as productType 2.
		assertEquals(2, picking.getIntExtra("productType", 0));
		tabs.findViewById(R.id.btn_phb_txp).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		final ListView txp = list(tabs, R.id.pulldownlistview_txp);
		waitFor(() -> rows(txp) == 2);
		Intent sale = open(tabs, txp, 0);
		assertEquals(TxpDetailActivity.class.getName(), sale.getComponent().getClassName());
		// The first txp row opens TxpDetailActivity with that row's productId.
		assertEquals(((FourList) txp.getAdapter().getItem(1)).getProductId(), sale.getStringExtra("productId"));
	}

	@Test
	public void discoveryFarmsLoadMoreAndRefresh() throws Exception {
		for (int i = 0; i < 40; i++) {
			server.table("merchants").add(farm("m" + i, "101"));
		}
		FragmentTabActivity tabs = StoreFragmentTest.tab("discovery");
		final ListView farms = list(tabs, R.id.pulldownlistview_hjnc);
		waitFor(() -> rows(farms) == 40);
		// With 40 farms added the first page is full; the last position of the adapter is the
		// footer holding ref.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) farms.getAdapter();
		final View more = adapter.getView(adapter.getCount() - 1, null, farms).findViewById(R.id.ref);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second page adds the 2 remaining farms and hides the footer, since nothing is left.
		waitFor(() -> rows(farms) == 42);
		assertEquals(View.GONE, more.getVisibility());

		// pull down at the top of the list: back to the first page, with a farm added since
		server.table("merchants").add(0, farm("new", ""));
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves down in steps of 100 to 400, a pull at the top of
		// the list that reloads the first page.
		farms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 100; y <= 400; y += 100) {
			farms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		farms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> rows(farms) == 40);
		// the new farm has no farm page yet
		farms.performItemClick(null, 1, 0);
		assertNull(shadowOf(tabs).getNextStartedActivity());
		assertEquals("农场信息还在筹划中", ShadowToast.getTextOfLatestToast());
	}

	static void farms(int n) {
		for (int i = 0; i < n; i++) {
			server.table("merchants").add(farm("m" + i, "101"));
		}
	}

	@Test
	public void discoveryFarmsEndFailedLoads() throws Exception {
		farms(40);
		// The shared check starts from the farm list, and the callback adds another 40 farms when
		// more rows are needed.
		NjlActivityTest.failedLoadsEnd(list(StoreFragmentTest.tab("discovery"), R.id.pulldownlistview_hjnc), () -> farms(40));
	}
}
