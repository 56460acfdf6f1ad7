/*
 * Shows one row per ProductWillBuy, pairing the product name with the leader attached to it, if
 * any. When a leader is present the row shows the leader's name, pickup type and avatar; otherwise
 * it shows a prompt to choose one and clears the pickup text. Rows are inflated only when no
 * recycled view is given and otherwise reuse the ViewHolder stored in the tag.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.asb.R;
import com.ixsavio.asb.entity.ProductWillBuy;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductWithLeadmanAdapter extends BaseAdapter {
	private List<ProductWillBuy> list;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private ImageLoader	imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public ProductWithLeadmanAdapter(Context context,List<ProductWillBuy> list){
		this.list = list;
		this.context = context;
		options = UiUtils.getDefaultImageOpetion(); 
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their children cached; recycled rows read the holder back from
		// the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.product_with_leadman_listview_item, null);
			holder.tv_product_name = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.tv_leader_name = (TextView)convertView.findViewById(R.id.tv_leader_name);
			holder.tv_shfs = (TextView)convertView.findViewById(R.id.tv_shfs);
			holder.iv_user_head = (ImageView)convertView.findViewById(R.id.iv_user_head);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_product_name.setText(list.get(position).getProductName());
		// The leader object is read repeatedly from the list and null-checked once; the whole
		// block depends on it being present.
		if(list.get(position).getLeadManWithProduct()!=null){
			holder.tv_leader_name.setText(list.get(position).getLeadManWithProduct().getName());
			holder.tv_shfs.setText(list.get(position).getLeadManWithProduct().getProductPickupType());
			//头像网址
			imageLoader.displayImage("http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=" + "member" + "&imgName=" + list.get(position).getLeadManWithProduct().getHeadPhotoUrl(), holder.iv_user_head,options);
		}else{
			// The pickup text is cleared so a recycled row does not keep the previous product's
			// leader pickup type.
			holder.tv_leader_name.setText("请选择果子大王");
			holder.tv_shfs.setText("");
		}
		return convertView;
	}

	private static class ViewHolder{
		TextView tv_product_name;
		TextView tv_leader_name;
		TextView tv_shfs;
		ImageView iv_user_head;
	}

}
