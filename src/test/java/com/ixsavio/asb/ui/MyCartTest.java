/*
 * Covers the cart screen against the seeded server tables. It checks ticking lines, changing
 * quantities, the total text, deleting and buying the ticked lines, the login prompt for a
 * logged-out member, and paging when requests fail. The helpers locate list rows, drawables and
 * unlabeled buttons, add cart lines, and wait for the toast that ends a request. Tests edit
 * server.table("carts") while the screen is open, then pull or load more so that the screen reads
 * it again.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.OrderInfoList;
import com.ixsavio.asb.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The cart. */
public class MyCartTest extends AppTest {

	/** The list of a PullDownListView. */
	static ListView list(Activity screen, int id) {
		// The cast fails unless the id belongs to a PullDownListView.
		return ((PullDownListView) screen.findViewById(id)).mListView;
	}

	/** The list's own items (without the pull-down header and footer). */
	static Adapter items(ListView list) {
		Adapter a = list.getAdapter();
		// A list without header or footer views is returned as it is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Item i's row, laid out. */
	static View row(ListView list, int i) {
		// Idling 100 ms lets pending layout and posted work run, so the row views reflect the
		// latest clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The child index is relative to the first visible position and counts header views. With
		// one header and nothing scrolled, item 1 is child 2; a row scrolled off screen gives
		// null.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The view showing this text (a button without an id). */
	static View withText(View root, String text) {
		// Depth-first search on exact text; the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof test in the loop condition ends the loop at once for leaf views.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** A second line in 王小明's cart (the seed holds 4001: one 阳光玫瑰葡萄 at 39.9). */
	static void secondLine(List<Map> carts) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("shoppingCartid", "4002");
		c.put("memberId", "1001");
		c.put("productId", "402");
		c.put("number", 2);
		// Two at 59.0 makes the all-ticked total 39.9 + 59.0 * 2, as asserted below.
		c.put("price", 59.0);
		carts.add(c);
	}

	static List<String> cartIds(List<Map> carts) {
		List<String> ids = new ArrayList<String>();
		for (Map c : carts) {
			// String.valueOf lets numeric and text ids compare as text; a missing id becomes
			// "null".
			ids.add(String.valueOf(c.get("shoppingCartid")));
		}
		return ids;
	}

	/** Does what and waits for the toast that ends its request. */
	static void toasted(Runnable what) throws Exception {
		// Resetting first keeps a toast from an earlier step from ending the wait at once.
		ShadowToast.reset();
		what.run();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
	}

	/** 40 more lines in 王小明's cart: 41 in all, a second page. */
	private static void manyLines() {
		for (int i = 0; i < 40; i++) {
			// Each copy repeats the first cart row (same member, product and price) under a new
			// id, "50" through "539".
			Map c = new LinkedHashMap(server.table("carts").get(0));
			c.put("shoppingCartid", "5" + i);
			server.table("carts").add(c);
		}
	}

	/** The My tab's 购物车 entry. */
	static FragmentTabActivity myTabCart() {
		FragmentTabActivity tabs = start(FragmentTabActivity.class, new Intent());
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my");
		// Idling lets the My tab's fragment build its views before ll_my_cart is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		tabs.findViewById(R.id.ll_my_cart).performClick();
		return tabs;
	}

	@Test
	public void cartTickChangeDeleteAndBuy() throws Exception {
		login("13800000001", "123456");
		secondLine(server.table("carts"));
		MyCartActivity cart = next(myTabCart());
		final ListView list = list(cart, R.id.pulldownlistview);
		// Two rows: the seeded line plus the one from secondLine.
		waitFor(() -> items(list).getCount() == 2);
		View root = cart.getWindow().getDecorView();
		assertEquals("阳光玫瑰葡萄", text(row(list, 0), R.id.tv_product_name));
		assertEquals("2", text(row(list, 1), R.id.tv_number));

		root.findViewById(R.id.ll_fxfl).performClick(); // tick all
		assertEquals(R.drawable.iv_circle_selected, image(root, R.id.iv_select_all));
		assertEquals(R.drawable.iv_circle_selected, image(row(list, 1), R.id.iv_select));
		// The expected string uses the same double arithmetic and string conversion, so the
		// screen's total must print exactly that sum.
		assertEquals("合计：" + (39.9 + 59.0 * 2), text(root, R.id.tv_price_all));
		row(list, 0).findViewById(R.id.tv_increase).performClick();
		row(list, 1).findViewById(R.id.tv_reduce).performClick();
		// A line already at 1 stays at 1 after another reduce.
		row(list, 1).findViewById(R.id.tv_reduce).performClick(); // not below 1
		assertEquals("1", text(row(list, 1), R.id.tv_number));
		// After the changes the first line is at 2 and the second at 1.
		assertEquals("合计：" + (39.9 * 2 + 59.0), text(root, R.id.tv_price_all));
		row(list, 1).findViewById(R.id.iv_select).performClick(); // untick 赣南脐橙
		assertEquals(R.drawable.iv_circle, image(root, R.id.iv_select_all));
		// Unticking a line drops it from the total and clears the select-all tick.
		assertEquals("合计：" + 39.9 * 2, text(root, R.id.tv_price_all));

		// Clicking row 0 unticks it and clicking row 1 ticks it again, so the delete below removes
		// 4002 only.
		row(list, 0).findViewById(R.id.iv_select).performClick();
		row(list, 1).findViewById(R.id.iv_select).performClick(); // only 赣南脐橙 ticked
		withText(root, "删除").performClick();
		waitFor(() -> items(list).getCount() == 1);
		assertEquals("[4001]", cartIds(server.table("carts")).toString());
		// The remaining line is unticked, so the total is 0.0.
		assertEquals("合计：0.0", text(root, R.id.tv_price_all));

		row(list, 0).findViewById(R.id.iv_select).performClick();
		root.findViewById(R.id.btn_buy).performClick();
		AddressListActivity book = next(cart);
		OrderInfoList line = ((ArrayList<OrderInfoList>) book.getIntent().getSerializableExtra("orderInfoList")).get(0);
		// Number 2 is the quantity raised earlier on row 0, carried into the order line.
		assertEquals("4001 401 2", line.getShoppingCartid() + " " + line.getProductId() + " " + line.getNumber());
	}

	@Test
	public void cartAsksLoggedOutMembersToLogIn() throws Exception {
		FragmentTabActivity tabs = myTabCart();
		// With no login, the cart entry shows this toast and starts LoginActivity instead of the
		// cart.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartBuyAndDeleteNeedATickedLine() throws Exception {
		login("13800000001", "123456");
		MyCartActivity cart = start(MyCartActivity.class, new Intent());
		final ListView list = list(cart, R.id.pulldownlistview);
		waitFor(() -> items(list).getCount() == 1);
		View root = cart.getWindow().getDecorView();
		root.findViewById(R.id.btn_buy).performClick();
		assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
		ShadowToast.reset();
		withText(root, "删除").performClick();
		assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
		// Idling 300 ms gives any delete request time to run; the table still holding only 4001
		// shows that none was sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("[4001]", cartIds(server.table("carts")).toString());
	}

	@Test
	public void cartPullsAndLoadsOfMoreSettleAndTicksOfLinesGoneAreDropped() throws Exception {
		login("13800000001", "123456");
		manyLines();
		MyCartActivity cart = start(MyCartActivity.class, new Intent());
		final ListView list = list(cart, R.id.pulldownlistview);
		waitFor(() -> items(list).getCount() == 40);
		// With the backend down, both the pull and the load-more must end with a toast and leave
		// the list idle.
		backendDown();
		toasted(() -> pull(list));
		assertFalse(busy(list));
		toasted(() -> list.findViewById(R.id.ref).performClick());
		assertFalse(busy(list));
		backendUp();
		manyLines();
		list.findViewById(R.id.ref).performClick();
		// The earlier failed load-more must not have moved the page on, so this request gets the
		// second page.
		waitFor(() -> items(list).getCount() == 41); // page 2, not 3

		server.table("carts").remove(0); // 40: no second page
		pull(list);
		waitFor(() -> !busy(list));
		// Load-more after a refresh that has no second page ends with a toast.
		toasted(() -> list.findViewById(R.id.ref).performClick());
		pull(list);
		waitFor(() -> !busy(list));
		list.findViewById(R.id.ref).performClick();
		// After a later pull, load-more is allowed again.
		assertTrue(busy(list)); // more may be asked again
		waitFor(() -> !busy(list));

		View root = cart.getWindow().getDecorView();
		root.findViewById(R.id.ll_fxfl).performClick(); // tick all, then the lines are bought elsewhere
		// The lines are ticked and then cleared on the server, so the next pull must drop those
		// ticks: the total is 0.0 and buying is refused.
		server.table("carts").clear();
		pull(list);
		waitFor(() -> items(list).getCount() == 0);
		assertEquals("合计：0.0", text(root, R.id.tv_price_all));
		root.findViewById(R.id.btn_buy).performClick();
		assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
	}
}
