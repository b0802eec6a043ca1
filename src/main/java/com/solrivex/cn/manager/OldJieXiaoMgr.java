/*
 * Requests one page of records for a goods id from OLD_JIEXIAO, turns each item of the reply's
 * "list" into a map of round, user and number fields, and appends the maps to the caller's list
 * before notifying an OldJieXiaoAdapter. getGoodsData drives the whole path: network check, query
 * building, the RequestTask call, then parsing inside the callback. Rows accumulate across calls
 * because the list is never cleared here.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.OldJieXiaoAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldJieXiaoMgr {


	 /**
	  * Static and therefore shared across all instances; overwritten from each parsed reply and
	  * copied into each row, as is count below.
	  */
	 public static int total = 0;
	 public static int count =0;

	private Context context;
	private OldJieXiaoAdapter oldJieXiaoAdapter;
	private List<Map<String, Object>> data;

	public OldJieXiaoMgr(Context context,OldJieXiaoAdapter oldJieXiaoAdapter,List<Map<String,Object>>data) {
		super();
		this.context = context;
		this.oldJieXiaoAdapter = oldJieXiaoAdapter;
		this.data = data;
	}

	/**
	 * When the network check fails, onRefreshComplete is still called on a non-null listview; a
	 * request that is sent but whose reply fails to parse does not call it.
	 */
	public void getGoodsData(int goodsid, int pageindex, int pagesize,final PullToRefreshListView listview) {

		// 判断是否联网
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {

			try {

			
				String goodsid_param= URLEncoder.encode(
						Integer.toString(goodsid), "UTF-8");	
				String pageindex_param = URLEncoder.encode(
						Integer.toString(pageindex), "UTF-8");
				String pagesize_param = URLEncoder.encode(
						Integer.toString(pagesize), "UTF-8");

			
				// For goodsid 12, page 2 and size 20 this gives
				// "goodsId=12&pageIndex=2&pageSize=20", concatenated straight onto OLD_JIEXIAO.
				String strParm = ("goodsId="+goodsid_param+"&pageIndex="
						+ pageindex_param + "&pageSize=" + pagesize_param);
			

				RequestTask.getInstance().requestBase(
						HttpUrlConstant.OLD_JIEXIAO+strParm, null, new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								
							
								try {
									JSONObject jsonobject = new JSONObject(
											result);
								
									// Header keys are read before the list, so a reply missing one
									// adds no rows, though total and count may already have been
									// overwritten if only a later key is absent.
									total = jsonobject.getInt("total");
									count = jsonobject.getInt("count");
									int pagesize = jsonobject
											.getInt("pagesize");
									int pageindex = jsonobject
											.getInt("pageindex");
									boolean next = jsonobject
											.getBoolean("next");							
									JSONArray jsonArray = jsonobject.getJSONArray("list");
									
									for (int i = 0; i < jsonArray.length(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();								
										
										int goods_qishu=jsonArray.getJSONObject(i).getInt("goods_qishu");
										String open_time = jsonArray.getJSONObject(i).getString("open_time");
										String user_nickname = jsonArray.getJSONObject(i).getString("user_nickname");
										String phone = jsonArray.getJSONObject(i).getString("phone");
										String city = jsonArray.getJSONObject(i).getString("city");
										int user_id = jsonArray.getJSONObject(i).getInt("user_id");
										// win_num is kept as a long, so values beyond int range
										// survive; num_a and ticket_times stay as strings.
										long win_num = jsonArray.getJSONObject(i).getLong("win_num");
										int join_times = jsonArray.getJSONObject(i).getInt("join_times");
										int goods_id = jsonArray.getJSONObject(i).getInt("goods_id");
										String user_photo = jsonArray.getJSONObject(i).getString("user_photo");
										String num_a = jsonArray.getJSONObject(i).getString("num_a");
										String ticket_times=jsonArray.getJSONObject(i).getString("ticket_times");										
										
										map.put("total", total);
										map.put("count", count);
										map.put("pageindex", pageindex);
										map.put("pagesize", pagesize);
										map.put("next", next);	
										map.put("goods_qishu", goods_qishu);
										map.put("open_time", open_time);		
										map.put("phone", phone);
										map.put("user_nickname", user_nickname);
										map.put("city", city);
										map.put("user_id", user_id);
										map.put("win_num", win_num);
										map.put("join_times", join_times);	
										map.put("goods_id", goods_id);
										map.put("user_photo", user_photo);
										map.put("num_a", num_a);
										map.put("ticket_times", ticket_times);
										
										data.add(map);
										
										
										
									}
									
									if (listview != null) {
										listview.onRefreshComplete();
								
									}
									oldJieXiaoAdapter.notifyDataSetChanged();

								} catch (JSONException e) {
									
									// After a parse failure neither onRefreshComplete nor
									// notifyDataSetChanged runs, so rows appended before the error
									// stay in the list without the adapter being told.
									e.printStackTrace();
								}

							}
						});

			} catch (UnsupportedEncodingException e) {
	
				e.printStackTrace();
			}

		} else if (listview != null) {
			listview.onRefreshComplete();
		}
	}

}
