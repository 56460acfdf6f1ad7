/*
 * About-us screen: onCreate inflates activity_about_us, then initView fills the title and the
 * phone, QQ, WeChat and app-version labels from the constants below and from Utils.getVersion.
 * Tapping the phone label opens the dialer with PHONE already entered.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.Utils;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * PHONE is shown in its label and also builds the tel: URI, so changing it updates both.
     */
    public static final String PHONE = "400-000-0000";
    public static final String QQ = "123456789";
    public static final String WECHAT = "example_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        TextView tv_qq = (TextView) findViewById(R.id.tv_qq);
        TextView tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("关于我们");
        tv_phone.setText("客服电话：" + PHONE);
        tv_qq.setText("QQ：" + QQ);
        tv_wechat.setText("微信公众号：" + WECHAT);
        tv_version.setText("果子地图：" + Utils.getVersion(this));

        tv_phone.setOnClickListener(new View.OnClickListener() { // 调用系统拨号键盘
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + PHONE);
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(dialIntent);
            }
        });
    }
}
