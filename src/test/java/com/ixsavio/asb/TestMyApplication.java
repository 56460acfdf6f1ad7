/*
 * Starts or resets the backend before MyApplication.onCreate runs, so the start-up requests reach
 * it.
 */
package com.ixsavio.asb;

/**
 * Robolectric runs the app as this (its Test-prefixed name): the stand-in backend is up, at its seed, before
 * MyApplication's start asks it for the province list.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		try {
			AppTest.startServer();
		} catch (java.io.IOException e) {
			// onCreate cannot throw IOException, so a backend that fails to start aborts the
			// application start.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
