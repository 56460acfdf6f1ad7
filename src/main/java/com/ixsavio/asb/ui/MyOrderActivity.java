/*
 * Shows the signed-in member's orders in four tabs: all, unpaid, awaiting receipt and refund. Each
 * tab has its own pull-down list, backing list, adapter and page counter. The tab buttons call the
 * load methods, which set tabNo, slide the highlight bar, recolour the buttons and show one list,
 * fetching its first page only on the tab's first open. The refresh and load-more callbacks use
 * tabNo to pick the matching getOrder*List, which posts a JSON request whose type equals the tab
 * number. On success it drops orders that have no products, then replaces the tab's list (flag 0
 * or 1) or appends to it (flag 2).
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MyOrderListAdapter;
import com.ixsavio.asb.biz.MyOrderDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.MyOrder;
import com.ixsavio.asb.entity.MyOrderListInfo;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.MoveBg;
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

/**
 *
 * @Title: MyOrderActivity.java
 * @Package com.ixsavio.asb.ui
 * @Description: 我的订单界面
 */
public class MyOrderActivity extends Activity implements View.OnClickListener, PullDownListView.OnRefreshListioner,
		AdapterView.OnItemClickListener {
	/**
	 * Kept as the Context for toasts, dialogs, preferences and the DAO, so the anonymous HTTP
	 * callbacks can reach the activity without a qualified this.
	 */
	private Activity mActivity = this;
	private ImageView my_order_back;
	private Button btn_all_myorder, btn_order_unpay, btn_order_unget, btn_order_refund;
	/**
	 * Sized in onCreate to a quarter of the screen width, and slid under whichever tab is
	 * selected.
	 */
	private LinearLayout moveBg;// 移动的背景
	private ListView mListView_all, mListView_unpay, mListView_unget, mListView_refund;// 用于显示商品列表
	/**
	 * The x offset where the bar now sits. Each tab loader passes it to MoveBg as the start point,
	 * then stores its own target here, so the next slide starts where the last one ended.
	 */
	private int startLeft = 0; // 背景的开始位置，用于背景的移动
	/**
	 * Each tab's list is replaced on the first load and on refresh, and appended to when more is
	 * loaded.
	 */
	private List<MyOrder> allList = new ArrayList<MyOrder>();// 所有订单的集合
	private List<MyOrder> unpayList = new ArrayList<MyOrder>();// 待付款订单的集合
	private List<MyOrder> ungetList = new ArrayList<MyOrder>();// 待收货订单的集合
	private List<MyOrder> refundList = new ArrayList<MyOrder>();// 待退款订单的集合
	/**
	 * Set only by the four load methods. onRefresh, onLoadMore and onItemClick switch on it, and
	 * the same number is sent as the request's type.
	 */
	private int tabNo = 1;// 1 代表所有订单，2 代表待付款，3 代表待收货，4 待退款
	private MyOrderListAdapter allOrderListAdapter, unpayOrderListAdapter, ungetOrderListAdapter,
			refundOrderListAdapter;
	private boolean isFirstAllView = true;
	/**
	 * These flags make each tab except the first fetch its first page only the first time it is
	 * opened. Later opens only switch which list is visible. The all-orders page is fetched from
	 * onCreate instead.
	 */
	private boolean isFirstUnpayView = true;
	private boolean isFirstUngetView = true;
	private boolean isFirstRefundView = true;
	private PullDownListView mPullDownView_all, mPullDownView_unpay, mPullDownView_unget, mPullDownView_refund;
	/**
	 * The last page requested for each tab. It starts at 1 and is reset to 1 on refresh. It is
	 * raised before a load-more request and lowered again if that request fails. For example, a
	 * pull-up takes pageNo_all from 3 to 4, and a failure puts it back to 3, so the same page is
	 * asked for next time.
	 */
	private int pageNo_all = 1; // 所有订单的当前页
	private int pageNo_unpay = 1; // 待付款订单的当前页
	private int pageNo_unget = 1; // 待收货订单的当前页
	private int pageNo_refund = 1; // 待退款订单的当前页
	/**
	 * One dialog field shared by all four tabs. It is replaced whenever a request actually goes
	 * out, and each callback reads the field at the moment it runs.
	 */
	private Dialog dialog;
	private MyOrderDao myOrderDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_my_order);// 加载布局文件
		myOrderDao = new MyOrderDao(mActivity);
		btn_all_myorder = (Button) findViewById(R.id.btn_all_myorder);
		btn_order_unpay = (Button) findViewById(R.id.btn_order_unpay);
		btn_order_unget = (Button) findViewById(R.id.btn_order_unget);
		btn_order_refund = (Button) findViewById(R.id.btn_order_refund);
		my_order_back = (ImageView) findViewById(R.id.my_order_back);
		moveBg = (LinearLayout) findViewById(R.id.move_bg);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Four equal slots fill the width once 3 pixels are taken off. For example, 1080 px gives
		// (1080 - 3) / 4 = 269 by integer division. The +1, +2 and +3 in the tab offsets step over
		// those 3 pixels.
		moveBg.getLayoutParams().width = (dm.widthPixels - 3) / 4;
		moveBg.requestLayout();
		btn_all_myorder.setOnClickListener(this);
		btn_order_unpay.setOnClickListener(this);
		btn_order_unget.setOnClickListener(this);
		btn_order_refund.setOnClickListener(this);
		my_order_back.setOnClickListener(this);

		// 初始化自定义的下拉刷新列表
		mPullDownView_all = (PullDownListView) findViewById(R.id.pulldownlistview_all);
		// All four pull-down views report refresh and load-more to this activity. Because the
		// callbacks carry no source, the activity tells them apart only by tabNo.
		mPullDownView_all.setRefreshListioner(this);
		// Adapters are set on the inner ListView that PullDownListView exposes, not on the wrapper
		// itself.
		mListView_all = mPullDownView_all.mListView;
		mListView_all.setOnItemClickListener(this);

		mPullDownView_unpay = (PullDownListView) findViewById(R.id.pulldownlistview_unpay);
		mPullDownView_unpay.setRefreshListioner(this);
		mListView_unpay = mPullDownView_unpay.mListView;
		mListView_unpay.setOnItemClickListener(this);

		mPullDownView_unget = (PullDownListView) findViewById(R.id.pulldownlistview_unget);
		mPullDownView_unget.setRefreshListioner(this);
		mListView_unget = mPullDownView_unget.mListView;
		mListView_unget.setOnItemClickListener(this);

		mPullDownView_refund = (PullDownListView) findViewById(R.id.pulldownlistview_refund);
		mPullDownView_refund.setRefreshListioner(this);
		mListView_refund = mPullDownView_refund.mListView;
		mListView_refund.setOnItemClickListener(this);

		// Only the all-orders tab is fetched at start. Flag 0 makes onStart show the loading
		// dialog.
		getOrderAllList(pageNo_all, 0);// 首次进入我的订单则开始获取所有的订单列表
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the screen. Each tab button hands off to its load method.
		switch (v.getId()) {
		case R.id.my_order_back:
			finish();
			break;
		case R.id.btn_all_myorder:
			loadAllOrder();
			break;
		case R.id.btn_order_unpay:
			loadOrderUnpay();
			break;
		case R.id.btn_order_unget:
			loadOrderUnget();
			break;
		case R.id.btn_order_refund:
			loadOrderRefund();
			break;
		}
	}

	/**
	 *
	 * @Title: loadAllOrder
	 * @return void
	 * @Description: 加载所有的订单界面
	 */
	public void loadAllOrder() {
		tabNo = 1;// 标记当前的tab
		// The all-orders tab sits at x = 0, so the bar always slides back to the left edge.
		MoveBg.moveFrontBg(moveBg, startLeft, 0, 0, 0);
		startLeft = 0;
		// The selected tab's text turns green and the other three turn black. The same pattern
		// repeats in every load method.
		btn_all_myorder.setTextColor(getResources().getColor(R.color.asb_green));
		btn_order_unpay.setTextColor(getResources().getColor(R.color.black));
		btn_order_unget.setTextColor(getResources().getColor(R.color.black));
		btn_order_refund.setTextColor(getResources().getColor(R.color.black));

		// Only one pull-down view is shown. The others are GONE, so they take no layout space.
		mPullDownView_all.setVisibility(View.VISIBLE);
		mPullDownView_unpay.setVisibility(View.GONE);
		mPullDownView_unget.setVisibility(View.GONE);
		mPullDownView_refund.setVisibility(View.GONE);
	}

	/**
	 *
	 * @Title: loadOrderUnpay
	 * @return void
	 * @Description: 加载待付款订单界面
	 */
	public void loadOrderUnpay() {
		tabNo = 2;// 标记当前的tab
		// The second slot starts one bar width plus 1 pixel in. With a 269 px bar, that gives 270.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() + 1, 0, 0);
		startLeft = moveBg.getWidth() + 1;
		btn_all_myorder.setTextColor(getResources().getColor(R.color.black));
		btn_order_unpay.setTextColor(getResources().getColor(R.color.asb_green));
		btn_order_unget.setTextColor(getResources().getColor(R.color.black));
		btn_order_refund.setTextColor(getResources().getColor(R.color.black));

		mPullDownView_all.setVisibility(View.GONE);
		mPullDownView_unpay.setVisibility(View.VISIBLE);
		mPullDownView_unget.setVisibility(View.GONE);
		mPullDownView_refund.setVisibility(View.GONE);

		// The flag is cleared before the fetch is started, so a second tap during the first
		// request does not send another one.
		if (isFirstUnpayView) {
			isFirstUnpayView = false;
			getOrderUnpayList(pageNo_unpay, 0);// 首次开始获取待付款订单
		}
	}

	/**
	 *
	 * @Title: loadOrderUnget
	 * @return void
	 * @Description: 加载待收货订单
	 */
	public void loadOrderUnget() {
		tabNo = 3;// 标记当前的tab
		// The third slot starts at two widths plus 2 pixels: 2 * 269 + 2 = 540.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 2 + 2, 0, 0);
		startLeft = moveBg.getWidth() * 2 + 2;
		btn_all_myorder.setTextColor(getResources().getColor(R.color.black));
		btn_order_unpay.setTextColor(getResources().getColor(R.color.black));
		btn_order_unget.setTextColor(getResources().getColor(R.color.asb_green));
		btn_order_refund.setTextColor(getResources().getColor(R.color.black));

		mPullDownView_all.setVisibility(View.GONE);
		mPullDownView_unpay.setVisibility(View.GONE);
		mPullDownView_unget.setVisibility(View.VISIBLE);
		mPullDownView_refund.setVisibility(View.GONE);
		if (isFirstUngetView) {
			isFirstUngetView = false;
			getOrderUngetList(pageNo_unget, 0);// 首次开始获取待收货订单
		}
	}

	/**
	 *
	 * @Title: loadOrderRefund
	 * @return void
	 * @Description: 加载待退款订单
	 */
	public void loadOrderRefund() {
		tabNo = 4;// 标记当前的tab
		// The fourth slot starts at three widths plus 3 pixels: 3 * 269 + 3 = 810.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 3 + 3, 0, 0);
		startLeft = moveBg.getWidth() * 3 + 3;
		btn_all_myorder.setTextColor(getResources().getColor(R.color.black));
		btn_order_unpay.setTextColor(getResources().getColor(R.color.black));
		btn_order_unget.setTextColor(getResources().getColor(R.color.black));
		btn_order_refund.setTextColor(getResources().getColor(R.color.asb_green));

		mPullDownView_all.setVisibility(View.GONE);
		mPullDownView_unpay.setVisibility(View.GONE);
		mPullDownView_unget.setVisibility(View.GONE);
		mPullDownView_refund.setVisibility(View.VISIBLE);
		if (isFirstRefundView) {
			isFirstRefundView = false;
			getOrderRefundList(pageNo_refund, 0);// 首次开始获取待退款订单
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Taps on list rows are ignored on every tab, because the switch has only a default branch
		// that returns.
		switch (tabNo) {
			default:
				return;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1 of the current tab's list.
		switch (tabNo) {
		case 1:
			// The list is cleared and the adapter notified before the request, so old rows
			// disappear at once. Flag 1 then replaces the list and adapter on success. If the
			// request fails, the tab stays empty.
			if (allList != null) allList.clear();
			if (allOrderListAdapter != null) allOrderListAdapter.notifyDataSetChanged();
			pageNo_all = 1;
			getOrderAllList(pageNo_all, 1);// 开始获取所有订单的列表
			break;
		case 2:
			if (unpayList != null) unpayList.clear();
			if (unpayOrderListAdapter != null) unpayOrderListAdapter.notifyDataSetChanged();
			pageNo_unpay = 1;
			getOrderUnpayList(pageNo_unpay, 1);// 开始获取待付款的列表
			break;
		case 3:
			if (ungetList != null) ungetList.clear();
			if (ungetOrderListAdapter != null) ungetOrderListAdapter.notifyDataSetChanged();
			pageNo_unget = 1;
			getOrderUngetList(pageNo_unget, 1);// 开始获取待收货的列表
			break;
		case 4:
			Log.e("refresh-----", tabNo + "");
			if (refundList != null) refundList.clear();
			if (refundOrderListAdapter != null) refundOrderListAdapter.notifyDataSetChanged();
			pageNo_refund = 1;
			getOrderRefundList(pageNo_refund, 1);// 开始获取待退款的列表
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Load more raises the current tab's page first, then asks for it with flag 2. Every
		// failure path in the fetch methods lowers it again.
		switch (tabNo) {
		case 1:
			pageNo_all++;
			getOrderAllList(pageNo_all, 2);// 开始获取所有订单的列表
			break;
		case 2:
			pageNo_unpay++;
			getOrderUnpayList(pageNo_unpay, 2);// 开始获取待付款的列表
			break;
		case 3:
			pageNo_unget++;
			getOrderUngetList(pageNo_unget, 2);// 开始获取待收货的列表
			break;
		case 4:
			pageNo_refund++;
			getOrderRefundList(pageNo_refund, 2);// 开始获取待退款的列表
			break;
		}
	}

	/**
	 *
	 * @Title: getOrderAllList
	 * @return void
	 * @Description: 加载所有订单
	 * @param pageNo
	 * @param flag
	 * 			0 首次进入显示dialog，  1 刷新请求，2加载更多请求
	 */
	public void getOrderAllList(int pageNo, final int flag) {
		// With no network, no request is sent. Both spinners are stopped and a load-more page bump
		// is rolled back, so the list stays as it was.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);// 获取当前网络状态
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_all.onRefreshComplete();
			mPullDownView_all.onLoadMoreComplete();
			if (flag == 2) pageNo_all--;
		} else {
			// The dialog is created for every request, but onStart shows it only when flag is 0.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			String myOrderListData = null;
			MyOrderListInfo myOrderListInfo = new MyOrderListInfo();// 实例化bean对象
			MyOrderListInfo.Body body = new MyOrderListInfo.Body();
			// The member id comes from preferences and falls back to an empty string if it was
			// never stored.
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			body.setSize(AppConfig.SIZE);// 请求数量
			body.setPageNo(pageNo);
			// Type 1 asks for all orders. The other fetch methods send 2, 3 and 4, matching tabNo.
			body.setType(1);
			myOrderListInfo.setBody(body);
			myOrderListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				// Jackson turns the request bean into the JSON string that is posted as the single
				// "data" parameter.
				myOrderListData = mapper.writeValueAsString(myOrderListInfo);
			} catch (JsonGenerationException e1) {
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", myOrderListData);
			LogUtils.e("data", myOrderListData);
			// The post returns at once. The list is updated later, in onSuccess or onFailure.
			fh.post(Url.GET_MY_ORDER_LIST_INFO_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						// A responseCode of 1 means success. Any other code shows the server's
						// errorMessage.
						if (responseCode == 1) {
							String listOrderProductListString = jsons.getJSONObject("body").getString(
									"listOrderProductList");

							// The DAO turns the listOrderProductList JSON string into MyOrder
							// objects.
							List<MyOrder> list = myOrderDao.mapperJson(listOrderProductListString);

							// 过滤掉没有商品的订单
							List<MyOrder> realList = new ArrayList<>();
							// Orders whose product list is null or empty are skipped. For example,
							// if 20 orders come back and 3 have no products, 17 are kept.
							for (int i = 0; i < list.size(); i++) {
								MyOrder myOrder = list.get(i);
								if(myOrder.getListOrderProduct()!=null&&myOrder.getListOrderProduct().size()>0){
									realList.add(myOrder);
								}
							}

							// An empty result after filtering counts as the end of the data. This
							// includes a page where every order lacked products. The code stops
							// both spinners, turns off further loading and returns before the
							// page-size check.
							if (realList == null || realList.size() == 0) {
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_all.onRefreshComplete();
								mPullDownView_all.onLoadMoreComplete();
								mPullDownView_all.setMore(false);
								return;
							}

							// Flags 0 and 1 install a new list and a new adapter. Flag 2 reuses
							// the adapter already attached to the ListView.
							switch (flag) {
							case 0:
								allList = realList;
								allOrderListAdapter = new MyOrderListAdapter(mActivity, allList);
								mListView_all.setAdapter(allOrderListAdapter);
								break;
							case 1:
								allList = realList;
								allOrderListAdapter = new MyOrderListAdapter(mActivity, allList);
								mListView_all.setAdapter(allOrderListAdapter);
								mPullDownView_all.onRefreshComplete();
								allOrderListAdapter.notifyDataSetChanged();
								break;
							case 2:// 加载更多
								// The rows are appended in place to the list object that was
								// handed to the current adapter, so notifying that same adapter
								// shows them.
								allList.addAll(realList);
								mPullDownView_all.onLoadMoreComplete();
								allOrderListAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							// The page-size test counts the raw list, before filtering. So 20
							// orders with 3 empty still allow loading more, while 19 orders turn
							// it off.
							if (list.size() < 20) {
								mPullDownView_all.setMore(false);
							} else {
								mPullDownView_all.setMore(true);
							}

						} else {
							// On a server-side error, both spinners stop and a load-more page bump
							// is undone, just as when there is no network.
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_all.onRefreshComplete();
							mPullDownView_all.onLoadMoreComplete();
							if (flag == 2) pageNo_all--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					// Only the first load shows the dialog. Refresh and load-more requests show
					// none.
					if (flag == 0) {
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A connect timeout gets a fixed message. Any other failure shows the message
					// the HTTP library supplies.
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mActivity, "网络错误，登录超时");
					} else {
						ToastUtils.show(mActivity, strMsg);
					}
					// On failure, the dialog is dismissed, both pull-down states are closed and a
					// load-more page bump is rolled back.
					dialog.dismiss();
					mPullDownView_all.onRefreshComplete();
					mPullDownView_all.onLoadMoreComplete();
					if (flag == 2) pageNo_all--;
				}
			});

		}
	}

	/**
	 *
	 * @Title: getOrderUnpayList
	 * @return void
	 * @Description: 加载待付款订单列表
	 * @param pageNo
	 * @param flag
	 * 			0 首次进入显示dialog，  1 刷新请求，2加载更多请求
	 */
	public void getOrderUnpayList(int pageNo, final int flag) {
		// Same flow as getOrderAllList, but for the unpaid tab, using that tab's list, adapter,
		// view and page counter.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);// 获取当前网络状态
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_unpay.onRefreshComplete();
			mPullDownView_unpay.onLoadMoreComplete();
			if (flag == 2) pageNo_unpay--;
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			String myOrderListData = null;
			MyOrderListInfo myOrderListInfo = new MyOrderListInfo();// 实例化bean对象
			MyOrderListInfo.Body body = new MyOrderListInfo.Body();
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			body.setSize(AppConfig.SIZE);// 请求数量
			body.setPageNo(pageNo);
			// Type 2 asks for unpaid orders, matching tabNo 2.
			body.setType(2);
			myOrderListInfo.setBody(body);
			myOrderListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				myOrderListData = mapper.writeValueAsString(myOrderListInfo);
			} catch (JsonGenerationException e1) {
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", myOrderListData);
			Log.e("data=", myOrderListData);
			LogUtils.e("data", myOrderListData);
			fh.post(Url.GET_MY_ORDER_LIST_INFO_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if (responseCode == 1) {
							String listOrderProductListString = jsons.getJSONObject("body").getString(
									"listOrderProductList");

							List<MyOrder> list = myOrderDao.mapperJson(listOrderProductListString);

							// 过滤掉没有商品的订单
							List<MyOrder> realList = new ArrayList<>();
							for (int i = 0; i < list.size(); i++) {
								MyOrder myOrder = list.get(i);
								if(myOrder.getListOrderProduct()!=null&&myOrder.getListOrderProduct().size()>0){
									realList.add(myOrder);
								}
							}

							// When filtering leaves nothing, this tab stops only the refresh state
							// and turns off further loading before returning.
							if (realList == null || realList.size() == 0) {
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_unpay.onRefreshComplete();
								mPullDownView_unpay.setMore(false);
								return;
							}
							// The first load and refresh replace unpayList and its adapter. Load
							// more appends to the list the adapter already holds.
							switch (flag) {
							case 0:
								unpayList = realList;
								unpayOrderListAdapter = new MyOrderListAdapter(mActivity, unpayList);
								mListView_unpay.setAdapter(unpayOrderListAdapter);
								break;
							case 1:
								unpayList = realList;
								unpayOrderListAdapter = new MyOrderListAdapter(mActivity, unpayList);
								mListView_unpay.setAdapter(unpayOrderListAdapter);
								mPullDownView_unpay.onRefreshComplete();
								unpayOrderListAdapter.notifyDataSetChanged();
								break;
							case 2:// 加载更多
								unpayList.addAll(realList);
								mPullDownView_unpay.onLoadMoreComplete();
								unpayOrderListAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}

							// Fewer than 20 raw orders on this page marks it as the last one for
							// the unpaid tab.
							if (list.size() < 20) {
								mPullDownView_unpay.setMore(false);
							} else {
								mPullDownView_unpay.setMore(true);
							}

						} else {

							// A non-success code shows the server message, closes both pull-down
							// states and undoes a load-more page bump.
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_unpay.onRefreshComplete();
							mPullDownView_unpay.onLoadMoreComplete();
							if (flag == 2) pageNo_unpay--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					if (flag == 0) {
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
					mPullDownView_unpay.onRefreshComplete();
					mPullDownView_unpay.onLoadMoreComplete();
					if (flag == 2) pageNo_unpay--;
				}
			});
		}
	}

	/**
	 *
	 * @Title: getOrderUngetList
	 * @return void
	 * @Description: 加载待收货订单列表
	 * @param pageNo
	 * @param flag
	 * 			0 首次进入显示dialog，  1 刷新请求，2加载更多请求
	 */
	public void getOrderUngetList(int pageNo, final int flag) {
		// Same flow as getOrderAllList, but for the awaiting-receipt tab and its own list, view
		// and page counter.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);// 获取当前网络状态
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_unget.onRefreshComplete();
			mPullDownView_unget.onLoadMoreComplete();
			if (flag == 2) pageNo_unget--;
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			String myOrderListData = null;
			MyOrderListInfo myOrderListInfo = new MyOrderListInfo();// 实例化bean对象
			MyOrderListInfo.Body body = new MyOrderListInfo.Body();
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			body.setSize(AppConfig.SIZE);// 请求数量
			body.setPageNo(pageNo);
			// Type 3 asks for orders awaiting receipt, matching tabNo 3.
			body.setType(3);
			myOrderListInfo.setBody(body);
			myOrderListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				myOrderListData = mapper.writeValueAsString(myOrderListInfo);
			} catch (JsonGenerationException e1) {
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", myOrderListData);
			LogUtils.e("data", myOrderListData);
			fh.post(Url.GET_MY_ORDER_LIST_INFO_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if (responseCode == 1) {

							String listOrderProductListString = jsons.getJSONObject("body").getString(
									"listOrderProductList");

							List<MyOrder> list = myOrderDao.mapperJson(listOrderProductListString);// 把json格式的字符串转换成实体类

							// 过滤掉没有商品的订单
							List<MyOrder> realList = new ArrayList<>();
							for (int i = 0; i < list.size(); i++) {
								MyOrder myOrder = list.get(i);
								if(myOrder.getListOrderProduct()!=null&&myOrder.getListOrderProduct().size()>0){
									realList.add(myOrder);
								}
							}

							// When no order with products remains, the tab closes its refresh
							// state, turns off load more and returns, leaving the shown rows as
							// they are.
							if (realList == null || realList.size() == 0) {
								ToastUtils.show(mActivity, "没有更多数据了");// 没有更多数据了
								mPullDownView_unget.onRefreshComplete();
								mPullDownView_unget.setMore(false);
								return;
							}

							switch (flag) {
							case 0:
								ungetList = realList;
								ungetOrderListAdapter = new MyOrderListAdapter(mActivity, ungetList);
								mListView_unget.setAdapter(ungetOrderListAdapter);
								break;
							case 1:
								ungetList = realList;
								ungetOrderListAdapter = new MyOrderListAdapter(mActivity, ungetList);
								mListView_unget.setAdapter(ungetOrderListAdapter);
								mPullDownView_unget.onRefreshComplete();
								ungetOrderListAdapter.notifyDataSetChanged();
								break;
							case 2:// 加载更多
								// Appending to ungetList updates the same object given to
								// ungetOrderListAdapter, which is then notified.
								ungetList.addAll(realList);
								mPullDownView_unget.onLoadMoreComplete();
								ungetOrderListAdapter.notifyDataSetChanged();
								break;

							default:
								break;
							}

							// The last-page test uses the unfiltered count, so a full page of 20
							// keeps load more on even if some orders were dropped.
							if (list.size() < 20) {
								mPullDownView_unget.setMore(false);
							} else {
								mPullDownView_unget.setMore(true);
							}

						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_unget.onRefreshComplete();
							mPullDownView_unget.onLoadMoreComplete();
							if (flag == 2) pageNo_unget--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					if (flag == 0) {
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
					mPullDownView_unget.onRefreshComplete();
					mPullDownView_unget.onLoadMoreComplete();
					if (flag == 2) pageNo_unget--;
				}
			});
		}
	}

	/**
	 *
	 * @Title: getOrderRefundList
	 * @return void
	 * @Description: 加载待退款订单列表
	 * @param pageNo
	 * @param flag
	 * 			0 首次进入显示dialog，  1 刷新请求，2加载更多请求
	 */
	public void getOrderRefundList(int pageNo, final int flag) {
		// Same flow as getOrderAllList, but for the refund tab and its own list, view and page
		// counter.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);// 获取当前网络状态
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_refund.onRefreshComplete();
			mPullDownView_refund.onLoadMoreComplete();
			if (flag == 2) pageNo_refund--;
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			String myOrderListData = null;
			MyOrderListInfo myOrderListInfo = new MyOrderListInfo();// 实例化bean对象
			MyOrderListInfo.Body body = new MyOrderListInfo.Body();
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			body.setSize(AppConfig.SIZE);// 请求数量
			body.setPageNo(pageNo);
			// Type 4 asks for refund orders, matching tabNo 4.
			body.setType(4);
			myOrderListInfo.setBody(body);
			myOrderListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				myOrderListData = mapper.writeValueAsString(myOrderListInfo);
			} catch (JsonGenerationException e1) {
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", myOrderListData);
			LogUtils.e("data", myOrderListData);
			fh.post(Url.GET_MY_ORDER_LIST_INFO_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if (responseCode == 1) {
							String listOrderProductListString = jsons.getJSONObject("body").getString(
									"listOrderProductList");

							List<MyOrder> list = myOrderDao.mapperJson(listOrderProductListString);

							// 过滤掉没有商品的订单
							List<MyOrder> realList = new ArrayList<>();
							for (int i = 0; i < list.size(); i++) {
								MyOrder myOrder = list.get(i);
								if(myOrder.getListOrderProduct()!=null&&myOrder.getListOrderProduct().size()>0){
									realList.add(myOrder);
								}
							}

							// An empty filtered page ends paging for the refund tab. Only the
							// refresh state is closed here.
							if (realList == null || realList.size() == 0) {
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_refund.onRefreshComplete();
								mPullDownView_refund.setMore(false);
								return;
							}
							switch (flag) {
							case 0:
								refundList = realList;
								refundOrderListAdapter = new MyOrderListAdapter(mActivity, refundList);
								mListView_refund.setAdapter(refundOrderListAdapter);
								break;
							case 1:
								refundList = realList;
								refundOrderListAdapter = new MyOrderListAdapter(mActivity, refundList);
								mListView_refund.setAdapter(refundOrderListAdapter);
								mPullDownView_refund.onRefreshComplete();
								refundOrderListAdapter.notifyDataSetChanged();
								break;
							case 2:// 加载更多
								// Load more appends the filtered refund orders to the list the
								// current adapter was built with.
								refundList.addAll(realList);
								mPullDownView_refund.onLoadMoreComplete();
								refundOrderListAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							// A raw page smaller than 20 turns off load more for the refund tab.
							// Otherwise it stays on.
							if (list.size() < 20) {
								mPullDownView_refund.setMore(false);
							} else {
								mPullDownView_refund.setMore(true);
							}

						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_refund.onRefreshComplete();
							mPullDownView_refund.onLoadMoreComplete();
							if (flag == 2) pageNo_refund--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					if (flag == 0) {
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
					mPullDownView_refund.onRefreshComplete();
					mPullDownView_refund.onLoadMoreComplete();
					// Rolling back the page here means the next pull-up asks for the same refund
					// page again.
					if (flag == 2) pageNo_refund--;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 1001 and RESULT_OK refreshes whichever tab is selected,
		// through the same path as a pull-down refresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:
					onRefresh();
					break;
			}
		}
	}
}
