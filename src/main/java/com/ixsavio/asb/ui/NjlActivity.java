/*
 * Shows a paged, filterable list of products of one type, taken from the intent extra "type"
 * (default 1), and can swap that list for a map with one marker per loaded item. onCreate builds
 * four filter views inside the ExpandTabView, starts the first list request, and sends a separate
 * request for the filter options. Each filter selection stores its value in a field and calls
 * onRefresh, which resets to page 1 and requests again. Every list response ends in handleNewData,
 * which replaces or extends mDataList; the adapter and the map markers both read that list. pageNo
 * is raised before a load-more request and lowered again whenever that request fails.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.NjlListAdapter;
import com.ixsavio.asb.adapter.TxpListAdapter;
import com.ixsavio.asb.biz.FourListDao;
import com.ixsavio.asb.biz.KVBeanDao;
import com.ixsavio.asb.biz.KVBeanListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.entity.FourListInfo;
import com.ixsavio.asb.entity.KVBean;
import com.ixsavio.asb.entity.KVBeanList;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.LogUtils;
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

//农家乐列表
public class NjlActivity extends BaseActivity implements View.OnClickListener,
		PullDownListView.OnRefreshListioner,AdapterView.OnItemClickListener {
	private ImageView iv_turn_mapview;
	private TextView tv_location;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	private ExpandTabView expandTabView;
	private RegionView view_1;
	private OptionView view_2, view_3, view_4;
	/**
	 * The order of this list fixes each filter view's tab index: view_1 is tab 0 and view_4 is tab
	 * 3. getPositon finds a view's tab by its position here.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PullDownListView mPullDownView;// 自定义下拉刷新控件
	/**
	 * The adapter is built on this same list instance, so the code changes it in place with
	 * clear/addAll and then calls notifyDataSetChanged instead of giving the adapter a new list.
	 */
	private List<FourList> mDataList = new ArrayList<FourList>();
    private BaseAdapter mAdapter;
    private TextView mTitle;
    private ListView mListView;
	private Activity mActivity=this;
	private Dialog dialog;
	/**
	 * Stays true until the first location fix arrives. initMapView checks it to decide whether to
	 * set up the location client, and the listener checks it to move the camera only once.
	 */
	private boolean isFirstLoc = true;// 是否第一次定位
	/**
	 * Records whether the map is showing, so handleNewData redraws markers only when they are
	 * visible.
	 */
	private boolean isMapView=false;
	
	/**
	 * Filter values sent with every list request. They stay null until the matching tab is chosen.
	 * townNo starts from the application and the region tab can replace it.
	 */
	private String distance;
	private String productSubType;
	private String capacitySort;
	private String productSearchType;
	private String townNo;
	private int productType;//产品类型 1-农场 2-鲜果采摘 3-农家菜 4-配送
	/**
	 * A 1-based page index. onRefresh sets it back to 1 and onLoadMore raises it before
	 * requesting.
	 */
	private int pageNo=1;
	private FourListDao fourListDao;
	/**
	 * One icon is shared by every marker drawn in refreshMapMark.
	 */
	BitmapDescriptor mapIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_mark_icon);
	/**
	 * Holds the markers currently on the map so the next refreshMapMark can remove them before
	 * drawing new ones.
	 */
	List<Marker> markers = new ArrayList<Marker>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Types 1 to 3 share one adapter and one detail screen, and type 4 uses the other pair.
		// Any other value leaves mAdapter null.
		this.productType=getIntent().getIntExtra("type", 1);
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_njl);
		fourListDao=new FourListDao(mActivity);
		mTitle = (TextView) findViewById(R.id.title);
		iv_turn_mapview = (ImageView) findViewById(R.id.iv_turn_mapview);
		iv_turn_mapview.setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.tv_location);
		mPullDownView = (PullDownListView) this.findViewById(R.id.pulldownlistview);
		mPullDownView.setRefreshListioner(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// The ListView inside the pull-down widget. Its item clicks, and marker info-window
		// clicks, both go to onItemClick.
		mListView = mPullDownView.mListView;
		mListView.setOnItemClickListener(this);
		
		tv_location.setText(((MyApplication)mActivity.getApplication()).cityName+((MyApplication)mActivity.getApplication()).streetName);
		//1.初始化4个view里的组件
		initView();
		//2.初始化title
		initTitle();
		//*.把view放到expandTabView里
		initVaule();
		// This must run after initView, because it attaches listeners to view_1 to view_4, which
		// initView creates.
		initListener();
		//3.获取下拉刷新列表数据
		MyApplication application=(MyApplication)mActivity.getApplication();
		// townNo is set before the first request because getDataList sends it as the town code.
		townNo=application.townNo;
		// flag 0 marks the first load, the only case where onStart shows the loading dialog. All
		// filter fields are still null here.
		getDataList(pageNo,0,distance,productSubType,capacitySort,productSearchType);
		//4.获取view里的数据,设置到view里
		getSelectData();
	}
	
	//初始化title
	private void initTitle() {
		// Sets the title and picks the adapter from productType. A value outside 1 to 4 leaves the
		// list without an adapter, and handleNewData then drops every result.
		switch (productType) {
		case 1:
			mTitle.setText("农场");
			mAdapter=new NjlListAdapter(mActivity, mDataList);
			break;
		case 2:
			mTitle.setText("鲜果采摘");
			mAdapter=new NjlListAdapter(mActivity, mDataList);
			break;
		case 3:
			mTitle.setText("农家菜");
			mAdapter=new NjlListAdapter(mActivity, mDataList);
			break;
		case 4:
			mTitle.setText("配送");
			mAdapter=new TxpListAdapter(mActivity, mDataList);
			break;
		}
		if(mAdapter!=null)
			mListView.setAdapter(mAdapter);
	}
	

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);
		// 释放地图资源
		mMapView.onDestroy();
		// Clearing the field makes MyLocationListenner ignore location callbacks that arrive after
		// the map is destroyed.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The map view gets the activity's pause and resume so it can stop and restart its own
		// rendering.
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
				//如果当前是列表视图
				if(!isMapView){
					//展示地图视图
					initMapView();
					iv_turn_mapview.setImageResource(R.drawable.iv_turn_list_view);
					isMapView=true;
				}else{
					//展示列表视图
					mPullDownView.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.GONE);
					iv_turn_mapview.setImageResource(R.drawable.iv_turn_mapview);
					isMapView=false;
				}
				break;
	
			default:
				break;
		}
	}
	
	private void initMapView(){
		// Location setup runs only while no fix has arrived. Once the first fix clears isFirstLoc,
		// later toggles just redraw the markers and show the map.
		if (isFirstLoc) {
			mMapView = (MapView) findViewById(R.id.bmapView);
			mMapView.setVisibility(View.VISIBLE);
			mBaiduMap = mMapView.getMap();
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);

			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			// LocationClientOption是百度定位SDK的一个设置参数的类
			LocationClientOption option = new LocationClientOption();

			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for a new location every 1000 ms. Each result goes to myListener.
			option.setScanSpan(1000);
			// 设置locationClientOption
			mLocClient.setLocOption(option);
			// 开始定位
			mLocClient.start();
		}
		// Markers are rebuilt from whatever mDataList holds at the moment the map is shown.
		refreshMapMark();
        mPullDownView.setVisibility(View.GONE);
        mMapView.setVisibility(View.VISIBLE);
	}
	
	
	private void refreshMapMark(){
		// The open info window may belong to a marker that is about to be removed, so it is hidden
		// first.
		mBaiduMap.hideInfoWindow();
		for(int i=0;i<markers.size();i++){
			markers.get(i).remove();
		}
		markers.clear();
		for(int i=0;i<mDataList.size();i++){
			
			FourList fourList=mDataList.get(i);
			LatLng latLng=new LatLng(fourList.getMerchantLat(), fourList.getMerchantLng());
			OverlayOptions oo = new MarkerOptions().position(latLng).icon(mapIcon).zIndex(9);  
			Marker mark=(Marker) mBaiduMap.addOverlay(oo);
			Bundle bundle=new Bundle();
			// The marker keeps its index in mDataList so the click handler can ask the adapter for
			// the matching row view and item.
			bundle.putSerializable("position", i);
			mark.setExtraInfo(bundle);
			
			markers.add(mark);
		}
		// Each call replaces the previous click listener, so only one handler is active.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				final int position=marker.getExtraInfo().getInt("position");
				//创建InfoWindow展示的view
				final View view=mAdapter.getView(position, null, null);
				LatLng ll=marker.getPosition();
				
				  //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
				 InfoWindow  mInfoWindow = new InfoWindow(view, ll, -DisplayUtils.dip2px(37));
				 
				//显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
						// 列表带下拉头，位置需加1
						onItemClick(mListView, view, position+1,0);
					}
				});
				// Returning true tells the map that the click was handled.
				return true;
			}
		});
		
		
	}

	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		view_1 = new RegionView(this);
		view_2 = new OptionView(this);
		view_3 = new OptionView(this);
		view_4 = new OptionView(this);
		
	}

	
	
	/**
	 * Tab titles start empty. getSelectData later sets them to the labels from the server.
	 */
	private void initVaule() {
		
		mViewArray.add(view_1);
		mViewArray.add(view_2);
		mViewArray.add(view_3);
		mViewArray.add(view_4);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("");
		mTextArray.add("");
		mTextArray.add("");
		mTextArray.add("");
		expandTabView.setValue(mTextArray, mViewArray);
	}

	private void initListener(){
		// In the region view, entry 0 is treated as a distance filter that keeps the application's
		// town, and any other entry as a town choice with the distance cleared. For example,
		// picking entry 2 sets townNo to its value and distance to null.
		view_1.setOnSelectListener(new RegionView.OnSelectListener() {

			@Override
			public void getValue(int postion,String lable,KVBean showItem) {
				onRefreshTabText(view_1,showItem.getLabel());
				if(postion==0)
				{
					distance=showItem.getValue();
					townNo=((MyApplication)getApplication()).townNo;
				}
				else{
					distance=null;
					townNo=showItem.getValue();
				}
				onRefresh();
			}
		});

		view_2.setOnSelectListener(new OptionView.OnSelectListener() {

			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view_2,value.getLabel());
				productSubType=value.getValue();
				onRefresh();
			}
		});
		view_3.setOnSelectListener(new OptionView.OnSelectListener() {

			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view_3, value.getLabel());
				capacitySort=value.getValue();
				onRefresh();
			}
		});
		view_4.setOnSelectListener(new OptionView.OnSelectListener() {

			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view_4, value.getLabel());
				productSearchType=value.getValue();
				onRefresh();
			}
		});
		
	}
	
	/**
	 * Closes the open filter popup, then sets the tab title only if it differs. A view not found
	 * in mViewArray gives position -1 and is skipped.
	 */
	private void onRefreshTabText(View view,String showText){
		expandTabView.onPressBack();
		int position = getPositon(view);
		if(position>=0){
			if (!expandTabView.getTitle(position).equals(showText)) {
				expandTabView.setTitle(showText, position);
			}
		}
		
	}
	
	/**
	 * Compares by reference, so only the exact view objects added in initVaule are found.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 显示定位的类
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so late fixes are dropped here.
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius. Direction is always 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera. Later fixes update only the location marker.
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
	
	
	@Override
	public void onBackPressed() {
		// Back first closes an open filter popup and leaves the screen only when none was open.
		if (!expandTabView.onPressBack()) {
			defaultFinish();
		}
	}

	/**
	 * Posts {"body":{productType,cityCode},"sysNo"} as the form field "data" and fills the four
	 * filter views from the reply. Without a network it only shows a toast.
	 */
	public void getSelectData(){
		//1.判断网络是否可用
		boolean hasNetwork=NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		}
		else{
			JSONObject jsonObj=new JSONObject();
			JSONObject bodyObj=new JSONObject();
			try {
				bodyObj.put("productType", productType);
				bodyObj.put("cityCode", ((MyApplication)getApplication()).cityNo);
				jsonObj.put("body", bodyObj);
				jsonObj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String dataJson=jsonObj.toString();
			FinalHttp fh=new FinalHttp();
			AjaxParams params=new AjaxParams();
			LogUtils.e("data", dataJson);
			params.put("data",dataJson);
			fh.post("http://203.0.113.1/atb/web/productScreenCondition.appProductToRequest",params,new AjaxCallBack<String>(){
	     		@Override
				public void onSuccess(String json) {
	     			Log.e("json=", json);
					try {
						JSONObject jsons=new JSONObject(json);
						int responseCode=jsons.getInt("responseCode");
						// Only responseCode 1 fills the filters. Any other code, and any failure,
						// leaves them as they are with no message.
						if(responseCode==1){
							JSONObject bodyJson=jsons.getJSONObject("body");
							// optJSONObject returns null for a missing key rather than throwing.
							JSONObject ambitusObj=bodyJson.optJSONObject("ambitus");
							JSONObject productSubTypeObj=bodyJson.optJSONObject("productSubType");
							JSONObject sortObj=bodyJson.optJSONObject("sort");
							JSONObject screenObj=bodyJson.optJSONObject("screen");
							KVBeanDao kvBeanDao=new KVBeanDao(mActivity);
							KVBeanListDao kvBeanListDao=new KVBeanListDao(mActivity);
							//解析json数据
							List<KVBeanList> ambitus=kvBeanListDao.mapperJson(ambitusObj.optString("kvList"));
							List<KVBean> products=kvBeanDao.mapperJson(productSubTypeObj.optString("kvList"));
							List<KVBean> sorts=kvBeanDao.mapperJson(sortObj.optString("kvList"));
							List<KVBean> screens=kvBeanDao.mapperJson(screenObj.optString("kvList"));
							
							
							// A region entry with no sub-list gets a one-entry list holding a copy
							// of itself. For example, an entry {label A, value 5} becomes a group
							// whose only choice is {A, 5}, so every region always has a second
							// level.
							for(int i=0;i<ambitus.size();i++){
								KVBeanList beanList=ambitus.get(i);
								if(beanList.getKvList()==null)
								{
									beanList.setKvList(new ArrayList<KVBean>());
									KVBean bean=new KVBean();
									bean.setValue(beanList.getValue());
									bean.setLabel(beanList.getLabel());
									beanList.getKvList().add(bean);
								}
							}
							
							// One shared entry with an empty value is added at the end of three
							// lists. Choosing it sets the filter field to "".
							KVBean defaultBean=new KVBean();
							defaultBean.setLabel("不限");
							defaultBean.setValue("");
							products.add(defaultBean);
							sorts.add(defaultBean);
							screens.add(defaultBean);
							// The server's labels become the initial tab titles.
							onRefreshTabText(view_1,ambitusObj.optString("label"));
							onRefreshTabText(view_2,productSubTypeObj.optString("label"));
							onRefreshTabText(view_3,sortObj.optString("label"));
							onRefreshTabText(view_4,screenObj.optString("label"));
							view_1.setData(ambitus);
							view_2.setData(products);
							view_3.setData(sorts);
							view_4.setData(screens);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable arg0,String arg1) {
				}
			});
		}
	}
	
	
	/**
	 * 获取列表数据
	 * @param page 页码
	 * @param flag 标记 0-首次加载 1-刷新 2-加载更多
	 * @param distance 距离
	 * @param productSubType 产品类型
	 * @param capacitySort 容量排序
	 * @param productSearchType 筛选条件
	 */
	public void getDataList(final int page,final int flag,String distance,String productSubType,String capacitySort,String productSearchType){
		//1.判断网络是否可用
		boolean hasNetwork=NetWorkUtil.isNetworkAvailable(mActivity);
		// The pull indicators are ended so the widget does not stay in a loading state. A
		// load-more has already raised pageNo, so it is lowered again: on page 3 onLoadMore sets 4
		// and this puts it back to 3.
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			if(flag==2){ pageNo--; }
		}
		else{
			// A new dialog is made on every call. It is shown only for flag 0, but dismissed in
			// every success or failure callback.
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			MyApplication application=(MyApplication) mActivity.getApplication();
			double longitude=application.longitude;
			double latitude=application.latitude;
			String njlListData=null;
			FourListInfo njlListInfo=new FourListInfo();
			FourListInfo.Body body =new FourListInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			// Page size and page number come from AppConfig.SIZE and the page argument. The
			// position comes from the application's stored longitude and latitude.
			body.setSize(AppConfig.SIZE);
			body.setPageNo(page);
			body.setProductType(this.productType);
			body.setDistance(distance);
			body.setProductSubType(productSubType);
			body.setCapacitySort(capacitySort);
			body.setProductSearchType(productSearchType);
			body.setCityCode(application.cityNo);
			body.setTownCode(townNo);
			njlListInfo.setBody(body);

			njlListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper=new ObjectMapper();
			
			try {
				njlListData = mapper.writeValueAsString(njlListInfo);
			} catch (JsonGenerationException e1) {
				e1.printStackTrace();
			} catch (JsonMappingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FinalHttp fh=new FinalHttp();
			AjaxParams params=new AjaxParams();
			params.put("data",njlListData);
			LogUtils.e("data=", njlListData);
			fh.post("http://203.0.113.1/atb/web/list.appProductToRequest",params,new AjaxCallBack<String>(){
	     		@Override
				public void onSuccess(String json) {
	     			Log.e("json=", json);
	     			dialog.dismiss();
					try {
						JSONObject jsons=new JSONObject(json);
						int responseCode=jsons.getInt("responseCode");
						// responseCode 1 sends the parsed productList to handleNewData. Any other
						// code shows the server's errorMessage and undoes the page step, as on a
						// network failure.
						if(responseCode==1){
							JSONObject body=jsons.getJSONObject("body");
							String productList=body.getString("productList");
							Log.e("productList=", productList);
							List<FourList> list=fourListDao.mapperJson(productList);
							handleNewData(list, flag);
						}
						else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView.onRefreshComplete();
							mPullDownView.onLoadMoreComplete();
							if(flag==2){ pageNo--; }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	     		
	     		@Override
	     		public void onStart() {
	     			// Only the first load shows the dialog. Refresh and load-more use the pull
	     			// widget's own indicators.
	     			if(flag==0)
	     			{
	     				dialog.show();
	     				Log.e("dialog", "dialog.show");
	     			}
	     		}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A connect timeout gets a fixed message. Other failures show the message text
					// the library provides.
					if(t instanceof ConnectTimeoutException)
					{
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}
					else 
					{
						ToastUtils.show(mActivity, strMsg);
					}
					dialog.dismiss();
					mPullDownView.onRefreshComplete();
					mPullDownView.onLoadMoreComplete();
					if(flag==2){ pageNo--; }
				}
			});
		}
	}
	
	/**
	 * An empty or null page shows a "no more data" toast, ends the refresh indicator, turns off
	 * load-more, and still redraws the markers, so the map stays in step with mDataList.
	 */
	protected void handleNewData(List list,int flag){
		if(null == list || list.size() == 0){
			ToastUtils.show(this, "没有数据了");
			mPullDownView.onRefreshComplete();
			mPullDownView.setMore(false);
			if(isMapView){
				refreshMapMark();
			}
			return;
		}
		if(null != mAdapter){
			// flag 0 and flag 1 replace the list and flag 2 appends to it. Only flag 1 ends the
			// refresh indicator, and only flag 2 ends load-more.
			switch (flag) {
			case 0:
				mDataList.clear();
				mDataList.addAll(list);
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				mDataList.clear();
				mDataList.addAll(list);
				mAdapter.notifyDataSetChanged();
				mPullDownView.onRefreshComplete();
				break;
			case 2:
				mDataList.addAll(list);
				mPullDownView.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
				break;
			}
			
			// A page of fewer than 20 items is taken as the last one. For example, 15 items turns
			// load-more off and exactly 20 leaves it on.
			if(list.size()<20){
				mPullDownView.setMore(false);
			}else{
				mPullDownView.setMore(true);
			}
			// Markers follow the new list contents only while the map is visible.
			if(isMapView){
				refreshMapMark();
			}
		}
		
	}


	@Override
	public void onRefresh() {
		// Old rows are cleared at once so they vanish before the new page arrives, and the next
		// load is treated as page 1.
		if(mDataList!=null)
			mDataList.clear();
		if(mAdapter!=null)
			mAdapter.notifyDataSetChanged();
		pageNo=1;
		getDataList(pageNo,1,distance,productSubType,capacitySort,productSearchType);
	}
		
	@Override
	public void onLoadMore() {
		// pageNo is raised before the request. Each failure path in getDataList lowers it back.
		pageNo++;
		getDataList(pageNo,2,distance,productSubType,capacitySort,productSearchType);
	}
		

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The item is looked up through the clicked view's own adapter, so the position counts any
		// header rows. This is why the marker click passes position+1.
		FourList item =(FourList) arg0.getAdapter().getItem(arg2);
		Intent intent=new Intent();
		// Types 1 to 3 open NjlDetailActivity and pass the product type along. Type 4 opens
		// TxpDetailActivity and passes the picture URL instead.
		switch (productType) {
		case 1:
			intent.setClass(mActivity, NjlDetailActivity.class);
			intent.putExtra("productId", item.getProductId());
			intent.putExtra("productName", item.getProductName());
			intent.putExtra("productType", productType);
			break;
		case 2:
			intent.setClass(mActivity, NjlDetailActivity.class);
			intent.putExtra("productId", item.getProductId());
			intent.putExtra("productName", item.getProductName());
			intent.putExtra("productType", productType);
			break;
		case 3:
			intent.setClass(mActivity, NjlDetailActivity.class);
			intent.putExtra("productId", item.getProductId());
			intent.putExtra("productName", item.getProductName());
			intent.putExtra("productType", productType);
			break;
		case 4:
			intent.setClass(mActivity, TxpDetailActivity.class);
			intent.putExtra("productId", item.getProductId());
			intent.putExtra("productName", item.getProductName());
			intent.putExtra("productPicUrl", item.getProductPicUrl());
			break;
		}
		startActivity(intent);
	}

}
