/*
 * Registration screen that collects a mobile number, an SMS verification code, a password and an
 * optional referrer, then sends them to the server. Requesting a code serializes a GetCodeInfo
 * with Jackson into a "data" parameter and sends it with a FinalHttp GET. On responseCode 1 it
 * disables the code button and starts a 60-second countdown driven by a main-thread Handler.
 * Registering needs the three fields and the agreement checkbox, posts a RegisterInfo the same
 * way, and closes the screen on success. A login routine posts LoginInfo with the application's
 * coordinates and copies the returned profile into preferences; all requests share one loading
 * dialog field.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.GetCodeInfo;
import com.ixsavio.asb.entity.LoginInfo;
import com.ixsavio.asb.entity.RegisterInfo;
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

public class RegisterActivity extends Activity implements View.OnClickListener{
	/**
	 * Kept so the anonymous callbacks below can use the activity as a Context.
	 */
	private Activity mActivity=this;
	private ImageView register_back, iv_select;
	private Button button_register;
	private TextView tv_getcode;
	private EditText et_code, et_mobile, et_password, et_referrer;
	private Dialog dialog;
	/**
	 * State of the agreement checkbox, flipped by iv_select and checked by register before
	 * anything is sent.
	 */
	private boolean is_select = false;
	/**
	 * True while the get-code button may send a request; false during the countdown, which turns
	 * getCode into a no-op.
	 */
	private boolean isVerfiCodeEnable;
	/**
	 * Created lazily on the first countdown and reused afterwards; its pending runnables are
	 * cleared on restart and in onDestroy.
	 */
	private Handler verfiCodeHandler;
	protected static final long COUNT_DOWN_DELAY = 1000;
	/**
	 * Milliseconds left in the current countdown, reduced by COUNT_DOWN_DELAY on each tick.
	 */
	protected long vldTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		register_back = (ImageView) findViewById(R.id.register_back);
		register_back.setOnClickListener(this);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_referrer = (EditText) findViewById(R.id.et_referrer);
		button_register = (Button) findViewById(R.id.button_register);
		button_register.setOnClickListener(this);
		// Sets the initial label and allows requests; it must run after tv_getcode is bound,
		// because setVerfiCodeEnable writes to that view.
		setVerfiCodeEnable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			getCode();
			break;
		case R.id.iv_select:
			if (is_select) {// 已经选中
				iv_select.setImageResource(R.drawable.iv_select_no);
				is_select = false;
			} else {
				iv_select.setImageResource(R.drawable.iv_select_yes);
				is_select = true;
			}
			break;
		case R.id.register_back:
			this.finish();
			break;
		case R.id.button_register:
			register();
			break;
		default:
			break;
		}
	}
	/**
	 * Does nothing while a countdown is running. Otherwise it checks connectivity and a non-empty
	 * mobile number before building the request.
	 */
	public void getCode() {
		if (isVerfiCodeEnable) {
			boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
			if (!hasNetwork) {// 判断网络是否可用
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
				return;
			} else {
				String mobilePhoneNo = et_mobile.getText().toString();
				if (StringUtils.isEmpty(mobilePhoneNo)) {
					ToastUtils.show(mActivity, "请输入手机号码");
					return;
				}
				String getCodeData = null;
				GetCodeInfo getCodeInfo = new GetCodeInfo();
				GetCodeInfo.Body body = new GetCodeInfo.Body();
				body.setMobile(mobilePhoneNo);
				body.setSmsType("1");
				getCodeInfo.setBody(body);
				getCodeInfo.setSysNo(AppConfig.SYSNO);
				// 把请求数据转换成json字符串
				ObjectMapper mapper = new ObjectMapper();
				try {
					// On a serialization exception the stack trace is only printed, getCodeData
					// stays null, and the request below is still sent with that value.
					getCodeData = mapper.writeValueAsString(getCodeInfo);
				} catch (JsonGenerationException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 联网请求数据
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("data", getCodeData);
				// 短信请求地址
				String url = Url.GET_CODE_URL;
				// 发送请求
				fh.get(url, params, new AjaxCallBack<String>() {
					// 请求开始
					@Override
					public void onStart() {
						dialog.show();
					}
					// 请求成功
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						// 解析返回的json字符串
						try {
							JSONObject jsons = new JSONObject(json);
							int responseCode = jsons.getInt("responseCode");
							// Only responseCode 1 counts as sent. Any other code shows the
							// server's errorMessage, and a missing field ends in the JSONException
							// catch with only a stack trace.
							if (responseCode == 1) {// 获取成功
								ToastUtils.show(mActivity, "短信发送成功");
								// Starts the countdown; the button stays disabled until it reaches
								// zero.
								setVerfiCodeEnable(false);
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// 请求失败时执行的响应
					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Connect timeouts get a fixed message; every other failure shows the
						// library's message string.
						if(t instanceof org.apache.http.conn.ConnectTimeoutException){
							ToastUtils.show(mActivity, "网络错误，登录超时");
						}else{
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}

				});
			}
		}
	}
	/**
	 * Enabling restores the label at once; disabling hands the relabeling and the later re-enable
	 * to the countdown.
	 */
	protected void setVerfiCodeEnable(boolean enbable) {
		isVerfiCodeEnable = enbable;
		if (enbable) {
			tv_getcode.setText("获取验证码");
		} else {
			initTime();
		}
	}
	private void initTime() {
		// Clearing earlier callbacks first stops two countdown runnables from ticking the same
		// vldTime.
		if (verfiCodeHandler == null) {
			verfiCodeHandler = new Handler();
		} else {
			verfiCodeHandler.removeCallbacksAndMessages(null);
		}
		// Example: 60000 ms shows "60s". The first tick, one second later, shows "59s". After 60
		// ticks vldTime is 0, the label reads "0s", and the button is enabled again.
		vldTime = 60 * 1000;
		tv_getcode.setText(vldTime / 1000 + "s");
		Runnable countDownTask = new Runnable() {
			@Override
			public void run() {
				vldTime -= COUNT_DOWN_DELAY;
				tv_getcode.setText(vldTime / 1000 + "s");
				if (vldTime > 0) {
					// Reschedules itself one second later while time remains.
					verfiCodeHandler.postDelayed(this, COUNT_DOWN_DELAY);
				} else {
					setVerfiCodeEnable(true);
				}
			}
		};
		verfiCodeHandler.postDelayed(countDownTask, COUNT_DOWN_DELAY);

	}
	@Override
	protected void onDestroy() {
		// Drops pending ticks so the runnable does not update views after the activity is
		// destroyed.
		if (verfiCodeHandler != null) {
			verfiCodeHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	/**
	 * Checks the network, then the mobile, code and password fields, then the agreement flag; each
	 * failure shows a toast and sends nothing. The referrer is optional.
	 */
	public void register() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		} else {
			// 定义变量接收用户输入的注册信息
			String mobilePhoneNo = et_mobile.getText().toString();
			String codeNo = et_code.getText().toString();
			String password = et_password.getText().toString();
			String refferer = et_referrer.getText().toString();
			// 判断输入是否为空,为空就提醒
			if (StringUtils.isEmpty(mobilePhoneNo)
					|| StringUtils.isEmpty(codeNo)
					|| StringUtils.isEmpty(password)) {
				ToastUtils.show(mActivity, "手机号码,验证码,密码均不能为空");
			} else {
				// 判断是否选中同意协议，没有同意就提醒
				if (!is_select) {
					ToastUtils.show(mActivity, "请阅读并同意鲜知《用户使用协议》后方能注册");
					return;
				} else {
					String registerData = null;
					RegisterInfo registerInfo = new RegisterInfo();
					RegisterInfo.Body body = new RegisterInfo.Body();
					body.setUserName(mobilePhoneNo);
					body.setSecurityCode(codeNo);
					body.setPassword(password);
					// The referrer is set only when typed, so an empty field leaves it unset in
					// the serialized body.
					if (!TextUtils.isEmpty(refferer)) {
						body.setReferrer(refferer);
					}
					registerInfo.setBody(body);
					registerInfo.setSysNo(AppConfig.SYSNO);
					// 把请求数据转换成json字符串
					ObjectMapper mapper = new ObjectMapper();
					try {
						registerData = mapper.writeValueAsString(registerInfo);
					} catch (JsonGenerationException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 联网请求数据
					FinalHttp fh = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("data", registerData);
					// 注册请求地址
					String url = Url.REGISTER_URL;
					// 发送请求
					fh.post(url, params, new AjaxCallBack<String>() {
						// 请求开始
						@Override
						public void onStart() {
							dialog.show();
						}

						// 请求成功
						@Override
						public void onSuccess(String json) {
							dialog.dismiss();
							// 解析返回的json字符串
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								// On success the screen simply closes; the entered credentials are
								// not stored here.
								if (responseCode == 1) {// 注册成功
									ToastUtils.show(mActivity, "注册成功");
									RegisterActivity.this.finish();
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// 请求失败时执行的响应
						@Override
						public void onFailure(Throwable t, String strMsg) {
							if(t instanceof org.apache.http.conn.ConnectTimeoutException){
								ToastUtils.show(mActivity, "网络错误，登录超时");
							}else{
								ToastUtils.show(mActivity, strMsg);
							}
							dialog.dismiss();
						}

					});
				}
			}

		}

	}

	/**
	 * Replaces the shared dialog with a new LoadingProgress before checking that mobile and
	 * password are filled in. Latitude and longitude are read from fields on MyApplication.
	 */
	public void login() {
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {// 判断网络是否可用
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		} else {
			String username = et_mobile.getText().toString();
			String password = et_password.getText().toString();
			if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
				ToastUtils.show(mActivity, "手机号和密码不能为空");
			} else {
				MyApplication application = (MyApplication) mActivity
						.getApplication();
				double longitude = application.longitude;
				double latitude = application.latitude;
				String loginData = null;
				LoginInfo loginInfo = new LoginInfo();
				LoginInfo.Body body = new LoginInfo.Body();
				body.setVipNo(username);
				body.setPassword(password);
				body.setLatitude(latitude);
				body.setLongitude(longitude);
				loginInfo.setBody(body);
				loginInfo.setSysNo(AppConfig.SYSNO);
				// 把请求数据转换成json字符串
				ObjectMapper mapper = new ObjectMapper();
				try {
					loginData = mapper.writeValueAsString(loginInfo);
				} catch (JsonGenerationException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 联网请求数据
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("data", loginData);
				// 请求地址
				String url = Url.LOGIN_URL;
				// 发送请求
				fh.post(url, params, new AjaxCallBack<String>() {
					// 请求开始
					@Override
					public void onStart() {
						dialog.show();
					}
					// 请求成功
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							int responseCode = jsons.getInt("responseCode");
							if (responseCode == 1) {// 成功登录
								// loginKey, memberId, headPhotoUrl, mobile, userId and memberType
								// are required. If any is missing, JSONException is thrown before
								// any preference is written. sex defaults to 0 through optInt,
								// memberName to an empty string, and balance to 0.
								JSONObject body = jsons.getJSONObject("body");// 登陆内容
								// 获取个人信息并进行存储
								String loginKey = body.getString("loginKey");
								String memberId = body.getString("memberId");
								int sex = body.optInt("sex");
								String memberName = "";
								if (body.has("memberName")) {
									memberName = body.getString("memberName");
								}
								String headPhotoUrl = body
										.getString("headPhotoUrl");
								String mobile = body.getString("mobile");
								String userId = body.getString("userId");
								int memberType = body.getInt("memberType");
								double balance = 0;
								if (body.has("balance")) {
									balance = body.getDouble("balance");
								}
								// 将用户的信息进行存储进首选项
								PreferencesUtils.putInt(mActivity, "sex", sex);
								PreferencesUtils.putString(mActivity,
										"loginKey", loginKey);
								PreferencesUtils.putString(mActivity,
										"memberId", memberId);
								PreferencesUtils.putString(mActivity,
										"memberName", memberName);
								PreferencesUtils
										.putString(mActivity, "mobile", mobile);
								PreferencesUtils
										.putString(mActivity, "userId", userId);
								PreferencesUtils.putInt(mActivity,
										"memberType", memberType);
								// Balance is narrowed to float for putFloat, so large or finely
								// fractional values lose precision.
								PreferencesUtils.putFloat(mActivity, "balance",
										(float) balance);
								// Written together with the profile fields so the stored login
								// flag matches the stored data.
								PreferencesUtils.putBoolean(mActivity,
										"isLogin", true);
								PreferencesUtils.putString(mActivity,
										"headPhotoUrl", headPhotoUrl);
								ToastUtils.show(mActivity, "登陆成功");
								RegisterActivity.this.finish();
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// 请求失败时执行的响应
					@Override
					public void onFailure(Throwable t, String strMsg) {
						if(t instanceof org.apache.http.conn.ConnectTimeoutException){
							ToastUtils.show(mActivity, "网络错误，登录超时");
						}else{
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
			}
		}
	}
}
