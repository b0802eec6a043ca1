/*
 * Helpers for sizing decoded images. getImageViewSize picks a target width and height for a view.
 * caculateInSampleSize turns a source size and a target size into a BitmapFactory sample factor.
 */
package com.solrivex.cn.util;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

public class ImageSizeUtil {

	public static class ImageSize {
		int width;
		int height;
	}

	/* 控件的宽高：实际宽高，否则布局参数，否则最大值，否则屏幕宽高 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth();
		// MATCH_PARENT and WRAP_CONTENT are negative, so, like an unmeasured width of 0, they fall
		// through to the next source.
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// getMaxWidth returns Integer.MAX_VALUE when no maximum is set, so that value also falls
		// back to the screen width.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = metrics.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = metrics.heightPixels;
		}
		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/* 根据需求的宽高计算采样率 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// An image no larger than the target in either dimension keeps the factor 1.
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
			int widthRadio = Math.round(options.outWidth * 1.0f / reqWidth);
			int heightRadio = Math.round(options.outHeight * 1.0f / reqHeight);
			// The larger ratio wins: 1000x800 decoded for 200x200 gives round(5.0) = 5 and
			// round(4.0) = 4, so 5.
			inSampleSize = Math.max(widthRadio, heightRadio);
		}
		return inSampleSize;
	}
}
