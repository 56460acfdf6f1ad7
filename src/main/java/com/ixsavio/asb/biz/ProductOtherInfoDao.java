/*
 * Parses a JSON array into ProductOtherInfo items through BaseDao's readList, and the
 * TypeReference supplies the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.ProductOtherInfo;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class ProductOtherInfoDao extends BaseDao {
	public ProductOtherInfoDao(Context context) {
		super(context);
	}

	public List<ProductOtherInfo> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<ProductOtherInfo>>(){});
	}
}
