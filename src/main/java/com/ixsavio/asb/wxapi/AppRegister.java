/*
 * Registers this app with WeChat each time the receiver gets a broadcast, by creating an IWXAPI
 * from the receiving context and passing Constants.APP_ID to registerApp.
 */
package com.ixsavio.asb.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp(Constants.APP_ID);
		
	}

}
