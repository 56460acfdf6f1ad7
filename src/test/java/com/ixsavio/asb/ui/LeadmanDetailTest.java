/*
 * Opens LeadmanDetailActivity for leader 1002 with a leaderId extra and checks the page's figures,
 * the follow button and the product rows. The follow state is checked both on the button text and
 * on the server through follows(), so each click must reach the server and not only change the
 * label. A logged-out visit cannot load the member and hides the follow button.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.TxpDetailTest.follows;
import static com.ixsavio.asb.ui.ZbTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A leader's page (LeadmanDetailActivity). */
public class LeadmanDetailTest extends AppTest {

	@Test
	public void leaderPageFollowUnfollowAndProducts() throws Exception {
		login("13800000001", "123456");
		final LeadmanDetailActivity page = start(LeadmanDetailActivity.class, new Intent().putExtra("leaderId", "1002"));
		final ListView list = (ListView) page.findViewById(R.id.list);
		// Waiting for two rows marks the page as loaded; the header fields are asserted only after
		// that.
		waitFor(() -> rows(list) == 2);
		assertEquals("李大姐", text(page, R.id.tv_name));
		assertEquals("95%", text(page, R.id.tv_orderSuccessRate));
		assertEquals("点赞数： 120", text(page, R.id.tv_thumbCount));
		assertEquals("社区团购三年，服务周到。", text(page, R.id.tv_self_desc));

		// the member follows her already: the button unfollows, then follows again
		final Button follow = (Button) page.findViewById(R.id.button_collocation);
		assertEquals("取消关注", follow.getText().toString());
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Each toggle is checked on the server as well as on the button, so a label flip without a
		// stored change would fail here.
		assertFalse(follows(server, "1001", 1, "1002"));
		follow.performClick();
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertTrue(follows(server, "1001", 1, "1002"));

		// her products: a pickup one, and joining opens the product with her id
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("自提", text(row, R.id.tv_get_method));
		// The join button passes the page's leaderId on with the product id.
		row.findViewById(R.id.btn_join).performClick();
		Intent product = shadowOf(page).getNextStartedActivity();
		assertEquals(TxpDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("401", product.getStringExtra("productId"));
		assertEquals("1002", product.getStringExtra("leaderId"));
	}

	@Test
	public void leaderPageAsksLoggedOutUserToLogIn() throws Exception {
		LeadmanDetailActivity page = start(LeadmanDetailActivity.class, new Intent().putExtra("leaderId", "1002"));
		// The toast is raised while the screen starts, so it can be read at once.
		assertEquals("获取会员信息失败，请重新登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.button_collocation).getVisibility());
	}
}
