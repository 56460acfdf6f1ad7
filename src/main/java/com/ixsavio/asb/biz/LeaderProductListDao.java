/*
 * Converts a JSON array into a list of LeaderProductList entries through readList, and the
 * TypeReference carries the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.LeaderProductList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class LeaderProductListDao extends BaseDao {
	public LeaderProductListDao(Context context) {
		super(context);
	}

	public List<LeaderProductList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<LeaderProductList>>(){});
	}
}
