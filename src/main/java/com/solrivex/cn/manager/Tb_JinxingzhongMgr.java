/*
 * Loads one page of records for a user and a condition code from TB_RECORD, appends one map per
 * reply item to the caller's list and notifies a Tb_jinxingzhongAdapter. The callback reads only
 * the reply's "list", not its paging headers, and for each item derives a first image and a
 * completion percent from goods_money and synum. Nothing is cleared, so pages accumulate across
 * calls.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.Tb_jinxingzhongAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tb_JinxingzhongMgr {

	
	
	private Context context;
	private Tb_jinxingzhongAdapter tb_jinxingzhongAdapter;
	
	private List<Map<String, Object>> data;

	public Tb_JinxingzhongMgr(Context context, Tb_jinxingzhongAdapter tb_jinxingzhongAdapter,List<Map<String,Object>>data) {
		super();
		this.context = context;
		this.tb_jinxingzhongAdapter = tb_jinxingzhongAdapter;
		this.data = data;
	}

	    /**
	     * condition is forwarded as is; offline calls send nothing and do not call
	     * onRefreshComplete.
	     */
	    public void getGoodsData(int userid,int condition, int pageindex, int pagesize,final PullToRefreshListView listview) {

		// 判断是否联网
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {

			try {

			
				String userid_param = URLEncoder.encode(
						Integer.toString(userid), "UTF-8");
				String condition_param = URLEncoder.encode(
						Integer.toString(condition), "UTF-8");
				String pageindex_param = URLEncoder.encode(
						Integer.toString(pageindex), "UTF-8");			
				String pagesize_param = URLEncoder.encode(
						Integer.toString(pagesize), "UTF-8");

			
				// userid 5, condition 1, page 1 and size 10 give
				// "userId=5&condition=1&pageIndex=1&pageSize=10", appended straight to TB_RECORD.
				String strParm = ("userId="+userid_param+"&condition="+condition_param+"&pageIndex="
						+ pageindex_param + "&pageSize=" + pagesize_param);
			
				RequestTask.getInstance().requestBase(HttpUrlConstant.TB_RECORD+strParm, null, new IHandlerBack() {
					@Override
					public void iHandlerBack(String result) {
					
						try {
							JSONObject jsonobject = new JSONObject(result);
							JSONArray jsonArray = jsonobject.getJSONArray("list");
							
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> hashMap = new HashMap<String, Object>();
								//商品数据
								
								
								int goods_qishu = jsonArray.getJSONObject(i).getInt("goods_qishu");
								String goods_name = jsonArray.getJSONObject(i).getString("goods_name");
								
								String goods_money = jsonArray.getJSONObject(i).getString("goods_money");
								
								String synum = jsonArray.getJSONObject(i).getString("synum");
								
								int canyucishu = jsonArray.getJSONObject(i).getInt("canyucishu");
								
								String goods_smimg = jsonArray.getJSONObject(i).getString("goods_smimg");							
								String canyunum = jsonArray.getJSONObject(i).getString("canyunum");
							   
								  // goods_money and synum must both be decimal integer strings;
								  // NumberFormatException is not a JSONException and is not caught
								  // by the handler below. join_times is the amount already taken:
								  // 200 minus 50 gives 150.
								  int alls = Integer.parseInt(goods_money);
							        int sy = Integer.parseInt(synum);
							        int join_times=alls-sy ;
							        // share already taken, rounded to two decimals, as a whole percent
							        float num =(float)join_times / alls; 
							        // Locale.US fixes the decimal separator to '.', which
							        // Double.valueOf needs; under a locale using ',' the parse
							        // would throw. Example: 150/200 = 0.75 formats as "0.75" and
							        // gives percent 75, while 1/3 formats as "0.33" and gives 33.
							        DecimalFormat df   = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
							        Double s = Double.valueOf((df.format(num)));
							        int percent=(int) Math.round(s*100);
				                // Keeps the first comma-separated image name; a value without a
				                // comma is kept whole.
				                String simg = goods_smimg.split(",")[0];
					
					
								
								
								hashMap.put("goods_qishu", goods_qishu);
								hashMap.put("goods_name", goods_name);
								hashMap.put("goods_money", goods_money);
								hashMap.put("synum", synum);
								hashMap.put("canyucishu", canyucishu);
								hashMap.put("simg", simg);
								hashMap.put("goods_smimg", goods_smimg);
								hashMap.put("canyunum", canyunum);
								hashMap.put("percent", percent);
								
							
								// join_times itself is not stored; each row carries the raw
								// strings plus the derived percent and simg.
								data.add(hashMap);
							
								
							}
							
							if (listview != null) {
								listview.onRefreshComplete();
						
							}							
							tb_jinxingzhongAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
						
							// After a parse error neither the refresh nor the adapter is updated,
							// while rows added earlier stay in the list.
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
