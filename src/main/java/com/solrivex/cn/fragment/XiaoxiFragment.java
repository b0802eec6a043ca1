/*
 * Lists entries fetched once, when the view is created, from GET_FAXIAN_XIAOXI. The callback
 * parses a top-level JSON array into data, then shows lay_empty when there are no rows or lay_much
 * otherwise, and attaches the adapter. Tapping a row sends six of its fields to
 * XiaoxiDetailActivity. The button opens MainActivity with the "faxiantotaobao" extra set to 1.
 */
package com.solrivex.cn.fragment;

import android.content.Intent;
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
import com.solrivex.cn.XiaoxiDetailActivity;
import com.solrivex.cn.adapter.XiaoxiAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class XiaoxiFragment extends Fragment {

    /**
     * Row maps shared with xiaoxiAdapter through its constructor. The callback clears and refills
     * this list in place, and the click listener reads from it.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private PullToRefreshListView lv_xiaoxi;
    private XiaoxiAdapter xiaoxiAdapter;
    private Button btn_faxian;
    private LinearLayout lay_empty;
    private LinearLayout lay_much;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiaoxi, null);
        initView(view);
        xiaoxiAdapter = new XiaoxiAdapter(data, getActivity());
        // Called before the listeners are registered. The adapter is only attached to lv_xiaoxi
        // later, inside the request callback.
        getXiaoData();
        lv_xiaoxi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), XiaoxiDetailActivity.class);
                // Positions run one ahead of data, so position 1 reads data.get(0).
                Map<String, Object> map = data.get(position - 1);
                // These casts match the types stored in getXiaoData: act_id and act_status as
                // ints, and the title, image and date fields as Strings. act_icon_url is stored in
                // the map but is not passed on.
                int act_id = (int) map.get("act_id");
                int act_status = (int) map.get("act_status");
                String act_firtitle = (String) map.get("act_firtitle");
                String act_sectitle = (String) map.get("act_sectitle");
                String act_imgurl = (String) map.get("act_imgurl");
                String act_create_date = (String) map.get("act_create_date");
                Bundle bundle = new Bundle();
                bundle.putInt("act_id", act_id);
                bundle.putInt("act_status", act_status);
                bundle.putString("act_firtitle", act_firtitle);
                bundle.putString("act_sectitle", act_sectitle);
                bundle.putString("act_imgurl", act_imgurl);
                bundle.putString("act_create_date", act_create_date);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btn_faxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainActivity.class);
                intent.putExtra("faxiantotaobao",1);
                startActivity(intent);
            }
        });
        return view;
    }

    private void initView(View view) {
        lv_xiaoxi = (PullToRefreshListView) view.findViewById(R.id.lv_xiaoxi);
        btn_faxian = (Button) view.findViewById(R.id.btn_faxian);
        lay_empty = (LinearLayout) view.findViewById(R.id.lay_empty);
        lay_much = (LinearLayout) view.findViewById(R.id.lay_much);
    }

    public void getXiaoData() {
        // Without network access nothing is requested, and both layouts keep whatever visibility
        // the inflated layout gave them.
        if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
            RequestTask.getInstance().requestBase(HttpUrlConstant.GET_FAXIAN_XIAOXI, null, new IHandlerBack() {
                @Override
                public void iHandlerBack(String result) {
                    System.out.println("-------result----faxianxiaoxi----" + result);
                    try {
                        // The response must be a bare JSON array, unlike the object with a "list"
                        // key parsed in Tb_YijiexiaoFragment. A JSONException here leaves data
                        // untouched, because the clear comes after the parse.
                        JSONArray jsonArray = new JSONArray(result);
                        data.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            int act_id = jsonArray.getJSONObject(i).getInt("act_id");
                            int act_status = jsonArray.getJSONObject(i).getInt("act_status");
                            String act_icon_url = jsonArray.getJSONObject(i).getString("act_icon_url");
                            String act_firtitle = jsonArray.getJSONObject(i).getString("act_firtitle");
                            String act_sectitle = jsonArray.getJSONObject(i).getString("act_sectitle");
                            String act_imgurl = jsonArray.getJSONObject(i).getString("act_imgurl");
                            String act_create_date = jsonArray.getJSONObject(i).getString("act_create_date");
                            String[] s = act_imgurl.split(",");
                            String s1 = s[0];//分割后截取imgurl路径
                            map.put("act_id", act_id);
                            map.put("act_firtitle", act_firtitle);
                            map.put("act_sectitle", act_sectitle);
                            map.put("act_status", act_status);
                            map.put("act_icon_url", act_icon_url);
                            // The full comma-separated string is stored, so the detail screen
                            // receives every entry, not just the first.
                            map.put("act_imgurl", act_imgurl);
                            map.put("act_create_date", act_create_date);
                            data.add(map);
                        }
                        // Exactly one of the two layouts is made visible per response. Neither is
                        // hidden again here, so a later response with a different row count can
                        // leave both shown.
                        if (data.size() <= 0) {
                            lay_empty.setVisibility(View.VISIBLE);
                        } else {
                            lay_much.setVisibility(View.VISIBLE);
                        }
                        lv_xiaoxi.setAdapter(xiaoxiAdapter);
                        xiaoxiAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
