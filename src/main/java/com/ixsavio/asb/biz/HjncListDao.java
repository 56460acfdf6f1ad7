/*
 * Converts a JSON array into HjncList items with BaseDao's readList, and a TypeReference fixes the
 * element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.HjncList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class HjncListDao extends BaseDao {
	public HjncListDao(Context context) {
		super(context);
	}

	public List<HjncList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<HjncList>>(){});
	}
}
