/*
 * Shows an order confirmation screen built from a JSON string passed in the launching intent, then
 * submits the order. getBody parses that JSON into orderSureBody and copies each product's
 * matching leader onto the product entry. onCreate then fills in the address, the leader rows, the
 * item count, the totals and a strip of product images. Tapping a leader row opens a picker with
 * request code 1, and onActivityResult writes the chosen leader back into both the leader list and
 * the matching products. submitOrders turns the products into upload records and sends them; on
 * success it opens the payment screen and asks the server to delete the cart entries named in
 * cardIds.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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
import com.ixsavio.asb.entity.OrderListUploadInfo;
import com.ixsavio.asb.entity.OrderReceiveAddress;
import com.ixsavio.asb.entity.OrderSureBody;
import com.ixsavio.asb.entity.OrderUpload;
import com.ixsavio.asb.ui.base.BaseActivity;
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
 * ClassName: OrderSureActivity
 * 
 * @Description:订单确认页面
 */
public class OrderSureActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity so anonymous listeners and network callbacks can use it as a Context and
	 * to start other activities.
	 */
	private Activity mActivity = this;
	private TextView tv_member_name;
	/**
	 * Index of the leader row that was last tapped. onActivityResult uses it to find both the
	 * child view and the list entry to replace, so it must stay unchanged between the tap and the
	 * result.
	 */
	private int selecedtPosition;
	private TextView tv_freight;// 运费文本
	// 查询网络图片临时类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;// 图片显示控制器类
	private DisplayImageOptions avatarOptions;
	// 显示用户电话号码
	private TextView tv_member_number;
	private TextView tv_member_address;
	private ViewGroup ll_product_pic;
	/**
	 * Shared state that every step reads and changes. Only getBody assigns it, and only when the
	 * response code is 1.
	 */
	private OrderSureBody orderSureBody;
	private TextView tv_product_count;
	private RelativeLayout rl_address;
	private TextView tv_price_all;
	private TextView tv_discount;
	private TextView tv_price_realpay;
	private Button btn_submit;
	private Dialog dialog;
	private LinearLayout mleaderLay;
	private TextView tv_leader_name;
	private ImageView iv_user_head;
	/**
	 * Cart entry ids received as one string. deleteCartData sends it unchanged and does nothing
	 * when it is null or empty.
	 */
	private String cardIds;
	/**
	 * Starts at 0.0 and is summed once in onCreate; it is only used for display.
	 */
	private double price_all = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_sure);

		options = UiUtils.getDefaultImageOpetion();
		avatarOptions = UiUtils.getAvatarImageOpetion();
		// 初始化界面数据
		Intent intent = getIntent();
		// getBody must run before any view is filled, because every later lookup reads
		// orderSureBody.
		Bundle bundle = intent.getExtras();
		String json = bundle.getString("json");
		cardIds = bundle.getString("cardIds");
		getBody(json);

		tv_member_name = (TextView) findViewById(R.id.tv_member_name);
		tv_member_number = (TextView) findViewById(R.id.tv_member_number);
		tv_member_number.setOnClickListener(this);
		tv_member_address = (TextView) findViewById(R.id.tv_member_address);
		ll_product_pic = (ViewGroup) findViewById(R.id.ll_product_pic);

		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("确认订单");
		// 设置领导人布局
		mleaderLay = (LinearLayout) findViewById(R.id.leader_lay);
		// Needs both mleaderLay and the parsed orderSureBody, so it runs after getBody and after
		// the layout lookup.
		refreshLeaderLay();

		tv_product_count = (TextView) findViewById(R.id.tv_product_count);// 购物车件数
		findViewById(R.id.ll_right).setOnClickListener(this);
		// Adds up each product's quantity rather than counting entries. For example, quantities 2
		// and 3 give "共5件".
		int total_count = 0;
		for (int i = 0; i < orderSureBody.getListOrderProductVo().size(); i++) {
			int count = orderSureBody.getListOrderProductVo().get(i)
					.getNumber();
			total_count += count;
		}
		tv_product_count.setText("共" + total_count + "件");

		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		tv_price_all = (TextView) findViewById(R.id.tv_price_all);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_price_realpay = (TextView) findViewById(R.id.tv_price_realpay);
		// Sums quantity times unit price per product. For example, 2 × 3.5 plus 1 × 10 gives 17.0,
		// shown as "￥17.0".
		for (ListOrderProductVo listOrderProductVo : orderSureBody
				.getListOrderProductVo()) {
			price_all += listOrderProductVo.getNumber() * listOrderProductVo.getPrice();
		}
		tv_price_all.setText("￥" + price_all);
		// Discount, freight and the amount actually payable come straight from the parsed body;
		// the payable amount is not recomputed from price_all.
		tv_discount.setText("￥" + orderSureBody.getDiscount());
		tv_freight.setText("￥" + orderSureBody.getFreight());
		tv_price_realpay.setText("实付款 ￥：" + orderSureBody.getRental());
		// Adds one ImageView per product at a fixed 240×180 pixels, loading each picture from the
		// image base URL followed by the product's relative path.
		if (orderSureBody.getListOrderProductVo().size() > 0) {
			ImageView[] iv_addImg = new ImageView[orderSureBody
					.getListOrderProductVo().size()];

			for (int i = 0; i < iv_addImg.length; i++) {
				ImageView iv_addimg = new ImageView(mActivity);
				LinearLayout.LayoutParams iv_addimg_params = new LinearLayout.LayoutParams(
						240, 180);
				iv_addimg_params.setMargins(5, 0, 0, 0);
				iv_addimg.setLayoutParams(iv_addimg_params);
				iv_addImg[i] = iv_addimg;
				iv_addimg.setPadding(10, 10, 0, 10);
				ll_product_pic.addView(iv_addimg);
				imageLoader
						.displayImage(
								Url.PRODUCTPIC_IMAGE_URL
										+ orderSureBody
												.getListOrderProductVo()
												.get(i).getProductPicUrl(),
								iv_addimg, options);
			}
		}

		// When the body has no address, setAddressInfo leaves the address fields untouched.
		setAddressInfo(orderSureBody.getOrderReceiveAddress());
	}

	/**
	 * Rebuilds the leader rows from scratch and tags each row with its index so the shared click
	 * logic can recover which leader was tapped. It does nothing when the body or its leader list
	 * is null.
	 */
	private void refreshLeaderLay() {
		if (orderSureBody != null && orderSureBody.getListLeader() != null) {
			mleaderLay.removeAllViews();
			for (int i = 0; i < orderSureBody.getListLeader().size(); i++) {
				View leaderView = buildLeaderItem(orderSureBody.getListLeader()
						.get(i));
				leaderView.setTag(i);
				leaderView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selecedtPosition = (Integer) v.getTag();
						ListLeader listLeader = orderSureBody.getListLeader().get(selecedtPosition);
						/**
						 * 跳转到LeadManWithProductActivity
						 */
						Intent intent = new Intent();
						intent.setClass(mActivity, LeadManWithProductActivity.class);
						intent.putExtra("productId", listLeader.getProductId());
						intent.putExtra("productName", listLeader.getProductName());
						// Passes the product and the current address id so the next screen can
						// offer leaders for that product.
						intent.putExtra("memberReceiveAddressId", orderSureBody.getOrderReceiveAddress().getOrderReceiveAddressId());
						// Request code 1 matches the leader branch in onActivityResult.
						mActivity.startActivityForResult(intent, 1);
					}

				});
				mleaderLay.addView(leaderView);
			}
		}

	}

	/**
	 * Rebinds an existing row in place with the same rules as buildLeaderItem but without the
	 * self-pickup dialog. It also repoints the tv_leader_name and iv_user_head fields at this
	 * row's views.
	 */
	private void refreshLeaderItem(View view, ListLeader leader) {
		TextView tv_product_name = (TextView) view
				.findViewById(R.id.tv_product_name);
		tv_leader_name = (TextView) view
				.findViewById(R.id.tv_leader_name);
		TextView tv_shfs = (TextView) view.findViewById(R.id.tv_shfs);
		iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
		tv_product_name.setText(leader.getProductName());
		tv_leader_name.setText("昵称：" + leader.getMemberName());
		// Pickup type 1 shows the self-pickup label in green; any other value shows delivery in
		// red.
		tv_shfs.setText(leader.getProductPickupType() == 1 ? "自提" : "送货");
		tv_shfs.setTextColor(mActivity.getResources().getColor(
				leader.getProductPickupType() == 1 ? R.color.asb_green
						: R.color.actionsheet_red));
		imageLoader
				.displayImage(
						Url.MEMBER_IMAGE_URL
								+ leader.getHeadPhotoUrl(), iv_user_head,
						avatarOptions);
	}

	/**
	 * Inflates a row with no parent and binds one leader to it. Each call overwrites the
	 * tv_leader_name and iv_user_head fields, so after refreshLeaderLay they point at the last row
	 * built.
	 */
	private View buildLeaderItem(ListLeader leader) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.product_with_leadman_listview_item, null);
		TextView tv_product_name = (TextView) view
				.findViewById(R.id.tv_product_name);
		tv_leader_name = (TextView) view
				.findViewById(R.id.tv_leader_name);
		TextView tv_shfs = (TextView) view.findViewById(R.id.tv_shfs);
		iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
		tv_product_name.setText(leader.getProductName());
		tv_leader_name.setText("昵称：" + leader.getMemberName());
		tv_shfs.setText(leader.getProductPickupType() == 1 ? "自提" : "送货");
		// A self-pickup leader shows the notice dialog while its row is being built, so several
		// self-pickup leaders produce one dialog each.
		if(leader.getProductPickupType() == 1){
			showDialog();
		}
		tv_shfs.setTextColor(mActivity.getResources().getColor(
				leader.getProductPickupType() == 1 ? R.color.asb_green
						: R.color.actionsheet_red));
		imageLoader
				.displayImage(
						Url.MEMBER_IMAGE_URL
								+ leader.getHeadPhotoUrl(), iv_user_head,
						avatarOptions);
		return view;
	}

	/**
	 * Joins city, county and street address with single spaces.
	 */
	private void setAddressInfo(OrderReceiveAddress orderReceiveAddress) {
		if(orderReceiveAddress != null){
			tv_member_name.setText(orderReceiveAddress.getName());
			tv_member_number.setText(orderReceiveAddress.getTelephone());
			tv_member_address.setText(orderReceiveAddress.getCityName() + " "
					+ orderReceiveAddress.getCountyName() + " "
					+ orderReceiveAddress.getAddress());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("------------rrrrr------------", "sssss");
		// Request code 0 returns a chosen address in the "selectAddress" extra; code 1 returns a
		// chosen leader in "leadManWithProduct".
		switch (requestCode) {
		case 0: // 选择收货地址返回
			if (resultCode == Activity.RESULT_OK) {
				OrderReceiveAddress orderReceiveAddress = (OrderReceiveAddress) data
						.getSerializableExtra("selectAddress");
				orderSureBody.setOrderReceiveAddress(orderReceiveAddress);
				setAddressInfo(orderReceiveAddress);
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				ListLeader listLeader = (ListLeader) data
						.getSerializableExtra("leadManWithProduct");
				Log.e("------------rrrrr------------",
						listLeader.getMemberName());
				
				// Reads the row and replaces the list entry at the same index, then updates every
				// product whose productId matches. Unlike getBody, this loop does not stop at the
				// first match.
				View view = mleaderLay.getChildAt(selecedtPosition);
				orderSureBody.getListLeader().set(selecedtPosition, listLeader);
				refreshLeaderItem(view, listLeader);
				for(int k = 0;k<orderSureBody.getListOrderProductVo().size();k++){
					if(orderSureBody.getListOrderProductVo().get(k).getProductId().equals(listLeader.getProductId())){
						orderSureBody.getListOrderProductVo().get(k).setLeaderId(listLeader.getLeaderId());
						orderSureBody.getListOrderProductVo().get(k).setLeaderName(listLeader.getMemberName());
						orderSureBody.getListOrderProductVo().get(k).setProductLeaderId(listLeader.getProductLeaderId());
					}
				}
				
				// After the row is refreshed, the "name" and "url" extras are written into
				// whichever views the tv_leader_name and iv_user_head fields currently point to.
				String name = data.getStringExtra("name");
				String url = data.getStringExtra("url");
				tv_leader_name.setText(name);
				imageLoader.displayImage(Url.MEMBER_IMAGE_URL+ url, iv_user_head,avatarOptions);
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the screen directly with finish, whereas goback below goes through the base class's
	 * defaultFinish.
	 */
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_member_number:
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Uri uri = Uri.parse("tel:" + tv_member_number.getText().toString());
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(dialIntent);
			break;
		case R.id.ll_right:// 跳转到查看订单商品列表
			Intent intent = new Intent(mActivity, OrderBuyListAct.class);
			intent.putExtra("data", orderSureBody.getListOrderProductVo());
			startActivity(intent);
			break;
		case R.id.btn_submit:// 提交订单
			submitOrders();
			break;
		}
	}

	/**
	 * 
	 * @method: submitOrders
	 * @funciton: 提交订单
	 */
	public void submitOrders() {
		// Without a receive address nothing is sent, and the user is asked to fill one in.
		if (orderSureBody.getOrderReceiveAddress() != null) {
			List<OrderUpload> orderList = new ArrayList<OrderUpload>();
			for (ListOrderProductVo listOrderProductVo:orderSureBody.getListOrderProductVo()) {
				OrderUpload order = new OrderUpload();
				order.setLeaderId(listOrderProductVo.getLeaderId());
				// Every record carries the member id stored in preferences, defaulting to an empty
				// string.
				order.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
				order.setNumber(listOrderProductVo.getNumber());
				order.setProductLeaderId(listOrderProductVo.getProductLeaderId());
				order.setProductId(listOrderProductVo.getProductId());
				orderList.add(order);
			}
			// 开启网络请求
			boolean isAlive = NetWorkUtil.isNetworkAvailable(mActivity);
			if (!isAlive) {
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
				return;
			}
			// The loading dialog is created per submission: onStart shows it, and both success and
			// failure dismiss it. The cart-deletion callback later dismisses the same dialog.
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			String orderJson = null;
			OrderListUploadInfo orderListUploadInfo = new OrderListUploadInfo();
			OrderListUploadInfo.Body body = new OrderListUploadInfo.Body();
			body.setOrderInfoList(orderList);
			body.setOrderReceiveAddressId(orderSureBody.getOrderReceiveAddress()
					.getOrderReceiveAddressId());
			// The order type is fixed at 1 and the invoice flag at 0 for every submission.
			body.setType(1);// type填 1
			body.setIfInvoice(0);// ifInvoice 填0
			orderListUploadInfo.setBody(body);
			orderListUploadInfo.setSysNo(AppConfig.SYSNO);
			
			// Jackson serializes the whole upload object, including the body and sysNo, into a
			// single JSON string.
			ObjectMapper mapper = new ObjectMapper();
			try {
				orderJson = mapper.writeValueAsString(orderListUploadInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", orderJson);
			LogUtils.e("data", orderJson);
			// Sent as a GET request, with the JSON in the "data" query parameter.
			fh.get(Url.UPLOAD_ORDER_LIST_INFO_URL,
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
								// A responseCode of 1 means the order was accepted, and the
								// response body then carries orderInfoId and rental for the
								// payment screen.
								if (responseCode == 1) {
									ToastUtils.show(mActivity, "订单已提交");
									Intent intent = new Intent();
									intent.setClass(mActivity, PayActivity.class);
									intent.putExtra("orderInfoId",
											jsons.getJSONObject("body")
													.getString("orderInfoId"));
									intent.putExtra("rental",
											jsons.getJSONObject("body")
													.getDouble("rental"));
									// One product uses its own name as the title; otherwise the
									// first name is followed by the count. For example, three
									// products starting with A give "A等3样产品".
									String title = "";
									ArrayList<ListOrderProductVo> cartInfoList = orderSureBody.getListOrderProductVo();
									if (cartInfoList.size() == 1) {
										title = cartInfoList.get(0)
												.getProductName();
									} else {
										title = cartInfoList.get(0)
												.getProductName()
												+ "等"
												+ cartInfoList.size()
												+ "样产品";
									}
									intent.putExtra("payTitle", title);
									startActivity(intent);
									// Cart deletion starts only after the payment screen has been
									// launched, and its outcome is never shown to the user.
									deleteCartData();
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
		} else {
			ToastUtils.show(mActivity, "请填写收货地址");
		}

	}
	/**
	 * A one-button notice about self-pickup; the button only dismisses it.
	 */
	private void  showDialog() {
		new AlertDialog.Builder(OrderSureActivity.this)   
		    .setTitle("提示:")   
		    .setMessage("您的配送方式是自提，如需送货，请重新选择果子大王")   
		    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {   
		         
		        @Override   
		        public void onClick(DialogInterface dialog, int which) {   
		            dialog.dismiss();
		        }   
		    })  
		    .show();   
	}
	/**
	 * 清空购物车数据
	 * @Title: deleteCartData
	 */
	protected void deleteCartData() {
		// Skipped entirely when there are no cart ids to delete.
		if (!TextUtils.isEmpty(cardIds)) {
			// 开启网络请求
			boolean isAlive = NetWorkUtil.isNetworkAvailable(mActivity);
			if (!isAlive) {
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
				return;
			}

			// 生成json数据
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("memberId",
						PreferencesUtils.getString(mActivity, "memberId", ""));
				bodyObj.put("shoppingCartids", cardIds);
				obj.put("body", bodyObj);
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String json = obj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", json);
			LogUtils.e("data", json);
			fh.post(Url.DELETE_SHOPPING_CART, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							// Dismisses the loading dialog that submitOrders created.
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								jsons.getInt("responseCode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
						}
					});
		}
	}
	/**
	 * 
	 * @method: getBody
	 * @param: @param data
	 * @return: void
	 * @funciton: 获取提交订单初始化数据
	 */
	private void getBody(String data) {
		// On JSON errors, or when the response code is not 1, orderSureBody is left unassigned and
		// only a stack trace or toast results.
		try {
			JSONObject jsons = new JSONObject(data);
			if (jsons.getInt("responseCode") == 1) {
				OrderSureBodyDao bodyDao = new OrderSureBodyDao(mActivity);
				orderSureBody = bodyDao.mapperJson(jsons.getString("body"));
				
				//判断领导列表是否为空
				if(orderSureBody.getListLeader() == null || orderSureBody.getListLeader().size() == 0){
					ToastUtils.show(mActivity, "对不起，您的收货地址范围内没有符合条件的带头大哥，请选择其他地址");
				}else{
					//当领导列表不为空时，判断带头大哥是否是原本选择的
					ListLeader led = orderSureBody.getListLeader().get(0);
					if(!TextUtils.isEmpty(led.getLeaderId()) && !TextUtils.isEmpty(led.getLeaderIdOld())){
						if(!led.getLeaderId().equals(led.getLeaderIdOld())){
							ToastUtils.show(mActivity, "您的收货地址不在选择的带头大哥送货范围之内，系统为您匹配了其他的带头大哥");
						}
					}
				}
				
				// For each product, the first leader with an equal productId supplies the leader
				// id, name and productLeaderId. Products with no matching leader keep the values
				// they were parsed with.
				for(int i = 0;i < orderSureBody.getListOrderProductVo().size();i++){
					for(int j = 0;orderSureBody.getListLeader() != null && j<orderSureBody.getListLeader().size();j++){
						ListLeader leader = orderSureBody.getListLeader().get(j);
						if(orderSureBody.getListOrderProductVo().get(i).getProductId().equals(leader.getProductId())){
							orderSureBody.getListOrderProductVo().get(i).setLeaderId(leader.getLeaderId());
							orderSureBody.getListOrderProductVo().get(i).setLeaderName(leader.getMemberName());
							orderSureBody.getListOrderProductVo().get(i).setProductLeaderId(leader.getProductLeaderId());
							break;
						}
					}
				}
				
			} else {
				ToastUtils.show(mActivity, jsons.getString("errorMessage"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the leader list to rows with view-holder recycling, using the same labels, colors and
	 * avatar as buildLeaderItem but without the dialog. The holder field is overwritten on every
	 * getView call.
	 */
	public class ProductWithLeadmanAdapter extends BaseAdapter {

		private List<ListLeader> list;
		private ViewHolder holder;
		private Context context;

		public ProductWithLeadmanAdapter(Context context, List<ListLeader> list) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and caches child views only when no recycled view is supplied; recycled
			// views get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.product_with_leadman_listview_item, null);
				holder.tv_product_name = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.tv_leader_name = (TextView) convertView
						.findViewById(R.id.tv_leader_name);
				holder.tv_shfs = (TextView) convertView
						.findViewById(R.id.tv_shfs);
				holder.iv_user_head = (ImageView) convertView
						.findViewById(R.id.iv_user_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_product_name.setText(list.get(position).getProductName());
			holder.tv_leader_name.setText("昵称："
					+ list.get(position).getMemberName());
			holder.tv_shfs
					.setText(list.get(position).getProductPickupType() == 1 ? "自提"
							: "送货");
			holder.tv_shfs.setTextColor(context
					.getResources()
					.getColor(
							list.get(position).getProductPickupType() == 1 ? R.color.asb_green
									: R.color.actionsheet_red));
			imageLoader
					.displayImage(
							Url.MEMBER_IMAGE_URL
									+ list.get(position).getHeadPhotoUrl(),
							holder.iv_user_head, avatarOptions);
			return convertView;
		}

		/**
		 * Caches the four child views of one row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tv_product_name;
			TextView tv_leader_name;
			TextView tv_shfs;
			ImageView iv_user_head;
		}
	}

	/**
	 * Closes through the base class's defaultFinish.
	 */
	@Override
	public void goback(View view) {
		defaultFinish();
	}
}
