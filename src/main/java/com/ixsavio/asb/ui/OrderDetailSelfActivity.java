/*
 * Shows one product for a private order and lets the user pick a quantity and submit it. On create
 * it reads the product id and minimum quantity from the intent extras. It then posts a JSON
 * request for the product and fills the image carousel and text fields from the reply. The plus
 * and minus buttons change the quantity, and submit posts the product id and quantity as a
 * one-item order list. On success it opens the confirmation screen with the raw reply. Both
 * requests share one loading-dialog field, and the carousel's auto-scroll follows the activity's
 * pause and resume.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.ProductImagePagerAdapter;
import com.ixsavio.asb.biz.ProductPicListDao;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.FourDetailInfo;
import com.ixsavio.asb.entity.OrderInfoList;
import com.ixsavio.asb.entity.ProductPicList;
import com.ixsavio.asb.entity.ProductsWillBuyInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.Utils;
import com.ixsavio.asb.widget.LoadingProgress;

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
 * 非公开订单详情
 * 
 */
public class OrderDetailSelfActivity extends BaseActivity implements View.OnClickListener{

	private OrderDetailSelfActivity mActivity;
	// 轮播图
	private LoopViewPager viewpager_ad;

	/**
	 * Shared by both requests: each request builds a new instance here before posting, then shows
	 * it in onStart and dismisses it in its callbacks.
	 */
	private LoadingProgress dialog;
	private String productId;
	private TextView tv_product_name;
	private TextView tv_produce_val;
	private TextView tv_price;
	private TextView tv_unit;
	private TextView tv_reduce_num;
	private TextView tv_number;
	private TextView tv_add_num;
	private TextView tv_rise_product;
	/**
	 * Chosen quantity; it stays 0 until setProductData sets it to riseStandard, so taps on plus or
	 * minus before the details arrive count from 0.
	 */
	private int number;
	/**
	 * Minimum order quantity taken from the extras, 1 when the extra is absent.
	 */
	private int riseStandard;
	private ProductPicListDao productPicListDao;
	private List<ProductPicList> productPicList;
	
