/*
 * Parses a JSON array into MyTogetherBean items through BaseDao's readList, and the TypeReference
 * preserves the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.MyTogetherBean;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MyTogetherBeanDao extends BaseDao {
	public MyTogetherBeanDao(Context context) {
		super(context);
	}

	public List<MyTogetherBean> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<MyTogetherBean>>(){});
	}
}
