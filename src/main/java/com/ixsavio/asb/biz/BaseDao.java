/*
 * Base for data-access classes that parse JSON with a Jackson ObjectMapper set to ignore unknown
 * properties, and that keep an optional Context for subclasses. readList turns a JSON array into a
 * typed list and falls back to an empty list when parsing fails.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.util.LogUtils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;

public class BaseDao {
	ObjectMapper mObjectMapper = new ObjectMapper();
	protected Context mContext;
	public BaseDao(){
		// Without this setting, any JSON field that the target class lacks would make readValue
		// throw.
		mObjectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	public BaseDao(Context context) {
		// Chains to the no-argument constructor so that the mapper setting also applies when a
		// Context is given.
		this();
		mContext = context;
	}
	/** Parses a JSON array; logs and gives an empty list when it can't (never null). */
	protected <T> ArrayList<T> readList(String json, TypeReference<ArrayList<T>> type) {
		try {
			ArrayList<T> list = mObjectMapper.readValue(json, type);
			// A JSON literal null gives null here, and that case also falls through to the empty
			// list.
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			LogUtils.e(getClass().getSimpleName(), "parse failed: " + e);
		}
		return new ArrayList<T>();
	}

}
