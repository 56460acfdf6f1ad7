/*
 * Two linked ListViews pick a group and then one of its KVBean entries. setData copies the groups,
 * builds both adapters and fills childrenItem (the one list object the right adapter shows) from
 * the remembered group. A tap on the left refills that list in place. A tap on the right stores
 * showItem and reports the left index, that group's label and the entry to the OnSelectListener.
 * tEaraPosition and tBlockPosition carry the highlighted rows across reloads, and updateShowText
 * moves them to a given label and entry, so setData must run before it.
 */
package com.ixsavio.asb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.adapter.KVTextAdapter;
import com.ixsavio.asb.adapter.TextAdapter;
import com.ixsavio.asb.entity.KVBean;
import com.ixsavio.asb.entity.KVBeanList;
import com.ixsavio.asb.interfaces.ViewBaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column picker: the left list shows groups, and the right list shows the KVBean children of
 * the selected group.
 */
public class RegionView extends LinearLayout implements ViewBaseAction {

    private ListView regionListView;        //地区
    private ListView plateListView;        //板块

    private KVTextAdapter plateListViewAdapter; //板块
    private TextAdapter earaListViewAdapter;    //地区

    private KVBean showItem;        // 返回地区板块键值对
    /**
     * Handed to plateListViewAdapter in setData and never reassigned, so the right column always
     * shows whatever this list holds.
     */
    private List<KVBean> childrenItem = new ArrayList<>(); //板块列表值
    /**
     * The view's own copy of the caller's groups, also handed to the left adapter; setData clears
     * and refills it.
     */
    private List<KVBeanList> groups = new ArrayList<>();

    private OnSelectListener mOnSelectListener;

    /**
     * tEaraPosition and tBlockPosition survive setData, so a reload restores the previous
     * highlight and scroll position.
     */
    private int tEaraPosition = 0; //保存从第一个列表中选择的位置
    private int tBlockPosition = 0; //保存从第二个列表中选择的位置
    /**
     * Index of the last group tapped on the left, which the right column's callback uses to name
     * the group. It starts at 0, and only a left tap changes it; setData and updateShowText do
     * not.
     */
    private int firstPosition = 0;

    /**
     * Call only after setData, which creates both adapters. If no group matches, the children list
     * and both positions stay as they were.
     */
    public void updateShowText(String area, KVBean block) {
        //地区和板块都不能是null
        if (area == null || block == null)
            return;
        for (int i = 0; i < groups.size(); i++) {
            // Groups are matched by label with equals, and the first match wins.
            if (!area.equals(groups.get(i).getLabel()))
                continue;

            earaListViewAdapter.setSelectedPosition(i);
            childrenItem.clear();

            if (i < groups.size() && groups.get(i).getKvList() != null)
                childrenItem.addAll(groups.get(i).getKvList());

            tEaraPosition = i;
            break;
        }

        for (int i = 0; i < childrenItem.size(); i++) {
            // Matching relies on KVBean.equals. When nothing matches, tBlockPosition and the right
            // highlight keep their old values.
            if (childrenItem.get(i).equals(block)) {
                plateListViewAdapter.setSelectedPosition(i);
                tBlockPosition = i;
                break;
            }
        }

        // Scrolls both lists so the rows just chosen are on screen.
        setDefaultSelect();
    }

    /**
     * The callback interface used to indicate the user has made a selection of the item.
     */
    public interface OnSelectListener {
        /**
         * id is the left-column index and areaName that group's label, as the right column's click
         * handler passes them.
         */
        public void getValue(int id, String areaName, KVBean item);
    }

    /**
     * ViewBaseAction requires both methods, and neither does anything in this view.
     */
    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    public RegionView(Context context) {
        super(context);
        init(context);
    }

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout's views inside this LinearLayout, so
        // the findViewById calls below can find both lists.
        mLayoutInflater.inflate(R.layout.view_region, this, true);

        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);
    }

    /**
     * Scrolls both lists to the stored positions; the highlighted rows are not changed here.
     */
    public void setDefaultSelect() {
        regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);
    }

    public KVBean getShowText() {
        return showItem;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * 根据需求来初始化树形列表
     *
     * @param ambitus 地区列表
     */
    public void setData(List<KVBeanList> ambitus) {

        // Each call copies the groups and builds fresh adapters with fresh click listeners,
        // replacing the previous ones. A null list makes addAll throw NullPointerException.
        groups.clear();
        groups.addAll(ambitus);

        //左侧地区
        earaListViewAdapter = new TextAdapter(getContext(), groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        earaListViewAdapter.setTextSize(17f);
        // The selection is set before the adapter is attached, so no change notification is
        // needed.
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        regionListView.setAdapter(earaListViewAdapter);
        earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < groups.size()) {
                    firstPosition = position;
                    // childrenItem is cleared and refilled in place because that same list object
                    // was passed to plateListViewAdapter. A group with a null child list leaves
                    // the right column empty.
                    childrenItem.clear();

                    //向列表中添加子项
                    if (groups.get(position).getKvList() != null)
                        childrenItem.addAll(groups.get(position).getKvList());

                    //刷新子项列表
                    plateListViewAdapter.notifyDataSetChanged();
                }
            }
        });

        //右侧板块
        childrenItem.clear();
        // The index check covers new data with fewer groups than before: with tEaraPosition 3 and
        // only two groups, the right column starts empty.
        if (tEaraPosition < groups.size() && groups.get(tEaraPosition).getKvList() != null)
            childrenItem.addAll(groups.get(tEaraPosition).getKvList());

        // childrenItem is filled before this adapter is built and attached, so the first layout
        // already shows the remembered group's entries.
        plateListViewAdapter = new KVTextAdapter(getContext(), childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        plateListViewAdapter.setTextSize(15f);
        plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setOnItemClickListener(new KVTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the tapped row, so it indexes childrenItem as it stood at
                // the time of the tap.
                showItem = childrenItem.get(position);
                if (mOnSelectListener != null) {
                    // The group is looked up by firstPosition, the last left tap, not by
                    // tEaraPosition.
                    mOnSelectListener.getValue(firstPosition, groups.get(firstPosition).getLabel(), showItem);
                }

            }
        });

        // showItem defaults to the remembered child only when that index exists in the new
        // children; otherwise it keeps its previous value.
        if (tBlockPosition < childrenItem.size())
            showItem = childrenItem.get(tBlockPosition);
        setDefaultSelect();
    }
}
