/*
 * Opens PosterActivity for an ad slot, copying the ad's poster URL, jump flag, product id and
 * product type into the intent extras under fixed keys.
 */
package com.ixsavio.asb.util;

import android.content.Context;
import android.content.Intent;

import com.ixsavio.asb.entity.AdvertisePlaceList;
import com.ixsavio.asb.ui.PosterActivity;

/**
 * 广告位跳转：打开海报界面
 */
public class AdvertiseUtils {
	public static void goToPage(Context context, AdvertisePlaceList ad) {
		// tiles are tapped before the ads have loaded too
		if (ad == null) {
			return;
		}
		Intent intent = new Intent(context, PosterActivity.class);
		intent.putExtra("posterUrl", ad.getPosterUrl());
		intent.putExtra("isCanJump", ad.getIsCanJump());
		intent.putExtra("productId", ad.getProductId());
		intent.putExtra("productType", ad.getProductType());
		// The intent has no new-task flag, so context should be an Activity.
		context.startActivity(intent);
	}
}
