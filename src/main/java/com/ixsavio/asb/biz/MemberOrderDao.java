/*
 * Turns a JSON array into MemberOrder entries via BaseDao's readList, and the TypeReference keeps
 * the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.MemberOrder;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MemberOrderDao extends BaseDao {
	public MemberOrderDao(Context context) {
		super(context);
	}

	public List<MemberOrder> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<MemberOrder>>(){});
	}
}
