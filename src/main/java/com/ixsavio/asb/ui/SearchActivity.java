/*
 * Search screen that sends the typed text to the server and lists matching products and producing
 * areas. search builds the JSON body by hand, posts it as the "data" parameter, and on
 * responseCode 1 maps body.productList and body.haciendaList through ProductOtherInfoDao. Products
 * are listed first and areas after them, in one SearchAdapter that is created on the first result
 * and refilled on later searches.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.SearchAdapter;
import com.ixsavio.asb.biz.ProductOtherInfoDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.ProductOtherInfo;
import com.ixsavio.asb.ui.base.BaseActivity;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and used as the Context for toasts, the dialog, the DAO and the adapter.
	 */
	private SearchActivity mActivity;
	private EditText input_search;
	private LoadingProgress dialog;
	private ProductOtherInfoDao productOtherInfoDao;
	private List<ProductOtherInfo> productList; // 商品列表list
	private List<ProductOtherInfo> haciendaList; // 产地列表list
	private ListView search_product_list;
	/**
	 * Null until the first successful search; later searches reuse it through setData.
	 */
	protected SearchAdapter produceAdapter;
	private View search_data_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mActivity = this;
		productOtherInfoDao = new ProductOtherInfoDao(mActivity);
		initView();
	}

	private void initView() {
		input_search = (EditText) findViewById(R.id.input_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		search_data_lay = findViewById(R.id.search_data_lay);
		search_product_list = (ListView) findViewById(R.id.search_product_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			search();
			break;
		}
	}

	/**
	 * Empty input shows a toast before the network check. A new loading dialog is created for each
	 * search that passes both checks.
	 */
	private void search() {
		String search = input_search.getText().toString();
		if (TextUtils.isEmpty(search)) {
			ToastUtils.show(mActivity, "请输入搜索内容");
		} else {
			// 判断网络
			boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
			if (!hasNetwork) {// 判断网络是否可用
				ToastUtils.show(mActivity, "网络不可用，请检查网络");
				return;
			}
			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			// 组装搜索请求数据
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("searchString", search);
				obj.put("body", bodyObj);
				obj.put("sysNo", AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String jsonData = obj.toString();
			// 联网请求数据
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			// 发送请求
			fh.post(Url.SEARCH_LIST, params, new AjaxCallBack<String>() {
				// 请求开始
				@Override
				public void onStart() {
					dialog.show();
				}

				// 请求成功
				@Override
				public void onSuccess(String json) {
					dialog.dismiss();
					// 解析返回的json字符串
					try {
						JSONObject jsons = new JSONObject(json);
						LogUtils.e("json", jsons.toString());
						int responseCode = jsons.getInt("responseCode");
						if (responseCode == 1) {// 获取成功
							// 将产品信息列表在页面填充
							List<ProductOtherInfo> list = new ArrayList<ProductOtherInfo>();
							// Both arrays must be present under body. optJSONObject and
							// optJSONArray return null when a key is absent, and calling toString
							// on null then throws a NullPointerException that the JSONException
							// catch does not handle.
							haciendaList = productOtherInfoDao.mapperJson(jsons
									.optJSONObject("body").optJSONArray(
											"haciendaList").toString());
							productList = productOtherInfoDao.mapperJson(jsons
									.optJSONObject("body").optJSONArray(
											"productList").toString());
							// Products come before producing areas in the combined list shown by
							// the adapter.
							list.addAll(productList);
							list.addAll(haciendaList);
							if (produceAdapter == null) {
								produceAdapter = new SearchAdapter(mActivity,
										list);
								search_product_list.setAdapter(produceAdapter);
							} else {
								produceAdapter.setData(list);
								produceAdapter.notifyDataSetChanged();
							}
							// An empty result still replaces the adapter data, which clears
							// earlier results, and then shows a toast.
							if (list.size() == 0) {
								ToastUtils.show(mActivity, "暂无相关内容");
							}
						} else {
							ToastUtils.show(mActivity,
									jsons.getString("errorMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// 请求失败时执行的响应
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Connect timeouts get a fixed message; every other failure shows the
					// library's message string.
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
