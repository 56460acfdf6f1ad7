/*
 * Shows a paged list of MyTuan items fetched from the server for the member id stored in
 * preferences, and opens TxpDetailActivity for a tapped item. Every load goes through getTuanList,
 * whose flag tells the caller: 0 for the first load from onCreate, 1 for a pull-down refresh and 2
 * for load-more. The request body is serialized to JSON with Jackson and posted with FinalHttp as
 * the data form field. The asynchronous callback then replaces or extends tuanList and sets the
 * PullDownListView's completion and has-more state. The pageNo field is the only paging state: it
 * is advanced before a load-more and rolled back when that load fails.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.MytuanListAdapter;
import com.ixsavio.asb.biz.MyTuanDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.MyTuan;
import com.ixsavio.asb.entity.MyTuanInfo;
import com.ixsavio.asb.util.LogUtils;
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

public class MyTuanActivity extends Activity implements  View.OnClickListener, PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener {
    private MyTuanDao myTuanDao;
    private MytuanListAdapter myTuanListAdapter;
    private Activity mActivity = this;
    private PullDownListView mPullDownView;
    private ListView mListView;
    private ImageView my_zb_back;
    /**
     * Loading dialog, created anew on every networked call; it is shown only for the first load
     * but dismissed on every success or failure.
     */
    private Dialog dialog;
    /**
     * Data behind the adapter. Loads with flag 0 or 1 replace the reference with the new page, so
     * a new adapter must be set each time; flag 2 appends to it in place.
     */
    private List<MyTuan> tuanList = new ArrayList<MyTuan>();
    /**
     * Last page requested, starting at 1. For example, at page 3 load-more makes it 4, and a
     * failed load of page 4 sets it back to 3 so the next attempt asks for page 4 again.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_tuan);
        myTuanDao = new MyTuanDao(mActivity);
        my_zb_back = (ImageView) findViewById(R.id.my_zb_back);
        my_zb_back.setOnClickListener(this);

        mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
        mPullDownView.setRefreshListioner(this);
        // Item clicks are registered on the ListView exposed by the pull-down widget, not on the
        // widget itself.
        mListView = mPullDownView.mListView;
        mListView.setOnItemClickListener(this);
        // Flag 0 is the only load that shows the blocking dialog.
        getTuanList(pageNo, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_zb_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The clicked position is shifted down by one before indexing tuanList, so row n maps to
    // element n-1.
    MyTuan item=tuanList.get(position-1);
        Intent intent=new Intent();
        intent.setClass(mActivity, TxpDetailActivity.class);
        intent.putExtra("productId",item.getProductId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Empties the rows at once so stale items are not shown while the refresh request runs.
        if (tuanList != null){
            tuanList.clear();
            if (myTuanListAdapter != null){
                myTuanListAdapter.notifyDataSetChanged();
            }
        }
        // A refresh always restarts from page 1.
        pageNo=1;
        getTuanList(pageNo,1);
    }
    @Override
    public void onLoadMore() {
        // The page advances before the request; the failure paths in getTuanList undo this step.
        pageNo++;
        getTuanList(pageNo,2);
    }

    /**
     * The pageNo parameter shadows the field, so the field is reached as this.pageNo or
     * MyTuanActivity.this.pageNo.
     */
    public void getTuanList(final int pageNo, final int flag){
        // Stays null if serialization throws, and that null is what goes into the data field.
        String tuanListData=null;
        boolean hasNetwork= NetWorkUtil.isNetworkAvailable(mActivity);
        if (!hasNetwork){
            ToastUtils.show(mActivity,"网络不可用，请检查网络");
            // Both completion calls are made because the method does not check which gesture
            // started the load.
            mPullDownView.onRefreshComplete();
            mPullDownView.onLoadMoreComplete();
            if(flag==2){
                this.pageNo--;
            }
        }else{
            // A new dialog is built per call, and the callbacks below close over this field.
            dialog=new LoadingProgress(mActivity,R.style.MyDialog);
            MyTuanInfo tuanListInfo=new MyTuanInfo();
            MyTuanInfo.Body body= new MyTuanInfo.Body();
            body.setSize(AppConfig.SIZE);
            // The member id comes from preferences and defaults to an empty string when none is
            // stored.
            body.setMemberId(PreferencesUtils.getString(mActivity,"memberId",""));
            body.setPageNo(pageNo);
            tuanListInfo.setBody(body);
            tuanListInfo.setSysNo(AppConfig.SYSNO);
            ObjectMapper mapper=new ObjectMapper();
            try{
                tuanListData=mapper.writeValueAsString(tuanListInfo);
            }catch (JsonGenerationException e){
                e.printStackTrace();
            }catch (JsonMappingException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }

            FinalHttp fh=new FinalHttp();
            AjaxParams params=new AjaxParams();
            params.put("data",tuanListData);
            LogUtils.e("data", tuanListData);
            fh.post(Url.GET_TUAN_INFO_URL,params,new AjaxCallBack<String>(){

                @Override
                public void onSuccess(String json) {
                    Log.e("json=", json);
                    dialog.dismiss();
                    try {
                        JSONObject jsons = new JSONObject(json);
                        int responseCode=jsons.getInt("responseCode");
                        // Only a responseCode of 1 counts as success; any other value shows the
                        // server's errorMessage instead.
                        if(responseCode==1){
                            String tuanListString=jsons.getJSONObject("body").getString("merchantProductList");
                            List<MyTuan> list=myTuanDao.mapperJson(tuanListString);
                            // An empty or missing page ends paging with setMore(false), whatever
                            // the flag was.
                            if((list==null)||(list.size()==0)){
                                ToastUtils.show(mActivity,"没有更多数据了");
                                mPullDownView.onRefreshComplete();
                                mPullDownView.setMore(false);
                            }else{
                                 switch (flag){
                                     case 0:
                                         // First load: the new page becomes the list and gets its
                                         // own adapter.
                                         tuanList=list;
                                         myTuanListAdapter=new MytuanListAdapter(mActivity,tuanList);
                                         mListView.setAdapter(myTuanListAdapter);
                                         break;
                                     case 1:
                                        tuanList=list;
                                        myTuanListAdapter=new MytuanListAdapter(mActivity,tuanList);
                                        mListView.setAdapter(myTuanListAdapter);
                                        mPullDownView.onRefreshComplete();
                                        myTuanListAdapter.notifyDataSetChanged();
                                         break;
                                     case 2:
                                        // Load-more appends to the list the current adapter
                                        // already holds, so a notify is enough.
                                        tuanList.addAll(list);
                                        mPullDownView.onLoadMoreComplete();
                                        myTuanListAdapter.notifyDataSetChanged();
                                         break;
                                 }
                                // A page of fewer than 20 items is taken as the last one. For
                                // example, 12 items turn load-more off, while exactly 20 leave it
                                // on.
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
                            if(flag==2){
                                MyTuanActivity.this.pageNo--;
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is only printed; the pull-down widget is
                        // not told the load completed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    // onStart runs before the request; refresh and load-more do not show the
                    // dialog.
                    if(flag==0){
                        dialog.show();
                        Log.e("dialog", "dialog.show");
                    }

                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // A connect timeout gets a fixed message; any other failure shows the message
                    // FinalHttp passes in.
                    if(t instanceof ConnectTimeoutException){
                        ToastUtils.show(mActivity,"网络错误，登录超时");
                    }else {
                        ToastUtils.show(mActivity, strMsg);
                    }
                    dialog.dismiss();
                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();
                    // Undoes the increment from onLoadMore so the same page is requested next
                    // time.
                    if(flag==2){
                        MyTuanActivity.this.pageNo--;
                    }
                }
            });
        }
    }
}
