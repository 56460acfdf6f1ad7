/*
 * Reads a JSON array into NormalMember entries through BaseDao's readList, and the TypeReference
 * keeps the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.NormalMember;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NormalMemberDao extends BaseDao {
	public NormalMemberDao(Context context) {
		super(context);
	}

	public List<NormalMember> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<NormalMember>>(){});
	}
}
