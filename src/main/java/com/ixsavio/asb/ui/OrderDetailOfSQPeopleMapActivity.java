/*
 * Plots the ordering people on a map. The person list from the intent is geocoded one address at a
 * time. Each point found is stored on its person and added to a bounds builder. Once every entry
 * has been tried, the markers are drawn and the view is fitted to those bounds. The handler and
 * the geocode callback hand control back and forth through the shared current counter, so only one
 * geocode request is outstanding at a time. Tapping a marker shows that person's name in an info
 * window.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.OrderPerson;
import com.ixsavio.asb.ui.base.BaseActivity;

import java.util.List;

public class OrderDetailOfSQPeopleMapActivity extends BaseActivity implements OnGetGeoCoderResultListener  {
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private BitmapDescriptor bd;
	private List<OrderPerson> list;
	private InfoWindow mInfoWindow;
	/**
	 * Grows with each successful geocode and is built only after the last entry has been tried.
	 */
	LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
	GeoCoder mSearch = null;
	/**
	 * Index of the person being geocoded. It rises once per callback, whether or not the lookup
	 * succeeded.
	 */
	private int current = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flo_map);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//不显示自带的缩放控件
		mMapView.showZoomControls(false);
		//设置地图的缩放比例
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
		// The geocoder reports its answers to this activity's onGetGeoCodeResult, which drives the
		// next step.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		initData();
	}
	
	private void initData() {
		list = (List<OrderPerson>) getIntent().getSerializableExtra("list");
		mBaiduMap.clear();
		bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// Starts the chain at entry 0.
		mHandler.sendEmptyMessage(current);
	}

	// 逐个对地址做地理编码，全部完成后添加标记并调整视野
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For a list of 2 people, messages 0 and 1 each start a geocode, and message 2 falls
			// through to drawing the markers and fitting the view.
			if(current>=0&&list!=null&&current<list.size()){
				mSearch.geocode(new GeoCodeOption()
				.city(list.get(current).getMemberAddress()).address(
						list.get(current).getMemberAddress()));
			}else{
				initLayout();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(mBuilder.build()));
			}
		}
	};
	private void initLayout() {
		int index = 0;
		for (OrderPerson p : list) {
			// A person without a location gets no marker but still uses up an index. That keeps
			// each marker's stored index equal to the person's position in list; for example, if
			// entry 0 failed, entry 1's marker stores 1.
			if (p.getLocation() == null) {
				index++;
				continue;
			}
			MarkerOptions option = new MarkerOptions().position(p.getLocation()).icon(bd)
					.zIndex(9).draggable(true);
			Bundle b = new Bundle();
			b.putString("name", p.getMemberName());
			b.putInt("index", index++);
			option.extraInfo(b);
			mBaiduMap.addOverlay(option);
		}
		// 设置标记点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				//显示信息窗口弹出
				Bundle b = marker.getExtraInfo();
				String name = b.getString("name");
				int index = b.getInt("index");
				TextView tv = new TextView(getApplicationContext());
				tv.setBackgroundResource(R.drawable.pop);
				tv.setText(name);
				// The stored index finds the person again, so the window is anchored at that
				// person's geocoded location. Returning true marks the click as handled.
				mInfoWindow = new InfoWindow(tv, list.get(index).getLocation(), -47);  
				mBaiduMap.showInfoWindow(mInfoWindow);  
				return true;
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed or missing result leaves that person's location unchanged and adds nothing to
		// the bounds.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			list.get(current).setLocation(result.getLocation());
			mBuilder.include(result.getLocation());
		}
			// Advancing here rather than in the handler keeps the requests sequential: the next
			// address is sent only after this answer arrives.
			mHandler.sendEmptyMessage(++current);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}
}
