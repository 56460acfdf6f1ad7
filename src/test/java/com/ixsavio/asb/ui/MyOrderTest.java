/*
 * Walks the order screens against the seeded orders table. It pays and deletes an unpaid order,
 * confirms receipt of a shipped one, and applies for a refund with a gallery picture, reading each
 * change back from the table. It also checks what is refused: an expired payment, a refund without
 * a reason, and detail taps before the detail's reply arrives. It checks how each tab's list
 * settles after failed, empty or member-missing loads. Changes reach the lists only through a
 * reload, so the tests feed results back or pull.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyCartTest.list;
import static com.ixsavio.asb.ui.MyCartTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.MyOrder;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** My orders: pay or delete an unpaid order, confirm receipt, apply for a refund; and what is refused. */
public class MyOrderTest extends AppTest {

	/** The rows of a screen's PullDownListView (null before its first reply). */
	static Adapter rows(Activity orders, int listId) {
		ListView list = ((PullDownListView) orders.findViewById(listId)).mListView;
		// Before the first reply the list has no adapter, so null is returned instead of failing
		// the cast.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int count(Activity orders, int listId) {
		Adapter rows = rows(orders, listId);
		// -1 stands for "not loaded yet", so waiting for a count of 0 cannot pass before the list
		// has loaded.
		return rows == null ? -1 : rows.getCount();
	}

