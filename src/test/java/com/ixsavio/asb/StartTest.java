/*
 * Runs the app from its launcher activity through the real screen sequence. launch starts the
 * activity the manifest marks as launcher, advances the main looper three seconds so the splash
 * can move on, and follows the screen it opened. The two tests branch on the welcome_user
 * preference. print walks a screen's view tree and writes visible text and list rows to standard
 * output.
 */
package com.ixsavio.asb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.ui.FragmentTabActivity;
import com.ixsavio.asb.ui.WelcomeActivity;
import com.ixsavio.asb.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start, as the program joins it: the manifest's launcher, the splash, the guide on a first run, the tab screen.
 * With -Dasb.print=true (the README's start command) it prints what each screen shows.
 */
public class StartTest extends AppTest {

	private Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the launcher intent, so the test follows the manifest instead
		// of naming the splash.
		Activity splash = start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		print(splash);
		// idleFor advances the looper clock, running callbacks delayed by up to three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(splash);
	}

	@Test
	public void firstRunShowsTheGuideThenTheTabs() throws Exception {
		Activity guide = launch();
		assertTrue(guide instanceof WelcomeActivity);
		print(guide);
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
		guide.findViewById(R.id.btn_sure).performClick();
		assertTrue(PreferencesUtils.getBoolean(guide, "welcome_user"));
		assertTrue(next(guide) instanceof FragmentTabActivity);
	}

	@Test
	public void laterRunShowsTheHomeTabWithTheServersAdsAndList() throws Exception {
		// With the flag set before launch, the splash goes to the tabs instead of the guide.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "welcome_user", true);
		final Activity tabs = launch();
		assertTrue(tabs instanceof FragmentTabActivity);
		final AdapterView<?> list = (AdapterView<?>) tabs.findViewById(R.id.list_jctj);
		// The home list fills from the backend's reply, so the test waits until its adapter has
		// rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(((LoopViewPager) tabs.findViewById(R.id.viewpager_ad)).getAdapter().getCount() > 0);
		print(tabs);
	}

	private static void print(Activity screen) {
		if (Boolean.getBoolean("asb.print")) {
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView(), "");
		}
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so they print their text; a TextView with no
		// text prints nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			System.out.println(indent + "list, " + adapter.getCount() + " rows:");
			for (int i = 0; i < adapter.getCount(); i++) {
				// Rows are built from the adapter with no recycled view, so every row prints, not
				// only those on screen.
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
