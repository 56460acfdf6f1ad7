/*
 * Edits the member nickname. The input is prefilled from the preferences key "memberName", and
 * submit posts the new name with the user id in the form field "data". An empty name is refused,
 * and an unchanged name closes the screen without a request. On responseCode 1 the new name is
 * written back to "memberName" and RESULT_OK is returned with no data, so callers read the name
 * from preferences.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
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

public class ModifyNameActivity extends BaseActivity implements
		View.OnClickListener{
	/**
	 * Assigned in onCreate just before init, because init uses it as the Context for reading
	 * preferences.
	 */
	private ModifyNameActivity mActivity;
	private ImageView modify_name_back;
	private EditText input_name;
	private LoadingProgress	dialog;
	/**
	 * userName holds the nickname loaded at start; it prefills the field and lets submit detect an
	 * unchanged name.
	 */
	private String userId,userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_name);	
		mActivity = ModifyNameActivity.this;
		init();
		input_name = (EditText)findViewById(R.id.input_name);
		modify_name_back =(ImageView)findViewById(R.id.modify_name_back);
		modify_name_back.setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		// Runs after init, so the field starts with the stored nickname, or empty if none is
		// stored.
		input_name.setText(userName);
	}
	private void init() {	
		userId = PreferencesUtils.getString(mActivity, "userId", "");
		userName = PreferencesUtils.getString(mActivity, "memberName", "");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_submit:
			submit();
			break;
		case R.id.modify_name_back:
			finish();
			break;
		}
	}

	private void submit() {
		//修改昵称
		 final String  name = input_name.getText().toString();
		 if (TextUtils.isEmpty(name)){
			 ToastUtils.show(mActivity, "请输入用户昵称");
		 }else if (TextUtils.equals(name, userName)){
			 finish();
		 }else{
			 boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
			 if (!hasNetwork){
				 ToastUtils.show(mActivity, "网络不可用，请检查网络");
			 }else{
				 dialog = new LoadingProgress(mActivity,R.style.MyDialog);
				 // Builds {"body":{"userId":…,"memberName":…},"sysNo":…}. This goes to the same
				 // update endpoint ModifyMobileActivity uses, with memberName in place of mobile.
				 JSONObject obj = new JSONObject();
				 JSONObject bodyObj = new JSONObject();
				 try {
					bodyObj.put("userId", userId);
					bodyObj.put("memberName", name);
					obj.put("body", bodyObj);
					obj.put("sysNo", AppConfig.SYSNO);
				
				} catch (JSONException e1) {	
					e1.printStackTrace();
				}
				String jsonData = obj.toString();
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("data", jsonData);
				LogUtils.e("data", jsonData);
				fh.post("http://203.0.113.1/atb/web/update.appMemberToRequest", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String json) {
								// Dismissed before parsing so the dialog closes even if the reply
								// cannot be parsed.
								dialog.dismiss();
								try {
									JSONObject jsons = new JSONObject(json);
									if (jsons.getInt("responseCode") == 1) {
										// Stored before finishing, so a caller re-reading
										// "memberName" after RESULT_OK sees the new name.
										PreferencesUtils.putString(mActivity, "memberName", name);
										ToastUtils.show(mActivity, "修改昵称成功");
										setResult(RESULT_OK,null);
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
								// Timeouts get a fixed toast; any other failure shows the
								// library's message.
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
