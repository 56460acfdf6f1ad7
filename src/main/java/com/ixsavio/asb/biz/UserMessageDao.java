/*
 * Hands a JSON string to the inherited readList and gets back UserMessage objects; the anonymous
 * TypeReference keeps the generic element type at runtime.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.UserMessage;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;

public class UserMessageDao extends BaseDao {
	public UserMessageDao(Context context) {
		super(context);
	}

	public ArrayList<UserMessage> mapperList(String json) {
		return readList(json, new TypeReference<ArrayList<UserMessage>>(){});
	}
}
