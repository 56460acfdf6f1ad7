/*
 * Shows a paged list of nearby merchant products in a pull-to-refresh list and opens a detail
 * screen for a tapped item. getTogetherList sends one page request with the page number, a fixed
 * size and the saved member id. Its flag says how to merge the answer: 0 is the first load from
 * onCreate, 1 is a pull-to-refresh that restarts at page 1, and 2 is a load-more that advances
 * pageNo. The shared pageNo field is rolled back on any failed load-more, and the size of each
 * reply decides whether more pages can be loaded.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.TogetherAdapter;
import com.ixsavio.asb.biz.TogetherDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.Together;
import com.ixsavio.asb.entity.TogetherInfo;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.PullDownListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class TogetherActivity extends Activity implements View.OnClickListener,PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener{
	private PullDownListView mPullDownView;
	private ListView mListView;
	/**
	 * Initialized to this, so it also serves as the Context inside the anonymous callbacks.
	 */
	private Activity mActivity = this;
	private Dialog dialog;
	private TogetherAdapter togetherListAdapter;
	private List<Together> togetherList = new ArrayList<Together>();
	private TogetherDao togetherDao;
	private ImageView my_zb_back;
	/**
	 * The page last requested, starting at 1; onLoadMore increments it before the request, and a
	 * failed load-more decrements it again.
	 */
	private int pageNo = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_together);
		togetherDao = new TogetherDao(mActivity);
		my_zb_back = (ImageView) findViewById(R.id.my_zb_back);
		my_zb_back.setOnClickListener(this);
		mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
		mPullDownView.setRefreshListioner(this);
		// The inner ListView takes the adapter and item clicks, while refresh and load-more state
		// goes through mPullDownView.
		mListView = mPullDownView.mListView;
		mListView.setOnItemClickListener(this);

		getTogetherList(pageNo,0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_zb_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taken from the parent's adapter, which wraps the list currently displayed; its product
		// id is passed on as the productId extra.
		Together item = (Together) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(mActivity, TogetherDetailActivity.class);
		intent.putExtra("productId", item.getProductId());
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		// Empties the displayed items before the new first page arrives; the adapter still wraps
		// this same list object, so notifying it clears the view.
		if(togetherList != null){
			togetherList.clear();
			if(togetherListAdapter != null){
				togetherListAdapter.notifyDataSetChanged();
			}
		}
		pageNo = 1;
		getTogetherList(pageNo,1);
	}
	
	@Override
	public void onLoadMore() {
		// Advanced before the request; getTogetherList undoes this if the load-more fails for
		// network, server or transport reasons.
		pageNo ++;
		getTogetherList(pageNo,2);
	}
	
	/***
	 * 获取周边商家列表
	 */
	public void getTogetherList(int pageNo,final int flag) {

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			// Both indicators are stopped so the pull view doesn't stay spinning whichever action
			// triggered the call.
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			if(flag == 2){
				// The parameter pageNo shadows the field, so the rollback has to go through this.
				this.pageNo--;
			}
		} else {
			// A new dialog is made on every call, but onStart shows it only for the first load
			// (flag 0); refresh and load-more rely on the list's own indicators.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			ObjectMapper mapper;
			String togetherListData = null;
			TogetherInfo togetherListInfo = new TogetherInfo();
			TogetherInfo.Body body = new TogetherInfo.Body();
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// An empty member id is sent when none has been saved.
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			togetherListInfo.setBody(body);
			togetherListInfo.setSysNo(AppConfig.SYSNO);
			mapper = new ObjectMapper();
			try {
				togetherListData = mapper.writeValueAsString(togetherListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", togetherListData);
			// This request is a GET that carries the JSON in the data parameter.
			fh.get("http://203.0.113.81/atb/web/wentAlongWith.appAmbitusToRequest", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if (responseCode == 1) {
							String togetherListString = jsons.getJSONObject("body").getString("merchantProductList");
							List<Together> list = togetherDao.mapperJson(togetherListString);
							// An empty page ends paging: setMore(false) disables further load-more
							// and the current list is kept. For example, page 3 returning []
							// leaves pages 1 and 2 on screen.
							if(list==null || list.size()==0){//已经没有更多数据了
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView.onRefreshComplete();
								mPullDownView.setMore(false);
							}else{
								switch (flag) {
								case 0:
									// The first load replaces the list and installs a fresh
									// adapter.
									togetherList = list;
									togetherListAdapter = new TogetherAdapter(mActivity, togetherList);
									mListView.setAdapter(togetherListAdapter);
									break;
								case 1:
									// Refresh also replaces the list and adapter, since onRefresh
									// already cleared the old items.
									togetherList = list;
									togetherListAdapter = new TogetherAdapter(mActivity, togetherList);
									mListView.setAdapter(togetherListAdapter);
									mPullDownView.onRefreshComplete();
									togetherListAdapter.notifyDataSetChanged();
									break;
								case 2:
									// Load-more appends into the list the current adapter already
									// wraps, so notifyDataSetChanged is enough; this needs an
									// adapter from an earlier load.
									togetherList.addAll(list);
									mPullDownView.onLoadMoreComplete();
									togetherListAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}
								// A page shorter than 20 items is taken as the last one: a reply
								// of 20 keeps load-more enabled, while a reply of 12 disables it.
								if(list.size()<20){
									mPullDownView.setMore(false);
								}else{
									mPullDownView.setMore(true);
								}
								
							}
						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView.onRefreshComplete();
							mPullDownView.onLoadMoreComplete();
							// A non-success responseCode on load-more rolls pageNo back, so a
							// retry asks for the same page.
							if(flag == 2){
								TogetherActivity.this.pageNo--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onStart() {
					if(flag==0){
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mActivity, "网络错误，登录超时");
					} else {
						ToastUtils.show(mActivity, strMsg);
					}
					dialog.dismiss();
					mPullDownView.onRefreshComplete();
					mPullDownView.onLoadMoreComplete();
					// A transport failure undoes the load-more increment in the same way.
					if(flag == 2){
						TogetherActivity.this.pageNo--;
					}
				}
			});
		}

	
	}
}
