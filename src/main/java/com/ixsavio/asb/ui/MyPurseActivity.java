/*
 * Wallet screen. On create it binds its rows and immediately asks the server for the member's
 * balance, which it shows in tv_balance. The request is only made when the network is available
 * and a memberId is stored in preferences; otherwise a toast explains why. The body is a PurseInfo
 * holding the memberId and the system number, turned into JSON by Jackson and sent as the data
 * parameter. The loading dialog lives from the request's onStart until success or failure.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.PurseInfo;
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
 * 我的钱包
 * 
 */
public class MyPurseActivity extends Activity implements View.OnClickListener {

	/**
	 * The field initializer runs with the instance, so mActivity refers to this activity from
	 * construction on.
	 */
	private Activity mActivity = this;
	private RelativeLayout rl_my_balance;
	private RelativeLayout rl_my_coupon;
	private RelativeLayout rl_my_weixin;
	private ImageView my_purse_back;
	private TextView  tv_balance;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(R.layout.activity_my_purse);
		my_purse_back = (ImageView) findViewById(R.id.my_purse_back);
		my_purse_back.setOnClickListener(this);
		rl_my_balance = (RelativeLayout) findViewById(R.id.rl_my_balance);		
		rl_my_balance.setOnClickListener(this);
		rl_my_coupon = (RelativeLayout) findViewById(R.id.rl_my_coupon);
		rl_my_coupon.setOnClickListener(this);
		rl_my_weixin = (RelativeLayout) findViewById(R.id.rl_my_weixin);
		rl_my_weixin.setOnClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		// The balance is fetched only here in onCreate, so it shows the server value from when the
		// screen opened.
		getBalance();
	}

	@Override
	public void onClick(View v) {
		// Back finishes the activity, and the balance and coupon rows open their screens. Any id
		// without a case, including rl_my_weixin, reaches default and does nothing.
		switch (v.getId()) {
		case R.id.rl_my_balance:
			Intent intent_myBalance = new Intent();
			intent_myBalance.setClass(mActivity, MyBalanceActivity.class);
			startActivity(intent_myBalance);
			break;
		case R.id.my_purse_back:
			finish();
			break;
		case R.id.rl_my_coupon:
			Intent intent_myCoupon = new Intent();
			intent_myCoupon.setClass(mActivity, MyCouponActivity.class);
			startActivity(intent_myCoupon);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 获取余额
	 */
	public void getBalance(){
		// The dialog is built before the checks, but it is only shown by the request's onStart.
		dialog=new LoadingProgress(mActivity, R.style.MyDialog);
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
		ToastUtils.show(mActivity, "网络不可用，请检查网络");
		}else {
		// A missing memberId reads as the empty default. That stops the request here and shows a
		// prompt to log in again.
		if(StringUtils.isEmpty(PreferencesUtils.getString(mActivity, "memberId", ""))){
			ToastUtils.show(mActivity, "获取会员信息失败，请重新登陆");
		}else{
		String purseData = null;
		PurseInfo purseInfo = new PurseInfo();
			PurseInfo.Body body = new PurseInfo.Body();
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			purseInfo.setBody(body);
			purseInfo.setSysNo(AppConfig.SYSNO);
			// Jackson turns the PurseInfo object into the JSON request text. If serialization
			// throws, the stack trace is printed and purseData stays null.
			ObjectMapper mapper = new ObjectMapper();
			try {
				purseData = mapper.writeValueAsString(purseInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", purseData);
		
		// The request is sent with GET, carrying the JSON text in the data parameter.
		fh.get(Url.GET_PURSE_INFO_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Log.e("json-----",json);

				dialog.dismiss();
				try {
					JSONObject jsons=new JSONObject(json);
					// Any responseCode other than 1 shows the server's errorMessage. On 1, the
					// body's balance string is shown exactly as received, with no formatting.
					if(jsons.getInt("responseCode")!=1){
						ToastUtils.show(mActivity, jsons.getString("errorMessage"));
						}else{
						tv_balance.setText(jsons.getJSONObject("body").getString("balance"));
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
				// A connect timeout gets a fixed message, and other failures show the library's
				// message. In both cases the dialog is then dismissed.
				if(t instanceof ConnectTimeoutException){
					ToastUtils.show(mActivity, "网络错误，登录超时");
				}else {
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}
		});
		}}
	}
}
