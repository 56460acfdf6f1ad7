/*
 * Maps address JSON. mapperJson turns an array into a list through BaseDao's readList, with a
 * TypeReference keeping the element type. mapperObj reads one object with the shared mObjectMapper
 * and turns every exception into null.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.Address;
import com.ixsavio.asb.util.LogUtils;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class AddressDao extends BaseDao {
	public AddressDao(Context context) {
		super(context);
	}

	public List<Address> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<Address>>(){});
	}

	/** One address object; null when absent ("") or unreadable (callers check for null). */
	public Address mapperObj(String json) {
		try {
			return mObjectMapper.readValue(json, Address.class);
		} catch (Exception e) {
			LogUtils.e("AddressDao", "parse failed: " + e);
			return null;
		}
	}
}
