/*
 * Builds the 周边 screen on top of BaseListAct: a header with four entry tiles, a more link and an
 * ad grid, above a list of leaders. initData triggers getZbInfo, which posts the app's stored
 * longitude and latitude as JSON. On success the callback parses two lists from the body: the
 * leaders are converted and reset into the LeadManListAdapter, and the ads are sorted by their
 * sort value before being handed to a new ZbAdAdapter on the grid. Clicks on the tiles and the
 * more link each open a separate activity.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.LeadManListAdapter;
import com.ixsavio.asb.adapter.ZbAdAdapter;
import com.ixsavio.asb.biz.AdvertisePlaceListDao;
import com.ixsavio.asb.biz.LeaderListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.AdvertisePlaceList;
import com.ixsavio.asb.entity.LeadMan;
import com.ixsavio.asb.entity.LeaderList;
import com.ixsavio.asb.entity.ZbInfo;
import com.ixsavio.asb.ui.base.BaseListAct;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.Utils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * @Description: 周边
 */
public class ZbActivity extends BaseListAct implements View.OnClickListener {
	private AdvertisePlaceListDao advertiseZBDao;
	private LeaderListDao leaderListDao;
	/**
	 * Stays null until the first successful response, and it is sorted in place there.
	 */
	private List<AdvertisePlaceList> advertisePlaceList;
	private LinearLayout ll_zb_1, ll_zb_2, ll_zb_3, ll_zb_4; // 四个入口
	private GridView ad_grid;

	/**
	 * Tapping this header view opens NjlActivity.
	 */
	private View moreFurmLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both DAOs are used only inside the network success callback, to turn the body's JSON
		// strings into entity lists.
		leaderListDao = new LeaderListDao(mActivity);
		advertiseZBDao = new AdvertisePlaceListDao(mActivity);
	}

	@Override
	protected void addHeadView(ListView refreshableView) {
		// Inflated with no parent because the view becomes a ListView header, not a child of an
		// existing layout.
		View view = mInflater.inflate(R.layout.activity_zb, null);
		ll_zb_1 = ((LinearLayout) view.findViewById(R.id.ll_zb_1));
		ll_zb_1.setOnClickListener(this);
		ll_zb_2 = ((LinearLayout) view.findViewById(R.id.ll_zb_2));
		ll_zb_2.setOnClickListener(this);
		ll_zb_3 = ((LinearLayout) view.findViewById(R.id.ll_zb_3));
		ll_zb_3.setOnClickListener(this);
		ll_zb_4 = ((LinearLayout) view.findViewById(R.id.ll_zb_4));
		ll_zb_4.setOnClickListener(this);

		this.moreFurmLay = view.findViewById(R.id.more_furm_lay);
		moreFurmLay.setOnClickListener(this);

		ad_grid = (GridView) view.findViewById(R.id.ad_grid);

		// The header scrolls with the list, so the tiles and the ad grid sit above the first
		// leader row.
		refreshableView.addHeaderView(view);
	}

	@Override
	protected void initTitleView(RelativeLayout titleView) {
		// Passing titleView as the root attaches the layout to it, so view is titleView itself and
		// title is looked up inside it.
		View view = mInflater.inflate(R.layout.title_has_back, titleView);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("周边");

	}

	@Override
	protected void initData() {
		// The only data load; every call posts a new request and rebuilds both lists from the
		// response.
		getZbInfo();
	}

	private void getZbInfo() {

		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if (!hasNetwork) {
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
		} else {

			dialog = new LoadingProgress(mActivity, R.style.MyDialog);
			// Coordinates come from fields on MyApplication and are sent as they stand, even if no
			// location has been stored there.
			double longitude = ((MyApplication) mActivity.getApplication()).longitude;
			double latitude = ((MyApplication) mActivity.getApplication()).latitude;

			String jsonData = null;
			ZbInfo zbInfo = new ZbInfo();
			ZbInfo.Body body = new ZbInfo.Body();
			body.setLongitude(longitude);
			body.setLatitude(latitude);
			zbInfo.setBody(body);
			zbInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				// If serialization throws, jsonData remains null and the request is still posted
				// with that value.
				jsonData = mapper.writeValueAsString(zbInfo);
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
			fh.post("http://203.0.113.1/atb/web/ambitusHome.appAmbitusToRequest", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					// The dialog is dismissed before parsing, so a JSONException leaves the screen
					// with the previous data and no message.
					dialog.dismiss();
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if (responseCode == 1) {
							String advertisePlaceListStr = jsons.getJSONObject("body").getString("advertisePlaceList");
							advertisePlaceList = advertiseZBDao.mapperJson(advertisePlaceListStr);
							String leaderInfoListStr = jsons.getJSONObject("body").getString("leaderInfoList");
							List<LeaderList> leaderList = leaderListDao.mapperJson(leaderInfoListStr);
							// reset replaces the adapter's contents instead of appending, so
							// repeated loads never duplicate leaders.
							mAdapter.reset(Utils.convetToLeanMan(leaderList));
							refreshListView();
							// Sorting happens before refreshAdImage so the grid adapter receives
							// the list already ordered.
							Collections.sort(advertisePlaceList, getSortComparator());
							refreshAdImage();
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

	/**
	 * Builds a new adapter on each call rather than updating the existing one.
	 */
	protected void refreshAdImage() {
		ad_grid.setAdapter(new ZbAdAdapter(mActivity, advertisePlaceList));
	}

	@Override
	protected void initAdapter() {
		// Starts empty; rows appear only after getZbInfo calls reset.
		mAdapter = new LeadManListAdapter(mActivity, new ArrayList<LeadMan>());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes this activity instead of opening another one.
		case R.id.my_zb_back:
			this.finish();
			break;
		case R.id.ll_zb_1:
			Intent intent_1 = new Intent();
			intent_1.setClass(mActivity, ZbLeadManActivity.class);
			startActivity(intent_1);
			break;
		case R.id.ll_zb_2:
			Intent intent_2 = new Intent();
			intent_2.setClass(mActivity, MyTuanActivity.class);
			startActivity(intent_2);
			break;
		case R.id.ll_zb_3:
			Intent intent_3 = new Intent();
			intent_3.setClass(mActivity, NormalMemberActivity.class);
			startActivity(intent_3);
			break;
		case R.id.ll_zb_4:
			Intent intent_4 = new Intent();
			intent_4.setClass(mActivity, TogetherActivity.class);
			startActivity(intent_4);
			break;

		case R.id.more_furm_lay:
			Intent intent_more_furm = new Intent();
			intent_more_furm.setClass(mActivity, NjlActivity.class);
			// productType 1 is passed as an int extra for NjlActivity to read.
			intent_more_furm.putExtra("productType", 1);
			startActivity(intent_more_furm);
			break;
		default:
			break;
		}
	}

	protected Comparator<AdvertisePlaceList> getSortComparator() {
		return new Comparator<AdvertisePlaceList>() {

			@Override
			public int compare(AdvertisePlaceList lhs, AdvertisePlaceList rhs) {
				// Orders ads by ascending sort value. For example, sort 1 against sort 3 returns
				// -2, so the ad with sort 1 comes first.
				return lhs.getSort() - rhs.getSort();
			}
		};
	}

}
