/*
 * Loads a page of goods from ZUIXIN_GOODS_ACCESS for a condition and swaps it into the list shared
 * with the adapter. getGoodsData checks connectivity and hands the query and a callback to
 * RequestTask. The callback records total and count in static fields and empties the list. It then
 * builds one map per item from the item and its nested "goods" object, adding the first image and
 * the remaining amount, and finally notifies the adapter. The list is emptied on each response
 * whose header parses, so every call replaces the shown page rather than extending it.
 */
package com.solrivex.cn.manager;

import android.content.Context;

import com.solrivex.cn.adapter.ZuixinAdapter;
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

public class ZuixinGoodsMgr {
    /**
     * Static, so every instance reads and writes the same values; the last parsed response wins,
     * and both remain 0 before any response.
     */
    public static int count = 0;
    public static int total = 0;
    private Context context;
    private ZuixinAdapter zuixinadapter;
    private List<Map<String, Object>> data;

    public ZuixinGoodsMgr(Context context, ZuixinAdapter zuixinadapter, List<Map<String, Object>> data) {
        this.context = context;
        this.zuixinadapter = zuixinadapter;
        this.data = data;
    }

    public void getGoodsData(int curPage, int pagesize, int condition, final MyGridView myGridView) {
        // With no network the method ends at once, and the list and adapter keep their current
        // state.
        if (!HttpUtil.getInstance().isNetWorkAccess(context)) {
            return;
        }
        try {
            // The int condition goes in as its decimal text with no encoding step; page 3, size
            // 20, condition 1 yields "?pageIndex=3&pageSize=20&condition=1".
            String requestparm = "?pageIndex=" + URLEncoder.encode(Integer.toString(curPage), "UTF-8") + "&pageSize=" + URLEncoder.encode(Integer.toString(pagesize), "UTF-8") + "&condition=" + condition;
            RequestTask.getInstance().requestBase(HttpUrlConstant.ZUIXIN_GOODS_ACCESS + requestparm,null,new IHandlerBack() {
                @Override
                public void iHandlerBack(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        total = jsonObject.getInt("total");
                        count = jsonObject.getInt("count");
                        int pagesize = jsonObject.getInt("pagesize");
                        int pageindex  = jsonObject.getInt("pageindex");
                        boolean next  = jsonObject.getBoolean("next");
                        // Emptying comes after total, count, pagesize, pageindex and next are
                        // read, so a response lacking any of them throws before this line and the
                        // previous rows survive; a throw inside the loop leaves a partial list
                        // with no adapter notification.
                        data.clear();
                        JSONArray array = jsonObject.getJSONArray("list");
                        for(int i = 0;i<array.length();i++){
                            Map<String, Object> map = new HashMap<>();
                            int goods_qishu = array.getJSONObject(i).getInt("goods_qishu");
                            int join_times = array.getJSONObject(i).getInt("join_times");
                            String goods_name = array.getJSONObject(i).getJSONObject("goods").getString("goods_name");
                            String goods_smimg = array.getJSONObject(i).getJSONObject("goods").getString("goods_smimg");
                            String goods_img = array.getJSONObject(i).getJSONObject("goods").getString("goods_img");
                            String goods_introduce = array.getJSONObject(i).getJSONObject("goods").getString("goods_introduce");
                            String goods_money = array.getJSONObject(i).getJSONObject("goods").getString("goods_money");
                            int goods_id = array.getJSONObject(i).getJSONObject("goods").getInt("goods_id");
                            // Splitting on ',' keeps entry order, so img1 is the first listed
                            // image: "x.png,y.png" gives "x.png", and a single value is taken
                            // whole.
                            String[] goods_smimgs = goods_smimg.split(",");

                            //取来显示在listview的第一张图片
                            String img1 = goods_smimgs[0];
                            // The remaining amount is the price minus times joined: goods_money
                            // "200" and join_times 150 give 50; Integer.valueOf needs an integer
                            // string, and its NumberFormatException is not caught here.
                            int leave = Integer.valueOf(goods_money) - join_times;
                            // Every row carries the page-level values, so the adapter can read
                            // them from any position.
                            map.put("total", total);
                            map.put("count", count);
                            map.put("pageindex", pageindex);
                            map.put("pagesize", pagesize);
                            map.put("next", next);
                            map.put("goods_qishu", goods_qishu);
                            map.put("goods_name",goods_name);
                            map.put("img1", img1);
                            map.put("goods_smimg", goods_smimg);
                            map.put("goods_introduce", goods_introduce);
                            map.put("join_times",join_times);
                            map.put("goods_money", goods_money);
                            map.put("goods_img", goods_img);
                            map.put("goods_id", goods_id);
                            map.put("leave", leave);
                            data.add(map);
                        }
                        //更新listview的UI
                        zuixinadapter.notifyDataSetChanged();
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
