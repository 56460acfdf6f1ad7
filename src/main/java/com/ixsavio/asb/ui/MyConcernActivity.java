/*
 * Shows the member's followed items in three tabs: posts, leaders and growers. Each tab has its
 * own pull-down list, data list, adapter and page counter, and all three load from one POST
 * endpoint that differs only by a type of 1, 2 or 3. onCreate builds the views and loads the first
 * tab. The tab buttons move a highlight bar and swap which list is visible, and a tab's first page
 * loads only the first time that tab opens. tabNo records the open tab, so the shared refresh and
 * load-more callbacks reach the right loader.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.FourListAdapter;
import com.ixsavio.asb.adapter.LeadManListAdapter;
import com.ixsavio.asb.biz.FourListDao;
import com.ixsavio.asb.biz.LeaderListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourList;
import com.ixsavio.asb.entity.LeadMan;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.Utils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.MoveBg;
import com.ixsavio.asb.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的关注
 *
 */
public class MyConcernActivity extends BaseActivity implements View.OnClickListener,PullDownListView.OnRefreshListioner,AdapterView.OnItemClickListener{
	
	/**
	 * Each tab keeps the PullDownListView, which drives refresh and load-more, and the inner
	 * ListView it exposes, which holds the adapter.
	 */
	private PullDownListView mPullDownView_thread;
	private ListView mListView_thread;
	
	private PullDownListView mPullDownView_leader;
	private ListView mListView_leader;
	
	private PullDownListView mPullDownView_farm;
	private ListView mListView_farm;
	
	private Button btn_trend;
	private Button btn_leadman;
	private Button btn_farm;
	/**
	 * Left offset where the highlight bar sits now; each tab switch animates from here to the new
	 * tab's offset and then stores that offset.
	 */
	private int startLeft=0;
	private LinearLayout moveBg;
	
	private MyConcernActivity mActivity;
	
	/**
	 * Replaced by a new dialog at the start of every networked request, so it always belongs to
	 * the most recent request, whichever tab made it.
	 */
	private LoadingProgress dialog;
	
	private ImageView my_concern_back;	//返回
	
	private List<FourList> threadList = new ArrayList<FourList>();//帖子列表
	private List<LeadMan> leaderList = new ArrayList<LeadMan>();//领袖列表
	private List<FourList> farmList = new ArrayList<FourList>();//果农列表
	
	private FourListAdapter threadAdapter;
	private LeadManListAdapter leaderAdapter;
	private FourListAdapter farmAdapter;
	
	private FourListDao fourListDao;
	private LeaderListDao leadmanDao;
	
	/**
	 * One-based page counters; onLoadMore increments them before requesting, and the loaders step
	 * them back when a load-more fails.
	 */
	private int pageNo_thread=1;
	private int pageNo_leader=1;
	private int pageNo_farm=1;
	
	private boolean isFirstThreadView = true;
	/**
	 * Set false the first time the leader or grower tab opens, so its first page is fetched once
	 * and later visits only show what is already loaded.
	 */
	private boolean isFirstLeaderView = true;
	private boolean isFirstFarmView = true;
	
	/**
	 * Open tab: 1 posts, 2 leaders, 3 growers; onRefresh and onLoadMore switch on this value.
	 */
	private int tabNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects the window
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		setContentView(R.layout.activity_my_concern);
		
		mActivity = this;
		// The DAOs must exist before initView, because initView starts the first post request and
		// its callback maps the response with fourListDao.
		this.fourListDao = new FourListDao(mActivity);
		this.leadmanDao = new LeaderListDao(mActivity);
		
