/*
 * Shows one product's detail screen. It reads the product id from the launching extras, adds it to
 * the viewing history, and posts one request whose reply fills the image pager, the header fields
 * and the comment list. That reply also sets the follow state, which collocation toggles through
 * add or delete requests, and starts a once-a-second countdown to the product's deadline. The
 * quantity stepper sets number, which buy-now and add-to-cart both send; each of them needs a
 * stored memberId and opens login otherwise. Each of the four requests shows the shared dialog on
 * start and dismisses it on success or failure.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.OrderCommentListAdapter;
import com.ixsavio.asb.adapter.ProductImagePagerAdapter;
import com.ixsavio.asb.biz.OrderCommentListDao;
import com.ixsavio.asb.biz.ProductPicListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourDetailInfo;
import com.ixsavio.asb.entity.OrderCommentList;
import com.ixsavio.asb.entity.OrderInfoList;
import com.ixsavio.asb.entity.ProductPicList;
import com.ixsavio.asb.entity.PutIntoCartInfo;
import com.ixsavio.asb.ui.base.BaseListAct;
import com.ixsavio.asb.util.DateUtls;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.Utils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
 * Plugs into BaseListAct's hooks for title, bottom bar, list header, adapter and data loading, and
 * handles the quantity stepper clicks itself; the other public methods take a View and are called
 * by clicks on the inflated layouts.
 */
public class TxpDetailActivity extends BaseListAct implements View.OnClickListener {
	/**
	 * Follow icon; its image mirrors ifAttention after the detail reply and after each add or
	 * delete request succeeds.
	 */
	private ImageView iv_collocation; //关注
	/**
	 * Set from the launching extras and used as the key for the detail, follow and comment
	 * requests and the history entry.
	 */
	private String productId;
	// 网友点评总数
	private TextView tv_comment_count;
	// 头部信息
	private TextView tv_product_name, tv_enddate, tv_price, tv_unit,
			tv_leadman_count;
	// 数量
	private int number;
	/**
	 * Quantity stepper label and its minus and plus buttons, all found in addHeadView; minus turns
	 * grey when number is 1.
	 */
	private TextView tv_number;
	private TextView tv_reduce;
	private TextView tv_increase;

	/** 商品图片详情页地址 */
	private String productDetailsUrl;
	/**
	 * Header image pager; it gets an adapter only when the reply has at least one picture, and is
	 * hidden otherwise.
	 */
	private LoopViewPager viewpager_ad;
	/** json解析类 */
	private OrderCommentListDao orderCommentListDao;
	/** 商品图片列表 */
	private List<ProductPicList> productPicList = new ArrayList<ProductPicList>();
	/** 商品图片列表解析类 */
	private ProductPicListDao productPicListDao;
	/** 商品评论list */
	private List<OrderCommentList> orderCommentLists = new ArrayList<OrderCommentList>();
	/** 农场id */
	private String agricolaId;
	/** 是否已关注的标识 */
	private int ifAttention;
	/** 商品名称 */
	private String productName;
	/** 纬度 */
	private double merchantLat;
	/** 经度 */
	private double merchantLng;
	/**
	 * Extras are read before the superclass setup runs, so productId, productName and leaderId are
	 * already set while that setup happens; the two parsers are built after it, once mActivity is
	 * available.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initIntent();
		super.onCreate(savedInstanceState);
		productPicListDao = new ProductPicListDao(mActivity);
		orderCommentListDao = new OrderCommentListDao(mActivity);
		// Records this product id in the app-wide viewing history each time the screen is created.
		MyApplication.lookHistoryHelper.addHistory(productId);
	}

	/**
	 * Auto-scroll resumes only when the pager has an adapter with more than one page, so a single
	 * image stays still after the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (viewpager_ad != null && viewpager_ad.getAdapter() != null && viewpager_ad.getAdapter().getCount() > 1) {
			viewpager_ad.startAutoScroll();
		}
	}
	
	/**
	 * Stops scrolling while the screen is not shown; the null check covers a pause before the
	 * header view was built.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (null != viewpager_ad) {
			viewpager_ad.stopAutoScroll();
		}
	}

	/**
	 * Reads the three extras; the bundle must exist, since getExtras is dereferenced without a
	 * check.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		productId = bundle.getString("productId");
		productName = bundle.getString("productName");
		leaderId = bundle.getString("leaderId");
	}

	/**
	 * Starts with an empty comment adapter; getTxpDetail later fills it through reset.
	 */
	protected void initAdapter() {
		mAdapter = new OrderCommentListAdapter(mActivity, new ArrayList());
	}

