/*
 * Covers the community management screens that a group-buy leader reaches from the member console:
 * SqglActivity's member and running lists, OrderDetailOfSQPeopleActivity's people of one group
 * buy, their map, one member's order, and the goods-status buttons. people walks the whole path
 * and starts two tests; the other two start screens directly after logging in as the leader.
 * Results come from list adapters, whose item 0 is a header (hence row), from the map's overlays,
 * and from the server's orders and offers tables. Tests edit those tables to make a second page,
 * an address the map cannot place, or a refused status change.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLngBounds;
import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ListOrderProductVo;
import com.ixsavio.asb.entity.Member;
import com.ixsavio.asb.entity.Order;
import com.ixsavio.asb.entity.OrderPerson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Community management: the leader's members, a running group buy's people, their map and orders, the goods' status. */
public class SqglTest extends AppTest {

	private static ListView loaded(Activity screen, int id) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		// A count above 2 means at least one data row besides the header and the footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Pulls the list for a refresh without a network, then scrolls its rows: fine only if the list was told of the change. */
	static void pullOffline(ListView list) {
		// Measuring and laying out give the ListView a size, so the scroll below really lays out
		// rows; ListView throws if its adapter's count changed without a notification.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(list.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pull(list);
		assertFalse(busy(list));
		// Scrolling 400 of the 800 pixels forces rows to be laid out again against the adapter's
		// current count.
		list.scrollListBy(400);
	}

	/** Item i of a list below its header row. */
	private static Object row(ListView list, int i) {
		// The +1 skips the header row at position 0.
		return list.getAdapter().getItem(i + 1);
	}

	/** From the console to the 进行中 tab, then the people of 李大姐's group buy 701 (阳光玫瑰葡萄). */
	private OrderDetailOfSQPeopleActivity people() throws Exception {
		Activity tabs = MemberFragmentTest.console();
		tabs.findViewById(R.id.ll_sqgl).performClick();
		SqglActivity sqgl = next(tabs);
		ListView members = loaded(sqgl, R.id.list_my_bbs);
		assertEquals("王小明", ((Member) row(members, 0)).getMemberName());
		assertEquals("陈阿姨", ((Member) row(members, 1)).getMemberName());
		sqgl.findViewById(R.id.btn_order_ing).performClick();
		ListView running = loaded(sqgl, R.id.list_order_ing);
		Order order = (Order) row(running, 0);
		assertEquals("701", order.getProductId());
		// Position 1 is the first order below the header.
		running.performItemClick(null, 1, 1);
		// peek leaves the intent in place for next(sqgl) to start.
		Intent opened = shadowOf(sqgl).peekNextStartedActivity();
		assertEquals("T701", opened.getStringExtra("offeredNo"));
		assertEquals(3, opened.getIntExtra("index", 0));
		return next(sqgl);
	}

	@Test
	public void communityOrderPeopleOnTheMapAndOneMembersOrder() throws Exception {
		OrderDetailOfSQPeopleActivity people = people();
		ListView list = loaded(people, R.id.list);
		assertEquals("王小明", ((OrderPerson) row(list, 0)).getMemberName());
		assertEquals("陈阿姨", ((OrderPerson) row(list, 1)).getMemberName());

		// goMap is called directly with a null view, as the title's map icon would call it.
		people.goMap(null); // the map icon of title_has_back_map
		OrderDetailOfSQPeopleMapActivity map = next(people);
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// One marker per person is drawn, two in all.
		waitFor(() -> baidu.getOverlays().size() == 2);
		Marker chen = (Marker) baidu.getOverlays().get(1);
		assertEquals(31.2317, chen.getPosition().latitude, 1e-9); // 黄浦区
		assertEquals(121.4906, chen.getPosition().longitude, 1e-9);
		baidu.clickMarker(chen);
		assertEquals("陈阿姨", ((TextView) baidu.getInfoWindow().getView()).getText().toString());

		// Position 2 is the second person's row below the header.
		list.performItemClick(null, 2, 2);
		final OrderDetailOfSQActivity order = next(people);
		assertEquals("8007", order.getIntent().getStringExtra("orderInfoId"));
		ListView lines = (ListView) order.findViewById(R.id.list);
		waitFor(() -> lines.getAdapter().getCount() > 1);
		assertEquals("阳光玫瑰葡萄", ((ListOrderProductVo) lines.getAdapter().getItem(1)).getProductName());
		assertEquals("陈阿姨", ((TextView) order.findViewById(R.id.tv_address_name)).getText().toString());
		assertEquals("上海市 黄浦区 南京东路1号", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());
		ImageView pickup = (ImageView) order.findViewById(R.id.iv_zt);
		assertEquals(R.drawable.iv_zt_yes, shadowOf(pickup.getDrawable()).getCreatedFromResId());
	}

	private Map order(String orderInfoId) {
		for (Map o : server.table("orders")) {
			if (orderInfoId.equals(o.get("orderInfoId"))) {
				return o;
			}
		}
		// A missing order fails with its id as the message.
		throw new AssertionError(orderInfoId);
	}

