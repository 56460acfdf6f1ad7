/*
 * Shows one group-buy product and lets the user join it. onCreate reads the product id, wires the
 * views and calls getTogetherList. That method fetches the detail JSON and fills the text views,
 * the image pager, the joined-member avatar row, the farm id and the map coordinates. Those loaded
 * fields are later read by the click handlers for the map, the share, the farm link and the
 * quantity buttons. joinTogether posts an order for the chosen quantity and, on success, opens
 * PayActivity with the returned order id and amount.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.OrderCommentListAdapter;
import com.ixsavio.asb.adapter.ProductImagePagerAdapter;
import com.ixsavio.asb.biz.MemberDao;
import com.ixsavio.asb.biz.OrderCommentListDao;
import com.ixsavio.asb.biz.ProductPicListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourDetailInfo;
import com.ixsavio.asb.entity.Member;
import com.ixsavio.asb.entity.OrderCommentList;
import com.ixsavio.asb.entity.OrderListUploadInfo;
import com.ixsavio.asb.entity.OrderUpload;
import com.ixsavio.asb.entity.ProductPicList;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 拼团详情界面
 */
public class TogetherDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Activity reference used as the Context inside anonymous callbacks, where "this" would be the
	 * callback object.
	 */
	private Activity mActivity ;
	private TextView tv_address,tv_mobile,tv_product_desc,tv_product_name,tv_price,tv_unit;
	private ImageView together_detail_back;
	private LoopViewPager viewpager_ad;
	private TextView tv_member_name,tv_starttime,tv_member_phone,tv_go_by,tv_together_address;
	private TextView tv_number,tv_reduce,tv_increase;
	private ListView listView_ordercommentlist;
	private OrderCommentListAdapter orderCommentListAdapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private DisplayImageOptions avatarOptions;
	private String productId;
	/**
	 * Starts at 1, and the reduce button never lowers it below 1, so an order always carries at
	 * least one unit.
	 */
	private int number = 1;//产品预购数量
	private OrderCommentListDao orderCommentListDao;
	private List<OrderCommentList> orderCommentLists = new ArrayList<OrderCommentList>();
	private Dialog dialog;//Dialog进度圈对话框
	/**
	 * Stays at 0.0 until the detail response sets it, so getLocationMap before loading points at
	 * 0,0.
	 */
	private double merchantLng;
	private double merchantLat;
	/**
	 * Null until the response sets it; optString gives "" when the key is absent, and goToFurm
	 * treats both as no farm.
	 */
	private String agricolaId;//农场id
	private ProductPicListDao productPicListDao;
	private List<ProductPicList> productPicList = new ArrayList<ProductPicList>();
	private LinearLayout join_member_lay;
	/**
	 * Kept from the detail response so share can reuse them as the title and text.
	 */
	private String productName, productDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The product id must arrive as the "productId" extra; without extras getExtras returns
		// null and this line throws.
		Intent intent = getIntent();
		productId = intent.getExtras().getString("productId");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		mActivity = this ;
		setContentView(R.layout.activity_together_detail);
		// Records the viewed product in the app-wide history helper before any network work.
		MyApplication.lookHistoryHelper.addHistory(productId);
		productPicListDao = new ProductPicListDao(mActivity);
		orderCommentListDao =new OrderCommentListDao(mActivity);

		options = UiUtils.getDefaultImageOpetion();
		avatarOptions = UiUtils.getAvatarImageOpetion();
		together_detail_back = (ImageView)findViewById(R.id.together_detail_back);
		together_detail_back.setOnClickListener(this);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		tv_product_desc = (TextView)findViewById(R.id.tv_product_desc);
		tv_product_name = (TextView)findViewById(R.id.tv_product_name);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_unit = (TextView)findViewById(R.id.tv_unit);
		viewpager_ad = (LoopViewPager)findViewById(R.id.insideViewPager1);
		tv_member_name = (TextView)findViewById(R.id.tv_member_name);
		tv_starttime = (TextView)findViewById(R.id.tv_starttime);
		tv_member_phone = (TextView)findViewById(R.id.tv_member_phone);
		tv_go_by = (TextView)findViewById(R.id.tv_go_by);
		tv_together_address = (TextView)findViewById(R.id.tv_together_address);
		tv_number = (TextView)findViewById(R.id.tv_number);
		tv_reduce = (TextView)findViewById(R.id.tv_reduce);
		tv_reduce.setOnClickListener(this);
		tv_increase = (TextView)findViewById(R.id.tv_increase);
		tv_increase.setOnClickListener(this);

		findViewById(R.id.button1).setOnClickListener(this);
		join_member_lay = (LinearLayout)findViewById(R.id.join_member_lay);
		// Loading starts only after every view is bound, because the response callback writes into
		// those views.
		getTogetherList();
	}
	
	/**
	 * Builds a geo URI from the stored coordinates plus the shown address as the query. For
	 * example, lat 30.1 and lng 120.2 give "geo:30.1,120.2?q=<encoded address>", which is handed
	 * to any app that handles ACTION_VIEW.
	 */
	public void getLocationMap(View v){
		Uri mUri = Uri.parse("geo:" + merchantLat + "," + merchantLng + "?q=" + Uri.encode(tv_address.getText().toString()));
		Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
		startActivity(mIntent);
	}

	/**
	 * The SDK is initialised before the platform is looked up. The share is a webpage card that
	 * uses the app launcher icon as its image and the product id as the link query. The listener
	 * reports error, completion or cancel only as toasts.
	 */
	public void share(View view){
		ShareSDK.initSDK(mActivity);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle(productName);
		sp.setText(productDesc);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		sp.setImageData(bitmap);
		sp.setUrl("http://share.example/atb/web/jb.weixin?proid=" + productId);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				ToastUtils.show(mActivity,"分享失败");
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
				ToastUtils.show(mActivity,"分享成功");
			}

			@Override
			public void onCancel(Platform platform, int i) {
				ToastUtils.show(mActivity,"分享取消");
			}
		});
		platform.share(sp);
	}

	/**
	 * Opens NjlDetailActivity for the farm. The farm id is passed under the "productId" key with
	 * productType 1, which is the same key that activity reads for products.
	 */
	public void goToFurm(View v){
		if (TextUtils.isEmpty(agricolaId)){
			ToastUtils.show(mActivity,"农场信息还在筹划中");
		} else {
			Intent intent = new Intent();
			intent.setClass(mActivity, NjlDetailActivity.class);
			intent.putExtra("productId", agricolaId);
			intent.putExtra("productType", 1);
			startActivity(intent);
		}
	}
	/**
	 * Nothing is requested without a network, so the screen keeps its empty views. Otherwise the
	 * request body is a JSON string holding the product id and the system number, sent as the
	 * single "data" parameter.
	 */
	public void getTogetherList(){
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity,"网络不可用，请检查网络");
		} else {
			// A new progress dialog is made per request; onStart shows it, and onSuccess or
			// onFailure dismisses it.
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			String njlDetailData = null;
			FourDetailInfo fourDetailInfo = new FourDetailInfo();
			FourDetailInfo.Body body = new FourDetailInfo.Body();
			body.setProductId(productId);
			fourDetailInfo.setBody(body);
			fourDetailInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			// If serialization throws, the stack trace is printed, njlDetailData stays null, and
			// the request is still sent.
			try {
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
			fh.get("http://203.0.113.1/atb/web/productInfo.appProductToRequest", params, new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						// Only responseCode 1 fills the screen; any other code shows the server's
						// errorMessage as a toast.
						if (responseCode == 1){
							JSONObject product = jsons.optJSONObject("body").optJSONObject("product");
							JSONObject member = jsons.optJSONObject("body").optJSONObject("memberInfo");
							JSONArray memberinList = jsons.optJSONObject("body").optJSONArray("memberinList");
							productName = product.optString("productName");
							productDesc = product.optString("productDesc");
							// getInt throws when riseStandard is missing. The catch below then
							// stops the fill here, leaving the pager, members, farm id and
							// coordinates unset.
							tv_product_name.setText(String.format("%s(最低%s人成团)", productName, product.getInt("riseStandard")));
							tv_price.setText("￥"+product.optString("productPrice"));
							tv_unit.setText(product.optString("productUnit"));
							tv_address.setText(product.optString("address"));
							tv_mobile.setText(product.optString("phone"));
							tv_product_desc.setText(productDesc);
							tv_member_name.setText(member.optString("memberName"));
							tv_starttime.setText(member.optString("departureTime"));
							tv_member_phone.setText(member.optString("mobile"));	
							tv_go_by.setText(product.optString("travelMode"));
							tv_together_address.setText(member.optString("destination"));
							// The picture list arrives as a JSON string under body and is parsed
							// by the DAO before initViewPager reads the field.
							String productPicListString = jsons.optJSONObject("body").optString("productPicList");
							productPicList = productPicListDao.mapperJson(productPicListString);

							initViewPager();
							initMemberInfo(memberinList);
							// Farm id and coordinates are set last, so the map and farm buttons
							// only get real values after a full successful parse.
							agricolaId = product.optString("agricolaId");
							merchantLng = product.optDouble("merchantLng");
							merchantLat = product.optDouble("merchantLat");
						}else{				
							ToastUtils.show(mActivity, jsons.optString("errorMessage"));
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
					// A connect timeout gets a fixed message; any other failure shows the
					// library's message text.
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity, strMsg);	
					}
					dialog.dismiss();
				}


			});
		} //end of else
	}

	/**
	 * Turns the joined members into a horizontal row of avatars. A null or empty array adds
	 * nothing. Each avatar is 70dp square with a 10dp right margin, so three members take 3 × 80 =
	 * 240dp. Views are appended, not replaced, so calling this twice would duplicate the row.
	 */
	protected void initMemberInfo(JSONArray memberinList) {
		MemberDao memberDao = new MemberDao(mActivity);
		List<Member> list = memberinList == null ? null : memberDao.mapperJson(memberinList.toString());
		if(list == null || list.size() <= 0)
			return ;
		for (int i = 0; i < list.size(); i ++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(70), DisplayUtils.dip2px(70));
			params.setMargins(0, 0, DisplayUtils.dip2px(10), 0);
			join_member_lay.addView(buildMemberItem(list.get(i)), params);
		}
	}

	/**
	 * The image view loads the member's head photo by name from the download endpoint, with
	 * center-crop scaling.
	 */
	private View buildMemberItem(Member member) {
		ImageView image = new ImageView(mActivity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=member&imgName="+member.getHeadPhotoUrl(), image, options);
		return image;
	}

	/**
	 * With no pictures the pager is hidden; otherwise it gets an adapter over the list and starts
	 * auto-scrolling.
	 */
	private void initViewPager() {
		if(productPicList == null || productPicList.size() == 0){
			viewpager_ad.setVisibility(View.GONE);
		}else{
			viewpager_ad.setAdapter(new ProductImagePagerAdapter(mActivity, productPicList));
			viewpager_ad.startAutoScroll();
		}		
	}


	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes scrolling only when an adapter is set and has more than one page; a single image
		// has nothing to scroll to.
		if(viewpager_ad != null && viewpager_ad.getAdapter() != null && viewpager_ad.getAdapter().getCount() > 1)
			viewpager_ad.startAutoScroll();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Auto-scroll is stopped while paused and restarted in onResume.
		if(viewpager_ad != null)
			viewpager_ad.stopAutoScroll();
	}
	@Override
	public void finish() {
		super.finish();
		// Stops pending image loads once the activity is finishing, so avatar and pager requests
		// do not keep running.
		imageLoader.stop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.together_detail_back:
			finish();
			break;
		case R.id.tv_reduce:
			// At the lower bound of 1 the tap only greys the minus button and leaves the count
			// unchanged. Above 1 it turns the button black and decrements, for example 3 becomes
			// 2.
			if(number == 1)
				tv_reduce.setTextColor(getResources().getColor(R.color.dark_gray));
			else{
				tv_reduce.setTextColor(getResources().getColor(R.color.black));
				number--;
				tv_number.setText(""+number);
			}
			break;
		case R.id.tv_increase:
			// Increments and then recolours the minus button by the new count. Going from 1 to 2
			// turns it black, which shows it can lower the count again.
			number++;
			tv_number.setText(""+number);
			if(number == 1)
				tv_reduce.setTextColor(getResources().getColor(R.color.dark_gray));
			else{
				tv_reduce.setTextColor(getResources().getColor(R.color.black));
			}
			break;

		
		case R.id.button1://参加拼团
			joinTogether();
			
			break;
		default:
			break;
		}
	}

	/**
	 * The order holds one item: the stored memberId (or "" if none is saved), the chosen quantity
	 * and this product. It is wrapped with type 1 and the system number, then sent as the "data"
	 * parameter in the same way as the detail request.
	 */
	private void joinTogether() {
		List<OrderUpload> orderUploadList = new ArrayList<OrderUpload>();
		OrderUpload orderUpload = new OrderUpload();
		orderUpload.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		orderUpload.setNumber(number);
		orderUpload.setProductId(productId);
		orderUploadList.add(orderUpload);

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity,"网络不可用，请检查网络");
		} else {
			// Replaces the dialog field with a new progress dialog for this request; the callbacks
			// below show and dismiss this one.
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			String orderListUploadData = null;
			OrderListUploadInfo orderListUploadInfo = new OrderListUploadInfo();
			OrderListUploadInfo.Body body = new OrderListUploadInfo.Body();
			body.setOrderInfoList(orderUploadList);
			body.setType(1);
			orderListUploadInfo.setBody(body);
			orderListUploadInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				orderListUploadData = mapper.writeValueAsString(orderListUploadInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", orderListUploadData);
			LogUtils.e("data", orderListUploadData);
			fh.get("http://203.0.113.1/atb/web/memberAddProduct.appProductToRequest", params, new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						// On code 1 the payment screen receives orderInfoId and rental from the
						// body. getJSONObject and getString throw if either is missing, so the
						// catch skips opening PayActivity.
						if (responseCode == 1){
							ToastUtils.show(mActivity, "订单已提交");
							Intent intent_1 = new Intent();
							intent_1.setClass(mActivity, PayActivity.class);
							intent_1.putExtra("orderInfoId", jsons.getJSONObject("body").getString("orderInfoId"));
							intent_1.putExtra("rental", jsons.getJSONObject("body").getDouble("rental"));
							startActivity(intent_1);
						}else{				
							// getString throws when errorMessage is absent, so a failed order
							// without a message shows no toast.
							ToastUtils.show(mActivity,jsons.getString("errorMessage"));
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
					// Handles failure the same way as the detail request: a fixed text for a
					// timeout, the library message otherwise, then the dialog is dismissed.
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity, strMsg);	
					}
					dialog.dismiss();
				}


			});
		} //end of else
		
	}


}
