/*
 * Registers a new member through RegisterActivity, using the SMS code read back from the server,
 * then checks the new members row and logs in with it. askCode is the shared first step: it asks
 * for the code and returns only once the server holds a code for that mobile and the success toast
 * has shown. The second test checks the two refusals, the unticked agreement and the wrong code,
 * and that neither adds a member.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.StandInServer;

/** Register from the login screen with an SMS code; the new member can log in. */
public class RegisterTest extends AppTest {

	/** Types the mobile, asks for the SMS code and waits until the countdown runs; returns the code. */
	static String askCode(final StandInServer server, Activity screen, final String mobile) throws Exception {
		type(screen, R.id.et_mobile, mobile);
		screen.findViewById(R.id.tv_getcode).performClick();
		// Waiting on the toast as well as the code makes sure the screen has handled the reply and
		// started its countdown.
		waitFor(() -> server.lastSmsCode(mobile) != null && "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		return server.lastSmsCode(mobile);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.My_register).performClick();
		final RegisterActivity screen = next(login);
		type(screen, R.id.et_code, askCode(server, screen, "13700000009"));
		// The looper has not advanced yet, so the countdown still reads its starting 60s.
		assertEquals("60s", ((TextView) screen.findViewById(R.id.tv_getcode)).getText().toString());
		type(screen, R.id.et_password, "abc123");
		type(screen, R.id.et_referrer, "13800000001");
		// Ticking the agreement is required; without it the register tap is refused, as the second
		// test shows.
		screen.findViewById(R.id.iv_select).performClick();
		// addressesSentBy records what the block sends: the register call must appear, and the
		// password text must never appear in it.
		List<String> sent = LoginTest.addressesSentBy(() -> {
			screen.findViewById(R.id.button_register).performClick();
			waitFor(() -> screen.isFinishing());
			return null;
		});
		assertTrue(sent.toString(), sent.toString().contains("add.appMemberToRequest"));
		assertFalse(sent.toString(), sent.toString().contains("abc123"));

		// Index 4 is the fifth row, the one this registration added to the table's first four.
		Map member = server.table("members").get(4);
		assertEquals("13700000009", member.get("mobile"));
		assertEquals("13800000001", member.get("referrer"));
		login("13700000009", "abc123");
		assertEquals(member.get("memberId"), PreferencesUtils.getString(screen, "memberId"));
	}

	@Test
	public void registerRefusesAWrongSmsCodeAndAnUntickedAgreement() throws Exception {
		final RegisterActivity screen = start(RegisterActivity.class, new Intent());
		String code = askCode(server, screen, "13700000009");
		// The typed code differs from the real one whichever value the server chose.
		type(screen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		type(screen, R.id.et_password, "abc123");
		screen.findViewById(R.id.button_register).performClick();
		// The agreement is checked before any request, so the toast shows at once with no waiting.
		assertEquals("请阅读并同意鲜知《用户使用协议》后方能注册", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.iv_select).performClick();
		screen.findViewById(R.id.button_register).performClick();
		// With the agreement ticked the request goes out, and the server refuses the code.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals(4, server.table("members").size());
	}
}
