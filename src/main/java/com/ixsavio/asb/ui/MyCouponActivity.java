/*
 * Shows the coupon screen from a fixed layout with no title bar; its only behaviour is the back
 * image, which finishes the activity.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixsavio.asb.R;

/**
 * 
 * 我的优惠券
 *
 */
public class MyCouponActivity extends Activity implements View.OnClickListener {
	
	private ImageView my_coupon_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		setContentView(R.layout.activity_my_coupon);
		
		// The back image is the only view wired to this listener, so onClick acts on no other id.
		my_coupon_back=(ImageView) findViewById(R.id.my_coupon_back);
		my_coupon_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_coupon_back:
			finish();
			break;
		default:
			break;
		}
	}

}
