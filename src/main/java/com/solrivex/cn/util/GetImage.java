/*
 * Loads an image from url into imageView through the shared ImageLoader.
 */
package com.solrivex.cn.util;

import android.widget.ImageView;

public class GetImage {

	/* 后台下载url图片并设置到控件 */
	public void getData(ImageView imageView, String url) {
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, imageView, true);
	}
}
