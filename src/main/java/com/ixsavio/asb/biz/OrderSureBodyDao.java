/*
 * Reads one OrderSureBody object from JSON with BaseDao's shared mObjectMapper.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.OrderSureBody;
import com.ixsavio.asb.util.LogUtils;

public class OrderSureBodyDao extends BaseDao {
	public OrderSureBodyDao(Context context) {
		super(context);
	}

	/**
	 * Parses the reply's body object. Callers use the result without a null check, so an
	 * unreadable body gives an empty OrderSureBody.
	 */
	public OrderSureBody mapperJson(String json) {
		try {
			OrderSureBody body = mObjectMapper.readValue(json, OrderSureBody.class);
			// Jackson returns null for a JSON null literal, and that case also falls back to the
			// empty object.
			if (body != null) {
				return body;
			}
		} catch (Exception e) {
			LogUtils.e("OrderSureBodyDao", "parse failed: " + e);
		}
		return new OrderSureBody();
	}
}
