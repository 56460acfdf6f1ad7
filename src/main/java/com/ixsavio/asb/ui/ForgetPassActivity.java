/*
 * Sets a new password for the mobile number and securityKey passed in by the previous screen.
 * After checking that both password fields are filled and match, it posts them to the user-info
 * update endpoint. It ends with RESULT_OK only when the server returns responseCode 1 and a
 * securityKey was supplied.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.StringUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity {

	private EditText et_pass;

	private EditText et_pass_again;

	/**
	 * Holds this activity, used as the context for toasts, the dialog and the network check,
	 * including inside the callbacks.
	 */
	private ForgetPassActivity mActivity;

	private String mobile;

	/**
	 * Sent with the new password; an empty value makes the success branch unreachable.
	 */
	private String securityKey;

	private LoadingProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate and view setup, so mobile and securityKey are set
		// before any click can submit.
		initIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		mActivity = this;
		initView();

	}

	private void initIntent() {
		Intent intent=getIntent();
		mobile = intent.getStringExtra("mobile");
		securityKey = intent.getStringExtra("securityKey");
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("修改密码");
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass_again = (EditText) findViewById(R.id.et_pass_again);
		findViewById(R.id.button_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submit();
					}
				});
	}

	/**
	 * 提交修改密码数据
	 */
	protected void submit() {
		String pass = et_pass.getText().toString();
		String passAgain = et_pass_again.getText().toString();
		// Checks run in order and stop at the first failure: empty first field, empty second
		// field, then mismatch; "a" and "b" shows the mismatch toast.
		if (StringUtils.isEmpty(pass)) {
			ToastUtils.show(mActivity, "请输入密码");
		} else if (TextUtils.isEmpty(passAgain)) {
			ToastUtils.show(mActivity, "请再次输入密码");
		} else if (!TextUtils.equals(pass, passAgain)) {
			ToastUtils.show(mActivity, "两次密码不一致");
		} else {
			boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
			if (!hasNetwork) {
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
			} else {
				// A new dialog is made for each submit and shown from onStart, then dismissed on
				// both success and failure.
				dialog = new LoadingProgress(mActivity, R.style.MyDialog);
				JSONObject obj = new JSONObject();
				JSONObject bodyObj = new JSONObject();
				try {
					bodyObj.put("mobile", mobile);
					bodyObj.put("securityKey", securityKey);
					bodyObj.put("newpassword", pass);
					obj.put("body", bodyObj);
					// The sysNo tag sits beside the body, at the top level of the JSON.
					obj.put("sysNo", AppConfig.SYSNO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonData = obj.toString();
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("data", jsonData);
				fh.post(Url.UPDATE_USER_INFO,
						params, new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String json) {
								dialog.dismiss();
								try {
									JSONObject jsons = new JSONObject(json);
									// A responseCode of 1 counts as success only when securityKey
									// is non-empty; otherwise the errorMessage field is shown.
									if (jsons.getInt("responseCode") == 1 && !TextUtils
											.isEmpty(securityKey)) {
										ToastUtils.show(mActivity, "修改密码成功");
										// RESULT_OK tells the caller, if it used
										// startActivityForResult, that the password was changed.
										setResult(RESULT_OK);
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
									// A connect timeout gets its own request-timeout message; any
									// other failure shows the library's message text.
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
