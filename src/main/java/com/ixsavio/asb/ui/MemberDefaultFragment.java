/*
 * Member landing page. It inflates a layout with four banner images, sized to the screen width,
 * and a join button. The button sends a user with no stored "memberId" to LoginActivity and
 * everyone else to JoinLeadmanProtocolActivity.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;

public class MemberDefaultFragment extends Fragment implements OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.merber_default, container, false);
		((TextView) view.findViewById(R.id.title)).setText("会员");
		view.findViewById(R.id.button_join).setOnClickListener(this);
		
		initImage(view);
		
		return view;
	}

	private void initImage(View view) {
		ImageView iv1 = (ImageView) view.findViewById(R.id.iv_1);
		ImageView iv2 = (ImageView) view.findViewById(R.id.iv_2);
		ImageView iv3 = (ImageView) view.findViewById(R.id.iv_3);
		ImageView iv4 = (ImageView) view.findViewById(R.id.iv_4);
		
		int width = MyApplication.mScreenWidth;
		// Each height keeps a fixed ratio against a 720-wide design; at a width of 1080, height1
		// is 1080 * 444 / 720 = 666. Multiplying first keeps precision, and integer division
		// truncates.
		int height1 = width * 444 / 720;
		int height2 = width * 283 / 720;
		int height3 = width * 258 / 720;
		int height4 = width * 329 / 720;
		// LinearLayout.LayoutParams assumes the images sit directly inside a LinearLayout.
		iv1.setLayoutParams(new LinearLayout.LayoutParams(width, height1));
		iv2.setLayoutParams(new LinearLayout.LayoutParams(width, height2));
		iv3.setLayoutParams(new LinearLayout.LayoutParams(width, height3));
		iv4.setLayoutParams(new LinearLayout.LayoutParams(width, height4));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_join:
			join();
			break;
		default:
			break;
		}
	}

	private void join() {
		// An empty stored memberId means no login has succeeded, because LoginActivity writes
		// memberId only on success.
		if(TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "memberId"))){
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			ToastUtils.show(getActivity(), "请先登录");
			// Started from the activity so the login screen opens above it; after login the user
			// must tap join again.
			getActivity().startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), JoinLeadmanProtocolActivity.class);
			startActivity(intent);
		}
	}

}
