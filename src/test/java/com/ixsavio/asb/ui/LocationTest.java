/*
 * Changes the chosen city and district through LocationActivity, reached from the city label in
 * the home search bar. It checks the fields on MyApplication, and the label after the tab screen
 * resumes. choose() clicks a list row, confirms the dialog, then idles the main looper so the
 * finish posted by the confirmation runs. The province list must be loaded first.
 */
package com.ixsavio.asb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.AppTest;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choosing a city or a district from the home tab's search bar. */
public class LocationTest extends AppTest {

	/** Picks row of LocationActivity's list and confirms. */
	static void choose(LocationActivity location, int row) {
		((ListView) location.findViewById(R.id.list)).performItemClick(null, row, 0);
		// The choice applies only through the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(location.isFinishing());
	}

	@Test
	public void chooseCityAndDistrictFromTheSearchBar() throws Exception {
		LoginTest.loadProvinces();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ActivityController<FragmentTabActivity> tabs = Robolectric.buildActivity(FragmentTabActivity.class).setup();
		// The city label is the child of searchBar1 whose view id is 2.
		TextView city = (TextView) tabs.get().findViewById(R.id.searchBar1).findViewById(2);
		assertEquals("镇江市", city.getText().toString()); // the location fix's

		city.performClick();
		LocationActivity location = next(tabs.get());
		location.findViewById(R.id.tv_hot_2).performClick(); // 南京市, 玄武区, 秦淮区, 鼓楼区
		// Row 2 of the hot city's list is a district, so both the city and the district codes
		// change.
		choose(location, 2);
		assertEquals("南京市", app.selectCityName);
		assertEquals("320100", app.cityNo);
		assertEquals("秦淮区", app.selectTownName);
		assertEquals("320104", app.townNo);
		// The label is refreshed on resume, so the screen is paused and resumed before it is read.
		tabs.pause().resume();
		assertEquals("秦淮区", city.getText().toString());

		// a whole city found by name clears the district
		city.performClick();
		location = next(tabs.get());
		((EditText) location.findViewById(R.id.input_search)).setText("镇江");
		// Row 0 of the search result is the whole city, so the district name and code become empty
		// strings rather than keeping the previous district.
		choose(location, 0);
		assertEquals("321100", app.cityNo);
		assertEquals("", app.selectTownName);
		assertEquals("", app.townNo);
		tabs.pause().resume();
		assertEquals("镇江市", city.getText().toString());
	}
}
