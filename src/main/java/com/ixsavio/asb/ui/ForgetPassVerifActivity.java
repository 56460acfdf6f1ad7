/*
 * Runs the phone-verification step of password recovery: the user types a mobile number, asks for
 * an SMS code, then submits number and code to the server. A get-code tap posts an SMS request
 * and, only on success, locks the button behind a 60-second countdown driven by a Handler, with
 * isVerfiCodeEnable and vldTime as the shared state. A successful submit opens ForgetPassActivity
 * for a result, passing the returned securityKey and the mobile, and an OK result closes this
 * screen too. Both requests share the dialog field for their loading indicator.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.GetCodeInfo;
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

public class ForgetPassVerifActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_mobile;

	private EditText et_code;

	private TextView tv_getcode;
	private String userId;

	private Button button_submit;

	/**
	 * Context used for toasts, dialogs, preferences and intents; it is simply this activity.
	 */
	private Activity mActivity = ForgetPassVerifActivity.this;
	/**
	 * Each request replaces this with a new loading dialog before posting, and that request's
	 * callbacks show and dismiss whatever the field holds at that moment.
	 */
	private Dialog dialog;

	/**
	 * 验证码是否可用
	 */
	private boolean isVerfiCodeEnable;
	/**
	 * 计时任务Handler
	 */
	private Handler verfiCodeHandler;
	/**
	 * 验证码可用延迟时间
	 */
	protected long vldTime;
	/**
	 * Countdown tick in milliseconds; each tick subtracts it from vldTime.
	 */
	protected static final long COUNT_DOWN_DELAY = 1000l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除Activity的标题栏
		setContentView(R.layout.activity_forget_pass_verf);
		init();
		tv_getcode=(TextView) findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		et_mobile=(EditText) findViewById(R.id.et_mobile);
		et_code=(EditText) findViewById(R.id.et_code);
		button_submit=(Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(this);

		// Must follow the assignment of tv_getcode, because setVerfiCodeEnable writes its label;
		// this also makes get-code usable on first display.
		setVerfiCodeEnable(true);
	}

	private void init() {
		userId = PreferencesUtils.getString(mActivity, "userId", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			submit();
			break;
		case R.id.tv_getcode:
			getCode();
			break;
		}
		
	}
	/**
	 * 手机号码和验证码验证
	 */
	private void submit() {
		final String mobilePhoneNo = et_mobile.getText().toString();
		String regCode = et_code.getText().toString();

		// The mobile number is checked before the code, so with both empty only the mobile prompt
		// appears.
		if (StringUtils.isEmpty(mobilePhoneNo)) {
			ToastUtils.show(mActivity, "请输入手机号码");
			return;
		}
		if (TextUtils.isEmpty(regCode)) {
			ToastUtils.show(mActivity, "请输入验证码");
			return;
		}

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			// The dialog is only built here; the callback's onStart shows it.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("mobile", mobilePhoneNo);
				bodyObj.put("securityCode", regCode);
				obj.put("body", bodyObj);
				// Resulting payload is {"body":{"mobile":...,"securityCode":...},"sysNo":...},
				// sent as the single form field "data".
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String jsonData = obj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			fh.post(Url.FORGET_ACCOUNT_VERIF,
					params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					dialog.dismiss();

					try {
						JSONObject jsons = new JSONObject(json);
						int code = jsons.getInt("responseCode");
						// Only responseCode 1 counts as success; any other value shows the
						// server's errorMessage and keeps the user here.
						if (code == 1) {
							String securityKey = jsons.optJSONObject("body").optString("securityKey");
							ToastUtils.show(mActivity, "手机验证成功");
							Intent intent = new Intent(mActivity,
									ForgetPassActivity.class);
							intent.putExtra("securityKey", securityKey);
							intent.putExtra("mobile", mobilePhoneNo);
							// Request code 1001 is not checked on return; onActivityResult acts on
							// the result code alone.
							startActivityForResult(intent, 1001);
						} else {
							String errorMsg = jsons.getString("errorMessage");
							ToastUtils.show(mActivity, errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Timeouts get a fixed message; every other failure shows the message the HTTP
					// library supplies.
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mActivity, "网络错误，请求超时");
					} else {
						ToastUtils.show(mActivity, strMsg);
					}
					dialog.dismiss();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child that returns RESULT_OK finishes this screen as well; other results leave the
		// user here to retry.
		if(resultCode==Activity.RESULT_OK){
			finish();
		}
	}
	/**
	 * 获取验证码
	 */
	public void getCode() {
		// While the countdown runs, taps on the get-code label do nothing.
		if (!isVerfiCodeEnable) {
			return;
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			String mobilePhoneNo = et_mobile.getText().toString();
			// Unlike submit, the network check runs before the empty-mobile check.
			if (StringUtils.isEmpty(mobilePhoneNo)) {
				ToastUtils.show(mActivity, "请输入手机号码");
			} else {
				dialog = new LoadingProgress(mActivity, R.style.MyDialog);
				String getCodeData = null;
				GetCodeInfo getCodeInfo = new GetCodeInfo();
				GetCodeInfo.Body body = new GetCodeInfo.Body();
				body.setMobile(mobilePhoneNo);
				body.setSmsType("4");
				getCodeInfo.setBody(body);
				getCodeInfo.setSysNo(AppConfig.SYSNO);

				ObjectMapper mapper = new ObjectMapper();
				try {
					// Jackson serializes the GetCodeInfo bean into the same body/sysNo layout that
					// submit builds by hand.
					getCodeData = mapper.writeValueAsString(getCodeInfo);
				} catch (JsonGenerationException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("data", getCodeData);
				fh.post(Url.GET_CODE_URL, params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String json) {
								dialog.dismiss();
								try {
									JSONObject jsons = new JSONObject(json);
									int code = jsons.getInt("responseCode");
									if (code == 1) {
										ToastUtils.show(mActivity, "短信发送成功");
										// The countdown starts only after the server confirms the
										// SMS, so a failed send leaves the button usable at once.
										setVerfiCodeEnable(false);
									} else {
										String errorMsg = jsons
												.getString("errorMessage");
										ToastUtils.show(mActivity, errorMsg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {
								dialog.show();
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {
								if (t instanceof ConnectTimeoutException) {
									ToastUtils.show(mActivity, "网络错误，请求超时");
								} else {
									ToastUtils.show(mActivity, strMsg);
								}
								dialog.dismiss();
							}
						});
			}
		}
	}
	/**
	 * 设置验证码时效
	 * @param enbable
	 */
	protected void setVerfiCodeEnable(boolean enbable) {
		// true restores the label and allows requests; false starts the countdown that later calls
		// back here with true.
		isVerfiCodeEnable = enbable;
		if (enbable) {
			tv_getcode.setText( "获取验证码");
		} else {
			initTime();
		}
	}
	/**
	 * 计时任务
	 */
	private void initTime() {
		if (verfiCodeHandler == null) {
			verfiCodeHandler = new Handler();
		} else {
			// Clears any pending tick so a restarted countdown never runs two chains at once.
			verfiCodeHandler.removeCallbacksAndMessages(null);
		}

		// The label shows "60s" right away; the first decrement comes one tick later.
		vldTime = 60000l;//60s内不能重复发送 验证码
		tv_getcode.setText(vldTime / 1000 + "s");

		Runnable countDownTask = new Runnable() {
			@Override
			public void run() {
				// Trace: ticks take 60000 to 59000 ("59s"), and so on; the 60th tick reaches 0,
				// shows "0s", then re-enables and resets the label, about 60 seconds in total.
				vldTime -= COUNT_DOWN_DELAY;
				tv_getcode.setText( vldTime
						/ 1000 + "s");
				if (vldTime > 0) {
					// Each tick re-posts itself rather than scheduling all ticks up front, so
					// clearing the Handler stops the chain.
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
		if (verfiCodeHandler != null) {
			// Stops pending ticks from writing to the views after the activity is destroyed.
			verfiCodeHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
