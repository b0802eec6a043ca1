/*
 * Posts a JSON string through HttpUtil in an AsyncTask and passes the response to an IHandlerBack.
 * A lazily created singleton starts a new TaskBase for each call. The request runs in the
 * background, and the callback runs from onPostExecute on the UI thread.
 */
package com.solrivex.cn.util;

import android.os.AsyncTask;

public class RequestTask {

	private static RequestTask instance;
	private AsyncTask<String, String, String> currentTask;

	private RequestTask() {
		super();
	}

	/**
	 * Lazy creation without locking, so call it from one thread only.
	 */
	public static RequestTask getInstance() {
		if (instance == null) {
			instance = new RequestTask();
		}
		return instance;
	}

	public final void requestBase(final String url, final String jsonStr,
			final IHandlerBack iHandlerBack) {
		// 测试
		System.out.println("url-------------" + url);

		// A new task each time, since an AsyncTask executes only once; currentTask keeps only the
		// latest one.
		this.currentTask = new TaskBase(iHandlerBack, url).execute(jsonStr);
	}

	class TaskBase extends AsyncTask<String, String, String> {

		private IHandlerBack iHandlerBack = null;
		private String url;

		public TaskBase(IHandlerBack iHandlerBack, String url) {
			super();
			this.iHandlerBack = iHandlerBack;
			this.url = url;
		}

		@Override
		protected String doInBackground(String... urls) {
			if (this.url == null) {
				return null;
			}
			// urls[0] is the JSON body passed to execute, not a URL.
			return HttpUtil.getInstance().postAccessServer(this.url, urls[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Also called with null; iHandlerBack must be non-null.
			this.iHandlerBack.iHandlerBack(result);
		}
	}

}
