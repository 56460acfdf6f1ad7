/*
 * First-run guide. Four drawables fill the pages of a ViewPager, and the confirm button appears
 * only on the last page. Tapping it records that the guide was seen and opens the main tab screen.
 */
package com.ixsavio.asb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.base.BaseActivity;
import com.ixsavio.asb.util.PreferencesUtils;

/**
 * 首次启动的引导页，最后一页的按钮进入首页
 */
public class WelcomeActivity extends BaseActivity {
	private static final int[] PAGES = { R.drawable.step_one, R.drawable.step_two,
			R.drawable.step_three, R.drawable.step_four };
	/**
	 * Used inside the adapter and listener, where this would mean the inner object.
	 */
	private Activity mActivity = this;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four pages the button is visible only at position 3. This listener is not
				// called for the first page shown, so the layout sets the starting visibility.
				btn_sure.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SplashActivity skips the guide from now on
				PreferencesUtils.putBoolean(mActivity, "welcome_user", true);
				openActivity(FragmentTabActivity.class);
				// The guide is finished so that going back from the main screen does not return to
				// it.
				defaultFinish();
			}
		});
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(mActivity);
			// FIT_XY stretches the drawable to fill the page and ignores its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGES[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
