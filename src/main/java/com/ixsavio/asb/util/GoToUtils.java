/*
 * Opens a product's detail screen by mapping a numeric type to a target activity and the extras
 * that screen expects, then starting it from the given context. Types 1 to 3 share one detail
 * activity and are told apart by a productType extra. Types 4, 5 and 6 each open their own
 * activity.
 */
package com.ixsavio.asb.util;

import android.content.Context;
import android.content.Intent;

import com.ixsavio.asb.ui.NjlDetailActivity;
import com.ixsavio.asb.ui.TogetherDetailActivity;
import com.ixsavio.asb.ui.TxpDetailActivity;
import com.ixsavio.asb.ui.YygDetailActivity;

/**
 * 跳转到商品详细界面
 */
public class GoToUtils {
	/**
	 * @param productId 商品ID
	 * @param type   商品类型，决定跳转的详情界面
	 */
	public static void goToProductDetail(Context context,String productId,String productName,int type){
		Intent intent;
		// A type outside 1 to 6 matches no case, so the method returns without starting anything.
		switch (type) {
		case 1:
			intent = new Intent();
			intent.setClass(context, NjlDetailActivity.class);
			intent.putExtra("productId", productId);
			intent.putExtra("productName", productName);
			// productType repeats the case value so the shared screen can tell types 1, 2 and 3
			// apart; for example, type 2 carries productType 2.
			intent.putExtra("productType", 1);
			context.startActivity(intent);
			break;
		case 2:
			intent = new Intent();
			intent.setClass(context, NjlDetailActivity.class);
			intent.putExtra("productId", productId);
			intent.putExtra("productName", productName);
			intent.putExtra("productType", 2);
			context.startActivity(intent);
			break;
		// Type 3 (farm food) also uses NjlDetailActivity, with productType 3 but no productName.
		case 3:
			intent = new Intent();
			intent.setClass(context, NjlDetailActivity.class);
			intent.putExtra("productId", productId);
			intent.putExtra("productType", 3);
			context.startActivity(intent);
			break;
		case 4:
			intent = new Intent();
			intent.setClass(context, TxpDetailActivity.class);
			// Type 4 sends the id and name but no productType, and types 5 and 6 below send only
			// the id.
			intent.putExtra("productId", productId);
			intent.putExtra("productName", productName);
			context.startActivity(intent);
			break;
		case 5:
			intent = new Intent();
			intent.setClass(context, TogetherDetailActivity.class);
			intent.putExtra("productId", productId);
			context.startActivity(intent);
			break;
		case 6:
			intent = new Intent();
			intent.setClass(context, YygDetailActivity.class);
			intent.putExtra("productId", productId);
			context.startActivity(intent);
			break;
		}
	}
}
