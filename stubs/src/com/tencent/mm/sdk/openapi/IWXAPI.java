// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk): app registration and the pay request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * In the real SDK, sendReq takes any BaseReq and returns only whether the request was sent; the
 * payment result arrives later as a response.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Asks WeChat to pay; true when paid. */
	boolean sendReq(PayReq req);
}
