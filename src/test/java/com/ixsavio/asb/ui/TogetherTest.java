/*
 * Covers the trip list, a trip's detail page, joining a trip and the member's own trip lists,
 * checking screens against the test server's tables. openTrip is the common entry: it starts the
 * trip list, waits for two rows, clicks position 1 and waits until the detail has filled in its
 * name. The join test reads the orders table after the click to tie the created order to the
 * payment intent. The failure test reuses ZbTest's copies and failuresEnd to fill lists to 40 rows
 * and check paging when requests fail.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyCartTest.list;
import static com.ixsavio.asb.ui.MyCartTest.withText;
import static com.ixsavio.asb.ui.ZbTest.copies;
import static com.ixsavio.asb.ui.ZbTest.failuresEnd;
import static com.ixsavio.asb.ui.ZbTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Trips (一起走), a trip's page, joining one, and my trips. */
public class TogetherTest extends AppTest {

	private TogetherDetailActivity openTrip() throws Exception {
		TogetherActivity trips = start(TogetherActivity.class, new Intent());
		final ListView list = list(trips, R.id.pulldownlistview);
		waitFor(() -> rows(list) == 2);
		// The click goes through the list's item-click handling with no row view, passing position
		// 1 and id 1.
		list.performItemClick(null, 1, 1);
		final TogetherDetailActivity trip = next(trips);
		// The detail loads asynchronously; an empty product name means its request has not
		// answered, and callers would read blank fields without this wait.
		waitFor(() -> ((TextView) trip.findViewById(R.id.tv_product_name)).length() > 0);
		return trip;
	}

	@Test
	public void tripPageJoinThenMyTrips() throws Exception {
		login("13800000001", "123456");
		TogetherDetailActivity trip = openTrip();
		assertEquals("周末一起去采摘(最低5人成团)", text(trip, R.id.tv_product_name));
		assertEquals("李大姐", text(trip, R.id.tv_member_name));
		assertEquals("2030-06-01 08:00", text(trip, R.id.tv_starttime));
		assertEquals(1, ((LoopViewPager) trip.findViewById(R.id.insideViewPager1)).getAdapter().getCount());
		assertEquals(1, ((LinearLayout) trip.findViewById(R.id.join_member_lay)).getChildCount());

		// the map link: a geo URI is latitude,longitude, its query encoded
		trip.findViewById(R.id.tv_address).performClick();
		// The geo URI puts latitude before longitude, and the expected query is built with
		// Uri.encode so it matches the percent-encoding the screen produces.
		assertEquals("geo:31.236,121.24?q=" + Uri.encode("上海市松江区中山路100号集合"),
				shadowOf(trip).getNextStartedActivity().getData().toString());

		// the share to WeChat Moments
		withText(trip.getWindow().getDecorView(), "分享").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// ShareSDK.shared records every share made, so the last entry is the one this click
		// produced.
		assertEquals("http://share.example/atb/web/jb.weixin?proid=501", ShareSDK.shared.get(ShareSDK.shared.size() - 1).getUrl());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// join with two places: an unpaid order, then the payment screen
		trip.findViewById(R.id.tv_increase).performClick();
		trip.findViewById(R.id.button1).performClick();
		// The payment screen starts only once the order request has answered, so the orders table
		// is read after this wait.
		waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
		Map order = server.table("orders").get(0);
		Map line = ((List<Map>) order.get("products")).get(0);
		assertEquals("501", line.get("productId"));
		assertEquals(2, line.get("number"));
		Intent pay = shadowOf(trip).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.get("orderInfoId"), pay.getStringExtra("orderInfoId"));
		// The rental extra carries the order total for the two places; the 0.001 delta absorbs
		// floating-point rounding.
		assertEquals(176.0, pay.getDoubleExtra("rental", 0), 0.001);

		// my trips: the new unpaid one, the paid one, no refund
		final MyTogetherActivity mine = start(MyTogetherActivity.class, new Intent());
		final ListView unpaid = (ListView) mine.findViewById(R.id.list_pay), paid = (ListView) mine.findViewById(R.id.list_payed);
		waitFor(() -> rows(unpaid) == 1);
		mine.findViewById(R.id.btn_payed).performClick();
		waitFor(() -> rows(paid) == 1);
		mine.findViewById(R.id.btn_refund).performClick();
		// The refund list has nothing, so the screen answers with the no-more-data toast instead
		// of rows, and the wait keys on that toast.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows((ListView) mine.findViewById(R.id.list_refund)));
	}

	@Test
	public void joiningTripLoggedOutIsRefused() throws Exception {
		final TogetherDetailActivity trip = openTrip();
		// The order count is taken before the click so the check below proves no order was created
		// for a logged-out member.
		int orders = server.table("orders").size();
		trip.findViewById(R.id.button1).performClick();
		waitFor(() -> "会员不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(trip).getNextStartedActivity());
		assertEquals(orders, server.table("orders").size());
	}

	@Test
	public void tripListsRecoverFromFailures() throws Exception {
		// a trip nobody has joined: no member list
		openTrip().initMemberInfo(null);

		login("13800000001", "123456");
		// The same Runnable is run once here to fill the list to 40 rows and is then handed to
		// failuresEnd.
		Runnable trips = copies("products", "productId", "501");
		trips.run();
		final ListView list = list(start(TogetherActivity.class, new Intent()), R.id.pulldownlistview);
		waitFor(() -> rows(list) == 40);
		failuresEnd(list, trips, 24);

		// The line is copied into a new map so setting status 1 leaves the stored order's own line
		// unchanged.
		Map line = new LinkedHashMap(((List<Map>) server.table("orders").get(5).get("products")).get(0));
		line.put("status", 1);
		Runnable unpaid = copies("orders", "orderInfoId", "8006", "products", Collections.singletonList(line));
		unpaid.run();
		final MyTogetherActivity mine = start(MyTogetherActivity.class, new Intent());
		final ListView pay = (ListView) mine.findViewById(R.id.list_pay), paid = (ListView) mine.findViewById(R.id.list_payed);
		waitFor(() -> rows(pay) == 40);
		failuresEnd(pay, unpaid, 22);

		// an answer other than success, on the paid tab: logged out
		mine.findViewById(R.id.btn_payed).performClick();
		waitFor(() -> rows(paid) == 1);
		// An empty memberId makes the next pull get a non-success answer; the wait then needs the
		// toast and the list out of its busy state.
		PreferencesUtils.putString(mine, "memberId", "");
		pull(paid);
		waitFor(() -> "会员不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()) && !busy(paid));
	}
}
