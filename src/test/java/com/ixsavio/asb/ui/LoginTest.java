/*
 * Checks login state as the app stores it: the member fields in PreferencesUtils, the push alias
 * registered with PushAgent, and what the my and member tabs show after the tab screen resumes.
 * myTab() and showTab() drive FragmentTabActivity through its ActivityController, so a test can
 * pause and resume it around a login or logout. addressesSentBy() records every URL opened during
 * a block by installing a ResponseCache. The wrong-password test checks that nothing is stored.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Log in from the "my" tab, the silent re-login at the splash, log out from the profile. */
public class LoginTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The tab screen on its "my" tab. */
	static ActivityController<FragmentTabActivity> myTab() {
		ActivityController<FragmentTabActivity> tabs = Robolectric.buildActivity(FragmentTabActivity.class).setup();
		showTab(tabs, "my");
		return tabs;
	}

	/** Lets the tab screen come back to the front (rebuilt if the login changed), then shows the tab. */
	static void showTab(ActivityController<FragmentTabActivity> tabs, String tag) {
		// The first idle runs what the resume posted, so the tab host is looked up only
		// afterwards; the second idle lets the chosen tab's fragment attach.
		shadowOf(Looper.getMainLooper()).idle();
		((FragmentTabHost) tabs.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(ActivityController<?> screen, int id) {
		// Looks the view up through tabs.get() on every call, not through a stored activity.
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	/** Waits for the province list that the app's start asks for. */
	static void loadProvinces() throws Exception {
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// A non-null mProvinces marks the list as arrived; screens with province wheels need it.
		waitFor(() -> app.mProvinces != null);
	}

	/** The address of each request that steps send: HttpURLConnection asks the default ResponseCache first. */
	static List<String> addressesSentBy(Callable<?> steps) throws Exception {
		// A CopyOnWriteArrayList because get() runs on whichever thread opens the connection while
		// the test thread reads the list.
		final List<String> sent = new CopyOnWriteArrayList<String>();
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				sent.add(uri.toString());
				// Returning null means no cached answer, so each request still goes to the network
				// after being recorded.
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		try {
			steps.call();
		} finally {
			// Cleared in finally so that a failing block does not leave the recorder installed for
			// later tests.
			ResponseCache.setDefault(null);
		}
		return sent;
	}

	@Test
	public void logInFromTheMyTabThenLogOut() throws Exception {
		loadProvinces();
		ActivityController<FragmentTabActivity> tabs = myTab();
		assertEquals("点击登陆", text(tabs, R.id.tv_user_name));
		tabs.get().findViewById(R.id.rl_login).performClick();
		final LoginActivity login = next(tabs.get());
		type(login, R.id.Login_user, "13900000003");
		type(login, R.id.Login_password, "123456");
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("1003", PreferencesUtils.getString(app, "memberId"));
		assertEquals(2, PreferencesUtils.getInt(app, "memberType", 0));
		assertEquals("镇江市", PreferencesUtils.getString(app, "location"));
		final Set<String> aliases = PushAgent.getInstance(app).getAliases();
		// The alias is added in the background, so the test waits for it; it carries the member
		// id, the login phone and the member type 2.
		waitFor(() -> aliases.contains("gzdt:1003_13900000003_2"));
		// Pausing and resuming lets the tab screen pick up the new login.
		tabs.pause().resume();
		showTab(tabs, "member");
		assertNotNull("the leader's console", tabs.get().findViewById(R.id.list_jx));
		showTab(tabs, "my");
		assertEquals("赵师傅", text(tabs, R.id.tv_user_name));

		tabs.get().findViewById(R.id.rl_login).performClick();
		UserInfoActivity info = next(tabs.get());
		info.findViewById(R.id.button_exit).performClick();
		assertTrue(info.isFinishing());
		// Logging out clears the preferences at once, but the alias is removed in the background
		// and is waited for.
		assertFalse(PreferencesUtils.getBoolean(app, "isLogin"));
		assertEquals("", PreferencesUtils.getString(app, "memberId"));
		waitFor(() -> !aliases.contains("gzdt:1003_13900000003_2"));
		tabs.pause().resume();
		showTab(tabs, "my");
		assertEquals("点击登陆", text(tabs, R.id.tv_user_name));
		showTab(tabs, "member");
		assertNull(tabs.get().findViewById(R.id.list_jx));
		// Once logged out, the member tab shows the join button instead of the console list.
		assertNotNull(tabs.get().findViewById(R.id.button_join));
	}

	@Test
	public void reLogInAtTheSplashRefreshesTheMember() throws Exception {
		List<String> sent = addressesSentBy(() -> {
			login("13800000001", "123456");
			// The member row is renamed after login so the splash's silent re-login brings back a
			// different name; seeing it in the preferences proves the re-login ran and stored its
			// reply.
			server.table("members").get(0).put("memberName", "王大明");
			start(SplashActivity.class, new Intent());
			waitFor(() -> "王大明".equals(PreferencesUtils.getString(app, "memberName")));
			return null;
		});
		// the password goes in the request's body, not its address
		assertTrue(sent.toString(), sent.toString().contains("login.apploginToRequest"));
		assertFalse(sent.toString(), sent.toString().contains("123456"));
	}

	@Test
	public void logInWithAWrongPasswordIsRefused() throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.Login_user, "13800000001");
		type(login, R.id.Login_password, "654321");
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login keeps the screen open and stores no login flag.
		assertFalse(login.isFinishing());
		assertFalse(PreferencesUtils.getBoolean(app, "isLogin"));
	}
}
