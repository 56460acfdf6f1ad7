/*
 * Shows a distribution leader's rebate summary and lets them edit contact details, rebind WeChat
 * and request withdrawals. onCreate wires the buttons and calls getFxflData, whose response fills
 * the text views and stores sumCount and canCarry; submit later reads those two fields to gate and
 * build withdrawal requests. bindWechat authorizes through ShareSDK and, on success,
 * changeLeaderWechat posts the new openid and nickname. Every request builds a JSON object with
 * body and sysNo, sends it as the single form field "data", and uses the shared dialog field,
 * shown in the callback's onStart and dismissed on success or failure.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.FxflInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.StringUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.io.IOException;
import java.util.HashMap;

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
 * Title: FxflActivity
 * Description:我的销售  分销返利活动界面
 */
public class FxflActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_modify_mobile, btn_mobile_address, btn_share, btn_tx, //修改联系方式，修改联系地址，分享，提现提成，提现全部
	btn_tx_all, btn_wechat_change;  //微信改变
	/**
	 * Alias for this, used inside the anonymous callbacks where this would refer to the callback
	 * object.
	 */
	private Activity mActivity = this;
	/**
	 * Replaced by each request and by bindWechat; onResume dismisses whichever instance is
	 * current.
	 */
	private Dialog dialog;
	private TextView tv_name, tv_user_name, tv_contact_2, tv_address_2, tv_wechat,
	tv_orderCount, tv_orderSuccessRate, tv_negativeCount, tv_ljfl_2, tv_tx_2, tv_tx_all_2,
	tv_thumbCount, tv_accumulativeDeliveryAward; // 点赞数 配送费
	/**
	 * Written by the WeChat authorization callback and read by changeLeaderWechat, which refuses
	 * to send unless both are non-empty.
	 */
	private String mWechatName, mOpenId ;
	private ImageView my_fxfl_back;
	/**
	 * Filled from the rebate response; it stays 0 until data loads, so submit(2) refuses before
	 * then.
	 */
	private double sumCount ; //提成提现转账金额
	/**
	 * Same lifecycle as sumCount, and it gates submit(3).
	 */
	private double canCarry; //提现剩余额度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ShareSDK is initialized here so the getPlatform call in bindWechat has an initialized
		// SDK.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_fxfl);
		btn_modify_mobile = (Button) findViewById(R.id.btn_modify_mobile);
		btn_modify_mobile.setOnClickListener(this);
		btn_mobile_address = (Button) findViewById(R.id.btn_mobile_address);
		btn_mobile_address.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		btn_tx = (Button) findViewById(R.id.btn_tx);
		btn_tx.setOnClickListener(this);
		btn_tx_all = (Button) findViewById(R.id.btn_tx_all);
		btn_wechat_change = (Button) findViewById(R.id.btn_wechat_change);
		btn_wechat_change.setOnClickListener(this);
		btn_tx_all.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_contact_2 = (TextView) findViewById(R.id.tv_contact_2);
		tv_address_2 = (TextView) findViewById(R.id.tv_address_2);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_orderCount = (TextView) findViewById(R.id.tv_orderCount);
		tv_orderSuccessRate = (TextView) findViewById(R.id.tv_orderSuccessRate);
		tv_negativeCount = (TextView) findViewById(R.id.tv_negativeCount);
		tv_ljfl_2 = (TextView) findViewById(R.id.tv_ljfl_2);
		tv_tx_2 = (TextView) findViewById(R.id.tv_tx_2);
		tv_tx_all_2 = (TextView) findViewById(R.id.tv_tx_all_2);
		tv_thumbCount = (TextView) findViewById(R.id.tv_thumbCount);
		tv_accumulativeDeliveryAward = (TextView) findViewById(R.id.tv_accumulativeDeliveryAward);
		((TextView) findViewById(R.id.title)).setText("分销返利");
		// Data is loaded only at creation; returning from the edit screens does not re-fetch it.
		getFxflData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 1001 is read: its "phone" extra replaces the shown number, while results
		// for 1002 leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				tv_contact_2.setText(data.getStringExtra("phone"));
				break;
			}
		}

	}

	// 点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_mobile:
			Intent intent_my_mobile = new Intent();
			intent_my_mobile.setClass(mActivity, ModifyLeaderMobileActivity.class);
			startActivityForResult(intent_my_mobile, 1001);
			break;
		case R.id.btn_mobile_address:
			Intent intent_my_address = new Intent();
			intent_my_address.setClass(mActivity, ModifyLeaderAddressActivity.class);
			// The current address text is passed so the editor can start from it.
			intent_my_address.putExtra("address", tv_address_2.getText());
			startActivityForResult(intent_my_address, 1002);
			break;
		case R.id.btn_wechat_change:
			bindWechat();
			break;
		case R.id.btn_share:
			Intent intent_share = new Intent(Intent.ACTION_SEND);
			intent_share.setType("text/plain");
			intent_share.setType("image/*");
			intent_share.putExtra(Intent.EXTRA_TEXT, "终于可以了");
			intent_share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent_share, "分享到"));
			break;
		case R.id.btn_tx:
			// Type 2 withdraws the sumCount amount, and type 3 withdraws the canCarry amount.
			submit(2);
			break;
		case R.id.btn_tx_all:
			submit(3);
			break;
		default:
			break;
		}
	}

	//微信绑定
	private void bindWechat() {
		// The dialog goes up before authorization starts; because the WeChat app takes the
		// foreground, onResume closes it on return.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		dialog.show();
		Platform wechat = ShareSDK.getPlatform(mActivity, Wechat.NAME);
		//已绑定
		if (wechat.isAuthValid()) {
			String userId = wechat.getDb().getUserId();
			LogUtils.e("wechat", "已完成绑定:" + userId);
			wechat.removeAccount();
		}

		wechat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtils.show(mActivity, "绑定失败" + arg1);
				dialog.dismiss();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, final HashMap<String, Object> res) {
				// The result is handled through runOnUiThread, so the field writes, the dialog and
				// the follow-up request run on the main thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//更改微信名
						mWechatName = res.get("nickname").toString();
						// The authorization result map supplies the nickname and openid that
						// changeLeaderWechat sends.
						mOpenId = res.get("openid").toString();
						LogUtils.e("wechat", "绑定成功"+ mOpenId);
						changeLeaderWechat();
						dialog.dismiss();
					}
				});

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				ToastUtils.show(mActivity, "绑定取消");
				dialog.dismiss();
			}
		});
		// showUser(null) starts authorization plus a user-info fetch for the current user, and the
		// outcome arrives through the listener set above.
		wechat.showUser(null);
	}
	/**
	 * 重写onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//避免微信跳转出现loadingprogress的情况
		if(dialog != null){
			dialog.dismiss();
		}

	}
	/**
	 * 更改微信
	 */
	private void changeLeaderWechat() {

		// This guard stops the request when the authorization produced no openid or nickname.
		if(TextUtils.isEmpty(mOpenId) ||TextUtils.isEmpty(mWechatName)){
			ToastUtils.show(this, "请绑定有效的微信");
			return;
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		} else {
			// The new dialog is only shown once the HTTP call reaches onStart.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				// memberId comes from preferences, with an empty string as the default.
				bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));
				bodyObj.put("openid", mOpenId);
				bodyObj.put("nickname", mWechatName);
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
			// The nickname and openid are posted to Url.UPDATE_LEAD_PHONE; a response is treated
			// as success only when responseCode is 1, and any other code shows the server's
			// errorMessage.
			fh.post(Url.UPDATE_LEAD_PHONE, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {

					dialog.dismiss();
					JSONObject jsons;
					try {
						jsons = new JSONObject(json);
						if (jsons.getInt("responseCode") == 1) {
							ToastUtils.show(mActivity, "微信修改成功");
							// The shown WeChat name changes only after the server confirms.
							tv_wechat.setText(mWechatName);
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

	// 提现
	private void submit(int type) { // 2是提现提成，3是提现全部
		// This is a balance check before any network work: before getFxflData completes both
		// amounts are 0, so either button only toasts; with sumCount 12.5, submit(2) proceeds.
		if (type == 2) {
			if(sumCount <= 0){
				ToastUtils.show(mActivity, "账户余额不足，暂时无法提现！");
				return;
			}
		} else if (type == 3) {
			if(canCarry <= 0){
				ToastUtils.show(mActivity, "账户余额不足，暂时无法提现！");
				return;
			}
		}
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				// Unlike the other reads, this one uses the two-argument getString without an
				// explicit default.
				bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId"));
				// The whole available amount is always requested; the user never enters a partial
				// sum.
				if (type == 2) {
					bodyObj.put("money", sumCount);
				} else {
					bodyObj.put("money", canCarry);
				}
				// The type value is sent so the server can tell a commission withdrawal (2) from a
				// full withdrawal (3).
				bodyObj.put("type", type);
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
			// The success toast only reports that the application was accepted for review; the
			// local balances and labels are not refreshed.
			fh.post(Url.WITHDRAW_APPLY, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					dialog.dismiss();
					JSONObject jsons;
					try {
						jsons = new JSONObject(json);
						if (jsons.getInt("responseCode") == 1) {
							ToastUtils.show(mActivity, "申请成功，请等待工作人员审核！");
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

	// 获取分销返利数据
	public void getFxflData() {
		// The dialog is created before the checks, so the early returns below leave it unshown.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		} else if (StringUtils.isEmpty(PreferencesUtils.getString(mActivity, "memberId", ""))) { // 判断是否获取到memberId
			ToastUtils.show(mActivity, "获取会员信息失败，请重新登陆");
			return;
		}
		String fxflData = null;
		FxflInfo fxflInfo = new FxflInfo();
		FxflInfo.Body body = new FxflInfo.Body();
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		fxflInfo.setBody(body);
		fxflInfo.setSysNo(AppConfig.SYSNO);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Jackson serializes the FxflInfo into the same body/sysNo shape that the other
			// requests build by hand.
			fxflData = mapper.writeValueAsString(fxflInfo);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", fxflData);
		LogUtils.e("data", fxflData);
		fh.post(Url.GET_FXFL_INFO_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Log.e("json-----", json);
				JSONObject jsons;
				dialog.dismiss();
				try {
					jsons = new JSONObject(json);
					if (jsons.getInt("responseCode") == 1) {
						JSONObject fxflObject = jsons.optJSONObject("body");
						// Leader profile fields sit in the nested leaderInfo object, while the
						// counters sit directly in body.
						JSONObject leadManObject = jsons.optJSONObject("body").optJSONObject("leaderInfo");
						tv_name.setText(leadManObject.optString("name"));
						tv_user_name.setText(leadManObject.optString("userName"));
						tv_contact_2.setText(leadManObject.optString("phone"));
						tv_address_2.setText(leadManObject.optString("pickupAddress"));
						tv_orderCount.setText(fxflObject.optString("orderCount"));
						// The server sends a bare number, so 95 is displayed as "95%".
						tv_orderSuccessRate.setText(fxflObject.optString("orderSuccessRate") + "%");
						tv_negativeCount.setText(fxflObject.optString("negativeCount"));
						tv_thumbCount.setText("点赞数： " + fxflObject.optString("thumbCount"));
						tv_ljfl_2.setText(fxflObject.optString("accumulativeRebate"));
						tv_accumulativeDeliveryAward.setText(fxflObject.optString("accumulativeDeliveryAward"));
						// sumCount is kept for submit and also shown unformatted, so 12.5 is
						// displayed as "12.5".
						sumCount = fxflObject.optDouble("sumCount");
						tv_wechat.setText(leadManObject.optString("nickname"));
						tv_tx_2.setText(sumCount + "");
						canCarry = fxflObject.optDouble("canCarry");
						// canCarry is shown after the accumulated sales in brackets; for example,
						// accumulativeSale 300 with canCarry 120 gives "300(可提现：120.0)".
						tv_tx_all_2.setText(fxflObject.optString("accumulativeSale") + "(可提现："+ canCarry + ")");

					} else {
						ToastUtils.show(mActivity, jsons.optString("errorMessage"));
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
					// A connect timeout gets a fixed message, and any other failure shows the
					// library's message text.
					ToastUtils.show(mActivity, "网络错误，登录超时");
				} else {
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}
		});
	}

}
