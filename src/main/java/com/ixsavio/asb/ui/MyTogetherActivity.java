/*
 * Shows the signed-in member's order items in three tabs: awaiting payment, paid, and refund. Each
 * tab has its own pull-down list view, page counter, data list and adapter. All three are filled
 * from one endpoint, and only the "type" field in the request tells them apart. The pay tab loads
 * in onCreate, and the other two load the first time their button is tapped. The tabNo field, set
 * by the tab buttons, tells the shared refresh and load-more callbacks which tab's loader to call
 * and which counter to change.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MyTogetherAdapter;
import com.ixsavio.asb.biz.MyTogetherBeanDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.MyTogetherBean;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.MoveBg;
import com.ixsavio.asb.widget.PullDownListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我拼的List
 */
public class MyTogetherActivity extends BaseActivity implements View.OnClickListener, PullDownListView.OnRefreshListioner {
	/**
	 * Kept so the anonymous HTTP callbacks can pass the activity as a Context without writing
	 * MyTogetherActivity.this.
	 */
	private MyTogetherActivity mActivity;
	/**
	 * Turns the raw orderProductList string from each response into a list of beans through
	 * mapperJson.
	 */
	protected MyTogetherBeanDao mDao;
	// 分页
	private int pageNo_pay = 1;
	/**
	 * Page counters per tab, starting at 1. onRefresh resets a counter to 1, onLoadMore raises it
	 * before requesting, and a failed load-more lowers it again, so it keeps pointing at the last
	 * page that loaded.
	 */
	private int pageNo_payed = 1;
	private int pageNo_refund = 1;

	// 各标签页是否首次加载
	private boolean isFirstPayView = true;
	/**
	 * Read only by loadPayed and loadRefund, so each of those tabs requests its first page once.
	 * Later updates come only from pull-to-refresh or load-more.
	 */
	private boolean isFirstPayedView = true;
	private boolean isFirstRefundView = true;
	/**
	 * One field shared by all three loaders. Each request replaces it, and the callbacks dismiss
	 * whichever dialog is stored here when they run.
	 */
	private LoadingProgress dialog;
	// 总数据
	protected List<MyTogetherBean> payList;
	/**
	 * These lists stay null until a tab gets its first non-empty page. Refresh clears them,
	 * load-more appends to them, and notifyDataSetChanged is then called on the adapter built from
	 * them.
	 */
	protected List<MyTogetherBean> payedList;
	protected List<MyTogetherBean> refundList;

	/**
	 * Created together with the matching list on the first load and on each refresh, so each one
	 * is null exactly when its list is.
	 */
	private MyTogetherAdapter allPayListAdapter;
	private MyTogetherAdapter allPayedListAdapter;
	private MyTogetherAdapter refundListAdapter;

	/**
	 * Left offset in pixels where the sliding tab background now sits. It is passed to MoveBg as
	 * the start point and then set to the new target.
	 */
	private int startLeft;
	private PullDownListView mPullDownView_pay;
	private PullDownListView mPullDownView_payed;
	private PullDownListView mPullDownView_refund;
	private ListView mListView_pay;
	private ListView mListView_payed;
	private ListView mListView_refund;
	private int tabNo = 1; // 1 待付款；2 已付款 ；3 退款

	private Button btn_pay; // 待付款
	private Button btn_payed; // 已付款
	private Button btn_refund; // 退款

