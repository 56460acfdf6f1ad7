/*
 * Binds saved addresses to rows of a list on top of BaseListAdapter. getItemResId names the row
 * layout. initItemView looks up the row's child views once and stores them in a ViewHolder tag.
 * setItemView fills those views from an Address and wires the row's three buttons. Every button
 * hands the address and its position back to the hosting AddressListActivity, which does the
 * default, edit or delete work.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.Address;
import com.ixsavio.asb.ui.AddressListActivity;

import java.util.List;

public class AddressListAdapter extends BaseListAdapter {

    public AddressListAdapter(Context context, List<Address> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemResId() {
        return R.layout.address_list_item;
    }

    @Override
    protected void initItemView(View convertView, int position) {
        // Runs for a newly created row. The holder saved as the tag is what setItemView later
        // receives and casts, so both methods must use this ViewHolder type.
        ViewHolder holder = new ViewHolder();
        holder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
        holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
        holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
        holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
        convertView.setTag(holder);
    }

    @Override
    protected void setItemView(Object tag, Object itemData, final int position) {
        // Data that is null or not an Address leaves the row untouched, so a recycled view keeps
        // whatever it last showed.
        if (itemData != null && itemData instanceof Address) {
            final Address address = (Address) itemData;
            ViewHolder mHolder = (ViewHolder) tag;

            mHolder.tv_member_name.setText(address.getMemberName());
            mHolder.tv_phone.setText(address.getTelephone());
            // Joins province, city, county and street with single spaces, e.g. province P, city C,
            // county K and street S give "P C K S".
            mHolder.tv_address.setText(address.getProvinceName() + " " + address.getCityName() + " " + address.getCountyName() + " " + address.getAddress());

            // Only an isDefault value of exactly 1 shows the filled circle; any other value shows
            // the empty one.
            mHolder.iv_select.setImageResource(address.getIsDefault() == 1 ? R.drawable.iv_circle_selected : R.drawable.iv_circle);
            mHolder.iv_select.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Tapping the marker of an address whose isDefault is already 1 does nothing;
                    // otherwise the host is asked to make it the default. The cast means the
                    // adapter must be built with an AddressListActivity as its context, or the
                    // click throws ClassCastException.
                    if(address.getIsDefault() != 1){
                        ((AddressListActivity)mContext).setDefaultAddress(address, position);
                    }
                }
            });
            
            // Listeners are reassigned on every bind because recycled rows are reused for other
            // positions. Each closure captures the current address and position.
            mHolder.ll_edit.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   ((AddressListActivity)mContext).editAddress(address, position);
                }
            });
            
            mHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ((AddressListActivity)mContext).deleteAddress(address, position);
                }
            });

        }
    }

    /**
     * Caches the row's child views so findViewById runs when a row is set up, not on every bind.
     */
    private static class ViewHolder {
        TextView tv_member_name;
        TextView tv_phone;
        TextView tv_address;
        ImageView iv_select;
        LinearLayout ll_delete;
        LinearLayout ll_edit;
    }
}
