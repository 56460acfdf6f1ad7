/*
 * Lets the user edit an address and submit it. The original address comes in through the "address"
 * extra and pre-fills the field. Stored userId and memberId are sent with the new address as JSON
 * under "data" to the update URL. On success the activity returns RESULT_OK and closes. An empty
 * input is rejected, and an unchanged one closes without a request.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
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

public class ModifyLeaderAddressActivity extends BaseActivity implements OnClickListener {


	private EditText input_address;
	private ImageView modify_name_back;
	private ModifyLeaderAddressActivity mActivity;
	private LoadingProgress dialog;
	/**
	 * The address passed in; submit compares the input with it to skip needless requests.
	 */
	private String mSrcAddress;
	private String userId,memberId,userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so it is ready when the field is filled below.
		mSrcAddress = getIntent().getStringExtra("address");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_leader_address);
		// Must be set before init(), which passes mActivity to PreferencesUtils.
		mActivity = this;
		init();
		
		input_address = (EditText) findViewById(R.id.input_name);
		modify_name_back = (ImageView) findViewById(R.id.modify_name_back);
		modify_name_back.setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		input_address.setText(mSrcAddress);
	}

	private void init() {
		// Empty defaults mean that without a prior login the request carries empty ids.
		userId = PreferencesUtils.getString(mActivity, "userId", "");
		memberId = PreferencesUtils.getString(mActivity, "memberId", "");
		userName = PreferencesUtils.getString(mActivity, "memberName", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			submit();
			break;
		case R.id.modify_name_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新的地址
	 */
	private void submit() {
		final String address = input_address.getText().toString();
		if (TextUtils.isEmpty(address)){
			ToastUtils.show(mActivity, "请输入地址");
			return;
		}
		// An unchanged address closes the screen without a request and without setting a result,
		// so the caller receives the default cancelled result.
		if(TextUtils.equals(address, mSrcAddress)){
			finish();
			return;
		}
		
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork ){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		// Created only after all checks pass; shown in onStart and dismissed in both callbacks.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		// A JSONException is only printed, so the request is still sent with whatever was built.
		try {
			bodyObj.put("userId", userId);
			bodyObj.put("memberId", memberId);
			bodyObj.put("address", address);
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonData = obj.toString();
		FinalHttp fh = new FinalHttp();// 网络框架类
		AjaxParams params = new AjaxParams();// 请求参数
		params.put("data", jsonData);// 以data为键，以上生成的json串为值;
		LogUtils.e("data", jsonData);
		// 开始联网，添加地址、请求类型等
		fh.post(Url.UPDATE_LEAD_ADDRESS, params,
				new AjaxCallBack<String>() {

					// 请求成功
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						// 对json数据进行解析
						try {
							// A reply without "responseCode" throws JSONException, which is only
							// printed; the dialog is already dismissed and the screen stays open.
							JSONObject jsons = new JSONObject(json);
							int responseCode = jsons.getInt("responseCode");
							if (responseCode == 1) {// 请求成功
								ToastUtils.show(mActivity, "提交成功，请等待工作人员审核！");
								
								// RESULT_OK lets the starting activity know a change was
								// submitted; the message says the change still awaits review.
								setResult(RESULT_OK, null);
								finish();
							} else {
								// getString throws when errorMessage is absent, which ends in the
								// catch below with no toast.
								ToastUtils.show(mActivity, jsons.getString("errorMessage"));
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
						// A connect timeout gets a fixed message; other failures show the
						// library's message before the dialog closes.
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity,
									"网络错误，请求超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}

}
