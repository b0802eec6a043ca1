/*
 * Fetches one page of purchase records for a goods id and goods_qishu, appends them to a list
 * shared with an AlljoinRecoredAdapter and refreshes that adapter. The list is never cleared here,
 * so pages accumulate and the caller decides when to reset it. While parsing, each record's
 * winn_time is also written to the "testg" preferences, leaving the last record's value stored.
 */
package com.solrivex.cn.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrivex.cn.adapter.AlljoinRecoredAdapter;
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

public class GoodsBuyRecordMgr {
    private Context context;
    private AlljoinRecoredAdapter alljoinRecoredAdapter;
    private List<Map<String, Object>> data;
    public GoodsBuyRecordMgr(Context context, AlljoinRecoredAdapter alljoinRecoredAdapter, List<Map<String, Object>> data) {
        this.context = context;
        this.alljoinRecoredAdapter = alljoinRecoredAdapter;
        this.data = data;
    }
    /**
     * Skips the request when HttpUtil reports no network; the four integers are sent as UTF-8
     * encoded query parameters.
     */
    public void getGoodsBuyRecordData (int goodsid , int goodsqishu,int pageindex, int pagesize) {
        if (!HttpUtil.getInstance().isNetWorkAccess(context))
            return;
        try {
            String params = "goodsId=" + URLEncoder.encode(Integer.toString(goodsid), "UTF-8");
            params += "&goodsqishu=" + URLEncoder.encode(Integer.toString(goodsqishu), "UTF-8");
            params += "&pageIndex=" + URLEncoder.encode(Integer.toString(pageindex), "UTF-8");
            params += "&pageSize=" + URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
            RequestTask.getInstance().requestBase(HttpUrlConstant.GOODSBUY_RECORD + params, null, new IHandlerBack() {
                @Override
                public void iHandlerBack(String result) {
                    System.out.println("-------result----cabyujilu----"+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray list = jsonObject.getJSONArray("list");
                        // Every field is read with getString, so a record missing any key throws;
                        // records parsed before it stay in the list, but the adapter refresh after
                        // the loop is skipped.
                        for (int i = 0; i < list.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            String user_photo = list.getJSONObject(i).getString("user_photo");
                            String user_nickname = list.getJSONObject(i).getString("user_nickname");
                            String city = list.getJSONObject(i).getString("city");
                            String user_ip = list.getJSONObject(i).getString("user_ip");
                            String buy_times = list.getJSONObject(i).getString("buy_times");
                            String open_time = list.getJSONObject(i).getString("open_time");
                            String buy_date = list.getJSONObject(i).getString("buy_date");
                            String winn_time = list.getJSONObject(i).getString("winn_time");
                            map.put("user_photo", user_photo);
                            map.put("user_nickname", user_nickname);
                            map.put("city", city);
                            map.put("user_ip", user_ip);
                            map.put("buy_times", buy_times);
                            map.put("open_time", open_time);
                            map.put("buy_date", buy_date);
                            map.put("winn_time", winn_time);
                            data.add(map);
                            // Written with a synchronous commit once per record, so after the loop
                            // the key holds the last record's winn_time; an empty page writes
                            // nothing and keeps the earlier value.
                            SharedPreferences sp = context.getSharedPreferences("testg", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("winn_time",winn_time);
                            edit.commit();

                        }
                        // Also runs for an empty page, so the view redraws with whatever the list
                        // already holds.
                        alljoinRecoredAdapter.notifyDataSetChanged();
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
