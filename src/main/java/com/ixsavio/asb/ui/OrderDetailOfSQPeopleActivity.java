/*
 * Lists, page by page, the people who ordered under one product leader and offer number. The user
 * can open any person's order or see all of them on a map. getData and getNextData both go through
 * getOrderDetail, which posts the member id, the offer keys and the paging values, then hands the
 * parsed page to handleNewData. The flag passed along tells handleNewData whether this is a
 * refresh or a load-more. pageNo is the shared paging state: it is moved before each request and
 * moved back when a load-more fails. In mode 3 the title bar also shows two buttons, each
 * confirming first and then sending offeredNo to a status endpoint.
 */
package com.ixsavio.asb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.OrderPersonAdapter;
import com.ixsavio.asb.biz.OrderPersonDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.OrderPerson;
import com.ixsavio.asb.ui.base.BaseListRefAct;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单人数
 * 
 */
public class OrderDetailOfSQPeopleActivity extends BaseListRefAct implements
		View.OnClickListener {
	// 团购的ID和订货单编号
	private String productLeaderId;
	/**
	 * The offer number sent with the list request and with both status actions.
	 */
	private String offeredNo;
	private OrderPersonDao orderPersonDao;
	/**
	 * Mode taken from the "index" extra, 0 when the extra is absent. Only the value 3 turns on the
	 * map title and the action buttons.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the intent extras are set before super.onCreate, so they are in place if
		// the base setup calls the overridden hooks.
		mLayout = R.layout.sq_list_layout;
		initIntent();
		super.onCreate(savedInstanceState);
		// The success callback uses this to turn memberInfoList into OrderPerson objects.
		orderPersonDao = new OrderPersonDao(mActivity);
	}
	private void initIntent() {
		Intent intent = getIntent();
		productLeaderId = intent.getStringExtra("productLeaderId");
		offeredNo = intent.getStringExtra("offeredNo");
		this.index = intent.getIntExtra("index", 0);
	}
	
	/**
	 * Holds the most recently parsed page and is overwritten on every successful response.
	 */
	private List<OrderPerson> list;
	
	public void goMap(View view){
		Intent i = new Intent(this,OrderDetailOfSQPeopleMapActivity.class);
		// Passes the adapter's whole current data under the "list" extra, which the map activity
		// reads back and geocodes. The cast requires that data to be Serializable.
		i.putExtra("list", (Serializable)mAdapter.getListData());
		startActivity(i);
	}
	
	/**
	 * 初始化头部标题栏
	 */
	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View view = null;
		// With mode 3 the map title is inflated, the hidden option container is made visible, and
		// both buttons are wired to this activity's onClick.
		if(index==3){
			//显示地图
			view = mInflater.inflate(R.layout.title_has_back_map, titleView);
			View opt = findViewById(R.id.option_container);
			opt.setVisibility(View.VISIBLE);
			findViewById(R.id.cargo_at_house).setOnClickListener(this);
			findViewById(R.id.cargo_deliever).setOnClickListener(this);
		}else{
			view = mInflater.inflate(R.layout.title_has_back, titleView);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("订单人数");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one before the lookup, so position 1 maps to
		// adapter item 0. The chosen person's orderInfoId then opens the detail screen.
		OrderPerson person = (OrderPerson) mAdapter.getItem(position-1);
		if(person!=null){
			Intent intent_order_finish = new Intent();
			intent_order_finish.setClass(mActivity,
					OrderDetailOfSQActivity.class);
			intent_order_finish.putExtra("orderInfoId", person.getOrderInfoId());
			startActivity(intent_order_finish);
		}
	}

	@Override
	protected void initData() {
		getData();
	}

	@Override
	protected void getData() {
		// A refresh always restarts at page 1, and flag 1 tells the shared loader that this is not
		// a load-more.
		pageNo = 1;
		getOrderDetail(1);
	}

	@Override
	protected void getNextData() {
		// pageNo is advanced before the request, and flag 2 lets each failure path undo it. For
		// example, page 3 becomes 4 here and drops back to 3 if the load fails.
		pageNo++;
		getOrderDetail(2);
	}

	// 获取列表信息
	private void getOrderDetail(final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			// Both pull states are ended whatever the flag, so the list does not stay in a loading
			// state while offline.
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			if (flag == 2) {
				pageNo--;
			}
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObject = new JSONObject();
			try {
				bodyObject.put("memberId",
						PreferencesUtils.getString(mActivity, "memberId"));
				bodyObject.put("productLeaderId", productLeaderId);
				bodyObject.put("offeredNo", offeredNo);
				// Paging fields: AppConfig.SIZE rows per page, and the page number currently
				// requested.
				bodyObject.put("size", AppConfig.SIZE);
				bodyObject.put("pageNo", pageNo);
				obj.put("body", bodyObject);
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String jsonData = obj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.ORDER_PERSON_LIST, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								// A responseCode of 1 marks success. The page is read from
								// body.memberInfoList and passed on with the flag, so
								// handleNewData can tell a first page from an appended one.
								if (jsons.getInt("responseCode") == 1) {
									JSONObject body = jsons
											.optJSONObject("body");
									JSONArray arr = body
											.optJSONArray("memberInfoList");
									list = orderPersonDao.mapperJson(arr.toString());
									handleNewData(list, flag);
								} else {
									String errorMessage = jsons
											.getString("errorMessage");
									ToastUtils.show(mActivity, errorMessage);
									mPullDownView.onRefreshComplete();
									mPullDownView.onLoadMoreComplete();
									if (flag == 2) {
										pageNo--;
									}
								}
							} catch (JSONException e1) {
								// A reply that fails to parse as JSON is only printed.
								e1.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							dialog.show();
							Log.e("dialog", "dialog.show");
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(mActivity, "网络错误，登录超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
							mPullDownView.onRefreshComplete();
							mPullDownView.onLoadMoreComplete();
							if (flag == 2) {
								pageNo--;
							}
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 初始化适配器
	 */
	@Override
	protected void initAdapter() {
		mAdapter = new OrderPersonAdapter(mActivity, new ArrayList());
	}

	@Override
	public void onClick(View v) {
		// One HTTP client is shared by the callbacks of both confirm dialogs, which is why it is
		// declared final for the inner classes.
		final FinalHttp fh = new FinalHttp();
		switch (v.getId()) {
		// Each action asks for confirmation first, and only the positive button sends a request.
		case R.id.cargo_at_house:
			//货已入仓
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认操作？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface d,
									int which) {
								AjaxParams params = new AjaxParams();
								JSONObject obj = new JSONObject();
								JSONObject bodyObject = new JSONObject();
								try {
									// Both actions send the same shape,
									// {"sysNo":...,"body":{"offeredNo":...}}, as the "data"
									// parameter of a GET request.
									bodyObject.put("offeredNo", offeredNo);
									obj.put("sysNo", AppConfig.SYSNO);
									obj.put("body", bodyObject);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								params.put("data", obj.toString());
								fh.get(Url.GOOD_AT_COMMUNITY, params,
										new AjaxCallBack<String>() {
											@Override
											public void onSuccess(String json) {
												Log.e("json=", json);
												try {
													JSONObject jsons = new JSONObject(json);
													// On success the only effect here is a toast; the
													// person list is not reloaded.
													if (jsons.getInt("responseCode") == 1) {
														ToastUtils.show(mActivity,
																"操作成功");
													} else {
														ToastUtils.show(mActivity,
																jsons.getString("errorMessage"));
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												dialog.dismiss();
											}

											@Override
											public void onStart() {
												// The confirm dialog is closed when the request
												// starts, and then the shared loading dialog field
												// is shown.
												d.dismiss();
												dialog.show();
												Log.e("dialog", "dialog.show");
											}

											@Override
											public void onFailure(Throwable t,
													String strMsg) {
												if (t instanceof ConnectTimeoutException) {
													ToastUtils.show(mActivity,
															"网络错误，登录超时");
												} else {
													ToastUtils.show(mActivity,
															strMsg);
												}
												dialog.dismiss();
											}
										});
							}
						}).setNegativeButton("取消", null).show();
			break;
		// Same flow as the previous case, but against the delivery endpoint. Here onStart does not
		// dismiss the confirm dialog itself.
		case R.id.cargo_deliever:
			//货已发货
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("确认操作？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d,
								int which) {
							AjaxParams params = new AjaxParams();
							JSONObject obj = new JSONObject();
							JSONObject bodyObject = new JSONObject();
							try {
								bodyObject.put("offeredNo", offeredNo);
								obj.put("sysNo", AppConfig.SYSNO);
								obj.put("body", bodyObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							params.put("data", obj.toString());
							fh.get(Url.GOOD_FINISH_DELIEVE, params,
									new AjaxCallBack<String>() {
										@Override
										public void onSuccess(String json) {
											Log.e("json=", json);
											try {
												JSONObject jsons = new JSONObject(json);
												if (jsons.getInt("responseCode") == 1) {
													ToastUtils.show(mActivity,
															"操作成功");
												} else {
													ToastUtils.show(mActivity,
															jsons.getString("errorMessage"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											dialog.dismiss();
										}

										@Override
										public void onStart() {
											dialog.show();
											Log.e("dialog", "dialog.show");
										}

										@Override
										public void onFailure(Throwable t,
												String strMsg) {
											if (t instanceof ConnectTimeoutException) {
												ToastUtils.show(mActivity,
														"网络错误，登录超时");
											} else {
												ToastUtils.show(mActivity,
														strMsg);
											}
											dialog.dismiss();
										}
									});
						}
					}).setNegativeButton("取消", null).show();
			break;

		default:
			break;
		}
	}

}
