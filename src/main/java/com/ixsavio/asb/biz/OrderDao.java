/*
 * Converts a JSON array of Order objects into a list through readList, typed by the anonymous
 * TypeReference.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.Order;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class OrderDao extends BaseDao {
	public OrderDao(Context context) {
		super(context);
	}

	public List<Order> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<Order>>(){});
	}
}
