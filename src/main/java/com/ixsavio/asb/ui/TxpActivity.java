/*
 * Shows a paged list of type-4 products fetched from the server, with a toggle to a Baidu map of
 * the device's location and four filter tabs above the list. onCreate requests page 1 with flag 0.
 * Pull-down refresh resets pageNo to 1 and uses flag 1, and load-more increments pageNo and uses
 * flag 2. getTxpList's callbacks replace or append txpList and rebuild or notify the adapter, and
 * they roll pageNo back when a load-more fails. The map and location client are created the first
 * time the map is shown, and the listener centres the map once on the first fix.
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
import com.ixsavio.asb.adapter.TxpListAdapter;
import com.ixsavio.asb.biz.FourListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.entity.FourListInfo;
import com.ixsavio.asb.entity.KVBean;
import com.ixsavio.asb.ui.base.BaseActivity;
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

/**
 *  特卖盟
 */
public class TxpActivity extends BaseActivity implements View.OnClickListener, PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener{
	
	private PullDownListView mPullDownView;
	private ListView mListView;
	private TxpListAdapter txpListAdapter;
	private FourListDao fourListDao;
	/**
	 * Backing list for the adapter, replaced wholesale on first load and refresh and appended to
	 * on load-more, so the adapter must always be built from the current reference.
	 */
	private List<FourList> txpList = new ArrayList<FourList>();
	private Activity mActivity = this;
	/**
	 * 1-based index of the page last requested, incremented before a load-more request and
	 * decremented again if that request fails.
	 */
	private int pageNo = 1;
	/**
	 * Created anew for every networked request; the callbacks dismiss whichever instance was
	 * created last.
	 */
	private Dialog dialog;
	private MapView mMapView;
	// 定位相关
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private BaiduMap mBaiduMap;
	private ImageView iv_turn_mapview;
	private TextView tv_location;
	
	/**
	 * 返回按钮
	 */
	private ImageView my_txp_back  = null;
	
