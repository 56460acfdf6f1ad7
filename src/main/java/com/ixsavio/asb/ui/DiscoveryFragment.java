/*
 * A two-view screen whose lists are each fed by a paged, location-based server request and shown
 * in a pull-down list. The hjnc view has one list; the phb view has three tabs (njl, xgcz, txp),
 * each with its own list, adapter, page number and first-load flag. viewNo and tabNo decide which
 * list a refresh, load-more or item click acts on. onCreate must build the DAOs before
 * onCreateView, because onCreateView shows the hjnc view and so starts its first load. Each loader
 * turns a request body into JSON with Jackson, sends it as the "data" parameter through FinalHttp,
 * reads the reply with org.json, maps the list through a DAO and then replaces or extends the
 * adapter's list.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.HjncListAdapter;
import com.ixsavio.asb.adapter.NjlListAdapter;
import com.ixsavio.asb.adapter.TxpListAdapter;
import com.ixsavio.asb.biz.FourListDao;
import com.ixsavio.asb.biz.HjncListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.entity.FourListInfo;
import com.ixsavio.asb.entity.HjncInfo;
import com.ixsavio.asb.entity.HjncList;
import com.ixsavio.asb.util.NetWorkUtil;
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
 * Serves as the click listener for the view and tab buttons, the refresh and load-more listener
 * for all four pull-down views, and the item listener for all four lists.
 */
