// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk): only app registration is used.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
