/*
 * Single-choice text list. getView binds a label and either the selected or the normal look to
 * each row, and stores the row's position in its tag. One shared click listener reads that tag,
 * selects the row with a redraw, then reports the tap. Subclasses change how labels are read by
 * overriding getLabel.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.KVBeanList;

import java.util.List;

/**
 * Text rows (choose_item) showing the labels of a list kept by reference. The selected row gets
 * selectedBgRes, the others normalBgRes; a tap selects the row, then calls the listener.
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context mContext;
	private List<?> mListData;
	private int selectedBgRes;
	private int normalBgRes;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	/**
	 * Stays 0 until setTextSize is called, and until then rows keep the layout's text size.
	 */
	private float textSize;
	private OnItemClickListener mOnItemClickListener;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			// Selection and redraw happen before the listener runs, so the listener already sees
			// the new selection.
			setSelectedPosition(position);
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view, position);
			}
		}
	};

	public TextAdapter(Context context, List<KVBeanList> data, int selectedBgRes, int normalBgRes) {
		mContext = context;
		mListData = data;
		this.selectedBgRes = selectedBgRes;
		this.normalBgRes = normalBgRes;
	}

	/** Label of the item at position. */
	protected String getLabel(int position) {
		// Assumes KVBeanList items. Subclasses over other item types override this.
		return ((KVBeanList) mListData.get(position)).getLabel();
	}

	public void setTextSize(float sp) {
		textSize = sp;
	}

	public void setSelectedPosition(int position) {
		selectedPos = position;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw, so the change shows on the next notifyDataSetChanged or bind.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of choose_item must be a TextView, because convertView is cast directly.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
		}
		// The tag is rewritten on each bind because a recycled row may stand for a new position.
		view.setTag(position);
		view.setText(getLabel(position));
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		// Both branches set background and colour, because a recycled row keeps its previous look.
		if (position == selectedPos) {
			view.setBackgroundResource(selectedBgRes);
			view.setTextColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
		} else {
			view.setBackgroundResource(normalBgRes);
			view.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		view.setOnClickListener(onClickListener);
		return view;
	}
}