	/**
	 * The title layout's iv_njl_2 item is hidden here and iv_njl_4 becomes the follow icon.
	 */
	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View view = mInflater.inflate(R.layout.title_order_detail, titleView);
		view.findViewById(R.id.iv_njl_2).setVisibility(View.GONE);
		iv_collocation=(ImageView) view.findViewById(R.id.iv_njl_4);
	}

	@Override
	protected void initBottomView(RelativeLayout bottomView) {
		mInflater.inflate(R.layout.bottom_txp_order_detail, bottomView);
	}

	/**
	 * Builds the list header holding the pager, product fields, comment count and quantity
	 * stepper, and adds it above the comments so it scrolls with them.
	 */
	@Override
	protected void addHeadView(ListView refreshableView) {
		View view = mInflater
				.inflate(R.layout.activity_txp_detail_head, null);
		// 网友点评总数
		tv_comment_count=(TextView) view.findViewById(R.id.tv_comment_count);
		tv_product_name=(TextView) view.findViewById(R.id.tv_product_name);
		// 头部信息
		tv_enddate=(TextView) view.findViewById(R.id.tv_enddate);
		tv_price=(TextView) view.findViewById(R.id.tv_price);
		tv_unit=(TextView) view.findViewById(R.id.tv_unit);
		tv_leadman_count=(TextView) view.findViewById(R.id.tv_leadman_count);
		viewpager_ad=(LoopViewPager) view.findViewById(R.id.insideViewPager1);

		tv_number=(TextView) view.findViewById(R.id.tv_number);
		tv_reduce=(TextView) view.findViewById(R.id.tv_reduce);
		tv_reduce.setOnClickListener(this);
		tv_increase=(TextView) view.findViewById(R.id.tv_increase);
		tv_increase.setOnClickListener(this);

		refreshableView.addHeaderView(view);
	}

	/**
	 * 跳转到农场
	 * 
	 * @param v
	 */
	public void goToFurm(View v) {
		// agricolaId is only set by setHeadData, so before the reply arrives or when the reply has
		// no farm id, a toast is shown instead.
		if (TextUtils.isEmpty(agricolaId)) {
			ToastUtils.show(mActivity, "农场信息还在筹划中");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mActivity, NjlDetailActivity.class);
		intent.putExtra("productId", agricolaId);
		intent.putExtra("productName", productName);
		// Opens the farm screen with the farm id under the productId key and productType 1.
		intent.putExtra("productType", 1);
		startActivity(intent);
	}

	/** 查看详情 */
	public void lookDetail(View v) {
		// Does nothing until setHeadData has stored a non-empty details path; the path is appended
		// to the image base URL and handed to the viewer together with the title.
		if (!TextUtils.isEmpty(productDetailsUrl)) {
			Intent intent = new Intent();
			intent.setClass(mActivity, LookProductDetailActivity.class);
			intent.putExtra("title", productName);
			intent.putExtra("image",
					Url.PRODUCTPIC_IMAGE_URL
					+ productDetailsUrl);
			startActivity(intent);
		}
	}

	/**
	 * The base class's data hook simply loads the product detail.
	 */
	@Override
	protected void initData() {
		getTxpDetail();
	}

	/** 获取产品详情 */
	public void getTxpDetail() {
		// Without a network the request is skipped and only a toast is shown, so the header and
		// list stay empty.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		String njlDetailData = null;
		FourDetailInfo fourDetailInfo = new FourDetailInfo();
		FourDetailInfo.Body body = new FourDetailInfo.Body();
		body.setProductId(productId);
		// An empty memberId is sent when nobody is logged in.
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		fourDetailInfo.setBody(body);
		fourDetailInfo.setSysNo(AppConfig.SYSNO);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Jackson serializes the request object, with its body and system number, into the
			// JSON string sent as the data form field.
			njlDetailData = mapper.writeValueAsString(fourDetailInfo);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", njlDetailData);
		fh.post(Url.GET_FOUR_DETAIL_INFO_URL, params,
				new AjaxCallBack<String>() {
					// The reply must carry responseCode 1 and a body with product, productPicList
					// and orderCommentList; any of these missing raises JSONException, which is
					// only printed, and the screen keeps its current contents.
					public void onSuccess(String json) {
						Log.e("json=", json);
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							if (jsons.getInt("responseCode") == 1) {
								JSONObject product = jsons.getJSONObject("body")
										.getJSONObject("product");
								String productPicListString = jsons
										.getJSONObject("body").getString(
												"productPicList");
								String orderCommentListString = jsons
										.getJSONObject("body").getString(
												"orderCommentList");
								// Both lists are parsed before setHeadData runs, because the
								// comment count it shows reads orderCommentLists.size().
								productPicList = productPicListDao
										.mapperJson(productPicListString);
								orderCommentLists = orderCommentListDao
										.mapperJson(orderCommentListString);
								// 设置头部图片
								setProducePics(productPicList);
								// 设置头部除图片之外的其他信息
								setHeadData(product);
								// 初始化评论列表
								mAdapter.reset(orderCommentLists);
								// reset and the refresh run only if setHeadData returned normally,
								// so a reply without a numeric productPrice leaves the comment
								// list unfilled.
								refreshListView();
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					public void onStart() {
						dialog.show();
					};

					public void onFailure(Throwable t, String strMsg) {
						// A connect timeout gets a fixed message; any other failure shows the
						// library's message text.
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity,
									"网络错误，登录超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}

	/** 设置头部图集 */
	protected void setProducePics(List<ProductPicList> productPicList) {
		// A null or empty list hides the pager, and in that case no adapter is set.
		if (null == productPicList || productPicList.size() == 0) {
			viewpager_ad.setVisibility(View.GONE);
		} else {
			viewpager_ad.setAdapter(new ProductImagePagerAdapter(mActivity,
					productPicList));
			// Scrolling starts here whenever there is at least one picture; onResume restarts it
			// only for more than one.
			viewpager_ad.startAutoScroll();
		}
	}

	/** 设置头部除图集之外的其他信息 */
	protected void setHeadData(JSONObject product) throws JSONException {
		// optInt gives 0 when the field is missing, so a missing value shows the unfollowed icon
		// and a tap on the icon will call addAttention.
		ifAttention=product.optInt("ifAttention");//1已关注 2未关注
		if(ifAttention==1){
			iv_collocation.setImageResource(R.drawable.iv_njl_4_selected);
		}else{
			iv_collocation.setImageResource(R.drawable.iv_njl_4);
		}
		productName=product.optString("productName");
		productDesc=product.optString("productDesc");
		// Shows how many comments the same reply carried, for example 3 comments give 网友点评(3).
		tv_comment_count.setText("网友点评("+orderCommentLists.size()+")");
		tv_product_name.setText(productName);
		Date date=DateUtls.toAllDate(product.optString("productVld"));
		Calendar cal=Calendar.getInstance();
		// vldTime holds the remaining milliseconds until the deadline, so a deadline 90 seconds
		// ahead gives 90000; it goes negative once the deadline has passed.
		vldTime=date.getTime()-cal.getTimeInMillis();
		String time = DateUtls.getAllLastTime(product.optString("productVld"));
		// An empty result from the date helper means the deadline is over and shows 已截止.
		tv_enddate.setText(TextUtils.isEmpty(time) ? "已截止" : ("截止时间：" + time));
		// getDouble throws when productPrice is missing or not numeric, which ends this method
		// before the quantity, farm id and coordinates are set.
		price=product.getDouble("productPrice");
		tv_price.setText("￥"+product.optString("productPrice"));
		tv_leadman_count.setText("接单果子大王人数："+product.optString("leaderCount"));
		tv_unit.setText(Utils.getPriceUnit(product.optString("productUnit")));
		// Each loaded reply resets the quantity to 1.
		number=1;
		tv_number.setText(""+number);
		// 图片详情地址
		productDetailsUrl = product.optString("productDetailsUrl");
		// 农场id
		agricolaId = product.optString("agricolaId");
		productName=product.optString("productName");
		// 设置经纬度
		merchantLng = product.optDouble("merchantLng");
		merchantLat = product.optDouble("merchantLat");
		// Starts the countdown only after vldTime is set.
		initTime();
	}

	/** 倒计时刷新间隔（毫秒） */
	protected static final long COUNT_DOWN_DELAY = 1000;
	private Handler countDownHandler;
	private long vldTime;
	/**
	 * Each run removes one second from vldTime, redraws the deadline text and posts itself again
	 * while time is left. Starting from 2500 ms, the runs leave 1500 and 500, then -500, and the
	 * last run draws its text and stops.
	 */
	private void initTime() {
		// A new handler per call; onDestroy clears its pending runs so none fire after the screen
		// is gone.
		countDownHandler = new Handler();
		Runnable countDownTask = new Runnable() {
			@Override
			public void run() {
				vldTime = vldTime - COUNT_DOWN_DELAY;
				String time = DateUtls.getLastTime(vldTime);
				tv_enddate.setText(TextUtils.isEmpty(time) ? "已截止" : ("截止时间："+time));
				if (vldTime > 0) {
					countDownHandler.postDelayed(this, COUNT_DOWN_DELAY);
				}
			}
		};
		countDownHandler.postDelayed(countDownTask, COUNT_DOWN_DELAY);
	}
	
	@Override
	protected void onDestroy() {
		if (null != countDownHandler) {
			// Passing null removes every queued callback and message on this handler, which ends
			// the countdown.
			countDownHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	/**
	 * 底部两个按钮的方法
	 */
	public void writeMessage(View view){
		Intent intent=new Intent(mActivity,PushErrorActivity.class);
		intent.putExtra("productName",productName);
		startActivity(intent);
	}
	/**
	 * Opens the comment editor for this product id and name.
	 */
	public void writeComment(View view){
		Intent intent=new Intent();
		intent.setClass(mActivity, WriteCommentActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("productName", productName);
		startActivity(intent);
	}
	/**
	 * 头部按钮的方法
	 */
	public void share(View view){
		ShareSDK.initSDK(mActivity);
		WechatMoments.ShareParams sp=new WechatMoments.ShareParams();
		sp.setTitle(productName);
		sp.setText(productDesc);
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		sp.setImageData(bitmap);
		sp.setUrl("http://wx.shop.example/atb/web/productDtl.weixin?proid=" + productId);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		// The listener only reports the outcome with a toast for error, success or cancel.
		wechatMoments.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtils.show(mActivity, "分享失败");
			}
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				ToastUtils.show(mActivity, "分享成功");
			}
			@Override
			public void onCancel(Platform arg0, int arg1) {
				ToastUtils.show(mActivity, "分享取消");
			}
		});
		wechatMoments.share(sp);
	}
	/**
	 * 关注
	 */
	public void collocation(View view) {
		// 关注
		if(ifAttention==1){
			deleteAttention();
		}else{
			addAttention();
		}
	}
	
	/** 取消收藏 */
	private void deleteAttention() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		// A new dialog is built for this request and replaces the shared one that the callbacks
		// dismiss.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("memberId",
					PreferencesUtils.getString(mActivity, "memberId", ""));
			bodyObj.put("type", 3);
			bodyObj.put("businessId", productId);
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonData = obj.toString();
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", jsonData);
		LogUtils.e("data", jsonData);
		fh.post(Url.ATTENTION_DELETE, params,
				new AjaxCallBack<String>() {
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							LogUtils.e("json", jsons.toString());
							if (jsons.getInt("responseCode") == 1) {
								ToastUtils.show(mActivity, "取消成功");
								ifAttention = 2;
								iv_collocation.setImageResource(R.drawable.iv_njl_4);
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onStart() {
						dialog.show();
					};

					public void onFailure(Throwable t, String strMsg) {
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity,
									"网络错误，请求超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}
	// 关注
	private void addAttention() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("memberId",
					PreferencesUtils.getString(mActivity, "memberId", ""));
			 // 3产品
			bodyObj.put("type", 3);
			bodyObj.put("businessId", productId);
			obj.put("body", bodyObj);
			obj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonData = obj.toString();
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", jsonData);
		LogUtils.e("data", jsonData);
		fh.post(Url.ATTENTION_ADD, params,
				new AjaxCallBack<String>() {
					public void onSuccess(String json) {
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							LogUtils.e("json", jsons.toString());
							int responseCode = jsons.getInt("responseCode");
							if (responseCode == 1) {
								ToastUtils.show(mActivity, "添加关注成功");
								ifAttention = 1;
								iv_collocation.setImageResource(R.drawable.iv_njl_4_selected);
							} else {
								ToastUtils.show(mActivity,
										jsons.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onStart() {
						dialog.show();
					};

					public void onFailure(Throwable t, String strMsg) {
						if (t instanceof ConnectTimeoutException) {
							ToastUtils.show(mActivity,
									"网络错误，请求超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}
	
	
	/*
	 * 上方购物车按钮点击
	 */
	public void joinInCart(View view){
		// The cart opens only for a logged-in member; an empty memberId shows a toast and opens
		// login.
		String merberId = PreferencesUtils.getString(mActivity, "memberId", "");
		if (TextUtils.isEmpty(merberId)) {
			ToastUtils.show(mActivity, "请先登录");
			openActivity(LoginActivity.class);
		} else {
			Intent intent_cart = new Intent();
			intent_cart.setClass(mActivity, MyCartActivity.class);
			startActivity(intent_cart);
		}
	}
	/*
	 * 购物车左边按钮点击
	 */
	public void buyNow(View view){
		String merberId = PreferencesUtils.getString(mActivity, "memberId", "");
		if (TextUtils.isEmpty(merberId)) {
			ToastUtils.show(mActivity, "请先登录");
			openActivity(LoginActivity.class);
		} else {
			Intent intent = new Intent(mActivity,AddressListActivity.class);
			ArrayList<OrderInfoList> orderInfoList = new ArrayList<OrderInfoList>();
			OrderInfoList orderInfo = new OrderInfoList();
			orderInfo.setProductId(productId);
			orderInfo.setNumber(number);
			orderInfoList.add(orderInfo);
			intent.putExtra("orderInfoList", orderInfoList);
			intent.putExtra("leaderId", leaderId);
			startActivity(intent);
		}		
	}
	/**
	 * 购物车中间按钮点击
	 */
	/** 商品价格 */
	private double price;
	/** 大王ID */
	private String leaderId;
	
	/**
	 * Filled by setHeadData and used as the share text.
	 */
	private String productDesc;
	
	/**
	 * Needs login and a network, then posts the product id from the launching extras with the
	 * member id, stored price and current quantity; only a success toast follows, and the screen
	 * state does not change.
	 */
	public void putIntoCart(View view) {
		String merberId = PreferencesUtils.getString(mActivity, "memberId", "");
		if (TextUtils.isEmpty(merberId)) {
			ToastUtils.show(mActivity, "请先登录");
			openActivity(LoginActivity.class);
		} else {
			boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
			if (!hasNetwork) {
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
				return;
			}
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			String putIntoCartData = null;
			PutIntoCartInfo putIntoCartInfo = new PutIntoCartInfo();
			PutIntoCartInfo.Body body = new PutIntoCartInfo.Body();
			Intent intent = getIntent();
			body.setProductId(intent.getExtras().getString("productId"));
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",
					""));
			body.setPrice(price);
			body.setNumber(number);
			putIntoCartInfo.setBody(body);
			putIntoCartInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				putIntoCartData = mapper.writeValueAsString(putIntoCartInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", putIntoCartData);
			fh.post(Url.GET_PUT_INTO_CART_INFO_URL,
					params, new AjaxCallBack<String>() {
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								if (jsons.getInt("responseCode") == 1) {
									ToastUtils.show(mActivity, "商品已加入购物车");
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						public void onStart() {
							dialog.show();
						};

						public void onFailure(Throwable t, String strMsg) {
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(mActivity,
										"网络错误，登录超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The minus button never goes below 1; for example, going from 2 to 1 greys the button,
		// and a further tap at 1 returns at once.
		case R.id.tv_reduce:// 减
			if (number <= 1) {
				return;
			}
			number--;
			tv_number.setText(""+number);
			if (number == 1) {
				tv_reduce.setTextColor(getResources().getColor(R.color.dark_gray));
			} else {
				tv_reduce.setTextColor(getResources().getColor(R.color.black));
			}
			break;
		case R.id.tv_increase:// 加
			// No upper limit is applied, and after any increase number is at least 2, so the minus
			// button is shown in black.
			number++;
			tv_number.setText(""+number);
			if (number == 1) {
				tv_reduce.setTextColor(getResources().getColor(R.color.dark_gray));
			} else {
				tv_reduce.setTextColor(getResources().getColor(R.color.black));
			}
			break;
		default:
			break;
		}
	}
}
