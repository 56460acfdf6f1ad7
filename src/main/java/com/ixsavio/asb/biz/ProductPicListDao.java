/*
 * Reads a JSON array into a list of ProductPicList entries with readList, and the anonymous
 * TypeReference keeps the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.ProductPicList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class ProductPicListDao extends BaseDao {
	public ProductPicListDao(Context context) {
		super(context);
	}

	public List<ProductPicList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<ProductPicList>>(){});
	}
}