public class DiscoveryFragment extends Fragment implements
		android.view.View.OnClickListener, PullDownListView.OnRefreshListioner,
		AdapterView.OnItemClickListener {
	/**
	 * Inflated once and kept for the life of the fragment, so later onCreateView calls hand back
	 * the same views, lists and adapters.
	 */
	private View rootView;
	private Button btn_phb_njl, btn_phb_txp,btn_phb_xgcz;
	private PullDownListView mPullDownView_njl ,mPullDownView_xgcz,mPullDownView_txp;
	private NjlListAdapter njlListAdapter , xgczListAdapter;
	private TxpListAdapter txpListAdapter;
	private FourListDao fourListDao;
	private HjncListDao hjncListDao;
	private ListView mListView_njl,mListView_xgcz,mListView_txp ;
	private LinearLayout moveBg, ll_hjnc, ll_phb,ll_tab_hjnc,ll_tab_phb;
	private Handler mHandler = new Handler();
	private ListView mListView_hjnc;
	private HjncListAdapter hjncListAdapter;
	private Dialog dialog;
	private SearchBar_New searchBar;
	private Activity mActivity;
	private RelativeLayout rl_content;
	private ImageView iv_hjnc, iv_phb;
	private TextView tv_hjnc, tv_phb;
	/**
	 * X offset where the moving tab highlight now rests. It is the start point of the next MoveBg
	 * animation: 0 for njl, one highlight width for xgcz, two widths for txp.
	 */
	private int startLeft = 0;
	private List<HjncList> hjncList = new ArrayList<HjncList>();
	private PullDownListView mPullDownView_hjnc;
	/**
	 * Each first-load flag lets its list be fetched with flag 0 only the first time its view or
	 * tab is shown; afterwards only refresh and load-more fetch it.
	 */
	private boolean isFirstHjncView = true;
	private List<FourList> njlList = new ArrayList<FourList>();
	private boolean isFirstNjlView = true;
	private List<FourList> xgczList = new ArrayList<FourList>();
	private boolean isFirstXgczView = true;
	private List<FourList> txpList = new ArrayList<FourList>();
	private boolean isFirstTxpView = true;
	/**
	 * Pages are counted from 1. onLoadMore raises a page before its request, onRefresh resets it
	 * to 1, and a failed or refused load-more lowers it again.
	 */
	private int pageNo_njl = 1,pageNo_xgcz = 1,pageNo_txp = 1;
	private int pageNo_hjnc = 1 ;
	/**
	 * 1 while the hjnc view is shown, 2 while the phb view is shown.
	 */
	private int viewNo=1;
	/**
	 * Selected phb tab: 1 for njl, 3 for xgcz, 4 for txp. It picks the list in onRefresh,
	 * onLoadMore and onItemClick.
	 */
	private int tabNo=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is captured here because the loaders and callbacks use it as a context long
		// after this call.
		mActivity = getActivity();
		// Both DAOs must exist before onCreateView starts the first hjnc load, whose success
		// callback maps the reply with them.
		fourListDao = new FourListDao(mActivity);
		hjncListDao = new HjncListDao(mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the highlight back under the tab from tabNo, animating from startLeft. Example:
		// with a 120 px highlight and tabNo 4, it moves to 240.
		switch (tabNo) {
		case 1:
			MoveBg.moveFrontBg(moveBg, startLeft, 0, 0, 0);
			break;
		case 3:
			MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 1, 0, 0);
			break;
		case 4:
			MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 2, 0, 0);
			break;
		default:
			break;
		}
		// searchBar is null until onCreateView has run.
		if (searchBar != null)
		searchBar.updateCity();
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
		//隐藏或显示时被调用
        super.onHiddenChanged(hidden);
        // Refreshes the city only when the fragment becomes visible and its views exist.
        if(!hidden&&searchBar!=null){
        	searchBar.updateCity();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up and wired only on the first call; later calls skip this block and
		// reuse the retained tree with its data.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fragment_discovery, container, false);
			searchBar = (SearchBar_New) rootView.findViewById(R.id.searchBar1);
			searchBar.setCityTVTextColor(getResources().getColor(
					R.color.asb_orange));
			searchBar.setRightImageResource(R.drawable.message_green);
			searchBar.setLeftImageResource(R.drawable.map_green);
			rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
			iv_hjnc = (ImageView) rootView.findViewById(R.id.iv_hjnc);
			tv_hjnc = (TextView) rootView.findViewById(R.id.tv_hjnc);
			iv_phb = (ImageView) rootView.findViewById(R.id.iv_phb);
			tv_phb = (TextView) rootView.findViewById(R.id.tv_phb);
			ll_hjnc = (LinearLayout) rootView.findViewById(R.id.ll_hjnc);
			ll_hjnc.setOnClickListener(this);
			ll_phb = (LinearLayout) rootView.findViewById(R.id.ll_phb);
			ll_phb.setOnClickListener(this);
			ll_tab_hjnc = (LinearLayout) rootView.findViewById(R.id.ll_tab_hjnc);
			ll_tab_phb = (LinearLayout) rootView.findViewById(R.id.ll_tab_phb);
			moveBg = (LinearLayout) rootView.findViewById(R.id.move_bg);
			btn_phb_njl = (Button) rootView.findViewById(R.id.btn_phb_njl);
			btn_phb_xgcz = (Button) rootView.findViewById(R.id.btn_phb_xgcz);
			btn_phb_txp = (Button) rootView.findViewById(R.id.btn_phb_txp);
			btn_phb_njl.setOnClickListener(this);
			btn_phb_xgcz.setOnClickListener(this);
			btn_phb_txp.setOnClickListener(this);
			mPullDownView_hjnc = (PullDownListView) rootView
					.findViewById(R.id.pulldownlistview_hjnc);
			// One listener serves all four pull-down views, so onRefresh and onLoadMore must work
			// out the active list from viewNo and tabNo.
			mPullDownView_hjnc.setRefreshListioner(this);
			mListView_hjnc = mPullDownView_hjnc.mListView;
			mListView_hjnc.setOnItemClickListener(this);
			mPullDownView_njl = (PullDownListView) rootView
					.findViewById(R.id.pulldownlistview_njl);
			mPullDownView_njl.setRefreshListioner(this);
			mListView_njl = mPullDownView_njl.mListView;
			mListView_njl.setOnItemClickListener(this);
			mPullDownView_xgcz = (PullDownListView) rootView
					.findViewById(R.id.pulldownlistview_xgcz);
			mPullDownView_xgcz.setRefreshListioner(this);
			mListView_xgcz = mPullDownView_xgcz.mListView;
			mListView_xgcz.setOnItemClickListener(this);
			mPullDownView_txp = (PullDownListView) rootView
					.findViewById(R.id.pulldownlistview_txp);
			mPullDownView_txp.setRefreshListioner(this);
			mListView_txp = mPullDownView_txp.mListView;
			mListView_txp.setOnItemClickListener(this);
			// Starts on the hjnc view, which also triggers its first load with flag 0.
			showHjncView();
		}
		// The retained rootView may still be attached to a previous container. Adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Requests one hjnc page near the location stored in MyApplication. flag 0 is the first load:
	 * it shows the dialog and builds the adapter. flag 1 is a refresh and replaces the list. flag
	 * 2 is load-more and appends to the list. Without a network only a toast is shown and no
	 * request is sent. Then, and when the request fails or gets an error reply, the refresh or
	 * load-more is ended and a load-more gives its page number back.
	 */
	public void getHjncList(final int pageNo, final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_hjnc.onRefreshComplete();
			mPullDownView_hjnc.onLoadMoreComplete();
			if (flag == 2) { pageNo_hjnc--; }
		} else {
			// A new dialog is made for each request that has a network; onStart shows it only for
			// flag 0, while success and failure dismiss it.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			Application application = mActivity.getApplication();
			// The location is read from the MyApplication fields at request time, so each page
			// uses the latest stored position.
			double longitude = ((MyApplication) application).longitude;
			double latitude = ((MyApplication) application).latitude;
			String hjncListData = null;

			HjncInfo hjncListInfo = new HjncInfo();
			HjncInfo.Body body = new HjncInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			hjncListInfo.setBody(body);
			hjncListInfo.setSysNo(AppConfig.SYSNO);
			// If serialization throws, the stack trace is printed and hjncListData stays null.
			ObjectMapper mapper = new ObjectMapper();
			try {
				hjncListData = mapper.writeValueAsString(hjncListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", hjncListData);

			// hjnc is sent by POST to its own URL; the three phb loaders use GET on a shared URL.
			fh.post(Url.GET_HJNC_INFO_URL,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								// responseCode 1 means success; any other code shows the reply's
								// errorMessage and ends the pull-down state.
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									String merchantProductListString = jsons
											.getJSONObject("body").getString(
													"merchantProductList");
									List<HjncList> list = hjncListDao
											.mapperJson(merchantProductListString);
									// An empty or unmapped page ends the refresh or load-more
									// and turns load-more off.
									if (null == list || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_hjnc.onRefreshComplete();
										mPullDownView_hjnc.setMore(false);
									} else {
										// 记录新内容
										switch (flag) {
										case 0: // 原始内容
											hjncList = list;
											hjncListAdapter = new HjncListAdapter(
													mActivity, hjncList);
											mListView_hjnc
													.setAdapter(hjncListAdapter);
											break;
										case 1: // 刷新
											hjncList = list;
											hjncListAdapter = new HjncListAdapter(
													mActivity, hjncList);
											mListView_hjnc
													.setAdapter(hjncListAdapter);
											mPullDownView_hjnc
													.onRefreshComplete();
											hjncListAdapter
													.notifyDataSetChanged();
											break;
										case 2: // 加载更多
											hjncList.addAll(list);
											mPullDownView_hjnc
													.onLoadMoreComplete();
											hjncListAdapter
													.notifyDataSetChanged();
											break;

										}
										
										// A short page ends paging. Example: load-more for page 3
										// brings 12 items, which are appended, and setMore(false)
										// stops further load-more. A page of 20 keeps it on.
										if (list.size() < 20) {
											 mPullDownView_hjnc.setMore(false);
										} else {
											mPullDownView_hjnc.setMore(true);
										}

									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_hjnc.onRefreshComplete();
									mPullDownView_hjnc.onLoadMoreComplete();
									if (flag == 2) { pageNo_hjnc--; }
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							// Only the first load shows the dialog; refresh and load-more rely on
							// the pull-down view's own indicator.
							if (flag == 0) {
								dialog.show();
								Log.e("dialog", "dialog.show");
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A connect timeout gets a fixed message; any other failure shows the
							// library's message text.
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(mActivity, "网络错误，登录超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
							dialog.dismiss();
							mPullDownView_hjnc.onRefreshComplete();
							mPullDownView_hjnc.onLoadMoreComplete();
							if (flag == 2) { pageNo_hjnc--; }
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.ll_hjnc:
			showHjncView();
			break;
		case R.id.ll_phb:
			showPhbView();
			break;
		case R.id.btn_phb_njl:
			loadNJL();
			break;
		case R.id.btn_phb_xgcz:
			loadXGCZ();
			break;
		case R.id.btn_phb_txp:
			loadTXP();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the hjnc button and dims phb, then shows the hjnc tab area and hides the phb one.
	 */
	public void showHjncView() {
		viewNo = 1;
		ll_hjnc.setBackgroundColor(getResources().getColor(R.color.asb_orange));
		iv_hjnc.setImageResource(R.drawable.iv_hjnc);
		tv_hjnc.setTextColor(getResources().getColor(R.color.white));
		ll_phb.setBackgroundColor(getResources().getColor(R.color.white));
		iv_phb.setImageResource(R.drawable.iv_phb_green);
		tv_phb.setTextColor(getResources().getColor(R.color.asb_orange));
		ll_tab_hjnc.setVisibility(View.VISIBLE);
		ll_tab_phb.setVisibility(View.GONE);
		// The flag is cleared after the call starts, so returning to this view later does not
		// fetch page 1 again.
		if (isFirstHjncView) {
			getHjncList(pageNo_hjnc, 0);
			isFirstHjncView = false;
		}

	}

	/**
	 * Mirror of showHjncView: phb becomes highlighted and its tab area shows.
	 */
	public void showPhbView() {
		viewNo = 2;
		ll_hjnc.setBackgroundColor(getResources().getColor(R.color.white));
		iv_hjnc.setImageResource(R.drawable.iv_hjnc_green);
		tv_hjnc.setTextColor(getResources().getColor(R.color.asb_orange));
		ll_phb.setBackgroundColor(getResources().getColor(R.color.asb_orange));
		iv_phb.setImageResource(R.drawable.iv_phb);
		tv_phb.setTextColor(getResources().getColor(R.color.white));
		ll_tab_hjnc.setVisibility(View.GONE);
		ll_tab_phb.setVisibility(View.VISIBLE);
		// The highlight gets a third of the content width, one slot per tab. loadXGCZ and loadTXP
		// move it by one and two of these widths.
		moveBg.getLayoutParams().width = rl_content.getWidth()/3;
		moveBg.requestLayout();
		// The phb view's first load is for njl; loadNJL has no first-load step of its own, because
		// this does it.
		if (isFirstNjlView) {
			getNjlList(pageNo_njl, 0);
			isFirstNjlView = false;
		}
	}
	
	private void loadNJL() {
		tabNo = 1;
		// Animates from the current rest position to 0, then saves 0 as the new rest position for
		// the next move.
		MoveBg.moveFrontBg(moveBg, startLeft, 0, 0,
				0);
		startLeft=0;
			btn_phb_njl
					.setTextColor(getResources().getColor(R.color.asb_orange));
			btn_phb_xgcz
					.setTextColor(getResources().getColor(R.color.black));
			btn_phb_txp
					.setTextColor(getResources().getColor(R.color.black));
			// Only the selected tab's pull-down view stays visible; the other two are GONE.
			mPullDownView_njl.setVisibility(View.VISIBLE);
			mPullDownView_xgcz.setVisibility(View.GONE);
			mPullDownView_txp.setVisibility(View.GONE);
	}
	
	/**
	 * Like loadNJL, but for the middle slot at one highlight width and tabNo 3.
	 */
	private void loadXGCZ() {
		tabNo = 3;
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 1, 0,
				0);
		startLeft = moveBg.getWidth() * 1;
			btn_phb_njl
					.setTextColor(getResources().getColor(R.color.black));
			btn_phb_xgcz
					.setTextColor(getResources().getColor(R.color.asb_orange));
			btn_phb_txp
					.setTextColor(getResources().getColor(R.color.black));
			mPullDownView_njl.setVisibility(View.GONE);
			mPullDownView_xgcz.setVisibility(View.VISIBLE);
			mPullDownView_txp.setVisibility(View.GONE);
			if (isFirstXgczView) {
				// The first load runs 200 ms later on the view's message queue. The flag is
				// cleared at once, so quick repeated taps post only one load.
				mPullDownView_xgcz.postDelayed(new Runnable() {
					@Override
					public void run() {
						getXgczList(pageNo_xgcz, 0);
					}
				}, 200);
				isFirstXgczView = false;
			}
	}
	
	/**
	 * Like loadXGCZ, but for the third slot at two highlight widths and tabNo 4.
	 */
	private void loadTXP() {
		tabNo = 4;
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth() * 2, 0,
				0);
		startLeft = moveBg.getWidth() *2;
		btn_phb_njl
				.setTextColor(getResources().getColor(R.color.black));
		btn_phb_xgcz
				.setTextColor(getResources().getColor(R.color.black));
		btn_phb_txp
				.setTextColor(getResources().getColor(R.color.asb_orange));
		mPullDownView_njl.setVisibility(View.GONE);
		mPullDownView_xgcz.setVisibility(View.GONE);
		mPullDownView_txp.setVisibility(View.VISIBLE);
		if (isFirstTxpView) {
			mPullDownView_txp.postDelayed(new Runnable() {
				@Override
				public void run() {
					getTxpList(pageNo_txp, 0);
				}
			}, 200);
			isFirstTxpView = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// viewNo tells which item type the clicked list holds: hjnc rows are HjncList, phb rows
		// are FourList.
		if (viewNo == 1) {
			// The item is read through the clicked list's own adapter, so the position matches
			// that list's rows.
			HjncList item = (HjncList) parent.getAdapter().getItem(position);
			String agricolaId = item.getAgricolaId();
			// An hjnc row opens a detail screen only when it has an agricolaId; otherwise a toast
			// is shown and nothing starts.
			if (!TextUtils.isEmpty(agricolaId)) {
				Intent intent = new Intent(mActivity, NjlDetailActivity.class);
				intent.putExtra("productId", item.getAgricolaId());
				intent.putExtra("productType", 1);
				startActivity(intent);
			} else {
				ToastUtils.show(mActivity, "农场信息还在筹划中");
			}

		} else {
			FourList item = (FourList) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			// tabNo picks the screen and productType: tab 1 sends type 1, tab 3 sends type 2
			// (matching the xgcz request), tab 4 opens TxpDetailActivity with the picture URL.
			switch (tabNo) {
			case 1:
				intent.setClass(mActivity, NjlDetailActivity.class);
				intent.putExtra("productId", item.getProductId());
				intent.putExtra("productName", item.getProductName());
				intent.putExtra("productType", 1);
				break;
			case 2:
				intent.setClass(mActivity, NjlDetailActivity.class);
				intent.putExtra("productId", item.getProductId());
				intent.putExtra("productName", item.getProductName());
				intent.putExtra("productType", 3);
				break;
			case 3:
				intent.setClass(mActivity, NjlDetailActivity.class);
				intent.putExtra("productId", item.getProductId());
				intent.putExtra("productName", item.getProductName());
				intent.putExtra("productType", 2);
				break;
			case 4:
				intent.setClass(mActivity, TxpDetailActivity.class);
				intent.putExtra("productId", item.getProductId());
				intent.putExtra("productName", item.getProductName());
				intent.putExtra("productPicUrl", item.getProductPicUrl());
				break;

			default:
				break;
			}
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// On refresh the active list is cleared and the adapter notified, so old rows disappear
		// before the reply. The page is set to 1 and the load runs with flag 1.
		if (viewNo == 1) {
			if (hjncList != null)
				hjncList.clear();
			if (hjncListAdapter != null)
				hjncListAdapter.notifyDataSetChanged();
			pageNo_hjnc = 1;
			getHjncList(pageNo_hjnc, 1);
		} else {
			switch (tabNo) {
			case 1:
				if (null != njlList) 
					njlList.clear();
				if (njlListAdapter != null)
					njlListAdapter.notifyDataSetChanged();
				pageNo_njl = 1;
				getNjlList(pageNo_njl, 1);
				break;
			case 3:
				if (null != xgczList) 
					xgczList.clear();
				if (xgczListAdapter != null)
					xgczListAdapter.notifyDataSetChanged();
				pageNo_xgcz = 1;
				getXgczList(pageNo_xgcz, 1);
				break;
			case 4:
				if (null != txpList) 
					txpList.clear();
				if (txpListAdapter != null)
					txpListAdapter.notifyDataSetChanged();
				pageNo_txp = 1;
				getTxpList(pageNo_txp, 1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The active list's page is raised first and then requested with flag 2. Example: page 2
		// becomes 3; if that request fails or is refused, the callback puts it back to 2.
		if (viewNo == 1) {
			pageNo_hjnc++;
			getHjncList(pageNo_hjnc, 2);
		} else {
			switch (tabNo) {
			case 1:
				pageNo_njl++;
				getNjlList(pageNo_njl, 2);
				break;
			case 3:
				pageNo_xgcz++;
				getXgczList(pageNo_xgcz, 2);
				break;
			case 4:
				pageNo_txp++;
				getTxpList(pageNo_txp, 2);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Loads one njl page on the njl pull-down view, following the same flag, empty-page and error
	 * rules as getHjncList. The request asks for product type 1 with ifRank set.
	 */
	public void getNjlList(final int pageNo, final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_njl.onRefreshComplete();
			mPullDownView_njl.onLoadMoreComplete();
			// Without a network no request is sent; the indicators are ended and a load-more gives
			// its page back.
			if (flag == 2) { pageNo_njl--; }
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			Application application = mActivity.getApplication();
			final double longitude = ((MyApplication) application).longitude;
			final double latitude = ((MyApplication) application).latitude;
			String njlListData = null;
			final FourListInfo njlListInfo = new FourListInfo();
			FourListInfo.Body body = new FourListInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			body.setProductType(1);
			body.setIfRank(true);
			njlListInfo.setBody(body);
			njlListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				njlListData = mapper.writeValueAsString(njlListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", njlListData);

			// GET to the shared four-list URL; only the body fields tell the three phb loaders
			// apart.
			fh.get(Url.GET_FOUR_LIST_INFO_URL, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									// The product list is read as a string and given to
									// fourListDao, which maps it into FourList items.
									String productList = jsons.getJSONObject(
											"body").getString("productList");
									Log.e("productList=", productList);
									List<FourList> list = fourListDao
											.mapperJson(productList);
									// Each mapped item has its keyValueList cleared before the
									// items reach the adapter.
									for (int i = 0; i < list.size(); i++) {
										list.get(i).setKeyValueList(null);
									}
									if (null == list || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_njl.onRefreshComplete();
										mPullDownView_njl.setMore(false);
									} else {
										// 记录新内容
										switch (flag) {
										case 0: // 原始内容
											njlList = list;
											njlListAdapter = new NjlListAdapter(
													mActivity, njlList);
											mListView_njl
													.setAdapter(njlListAdapter);
											break;
										case 1: // 刷新
											njlList = list;
											njlListAdapter = new NjlListAdapter(
													mActivity, njlList);
											mListView_njl
													.setAdapter(njlListAdapter);
											mPullDownView_njl
													.onRefreshComplete();
											njlListAdapter
													.notifyDataSetChanged();
											break;
										case 2: // 加载更多
											njlList.addAll(list);
											mPullDownView_njl
													.onLoadMoreComplete();
											njlListAdapter
													.notifyDataSetChanged();
											break;
										}
										// Same page-size rule as hjnc: fewer than 20 items turns
										// load-more off.
										if (list.size() < 20) {
											mPullDownView_njl.setMore(false);
										} else {
											mPullDownView_njl.setMore(true);
										}
									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_njl.onRefreshComplete();
									mPullDownView_njl.onLoadMoreComplete();
									// An error reply on load-more gives back the page that
									// onLoadMore raised.
									if (flag == 2) { pageNo_njl--; }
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
							mPullDownView_njl.onRefreshComplete();
							mPullDownView_njl.onLoadMoreComplete();
							if (flag == 2) { pageNo_njl--; }
						}
					});
		}
	}
	
	/**
	 * Loads one xgcz page on the xgcz pull-down view, asking for product type 2 without setting
	 * ifRank. The rows are shown through an NjlListAdapter.
	 */
	public void getXgczList(final int pageNo, final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_xgcz.onRefreshComplete();
			mPullDownView_xgcz.onLoadMoreComplete();
			if (flag == 2) { pageNo_xgcz--; }
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			Application application = mActivity.getApplication();
			final double longitude = ((MyApplication) application).longitude;
			final double latitude = ((MyApplication) application).latitude;
			String xgczListData = null;
			final FourListInfo xgczListInfo = new FourListInfo();
			FourListInfo.Body body = new FourListInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			body.setProductType(2);
			xgczListInfo.setBody(body);
			xgczListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				xgczListData = mapper.writeValueAsString(xgczListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", xgczListData);
			
			fh.get(Url.GET_FOUR_LIST_INFO_URL, params,
					new AjaxCallBack<String>() {
						
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								// body is read before the code check. A reply without a "body" key
								// throws JSONException, which only prints a stack trace, even when
								// the code is not 1.
								String body = jsons.getString("body");
								if (responseCode == 1) {
									// body is parsed again from its string form, then productList
									// is turned back into a string for the DAO.
									JSONObject object = new JSONObject(body);
									String productList = object.get("productList").toString();
									Log.e("productList=", productList);
									List<FourList> list = fourListDao
											.mapperJson(productList);
									if (null == list || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_xgcz.onRefreshComplete();
										mPullDownView_xgcz.setMore(false);
									} else {
										// 记录新内容
										switch (flag) {
										case 0: // 原始内容
											xgczList = list;
											xgczListAdapter = new NjlListAdapter(
													mActivity, xgczList);
											mListView_xgcz.setAdapter(xgczListAdapter);
											break;
										case 1: // 刷新
											xgczList = list;
											xgczListAdapter = new NjlListAdapter(
													mActivity, xgczList);
											mListView_xgcz
											.setAdapter(xgczListAdapter);
											mPullDownView_xgcz
											.onRefreshComplete();
											xgczListAdapter
											.notifyDataSetChanged();
											break;
										case 2: // 加载更多
											xgczList.addAll(list);
											mPullDownView_xgcz
											.onLoadMoreComplete();
											xgczListAdapter
											.notifyDataSetChanged();
											break;
										}
										// Fewer than 20 items ends load-more for the xgcz list; 20
										// keeps it on.
										if (list.size() < 20) {
											mPullDownView_xgcz.setMore(false);
										} else {
											mPullDownView_xgcz.setMore(true);
										}
									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_xgcz.onRefreshComplete();
									mPullDownView_xgcz.onLoadMoreComplete();
									if (flag == 2) { pageNo_xgcz--; }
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
							mPullDownView_xgcz.onRefreshComplete();
							mPullDownView_xgcz.onLoadMoreComplete();
							if (flag == 2) { pageNo_xgcz--; }
						}
					});
		}
	}

	/**
	 * Loads one txp page on the txp pull-down view, asking for product type 4, and shows the rows
	 * through a TxpListAdapter.
	 */
	public void getTxpList(final int pageNo, final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_txp.onRefreshComplete();
			mPullDownView_txp.onLoadMoreComplete();
			if (flag == 2) { pageNo_txp--; }
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			Application application = mActivity.getApplication();
			double longitude = ((MyApplication) application).longitude;
			double latitude = ((MyApplication) application).latitude;
			String txpListData = null;
			final FourListInfo txpListInfo = new FourListInfo();
			FourListInfo.Body body = new FourListInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			body.setProductType(4);
			txpListInfo.setBody(body);
			txpListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				txpListData = mapper.writeValueAsString(txpListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", txpListData);
			
			fh.get(Url.GET_FOUR_LIST_INFO_URL, params,
					new AjaxCallBack<String>() {
						
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								// As in getXgczList, a missing "body" key throws before
								// responseCode is checked, and the catch only prints the trace.
								String body = jsons.getString("body");
								if (responseCode == 1) {
									JSONObject object = new JSONObject(body);
									String productList = object.get("productList").toString();
									Log.e("productList=", productList);
									List<FourList> list = fourListDao
											.mapperJson(productList);
									if (null == list || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView_txp.onRefreshComplete();
										mPullDownView_txp.setMore(false);
									} else {
										// 记录新内容
										switch (flag) {
										case 0: // 原始内容
											txpList = list;
											txpListAdapter = new TxpListAdapter(
													mActivity, txpList);
											mListView_txp.setAdapter(txpListAdapter);
											break;
										case 1: // 刷新
											txpList = list;
											txpListAdapter = new TxpListAdapter(
													mActivity, txpList);
											mListView_txp
											.setAdapter(txpListAdapter);
											mPullDownView_txp
											.onRefreshComplete();
											txpListAdapter
											.notifyDataSetChanged();
											break;
										case 2: // 加载更多
											txpList.addAll(list);
											mPullDownView_txp
											.onLoadMoreComplete();
											txpListAdapter
											.notifyDataSetChanged();
											break;
										}
										// Fewer than 20 items ends load-more for the txp list; 20
										// keeps it on.
										if (list.size() < 20) {
											mPullDownView_txp.setMore(false);
										} else {
											mPullDownView_txp.setMore(true);
										}
									}
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView_txp.onRefreshComplete();
									mPullDownView_txp.onLoadMoreComplete();
									if (flag == 2) { pageNo_txp--; }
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
							mPullDownView_txp.onRefreshComplete();
							mPullDownView_txp.onLoadMoreComplete();
							// A failed load-more puts pageNo_txp back, so the next load-more asks
							// for the same page again.
							if (flag == 2) { pageNo_txp--; }
						}
					});
		}
	}
}
