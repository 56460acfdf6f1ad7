/*
 * Reads a JSON array into ListShoppingCart items with BaseDao's readList, and the anonymous
 * TypeReference fixes the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.ListShoppingCart;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class ListShoppingCartDao extends BaseDao {
	public ListShoppingCartDao(Context context) {
		super(context);
	}

	public List<ListShoppingCart> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<ListShoppingCart>>(){});
	}
}
