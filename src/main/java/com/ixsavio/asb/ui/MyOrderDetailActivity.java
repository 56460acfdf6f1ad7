/*
 * Loads and shows the details of one order, then offers the follow-up actions its status allows.
 * The ids and status come from the launching intent. A status above 1 fetches by order-product id
 * from one endpoint; otherwise the order-info id goes to another. Either response fills
 * orderSureBody and the ifOverdue and ifOffered flags, and setData then draws totals, thumbnails,
 * leader cards, the address, the title and the bottom buttons. Click handlers read that same
 * shared state. Delete and confirm-receipt both post to MEMBER_RECEIVE and differ by their type
 * value, so actions that need orderSureBody only make sense after a load has succeeded.
 */
package com.ixsavio.asb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.biz.OrderSureBodyDao;
import com.ixsavio.asb.entity.ListLeader;
import com.ixsavio.asb.entity.ListOrderProductVo;
import com.ixsavio.asb.entity.OrderInfoList;
import com.ixsavio.asb.entity.OrderReceiveAddress;
import com.ixsavio.asb.entity.OrderSureBody;
import com.ixsavio.asb.entity.ProductsWillBuyInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.GoToUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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

/** 订单套餐，查看详情的处理页面 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each request creates a new LoadingProgress here, and that request's onStart, onSuccess and
	 * onFailure show and dismiss it through this field.
	 */
	private LoadingProgress dialog;
	private MyOrderDetailActivity mActivity;
	private int selecedtPosition;

	private TextView tv_member_number, tv_member_name, tv_member_address, tv_order_no, tv_order_time;
	private ViewGroup ll_product_pic;
	private LinearLayout mleaderLay;
	private TextView tv_product_count;
	private RelativeLayout rl_address;
	private TextView title;
	private TextView tv_other_info;
	private TextView tv_price_all;
	private TextView tv_discount;
	private TextView tv_freight;
	private TextView tv_price_realpay;
	private Button btn_pay;
	/**
	 * Order-info id from the intent; it keys the unpaid-detail request, delete, payment and
	 * confirm-receipt.
	 */
	private String mOrderInfoId;
	/**
	 * Order-product id from the intent; it keys the paid-detail request, the refund screen and
	 * confirm-receipt.
	 */
	private String mOrderProductId;

	private Button btn_submit;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Sum of number × price over all order lines; setData resets it to 0 before each recount.
	 */
	private double price_all = 0;
	/**
	 * Status chosen in setData to drive the title and buttons, unlike mOrderStatus, which only
	 * picks the endpoint to load from.
	 */
	private int mStatus;
	private int mOrderStatus;

	/**
	 * Read from the response body, and false when the key is absent. When true, status 1 reads as
	 * awaiting payment and goToPay proceeds; when false, it reads as expired and payment is
	 * refused.
	 */
	private boolean ifOverdue;
	/**
	 * Also read from the response body; for status 2 it picks the group-formed title and decides
	 * whether the receive button shows.
	 */
	private boolean ifOffered;

	private View btn_customer;

	private View btn_comment;

	private View btn_get;

	private View btn_return;

	private View btn_delete;
	private DisplayImageOptions avatarOptions;
	/**
	 * Stays null until the first successful detail response; refreshLeaderLay and the leader and
	 * product-list clicks check for null before using it.
	 */
	private OrderSureBody orderSureBody;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so the ids and status are already set when
		// the layout and the first request run.
		getExtraIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		mActivity = this;
		initView();
		// Statuses 2 and up load by order-product id. Status 0 (a missing extra) or 1 loads by
		// order-info id.
		if (mOrderStatus > 1) {
			getProductOrderDetail();
		} else {
			getOrderDetail();
		}
	}
	
	private void getExtraIntent() {
		mOrderInfoId = getIntent().getStringExtra("mOrderInfoId");
		mOrderProductId = getIntent().getStringExtra("orderProductId");
		// Defaults to 0 when the extra is absent, which sends the load down the unpaid path.
		mOrderStatus = getIntent().getIntExtra("status", 0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first so getExtraIntent reads the new intent; without it the
		// previous order's ids would be reloaded.
		setIntent(intent);
		getExtraIntent();
		if (mOrderStatus > 1) {
			getProductOrderDetail();
		} else {
			getOrderDetail();
		}
		LogUtils.e("haha", "订单详情onNewIntent");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		tv_member_name = (TextView) this.findViewById(R.id.tv_member_name);
		tv_member_number = (TextView) this.findViewById(R.id.tv_member_number);
		tv_member_number.setOnClickListener(this);
		tv_member_address = (TextView) this.findViewById(R.id.tv_member_address);
		tv_order_no = (TextView) this.findViewById(R.id.tv_order_no);
		tv_order_time = (TextView) this.findViewById(R.id.tv_order_time);
		ll_product_pic = (ViewGroup) this.findViewById(R.id.ll_product_pic);
		mleaderLay = (LinearLayout) this.findViewById(R.id.leader_lay);
		tv_product_count = (TextView) this.findViewById(R.id.tv_product_count);
		findViewById(R.id.ll_right).setOnClickListener(this);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		title = (TextView) this.findViewById(R.id.title);
		tv_other_info = (TextView) this.findViewById(R.id.other_info);

		tv_price_all = (TextView) this.findViewById(R.id.tv_price_all);
		tv_discount = (TextView) this.findViewById(R.id.tv_discount);
		tv_freight = (TextView) this.findViewById(R.id.tv_freight);
		tv_price_realpay = (TextView) this.findViewById(R.id.tv_price_realpay);
		btn_pay = (Button) this.findViewById(R.id.btn_pay);
		btn_customer = findViewById(R.id.btn_customer);
		btn_comment = findViewById(R.id.btn_comment);
		btn_get = findViewById(R.id.btn_get);
		btn_return = findViewById(R.id.btn_return);
		btn_delete = findViewById(R.id.btn_delete);
		
		btn_pay.setOnClickListener(this);
		btn_customer.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_get.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// This is the same container as mleaderLay; clicking anywhere on it opens the first
		// leader, whatever card was touched.
		findViewById(R.id.leader_lay).setOnClickListener(this);
	}

	/** 订单状态值的转换 */
	private String getStatus(int status) {
		String s;
		switch (status) {
		case 1:
			s = ifOverdue ? "订单待支付" : "订单已过期";
			break;
		case 2:
			s = ifOffered ? "订单已支付-已成团" : "订单已支付-未成团";
			break;
		case 3:
			s = "订单已发货";
			break;
		case 4:
			s = "订单已完成";
			break;
		case 5:
			s = "订单已评论";
			break;
		case 6:
			s = "订单已取消";
			break;
		case 7:
			s = "订单已退款";
			break;
		default:
			s = "订单";
			break;
		}
		return s;
	}

	/** 控制底部布局的显示 */
	private void showstatus(int status) {
		switch (status) {
		case 1:
			btn_delete.setVisibility(View.VISIBLE);

			btn_pay.setVisibility(View.VISIBLE);
			// An expired order still shows the pay button, relabelled; goToPay then refuses it
			// with a toast.
			if (!ifOverdue) {
				btn_pay.setText("已过期");
			}

			btn_customer.setVisibility(View.GONE);
			btn_comment.setVisibility(View.GONE);
			btn_get.setVisibility(View.GONE);
			btn_return.setVisibility(View.GONE);
			break;
		case 2:
			btn_delete.setVisibility(View.GONE);
			btn_pay.setVisibility(View.GONE);

			btn_customer.setVisibility(View.GONE);
			btn_comment.setVisibility(View.GONE);
			// Confirm-receipt is offered for a paid order only once its group has formed.
			btn_get.setVisibility(ifOffered ? View.VISIBLE : View.GONE);
			btn_return.setVisibility(View.GONE);
			break;
		case 3:
			btn_delete.setVisibility(View.GONE);

			btn_pay.setVisibility(View.GONE);
			btn_customer.setVisibility(View.GONE);
			btn_comment.setVisibility(View.GONE);
			btn_get.setVisibility(View.VISIBLE);
			btn_return.setVisibility(View.GONE);
			break;
		case 4:
			btn_delete.setVisibility(View.GONE);

			btn_pay.setVisibility(View.GONE);
			btn_customer.setVisibility(View.GONE);
			btn_comment.setVisibility(View.GONE);
			btn_get.setVisibility(View.GONE);
			btn_return.setVisibility(View.VISIBLE);
			break;
		case 5:
			btn_delete.setVisibility(View.GONE);

			btn_pay.setVisibility(View.GONE);
			btn_customer.setVisibility(View.GONE);
			btn_comment.setVisibility(View.GONE);
			btn_get.setVisibility(View.GONE);
			btn_return.setVisibility(View.VISIBLE);
			break;
		default:
			btn_delete.setVisibility(View.GONE);

			btn_pay.setVisibility(View.GONE);
			btn_customer.setVisibility(View.GONE);
			btn_comment.setVisibility(View.GONE);
			btn_get.setVisibility(View.GONE);
			btn_return.setVisibility(View.GONE);
			break;
		}
	}

	/** 刷新领队信息 */
	private void refreshLeaderLay() {
		if (orderSureBody != null && orderSureBody.getListLeader() != null) {
			mleaderLay.removeAllViews();
			for (int i = 0; i < orderSureBody.getListLeader().size(); i++) {
				View view = buildLeaderItem(orderSureBody.getListLeader().get(i));
				view.setTag(i);
				mleaderLay.addView(view);
			}
		}
	}

	/**
	 * Inflates one leader card with no parent. A pickup type of 1 shows "自提" in green; any other
	 * value shows "送货" in red. The avatar URL is MEMBER_IMAGE_URL with the head-photo path
	 * appended.
	 */
	private View buildLeaderItem(final ListLeader leader) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.product_leadman_info, null);
		TextView tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
		TextView tv_leader_name = (TextView) convertView.findViewById(R.id.tv_leader_name);
		TextView tv_leader_address = (TextView) convertView.findViewById(R.id.tv_leader_address);
		TextView tv_leader_tel = (TextView) convertView.findViewById(R.id.tv_leader_mobile);
		TextView tv_leader_time = (TextView) convertView.findViewById(R.id.tv_leader_time);
		TextView tv_shfs = (TextView) convertView.findViewById(R.id.tv_shfs);
		ImageView iv_user_head = (ImageView)convertView.findViewById(R.id.iv_user_head);
		tv_leader_address.setText(String.format("自提点:%s", leader.getPickupAddress()));
		tv_leader_tel.setText(String.format("联系方式:%s", leader.getMobile()));
		tv_leader_time.setText(String.format("自提时间:%s", leader.getPickupDate()));
		tv_product_name.setText(leader.getProductName());
		tv_leader_name.setText("昵称：" + leader.getMemberName());
		tv_shfs.setText(leader.getProductPickupType() == 1?"自提":"送货");
		tv_shfs.setTextColor(mActivity.getResources().getColor(leader.getProductPickupType() == 1?R.color.asb_green:R.color.actionsheet_red));
		imageLoader.displayImage(Url.MEMBER_IMAGE_URL
				+ leader.getHeadPhotoUrl(), iv_user_head, avatarOptions);
		return convertView;
	}
	
	
	/** 拿到订单详情-----未支付 */
	private void getOrderDetail() {
		// With no network, only a toast is shown and no spinner or request is started.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			JSONObject obj = new JSONObject();
			JSONObject bodyObject = new JSONObject();
			try {
				// The payload is {"body":{"orderInfoId":…},"sysNo":…}, sent as the single form
				// field "data".
				bodyObject.put("orderInfoId", mOrderInfoId);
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
			fh.post(Url.MEMBER_ORDER_INFO, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					// The spinner is dismissed before parsing, so a malformed response never
					// leaves it on screen.
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						// A responseCode of 1 means success; any other code shows the server's
						// errorMessage. A missing key throws JSONException, which is caught and
						// printed, and the screen stays as it was.
						if (jsons.getInt("responseCode") == 1) {
							OrderSureBodyDao orderSureBodyDao = new OrderSureBodyDao(mActivity);
							// The body is mapped to orderSureBody, and the flags come from the
							// same body. setData gets the nested orderProduct object, which may be
							// null, and then only the header and status are skipped.
							orderSureBody = orderSureBodyDao.mapperJson(jsons.getString("body"));
							ifOverdue = jsons.optJSONObject("body").optBoolean("ifOverdue");
							ifOffered = jsons.optJSONObject("body").optBoolean("ifOffered");
							setData(jsons.optJSONObject("body").optJSONObject("orderProduct"));
						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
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
					// A connect timeout gets a fixed message; any other failure shows the
					// library's message text.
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

	/** 拿到订单详情----支付后 */
	private void getProductOrderDetail() {
		// Mirrors getOrderDetail except that it sends orderProductId to MEMBER_ORDER_PRODUCT_INFO.
		// The response is handled the same way.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			JSONObject obj = new JSONObject();
			JSONObject bodyObject = new JSONObject();
			try {
				bodyObject.put("orderProductId", mOrderProductId);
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
			fh.post(Url.MEMBER_ORDER_PRODUCT_INFO, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						if (jsons.getInt("responseCode") == 1) {
							OrderSureBodyDao orderSureBodyDao = new OrderSureBodyDao(mActivity);
							orderSureBody = orderSureBodyDao.mapperJson(jsons.getString("body"));
							ifOverdue = jsons.optJSONObject("body").optBoolean("ifOverdue");
							ifOffered = jsons.optJSONObject("body").optBoolean("ifOffered");
							setData(jsons.optJSONObject("body").optJSONObject("orderProduct"));
						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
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

	/** 获取数据设置到布局中 */
	@SuppressWarnings("deprecation")
	protected void setData(JSONObject orderJson) {
		int i = 0;
		int count = 0;
		// 重新加载时从零开始累计总价
		price_all = 0;
		for (ListOrderProductVo orderProductVo : orderSureBody.getListOrderProductVo()) {
			price_all += orderProductVo.getNumber() * orderProductVo.getPrice();
			count += orderProductVo.getNumber();
		}
		// 算出一共有几件商品并显示
		tv_product_count.setText("共" + count + "件");

		tv_price_all.setText("￥" + price_all);
		tv_discount.setText("￥" + orderSureBody.getDiscount());
		tv_freight.setText("￥" + orderSureBody.getFreight());
		tv_price_realpay.setText("" + orderSureBody.getRental());
		refreshLeaderLay();

		// Cleared before rebuilding so a reload does not duplicate thumbnails.
		ll_product_pic.removeAllViews();

		if (orderSureBody.getListOrderProductVo().size() > 0) {
			ImageView[] imageViews = new ImageView[orderSureBody.getListOrderProductVo().size()];
			for (i = 0; i < imageViews.length; i++) {
				ImageView imageView = new ImageView(mActivity);
				// The sizes are raw pixels, not dp: each thumbnail is 240 × 180 with a 5 px left
				// margin and 10 px padding on three sides.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(240, 180);
				layoutParams.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(layoutParams);
				imageViews[i] = imageView;
				imageView.setPadding(10, 10, 0, 10);

				/** 将图片添加到容器里 */
				ll_product_pic.addView(imageView);

				// Captured as final for each iteration, so each thumbnail opens its own product
				// rather than the last one in the list.
				final ListOrderProductVo listOrderProductVo = orderSureBody
						.getListOrderProductVo().get(i);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoToUtils.goToProductDetail(mActivity,
								listOrderProductVo.getProductId(),
								listOrderProductVo.getLeaderName(), 4);
					}
				});
				imageLoader.displayImage(Url.PRODUCTPIC_IMAGE_URL
						+ listOrderProductVo.getProductPicUrl(), imageView,
						options);
			}
		}
		setAddressInfo(orderSureBody.getOrderReceiveAddress());

		// Order number, time and status need the orderProduct object; without it the header, title
		// and buttons keep their previous state.
		if (orderJson != null) {
			tv_order_no.setText("订单号：" +orderJson.optString("orderNo"));
			tv_order_time.setText("创建时间：" + orderJson.optString("createDate"));
			// A single-line order takes its status from that line, while a multi-line order uses
			// the order-level status. For example, one line with status 3 gives the "shipped"
			// title and shows the receive button.
			if (orderSureBody.getListOrderProductVo().size() == 1) {
				mStatus = orderSureBody.getListOrderProductVo().get(0).getStatus();
			} else {
				mStatus = orderJson.optInt("status");
			}
			showstatus(mStatus);
			title.setText(getStatus(mStatus));
		}
	}

	/** 设置收货人地址信息 */
	private void setAddressInfo(OrderReceiveAddress orderReceiveAddress) {
		// A null address leaves the previous text in place. The city, county and street are joined
		// with single spaces.
		if (orderReceiveAddress != null) {

			tv_member_name.setText(orderReceiveAddress.getName());
			tv_member_number.setText(orderReceiveAddress.getTelephone());
			tv_member_address.setText(orderReceiveAddress.getCityName() + " " + orderReceiveAddress.getCountyName()
					+ " " + orderReceiveAddress.getAddress());
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch builds its own intent, so this variable is only used by the leader branch.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leader_lay:
			// Only the first leader's id is passed on; with no leaders loaded, the click does
			// nothing.
			if (orderSureBody == null || orderSureBody.getListLeader() == null || orderSureBody.getListLeader().isEmpty()) break;
			intent = new Intent(this, LeadmanDetailActivity.class);
			intent.putExtra("leaderId", orderSureBody.getListLeader().get(0).getLeaderId());
			startActivity(intent);
			break;
		case R.id.ll_right:
			if (orderSureBody == null) break;
			Intent buyListIntent = new Intent(mActivity, OrderBuyListAct.class);
			// Passes the whole product list under "data" to the list screen.
			buyListIntent.putExtra("data", orderSureBody.getListOrderProductVo());
			startActivity(buyListIntent);
			break;

		case R.id.btn_delete:// 删除订单,先弹出确认对话框
			deleteOrder();
			break;
		case R.id.btn_pay:// 去付款
			goToPay();
			break;
		case R.id.btn_get:
			sureGetDialog();
			break;
		case R.id.btn_return:
			Intent refundIntent = new Intent(mActivity, RefundApplyActivity.class);
			// The refund screen receives the order-product id under the key "orderId".
			refundIntent.putExtra("orderId", mOrderProductId);
			startActivity(refundIntent);
			break;
		default:
			break;
		}
	}

	/** 删除订单确认对话框 */
	private void deleteOrder() {
		// Cancelling only closes the dialog; the network request runs only on confirm.
		new AlertDialog.Builder(mActivity)
				.setTitle("确认删除")
				.setMessage("确认删除该订单，删除操作不可恢复~")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteOrderSure();
					}
				}).show();
	}

	private void deleteOrderSure() {
		// Posts type 2 with the stored memberId (empty string if none) and the order-info id.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			JSONObject jsonObj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));
				bodyObj.put("orderInfoId", mOrderInfoId);
				bodyObj.put("type", 2);
				jsonObj.put("body", bodyObj);
				jsonObj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String jsonData = jsonObj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.MEMBER_RECEIVE, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						if (jsons.getInt("responseCode") == 1) {
							ToastUtils.show(mActivity, "订单已删除");
							// RESULT_OK is set before finishing so a caller that started this
							// screen for a result can see that the order is gone.
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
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

	/** 确认收货对话框 */
	private void sureGetDialog() {
		// Confirms with the user before sureGet posts the receipt.
		new AlertDialog.Builder(mActivity).setTitle("确认收货").setMessage("该订单是否确认收货？").setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sureGet();
					}
				}).show();
	}

	private void sureGet() {
		// Posts type 3 with the memberId and both the order-info and order-product ids to the same
		// endpoint that delete uses.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);

			JSONObject jsonObj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));
				bodyObj.put("orderInfoId", mOrderInfoId);
				bodyObj.put("orderProductId", mOrderProductId);
				bodyObj.put("type", 3);
				jsonObj.put("body", bodyObj);
				jsonObj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String jsonData = jsonObj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post(Url.MEMBER_RECEIVE, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						if (jsons.getInt("responseCode") == 1) {
							ToastUtils.show(mActivity, "已确认收货");
							// On success only the receive button is hidden; the title and other
							// buttons keep the status from the last load until the next reload.
							btn_get.setVisibility(View.GONE);
						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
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
	 * Needs a loaded orderSureBody with at least one product line. The pay title is the first
	 * product's name, and with more lines the count is appended: for example "A等3样产品" for three
	 * lines. The rental passed on is the server's total, not the locally summed price_all.
	 */
	public void goToPay() {
		if (!ifOverdue) {
			ToastUtils.show(mActivity, "该订单已过期");
		} else {
			Intent intent_1 = new Intent();
			intent_1.setClass(mActivity, PayActivity.class);
			intent_1.putExtra("orderInfoId", mOrderInfoId);
			intent_1.putExtra("rental", orderSureBody.getRental());
			ArrayList<ListOrderProductVo> listOrderProductVo = orderSureBody.getListOrderProductVo();
			String payTitle;
			if (listOrderProductVo.size() == 1) {
				payTitle = listOrderProductVo.get(0).getProductName();
			} else {
				payTitle = listOrderProductVo.get(0).getProductName() + "等" + listOrderProductVo.size() + "样产品";
			}
			intent_1.putExtra("payTitle", payTitle);
			startActivity(intent_1);
		}
	}

	/** 提交订单接口 */
	public void submitOrders() {

		List<OrderInfoList> orderInfoLists = new ArrayList<OrderInfoList>();
		for (ListOrderProductVo listOrderProductVo : orderSureBody.getListOrderProductVo()) {
			OrderInfoList orderInfoList = new OrderInfoList();
			orderInfoList.setProductId(listOrderProductVo.getProductId());
			orderInfoList.setNumber(listOrderProductVo.getNumber());
			orderInfoLists.add(orderInfoList);
		}

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			String orderListUploadData = null;
			String memberReceiveAddressId = "";
			// With no receive address loaded, the address id is sent as an empty string.
			if (orderSureBody.getOrderReceiveAddress() != null) {
				memberReceiveAddressId = orderSureBody.getOrderReceiveAddress().getOrderReceiveAddressId();
			}
			ProductsWillBuyInfo productsWillBuyInfo = new ProductsWillBuyInfo();
			ProductsWillBuyInfo.Body body = new ProductsWillBuyInfo.Body();
			body.setMemberReceiveAddressId(memberReceiveAddressId);
			body.setOrderInfoList(orderInfoLists);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));

			body.setType(1);
			productsWillBuyInfo.setBody(body);
			productsWillBuyInfo.setSysNo(AppConfig.SYSNO);

			ObjectMapper mapper = new ObjectMapper();
			try {
				orderListUploadData = mapper.writeValueAsString(productsWillBuyInfo);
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
			fh.get(Url.UPLOAD_PRODUCT_LIST_INFO_URL, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						if (jsons.getInt("responseCode") == 1) {
							ToastUtils.show(mActivity, "订单已提交");
							Intent intent_1 = new Intent();
							intent_1.setClass(mActivity, PayActivity.class);
							intent_1.putExtra("orderInfoId", mOrderInfoId);
							intent_1.putExtra("rental", jsons.getJSONObject("body").getDouble("rental"));
							startActivity(intent_1);
						} else {
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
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

}
