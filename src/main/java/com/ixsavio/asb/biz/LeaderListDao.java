/*
 * Parses a JSON array into LeaderList items with BaseDao's readList, and the TypeReference
 * preserves the generic type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.LeaderList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class LeaderListDao extends BaseDao {
	public LeaderListDao(Context context) {
		super(context);
	}

	public List<LeaderList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<LeaderList>>(){});
	}
}