	private LinearLayout moveBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_together);
		mActivity = this;
		mDao = new MyTogetherBeanDao(mActivity);

		// 初始化界面控件
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_payed = (Button) findViewById(R.id.btn_payed);
		btn_refund = (Button) findViewById(R.id.btn_refund);
		moveBg = (LinearLayout) findViewById(R.id.move_bg);
		// 各个布局的宽度：移动背景
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sets each tab slot to a third of the screen width after taking 3 pixels off. For
		// example, a 1080-pixel screen gives (1080 - 3) / 3 = 359.
		moveBg.getLayoutParams().width = (dm.widthPixels - 3) / 3;
		// The width was changed directly on the existing layout params, so a new layout pass is
		// needed before it shows.
		moveBg.requestLayout();

		// 各个按钮的点击事件
		btn_pay.setOnClickListener(this);
		btn_payed.setOnClickListener(this);
		btn_refund.setOnClickListener(this);

		// All three pull views report to this activity. onRefresh and onLoadMore therefore cannot
		// tell which view fired, and they rely on tabNo instead.
		mPullDownView_pay = (PullDownListView) findViewById(R.id.pulldownlistview_all);
		mPullDownView_pay.setRefreshListioner(this);
		mListView_pay = mPullDownView_pay.mListView;

		mPullDownView_payed = (PullDownListView) findViewById(R.id.pulldownlistview_unpay);
		mPullDownView_payed.setRefreshListioner(this);
		mListView_payed = mPullDownView_payed.mListView;

		mPullDownView_refund = (PullDownListView) findViewById(R.id.pulldownlistview_refund);
		mPullDownView_refund.setRefreshListioner(this);
		mListView_refund = mPullDownView_refund.mListView;

		// 请求网络数据,加载待付款
		getPayList(pageNo_pay, 0);

	}

	/**
	 * Loads one page of the awaiting-payment list. flag 0 is the first load, which shows the
	 * dialog and sets the adapter. flag 1 is a refresh, which replaces the list and the adapter.
	 * flag 2 is load-more, which appends to payList and so expects payList and allPayListAdapter
	 * to already exist.
	 */
	public void getPayList(int pageNo, final int flag) {
		// 1:先判断是否有网络;2:有则显示菊花在，否则用Toast提示，退出方法。

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		// With no network nothing is sent. Both pull indicators are stopped so the view does not
		// stay stuck loading. For load-more, the increment is undone, so page 2 → 3 in onLoadMore
		// goes back to 2 here.
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_pay.onLoadMoreComplete();
			mPullDownView_pay.onRefreshComplete();
			if (flag == 2) {
				pageNo_pay--;
			}
		} else {
			// Created before the request starts so that onStart can show it on the first load.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			// The request is built as {"body":{"memberId","pageNo","size","type"},"sysNo"}.
			// memberId falls back to an empty string if nothing is stored.
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				// 先获取存储在sharedPreferences中的各个参数
				String memberId = PreferencesUtils.getString(mActivity, "memberId", "");
				// 把其放入到JSONObject封装好
				bodyObj.put("memberId", memberId);
				bodyObj.put("pageNo", pageNo);

				bodyObj.put("size", AppConfig.SIZE);
				// This type value is the only difference from the other two loaders' requests.
				bodyObj.put("type", 1);// 待付款

				obj.put("body", bodyObj);
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// If a put throws, the exception is only printed, and whatever obj holds at that point
			// is still sent.
			String jsonData = obj.toString();

			// 封装请求到后台
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// The whole JSON text goes as a single form field named "data".
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.WENT_ALONG_WITH_LIST, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					// Dismissed on every success, including refresh and load-more, where it was
					// never shown.
					dialog.dismiss();

					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");

						// A responseCode of 1 means the body holds the list. Any other value sends
						// the user to the errorMessage branch.
						if (responseCode == 1) {
							// 先把response中的body转换json为String
							String listOrderProductListString = jsons.optJSONObject("body").optString("orderProductList");
							// 将String转换成Bean
							List<MyTogetherBean> list = mDao.mapperJson(listOrderProductListString);
							if (list != null && list.size() != 0) {
								switch (flag) {
								case 0:
									// 初次进入全部订单Pay界面时
									payList = list;
									allPayListAdapter = new MyTogetherAdapter(mActivity, payList);
									mListView_pay.setAdapter(allPayListAdapter);

									break;
								case 1:
									// 下啦刷新，适配器里必须有数据；
									payList = list;
									allPayListAdapter = new MyTogetherAdapter(mActivity, payList);
									mListView_pay.setAdapter(allPayListAdapter);
									// 下拉刷新相关设置
									mPullDownView_pay.onRefreshComplete();
									allPayListAdapter.notifyDataSetChanged();

									break;
								case 2:
									// 上拉刷新：追加数据的to适配器
									payList.addAll(list);
									mPullDownView_pay.onLoadMoreComplete();
									allPayListAdapter.notifyDataSetChanged();
									break;

								default:
									break;
								}
								// 判断上拉加载时是否还有更多数据了（根据返回条数）
								if (list.size() < 20) {
									mPullDownView_pay.setMore(false);
								} else {
									mPullDownView_pay.setMore(true);
								}
							} else {
								// With an empty or null result the list is left as it is. Both
								// indicators are stopped and load-more is turned off.
								ToastUtils.show(mActivity, "没有更多数据了");
								// 结束刷新状态
								mPullDownView_pay.onLoadMoreComplete();
								mPullDownView_pay.onRefreshComplete();
								// 关闭上啦刷新操作
								mPullDownView_pay.setMore(false);
							}

						} else {
							// A server-side rejection shows the server's own message and undoes
							// the load-more page increment, as the no-network path does.
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_pay.onLoadMoreComplete();
							mPullDownView_pay.onRefreshComplete();
							if (flag == 2) {
								pageNo_pay--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					// Only the first load shows the dialog. Refresh and load-more rely on the pull
					// view's own indicators.
					if (flag == 0) {
						// 首次加载数据
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A connect timeout gets a fixed message, and any other failure shows the
					// library's message string. Both paths then reset the UI the same way.
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mActivity, "网络错误，登录超时");
					} else {
						ToastUtils.show(mActivity, strMsg);
					}
					dialog.dismiss();
					mPullDownView_pay.onLoadMoreComplete();
					mPullDownView_pay.onRefreshComplete();
					if (flag == 2) {
						pageNo_pay--;
					}
				}
			});
		}
	}

	/**
	 * Does the same as getPayList for the paid tab, with type 2. It uses the payed list, adapter,
	 * counter and pull view, and follows the same flag values and error handling.
	 */
	public void getPayedList(int pageNo, final int flag) {
		// 1:先判断是否有网络;2:有则显示菊花在，否则用Toast提示，退出方法。

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_payed.onLoadMoreComplete();
			mPullDownView_payed.onRefreshComplete();
			if (flag == 2) {
				pageNo_payed--;
			}
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				// 先获取存储在sharedPreferences中的各个参数
				String memberId = PreferencesUtils.getString(mActivity, "memberId", "");
				// 把其放入到JSONObject封装好
				bodyObj.put("memberId", memberId);
				bodyObj.put("pageNo", pageNo);

				bodyObj.put("size", AppConfig.SIZE);
				// Type 2 selects the paid items on the shared endpoint.
				bodyObj.put("type", 2);// 已付款

				obj.put("body", bodyObj);
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String jsonData = obj.toString();

			// 封装请求到后台
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.WENT_ALONG_WITH_LIST, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();

					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");

						if (responseCode == 1) {
							// 先把response中的body转换json为String
							String listOrderProductListString = jsons.optJSONObject("body").optString("orderProductList");
							// 将String转换成Bean
							List<MyTogetherBean> list = mDao.mapperJson(listOrderProductListString);
							if (list != null && list.size() != 0) {
								switch (flag) {
								case 0:
									// 初次进入已付款界面时
									payedList = list;
									allPayedListAdapter = new MyTogetherAdapter(mActivity, payedList);
									mListView_payed.setAdapter(allPayedListAdapter);

									break;
								case 1:
									// 下啦刷新，适配器里必须有数据；
									payedList = list;
									allPayedListAdapter = new MyTogetherAdapter(mActivity, payedList);
									mListView_payed.setAdapter(allPayedListAdapter);
									// 下拉刷新相关设置
									mPullDownView_payed.onRefreshComplete();
									allPayedListAdapter.notifyDataSetChanged();

									break;
								case 2:
									// 上拉刷新：追加数据的to适配器
									payedList.addAll(list);
									mPullDownView_payed.onLoadMoreComplete();
									allPayedListAdapter.notifyDataSetChanged();
									break;

								default:
									break;
								}
								// 判断上拉加载时是否还有更多数据了（根据返回条数）
								if (list.size() < 20) {
									mPullDownView_payed.setMore(false);
								} else {
									mPullDownView_payed.setMore(true);
								}
							} else {
								ToastUtils.show(mActivity, "没有更多数据了");
								// 结束刷新状态
								mPullDownView_payed.onLoadMoreComplete();
								mPullDownView_payed.onRefreshComplete();
								// 关闭上啦刷新操作
								mPullDownView_payed.setMore(false);
							}

						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_payed.onLoadMoreComplete();
							mPullDownView_payed.onRefreshComplete();
							// Undoes onLoadMore's increment so the next attempt asks for the same
							// page again.
							if (flag == 2) {
								pageNo_payed--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					if (flag == 0) {
						// 首次加载数据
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
					mPullDownView_payed.onLoadMoreComplete();
					mPullDownView_payed.onRefreshComplete();
					if (flag == 2) {
						pageNo_payed--;
					}
				}
			});
		}
	}

	/**
	 * Refund-tab copy of the loader, with type 3 and refund-specific fields. It is private because
	 * only loadRefund, onRefresh and onLoadMore call it.
	 */
	private void getRefund(int pageNo, final int flag) {
		// 1:先判断是否有网络;2:有则显示菊花在，否则用Toast提示，退出方法。

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_refund.onLoadMoreComplete();
			mPullDownView_refund.onRefreshComplete();
			if (flag == 2) {
				pageNo_refund--;
			}
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				// 先获取存储在sharedPreferences中的各个参数
				String memberId = PreferencesUtils.getString(mActivity, "memberId", "");
				// 把其放入到JSONObject封装好
				bodyObj.put("memberId", memberId);
				bodyObj.put("pageNo", pageNo);

				bodyObj.put("size", AppConfig.SIZE);
				// Type 3 selects the refund items.
				bodyObj.put("type", 3);// 退款

				obj.put("body", bodyObj);
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String jsonData = obj.toString();

			// 封装请求到后台
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.WENT_ALONG_WITH_LIST, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();

					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");

						if (responseCode == 1) {
							// 先把response中的body转换json为String
							String listOrderProductListString = jsons.optJSONObject("body").optString("orderProductList");
							// 将String转换成Bean
							List<MyTogetherBean> list = mDao.mapperJson(listOrderProductListString);
							if (list != null && list.size() != 0) {
								switch (flag) {
								case 0:
									// 初次进入退款界面时
									refundList = list;
									refundListAdapter = new MyTogetherAdapter(mActivity, refundList);
									mListView_refund.setAdapter(refundListAdapter);

									break;
								case 1:
									// 下啦刷新，适配器里必须有数据；
									refundList = list;
									refundListAdapter = new MyTogetherAdapter(mActivity, refundList);
									mListView_refund.setAdapter(refundListAdapter);
									// 下拉刷新相关设置
									mPullDownView_refund.onRefreshComplete();
									refundListAdapter.notifyDataSetChanged();

									break;
								case 2:
									// 上拉刷新：追加数据的to适配器
									refundList.addAll(list);
									mPullDownView_refund.onLoadMoreComplete();
									refundListAdapter.notifyDataSetChanged();
									break;

								default:
									break;
								}
								// 判断上拉加载时是否还有更多数据了（根据返回条数）
								if (list.size() < 20) {
									mPullDownView_refund.setMore(false);
								} else {
									mPullDownView_refund.setMore(true);
								}
							} else {
								ToastUtils.show(mActivity, "没有更多数据了");
								// 结束刷新状态
								mPullDownView_refund.onLoadMoreComplete();
								mPullDownView_refund.onRefreshComplete();
								// 关闭上啦刷新操作
								mPullDownView_refund.setMore(false);
							}

						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_refund.onLoadMoreComplete();
							mPullDownView_refund.onRefreshComplete();
							if (flag == 2) {
								pageNo_refund--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					if (flag == 0) {
						// 首次加载数据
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
					mPullDownView_refund.onLoadMoreComplete();
					mPullDownView_refund.onRefreshComplete();
					if (flag == 2) {
						pageNo_refund--;
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Sends each of the three tab buttons to its tab switcher, and ignores any other view.
		switch (v.getId()) {
		case R.id.btn_pay:
			loadPay();
			break;
		case R.id.btn_payed:
			loadPayed();
			break;
		case R.id.btn_refund:
			loadRefund();
			break;

		default:
			break;
		}
	}

	/**
	 * Switches to the awaiting-payment tab without fetching, since onCreate already requested its
	 * first page.
	 */
	private void loadPay() {
		tabNo = 1;
		// Slides the background from where it sits now back to offset 0.
		MoveBg.moveFrontBg(moveBg, startLeft, 0, 0, 0);
		startLeft = 0;

		// 设置选中头部按钮的颜色变化
		btn_pay.setTextColor(getResources().getColor(R.color.asb_green));
		btn_payed.setTextColor(getResources().getColor(R.color.black));
		btn_refund.setTextColor(getResources().getColor(R.color.black));

		// 控制mPullDownView View的显示和隐藏
		mPullDownView_pay.setVisibility(View.VISIBLE);
		mPullDownView_payed.setVisibility(View.GONE);
		mPullDownView_refund.setVisibility(View.GONE);

	}

	private void loadPayed() {
		tabNo = 2;
		// Slides to one slot width plus one pixel. With a 359-pixel slot, the background moves to
		// 360.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() + 1, 0, 0);
		startLeft = moveBg.getWidth() + 1;

		btn_payed.setTextColor(getResources().getColor(R.color.asb_green));
		btn_pay.setTextColor(getResources().getColor(R.color.black));
		btn_refund.setTextColor(getResources().getColor(R.color.black));

		mPullDownView_payed.setVisibility(View.VISIBLE);
		mPullDownView_pay.setVisibility(View.GONE);
		mPullDownView_refund.setVisibility(View.GONE);

		// The flag is cleared before the request, so a failed first load is not retried by
		// switching tabs again. Only pull-to-refresh requests again.
		if (isFirstPayedView) {
			isFirstPayedView = false;
			// 请求网络数据，加载已付款
			getPayedList(pageNo_payed, 0);
		}

	}

	private void loadRefund() {
		tabNo = 3;
		// Target is two slot widths. With a 359-pixel slot, that is 718.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 2, 0, 0);
		startLeft = moveBg.getWidth() * 2;

		btn_refund.setTextColor(getResources().getColor(R.color.asb_green));
		btn_pay.setTextColor(getResources().getColor(R.color.black));
		btn_payed.setTextColor(getResources().getColor(R.color.black));

		mPullDownView_refund.setVisibility(View.VISIBLE);
		mPullDownView_pay.setVisibility(View.GONE);
		mPullDownView_payed.setVisibility(View.GONE);

		if (isFirstRefundView) {
			isFirstRefundView = false;
			// 请求网络数据，加载退款中
			getRefund(pageNo_refund, 0);
		}
	}

	@Override
	public void onRefresh() {
		// Clears the visible list at once, resets the tab's page to 1 and requests it with flag 1,
		// which then builds a new list and adapter.
		switch (tabNo) {
		case 1:
			// The null check covers a tab whose first load returned nothing. In that case both the
			// list and its adapter are still null.
			if (payList != null) {
				payList.clear();
				allPayListAdapter.notifyDataSetChanged();
			}
			pageNo_pay = 1;
			getPayList(pageNo_pay, 1);
			break;
		case 2:
			if (payedList != null) {
				payedList.clear();
				allPayedListAdapter.notifyDataSetChanged();
			}
			pageNo_payed = 1;
			getPayedList(pageNo_payed, 1);
			break;
		case 3:
			if (refundList != null) {
				refundList.clear();
				refundListAdapter.notifyDataSetChanged();
			}
			pageNo_refund = 1;
			getRefund(pageNo_refund, 1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onLoadMore() {
		// Each case raises the page before requesting. Every failure path in the loaders lowers it
		// again when flag is 2.
		switch (tabNo) {
		case 1:
			pageNo_pay += 1;
			getPayList(pageNo_pay, 2);
			break;
		case 2:
			pageNo_payed += 1;
			getPayedList(pageNo_payed, 2);
			break;
		case 3:
			pageNo_refund += 1;
			getRefund(pageNo_refund, 2);
			break;

		default:
			break;
		}

	}

}
