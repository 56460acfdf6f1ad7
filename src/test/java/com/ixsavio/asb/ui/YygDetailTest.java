/*
 * Tests the one-yuan buy detail: product 601 is running and goes on to the address list with
 * quantity 1, while product 602 has not begun. 601 is also refused once its end date is moved into
 * the past or a paid line for it exists. open waits on the time label, which is filled only once
 * the product has loaded; refused clicks submit, then checks the toast and that no activity was
 * started.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.OrderInfoList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The one-yuan buy (YygDetailActivity). */
public class YygDetailTest extends AppTest {

	/** Opens it as GoToUtils (type 6) does and waits for the product. */
	private YygDetailActivity open(String productId) throws Exception {
		final YygDetailActivity screen = start(YygDetailActivity.class, new Intent().putExtra("productId", productId));
		waitFor(() -> text(screen, R.id.tv_time).length() > 0);
		return screen;
	}

	private void refused(YygDetailActivity screen, String why) {
		screen.findViewById(R.id.button_submit).performClick();
		assertEquals(why, ShadowToast.getTextOfLatestToast());
		// No started activity means the refusal stopped the buy before any screen opened.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void oneYuanBuyGoesOnToTheAddressList() throws Exception {
		login("13800000001", "123456");
		YygDetailActivity screen = open("601");
		final ImageView picture = (ImageView) screen.findViewById(R.id.iv_image);
		waitFor(() -> picture.getDrawable() != null);
		assertTrue(text(screen, R.id.tv_time).startsWith("距结束时间："));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.button_submit).getVisibility());
		screen.findViewById(R.id.button_submit).performClick();
		Activity addresses = next(screen);
		assertTrue(addresses instanceof AddressListActivity);
		List<OrderInfoList> order = (List<OrderInfoList>) addresses.getIntent().getSerializableExtra("orderInfoList");
		assertEquals("601", order.get(0).getProductId());
		assertEquals(1, order.get(0).getNumber());
	}

	@Test
	public void oneYuanBuyIsRefusedBeforeTheStartAfterTheEndOnceBoughtOrLoggedOut() throws Exception {
		YygDetailActivity screen = open("601");
		screen.findViewById(R.id.button_submit).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(next(screen) instanceof LoginActivity);

		screen = open("602");
		assertTrue(text(screen, R.id.tv_time).startsWith("距开始时间："));
		assertEquals(View.GONE, screen.findViewById(R.id.button_submit).getVisibility());
		refused(screen, "活动尚未开始");

		Map product = null;
		for (Map p : server.table("products")) {
			if ("601".equals(p.get("productId"))) {
				product = p;
			}
		}
		// put returns the previous end date so it can be restored before the last case.
		Object end = product.put("productVld", "2024-02-01 00:00:00");
		screen = open("601");
		assertEquals("已结束", text(screen, R.id.tv_time));
		assertEquals(View.GONE, screen.findViewById(R.id.button_submit).getVisibility());
		refused(screen, "活动已结束");

		// bought and paid already
		product.put("productVld", end);
		login("13800000001", "123456");
		// A line with status 2 for product 601 under memberId 1001 stands for a purchase already
		// made and paid.
		Map line = new HashMap(), order = new HashMap();
		line.put("productId", "601");
		line.put("status", 2);
		order.put("memberId", "1001");
		order.put("products", Arrays.asList(line));
		server.table("orders").add(order);
		refused(open("601"), "你已购买了该产品或尚未付款，请到我的订单查询");
	}
}
