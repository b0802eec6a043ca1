/*
 * Loads the current user's claimed red packets (condition 2) and shows them in a list, with a
 * button that opens MainActivity for shopping. onCreateView reads the user id from the "test"
 * preferences, starts the request, and creates the adapter over the shared data list. The response
 * callback refills data, makes either the empty layout or the list layout visible, and attaches
 * the adapter. Rows have no click handler here.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.MainActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.adapter.HongBao_YilingquAdapter;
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

/**
 * 功能：红包 已领取Fragment
 */
public class Hb_yilingquFragment extends Fragment{

    private PullToRefreshListView lv_hongbao;
    private HongBao_YilingquAdapter hongbaoAdapter;
    private LinearLayout lay_empty;
    private LinearLayout lay_much;
    private Button btn_hongbao;
    /**
     * The response callback fills this list, and the adapter is handed this same list to read
     * from.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private int condition = 2;//查看待领取1 ，已领取2
    /**
     * The request always asks for the first page of 20 rows, since neither value changes in this
     * class.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hb_yilingqu, null);
        InitView(view);
        SharedPreferences sp = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
        // Falls back to 0 when no "user_id" has been saved.
        int userid = sp.getInt("user_id", 0);

        getMyHongBaoData(userid, condition, pageIndex, pageSize);
        // The adapter wraps the same data list that the callback fills, so it shows whatever the
        // callback loads.
        hongbaoAdapter = new HongBao_YilingquAdapter(data, getActivity());

        //点击去购物
        btn_hongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("hongbaototaobao", 1);
                startActivity(intent);
            }
        });

        return view;
    }

    private void InitView(View v) {
        lv_hongbao = (PullToRefreshListView) v.findViewById(R.id.lv_hongbao);
        lay_empty = (LinearLayout) v.findViewById(R.id.lay_empty);
        lay_much = (LinearLayout) v.findViewById(R.id.lay_much);
        btn_hongbao = (Button) v.findViewById(R.id.btn_hongbao);

    }


    /**
     * Does nothing without network access. For userId 8 and the default fields, it appends
     * "userId=8&condition=2&pageIndex=1&pageSize=20" directly to GET_BONUS_FINDMINE.
     */
    public void getMyHongBaoData(int userId, int condition, int pageIndex, int pageSize) {
        if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
            try {
                String params = "userId=" + URLEncoder.encode(Integer.toString(userId), "UTF-8") + "&" +
                        "condition=" + URLEncoder.encode(Integer.toString(condition), "UTF-8") + "&" +
                        "pageIndex=" + URLEncoder.encode(Integer.toString(pageIndex), "UTF-8") + "&" +
                        "pageSize=" + URLEncoder.encode(Integer.toString(pageSize), "UTF-8");
                RequestTask.getInstance().requestBase(HttpUrlConstant.GET_BONUS_FINDMINE + params,
                        null,
                        new IHandlerBack() {
                            @Override
                            public void iHandlerBack(String result) {

                               System.out.println("-------yilingqu--------"+result);
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Emptying the list first keeps a repeated call from stacking
                                    // old rows under the new ones.
                                    data.clear();
                                    // Unlike unclaimed rows, each element here also needs a
                                    // getTime string. A missing field, or a non-integer b_id or
                                    // send_money, throws; this keeps the rows parsed so far and
                                    // skips the layout and adapter steps.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        int b_id = object.getInt("b_id");
                                        String sendtime = object.getString("sendtime");
                                        String overduetime = object.getString("overduetime");
                                        int send_money = object.getInt("send_money");
                                        String getTime = object.getString("getTime");
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("b_id", b_id);//红包id
                                        map.put("sendtime", sendtime);//发送时间
                                        map.put("overduetime", overduetime);
                                        map.put("send_money", send_money);
                                        map.put("getTime", getTime);
                                        data.add(map);
                                    }

                                    // Exactly one layout is made visible per parsed response, and
                                    // an empty array shows lay_empty.
                                    if (data.size() <= 0) {
                                        lay_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        lay_much.setVisibility(View.VISIBLE);
                                    }
                                    // Because the adapter is attached only after parsing, the list
                                    // stays empty until a response arrives.
                                    lv_hongbao.setAdapter(hongbaoAdapter);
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
