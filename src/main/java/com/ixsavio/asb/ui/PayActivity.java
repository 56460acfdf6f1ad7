/*
 * Payment screen for one order. It shows the title and amount from the intent, and a tap on the
 * WeChat row posts a PayInfo request for orderInfoId. A successful reply is copied into a WeChat
 * PayReq and sent through the registered IWXAPI, and PayCompleteActivity is then opened with a
 * status. If the screen resumes while the shared MyApplication.paySuccess flag is set, it clears
 * the flag and closes.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.PayInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.wxapi.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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
 * 支付页面：显示订单标题和金额，微信支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Outer reference for the anonymous callbacks, where this would mean the callback object.
	 */
	private Activity mActivity = this;
	/**
	 * A new dialog is made on each tap. The network callback shows it in onStart and dismisses it
	 * on success or failure.
	 */
	private LoadingProgress dialog;
	private String orderInfoId;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		Intent intent = getIntent();
		orderInfoId = intent.getStringExtra("orderInfoId");
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("payTitle"));
		((TextView) findViewById(R.id.tv_rental)).setText("￥" + intent.getDoubleExtra("rental", 0));
		findViewById(R.id.pay_back).setOnClickListener(this);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
		api = WXAPIFactory.createWXAPI(this, null);
		// The app is registered under Constants.APP_ID here, before pay() calls sendReq.
		api.registerApp(Constants.APP_ID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 支付结果页关闭时已支付，结束本页
		if (MyApplication.paySuccess) {
			// Cleared before finishing so that a later PayActivity is not closed by the same flag.
			MyApplication.paySuccess = false;
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_back:
			finish();
			break;
		case R.id.rl_weixin:
			getPayInfo();
			break;
		}
	}

	/**
	 * 获取微信支付参数并调起支付
	 */
	private void getPayInfo() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		PayInfo payInfo = new PayInfo();
		PayInfo.Body body = new PayInfo.Body();
		// Falls back to an empty memberId when none is stored.
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		body.setOrderInfoId(orderInfoId);
		body.setPayType(1);// 1 微信支付
		payInfo.setBody(body);
		payInfo.setSysNo(AppConfig.SYSNO);
		String payData = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Jackson writes the body-plus-sysNo object as JSON, which is posted in the form field
			// data.
			payData = mapper.writeValueAsString(payInfo);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", payData);
		LogUtils.e("data", payData);
		fh.post(Url.GET_PAY_INFO_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", json);
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					// Only responseCode 1 counts as success; any other code shows the server's
					// errorMessage.
					if (jsons.getInt("responseCode") == 1) {
						JSONObject body = jsons.getJSONObject("body");
						PayReq req = new PayReq();
						// optString yields an empty string for a missing key, so a reply that
						// lacks one of these fields still builds a PayReq.
						req.appId = body.optString("appid");
						req.partnerId = body.optString("partnerid");
						req.prepayId = body.optString("prepayid");
						req.packageValue = body.optString("package");
						req.nonceStr = body.optString("noncestr");
						req.timeStamp = body.optString("timestamp");
						req.sign = body.optString("sign");
						pay(req);
					} else {
						ToastUtils.show(mActivity, jsons.getString("errorMessage"));
					}
				} catch (JSONException e) {
					// A malformed reply is only logged: the dialog is already dismissed and no
					// toast appears.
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
					ToastUtils.show(mActivity, "网络错误，登录超时");
				} else {
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 调起微信支付，结果交给支付结果页
	 */
	private void pay(PayReq req) {
		// sendReq returns whether the request was handed to WeChat. That boolean alone picks the
		// status passed to PayCompleteActivity, which opens at once.
		boolean paid = api.sendReq(req);
		Intent intent = new Intent(mActivity, PayCompleteActivity.class);
		intent.putExtra("status", paid ? PayCompleteActivity.PAY_SUCCESS : PayCompleteActivity.PAY_ERROR);
		startActivity(intent);
	}
}
