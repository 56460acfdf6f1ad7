/*
 * Shows a zoomable guide image that fills the screen width at the picture's 720 by 1998 aspect
 * ratio.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.widget.TouchImageView;

/**
 * 平台攻略
 */
public class PlatformStrategyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy);
		((TextView) findViewById(R.id.title)).setText("平台攻略");
		
		// 可识别的图片是720*1998
		final TouchImageView image = (TouchImageView) findViewById(R.id.image);
		// Height is width times 1998 divided by 720, multiplied first so integer division loses
		// little. A 1080 px screen gives 2997 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				MyApplication.mScreenWidth,
				MyApplication.mScreenWidth * 1998 / 720);
		image.setLayoutParams(params);
	}
}
