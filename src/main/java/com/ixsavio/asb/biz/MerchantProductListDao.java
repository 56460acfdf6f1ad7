/*
 * Parses a JSON array into a list of MerchantProductList items through BaseDao's readList, and the
 * TypeReference supplies the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.MerchantProductList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MerchantProductListDao extends BaseDao {
	public MerchantProductListDao(Context context) {
		super(context);
	}

	public List<MerchantProductList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<MerchantProductList>>(){});
	}
}
