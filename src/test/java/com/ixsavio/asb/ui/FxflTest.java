/*
 * Drives the rebates screen of leader 1002 end to end. Each test opens FxflActivity from the
 * leader's console and waits until the name field is filled, then clicks its buttons and checks
 * both the views and the rows the server recorded. leader() reads the member row straight from the
 * server's members table, so a test can change it before the screen loads (canCarry) or check what
 * a click stored (openid, phone, pickupAddressApply). Screens opened for a result get that result
 * handed back with receiveResult.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Rebates (分销返利): the figures, a withdrawal, the WeChat rebinding, the share; the leader's phone and pickup address. */
public class FxflTest extends AppTest {

	/**
	 * Scans the members table for memberId 1002 on every call, so it sees what earlier requests
	 * changed; it returns the row's map itself, and a put on it changes what the server later
	 * answers.
	 */
	private Map leader() {
		for (Map m : server.table("members")) {
			if ("1002".equals(m.get("memberId"))) {
				return m;
			}
		}
		// Failing here with an AssertionError turns a missing fixture row into a clear failure at
		// the lookup rather than a NullPointerException further on.
		throw new AssertionError("no leader 1002");
	}

	/** 李大姐's rebates, opened from her console. */
	private static FxflActivity fxfl() throws Exception {
		// Going through the console also covers the leader login and the console's entry click,
		// not only the rebates screen.
		Activity tabs = MemberFragmentTest.console();
		tabs.findViewById(R.id.ll_fxfl).performClick();
		final FxflActivity fxfl = next(tabs);
		// The name field fills only after the rebates reply arrives, so non-empty text marks the
		// screen as loaded; asserting earlier would read empty views.
		waitFor(() -> text(fxfl, R.id.tv_name).length() > 0);
		return fxfl;
	}

	@Test
	public void rebatesFiguresWithdrawalWechatRebindAndShare() throws Exception {
		// Setting canCarry to 0.0 before opening makes the drawable amount zero in the loaded
		// figures, which the all-funds button below relies on to refuse.
		leader().put("canCarry", 0.0);
		final FxflActivity fxfl = fxfl();
		assertEquals("李大姐", text(fxfl, R.id.tv_name));
		assertEquals("13900000002", text(fxfl, R.id.tv_contact_2));
		assertEquals("上海市松江区中山路100号", text(fxfl, R.id.tv_address_2));
		assertEquals("36", text(fxfl, R.id.tv_orderCount));
		assertEquals("95%", text(fxfl, R.id.tv_orderSuccessRate));
		assertEquals("320.5", text(fxfl, R.id.tv_ljfl_2));
		assertEquals("150.0", text(fxfl, R.id.tv_tx_2));
		// The all-funds line shows the total with the drawable amount in brackets; the 0.0 there
		// is the canCarry set above.
		assertEquals("5600.0(可提现：0.0)", text(fxfl, R.id.tv_tx_all_2));

		fxfl.findViewById(R.id.btn_tx).performClick();
		waitFor(() -> "申请成功，请等待工作人员审核！".equals(ShadowToast.getTextOfLatestToast()));
		// Index 0 is this withdrawal only because the withdrawals table starts empty; type 2 is
		// the value this button sends.
		Map withdrawal = server.table("withdrawals").get(0);
		assertEquals(150.0, withdrawal.get("money"));
		assertEquals(2, withdrawal.get("type"));
		// nothing to draw: refused on the phone
		fxfl.findViewById(R.id.btn_tx_all).performClick();
		// No wait is needed: the refusal comes straight from the click, and the row count still at
		// 1 shows no request went out.
		assertEquals("账户余额不足，暂时无法提现！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.table("withdrawals").size());

		fxfl.findViewById(R.id.btn_wechat_change).performClick();
		waitFor(() -> "微信修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("wechat-user", text(fxfl, R.id.tv_wechat));
		// The rebind both shows the WeChat name on screen and stores the openid on the member row.
		assertEquals("openid-test-user", leader().get("openid"));

		fxfl.findViewById(R.id.btn_share).performClick();
		// Sharing starts a chooser that wraps the ACTION_SEND intent, so the text is read from its
		// EXTRA_INTENT, not from the chooser itself.
		Intent chooser = shadowOf(fxfl).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("终于可以了", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leaderPhoneChangedWithSmsCode() throws Exception {
		FxflActivity fxfl = fxfl();
		fxfl.findViewById(R.id.btn_modify_mobile).performClick();
		// The request is peeked so it stays queued for next() to open the screen; receiveResult
		// later needs this same intent to route the result back.
		Intent request = shadowOf(fxfl).peekNextStartedActivity();
		final ModifyLeaderMobileActivity mobile = next(fxfl);
		mobile.findViewById(R.id.tv_getcode).performClick();
		// An empty phone field is refused on the phone, before any SMS request is made.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) mobile.findViewById(R.id.et_mobile)).setText("13911112222");
		mobile.findViewById(R.id.tv_getcode).performClick();
		waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		mobile.findViewById(R.id.button_submit).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) mobile.findViewById(R.id.et_code)).setText(server.lastSmsCode("13911112222"));
		mobile.findViewById(R.id.button_submit).performClick();
		// The screen finishes only once the server accepts the code, so the phone on the member
		// row is checked after that.
		waitFor(() -> mobile.isFinishing());
		assertEquals("13911112222", leader().get("phone"));
		assertEquals(Activity.RESULT_OK, shadowOf(mobile).getResultCode());
		// Robolectric does not pass results between activities by itself, so the result is
		// delivered by hand; the contact field updating proves FxflActivity reads it.
		shadowOf(fxfl).receiveResult(request, Activity.RESULT_OK, shadowOf(mobile).getResultIntent());
		assertEquals("13911112222", text(fxfl, R.id.tv_contact_2));
	}

	@Test
	public void leaderPickupAddressSentOnlyWhenChanged() throws Exception {
		FxflActivity fxfl = fxfl();
		fxfl.findViewById(R.id.btn_mobile_address).performClick();
		ModifyLeaderAddressActivity same = next(fxfl);
		assertEquals("上海市松江区中山路100号", text(same, R.id.input_name));
		same.findViewById(R.id.button_submit).performClick();
		// With the text unchanged, submit finishes the screen at once without a request, so it can
		// be asserted without waiting and no pickupAddressApply key is written.
		assertTrue("an unchanged address closes the screen at once", same.isFinishing());
		assertFalse(leader().containsKey("pickupAddressApply"));

		fxfl.findViewById(R.id.btn_mobile_address).performClick();
		final ModifyLeaderAddressActivity changed = next(fxfl);
		((EditText) changed.findViewById(R.id.input_name)).setText("上海市松江区文诚路5号");
		changed.findViewById(R.id.button_submit).performClick();
		waitFor(() -> changed.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(changed).getResultCode());
		// A change is stored as an application: the new text goes to pickupAddressApply, while
		// pickupAddress keeps the old value.
		assertEquals("上海市松江区文诚路5号", leader().get("pickupAddressApply"));
		assertEquals("上海市松江区中山路100号", leader().get("pickupAddress"));
	}
}
