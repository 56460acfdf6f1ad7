/*
 * Full-screen image viewer. The paths list from the intent feeds a ViewPager whose adapter builds
 * one ImageView per page and loads it through the shared ImageLoader, starting at the position
 * extra.
 */
package com.ixsavio.asb.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图：paths 中的图片分页显示，从 position 开始
 */
public class ShowImageActivity extends BaseActivity {
	private ArrayList<String> paths;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_image);
		options = UiUtils.getDefaultImageOpetion();
		paths = getIntent().getStringArrayListExtra("paths");
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ImagePagerAdapter());
		// ViewPager clamps the index to the page range: position 5 with three paths opens the last
		// page, index 2, and a missing extra opens page 0.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so the check is
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ShowImageActivity.this);
			imageLoader.displayImage(paths.get(position), image, options);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that move beyond the ViewPager's offscreen limit are removed here, so only a
			// few ImageViews exist at once.
			container.removeView((View) object);
		}
	}
}
