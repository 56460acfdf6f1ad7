/*
 * Reads a JSON array into MyComments entries with readList, and the anonymous TypeReference
 * carries the generic type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.MyComments;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsDao extends BaseDao {
	public MyCommentsDao(Context context) {
		super(context);
	}

	public List<MyComments> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<MyComments>>(){});
	}
}
