/*
 * Adapts TextAdapter to KVBean items by overriding getLabel.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;

import com.ixsavio.asb.entity.KVBean;

import java.util.List;

/**
 * TextAdapter over KVBean items (list kept by reference: callers refill it and notify).
 */
public class KVTextAdapter extends TextAdapter {

	public KVTextAdapter(Context context, List<KVBean> data, int selectedBgRes, int normalBgRes) {
		// The raw cast passes the KVBean list through the KVBeanList-typed constructor. The
		// getLabel override means no KVBeanList cast ever runs on these items.
		super(context, (List) data, selectedBgRes, normalBgRes);
	}

	@Override
	protected String getLabel(int position) {
		return ((KVBean) getItem(position)).getLabel();
	}
}
