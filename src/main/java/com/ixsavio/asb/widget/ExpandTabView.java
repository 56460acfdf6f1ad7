/*
 * setValue builds one equal-width toggle per title and a single popup whose FrameLayout holds the
 * open tab's view; mOpen is that tab's index. open always closes the previous tab first, so the
 * popup holds at most one view. Every view must implement ViewBaseAction, which gets show on open
 * and hide on close. titles and views are paired by index, so views needs at least as many entries
 * as titles.
 */
package com.ixsavio.asb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.ixsavio.asb.R;
import com.ixsavio.asb.interfaces.ViewBaseAction;

import java.util.ArrayList;

/**
 * A row of toggle tabs; each opens its view (a ViewBaseAction) in a drop-down popup under the
 * row. Tapping the open tab again, or onPressBack, closes it.
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<ToggleButton> mToggles = new ArrayList<ToggleButton>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private FrameLayout mContainer;
	private PopupWindow mPopup;
	/**
	 * -1 means no tab is open; close and onPressBack test for it.
	 */
	private int mOpen = -1;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		removeAllViews();
		mToggles.clear();
		// The caller's list is kept, not copied, so later changes to it show up here.
		mViews = views;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < titles.size(); i++) {
			ToggleButton toggle = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
			// Width 0 with weight 1 splits the row evenly among the toggles.
			addView(toggle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mToggles.add(toggle);
			// setTitle works here because the toggle was just added to mToggles.
			setTitle(titles.get(i), i);
			final int position = i;
			toggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the open tab closes it; a tap on another tab switches the popup to
					// that tab.
					if (mOpen == position) {
						onPressBack();
					} else {
						open(position);
					}
				}
			});
		}
		mContainer = new FrameLayout(getContext());
		mPopup = new PopupWindow(mContainer, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The transparent background means only the tab view's own background shows in the popup.
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void open(int position) {
		close();
		mOpen = position;
		mToggles.get(position).setChecked(true);
		View view = mViews.get(position);
		// A view can have only one parent, so it is detached from any earlier parent before it
		// goes into the container.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mContainer.addView(view);
		((ViewBaseAction) view).show();
		// Anchored to the whole tab row, so the popup opens below it at full width.
		mPopup.showAsDropDown(this);
	}

	private void close() {
		if (mOpen < 0) {
			return;
		}
		mToggles.get(mOpen).setChecked(false);
		((ViewBaseAction) mViews.get(mOpen)).hide();
		// Emptying the container detaches the view, so the next open can add it again.
		mContainer.removeAllViews();
		mPopup.dismiss();
		mOpen = -1;
	}

	public void setTitle(String text, int position) {
		// Positions past the last tab are ignored; position must not be negative.
		if (position < mToggles.size()) {
			ToggleButton toggle = mToggles.get(position);
			toggle.setTextOn(text);
			toggle.setTextOff(text);
			toggle.setText(text);
		}
	}

	/** The tab's text, "" when there is no such tab. */
	public String getTitle(int position) {
		if (position < mToggles.size()) {
			return mToggles.get(position).getText().toString();
		}
		return "";
	}

	/** Closes the open popup; false when none was open. */
	public boolean onPressBack() {
		// Returning true lets a caller such as onBackPressed treat the back press as handled.
		if (mOpen < 0) {
			return false;
		}
		close();
		return true;
	}
}
