/*
 * Builds the home screen. On creation it subscribes to push messages and asks the server whether a
 * newer app version exists. On the first view creation it sizes the ad area to the screen width
 * and requests home data using the device location. The home-data reply is split into a looping
 * top carousel, three fixed ad slots and a recommendation list, and click handlers turn these into
 * navigation. The inflated root view is cached and reused, so view setup and the home request run
 * once per fragment instance, while carousel auto-scroll follows resume and pause.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MerchantProductListAdapter;
import com.ixsavio.asb.biz.AdvertisePlaceListDao;
import com.ixsavio.asb.biz.MerchantProductListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.AdvertisePlaceList;
import com.ixsavio.asb.entity.HomeInfo;
import com.ixsavio.asb.entity.MerchantProductList;
import com.ixsavio.asb.entity.VersionInfo;
import com.ixsavio.asb.push.PMessageReceiver;
import com.ixsavio.asb.push.PushMessagePublisher;
import com.ixsavio.asb.util.AdvertiseUtils;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.GoToUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utility;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.SearchBar_New;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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

//首页
public class HomeFragment extends Fragment implements View.OnClickListener, PMessageReceiver {
	/**
	 * A single shared ImageLoader fills both the fixed ad slots and every carousel page.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout ll_xgcz, ll_njl, ll_txp, ll_zb, linearLayout2;
	private RelativeLayout relativeLayout1;
	private Activity mActivity;

	private ListView jctj_ListView, cnxh_ListView;
	private MerchantProductListAdapter jctj_ListAdapter, cnxh_ListAdapter;
	private AdvertisePlaceListDao advertisePlaceListDao;
	private MerchantProductListDao merchantProductListDao;

	private LoopViewPager viewpager_ad;
	private ImageView iv_ad_p2, iv_ad_p3, iv_ad_p4;

	private SearchBar_New searchBar;
	// 上方的滚动广告位
	private List<AdvertisePlaceList> advertiseTopList;
	// 下面2,3,4广告位
	private List<AdvertisePlaceList> advertiseOtherList;
	/**
	 * These are taken from the sorted place-2 ads, in order. They stay null until a reply carries
	 * enough entries, and they are never cleared, so a shorter later reply leaves older values in
	 * place.
	 */
	private AdvertisePlaceList advertise2, advertise3, advertise4;
	private List<AdvertisePlaceList> jctj_List = new ArrayList<AdvertisePlaceList>();
	private List<MerchantProductList> cnxh_List = new ArrayList<MerchantProductList>();

	/**
	 * Height-to-width ratio applied to the half-screen ad image width in initAdImageParams.
	 */
	private static final float AD_LEFT_RATIO = 800f / 1200;
	private static final float AD_RIGHT_RATIO = 380f / 1200;
	private static final float AD_TOP_RATIO = 0.59903383F;

	/**
	 * This is assigned in onCreateView before getHomeInfo, so image loads started from the reply
	 * already have display options.
	 */
	private DisplayImageOptions options;
	private Dialog dialog;

	/**
	 * The root view is kept across view recreations so the fragment is not inflated or loaded
	 * twice.
	 */
	private View rootView;
	/**
	 * Only the version reply sets these. They become true and non-empty together, and a parse
	 * error or request failure resets both.
	 */
	private boolean hasUpdate = false;
	private String updateUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = getActivity();
		advertisePlaceListDao = new AdvertisePlaceListDao(mActivity);
		merchantProductListDao = new MerchantProductListDao(mActivity);
		// 订阅消息接收通知
		PushMessagePublisher.getInstance().addSubscibe(this);
		// This runs in onCreate, when getActivity() is already attached, so getVersion can reach
		// the PackageManager.
		checkVersion();
	}

	/**
	 * Sends the installed versionCode as JSON in the "data" query parameter and offers an update
	 * dialog when the reply names a download address.
	 */
	private void checkVersion() {
		FinalHttp fh = new FinalHttp();
		AjaxParams ajp = new AjaxParams();
		VersionInfo ver = new VersionInfo(getVersion());
		ObjectMapper om = new ObjectMapper();
		String data = "";
		try {
			// If serialization fails, data stays an empty string and the request is still sent.
			data = om.writeValueAsString(ver);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ajp.put("data", data);
		fh.get(Url.CHECK_VERSION, ajp, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				Log.e("flo", "start");
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// Any reply that contains body.appVersionVo.loadAddress counts as an update. A
					// missing key throws JSONException, which falls through to the reset below.
					updateUrl = json.getJSONObject("body").getJSONObject("appVersionVo")
							.getString("loadAddress");
					hasUpdate = true;
					// the reply may come after the user has left the screen
					if (getActivity() != null) new AlertDialog.Builder(getActivity()).setTitle("提示:")
							.setMessage("有新版本更新！")
							.setPositiveButton("去更新",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// The update button only opens SettingActivity. The
											// saved updateUrl is not passed along in the intent.
											Intent i = new Intent(getActivity(), SettingActivity.class);
											startActivity(i);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				} catch (JSONException e) {
					hasUpdate = false;
					updateUrl = "";
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("flo", "fail");
				updateUrl = "";
				hasUpdate = false;
				super.onFailure(t, strMsg);
			}

		});
	}

	/**
	 * Reads versionCode from the package manager and falls back to 1 on any exception, such as a
	 * detached fragment.
	 */
	private int getVersion() {
		int versionCode = 1;
		try {
			// ---get the package info---
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PushMessagePublisher.getInstance().removeSubscribe(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume can run before home data arrives, so scrolling starts only once the adapter has
		// pages. The first start happens in initAdvertise.
		if (viewpager_ad != null && viewpager_ad.getAdapter() != null
				&& viewpager_ad.getAdapter().getCount() > 0) {
			viewpager_ad.startAutoScroll();
		}
		if(searchBar != null){
			searchBar.updateCity();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown again by a hide/show transaction gets no onResume, so the city is
		// refreshed here as well.
		if(!hidden && searchBar != null){
			searchBar.updateCity();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel from paging while the screen is not in front. onResume restarts it.
		if (viewpager_ad != null) {
			viewpager_ad.stopAutoScroll();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires views and starts the home request. Later calls
		// return the cached tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, container, false);
			//获取view,为view参数设置
			searchBar = (SearchBar_New) rootView.findViewById(R.id.searchBar1);
			searchBar.setCityTVTextColor(getResources().getColor(R.color.asb_orange));
			searchBar.setRightImageResource(R.drawable.message_green);
			searchBar.setLeftImageResource(R.drawable.map_green);
			//进入按钮
			ll_njl = (LinearLayout) rootView.findViewById(R.id.ll_njl);
			linearLayout2 = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
			relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout1);
			ll_njl.setOnClickListener(this);
			ll_xgcz = (LinearLayout) rootView.findViewById(R.id.ll_xgcz);
			ll_xgcz.setOnClickListener(this);
			ll_txp = (LinearLayout) rootView.findViewById(R.id.ll_txp);
			ll_txp.setOnClickListener(this);
			ll_zb = (LinearLayout) rootView.findViewById(R.id.ll_zb);
			ll_zb.setOnClickListener(this);

			//广告
			iv_ad_p2 = (ImageView) rootView.findViewById(R.id.iv_ad_p2);
			iv_ad_p3 = (ImageView) rootView.findViewById(R.id.iv_ad_p3);
			iv_ad_p4 = (ImageView) rootView.findViewById(R.id.iv_ad_p4);
			iv_ad_p2.setOnClickListener(this);
			iv_ad_p3.setOnClickListener(this);
			iv_ad_p4.setOnClickListener(this);

			viewpager_ad = (LoopViewPager) rootView.findViewById(R.id.viewpager_ad);

			jctj_ListView = (ListView) rootView.findViewById(R.id.list_jctj);
			cnxh_ListView = (ListView) rootView.findViewById(R.id.list_cnxh);

			// Sizes the ad containers before any data arrives, so images load into their final
			// bounds.
			initAdImageParams();
			options = UiUtils.getDefaultImageOpetion();
			getHomeInfo();
		}
		// A View can have only one parent. The cached root may still sit in the previous
		// container, and adding it again would make addView throw, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initAdImageParams() {
		ViewGroup.LayoutParams params = linearLayout2.getLayoutParams();
		params.width = MyApplication.mScreenWidth;
		// 比例800:1200=2:3
		int width = MyApplication.mScreenWidth / 2 - DisplayUtils.dip2px(3) * 2;
		params.height = (int) (width * AD_LEFT_RATIO + DisplayUtils.dip2px(3) * 2);

		ViewGroup.LayoutParams relativeLayout1Params = relativeLayout1.getLayoutParams();
		relativeLayout1Params.width = MyApplication.mScreenWidth;
		// The carousel height scales from the full screen width, for example 1080 × 0.59903383 ≈
		// 646.
		relativeLayout1Params.height = (int) (params.width * AD_TOP_RATIO);
	}

	@Override
	public void onClick(View v) {
		// The three entry buttons and ad slot 3 all open NjlActivity and differ only by the "type"
		// extra (1, 2, 4 and 3). ll_zb opens ZbActivity instead.
		switch (v.getId()) {
		case R.id.ll_njl:
			Intent intentNjl = new Intent();
			intentNjl.setClass(mActivity, NjlActivity.class);
			intentNjl.putExtra("type", 1);
			startActivity(intentNjl);
			break;
		case R.id.ll_xgcz:
			Intent intentXgcz = new Intent();
			intentXgcz.setClass(mActivity, NjlActivity.class);
			intentXgcz.putExtra("type", 2);
			startActivity(intentXgcz);
			break;
		case R.id.ll_txp:
			Intent intentTxp = new Intent();
			intentTxp.setClass(mActivity, NjlActivity.class);
			intentTxp.putExtra("type", 4);
			startActivity(intentTxp);
			break;
		case R.id.ll_zb:
			// 进入周边列表界面
			Intent intentZb = new Intent();
			intentZb.setClass(mActivity, ZbActivity.class);
			startActivity(intentZb);
			break;
		case R.id.iv_ad_p2:
			// 跳转到2的广告位-产品详情
			if(advertise2 == null){
				ToastUtils.show(mActivity, "广告参数错误");
				break;
			}
			GoToUtils.goToProductDetail(mActivity, advertise2.getProductId(), "", 6);
			break;
		case R.id.iv_ad_p3:
			// 跳转到3的广告位
			Intent intentAd3 = new Intent();
			intentAd3.setClass(mActivity, NjlActivity.class);
			intentAd3.putExtra("type", 3);
			startActivity(intentAd3);
			break;
		case R.id.iv_ad_p4:
			// 跳转到4的广告位
			AdvertiseUtils.goToPage(mActivity, advertise4);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the location and SYSNO as JSON, then fills the ads and the recommendation list from
	 * the reply. It returns early with a toast when there is no network.
	 */
	public void getHomeInfo() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		// A new loading dialog is created on every call. onStart shows it, and success or failure
		// dismisses it.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		double longitude = ((MyApplication) mActivity.getApplication()).longitude;
		double latitude = ((MyApplication) mActivity.getApplication()).latitude;
		String homeData = null;
		HomeInfo homeInfo = new HomeInfo();
		HomeInfo.Body body = new HomeInfo.Body();
		body.setLongitude(longitude);
		body.setLatitude(latitude);
		homeInfo.setBody(body);
		homeInfo.setSysNo(AppConfig.SYSNO);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// If serialization fails, homeData stays null and is still put in the request.
			homeData = mapper.writeValueAsString(homeInfo);
		} catch (JsonGenerationException e1) {
			e1.printStackTrace();
		} catch (JsonMappingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", homeData);
		LogUtils.e("data", homeData);
		fh.get(Url.GET_HOME_INFO_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", json);
				dialog.dismiss();
				JSONObject jsons;
				try {
					jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					// Only responseCode 1 is treated as success. Any other value shows the
					// server's errorMessage.
					if (responseCode == 1) {
						String advertisePlaceListStr = jsons.getJSONObject("body")
								.getString("advertisePlaceList");
						List<AdvertisePlaceList> adList = advertisePlaceListDao
								.mapperJson(advertisePlaceListStr);
						advertiseTopList = new ArrayList<AdvertisePlaceList>();
						advertiseOtherList = new ArrayList<AdvertisePlaceList>();
						for (int i = 0; i < adList.size(); i++) {
							AdvertisePlaceList placeAdvertise = adList.get(i);
							// Place 1 goes to the carousel and place 2 to the fixed slots. Ads
							// with any other place value are dropped.
							switch (placeAdvertise.getPlace()) {
							case 1:
								advertiseTopList.add(placeAdvertise);
								break;
							case 2:
								advertiseOtherList.add(placeAdvertise);
								break;
							}
						}
						// Both lists are sorted by ascending sort value before use, so the order
						// on screen follows sort rather than the reply's order.
						Collections.sort(advertiseTopList,
								getSortComparator());
						Collections.sort(advertiseOtherList,
								getSortComparator());
						// Example: place-2 ads with sort 5, 1 and 3 sort to 1, 3, 5, so slot 2
						// gets sort 1, slot 3 gets sort 3 and slot 4 gets sort 5. Ads beyond the
						// third are ignored.
						for (int i = 0; i < advertiseOtherList.size(); i++) {
							if (i == 0)
								advertise2 = advertiseOtherList.get(i);
							if (i == 1)
								advertise3 = advertiseOtherList.get(i);
							if (i == 2)
								advertise4 = advertiseOtherList.get(i);
						}
						// optString yields an empty string rather than throwing when
						// merchantProductList is absent.
						jctj_List = advertisePlaceListDao.mapperJson(jsons.getJSONObject("body")
								.optString("merchantProductList"));
						jctj_ListAdapter = new MerchantProductListAdapter(mActivity, jctj_List);
						jctj_ListView.setAdapter(jctj_ListAdapter);
						Utility.setListViewHeightBasedOnChildren(jctj_ListView);
						// This runs last, so the slot fields and advertiseTopList are already
						// assigned when images are bound.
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
				if (t instanceof ConnectTimeoutException) {
					ToastUtils.show(mActivity, "网络错误，获取数据超时");
				} else {
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}

		});

	}

	/**
	 * Slots whose ad is null keep their current image. The carousel gets a fresh adapter on each
	 * call and auto-scroll is started right away.
	 */
	private void initAdvertise() {
		if (advertise2 != null) {
			imageLoader.displayImage(Url.ADVERTISEPLACE_IMAGE_URL
					+ advertise2.getPath(), iv_ad_p2, options);
		}
		if (advertise3 != null) {
			imageLoader.displayImage(Url.ADVERTISEPLACE_IMAGE_URL
					+ advertise3.getPath(), iv_ad_p3, options);
		}
		if (advertise4 != null) {
			imageLoader.displayImage(Url.ADVERTISEPLACE_IMAGE_URL
					+ advertise4.getPath(), iv_ad_p4, options);
		}
		// 实现循环播放效果
		viewpager_ad.setAdapter(new ImagePagerAdapter(advertiseTopList));
		viewpager_ad.startAutoScroll();
	}

	protected Comparator<AdvertisePlaceList> getSortComparator() {
		return new Comparator<AdvertisePlaceList>() {

			@Override
			public int compare(AdvertisePlaceList lhs,
					AdvertisePlaceList rhs) {
				// The result is negative when lhs has the smaller sort, which gives ascending
				// order. For example, 2 and 5 compare to -3.
				return lhs.getSort() - rhs.getSort();
			}
		};
	}

	/**
	 * Pages for the looping carousel. Each page is inflated fresh and holds one ad's image, a
	 * loading spinner and a click target.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<AdvertisePlaceList> images;

		private LayoutInflater inflater;

		ImagePagerAdapter(List<AdvertisePlaceList> images) {
			this.images = images;
			inflater = mActivity.getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			final AdvertisePlaceList advertisePlaceList = images
					.get(LoopViewPager.toRealPosition(position, images.size()));
			String path = Url.ADVERTISEPLACE_IMAGE_URL
					+ advertisePlaceList.getPath();
			// The listener captures this page's ad, so a tap opens the page for whichever ad is
			// shown.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdvertiseUtils.goToPage(mActivity, advertisePlaceList);
				}
			});
			// The spinner is visible while the image loads and hidden once loading completes or
			// fails.
			imageLoader.displayImage(path, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
			// The layout was inflated without attaching, so it normally has no parent. It is
			// detached first in case it does, because addView rejects a child that already has a
			// parent.
			if (imageLayout != null) {
				if (imageLayout.getParent() != null) {
					ViewGroup parent = (ViewGroup) imageLayout.getParent();
					if (parent != null) {
						parent.removeView(imageLayout);
					}
				}
				view.addView(imageLayout);
			}

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so the object and the view
			// are compared directly.
			return view.equals(object);
		}
	}

	@Override
	public void onMessageReceiver(UMessage m, int type) {
		searchBar.setMEssage(true);
	}

}
