/*
 * Shows three paginated order lists, switched by three tab buttons, for the member id stored in
 * preferences. Each list has its own PullDownListView, ListView, adapter and page counter. Tab
 * clicks set tabNo, slide the moveBg highlight and swap which pull-down view is visible.
 * Pull-to-refresh and load-more dispatch on tabNo to one of three near-identical fetch methods;
 * each one serializes a MemberOrderInfo request with Jackson, sends it through FinalHttp, and in
 * its callback replaces or extends the matching list. Tapping a row opens a detail screen,
 * directly for product type 6 and through a two-choice dialog otherwise.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.OrderListAdapter;
import com.ixsavio.asb.biz.MemberOrderDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.MemberOrder;
import com.ixsavio.asb.entity.MemberOrderInfo;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.MoveBg;
import com.ixsavio.asb.widget.PullDownListView;
import com.ixsavio.asb.widget.SearchBar_New;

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
 * One instance listens for clicks on the buttons and layouts, refresh events from all three
 * pull-down views, and item clicks from all three lists, so each handler must tell the source
 * apart by view id, by the adapter view passed in, or by tabNo.
 */
public class MemberFragment extends Fragment implements View.OnClickListener, PullDownListView.OnRefreshListioner,
		AdapterView.OnItemClickListener {
	private Activity mActivity;
	/**
	 * Every fetch overwrites this with a new LoadingProgress. The callbacks read the field when
	 * they run, not a captured copy, so they act on whichever dialog the most recent fetch
	 * created.
	 */
	private Dialog dialog;
	/**
	 * The jx, zr and gx suffixes tie each view to its button (btn_jxdd, btn_zrdd, btn_jrgx), to
	 * request types 1, 2 and 3, and to tabNo 1, 2 and 3.
	 */
	private PullDownListView mPullDownView_jx;
	private ListView mListView_jx;
	private PullDownListView mPullDownView_zr;
	private ListView mListView_zr;
	private PullDownListView mPullDownView_gx;
	private ListView mListView_gx;
	private Handler mHandler = new Handler();
	private SearchBar_New searchBar;
	private LinearLayout moveBg;
	/**
	 * X offset where the highlight currently sits. It is used as the start of each slide animation
	 * and then set to 0, one moveBg width or two widths, depending on the tab.
	 */
	private int startLeft = 0;// 动画起始位置
	private LinearLayout ll_fxfl;
	private LinearLayout ll_sqgl;
	private Button btn_jxdd, btn_zrdd, btn_jrgx;
	private View rootView;
	private List<MemberOrder> jx_orderList = new ArrayList<MemberOrder>();
	private List<MemberOrder> zr_orderList = new ArrayList<MemberOrder>();
	private List<MemberOrder> gx_orderList = new ArrayList<MemberOrder>();
	private OrderListAdapter jx_orderListAdapter, zr_orderListAdapter, gx_orderListAdapter;
	private MemberOrderDao memberOrderDao;
	/**
	 * Always 1, 2 or 3; it picks the list that onResume, onRefresh and onLoadMore act on. It
	 * starts at 1 because the first tab is the one loaded in onCreateView.
	 */
	private int tabNo = 1;
	/**
	 * The zr and gx flags are cleared on the first click of their tab, so that tab's initial load
	 * happens only once per fragment instance.
	 */
	private boolean isFirstJxView = true, isFirstZrView = true, isFirstGxView = true;
	/**
	 * Page counters start at 1. onLoadMore raises them before fetching, the fetch methods lower
	 * them again when a load-more does not complete, and onRefresh resets them to 1.
	 */
	private int pageNo_jxdd = 1;
	private int pageNo_zrdd = 1;
	private int pageNo_jrgx = 1;
	/**
	 * The index chosen in the row dialog maps to a screen: 0 opens OrderDetailSelfActivity and 1
	 * opens OrderDetailActivity. This order must stay in step with the switch in onItemClick.
	 */
	private final String[] mItems = new String[] { "创建非公开订单", "创建公开订单" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Created before any view exists because every fetch callback uses it to turn the server's
		// product list JSON into MemberOrder objects.
		memberOrderDao = new MemberOrderDao(mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the highlight position for the current tab when the fragment returns. Offsets
		// are multiples of moveBg's width, which onCreateView sets to a third of the screen; for
		// example, a 1080-pixel screen gives 360, so tab 3 targets 720.
		switch (tabNo) {
		case 1:
			MoveBg.moveFrontBg(moveBg, startLeft, 0, 0, 0);
			break;
		case 2:
			MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth(), 0, 0);
			break;
		case 3:
			MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 2, 0, 0);
			break;
		default:
			break;
		}
		// onResume is not called when the fragment is only shown or hidden, so onHiddenChanged
		// repeats this city refresh for the shown case.
		if (searchBar != null)
			searchBar.updateCity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && searchBar != null) {
			searchBar.updateCity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached in rootView, so wiring the views and loading the first tab
		// happen only once. Later calls return the same view, and the lists, adapters and page
		// numbers survive.
		if (rootView == null) {
			// 第一次加载
			rootView = inflater.inflate(R.layout.fragment_member, container, false);
			ll_fxfl = (LinearLayout) rootView.findViewById(R.id.ll_fxfl);
			ll_fxfl.setOnClickListener(this);
			ll_sqgl = (LinearLayout) rootView.findViewById(R.id.ll_sqgl);
			ll_sqgl.setOnClickListener(this);
			searchBar = (SearchBar_New) rootView.findViewById(R.id.searchBar1);
			searchBar.setCityTVTextColor(getResources().getColor(R.color.asb_orange));
			searchBar.setRightImageResource(R.drawable.message_green);
			searchBar.setLeftImageResource(R.drawable.map_green);
			btn_jxdd = (Button) rootView.findViewById(R.id.btn_jxdd);
			btn_zrdd = (Button) rootView.findViewById(R.id.btn_zrdd);
			btn_jrgx = (Button) rootView.findViewById(R.id.btn_jrgx);
			btn_zrdd.setOnClickListener(this);
			btn_jxdd.setOnClickListener(this);
			btn_jrgx.setOnClickListener(this);
			moveBg = (LinearLayout) rootView.findViewById(R.id.move_bg);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// A third of the screen width makes the highlight cover exactly one of the three tab
			// buttons. requestLayout makes the changed layout params take effect.
			moveBg.getLayoutParams().width = dm.widthPixels / 3;
			moveBg.requestLayout();
			mPullDownView_jx = (PullDownListView) rootView.findViewById(R.id.pulldownlistview_jx);
			mPullDownView_jx.setRefreshListioner(this);
			// The inner ListView is exposed as a field of PullDownListView. All three lists share
			// this fragment as item listener, so onItemClick receives clicks from every tab.
			mListView_jx = mPullDownView_jx.mListView;
			mListView_jx.setOnItemClickListener(this);
			mPullDownView_zr = (PullDownListView) rootView.findViewById(R.id.pulldownlistview_zr);
			mPullDownView_zr.setRefreshListioner(this);
			mListView_zr = mPullDownView_zr.mListView;
			mListView_zr.setOnItemClickListener(this);
			mPullDownView_gx = (PullDownListView) rootView.findViewById(R.id.pulldownlistview_gx);
			mPullDownView_gx.setRefreshListioner(this);
			mListView_gx = mPullDownView_gx.mListView;
			mListView_gx.setOnItemClickListener(this);

			// Flag 0 marks the initial load, the only case where the loading dialog is shown.
			getOrders_jx(pageNo_jxdd, 0);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fxfl:
			Intent intent_fxfl = new Intent();
			intent_fxfl.setClass(mActivity, FxflActivity.class);
			startActivity(intent_fxfl);
			break;
		case R.id.ll_sqgl:
			Intent intent_sqgl = new Intent();
			intent_sqgl.setClass(mActivity, SqglActivity.class);
			startActivity(intent_sqgl);
			break;
		case R.id.btn_jxdd:
			tabNo = 1;
			// The animation must read the old startLeft before it is overwritten with the new
			// position; otherwise the next slide would start from the wrong place.
			MoveBg.moveFrontBg(moveBg, startLeft, 0, 0, 0);
			startLeft = 0;
			btn_jxdd.setTextColor(getResources().getColor(R.color.asb_orange));
			btn_zrdd.setTextColor(getResources().getColor(R.color.black));
			btn_jrgx.setTextColor(getResources().getColor(R.color.black));
			mPullDownView_jx.setVisibility(View.VISIBLE);
			mPullDownView_zr.setVisibility(View.GONE);
			mPullDownView_gx.setVisibility(View.GONE);
			break;
		case R.id.btn_zrdd:
			tabNo = 2;
			MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth(), 0, 0);
			startLeft = moveBg.getWidth();
			btn_jxdd.setTextColor(getResources().getColor(R.color.black));
			btn_zrdd.setTextColor(getResources().getColor(R.color.asb_orange));
			btn_jrgx.setTextColor(getResources().getColor(R.color.black));
			mPullDownView_jx.setVisibility(View.GONE);
			mPullDownView_zr.setVisibility(View.VISIBLE);
			mPullDownView_gx.setVisibility(View.GONE);
			// Only the first selection fetches. Later selections keep whatever list is already
			// loaded until the user pulls to refresh.
			if (isFirstZrView) {
				isFirstZrView = false;
				getOrders_zr(pageNo_zrdd, 0);
			}
			break;
		case R.id.btn_jrgx:
			tabNo = 3;
			MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 2, 0, 0);
			startLeft = moveBg.getWidth() * 2;
			btn_jxdd.setTextColor(getResources().getColor(R.color.black));
			btn_zrdd.setTextColor(getResources().getColor(R.color.black));
			btn_jrgx.setTextColor(getResources().getColor(R.color.asb_orange));
			mPullDownView_jx.setVisibility(View.GONE);
			mPullDownView_zr.setVisibility(View.GONE);
			mPullDownView_gx.setVisibility(View.VISIBLE);
			if (isFirstGxView) {
				isFirstGxView = false;
				getOrders_gx(pageNo_jrgx, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg0 is the list that was tapped, so the item comes from the correct tab's adapter
		// without consulting tabNo.
		final MemberOrder item = (MemberOrder) arg0.getAdapter().getItem(arg2);
		// Both branches pass productId and riseStandard as extras. Product type 6 goes straight to
		// YYGOrderDetailActivity, and every other type first asks which of the two order screens
		// to open.
		if (item.getProductType() == 6) {
			Intent intent = new Intent();
			intent.setClass(mActivity, YYGOrderDetailActivity.class);
			intent.putExtra("productId", item.getProductId());
			intent.putExtra("riseStandard", item.getRiseStandard());
			startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("选择操作");
			builder.setItems(mItems, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = null;
					// A which value other than 0 or 1 opens nothing.
					switch (which) {
					case 0:
						// 创建非公开
						Intent intent_self = new Intent();
						intent_self.setClass(mActivity, OrderDetailSelfActivity.class);
						intent_self.putExtra("productId", item.getProductId());
						intent_self.putExtra("riseStandard", item.getRiseStandard());
						startActivity(intent_self);
						break;
					case 1:
						// 创建公开
						intent = new Intent();
						intent.setClass(mActivity, OrderDetailActivity.class);
						intent.putExtra("productId", item.getProductId());
						intent.putExtra("riseStandard", item.getRiseStandard());
						startActivity(intent);
						break;
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * 列表下拉刷新调用该方法
	 */
	@Override
	public void onRefresh() {
		// Clears the current tab's list and notifies its adapter so old rows disappear at once,
		// then resets the page to 1 and fetches with flag 1. On success, the callback replaces
		// both the list and the adapter.
		switch (tabNo) {
		case 1:
			if (jx_orderList != null)
				jx_orderList.clear();
			if (jx_orderListAdapter != null)
				jx_orderListAdapter.notifyDataSetChanged();
			pageNo_jxdd = 1;
			getOrders_jx(pageNo_jxdd, 1);
			break;
		case 2:
			if (zr_orderList != null)
				zr_orderList.clear();
			if (zr_orderListAdapter != null)
				zr_orderListAdapter.notifyDataSetChanged();
			pageNo_zrdd = 1;
			getOrders_zr(pageNo_zrdd, 1);
			break;
		case 3:
			if (gx_orderList != null)
				gx_orderList.clear();
			if (gx_orderListAdapter != null)
				gx_orderListAdapter.notifyDataSetChanged();
			pageNo_jrgx = 1;
			getOrders_gx(pageNo_jrgx, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 列表上拉加载更多调用的方法
	 */
	@Override
	public void onLoadMore() {
		// The counter is raised before the request. The fetch method lowers it again on no
		// network, an HTTP failure or an error response, so a failed page 4 leaves the counter at
		// 3 and the next pull asks for page 4 again.
		switch (tabNo) {
		case 1:
			pageNo_jxdd++;
			getOrders_jx(pageNo_jxdd, 2);
			break;
		case 2:
			pageNo_zrdd++;
			getOrders_zr(pageNo_zrdd, 2);
			break;
		case 3:
			pageNo_jrgx++;
			getOrders_gx(pageNo_jrgx, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取订单列表（type为1）
	 * 
	 * @param pageNo
	 * @param flag
	 *            0：初始化加载数据 1:下拉刷新 2:上拉加载
	 */
	public void getOrders_jx(int pageNo, final int flag) {
		// Without a network, both the refresh and load-more indicators are ended, because the
		// caller could have been either one. The method returns before any dialog is created or
		// request is sent.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_jx.onRefreshComplete();
			mPullDownView_jx.onLoadMoreComplete();
			if (flag == 2) {
				pageNo_jxdd--;
			}
			return;
		}
		// The previous fetch's dialog is dropped from the field here, even if its request is still
		// running.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		MemberOrderInfo memberOrderInfo = new MemberOrderInfo();
		MemberOrderInfo.Body body = new MemberOrderInfo.Body();
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		body.setSize(AppConfig.SIZE);
		body.setPageNo(pageNo);
		// The type value is the only request field that differs between this method and the other
		// two fetch methods.
		body.setType(1);
		memberOrderInfo.setBody(body);
		memberOrderInfo.setSysNo(AppConfig.SYSNO);

		// If serialization throws, the trace is printed, memberOrderData stays null, and execution
		// still continues to send the request.
		String memberOrderData = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			memberOrderData = mapper.writeValueAsString(memberOrderInfo);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", memberOrderData);
		LogUtils.e("data", memberOrderData);
		// This tab's request is sent with post, while the other two tabs use get against the same
		// URL.
		fh.post(Url.GET_MEMBER_ORDER_INFO_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", json);
				// The dialog is dismissed before parsing, so a JSONException caught below cannot
				// leave it on screen.
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					// Any responseCode other than 1 shows the server's errorMessage and rolls back
					// a load-more, in the same way as a network failure.
					if (responseCode == 1) {
						List<MemberOrder> list = memberOrderDao.mapperJson(jsons.getJSONObject("body").getString(
								"merchantProductList"));
						// A null or empty page stops further load-more and ends the refresh
						// indicator. The list already shown is left unchanged.
						if (list == null || list.size() == 0) {
							ToastUtils.show(mActivity, "没有更多数据了");
							mPullDownView_jx.onRefreshComplete();
							mPullDownView_jx.setMore(false);
						} else {
							// Flags 0 and 1 replace the list and build a new adapter. Flag 2
							// appends to the existing list and notifies the existing adapter, so
							// it requires an earlier successful load to have set that adapter.
							switch (flag) {
							case 0:
								jx_orderList = list;
								jx_orderListAdapter = new OrderListAdapter(mActivity, jx_orderList);
								mListView_jx.setAdapter(jx_orderListAdapter);
								break;
							case 1:
								jx_orderList = list;
								jx_orderListAdapter = new OrderListAdapter(mActivity, jx_orderList);
								mListView_jx.setAdapter(jx_orderListAdapter);
								mPullDownView_jx.onRefreshComplete();
								jx_orderListAdapter.notifyDataSetChanged();
								break;
							case 2:
								jx_orderList.addAll(list);
								mPullDownView_jx.onLoadMoreComplete();
								jx_orderListAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}

							// A page shorter than 20 rows is taken as the last one: 20 rows keep
							// load-more enabled, while 13 rows disable it.
							if (list.size() < 20) {
								mPullDownView_jx.setMore(false);
							} else {
								mPullDownView_jx.setMore(true);
							}
						}
					} else {
						String errorMessage = jsons.getString("errorMessage");
						ToastUtils.show(mActivity, errorMessage);
						mPullDownView_jx.onRefreshComplete();
						mPullDownView_jx.onLoadMoreComplete();
						if (flag == 2) {
							pageNo_jxdd--;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// Refresh and load-more already show the pull-down view's own indicator, so the
				// dialog is shown only for the initial load.
				if (flag == 0) {
					dialog.show();
					Log.e("dialog", "dialog.show");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A connect timeout gets a fixed message; any other failure shows the message the
				// library passes in.
				if (t instanceof ConnectTimeoutException) {
					ToastUtils.show(mActivity, "网络错误，登录超时");
				} else {
					ToastUtils.show(mActivity, strMsg);
				}
				mPullDownView_jx.onRefreshComplete();
				mPullDownView_jx.onLoadMoreComplete();
				if (flag == 2) {
					pageNo_jxdd--;
				}
				dialog.dismiss();
			}

		});
	}

	/**
	 * 获取订单列表（type为2）
	 */
	public void getOrders_zr(int pageNo, final int flag) {
		// Works like getOrders_jx, but with request type 2, the zr views, zr_orderList and
		// pageNo_zrdd.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_zr.onRefreshComplete();
			mPullDownView_zr.onLoadMoreComplete();
			if (flag == 2) {
				pageNo_zrdd--;
			}
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		MemberOrderInfo memberOrderInfo = new MemberOrderInfo();
		MemberOrderInfo.Body body = new MemberOrderInfo.Body();
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		body.setSize(AppConfig.SIZE);
		body.setPageNo(pageNo);
		body.setType(2);
		memberOrderInfo.setBody(body);
		memberOrderInfo.setSysNo(AppConfig.SYSNO);

		String memberOrderData = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			memberOrderData = mapper.writeValueAsString(memberOrderInfo);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", memberOrderData);
		LogUtils.e("data", memberOrderData);
		// Sent with get, unlike getOrders_jx; the serialized request still travels as the data
		// parameter.
		fh.get(Url.GET_MEMBER_ORDER_INFO_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", json);
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					if (responseCode == 1) {
						List<MemberOrder> list = memberOrderDao.mapperJson(jsons.getJSONObject("body").getString(
								"merchantProductList"));
						if (list == null || list.size() == 0) {
							ToastUtils.show(mActivity, "没有更多数据了");
							mPullDownView_zr.onRefreshComplete();
							mPullDownView_zr.setMore(false);
						} else {
							// Same replace-or-append rule as the jx tab: flag 2 appends to
							// zr_orderList and depends on zr_orderListAdapter having been set by
							// an earlier load.
							switch (flag) {
							case 0:
								zr_orderList = list;
								zr_orderListAdapter = new OrderListAdapter(mActivity, zr_orderList);
								mListView_zr.setAdapter(zr_orderListAdapter);
								break;
							case 1:
								zr_orderList = list;
								zr_orderListAdapter = new OrderListAdapter(mActivity, zr_orderList);
								mListView_zr.setAdapter(zr_orderListAdapter);
								mPullDownView_zr.onRefreshComplete();
								zr_orderListAdapter.notifyDataSetChanged();
								break;
							case 2:
								zr_orderList.addAll(list);
								mPullDownView_zr.onLoadMoreComplete();
								zr_orderListAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							// The same 20-row threshold decides whether this tab can load another
							// page.
							if (list.size() < 20) {
								mPullDownView_zr.setMore(false);
							} else {
								mPullDownView_zr.setMore(true);
							}
						}
					} else {
						String errorMessage = jsons.getString("errorMessage");
						ToastUtils.show(mActivity, errorMessage);
						mPullDownView_zr.onRefreshComplete();
						mPullDownView_zr.onLoadMoreComplete();
						// Only a load-more rolls back the page number, since refresh and initial
						// load always use page 1.
						if (flag == 2) {
							pageNo_zrdd--;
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
				mPullDownView_zr.onRefreshComplete();
				mPullDownView_zr.onLoadMoreComplete();
				if (flag == 2) {
					// Restores pageNo_zrdd so the next pull-up asks for the same page again.
					pageNo_zrdd--;
				}
				dialog.dismiss();
			}

		});
	}

	/**
	 * 获取订单列表（type为3）
	 */
	public void getOrders_gx(int pageNo, final int flag) {
		// Works like getOrders_zr, with request type 3, the gx views, gx_orderList and
		// pageNo_jrgx, and it does not log the request body.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_gx.onRefreshComplete();
			mPullDownView_gx.onLoadMoreComplete();
			if (flag == 2) {
				pageNo_jrgx--;
			}
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		MemberOrderInfo memberOrderInfo = new MemberOrderInfo();
		MemberOrderInfo.Body body = new MemberOrderInfo.Body();
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		body.setSize(AppConfig.SIZE);
		body.setPageNo(pageNo);
		body.setType(3);
		memberOrderInfo.setBody(body);
		memberOrderInfo.setSysNo(AppConfig.SYSNO);

		String memberOrderData = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			memberOrderData = mapper.writeValueAsString(memberOrderInfo);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", memberOrderData);
		// Sent with get against the same URL as the other two tabs; only the type field in the
		// body differs.
		fh.get(Url.GET_MEMBER_ORDER_INFO_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", json);
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					if (responseCode == 1) {
						List<MemberOrder> list = memberOrderDao.mapperJson(jsons.getJSONObject("body").getString(
								"merchantProductList"));
						if (list == null || list.size() == 0) {
							ToastUtils.show(mActivity, "没有更多数据了");
							mPullDownView_gx.onRefreshComplete();
							mPullDownView_gx.setMore(false);
						} else {
							// Flags 0 and 1 rebuild gx_orderListAdapter over the new list; flag 2
							// reuses it and only appends rows.
							switch (flag) {
							case 0:
								gx_orderList = list;
								gx_orderListAdapter = new OrderListAdapter(mActivity, gx_orderList);
								mListView_gx.setAdapter(gx_orderListAdapter);
								break;
							case 1:
								gx_orderList = list;
								gx_orderListAdapter = new OrderListAdapter(mActivity, gx_orderList);
								mListView_gx.setAdapter(gx_orderListAdapter);
								mPullDownView_gx.onRefreshComplete();
								gx_orderListAdapter.notifyDataSetChanged();
								break;
							case 2:
								gx_orderList.addAll(list);
								mPullDownView_gx.onLoadMoreComplete();
								gx_orderListAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							// Fewer than 20 rows turns off load-more for this tab until the next
							// refresh or full page.
							if (list.size() < 20) {
								mPullDownView_gx.setMore(false);
							} else {
								mPullDownView_gx.setMore(true);
							}
						}

					} else {
						String errorMessage = jsons.getString("errorMessage");
						ToastUtils.show(mActivity, errorMessage);
						mPullDownView_gx.onRefreshComplete();
						mPullDownView_gx.onLoadMoreComplete();
						if (flag == 2) {
							// Undoes the increment from onLoadMore when the server reports an
							// error for a load-more.
							pageNo_jrgx--;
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
				// The timeout message is the same as for the other two tabs.
				if (t instanceof ConnectTimeoutException) {
					ToastUtils.show(mActivity, "网络错误，登录超时");
				} else {
					ToastUtils.show(mActivity, strMsg);
				}
				mPullDownView_gx.onRefreshComplete();
				mPullDownView_gx.onLoadMoreComplete();
				if (flag == 2) {
					pageNo_jrgx--;
				}
				// This dismisses whatever dialog the field holds now, which is the one created by
				// the latest fetch on any tab.
				dialog.dismiss();
			}

		});
	}
}
