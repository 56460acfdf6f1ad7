/*
 * Shows a pageable list of product entries fetched from a server for the user's stored location,
 * with a switch to a Baidu map that tracks the device's position. Each fetch goes through
 * getXgczList with a flag: 0 for the first load, 1 for a pull-down refresh and 2 for a load-more.
 * Its callback then replaces or extends xgczList and tells PullDownListView whether more pages
 * exist. pageNo is shared between onRefresh, onLoadMore and that callback, which rolls it back
 * when a load-more fails. Picking an option in any of the four ExpandTabView tabs closes the
 * popup, retitles that tab and shows a toast, with no fetch following.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.XgczListAdapter;
import com.ixsavio.asb.biz.FourListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.entity.FourListInfo;
import com.ixsavio.asb.entity.KVBean;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.ExpandTabView;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.PullDownListView;
import com.ixsavio.asb.widget.RegionView;
import com.ixsavio.asb.widget.OptionView;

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

public class XgczActivity extends Activity implements View.OnClickListener,
		PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener {
	// 刷新数据
	private PullDownListView mPullDownView;
	private FourListDao fourListDao;
	private ListView mListView;
	private List<FourList> xgczList;
	private XgczListAdapter xgczListAdapter;
	private Dialog dialog;
	private ImageView my_xgcz_back;
	private ImageView iv_turn_mapview;
	private TextView tv_location;
	// 导航
	private ExpandTabView expandTabView;
	private RegionView view_1;
	private OptionView view_2;
	private OptionView view_3;
	private OptionView view_4;
	private Activity mActivity = this;
	/**
	 * Tab content views in tab order; getPositon finds a tab index by reference in this list, so
	 * its order must match the titles passed to setValue.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	// 地图
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * True while the map is shown instead of the list; onClick flips it on each press of
	 * iv_turn_mapview.
	 */
	private boolean isMapView = false;
	/**
	 * Page asked for by the latest fetch, starting at 1; onLoadMore increments it before the
	 * request, and the failure paths of a load-more decrement it back.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features can't be requested once content is
		// set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xgcz);
		fourListDao=new FourListDao(mActivity);
		my_xgcz_back = (ImageView) findViewById(R.id.my_xgcz_back);
		my_xgcz_back.setOnClickListener(this);
		iv_turn_mapview = (ImageView) findViewById(R.id.iv_turn_mapview);
		iv_turn_mapview.setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.tv_location);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
		// 设置上拉刷新和下拉加载监听
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		mListView.setOnItemClickListener(this);
		// The location label is the application's cityName followed directly by streetName, with
		// no separator.
		tv_location.setText(((MyApplication)mActivity.getApplication()).cityName+(((MyApplication)mActivity.getApplication()).streetName));
		// The first page is requested with flag 0, the only flag that shows the loading dialog.
		getXgczList(pageNo, 0);
		// initView must run before initVaule and initListener, which add the views it creates to
		// mViewArray and attach listeners to them.
		initView();
		initVaule();
		initListener();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling mMapView after onDestroy makes MyLocationListenner drop any location still
		// delivered afterwards.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_turn_mapview:
			// The first press hides the list and shows the map, setting up location on first use;
			// the next press reverses it.
			if (!isMapView) {
				initMapView();
				iv_turn_mapview.setImageResource(R.drawable.iv_turn_list_view);
				isMapView = true;
			} else {
				mPullDownView.setVisibility(View.VISIBLE);
				mMapView.setVisibility(View.GONE);
				iv_turn_mapview.setImageResource(R.drawable.iv_turn_mapview);
				isMapView = false;
			}
			break;

		case R.id.my_xgcz_back:
			finish();
			break;
		}
	}

	// 初始化地图
	private void initMapView() {
		// Setup runs only while isFirstLoc is true; the location listener clears it on the first
		// fix, after which this method only swaps visibility.
		if (isFirstLoc) {
			mMapView = (MapView) findViewById(R.id.bmapView);
			mMapView.setVisibility(View.VISIBLE);
			mBaiduMap = mMapView.getMap();
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);

			// 定位初始化
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for a new fix every 1000 ms, so onReceiveLocation is called repeatedly while
			// the client runs, until onDestroy stops it.
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间
			mLocClient.setLocOption(option);
			mLocClient.start();
		}

		mPullDownView.setVisibility(View.GONE);
		mMapView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		view_1 = new RegionView(this);
		view_2 = new OptionView(this);
		view_3 = new OptionView(this);
		view_4 = new OptionView(this);
	}

	/**
	 * 初始化数据
	 */
	private void initVaule() {
		mViewArray.add(view_1);
		mViewArray.add(view_2);
		mViewArray.add(view_3);
		mViewArray.add(view_4);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("附近");
		mTextArray.add("农家菜");
		mTextArray.add("智能排序");
		mTextArray.add("筛选");
		expandTabView.setValue(mTextArray, mViewArray);
	}

	/**
	 * 初始化监听器。
	 */
	private void initListener() {
		view_1.setOnSelectListener(new RegionView.OnSelectListener() {

			@Override
			public void getValue(int position, String lable,
					KVBean kvBean) {
				onRefreshTabText(view_1,kvBean.getLabel());
			}
		});
		view_2.setOnSelectListener(new OptionView.OnSelectListener() {
			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view_2,value.getLabel());
			}
		});
		view_3.setOnSelectListener(new OptionView.OnSelectListener() {
			
			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view_3,value.getLabel());
			}
		});
		view_4.setOnSelectListener(new OptionView.OnSelectListener() {
			
			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view_4,value.getLabel());
			}
		});
	}
	
	/**
	 * 刷新
	 * @param view
	 * @param showText
	 */
	private void onRefreshTabText(View view,String showText) {
		expandTabView.onPressBack();
		int position=getPositon(view);
		// The title is written only when the tab was found in mViewArray and its current title
		// differs; a -1 from getPositon skips it.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(mActivity,showText, Toast.LENGTH_SHORT).show();
	}

	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compared by reference, so only the exact view instance added in initVaule matches.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// onPressBack handles the back press first; the activity finishes only when that call
		// returns false.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// Direction is fixed at 100 degrees; only accuracy, latitude and longitude come from
			// the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The map is centred on the first fix only; later fixes move the location marker
			// without panning.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Builds the request body from the application's stored coordinates, page size AppConfig.SIZE
	 * and the given page, serialises it with Jackson and sends it as the data parameter of a GET.
	 * flag chooses how the callback applies the result: 0 and 1 replace the list and adapter,
	 * while 2 appends. With no network it stops both refresh indicators and returns without a
	 * request.
	 */
	public void getXgczList(final int pageNo, final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			// A load-more has already advanced pageNo, so it is stepped back to let the next
			// attempt ask for the same page; for example, 3 becomes 4 in onLoadMore and returns to
			// 3 here.
			if(flag==2){ this.pageNo--; }
			return;
		}
		// A new dialog is made on every call; onSuccess and onFailure dismiss this instance, but
		// only a first load (flag 0) ever shows it.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		double longitude=((MyApplication)mActivity.getApplication()).longitude;
		double latitude=((MyApplication)mActivity.getApplication()).latitude;
		String xgczListData = null;
		FourListInfo xgczListInfo = new FourListInfo();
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
			// If serialisation throws, the exception is printed and xgczListData stays null for
			// the request.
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
		// 参数信息
		params.put("data", xgczListData);
		// 联网框架，get 是服务器提供的接口地址，params 是请求的参数，new AjaxCallBack<String>()是回调类型
		fh.get(Url.GET_FOUR_LIST_INFO_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String json) {
						Log.e("json=", json);
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							// responseCode 1 means success; body is read as a string and parsed
							// again as its own JSON object, from which productList is turned back
							// into text for fourListDao.
							int responseCode = jsons.getInt("responseCode");
							String body = jsons.getString("body");
							if (responseCode == 1) {
								JSONObject jsonBody = new JSONObject(body);
								String productList = jsonBody.get(
										"productList").toString();
								List<FourList> list=fourListDao.mapperJson(productList);
								// An empty or null page ends paging. The current list stays on
								// screen and the refresh or load-more indicator is stopped.
								if(list==null || list.size()==0){
									ToastUtils.show(mActivity, "没有更多数据了");
									mPullDownView.onRefreshComplete();
									mPullDownView.setMore(false);
									return;
								}
								// Cases 0 and 1 replace xgczList and build a new adapter, dropping
								// the old list object. Case 2 appends to the existing list in
								// place, which needs an earlier page to have set xgczList and
								// xgczListAdapter.
								switch (flag) {
								case 0:
									xgczList = list;
									xgczListAdapter = new XgczListAdapter(
											mActivity, xgczList);
									mListView.setAdapter(xgczListAdapter);
									break;
								case 1:
									xgczList = list;
									xgczListAdapter = new XgczListAdapter(
											mActivity, xgczList);
									mListView.setAdapter(xgczListAdapter);
									mPullDownView.onRefreshComplete();
									xgczListAdapter.notifyDataSetChanged();
									break;
								case 2:
									xgczList.addAll(list);
									mPullDownView.onLoadMoreComplete();
									xgczListAdapter.notifyDataSetChanged();
									break;
								}
								// A page of fewer than 20 items is taken as the last one: 12 items
								// turn load-more off, while exactly 20 leave it on.
								if (list.size() < 20) { // 判断是否还有更多数据
									mPullDownView.setMore(false);
								} else {
									mPullDownView.setMore(true);
								}
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
								mPullDownView.onRefreshComplete();
								mPullDownView.onLoadMoreComplete();
								// The field is reached through XgczActivity.this because the
								// parameter pageNo shadows it; this is the same rollback as the
								// no-network path.
								if(flag==2){ XgczActivity.this.pageNo--; }
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mPullDownView.onRefreshComplete();
							mPullDownView.onLoadMoreComplete();
							if(flag==2){ XgczActivity.this.pageNo--; }
						}
					}

					@Override
					public void onStart() {
						// Refreshes and load-mores rely on the list's own indicators instead of
						// the dialog.
						if(flag==0){
							dialog.show();
							Log.e("dialog", "dialog.show");
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Connection timeouts get a fixed message; any other failure shows the
						// message the HTTP library passed in.
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity, "网络错误，登录超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
						mPullDownView.onRefreshComplete();
						mPullDownView.onLoadMoreComplete();
						if(flag==2){ XgczActivity.this.pageNo--; }
					}
				});
	}

	@Override
	public void onRefresh() {
		// Clearing first empties the visible list while the refresh is in flight; the null check
		// covers a refresh before any page has loaded.
		if (xgczList != null) {
			xgczList.clear();
			xgczListAdapter.notifyDataSetChanged();
		}
		pageNo = 1;
		getXgczList(pageNo, 1);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; the callback's failure branches undo it.
		pageNo++;
		getXgczList(pageNo, 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mActivity, NjlDetailActivity.class);
		// The extra is always the string "1"; position and id are not read.
		intent.putExtra("productId", "1");
		startActivity(intent);
	}

}
