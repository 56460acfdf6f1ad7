/*
 * Tests the leader's console on the member tab: logging in as leader 1002 replaces the join button
 * with the console lists. Tapping a product there publishes a public group offer, a one-yuan offer
 * or a private order. console() logs in, starts the tab screen on the member tab and waits until
 * the first list holds more than its header and footer. Publishing is checked on the server's
 * offers and orders tables and on ShareSDK.shared. The last two tests add products so the first
 * list has a second page, and check paging past failed and empty pages.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.MemberOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** The leader's console: the member tab's products, a public group order (also 一元购) and a private order. */
public class MemberFragmentTest extends AppTest {

	/** Logs in as the leader 李大姐 and opens the member tab (MemberFragment); waits for its first tab's products. */
	static Activity console() throws Exception {
		login("13900000002", "123456");
		final Activity tabs = start(FragmentTabActivity.class, new Intent().putExtra("index", "member"));
		final ListView list = (ListView) tabs.findViewById(R.id.list_jx);
		// More than 2 because the adapter's count includes the list's header and footer rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return tabs;
	}

	@Test
	public void memberTabShowsTheConsoleOnceALeaderLogsIn() throws Exception {
		ActivityController<FragmentTabActivity> tabs = Robolectric
				.buildActivity(FragmentTabActivity.class, new Intent().putExtra("index", "member")).setup();
		tabs.get().findViewById(R.id.button_join).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		final LoginActivity login = next(tabs.get());
		tabs.pause().stop();
		type(login, R.id.Login_user, "13900000002");
		type(login, R.id.Login_password, "123456");
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> login.isFinishing());
		// The console appears only after this restart and resume, not while the screen is stopped.
		tabs.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) tabs.get().findViewById(R.id.list_jx);
		assertNotNull("the leader's console", list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Once a leader is logged in, the join button is no longer in the layout.
		assertNull(tabs.get().findViewById(R.id.button_join));
	}

	/** Taps the product's row in the console's first tab. */
	private static void tapProduct(Activity tabs, String productId) {
		ListView list = (ListView) tabs.findViewById(R.id.list_jx);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not MemberOrder, such as the header and footer, are skipped; the
			// matching position is passed as both position and id.
			if (item instanceof MemberOrder && productId.equals(((MemberOrder) item).getProductId())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Failing names the product, so a fixture without that row shows up clearly.
		throw new AssertionError("no row for product " + productId);
	}

	private static void chooseAction(int which) {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(which); // 0 创建非公开订单, 1 创建公开订单
	}

	private Map lastOffer() {
		List<Map> offers = server.table("offers");
		// The newest offer is taken as the last row of the offers table.
		return offers.get(offers.size() - 1);
	}

	@Test
	public void publishPublicOrderThenShareToMoments() throws Exception {
		// ShareSDK.shared is static and keeps entries from earlier tests, so it is cleared before
		// shares are counted and read at index 0.
		ShareSDK.shared.clear();
		Activity tabs = console();
		// the other two tabs: the products she runs, those she does not yet
		tabs.findViewById(R.id.btn_zrdd).performClick();
		final ListView running = (ListView) tabs.findViewById(R.id.list_zr);
		waitFor(() -> running.getAdapter() != null && running.getAdapter().getCount() == 5);
		tabs.findViewById(R.id.btn_jrgx).performClick();
		final ListView others = (ListView) tabs.findViewById(R.id.list_gx);
		// The other two tabs load only when their buttons are clicked, so each list is waited for
		// on its own.
		waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 3);
		assertEquals("602", ((MemberOrder) others.getAdapter().getItem(1)).getProductId());
		tabs.findViewById(R.id.btn_jxdd).performClick();
		// The offer count is taken before publishing, so the refusals can be shown to add nothing
		// and the success to add exactly one.
		int offers = server.table("offers").size();
		tapProduct(tabs, "401");
		chooseAction(1);
		final OrderDetailActivity detail = next(tabs);
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_product_name)).length() > 0);
		// The quantity starts at 10, and one tap on add makes it 11, the number later stored on
		// the offer.
		assertEquals("10", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_reduce_num).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_add_num).getVisibility());
		detail.findViewById(R.id.tv_add_num).performClick();
		assertEquals("11", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
		// The field puts the city name in front of the leader's pickup address, which itself
		// starts with the city, so the city appears twice.
		assertEquals("上海市上海市松江区中山路100号", ((EditText) detail.findViewById(R.id.input_address)).getText().toString());
		// self pickup needs its time
		detail.findViewById(R.id.button_submit).performClick();
		assertEquals("请输入自提时间", ShadowToast.getTextOfLatestToast());
		// The refusal happens before any request, so the offers table is unchanged.
		assertEquals(offers, server.table("offers").size());
		// delivery alone cannot be switched off too
		detail.findViewById(R.id.iv_self_get).performClick();
		detail.findViewById(R.id.iv_other_to).performClick();
		// With pickup already off, turning delivery off too is refused, so one method always stays
		// on.
		assertEquals("至少选择一种配送方式", ShadowToast.getTextOfLatestToast());
		// Pickup is turned back on, so the time typed next is required again.
		detail.findViewById(R.id.iv_self_get).performClick();
		((EditText) detail.findViewById(R.id.input_time)).setText("每天18:00-20:00");
		// distance_2_lay picks the range sent as 3000 to 5000 below.
		detail.findViewById(R.id.distance_2_lay).performClick();
		detail.findViewById(R.id.button_submit).performClick();
		// The screen finishes only after the offer is accepted and shared.
		waitFor(() -> detail.isFinishing());

		Map offer = lastOffer();
		assertEquals(offers + 1, server.table("offers").size());
		assertEquals("1002", offer.get("leaderId"));
		assertEquals("401", offer.get("productId"));
		// productPickupType 3 is what the screen sends when both pickup and delivery are on.
		assertEquals(3, offer.get("productPickupType"));
		assertEquals(11, offer.get("number"));
		assertEquals("每天18:00-20:00", offer.get("pickupDate"));
		assertEquals(3000, offer.get("startDeliveryDistance"));
		assertEquals(5000, offer.get("endDeliveryDistance"));
		assertEquals(1, ShareSDK.shared.size());
		Platform.ShareParams shared = ShareSDK.shared.get(0);
		assertEquals("阳光玫瑰葡萄", shared.getTitle());
		// The share URL ends with the product and leader ids, so opening it leads to this leader's
		// offer.
		assertTrue(shared.getUrl().endsWith("proid=401&leaderid=1002"));
	}

	@Test
	public void publishYygOrderOpensItsOwnScreen() throws Exception {
		ShareSDK.shared.clear();
		Activity tabs = console();
		tapProduct(tabs, "601");
		// Product 601 is a one-yuan product, so the tap opens its screen directly without the
		// chooser dialog.
		assertNull("no chooser for 一元购", ShadowAlertDialog.getLatestAlertDialog());
		Intent opened = shadowOf(tabs).peekNextStartedActivity();
		assertEquals(YYGOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
		// riseStandard 20 comes in the intent, and the stored offer's number is also 20, so the
		// quantity is taken from it.
		assertEquals(20, opened.getIntExtra("riseStandard", 0));
		final YYGOrderDetailActivity detail = next(tabs);
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_product_name)).length() > 0);
		// 一元购 is delivered only
		detail.findViewById(R.id.iv_self_get).performClick();
		// Pickup is refused for the one-yuan offer, so delivery with a chosen distance is the only
		// way through.
		assertEquals("一元购不能选择自提", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.distance_2_lay).performClick();
		detail.findViewById(R.id.button_submit).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("601", lastOffer().get("productId"));
		assertEquals(20, lastOffer().get("number"));
		assertTrue(ShareSDK.shared.get(0).getUrl().endsWith("proid=601&leaderid=1002"));
	}

	@Test
	public void privateOrderNeedsAnAddressChosenFromTheListThenPays() throws Exception {
		Activity tabs = console();
		tapProduct(tabs, "401");
		chooseAction(0);
		final OrderDetailSelfActivity detail = next(tabs);
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_product_name)).length() > 0);
		detail.findViewById(R.id.tv_reduce_num).performClick();
		// Going below the starting 10 is refused with a toast, so the count stays at 10 until add
		// makes it 11.
		assertEquals("起订标准为10份", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.tv_add_num).performClick();
		assertEquals("11", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
		// the leader has no address yet
		server.table("addresses").removeIf(a -> "1002".equals(a.get("memberId")));
		detail.findViewById(R.id.button_submit).performClick();
		// The confirm screen starts only after the server answers, so the test waits for its
		// intent.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		OrderSureSelfActivity sure = next(detail);
		// The count is shown as x followed by the quantity, 11 here.
		assertEquals("x11", ((TextView) sure.findViewById(R.id.tv_count)).getText().toString());
		sure.findViewById(R.id.btn_submit).performClick();
		// Paying without an address is refused on the phone.
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

		// an address added meanwhile, chosen in the address list
		Map<String, Object> added = new HashMap<String, Object>();
		added.put("memberReceiveAddressId", "3009");
		added.put("memberId", "1002");
		added.put("memberName", "李大姐");
		added.put("cityName", "上海市");
		added.put("countyName", "松江区");
		added.put("address", "文诚路5号");
		// The new address is added on the server after the confirm screen opened, so only the
		// address list, which asks again, can offer it.
		server.table("addresses").add(added);
		sure.findViewById(R.id.rl_address).performClick();
		// Peeked so next() can still open the list; the same intent is needed to deliver the
		// list's result to the confirm screen.
		Intent pickIntent = shadowOf(sure).peekNextStartedActivity();
		final AddressListActivity pick = next(sure);
		// The calling activity is set on the shadow so the list acts as if the confirm screen
		// started it for a result.
		shadowOf(pick).setCallingActivity(sure.getComponentName());
		final ListView addresses = (ListView) pick.findViewById(R.id.list);
		waitFor(() -> addresses.getAdapter().getCount() > 2);
		addresses.performItemClick(null, 1, 1);
		assertTrue(pick.isFinishing());
		// The list's result code and intent are carried back by hand, and the address line then
		// shows the chosen row.
		shadowOf(sure).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("上海市 松江区 文诚路5号", ((TextView) sure.findViewById(R.id.tv_member_address)).getText().toString());

		int orders = server.table("orders").size();
		sure.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null);
		// The new order is read from index 0 of the orders table; the size check beside it
		// confirms exactly one order was added.
		Map order = server.table("orders").get(0);
		assertEquals(orders + 1, server.table("orders").size());
		assertEquals("1002", order.get("memberId"));
		// type 2 is the value sent for this private order; the address and each product line carry
		// the chosen address id and the leader.
		assertEquals(2, order.get("type"));
		assertEquals("3009", ((Map) order.get("address")).get("orderReceiveAddressId"));
		Map line = ((List<Map>) order.get("products")).get(0);
		assertEquals(11, line.get("number"));
		assertEquals("1002", line.get("leaderId"));
		Intent pay = shadowOf(sure).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.get("orderInfoId"), pay.getStringExtra("orderInfoId"));
		// 438.9 is the total passed to PayActivity for the 11 units; it is compared with a 1e-9
		// tolerance because it is a double.
		assertEquals(438.9, pay.getDoubleExtra("rental", 0), 1e-9);
	}

	/** 45 more products a leader may offer, so that the console's first tab has a second page. */
	private static void moreProducts() {
		for (int i = 0; i < 45; i++) {
			// Each copy duplicates the first product row so it keeps valid fields, then overrides
			// only the id and productType 4.
			Map<String, Object> p = new HashMap<String, Object>(server.table("products").get(0));
			// Ids run from 490 to 4944 and all start with 49, so they can later be removed by that
			// prefix.
			p.put("productId", "49" + i);
			p.put("productType", 4);
			server.table("products").add(p);
		}
	}

	@Test
	public void consoleListThroughFailedRequests() throws Exception {
		moreProducts();
		Activity tabs = console();
		final ListView list = (ListView) tabs.findViewById(R.id.list_jx);
		assertEquals(42, list.getAdapter().getCount()); // 40 rows, the list's header and footer
		backendDown();
		list.findViewById(R.id.ref).performClick();
		// With the backend down the load-more fails; waiting until busy() is false lets that
		// failed request end before the backend comes back.
		waitFor(() -> !busy(list));
		// the page that failed is asked again
		backendUp();
		moreProducts();
		list.findViewById(R.id.ref).performClick();
		// The count grows past 42 only if the page that failed is requested again and appended.
		waitFor(() -> list.getAdapter().getCount() > 42);
		SqglTest.pullOffline(list);
	}

	@Test
	public void consoleLoadsMoreAgainAfterAPageCameEmpty() throws Exception {
		moreProducts();
		Activity tabs = console();
		final ListView list = (ListView) tabs.findViewById(R.id.list_jx);
		// Removing every product whose id starts with 49 leaves nothing for the second page, so
		// loading more brings the no-more-data toast.
		server.table("products").removeIf(p -> String.valueOf(p.get("productId")).startsWith("49"));
		list.findViewById(R.id.ref).performClick();
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		moreProducts();
		// Once the products are back, pull() refreshes the list; the load-more after it must still
		// fire even though an earlier page came back empty.
		pull(list);
		waitFor(() -> !busy(list));
		list.findViewById(R.id.ref).performClick();
		// A count above 42 shows the second page loaded after the empty one, so an empty page does
		// not stop paging for good.
		waitFor(() -> list.getAdapter().getCount() > 42);
	}
}
