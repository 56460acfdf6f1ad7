/*
 * Shows a paged, searchable list of leaders for one product and delivery address, loaded from a
 * server. The product id, product name and address id come from the launching intent, and every
 * load goes through getLeadManList with a page number and a flag: first load (getData), next page
 * (getNextData), and Enter in the search box or a pick in the filter dialog. That method builds a
 * request body, turns it into JSON with Jackson, and posts it as the "data" parameter. A
 * successful reply fills the list and also replaces kvList, the options shown in the filter
 * dialog. Search text, currentSelectType and pageNo are shared by every path.
 */
package com.ixsavio.asb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.LeadManWithProductListAdapter;
import com.ixsavio.asb.biz.KVBeanDao;
import com.ixsavio.asb.biz.LeadManWithProductDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.KVBean;
import com.ixsavio.asb.entity.LeadManWithProduct;
import com.ixsavio.asb.entity.LeadManWithProductInfo;
import com.ixsavio.asb.ui.base.BaseListRefAct;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;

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

public class LeadManWithProductActivity extends BaseListRefAct {

	/**
	 * Both DAOs are only used inside the network success callback, to turn JSON strings into
	 * entity lists.
	 */
	private LeadManWithProductDao leadManDao;
	private TextView tv_filter;
	private EditText et_search_leadman;
	private String currentSelectType;
	private KVBeanDao kvBeanDao;
	protected List<KVBean> kvList;
	public String productId;
	public String productName;
	private String memberReceiveAddressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so productId and the address id are already
		// set if the base class loads data while it is being created. The intent must carry
		// extras, because getExtras is used without a null check.
		initIntent();
		super.onCreate(savedInstanceState);
		leadManDao = new LeadManWithProductDao(mActivity);
		kvBeanDao = new KVBeanDao(mActivity);
	}

	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		productId = bundle.getString("productId");
		productName = bundle.getString("productName");
		memberReceiveAddressId = bundle.getString("memberReceiveAddressId");
	}

	@Override
	protected void initAdapter() {
		mAdapter = new LeadManWithProductListAdapter(mActivity, new ArrayList(), mListView);		
	}

	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View view = mInflater.inflate(R.layout.lead_man_with_product_head,titleView);
		TextView title = ((TextView) view.findViewById(R.id.title));
		title.setText("选择果子大王");
		et_search_leadman = ((EditText) view.findViewById(R.id.et_search_leadman));
		// This is looked up in the activity's whole layout, not in the inflated header view.
		tv_filter = (TextView) findViewById(R.id.tv_filter);
		tv_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickFilter();
			}
		});
		et_search_leadman.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean enter = false;
				// Only the key-down half of Enter triggers a search, so the key-up event does not
				// send a second request.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					
						// A new search starts again from page 1 and empties the adapter, so new
						// results do not get added after the old ones. Flag 0 makes onStart show
						// the progress dialog.
						pageNo = 1;
						mAdapter.clear();
						getLeadManList(et_search_leadman.getText().toString(),currentSelectType,pageNo, 0);
						enter = true;						
				}
				// 返回true表示回车事件已在此处理
				return enter;
			}
		});
		
		
	}

	private void clickFilter() {		
		// kvList stays null until a reply succeeds, so before that a tap on the filter does
		// nothing.
		if(kvList != null && kvList.size() > 0){
			String[] items = new String[kvList.size()];		
			for (int i = 0; i < kvList.size(); i++) {
				items[i] = kvList.get(i).getLabel();
			}		
			new AlertDialog.Builder(mActivity)
					.setTitle("筛选条件")
					.setItems(items, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The items array was built in kvList order, so the tapped index also
							// picks the matching KVBean.
							currentSelectType = kvList.get(which).getValue();
							tv_filter.setText(kvList.get(which).getLabel());
							pageNo = 1;
							mAdapter.clear();
							getLeadManList(et_search_leadman.getText().toString(),currentSelectType, pageNo, 0);
						}
					}).show();
		}
	}



	/**
	 * 第一次获取数据
	 */
	@Override
	protected void getData() {
		pageNo = 1;
		getLeadManList(et_search_leadman.getText().toString(),currentSelectType, pageNo, 1);
	}

	/**
	 * 下载更多数据
	 */
	@Override
	protected void getNextData() {
		// The page number goes up before the request is sent. For example, after page 1 this asks
		// for page 2 with flag 2.
		pageNo += 1;
		getLeadManList(et_search_leadman.getText().toString(),currentSelectType, pageNo, 2);
	} 

	/**
	 * 找人列表
	 * @param searchContent
	 * @param type
	 * @param pageNo
	 * @param flag 0：点击查询和item的查询  1：第一次获取数据  2：下载更多数据
	 */
	public void getLeadManList(String searchContent, String type,
			int pageNo,final int flag) {
		boolean networkAvailable = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!networkAvailable) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {
			LeadManWithProductInfo leadManListInfo = new LeadManWithProductInfo();
			LeadManWithProductInfo.Body body = new LeadManWithProductInfo.Body();
			body.setMemberReceiveAddressId(memberReceiveAddressId);
			// An empty search text or filter type is left unset on the body, not sent as an empty
			// string.
			if(!TextUtils.isEmpty(searchContent)){
				body.setMemberName(searchContent);
			}
			if(!TextUtils.isEmpty(type)){
				body.setType(type);
			}
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			body.setProductId(productId);
			leadManListInfo.setBody(body);
			leadManListInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			String json = null;
			try {
				json = mapper.writeValueAsString(leadManListInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("json=", json);
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", json);
			// AjaxCallBack calls onStart before the request and then exactly one of onSuccess or
			// onFailure.
			fh.post(Url.GET_LEADMAN_WITH_PRODUCT_INFO_URL,
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							Log.e("json=", json);
							// The dialog is dismissed on every success, even for flags 1 and 2
							// where onStart did not show it.
							dialog.dismiss();
							try {
								JSONObject jsons = new JSONObject(json);
								int responseCode = jsons.getInt("responseCode");
								// A responseCode of 1 means success. Any other code shows the
								// server's errorMessage instead.
								if (responseCode == 1) {
									// "leaderInfoLsit" is the exact key name read from the reply
									// body.
									String leaderInfoLsitString = jsons
											.getJSONObject("body")
											.getString("leaderInfoLsit");
									String kvListStr = jsons
											.getJSONObject("body").getString("keyValueList");
									List<LeadManWithProduct> list = leadManDao
											.mapperJson(leaderInfoLsitString);
									kvList = kvBeanDao.mapperJson(kvListStr);
									// An empty page means the list is over: the pull view stops
									// offering more pages.
									if (list == null || list.size() == 0) {
										ToastUtils.show(mActivity, "没有更多数据了");
										mPullDownView.onRefreshComplete();
										mPullDownView.setMore(false);
										if (mAdapter != null) {
											mAdapter.notifyDataSetChanged();
										}
									} else {
										// After the page is handled, the adapter's selected
										// position is reset to 0 and the first item of this page
										// is marked as selected. On page 2, that is the first item
										// of page 2, not of the whole list.
										handleNewData(list,flag);	
										((LeadManWithProductListAdapter)mAdapter).selecedtPosition = 0;
										int position = ((LeadManWithProductListAdapter)mAdapter).selecedtPosition;
										list.get(position).setSelectOrNot(true);
									}
								} else {
									String errorMessage = jsons
											.getString("errorMessage");
									ToastUtils.show(mActivity, errorMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							// Only searches the user starts (flag 0) show the progress dialog. A
							// refresh or a next-page load shows no dialog.
							if (flag == 0) {
								dialog.show();
								Log.e("dialog", "dialog.show");
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A connection timeout gets its own message. Any other failure shows
							// the message passed in by the HTTP library.
							if (t instanceof ConnectTimeoutException) {
								ToastUtils.show(mActivity, "网络错误，请求超时");
							} else {
								ToastUtils.show(mActivity, strMsg);
							}
							dialog.dismiss();
						}
					});

		}
	}

}
