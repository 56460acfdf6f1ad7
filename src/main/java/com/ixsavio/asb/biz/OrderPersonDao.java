/*
 * Turns a JSON array into OrderPerson entries through BaseDao's readList, and the TypeReference
 * fixes the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.OrderPerson;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class OrderPersonDao extends BaseDao {
	public OrderPersonDao(Context context) {
		super(context);
	}

	public List<OrderPerson> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<OrderPerson>>(){});
	}
}
