/*
 * Lets a member change the phone number on record. The user types a new number, asks for an SMS
 * code for it, then submits the number and code together. onClick sends each tap to getCode or
 * submit. Each of these checks the input and the network, then posts one JSON string as the form
 * field "data" through FinalHttp. The shared dialog field is created per request, shown in onStart
 * and dismissed in onSuccess or onFailure. On a success reply the activity returns RESULT_OK with
 * the new number in the "phone" extra and closes.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.GetCodeInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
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

public class ModifyLeaderMobileActivity extends BaseActivity implements
		View.OnClickListener{
	/**
	 * The activity itself. It is the Context for toasts, preferences and the loading dialog,
	 * including inside the anonymous callbacks.
	 */
	private Activity mActivity = ModifyLeaderMobileActivity.this;
	private ImageView modify_mobile_back;
	private TextView tv_getcode;
	private EditText et_mobile;
	private EditText et_code;
	private Button button_submit;
	/**
	 * Read once in init from the preferences key "memberId". It is an empty string when nothing is
	 * stored and is sent as-is in the submit body.
	 */
	private String memberId;
	/**
	 * The callbacks read this field when they run, so they always act on whichever dialog submit
	 * or getCode created last.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// has been set.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_leader_mobile);
		// init only reads preferences, so memberId is loaded before any click listener is
		// attached.
		init();
		modify_mobile_back =(ImageView)findViewById(R.id.modify_mobile_back);
		modify_mobile_back.setOnClickListener(this);
		tv_getcode = (TextView)findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);	
		et_mobile = (EditText)findViewById(R.id.et_mobile);
		et_code = (EditText)findViewById(R.id.et_code);		
		button_submit = (Button)findViewById(R.id.button_submit);
		button_submit.setOnClickListener(this);
	}
	private void init() {
		memberId = PreferencesUtils.getString(mActivity, "memberId", "");
	}

	@Override
	public void onClick(View v) {
		// Taps are dispatched by view id; any id not listed does nothing.
		switch(v.getId()){
		case R.id.button_submit:
			submit();
			break;
		case R.id.modify_mobile_back:
			finish();
			break;
		case R.id.tv_getcode:
			getCode();
			break;
		}
	}
	private void submit() {
		//修改手机号码
		final String mobilePhoneNo = et_mobile.getText().toString();
		String  code = et_code.getText().toString();
		// Checks run in order: empty number, then empty code, then network. Only the first failing
		// check shows a toast, and nothing is sent.
		if (StringUtils.isEmpty(mobilePhoneNo)){
			ToastUtils.show(mActivity, "请输入手机号码");
		}else if (StringUtils.isEmpty(code)){
			ToastUtils.show(mActivity, "请输入验证码");
		}else{
			boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
			if (!hasNetwork){
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
			}else{
				dialog = new LoadingProgress(mActivity,R.style.MyDialog);
				// The payload nests the fields under "body" with the system number beside it:
				// {"body":{"memberId":…,"phone":…,"securityCode":…},"sysNo":…}. This screen sends
				// the number under "phone".
				JSONObject obj = new JSONObject();
				JSONObject bodyObj = new JSONObject();
				try {
					bodyObj.put("memberId", memberId);
					bodyObj.put("phone", mobilePhoneNo);
					bodyObj.put("securityCode", code);
					obj.put("body", bodyObj);
					obj.put("sysNo", AppConfig.SYSNO);
				} catch (JSONException e1) {		
					e1.printStackTrace();
				}
				String jsonData = obj.toString();
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				// The whole JSON text travels as a single form parameter named "data", not as a
				// raw request body.
				params.put("data", jsonData);
				LogUtils.e("data", jsonData);
				fh.post("http://203.0.113.1/atb/web/updateLeadPhone.appMemberToRequest", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String json) {
								// Dismissed before parsing, so the dialog also closes when the
								// reply is not valid JSON.
								dialog.dismiss();
								try {
									JSONObject jsons = new JSONObject(json);
									// A responseCode of 1 means success. Any other value shows the
									// server's errorMessage and leaves the screen open for another
									// try.
									if (jsons.getInt("responseCode") == 1) {
										ToastUtils.show(mActivity, "手机号修改成功");
										// The caller gets the new number only from the "phone"
										// extra of the result intent; this screen does not write
										// it to preferences.
										Intent data = new Intent();
										data.putExtra("phone", mobilePhoneNo);
										setResult(RESULT_OK, data);
										finish();
									} else {
										ToastUtils.show(mActivity, jsons.getString("errorMessage"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onStart() {
								// submit only creates the dialog; it first appears here, when the
								// library starts the request.
								dialog.show();
							}
							@Override
							public void onFailure(Throwable t, String strMsg) {
								// Connect timeouts get a fixed message; every other failure shows
								// the message text the library passes in.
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
	 * Requests an SMS code for the number currently typed. The network is checked before the
	 * number, the reverse of submit's order. The payload is a GetCodeInfo object serialised by
	 * Jackson rather than a hand-built JSONObject, but it has the same body/sysNo shape.
	 */
	public void getCode(){
		//获取验证码
		boolean hasnetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasnetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		}else{
			String mobilePhoneNo = et_mobile.getText().toString();
			if (StringUtils.isEmpty(mobilePhoneNo)){
				ToastUtils.show(mActivity, "请输入手机号码");
			}else{
				dialog = new LoadingProgress(mActivity,	R.style.MyDialog);
				String getCodeData = null;
				GetCodeInfo getCodeInfo= new GetCodeInfo();				
				GetCodeInfo.Body body = new GetCodeInfo.Body();
				body.setMobile(mobilePhoneNo);
				body.setSmsType("3");	
				getCodeInfo.setBody(body);
				getCodeInfo.setSysNo(AppConfig.SYSNO);
				ObjectMapper mapper = new ObjectMapper();
				try {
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
				// The reply is handled like submit's, except that success only shows a toast.
				// Nothing is stored and the screen stays open so the code can be entered.
				fh.post("http://203.0.113.1/atb/web/SendSms.appSmsToRequest", params,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							if (jsons.getInt("responseCode") == 1) {
								ToastUtils.show(mActivity, "短信发送成功");
							} else {
								ToastUtils.show(mActivity, jsons.getString("errorMessage"));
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

}
