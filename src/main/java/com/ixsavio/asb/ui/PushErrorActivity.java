/*
 * Lets the user send a correction report about a product. submit checks the text and the network,
 * builds a JSON envelope holding a body object and sysNo, and posts it as the form field data. The
 * FinalHttp callbacks show and dismiss the loading dialog, then either thank the user and close
 * the screen or show the server's message.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class PushErrorActivity extends BaseActivity {
	private EditText inputError;
	private PushErrorActivity mActivity;
	private LoadingProgress dialog;

	/**
	 * Both come from extras. productId may be empty, and in that case it is left out of the
	 * request.
	 */
	private String productId;
	private String productName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_error);
		mActivity = this;
		productId = getIntent().getStringExtra("productId");
		productName = getIntent().getStringExtra("productName");
		
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("报错");
		inputError = (EditText) findViewById(R.id.input_error);
		findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submit();
					}
				});
	}

	protected void submit() {
		// Trimmed before the check, so text made only of spaces is rejected.
		final String error = inputError.getText().toString().trim();
		if (TextUtils.isEmpty(error)) {
			ToastUtils.show(mActivity, "请输入错误信息或修改意见");
			return;
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		// Created before the request so that onStart can show it and the later callbacks can
		// dismiss it.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);

		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();

		try {
			// When no memberId is stored, userId is sent as an empty string.
			String userId = PreferencesUtils.getString(mActivity, "memberId",
					"");
			bodyObj.put("userId", userId);
			bodyObj.put("error", error);
			// org.json drops a key whose value is null, so a missing productName extra leaves this
			// field out.
			bodyObj.put("productName", productName);
			if (!TextUtils.isEmpty(productId)) {
				bodyObj.put("productId", productId);
			}
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);

		} catch (JSONException e1) {
			// A JSON error is only printed. The request still goes out with whatever was put
			// before the error.
			e1.printStackTrace();
		}

		String jsonData = obj.toString();

		FinalHttp fh = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("data", jsonData);

		LogUtils.e("data", jsonData);
		fh.post(Url.ADD_MEMBER_APP_ERRIR, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							// A responseCode of 1 shows the thank-you toast and closes the screen.
							// Any other code shows errorMessage from the reply. A reply that is
							// not valid JSON only logs the exception, and the screen stays open.
							if (jsons.getInt("responseCode") == 1) {
								ToastUtils.show(mActivity,
										"感谢您的反馈，谢谢您对果子地图的喜欢~~");
								finish();
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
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
