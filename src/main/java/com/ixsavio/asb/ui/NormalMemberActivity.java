/*
 * Shows a paged, pull-to-refresh list of members near the device's stored location, fetched from
 * the server. onCreate loads page 1 with flag 0, onRefresh clears the rows and reloads page 1 with
 * flag 1, and onLoadMore advances the shared pageNo field and requests with flag 2.
 * getNormalMemberList serialises a request body of coordinates, page size, page number and saved
 * memberId to JSON, sends it with FinalHttp, and its callback replaces or appends rows depending
 * on the flag. Every failed load-more steps pageNo back so the same page is asked for again next
 * time.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.NormalMemberListAdapter;
import com.ixsavio.asb.biz.NormalMemberDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.NormalMember;
import com.ixsavio.asb.entity.NormalMemberInfo;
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

public class NormalMemberActivity extends Activity implements
		View.OnClickListener,PullDownListView.OnRefreshListioner,AdapterView.OnItemClickListener{
	
	private ImageView my_zb_back;
	private NormalMemberDao normalMemberDao;
	private Dialog dialog;
	private PullDownListView mPullDownView;
	private ListView mListView;
	private NormalMemberListAdapter normalMemberAdapter;
	/**
	 * Kept as a named Context because inside the anonymous AjaxCallBack `this` would mean the
	 * callback, not the activity.
	 */
	private Activity mActivity=this;
	/**
	 * Rows behind the adapter: flags 0 and 1 replace this list, and flag 2 appends to it and then
	 * notifies the adapter built over it.
	 */
	private List<NormalMember> normalMemberList=new ArrayList<NormalMember>();
	/**
	 * One-based page index, raised before a load-more request and lowered again when that request
	 * does not succeed.
	 */
	private int pageNo=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity上面的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normal_member);
		
		normalMemberDao = new NormalMemberDao(mActivity);
		
		my_zb_back = (ImageView) this.findViewById(R.id.my_zb_back);
		my_zb_back.setOnClickListener(this);
		
		mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
		mPullDownView.setRefreshListioner(this);
		
		mListView = mPullDownView.mListView;
		mListView.setOnItemClickListener(this);
		
		// Flag 0 marks the first load, the only case that shows the modal loading dialog.
		getNormalMemberList(pageNo,0);
		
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public void onRefresh() {
		// Clearing before the request makes old rows disappear at once, instead of staying visible
		// until new data arrives.
		if(normalMemberList!=null){
			normalMemberList.clear();
			if(normalMemberAdapter!=null){
				normalMemberAdapter.notifyDataSetChanged();
			}
		}
		pageNo=1;
		getNormalMemberList(pageNo,1);

	}
	
	@Override
	public void onLoadMore() {
		pageNo++;
		getNormalMemberList(pageNo,2);
		
	}

	/**
	 * flag is 0 for the first load, 1 for pull-to-refresh and 2 for load-more. The pageNo
	 * parameter hides the field, so rollbacks below write this.pageNo explicitly.
	 */
	public void getNormalMemberList(final int pageNo, final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			// Both indicators are closed because this path does not check which gesture started
			// the request.
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			if(flag==2){
				// Undoes the increment from onLoadMore: if page 3 was asked for offline, the field
				// returns to 2 and the next load-more asks for page 3 again.
				this.pageNo--;
			}
		} else {
			// A new dialog is built for every request, but onStart shows it only for flag 0;
			// dismiss is called on success and failure alike.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			// 获取经纬度
			MyApplication application = (MyApplication) getApplication();
			double longitude = application.longitude;
			double latitude = application.latitude;

			String normalMemberListData = null;
			NormalMemberInfo normalMemberListInfo = new NormalMemberInfo();
			NormalMemberInfo.Body body = new NormalMemberInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// An empty memberId is sent when none has been saved in preferences.
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			normalMemberListInfo.setBody(body);
			normalMemberListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				normalMemberListData = mapper.writeValueAsString(normalMemberListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 使用Afinal网络访问框架
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// The whole JSON request travels as one query parameter named "data" on a GET.
			params.put("data", normalMemberListData);
			fh.get(Url.GET_NORMAL_MEMBER_INFO_URL, params,
					new AjaxCallBack<String>() {

						// 成功时接收服务器返回的数据
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);

							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								// A responseCode of 1 means success; any other code has its
								// errorMessage shown as a toast.
								if (responseCode == 1) {
									String normalMemberListString = jsons.
											getJSONObject("body").getString("memberInfoList");
									List<NormalMember> list = normalMemberDao
											.mapperJson(normalMemberListString);

									if (list != null && list.size() != 0) {
										switch (flag) {
										case 0:
											// The first load and refresh both build a fresh
											// adapter over the new list; refresh also closes its
											// spinner.
											normalMemberList = list;
											normalMemberAdapter = new NormalMemberListAdapter(
													mActivity, normalMemberList);
											mListView.setAdapter(normalMemberAdapter);
											break;
										case 1:
											normalMemberList = list;
											normalMemberAdapter = new NormalMemberListAdapter(
													mActivity, normalMemberList);
											mListView.setAdapter(normalMemberAdapter);
											mPullDownView.onRefreshComplete();
											normalMemberAdapter.notifyDataSetChanged();
											break;
										case 2:
											// Appending needs the adapter from an earlier page,
											// because case 2 only notifies the existing one.
											normalMemberList.addAll(list);
											mPullDownView.onLoadMoreComplete();
											normalMemberAdapter.notifyDataSetChanged();
											break;
										default:
											break;
										}
										
										// A page shorter than 20 rows is taken as the last one: 13
										// rows turns load-more off, while 20 rows leaves it on.
										if(list.size()<20){
											mPullDownView.setMore(false);
										}else {
											mPullDownView.setMore(true);
										}
									} else {
										// An empty or null page ends refreshing and turns
										// load-more off.
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView.onRefreshComplete();
										mPullDownView.setMore(false);
									}
								} else {
									ToastUtils
											.show(mActivity, jsons.getString("errorMessage"));
									mPullDownView.onRefreshComplete();
									mPullDownView.onLoadMoreComplete();
									if(flag==2){
										NormalMemberActivity.this.pageNo--;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onStart() {
							// Refresh and load-more show progress through the list's own
							// indicators, so the dialog is kept for the first load only.
							if(flag==0){
								dialog.show();
								Log.e("dialog", "dialog.show");
							}
						}

						// 错误时执行,错误信息
						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A connect timeout gets a fixed message; any other failure shows the
							// message the HTTP library supplies.
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(mActivity, "网络错误，登录超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
							dialog.dismiss();
							mPullDownView.onRefreshComplete();
							mPullDownView.onLoadMoreComplete();
							if(flag==2){
								NormalMemberActivity.this.pageNo--;
							}
						}

					});

		}
	}

	
}
