/*
 * Shows the detail screen for one product and lists its user comments below a header. The product
 * id, name and type arrive as intent extras. initData calls getNjlDetailInfo, which posts a JSON
 * request. On success it fills the image carousel through setProducePics, the header through
 * setHeadView and the comment list through mAdapter. setHeadView also stores ifAttention,
 * productName, productDesc, agricolaId and the merchant coordinates, which the star toggle, share,
 * navigation and farm-link handlers read later. After a comment is written successfully, the same
 * request runs again to refresh everything.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.autoscrollviewpager.LoopViewPager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.OrderCommentListAdapter;
import com.ixsavio.asb.adapter.ProductImagePagerAdapter;
import com.ixsavio.asb.biz.OrderCommentListDao;
import com.ixsavio.asb.biz.ProductPicListDao;
import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.entity.FourDetailInfo;
import com.ixsavio.asb.entity.OrderCommentList;
import com.ixsavio.asb.entity.ProductPicList;
import com.ixsavio.asb.ui.base.BaseListAct;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.widget.LoadingProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity, mInflater, mAdapter, dialog and refreshListView are not declared here and are
 * inherited from BaseListAct, whose hooks initAdapter, initTitleView, addHeadView and initData are
 * overridden below.
 */
public class NjlDetailActivity extends BaseListAct {


    /**
     * Star icon in the title bar; its drawable is kept in step with ifAttention by setHeadView and
     * the attention callbacks.
     */
    private ImageView iv_collocation;
    /**
     * Both DAOs turn JSON array text from the detail response into entity lists; they are created
     * in onCreate.
     */
    private ProductPicListDao productPicListDao;
    private OrderCommentListDao orderCommentListDao;

    //接收传递过来的参数 ： productId
    private String productId;
    private String productName;
    /**
     * 1 is farm and 2 is picking, as the header branches show; 3 shows only the farm link, and any
     * other value falls into the default layout.
     */
    private int productType;
    private TextView tv_product_desc;
    private TextView tv_address;
    private TextView tv_mobile;
    private TextView tv_comment_count;
    private TextView tv_other_info;
    private ImageView iv_shan;
    /**
     * Only the value 1 counts as followed; the initial 0 or any other value means not followed, so
     * a tap before the detail loads calls addAttention.
     */
    private int ifAttention;//2未选中，星标空心，1选中，星表实心
    /**
     * Both coordinates stay 0.0 until the detail loads, and become NaN if the response lacks them,
     * because optDouble returns NaN.
     */
    private double merchantLat;
    private double merchantLng;
    private LoopViewPager viewpager_ad;
    private String productDesc;
    /**
     * Farm id from the detail response; an empty value means goToFurm has no farm to open.
     */
    private String agricolaId;
    /**
     * Both lists are replaced wholesale on each successful load, not appended to.
     */
    private List<OrderCommentList> orderCommentLists = new ArrayList<OrderCommentList>();
    private List<ProductPicList> productPicList = new ArrayList<ProductPicList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initIntent runs before super.onCreate, so productId and productType are already set for
        // anything the base class does during its own onCreate, such as building the header.
        initIntent();

        super.onCreate(savedInstanceState);

        productPicListDao = new ProductPicListDao(mActivity);
        orderCommentListDao = new OrderCommentListDao(mActivity);

