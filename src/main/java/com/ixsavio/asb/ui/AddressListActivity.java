/*
 * Shows the member's saved delivery addresses in a paged, pull-to-refresh list and lets the user
 * add, edit, delete or set a default address through server calls. Tapping a row does one of two
 * things. If the screen was started for a result without an order list, it returns the chosen
 * address to the caller. Otherwise it posts the order list with that address and opens the order
 * confirmation screen. Every request serializes a body to JSON, posts it as the "data" parameter
 * and treats responseCode 1 as success, otherwise showing the server's errorMessage.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.AddressListAdapter;
import com.ixsavio.asb.biz.AddressDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.Address;
import com.ixsavio.asb.entity.AddressInfo;
import com.ixsavio.asb.entity.AddressListInfo;
import com.ixsavio.asb.entity.OrderInfoList;
import com.ixsavio.asb.entity.OrderReceiveAddress;
import com.ixsavio.asb.entity.ProductsWillBuyInfo;
import com.ixsavio.asb.ui.base.BaseListRefAct;
import com.ixsavio.asb.util.DisplayUtils;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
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

public class AddressListActivity extends BaseListRefAct {

	/**
	 * Request code for the add screen; a RESULT_OK reply with data triggers a full reload from
	 * page 1.
	 */
	private static final int ADD_ADDRESS_REQUEST = 1001;

	/**
	 * Request code for the edit screen; the reply carries the edited address and its row index so
	 * only that row is replaced.
	 */
	private static final int EDIT_ADDRESS_REQUEST = 1002;

	private AddressDao addressDao;

	/**
	 * Items to be bought, passed in by the caller; when null the screen acts as an address picker
	 * instead of submitting a purchase.
	 */
	private ArrayList<OrderInfoList> orderInfoList;

	/**
	 * Passed through unchanged into the purchase request body.
	 */
	private String   leaderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so that any override the base setup invokes
		// already sees orderInfoList and leaderId.
		getExtraIntent();
		super.onCreate(savedInstanceState);
		addressDao = new AddressDao(mActivity);
		// mListView is only touched after super.onCreate; the 5dp gap is converted to pixels for
		// the current screen density.
		mListView.setDividerHeight(DisplayUtils.dip2px(5));

	}

	private void getExtraIntent() {
		Intent intent=getIntent();
		orderInfoList = (ArrayList<OrderInfoList>) intent.getSerializableExtra("orderInfoList");
		leaderId=intent.getStringExtra("leaderId");

	}

	@Override
	protected void initAdapter() {
		// Starts with an empty list; rows arrive later through handleNewData after getAddressList
		// succeeds.
		mAdapter = new AddressListAdapter(mActivity, new ArrayList<Address>());
	}

	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View view = mInflater.inflate(R.layout.title_add_address, titleView);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("收货地址列表");
		view.findViewById(R.id.tv_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title bar's confirm button opens the add-address screen.
						goToAdd();
					}
				});
	}

	@Override
	protected void initBottomView(RelativeLayout bottomView) {

	}

	@Override
	public void finish() {
		super.finish();
	}

	private void goToAdd() {
		Intent intent_add_address = new Intent();
		intent_add_address.setClass(mActivity, AddNewAddressActivity.class);
		startActivityForResult(intent_add_address, ADD_ADDRESS_REQUEST);
	}

	public void editAddress(Address address, int position) {
		Intent intent = new Intent();
		intent.setClass(mActivity, AddNewAddressActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("position", position);
		// The position goes to the edit screen and comes back with the result, so onActivityResult
		// knows which row to update.
		startActivityForResult(intent, EDIT_ADDRESS_REQUEST);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List view positions count header views, so they are subtracted to get the adapter index;
		// with one header, a tap on position 1 reads item 0.
		Address address = (Address) mAdapter.getItem(position
				- mListView.getHeaderViewsCount());
		// Picker mode needs all three: a row, no order list, and a caller waiting for a result;
		// getCallingActivity is non-null only when started with startActivityForResult.
		if (address != null && orderInfoList == null && getCallingActivity() != null) {// 选择收货地址并返回
			// The list's Address is copied field by field into the order-side address type the
			// caller expects under the "selectAddress" extra.
			OrderReceiveAddress selectAddress = new OrderReceiveAddress();
			selectAddress.setOrderReceiveAddressId(address.getMemberReceiveAddressId());
			selectAddress.setName(address.getMemberName());
			selectAddress.setTelephone(address.getTelephone());
			selectAddress.setCityName(address.getCityName());
			selectAddress.setCountyName(address.getCountyName());
			selectAddress.setAddress(address.getAddress());
			setResult(RESULT_OK, new Intent().putExtra("selectAddress", selectAddress));
			defaultFinish();
		} else if (address != null) {
			// Outside picker mode, the tapped address's id is used to submit the pending purchase.
			getBuyInfo(address.getMemberReceiveAddressId());
		}

	}

	private void getBuyInfo(String memberReceiveAddressId) {

		// Without a network the request is skipped and only a toast is shown, so no dialog is
		// created or shown.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			String productsWillBuyData = null;
			ProductsWillBuyInfo productsWillBuyInfo = new ProductsWillBuyInfo();
			ProductsWillBuyInfo.Body body = new ProductsWillBuyInfo.Body();
			body.setMemberReceiveAddressId(memberReceiveAddressId);
			body.setOrderInfoList(orderInfoList);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",
					""));
			// The type and leaderId values are sent as given; this screen assigns them no other
			// meaning.
			body.setType(1);
			body.setLeaderId(leaderId);
			productsWillBuyInfo.setBody(body);
			productsWillBuyInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				// If serialization throws, the exception is only printed and productsWillBuyData
				// stays null while the post still goes ahead.
				productsWillBuyData = mapper
						.writeValueAsString(productsWillBuyInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", productsWillBuyData);
			LogUtils.e("data", productsWillBuyData);
			fh.post(
					Url.UPLOAD_PRODUCT_LIST_INFO_URL,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								// On success the raw response JSON is handed whole to
								// OrderSureActivity, which parses it there.
								if (jsons.getInt("responseCode") == 1) {
									ToastUtils.show(mActivity, "数据已提交");
									Intent intent_1 = new Intent();
									intent_1.setClass(mActivity,
											OrderSureActivity.class);
									intent_1.putExtra("json", json);
									// Joins every cart id with commas, then drops the trailing
									// comma; for ids 7 and 9 the builder holds "7,9," and
									// deleteCharAt leaves "7,9".
									StringBuilder  builder=new StringBuilder();
								    for(int i=0;i<orderInfoList.size();i++)
								    {
								    	OrderInfoList orderInfoList2 = orderInfoList.get(i);
										String shoppingCartid = orderInfoList2.getShoppingCartid();
										builder.append(shoppingCartid);
										builder.append(",");
								    }
								    builder.deleteCharAt(builder.length()-1);
									intent_1.putExtra("cardIds",builder.toString());
									startActivity(intent_1);
									// This screen closes after moving on, so Back from the
									// confirmation screen skips the address list.
									defaultFinish();
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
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
							// A connect timeout gets its own message; any other failure shows the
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_ADDRESS_REQUEST:
				if (data != null) {
					// An added address can land anywhere in server order, so the whole list is
					// reloaded rather than inserted locally.
					onRefresh();
				}
				break;
			case EDIT_ADDRESS_REQUEST:
				if (data != null) {
					Address address = (Address) data
							.getSerializableExtra("address");
					// Falls back to row 0 if the edit screen did not return a position.
					int position = data.getIntExtra("position", 0);
					// Hands the edited address and its row index to setItemData.
					setItemData(address, position);
				}
				break;
			}
		}
	}

	@Override
	protected void getData() {
		// A refresh always restarts at page 1; flag 1 tells handleNewData to replace the list
		// rather than append.
		pageNo = 1;
		getAddressList(pageNo, 1);
	}

	@Override
	protected void getNextData() {
		// pageNo is advanced before the request; getAddressList rolls it back on any failure so
		// the same page is retried next time.
		pageNo++;
		getAddressList(pageNo, 2);
	}

	public void getAddressList(int pageNo, final int flag) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			// Both refresh and load-more indicators are stopped, since the caller may be either
			// gesture.
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			// Load-more with no network undoes the increment from getNextData; for example page 3
			// becomes 4 and goes back to 3.
			if (flag == 2) this.pageNo--;
		} else {
			String addressListData = null;
			AddressListInfo addressListInfo = new AddressListInfo();
			AddressListInfo.Body body = new AddressListInfo.Body();
			body.setPageNo(pageNo);
			// Page size comes from app config, and the member id is read from preferences with an
			// empty default.
			body.setSize(AppConfig.SIZE);
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",
					""));
			addressListInfo.setBody(body);
			addressListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				addressListData = mapper.writeValueAsString(addressListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", addressListData);
			Log.e("addressListData=", addressListData);
			fh.post(Url.GET_ADDRESS_LIST_INFO_URL, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								if (jsons.getInt("responseCode") == 1) {
									String memberReceiveAddressListString = jsons
											.getJSONObject("body").getString(
													"memberReceiveAddressList");
									// The address array is taken as a raw string from
									// body.memberReceiveAddressList and parsed by AddressDao.
									List<Address> list = addressDao.mapperJson(memberReceiveAddressListString);
									// flag 1 means a fresh first page and flag 2 a following page;
									// handleNewData gets the flag to choose replace or append.
									handleNewData(list, flag);
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
									mPullDownView.onRefreshComplete();
									mPullDownView.onLoadMoreComplete();
									// A server-side error also restores pageNo for load-more so
									// the page is not skipped.
									if (flag == 2) AddressListActivity.this.pageNo--;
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
							mPullDownView.onRefreshComplete();
							mPullDownView.onLoadMoreComplete();
							if (flag == 2) AddressListActivity.this.pageNo--;
						}
					});
		}
	}

	public void setDefaultAddress(Address address, final int position) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			String data = null;
			AddressInfo info = new AddressInfo();
			AddressInfo.Body body = new AddressInfo.Body();
			body.setId(address.getMemberReceiveAddressId());
			body.setMemberName(address.getMemberName());
			body.setAddress(address.getAddress());
			body.setTelephone(address.getTelephone());
			body.setProvinceName(address.getProvinceName());
			body.setProvinceCodes(address.getProvinceCodes());
			body.setCityName(address.getCityName());
			body.setCityCodes(address.getCityCodes());
			body.setCountyName(address.getCountyName());
			body.setCountyCodes(address.getCountyCodes());
			body.setZipCode(address.getZipCode());
			// The whole address is resent to the add-address endpoint with isDefault set to 1,
			// making it the member's default.
			body.setIsDefault(1);
			body.setMemberId(PreferencesUtils
					.getString(mActivity, "memberId", ""));
			info.setBody(body);
			info.setSysNo(AppConfig.SYSNO);
			// The tapped Address object is flagged before the request is sent, so it stays flagged
			// even if the call fails.
			address.setIsDefault(1);
			ObjectMapper mapper = new ObjectMapper();
			try {
				data = mapper.writeValueAsString(info);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", data);
			Log.e("data=", data);
			fh.post(Url.ADD_NEW_POST_ADDRESS,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								if (responseCode == 1) {
									// On success exactly one row is left default: the one at
									// position gets 1 and all others 0; with three rows and
									// position 1, rows 0 and 2 become 0.
									for (int i = 0; i < mAdapter.getListData()
											.size(); i++) {
										Address address = (Address) mAdapter
												.getListData().get(i);
										if (i != position) {
											address.setIsDefault(0);
										} else {
											address.setIsDefault(1);
										}
									}
									mAdapter.notifyDataSetChanged();
									ToastUtils.show(mActivity, "设置默认地址成功");
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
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

	public void deleteAddress(final Address address, int position) {
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			// This body is built directly with org.json rather than ObjectMapper and carries the
			// address id as a string under memberReceiveAddressIds.
			JSONObject object = new JSONObject();
			JSONObject bodyObject = new JSONObject();
			try {
				bodyObject.put("memberReceiveAddressIds", address
						.getMemberReceiveAddressId() + "");
				bodyObject.put("memberId", PreferencesUtils.getString(mActivity,
						"memberId", ""));
				object.put("body", bodyObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data = object.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", data);
			Log.e("data=", data);
			fh.post(Url.DELETE_USER_ADDRESS, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								if (jsons.getInt("responseCode") == 1) {
									// Removes the same Address object from the adapter's list and
									// redraws, without reloading from the server.
									mAdapter.getListData().remove(address);
									mAdapter.notifyDataSetChanged();
									ToastUtils.show(mActivity, "删除成功");
								} else {
									ToastUtils.show(mActivity,
											jsons.getString("errorMessage"));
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
}
