/*
 * Sends a purchase as a POST whose JSON body is an array holding one parameter object, and returns
 * the response body synchronously. The request is built on the calling thread and executed on a
 * new worker thread. The caller blocks in join until that worker ends, so the result is handed
 * back through the responseData field. Null is returned for a non-200 status or a failed call.
 */
package com.solrivex.cn.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtil {

	/* 购买 */
	public String buyGoods(float join_person, int join_qishu, int goods_id,
			int good_qishu, int user_id, int zhifu_type, String buy_ip,
			String buy_city) {
		String url = HttpUrlConstant.URL + "//goods/buyGoods";
		HttpPost request = new HttpPost(url);

		List<NameValuePair> listParam = new ArrayList<>();

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("in_joinPerson", join_person);
			jsonParam.put("in_joinQishu", join_qishu);
			jsonParam.put("in_goodId", goods_id);
			jsonParam.put("in_goodQishu", good_qishu);
			jsonParam.put("in_userId", user_id);
			jsonParam.put("in_zhifuType", zhifu_type);
			jsonParam.put("in_buyip", buy_ip);
			jsonParam.put("in_buycity", buy_city);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONArray jsonarray = new JSONArray();
		// The body has the shape [{"in_joinPerson":1.0,"in_joinQishu":...}], a single-element
		// array rather than a bare object.
		jsonarray.put(jsonParam);

		StringEntity entity = null;
		try {
			// The characters are encoded to UTF-8 bytes here; setContentEncoding below only sets a
			// header.
			entity = new StringEntity(jsonarray.toString(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}// 解决中文乱码问题

		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		request.setEntity(entity);

		final HttpClient client = new DefaultHttpClient();
		// The worker writes responseData; join below gives the caller a consistent view of that
		// write once run has returned.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					HttpResponse httpResponse = client.execute(request);

					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 使用getEntity方法获得返回结果
						String data = EntityUtils
								.toString(httpResponse.getEntity());
						responseData = data;
						System.out.println("data=responseData===="
								+ responseData);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		};
		// Cleared before each request so a failed or non-200 call cannot return the body of an
		// earlier one.
		responseData = null;
		thread.start();
		try {
			// If the caller is interrupted, it stops waiting and may return null while the worker
			// is still running.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Releases the connections of this per-call client; no client is reused across calls.
		client.getConnectionManager().shutdown();
		return responseData;
	}

	/**
	 * Hand-off slot between worker and caller; one instance must not run two buyGoods calls at
	 * once, as both write it.
	 */
	private String responseData;

}
