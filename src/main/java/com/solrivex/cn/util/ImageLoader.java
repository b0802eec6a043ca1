/*
 * Loads bitmaps into ImageViews using a memory cache and a fixed thread pool. loadImage tags the
 * view with its path and serves cache hits at once. On a miss, it queues a download task and
 * submits a worker that takes one task from the queue, first or last according to Type. The
 * downloaded bitmap is cached and posted to the main thread, where it is set only if the view's
 * tag still names that path. One instance is shared by all callers.
 */
package com.solrivex.cn.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载类：内存缓存，threadCount个线程按Type顺序取任务，经DownloadImgUtils下载
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		// The cache budget is an eighth of the heap limit in bytes, e.g. 32 MB for a 256 MB heap;
		// sizeOf counts a 100x100 ARGB_8888 bitmap as 400 row bytes times 100, which is 40,000.
		mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
	}

	/**
	 * Only the first call's threadCount and type take effect; later arguments are ignored.
	 */
	public static ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader(threadCount, type);
				}
			}
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView, boolean isFromNet) {
		// The tag records which path the view wants now, and a recycled view gets a new tag, so
		// older downloads will not overwrite it.
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		synchronized (mTaskQueue) {
			// Each call queues exactly one task and then submits exactly one worker that removes
			// one, so the queue is never empty when a worker reads it.
			mTaskQueue.add(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread; a null result leaves both the view and the cache
					// untouched.
					final Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(path, imageView);
					if (bitmap == null) {
						return;
					}
					mLruCache.put(path, bitmap);
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							// 只在控件仍等待该图片时设置
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (mTaskQueue) {
					// With LIFO the most recently requested image is fetched before older waiting
					// ones.
					task = mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
				}
				task.run();
			}
		});
	}
}
