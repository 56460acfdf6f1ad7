/*
 * Handles sign-in. A tap on the login button checks the network and that both fields are filled,
 * then sends the user name, password and stored coordinates to the login URL as one JSON string
 * under the "data" parameter. A successful reply is unpacked into preferences and the screen
 * closes. Other taps open registration or password recovery, or close the screen. The user-name
 * field is filled from "last_login_name", which only a successful login writes.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.AddressCity;
import com.ixsavio.asb.entity.LoginInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.StringUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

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
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	/**
	 * Wired in onCreate, which together with the other views it routes through onClick.
	 */
	private Button button_login;// 登录按钮
	private EditText Login_user;
	private EditText Login_password;
	/**
	 * Captured at construction, so the anonymous request callbacks can reach this activity as a
	 * Context.
	 */
	private Activity mActivity = this;
	/**
	 * Recreated on every login() call and shared with that call's callback: shown in onStart,
	 * dismissed in onSuccess or onFailure.
	 */
	private Dialog dialog;
	private TextView My_register;// 注册按钮
	private ImageView login_back;// 关闭按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		My_register = (TextView) findViewById(R.id.My_register);
		My_register.setOnClickListener(this);

		login_back = (ImageView) findViewById(R.id.login_back);
		login_back.setOnClickListener(this);

		Login_user = (EditText) findViewById(R.id.Login_user);
		Login_password = (EditText) findViewById(R.id.Login_password);

		button_login = (Button) findViewById(R.id.button_login);
		button_login.setOnClickListener(this);
		findViewById(R.id.forgot_password).setOnClickListener(this);

		// Pre-fills the last name that logged in successfully; the empty default leaves the field
		// blank on first use.
		Login_user.setText(PreferencesUtils.getString(mActivity,
				"last_login_name", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			login();// 登录按钮监听事件
			break;
		case R.id.login_back:// 关闭按钮监听事件
			finish();
			break;
		case R.id.My_register:// 注册按钮监听事件
			Intent intent_register = new Intent();
			intent_register.setClass(mActivity, RegisterActivity.class);
			startActivity(intent_register);
			break;
		case R.id.forgot_password:
			forgotPassword();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击忘记密码的监听
	 */
	private void forgotPassword() {
		Intent intent = new Intent(mActivity, ForgetPassVerifActivity.class);
		startActivity(intent);

	}

	/**
	 * 登录的网络请求
	 */
	public void login() {
		// 1.创建加载进度条
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		// 2.先进行网络判断
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		// With no network, nothing is sent and the dialog built above is never shown.
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			// 网络可用
			String username = Login_user.getText().toString();
			String password = Login_password.getText().toString();
			// 3.判断用户和密码是否为空
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
				
			
				// Longitude and latitude are read from fields on MyApplication, so they carry
				// whatever values were last stored there.
				MyApplication application = (MyApplication) mActivity
						.getApplication();
				double longitude = application.longitude;
				double latitude = application.latitude;
				// 创建登录信息对象
				LoginInfo loginInfo = new LoginInfo();
				LoginInfo.Body body = new LoginInfo.Body();
				body.setVipNo(username);
				body.setPassword(password);
				body.setLatitude(latitude);
				body.setLongitude(longitude);
				loginInfo.setBody(body);
				// Serialised by Jackson into a JSON string with a body holding vipNo, password and
				// coordinates, plus sysNo.
				loginInfo.setSysNo(AppConfig.SYSNO);
				// 将对象转换为json串
				String loginData = null;
				ObjectMapper mapper = new ObjectMapper();
				try {
					// If serialisation throws, the exception is only printed and loginData stays
					// null when it is put into the parameters below.
					loginData = mapper.writeValueAsString(loginInfo);
				} catch (JsonGenerationException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();// 请求参数
				params.put("data", loginData);// 以data为键，以上生成的json串为值;
				// 开始联网，添加地址、请求类型等
				fh.post(Url.LOGIN_URL, params,
						new AjaxCallBack<String>() {

							// 请求成功
							@Override
							public void onSuccess(String json) {
								dialog.dismiss();
								// 对json数据进行解析
								try {
									// A reply without "responseCode", or a successful one without
									// "body", throws JSONException; it is only printed, so no
									// toast appears and the screen stays open.
									JSONObject jsons = new JSONObject(json);
									int responseCode = jsons.getInt("responseCode");

									// Only code 1 counts as success; any other code shows the
									// server's errorMessage, or an empty toast if that key is
									// absent.
									if (responseCode == 1) {// 请求成功
										JSONObject body = jsons
												.getJSONObject("body");
										// optString and optInt fall back to an empty string or 0
										// when a key is missing, so absent fields are stored as
										// blanks or zeros.
										String loginKey = body
												.optString("loginKey");
										String memberId = body
												.optString("memberId");
										int sex = body.optInt("sex");
										String memberName = "";
										if (body.has("memberName")) {
											memberName = body
													.optString("memberName");
										}

										String mobile = body
												.optString("mobile");
										String userId = body.optString("userId");
										String headPhotoUrl = body
												.optString("headPhotoUrl");
										int memberType = body
												.optInt("memberType");
										// Starts as a city code; if it matches a city's code in
										// the province list held by the application, it is
										// replaced by that city's name. With no match, or no list
										// loaded, the raw code is what gets stored under
										// "location".
										String permanentCityNo = body.optString("permanentCityNo");
										MyApplication myApplication=(MyApplication) getApplication();
										if (myApplication.mProvinces!=null) {
											for (int i = 0; i < myApplication.mProvinces.size(); i++) {
												for (int j = 0; j < myApplication.mProvinces.get(i).getCityTownList().size(); j++) {
													AddressCity city=myApplication.mProvinces.get(i).getCityTownList().get(j);
													if (TextUtils.equals(city.getCityCodes(), permanentCityNo)) {
														permanentCityNo=city.getCityName();
														break;
													}
												}
											}
										}
										// balance defaults to 0 when absent and is stored as a
										// float, so a reply of 12.5 is saved as 12.5f.
										double balance = 0;
										if (body.has("balance")) {
											balance = body.getDouble("balance");
										}
										// These keys are the login state other screens read;
										// MemberDefaultFragment, for one, treats an empty
										// "memberId" as logged out.
										PreferencesUtils.putInt(mActivity,
												"sex", sex);// 性别
										PreferencesUtils.putString(mActivity,
												"last_login_name",
												username);// 上次成功的登录名
										PreferencesUtils.putString(mActivity,
												"loginKey", loginKey);// 安全密钥
										PreferencesUtils.putString(mActivity,
												"memberId", memberId);// 会员编码
										PreferencesUtils.putString(mActivity,
												"memberName",
												memberName);// 会员名称
										PreferencesUtils.putString(mActivity,
												"mobile", mobile);// 手机号
										PreferencesUtils.putString(mActivity,
												"userId", userId);// 用户id
										PreferencesUtils.putInt(mActivity,
												"memberType",
												memberType);// 会员类型
										PreferencesUtils.putFloat(mActivity,
												"balance", (float) balance);// 钱包余额
										PreferencesUtils.putBoolean(mActivity,
												"isLogin", true);// 登陆状态
										PreferencesUtils.putString(mActivity,
												"headPhotoUrl",
												headPhotoUrl);
										PreferencesUtils.putString(mActivity,
												"password", password);
										PreferencesUtils.putString(mActivity,
												"loginName", username);
										PreferencesUtils.putString(mActivity,
												"location", permanentCityNo);
										ToastUtils.show(mActivity, "登陆成功");
										
										// Runs after the preferences are written and before
										// finish().
										registPushAlias();

										finish();
									} else {
										ToastUtils.show(mActivity,
												jsons.optString("errorMessage"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// 请求开始
							@Override
							public void onStart() {
								dialog.show();
							}

							// 请求失败
							@Override
							public void onFailure(Throwable t, String strMsg) {
								// A connect timeout gets a fixed message; every other failure
								// shows the message the HTTP library supplies.
								if (t instanceof ConnectTimeoutException) {
									ToastUtils.show(mActivity, "网络错误，登录超时");
								} else {
									ToastUtils.show(mActivity, strMsg);
								}
								dialog.dismiss();
							}
						});
			} else {
				// 如果有为空的
				ToastUtils.show(mActivity, "手机号和密码不能为空");
			}
		}

	}

}
