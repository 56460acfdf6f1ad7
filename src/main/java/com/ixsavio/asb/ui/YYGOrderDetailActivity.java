/*
 * Shows a product's details for publishing an open order, then lets the user pick a quantity,
 * pickup method and delivery-distance range and post the order to the server. onCreate reads
 * productId from the launching intent, binds the views, then requests product details; the
 * response fills the pictures, product fields and default address and sets the quantity limits and
 * default pickup method. Button clicks change shared state (number, isSelfGet/isOtherPost,
 * pickUpMethod, startDistance/endDistance), and submit sends that state. A successful submit
 * shares a webpage to WeChat Moments and closes the screen.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.ProductImagePagerAdapter;
import com.ixsavio.asb.biz.AddressDao;
import com.ixsavio.asb.biz.ProductPicListDao;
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
 * 公开订单详情
 */

public class YYGOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to this activity and used as the Context for toasts, DAOs, dialogs and
	 * intents, including inside the HTTP callbacks.
	 */
	private Activity mActivity;
	/**
	 * Loading dialog shared by both requests; each request builds a new one here, shows it in
	 * onStart and dismisses it on success or failure.
	 */
	private Dialog dialog;
	private TextView tv_product_name,tv_price,tv_reduce_num,tv_number,tv_add_num,tv_produce_val,tv_unit;
	private ImageView distance_1,distance_2,distance_3,distance_4,iv_self_get,iv_other_to;
	private View self_get_lay,distance_lay,distance_line;
	private EditText product_desc,input_address,input_time;
	
	/**
	 * Taken from the intent extras; it is the key for the detail request, the submit body and the
	 * share link.
	 */
	private String productId;
	private String productName;
	private String productDetailsUrl;
	private String agricolaId;
	/**
	 * Pickup code sent as productPickupType: 1 is self-get only, 2 is other-post only, 3 is both;
	 * setPickUpMethod derives it from isSelfGet and isOtherPost.
	 */
	private int pickUpMethod;
	
	/**
	 * Minimum order quantity and the floor for number; starts from the intent (default 1) and is
	 * replaced by the server value in setProductData.
	 */
	private int riseStandard;
	private int startDistance;
	private int endDistance;
	/**
	 * Index 0 to 3 of the selected distance option; -1 means none yet, so the first switchDistance
	 * call always applies.
	 */
	private int distancePosition = -1;
	/**
	 * Upper limit on number, enforced by addNum only while isOnlySh is true.
	 */
	private int quota;
	private int number;
	/**
	 * True when the server's productType is 6; this forces other-post only and enables the quota
	 * cap.
	 */
	private boolean isOnlySh;
	private boolean isOtherPost,isSelfGet;
	private LoopViewPager viewpager_ad;
	private ProductPicListDao productPicListDao;
	private List<ProductPicList> productPicList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Reads productId before getProductData needs it; it does not use mActivity, so it can run
		// before mActivity is assigned.
		initIntent();
		
		
		mActivity = this;
		productPicListDao = new ProductPicListDao(mActivity);
		initView();
		// The request runs after initView and after productPicListDao is built, because its
		// callback fills those views and uses the DAO.
		getProductData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		productId = bundle.getString("productId");
		// Default 1 if the extra is absent; setProductData overwrites it once product data
		// arrives.
		riseStandard = bundle.getInt("riseStandard",1);	//起订标准
	}
	
	private void initView(){
		viewpager_ad = (LoopViewPager)findViewById(R.id.insideViewPager1);
		((TextView)findViewById(R.id.title)).setText("公开订单");
		tv_product_name = (TextView)findViewById(R.id.tv_product_name);
		tv_produce_val = (TextView)findViewById(R.id.tv_produce_val);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_unit = (TextView)findViewById(R.id.tv_unit);
		tv_reduce_num = (TextView)findViewById(R.id.tv_reduce_num);
		tv_number = (TextView)findViewById(R.id.tv_num);
		tv_add_num = (TextView)findViewById(R.id.tv_add_num);
		
		product_desc = (EditText)findViewById(R.id.product_desc);
		input_address = (EditText)findViewById(R.id.input_address);
		input_time = (EditText)findViewById(R.id.input_time);
		
		self_get_lay = findViewById(R.id.self_get_lay);
		distance_lay = findViewById(R.id.distance_lay);
		distance_1 = (ImageView)findViewById(R.id.distance_1);
		distance_2 = (ImageView)findViewById(R.id.distance_2);
		distance_3 = (ImageView)findViewById(R.id.distance_3);
		distance_4 = (ImageView)findViewById(R.id.distance_4);
		iv_self_get = (ImageView)findViewById(R.id.iv_self_get);
		iv_other_to = (ImageView)findViewById(R.id.iv_other_to);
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
		// Only the add-quantity control is given focus here.
		tv_add_num.requestFocus();
	}
	
	public void goToFurm(View v){
		// agricolaId stays null until product data loads, and optString gives an empty string when
		// the key is absent, so both cases show the toast instead of opening the farm screen.
		if(TextUtils.isEmpty(agricolaId)){
			ToastUtils.show(mActivity, "农场信息还在筹划中");
		}else{
			Intent intent = new Intent();
			intent.setClass(mActivity, NjlDetailActivity.class);
			// The target activity receives the farm id under the "productId" key, with productType
			// 1.
			intent.putExtra("productId", agricolaId);
			intent.putExtra("productType", 1);
			startActivity(intent);
		}
		
	}
	
	public void lookDetail(View v){
		// Does nothing until product data has loaded a non-empty productDetailsUrl; the image
		// address is built by prefixing the configured image base URL.
		if(!TextUtils.isEmpty(productDetailsUrl)){
			Intent intent = new Intent();
			intent.setClass(mActivity, LookProductDetailActivity.class);
			intent.putExtra("title", productName);
			intent.putExtra("image", Url.PRODUCTPIC_IMAGE_URL+productDetailsUrl);
			startActivity(intent);
		}
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if(viewpager_ad!=null ){
			// Auto-scroll starts only with more than one page; on first resume the adapter is
			// still unset, so setProducePics starts scrolling itself once pictures arrive.
			if(viewpager_ad.getAdapter()!=null&&viewpager_ad.getAdapter().getCount()>1){
				viewpager_ad.startAutoScroll();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(viewpager_ad!=null ){
			// Stopped unconditionally so scrolling never runs while the screen is paused.
			viewpager_ad.stopAutoScroll();
		}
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
			
		case R.id.iv_self_get:
			if(isOnlySh){
				ToastUtils.show(mActivity, "一元购不能选择自提");
				break;
			}
			// 不能取消唯一选中的配送方式
			boolean isCanSelect1 = !isSelfGet || isOtherPost;
			if(!isCanSelect1){
				ToastUtils.show(mActivity, "至少选择一种配送方式");
				break;
		    }
			setPickUpMethod(!isSelfGet,isOtherPost);
			break;
		case R.id.iv_other_to:
			// In isOnlySh mode other-post is fixed on, so taps are ignored without a message.
			if(isOnlySh){
				break;
			}
			// The mirror rule: other-post may be turned off only while self-get stays on.
			boolean isCanSelect = isSelfGet || !isOtherPost;
			if(!isCanSelect){
				ToastUtils.show(mActivity, "至少选择一种配送方式");
				break;
			}
			setPickUpMethod(isSelfGet,!isOtherPost);
			break;
		// Positions 0 to 3 map to the four distance rows; switchDistance turns each into a
		// start/end range.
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


	private void addNum() {
		// The quota cap applies only in isOnlySh mode; otherwise number grows without a limit
		// here.
		if(isOnlySh&& number>= quota){
			ToastUtils.show(mActivity, "最高订购为"+quota+"份");
		}else{
			number++;
			tv_number.setText(number+"");
			// The minus control turns dark gray when number sits at the floor, and black
			// otherwise.
			if(number==riseStandard){
				tv_reduce_num.setTextColor(getResources().getColor(R.color.dark_gray));
				
			}else{
				tv_reduce_num.setTextColor(getResources().getColor(R.color.black));
			}
		}
		
	}

	private void reduceNum() {
		
		// number never drops below riseStandard. For example, with riseStandard 2 and number 3,
		// one tap gives 2 and grays the control, and the next tap only shows the toast.
		if(number == riseStandard){
			ToastUtils.show(mActivity, "起订标准为"+riseStandard+"份");
		}else{
			number--;
			tv_number.setText(number+"");
			if(number==riseStandard){
				tv_reduce_num.setTextColor(getResources().getColor(R.color.dark_gray));
				
			}else{
				tv_reduce_num.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	private void switchDistance(int positon)
	{
		// Re-selecting the current row is a no-op; otherwise every circle is reset before only the
		// chosen one is marked.
		if(distancePosition!=positon){
			distancePosition = positon;
			distance_1.setImageResource(R.drawable.iv_circle);
			distance_2.setImageResource(R.drawable.iv_circle);
			distance_3.setImageResource(R.drawable.iv_circle);
			distance_4.setImageResource(R.drawable.iv_circle);
			switch (positon) {
			case 0:
				distance_1.setImageResource(R.drawable.iv_circle_selected);
				startDistance = 0;
				endDistance = 3000;
				break;
			case 1:
				distance_2.setImageResource(R.drawable.iv_circle_selected);
				startDistance = 3000;
				endDistance = 5000;
				break;
			case 2:
				distance_3.setImageResource(R.drawable.iv_circle_selected);
				startDistance = 5000;
				endDistance = 10000;
				break;
			case 3:
				distance_4.setImageResource(R.drawable.iv_circle_selected);
				startDistance = 10000;
				// The last option has no upper bound, so Integer.MAX_VALUE stands in for the end
				// of the range.
				endDistance = Integer.MAX_VALUE;
				break;
			}
		}
	}

	private void submit() {
		
		String address = input_address.getText().toString();
		String time = input_time.getText().toString();
		
		// Address and time are required only when self-get is part of the method (codes 1 and 3);
		// for other-post only (code 2) both may be empty and are still sent.
		if(pickUpMethod==1 || pickUpMethod ==3){
			if(TextUtils.isEmpty(address)){
				ToastUtils.show(mActivity, "请输入自提地点");
				return ;
			}
			
			if(TextUtils.isEmpty(time)){
				ToastUtils.show(mActivity, "请输入自提时间");
				return ;
			}
		}
		
		submitData(address, time);
	}
	
	private void submitData(String address,String time) {
		// When there is no network, only a toast is shown and nothing is sent.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		}else{
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			//请求参数
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			
			try {
				bodyObj.put("productId", productId);
				// The leader id and phone come from stored preferences, not from this screen.
				bodyObj.put("leaderId", PreferencesUtils.getString(mActivity, "memberId"));
				bodyObj.put("phone", PreferencesUtils.getString(mActivity, "mobile"));
				bodyObj.put("number", number);
				bodyObj.put("productDesc", product_desc.getText().toString());
				bodyObj.put("productPickupType", pickUpMethod);
				bodyObj.put("pickupAddress",address);
				bodyObj.put("pickupDate", time);
				// The range from switchDistance is sent even when only self-get is chosen;
				// setProductData sets it to 0 to 3000 by default.
				bodyObj.put("startDeliveryDistance", startDistance);
				bodyObj.put("endDeliveryDistance", endDistance);
				
				// The server expects the fields nested under "body", beside sysNo, with the whole
				// object sent as the single form parameter "data".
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
			fh.post(Url.LEADER_ADD_PRODUCT, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=",json);
					// The dialog is dismissed before parsing, so it also closes when the response
					// is not valid JSON.
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						// responseCode 1 is success; any other code shows the server's
						// errorMessage and keeps the screen open.
						if(jsons.getInt("responseCode") == 1){
							ToastUtils.show(mActivity, "发布订单成功");
							// share runs before finish, while the activity and its description
							// field still hold the posted text.
							share();
							finish();
							
						}else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {  
					// A connect timeout gets a fixed message; other failures show the library's
					// message text.
					if(t instanceof ConnectTimeoutException){  
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}else{  
						ToastUtils.show(mActivity, strMsg);  
					} 
					dialog.dismiss();
					
				}
			});
		}
	}

	protected void share() {
		// Initializes ShareSDK on each call, then shares a webpage card to WeChat Moments titled
		// with the product name and described with the current description text.
		ShareSDK.initSDK(mActivity);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();  
        sp.setTitle(productName);  
        sp.setText(product_desc.getText().toString());
        // The app launcher icon is used as the thumbnail image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        sp.setImageData(bitmap);
        
        // An empty default keeps the literal "null" out of the link when no memberId is stored.
        String memberId = PreferencesUtils.getString(mActivity, "memberId", "");
        sp.setUrl("http://wx.shop.example/atb/web/productDtl.weixin?proid="+productId+"&leaderid="+memberId);  
        sp.setShareType(Platform.SHARE_WEBPAGE); 
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME); 
        platform.share(sp);  
		
	}

	
	/**
	 * 网络获取商品数据
	 */
	private void getProductData() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		}else{
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			String jsonData = null;
			// Unlike submitData, the request body is serialized from FourDetailInfo with Jackson;
			// if serialization fails, jsonData stays null and is posted as is.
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
					Log.e("json=",json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						if(jsons.getInt("responseCode") == 1){
							JSONObject product = jsons.getJSONObject("body").getJSONObject("product");
							// productPicList is read with getString, so a missing key throws and
							// is caught below, leaving the screen unfilled; the address uses
							// optString and may be absent.
							String productPicListString = jsons.getJSONObject("body").getString("productPicList");
							String addressString = jsons.getJSONObject("body").optString("orderReceiveAddress");
							productPicList = productPicListDao.mapperJson(productPicListString);
							Address address = new AddressDao(mActivity).mapperObj(addressString);
							// Pictures, product fields, then address; setProductData also sets the
							// pickup method, quantity limits and default distance.
							setProducePics(productPicList);
							setProductData(product);
							setAddressData(address);
						}else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {  
					if(t instanceof ConnectTimeoutException){  
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}else{  
						ToastUtils.show(mActivity, strMsg);  
					} 
					dialog.dismiss();
					
				}
			});
		}
		
	}

	protected void setAddressData(Address address) {
		// The address is shown as province, city, county and street joined with no separators; a
		// null address leaves the field untouched.
		if(address!=null){
			input_address.setText(address.getProvinceName()+address.getCityName()+address.getCountyName()+address.getAddress());
		}
	}

	protected void setProducePics(List<ProductPicList> productPicList) {
		// With no pictures the pager is hidden rather than left empty.
		if(productPicList==null||productPicList.size()==0){
			viewpager_ad.setVisibility(View.GONE);
		}else{
			viewpager_ad.setAdapter(new ProductImagePagerAdapter(mActivity, productPicList));
			// Scrolling starts here because onResume ran before the adapter existed.
			viewpager_ad.startAutoScroll();
		}
		
		
	}

	protected void setProductData(JSONObject product) {
			quota = product.optInt("quota");
			// optInt gives 0 when the key is missing, which then becomes both the shown quantity
			// and the floor for number.
			riseStandard = product.optInt("riseStandard");
			isOnlySh = product.optInt("productType") == 6;
			// isOnlySh allows other-post only; other products start with both methods selected
			// (code 3).
			if(isOnlySh){
				setPickUpMethod(false, true);
			}else{
				setPickUpMethod(true, true);
			}
			
			tv_product_name.setText(product.optString("productName"));
			tv_price.setText("￥"+product.optString("productPrice"));
			String unit = Utils.getPriceUnit(product.optString("productUnit"));
			tv_unit.setText(unit);
			product_desc.setText(product.optString("productDesc"));
			tv_number.setText(riseStandard+"");
			tv_produce_val.setText("截止时间："+product.optString("productVld"));
			productDetailsUrl = product.optString("productDetailsUrl");
			agricolaId = product.optString("agricolaId");
			productName = product.optString("productName");
			
			// The quantity starts at the minimum, so reduceNum refuses to go lower from the start.
			number = riseStandard;
			
			// Selects the first range (0 to 3000) as the default delivery distance.
			switchDistance(0);
		
	}

	private void setPickUpMethod(boolean isSelfGet, boolean isOtherPost) {
		LogUtils.e("pickUpMethod","isSelfGet:"+isSelfGet+",isOtherPost:"+isOtherPost);
		
		this.isSelfGet = isSelfGet;
		this.isOtherPost = isOtherPost;
		
		// If both flags are false, pickUpMethod keeps its old value; the onClick checks prevent
		// that call.
		if(isSelfGet && isOtherPost){
			pickUpMethod = 3;
		}else if(isSelfGet){
			pickUpMethod = 1;
		}else if(isOtherPost){
			pickUpMethod = 2;
		}
		
		// Each code swaps the two icons and shows the address/time block only when self-get is on,
		// and the distance block only when other-post is on.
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
		}
	}
	
	
}
