/*
 * Singleton helper offering a connectivity check and a blocking POST.
 */
package com.solrivex.cn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private static HttpUtil instance;

	/**
	 * Created on first use and then shared.
	 */
	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/* 网络是否可用 */
	public boolean isNetWorkAccess(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network, or when it is not connected.
		return info != null && info.isConnected();
	}

	/* 访问服务器，返回结果，失败返回null */
	public String postAccessServer(String url, String jsonStr) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			if (jsonStr != null) {
				StringEntity entity = new StringEntity(jsonStr, "UTF-8");
				entity.setContentType("application/json");
				request.setEntity(entity);
			}
			HttpResponse response = client.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
