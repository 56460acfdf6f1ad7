/*
 * A top search bar that builds four children in code and turns taps into screen changes. A tap on
 * the search field opens SearchActivity instead of editing text. A tap on the location icon or the
 * city label opens LocationActivity. A tap on the message icon first resets its unread marker and
 * then opens UserMessageActivity. The label shows the town, or the city when no town is set, read
 * from MyApplication, and updateCity re-reads it after the selection changes. Only the
 * two-argument constructor builds the children, and the setters and getET rely on them.
 */
package com.ixsavio.asb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.MyApplication;
import com.ixsavio.asb.R;
import com.ixsavio.asb.ui.LocationActivity;
import com.ixsavio.asb.ui.SearchActivity;
import com.ixsavio.asb.ui.UserMessageActivity;
import com.ixsavio.asb.util.DisplayUtils;

/**
 * 顶部搜索栏
 */
@SuppressLint("NewApi")
public class SearchBar_New extends RelativeLayout {
	private ImageView locationIv;
	private ImageView messageIv;
	private TextView cityTV;
	private EditText searchET;
	private LayoutParams locationIvLayoutParams, cityTVLayoutParams, searchETLayoutParams, messageIvLayoutParams;
	/**
	 * The relative rules below look children up by these ids, so each must equal the setId value
	 * on its view.
	 */
	private static int locationIvId = 1;
	private static int cityTVId = 2;
	private static int searchETId = 3;
	private static int messageIvId = 4;
	/**
	 * The click handlers use it to start activities, and setTextCity uses it to reach the
	 * application object.
	 */
	private Context context;

	public SearchBar_New(Context context, AttributeSet attrs, int defStyle) {
		// Sets only the context and creates no children, so the image, text and getET methods need
		// an instance from the two-argument constructor.
		super(context, attrs, defStyle);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public SearchBar_New(Context context, AttributeSet attrs) {
		// Android's XML inflation calls this constructor, and it is the only one that creates and
		// adds the children.
		super(context, attrs);
		this.context = context;

		locationIv = new ImageView(context);
		messageIv = new ImageView(context);
		cityTV = new TextView(context);
		searchET = new EditText(context);

		locationIv.setId(locationIvId);
		cityTV.setId(cityTVId);
		searchET.setId(searchETId);
		messageIv.setId(messageIvId);

		// The icons are fixed at 20 dp square, converted to pixels by DisplayUtils; the margins
		// below stay in raw pixels.
		locationIvLayoutParams = new LayoutParams(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
		cityTVLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		searchETLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageIvLayoutParams = new LayoutParams(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));

		locationIvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		locationIvLayoutParams.setMargins(15, 0, 0, 0);
		locationIvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		cityTVLayoutParams.setMargins(0, 0, 0, 0);
		cityTVLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cityTVLayoutParams.addRule(RelativeLayout.RIGHT_OF, locationIvId);

		searchETLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		searchETLayoutParams.setMargins(15, 0, 15, 0);
		searchETLayoutParams.addRule(RelativeLayout.RIGHT_OF, cityTVId);
		searchETLayoutParams.addRule(RelativeLayout.LEFT_OF, messageIvId);

		messageIvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		messageIvLayoutParams.setMargins(0, 0, 15, 0);
		messageIvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		searchET.setSingleLine(true);
		searchET.setPadding(32, 0, 0, 0);
		searchET.setTextSize(12);
		searchET.setHint("请输入搜索内容");
		// The field can't take focus in touch mode, so a tap does not raise the keyboard. The tap
		// reaches the click listener that opens SearchActivity.
		searchET.setFocusableInTouchMode(false);
		searchET.setBackgroundResource(R.drawable.search_frame);

		locationIv.setImageResource(R.drawable.map);
		messageIv.setImageResource(R.drawable.message);

		// Runs after cityTV exists and context is set, and setTextCity needs both.
		setTextCity();

		cityTV.setTextColor(Color.WHITE);

		addView(locationIv, locationIvLayoutParams);
		addView(messageIv, messageIvLayoutParams);
		addView(cityTV, cityTVLayoutParams);
		addView(searchET, searchETLayoutParams);

		searchET.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SearchActivity.class);
				context.startActivity(intent);
			}
		});

		locationIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToLocation();
			}
		});

		cityTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToLocation();
			}
		});

		messageIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches to the read icon before leaving, so on return no unread marker shows
				// until setMEssage(true) is called again.
				setMEssage(false);
				Intent intent = new Intent(context, UserMessageActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 设置消息
	 * 
	 * @param hasUnread
	 *            是否有未读消息
	 */
	public void setMEssage(boolean hasUnread) {
		if (hasUnread) {
			messageIv.setImageResource(R.drawable.message_green_uread);// 未读
		} else {
			messageIv.setImageResource(R.drawable.message_green);// 已读
		}
		// Requests a redraw after the drawable swap.
		invalidate();
	}

	/**
	 * 转到地理位置界面
	 */
	protected void goToLocation() {
		Intent intent = new Intent();
		intent.setClass(context, LocationActivity.class);
		context.startActivity(intent);
	}

	public SearchBar_New(Context context) {
		// Like the three-argument constructor, this sets only the context and builds no children.
		super(context);
		this.context = context;
	}

	/**
	 * 设置位置按钮的图片
	 * 
	 * @param resId
	 *            图片资源id
	 */
	public void setLeftImageResource(int resId) {
		locationIv.setImageResource(resId);
	}

	/**
	 * 设置消息按钮的图片
	 * 
	 * @param resId
	 *            图片资源id
	 */
	public void setRightImageResource(int resId) {
		messageIv.setImageResource(resId);
	}

	/**
	 * 设置城市文本颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setCityTVTextColor(int color) {
		cityTV.setTextColor(color);
	}

	/**
	 * 更新城市
	 */
	public void updateCity() {
		setTextCity();
	}

	private void setTextCity() {
		if (context != null) {
			// The application object is cast to MyApplication; any other application class makes
			// the cast throw.
			MyApplication application = (MyApplication) context.getApplicationContext();
			// TextUtils.isEmpty treats null and zero length alike, so the city name shows whenever
			// no town is set.
			if (TextUtils.isEmpty(application.selectTownName)) {
				cityTV.setText(application.selectCityName);
			} else {
				cityTV.setText(application.selectTownName);
			}
		}
	}

	/**
	 * 获取搜索框
	 */
	public EditText getET() {
		// Returns the live field, so callers can read or watch the search text.
		return searchET;
	}
}
