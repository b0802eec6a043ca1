/*
 * Shows one user's goods records, fetched once when the view is created. onCreateView reads the
 * user id from the "test" preferences, builds the adapter and the manager over the same data list,
 * and calls getGoodsData. That method's callback clears and refills data from the response's
 * "list" array, switches to the empty layout when no rows came back, attaches the adapter and
 * notifies it. Tapping a row copies that row's fields into a Bundle for
 * Tb_yijiexiaoGoodsDetailActivity. The button opens MainActivity with the "zjrecordtotaobao" extra
 * set to 1.
 */
package com.solrivex.cn.fragment;

import android.app.Activity;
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
import com.solrivex.cn.Tb_yijiexiaoGoodsDetailActivity;
import com.solrivex.cn.adapter.Tb_yijiexiaoAdapter;
import com.solrivex.cn.manager.Tb_YijiexiaoMgr;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tb_YijiexiaoFragment extends Fragment {

    private PullToRefreshListView lv_tb_yijiexiao_goods;
    /**
     * Row maps written by the getGoodsData callback and read by the item click listener. The list
     * is cleared and refilled in place and never reassigned, so the adapter and the manager keep
     * the same list object they were constructed with.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private Tb_yijiexiaoAdapter tb_yijiexiaoAdapter;
    private Tb_YijiexiaoMgr tb_YijiexiaoMgr;
    private Intent intent;
    private int userid;
    /**
     * Fixed request parameters: condition 3, page 1 and page size 100. Nothing in this class
     * changes them, so only that single page is ever requested.
     */
    private int condition = 3;
    private int pageindex = 1;
    private int pagesize = 100;
    private Button btn_goBuy;
    private LinearLayout lay_db_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tb_yijiexiao, null);
        InitView(view);
        SharedPreferences sp = getActivity().getSharedPreferences("test", Activity.MODE_PRIVATE);
        // With no stored "user_id", this falls back to 0 and the request is still sent with
        // userId=0.
        userid = sp.getInt("user_id", 0);
        tb_yijiexiaoAdapter = new Tb_yijiexiaoAdapter(data, getActivity());
        tb_YijiexiaoMgr = new Tb_YijiexiaoMgr(getActivity(), tb_yijiexiaoAdapter, data);
        // Passing null as the refresh view makes the callback skip onRefreshComplete on this first
        // load.
        getGoodsData(userid, condition, pageindex, pagesize, null);
        btn_goBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("zjrecordtotaobao", 1);
                startActivity(intent);
            }
        });
        lv_tb_yijiexiao_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of data, so position 1 reads data.get(0). The int casts
                // only succeed because getGoodsData stores goods_qishu, join_times, user_id,
                // win_canyucishu and goods_money as ints. win_num is also stored as an int, but it
                // is read through toString, so an example value of 42 becomes "42".
                int goods_qishu = (int) data.get(position - 1).get("goods_qishu");
                String goodsname = data.get(position - 1).get("goods_name").toString();
                String win_num = data.get(position - 1).get("win_num").toString();
                String goods_smimg = data.get(position - 1).get("goods_smimg").toString();
                String goods_introduce = data.get(position - 1).get("goods_introduce").toString();
                String win_username = data.get(position - 1).get("win_username").toString();
                String open_time = data.get(position - 1).get("open_time").toString();
                int join_times = (int) data.get(position - 1).get("join_times");
                String user_code = data.get(position - 1).get("user_code").toString();
                String user_pho = data.get(position - 1).get("user_pho").toString();
                String num_a = data.get(position - 1).get("num_a").toString();
                String ticket_times = data.get(position - 1).get("ticket_times").toString();
                int user_id = (int) data.get(position - 1).get("user_id");
                int win_canyucishu = (int) data.get(position - 1).get("win_canyucishu");
                int goods_money = (int) data.get(position - 1).get("goods_money");
                String buy_city = data.get(position - 1).get("buy_city").toString();
                String user_ip = data.get(position - 1).get("user_ip").toString();
                intent = new Intent(getActivity(), Tb_yijiexiaoGoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("goods_qishu", goods_qishu);
                bundle.putString("goods_name", goodsname);
                bundle.putString("win_num", win_num);
                bundle.putString("goods_smimg", goods_smimg);
                bundle.putString("goods_introduce", goods_introduce);
                // The winner's name is read from win_username but passed to the detail screen
                // under the key "user_nickname".
                bundle.putString("user_nickname", win_username);
                bundle.putString("user_pho", user_pho);
                bundle.putString("user_code", user_code);
                bundle.putString("open_time", open_time);
                bundle.putInt("join_times", join_times);
                bundle.putInt("user_id", user_id);
                bundle.putString("num_a", num_a);
                bundle.putString("ticket_times", ticket_times);
                bundle.putInt("win_canyucishu", win_canyucishu);
                bundle.putInt("goods_money", goods_money);
                bundle.putString("buy_city", buy_city);
                bundle.putString("user_ip", user_ip);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        return view;
    }

    private void InitView(View view) {
        lv_tb_yijiexiao_goods = (PullToRefreshListView) view.findViewById(R.id.lv_tb_yijiexiao_goods);
        lay_db_empty = (LinearLayout) view.findViewById(R.id.lay_db_empty);
        btn_goBuy = (Button) view.findViewById(R.id.btn_goBuy);
    }

    /**
     * Does nothing at all when HttpUtil reports no network: no request is made and no callback
     * runs. The view argument may be null; it is only used to end a pull-to-refresh once parsing
     * finishes.
     */
    public void getGoodsData(int userid, int condition, int pageindex, int pagesize, final
    PullToRefreshListView view) {
        if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
            String params = null;
            try {
                // The values are decimal integers, so encoding leaves them unchanged. Example:
                // userid 0 with the default fields gives
                // "userId=0&condition=3&pageIndex=1&pageSize=100", which is appended directly to
                // TB_RECORD.
                params = "userId=" +
                        URLEncoder.encode(Integer.toString(userid), "UTF-8") +
                        "&condition=" +
                        URLEncoder.encode(Integer.toString(condition), "UTF-8") +
                        "&pageIndex=" +
                        URLEncoder.encode(Integer.toString(pageindex), "UTF-8") +
                        "&pageSize=" +
                        URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
                RequestTask.getInstance().requestBase(HttpUrlConstant.TB_RECORD
                        + params, null, new IHandlerBack() {

                    @Override
                    public void iHandlerBack(String result) {
                        try {
                            // Any malformed JSON or missing key throws JSONException and is caught
                            // below. If a row fails partway through, data keeps the rows parsed
                            // before it, and the adapter is neither set nor notified.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray list = jsonObject.getJSONArray("list");
                            // The clear runs only after "list" has been found. A response without
                            // that array therefore leaves the previous rows in place.
                            data.clear();
                            for (int i = 0; i < list.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                int goods_qishu = list.getJSONObject(i).getInt("goods_qishu");
                                String goods_name = list.getJSONObject(i).getString("goods_name");
                                int goods_money = list.getJSONObject(i).getInt("goods_money");
                                int synum = list.getJSONObject(i).getInt("synum");
                                // Derived count. Example: goods_money 100 and synum 35 give
                                // join_times 65.
                                int join_times = goods_money - synum;
                                int canyucishu = list.getJSONObject(i).getInt("canyucishu");
                                String win_username = list.getJSONObject(i).getString("win_username");
                                int win_canyucishu = list.getJSONObject(i).getInt("win_canyucishu");
                                int win_num = list.getJSONObject(i).getInt("win_num");
                                String open_time = list.getJSONObject(i).getString("open_time");
                                String goods_smimg = list.getJSONObject(i).getString("goods_smimg");
                                String canyunum = list.getJSONObject(i).getString("canyunum");
                                String phone = list.getJSONObject(i).getString("phone");
                                String goods_introduce = list.getJSONObject(i).getString("goods_introduce");
                                String user_code = list.getJSONObject(i).getString("user_code");
                                String user_pho = list.getJSONObject(i).getString("user_pho");
                                int user_id = list.getJSONObject(i).getInt("user_id");
                                String num_a = list.getJSONObject(i).getString("num_a");
                                String ticket_times = list.getJSONObject(i).getString("ticket_times");
                                String buy_city = list.getJSONObject(i).getString("buy_city");
                                String user_ip = list.getJSONObject(i).getString("user_ip");
                                // simg keeps only the first comma-separated entry, so
                                // "a.jpg,b.jpg" gives "a.jpg". A value with no comma is kept
                                // whole. The map below still stores the full goods_smimg string.
                                String[] s = goods_smimg.split(",");
                                String simg = s[0];
                                map.put("goods_qishu", goods_qishu);
                                map.put("goods_name", goods_name);
                                map.put("goods_money", goods_money);
                                map.put("synum", synum);
                                map.put("canyucishu", canyucishu);
                                map.put("win_username", win_username);
                                map.put("win_canyucishu", win_canyucishu);
                                map.put("win_num", win_num);
                                map.put("simg", simg);
                                map.put("open_time", open_time);
                                map.put("goods_smimg", goods_smimg);
                                map.put("canyunum", canyunum);
                                map.put("phone", phone);
                                map.put("join_times", join_times);
                                map.put("goods_introduce", goods_introduce);
                                map.put("user_code", user_code);
                                map.put("user_pho", user_pho);
                                map.put("user_id", user_id);
                                map.put("num_a", num_a);
                                map.put("ticket_times", ticket_times);
                                map.put("buy_city", buy_city);
                                map.put("user_ip", user_ip);
                                data.add(map);
                            }
                            // Visibility changes only in the empty case. Nothing here makes the
                            // list visible again or hides lay_db_empty after a later non-empty
                            // response.
                            if (data.size() <= 0) {
                                lay_db_empty.setVisibility(View.VISIBLE);
                                lv_tb_yijiexiao_goods.setVisibility(View.GONE);
                            }
                            // The adapter is attached on every successful response, not once in
                            // onCreateView.
                            lv_tb_yijiexiao_goods.setAdapter(tb_yijiexiaoAdapter);
                            // view is non-null only when a caller passes a refresh view;
                            // onCreateView passes null.
                            if (view != null) {
                                view.onRefreshComplete();
                            }
                            tb_yijiexiaoAdapter.notifyDataSetChanged();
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
