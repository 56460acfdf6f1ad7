/*
 * Shows an order confirmation screen built from a server JSON response that arrives in the
 * launching Intent under "json", and then submits that order. onCreate parses the response into
 * orderSureBody, binds the views and fills them. Tapping the address row opens
 * AddressListActivity, and the address it returns replaces the stored one. The circle icon toggles
 * an invoice flag. The submit button builds one upload entry per product line, sends them in a GET
 * request, and on success opens PayActivity with the returned order id and amount. Every later
 * step reads orderSureBody, so it must be set before setData runs.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.config.AppConfig;
import com.ixsavio.asb.R;
import com.ixsavio.asb.biz.OrderSureBodyDao;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.ListOrderProductVo;
import com.ixsavio.asb.entity.OrderListUploadInfo;
import com.ixsavio.asb.entity.OrderReceiveAddress;
import com.ixsavio.asb.entity.OrderSureBody;
import com.ixsavio.asb.entity.OrderUpload;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.LogUtils;
import com.ixsavio.asb.util.NetWorkUtil;
import com.ixsavio.asb.util.PreferencesUtils;
import com.ixsavio.asb.util.ToastUtils;
import com.ixsavio.asb.util.UiUtils;
import com.ixsavio.asb.util.Utils;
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

/**
 * Serves as its own click listener for the address row, the submit button and the invoice icon,
 * and tells them apart by view id in onClick.
 */
public class OrderSureSelfActivity extends BaseActivity implements View.OnClickListener{
    private OrderSureSelfActivity mActivity;
    private RelativeLayout rl_address;
    private Button btn_submit;
    private LoadingProgress dialog;
    private TextView tv_member_name;
    private TextView tv_member_number;
    private TextView tv_member_address;
    private TextView tv_item_count;
    private ImageView iv_item_pic;
    private TextView tv_item_name;
    private TextView tv_item_price;

    private TextView tv_item_address;

