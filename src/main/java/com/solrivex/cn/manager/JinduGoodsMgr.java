/*
 * Loads one page of goods from the JINDU_GOODS_ACCESS endpoint, replaces the contents of a list
 * shared with a JinduAdapter and refreshes that adapter. Each list entry is flattened into a map
 * that joins its nested goods object with the page metadata and a derived remaining count. The
 * response's total and count go into static fields, so every instance and any reader sees the
 * values from the most recent response.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.solrivex.cn.adapter.JinduAdapter;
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

public class JinduGoodsMgr {
    private Context context;
    private JinduAdapter jinduAdapter;
    private List<Map<String, Object>> data;
    /**
     * Overwritten by each parsed response from any instance; 0 until the first arrives.
     */
    public static int total = 0;
    public static int count = 0;

    public JinduGoodsMgr(Context context, JinduAdapter jinduAdapter, List<Map<String, Object>> data) {
        this.context = context;
        this.jinduAdapter = jinduAdapter;
        this.data = data;
    }

    /**
     * Requests only when HttpUtil reports network. The query string starts with its own question
     * mark and is appended directly to the endpoint constant.
     */
    public void getGoodsData(int pageindex, int pagesize, int condition, MyGridView gv) {
        if (!HttpUtil.getInstance().isNetWorkAccess(context))
            return;
        try {
            String params = "?pageIndex=" + URLEncoder.encode(Integer.toString(pageindex), "UTF-8");
            params += "&pageSize=" + URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
            params += "&condition=" + condition;
            RequestTask.getInstance().requestBase(HttpUrlConstant.JINDU_GOODS_ACCESS + params, null, new IHandlerBack() {
                @Override
                public void iHandlerBack(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        total = jsonObject.getInt("total");
                        count = jsonObject.getInt("count");
                        int pagesize = jsonObject.getInt("pagesize");
                        int pageindex = jsonObject.getInt("pageindex");
                        boolean next = jsonObject.getBoolean("next");
                        // Clearing first makes each call replace the page instead of appending; a
                        // JSONException after this point leaves the list empty or partly filled,
                        // and the adapter refresh below is skipped.
                        data.clear();
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            int goods_qishu = list.getJSONObject(i).getInt("goods_qishu");
                            int join_times = list.getJSONObject(i).getInt("join_times");
                            String goods_name = list.getJSONObject(i).getJSONObject("goods").getString("goods_name");
                            String goods_smimg = list.getJSONObject(i).getJSONObject("goods").getString("goods_smimg");
                            String goods_img = list.getJSONObject(i).getJSONObject("goods").getString("goods_img");
                            String goods_introduce = list.getJSONObject(i).getJSONObject("goods").getString("goods_introduce");
                            String goods_money = list.getJSONObject(i).getJSONObject("goods").getString("goods_money");
                            int goods_id = list.getJSONObject(i).getJSONObject("goods").getInt("goods_id");
                            // img1 keeps only the first comma-separated entry of goods_smimg; the
                            // full string is stored as well.
                            String[] goods_smimgs = goods_smimg.split(",");
                            String img1 = goods_smimgs[0];
                            // Remaining count is goods_money minus join_times, e.g. 120 - 37 = 83.
                            // goods_money must be a whole-number string, and a
                            // NumberFormatException is not caught by the JSONException handler.
                            int leave = (Integer.valueOf(goods_money) - join_times);
                            // The page metadata is copied into every item map, so it can be read
                            // from any row.
                            map.put("total", total);
                            map.put("count", count);
                            map.put("pageindex", pageindex);
                            map.put("pagesize", pagesize);
                            map.put("next", next);
                            map.put("goods_qishu", goods_qishu);
                            map.put("goods_name", goods_name);
                            map.put("img1", img1);
                            map.put("goods_smimg", goods_smimg);
                            map.put("join_times", join_times);
                            map.put("goods_money", goods_money);
                            map.put("goods_img", goods_img);
                            map.put("goods_introduce", goods_introduce);
                            map.put("goods_id", goods_id);
                            map.put("leave", leave);
                            data.add(map);
                        }
                        jinduAdapter.notifyDataSetChanged();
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
