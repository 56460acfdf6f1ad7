/*
 * Holds the request codes that tell an image picked from the SD card apart from one taken with the
 * camera.
 */
package com.ixsavio.asb.biz;

public class RequestCodeConfig {
	/**自定义从SDcard获取图片的requestCode*/
	public final static int REQUEST_CODE_GETIMAGE_BYSDCARD = 101;
	/**自定义从相机获取图片的requestCode*/
	public final static int REQUEST_CODE_GETIMAGE_BYCAMERA = 102;
}