        // The product is added to viewing history each time this screen is created, including when
        // goToFurm opens a farm.
        MyApplication.lookHistoryHelper.addHistory(productId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //启动轮播
        if (viewpager_ad != null) {
            if (viewpager_ad.getAdapter() != null) {
                if (viewpager_ad.getAdapter().getCount() > 1) {
                    viewpager_ad.startAutoScroll();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止轮播
        if (viewpager_ad != null) {
            // Stops scrolling while hidden; onResume restarts it.
            viewpager_ad.stopAutoScroll();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must pass extras, because getExtras is dereferenced directly; productType
        // falls back to 1, the farm type, when it is absent.
        productId = bundle.getString("productId");
        productName = bundle.getString("productName");
        productType = bundle.getInt("productType", 1);
    }


    @Override
    protected void initAdapter() {
        // The adapter starts empty, and getNjlDetailInfo later calls reset with the loaded
        // comments.
        mAdapter = new OrderCommentListAdapter(mActivity, new ArrayList<OrderCommentList>());
    }

    @Override
    protected void initTitleView(RelativeLayout titleview_layout) {

        View titleView = mInflater.inflate(R.layout.title_order_detail, titleview_layout);
        iv_collocation = (ImageView) titleView.findViewById(R.id.iv_njl_4);

    }

    @Override
    protected void addHeadView(ListView refreshableView) {

        // Inflated without a parent because addHeaderView attaches it to the list.
        View headView = mInflater.inflate(R.layout.activity_njl_detail_head, null);

        tv_product_desc = (TextView) headView.findViewById(R.id.tv_product_desc);//商品描述
        tv_address = (TextView) headView.findViewById(R.id.tv_address);
        tv_mobile = (TextView) headView.findViewById(R.id.tv_mobile);
        tv_comment_count = (TextView) headView.findViewById(R.id.tv_comment_count);
        tv_other_info = (TextView) headView.findViewById(R.id.tv_other_info);
        iv_shan = (ImageView) headView.findViewById(R.id.iv_shan);
        viewpager_ad = (LoopViewPager) headView.findViewById(R.id.insideViewPager1);

        TextView tv_shan = (TextView) headView.findViewById(R.id.tv_shan);
        View look_farm_lay = headView.findViewById(R.id.look_farm_lay);
        View shan_lay = headView.findViewById(R.id.shan_lay);

        // The farm link (look_farm_lay) and the label-and-icon row (shan_lay) are toggled per
        // type: 1 hides the link and labels the row as farm features; 2 shows both and labels the
        // row as picking time; 3 shows only the link; other types keep the layout's default label.
        if (productType == 1) {
            //农场
            look_farm_lay.setVisibility(View.GONE);
            shan_lay.setVisibility(View.VISIBLE);
            tv_shan.setText("农场特色");
            iv_shan.setImageResource(R.drawable.iv_te);
        } else if (productType == 2) {
            //采摘
            look_farm_lay.setVisibility(View.VISIBLE);
            shan_lay.setVisibility(View.VISIBLE);
            tv_shan.setText("采摘时间");
            iv_shan.setImageResource(R.drawable.iv_cai);
        } else if (productType == 3) {
            look_farm_lay.setVisibility(View.VISIBLE);
            shan_lay.setVisibility(View.GONE);
        } else {
            look_farm_lay.setVisibility(View.GONE);
            shan_lay.setVisibility(View.VISIBLE);
        }


        View mobileLay = headView.findViewById(R.id.mobile_lay);
        mobileLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the displayed text, so nothing happens before the detail
                // loads; ACTION_DIAL only opens the dialer with the number filled in.
                String mobile = tv_mobile.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    Uri uri = Uri.parse("tel:" + mobile);
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(dialIntent);
                }
            }
        });

        View addressLay = headView.findViewById(R.id.address_lay);
        addressLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开百度地图规划路线
                //定义Maker坐标点
                //构建导航参数
                try {
                    // The route starts at the location stored on MyApplication and ends at the
                    // merchant coordinates from setHeadView; the only failure handled is the Baidu
                    // map app not supporting navigation, and it is just logged.
                    MyApplication myApplication = (MyApplication) mActivity
                            .getApplication();
                    LatLng start = new LatLng(myApplication.latitude,
                            myApplication.longitude);
                    LatLng point = new LatLng(merchantLat, merchantLng);
                    NaviParaOption para = new NaviParaOption().startPoint(
                            start).endPoint(point).startName("当前位置")
                            .endName(tv_address.getText().toString());

                    // 调用百度地图导航. 参数1 导航参数配置类, 参数2 上下文
                    BaiduMapNavigation.openBaiduMapNavi(para, NjlDetailActivity.this);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    e.printStackTrace();
                }
            }
        });

        // Without this call the header views would be inflated but never shown.
        refreshableView.addHeaderView(headView);
    }

    public void writeMessage(View view) {
        // Passes the same id and name this screen holds; productName may already have been
        // replaced by the server's value.
        Intent intent = new Intent(mActivity, PushErrorActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        startActivity(intent);
    }

    public void writeComment(View view) {
        Intent intent = new Intent();
        intent.setClass(mActivity, WriteCommentActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        // Request code 1001 is the one onActivityResult checks to trigger a reload.
        startActivityForResult(intent, 1001);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only for RESULT_OK, so a cancelled comment screen leaves the shown data
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    getNjlDetailInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享
     */
    public void share(View view) {
        // Shares a WeChat Moments webpage link that carries productId, with the launcher icon as
        // its image; the title and text use productName and productDesc as last loaded, so before
        // the detail arrives productDesc is still null.
        ShareSDK.initSDK(mActivity);

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(productName);
        sp.setText(productDesc);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        sp.setImageData(bitmap);
        sp.setUrl("http://wx.example/atb/web/njl.weixin?proid=" + productId);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        // Each outcome of the share only shows a toast; no state on this screen changes.
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show(mActivity, "分享失败");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(mActivity, "分享成功");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(mActivity, "分享取消");
            }
        });

        wechatMoments.share(sp);

    }

    /**
     * 星标，是否关注，从服务器获取
     *
     * @param view
     */
    public void collocation(View view) {
        // Removes the follow when ifAttention is 1; any other value adds it.
        if (ifAttention == 1) {
            deleteAttention();
        } else {
            addAttention();
        }
    }

    private void deleteAttention() {
        // No request and no dialog are made without a network; the dialog is built here because
        // the request callbacks show and dismiss it.
        boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
        if (!hasNetwork) {
            ToastUtils.show(mActivity, "网络不可用，请检查网络");
            return;
        } else {
            dialog = new LoadingProgress(mActivity, R.style.MyDialog);
        }

        JSONObject object = new JSONObject();
        JSONObject bodyObj = new JSONObject();

        try {
            bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));

            // Maps productType to the server's attention type: farm (1) sends type 2, and every
            // other product type sends 3; for example, productType 2 gives type 3. addAttention
            // uses the same mapping.
            if (productType == 1) {
                bodyObj.put("type", 2);
            } else {
                bodyObj.put("type", 3);
            }
            bodyObj.put("businessId", productId);
            // The request is sent as {"body":{memberId,type,businessId},"sysNo":...}; memberId is
            // an empty string when no member id is stored.
            object.put("body", bodyObj);
            object.put("sysNo", AppConfig.SYSNO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonData = object.toString();
        net.tsz.afinal.FinalHttp fh = new net.tsz.afinal.FinalHttp();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        // The whole JSON text travels as one form field named data.
        params.put("data", jsonData);
        LogUtils.e("data", jsonData);
        fh.post(Url.ATTENTION_DELETE, params, new net.tsz.afinal.http.AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(t);
                    LogUtils.e("json", json.toString());
                    int responseCode = json.getInt("responseCode");
                    // Only responseCode 1 changes local state, setting ifAttention to 2 and
                    // showing the hollow star; any other code shows the server's errorMessage and
                    // leaves the star as it was.
                    if (responseCode == 1) {
                        ToastUtils.show(mActivity, "取消成功");
                        ifAttention = 2;
                        iv_collocation.setImageResource(R.drawable.iv_njl_4);
                    } else {
                        ToastUtils.show(mActivity, json.getString("errorMessage"));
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
                // A connection timeout gets a fixed message; other failures show the message
                // passed to the callback.
                if (t instanceof ConnectTimeoutException) {
                    ToastUtils.show(mActivity, "网络错误，请求超时");
                } else {
                    ToastUtils.show(mActivity, strMsg);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 关注
     */
    private void addAttention() {
        // Mirrors deleteAttention with the same payload and type mapping, but posts to
        // ATTENTION_ADD and on success sets ifAttention to 1 with the filled star.
        boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
        if (!hasNetwork) {
            ToastUtils.show(mActivity, "网络不可用，请检查网络");
            return;
        } else {
            dialog = new LoadingProgress(mActivity, R.style.MyDialog);
        }

        JSONObject object = new JSONObject();
        JSONObject bodyObj = new JSONObject();

        try {
            bodyObj.put("memberId", PreferencesUtils.getString(mActivity, "memberId", ""));

            if (productType == 1) {
                bodyObj.put("type", 2);
            } else {
                bodyObj.put("type", 3);
            }
            bodyObj.put("businessId", productId);
            object.put("body", bodyObj);
            object.put("sysNo", AppConfig.SYSNO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonData = object.toString();
        net.tsz.afinal.FinalHttp fh = new net.tsz.afinal.FinalHttp();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("data", jsonData);
        LogUtils.e("data", jsonData);
        fh.post(Url.ATTENTION_ADD, params, new net.tsz.afinal.http.AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                dialog.dismiss();

                try {
                    JSONObject json = new JSONObject(t);
                    LogUtils.e("json", json.toString());
                    int responseCode = json.getInt("responseCode");
                    if (responseCode == 1) {
                        ToastUtils.show(mActivity, "添加关注成功");
                        ifAttention = 1;
                        iv_collocation.setImageResource(R.drawable.iv_njl_4_selected);
                    } else {
                        ToastUtils.show(mActivity, json.getString("errorMessage"));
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
                    ToastUtils.show(mActivity, "网络错误，请求超时");
                } else {
                    ToastUtils.show(mActivity, strMsg);
                }
                dialog.dismiss();
            }
        });


    }

    public void goToFurm(View v) {

        // agricolaId is empty before the detail loads and when the response omits it, since
        // optString returns an empty string for a missing key.
        if (TextUtils.isEmpty(agricolaId)) {
            ToastUtils.show(mActivity, "农场信息还在筹划中");
        } else {
            Intent intent = new Intent();
            // Opens another instance of this screen for the farm, passing agricolaId as its
            // productId and forcing productType 1 so the farm layout and farm attention type are
            // used.
            intent.setClass(mActivity, NjlDetailActivity.class);
            intent.putExtra("productId", agricolaId);
            intent.putExtra("productName", productName);
            intent.putExtra("productType", 1);
            startActivity(intent);
        }
    }


    /**
     * The detail request is the only data load; the base class decides when this hook runs.
     */
    @Override
    protected void initData() {
        //请求数据
        getNjlDetailInfo();
    }

    /**
     * Also called from onActivityResult after a new comment, so it must stay safe to repeat; each
     * success replaces the pictures, header and comments.
     */
    public void getNjlDetailInfo() {
        boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
        if (!hasNetwork) {
            ToastUtils.show(mActivity, "网络不可用，请检查网络");
            return;
        }

        String njlDetailData = null;
        FourDetailInfo fourDetailInfo = new FourDetailInfo();
        // The request carries productId and memberId; memberId is returned in the response's
        // ifAttention, which suggests the server uses it.
        FourDetailInfo.Body body = new FourDetailInfo.Body();

        //设置productId
        body.setProductId(productId);//从传过来的意图对象中获取
        //设置memberId
        body.setMemberId(PreferencesUtils.getString(mActivity, "memberId", ""));

        fourDetailInfo.setBody(body);
        //设置sysNO
        fourDetailInfo.setSysNo(AppConfig.SYSNO);


        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Jackson serializes FourDetailInfo into the same body and sysNo envelope that the
            // attention requests build by hand.
            njlDetailData = objectMapper.writeValueAsString(fourDetailInfo);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        net.tsz.afinal.FinalHttp fh = new net.tsz.afinal.FinalHttp();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("data", njlDetailData);
        Log.e("data=", njlDetailData);


        fh.post(Url.GET_FOUR_DETAIL_INFO_URL, params, new net.tsz.afinal.http.AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {


                Log.e("json=", t);

                dialog.dismiss();
                try {

                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("responseCode");
                    if (code == 1) {
                        // productPicList and orderCommentList are read as strings and parsed by
                        // the DAOs, not walked as JSON arrays here.
                        JSONObject body = json.getJSONObject("body");
                        JSONObject product = body.getJSONObject("product");
                        productPicList = productPicListDao.mapperJson(body.getString("productPicList"));
                        orderCommentLists = orderCommentListDao.mapperJson(body.getString("orderCommentList"));


                        // The lists are assigned before setHeadView runs, because setHeadView
                        // shows the size of orderCommentLists as the comment count.
                        setProducePics(productPicList);
                        setHeadView(product);

                        mAdapter.reset(orderCommentLists);
                        refreshListView();

                    } else {
                        // A responseCode other than 1 leaves the current screen contents unchanged
                        // and shows the server's errorMessage.
                        ToastUtils.show(mActivity, json.getString("errorMessage"));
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
            public void onFailure(Throwable t, String s) {

                // Same timeout-or-message handling as the attention requests, but with this
                // request's own timeout text.
                if (t instanceof ConnectTimeoutException) {
                    ToastUtils.show(mActivity, "网络错误，登录超时");
                } else {
                    ToastUtils.show(mActivity, s);
                }
                dialog.dismiss();
            }
        });
    }

    protected void setProducePics(List<ProductPicList> appHomeAdvs) {
        // A new adapter is built on every load; unlike onResume, scrolling starts here even when
        // there is only one image.
        viewpager_ad.setAdapter(new ProductImagePagerAdapter(mActivity, appHomeAdvs));
        //启动轮播
        viewpager_ad.startAutoScroll();

    }

    protected void setHeadView(JSONObject product) throws JSONException {
        //查看是否选中星标
        ifAttention = product.optInt("ifAttention");//如果是1，就选中了
        if (ifAttention == 1) {
            //选中
            iv_collocation.setImageResource(R.drawable.iv_njl_4_selected);
        } else {
            //未选中
            iv_collocation.setImageResource(R.drawable.iv_njl_4);
        }

        // For example, three loaded comments make the label read 网友点评(3).
        tv_comment_count.setText("网友点评(" + orderCommentLists.size() + ")");

        tv_product_desc.setText(product.optString("productDesc"));
        tv_address.setText(product.optString("address"));
        tv_mobile.setText(product.optString("telephone"));

        // These values are stored for later taps: agricolaId for goToFurm, and the coordinates for
        // the address navigation.
        agricolaId = product.optString("agricolaId");//农场id
        merchantLng = product.optDouble("merchantLng");//商家经度
        merchantLat = product.optDouble("merchantLat");//商家纬度

        // The server's name replaces the one from the intent, so sharing, messages, comments and
        // the farm link all use it; a missing key gives an empty string.
        productName = product.optString("productName");//商品名称
        productDesc = product.optString("productDesc");//商品描述，详细内容


        // For a farm, each feature entry becomes four lines followed by a blank line; for example,
        // variety apple with 20 acres prints 品种：apple then 种植亩数：20, then the two market dates.
        if (productType == 1) {
            //详情为农场
            //农场特色
            JSONArray farmArr = product.optJSONArray("farmFeatureList");//农场特色数组
            if (farmArr != null) {
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < farmArr.length(); i++) {
                    JSONObject farmObj = farmArr.optJSONObject(i);
                    // opt returns null for a missing key, and string concatenation then prints it
                    // as the text null.
                    Object delistingDate = farmObj.opt("delistingDate");
                    Object marketDate = farmObj.opt("marketDate");
                    Object plantAcres = farmObj.opt("plantAcres");
                    Object variety = farmObj.opt("variety");

                    sb.append("品种：" + variety + "\n");
                    sb.append("种植亩数：" + plantAcres + "\n");
                    sb.append("上市时间：" + marketDate + "\n");
                    sb.append("下市时间：" + delistingDate + "\n\n");


                }


                // Set only when the feature array exists; otherwise the view keeps its layout
                // text.
                tv_other_info.setText(sb.toString());
            }
        } else if (productType == 2) {
            //详情为采摘
            Object startPickDate = product.opt("startPickDate");//开始采摘时间
            Object endPickDate = product.opt("endPickDate");//结束采摘时间

            String start = "开始采摘时间：" + startPickDate + "\n";
            String end = "结束采摘时间：" + endPickDate;

            tv_other_info.setText(start + end);
        }
    }
}
