/*
 * Checks the location fields the application fills at start-up, and its crash logging, on the
 * TestMyApplication instance Robolectric created for the test.
 */
package com.ixsavio.asb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsavio.asb.config.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The location at start; a crash written to the user log. */
public class MyApplicationTest extends AppTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void locationAtStartFillsTheCityAndItsCodes() throws Exception {
		shadowOf(Looper.getMainLooper()).idle(); // the Baidu stand-in's fix
		assertEquals("江苏省", app.provinceName);
		assertEquals("镇江市", app.cityName);
		assertEquals("镇江市", app.selectCityName);
		assertEquals("京口区", app.townName);
		assertEquals("中山东路", app.streetName);
		assertEquals(32.2, app.latitude, 1e-9);
		assertEquals(119.45, app.longitude, 1e-9);
		// the province list that the start asked for
		waitFor(() -> app.mProvinces != null);
		// The codes are checked only after mProvinces has arrived.
		assertEquals("321100", app.cityNo);
		assertEquals("321102", app.townNo);

		// a later fix elsewhere: the listener fills the codes, the chosen city stays
		System.setProperty("baidu.location.city", "南京市");
		System.setProperty("baidu.location.district", "鼓楼区");
		// The properties are cleared in finally, so a failed restart cannot leave the other city
		// and district set for later tests.
		try {
			app.mLocationClient.stop();
			app.mLocationClient.start();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("baidu.location.city");
			System.clearProperty("baidu.location.district");
		}
		assertEquals("南京市", app.cityName);
		assertEquals("镇江市", app.selectCityName);
		assertEquals("320100", app.cityNo);
		assertEquals("320106", app.townNo);
	}

	@Test
	public void crashIsWrittenToTheUserLog() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("测试崩溃");
		});
		worker.start();
		// join returns only after the worker has died, including its uncaught-exception handling,
		// so the log can be read right away.
		worker.join();
		File log = new File(AppConfig.USER_LOG_PATH, "crash.log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: 测试崩溃"));
	}
}
