/*
 * Helpers for loading images with Universal Image Loader and for showing or hiding the soft
 * keyboard. The image helpers ask the shared ImageLoader for a bitmap at a target size and set it
 * on the ImageView when loading completes. The two option builders supply placeholders and
 * decoding settings that callers can pass to showImage.
 */
package com.ixsavio.asb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ixsavio.asb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class UiUtils {

	public static void displayImage(String path,ImageView image,int defaultResId) {
	}
	
	public static void showSmallImage(String uri, final ImageView imageView) {
		// 50x50 is the decode target size. No options are passed, so the loader's configured
		// defaults apply.
		ImageSize imageSize = new ImageSize(50, 50);
		ImageLoader.getInstance().loadImage(uri, imageSize, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
					LogUtils.e("imageload", "width:"+loadedImage.getWidth()+",height:"+loadedImage.getHeight());
					
					// The view changes only in the completion callback, so a failed load leaves
					// whatever image it already shows.
					imageView.setImageBitmap(loadedImage);
				}
		});
	}

	public static void showImage(String uri, final ImageView imageView,int width,int height,DisplayImageOptions options) {
		ImageSize imageSize = new ImageSize(width, height);
		ImageLoader.getInstance().loadImage(uri, imageSize, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
				LogUtils.e("imageload", "width:"+loadedImage.getWidth()+",height:"+loadedImage.getHeight());
				imageView.setImageBitmap(loadedImage);
			}
		});
	}
	
	/**
	 * Shows home4_bg for an empty or failed uri, caches to disk, decodes as RGB_565 (2 bytes a
	 * pixel, no alpha) and fades in over 300 ms; getAvatarImageOpetion differs only in its
	 * placeholder drawable.
	 */
	public static DisplayImageOptions getDefaultImageOpetion(){
		return new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.home4_bg)
        .showImageOnFail(R.drawable.home4_bg)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
	}
	
	public static DisplayImageOptions getAvatarImageOpetion(){
		return new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.my_user_head)
        .showImageOnFail(R.drawable.my_user_head)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
	}

	public static void alwaysHideSoftKeyboard(Activity activity) {
		// The keyboard is kept hidden whenever this activity's window gains input focus, not just
		// once.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/** 隐藏软键盘 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the view, so the view must be attached to a window for this
		// to close the keyboard; flag 0 adds no extra conditions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	/** 显示软键盘 */
	public static void showSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view should be focusable and able to take text input for the keyboard to target it.
		imm.showSoftInput(view, 0);
	}
}
