/*
 * Shows the recently browsed products in a list. On create it builds the screen and attaches an
 * empty adapter. It then posts the stored browsed product ids and the device location to the
 * server and replaces the adapter's contents with the returned products. The loading dialog is
 * shown by the request's onStart and dismissed on both success and failure. The call order in
 * onCreate matters: initAdapter needs the ListView found by initView, and the response handler
 * fills the adapter that initAdapter creates.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.FourListAdapter;
import com.ixsavio.asb.biz.FourListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLookHistoryActivity extends BaseActivity {
	private MyLookHistoryActivity mActivity;
	protected RelativeLayout mTitleView;
	private ListView mListView;
	private FourListAdapter mAdapter;
	private LayoutInflater mInflater;
	protected FourListDao fourListDao;
	private LoadingProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		 mActivity=MyLookHistoryActivity.this;
		 mInflater = LayoutInflater.from(mActivity);
		 setContentView(R.layout.base_list_lay);
		 dialog = new LoadingProgress(mActivity,R.style.MyDialog);//loading动画
		 fourListDao = new FourListDao(mActivity);
		 initView();
		 initAdapter();
		 initData();
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.list);
		mTitleView = (RelativeLayout) findViewById(R.id.my_title);
		View view1 = mInflater.inflate(R.layout.title_has_back, mTitleView);		
		TextView mTitleText = (TextView) view1.findViewById(R.id.title);
		mTitleText.setText("最近浏览");
	}

	protected void initData() {
		getLookHistoryData();
		}

	private void getLookHistoryData() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		// Without a network only a toast is shown, and the list stays as the empty one set up in
		// initAdapter.
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		}else {
		// A fresh dialog replaces the one built in onCreate, and the callbacks below show and
		// dismiss this new one.
		dialog=new LoadingProgress(mActivity, R.style.MyDialog);

		JSONObject obj= new JSONObject();
		JSONObject bodyObj= new JSONObject();
	    try {
		// The request body holds the browsed product ids kept by MyApplication.lookHistoryHelper
		// plus the longitude and latitude stored on the application object, wrapped as {"body":
		// ..., "sysNo": ...}. A JSONException only prints its stack trace, and the request is
		// still sent with whatever was already put.
		bodyObj.put("productInfoIds",MyApplication.lookHistoryHelper.getLookProductIds());
		bodyObj.put("longitude",((MyApplication)getApplication()).longitude);
		bodyObj.put("latitude",((MyApplication)getApplication()).latitude);
		obj.put("body", bodyObj);
		obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
		e1.printStackTrace();
		}
		String  jsonData = obj.toString();

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The whole JSON text travels as one form field named data.
		params.put("data", jsonData);
		LogUtils.e("data",jsonData);
		fh.post(Url.RECENTLY_BROWSE,params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Log.e("json=",json);
				dialog.dismiss();
				try {
					JSONObject jsons=new JSONObject(json);
					// A responseCode of 1 means success. Any other code shows the server's
					// errorMessage and leaves the list unchanged.
					if(jsons.getInt("responseCode")==1){
						JSONObject body = jsons.optJSONObject("body");
						String productListStr=body.optJSONArray("productList").toString();
						// fourListDao maps the productList array text to FourList items. reset
						// replaces the adapter's contents, and notifyDataSetChanged then redraws
						// the list.
						List<FourList> list=fourListDao.mapperJson(productListStr);
						 mAdapter.reset(list);
						 mAdapter.notifyDataSetChanged();
     				}else {
     					ToastUtils.show(mActivity, jsons.getString("errorMessage"));
     				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				dialog.show();
				Log.e("dialog","dialog.show");
			}


			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A connect timeout gets a fixed message, and any other failure shows the message
				// text the library passes in.
				if(t instanceof ConnectTimeoutException){
					ToastUtils.show(mActivity, "网络错误，登录超时");
				}else {
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}
		});
		}

	}

	protected void initAdapter() {
		// The list starts empty so the ListView has an adapter before the request returns.
		List<FourList> lists = new ArrayList<FourList>();
		mAdapter = new FourListAdapter(mActivity, lists);
		mListView.setAdapter(mAdapter);	
	}
}
