/*
 * Loads and shows one leader's profile and products, and lets the member follow or unfollow that
 * leader. The leader comes from the "leaderId" intent extra. getLeadManDetail posts that id and
 * the stored memberId, then setHeadInfo fills the header views and the adapter receives the
 * product list. The bottom button toggles between the follow and unfollow requests according to
 * the shared ifAttention field, which changes only when the server answers with responseCode 1.
 * setHeadInfo writes into views bound by addHeadView and initBottomView, so it works only after
 * those hooks have run.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.LeadManDetailProductListAdapter;
import com.ixsavio.asb.biz.LeaderProductListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.LeadManDetailInfo;
import com.ixsavio.asb.entity.LeaderProductList;
import com.ixsavio.asb.ui.base.BaseListAct;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.StringUtils;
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

public class LeadmanDetailActivity extends BaseListAct{
	/**
	 * Header views bound in addHeadView; they are written only by setHeadInfo when a detail reply
	 * succeeds.
	 */
	private TextView tv_name,tv_negativeCount,tv_contact_2,tv_address_2,tv_orderCount,tv_orderSuccessRate,tv_praise_rate,tv_thumbCount,
	tv_self_desc;
	/**
	 * Converts the "merchantProductList" string from the detail reply into list entries for the
	 * adapter.
	 */
	private LeaderProductListDao mLeaderProductListDao;
	/**
	 * Read from the intent before super.onCreate; it is sent as leaderId in the detail request and
	 * as businessId in the follow requests.
	 */
	private String leaderId;
	/**
	 * Follow/unfollow toggle; its label and visibility are driven by setHeadInfo and by the two
	 * toggle callbacks.
	 */
	private Button collocatin_lead;
	//图片下载类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 图像配置
	private DisplayImageOptions options;
	private ImageView iv_avatar;
	/**
	 * 1 means followed. Any other value, including the default 0 before the detail loads, makes a
	 * click send a follow request, and a successful unfollow sets it to 2.
	 */
	private int ifAttention;//是否关注 2为否
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initIntent runs before super.onCreate so leaderId is already set if the base class calls
		// initAdapter or initData during its own onCreate.
		initIntent();
		super.onCreate(savedInstanceState);
		
		// These two are assigned only after super.onCreate returns, and they are read only in the
		// success callback of the detail request.
		mLeaderProductListDao = new LeaderProductListDao(mActivity);
		options = UiUtils.getAvatarImageOpetion();
	}
	private void initIntent(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, so this screen has to be
		// started with a bundle holding "leaderId".
		leaderId = bundle.getString("leaderId");
	}

	@Override
	protected void initTitleView(RelativeLayout titleView) {
		View rootView = mInflater.inflate(R.layout.title_has_back, titleView);
		TextView tv_title = (TextView) rootView.findViewById(R.id.title);
		tv_title.setText("果子大王");
		
	}

	@Override
	protected void addHeadView(ListView refreshableView) {
		// Inflated with no parent because addHeaderView attaches it to the list.
		View view = mInflater.inflate(R.layout.leadman_detail_head, null);
		tv_name =(TextView) view.findViewById(R.id.tv_name);
		tv_negativeCount = (TextView) view.findViewById(R.id.tv_negativeCount);
		tv_contact_2 = (TextView) view.findViewById(R.id.tv_contact_2);
		tv_address_2 = (TextView) view.findViewById(R.id.tv_address_2);
		tv_orderCount = (TextView) view.findViewById(R.id.tv_orderCount);
		tv_orderSuccessRate = (TextView) view.findViewById(R.id.tv_orderSuccessRate);
		tv_praise_rate = (TextView) view.findViewById(R.id.tv_praise_rate);
		tv_thumbCount = (TextView) view.findViewById(R.id.tv_thumbCount);
		iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
		tv_self_desc = (TextView) view.findViewById(R.id.tv_self_desc);
		refreshableView.addHeaderView(view);
	}
	

	@Override
	protected void initBottomView(RelativeLayout bottomView) {
		
		View view = mInflater.inflate(R.layout.leadman_detail_bottom_lay, bottomView);
		// The button starts hidden and is shown only by setHeadInfo, so it cannot be pressed
		// before ifAttention holds the server value.
		collocatin_lead  = (Button) view.findViewById(R.id.button_collocation);
		collocatin_lead.setVisibility(View.GONE);
		collocatin_lead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only 1 counts as followed, so 0 or 2 both lead to collocationLeader.
				if(ifAttention==1){
					uncollocationLeader();
				}else{
					collocationLeader();
				}
				
			}
		});
		
	}
	@Override
	protected void initAdapter() {
		// Starts with an empty list; the detail reply later replaces the contents through reset.
		mAdapter = new LeadManDetailProductListAdapter(mActivity, new ArrayList<LeaderProductList>(),leaderId);
	}

	@Override
	protected void initData() {
		getLeadManDetail();		
	}
	public void getLeadManDetail(){
		// With no network or no stored memberId the method only shows a toast and returns, so no
		// request is sent and no dialog is shown.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}else if(StringUtils.isEmpty(PreferencesUtils.getString(mActivity, "memberId", ""))){
			ToastUtils.show(mActivity, "获取会员信息失败，请重新登陆");
			return;
		}
		String leadManDetailData = null;
		LeadManDetailInfo leadManDetailInfo = new LeadManDetailInfo();
		LeadManDetailInfo.Body body = new LeadManDetailInfo.Body();
		body.setLeaderId(leaderId);
		body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));
		leadManDetailInfo.setBody(body);
		leadManDetailInfo.setSysNo(AppConfig.SYSNO);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// If serialisation throws, the exception is only printed, and leadManDetailData stays
			// null while the post below still goes out.
			leadManDetailData = mapper.writeValueAsString(leadManDetailInfo);
		} catch (JsonGenerationException e1) {
			e1.printStackTrace();
		} catch (JsonMappingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", leadManDetailData);
		LogUtils.e("data", leadManDetailData);
		fh.post("http://203.0.113.1/atb/web/leadInfo.appAmbitusToRequest", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Log.e("json-----", json);
				// Dismissed before parsing, so the dialog closes even when the reply is not valid
				// JSON.
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					// responseCode 1 means success; any other code shows the server's
					// errorMessage. A JSONException, for example a missing responseCode, is only
					// printed and leaves the screen unchanged.
					if (responseCode == 1) {
						JSONObject leadInfoObject = jsons.getJSONObject("body");
						setHeadInfo(leadInfoObject);
						
						//解析果品列表
						List<LeaderProductList>list = mLeaderProductListDao.mapperJson(leadInfoObject.optString("merchantProductList"));
						// reset replaces the whole product list instead of appending to it, so
						// repeated loads do not duplicate entries.
						mAdapter.reset(list);

						refreshListView();
					}else {
						String errorMessage = jsons.getString("errorMessage");
						ToastUtils.show(mActivity, errorMessage);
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
				// A connect timeout gets a fixed message; any other failure shows the message
				// string from the HTTP library.
				if(t instanceof ConnectTimeoutException ){
					ToastUtils.show(mActivity, "网络错误，请求超时");
				}else{
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Name, phone, address, intro, avatar and follow flag come from the nested "leaderInfo"
	 * object, and the counts come from the outer body. negativeCount and thumbCount use getString,
	 * so if either is missing a JSONException stops the method part-way: the button stays hidden
	 * and onSuccess skips the product list.
	 */
	protected void setHeadInfo(JSONObject leadInfoObject) throws JSONException {
		JSONObject leadManObject = leadInfoObject.optJSONObject("leaderInfo");
		tv_name.setText(leadManObject.optString("name"));
		tv_contact_2.setText(leadManObject.optString("phone"));
		tv_address_2.setText(leadManObject.optString("pickupAddress"));
		tv_orderCount.setText(leadInfoObject.optString("orderCount"));
		// For example, an orderSuccessRate of 95 is shown as "95%"; a missing value shows as "%"
		// alone.
		tv_orderSuccessRate.setText(leadInfoObject.optString("orderSuccessRate")+"%");
		tv_negativeCount.setText(leadInfoObject.getString("negativeCount"));
		tv_thumbCount.setText("点赞数： "+leadInfoObject.getString("thumbCount"));
		String selfIntroduction = leadManObject.optString("selfIntroduction");
		// A missing or empty self-introduction shows the placeholder "无".
		tv_self_desc.setText(TextUtils.isEmpty(selfIntroduction)?"无":selfIntroduction);
		// The avatar request passes headPhotoUrl as the imgName query parameter and loads it with
		// the avatar display options set in onCreate.
		imageLoader.displayImage("http://203.0.113.1/atb/web/toHandle.appDownloadToRequest?type=member&imgName="+leadManObject.optString("headPhotoUrl"), iv_avatar, options);
		
		
		// optInt returns 0 when the key is absent, so the leader is then treated as not followed.
		ifAttention = leadManObject.optInt("ifAttention");
		collocatin_lead.setVisibility(View.VISIBLE);
		if(ifAttention==1){
			collocatin_lead.setText("取消关注");
		}else{
			collocatin_lead.setText("关注");
		}
	}
	
	/* 取消关注
	 * 
	 * 传入参数字段 说明
	 * memberId String 用户id.
	 * businessId String 果子大王id.
	 * type int 1
	 * sysNo String 2
	 */
	private void uncollocationLeader(){
		// A new LoadingProgress replaces the shared dialog field before the checks run, and the
		// callbacks below show and dismiss this instance.
		dialog = new LoadingProgress (mActivity,R.style.MyDialog);
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}else if(StringUtils.isEmpty(PreferencesUtils.getString(mActivity, "memberId", ""))){
			ToastUtils.show(mActivity, "获取会员信息失败，请重新登陆");
			return;
		}
		// The body holds memberId, type 1 and businessId set to leaderId, plus sysNo. It has the
		// same shape as the follow request; only the endpoint differs.
		JSONObject jsonObj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		
		try {
			bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));
			bodyObj.put("type", 1);
			bodyObj.put("businessId", leaderId);
			jsonObj.put("body", bodyObj);
			jsonObj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String leadManDetailData = jsonObj.toString();
		
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", leadManDetailData);
		fh.post("http://203.0.113.1/atb/web/attentionDelete.appMemberToRequest", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Log.e("json-----", json);
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					// On success only the local flag and the label change; the detail is not
					// fetched again, so the header counts stay as they were.
					if (responseCode == 1) {
						ToastUtils.show(mActivity, "取消成功");
						ifAttention = 2;
						collocatin_lead.setText("关注");
					}else {
						String errorMessage = jsons.getString("errorMessage");
						ToastUtils.show(mActivity, errorMessage);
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
				if(t instanceof ConnectTimeoutException ){
					ToastUtils.show(mActivity, "网络错误，登录超时");
				}else{
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}
		});
		
	}
	/* 关注 /attentionAdd.appMemberToRequest 
	 * 传入参数字段 说明
	 * memberId String 用户id.
	 * businessId String	果子大王id.
	 * type int	1
	 * sysNo String	2
	 */
	
	private void collocationLeader(){
		// Mirrors uncollocationLeader: same checks, same body and same reply handling, but it
		// sends the follow request.
		dialog = new LoadingProgress (mActivity,R.style.MyDialog);
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			return;
		}else if(StringUtils.isEmpty(PreferencesUtils.getString(mActivity, "memberId", ""))){
			ToastUtils.show(mActivity, "获取会员信息失败，请重新登陆");
			return;
		}
		JSONObject jsonObj = new JSONObject();
		JSONObject bodyObj = new JSONObject();
		
		try {
			bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));
			bodyObj.put("type", 1);
			bodyObj.put("businessId", leaderId);
			jsonObj.put("body", bodyObj);
			jsonObj.put("sysNo", AppConfig.SYSNO);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String leadManDetailData = jsonObj.toString();
		
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("data", leadManDetailData);
		fh.post("http://203.0.113.1/atb/web/attentionAdd.appMemberToRequest", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Log.e("json-----", json);
				dialog.dismiss();
				try {
					JSONObject jsons = new JSONObject(json);
					int responseCode = jsons.getInt("responseCode");
					// On success ifAttention becomes 1, so the next click sends the unfollow
					// request.
					if (responseCode == 1) {
						ToastUtils.show(mActivity, "关注成功");
						ifAttention =1;
						collocatin_lead.setText("取消关注");
					}else {
						String errorMessage = jsons.getString("errorMessage");
						ToastUtils.show(mActivity, errorMessage);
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
				if(t instanceof ConnectTimeoutException ){
					ToastUtils.show(mActivity, "网络错误，登录超时");
				}else{
					ToastUtils.show(mActivity, strMsg);
				}
				dialog.dismiss();
			}
		});
		
	}
}
