/*
 * Checks the purse screen opened from the "my" tab: it waits for the loading dialog to close,
 * reads the balance the server gives the logged-in member, and opens and closes the balance and
 * coupon screens. A second login shows the balance follows the member, and a logged-out start
 * shows the failure toast.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet: the purse (walletQuery), its balance and coupons screens. */
public class WalletTest extends AppTest {

	@Test
	public void walletShowsTheMembersBalanceAndOpensBalanceAndCoupons() throws Exception {
		login("13800000001", "123456");
		FragmentTabActivity tabs = LoginTest.myTab().get();
		// Toasts are reset so the null check below covers only toasts raised by the purse.
		ShadowToast.reset();
		tabs.findViewById(R.id.rl_my_purse).performClick();
		MyPurseActivity purse = next(tabs);
		// The dialog is taken right after the click; its closing marks the balance request as
		// answered.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("88.5", text(purse, R.id.tv_balance));

		purse.findViewById(R.id.rl_my_balance).performClick();
		Activity balance = next(purse);
		assertTrue(balance instanceof MyBalanceActivity);
		balance.findViewById(R.id.my_balance_back).performClick();
		assertTrue(balance.isFinishing());
		purse.findViewById(R.id.rl_my_coupon).performClick();
		Activity coupons = next(purse);
		assertTrue(coupons instanceof MyCouponActivity);
		coupons.findViewById(R.id.my_coupon_back).performClick();
		assertTrue(coupons.isFinishing());

		// another member, another balance
		login("13900000002", "123456");
		// The purse is started fresh after the new login so it reads the second member's balance.
		final MyPurseActivity other = start(MyPurseActivity.class, new Intent());
		waitFor(() -> text(other, R.id.tv_balance).length() > 0);
		assertEquals("20.0", text(other, R.id.tv_balance));
	}

	@Test
	public void walletAsksALoggedOutUserToLogIn() {
		start(MyPurseActivity.class, new Intent());
		// The toast is raised during start itself, so no wait is needed before the check.
		assertTrue(ShadowToast.showedToast("获取会员信息失败，请重新登陆"));
	}
}
