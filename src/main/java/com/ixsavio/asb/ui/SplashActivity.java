/*
 * Launch screen: sizes its images to the screen width, fades the whole layout in while sliding the
 * welcome text up, then moves on. 500 ms after the fade ends it opens either the home tabs or the
 * first-run welcome screen. While the animation plays it tries an automatic login with the saved
 * credentials, and on success it rewrites the stored member profile in preferences. The two paths
 * run independently: navigation is driven only by the animation and never waits for the login
 * reply.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.LoginInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.StringUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.Utils;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 启动页，开场欢迎动画，进入首页
 * 
 */
public class SplashActivity extends BaseActivity {
	/* --------------------------------------------------------------------- */
	/* ******************************自定义变量******************************* */
	/* --------------------------------------------------------------------- */
	private Activity mActivity = this;
	private TextView mtTextView;//欢迎文字
	/**
	 * Created on the main thread, so the delayed goHome runnable runs on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/* --------------------------------------------------------------------- */
	/* *************************生命周期和销毁，销毁前销毁对象**************** */
	/* --------------------------------------------------------------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_splash, null);
		// Called after inflating but before setContentView, which is the order the window feature
		// request needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		
		//动态适配，欢迎页面的图片显示
		ImageView icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
		ImageView icon_center = (ImageView) findViewById(R.id.icon_center);
		TextView app_version = (TextView) findViewById(R.id.app_version);
		//按720宽度的比例计算尺寸
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				MyApplication.mScreenWidth, MyApplication.mScreenWidth * 240 / 720);
		// Sizes follow a 720-pixel design width using integer division. On a 1080-wide screen the
		// bottom image becomes 1080 by 360, and the centre image becomes 1080*455/720 = 682 wide,
		// with the fraction dropped.
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				MyApplication.mScreenWidth * 455 / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These rules centre the logo and pin the footer image to the bottom, replacing whatever
		// params the layout gave them.
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		icon_bottom.setLayoutParams(bottomParams);
		icon_center.setLayoutParams(centerParams);
		app_version.setText("版本："+ Utils.getVersion(SplashActivity.this));
		// 欢迎文字特效
		mtTextView = (TextView) findViewById(R.id.text_welcome);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.alpha);
		// The listener is attached just after this call. View animations are applied when the view
		// is drawn, so its callbacks still fire.
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Slides the welcome text from 150 pixels below its place up into position over
				// 1200 ms, once, alongside the fade.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 150, 0);
				animation.setDuration(1200);
				animation.setRepeatCount(0);
				mtTextView.setAnimation(animation);
				mtTextView.setVisibility(View.VISIBLE);
				animation.startNow();
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Navigation happens only here, 500 ms after the fade ends, whether or not the
				// login request has answered.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						goHome();
					}
				}, 500);
			}
		});
		// 自动登录
		initUserInfo();

	}

	/**
	 * 登录
	 */
	private void initUserInfo() {
		// 不是第一访问的用户再次自动登录
		if (PreferencesUtils.getBoolean(mActivity, "isLogin")) {
			// 判断网络
			boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
			// Without a network the login is skipped with a message, while navigation still
			// proceeds through the animation.
			if (!hasNetwork) {
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
				return;
			}
			String username = PreferencesUtils.getString(mActivity,
					"loginName");
			final String password = PreferencesUtils.getString(mActivity,
					"password");
			// Both saved values must be non-empty; otherwise nothing is sent and the stored
			// profile is left unchanged.
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
				// 获取经纬度
				MyApplication application = (MyApplication) mActivity
						.getApplication();
				// The coordinates are sent along with the credentials exactly as the application
				// object currently holds them.
				double longitude = application.longitude;
				double latitude = application.latitude;
				// Stays null if serialization throws, and is put into the request as it stands.
				String loginData = null;
				LoginInfo loginInfo = new LoginInfo();
				LoginInfo.Body body = new LoginInfo.Body();
				body.setVipNo(username);
				body.setPassword(password);
				body.setLatitude(latitude);
				body.setLongitude(longitude);
				loginInfo.setBody(body);
				loginInfo.setSysNo(AppConfig.SYSNO);
				ObjectMapper mapper = new ObjectMapper();
				try {
					loginData = mapper.writeValueAsString(loginInfo);
				} catch (JsonGenerationException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("data", loginData);
				fh.post(Url.LOGIN_URL, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						try {
							JSONObject jsons = new JSONObject(json);
							int responseCode = jsons.getInt("responseCode");
							// Only responseCode 1 counts as success; any other value shows the
							// server's errorMessage and keeps the stored data.
							if(responseCode==1){// 登录成功
								JSONObject body = jsons.getJSONObject("body");
								String loginKey = body.optString("loginKey");
								String memberId = body.optString("memberId");
								int sex = body.optInt("sex");
								String memberName = "";
								// memberName and balance fall back to empty and 0 when absent, and
								// the other fields get the opt defaults of empty string or 0.
								if (body.has("memberName")) {
									memberName = body.optString("memberName");
								}
								String mobile = body.optString("mobile");
								String userId = body.optString("userId");
								String headPhotoUrl = body.optString("headPhotoUrl");
								int memberType = body.optInt("memberType");
								double balance = 0;
								if (body.has("balance")) {
									balance = body.getDouble("balance");
								}
								//保存用户信息到SharedPreferences
								PreferencesUtils.putInt(mActivity,
										"sex", sex);
								PreferencesUtils.putString(mActivity,
										"loginKey", loginKey);
								PreferencesUtils.putString(mActivity,
										"memberId", memberId);
								PreferencesUtils.putString(mActivity,
										"memberName", memberName);
								PreferencesUtils.putString(mActivity,
										"mobile", mobile);
								PreferencesUtils
										.putString(mActivity, "userId", userId);
								PreferencesUtils.putInt(mActivity,
										"memberType", memberType);
								PreferencesUtils.putFloat(mActivity,
										"balance", (float) balance);
								// isLogin is written as true again, keeping automatic login
								// enabled for the next start.
								PreferencesUtils.putBoolean(mActivity,
										"isLogin", true);// 标志用户已登录
								PreferencesUtils.putString(mActivity,
										"headPhotoUrl", headPhotoUrl);
								// The password used for this request is written back unchanged.
								PreferencesUtils.putString(mActivity,
										"password", password);
							}
							else{
								ToastUtils.show(mActivity, jsons.optString("errorMessage"));//错误信息
							}
						} catch (JSONException e2) {
							// A malformed reply or a missing responseCode lands here and is only
							// logged, with no message to the user.
							e2.printStackTrace();
						}
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Connection timeouts get a fixed message, and other failures show the
						// message text passed to the callback.
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity, "网络错误，登录超时");
						} else{
							ToastUtils.show(mActivity, strMsg);
						}
					}
				});
			}
		}
	}

	/**
	 * Chooses the destination from the welcome_user preference, which defaults to false, so a
	 * first run or cleared data leads to WelcomeActivity.
	 */
	private void goHome() {
		// 如果用户是第一次进入程序跳转到欢迎界面，否则跳转到首页
		boolean isWelcome = PreferencesUtils.getBoolean(this, "welcome_user", false);
		if (isWelcome) {
			openActivity(FragmentTabActivity.class);
		} else {
			openActivity(WelcomeActivity.class);
		}
		defaultFinish();
	}
}
