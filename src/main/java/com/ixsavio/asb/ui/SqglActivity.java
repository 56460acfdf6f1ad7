/*
 * Shows a four-tab screen: one list of members and three lists of orders (finished, in progress,
 * refund). Each list is paged from the same server endpoint. Tapping a tab button runs one of the
 * load* methods, which sets tabNo, slides the indicator bar, recolours the buttons and shows only
 * that tab's panel. On the first visit to an order tab it also fetches page 1. The four get*List
 * methods build a JSON request whose body type (1 to 4) picks the list, then send it through
 * FinalHttp and fill or extend that tab's list and adapter. Pull-to-refresh and load-more
 * callbacks use tabNo to pick which list and page counter to act on, so tabNo must always match
 * the visible panel.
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

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MemberListAdapter;
import com.ixsavio.asb.adapter.OrderIngListAdapter;
import com.ixsavio.asb.biz.MemberDao;
import com.ixsavio.asb.biz.OrderDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.Member;
import com.ixsavio.asb.entity.Order;
import com.ixsavio.asb.entity.SqListInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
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

public class SqglActivity extends BaseActivity implements View.OnClickListener,
		PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener {
	/**
	 * Holds this activity so the anonymous AjaxCallBack classes below can use it as a Context for
	 * toasts, DAOs and intents, where a plain this would refer to the callback object.
	 */
	private Activity mActivity = this;

	private ImageView my_sqgl_back;
	/**
	 * Indicator bar under the tab buttons. onCreate sizes it to a quarter of the screen width, and
	 * the load* methods slide it horizontally.
	 */
	private LinearLayout moveBg;// 移动tab

	/**
	 * Left offset in pixels where the indicator currently sits. Each load* method passes it to
	 * MoveBg as the start of the slide and then stores the new target, so the next slide starts
	 * from the right place.
	 */
	private int startLeft = 0;
	/**
	 * Selected tab, from 1 (member list) to 4 (refund orders). onItemClick, onRefresh and
	 * onLoadMore branch on it, so it must be set before the matching panel is made visible. It
	 * starts at 1 because onCreate loads the member list first.
	 */
	private int tabNo = 1;// 当前的tab

	private Button btn_my_bbs;// 我的馆
	private Button btn_order_finish;// 已完成
	private Button btn_order_ing;// 进行中
	private Button btn_order_refund;// 个人退款处理

	private boolean isFirstBbsView = true;// 第一次进入我的馆
	/**
	 * These three flags make each order tab fetch its first page only on the first visit. Later
	 * visits show the data already loaded until the user pulls to refresh.
	 */
	private boolean isFirstOrderFinishView = true;
	private boolean isFirstOrderIngView = true;
	private boolean isFirstOrderRefundView = true;

	private MemberDao memberDao;
	private OrderDao orderDao;

	/**
	 * Backing lists for the four adapters. A first load or a refresh replaces the reference with
	 * the parsed page. A load-more appends to the same object the adapter already holds, which is
	 * why notifyDataSetChanged alone shows the new rows.
	 */
	private List<Member> memberList = new ArrayList<Member>();
	private List<Order> orderFinishList = new ArrayList<Order>();
	private List<Order> orderIngList = new ArrayList<Order>();
	private List<Order> orderRefundList = new ArrayList<Order>();

	/**
	 * One dialog field shared by all four loaders. Each request overwrites it, and the callbacks
	 * read the field when they run, so they act on whichever dialog was created last.
	 */
	private Dialog dialog;
	/**
	 * Page counters for each tab, starting at 1. onLoadMore advances one before requesting.
	 * onRefresh resets it to 1. A failed load-more (no network, error code or transport failure)
	 * steps it back so the next load-more asks for the same page again.
	 */
	private int pageNo_my_bbs = 1;
	private int pageNo_order_finish = 1;
	private int pageNo_order_ing = 1;
	private int pageNo_order_refund = 1;

	/**
	 * Each adapter stays null until its tab's first successful non-empty response, which is why
	 * onRefresh checks for null before notifying.
	 */
	private MemberListAdapter memberListAdapter;
	private OrderIngListAdapter orderFinishListAdapter;
	private OrderIngListAdapter orderIngListAdapter;
	private OrderIngListAdapter orderRefundListAdapter;

	/**
	 * 可以刷新和加载更多的listView控件
	 */
	private PullDownListView mPullDownView_my_bbs;
	private PullDownListView mPullDownView_order_finish;
	private PullDownListView mPullDownView_order_ing;
	private PullDownListView mPullDownView_order_refund;
	/**
	 * 底下的listView
	 */
	private ListView mListView_my_bbs;
	private ListView mListView_order_finish;
	private ListView mListView_order_ing;
	private ListView mListView_order_refund;

	private LinearLayout ll_my_bbs;// 我搬的馆
	private LinearLayout ll_order_finish;// 已完成
	private LinearLayout ll_order_ing;// 进行中
	private LinearLayout ll_order_refund;// 个人退款管理

	/**
	 * Views and DAOs are wired before the first request, because the response callbacks use the
	 * pull views, list views and memberDao.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sqgl);

		memberDao = new MemberDao(mActivity);
		orderDao = new OrderDao(mActivity);

		btn_my_bbs = (Button) findViewById(R.id.btn_my_bbs);
		btn_order_finish = (Button) findViewById(R.id.btn_order_finish);
		btn_order_ing = (Button) findViewById(R.id.btn_order_ing);
		btn_order_refund = (Button) findViewById(R.id.btn_order_refund);

		my_sqgl_back = (ImageView) findViewById(R.id.my_sqgl_back);
		my_sqgl_back.setOnClickListener(this);

		findViewById(R.id.sqgl_message).setOnClickListener(this);

		moveBg = (LinearLayout) findViewById(R.id.move_bg);
		// 获得当前窗体宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Splits the screen width into four indicator widths after taking off 3 pixels. For
		// example, 1080 px gives (1080 - 3) / 4 = 269. The tab offsets used later (width + 1, 2 ×
		// width + 2, 3 × width + 3) then come to 270, 540 and 810.
		moveBg.getLayoutParams().width = (dm.widthPixels - 3) / 4;
		moveBg.requestLayout();

		btn_my_bbs.setOnClickListener(this);
		btn_order_finish.setOnClickListener(this);
		btn_order_ing.setOnClickListener(this);
		btn_order_refund.setOnClickListener(this);

		ll_my_bbs = (LinearLayout) findViewById(R.id.ll_my_bbs);
		mPullDownView_my_bbs = (PullDownListView) findViewById(R.id.pulldownlistview_my_bbs);
		mPullDownView_my_bbs.setRefreshListioner(this);
		// The pull view exposes its inner ListView as a public field. Adapters and item-click
		// listeners are set on that ListView, not on the pull view itself.
		mListView_my_bbs = mPullDownView_my_bbs.mListView;
		mListView_my_bbs.setOnItemClickListener(this);

		ll_order_finish = (LinearLayout) findViewById(R.id.ll_order_finish);
		mPullDownView_order_finish = (PullDownListView) findViewById(R.id.pulldownlistview_order_finish);
		mPullDownView_order_finish.setRefreshListioner(this);
		mListView_order_finish = mPullDownView_order_finish.mListView;
		mListView_order_finish.setOnItemClickListener(this);

		ll_order_ing = (LinearLayout) findViewById(R.id.ll_order_ing);
		mPullDownView_order_ing = (PullDownListView) findViewById(R.id.pulldownlistview_order_ing);
		mPullDownView_order_ing.setRefreshListioner(this);
		mListView_order_ing = mPullDownView_order_ing.mListView;
		mListView_order_ing.setOnItemClickListener(this);

		ll_order_refund = (LinearLayout) findViewById(R.id.ll_order_refund);
		mPullDownView_order_refund = (PullDownListView) findViewById(R.id.pulldownlistview_order_refund);
		mPullDownView_order_refund.setRefreshListioner(this);
		mListView_order_refund = mPullDownView_order_refund.mListView;
		mListView_order_refund.setOnItemClickListener(this);

		// Loads page 1 of the member tab with flag 0, so the loading dialog is shown and the
		// result becomes the initial list.
		getMyBbsList(pageNo_my_bbs, 0);
	}

	@Override
	public void onClick(View v) {
		// The four tab buttons switch tabs, the back image closes the screen, and the message view
		// opens UserMessageActivity. Other ids are ignored.
		switch (v.getId()) {
		case R.id.my_sqgl_back:
			finish();
			break;
		case R.id.btn_my_bbs:
			loadMyBBS();
			break;
		case R.id.btn_order_finish:
			loadOrderFinish();
			break;
		case R.id.btn_order_ing:
			loadOrderIng();
			break;
		case R.id.btn_order_refund:
			loadOrderRefund();
			break;
		case R.id.sqgl_message:
			Intent intent_messgae = new Intent(mActivity,
					UserMessageActivity.class);
			startActivity(intent_messgae);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载我搬的馆
	 */
	public void loadMyBBS() {
		tabNo = 1;
		// Slides the indicator from its current offset back to 0. The member tab fetches nothing
		// here because onCreate already loaded it.
		MoveBg.moveFrontBg(moveBg, startLeft, 0, 0, 0);
		startLeft = 0;
		btn_my_bbs.setTextColor(getResources().getColor(R.color.asb_green));
		btn_order_finish.setTextColor(getResources().getColor(R.color.black));
		btn_order_ing.setTextColor(getResources().getColor(R.color.black));
		btn_order_refund.setTextColor(getResources().getColor(R.color.black));
		ll_my_bbs.setVisibility(View.VISIBLE);
		ll_order_finish.setVisibility(View.GONE);
		ll_order_ing.setVisibility(View.GONE);
		ll_order_refund.setVisibility(View.GONE);
	}

	/**
	 * 加载订单环节已完成的详细
	 */
	public void loadOrderFinish() {
		tabNo = 2;
		// Target offset is one indicator width plus 1 pixel. With width 269 the bar slides to 270,
		// and that value is saved as startLeft.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() + 1, 0, 0);
		startLeft = moveBg.getWidth() + 1;
		btn_my_bbs.setTextColor(getResources().getColor(R.color.black));
		btn_order_finish.setTextColor(getResources().getColor(R.color.asb_green));
		btn_order_ing.setTextColor(getResources().getColor(R.color.black));
		btn_order_refund.setTextColor(getResources().getColor(R.color.black));
		ll_my_bbs.setVisibility(View.GONE);
		ll_order_finish.setVisibility(View.VISIBLE);
		ll_order_ing.setVisibility(View.GONE);
		ll_order_refund.setVisibility(View.GONE);

		// 首次进入
		if (isFirstOrderFinishView) {
			isFirstOrderFinishView = false;
			getOrderFinishList(pageNo_order_finish, 0);
		}
	}

	/**
	 * 进行中
	 */
	public void loadOrderIng() {
		tabNo = 3;
		// Two widths plus 2 pixels, for example 2 × 269 + 2 = 540.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 2 + 2, 0, 0);
		startLeft = moveBg.getWidth() * 2 + 2;
		btn_my_bbs.setTextColor(getResources().getColor(R.color.black));
		btn_order_finish.setTextColor(getResources().getColor(R.color.black));
		btn_order_ing.setTextColor(getResources().getColor(R.color.asb_green));
		btn_order_refund.setTextColor(getResources().getColor(R.color.black));
		ll_my_bbs.setVisibility(View.GONE);
		ll_order_finish.setVisibility(View.GONE);
		ll_order_ing.setVisibility(View.VISIBLE);
		ll_order_refund.setVisibility(View.GONE);

		// 第一次进入进行中
		if (isFirstOrderIngView) {
			isFirstOrderIngView = false;
			getOrderIngList(pageNo_order_ing, 0);
		}
	}

	/**
	 * 订单退款
	 */
	public void loadOrderRefund() {
		tabNo = 4;
		// Three widths plus 3 pixels, for example 3 × 269 + 3 = 810, the last of the four slots.
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 3 + 3, 0, 0);
		startLeft = moveBg.getWidth() * 3 + 3;
		btn_my_bbs.setTextColor(getResources().getColor(R.color.black));
		btn_order_finish.setTextColor(getResources().getColor(R.color.black));
		btn_order_ing.setTextColor(getResources().getColor(R.color.black));
		btn_order_refund.setTextColor(getResources().getColor(R.color.asb_green));
		ll_my_bbs.setVisibility(View.GONE);
		ll_order_finish.setVisibility(View.GONE);
		ll_order_ing.setVisibility(View.GONE);
		ll_order_refund.setVisibility(View.VISIBLE);

		// 第一次进入个人退款
		if (isFirstOrderRefundView) {
			isFirstOrderRefundView = false;
			getOrderRefundList(pageNo_order_refund, 0);
		}
	}

	/**
	 * 获取我搬的馆
	 * 
	 * @param pageNo
	 *            页数
	 * @param flag
	 *            标示（第一次进入，刷新，加载更多）
	 */
	public void getMyBbsList(int pageNo, final int flag) {

		// flag is 0 for the first load, 1 for pull-to-refresh and 2 for load-more. It decides
		// whether the loading dialog is shown and whether the result replaces or extends
		// memberList. Without a network a toast is shown, the pull view is completed and nothing
		// is sent.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		// Without a network, the pull view's refresh and load-more states are both ended so its
		// header and footer stop spinning.
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_my_bbs.onRefreshComplete();
			mPullDownView_my_bbs.onLoadMoreComplete();
			if (flag == 2) {
				// Undoes the increment onLoadMore made before calling, so the page counter still
				// points at the last page actually loaded.
				pageNo_my_bbs--;
			}
		} else {
			/** 加载中 */
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			// 请求的JSON数据
			String memberListData = null;
			// The request wraps a Body with the page size, page number, list type and member id.
			// The system number goes on the outer object.
			SqListInfo memberListInfo = new SqListInfo();
			SqListInfo.Body body = new SqListInfo.Body();
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// Type 1 asks the shared endpoint for the member list. The order loaders use 2, 3 and
			// 4 on the same URL.
			body.setType(1);
			// Reads the member id saved in preferences. If none is stored, the empty-string
			// default is sent.
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",
					""));
			memberListInfo.setBody(body);
			memberListInfo.setSysNo(AppConfig.SYSNO);

			// Jackson turns the request object into a JSON string. Serialization exceptions are
			// only printed.
			ObjectMapper mapper = new ObjectMapper();
			try {
				memberListData = mapper.writeValueAsString(memberListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();// 1.封装请求参数
			// The whole JSON request travels as a single form parameter named data.
			params.put("data", memberListData);
			LogUtils.e("data", memberListData);
			// The member list is sent with POST. The three order loaders send the same kind of
			// parameter with GET.
			fh.post(Url.GET_SQ_INFO_URL,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							// The dialog is dismissed on every success, including for refresh and
							// load-more where it was never shown.
							dialog.dismiss();

							try {
								JSONObject jsons = new JSONObject(json);
								// A responseCode of 1 means success. Any other value takes the
								// error branch, which shows the server's errorMessage. A missing
								// or malformed field throws JSONException, which the catch at the
								// end only prints.
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									String memberListString = jsons
											.getJSONObject("body").getString(
													"memberInfoList");
									// The member array comes back as a string under
									// body.memberInfoList and is parsed by MemberDao.
									List<Member> list = memberDao
											.mapperJson(memberListString);
									// A null or empty page stops further load-more by calling
									// setMore(false).
									if (list == null || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_my_bbs.onRefreshComplete();
										mPullDownView_my_bbs.setMore(false);
									} else {
										// 0:代表第一次加载，1：刷新，2：加载更多
										switch (flag) {
										case 0:
											// A first load replaces the list and builds a new
											// adapter around it.
											memberList = list;
											memberListAdapter = new MemberListAdapter(
													mActivity, memberList);
											mListView_my_bbs
													.setAdapter(memberListAdapter);
											break;

										case 1:
											// A refresh also builds a new adapter, because
											// onRefresh emptied the old list and the new page
											// arrives as a different list object.
											memberList = list;
											memberListAdapter = new MemberListAdapter(
													mActivity, memberList);
											mListView_my_bbs
													.setAdapter(memberListAdapter);
											mPullDownView_my_bbs
													.onRefreshComplete();
											memberListAdapter
													.notifyDataSetChanged();
											break;

										case 2:
											// Load-more appends to the list the current adapter
											// was built on, then notifies, so the rows already on
											// screen stay in place.
											memberList.addAll(list);
											mPullDownView_my_bbs
													.onLoadMoreComplete();
											memberListAdapter
													.notifyDataSetChanged();
											break;

										default:
											break;
										}

										// 判断是否还有更多数据,true代表可再往下滑动自动刷新数据
										if (list.size() < 20) {
											mPullDownView_my_bbs.setMore(false);
										} else {
											mPullDownView_my_bbs.setMore(true);
										}

									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_my_bbs.onRefreshComplete();
									mPullDownView_my_bbs.onLoadMoreComplete();
									// On a server error during load-more, the page counter is
									// stepped back so the same page is requested next time.
									if (flag == 2) {
										pageNo_my_bbs--;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {

							// onStart fires before the request is sent. Only a first load shows
							// the modal dialog.
							if (flag == 0) {
								dialog.show();
								Log.e("dialog", "dialog.show");
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A connection timeout gets its own message. Any other failure shows
							// the library's error text.
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(mActivity, "网络错误，登录超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
							mPullDownView_my_bbs.onRefreshComplete();
							mPullDownView_my_bbs.onLoadMoreComplete();
							if (flag == 2) {
								pageNo_my_bbs--;
							}
							// The dialog is dismissed after the pull view states are reset,
							// whichever flag started the request.
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 获取已完成的订单
	 * 
	 * @param pageNo
	 * @param flag
	 */
	public void getOrderFinishList(int pageNo, final int flag) {
		// Same flow as getMyBbsList, with body type 2 for finished orders and its own pull view,
		// list and page counter.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_order_finish.onRefreshComplete();
			mPullDownView_order_finish.onLoadMoreComplete();
			if (flag == 2) {
				pageNo_order_finish--;
			}
		} else {
			/** 加载中 */
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			// 请求的JSON数据
			String orderListData = null;
			SqListInfo orderListInfo = new SqListInfo();
			SqListInfo.Body body = new SqListInfo.Body();
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// Type 2 selects finished orders on the shared endpoint.
			body.setType(2);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",
					""));
			orderListInfo.setBody(body);
			orderListInfo.setSysNo(AppConfig.SYSNO);

			ObjectMapper mapper = new ObjectMapper();
			try {
				orderListData = mapper.writeValueAsString(orderListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();// 1.封装请求参数
			params.put("data", orderListData);
			LogUtils.e("data", orderListData);
			// Sent with GET, so the data parameter goes in the query string.
			fh.get(Url.GET_SQ_INFO_URL,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();

							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									// All three order tabs read their rows from
									// body.merchantProductList and parse them with OrderDao.
									String orderListString = jsons
											.getJSONObject("body").getString(
													"merchantProductList");
									List<Order> list = orderDao
											.mapperJson(orderListString);
									if (list == null || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_order_finish
												.onRefreshComplete();
										mPullDownView_order_finish
												.setMore(false);
									} else {
										// 0:代表第一次加载，1：刷新，2：加载更多
										switch (flag) {
										case 0:
											orderFinishList = list;
											// Finished orders use the same OrderIngListAdapter
											// class as the in-progress and refund tabs.
											orderFinishListAdapter = new OrderIngListAdapter(
													mActivity, orderFinishList);
											mListView_order_finish
													.setAdapter(orderFinishListAdapter);
											break;

										case 1:
											orderFinishList = list;
											orderFinishListAdapter = new OrderIngListAdapter(
													mActivity, orderFinishList);
											mListView_order_finish
													.setAdapter(orderFinishListAdapter);
											mPullDownView_order_finish
													.onRefreshComplete();
											orderFinishListAdapter
													.notifyDataSetChanged();
											break;

										case 2:
											// Appends in place so the adapter built on first load
											// or refresh sees the new rows.
											orderFinishList.addAll(list);
											mPullDownView_order_finish
													.onLoadMoreComplete();
											orderFinishListAdapter
													.notifyDataSetChanged();
											break;

										default:
											break;
										}

										// 判断是否还有更多数据,true代表可再往下滑动自动刷新数据
										if (list.size() < 20) {
											mPullDownView_order_finish
													.setMore(false);
										} else {
											mPullDownView_order_finish
													.setMore(true);
										}

									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_order_finish.onRefreshComplete();
									mPullDownView_order_finish.onLoadMoreComplete();
									if (flag == 2) {
										pageNo_order_finish--;
									}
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
							mPullDownView_order_finish.onRefreshComplete();
							mPullDownView_order_finish.onLoadMoreComplete();
							if (flag == 2) {
								pageNo_order_finish--;
							}
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 获取进行中的订单
	 * 
	 * @param pageNo
	 * @param flag
	 */
	public void getOrderIngList(int pageNo, final int flag) {
		// Same flow as getMyBbsList, with body type 3 for in-progress orders.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_order_ing.onRefreshComplete();
			mPullDownView_order_ing.onLoadMoreComplete();
			if (flag == 2) {
				pageNo_order_ing--;
			}
		} else {
			/** 加载中 */
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			// 请求的JSON数据
			String orderListData = null;
			SqListInfo orderListInfo = new SqListInfo();
			SqListInfo.Body body = new SqListInfo.Body();
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// Type 3 selects in-progress orders.
			body.setType(3);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",
					""));
			orderListInfo.setBody(body);
			orderListInfo.setSysNo(AppConfig.SYSNO);

			ObjectMapper mapper = new ObjectMapper();
			try {
				orderListData = mapper.writeValueAsString(orderListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			// A 20000 timeout is set only for this loader. The other three keep the FinalHttp
			// default.
			fh.configTimeout(20000);
			AjaxParams params = new AjaxParams();// 1.封装请求参数
			params.put("data", orderListData);
			LogUtils.e("data", orderListData);
			fh.get(Url.GET_SQ_INFO_URL,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();

							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									String orderListString = jsons
											.getJSONObject("body").getString(
													"merchantProductList");
									List<Order> list = orderDao
											.mapperJson(orderListString);
									if (list == null || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_order_ing
												.onRefreshComplete();
										mPullDownView_order_ing.setMore(false);
									} else {
										// 0:代表第一次加载，1：刷新，2：加载更多
										switch (flag) {
										case 0:
											// The first load replaces the in-progress list and
											// builds its adapter.
											orderIngList = list;
											orderIngListAdapter = new OrderIngListAdapter(
													mActivity, orderIngList);
											mListView_order_ing
													.setAdapter(orderIngListAdapter);
											break;

										case 1:
											orderIngList = list;
											orderIngListAdapter = new OrderIngListAdapter(
													mActivity, orderIngList);
											mListView_order_ing
													.setAdapter(orderIngListAdapter);
											mPullDownView_order_ing
													.onRefreshComplete();
											orderIngListAdapter
													.notifyDataSetChanged();
											break;

										case 2:
											// Load-more appends in place, then ends the footer
											// state and notifies the adapter.
											orderIngList.addAll(list);
											mPullDownView_order_ing
													.onLoadMoreComplete();
											orderIngListAdapter
													.notifyDataSetChanged();
											break;

										default:
											break;
										}

										// 判断是否还有更多数据,true代表可再往下滑动自动刷新数据
										if (list.size() < 20) {
											mPullDownView_order_ing
													.setMore(false);
										} else {
											mPullDownView_order_ing
													.setMore(true);
										}

									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_order_ing.onRefreshComplete();
									mPullDownView_order_ing.onLoadMoreComplete();
									if (flag == 2) {
										pageNo_order_ing--;
									}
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
							mPullDownView_order_ing.onRefreshComplete();
							mPullDownView_order_ing.onLoadMoreComplete();
							if (flag == 2) {
								pageNo_order_ing--;
							}
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 
	 * @param pageNo
	 *            页数
	 * @param flag
	 *            标示（第一次进入，刷新，加载更多）
	 * @desc 获取订单退款
	 */
	public void getOrderRefundList(int pageNo, final int flag) {
		// Same flow as getMyBbsList, with body type 4 for refund orders.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_order_refund.onRefreshComplete();
			mPullDownView_order_refund.onLoadMoreComplete();
			if (flag == 2) {
				pageNo_order_refund--;
			}
		} else {
			/** 加载中 */
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			// 请求的JSON数据
			String orderListData = null;
			SqListInfo orderListInfo = new SqListInfo();
			SqListInfo.Body body = new SqListInfo.Body();
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// Type 4 selects refund orders.
			body.setType(4);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",
					""));
			orderListInfo.setBody(body);
			orderListInfo.setSysNo(AppConfig.SYSNO);

			ObjectMapper mapper = new ObjectMapper();
			try {
				orderListData = mapper.writeValueAsString(orderListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();// 1.封装请求参数
			params.put("data", orderListData);
			// Unlike the other three loaders, this one does not log the request data before
			// sending.
			fh.get(Url.GET_SQ_INFO_URL,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();

							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									String orderListString = jsons
											.getJSONObject("body").getString(
													"merchantProductList");
									List<Order> list = orderDao
											.mapperJson(orderListString);
									if (list == null || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_order_refund
												.onRefreshComplete();
										mPullDownView_order_refund
												.setMore(false);
									} else {
										// 0:代表第一次加载，1：刷新，2：加载更多
										switch (flag) {
										case 0:
											// The first load replaces the refund list and builds
											// its adapter.
											orderRefundList = list;
											orderRefundListAdapter = new OrderIngListAdapter(
													mActivity, orderRefundList);
											mListView_order_refund
													.setAdapter(orderRefundListAdapter);
											break;

										case 1:
											// Logs the current tab when a refund refresh result
											// arrives.
											Log.e("refresh-----2", tabNo + "");

											orderRefundList = list;
											orderRefundListAdapter = new OrderIngListAdapter(
													mActivity, orderRefundList);
											mListView_order_refund
													.setAdapter(orderRefundListAdapter);
											mPullDownView_order_refund
													.onRefreshComplete();
											orderRefundListAdapter
													.notifyDataSetChanged();
											break;

										case 2:
											// Load-more appends the new page to the refund list
											// the adapter holds.
											orderRefundList.addAll(list);
											mPullDownView_order_refund
													.onLoadMoreComplete();
											orderRefundListAdapter
													.notifyDataSetChanged();
											break;

										default:
											break;
										}

										// 判断是否还有更多数据,true代表可再往下滑动自动刷新数据
										if (list.size() < 20) {
											mPullDownView_order_refund
													.setMore(false);
										} else {
											mPullDownView_order_refund
													.setMore(true);
										}

									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_order_refund.onRefreshComplete();
									mPullDownView_order_refund.onLoadMoreComplete();
									if (flag == 2) {
										pageNo_order_refund--;
									}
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
							mPullDownView_order_refund.onRefreshComplete();
							mPullDownView_order_refund.onLoadMoreComplete();
							if (flag == 2) {
								pageNo_order_refund--;
							}
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 进入查看参与详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Chooses the target from tabNo, not from which ListView fired. This only works because
		// the panels of other tabs are hidden. Rows on the member tab open nothing.
		switch (tabNo) {
		case 1:
			break;
		case 2:
			// Reads the tapped row from the ListView's own adapter. The product id is sent as
			// productLeaderId together with the offered number.
			Order item2 = (Order) parent.getAdapter().getItem(position);
			Intent intent2 = new Intent(mActivity,
					OrderDetailOfSQPeopleActivity.class);
			intent2.putExtra("productLeaderId", item2.getProductId());
			intent2.putExtra("offeredNo", item2.getOfferedNo());
			mActivity.startActivity(intent2);
			break;
		case 3:
			Order item3 = (Order) parent.getAdapter().getItem(position);
			Intent intent3 = new Intent(mActivity,
					OrderDetailOfSQPeopleActivity
							.class);
			intent3.putExtra("productLeaderId", item3.getProductId());
			intent3.putExtra("offeredNo", item3.getOfferedNo());
			// Only the in-progress tab adds an index extra of 3. The finished and refund tabs send
			// the same two extras without it.
			intent3.putExtra("index", 3);
			mActivity.startActivity(intent3);
			break;
		case 4:
			Order item = (Order) parent.getAdapter().getItem(position);
			Intent intent = new Intent(mActivity,
					OrderDetailOfSQPeopleActivity.class);
			intent.putExtra("productLeaderId", item.getProductId());
			intent.putExtra("offeredNo", item.getOfferedNo());
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/****************************** 刷新pull list 的监听 ************************************/

	@Override
	public void onRefresh() {

		// Refresh empties the current tab's list in place and notifies its adapter, so the old
		// rows disappear before the request runs. It then reloads page 1 with flag 1.
		switch (tabNo) {
		case 1:// 我搬的馆刷新 清空数据

			if (memberList != null) {
				// The list is cleared rather than replaced, because the adapter still holds this
				// exact object.
				memberList.clear();
			}
			if (memberListAdapter != null) {
				memberListAdapter.notifyDataSetChanged();
			}
			// Resets paging so a later load-more continues from page 2.
			pageNo_my_bbs = 1;
			getMyBbsList(pageNo_my_bbs, 1);
			break;
		case 2:
			if (orderFinishList != null) {
				orderFinishList.clear();
			}
			if (orderFinishListAdapter != null) {
				orderFinishListAdapter.notifyDataSetChanged();
			}
			pageNo_order_finish = 1;

			getOrderFinishList(pageNo_order_finish, 1);
			break;

		case 3:
			if (orderIngList != null) {
				orderIngList.clear();
			}
			if (orderIngListAdapter != null) {
				orderIngListAdapter.notifyDataSetChanged();
			}
			pageNo_order_ing = 1;

			getOrderIngList(pageNo_order_ing, 1);
			break;

		case 4:
			Log.e("refresh-----", tabNo + "");
			if (orderRefundList != null) {
				orderRefundList.clear();
			}
			if (orderRefundListAdapter != null) {
				orderRefundListAdapter.notifyDataSetChanged();
			}
			pageNo_order_refund = 1;

			getOrderRefundList(pageNo_order_refund, 1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onLoadMore() {

		// Load-more advances the current tab's page counter first, then requests that page with
		// flag 2. The loader steps the counter back if the request fails.
		switch (tabNo) {
		case 1:// 我搬的馆
			pageNo_my_bbs++;
			// For example, with page 1 loaded, this asks for page 2 and appends whatever it
			// returns.
			getMyBbsList(pageNo_my_bbs, 2);
			break;

		case 2:
			pageNo_order_finish++;

			getOrderFinishList(pageNo_order_finish, 2);
			break;

		case 3:
			pageNo_order_ing++;

			getOrderIngList(pageNo_order_ing, 2);
			break;

		case 4:
			pageNo_order_refund++;

			getOrderRefundList(pageNo_order_refund, 2);
			break;

		default:
			break;
		}

	}

}
