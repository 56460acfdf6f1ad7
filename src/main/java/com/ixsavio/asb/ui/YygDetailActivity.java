/*
 * Shows the detail page of one 一元购 product and lets the user order it during its sale window.
 * onCreate reads productId from the Intent, binds the views, then getYygInfo posts a JSON request
 * whose success callback fills the pictures, the image and the time state. setData turns the start
 * and end times into two millisecond offsets from now. initTime ticks both offsets down once a
 * second to refresh the label and button. The click handler reads the same offsets to decide
 * whether submit may hand a one-item order list to AddressListActivity.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.biz.ProductPicListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourDetailInfo;
import com.ixsavio.asb.entity.OrderInfoList;
import com.ixsavio.asb.entity.ProductPicList;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.DateUtls;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * @Description: 一元购详情
 */
public class YygDetailActivity extends BaseActivity{
	private TextView tv_time,button_submit;
	private ImageView iv_image;
	private YygDetailActivity mActivity;
	protected static final long COUNT_DOWN_DELAY = 1000;
	private ProductPicListDao productPicListDao;
	/**
	 * Filled only from the server response; it is replaced wholesale on each successful load
	 * rather than appended to.
	 */
	private List<ProductPicList> productPicList = new ArrayList<ProductPicList>();
	private LoadingProgress dialog;
	private String productId,ifBuy;
	/**
	 * Milliseconds left until the sale starts (vldTime) and until it ends (endVldTime), both
	 * measured from when setData ran; a value of zero or below means that moment has passed.
	 */
	private long  vldTime,endVldTime;
	/**
	 * Created by initTime and cleared in onDestroy so no pending countdown tick outlives the
	 * activity.
	 */
	private Handler countDownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// productId is read before super.onCreate, so it is already set while the base class runs
		// its own onCreate.
		initIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yyg_detail);
		mActivity = this;
		productPicListDao = new ProductPicListDao(mActivity);
		initView();
		// Runs after initView because the network callbacks write straight into tv_time, iv_image
		// and button_submit.
		getYygInfo();
	}

	private void initIntent() {
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
	}

	private void getYygInfo() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			// The dialog is only built here; the AjaxCallBack shows it in onStart and dismisses it
			// in onSuccess and onFailure.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			String jsonData = null;
			FourDetailInfo fourDetailInfo = new FourDetailInfo();
			FourDetailInfo.Body body = new FourDetailInfo.Body();
			body.setProductId(productId);
			// Without a stored login the memberId is sent as an empty string instead of being left
			// out.
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
			fourDetailInfo.setBody(body);
			fourDetailInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				// If serialization throws, jsonData stays null and the request below is still
				// posted with that value.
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
			fh.post("http://203.0.113.1/atb/web/productInfo.appProductToRequest", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					// The dialog is dismissed before parsing, so a JSONException below leaves the
					// screen without a dialog and without a toast.
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						// Only responseCode 1 counts as success; any other code shows the server's
						// errorMessage and leaves the view as initialised, with the button hidden.
						if (responseCode == 1) {
							JSONObject product = jsons.getJSONObject("body").getJSONObject("product");
							String productPicListString = jsons.getJSONObject("body").getString("productPicList");
							productPicList = productPicListDao.mapperJson(productPicListString);
							// Pictures are set before setData, and both load into iv_image, so the
							// product detail image requested in setData is the last request made
							// for that view.
							setProducePics(productPicList);
							setData(product);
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
	 * Picks one of three states: before the start, where the label counts to the start; during the
	 * sale, where it counts to the end; after the end, where it shows 已结束 and the button is
	 * hidden. If either date fails to parse, the label is left as it was and the button stays
	 * visible.
	 */
	protected void setData(JSONObject product) {
		ifBuy = product.optString("ifBuy");
		button_submit.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=productpic&imgName=" + product.optString("productDetailsUrl"), iv_image);
		String productVldStart = product.optString("productVldStart");
		String productVld = product.optString("productVld");
		Date date = DateUtls.toAllDate(productVldStart);
		Date vldDate = DateUtls.toAllDate(productVld);
		if (date != null && vldDate != null) {
			Calendar cal = Calendar.getInstance();
			// Example: start 10:00:00, end 10:05:00, now 09:59:30 gives vldTime 30000 and
			// endVldTime 330000, so the first branch runs.
			vldTime = date.getTime() - cal.getTimeInMillis();
			endVldTime = vldDate.getTime() - cal.getTimeInMillis();
			if (vldTime > 0) {
				String time = DateUtls.getLastTime(vldTime);
				// An empty string from getLastTime is treated as the start having passed, which
				// shows 已开始 and keeps the button visible.
				button_submit.setVisibility(TextUtils.isEmpty(time) ? View.VISIBLE : View.GONE);
				tv_time.setText(TextUtils.isEmpty(time) ? "已开始" : "距开始时间：" + time);
				initTime();
			} else if (endVldTime > 0) {
				String time = DateUtls.getLastTime(endVldTime);
				button_submit.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
				tv_time.setText(TextUtils.isEmpty(time) ? "已结束" : "距结束时间：" + time);
				// Whatever the line two above decided, the button is visible when this branch
				// finishes.
				button_submit.setVisibility(View.VISIBLE);
				initTime();
			} else {
				button_submit.setVisibility(View.GONE);
				tv_time.setText("已结束");
			}
		}
	}
	/**
	 * Each tick subtracts one second from both offsets. With vldTime 30000, the 30th tick brings
	 * it to 0 and the label switches to the countdown to the end.
	 */
	private void initTime() {
		countDownHandler = new Handler();
		Runnable countDownTask = new Runnable() {
			@Override
			public void run() {
				// Both offsets drop together, so endVldTime always stays the same distance beyond
				// vldTime.
				vldTime = vldTime - COUNT_DOWN_DELAY;
				endVldTime = endVldTime - COUNT_DOWN_DELAY;
				if (vldTime > 0) {
					String time = DateUtls.getLastTime(vldTime);
					button_submit.setVisibility(TextUtils.isEmpty(time) ? View.VISIBLE : View.GONE);
					tv_time.setText(TextUtils.isEmpty(time) ? "已开始" : "距开始时间：" + time);
				} else if (endVldTime > 0) {
					String time = DateUtls.getLastTime(endVldTime);
					button_submit.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
					tv_time.setText(TextUtils.isEmpty(time) ? "已结束" : "距结束时间：" + time);
				}
				// When both offsets are zero or below, neither branch above runs, the previous
				// tick's text stays, and no further tick is posted.
				if (vldTime > 0 || endVldTime > 0) {
					countDownHandler.postDelayed(this, COUNT_DOWN_DELAY);
				}
			}
		};

		// The first tick runs one second after setData, which has already written the initial
		// text.
		countDownHandler.postDelayed(countDownTask, COUNT_DOWN_DELAY);

	}


	/**
	 * Only the first picture in the list is shown; an empty or null list leaves iv_image
	 * untouched.
	 */
	protected void setProducePics(List<ProductPicList> pics) {
		if (pics != null && pics.size() > 0) {
			ProductPicList firstPic = pics.get(0);
			ImageLoader.getInstance().displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=advertiseplace&imgName=" + firstPic.getProductPicUrl(), iv_image);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownHandler != null) {
			// Passing null removes every pending tick posted to this handler.
			countDownHandler.removeCallbacksAndMessages(null);
		}
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("一元购");
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_time = (TextView) findViewById(R.id.tv_time);
		button_submit = (TextView) findViewById(R.id.button_submit);
		button_submit.setVisibility(View.GONE);
		button_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: not started, ended, already bought (ifBuy equal to 1).
				// Only when all three fail does submit run, and the offsets it reads are the ones
				// the countdown keeps updating.
				if(vldTime > 0){
					ToastUtils.show(mActivity, "活动尚未开始");
				}else if(endVldTime <= 0){
					ToastUtils.show(mActivity, "活动已结束");
				}else if(TextUtils.equals(ifBuy, "1")){
					ToastUtils.show(mActivity, "你已购买了该产品或尚未付款，请到我的订单查询");
				}else{
					submit();
				}
			}
		});
	}

	/**
	 * Without a stored memberId it opens LoginActivity instead of ordering, and nothing resumes
	 * the order after login.
	 */
	protected void submit() {
		String merberId = PreferencesUtils.getString(mActivity, "memberId", "");
		if(TextUtils.isEmpty(merberId)){
			ToastUtils.show(mActivity, "请先登录");
			openActivity(LoginActivity.class);
		}else{
			ArrayList<OrderInfoList> orderInfoLists = new ArrayList<OrderInfoList>();
			OrderInfoList orderInfoList = new OrderInfoList();
			orderInfoList.setProductId(productId);
			// The order always holds exactly one unit of this one product.
			orderInfoList.setNumber(1);
			orderInfoLists.add(orderInfoList);
			Intent intent = new Intent(mActivity , AddressListActivity.class);
			intent.putExtra("orderInfoList" , orderInfoLists);
			startActivity(intent);
		}
		
	}
}
