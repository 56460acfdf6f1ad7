/*
 * Parses a JSON array into KVBean items through readList, with the anonymous TypeReference
 * carrying the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.KVBean;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class KVBeanDao extends BaseDao {
	public KVBeanDao(Context context) {
		super(context);
	}

	public List<KVBean> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<KVBean>>(){});
	}
}
