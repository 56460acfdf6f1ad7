/*
 * Shows one product image full-screen in a TouchImageView, with a heading, both taken from the
 * "title" and "image" intent extras. ImageLoader loads the image from the string it is given.
 */
package com.ixsavio.asb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.widget.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookProductDetailActivity extends BaseActivity {
	private TouchImageView imageView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String title;
	private String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras before the layout is built, so title and image are set when the views
		// are filled; a missing extra yields null.
		initIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_product_detail);
		((TextView) findViewById(R.id.title)).setText(title);
		imageView = (TouchImageView) findViewById(R.id.image);
		// The shared ImageLoader singleton loads the image asynchronously into the view.
		imageLoader.displayImage(image, imageView);
	}

	private void initIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		image = intent.getStringExtra("image");
	}
}