	/**
	 * The four dropdown views sit in mViewArray in the same order as the tab titles, so an index
	 * in that list is also the tab position.
	 */
	private ExpandTabView expandTabView;
	private RegionView view1;
	private OptionView view2;
	private OptionView view3;
	private OptionView view4;
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * Stays true until the first location fix arrives; it gates both the map and location setup in
	 * initMapView and the one-time camera move in the listener.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	private boolean isMapView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.activity_txp);
		fourListDao = new FourListDao(mActivity);
		
		iv_turn_mapview = (ImageView) findViewById(R.id.iv_turn_mapview);
		iv_turn_mapview.setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.tv_location);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		mListView.setOnItemClickListener(this);
		
		// Builds the header text by joining city and street with no separator, using values held
		// by MyApplication and not the map's own location fix.
		tv_location.setText(((MyApplication)mActivity.getApplication()).cityName + ((MyApplication)mActivity.getApplication()).streetName);
		
		my_txp_back = (ImageView) findViewById(R.id.my_txp_back);
		my_txp_back.setOnClickListener(this);
		
		getTxpList(pageNo, 0);
		
		// Order matters: initView creates view1 to view4, initVaule registers them with the tabs,
		// and initListener dereferences them, so it would throw if run first.
		initView();
		initVaule();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		if (mBaiduMap != null)
		mBaiduMap.setMyLocationEnabled(false);
		// Nulling the map after destroying it makes the location listener drop any fixes still
		// delivered.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Pause and resume are forwarded so the MapView's state follows its host activity.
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
			// isMapView tracks which of the two panes is visible; each tap flips it and swaps the
			// toggle icon to the other pane's icon.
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
		case R.id.my_txp_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void initMapView() {
		// Until a fix arrives, each call sets up the map layer and location client again; after
		// it, only the visibility swap at the end runs.
		if (isFirstLoc) {
			mMapView = (MapView) findViewById(R.id.bmapView);
			mMapView.setVisibility(View.VISIBLE);
			mBaiduMap = mMapView.getMap();
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks the location client for a new fix every 1000 ms instead of a single one.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		mPullDownView.setVisibility(View.GONE);
		mMapView.setVisibility(View.VISIBLE);
	}
	
	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		
		view1 = new RegionView(this);
		view2 = new OptionView(this);
		view3 = new OptionView(this);
		view4 = new OptionView(this);

	}

	private void initVaule() {

		mViewArray.add(view1);
		mViewArray.add(view2);
		mViewArray.add(view3);
		mViewArray.add(view4);
		
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("附近");
		mTextArray.add("配送");
		mTextArray.add("智能排序");
		mTextArray.add("区域");
		// Titles and views are paired by index: the first title goes with the RegionView and the
		// other three with the OptionViews.
		expandTabView.setValue(mTextArray, mViewArray);
	}

	private void initListener() {
		
		view1.setOnSelectListener(new RegionView.OnSelectListener() {

			@Override
			public void getValue(int position,String lable, KVBean showItem) {
				onRefreshTabText(view1, showItem.getLabel());
				
			}
		});

		view2.setOnSelectListener(new OptionView.OnSelectListener() {

			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view2, value.getLabel());
			}
		});
		view3.setOnSelectListener(new OptionView.OnSelectListener() {

			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view3, value.getLabel());
			}
		});
		view4.setOnSelectListener(new OptionView.OnSelectListener() {

			@Override
			public void getValue(KVBean value) {
				onRefreshTabText(view4, value.getLabel());
			}
		});
	}

	/**
	 * Closes the open dropdown, writes the chosen label into that tab's title and echoes it in a
	 * toast.
	 */
	private void onRefreshTabText(View view,String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// A view missing from mViewArray yields -1 and leaves the titles alone, and an unchanged
		// label skips a redundant setTitle.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();

	}
	
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares by reference, so only the exact instances added in initVaule are found.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void onBackPressed() {
		// The activity closes only when onPressBack returns false; otherwise the press is treated
		// as handled by the tab view.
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
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix animates the camera. Later fixes just move the location marker,
			// so the user can pan freely.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the parent's adapter at the raw position, with no header offset.
		FourList fourList = (FourList) parent.getAdapter().getItem(position);
		
		Intent intent = new Intent();
		intent.setClass(mActivity,TxpDetailActivity.class);
		// These three extras carry the product id, name and picture URL to the detail screen.
		intent.putExtra("productId", fourList.getProductId());
		intent.putExtra("productName", fourList.getProductName());
		intent.putExtra("productPicUrl", fourList.getProductPicUrl());
		startActivity(intent);
		
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying first empties the visible rows at once, before the new page
		// arrives.
		if(txpList != null) txpList.clear();
		if(txpListAdapter != null) txpListAdapter.notifyDataSetChanged();
		pageNo = 1;
		getTxpList(pageNo, 1);	
	}
	
	@Override
	public void onLoadMore() {
		// The page number is advanced first. Every failure path decrements it, so a retry asks for
		// the same page; for example, 3 goes back to 2 and the next load-more requests 3 again.
		pageNo ++;
		getTxpList(pageNo, 2);	
	}
	
	/**
	 * 获取特卖盟列表
	 * @param mPageNo
	 * @param flag 刷新类型 0首次加载数据，1下拉刷新，2加载更多
	 */
	@SuppressWarnings("deprecation")
	public void getTxpList(int mPageNo, final int flag){
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity,"网络不可用，请检查网络");
			// Both indicators are stopped because the caller may be either gesture.
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			if(flag == 2){ pageNo--; }
		}else{
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			
			// The request is located by coordinates stored on MyApplication.
			double longitude = ((MyApplication)mActivity.getApplication()).longitude;
			double latitude = ((MyApplication)mActivity.getApplication()).latitude;
			
			String txpListData = null;
			
			FourListInfo txpListInfo = new FourListInfo();
			
			FourListInfo.Body body = new FourListInfo.Body();
			
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			body.setSize(AppConfig.SIZE);
			body.setPageNo(mPageNo);
			body.setProductType(4);//产品类型(0:原汁，1:一元，2：全球，3：美食,4：特卖盟)
			
			txpListInfo.setBody(body);
			txpListInfo.setSysNo(AppConfig.SYSNO);
			
			ObjectMapper mapper = new ObjectMapper();
	    	try {
				// If serialisation throws, txpListData stays null and the request is still sent
				// with that value.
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
	        // The JSON envelope goes as a single "data" query parameter of a GET request.
	        fh.get(Url.GET_FOUR_LIST_INFO_URL, params, new AjaxCallBack<String>() {  
	
	            @Override  
	            public void onSuccess(String json) {  
	            	
	            	Log.e("json=", json);
	            	dialog.dismiss();
	            	JSONObject jsons;
					try {
						jsons = new JSONObject(json);
						// A responseCode of 1 means success; any other code shows the server's
						// errorMessage. getInt and getString throw JSONException on missing keys,
						// and the catch below swallows it.
						int responseCode = jsons.getInt("responseCode");
			            String body = jsons.getString("body");
			            if(responseCode == 1){
			            	 JSONObject bodys = new JSONObject(body);
					         //商品列表
					         String productList = bodys.get("productList").toString();
					         Log.e("productList=", productList);
					         
					         List<FourList> txpTempList = fourListDao.mapperJson(productList);
					         
					         // An empty or null page ends paging by disabling load-more, whatever
					         // the flag was.
					         if(txpTempList == null || txpTempList.size() == 0){
					        	 ToastUtils.show(mActivity,"没有更多数据了");
					        	 mPullDownView.onRefreshComplete();
					        	 mPullDownView.setMore(false);
					         }else{
					         
					         	switch (flag) {
								case 0:
					         		//首次加载数据
					         		txpList = txpTempList;
					         		txpListAdapter = new TxpListAdapter(mActivity,txpList);
					         		mListView.setAdapter(txpListAdapter);
									break;
								case 1:
									//下拉刷新
									txpList = txpTempList;
									txpListAdapter = new TxpListAdapter(mActivity,txpList);
									mListView.setAdapter(txpListAdapter);
					         		
									mPullDownView.onRefreshComplete();
									txpListAdapter.notifyDataSetChanged();
									break;
								case 2:
									//上拉加载更多
									txpList.addAll(txpTempList);
									mPullDownView.onLoadMoreComplete();
									txpListAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}

					         	// A short page means no more data. For example, 20 rows keep
					         	// load-more on, while 13 rows turn it off.
					         	if(txpTempList.size() < 20){
					            	//不够一页了，以后也没有数据了，禁用加载更多
					            	mPullDownView.setMore(false);
					            }else{
					            	mPullDownView.setMore(true);
					            }
					         } 
					         
			            }else{
		                	ToastUtils.show(mActivity,jsons.getString("errorMessage"));
		                	mPullDownView.onRefreshComplete();
		                	mPullDownView.onLoadMoreComplete();
		                	if(flag == 2){ pageNo--; }
		                }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	         
	            } 
	            @Override
	            public void onStart(){
	            	// The blocking dialog appears only for the initial load, since refresh and
	            	// load-more have their own indicators.
	            	if(flag == 0){
	            		dialog.show();
	            		Log.e("dialog", "dialog.show");
	            	}
	            	
	            }
	            @Override
	            public void onFailure(Throwable t, String strMsg) { 
	            	// Connection timeouts get a fixed message; other failures show the library's
	            	// message text.
	            	if(t instanceof ConnectTimeoutException){
	            		ToastUtils.show(mActivity,"网络错误，登录超时");
	            	}else{
	            		ToastUtils.show(mActivity,strMsg);
	            	}
	            	dialog.dismiss();
	            	mPullDownView.onRefreshComplete();
	            	mPullDownView.onLoadMoreComplete();
	            	if(flag == 2){ pageNo--; }
	            }  
	        });
	        
		}
	}
	
}
