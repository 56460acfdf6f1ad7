/*
 * Shows one order's details. It reads an order id from the launching intent and posts it as JSON
 * to the order-info endpoint. It then fills a list header with the receiving address and pickup
 * mode, while the adapter lists the ordered products. The base list activity drives the hooks:
 * initTitleView, addHeadView and initAdapter build the views, and initData starts the single
 * request. That request's success callback sets orderSureBody and then refreshes both the header
 * and the adapter rows from it.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.OrderBuyListAdapter;
import com.ixsavio.asb.biz.OrderSureBodyDao;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.ListLeader;
import com.ixsavio.asb.entity.OrderReceiveAddress;
import com.ixsavio.asb.entity.OrderSureBody;
import com.ixsavio.asb.ui.base.BaseListAct;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailOfSQActivity extends BaseListAct {
	// 订单ID
	private String mOrderInfoId;
	/**
	 * Parsed response body. It stays null until a request succeeds, which is why setHeadData
	 * checks it before use.
	 */
	protected OrderSureBody orderSureBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate, so it is already set if the base setup calls
		// initData or another overridden hook.
		initIntent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化穿过来的数据
	 */
	private void initIntent() {
		// This is null when the launcher gave no "orderInfoId" extra, and the org.json put of a
		// null value then leaves the key out of the request body.
		mOrderInfoId = getIntent().getStringExtra("orderInfoId");
	}

	/**
	 * 初始化头部标题布局
	 */
	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View view = mInflater.inflate(R.layout.title_has_back, titleView);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("订单详情");
	}

	private TextView tv_address_name;
	private TextView tv_address_phone;
	private TextView tv_address;
	private ImageView iv_zt;
	private ImageView iv_sh;

	@Override
	protected void addHeadView(ListView refreshableView) {
		// The header is inflated without a parent and then attached with addHeaderView, so these
		// address and pickup views scroll together with the product rows.
		View view = mInflater.inflate(
				R.layout.activity_order_detail_of_sq_head, null);
		this.tv_address_name = (TextView) view
				.findViewById(R.id.tv_address_name);
		this.tv_address_phone = (TextView) view
				.findViewById(R.id.tv_address_phone);
		this.tv_address = (TextView) view.findViewById(R.id.tv_address);
		this.iv_zt = (ImageView) view.findViewById(R.id.iv_zt);
		this.iv_sh = (ImageView) view.findViewById(R.id.iv_sh);
		refreshableView.addHeaderView(view);
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void initData() {
		getOrderDetail();

	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			// A new dialog is built for each request. onStart shows it, and both the success and
			// failure callbacks dismiss it.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObject = new JSONObject();
			try {
				bodyObject.put("orderInfoId", mOrderInfoId);
				// The request is sent in the "data" form field and has the shape
				// {"body":{"orderInfoId":id},"sysNo":...}.
				obj.put("body", bodyObject);
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String jsonData = obj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.MEMBER_ORDER_INFO, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								// A responseCode of 1 marks success. Any other code shows the
								// server's errorMessage and leaves the header and list unchanged.
								// If the reply is not valid JSON, the exception is only printed,
								// and the dialog has already been closed.
								if (jsons.getInt("responseCode") == 1) {
									OrderSureBodyDao orderSureBodyDao = new OrderSureBodyDao(
											mActivity);
									String body = jsons.getString("body");
									orderSureBody = orderSureBodyDao
											.mapperJson(body);
									// setHeadData reads orderSureBody, so it has to run after the
									// assignment above.
									setHeadData();
									mAdapter.reset(orderSureBody
											.getListOrderProductVo());

								} else {
									String errorMessage = jsons
											.getString("errorMessage");
									ToastUtils.show(mActivity, errorMessage);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							dialog.show();
							Log.e("dialog", "dialog.show");
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A connect timeout gets a fixed message. Any other failure shows the
							// message text passed to onFailure.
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

	private void setHeadData() {
		if (orderSureBody != null) {
			setAddressInfo(orderSureBody.getOrderReceiveAddress());
			List<ListLeader> listLeader = orderSureBody.getListLeader();
			// Only the first leader entry decides the pickup icons. A null or empty leader list
			// leaves the icons as the layout set them.
			if (listLeader != null && listLeader.size() != 0) {
				ListLeader leader = listLeader.get(0);
				// Type 2 switches iv_sh to its "yes" image and type 1 switches iv_zt to its "yes"
				// image. Any other value changes neither icon.
				if (leader.getProductPickupType() == 2) {
					iv_sh.setImageResource(R.drawable.iv_sh_yes);
					iv_zt.setImageResource(R.drawable.iv_zt);
				} else if (leader.getProductPickupType() == 1) {
					iv_sh.setImageResource(R.drawable.iv_sh);
					iv_zt.setImageResource(R.drawable.iv_zt_yes);
				}
			}
		}
	}

	private void setAddressInfo(OrderReceiveAddress orderReceiveAddress) {
		if (orderReceiveAddress != null) {
			tv_address_name.setText(orderReceiveAddress.getName());
			tv_address_phone.setText(orderReceiveAddress.getTelephone());
			// City, county and street are joined with single spaces, for example "CityA CountyB
			// Street 5".
			tv_address.setText(orderReceiveAddress.getCityName() + " "
					+ orderReceiveAddress.getCountyName() + " "
					+ orderReceiveAddress.getAddress());
		}
	}

	/**
	 * 初始化适配器
	 */
	@Override
	protected void initAdapter() {
		// The adapter starts empty. The success callback later replaces its rows with the order's
		// product list.
		mAdapter = new OrderBuyListAdapter(mActivity, new ArrayList());
	}

}
