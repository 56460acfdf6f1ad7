/*
 * Shows the member's paged message list by filling the hooks of BaseListRefAct, which supplies
 * mAdapter, pageNo, dialog, mInflater, handleNewData and the base item click. getData restarts at
 * page 1 with flag 1 and getNextData moves to the next page with flag 2. Both POST a JSON envelope
 * with member id, page and page size, then hand the parsed messages and the flag to handleNewData.
 * Tapping a message opens a screen chosen by its subtype string.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.UserMessageAdapter;
import com.ixsavio.asb.biz.UserMessageDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.UserMessage;
import com.ixsavio.asb.ui.base.BaseListRefAct;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息 
 */
public class UserMessageActivity extends BaseListRefAct{
	
	private UserMessageDao userMessageDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userMessageDao = new UserMessageDao(mActivity);
	}
	
	@Override
	protected void initTitleView(RelativeLayout titleView) {
		// Passing titleView as root attaches the layout to it and returns that root, so the lookup
		// searches the whole title bar.
		View view = mInflater.inflate(R.layout.title_has_back, titleView);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("消息");
	}

	@Override
	protected void initAdapter() {
		// Starts empty; rows arrive only through handleNewData after a request succeeds.
		mAdapter = new UserMessageAdapter(mActivity, new ArrayList<UserMessage>());
	}


	@Override
	protected void getData() {
		pageNo = 1;
		getMessageList(pageNo, 1);
	}

	@Override
	protected void getNextData() {
		pageNo ++;
		getMessageList(pageNo, 2);	
	}
	/**
	 * 获取我的消息列表
	 * @param pageNo
	 * @param flag 刷新类型 1下拉刷新，2加载更多
	 */
	@SuppressWarnings("deprecation")
	public void getMessageList(int pageNo, final int flag){
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity,"网络不可用，请检查网络");
		}else{
			JSONObject jsonObj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try{
				// The member id comes from shared preferences, with an empty string as the default
				// when it is absent.
				bodyObj.put("memberId", PreferencesUtils.getString(mActivity,"memberId",""));
				bodyObj.put("pageNo", pageNo);
				bodyObj.put("size", AppConfig.SIZE);
				jsonObj.put("body", bodyObj);
				jsonObj.put("sysNo", AppConfig.SYSNO);
			}catch(JSONException e1){
				e1.printStackTrace();
			}
			// If any put threw, the partly built object is still serialised and sent.
			String jsonData = jsonObj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
	        // Unlike the product list, this request is a POST with the envelope in the "data" form
	        // field.
	        fh.post(Url.PUSH_SMS_LOG_LIST, params, new AjaxCallBack<String>() {  
	
	            @Override  
	            public void onSuccess(String json) {  
	            	Log.e("json=", json);
	            	dialog.dismiss();
	            	try {
						JSONObject jsons = new JSONObject(json);
		                int responseCode = jsons.getInt("responseCode");
		                if(responseCode == 1){
		                	// optString does not throw when pushSmsLogList is missing, whereas
		                	// getInt and getJSONObject do throw, and the catch below swallows
		                	// that.
		                	String messageStr = jsons.getJSONObject("body").optString("pushSmsLogList");
		                	ArrayList<UserMessage> list = userMessageDao.mapperList(messageStr);
		                	// The flag tells the base class whether to replace the rows (1) or
		                	// append them (2).
		                	handleNewData(list, flag);
		                }else{
		                	ToastUtils.show(mActivity,jsons.getString("errorMessage"));
		                }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            } 
	            @Override
	            public void onStart(){
	            		// The dialog is shown for every request here, refresh and load-more alike.
	            		dialog.show();
	            }
	            @Override
	            public void onFailure(Throwable t, String strMsg) { 
	            	if(t instanceof ConnectTimeoutException){
	            		ToastUtils.show(mActivity,"网络错误，登录超时");
	            	}else{
	            		ToastUtils.show(mActivity,strMsg);
	            	}
	            	dialog.dismiss();
	            }  
	        });
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is one less than the ListView position, so row 0 of the list is not a
		// message.
		UserMessage message = (UserMessage) mAdapter.getItem(position -1);
		// 按消息子类型跳转到对应界面
		Intent i = new Intent(this, FragmentTabActivity.class);
		// A switch on a String throws NullPointerException if getSubType returns null.
		switch (message.getSubType()) {
		case "12":
			i.setClass(this, MyTuanActivity.class);
			break;
		case "21":
			i.setClass(this, FragmentTabActivity.class);
			i.putExtra("index", "member");
			break;
		case "22":
			i.setClass(this, SqglActivity.class);
			break;
		case "23":
			i.setClass(this, SqglActivity.class);
			break;
		case "25":
			i.setClass(this, SqglActivity.class);
			break;
		case "27":
			i.setClass(this, MyOrderActivity.class);
			break;
		case "18_1":
			i.setClass(this, MyOrderActivity.class);
			break;
		case "18_2":
			i.setClass(this, SqglActivity.class);
			break;
		case "19_1":
			i.setClass(this,MyTogetherActivity.class);
			break;
		case "19_2":
			i.setClass(this,MyTogetherActivity.class);
			break;
		case "26_1":
			i.setClass(this, FragmentTabActivity.class);
			i.putExtra("index", "member");
			break;
		case "15":
			i.setClass(this, MyOrderActivity.class);
			break;
		default:
			break;
		}
		startActivity(i);
		// The base handling runs after the target activity has been started.
		super.onItemClick(parent, view, position, id);
	}

}
