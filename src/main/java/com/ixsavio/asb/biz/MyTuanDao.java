/*
 * Turns a JSON array of MyTuan objects into a list with readList, typed by the TypeReference.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.MyTuan;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MyTuanDao extends BaseDao {
	public MyTuanDao(Context context) {
		super(context);
	}

	public List<MyTuan> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<MyTuan>>(){});
	}
}
