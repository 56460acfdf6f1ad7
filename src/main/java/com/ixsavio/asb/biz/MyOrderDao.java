/*
 * Converts a JSON array of MyOrder objects into a list through readList, typed by the
 * TypeReference.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.MyOrder;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDao extends BaseDao {
	public MyOrderDao(Context context) {
		super(context);
	}

	public List<MyOrder> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<MyOrder>>(){});
	}
}
