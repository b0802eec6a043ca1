/*
 * Loads one page of TB_RECORD items for a user and condition, and works out for each item how much
 * has been taken, as a whole percentage. getGoodsData builds the encoded query and registers a
 * callback with RequestTask. The callback turns each JSON item into a map holding the raw fields
 * plus "simg" and "percent", and appends it to the shared list. It then stops the optional
 * pull-to-refresh animation and notifies the adapter. Rows accumulate across calls, so the caller
 * clears the list when it wants a fresh first page.
 */
package com.solrivex.cn.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.Tb_quanbuAdapter;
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

public class Tb_quanbuMgr {

    private Context context;
    private Tb_quanbuAdapter tb_quanbuAdapter;
    private List<Map<String,Object>> data;

    public Tb_quanbuMgr(Context context,Tb_quanbuAdapter tb_quanbuAdapter,List<Map<String,Object>> data) {
        this.context = context;
        this.tb_quanbuAdapter =  tb_quanbuAdapter;
        this.data = data;
    }

    public void getGoodsData(int userid,int condition,int pageindex,int pagesize, final PullToRefreshListView view) {
        // When offline, the method returns before any request, so no callback runs and the refresh
        // view is left as it was.
        if (!HttpUtil.getInstance().isNetWorkAccess(context)) {
            return;
        }
        String requestparm = null;
        try {
            // Same query shape as the other TB_RECORD request: numbers encoded one by one, joined
            // with '&', and no '?' added here.
            requestparm = "userId=" + URLEncoder.encode(Integer.toString(userid), "UTF-8") + "&condition=" + URLEncoder.encode(Integer.toString(condition), "UTF-8")
                    + "&pageIndex=" + URLEncoder.encode(Integer.toString(pageindex), "UTF-8") + "&pageSize=" + URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
        RequestTask.getInstance().requestBase(HttpUrlConstant.TB_RECORD + requestparm,null,new IHandlerBack() {
            private SharedPreferences.Editor edit;

            @Override
            public void iHandlerBack(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("list");
                    for(int i = 0;i<array.length();i++){
                        Map<String, Object> map = new HashMap<>();
                        int goods_qishu = array.getJSONObject(i).getInt("goods_qishu");
                        String goods_name = array.getJSONObject(i).getString("goods_name");
                        String goods_money = array.getJSONObject(i).getString("goods_money");
                        String synum = array.getJSONObject(i).getString("synum");
                        int canyucishu = array.getJSONObject(i).getInt("canyucishu");
                        String goods_smimg = array.getJSONObject(i).getString("goods_smimg");
                        String canyunum = array.getJSONObject(i).getString("canyunum");
                        String win_username = array.getJSONObject(i).getString("win_username");
                        String phone = array.getJSONObject(i).getString("phone");
                        // win_canyucishu and win_num are read with getString here, so the map
                        // holds String values under these keys.
                        String win_canyucishu = array.getJSONObject(i).getString("win_canyucishu");
                        String win_num = array.getJSONObject(i).getString("win_num");
                        String open_time = array.getJSONObject(i).getString("open_time");
                        // goods_money and synum must be plain integer strings; otherwise
                        // Integer.parseInt throws NumberFormatException, which is not a
                        // JSONException and is not caught by this handler.
                        int alls = Integer.parseInt(goods_money);
                        int sy = Integer.parseInt(synum);
                        // The amount taken is the total minus what remains: goods_money "100" and
                        // synum "25" give 75.
                        int join_times = alls - sy;
                        // Casting to float makes this a real division: 75/100 gives 0.75 and 1/3
                        // gives about 0.3333, where integer division would give 0 for both.
                        float num = ((float)join_times/alls);
                        // Locale.US fixes '.' as the decimal separator; under a locale that uses
                        // ',', the text "0,75" would make Double.valueOf throw
                        // NumberFormatException.
                        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        // Formatting and then parsing rounds the ratio to two decimals, so 0.3333
                        // becomes 0.33.
                        Double s = Double.valueOf(df.format(num));
                        // Math.round is used because 0.29 * 100.0 evaluates to 28.999999999999996,
                        // which a plain cast would cut to 28; rounding gives 29, and 0.75 gives
                        // 75.
                        int percent = (int) Math.round(s * 100.0);
                        String simg = goods_smimg.split(",")[0];
                        map.put("goods_qishu",goods_qishu);
                        map.put("goods_name",goods_name);
                        map.put("goods_money",goods_money);
                        map.put("synum",synum);
                        map.put("canyucishu",canyucishu);
                        map.put("win_username",win_username);
                        map.put("phone",phone);
                        map.put("win_canyucishu",win_canyucishu);
                        map.put("simg", simg);
                        map.put("canyunum",canyunum);
                        map.put("win_num",win_num);
                        map.put("open_time",open_time);
                        map.put("percent", percent);
                        data.add(map);
                    }

                    if(view!=null){
                        view.onRefreshComplete();
                    }

                    // Runs only after every item parsed, so the adapter sees the complete page in
                    // one redraw.
                    tb_quanbuAdapter.notifyDataSetChanged();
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
