/*
 * Shows the built-in protocol HTML in a WebView. The confirm button moves on to
 * JoinLeadmanActivity.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;

/**
 * @Description: 果子大王协议，同意后去填写申请（JoinLeadmanActivity）
 */
public class JoinLeadmanProtocolActivity extends BaseActivity implements View.OnClickListener {
	private static final String PROTOCOL = "<h3>果子大王协议</h3>"
			+ "<p>1. 申请人须如实填写个人信息，并上传本人身份证正反面及手持身份证照片。</p>"
			+ "<p>2. 果子大王负责接收、保管团购商品，并按约定交给会员自提或送货上门。</p>"
			+ "<p>3. 果子大王应遵守平台规则，诚信服务社区会员；违规者平台可取消其资格。</p>"
			+ "<p>4. 返利与奖励按平台公布的规则结算，可在分销返利中申请提现。</p>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.title)).setText("果子大王协议");
		WebView wv = (WebView) findViewById(R.id.wv);
		// The HTML comes from the PROTOCOL constant rather than a URL. No base URL is given, and
		// the encoding is named so that the Chinese text renders.
		wv.loadDataWithBaseURL(null, PROTOCOL, "text/html", "utf-8", null);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		openActivity(JoinLeadmanActivity.class);
		// Finishing here means that going back from the form skips the protocol page.
		finish();
	}
}
