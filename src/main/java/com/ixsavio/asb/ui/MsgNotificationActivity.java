/*
 * Shows two switches that mirror the "push_activity" and "push_order" preferences, both on by
 * default, and writes each change straight back to its preference.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.PreferencesUtils;

public class MsgNotificationActivity extends BaseActivity {

	private MsgNotificationActivity mActivity;
	private Switch switch1;
	private Switch switch2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_notification);	
		mActivity = this;
		
		switch1 = (Switch) findViewById(R.id.switch1);
		switch2 = (Switch) findViewById(R.id.switch2);
		
		// A missing key reads as true, so on a first visit both switches show as on.
		boolean pushActivity = PreferencesUtils.getBoolean(mActivity, "push_activity", true);
		boolean pushOrder = PreferencesUtils.getBoolean(mActivity, "push_order", true);
		switch1.setChecked(pushActivity);
		switch2.setChecked(pushOrder);
		
		// The listeners are attached only after the initial setChecked calls, so loading the saved
		// state does not write it back to the preferences.
		switch1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtils.putBoolean(mActivity, "push_activity", isChecked);
			}
		});
		
		switch2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtils.putBoolean(mActivity, "push_order", isChecked);
			}
		});
	}

}
