/*
 * Shows a paged list of Comment items, requested with commentsType 1 for the member id in
 * preferences, and reloads from page 1 every time the screen resumes. getUnCommentList takes a
 * flag: 0 for the resume load, 1 for a pull-down refresh and 2 for load-more. It posts a
 * Jackson-serialized CommentInfo as the data field through FinalHttp, and its callback replaces or
 * appends unCommentList and updates the PullDownListView. Flags 0 and 1 clear the visible rows
 * before the request, and an empty result on those flags installs a fresh empty adapter. pageNo is
 * rolled back whenever a load-more fails. Tapping an item does nothing.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.UnCommentListAdapter;
import com.ixsavio.asb.biz.CommentDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.Comment;
import com.ixsavio.asb.entity.CommentInfo;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;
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

public class MyUncommentActivity extends Activity implements  View.OnClickListener, PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener {
    private CommentDao commentDao;
    private UnCommentListAdapter unCommentListAdapter;
    private Activity mActivity = this;
    private PullDownListView mPullDownView;
    private ListView mListView;
    private ImageView my_uncomment_back;
    /**
     * Loading dialog, recreated per request; shown only for flag 0 but dismissed on any reply or
     * failure.
     */
    private Dialog dialog;
    /**
     * Current page, reset to 1 on resume and refresh, and advanced before each load-more.
     */
    private int pageNo=1;
    private List<Comment> unCommentList = new ArrayList<Comment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_uncomment);
        commentDao=new CommentDao(mActivity);
        my_uncomment_back = (ImageView) findViewById(R.id.my_uncomment_back);
        my_uncomment_back.setOnClickListener(this);
        mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
        mPullDownView.setRefreshListioner(this);
        mListView = mPullDownView.mListView;
        mListView.setOnItemClickListener(this);

    }

    /**
     * Loading here instead of in onCreate means that returning to this screen always refetches
     * page 1.
     */
    @Override
    protected void onResume() {
        pageNo=1;
        getUnCommentList(pageNo, 0);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_uncomment_back:
                finish();
                break;	
            default:
                break;
        }
    }

    /**
     * Item clicks are received but take no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        // The list is cleared here and again at the start of getUnCommentList for flag 1; clearing
        // twice has no further effect.
        if (unCommentList != null){
            unCommentList.clear();
        }
        pageNo=1;
        getUnCommentList(pageNo,1);
    }
    @Override
    public void onLoadMore() {
        // If this load-more fails, the failure paths decrement pageNo back.
        pageNo++;
        getUnCommentList(pageNo,2);
    }

    public void getUnCommentList(final int pageNo, final int flag){
        // Any load that is not load-more empties the current rows first, so the old list does not
        // stay visible during the request.
        if(flag!=2){
            unCommentList.clear();
            if(unCommentListAdapter!=null){
                unCommentListAdapter.notifyDataSetChanged();
            }
        }
        // Stays null if serialization throws, and null is then sent as the data field.
        String unCommentListData=null;
        boolean hasNetwork= NetWorkUtil.isNetworkAvailable(mActivity);
        if (!hasNetwork){
            ToastUtils.show(mActivity,"网络不可用，请检查网络");
            mPullDownView.onRefreshComplete();
            mPullDownView.onLoadMoreComplete();
            // The pageNo parameter shadows the field, so the field must be named through
            // MyUncommentActivity.this.
            if(flag==2){
                MyUncommentActivity.this.pageNo--;
            }
        }else{
            dialog=new LoadingProgress(mActivity,R.style.MyDialog);
            CommentInfo unCommentListInfo=new CommentInfo();
            CommentInfo.Body body= new CommentInfo.Body();
            // The member id defaults to an empty string when none is stored.
            body.setMemberId(PreferencesUtils.getString(mActivity,"memberId",""));
            body.setSize(AppConfig.SIZE);
            body.setPageNo(pageNo);
            // Every request from this screen asks for commentsType 1.
            body.setCommentsType(1);
            unCommentListInfo.setBody(body);
            unCommentListInfo.setSysNo(AppConfig.SYSNO);
            ObjectMapper mapper=new ObjectMapper();
            try{
                unCommentListData=mapper.writeValueAsString(unCommentListInfo);
            }catch (JsonGenerationException e){
                e.printStackTrace();
            }catch (JsonMappingException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
            FinalHttp fh=new FinalHttp();
            AjaxParams params=new AjaxParams();
            params.put("data",unCommentListData);
                fh.post(Url.GET_COMMENT_LIST_INFO_URL, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String json) {
                    Log.e("json=",json);
                    dialog.dismiss();
                    try {
                        JSONObject jsons = new JSONObject(json);
                        int responseCode=jsons.getInt("responseCode");
                        // Only a responseCode of 1 is success; otherwise the server's errorMessage
                        // is shown.
                        if(responseCode==1){
                            String orderCommentListString=jsons.getJSONObject("body").getString("orderCommentList");
                            List<Comment> list=commentDao.mapperJson(orderCommentListString);
                            if((list==null)||(list.size()==0)){
                                ToastUtils.show(mActivity,"没有更多数据了");
                                // On an empty first load or refresh, a new empty list and adapter
                                // replace the old ones, so the list shows nothing. An empty
                                // load-more keeps the rows already shown.
                                if(flag!=2){
                                    unCommentList = new ArrayList<Comment>();
                                    unCommentListAdapter = new UnCommentListAdapter(mActivity, unCommentList);
                                    mListView.setAdapter(unCommentListAdapter);
                                }
                                mPullDownView.onRefreshComplete();
                                // An empty page always turns load-more off.
                                mPullDownView.setMore(false);
                            }else{
                                switch (flag){
                                case 0:
                                    // Resume load: the page becomes the list and gets a new
                                    // adapter.
                                    unCommentList=list;
                                    unCommentListAdapter=new UnCommentListAdapter(mActivity, unCommentList);
                                    mListView.setAdapter(unCommentListAdapter);
                                    break;
                                case 1:
                                    unCommentList=list;
                                    unCommentListAdapter=new UnCommentListAdapter(mActivity,unCommentList);
                                    mListView.setAdapter(unCommentListAdapter);
                                    mPullDownView.onRefreshComplete();
                                    unCommentListAdapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    // Appends to the list the current adapter holds, then notifies
                                    // it.
                                    unCommentList.addAll(list);
                                    mPullDownView.onLoadMoreComplete();
                                    unCommentListAdapter.notifyDataSetChanged();
                                    break;
                                }
                                // Fewer than 20 items means no next page. For example, 7 items
                                // turn load-more off, while 20 keep it on.
                                if (list.size()<20) {
                                    mPullDownView.setMore(false);
                                } else {
                                    mPullDownView.setMore(true);
                                }
                            }
                        }else{
                            ToastUtils.show(mActivity,jsons.getString("errorMessage"));
                            mPullDownView.onRefreshComplete();
                            mPullDownView.onLoadMoreComplete();
                            // Restores the page number so the next load-more asks for the same
                            // page.
                            if(flag==2){
                                MyUncommentActivity.this.pageNo--;
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    // Only the resume load shows the dialog; refresh and load-more do not.
                    if(flag==0){
                        dialog.show();
                        Log.e("dialog", "dialog.show");
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // A connect timeout gets a fixed message; other failures show the message
                    // FinalHttp supplies.
                    if(t instanceof ConnectTimeoutException){
                        ToastUtils.show(mActivity,"网络错误，登录超时");
                    }else {
                        ToastUtils.show(mActivity, strMsg);
                    }
                    dialog.dismiss();
                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();
                    // Undoes the increment from onLoadMore, for example 2 back to 1 after page 2
                    // fails.
                    if(flag==2){
                        MyUncommentActivity.this.pageNo--;
                    }
                }
            });
        }
    }
}
