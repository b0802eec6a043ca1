package com.solrivex.cn;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

// 在后台线程下载图片，放入缓存后交给handler
class ImageLoadThread extends Thread {
	private final ZhuanquGoodsDetailActivity.AsyncImageLoader loader;
	private final Handler handler;
	private final String imageUrl;

	ImageLoadThread(final ZhuanquGoodsDetailActivity.AsyncImageLoader loader, final String imageUrl, final Handler handler) {
		this.loader = loader;
		this.imageUrl = imageUrl;
		this.handler = handler;
	}

	@Override
	public void run() {
		Drawable drawable = loader.loadImageFromUrl(imageUrl);
		loader.imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}
}
