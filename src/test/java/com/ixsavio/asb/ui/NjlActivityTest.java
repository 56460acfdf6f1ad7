/*
 * Drives the product list screens (NjlActivity, TxpActivity, XgczActivity) against the server's
 * products table, which tests enlarge by copying rows before a screen opens. open reaches a list
 * from a home entry, ids reads product ids from the adapter that the pull-down list wraps with a
 * header and footer, filter taps a row in an expand-tab popup, and more and pull drive paging and
 * refresh. failedLoadsEnd is shared by three list screens. It needs a list already showing 40 rows
 * and a refill that leaves 42 on the server, and it switches the backend off and on between its
 * steps. place runs before every test so that distance sorting and filtering start from a known
 * location, with no city or town code set.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.widget.ExpandTabView;
import com.ixsavio.asb.widget.PullDownListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Product lists by type with the server's filters, paging, and the map's markers. */
public class NjlActivityTest extends AppTest {

	/** Where the app is: at the stand-in's fix (Zhenjiang), with no city or town code. */
	@Before
	public void place() throws Exception {
		// The cast holds only because the test application is a MyApplication, whose location and
		// code fields are read and set below.
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Running the main looper's queue lets the startup work post its location and city request
		// before waitFor starts polling.
		shadowOf(Looper.getMainLooper()).idle();
		// the start's city list has come (it would fill the codes) or was refused
		waitFor(() -> app.mProvinces != null || ShadowToast.getLatestToast() != null);
		// An exact match (delta 0) pins the latitude that the distance sort and the 10 km filter
		// below are measured from.
		assertEquals(32.2, app.latitude, 0);
		// The codes are cleared only after the city list has answered or been refused, so that
		// reply cannot fill them again afterwards.
		app.cityNo = "";
		app.townNo = "";
	}

	/** The list screen that a home entry opens, with its first page shown. */
	static NjlActivity open(int entry) throws Exception {
		// The entry id picks which list opens; the tests use R.id.ll_njl (titled 农场) and
		// R.id.ll_txp.
		FragmentTabActivity tabs = HomeFragmentTest.home();
		tabs.findViewById(entry).performClick();
		NjlActivity screen = next(tabs);
		final ListView list = ((PullDownListView) screen.findViewById(R.id.pulldownlistview)).mListView;
		// Returning only once rows show lets callers read ids and tap rows at once.
		waitFor(() -> DiscoveryFragmentTest.rows(list) > 0);
		return screen;
	}

	static List<String> ids(NjlActivity screen) {
		// The ListView's adapter is a HeaderViewListAdapter, so the wrapped adapter is read to get
		// only the product rows in display order, without the header or the load-more footer.
		Adapter rows = ((HeaderViewListAdapter) ((PullDownListView) screen.findViewById(R.id.pulldownlistview)).mListView
				.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Every item must be a FourList; any other item type throws ClassCastException here.
			ids.add(((FourList) rows.getItem(i)).getProductId());
		}
		return ids;
	}

