/*
 * Nearby-leaders list built on BaseListAct. initData posts the member's longitude and latitude
 * from MyApplication as a ZbInfo request. A successful reply's leaderInfoList is parsed by
 * LeaderListDao, converted to LeadMan items by Utils.convetToLeanMan and put into the adapter. A
 * missing network, a failed call or a responseCode other than 1 only shows a toast and leaves the
 * list as it was.
 */
package com.ixsavio.asb.ui;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.LeadManListAdapter;
import com.ixsavio.asb.biz.LeaderListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.LeadMan;
import com.ixsavio.asb.entity.LeaderList;
import com.ixsavio.asb.entity.ZbInfo;
import com.ixsavio.asb.ui.base.BaseListAct;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 周边的果子大王（行点开 LeadmanDetailActivity，由 LeadManListAdapter 处理）
 */
public class ZbLeadManActivity extends BaseListAct {
	private LeaderListDao leaderListDao;

	@Override
	protected void initTitleView(RelativeLayout titleView) {
		// With titleView as the root, the layout is attached to it and titleView itself is
		// returned, so the search for R.id.title runs inside the title bar.
		View view = mInflater.inflate(R.layout.title_has_back, titleView);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("周边果子大王");
	}

	@Override
	protected void addHeadView(ListView refreshableView) {
	}

	@Override
	protected void initAdapter() {
		// Starts empty; the reply later replaces its contents through reset.
		mAdapter = new LeadManListAdapter(mActivity, new ArrayList<LeadMan>());
	}

	@Override
	protected void initData() {
		// Created before the request because the success callback uses it.
		leaderListDao = new LeaderListDao(mActivity);
		getLeadManList();
	}

	private void getLeadManList() {
		if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}
		String jsonData = null;
		ZbInfo zbInfo = new ZbInfo();
		ZbInfo.Body body = new ZbInfo.Body();
		body.setLongitude(((MyApplication) getApplication()).longitude);
		body.setLatitude(((MyApplication) getApplication()).latitude);
		zbInfo.setBody(body);
		zbInfo.setSysNo(AppConfig.SYSNO);
		try {
			jsonData = new ObjectMapper().writeValueAsString(zbInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.put("data", jsonData);
		new FinalHttp().post(Url.GET_LEADMAN_INFO_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String json) {
						Log.e("json=", json);
						// dialog comes from BaseListAct. It is shown in onStart and dismissed
						// here, before the reply is parsed.
						dialog.dismiss();
						try {
							JSONObject jsons = new JSONObject(json);
							if (jsons.getInt("responseCode") == 1) {
								// getString also accepts a JSON array and returns its text, which
								// mapperJson then parses.
								String leaderInfoListStr = jsons.getJSONObject("body").getString("leaderInfoList");
								List<LeaderList> leaderList = leaderListDao.mapperJson(leaderInfoListStr);
								mAdapter.reset(Utils.convetToLeanMan(leaderList));
								// refreshListView comes from BaseListAct and runs after reset,
								// once the adapter holds the new items.
								refreshListView();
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
							ToastUtils.show(mActivity, "网络错误，获取数据超时");
						} else {
							ToastUtils.show(mActivity, strMsg);
						}
						dialog.dismiss();
					}
				});
	}
}
