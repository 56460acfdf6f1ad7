/*
 * Turns a JSON array into LeadManWithProduct entries through BaseDao's readList, and the
 * TypeReference supplies the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.LeadManWithProduct;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class LeadManWithProductDao extends BaseDao {
	public LeadManWithProductDao(Context context) {
		super(context);
	}

	public List<LeadManWithProduct> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<LeadManWithProduct>>(){});
	}
}