		initView();
	}
	
	/**
	 * Finds and wires the tab buttons, the back image and the three pull lists, sizes the
	 * highlight bar, then starts loading the posts tab, which is visible first.
	 */
	private void initView() {
		
		btn_trend = (Button) findViewById(R.id.btn_trend);
		btn_leadman = (Button) findViewById(R.id.btn_leadman);
		btn_farm = (Button) findViewById(R.id.btn_farm);
		moveBg  = (LinearLayout) findViewById(R.id.move_bg);
		my_concern_back=(ImageView) findViewById(R.id.my_concern_back);
		
		btn_trend.setOnClickListener(this);
		btn_leadman.setOnClickListener(this);
		btn_farm.setOnClickListener(this);
		my_concern_back.setOnClickListener(this);
		
		mPullDownView_thread = (PullDownListView) findViewById(R.id.pulldownlistview_thread);
		mPullDownView_thread.setRefreshListioner(this);
		// Pull gestures on all three lists call this activity's onRefresh and onLoadMore, which
		// use tabNo to tell the lists apart.
		mListView_thread = mPullDownView_thread.mListView;
		mListView_thread.setOnItemClickListener(this);
		
		mPullDownView_leader = (PullDownListView) findViewById(R.id.pulldownlistview_leader);
		mPullDownView_leader.setRefreshListioner(this);
		mListView_leader = mPullDownView_leader.mListView;
		mListView_leader.setOnItemClickListener(this);
		
		mPullDownView_farm = (PullDownListView) findViewById(R.id.pulldownlistview_furm);
		mPullDownView_farm.setRefreshListioner(this);
		mListView_farm = mPullDownView_farm.mListView;
		mListView_farm.setOnItemClickListener(this);
		
		moveBg = (LinearLayout) findViewById(R.id.move_bg);
		// The bar gets one third of the screen width after removing 2 px for gaps; for example,
		// 1080 px gives (1080-2)/3 = 359.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		//初始宽度
		moveBg.getLayoutParams().width = (dm.widthPixels-2)/3;
		//并将改后的参数 重置  
		moveBg.requestLayout();  
		
		// Flag 0 marks the initial load, the only case that shows the progress dialog.
		getThreadList(pageNo_thread,0);
	}

	/**
	 * Routes the back image to finish and each tab button to its tab loader; other ids are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_concern_back:
			finish();
			break;
		case R.id.btn_trend:
			loadTrend();
			break;
		case R.id.btn_leadman:
			loadLeaderMan();
			break;
		case R.id.btn_farm:
			loadFarm();
			break;
		default:
			break;
		}
		
	}
	
	
	//加载thread
	public void loadTrend(){
		
		// Switches to the posts tab; its data is already loaded by initView, so no request is made
		// here.
		tabNo = 1;
		
				// Slides the bar from wherever it is back to offset 0.
				MoveBg.moveFrontBg(moveBg,startLeft,0,0,0);
				
				startLeft=0;				
				
				btn_trend.setTextColor(this.getResources().getColor(R.color.asb_green));
				btn_leadman.setTextColor(this.getResources().getColor(R.color.black));
				btn_farm.setTextColor(this.getResources().getColor(R.color.black));
				
				mPullDownView_thread.setVisibility(View.VISIBLE);
				mPullDownView_leader.setVisibility(View.GONE);
				mPullDownView_farm.setVisibility(View.GONE);
				
				
	}
	//加载领袖人物
	public void loadLeaderMan(){
		
		tabNo = 2;
		
				// The second tab's offset is one bar width plus 1 px; with a 359 px bar the bar
				// moves to 360.
				MoveBg.moveFrontBg(moveBg,startLeft,moveBg.getWidth()+1,0,0);
				
				
				startLeft=moveBg.getWidth()+1;
				
				btn_trend.setTextColor(this.getResources().getColor(R.color.black));
				btn_leadman.setTextColor(this.getResources().getColor(R.color.asb_green));
				btn_farm.setTextColor(this.getResources().getColor(R.color.black));
				
				mPullDownView_thread.setVisibility(View.GONE);
				mPullDownView_leader.setVisibility(View.VISIBLE);
				mPullDownView_farm.setVisibility(View.GONE);
				
				// Only the first visit fetches page 1 with flag 0; later visits keep the list and
				// page counter as they were.
				if(isFirstLeaderView){
					isFirstLeaderView = false;
					getLeaderList(pageNo_leader,0);
				}
				
	}
	//加载果农
	public void loadFarm(){
		
		tabNo = 3;
		
				// The third tab's offset is two bar widths plus 2 px; with a 359 px bar this is
				// 720.
				MoveBg.moveFrontBg(moveBg,startLeft,moveBg.getWidth()*2+2,0,0);
				
				
				startLeft=moveBg.getWidth()*2+2;
				
				btn_trend.setTextColor(this.getResources().getColor(R.color.black));
				btn_leadman.setTextColor(this.getResources().getColor(R.color.black));
				btn_farm.setTextColor(this.getResources().getColor(R.color.asb_green));
				
				mPullDownView_thread.setVisibility(View.GONE);
				mPullDownView_leader.setVisibility(View.GONE);
				mPullDownView_farm.setVisibility(View.VISIBLE);
				
				if(isFirstFarmView){
					isFirstFarmView = false;
					getFarmList(pageNo_farm,0);
				}
				
	}
	
	/**
	 * 获取关注帖子信息
	 */
	public void getThreadList(final int pageNo,final int flag){
		// Flag 0 is the first load, 1 is a pull refresh that replaces the list, and 2 is load
		// more, which appends; every path that ends the request must call onRefreshComplete and
		// onLoadMoreComplete so the pull view leaves its busy state.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_thread.onRefreshComplete();
			mPullDownView_thread.onLoadMoreComplete();
			// onLoadMore already advanced the counter, so a failed load-more steps it back; the
			// same page is then requested next time, for example 3 goes to 2 and the retry asks
			// for 3 again.
			if(flag==2){ pageNo_thread--; }
		}else{
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				// With no stored memberId an empty string is sent.
				String memberId = PreferencesUtils.getString(mActivity, "memberId", "");
				bodyObj.put("memberId", memberId);		//用户ID
				bodyObj.put("pageNo", pageNo);		//页号
				bodyObj.put("size", AppConfig.SIZE);//每页数量
				bodyObj.put("type", 1);//1为帖子，2为领袖，3为果农
				bodyObj.put("longitude", ((MyApplication) this.getApplication()).longitude);
				bodyObj.put("latitude", ((MyApplication) this.getApplication()).latitude);
				
				obj.put("body",bodyObj);
				// The request is an envelope holding the query under body plus sysNo, serialised
				// and sent as the single form field named data.
				obj.put("sysNo",AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String jsonData = obj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post("http://203.0.113.81/atb/web/attentionList.appMemberToRequest", params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A connect timeout gets a fixed message; any other failure shows the message
					// the HTTP library passes in.
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity,"网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity,strMsg);
					}
					dialog.dismiss();
					mPullDownView_thread.onRefreshComplete();
					mPullDownView_thread.onLoadMoreComplete();
					if(flag==2){ pageNo_thread--; }
				}
				
				@Override
				public void onStart() {
					// Refresh and load-more already show the pull view's own indicator, so only
					// the initial load shows the dialog.
					if(flag==0){
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
					
				}
				
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();//取消进度条
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						// Any responseCode other than 1 is treated as a server error whose
						// errorMessage is shown.
						if(responseCode==1){
							//取出帖子列表数组
							String productListStr = jsons.optJSONObject("body").optJSONArray("productList").toString();
							//转换成实体类
							List<FourList> list = fourListDao.mapperJson(productListStr);
							
							// An empty page turns load-more off, and the page counter is not
							// stepped back; an empty page 3 leaves pageNo_thread at 3.
							if(list==null||list.size()==0){
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_thread.onRefreshComplete();
								mPullDownView_thread.onLoadMoreComplete();
								mPullDownView_thread.setMore(false);
							}else{
								switch (flag) {
								case 0:
									// threadList and the new adapter are given the same list
									// instance, which is what a later case 2 appends to before
									// notifying the adapter.
									threadList = list;
									threadAdapter = new FourListAdapter(mActivity, list);
									mListView_thread.setAdapter(threadAdapter);
									break;
								case 1:
									threadList = list;
									threadAdapter = new FourListAdapter(mActivity, list);
									mListView_thread.setAdapter(threadAdapter);
									mPullDownView_thread.onRefreshComplete();
									threadAdapter.notifyDataSetChanged();
									break;
								case 2:
									// Case 2 reuses the existing adapter, so a load-more only
									// reaches here after a case 0 or 1 success has built one.
									threadList.addAll(list);
									mPullDownView_thread.onLoadMoreComplete();
									threadAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}
								
								// A full page of 20 or more items keeps load-more enabled; for
								// example, 20 items allows another page, while 7 items ends
								// paging.
								if(list.size()<20){
									mPullDownView_thread.setMore(false);
								}else{
									mPullDownView_thread.setMore(true);
								}
							}
							
						}else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_thread.onRefreshComplete();
							mPullDownView_thread.onLoadMoreComplete();
							if(flag==2){ pageNo_thread--; }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			});
		}
	}
	
	/**
	 * 获取关注领袖信息
	 */
	public void getLeaderList(final int pageNo,final int flag){
		// Same flow as getThreadList, but with type 2 and the leader list, adapter and counter;
		// the rows come from leaderInfoList.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_leader.onRefreshComplete();
			mPullDownView_leader.onLoadMoreComplete();
			if(flag==2){ pageNo_leader--; }
		}else{
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				String memberId = PreferencesUtils.getString(mActivity, "memberId", "");
				bodyObj.put("memberId", memberId);		//用户ID
				bodyObj.put("pageNo", pageNo);		//页号
				bodyObj.put("size", AppConfig.SIZE);//每页数量
				bodyObj.put("type", 2);//1为帖子，2为领袖，3为果农
				bodyObj.put("longitude", ((MyApplication) this.getApplication()).longitude);
				bodyObj.put("latitude", ((MyApplication) this.getApplication()).latitude);
				
				obj.put("body",bodyObj);
				obj.put("sysNo",AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String jsonData = obj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post("http://203.0.113.81/atb/web/attentionList.appMemberToRequest", params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity,"网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity,strMsg);
					}
					dialog.dismiss();
					mPullDownView_leader.onRefreshComplete();
					mPullDownView_leader.onLoadMoreComplete();
					if(flag==2){ pageNo_leader--; }
				}
				
				@Override
				public void onStart() {
					if(flag==0){
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
					
				}
				
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();//取消进度条
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if(responseCode==1){
							//取出领袖列表数组
							String listStr = jsons.optJSONObject("body").optJSONArray("leaderInfoList").toString();
							//转换成实体类
							List<LeadMan> list = Utils.convetToLeanMan(leadmanDao.mapperJson(listStr));
							if(list==null||list.size()==0){
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_leader.onRefreshComplete();
								mPullDownView_leader.onLoadMoreComplete();
								mPullDownView_leader.setMore(false);
							}else{
								switch (flag) {
								case 0:
									leaderList = list;
									leaderAdapter = new LeadManListAdapter(mActivity, list);
									mListView_leader.setAdapter(leaderAdapter);
									break;
								case 1:
									leaderList = list;
									leaderAdapter = new LeadManListAdapter(mActivity, list);
									mListView_leader.setAdapter(leaderAdapter);
									mPullDownView_leader.onRefreshComplete();
									leaderAdapter.notifyDataSetChanged();
									break;
								case 2:
									// Appends to the list the leader adapter was built with, then
									// notifies it.
									leaderList.addAll(list);
									mPullDownView_leader.onLoadMoreComplete();
									leaderAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}
								
								if(list.size()<20){
									mPullDownView_leader.setMore(false);
								}else{
									mPullDownView_leader.setMore(true);
								}
							}
							
						}else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_leader.onRefreshComplete();
							mPullDownView_leader.onLoadMoreComplete();
							if(flag==2){ pageNo_leader--; }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			});
		}
	}
	
	/**
	 * 获取关注农场信息
	 */
	public void getFarmList(final int pageNo,final int flag){
		// Same flow as getThreadList, but with type 3 and the grower list, adapter and counter.
		boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_farm.onRefreshComplete();
			mPullDownView_farm.onLoadMoreComplete();
			if(flag==2){ pageNo_farm--; }
		}else{
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			JSONObject obj = new JSONObject();
			JSONObject bodyObj = new JSONObject();
			try {
				String memberId = PreferencesUtils.getString(mActivity, "memberId", "");
				bodyObj.put("memberId", memberId);		//用户ID
				bodyObj.put("pageNo", pageNo);		//页号
				bodyObj.put("size", AppConfig.SIZE);//每页数量
				bodyObj.put("type", 3);//1为帖子，2为领袖，3为果农
				bodyObj.put("longitude", ((MyApplication) this.getApplication()).longitude);
				bodyObj.put("latitude", ((MyApplication) this.getApplication()).latitude);
				
				obj.put("body",bodyObj);
				obj.put("sysNo",AppConfig.SYSNO);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String jsonData = obj.toString();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", jsonData);
			LogUtils.e("data", jsonData);
			fh.post("http://203.0.113.81/atb/web/attentionList.appMemberToRequest", params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity,"网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity,strMsg);
					}
					dialog.dismiss();
					mPullDownView_farm.onRefreshComplete();
					mPullDownView_farm.onLoadMoreComplete();
					if(flag==2){ pageNo_farm--; }
				}
				
				@Override
				public void onStart() {
					if(flag==0){
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
					
				}
				
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();//取消进度条
					try {
						JSONObject jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if(responseCode==1){
							//取出商品列表数组
							String productListStr = jsons.optJSONObject("body").optJSONArray("merchantProductList").toString();
							//转换成实体类
							List<FourList> list = fourListDao.mapperJson(productListStr);
							if(list==null||list.size()==0){
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_farm.onRefreshComplete();
								mPullDownView_farm.onLoadMoreComplete();
								mPullDownView_farm.setMore(false);
							}else{
								switch (flag) {
								case 0:
									farmList = list;
									farmAdapter = new FourListAdapter(mActivity, list);
									mListView_farm.setAdapter(farmAdapter);
									break;
								case 1:
									farmList = list;
									farmAdapter = new FourListAdapter(mActivity, list);
									mListView_farm.setAdapter(farmAdapter);
									mPullDownView_farm.onRefreshComplete();
									farmAdapter.notifyDataSetChanged();
									break;
								case 2:
									farmList.addAll(list);
									mPullDownView_farm.onLoadMoreComplete();
									farmAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}
								
								if(list.size()<20){
									mPullDownView_farm.setMore(false);
								}else{
									mPullDownView_farm.setMore(true);
								}
							}
							
						}else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_farm.onRefreshComplete();
							mPullDownView_farm.onLoadMoreComplete();
							if(flag==2){ pageNo_farm--; }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}

	/**
	 * Item clicks from all three lists arrive here; the body is empty, so a click does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * Called on a pull-down of the visible list; tabNo chooses which tab reloads from page 1 with
	 * flag 2 ruled out, so no page rollback happens on refresh failures.
	 */
	@Override
	public void onRefresh() {
		switch (tabNo) {
		
		case 1:
			if(threadList!=null){
				// The list is cleared and the adapter notified before the request, so old rows
				// disappear while page 1 loads; the success path then installs a new list and
				// adapter.
				threadList.clear();
			}
			if(threadAdapter!=null){
				threadAdapter.notifyDataSetChanged();
			}
			pageNo_thread=1;
			getThreadList(pageNo_thread,1);
			break;
		case 2:
			if(leaderList!=null){
				leaderList.clear();
			}
			if(leaderAdapter!=null){
				leaderAdapter.notifyDataSetChanged();
			}
			pageNo_leader=1;
			getLeaderList(pageNo_leader, 1);
			break;
		case 3:
			if(farmList!=null){
				farmList.clear();
			}
			if(farmAdapter!=null){
				farmAdapter.notifyDataSetChanged();
			}
			pageNo_farm=1;
			getFarmList(pageNo_farm, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Called when the visible list asks for another page; the counter is bumped first and sent
	 * with flag 2, so the loader appends and steps the counter back if the request fails.
	 */
	@Override
	public void onLoadMore() {
		switch (tabNo) {
		
		case 1:
			pageNo_thread++;
			getThreadList(pageNo_thread,2);
			break;
		case 2:
			pageNo_leader++;
			getLeaderList(pageNo_leader, 2);
			break;
		case 3:
			pageNo_farm++;
			getFarmList(pageNo_farm, 2);
			break;
		default:
			break;
		}
	}
}
