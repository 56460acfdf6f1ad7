/*
 * Shows the member's shopping cart as a paged, pull-to-refresh list built on BaseListRefAct. A
 * local selection list drives the select-all icon, the total price, checkout and deletion.
 * getMyCartList posts a JSON request for one page and, according to its flag, loads, refreshes or
 * appends; it rolls pageNo back when a load-more fails. Row actions (clickCartSelect, addCartNum,
 * reduceCartNum) change item state and find row views by tags such as "select_3". buyNow passes
 * the selected items to AddressListActivity, and delete asks the server to remove them before
 * dropping them from the list.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MyCartListAdapter;
import com.ixsavio.asb.biz.ListShoppingCartDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.ListShoppingCart;
import com.ixsavio.asb.entity.MyCartInfo;
import com.ixsavio.asb.entity.OrderInfoList;
import com.ixsavio.asb.ui.base.BaseListRefAct;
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

public class MyCartActivity extends BaseListRefAct {
	/**
	 * Holds entities taken from the adapter's own list, so delete can remove exactly these from it
	 * with removeAll.
	 */
	private List<ListShoppingCart> mSelectList = new ArrayList<ListShoppingCart>();
	private ImageView iv_select_all;// 全选
	private TextView tv_price_all;// 商品总价
	private ListShoppingCartDao listShoppingCartDao;
	/**
	 * Set only after a successful page load; until then onResume does not trigger a refresh.
	 */
	private boolean isInitData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns the listShoppingCart JSON string in each reply into entities inside getMyCartList.
		listShoppingCartDao = new ListShoppingCartDao(mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the first successful load, every return to this screen calls onRefresh.
		if (isInitData) {
			onRefresh();
		}
	}

	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View view = mInflater.inflate(R.layout.title_has_back_delete, titleView);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText("我的购物车");
	}

	@Override
	protected void initBottomView(RelativeLayout bottomView) {
		View view = mInflater.inflate(R.layout.my_cart_list_bottom, bottomView);
		View ll_fxfl = view.findViewById(R.id.ll_fxfl);
		iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);
		tv_price_all = (TextView) view.findViewById(R.id.tv_price_all);
		View btn_buy = view.findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyNow();
			}
		});
		ll_fxfl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSelectAll();
			}
		});
	}

	@Override
	protected void initAdapter() {
		mAdapter = new MyCartListAdapter(mActivity, new ArrayList<ListShoppingCart>());	
	}

	@Override
	protected void initData() {
		// Flag 0 is the only flag for which onStart shows the loading dialog.
		pageNo = 1;
		getMyCartList(pageNo, 0);
	}

	@Override
	protected void getData() {// 刷新
		pageNo = 1;
		getMyCartList(pageNo, 1);
	}

	@Override
	protected void getNextData() {// 加载更多
		// Incremented before the request, and every failure path for flag 2 decrements it again,
		// so the next load-more asks for the same page. For example, pageNo goes from 2 to 3, the
		// request times out, and pageNo goes back to 2.
		++pageNo;
		getMyCartList(pageNo, 2);
	}

	/**
	 * 
	 * @param pageNo
	 * @param flag  0初始化数据，1刷新，2更多
	 */
	public void getMyCartList(final int pageNo, final int flag) {
		// Here and in the callbacks, the parameter pageNo hides the field. Rollbacks therefore
		// write this.pageNo or MyCartActivity.this.pageNo, while checks such as pageNo == 1 read
		// the page that was requested.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			// Both pull-down states are ended because the call may have come from a refresh or
			// from a load-more.
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			if (flag == 2) this.pageNo--;
			return;
		}
		MyCartInfo myCartListInfo = new MyCartInfo();
		MyCartInfo.Body body = new MyCartInfo.Body();
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		body.setSize(AppConfig.SIZE);
		body.setPageNo(pageNo);
		myCartListInfo.setBody(body);
		myCartListInfo.setSysNo(AppConfig.SYSNO);

		// 使用jackson提供的objectMapper将javabean转化为json格式
		ObjectMapper mapper = new ObjectMapper();
		String myCartListData = null;
		try {
			myCartListData = mapper.writeValueAsString(myCartListInfo);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", myCartListData);
		fh.post(Url.GET_MY_CART_LIST_INFO_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", json);
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					if (responseCode == 1) {// 成功
						isInitData = true;
						JSONObject body = jsons.getJSONObject("body");
						String listShoppingCartString = body.getString("listShoppingCart");
						List<ListShoppingCart> listMyCartInfo = listShoppingCartDao.mapperJson(listShoppingCartString);
						// An empty page turns off load-more. Only for page 1 is the list replaced
						// and the selection cleared; an empty later page leaves the items already
						// shown as they were.
						if (listMyCartInfo == null || listMyCartInfo.size() == 0) {
							ToastUtils.show(mActivity, "没有更多数据了");
							mPullDownView.onRefreshComplete();
							mPullDownView.setMore(false);
							if (pageNo == 1) {
								mAdapter.reset(listMyCartInfo);
								mAdapter.notifyDataSetChanged();
								mSelectList.clear();
								updateAllSelect();
							}
							return;
						}
						// handleNewData receives the flag and places the page accordingly; a
						// load-more (flag 2) keeps the current selection, while a load or refresh
						// clears it.
						handleNewData(listMyCartInfo, flag);
						if (flag == 0 || flag == 1) {// 初始化或进行了刷新操作,清除已选中的商品
							mSelectList.clear();
							updateAllSelect();
						}
					} else {// 数据加载失败
						ToastUtils.show(mActivity, jsons.getString("errorMessage"));
						mPullDownView.onRefreshComplete();
						mPullDownView.onLoadMoreComplete();
						if (flag == 2) MyCartActivity.this.pageNo--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// Refresh and load-more rely on the pull-down view, so only the initial load shows
				// the dialog.
				if (flag == 0) {
					dialog.show();
					Log.e("dialog", "dialog.show");
				}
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
				if (flag == 2) MyCartActivity.this.pageNo--;
			}
		});

	}

	/**
	 * 点击全选
	 */
	protected void clickSelectAll() {
		List<ListShoppingCart> allData = mAdapter.getListData();
		// Compares counts, not contents: when the selection size equals the adapter count, a tap
		// clears everything; otherwise it selects everything. Rows whose tagged view is not found
		// are skipped, but their selectOrNot flag is still updated on the entity.
		if (mSelectList.size() == mAdapter.getCount()) {// 已全选,反选
			for (int i = 0; i < allData.size(); i++) {
				allData.get(i).setSelectOrNot(false);
				ImageView selectView = (ImageView) mListView.findViewWithTag("select_" + i);
				if (selectView != null) {
					selectView.setImageResource(R.drawable.iv_circle);
				}
			}
			mSelectList.clear();
		} else {// 全选
			// Cleared first so that items already selected are not added a second time.
			mSelectList.clear();
			for (int i = 0; i < allData.size(); i++) {
				allData.get(i).setSelectOrNot(true);
				mSelectList.add(allData.get(i));

				ImageView selectView = (ImageView) mListView.findViewWithTag("select_" + i);
				if (selectView != null) {
					selectView.setImageResource(R.drawable.iv_circle_selected);
				}
			}
		}
		updateAllSelect();
	}

	/**
	 * 立即购买
	 * 
	 */
	private void buyNow() {
		if(mSelectList.size() == 0){
			ToastUtils.show(mActivity, "请至少选择一件商品");
		}else{
			//封装订单数据
			ArrayList<OrderInfoList> orderInfoLists = new ArrayList<OrderInfoList>();
			// Each OrderInfoList keeps only the cart id, product id and quantity of a selected
			// item, and the whole list travels as one intent extra.
			for (ListShoppingCart listShoppingCart : mSelectList) {
				OrderInfoList orderInfoList = new OrderInfoList();
				orderInfoList.setShoppingCartid(listShoppingCart.getShoppingCartid());
				orderInfoList.setProductId(listShoppingCart.getProductId());
				orderInfoList.setNumber(listShoppingCart.getNumber());
				orderInfoLists.add(orderInfoList);
			}
			Intent intent = new Intent(mActivity, AddressListActivity.class);
			intent.putExtra("orderInfoList", orderInfoLists);
			startActivity(intent);
		}
		
	}

	public void reduceCartNum(ListShoppingCart data, final int position) {
		// The quantity never drops below 1; at 1 the tap does nothing. For example, going from 2
		// to 1 updates the number view and turns the minus view dark gray.
		if (data.getNumber() > 1) {
			final TextView mReduceView = (TextView) mListView.findViewWithTag("reduce_" + position);
			TextView mNumView = (TextView) mListView.findViewWithTag("number_" + position);
			data.setNumber(data.getNumber() - 1);
			if (mNumView != null) {
				mNumView.setText("" + data.getNumber());
			}
			if (mReduceView != null) {
				if (data.getNumber() == 1) {
					mReduceView.setTextColor(mActivity.getResources().getColor(R.color.dark_gray));
				} else {
					mReduceView.setTextColor(mActivity.getResources().getColor(R.color.black));
				}
			}
			// 更新总价格
			updateAllPrice();
		}
	}

	public void addCartNum(ListShoppingCart data, final int position) {
		// Only the local entity and its row view change, and no request is sent here. The total
		// changes only if this item is in the selection.
		data.setNumber(data.getNumber() + 1);
		TextView mNumView = (TextView) mListView.findViewWithTag("number_" + position);
		if (mNumView != null) {
			mNumView.setText("" + data.getNumber());
		}
		// 更新总价格
		updateAllPrice();
	}

	public void clickCartSelect(ListShoppingCart data, final int position) {
		ImageView selectView = (ImageView) mListView.findViewWithTag("select_" + position);
		// Toggles both the entity flag and membership of mSelectList. selectView is null when no
		// row view carries the tag, and the data is updated either way.
		if (mSelectList.contains(data)) {
			data.setSelectOrNot(false);
			mSelectList.remove(data);
			if (selectView != null) {
				selectView.setImageResource(R.drawable.iv_circle);
			}
		} else {
			mSelectList.add(data);
			data.setSelectOrNot(true);
			if (selectView != null) {
				selectView.setImageResource(R.drawable.iv_circle_selected);
			}
		}
		updateAllSelect();
	}

	/**
	 * 选择商品后更新全选按钮的状态
	 */
	private void updateAllSelect() {
		// With an empty cart both counts are 0, so the select-all icon shows as selected.
		if (mSelectList.size() == mAdapter.getCount()) {
			iv_select_all.setImageResource(R.drawable.iv_circle_selected);
		} else {
			iv_select_all.setImageResource(R.drawable.iv_circle);
		}
		updateAllPrice();
	}

	/**
	 * 按已选商品的数量和价格更新总的价格
	 */
	private void updateAllPrice() {
		// Sums price × number over selected items only. For example, 2.5 × 3 plus 10 × 1 gives
		// 17.5, shown after the "合计：" label.
		double allPricce = 0;
		for (int i = 0; i < mSelectList.size(); i++) {
			ListShoppingCart cart = mSelectList.get(i);
			allPricce += cart.getPrice() * cart.getNumber();
		}
		tv_price_all.setText("合计：" + allPricce);
	}

	/**
	 * 删除购物车
	 * 
	 * @param view
	 */
	public void delete(View view) {
		if(mSelectList.size() == 0){
			ToastUtils.show(mActivity, "请至少选择一件商品");
			return;
		}
		// Builds a comma-separated id list; for example, ids 11 and 12 give "11,12". Dropping the
		// trailing comma below needs at least one id, which the size check above guarantees.
		StringBuilder builder = new StringBuilder();
		for (ListShoppingCart listShoppingCart : mSelectList) {
			builder.append(listShoppingCart.getShoppingCartid());
			builder.append(",");
		}
		//删除最后一个,
		builder.deleteCharAt(builder.length()-1);
		
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		// Replaces the dialog field with a fresh one that this request's callbacks show and
		// dismiss.
		dialog = new LoadingProgress(mActivity, R.style.MyDialog);
		// 拼接json数据
		JSONObject obj = new JSONObject();
		JSONObject bodyObj = new JSONObject();

		try {
			bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));
			bodyObj.put("shoppingCartids", builder.toString());
			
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
		fh.post(Url.DELETE_SHOPPING_CART, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", json);
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					if (responseCode == 1) {
						ToastUtils.show(mActivity, "已删除");
						//删除集合中所有元素removeAll
						mAdapter.getListData().removeAll(mSelectList);
						mSelectList.clear();
						updateAllSelect();
						mAdapter.notifyDataSetChanged();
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
