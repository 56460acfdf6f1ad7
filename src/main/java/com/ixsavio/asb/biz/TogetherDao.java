/*
 * Converts a JSON array of Together objects into a list through readList, typed by the
 * TypeReference.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.Together;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class TogetherDao extends BaseDao {
	public TogetherDao(Context context) {
		super(context);
	}

	public List<Together> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<Together>>(){});
	}
}