    private DisplayImageOptions options;
    private TextView tv_item_unit;
    private TextView tv_price_all;
    private TextView tv_discount;
    private TextView tv_freight;
    private TextView tv_price_realpay;
    private ImageLoader imageLoader =ImageLoader.getInstance();
    /**
     * Sum of number times price over all product lines, filled only in setData, which onCreate
     * calls once.
     */
    private double price_all=0;
    /**
     * Assigned only by getBody when the response code is 1; setData, onActivityResult and
     * submitOrders all read it directly.
     */
    private OrderSureBody orderSureBody;
    /**
     * Starts false and is sent to the server as ifInvoice 1 when true, 0 when false.
     */
    private boolean isNeedInvoice;
    private ImageView iv_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sure_self);
        mActivity=this;
        options=UiUtils.getDefaultImageOpetion();
        // The order matters: initIntent sets orderSureBody and initView binds the views, and
        // setData needs both.
        initIntent();
        initView();
        setData();

    }
    private void initIntent() {
        Intent intent=getIntent();
        // Requires the Intent to carry extras holding the raw response string under the key
        // "json".
        String json=intent.getExtras().getString("json");
        getBody(json);
    }

    private void initView() {
        tv_member_name=(TextView)findViewById(R.id.tv_member_name);
        tv_member_number=(TextView)findViewById(R.id.tv_member_number);
        tv_member_address=(TextView)findViewById(R.id.tv_member_address);

        TextView title=(TextView)findViewById(R.id.title);
        title.setText("确认订单");

        tv_item_count=(TextView)findViewById(R.id.tv_count);
        iv_item_pic=(ImageView)findViewById(R.id.iv_pic);
        tv_item_name=(TextView)findViewById(R.id.tv_product_name);
        tv_item_price=(TextView)findViewById(R.id.tv_price);
        tv_item_address=(TextView)findViewById(R.id.tv_address);
        tv_item_unit=(TextView)findViewById(R.id.tv_unit);

        rl_address=(RelativeLayout)findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        tv_price_all=(TextView)findViewById(R.id.tv_price_all);
        tv_discount=(TextView)findViewById(R.id.tv_discount);
        tv_freight=(TextView)findViewById(R.id.tv_freight);
        tv_price_realpay=(TextView)findViewById(R.id.tv_price_realpay);

        iv_select=(ImageView)findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);
    }

    private void setData() {
        setAddressInfo(orderSureBody.getOrderReceiveAddress());
        // Only the first product line fills the item views, so the list must hold at least one
        // entry; the total below still covers every line.
        ListOrderProductVo listOrderProductVo=orderSureBody.getListOrderProductVo().get(0);

        imageLoader.displayImage(Url.PRODUCTPIC_IMAGE_URL
                +listOrderProductVo.getProductPicUrl(), iv_item_pic, options);
        tv_item_name.setText(listOrderProductVo.getProductName());
        tv_item_price.setText("￥"+listOrderProductVo.getPrice());
        tv_item_unit.setText(Utils.getPriceUnit(listOrderProductVo.getProductUnit()));
        tv_item_count.setText("x"+listOrderProductVo.getNumber());
        // For example, lines of 2 x 10.0 and 1 x 5.5 give price_all = 20.0 + 5.5 = 25.5.
        for (ListOrderProductVo item:orderSureBody.getListOrderProductVo()){
            price_all=price_all+item.getNumber()*item.getPrice();
        }

        tv_price_all.setText("￥"+price_all);
        // Discount, freight and the amount actually paid are shown as the server sent them, not
        // worked out from price_all.
        tv_discount.setText("￥"+orderSureBody.getDiscount());
        tv_freight.setText("￥"+orderSureBody.getFreight());
        tv_price_realpay.setText("实付款 ￥："+orderSureBody.getRental());


    }

    private void setAddressInfo(OrderReceiveAddress orderReceiveAddress){
        // With a null address the views keep their layout text; submitOrders checks for a missing
        // address separately.
        if (orderReceiveAddress!=null){
            tv_member_name.setText(orderReceiveAddress.getName());
            tv_member_number.setText(orderReceiveAddress.getTelephone());
            tv_member_address.setText(orderReceiveAddress.getCityName()+" "+
                    orderReceiveAddress.getCountyName()+" "+orderReceiveAddress.getAddress());
        }
    }

    /**
     * Parses the response envelope; only responseCode 1 passes the "body" string to
     * OrderSureBodyDao for mapping, while any other code only shows errorMessage as a toast.
     */
    private void getBody(String json) {
        JSONObject jsons;
        try {
            jsons = new JSONObject(json);
            if (jsons.getInt("responseCode")==1){
                OrderSureBodyDao orderSureBodyDao=new OrderSureBodyDao(mActivity);
                orderSureBody=orderSureBodyDao.mapperJson(jsons.getString("body"));
            }else{
                ToastUtils.show(mActivity, jsons.getString("errorMessage"));
            }
        } catch (JSONException e) {
            // A malformed string is only printed, and orderSureBody is left unset.
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_address:
                Intent intent=new Intent();
                intent.setClass(mActivity, AddressListActivity.class);
                // Request code 0 is the one onActivityResult matches to read the chosen address.
                mActivity.startActivityForResult(intent,0);
                break;
            case R.id.btn_submit:
                submitOrders();
                break;
            case R.id.iv_select:
                // toggles whether an invoice is requested
                if (isNeedInvoice){
                    iv_select.setImageResource(R.drawable.iv_circle);
                }else{
                    iv_select.setImageResource(R.drawable.iv_circle_selected);
                }
                // The flag flips after the icon changes, so the icon always shows the new state:
                // the first tap shows the selected circle and sets the flag to true.
                isNeedInvoice=!isNeedInvoice;
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("------------rrrrr------------", "sssss");
        switch(requestCode){
            case 0:
                // A cancelled picker keeps the previous address; on RESULT_OK the Intent must
                // carry a serializable OrderReceiveAddress under "selectAddress".
                if (resultCode==Activity.RESULT_OK){
                    OrderReceiveAddress address= (OrderReceiveAddress) data.getSerializableExtra("selectAddress");
                    // Stored in orderSureBody as well as shown, so that submitOrders sends the
                    // newly picked address id.
                    orderSureBody.setOrderReceiveAddress(address);
                    setAddressInfo(address);
                }
                break;

        }
    }

    private void submitOrders() {
        // Without an address nothing is built or sent; the else branch at the end only asks the
        // user to fill one in.
        if (orderSureBody.getOrderReceiveAddress()!=null){
        List<OrderUpload> orderUploadList=new ArrayList<OrderUpload>();
        for (ListOrderProductVo listOrderProductVo : orderSureBody.getListOrderProductVo()) {
            OrderUpload orderUpload = new OrderUpload();
            // When the product line has no leader id, the stored memberId is used, or an empty
            // string if none is saved.
            orderUpload.setLeaderId(listOrderProductVo.getLeaderId()==null?
                    PreferencesUtils.getString(mActivity, "memberId",""):listOrderProductVo.getLeaderId());
            orderUpload.setMemberId(PreferencesUtils.getString(mActivity, "memberId",""));
            orderUpload.setNumber(listOrderProductVo.getNumber());
            orderUpload.setProductId(listOrderProductVo.getProductId());
            orderUploadList.add(orderUpload);
        }
        // The network check runs after the list is built but before the dialog exists, so an early
        // return leaves no dialog to dismiss.
        boolean hasNetwork = NetWorkUtil.isNetworkAvailable(mActivity);
        if (!hasNetwork) {
            ToastUtils.show(mActivity, "网络不可用，请检查网络");
            return;
        }
        // Created here, shown in onStart, and dismissed in both onSuccess and onFailure.
        dialog = new LoadingProgress(mActivity, R.style.MyDialog);
        String orderListUploadData = null;
        OrderListUploadInfo orderListUploadInfo = new OrderListUploadInfo();
        OrderListUploadInfo.Body body = new OrderListUploadInfo.Body();
        body.setOrderInfoList(orderUploadList);
        body.setOrderReceiveAddressId(orderSureBody.getOrderReceiveAddress().getOrderReceiveAddressId());
        // Type is always 2 on this screen.
        body.setType(2);
        body.setIfInvoice(isNeedInvoice?1:0);
        orderListUploadInfo.setBody(body);
        orderListUploadInfo.setSysNo(AppConfig.SYSNO);
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson serializes the whole wrapper, sysNo included; if it throws, the exception is
            // only printed and orderListUploadData keeps its null.
            orderListUploadData = mapper.writeValueAsString(orderListUploadInfo);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The whole JSON payload travels as the single query parameter "data" of a GET request.
        params.put("data", orderListUploadData);
        LogUtils.e("data", orderListUploadData);
        finalHttp.get(Url.UPLOAD_ORDER_LIST_INFO_URL, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String json) {
                        Log.e("json=", json);
                        dialog.dismiss();
                        try {
                            JSONObject jsons = new JSONObject(json);
                            // A success body must hold orderInfoId and rental; both are passed to
                            // PayActivity, with rental read as a double, and a missing field ends
                            // in the JSONException catch.
                            if (jsons.getInt("responseCode") == 1) {
                                ToastUtils.show(mActivity, "订单已提交");
                                Intent intent_1=new Intent();
                                intent_1.setClass(mActivity,PayActivity.class);
                                intent_1.putExtra("orderInfoId", jsons.getJSONObject("body").getString("orderInfoId"));
                                intent_1.putExtra("rental", jsons.getJSONObject("body").getDouble("rental"));
                                startActivity(intent_1);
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
                        // A connection timeout gets its own message; any other failure shows the
                        // message the HTTP library supplies.
                        if (t instanceof ConnectTimeoutException) {
                            ToastUtils.show(mActivity, "网络错误，登录超时");
                        } else {
                            ToastUtils.show(mActivity, strMsg);
                        }
                        dialog.dismiss();
                    }

                });
        } else {
           ToastUtils.show(mActivity, "请填写收货地址");
        }
    }
}
