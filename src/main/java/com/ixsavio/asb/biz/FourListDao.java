/*
 * Reads a JSON array into FourList entries through BaseDao's readList, and the TypeReference
 * preserves the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.FourList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class FourListDao extends BaseDao {
	public FourListDao(Context context) {
		super(context);
	}

	public List<FourList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<FourList>>(){});
	}
}
