/*
 * Parses a JSON array of Member objects into a list through readList, typed by the TypeReference.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.Member;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class MemberDao extends BaseDao {
	public MemberDao(Context context) {
		super(context);
	}

	public List<Member> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<Member>>(){});
	}
}
