/*
 * Loads the user's record rows, including winner details, into a pull-to-refresh list by the same
 * request and callback pattern used for the other record list, with condition 1 instead of 2.
 * onCreateView binds the views, reads the user id from the "test" preferences, shares one data
 * list with the adapter and the manager, and requests page 1. The callback rebuilds data from the
 * JSON "list" array, adding a derived percent and a first image to each row. Row taps do nothing,
 * and the buy button opens MainActivity.
 */
package com.solrivex.cn.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.MainActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.adapter.Tb_quanbuAdapter;
import com.solrivex.cn.manager.Tb_quanbuMgr;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tb_QuanbuFragment extends Fragment {

    private LinearLayout lay_db_empty;
    private PullToRefreshListView lv_tb_quanbu_goods;
    private List<Map<String,Object>> data = new ArrayList<>();
    private Tb_quanbuAdapter tb_quanbuAdapter;
    private Tb_quanbuMgr tb_quanbuMgr;
    private int userid;
    /**
     * Sent as the condition query parameter with page 1 and size 100 when the fragment is created.
     */
    private int condition=1;
    private int pageindex=1;
    private int pagesize=100;
    private Button btn_goBuy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tb_quanbu,null);

        InitView(view);

        // A missing "user_id" falls back to 0, and that 0 is sent as userId.
        userid = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE).getInt("user_id", 0);

        tb_quanbuAdapter = new Tb_quanbuAdapter(data,getActivity());
        // The manager and the adapter hold the same list that the callback clears and refills.
        tb_quanbuMgr = new Tb_quanbuMgr(getActivity(),tb_quanbuAdapter,data);

        // A null refresh view means this first load never calls onRefreshComplete.
        getGoodsData(userid,condition,pageindex,pagesize,null);

        // The click listener body is empty, so tapping a row has no effect.
        lv_tb_quanbu_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        btn_goBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainActivity.class);
                // MainActivity receives zjrecordtotaobao=1 as an extra.
                intent.putExtra("zjrecordtotaobao",1);
                startActivity(intent);
            }
        });
        return view;
    }

    private void InitView(View view) {
        lv_tb_quanbu_goods = (PullToRefreshListView)view.findViewById(R.id.lv_tb_quanbu_goods);
        lay_db_empty = (LinearLayout)view.findViewById(R.id.lay_db_empty);
        btn_goBuy = (Button)view.findViewById(R.id.btn_goBuy);
    }
    /**
     * 获取网络数据
     */
    public void getGoodsData(int userid, int condition, int pageindex, int pagesize, final PullToRefreshListView pullToRefreshListView){

        // With no network access nothing is requested and the list keeps its current rows.
        if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
            try {
                // Values are UTF-8 URL-encoded and joined with '&'. They are appended directly
                // after TB_RECORD, which must therefore supply the start of the query string.
                String params = "userId=" + URLEncoder.encode(Integer.toString(userid), "UTF-8")+"&"+
                        "condition="+URLEncoder.encode(Integer.toString(condition), "UTF-8")+"&"+
                        "pageIndex="+URLEncoder.encode(Integer.toString(pageindex), "UTF-8")+"&"+
                        "pageSize="+URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
                RequestTask.getInstance().requestBase(HttpUrlConstant.TB_RECORD + params, null, new IHandlerBack() {
                    private SharedPreferences.Editor edit;

                    @Override
                    public void iHandlerBack(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray list = jsonObject.getJSONArray("list");
                            // The rows are cleared first so each response replaces the list rather
                            // than extending it.
                            data.clear();
                            for (int i = 0; i < list.length(); i++) {
                                Map<String,Object> map = new HashMap<String, Object>();
                                int goods_qishu = list.getJSONObject(i).getInt("goods_qishu");
                                String goods_name = list.getJSONObject(i).getString("goods_name");
                                String goods_money = list.getJSONObject(i).getString("goods_money");
                                // synum is read and stored as a String here, so the adapter sees
                                // text under "synum" and the percent calculation parses it
                                // separately.
                                String synum = list.getJSONObject(i).getString("synum");
                                int canyucishu = list.getJSONObject(i).getInt("canyucishu");
                                String goods_smimg = list.getJSONObject(i).getString("goods_smimg");
                                String canyunum = list.getJSONObject(i).getString("canyunum");
                                // Each winner field is read with getString, so any missing key
                                // throws JSONException and stops the whole update.
                                String win_username = list.getJSONObject(i).getString("win_username");
                                String phone = list.getJSONObject(i).getString("phone");
                                String win_canyucishu = list.getJSONObject(i).getString("win_canyucishu");
                                String win_num = list.getJSONObject(i).getString("win_num");
                                String open_time = list.getJSONObject(i).getString("open_time");


                                int alls = Integer.parseInt(goods_money);
                                int sy = Integer.parseInt(synum);
                                // Both counts must be integer text. A total of 200 with "50"
                                // remaining gives 150 joins.
                                int join_times = alls-sy; //参与次数
                                float num = (float) join_times/alls;//根据参与次数算百分比
                                // With Locale.US the output always uses '.', which Double.valueOf
                                // requires.
                                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                Double s = Double.valueOf(df.format(num));
                                // Rounding happens at two decimals before scaling, so 150/200
                                // gives 75 and 1/3 gives 0.33 and then 33.
                                int percent = (int) Math.round(s*100);//百分比
                                // Uses the first comma-separated image, or the whole string if it
                                // has no comma.
                                String simg = goods_smimg.split(",")[0];


                                map.put("goods_qishu", goods_qishu);
                                map.put("goods_name", goods_name);
                                map.put("goods_money", goods_money);
                                map.put("synum", synum);
                                map.put("canyucishu", canyucishu);
                                map.put("win_username", win_username);
                                map.put("phone", phone);
                                map.put("win_canyucishu", win_canyucishu);
                                map.put("simg", simg);
                                map.put("canyunum", canyunum);
                                map.put("win_num", win_num);
                                map.put("open_time", open_time);
                                map.put("percent", percent);
                                data.add(map);
                            }
                            // An empty result shows the empty layout and hides the list; a
                            // non-empty one leaves visibility unchanged.
                            if (data.size()<=0){
                                lay_db_empty.setVisibility(View.VISIBLE);
                                lv_tb_quanbu_goods.setVisibility(View.GONE);
                            }
                            // The adapter is reattached on every response and notified after any
                            // refresh spinner stops.
                            lv_tb_quanbu_goods.setAdapter(tb_quanbuAdapter);
                            if (pullToRefreshListView != null) {
                                pullToRefreshListView.onRefreshComplete();
                            }
                            tb_quanbuAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A JSON error is only logged, leaving whatever rows were added before
                            // the failure.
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
