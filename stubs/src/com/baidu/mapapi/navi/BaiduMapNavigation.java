// Stand-in for the Baidu map SDK's BaiduMapNavigation: there is no Baidu Maps app here, so it always throws.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("Baidu Maps app not installed");
	}
}
