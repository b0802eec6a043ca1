/*
 * Fetches one page of goods from RENQI_GOODS_ACCESS, replaces the contents of the caller's list
 * with it and notifies a RenqiAdapter. Each reply item nests product details under "goods"; the
 * callback flattens them, together with the item's round and join count, into one map and derives
 * a remaining count and a first image. Once a reply's header keys parse, the list is cleared
 * before refilling, so it holds only the latest page rather than accumulating.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.solrivex.cn.adapter.RenqiAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.MyGridView;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenqiGoodsMgr {

	public static int total = 0;
	public static int count = 0;
    /**
     * Holds the reply's "next" flag from the most recent parse and is false until the first reply;
     * it is also copied into each row.
     */
    public boolean next;
	private Context context;
	private RenqiAdapter renqiadapter;
	private List<Map<String, Object>> data;

	public RenqiGoodsMgr(Context context, RenqiAdapter renqiadapter,
			List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.renqiadapter = renqiadapter;
		this.data = data;
	}

	public void getGoodsData(int pageindex, int pagesize,final MyGridView gridview) {

		// 判断是否联网
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {

			try {

				// This query carries its own leading "?": page 3 and size 8 give
				// "?pageIndex=3&pageSize=8".
				String strParm1 = ("?" + "pageIndex="
						+ URLEncoder.encode(Integer.toString(pageindex),
								"UTF-8") + "&pageSize="
						+ URLEncoder.encode(Integer.toString(pagesize), "UTF-8"));
		

				RequestTask.getInstance().requestBase(
						HttpUrlConstant.RENQI_GOODS_ACCESS + strParm1, null,
						new IHandlerBack() {
							@Override
							public void iHandlerBack(String result) {
							
								try {
									JSONObject jsonobject = new JSONObject(
											result);

									total = jsonobject.getInt("total");
									count = jsonobject.getInt("count");
									int pagesize = jsonobject.getInt("pagesize");
								    int pageindex = jsonobject.getInt("pageindex");
								    next = jsonobject.getBoolean("next");
									// Cleared only after the header keys parse, so a malformed
									// header leaves the previous page in place; a failure later
									// inside the loop leaves a partly refilled list and skips
									// notifyDataSetChanged.
									data.clear();
									JSONArray jsonArray = jsonobject.getJSONArray("list");
									
									for (int i = 0; i < jsonArray.length(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										
										
										int goods_qishu = jsonArray.getJSONObject(i).getInt("goods_qishu");								
										int join_times = jsonArray.getJSONObject(i).getInt("join_times");
										
										//goods
										
										String goods_name = jsonArray.getJSONObject(i).getJSONObject("goods").getString("goods_name");
										String goods_smimg = jsonArray.getJSONObject(i).getJSONObject("goods").getString("goods_smimg");
										String goods_img = jsonArray.getJSONObject(i).getJSONObject("goods").getString("goods_img");
										String goods_introduce = jsonArray.getJSONObject(i).getJSONObject("goods").getString("goods_introduce");
										String goods_money = jsonArray.getJSONObject(i).getJSONObject("goods").getString("goods_money");
									    int goods_id = jsonArray.getJSONObject(i).getJSONObject("goods").getInt("goods_id");
										// Takes the first entry of a comma-separated list:
										// "a.jpg,b.jpg" gives "a.jpg", and a string with no comma
										// is returned whole.
										String simg = goods_smimg.split(",")[0];
										// goods_money must be a decimal integer string, otherwise
										// Integer.valueOf throws NumberFormatException, which the
										// JSONException handler does not catch; for "100" and
										// join_times 37, leave is 63.
										int leave=Integer.valueOf(goods_money).intValue()-join_times;
										
										map.put("total", total);
										map.put("count", count);
										map.put("pageindex", pageindex);
										map.put("pagesize", pagesize);
										map.put("next", next);										
										map.put("goods_qishu", goods_qishu);
										map.put("join_times", join_times);
										map.put("goods_name", goods_name);
										map.put("goods_smimg", goods_smimg);
										map.put("simg", simg);
										map.put("goods_introduce", goods_introduce);
										map.put("goods_money", goods_money);
										map.put("goods_img", goods_img);
										map.put("goods_id", goods_id);
										map.put("leave", leave);								
										data.add(map);
										
							
										
									}
									
									renqiadapter.notifyDataSetChanged();

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

}
