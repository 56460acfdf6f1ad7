/*
 * Holds the WeChat app ID, merchant number and API key as shared string constants; AppRegister
 * reads APP_ID.
 */
package com.ixsavio.asb.wxapi;

public class Constants {

	// APP_ID 替换为你在应用注册中申请的APP ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商户号，填写商户对应参数
	public static final String MCH_ID = "YOUR_MCH_ID";
	// 商户API密钥,填写相应参数
	public static final String API_KEY = "YOUR_API_KEY";

}
