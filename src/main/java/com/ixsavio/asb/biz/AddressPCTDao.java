/*
 * Turns a JSON array into a list of AddressProvince objects through BaseDao's readList, and the
 * TypeReference carries the element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.AddressProvince;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class AddressPCTDao extends BaseDao {
	public AddressPCTDao(Context context) {
		super(context);
	}

	public List<AddressProvince> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<AddressProvince>>(){});
	}
}
