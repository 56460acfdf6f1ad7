/*
 * A title bar that inflates the top_bar layout into itself and keeps references to its title, two
 * image buttons and two text buttons. Callers set the title, images, texts and visibility through
 * the setters, or take the image buttons to attach their own click handling.
 */
package com.ixsavio.asb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;

public class TopBar extends RelativeLayout {
	private Context context;
	private LinearLayout topBarContainer;
	private TextView topTitle;
	private TextView leftText;
	private TextView rightText;
	private ImageButton topbarLeftBtn;
	private ImageButton topbarRightBtn;

	public TopBar(Context context) {
		// Delegates with null attributes, so both constructors inflate the layout and look up the
		// children.
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated views under this TopBar, so the lookups below find
		// them.
		mInflater.inflate(R.layout.top_bar, this, true);
		topBarContainer = (LinearLayout) findViewById(R.id.top_bar_ll);
		// Children are looked up inside top_bar_ll, so the setters assume the layout holds these
		// ids in that container.
		topTitle = (TextView) topBarContainer.findViewById(R.id.top_bar_title);
		topbarLeftBtn = (ImageButton) topBarContainer.findViewById(R.id.btn_left);
		topbarRightBtn = (ImageButton) topBarContainer.findViewById(R.id.btn_right);
		leftText = (TextView) topBarContainer.findViewById(R.id.tv_left);
		rightText = (TextView) topBarContainer.findViewById(R.id.tv_right);
	}

	/**
	 * 设置topbar标题
	 * 
	 * @param title
	 *            可以是int ,也可以是String
	 */
	public void setTopTitle(Object title) {
		if (topTitle != null) {
			// An Integer is taken as a string resource id, as in setTopTitle(R.string.x). Any
			// other value is cast to CharSequence, so a non-text type throws ClassCastException.
			if (title instanceof Integer) {
				topTitle.setText(((Integer) title).intValue());
			} else {
				topTitle.setText((CharSequence) title);
			}

		}
	}

	/**
	 * 设置左边按钮
	 * 
	 * @param res
	 *            资源ID
	 */
	public void setLeftBtn(int res) {
		topbarLeftBtn.setImageResource(res);
	}

	/**
	 * 设置右边边按钮
	 * 
	 * @param res
	 *            资源ID
	 */
	public void setRightBtn(int res) {
		topbarRightBtn.setImageResource(res);
	}

	/**
	 * 
	 * @param show
	 *            是否显示
	 */
	public void setLeftBtnVisible(boolean show) {
		// INVISIBLE keeps the button's space in the layout, so the other children do not shift
		// when it hides.
		if (show)
			topbarLeftBtn.setVisibility(VISIBLE);
		else
			topbarLeftBtn.setVisibility(INVISIBLE);
	}

	/**
	 * 
	 * @param show
	 *            是否显示
	 */
	public void setRightBtnVisible(boolean show) {
		if (show)
			topbarRightBtn.setVisibility(VISIBLE);
		else
			topbarRightBtn.setVisibility(INVISIBLE);
	}

	/**
	 * 获取左边按钮
	 */
	public ImageButton getTopbarLeftBtn() {
		return topbarLeftBtn;
	}

	/**
	 * 获取右边边按钮
	 */
	public ImageButton getTopbarRightBtn() {
		return topbarRightBtn;
	}
	
	/**
	 * 设置左边文本按钮
	 * 
	 * @param text
	 *            文本
	 * @param size
	 *            字体大小
	 * @param color
	 *            文本颜色
	 */
	public void setLeftTextView(String text,float size,int color) {
		leftText.setText(text);
		// The size is in sp, because setTextSize with one argument uses sp.
		leftText.setTextSize(size);
		leftText.setTextColor(color);
	}

	/**
	 * 设置右边文本按钮
	 * @param text
	 *            文本
	 * @param size
	 *            字体大小
	 * @param color
	 *            文本颜色
	 */
	public void setRightTextView(String text,float size,int color) {
		rightText.setText(text);
		rightText.setTextSize(size);
		rightText.setTextColor(color);
	}

	/**
	 * 设置左边文本按钮的显示隐藏
	 * 
	 * @param show
	 *            是否显示
	 */
	public void setLeftTextVisible(boolean show) {
		// Like the button toggles, this hides with INVISIBLE and keeps the text's space.
		if (show)
			leftText.setVisibility(VISIBLE);
		else
			leftText.setVisibility(INVISIBLE);
	}

	/**
	 * 设置右边文本按钮的显示隐藏
	 * 
	 * @param show
	 *            是否显示
	 */
	public void setRightTextVisible(boolean show) {
		if (show)
			rightText.setVisibility(VISIBLE);
		else
			rightText.setVisibility(INVISIBLE);
	}
}