	private Map line(String orderInfoId) {
		// The first product line of the order, whose status the confirm tests read.
		return ((List<Map>) order(orderInfoId).get("products")).get(0);
	}

	/** Taps the button and 确定 in its 确认操作？ dialog; waits for the 操作成功 toast. */
	private void confirm(Activity people, int button) throws Exception {
		// Counting toasts before the tap lets the wait tell a new toast from an earlier one with
		// the same text.
		final int toasts = ShadowToast.shownToastCount();
		people.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认操作？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodsInWarehouseThenShipped() throws Exception {
		OrderDetailOfSQPeopleActivity people = people();
		assertEquals(View.VISIBLE, people.findViewById(R.id.option_container).getVisibility());
		confirm(people, R.id.cargo_at_house);
		// Only the paid order's line moves to 11; the unpaid 8001 keeps status 1.
		assertEquals(11, line("8007").get("status")); // 货已至社区
		assertEquals(1, line("8001").get("status")); // unpaid, left alone
		confirm(people, R.id.cargo_deliever);
		assertEquals(3, line("8007").get("status")); // 已发货
	}

	/** 45 more group buys of 李大姐 running, so that 进行中 has a second page. */
	private void moreRunning() {
		for (int i = 0; i < 45; i++) {
			// Each copy of the first offer gets its own productLeaderId and offeredNo, so it lists
			// as a distinct group buy.
			Map<String, Object> o = new HashMap<String, Object>(server.table("offers").get(0));
			o.put("productLeaderId", "79" + i);
			o.put("offeredNo", "T79" + i);
			server.table("offers").add(o);
		}
	}

	@Test
	public void runningGroupBuysThroughFailedRequests() throws Exception {
		// The leader's account must be logged in before SqglActivity is started directly.
		login("13900000002", "123456");
		moreRunning();
		SqglActivity sqgl = start(SqglActivity.class, new Intent());
		sqgl.findViewById(R.id.btn_order_ing).performClick();
		final ListView running = loaded(sqgl, R.id.list_order_ing);
		assertEquals(42, running.getAdapter().getCount()); // 40 rows, the list's header and footer
		backendDown();
		running.findViewById(R.id.ref).performClick();
		// A failed page must still end the loading state.
		waitFor(() -> !busy(running));
		// the page that failed is asked again
		backendUp();
		moreRunning();
		running.findViewById(R.id.ref).performClick();
		// More than 42 shows that the page which failed was asked again and came back.
		waitFor(() -> running.getAdapter().getCount() > 42);
		pullOffline(running);
	}

	@Test
	public void groupBuysPeopleThroughFailedRequests() throws Exception {
		login("13900000002", "123456");
		// The backend is down before the screen starts, so its first load fails with a toast.
		backendDown();
		int toasts = ShadowToast.shownToastCount();
		final OrderDetailOfSQPeopleActivity people = start(OrderDetailOfSQPeopleActivity.class, new Intent()
				.putExtra("productLeaderId", "701").putExtra("offeredNo", "T701").putExtra("index", 3));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		final ListView list = (ListView) people.findViewById(R.id.list);
		// A pull while the backend is down must end as well.
		pull(list);
		waitFor(() -> !busy(list));
		// the map before any people came
		people.goMap(null);
		OrderDetailOfSQPeopleMapActivity empty = next(people);
		shadowOf(Looper.getMainLooper()).idle();
		// With no people loaded, the map draws no markers.
		assertEquals(0, ((MapView) empty.findViewById(R.id.bmapView)).getMap().getOverlays().size());

		backendUp();
		Map far = (Map) order("8005").get("address"); // 王小明's address is unknown to the map
		far.put("cityName", "杭州市");
		far.put("countyName", "西湖区");
		// With the city and county changed and the province removed, the map cannot place this
		// address, so it gets no marker.
		far.remove("provinceName");
		pull(list);
		waitFor(() -> list.getAdapter().getCount() > 2);
		people.goMap(null);
		OrderDetailOfSQPeopleMapActivity map = next(people);
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map is fitted to the markers' bounds only after every address has been tried, so the
		// marker count is final once this holds.
		waitFor(() -> baidu.getMapStatusUpdate().target instanceof LatLngBounds);
		assertEquals(1, baidu.getOverlays().size());
		baidu.clickMarker((Marker) baidu.getOverlays().get(0));
		assertEquals("陈阿姨", ((TextView) baidu.getInfoWindow().getView()).getText().toString());

		// the goods' status refused by the server
		server.table("offers").removeIf(o -> "T701".equals(o.get("offeredNo")));
		final int before = ShadowToast.shownToastCount();
		people.findViewById(R.id.cargo_at_house).performClick();
		// The 确定 button of the confirm dialog sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		assertEquals("团购不存在", ShadowToast.getTextOfLatestToast());
	}
}
