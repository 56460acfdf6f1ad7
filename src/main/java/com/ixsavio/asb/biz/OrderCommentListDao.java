/*
 * Parses a JSON array into a list of OrderCommentList items with BaseDao's readList, and the
 * TypeReference carries the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.OrderCommentList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentListDao extends BaseDao {
	public OrderCommentListDao(Context context) {
		super(context);
	}

	public List<OrderCommentList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<OrderCommentList>>(){});
	}
}
