/*
 * Single-column picker inflated from view_distance. Each setData call builds a new KVTextAdapter
 * over items and marks the remembered pick; a row tap stores that item in showItem and passes it
 * to the listener. show and hide do nothing, so when it serves as an ExpandTabView tab view,
 * opening and closing do not affect it.
 */
package com.ixsavio.asb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.KVTextAdapter;
import com.ixsavio.asb.entity.KVBean;
import com.ixsavio.asb.interfaces.ViewBaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-column picker; showItem remembers the last pick and is highlighted again when setData
 * supplies an equal item.
 */
public class OptionView extends RelativeLayout implements ViewBaseAction {

    private ListView mListView;
    private KVTextAdapter adapter;
    private KVBean showItem;        // 当前选中项
    private Context mContext;
    private List<KVBean> items = new ArrayList<>();

    private OnSelectListener mOnSelectListener;

    /**
     * Null until a row has been tapped while a listener was set.
     */
    public KVBean getShowText() {
        return showItem;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    /**
     * The callback interface used to indicate the user has made a selection of the item.
     */
    public interface OnSelectListener {
        public void getValue(KVBean item);
    }

    public OptionView(Context context) {
        super(context);
        init(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot true, the layout's views become children of this RelativeLayout.
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.view_distance, this, true);

        mListView = (ListView) findViewById(R.id.listView);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setData(List<KVBean> data) {

        // items is refilled in place; data must not be null, since addAll would throw.
        items.clear();
        items.addAll(data);


        // A new adapter is built on each call, so the only highlight is the one the loop below
        // restores.
        adapter = new KVTextAdapter(getContext(), items, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(17f);

        // Matching uses KVBean.equals, and if nothing matches, no row is highlighted. The
        // selection is set before setAdapter.
        if (showItem != null) {
            for (int i = 0; i < items.size(); i++) {
                if (showItem.equals(items.get(i))) {
                    // Only the first equal item is marked.
                    adapter.setSelectedPositionNoNotify(i);
                    break;
                }
            }
        }
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new KVTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // showItem is only updated while a listener is set, so without one, getShowText
                // keeps returning the old value.
                if (mOnSelectListener != null) {
                    // position indexes items, the same list the adapter shows.
                    showItem = items.get(position);
                    mOnSelectListener.getValue(showItem);
                }
            }
        });
    }
}
