/*
 * Builds one page per product picture for a looping pager. Each page is inflated fresh and its
 * picture loads asynchronously, with a spinner shown until loading ends. The page view itself
 * serves as the pager's key object, which isViewFromObject and destroyItem depend on.
 */
package com.ixsavio.asb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.autoscrollviewpager.LoopViewPager;
import com.ixsavio.asb.R;
import com.ixsavio.asb.config.Url;
import com.ixsavio.asb.entity.ProductPicList;
import com.ixsavio.asb.ui.ShowImageActivity;
import com.ixsavio.asb.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a product for a LoopViewPager, which hands over its own positions (mapped with
 * toRealPosition). A tap opens all pictures in ShowImageActivity at the tapped one.
 */
public class ProductImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Kept by reference, so getCount and the tap handler read it at call time.
	 */
	private List<ProductPicList> images;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = UiUtils.getDefaultImageOpetion();

	public ProductImagePagerAdapter(Context context, List<ProductPicList> images) {
		mContext = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Not attached during inflation, because addView below attaches it exactly once.
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// The looping pager's position is mapped back into the picture list before any index is
		// read. It is captured as final for the click handler.
		final int realPosition = LoopViewPager.toRealPosition(position, images.size());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths are built at tap time, so every picture is passed in list order, each with
				// the same URL prefix used for display.
				ArrayList<String> paths = new ArrayList<String>();
				for (ProductPicList pic : images) {
					paths.add(Url.PRODUCTPIC_IMAGE_URL + pic.getProductPicUrl());
				}
				Intent intent = new Intent(mContext, ShowImageActivity.class);
				intent.putStringArrayListExtra("paths", paths);
				// The mapped index, so the viewer opens on the tapped picture.
				intent.putExtra("position", realPosition);
				mContext.startActivity(intent);
			}
		});
		imageLoader.displayImage(Url.PRODUCTPIC_IMAGE_URL + images.get(realPosition).getProductPicUrl(),
				imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The spinner is hidden again on failure as well as on completion.
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
		view.addView(imageLayout);
		// Returning the view makes isViewFromObject an identity check and lets destroyItem remove
		// it directly.
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
