/*
 * Base for every screen: each onCreate reports an app start to the push library's PushAgent, and
 * subclasses get helpers to open a screen, finish, and bind or unbind the push alias. Both alias
 * calls run on a new background thread, so they return before the push library has acted.
 */
package com.ixsavio.asb.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.util.Utils;
import com.umeng.message.PushAgent;

/**
 * Base of the screens. onCreate sets no content view: subclasses call requestWindowFeature after
 * super.onCreate.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every onCreate of every subclass, after the platform setup done in
		// super.onCreate.
		PushAgent.getInstance(this).onAppStart();
	}

	protected void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** Finishes without going through a subclass's finish(). */
	protected void defaultFinish() {
		super.finish();
	}

	/** Back button of the title layouts (android:onClick). */
	public void goback(View view) {
		finish();
	}

	/** Binds the push alias of the logged-in member. */
	protected void registPushAlias() {
		final PushAgent agent = PushAgent.getInstance(this);
		final String alias = Utils.getPushAlias(this);
		// agent and alias are captured as finals on the calling thread; only addAlias runs off the
		// main thread.
		new Thread() {
			@Override
			public void run() {
				agent.addAlias(alias, AppConfig.PUSH_TYPE);
			}
		}.start();
	}

	/** The alias is built now, as logout clears the prefs right after this call. */
	protected void unregistPushAlias() {
		final PushAgent agent = PushAgent.getInstance(this);
		final String alias = Utils.getPushAlias(this);
		new Thread() {
			@Override
			public void run() {
				agent.removeAlias(alias, AppConfig.PUSH_TYPE);
			}
		}.start();
	}
}
