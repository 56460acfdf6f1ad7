/*
 * Robolectric tests of checkout: cart, address book, order confirmation with a change of leader,
 * order submission, and a payment that fails and is retried. Control moves screen to screen
 * through next(), which takes the activity each screen started. A child's result is handed back
 * with receiveResult. The server's "carts" and "orders" tables are checked after the submit. A
 * second test starts the confirmation screen straight from a JSON reply that carries no leader.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.MyCartTest.cartIds;
import static com.ixsavio.asb.ui.MyCartTest.items;
import static com.ixsavio.asb.ui.MyCartTest.list;
import static com.ixsavio.asb.ui.MyCartTest.row;
import static com.ixsavio.asb.ui.MyCartTest.secondLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.MyOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** From the cart through the address, the order and a payment that does not go through. */
public class CheckoutTest extends AppTest {

	@Test
	public void checkoutWithAnotherLeaderThenPaymentFailsAndTheOrderStaysUnpaid() throws Exception {
		login("13800000001", "123456");
		// Adds a second cart line, so the cart list has two rows to choose from.
		secondLine(server.table("carts"));
		MyCartActivity cart = start(MyCartActivity.class, new Intent());
		final ListView lines = list(cart, R.id.pulldownlistview);
		waitFor(() -> items(lines).getCount() == 2);
		// Tapping the first line's selector leaves one line to buy, as the count of 1 below
		// confirms.
		row(lines, 0).findViewById(R.id.iv_select).performClick(); // 阳光玫瑰葡萄 only
		cart.findViewById(R.id.btn_buy).performClick();
		final AddressListActivity book = next(cart);
		final ListView addresses = list(book, R.id.pulldownlistview);
		waitFor(() -> items(addresses).getCount() == 1);
		// Tapping an address in this flow both picks it and finishes the book, which then leads to
		// the confirmation screen.
		addresses.performItemClick(row(addresses, 0), addresses.getHeaderViewsCount(), 0);
		waitFor(() -> book.isFinishing());

		OrderSureActivity sure = next(book);
		assertEquals("王小明 13800000001 上海市 松江区 人民北路88号", text(sure, R.id.tv_member_name) + " "
				+ text(sure, R.id.tv_member_number) + " " + text(sure, R.id.tv_member_address));
		// One item at 39.9 gives the same amount to pay.
		assertEquals("共1件 实付款 ￥：39.9", text(sure, R.id.tv_product_count) + " " + text(sure, R.id.tv_price_realpay));
		// The confirmation screen opens a dialog about the first leader's pickup-only terms, and
		// it must be closed before the leader row is used.
		ShadowAlertDialog.getLatestAlertDialog().dismiss(); // 李大姐's group buy is pickup only
		View leader = ((ViewGroup) sure.findViewById(R.id.leader_lay)).getChildAt(0);
		assertEquals("昵称：李大姐 自提", text(leader, R.id.tv_leader_name) + " " + text(leader, R.id.tv_shfs));
		leader.performClick();
		LeadManWithProductActivity pick = next(sure);
		final ListView leaders = list(pick, R.id.pulldownlistview);
		waitFor(() -> items(leaders).getCount() == 2);
		assertEquals("昵称：赵师傅 送货", text(row(leaders, 1), R.id.tv_name) + " " + text(row(leaders, 1), R.id.tv_productPickupType));
		row(leaders, 1).performClick();
		assertTrue(pick.isFinishing());
		// The picker finishes with a result, which is passed back by hand so the leader row shows
		// the new choice.
		shadowOf(sure).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("赵师傅 送货", text(leader, R.id.tv_leader_name) + " " + text(leader, R.id.tv_shfs));
		// ll_right lists what will be bought, one line under the newly chosen leader.
		sure.findViewById(R.id.ll_right).performClick();
		OrderBuyListAct bought = next(sure);
		ListView boughtList = list(bought, R.id.pulldownlistview);
		assertEquals(1, items(boughtList).getCount());
		assertEquals("果子大王：赵师傅 x1", text(row(boughtList, 0), R.id.tv_leadman_name) + " " + text(row(boughtList, 0), R.id.buy_num));

		sure.findViewById(R.id.btn_submit).performClick();
		// Submitting is done once only the other line, 4002, is left in the cart.
		waitFor(() -> cartIds(server.table("carts")).toString().equals("[4002]")); // the bought line left the cart
		Map order = server.table("orders").get(0);
		Map line = ((List<Map>) order.get("products")).get(0);
		// The order line records the member, product, quantity, the chosen leader 1003 with its
		// product-leader id 703, and status 1.
		assertEquals("1001 401 1 1003 703 1", order.get("memberId") + " " + line.get("productId") + " " + line.get("number") + " "
				+ line.get("leaderId") + " " + line.get("productLeaderId") + " " + line.get("status"));

		// PayActivity is built through a controller from the intent the confirmation screen
		// started, so the test can later pause and resume it.
		ActivityController<PayActivity> payScreen = Robolectric.buildActivity(PayActivity.class,
				shadowOf(sure).getNextStartedActivity()).setup();
		final PayActivity pay = payScreen.get();
		assertEquals("阳光玫瑰葡萄 ￥39.9", text(pay, R.id.tv_title) + " " + text(pay, R.id.tv_rental));
		pay.findViewById(R.id.rl_weixin).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// Pausing stands for the pay screen being covered by the result screen.
		payScreen.pause();
		PayCompleteActivity result = next(pay);
		assertEquals("支付失败！ 重新支付", text(result, R.id.pay_txt) + " " + text(result, R.id.btn_pay));
		result.findViewById(R.id.btn_pay).performClick(); // pay again
		// Choosing to pay again only closes the result screen.
		assertTrue(result.isFinishing());
		payScreen.resume();
		// After the resume the pay screen is still open, so a second try can start from it.
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.rl_weixin).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(PayCompleteActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
		orders.findViewById(R.id.btn_order_unpay).performClick();
		final ListView unpaid = list(orders, R.id.pulldownlistview_unpay);
		// The unpaid list may have no adapter yet, so the null check comes before the count.
		waitFor(() -> items(unpaid) != null && items(unpaid).getCount() > 0);
		assertEquals("阳光玫瑰葡萄 待支付", text(row(unpaid, 0), R.id.tv_product_name) + " "
				+ text(row(unpaid, 0), R.id.single_order_status));
		// The unpaid row is the order just submitted, matched by its orderInfoId.
		assertEquals(order.get("orderInfoId"), ((MyOrder) items(unpaid).getItem(0)).getListOrderProduct().get(0).getOrderInfoId());
	}

	@Test
	public void checkoutShowsAnOrderWhoseReplyNamesNoLeader() throws Exception {
		// The reply lists one product with a quantity of 2 and names no leader.
		OrderSureActivity sure = start(OrderSureActivity.class, new Intent().putExtra("json", "{\"responseCode\":1,\"body\":{"
				+ "\"listOrderProductVo\":[{\"productId\":\"401\",\"productName\":\"阳光玫瑰葡萄\",\"number\":2,\"price\":39.9}]}}"));
		// A reply with no leader shows this toast and still fills in the product count.
		assertEquals("对不起，您的收货地址范围内没有符合条件的带头大哥，请选择其他地址", ShadowToast.getTextOfLatestToast());
		assertEquals("共2件", text(sure, R.id.tv_product_count));
	}
}