	/**
	 * These three are filled only from the detail reply, so before it arrives goToFurm shows its
	 * toast and lookDetail does nothing.
	 */
	private String agricolaId;
	private String productName;
	private String productDetailsUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_self);
		
		mActivity=this;
		productPicListDao=new ProductPicListDao(mActivity);

		// Order matters: the request needs productId from the intent, and its callbacks write into
		// views that initView must have looked up first.
		initIntent();
		initView();
		getProductData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		productId = bundle.getString("productId");
		riseStandard=bundle.getInt("riseStandard",1);
	}
	

	private void initView() {
		viewpager_ad = (LoopViewPager) findViewById(R.id.insideViewPager1);

		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("非公开订单");
		
		tv_product_name=(TextView) findViewById(R.id.tv_product_name);
		tv_produce_val=(TextView) findViewById(R.id.tv_produce_val);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_unit=(TextView) findViewById(R.id.tv_unit);
		tv_reduce_num=(TextView) findViewById(R.id.tv_reduce_num);
		tv_number=(TextView) findViewById(R.id.tv_num);
		tv_add_num=(TextView) findViewById(R.id.tv_add_num);
		tv_rise_product=(TextView) findViewById(R.id.tv_rise_product);
		
		findViewById(R.id.button_submit).setOnClickListener(this);
		tv_reduce_num.setOnClickListener(this);
		tv_add_num.setOnClickListener(this);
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
		default:
			break;
		}
	}
	/**
	 * 农场信息
	 * @param v
	 */
	public void goToFurm(View v){
		// optString returns an empty string for a missing key, so a reply without agricolaId lands
		// here too.
		if(TextUtils.isEmpty(agricolaId)){
			ToastUtils.show(mActivity, "农场信息还在筹划中");
		}else{
			Intent intent=new Intent();
			intent.setClass(mActivity,NjlDetailActivity.class);
			// The farm id travels under the key productId, with productType 1 telling the detail
			// screen what kind of id it is.
			intent.putExtra("productId", agricolaId);
			intent.putExtra("productType", 1);
			startActivity(intent);
		}
	}
	/**
	 * 查看商品详情
	 * @param v
	 */
	public void lookDetail(View v){
		if(!TextUtils.isEmpty(productDetailsUrl)){
			Intent intent=new Intent();
			intent.setClass(mActivity,LookProductDetailActivity.class);
			intent.putExtra("title", productName);
			// The stored value is a relative path, joined onto the picture base URL to form the
			// full image address.
			intent.putExtra("image", Url.PRODUCTPIC_IMAGE_URL+productDetailsUrl);
			startActivity(intent);
		}
	}
	private void addNum() {
		number++;
		tv_number.setText(number+"");
		// The minus label turns gray only when the new count equals the minimum. For example, with
		// riseStandard 1 and number 0 before loading, one tap gives 1 and grays it.
		if(number==riseStandard){
			//减号置灰
			tv_reduce_num.setTextColor(getResources().getColor(R.color.dark_gray));
		}else{
			tv_reduce_num.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void reduceNum() {
		// The minimum blocks decrements: with riseStandard 3 and number 4, one tap gives 3 and
		// grays the minus; a second tap only shows the minimum-quantity toast.
		if(number==riseStandard){
			ToastUtils.show(mActivity, "起订标准为"+riseStandard+"份");
		}else{
			number--;
			tv_number.setText(number+"");
			if(number==riseStandard){
				//减号置灰
				tv_reduce_num.setTextColor(getResources().getColor(R.color.dark_gray));
			}else{
				tv_reduce_num.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	private void submit() {
	    List<OrderInfoList> orderInfoLists=new ArrayList<OrderInfoList>();
		OrderInfoList orderInfoList=new OrderInfoList();
		orderInfoList.setProductId(productId);
		// Sends whatever the counter holds, which is riseStandard after loading plus any plus or
		// minus taps.
		orderInfoList.setNumber(number);
		
		orderInfoLists.add(orderInfoList);
		
		// When offline, only a toast is shown and no dialog or request is created.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			double longitude = ((MyApplication) mActivity.getApplication()).longitude;
			double latitude = ((MyApplication) mActivity.getApplication()).latitude;
			//网络请求
			ProductsWillBuyInfo productsWillBuyInfo=new ProductsWillBuyInfo();
			ProductsWillBuyInfo.Body body=new ProductsWillBuyInfo.Body();
			body.setOrderInfoList(orderInfoLists);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			// The leader id is the member's own id; both come from preferences and default to an
			// empty string.
			body.setLeaderId(PreferencesUtils.getString(mActivity, "memberId", ""));
			body.setType(2);
			productsWillBuyInfo.setBody(body);
			productsWillBuyInfo.setSysNo(AppConfig.SYSNO);
			
			String productsWillBuyData = null;
			ObjectMapper mapper = new ObjectMapper();
			try {
				// Jackson serializes the request bean to a JSON string, which is sent as the
				// single form field data.
				productsWillBuyData = mapper.writeValueAsString(productsWillBuyInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", productsWillBuyData);
			LogUtils.e("data", productsWillBuyData);
			
			finalHttp.post(Url.UPLOAD_PRODUCT_LIST_INFO_URL, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							// The dialog is dismissed before parsing, so a malformed reply that
							// throws JSONException leaves the screen unblocked with only a printed
							// stack trace.
							dialog.dismiss();
							JSONObject responseJson;
							try {
								responseJson = new JSONObject(json);
								// responseCode 1 means success; any other code shows the server's
								// errorMessage text instead.
								if (responseJson.getInt("responseCode")==1) {
									ToastUtils.show(mActivity, "数据已提交");
									Intent intent=new Intent();
									intent.setClass(mActivity, OrderSureSelfActivity.class);
									// The confirmation screen receives the whole reply string and
									// does its own parsing.
									intent.putExtra("json", json);
									startActivity(intent);
								}else{
									 ToastUtils.show(mActivity, responseJson.getString("errorMessage"));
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
							// message the HTTP library passes in.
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

	private void getProductData() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			FourDetailInfo fourDetailInfo = new FourDetailInfo();
			FourDetailInfo.Body body = new FourDetailInfo.Body();
			body.setProductId(productId);
			body.setMemberId(PreferencesUtils.getString(mActivity,
					"memberId", ""));
			fourDetailInfo.setBody(body);
			fourDetailInfo.setSysNo(AppConfig.SYSNO);
			String data = null;
			ObjectMapper mapper = new ObjectMapper();
			try {
				data = mapper.writeValueAsString(fourDetailInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", data);
			LogUtils.e("data", data);

			finalHttp.post(Url.GET_FOUR_DETAIL_INFO_URL, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							JSONObject responseJson;
							try {
								responseJson = new JSONObject(json);
								if (responseJson.getInt("responseCode")==1) {
									// The product fields come from body.product, while
									// body.productPicList is read as a raw string and handed to
									// the DAO to map into picture entries.
									JSONObject product = responseJson.getJSONObject(
										"body").getJSONObject("product");
									String productPicListString =responseJson
											.getJSONObject("body").getString(
													"productPicList");
									productPicList=productPicListDao.mapperJson(productPicListString);
									// The pictures are set before the text fields, so an empty
									// list hides the carousel without affecting the rest.
									setProducePics(productPicList);//轮播图
									setProductData(product);
								}else{
									 ToastUtils.show(mActivity, responseJson.getString("errorMessage"));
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
								ToastUtils.show(mActivity, "网络错误，登录超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
							dialog.dismiss();
						}
					});
		}
	}

	protected void setProductData(JSONObject product) {
		tv_product_name.setText(product.optString("productName"));
		tv_price.setText("￥"+product.optString("productPrice"));
		String unit=Utils.getPriceUnit(product.optString("productUnit"));
		// Removes every slash from the unit text, so a value like "/kg" is shown as "kg" beside
		// the price.
		unit = unit.replace("/", "");
		tv_unit.setText(unit);
		// The quantity display restarts at the minimum, matching the reset of number below, so any
		// earlier taps are discarded.
		tv_number.setText(riseStandard+"");
		tv_rise_product.setText("起订标准("+riseStandard+"份)");
		tv_produce_val.setText("截止时间："+product.optString("productVld"));
		productDetailsUrl=product.optString("productDetailsUrl");
		agricolaId=product.optString("agricolaId");
		productName=product.optString("productName");
		number=riseStandard;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-scroll resumes only when an adapter is set and holds more than one page, so a
		// single image stays still.
		if (viewpager_ad != null && viewpager_ad.getAdapter()!=null&& viewpager_ad.getAdapter().getCount()>1) {
			viewpager_ad.startAutoScroll();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping is unconditional since it runs even when no adapter was ever set.
		if (viewpager_ad != null) {
			viewpager_ad.stopAutoScroll();
		}
	}
	protected void setProducePics(List<ProductPicList> productPicList) {
		// A null or empty picture list hides the carousel entirely instead of leaving an empty
		// pager.
		if(productPicList==null||productPicList.size()==0){
			viewpager_ad.setVisibility(View.GONE);
		}else{
			viewpager_ad.setAdapter(new ProductImagePagerAdapter(mActivity,
					productPicList));
			// Scrolling starts here right after the adapter is attached, without the page-count
			// check that onResume applies.
			viewpager_ad.startAutoScroll();
		}
	}
}
