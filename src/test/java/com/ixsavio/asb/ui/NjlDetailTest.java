/*
 * Opens NjlDetailActivity for farm (type 1), picking (type 2) and farm-food (type 3) products and
 * checks which fields each type shows and what its buttons start. Every screen passes through
 * loaded, which returns once the description is filled, that is, once the product's detail reply
 * has been applied. Follow, share, dial, navigation, error-report and comment actions are driven
 * by clicks. Their effects are read from the server's tables, ShareSDK's recorded shares and the
 * intents the screen started. follows and tap come from TxpDetailTest.
 */
package com.ixsavio.asb.ui;

import static com.ixsavio.asb.ui.TxpDetailTest.follows;
import static com.ixsavio.asb.ui.TxpDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

/** Farm, picking and farm-food detail (NjlDetailActivity). */
public class NjlDetailTest extends AppTest {

	/** Opens a product as DiscoveryFragment and NjlActivity do and waits for its detail. */
	private NjlDetailActivity open(String productId, int productType) throws Exception {
		// productType decides which fields show, checked below: 农场特色 for type 1, 采摘时间 for type 2,
		// with shan_lay hidden for type 3.
		Intent intent = new Intent().putExtra("productId", productId).putExtra("productName", "")
				.putExtra("productType", productType);
		return loaded(start(NjlDetailActivity.class, intent));
	}

	private NjlDetailActivity loaded(final NjlDetailActivity screen) throws Exception {
		// The description is filled last from the detail reply, so it serves as the signal that
		// the screen is ready.
		waitFor(() -> text(screen, R.id.tv_product_desc).length() > 0);
		return screen;
	}

	@Test
	public void farmDetailFollowShareDialNavigateCommentFeedback() throws Exception {
		// Following needs a logged-in member; this account is member 1004, as the follows checks
		// show.
		login("13800000004", "123456");
		final NjlDetailActivity screen = open("101", 1);
		assertEquals("上海市松江区泖港镇农场路1号", text(screen, R.id.tv_address));
		assertEquals("农场特色", text(screen, R.id.tv_shan));
		assertTrue(text(screen, R.id.tv_other_info).startsWith("品种：草莓\n种植亩数：20亩\n"));
		assertEquals("网友点评(1)", text(screen, R.id.tv_comment_count));
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.insideViewPager1)).getAdapter().getCount());
		// The link to a farm is hidden on a farm's own page and shown for picking and farm-food
		// products.
		assertEquals(View.GONE, screen.findViewById(R.id.look_farm_lay).getVisibility());

		screen.findViewById(R.id.iv_njl_4).performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(server, "1004", 2, "101"));
		screen.findViewById(R.id.iv_njl_2).performClick();
		// The latest recorded share must carry the product id 101 in its link.
		assertEquals("http://wx.example/atb/web/njl.weixin?proid=101", ShareSDK.shared.get(ShareSDK.shared.size() - 1).getUrl());

		screen.findViewById(R.id.mobile_lay).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-50000001", dial.getDataString());
		// no Baidu Maps app: navigation opens nothing
		screen.findViewById(R.id.address_lay).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());

		tap(screen, "纠错");
		// next returns the activity the 纠错 tap started.
		final Activity feedback = next(screen);
		assertTrue(feedback instanceof PushErrorActivity);
		((EditText) feedback.findViewById(R.id.input_error)).setText("电话打不通");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> feedback.isFinishing());
		// The report is the last row appended to appErrors.
		Map error = server.table("appErrors").get(server.table("appErrors").size() - 1);
		assertEquals("101", error.get("productId"));
		assertEquals("电话打不通", error.get("error"));

		// a comment written on WriteCommentActivity shows once it reports RESULT_OK
		tap(screen, "写点评");
		final Activity write = next(screen);
		((EditText) write.findViewById(R.id.et_comment)).setText("周末带孩子来过");
		write.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> write.isFinishing());
		// Robolectric does not deliver activity results by itself, so receiveResult hands the
		// write screen's result code to the detail screen, which then raises the count from 1 to
		// 2.
		shadowOf(screen).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), null);
		waitFor(() -> "网友点评(2)".equals(text(screen, R.id.tv_comment_count)));
	}

	@Test
	public void pickingDetailShowsItsDatesAndOpensItsFarm() throws Exception {
		NjlDetailActivity screen = open("201", 2);
		assertEquals("采摘时间", text(screen, R.id.tv_shan));
		assertEquals("开始采摘时间：2024-03-01\n结束采摘时间：2030-05-31", text(screen, R.id.tv_other_info));
		screen.findViewById(R.id.look_farm_lay).performClick();
		// The farm link opens another NjlDetailActivity for farm 101, which shows the farm's
		// fields.
		NjlDetailActivity farm = loaded(next(screen));
		assertEquals("101", farm.getIntent().getStringExtra("productId"));
		assertEquals("农场特色", text(farm, R.id.tv_shan));
	}

	/** GoToUtils hands type 3 its productType, so farm food is shown and followed as farm food, not as a farm. */
	@Test
	public void farmFoodFromAPosterIsShownAndFollowedAsFarmFood() throws Exception {
		login("13800000004", "123456");
		Intent intent = new Intent().putExtra("posterUrl", "product2.png").putExtra("isCanJump", 1)
				.putExtra("productId", "301").putExtra("productType", 3);
		Activity poster = start(PosterActivity.class, intent);
		poster.findViewById(R.id.button_submit).performClick();
		// With these extras the poster's submit button starts the product's detail screen.
		NjlDetailActivity screen = loaded(next(poster));
		assertEquals(View.GONE, screen.findViewById(R.id.shan_lay).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.look_farm_lay).getVisibility());
		screen.findViewById(R.id.iv_njl_4).performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Kind 3 here, against kind 2 for the farm above, shows that the follow is recorded as
		// farm food.
		assertTrue(follows(server, "1004", 3, "301"));
	}
}
