/*
 * Shows a poster image loaded from the network and, when the caller allows it, a buy button that
 * opens a product page. initIntent copies the extras into fields before anything else. onCreate
 * then starts the asynchronous image load and sets the button container's visibility, and submit
 * passes the stored product id and type to GoToUtils.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixsavio.asb.R;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.GoToUtils;
import com.ixsavio.asb.widget.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 海报
 */
public class PosterActivity extends BaseActivity {
	private PosterActivity mActivity;
	private TouchImageView image;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private String posterUrl;
	private boolean isCanJump;
	private View btnContainer;
	private View btn_submit;

	private String productId;
	private int productType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);

		mActivity = this;
		initView();
		// The full address is the advertising image base URL followed by the posterUrl extra.
		imageLoader.displayImage(Url.ADVERTISEPLACE_IMAGE_URL
				+ posterUrl, image);// 异步加载网络图片
		btnContainer.setVisibility(isCanJump ? View.VISIBLE : View.GONE);
	}

	private void initView() {
		image = (TouchImageView) findViewById(R.id.image);
		btnContainer = findViewById(R.id.container_buy);
		btn_submit = findViewById(R.id.button_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	protected void submit() {
		GoToUtils.goToProductDetail(mActivity, productId, "", productType);
	}

	private void initIntent() {
		Intent intent = getIntent();
		posterUrl = intent.getStringExtra("posterUrl");
		// Only the value 1 shows the buy button. An absent extra reads as 0 and hides it.
		isCanJump = intent.getIntExtra("isCanJump", 0) == 1;
		productId = intent.getStringExtra("productId");
		productType = intent.getIntExtra("productType", 0);
	}
}
