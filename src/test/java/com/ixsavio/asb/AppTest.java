/*
 * Shared base of the app tests. One StandInServer lives in a static field for the whole run:
 * startServer creates it on the port named by the http.proxyPort system property or resets the
 * running one, and backendDown and backendUp stop and restart it. App replies arrive through the
 * main looper, so waitFor pumps that looper until a condition holds, and settle runs after every
 * test until no FinalHttp request is left in flight. The other helpers start screens, follow
 * started intents, type, read text and drive PullDownListView gestures.
 */
package com.ixsavio.asb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.ui.LoginActivity;
import com.ixsavio.asb.util.PreferencesUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.StandInServer;

/**
 * Base of the tests that run the app: the stand-in backend on the proxy port, back at its seed for each test
 * (TestMyApplication brings it up before the app starts), and helpers that let its replies reach the screens
 * and follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Null while the backend is down; shared by every test class.
	 */
	protected static StandInServer server;

	/** Starts the stand-in once, or puts it back to its seed. */
	static void startServer() throws IOException {
		if (server == null) {
			server = StandInServer.start(Integer.getInteger("http.proxyPort"));
		} else {
			server.reset();
		}
	}

	/** Takes the backend off the proxy port: each request then fails, as when the connection drops. */
	protected static void backendDown() {
		server.stop();
		// Clearing the field makes the next startServer create a new server instead of resetting a
		// stopped one.
		server = null;
	}

	/** Brings the backend back on the proxy port, at its seed. */
	protected static void backendUp() throws IOException {
		startServer();
	}

	/** Runs the main looper until done holds: replies come back from background threads. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives background threads time to deliver their replies; idle then runs the
			// callbacks they posted to the main looper, with a 30 s limit overall.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** True while a request of the app is on its way: FinalHttp's worker is running it. */
	private static boolean requesting() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// A request counts as in flight while any thread has a frame in a class whose name
				// starts with net.tsz.afinal.FinalHttp.
				if (frame.getClassName().startsWith("net.tsz.afinal.FinalHttp")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Lets the replies to the requests a test leaves on their way reach its own screens, not the next test's. */
	@After
	public void settle() throws Exception {
		waitFor(() -> {
			boolean quiet = !requesting();
			shadowOf(Looper.getMainLooper()).idle();
			// Checked both before and after idle, because callbacks run by idle may start further
			// requests.
			return quiet && !requesting();
		});
	}

	/** Pulls the list down at its top and lets go, as a member asks PullDownListView for a refresh. */
	protected static void pull(ListView list) {
		// Every event carries the same time. The finger goes down at y 10, moves to 100, 200, 300
		// and 400, and lifts at 400.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 100; y <= 400; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** True while PullDownListView shows a refresh (its header bar) or a load of more (its footer) under way. */
	protected static boolean busy(ListView list) {
		View head = list.findViewById(R.id.refbar);
		TextView foot = (TextView) list.findViewById(R.id.ref);
		return head.getVisibility() == View.VISIBLE
				|| foot.getText().toString().equals(list.getContext().getString(R.string.loading));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume, so its views exist on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that from (or, with from null, the application) asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed once.
		Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				: shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		// The screen class comes from the intent's component name, so a wrong T fails only where
		// the result is used.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Logs in through LoginActivity, as a member does; returns once the screen has closed. */
	protected static void login(String mobile, String password) throws Exception {
		final LoginActivity screen = start(LoginActivity.class, new Intent());
		type(screen, R.id.Login_user, mobile);
		type(screen, R.id.Login_password, password);
		screen.findViewById(R.id.button_login).performClick();
		// The login request completes off the main thread, so the looper is pumped until the
		// screen is finishing.
		waitFor(() -> screen.isFinishing());
		assertTrue(PreferencesUtils.getBoolean(screen, "isLogin"));
	}
}
