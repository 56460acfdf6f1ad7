/*
 * A search bar built in code from four children: a location button, a city label, a single-line
 * search field and a message button, placed by RelativeLayout rules that refer to fixed ids. Every
 * constructor ends in the two-argument one, which creates, styles and adds the children. The two
 * setters can then swap the buttons' images. Clicking the location button only prints the current
 * search text.
 */
package com.ixsavio.asb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;

@SuppressLint("NewApi")
public class SearchBar extends RelativeLayout{
    private ImageButton locationBtn;
    private ImageButton messageBtn;
    private TextView cityTV;
    private EditText searchET;
    private LayoutParams locationBtnLayoutParams,cityTVLayoutParams,searchETLayoutParams,messageBtnLayoutParams;
    /**
     * All instances share these ids, and the RIGHT_OF and LEFT_OF rules look children up by them.
     * Each must match the setId call on its view, and each need only be unique among this layout's
     * children.
     */
    private static int locationBtnId = 1;
    private static int cityTVId = 2;
    private static int searchETId = 3;
    private static int messageBtnId = 4;
    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        // The two-argument constructor builds the child views for all three; defStyle is not passed on.
        this(context, attrs);
       
    }

    @SuppressWarnings("deprecation")
	public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        locationBtn = new ImageButton(context);
        messageBtn = new ImageButton(context);
        cityTV = new TextView(context);
        searchET = new EditText(context);
        
        // The ids must be on the children before layout, because the sibling rules below find
        // their anchors by these values.
        locationBtn.setId(locationBtnId);
        cityTV.setId(cityTVId);
        searchET.setId(searchETId);
        messageBtn.setId(messageBtnId);
        
        locationBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        cityTVLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        searchETLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        messageBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        
        // Margins here are raw pixels, not dp.
        locationBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        locationBtnLayoutParams.setMargins(5, 0, 0, 0);
        locationBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        
        cityTVLayoutParams.setMargins(0, 0, 0, 0);
        cityTVLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // The city label sits to the right of the location button. The search field is anchored
        // between the city label and the message button.
        cityTVLayoutParams.addRule(RelativeLayout.RIGHT_OF,locationBtnId);
        
        searchETLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        searchETLayoutParams.setMargins(5, 0, 5, 0);
        searchETLayoutParams.addRule(RelativeLayout.RIGHT_OF,cityTVId);
        searchETLayoutParams.addRule(RelativeLayout.LEFT_OF,messageBtnId);
        
        messageBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        messageBtnLayoutParams.setMargins(0, 0, 5, 0);
        messageBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        
        searchET.setSingleLine(true);
        // The padding is 32 px. The text size is 12 sp, because setTextSize with one argument uses
        // sp.
        searchET.setPadding(32, 0, 0, 0);
        searchET.setTextSize(12);
        searchET.setHint("请输入搜索内容");
        searchET.setBackgroundResource(R.drawable.search_frame);
        
        locationBtn.setImageResource(R.drawable.location_btn);
        // A null background removes the default button background, so only the image shows.
        locationBtn.setBackground(null);
        locationBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        
        messageBtn.setImageResource(R.drawable.message_btn);
        messageBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        messageBtn.setBackground(null);
        
        cityTV.setText("上海");
        cityTV.setTextColor(Color.WHITE);
        
        // Add order does not decide position; RelativeLayout resolves the id rules whatever the
        // order.
        addView(locationBtn, locationBtnLayoutParams);
        addView(messageBtn, messageBtnLayoutParams);
        addView(cityTV, cityTVLayoutParams);
        addView(searchET, searchETLayoutParams);
        
        
        locationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes to standard output only; no navigation or search happens here.
				System.out.println("点击了位置===="+searchET.getText().toString());
			}
		});
        
    }
    
    public SearchBar(Context context) {
        this(context, null);
    }
    
    /**
     * 设置位置按钮的图片
     * @param resId 图片资源id
     */
    public void setLeftImageResource(int resId){
    	// Works on any instance, because every constructor builds the children.
    	locationBtn.setImageResource(resId);
    }
    
    /**
     * 设置消息按钮的图片
     * @param resId 图片资源id
     */
    public void setRightImageResource(int resId){
    	messageBtn.setImageResource(resId);
    }
}
