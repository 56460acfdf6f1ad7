/*
 * Reads a JSON array into a list of KVBeanList objects via BaseDao's readList, and the
 * TypeReference keeps the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.KVBeanList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class KVBeanListDao extends BaseDao {
	public KVBeanListDao(Context context) {
		super(context);
	}

	public List<KVBeanList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<KVBeanList>>(){});
	}
}
