/*
 * Shows one product fetched from the server and lets the user publish an order for it. onCreate
 * reads productId and a provisional minimum count from the intent, binds the views, then
 * getProductData posts a request whose callback fills the picture pager, the product fields and
 * the default address. Clicks adjust the count, the pick-up/delivery flags (setPickUpMethod turns
 * them into pickUpMethod 1, 2 or 3 and shows the matching panels) and the distance range. submit
 * checks the pick-up fields, and submitData posts the order, shares it to WeChat Moments on
 * success and finishes. Both requests reuse the dialog field and read the same selection state.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.ProductImagePagerAdapter;
import com.ixsavio.asb.biz.AddressDao;
import com.ixsavio.asb.biz.ProductPicListDao;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.Address;
import com.ixsavio.asb.entity.FourDetailInfo;
import com.ixsavio.asb.entity.ProductPicList;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.Utils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.io.IOException;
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
 * Holds product data filled in by getProductData and the selection state (count, pick-up flags,
 * distance range) that submitData sends; the activity is the click listener for every view
 * registered in initView.
 */
public class OrderDetailActivity extends BaseActivity implements
		OnClickListener {
	
	private TextView tv_product_name;
	private TextView tv_price;
	private TextView tv_produce_val;
	private TextView tv_unit;
	private TextView tv_reduce_num;
	private TextView tv_add_num;
	private TextView tv_number;
	/**
	 * Read from the "productId" extra; sent in the detail request and in the order, and placed in
	 * the shared link.
	 */
	private String productId;
	/**
	 * The order count sent as "number"; set to riseStandard when product data arrives, then moved
	 * one step at a time by addNum and reduceNum.
	 */
	private int number;

	/** 是否自提 */
	private boolean isSelfGet;
	/** 是否送货 */
	private boolean isOtherPost;
	/** 是否只有送货一种方式 */
	private boolean isOnlySh;
	/** 起订数量 */
	private int riseStandard;

	/** 配送方式：1自提 2送货上门 3自提和送货上门 */
	private int pickUpMethod;

	private ImageView iv_self_get;
	private ImageView iv_other_to;
	private EditText product_desc;
	private EditText input_address;
	private EditText input_time;
	private ImageView distance_1;
	private ImageView distance_2;
	private ImageView distance_3;
	private ImageView distance_4;
	private LoopViewPager viewpager_ad;
	private List<ProductPicList> productPicList;
	private ProductPicListDao productPicListDao;
	private String productDetailsUrl;
	/**
	 * Index 0-3 of the chosen distance option; starting at -1 keeps the first switchDistance(0)
	 * from being ignored as a repeat.
	 */
	private int distancePosition=-1;
	private Activity mActivity;
	private View self_get_lay;
	private View distance_lay;
	private View distance_line;
	/**
	 * Empty until product data loads, and goToFurm does nothing but show a toast while it is
	 * empty.
	 */
	private String agricolaId;
	private String productName;
	/**
	 * Upper bound on number, checked only when isOnlySh is true.
	 */
	private int quota;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Must run before getProductData, which sends productId.
		initIntent();
		mActivity = this;
		// Created before the request because the success callback uses it to parse the picture
		// list.
		productPicListDao = new ProductPicListDao(mActivity);
		initView();
		getProductData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		// Assumes the caller always starts this screen with extras that include "productId".
		Bundle bundle = intent.getExtras();
		productId = bundle.getString("productId");
		// The default of 1 lasts only until setProductData replaces riseStandard with the server's
		// value.
		riseStandard = bundle.getInt("riseStandard", 1);
	}

	private void initView() {
		viewpager_ad = (LoopViewPager) findViewById(R.id.insideViewPager1);

		((TextView) findViewById(R.id.title)).setText("公开订单");
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_produce_val = (TextView) findViewById(R.id.tv_produce_val);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_unit = (TextView) findViewById(R.id.tv_unit);

		tv_reduce_num = (TextView) findViewById(R.id.tv_reduce_num);
		tv_number = (TextView) findViewById(R.id.tv_num);
		tv_add_num = (TextView) findViewById(R.id.tv_add_num);
		product_desc = (EditText) findViewById(R.id.product_desc);

		input_address = (EditText) findViewById(R.id.input_address);
		input_time = (EditText) findViewById(R.id.input_time);
		self_get_lay=findViewById(R.id.self_get_lay);
		distance_lay=findViewById(R.id.distance_lay);
		distance_1 = (ImageView) findViewById(R.id.distance_1);
		distance_2 = (ImageView) findViewById(R.id.distance_2);
		distance_3 = (ImageView) findViewById(R.id.distance_3);
		distance_4 = (ImageView) findViewById(R.id.distance_4);
		iv_self_get = (ImageView) findViewById(R.id.iv_self_get);
		iv_other_to = (ImageView) findViewById(R.id.iv_other_to);
		distance_line = findViewById(R.id.distance_line);
		findViewById(R.id.button_submit).setOnClickListener(this);
		iv_self_get.setOnClickListener(this);
		iv_other_to.setOnClickListener(this);
		findViewById(R.id.distance_1_lay).setOnClickListener(this);
		findViewById(R.id.distance_2_lay).setOnClickListener(this);
		findViewById(R.id.distance_3_lay).setOnClickListener(this);
		findViewById(R.id.distance_4_lay).setOnClickListener(this);
		tv_reduce_num.setOnClickListener(this);
		tv_add_num.setOnClickListener(this);
		tv_add_num.requestFocus();
		// Both count buttons start hidden; setProductData shows them once the minimum is known.
		tv_reduce_num.setVisibility(View.GONE);
		tv_add_num.setVisibility(View.GONE);

	}

	/**
	 * Opens the farm detail screen, passing agricolaId under the "productId" key with productType
	 * 1.
	 */
	public void goToFurm(View v)
	{
		if(TextUtils.isEmpty(agricolaId))
		{
			ToastUtils.show(mActivity, "农场信息还在筹划中");
			return;
		}
		Intent intent=new Intent();
		intent.setClass(mActivity, NjlDetailActivity.class);
		intent.putExtra("productId", agricolaId);
		intent.putExtra("productType", 1); 
		startActivity(intent);
	}
	/**
	 * Does nothing until product data supplies productDetailsUrl; the image extra is that path
	 * appended to the picture base URL.
	 */
	public void lookDetail(View v)
	{
		if(!TextUtils.isEmpty(productDetailsUrl))
		{
			Intent intent=new Intent();
			intent.setClass(mActivity, LookProductDetailActivity.class);
			intent.putExtra("title", productName); 
			intent.putExtra("image", Url.PRODUCTPIC_IMAGE_URL+productDetailsUrl); 
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Auto-scroll resumes only when the pager has at least two pages; with one page or none it
		// stays still.
		if (viewpager_ad != null && viewpager_ad.getAdapter() != null
				&& viewpager_ad.getAdapter().getCount() > 1) {
			viewpager_ad.startAutoScroll();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (viewpager_ad != null)
			viewpager_ad.stopAutoScroll();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			submit();
			break;
		case R.id.tv_reduce_num:
			reduceNum();
			break;
		case R.id.tv_add_num:
			addNum();
			break;
		// Self pick-up toggle: refused outright in delivery-only mode, and refused when pick-up is
		// the only method on, so at least one of the two flags always stays true.
		case R.id.iv_self_get:
			if (isOnlySh) {
				ToastUtils.show(mActivity, "一元购不能选择自提");
				return;
			}
			if (isSelfGet && !isOtherPost) {
				ToastUtils.show(mActivity, "至少选择一种配送方式");
				return;
			}
			setPickUpMethod(!isSelfGet, isOtherPost);
			break;
		// Delivery toggle, the mirror of the case above; in delivery-only mode it returns without
		// a toast.
		case R.id.iv_other_to:
			if (isOnlySh) {
				return;
			}
			if (!isSelfGet && isOtherPost) {
				ToastUtils.show(mActivity, "至少选择一种配送方式");
				return;
			}
			setPickUpMethod(isSelfGet,!isOtherPost);
			break;
		case R.id.distance_1_lay:
			switchDistance(0);
			break;
		case R.id.distance_2_lay:
			switchDistance(1);
			break;
		case R.id.distance_3_lay:
			switchDistance(2);
			break;
		case R.id.distance_4_lay:
			switchDistance(3);
			break;
		}
	}

	/**
	 * Adds one to number; in delivery-only mode it stops at quota with a toast, e.g. quota 5 and
	 * number 5 leaves the count at 5. The reduce button turns dark gray when number reaches
	 * riseStandard and black otherwise, showing whether a decrement is possible.
	 */
	private void addNum() {
		if (isOnlySh && number >= quota) {
			ToastUtils.show(mActivity, "最高订购为" + quota + "份");
		} else {
			number += 1;
			tv_number.setText(number + "");
			if (number == riseStandard) {
				tv_reduce_num.setTextColor(getResources().getColor(
						R.color.dark_gray));
			} else {
				tv_reduce_num.setTextColor(getResources().getColor(
						R.color.black));
			}
		}

	}

	/**
	 * Subtracts one but refuses at riseStandard. E.g. riseStandard 2 and number 3 gives 2 and a
	 * dark gray reduce button, and a further press only shows the minimum toast.
	 */
	private void reduceNum() {
		if (number == riseStandard) {
			ToastUtils.show(mActivity, "起订标准为" + riseStandard + "份");
		} else {
			number -= 1;
			tv_number.setText(number + "");
			if (number == riseStandard) {
				tv_reduce_num.setTextColor(getResources().getColor(
						R.color.dark_gray));
			} else {
				tv_reduce_num.setTextColor(getResources().getColor(
						R.color.black));
			}
		}

	}
	/**
	 * Distance bounds sent as startDeliveryDistance and endDeliveryDistance; both are 0 until
	 * switchDistance first runs.
	 */
	private int startDistance;
	private int endDistance;
	/**
	 * Tapping the option already chosen does nothing. Otherwise all four marks are reset, the
	 * chosen one is highlighted and the bounds are set, e.g. position 2 gives 5000 to 10000, and
	 * position 3 uses Integer.MAX_VALUE as an open upper end.
	 */
	private void switchDistance(int positon) {
		if(distancePosition!=positon)
		{
			distancePosition=positon;
			distance_1.setImageResource(R.drawable.iv_circle);
			distance_2.setImageResource(R.drawable.iv_circle);
			distance_3.setImageResource(R.drawable.iv_circle);
			distance_4.setImageResource(R.drawable.iv_circle);

			switch (positon) {
			case 0:
				distance_1.setImageResource(R.drawable.iv_circle_selected);
				startDistance=0;
				endDistance=3000;
				break;
			case 1:
				distance_2.setImageResource(R.drawable.iv_circle_selected);
				startDistance=3000;
				endDistance=5000;
				break;
			case 2:
				distance_3.setImageResource(R.drawable.iv_circle_selected);
				startDistance=5000;
				endDistance=10000;
				break;
			case 3:
				distance_4.setImageResource(R.drawable.iv_circle_selected);
				startDistance=10000;
				endDistance=Integer.MAX_VALUE;
				break;
			}
		}
		
	}
	/**
	 * Address and time are required only when pick-up is included (method 1 or 3); delivery-only
	 * orders skip the check and send whatever text the fields hold.
	 */
	private void submit() {
		String address=input_address.getText().toString();
		String time=input_time.getText().toString();
		
		if(this.pickUpMethod==1||pickUpMethod==3)
		{
			if(TextUtils.isEmpty(address))
			{
				ToastUtils.show(mActivity, "请输入自提地点");
				return;
			}
			if(TextUtils.isEmpty(time))
			{
				ToastUtils.show(mActivity, "请输入自提时间");
				return;
			}
		}
		submitData(address,time);
	}
	/**
	 * Shared by both requests: each request creates a new one before posting, onStart shows it,
	 * and onSuccess or onFailure dismisses it.
	 */
	private Dialog dialog;

	/**
	 * Builds {"body":{...},"sysNo":...} and posts it as the form field "data"; leaderId and phone
	 * come from the stored "memberId" and "mobile" preferences.
	 */
	private void submitData(String address,String time) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog=new LoadingProgress(mActivity, R.style.MyDialog);
			
			JSONObject obj = new JSONObject();
			JSONObject bodyObj=new JSONObject();
			try {
				bodyObj.put("productId", productId);
				bodyObj.put("leaderId", PreferencesUtils.getString(mActivity,
						"memberId"));
				bodyObj.put("phone", PreferencesUtils.getString(mActivity,
						"mobile"));
				bodyObj.put("number", number);
				bodyObj.put("productDesc", product_desc.getText().toString());
				bodyObj.put("productPickupType", pickUpMethod);	
				bodyObj.put("pickupAddress", address);	
				bodyObj.put("pickupDate", time);	
				bodyObj.put("startDeliveryDistance", startDistance);	
				bodyObj.put("endDeliveryDistance", endDistance);	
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
			fh.post(Url.LEADER_ADD_PRODUCT,
					params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							JSONObject jsons;
							try {
								jsons = new JSONObject(json);
								int responseCode = jsons
										.getInt("responseCode");
								// responseCode 1 means the order was published; the share starts
								// before finish closes the screen, and any other code shows the
								// server's errorMessage.
								if (responseCode == 1) {
									ToastUtils.show(mActivity, "发布订单成功");
									
									share();
									
									finish();
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							dialog.show();
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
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
	 * Initialises ShareSDK and shares a webpage to WeChat Moments: productName as the title, the
	 * description field's current text, the launcher icon as the image, and a link carrying
	 * productId and the stored memberId, which defaults to an empty string.
	 */
	protected void share() {
		ShareSDK.initSDK(mActivity);  
		
		WechatMoments.ShareParams sp=new WechatMoments.ShareParams();
		sp.setTitle(productName);
		sp.setText(product_desc.getText().toString());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 
				R.drawable.ic_launcher);
		sp.setImageData(bitmap);
		String memberId=PreferencesUtils.getString(mActivity, "memberId","");
		sp.setUrl("http://wx.shop.example/atb/web/productDtl.weixin?proid="+productId+"&leaderid="+memberId);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		platform.share(sp); 
	}

	/**
	 * Serialises a FourDetailInfo (productId, memberId, sysNo) with Jackson and posts it as
	 * "data". On responseCode 1 it reads body.product, body.productPicList and the optional
	 * body.orderReceiveAddress.
	 */
	private void getProductData() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog=new LoadingProgress(mActivity, R.style.MyDialog);
			
			String jsonData = null;
			FourDetailInfo fourDetailInfo = new FourDetailInfo();
			FourDetailInfo.Body body = new FourDetailInfo.Body();
			body.setProductId(productId);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId"));
			fourDetailInfo.setBody(body);
			fourDetailInfo.setSysNo(AppConfig.SYSNO);

			ObjectMapper mapper = new ObjectMapper();
			try {
				jsonData = mapper.writeValueAsString(fourDetailInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.LEADER_PRODUCT_INFO, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					JSONObject jsons;
					try {
						jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if (responseCode == 1) {
							// getJSONObject and getString throw JSONException when a key is
							// missing, which skips every UI update below, while optString returns
							// "" for a missing address.
							JSONObject product = jsons.getJSONObject("body")
									.getJSONObject("product");
							String productPicListString = jsons
									.getJSONObject("body").getString(
											"productPicList");
							String addressString = jsons.getJSONObject("body")
									.optString("orderReceiveAddress");
							productPicList = productPicListDao
									.mapperJson(productPicListString);
							Address address = new AddressDao(mActivity)
									.mapperObj(addressString);
							// Pictures first, then product data (quota, minimum, pick-up mode,
							// count, distance), then the address, which overwrites the address
							// field's text.
							setProducePics(productPicList);
							setProductData(product);
							setAddressData(address);
						} else {
							ToastUtils.show(mActivity,
									jsons.getString("errorMessage"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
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
	 * Joins province, city, county and street with no separators; a null address leaves the field
	 * unchanged.
	 */
	protected void setAddressData(Address address) {
		if (address != null) {
			input_address.setText(address.getProvinceName()
					+ address.getCityName() + address.getCountyName()
					+ address.getAddress());
		}
	}

	/**
	 * A null or empty list hides the pager; otherwise the adapter is attached and auto-scroll
	 * starts at once.
	 */
	protected void setProducePics(List<ProductPicList> productPicList) {
		if (productPicList == null || productPicList.size() == 0) {
			viewpager_ad.setVisibility(View.GONE);
		} else {
			viewpager_ad.setAdapter(new ProductImagePagerAdapter(mActivity,
					productPicList));
			viewpager_ad.startAutoScroll();
		}

	}

	/**
	 * optInt gives 0 for a missing key. The server's riseStandard replaces the intent value.
	 * productType 6 sets delivery-only mode and forces method 2; any other type starts with both
	 * methods selected (method 3).
	 */
	protected void setProductData(JSONObject product) {
		quota=product.optInt("quota");
		this.riseStandard = product.optInt("riseStandard");
		isOnlySh = product.optInt("productType") == 6;
		if(isOnlySh)
		{
			setPickUpMethod(false, true);
		}
		else
		{
			setPickUpMethod(true, true);
		}
		
		tv_product_name.setText(product.optString("productName"));
		tv_price.setText("￥" + product.optString("productPrice"));
		String unit=Utils.getPriceUnit(product.optString("productUnit"));
		tv_unit.setText(unit);
		product_desc.setText(product.optString("productDesc"));
		tv_number.setText(riseStandard+"");
		tv_produce_val.setText("截止时间：" + product.optString("productVld"));
		productDetailsUrl=product.optString("productDetailsUrl");
		
		agricolaId=product.optString("agricolaId");
		productName=product.optString("productName");
		
		// number must equal riseStandard here so that reduceNum's equality check stops at the
		// minimum.
		number = riseStandard;
		tv_reduce_num.setVisibility(View.VISIBLE);
		tv_add_num.setVisibility(View.VISIBLE);
		// Preselects the first distance option, so 0 to 3000 is sent even if the user never
		// touches the distance row.
		switchDistance(0);
	}

	/**
	 * Both flags give 3, pick-up alone gives 1, delivery alone gives 2; if both are false,
	 * pickUpMethod keeps its old value, though the onClick guards stop that from happening. The
	 * switch then sets the icons, shows the pick-up panel for 1 and 3, and shows the distance
	 * panel and its line for 2 and 3.
	 */
	private void setPickUpMethod(boolean isSelfGet, boolean isOtherPost) {
		LogUtils.e("pickUpMethod", "isSelfGet:" + isSelfGet + ",isOtherPost:"
				+ isOtherPost);
		this.isSelfGet = isSelfGet;
		this.isOtherPost = isOtherPost;
		if (isSelfGet && isOtherPost) {
			pickUpMethod = 3;
		} else if (isSelfGet) {
			pickUpMethod = 1;
		} else if (isOtherPost) {
			pickUpMethod = 2;
		}
		switch (pickUpMethod) {
		case 1:
			iv_self_get.setImageResource(R.drawable.iv_zt_yes);
			iv_other_to.setImageResource(R.drawable.iv_sh);
			
			self_get_lay.setVisibility(View.VISIBLE);
			distance_lay.setVisibility(View.GONE);
			distance_line.setVisibility(View.GONE);
			break;
		case 2:
			iv_self_get.setImageResource(R.drawable.iv_zt);
			iv_other_to.setImageResource(R.drawable.iv_sh_yes);
			
			self_get_lay.setVisibility(View.GONE);
			distance_lay.setVisibility(View.VISIBLE);
			distance_line.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv_self_get.setImageResource(R.drawable.iv_zt_yes);
			iv_other_to.setImageResource(R.drawable.iv_sh_yes);
			
			self_get_lay.setVisibility(View.VISIBLE);
			distance_lay.setVisibility(View.VISIBLE);
			distance_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
