/*
 * Shows a store home screen made of a search bar, three advertisement image slots and a product
 * list, all filled from one POST request built from the application's stored longitude and
 * latitude. onCreateView inflates and wires the views once, caches rootView, then calls
 * getStoreInfo. On success that request fills advertisePlaceList and jctj_List, binds the list
 * adapter and finally calls initAdvertise, which puts up to three entries on the slots as tags and
 * images. onClick reads those tags back, so a slot does nothing until the response has arrived.
 * The search bar's city is refreshed whenever the fragment resumes or becomes visible again.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MerchantProductListAdapter;
import com.ixsavio.asb.biz.AdvertisePlaceListDao;
import com.ixsavio.asb.biz.MerchantProductListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.AdvertisePlaceList;
import com.ixsavio.asb.entity.HomeInfo;
import com.ixsavio.asb.entity.MerchantProductList;
import com.ixsavio.asb.util.AdvertiseUtils;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utility;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.SearchBar_New;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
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

public class StoreFragment extends Fragment implements View.OnClickListener{
	/**
	 * Stays null until the first onCreateView, which is why the city-refresh hooks check it before
	 * use.
	 */
	private SearchBar_New searchBar;
	/**
	 * Inflated once and kept across view recreations, so views, adapters and downloaded content
	 * survive; onCreateView detaches it from any old parent before returning it.
	 */
	private View rootView;
	private LinearLayout linearLayout2;
	private DisplayImageOptions options;
	/**
	 * Each slot holds the AdvertisePlaceList assigned by initAdvertise as its view tag, and
	 * onClick uses that tag as the target to open.
	 */
	private ImageView iv_ad_p2,iv_ad_p3,iv_ad_p4;
	/**
	 * 图片加载类
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private MerchantProductListAdapter jctj_ListAdapter;
	private MerchantProductListAdapter cnxh_ListAdapter;
	private List<AdvertisePlaceList> advertisePlaceList;
	/**
	 * Replaced wholesale on each successful response rather than appended to, and the adapter is
	 * rebuilt around the new list.
	 */
	private List<AdvertisePlaceList> jctj_List = new ArrayList<AdvertisePlaceList>();
	private List<MerchantProductList> cnxh_List = new ArrayList<MerchantProductList>();
	private ListView jctj_ListView;
	private ListView cnxh_ListView;
	private Dialog dialog;
	private Activity mActivity;
	/**
	 * Multiplier applied to the half-screen ad width to get the ad height in initAdImageParams.
	 */
	private static final float AD_LEFT_RATIO = 0.6666667f;
	private AdvertisePlaceListDao advertisePlaceListDao;
	private MerchantProductListDao merchantProductListDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached in onCreate so the DAOs and the asynchronous callbacks all use the host activity
		// captured here.
		mActivity = getActivity();
		advertisePlaceListDao = new AdvertisePlaceListDao(mActivity);
		merchantProductListDao = new MerchantProductListDao(mActivity);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(searchBar != null){
			searchBar.updateCity();
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment that is hidden and shown by a transaction gets no onResume, so the city is
		// also refreshed here when the fragment becomes visible again.
		if (!hidden) {
			if(searchBar != null){
				searchBar.updateCity();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built and the network request started only the first time; later calls
		// reuse the cached tree, so getStoreInfo runs once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_store, container,
					false);

			searchBar = (SearchBar_New) rootView.findViewById(R.id.searchBar1);
			searchBar.setCityTVTextColor(getResources().getColor(R.color.asb_orange));
			searchBar.setRightImageResource(R.drawable.message_green);
			searchBar.setLeftImageResource(R.drawable.map_green);
			
			jctj_ListView = (ListView) rootView.findViewById(R.id.list_jctj);
			cnxh_ListView = (ListView) rootView.findViewById(R.id.list_cnxh);
			
			iv_ad_p2 = (ImageView) rootView.findViewById(R.id.iv_ad_p2);
			iv_ad_p3 = (ImageView) rootView.findViewById(R.id.iv_ad_p3);
			iv_ad_p4 = (ImageView) rootView.findViewById(R.id.iv_ad_p4);
			iv_ad_p2.setOnClickListener(this);
			iv_ad_p3.setOnClickListener(this);
			iv_ad_p4.setOnClickListener(this);
						
			linearLayout2 = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
			
			options = UiUtils.getDefaultImageOpetion();
			// Starts an asynchronous request, so the ad slots and list stay empty until its
			// callback returns.
			getStoreInfo();
			
			initAdImageParams();

		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	/**
	 * Sizes linearLayout2 to the full screen width. Its height is half the screen width minus two
	 * 3dp margins, scaled by AD_LEFT_RATIO, with the margins added back. With a 1080px screen and
	 * dip2px(3) = 9, width = 540 - 18 = 522 and height = (int)(522 * 0.6666667 + 18) = 366. The
	 * values are written into the existing LayoutParams object.
	 */
	private void initAdImageParams() {
		ViewGroup.LayoutParams params = linearLayout2.getLayoutParams();
		params.width = MyApplication.mScreenWidth;
		int width = (MyApplication.mScreenWidth/2 - DisplayUtils.dip2px(3)*2);
		params.height = (int) (width * AD_LEFT_RATIO + DisplayUtils.dip2px(3)*2);
	}
	
	/**
	 * 热销购买 列表信息
	 */
	public void getStoreInfo() {
		// With no network only a toast is shown and no dialog is created; the ad tags stay null,
		// so clicks on the slots do nothing.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			// Created before the request so that onStart, onSuccess and onFailure all refer to
			// this same dialog instance.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			double longitude = ((MyApplication) mActivity.getApplication()).longitude;
			double latitude = ((MyApplication) mActivity.getApplication()).latitude;
			ObjectMapper mapper;
			String homeData = null;
			HomeInfo homeInfo = new HomeInfo();
			HomeInfo.Body body = new HomeInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			homeInfo.setBody(body);
			homeInfo.setSysNo(AppConfig.SYSNO);
			mapper = new ObjectMapper();
			try {
				// If serialization throws, homeData stays null and the request is still sent with
				// that null as the data parameter.
				homeData = mapper.writeValueAsString(homeInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", homeData);
			// The body is the JSON-encoded HomeInfo, holding the location plus SYSNO, sent as the
			// single form field data; the callback methods below run when the request completes.
			fh.post("http://203.0.113.81/atb/web/merchantList.appHomeToRequest", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						// Only responseCode 1 counts as success; any other code shows the server's
						// errorMessage and leaves the current content unchanged.
						if (responseCode == 1) {
							String advertisePlaceListStr = jsons.getJSONObject("body").getString("advertisePlaceList");
							advertisePlaceList = advertisePlaceListDao.mapperJson(advertisePlaceListStr);
							
							String merchantProductListStr = jsons.getJSONObject("body").getString("merchantProductList");
							jctj_List = advertisePlaceListDao.mapperJson(merchantProductListStr);
							jctj_ListAdapter = new MerchantProductListAdapter(mActivity,jctj_List);
							jctj_ListView.setAdapter(jctj_ListAdapter);
							// Called after setAdapter so the height is measured from the new rows.
							Utility.setListViewHeightBasedOnChildren(jctj_ListView);
							
							// Runs only after advertisePlaceList has been assigned, since
							// initAdvertise iterates it.
							initAdvertise();
							
						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Connection timeouts get a fixed timeout message; any other failure shows the
					// message string from the HTTP library.
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mActivity, "网络错误，登录超时");
					} else {
						ToastUtils.show(mActivity, strMsg);
					}
					dialog.dismiss();
				}
			});
		}
	}
	/**
	 * 初始化广告板块
	 */
	private void initAdvertise() {
		// Only indexes 0, 1 and 2 are used, mapping to p2, p3 and p4 in order. Extra entries are
		// ignored, and with fewer than three entries the remaining slots keep a null tag. Each
		// slot's image is loaded by appending the entry's path to a download endpoint.
		for (int i=0; i<advertisePlaceList.size(); i++) {
			AdvertisePlaceList advertisePlace = advertisePlaceList.get(i);
			if(i == 0){
				iv_ad_p2.setTag(advertisePlace);
				imageLoader.displayImage("http://203.0.113.81/atb/web/toHandle.appDownloadToRequest?type=advertiseplace&imgName=" + advertisePlace.getPath(), iv_ad_p2, options);
			}
			if(i == 1){
				iv_ad_p3.setTag(advertisePlace);
				imageLoader.displayImage("http://203.0.113.81/atb/web/toHandle.appDownloadToRequest?type=advertiseplace&imgName=" + advertisePlace.getPath(), iv_ad_p3, options);
			}
			if(i == 2){
				iv_ad_p4.setTag(advertisePlace);
				imageLoader.displayImage("http://203.0.113.81/atb/web/toHandle.appDownloadToRequest?type=advertiseplace&imgName=" + advertisePlace.getPath(), iv_ad_p4, options);
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ad_p2:
			// A null tag means no advertisement has arrived for this slot yet, so the click is
			// ignored.
			if(iv_ad_p2.getTag() != null){
				AdvertiseUtils.goToPage(mActivity, (AdvertisePlaceList) iv_ad_p2.getTag());
			}
			break;
		case R.id.iv_ad_p3:
			if(iv_ad_p3.getTag() != null){
				AdvertiseUtils.goToPage(mActivity, (AdvertisePlaceList) iv_ad_p3.getTag());
			}
			break;
		case R.id.iv_ad_p4:
			if(iv_ad_p4.getTag() != null){
				AdvertiseUtils.goToPage(mActivity, (AdvertisePlaceList) iv_ad_p4.getTag());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 精彩推荐广告按排序值排序
	 */
	protected Comparator<AdvertisePlaceList> getSortComparator() {
		// Orders entries by ascending getSort(): for sorts 3 and 1, compare returns 2, which
		// places the second entry first.
		return new Comparator<AdvertisePlaceList>() {
			@Override
			public int compare(AdvertisePlaceList lhs, AdvertisePlaceList rhs) {
				return lhs.getSort() - rhs.getSort();
			}

		};
	}
	
}
