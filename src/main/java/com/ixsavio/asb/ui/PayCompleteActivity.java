/*
 * Shows the result of a payment passed in the status extra and decides how the screen closes.
 * initIntent reads the status before super.onCreate, and closes early through defaultFinish when
 * the value is missing or means cancel. initView then sets the text, icon and button for success
 * or failure. Every close, whether from the button or from any finish() call, runs goToNextPage,
 * the only place that sets MyApplication.paySuccess.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.ToastUtils;

public class PayCompleteActivity extends BaseActivity {

    public static final int PAY_SUCCESS = 1;
    public static final int PAY_ERROR = 2;
    public static final int PAY_CANCEL = 3;

    /**
     * Holds the status extra, where -1 means the extra was absent. Values other than 1, 2 or 3
     * match no branch in initView, so the layout's own text and icon stay.
     */
    private int payStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_complete);
        initView();
    }

    private void initIntent() {
        payStatus = getIntent().getIntExtra("status", -1);
        if (payStatus == -1) {
            ToastUtils.show(this, "支付异常，请重试");
            defaultFinish();
        }
        if (payStatus == PAY_CANCEL) {
            ToastUtils.show(this, "支付取消");
            defaultFinish();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("支付结果");
        TextView payText = (TextView) findViewById(R.id.pay_txt);
        ImageView payIcon = (ImageView) findViewById(R.id.pay_icon);
        Button payBtn = (Button) findViewById(R.id.btn_pay);

        if (payStatus == PAY_SUCCESS) {
            payText.setText("支付成功！");
            payIcon.setImageResource(R.drawable.pay_success);
            payBtn.setText("关闭");
        } else if (payStatus == PAY_ERROR) {
            payText.setText("支付失败！");
            payIcon.setImageResource(R.drawable.pay_error);
            payBtn.setText("重新支付");
        }

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });
    }

    /**
     * Calls defaultFinish for every status. Only PAY_SUCCESS then sets the static paySuccess flag
     * to true, which stays set on the application class after this screen closes.
     */
    private void goToNextPage() {
        switch (payStatus) {
            case PAY_SUCCESS:
                defaultFinish();
                MyApplication.paySuccess = true;
                break;
            default:
                defaultFinish();
                break;
        }

    }

    /**
     * Overridden so that any request to close goes through goToNextPage instead of finishing
     * directly.
     */
    @Override
    public void finish() {
        goToNextPage();
    }
}
