package com.solrivex.cn;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

// 图片加载完成后在主线程回调
class ImageLoadHandler extends Handler {
	private final ZhuanquGoodsDetailActivity.AsyncImageLoader.ImageCallback imageCallback;
	private final String imageUrl;

	ImageLoadHandler(final ZhuanquGoodsDetailActivity.AsyncImageLoader.ImageCallback imageCallback, final String url) {
		this.imageCallback = imageCallback;
		this.imageUrl = url;
	}

	@Override
	public void handleMessage(Message message) {
		imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
	}
}
