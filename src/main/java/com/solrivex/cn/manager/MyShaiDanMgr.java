/*
 * Fetches one page of records for a given user from the SHARE_SHAIDAN endpoint and appends them,
 * one map per item of the reply's "list", to the caller's list, then notifies a
 * ShareShaidanAdapter. The constructor takes the context used for the network check, the adapter
 * and the backing list. getGoodsData builds the query and hands it to RequestTask with a callback,
 * and the callback parses the reply, fills the list and notifies the adapter. Nothing is cleared
 * between calls, so successive pages accumulate in the list.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.ShareShaidanAdapter;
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

public class MyShaiDanMgr {
	 /**
	  * Static, so one value is shared by every instance of this class; each parsed reply
	  * overwrites it with the reply's "total", and it is also copied into every row.
	  */
	 public static int total = 0;
	 /**
	  * Same sharing rule as total, taken from the reply's "count".
	  */
	 public static int count =0;

	private Context context;
	private ShareShaidanAdapter shareShaidanAdapter;
	/**
	 * The caller's list; this class only appends to it, so the caller must clear it before
	 * reloading from the first page.
	 */
	private List<Map<String, Object>> data;

	public MyShaiDanMgr(Context context,ShareShaidanAdapter shareShaidanAdapter,List<Map<String,Object>>data) {
		super();
		this.context = context;
		this.shareShaidanAdapter = shareShaidanAdapter;
		this.data = data;
	}

	/**
	 * When the network check fails nothing is sent and onRefreshComplete is not called; listview
	 * may be null, in which case only the adapter is notified after a reply.
	 */
	public void getGoodsData(int userid, int pageindex, int pagesize,final PullToRefreshListView listview) {

		// 判断是否联网
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {

			try {

			
				// URL-encoding a decimal int leaves it unchanged (for example -3 stays "-3"); the
				// UnsupportedEncodingException path cannot come from "UTF-8", since UTF-8 is a
				// required charset.
				String userid_param = URLEncoder.encode(
						Integer.toString(userid), "UTF-8");

				String pageindex_param = URLEncoder.encode(
						Integer.toString(pageindex), "UTF-8");
				String pagesize_param = URLEncoder.encode(
						Integer.toString(pagesize), "UTF-8");

			
				// For userid 7, page 1 and size 10 this yields "userId=7&pageIndex=1&pageSize=10",
				// which is appended directly to SHARE_SHAIDAN with no separator added here.
				String strParm = ("userId=" + userid_param + "&pageIndex="
						+ pageindex_param + "&pageSize=" + pagesize_param);
			

				RequestTask.getInstance().requestBase(
						HttpUrlConstant.SHARE_SHAIDAN+strParm, null, new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								System.out.println("-------result--------"+result);
							
								try {
									JSONObject jsonobject = new JSONObject(
											result);

								    // pagesize and pageindex below come from the reply, not the
								    // request, and shadow the method arguments inside this
								    // callback; a missing header key throws JSONException before
								    // any row is added.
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
										
										// Every key read per item is mandatory: a missing or
										// mistyped one throws JSONException, and rows from earlier
										// items stay appended.
										String goods_name = jsonArray.getJSONObject(i).getString("goods_name");
										String time = jsonArray.getJSONObject(i).getString("time");
										String address=jsonArray.getJSONObject(i).getString("address");
										int goods_id = jsonArray.getJSONObject(i).getInt("goods_id");
										int goods_qishu = jsonArray.getJSONObject(i).getInt("goods_qishu");
										String open_time = jsonArray.getJSONObject(i).getString("open_time");
										int user_id = jsonArray.getJSONObject(i).getInt("user_id");
										int bill_id = jsonArray.getJSONObject(i).getInt("bill_id");
										String winbill_content = jsonArray.getJSONObject(i).getString("winbill_content");
										int winn_num = jsonArray.getJSONObject(i).getInt("winn_num");
										String winbill_title = jsonArray.getJSONObject(i).getString("winbill_title");
										String user_nickname = jsonArray.getJSONObject(i).getString("user_nickname");
										int join_times = jsonArray.getJSONObject(i).getInt("join_times");
										String user_photo = jsonArray.getJSONObject(i).getString("user_photo");	
									
										// Page-level values are repeated in every row of this
										// page.
										map.put("total", total);
										map.put("count", count);
										map.put("pageindex", pageindex);
										map.put("pagesize", pagesize);
										map.put("next", next);
										map.put("address", address);
										map.put("time", time);
										map.put("goods_name", goods_name);
										map.put("goods_id", goods_id);
										map.put("goods_qishu", goods_qishu);
										map.put("open_time", open_time);
										map.put("user_id", user_id);	
										map.put("bill_id", bill_id);
										map.put("winbill_content", winbill_content);
										map.put("winn_num", winn_num);
										map.put("winbill_title", winbill_title);
										map.put("user_nickname", user_nickname);
										map.put("join_times", join_times);
										map.put("user_photo", user_photo);
										
										data.add(map);
										
										
										
									}
									
									if (listview != null) {
										listview.onRefreshComplete();
								
									}
									shareShaidanAdapter.notifyDataSetChanged();

								} catch (JSONException e) {
									e.printStackTrace();
									// On a parse failure the refresh is still completed and the
									// adapter still notified, so any rows appended before the
									// failure are shown.
									if (listview != null) {
										listview.onRefreshComplete();
									}
									shareShaidanAdapter.notifyDataSetChanged();
								}

							}
						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

}
