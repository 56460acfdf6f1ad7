/*
 * Builds the "my" tab. It inflates a menu layout, sends every row's tap through one click handler
 * that opens the matching screen, and refreshes the header from stored preferences each time the
 * tab resumes. The login flag, avatar path, member name and mobile all come from PreferencesUtils
 * keys, so the header changes when another screen writes "isLogin" and those keys. onCreate
 * captures the host activity and onCreateView binds the views and avatar options. onResume, which
 * the fragment lifecycle runs after onCreateView, then reads them. The header and cart rows both
 * branch on the same "isLogin" flag before navigating.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.StringUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的页面
 *
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	/**
	 * These row and header containers are kept as fields so onCreateView can bind them, and each
	 * one registers this fragment as its click listener.
	 */
	private LinearLayout  ll_my_comments;//我的评论
	private LinearLayout  ll_my_concern;//我的关注
	private LinearLayout  ll_my_cart;//我的购物车
	private RelativeLayout  rl_my_order;//我的订单
	private RelativeLayout  rl_my_purse;//我的钱包
	private RelativeLayout  rl_uncomment;//未评论
	private RelativeLayout  rl_setting;//设置
	private RelativeLayout  rl_login; //显示用户名和头像
	/**
	 * The host activity is captured in onCreate and used as the Context for preferences, toasts
	 * and every Intent. It is set before onCreateView runs, so every later callback can use it.
	 */
	private Activity mActivity;

	private TextView tv_user_name;//显示用户名
	private ImageView iv_user_head;
	/**
	 * Avatar display settings, filled in onCreateView and passed to the shared ImageLoader
	 * singleton on every resume.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
 
	@Override
	public void onResume(){
		super.onResume();
		// This runs on every return to the tab, so a login or logout done on another screen shows
		// up here without recreating the fragment. A missing "isLogin" key reads as false, which
		// selects the logged-out header.
		if(PreferencesUtils.getBoolean(mActivity, "isLogin",false)){
			// The stored head photo path is appended to the base image URL. With no stored path,
			// the empty default leaves just the base URL.
			String url=Url.MEMBER_IMAGE_URL+
					PreferencesUtils.getString(mActivity, "headPhotoUrl","");
			imageLoader.displayImage(url,iv_user_head,options);
			// StringUtils.isEmpty picks the branch. A missing "memberName" key reads as an empty
			// string through the default, so it counts as no name.
			if(!StringUtils.isEmpty(PreferencesUtils.getString(mActivity, "memberName",""))){
				Log.e("login-----",PreferencesUtils.getString(mActivity, "memberName",""));
				tv_user_name.setText(PreferencesUtils.getString(mActivity, "memberName",""));
			}else{
				//没有昵称显示手机号
				tv_user_name.setText(PreferencesUtils.getString(mActivity, "mobile", ""));
			}
		}else{
			// Logged-out users see a prompt instead of a name. No image is loaded on this branch,
			// so the avatar view keeps whatever it showed before.
			tv_user_name.setText("点击登陆");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_my,container,false);
		rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
		rl_login.setOnClickListener(this);
		ll_my_comments = (LinearLayout) view.findViewById(R.id.ll_my_comments);
		ll_my_comments.setOnClickListener(this);
		ll_my_concern = (LinearLayout) view.findViewById(R.id.ll_my_concern);
		ll_my_concern.setOnClickListener(this);		
		ll_my_cart = (LinearLayout) view.findViewById(R.id.ll_my_cart);	
		ll_my_cart.setOnClickListener(this);		
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		rl_my_order.setOnClickListener(this);
		rl_my_purse = (RelativeLayout) view.findViewById(R.id.rl_my_purse);
		rl_my_purse.setOnClickListener(this);
		rl_uncomment = (RelativeLayout) view.findViewById(R.id.rl_uncomment);
		rl_uncomment.setOnClickListener(this);
		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);	
		// These four rows are only needed for click routing, so their views are not kept in
		// fields.
		view.findViewById(R.id.rl_my_friend).setOnClickListener(this);
		view.findViewById(R.id.rl_look_history).setOnClickListener(this);
		view.findViewById(R.id.platform_strategy).setOnClickListener(this);//平台攻略
		view.findViewById(R.id.service_center).setOnClickListener(this);//客服中心

		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		iv_user_head = (ImageView)view.findViewById(R.id.iv_user_head);
		// The options must be ready before onResume first calls displayImage with them.
		options = UiUtils.getAvatarImageOpetion();
		return view;
	}

	@Override
	public void onClick(View v) {
		// Every registered view arrives here and is matched by its id. Ids without a case reach
		// default and do nothing.
		switch (v.getId()) {
	
		case R.id.rl_my_purse:
			Intent intent_myPurse = new Intent();
			intent_myPurse.setClass(mActivity, MyPurseActivity.class);
			startActivity(intent_myPurse);
			break;
			
		case R.id.ll_my_comments:
			Intent intent_myComments = new Intent();
			intent_myComments.setClass(mActivity, MyCommentsActivity.class);
			startActivity(intent_myComments);
			break;
			
		case R.id.service_center:
			// The number from AboutUsActivity.PHONE goes into a tel: URI. ACTION_DIAL only opens
			// the dialer with that number filled in, so no call permission is needed.
			Uri uri = Uri.parse("tel:" + AboutUsActivity.PHONE);
			Intent dialIntent = new Intent(Intent.ACTION_DIAL,uri);
			startActivity(dialIntent);
			break;
		case R.id.rl_login:
			// A logged-in user goes to UserInfoActivity, and the break leaves the switch.
			// Otherwise a toast asks them to log in, and control continues past the if-else to
			// open LoginActivity.
			if(PreferencesUtils.getBoolean(mActivity, "isLogin",false)){
				Intent intent_login = new Intent();
				intent_login.setClass(mActivity, UserInfoActivity.class);
				startActivity(intent_login);
				break;
			}else {
				ToastUtils.show(mActivity,"请先登录");
			}
			Intent intent_login = new Intent();
			intent_login.setClass(mActivity, LoginActivity.class);
			startActivity(intent_login);
			break;
		case R.id.ll_my_concern:
			Intent intent_myConcern = new Intent();
			intent_myConcern.setClass(mActivity, MyConcernActivity.class);
			startActivity(intent_myConcern);
			break;
		case R.id.ll_my_cart:
			// This uses the same gate as the header row. The cart opens only when "isLogin" is
			// true; a logged-out tap shows the toast and then opens LoginActivity.
			if(PreferencesUtils.getBoolean(mActivity, "isLogin",false)){
				Intent intent_myCart = new Intent();
				intent_myCart.setClass(mActivity, MyCartActivity.class);
				startActivity(intent_myCart);
				break;
			}else {
				ToastUtils.show(mActivity,"请先登录");
			}
			Intent intent_login1 = new Intent();
			intent_login1.setClass(mActivity, LoginActivity.class);
			startActivity(intent_login1);
			break;
		case R.id.rl_my_order:
			Intent intent_myOrder = new Intent();
			intent_myOrder.setClass(mActivity, MyOrderActivity.class);
			startActivity(intent_myOrder);
			break;
		case R.id.rl_my_friend://关爱
			Intent intent_friend = new Intent();
			intent_friend.setClass(mActivity, MyTogetherActivity.class);
			startActivity(intent_friend);
			break;	
			
		case R.id.rl_uncomment:
			Intent intent_uncomment = new Intent();
			intent_uncomment.setClass(mActivity, MyUncommentActivity.class);
			startActivity(intent_uncomment);
			break;
		case R.id.rl_look_history://最近浏览

			Intent intent_look_history = new Intent();
			intent_look_history.setClass(mActivity, MyLookHistoryActivity.class);
			startActivity(intent_look_history);
			break;
		case R.id.rl_setting:
			Intent intent_setting = new Intent();
			intent_setting.setClass(mActivity, SettingActivity.class);
			startActivity(intent_setting);
			break;
		case R.id.platform_strategy://平台攻略
			Intent intent_platform_strategy = new Intent();
			intent_platform_strategy.setClass(mActivity, PlatformStrategyActivity.class);
			startActivity(intent_platform_strategy);
			break;
		default:
			break;
		}
	}

	
}