	/** Opens filter tab i and taps the row with this label (in the right column for the first tab). */
	static void filter(NjlActivity screen, int tab, String label) {
		((ViewGroup) screen.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
		// The tab's click opens a popup window, and the first child of its content view holds the
		// option list or lists.
		View view = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		// Tab 0 is searched in listView2, the right column; every other tab has a single listView.
		ListView list = (ListView) view.findViewById(tab == 0 ? R.id.listView2 : R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With no convert view each row is built fresh, and the row itself is the TextView
			// whose text is compared with the label.
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row).getText().toString())) {
				row.performClick();
				return;
			}
		}
		// Reached only when no row matches, so a wrong label fails here instead of leaving the
		// list unfiltered.
		throw new AssertionError("no filter " + label);
	}

	@Test
	public void productListFiltersThenAMarkerOpensTheProduct() throws Exception {
		final NjlActivity screen = open(R.id.ll_njl);
		assertEquals("农场", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("[101, 102]", ids(screen).toString());
		final ExpandTabView tabs = (ExpandTabView) screen.findViewById(R.id.expandtab_view);
		// Tab 2 shows 排序 once its options have come from the server; filtering before that would
		// find no row to tap.
		waitFor(() -> "排序".equals(tabs.getTitle(2)));

		filter(screen, 2, "距离最近");
		// Sorting by distance reverses the default order, so 102 lies nearer the 32.2 fix than
		// 101.
		waitFor(() -> "[102, 101]".equals(ids(screen).toString()));
		assertEquals("距离最近", tabs.getTitle(2));
		filter(screen, 0, "10千米");
		// The 10千米 filter drops 101, leaving only 102.
		waitFor(() -> "[102]".equals(ids(screen).toString()));

		// The map view draws one marker per row still in the filtered list, hence exactly one.
		screen.findViewById(R.id.iv_turn_mapview).performClick();
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		List<Overlay> markers = map.getOverlays();
		assertEquals(1, markers.size());
		map.clickMarker((Marker) markers.get(0));
		// Tapping the marker's info window starts the detail screen for that row's product, with
		// productType 1 for this entry.
		map.getInfoWindow().getView().performClick();
		Intent farm = shadowOf(screen).getNextStartedActivity();
		assertEquals(NjlDetailActivity.class.getName(), farm.getComponent().getClassName());
		assertEquals("102", farm.getStringExtra("productId"));
		assertEquals(1, farm.getIntExtra("productType", 0));
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void productListLoadsMorePagesAndSaleRowsOpenTheSaleProduct() throws Exception {
		List<Map> products = server.table("products");
		Map sale = products.get(6); // 401, on sale (type 4)
		// The 45 copies share every field but the id, so all of them match the sale list: the
		// first page shows 40, and the next brings the total to 47.
		for (int i = 0; i < 45; i++) {
			Map copy = new HashMap(sale);
			copy.put("productId", "9" + i);
			products.add(copy);
		}
		final NjlActivity screen = open(R.id.ll_txp);
		assertEquals(40, ids(screen).size());
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((PullDownListView) screen.findViewById(R.id.pulldownlistview)).mListView.getAdapter();
		// The footer sits at the adapter's last position, and R.id.ref is its load-more control.
		View more = adapter.getView(adapter.getCount() - 1, null, null).findViewById(R.id.ref);
		more.performClick();
		waitFor(() -> ids(screen).size() == 47);
		// After the short second page (7 rows, fewer than 40) the load-more control is hidden.
		assertEquals(View.GONE, more.getVisibility());

		((PullDownListView) screen.findViewById(R.id.pulldownlistview)).mListView.performItemClick(null, 47, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(TxpDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ids(screen).get(46), detail.getStringExtra("productId"));
	}

	/** Adds n copies of a product, each with an id of its own. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void copies(String productId, int n) {
		List<Map> products = server.table("products");
		// Iterating a snapshot lets copies be appended to products without a
		// ConcurrentModificationException.
		for (Map p : new ArrayList<Map>(products)) {
			// The id test sits in the loop condition, so rows with another id add nothing;
			// copies("401", 38) adds 401-0 to 401-37.
			for (int i = 0; productId.equals(p.get("productId")) && i < n; i++) {
				Map copy = new HashMap(p);
				copy.put("productId", productId + "-" + i);
				products.add(copy);
			}
		}
	}

	/** Taps the list's footer, as a member asks for more. */
	static void more(ListView list) {
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// The footer is always the last position of the header-wrapped adapter.
		rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.ref).performClick();
	}

	/**
	 * A list showing 40 of the 42 rows that refill puts behind it: a load of more that fails ends and gives its
	 * page back; a refresh that fails, or finds no network, ends, and the list is told that its rows went.
	 */
	static void failedLoadsEnd(final ListView list, Runnable refill) throws Exception {
		// Precondition: a full first page of 40 is shown.
		waitFor(() -> DiscoveryFragmentTest.rows(list) == 40);
		backendDown();
		ShadowToast.reset();
		more(list);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The failed page must clear the loading state, or a later tap would be ignored as busy.
		assertFalse(busy(list));
		backendUp();
		// Once the refill is on the server, the next tap must ask for the page that failed; the
		// list reaches 42 only if that page was handed back.
		refill.run();
		more(list);
		waitFor(() -> !busy(list));
		assertEquals(42, DiscoveryFragmentTest.rows(list));

		// A one-element array lets the anonymous observer record the call, since captured locals
		// must be effectively final.
		final boolean[] told = { false };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		backendDown();
		ShadowToast.reset();
		// A failed refresh clears the rows and must notify the adapter's observers; otherwise the
		// ListView would hold a stale count.
		pull(list);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(busy(list));
		assertTrue(told[0]);
		backendUp();
		// A null active network means no connectivity, so the pull must end at once, which is why
		// busy is checked without waiting.
		shadowOf(list.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pull(list);
		assertFalse(busy(list));
	}

	static ListView list(Activity screen) {
		return ((PullDownListView) screen.findViewById(R.id.pulldownlistview)).mListView;
	}

	@Test
	public void productListEndsFailedLoadsAndLoadsMoreAfterAnEmptyPage() throws Exception {
		// The copies bring the type 4 list to exactly one full page of 40, so the next page comes
		// back empty and shows 没有数据了.
		copies("401", 38);
		final ListView list = list(start(NjlActivity.class, new Intent().putExtra("type", 4)));
		waitFor(() -> DiscoveryFragmentTest.rows(list) == 40);
		more(list);
		waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
		// Two more rows and a refresh reload page one; the later tap must still ask for more
		// rather than stop after the earlier empty page.
		copies("401", 2);
		pull(list);
		waitFor(() -> DiscoveryFragmentTest.rows(list) == 40 && !busy(list));
		more(list);
		// Busy straight after the tap shows that a request went out.
		assertTrue(busy(list));
		waitFor(() -> DiscoveryFragmentTest.rows(list) == 42);

		// The refresh resets the list to 40 rows, the state failedLoadsEnd requires.
		pull(list);
		failedLoadsEnd(list, () -> copies("401", 40));
	}

	@Test
	public void saleListEndsFailedLoads() throws Exception {
		copies("401", 40);
		failedLoadsEnd(list(start(TxpActivity.class, new Intent())), () -> copies("401", 40));
	}

	@Test
	public void pickingListShowsEachRowsStarsAndEndsFailedLoads() throws Exception {
		copies("201", 40);
		final ListView list = list(start(XgczActivity.class, new Intent()));
		waitFor(() -> DiscoveryFragmentTest.rows(list) == 40);
		// a row that showed five stars (201) shows four for the next product (202)
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Passing row 0's view as the convert view makes row 1 reuse it, so the fifth star must be
		// set from 202's own rating rather than left as 201 drew it.
		View row = rows.getView(1, rows.getView(0, null, list), list);
		ImageView fifth = (ImageView) row.findViewById(R.id.imageView5);
		assertEquals(R.drawable.iv_star, shadowOf(fifth.getDrawable()).getCreatedFromResId());
		failedLoadsEnd(list, () -> copies("201", 40));
	}
}
