package com.ixsavio.asb.biz;

import android.content.Context;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class BaseDao {
	ObjectMapper mObjectMapper = new ObjectMapper();
	protected Context mContext;
	public BaseDao(){
		// Unknown JSON fields are ignored, so extra server fields don't fail parsing.
		mObjectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	public BaseDao(Context context) {
		// Runs the no-arg constructor so this mapper setting also applies.
		this();
		mContext = context;
	}

}
