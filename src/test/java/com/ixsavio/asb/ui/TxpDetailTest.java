/*
 * Tests the sale product detail for product 401: its fields and comments, following and
 * unfollowing, sharing, choosing a quantity, the cart, buying now, and the buttons that open
 * further screens. Buttons without ids are reached through tap, which searches the window's views
 * for a TextView with exactly that label and clicks it. follows reads the attentions table
 * directly, so the follow checks see what the server stored rather than what the screen shows.
 * Further tests cover a logged-out user, the countdown reaching its end, and the quantity before
 * the detail has loaded.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.OrderInfoList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.StandInServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** The sale product (TxpDetailActivity). */
public class TxpDetailTest extends AppTest {

	/** Opens product 401 as GoToUtils (type 4) does and waits for its detail. */
	private TxpDetailActivity open() throws Exception {
		Intent intent = new Intent().putExtra("productId", "401").putExtra("productName", "阳光玫瑰葡萄");
		final TxpDetailActivity screen = start(TxpDetailActivity.class, intent);
		// The price is filled only when the detail answers, so an empty price means the request
		// has not come back yet.
		waitFor(() -> text(screen, R.id.tv_price).length() > 0);
		return screen;
	}

	/** Clicks the view that shows this text (buttons of the layouts that have no id). */
	static void tap(Activity screen, String label) {
		// The assertion message names the label when no view with that text accepted the click.
		assertTrue("no " + label, tap(screen.getWindow().getDecorView(), label));
	}

	/**
	 * Depth-first: a TextView, Buttons included, whose text equals the label is clicked; otherwise
	 * its children are searched in order. performClick returns false for a view without a click
	 * listener, so the search goes on past such a view to the next match.
	 */
	private static boolean tap(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void saleProductFollowShareCartAndBuyNow() throws Exception {
		login("13800000004", "123456");
		final TxpDetailActivity screen = open();
		assertEquals("阳光玫瑰葡萄", text(screen, R.id.tv_product_name));
		assertEquals("￥39.9", text(screen, R.id.tv_price));
		assertEquals("/斤", text(screen, R.id.tv_unit));
		assertEquals("接单果子大王人数：2", text(screen, R.id.tv_leadman_count));
		assertEquals("网友点评(1)", text(screen, R.id.tv_comment_count));
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The list has a header, so its adapter is a HeaderViewListAdapter; row 0 of the wrapped
		// adapter is the first comment, not the header.
		View comment = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("葡萄很甜，团长服务好。", ((TextView) comment.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("王小明", ((TextView) comment.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(text(screen, R.id.tv_enddate).startsWith("截止时间："));
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.insideViewPager1)).getAdapter().getCount());

		// follow, then unfollow
		screen.findViewById(R.id.iv_njl_4).performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The follow must be stored for member 1004 as type 3, a product, with business id 401.
		assertTrue(follows(server, "1004", 3, "401"));
		screen.findViewById(R.id.iv_njl_4).performClick();
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(server, "1004", 3, "401"));

		screen.findViewById(R.id.iv_njl_2).performClick();
		// The share call is made at once on the click, so the last shared entry can be read before
		// waiting for the toast.
		Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
		assertEquals("http://wx.shop.example/atb/web/productDtl.weixin?proid=401", shared.getUrl());
		assertEquals("阳光玫瑰葡萄", shared.getTitle());
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		// quantity 1 -> 3 -> 2, into the cart, then buy now
		screen.findViewById(R.id.tv_increase).performClick();
		screen.findViewById(R.id.tv_increase).performClick();
		screen.findViewById(R.id.tv_reduce).performClick();
		assertEquals("2", text(screen, R.id.tv_number));
		tap(screen, "加入购物车");
		waitFor(() -> "商品已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// The last cart row is taken as the one just added.
		Map cart = server.table("carts").get(server.table("carts").size() - 1);
		assertEquals("1004", cart.get("memberId"));
		assertEquals("401", cart.get("productId"));
		assertEquals(2, cart.get("number"));
		tap(screen, "立即购买");
		Activity addresses = next(screen);
		assertTrue(addresses instanceof AddressListActivity);
		List<OrderInfoList> order = (List<OrderInfoList>) addresses.getIntent().getSerializableExtra("orderInfoList");
		assertEquals("401", order.get(0).getProductId());
		assertEquals(2, order.get(0).getNumber());

		// the detail picture, feedback, a comment
		tap(screen, "查看详情");
		Activity picture = next(screen);
		assertTrue(picture instanceof LookProductDetailActivity);
		assertTrue(picture.getIntent().getStringExtra("image").endsWith("type=productpic&imgName=product2.png"));
		tap(screen, "纠错");
		assertTrue(next(screen) instanceof PushErrorActivity);
		tap(screen, "写点评");
		Activity write = next(screen);
		assertTrue(write instanceof WriteCommentActivity);
		assertEquals("401", write.getIntent().getStringExtra("productId"));
	}

	/** Whether the stand-in holds this follow (attention type 1 leader, 2 farm, 3 product). */
	static boolean follows(StandInServer server, String memberId, int type, String id) {
		for (Map a : server.table("attentions")) {
			// Integer.valueOf(type).equals matches only a boxed Integer in the map; a Long or
			// String type stored there would not count as a follow.
			if (memberId.equals(a.get("memberId")) && Integer.valueOf(type).equals(a.get("type")) && id.equals(a.get("businessId"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void saleProductCartAndBuyingAskALoggedOutUserToLogIn() throws Exception {
		TxpDetailActivity screen = open();
		int carts = server.table("carts").size();
		// Every button must show the login toast and open the login screen; the cart size check
		// after the loop proves none of them added a row.
		for (String button : new String[] { "购物车", "加入购物车", "立即购买" }) {
			tap(screen, button);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertTrue(next(screen) instanceof LoginActivity);
		}
		assertEquals(carts, server.table("carts").size());
	}

	@Test
	public void saleProductCountdownEnds() throws Exception {
		for (Map p : server.table("products")) {
			if ("401".equals(p.get("productId"))) {
				// The end is set three seconds ahead, in the format the detail reads, so the label
				// starts at zero hours and zero minutes.
				p.put("productVld", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3000)));
			}
		}
		TxpDetailActivity screen = open();
		assertTrue(text(screen, R.id.tv_enddate).startsWith("截止时间：0小时0分"));
		// Idling the main looper for four seconds runs the countdown past the end, after which the
		// label shows the ended text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("已截止", text(screen, R.id.tv_enddate));
	}

	@Test
	public void saleProductQuantityStaysAtOneBeforeItsDetailCame() throws Exception {
		// With the backend down the detail never arrives, so the quantity buttons must leave the
		// number at 1.
		backendDown();
		TxpDetailActivity screen = start(TxpDetailActivity.class, new Intent().putExtra("productId", "401"));
		screen.findViewById(R.id.tv_reduce).performClick();
		screen.findViewById(R.id.tv_increase).performClick();
		assertEquals("1", text(screen, R.id.tv_number));
	}
}
