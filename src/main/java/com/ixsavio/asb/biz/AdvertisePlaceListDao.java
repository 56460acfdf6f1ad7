/*
 * Parses a JSON array into AdvertisePlaceList items with BaseDao's readList, and the TypeReference
 * supplies the generic element type.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.AdvertisePlaceList;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class AdvertisePlaceListDao extends BaseDao {
	public AdvertisePlaceListDao(Context context) {
		super(context);
	}

	public List<AdvertisePlaceList> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<AdvertisePlaceList>>(){});
	}
}