	/** Taps the order whose first line is orderProductId and opens its detail once loaded. */
	static MyOrderDetailActivity open(Activity orders, int listId, String orderProductId) throws Exception {
		Adapter rows = rows(orders, listId);
		for (int i = 0; i < rows.getCount(); i++) {
			// Matches on each order's first product line and clicks every match; if none matches,
			// next finds no started screen.
			if (((MyOrder) rows.getItem(i)).getListOrderProduct().get(0).getOrderProductId().equals(orderProductId)) {
				rows.getView(i, null, null).performClick();
			}
		}
		final MyOrderDetailActivity detail = next(orders);
		// The detail sets its title only after its reply, so the wait on the "订单" prefix means the
		// detail has loaded.
		waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().startsWith("订单"));
		return detail;
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private Map line(String orderProductId) {
		for (Map o : server.table("orders")) {
			// Searches the lines of all orders; null means the line is gone.
			for (Map l : (List<Map>) o.get("products")) {
				if (orderProductId.equals(l.get("orderProductId"))) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void myOrdersPayDeleteConfirmAndRefund() throws Exception {
		login("13800000001", "123456");
		FragmentTabActivity tabs = LoginTest.myTab().get();
		tabs.findViewById(R.id.rl_my_order).performClick();
		final MyOrderActivity orders = next(tabs);
		// Six orders in the seed.
		waitFor(() -> count(orders, R.id.pulldownlistview_all) == 6);

		// unpaid and payable: pay, then delete
		orders.findViewById(R.id.btn_order_unpay).performClick();
		waitFor(() -> count(orders, R.id.pulldownlistview_unpay) == 1);
		final MyOrderDetailActivity unpaid = open(orders, R.id.pulldownlistview_unpay, "8101");
		assertEquals("订单待支付", text(unpaid, R.id.title));
		unpaid.findViewById(R.id.btn_pay).performClick();
		PayActivity pay = next(unpaid);
		assertEquals("8001", pay.getIntent().getStringExtra("orderInfoId"));
		assertEquals("￥79.8", text(pay, R.id.tv_rental));
		unpaid.findViewById(R.id.btn_delete).performClick();
		confirm();
		waitFor(unpaid::isFinishing);
		assertNull(line("8101"));
		// Hands the detail's result back to the orders screen by its starting intent, so the
		// unpaid list reloads and empties.
		shadowOf(orders).receiveResult(unpaid.getIntent(), shadowOf(unpaid).getResultCode(), null);
		waitFor(() -> count(orders, R.id.pulldownlistview_unpay) == 0);

		// shipped: confirm receipt
		orders.findViewById(R.id.btn_order_unget).performClick();
		waitFor(() -> count(orders, R.id.pulldownlistview_unget) == 3);
		final MyOrderDetailActivity shipped = open(orders, R.id.pulldownlistview_unget, "8105");
		assertEquals("订单已发货", text(shipped, R.id.title));
		shipped.findViewById(R.id.btn_get).performClick();
		confirm();
		waitFor(() -> shipped.findViewById(R.id.btn_get).getVisibility() == View.GONE);
		// Confirming receipt moves the line to status 4.
		assertEquals(4, line("8105").get("status"));

		// done: a refund with a picture from the gallery
		MyOrderDetailActivity done = open(orders, R.id.pulldownlistview_all, "8103");
		done.findViewById(R.id.btn_return).performClick();
		final RefundApplyActivity refund = next(done);
		((EditText) refund.findViewById(R.id.et_comment)).setText("葡萄坏了");
		refund.findViewById(R.id.iv_camera).performClick();
		// Item 1 of the chooser leads to the gallery; the intent it started is answered below with
		// a file Uri.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "refund.jpg");
		// A real 8x8 JPEG is written so that the picture can be decoded.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		shadowOf(refund).receiveResult(shadowOf(refund).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		refund.findViewById(R.id.btn_submit).performClick();
		waitFor(refund::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
		// The refund request moves the line to status 8 and stores the remark and one picture.
		assertEquals(8, line("8103").get("status"));
		assertEquals("葡萄坏了", line("8103").get("remark"));
		assertEquals(1, ((List) line("8103").get("refundPics")).size());
		orders.findViewById(R.id.btn_order_refund).performClick();
		// Two refund lines: 8103 and one already in the seed.
		waitFor(() -> count(orders, R.id.pulldownlistview_refund) == 2);
	}

	@Test
	public void myOrdersRefuseAnExpiredPaymentAndARefundWithoutReason() throws Exception {
		// Started directly without a login, from the extras alone.
		final MyOrderDetailActivity expired = start(MyOrderDetailActivity.class, new Intent()
				.putExtra("mOrderInfoId", "8008").putExtra("orderProductId", "8108").putExtra("status", 1));
		waitFor(() -> "订单已过期".equals(text(expired, R.id.title)));
		assertEquals("已过期", text(expired, R.id.btn_pay));
		expired.findViewById(R.id.btn_pay).performClick();
		assertEquals("该订单已过期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(expired).getNextStartedActivity());

		RefundApplyActivity refund = start(RefundApplyActivity.class, new Intent().putExtra("orderId", "8103"));
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
		assertFalse(refund.isFinishing());
		// The status stays 4, so no refund request was sent.
		assertEquals(4, line("8103").get("status"));
	}

	/** 36 more orders of 王小明, each with an unpaid, a shipped and a refund-asked line: all tabs offer more. */
	private static void manyOrders() {
		Map first = server.table("orders").get(0);
		for (int i = 0; i < 36; i++) {
			Map o = new LinkedHashMap(first);
			List<Map> lines = new ArrayList<Map>();
			// Each copy has one line in each of status 1, 3 and 8, so the unpaid, shipped and
			// refund tabs all fill past a page.
			for (int status : new int[] {1, 3, 8}) {
				Map l = new LinkedHashMap(((List<Map>) first.get("products")).get(0));
				l.put("orderProductId", "9" + status + i);
				l.put("status", status);
				lines.add(l);
			}
			o.put("orderInfoId", "90" + i);
			o.put("products", lines);
			server.table("orders").add(o);
		}
	}

	@Test
	public void myOrdersListsSettleWhenALoadFailsOrComesBackEmpty() throws Exception {
		login("13800000001", "123456");
		manyOrders();
		final MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
		final ListView all = list(orders, R.id.pulldownlistview_all);
		waitFor(() -> count(orders, R.id.pulldownlistview_all) == 40);
		for (final int[] tab : new int[][] {{R.id.btn_order_unpay, R.id.pulldownlistview_unpay},
				{R.id.btn_order_unget, R.id.pulldownlistview_unget}, {R.id.btn_order_refund, R.id.pulldownlistview_refund}}) {
			orders.findViewById(tab[0]).performClick();
			final ListView list = list(orders, tab[1]);
			// More than 20 rather than an exact count, because each tab also includes seed orders.
			waitFor(() -> count(orders, tab[1]) > 20);
			toasted(() -> list.findViewById(R.id.ref).performClick()); // no second page
			pull(list);
			waitFor(() -> !busy(list));
			list.findViewById(R.id.ref).performClick();
			assertTrue(busy(list)); // more may be asked again
			waitFor(() -> !busy(list));
		}
		orders.findViewById(R.id.btn_all_myorder).performClick();

		backendDown();
		toasted(() -> all.findViewById(R.id.ref).performClick());
		assertFalse(busy(all));
		backendUp();
		manyOrders();
		all.findViewById(R.id.ref).performClick();
		waitFor(() -> !busy(all));
		assertEquals(42, count(orders, R.id.pulldownlistview_all)); // page 2, not 3

		backendDown();
		toasted(() -> pull(all));
		assertFalse(busy(all));
		backendUp();
		// Member "0" makes the server answer with the member-missing toast; 1001 is restored
		// afterwards.
		PreferencesUtils.putString(orders, "memberId", "0");
		toasted(() -> pull(all));
		assertEquals("会员不存在，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(busy(all));
		PreferencesUtils.putString(orders, "memberId", "1001");
		// With the table empty, a pull ends with the no-more-data toast and leaves the list idle.
		server.table("orders").clear();
		toasted(() -> pull(all));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertFalse(busy(all));
	}

	@Test
	public void myOrderDetailWaitsForItsReplyAndFollowsANewOrder() throws Exception {
		login("13800000001", "123456");
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the detail request is not made, so the taps below must start
		// nothing while no detail has loaded.
		shadowOf(connectivity).setActiveNetworkInfo(null); // the detail does not come
		ActivityController<MyOrderDetailActivity> screen = Robolectric.buildActivity(MyOrderDetailActivity.class, new Intent()
				.putExtra("mOrderInfoId", "8001").putExtra("orderProductId", "8101").putExtra("status", 1)).setup();
		final MyOrderDetailActivity detail = screen.get();
		detail.findViewById(R.id.leader_lay).performClick();
		detail.findViewById(R.id.ll_right).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// A new intent for another order makes the open screen reload for the new extras; the
		// refund button then passes the new id 8103.
		screen.newIntent(new Intent().putExtra("mOrderInfoId", "8003").putExtra("orderProductId", "8103").putExtra("status", 4));
		waitFor(() -> "订单已完成".equals(text(detail, R.id.title)));
		detail.findViewById(R.id.btn_return).performClick();
		assertEquals("8103", shadowOf(detail).getNextStartedActivity().getStringExtra("orderId"));
	}
}
