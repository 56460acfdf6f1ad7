/*
 * Shows the member's comments in three tabs (all, messages, pictures), each with its own pull-down
 * list view, data list, adapter and page counter. A tab click slides a highlight bar, recolors the
 * labels and shows only that tab's list; the messages and pictures tabs fetch page 1 the first
 * time they are opened, while the all tab is fetched in onCreate. Pull-down refresh and pull-up
 * load-more are routed by tabNo to getAll, getComment or getPic. Each of these serializes a
 * CommentInfo request with Jackson, sends it as the "data" query parameter through FinalHttp, and
 * then replaces or extends the tab's list from the response. If a load-more fails, the page
 * counter is stepped back so the next pull asks for the same page again.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MyCommentsAdapter;
import com.ixsavio.asb.biz.MyCommentsDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.CommentInfo;
import com.ixsavio.asb.entity.MyComments;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
import com.ixsavio.asb.widget.MoveBg;
import com.ixsavio.asb.widget.PullDownListView;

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
 * Acts as the click listener for the three tabs and the back button, as the refresh listener for
 * all three pull-down views, and as the item-click listener for their inner lists.
 */
public class MyCommentsActivity extends Activity implements
		View.OnClickListener,PullDownListView.OnRefreshListioner,AdapterView.OnItemClickListener {
	/**
	 * Gives the anonymous HTTP callbacks a reference to the activity, because inside them this
	 * refers to the callback object.
	 */
	private Activity mActivity=this;
	private LinearLayout ll_allmycomments,ll_comments,ll_picture;
	private TextView tv_allmycomments,tv_comments,tv_comments_number,tv_picture,tv_picture_number;
	private ImageView my_comments_back;
	/**
	 * The sliding highlight under the tab labels; onCreate sets its width to one third of the
	 * screen, and the tab methods move it by that width.
	 */
	private LinearLayout moveBg;
	
	//所有、留言、图片
	private PullDownListView mPullDownView_all,mPullDownView_comment,mPullDownView_pic;
    private ListView mListView_all,mListView_comment,mListView_pic;
	/**
	 * Cases 0 and 1 in the fetchers replace this list with the response list, and case 2 appends
	 * to it. Because a replaced list is a new object, the fetchers also build a new adapter around
	 * it.
	 */
	private List<MyComments> allList=new ArrayList<MyComments>();
	private List<MyComments> commentList=new ArrayList<MyComments>();
	private List<MyComments> picList=new ArrayList<MyComments>();
	/**
	 * These are null until their tab's first successful load, which is why onRefresh checks them
	 * before notifying.
	 */
	private MyCommentsAdapter myCommentsAdapter,commentAdapter,picAdapter;
	//标签位置，所有1，留言2，图片3
	private int tabNo=1;
	//标记是否为第一次加载
	private boolean  isFirstAllView=true,isFirstCommentView=true,isFirstPicView=true;
	//页码
	private int pageNo_all=1,pageNo_comment=1,pageNo_pic=1;

	/**
	 * Turns the orderCommentList JSON string from the response into MyComments objects.
	 */
	private MyCommentsDao myCommentsDao;
	/**
	 * This one field is shared by all three fetchers, and each call overwrites it. The callbacks
	 * read the field when they run, so they dismiss whichever dialog was created last.
	 */
	private Dialog dialog;

    //移动后的left
	private int startLeft=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_comments);
		myCommentsDao = new MyCommentsDao(mActivity);

		//获取界面控件
		ll_allmycomments = (LinearLayout) findViewById(R.id.ll_allmycomments);
		tv_allmycomments = (TextView) findViewById(R.id.tv_allmycomments);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
		tv_comments = (TextView) findViewById(R.id.tv_comments);
		tv_comments_number = (TextView) findViewById(R.id.tv_comments_number);
		ll_picture = (LinearLayout) findViewById(R.id.ll_picture);
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_picture_number = (TextView) findViewById(R.id.tv_picture_number);
		moveBg = (LinearLayout) findViewById(R.id.move_bg);
		my_comments_back = (ImageView) findViewById(R.id.my_comments_back);

		ll_allmycomments.setOnClickListener(this);
		ll_comments.setOnClickListener(this);
		ll_picture.setOnClickListener(this);
		my_comments_back.setOnClickListener(this);

		//设置移动背景宽度为屏宽的三分之一
		moveBg = (LinearLayout) findViewById(R.id.move_bg);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For a 1080-pixel-wide screen this gives (1080-2)/3 = 359 pixels.
		moveBg.getLayoutParams().width=(dm.widthPixels-2)/3;
		moveBg.requestLayout();
		
		//加载所有列表
		mPullDownView_all = (PullDownListView) findViewById(R.id.pulldownlistview_all);
		mPullDownView_all.setRefreshListioner(this);
		// PullDownListView exposes its inner ListView through the public mListView field. Item
		// clicks are attached to that inner list, not to the wrapper.
		mListView_all=mPullDownView_all.mListView;
		mListView_all.setOnItemClickListener(this);

		//加载留言列表
		mPullDownView_comment = (PullDownListView) findViewById(R.id.pulldownlistview_comment);
		mPullDownView_comment.setRefreshListioner(this);
		mListView_comment =mPullDownView_comment.mListView;
		mListView_comment.setOnItemClickListener(this);
		
		//加载照片列表
		mPullDownView_pic = (PullDownListView) findViewById(R.id.pulldownlistview_pic);
		mPullDownView_pic.setRefreshListioner(this);
		mListView_pic =mPullDownView_pic.mListView;
		mListView_pic.setOnItemClickListener(this);
		
		//初始化评论列表
		getAll( pageNo_all,0);
		
	}
	
	
	@Override
	public void onClick(View v) {
		// The tab and back-button views all share this listener, so it picks the action by view
		// id.
		switch (v.getId()) {
		case R.id.my_comments_back:
			finish();
			break;
		case R.id.ll_allmycomments:
			loadAllMyComments();
			break;
		case R.id.ll_comments:
			loadMyComments();
			break;
		case R.id.ll_picture:
			loadMyPicture();
			break;
		default:
			break;
		}
	}
	/**
	 * 加载所有消息
	 */
	public void loadAllMyComments(){
		tabNo=1;
		//移动背景至第一个位置
		MoveBg.moveFrontBg(moveBg, startLeft, 0,0,0);
		// Records the new position so the next tab switch animates from here. This tab has no
		// first-load check because onCreate already fetched it.
		startLeft=0;
		tv_allmycomments.setTextColor(getResources().getColor(R.color.asb_green));
		tv_comments.setTextColor(getResources().getColor(R.color.black));
		tv_picture.setTextColor(getResources().getColor(R.color.black));
		mPullDownView_all.setVisibility(View.VISIBLE);
		mPullDownView_comment.setVisibility(View.GONE);
		mPullDownView_pic.setVisibility(View.GONE);
	}
	
	/**
	 * 加载留言
	 */
	public void loadMyComments(){
		tabNo=2;
		//移动背景至第二个位置，moveBg.getWidth()为移动一格的距离
		MoveBg.moveFrontBg(moveBg, startLeft, moveBg.getWidth()+1,0,0);
		//记录本次移动后left的位置
		startLeft=moveBg.getWidth()+1;
		tv_allmycomments.setTextColor(getResources().getColor(R.color.black));
		tv_comments.setTextColor(getResources().getColor(R.color.asb_green));
		tv_picture.setTextColor(getResources().getColor(R.color.black));
		mPullDownView_all.setVisibility(View.GONE);
		mPullDownView_comment.setVisibility(View.VISIBLE);
		mPullDownView_pic.setVisibility(View.GONE);
		// The flag is cleared before the request is sent, so reselecting the tab after a failed
		// first load does not fetch again; only a pull-down refresh does.
		if(isFirstCommentView){
			isFirstCommentView=false;
			//加载留言列表
			getComment(pageNo_comment,0);
		}
	}

	/**
	 * 加载图片
	 */
	public void loadMyPicture(){
		tabNo=3;
		//移动背景至第3个位置
		MoveBg.moveFrontBg(moveBg, startLeft,2*moveBg.getWidth()+2,0,0);
		startLeft=2*moveBg.getWidth()+2;
		tv_allmycomments.setTextColor(getResources().getColor(R.color.black));
		tv_comments.setTextColor(getResources().getColor(R.color.black));
		tv_picture.setTextColor(getResources().getColor(R.color.asb_green));
		mPullDownView_all.setVisibility(View.GONE);
		mPullDownView_comment.setVisibility(View.GONE);
		mPullDownView_pic.setVisibility(View.VISIBLE);
		if(isFirstPicView){
			isFirstPicView=false;
			//加载图片列表
			getPic(pageNo_pic,0);
		}
	}
	
	
	/**
	 * Rows in all three lists are wired to this listener, but clicking one does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	
	@Override
	public void onRefresh() {
		// tabNo, set by the tab methods, decides which list, adapter and page counter the refresh
		// resets.
		switch(tabNo){
		case 1:
			// The list is cleared and the adapter notified first, so old rows disappear while the
			// request is in flight. The page then restarts at 1, and flag 1 marks the call as a
			// refresh.
			if(allList!=null){
				allList.clear();
			}
			if(myCommentsAdapter!=null){
				myCommentsAdapter.notifyDataSetChanged();
			}
			pageNo_all=1;
			getAll(pageNo_all,1);
			break;
		case 2:
			if(commentList!=null){
				commentList.clear();
			}
			if(commentAdapter!=null){
				commentAdapter.notifyDataSetChanged();
			}
			pageNo_comment=1;
			getComment(pageNo_comment,1);
			break;
		case 3:
			if(picList!=null){
				picList.clear();
			}
			if(picAdapter!=null){
				picAdapter.notifyDataSetChanged();
			}
			pageNo_pic=1;
			getPic(pageNo_pic,1);
			break;
		default:
			
			break;
		}
		
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is made. The fetcher steps it back on no
		// network, a non-1 response code or an HTTP failure, but it leaves the page advanced when
		// the page comes back empty.
		switch(tabNo){
		case 1:
			pageNo_all++;
			getAll(pageNo_all,2);
			break;
		case 2:
			pageNo_comment++;
			getComment(pageNo_comment,2);
			break;
		case 3:
			pageNo_pic++;
			getPic(pageNo_pic,2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 网络获取所有评论
	 * @param pageNo 页码
	 * @param flag   加载数据类型  0表示这第一次加载数据，1表示下拉刷新，2表示上拉加载更多
	 */
	public void getAll(int pageNo ,final int flag){
		// With no network no request is made. Both indicator states are closed so the list stops
		// spinning, and a load-more (flag 2) undoes the page increment.
		boolean hasNetwork= NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_all.onRefreshComplete();
			mPullDownView_all.onLoadMoreComplete();
			if(flag==2){
				pageNo_all--;
			}
		}else{
			// A dialog is built on every call, but onStart only shows it for the first load (flag
			// 0).
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			String allData=null;
			CommentInfo allInfo = new CommentInfo();
			CommentInfo.Body body = new CommentInfo.Body();
			// The member id is read from preferences; if none is stored, the default "" is sent.
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",""));
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// This value, along with which tab's fields the callbacks touch, is the only thing
			// that differs between the three fetchers: 2 here, 3 in getComment and 4 in getPic.
			body.setCommentsType(2);
			allInfo.setBody(body);
			allInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				allData = mapper.writeValueAsString(allInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", allData);
			// FinalHttp sends the GET request asynchronously: onStart runs first, then either
			// onSuccess or onFailure.
			fh.get(Url.GET_COMMENT_LIST_INFO_URL, params ,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					JSONObject jsons;
					try {
						jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						// A response code of 1 goes down the data path; any other code shows the
						// server's errorMessage.
						if(responseCode==1){
							// orderCommentList is read as a string from body and parsed by the
							// DAO, not walked here.
							String orderCommentListString=jsons.getJSONObject("body").getString("orderCommentList");
							List<MyComments> list = myCommentsDao.mapperJson(orderCommentListString);
							// An empty or null page ends paging: it shows a toast, closes the
							// refresh and load-more states and turns load-more off.
							if (list != null && list.size() != 0) {
								// Cases 0 and 1 swap in the new list and a new adapter; only case
								// 1 closes the refresh indicator. Case 2 appends to the current
								// list and needs the adapter created by an earlier load.
								switch(flag){
								case 0:
									allList=list;
									myCommentsAdapter = new MyCommentsAdapter(
											mActivity, allList);
									mListView_all.setAdapter(myCommentsAdapter);
									break;
								case 1:
									allList=list;
									myCommentsAdapter = new MyCommentsAdapter(
											mActivity, allList);
									mListView_all.setAdapter(myCommentsAdapter);
									mPullDownView_all.onRefreshComplete();
									myCommentsAdapter.notifyDataSetChanged();
									break;
								case 2:
									allList.addAll(list);
									mPullDownView_all.onLoadMoreComplete();
									myCommentsAdapter.notifyDataSetChanged();
									break;
								}
								// A page with fewer than 20 items is taken as the last one. For
								// example, 12 items turns load-more off, while exactly 20 keeps it
								// on.
								if(list.size()<20){
									mPullDownView_all.setMore(false);
								}else{
									mPullDownView_all.setMore(true);
								}
							} else {
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_all.onRefreshComplete();
								mPullDownView_all.onLoadMoreComplete();
								mPullDownView_all.setMore(false);
							}
						}else{
							// On a server error the list is left as it was. Only a load-more
							// undoes its page increment, because a refresh already reset the page
							// to 1.
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_all.onRefreshComplete();
							mPullDownView_all.onLoadMoreComplete();
							if(flag==2){
								pageNo_all--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onStart() {
					// The dialog appears only on the first load; refresh and load-more rely on the
					// pull-down view's own indicators.
					if(flag==0){
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A connect timeout gets a fixed message; any other failure shows the text the
					// library passes in.
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity, strMsg);
					}
					// The dialog is dismissed on failure even when it was never shown, such as
					// during a refresh.
					dialog.dismiss();
					mPullDownView_all.onRefreshComplete();
					mPullDownView_all.onLoadMoreComplete();
					if(flag==2){
						pageNo_all--;
					}
					
				}
			});
		}
	}
	
	/**
	 * 网络获取评论
	 * @param pageNo 页码
	 * @param flag   加载数据类型  0表示这第一次加载数据，1表示下拉刷新，2表示上拉加载更多
	 */
	public void getComment(int pageNo ,final int flag){
		// This works like getAll, but the request type is 3 and the callbacks work on the messages
		// tab's list, adapter, view and page counter.
		boolean hasNetwork=NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_comment.onRefreshComplete();
			mPullDownView_comment.onLoadMoreComplete();
			if(flag==2){
				pageNo_comment--;
			}
		}else{
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			String commentData=null;
			CommentInfo commentInfo = new CommentInfo();
			CommentInfo.Body body = new CommentInfo.Body();
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",""));
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// This value selects the messages list, in place of 2 for the all tab.
			body.setCommentsType(3);
			commentInfo.setBody(body);
			commentInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				commentData = mapper.writeValueAsString(commentInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", commentData);
			fh.get(Url.GET_COMMENT_LIST_INFO_URL, params ,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					JSONObject jsons;
					try {
						jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if(responseCode==1){
							String orderCommentListString=jsons.getJSONObject("body").getString("orderCommentList");
							List<MyComments> list = myCommentsDao.mapperJson(orderCommentListString);
							// As in getAll, an empty or null page shows a toast, closes both
							// indicators and turns load-more off.
							if (list != null && list.size() != 0) {
								switch(flag){
								case 0:
									commentList=list;
									commentAdapter = new MyCommentsAdapter(
											mActivity, commentList);
									mListView_comment.setAdapter(commentAdapter);
									break;
								case 1:
									commentList=list;
									commentAdapter = new MyCommentsAdapter(
											mActivity, commentList);
									mListView_comment.setAdapter(commentAdapter);
									mPullDownView_comment.onRefreshComplete();
									commentAdapter.notifyDataSetChanged();
									break;
								case 2:
									commentList.addAll(list);
									mPullDownView_comment.onLoadMoreComplete();
									commentAdapter.notifyDataSetChanged();
									break;
								}
								// The same threshold of 20 decides whether the messages list can
								// still load more.
								if(list.size()<20){
									mPullDownView_comment.setMore(false);
								}else{
									mPullDownView_comment.setMore(true);
								}
							} else {
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_comment.onRefreshComplete();
								mPullDownView_comment.onLoadMoreComplete();
								mPullDownView_comment.setMore(false);
							}
						}else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_comment.onRefreshComplete();
							mPullDownView_comment.onLoadMoreComplete();
							if(flag==2){
								pageNo_comment--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onStart() {
					// The dialog is shown only when the tab is first opened (flag 0).
					if(flag==0){
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity, strMsg);
					}
					dialog.dismiss();
					mPullDownView_comment.onRefreshComplete();
					mPullDownView_comment.onLoadMoreComplete();
					// Stepping back the counter means the next pull-up requests the same messages
					// page again.
					if(flag==2){
						pageNo_comment--;
					}
				}
			});
		}
		
	}
	
	/**
	 * 网络获取图片
	 * @param pageNo 页码
	 * @param flag   加载数据类型  0表示这第一次加载数据，1表示下拉刷新，2表示上拉加载更多
	 */
	public void getPic(int pageNo,final int flag){
		// This works like getAll, but it sends request type 4 and fills the pictures tab's list,
		// adapter and view.
		boolean hasNetwork= NetWorkUtil.isNetworkAvailable(mActivity);
		if(!hasNetwork){
			ToastUtils.show(mActivity, "网络不可用，请检查网络");
			mPullDownView_pic.onRefreshComplete();
			mPullDownView_pic.onLoadMoreComplete();
			if(flag==2){
				pageNo_pic--;
			}
		}else{
			dialog = new LoadingProgress(mActivity,R.style.MyDialog);
			String picData=null;
			CommentInfo picInfo = new CommentInfo();
			CommentInfo.Body body = new CommentInfo.Body();
			body.setMemberId(PreferencesUtils.getString(mActivity, "memberId",""));
			body.setSize(AppConfig.SIZE);
			body.setPageNo(pageNo);
			// This value selects the pictures list.
			body.setCommentsType(4);
			picInfo.setBody(body);
			picInfo.setSysNo(AppConfig.SYSNO);
			ObjectMapper mapper = new ObjectMapper();
			try {
				picData = mapper.writeValueAsString(picInfo);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("data", picData);
			fh.get(Url.GET_COMMENT_LIST_INFO_URL, params ,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					Log.e("json=", json);
					dialog.dismiss();
					JSONObject jsons;
					try {
						jsons = new JSONObject(json);
						int responseCode = jsons.getInt("responseCode");
						if(responseCode==1){
							String orderCommentListString=jsons.getJSONObject("body").getString("orderCommentList");
							List<MyComments> list = myCommentsDao.mapperJson(orderCommentListString);
							// As in the other fetchers, an empty or null page ends paging with a
							// toast and turns load-more off.
							if (list != null && list.size() != 0) {
								switch(flag){
								case 0:
									picList=list;
									picAdapter = new MyCommentsAdapter(mActivity, picList);
									mListView_pic.setAdapter(picAdapter);
									break;
								case 1:
									picList=list;
									picAdapter = new MyCommentsAdapter(
											mActivity, picList);
									mListView_pic.setAdapter(picAdapter);
									mPullDownView_pic.onRefreshComplete();
									picAdapter.notifyDataSetChanged();
									break;
								// The appended page reaches the screen only because the adapter
								// still wraps the same picList object.
								case 2:
									picList.addAll(list);
									mPullDownView_pic.onLoadMoreComplete();
									picAdapter.notifyDataSetChanged();
									break;
								}
								if(list.size()<20){
									mPullDownView_pic.setMore(false);
								}else{
									mPullDownView_pic.setMore(true);
								}
							} else {
								ToastUtils.show(mActivity, "没有更多数据了");
								mPullDownView_pic.onRefreshComplete();
								mPullDownView_pic.onLoadMoreComplete();
								mPullDownView_pic.setMore(false);
							}
						}else{
							ToastUtils.show(mActivity, jsons.getString("errorMessage"));
							mPullDownView_pic.onRefreshComplete();
							mPullDownView_pic.onLoadMoreComplete();
							// Only a load-more rolls back the pictures page; a refresh has already
							// set it to 1.
							if(flag==2){
								pageNo_pic--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onStart() {
					if(flag==0){
						dialog.show();
						Log.e("dialog", "dialog.show");
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					if(t instanceof ConnectTimeoutException){
						ToastUtils.show(mActivity, "网络错误，登录超时");
					}else{
						ToastUtils.show(mActivity, strMsg);
					}
					// The indicators are closed here so the pictures list does not stay in its
					// refreshing or loading state after a failure.
					dialog.dismiss();
					mPullDownView_pic.onRefreshComplete();
					mPullDownView_pic.onLoadMoreComplete();
					if(flag==2){
						pageNo_pic--;
					}
					
				}
			});
		}
	}
}
