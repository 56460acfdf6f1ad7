/*
 * Lets the signed-in user change their password. onCreate reads the stored userId, and submit
 * checks the three fields through verfiInput. It then posts the old and new password to the server
 * and, on a success code, saves the new password locally and finishes with RESULT_OK. Each submit
 * creates a fresh LoadingProgress, which onStart shows and which success or failure dismisses.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.ui.base.BaseActivity;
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

public class ModifyPasswordActivity extends BaseActivity {

	private EditText srcPassword;
	private EditText newPassword;
	private EditText newSurePassword;
	private ModifyPasswordActivity mActivity;
	private String userId;
	private LoadingProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_password);
		mActivity = this;
		// Read once when the screen is created; if no userId was stored, the empty default is sent
		// as is.
		userId = PreferencesUtils.getString(mActivity, "userId", "");
		initView();
	}

	private void initView() {
		srcPassword = (EditText) findViewById(R.id.editText1);
		newPassword = (EditText) findViewById(R.id.editText2);
		newSurePassword = (EditText) findViewById(R.id.editText3);

		findViewById(R.id.button_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submit();
					}
				});
	}

	protected void submit() {
		final String srcTxt = srcPassword.getText().toString();
		final String newTxt = newPassword.getText().toString();
		final String newAgainTxt = newSurePassword.getText().toString();
		// verfiInput has already shown a toast and focused the failing field, so nothing more is
		// done here.
		if (!verfiInput(srcTxt, newTxt, newAgainTxt)) {
			return;
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		// Created before the request so that the callbacks below, which show and dismiss it,
		// always use this submit's dialog.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		// 拼接json数据
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();

		try {
			bodyObj.put("userId", userId);
			bodyObj.put("password", srcTxt);
			bodyObj.put("newpassword", newTxt);

			// The form field "data" carries one JSON string shaped as
			// {"body":{"userId","password","newpassword"},"sysNo"}.
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonData = obj.toString();
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", jsonData);

		fh.post(Url.UPDATE_USER_INFO, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				dialog.dismiss();
				try {
					// A reply that is not JSON or lacks responseCode ends in the catch below with
					// no toast, and the dialog is already dismissed by then.
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					if (responseCode == 1) {
						ToastUtils.show(mActivity, "修改密码成功");
						
						// Stored only after the server accepts the change, so the saved password
						// matches the one the server now holds.
						PreferencesUtils.putString(mActivity, "password", newTxt);
						// The caller gets RESULT_OK with no data before this screen closes.
						setResult(RESULT_OK, null);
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
				dialog.show();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Timeouts get a fixed message; any other failure shows the text the HTTP library
				// passes in strMsg.
				if (t instanceof ConnectTimeoutException) {
					ToastUtils.show(mActivity, "网络错误，请求超时");
				} else {
	    			ToastUtils.show(mActivity, strMsg);
	    		}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Checks run in order: old password present, new present, confirmation present, new equals
	 * confirmation. The first failing check shows a toast, focuses its field and returns false.
	 * For example, new "abc" with confirmation "abd" passes the three emptiness checks, fails
	 * equality and focuses the confirmation box.
	 */
	private boolean verfiInput(String srcTxt, String newTxt, String newAgainTxt) {

		if (TextUtils.isEmpty(srcTxt)) {
			ToastUtils.show(mActivity, "请输入原密码");
			srcPassword.requestFocus();
		} else if (TextUtils.isEmpty(newTxt)) {
			ToastUtils.show(mActivity, "请输入新密码");
			newPassword.requestFocus();
		} else if (TextUtils.isEmpty(newAgainTxt)) {
			ToastUtils.show(mActivity, "请确认新密码");
			newSurePassword.requestFocus();
		} else if (!TextUtils.equals(newTxt, newAgainTxt)) {
			ToastUtils.show(mActivity, "新密码两次输入不一致");
			newSurePassword.requestFocus();
		} else {
			return true;
		}
		return false;
	}

}
