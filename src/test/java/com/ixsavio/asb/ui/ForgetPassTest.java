/*
 * One Robolectric test of a forgotten password: from the login screen, through the SMS code check,
 * to a new password that is then used to log in. The reset screen's result is handed back to the
 * check screen by hand, which must then finish.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.R;

import org.junit.Test;

/** A forgotten password, from the login screen: SMS check, new password, then log in with it. */
public class ForgetPassTest extends AppTest {

	@Test
	public void forgottenPasswordIsSetAfterTheSmsCheck() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.forgot_password).performClick();
		final ForgetPassVerifActivity verif = next(login);
		// The code is requested for the member's number and returned by the registration test
		// helper, then typed in.
		type(verif, R.id.et_code, RegisterTest.askCode(server, verif, "13800000001"));
		verif.findViewById(R.id.button_submit).performClick();
		// The check is answered by a request, so wait until it starts the next screen.
		waitFor(() -> shadowOf(verif).peekNextStartedActivity() != null);

		final ForgetPassActivity reset = next(verif);
		type(reset, R.id.et_pass, "newpw1");
		type(reset, R.id.et_pass_again, "newpw1");
		reset.findViewById(R.id.button_sure).performClick();
		waitFor(() -> reset.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		// Passing RESULT_OK back to the check screen makes it finish as well.
		shadowOf(verif).receiveResult(reset.getIntent(), Activity.RESULT_OK, null);
		assertTrue(verif.isFinishing());
		// The new password is stored on the member, and logging in with it must succeed.
		assertEquals("newpw1", server.table("members").get(0).get("password"));
		login("13800000001", "newpw1");
	}
}
