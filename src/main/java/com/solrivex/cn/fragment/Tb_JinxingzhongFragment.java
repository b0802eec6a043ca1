/*
 * Loads the user's record rows from the server into a pull-to-refresh list and opens a detail
 * screen for a tapped row. onCreateView binds the views, reads the user id from the "test"
 * preferences, hands one shared data list to both the adapter and the manager, and requests the
 * first page. getGoodsData sends userId, condition, pageIndex and pageSize as a query string
 * appended to TB_RECORD. Its callback rebuilds data from the JSON "list" array, adds derived
 * join_times and percent values, then refreshes the adapter. A row tap copies that row into the
 * "buy" preferences and a Bundle for GoodsDetailActivity, and the buy button opens MainActivity.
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
import com.solrivex.cn.GoodsDetailActivity;
import com.solrivex.cn.MainActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.adapter.Tb_jinxingzhongAdapter;
import com.solrivex.cn.manager.Tb_JinxingzhongMgr;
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

/**
 * 夺宝记录-进行中界面
 */
public class Tb_JinxingzhongFragment extends Fragment {

    /**
     * Made visible only when a response produces no rows, and the list is hidden at the same time.
     */
    private LinearLayout lay_db_empty;
    private PullToRefreshListView lv_tb_jixingzhong_goods;
    /**
     * The adapter and the manager both receive this same instance, so clearing and refilling it in
     * getGoodsData changes what the adapter shows.
     */
    private List<Map<String,Object>> data = new ArrayList<>();
    private Tb_jinxingzhongAdapter tb_jinxingzhongAdapter;
    private Tb_JinxingzhongMgr tb_jinxingzhongMgr;
    private int userid;
    /**
     * These values are sent unchanged as the condition, pageIndex and pageSize query parameters,
     * so creating the fragment asks for page 1 with up to 100 rows.
     */
    private int condition=2;
    private int pageindex=1;
    private int pagesize=100;
    private Intent intent;
    private Button btn_goBuy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here; the fragment attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.fragment_tb_jinxingzhong,null);

        InitView(view);

        // A missing "user_id" falls back to 0, which is then sent as userId=0.
        userid = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE).getInt("user_id", 0);

        tb_jinxingzhongAdapter = new Tb_jinxingzhongAdapter(data,getActivity());
        tb_jinxingzhongMgr = new Tb_JinxingzhongMgr(getActivity(),tb_jinxingzhongAdapter,data);

        // Passing null as the refresh view makes the callback skip onRefreshComplete for this
        // first load.
        getGoodsData(userid,condition,pageindex,pagesize,null);

        lv_tb_jixingzhong_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The list's position runs one ahead of the data index, so every read uses position -
            // 1; a tap on position 1 reads data.get(0).
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //注意：（position - 1）
                int goodsqishu = (int) data.get(position - 1).get("goods_qishu");
                String goodsname = data.get(position - 1).get("goods_name").toString();
                String goodsmoney = data.get(position - 1).get("goods_money").toString();
                String goods_img = data.get(position - 1).get("goods_img").toString();
                String goods_smimg = data.get(position - 1).get("goods_smimg").toString();
                String goods_introduce = data.get(position - 1).get("goods_introduce").toString();
                // These int casts depend on getGoodsData storing join_times, synum, percent and
                // goods_id as boxed ints, which it does.
                int join_times = (int) data.get(position - 1).get("join_times");
                int leave = (int) data.get(position - 1).get("synum");
                int percent = (int) data.get(position - 1).get("percent");
                int goods_id = (int) data.get(position - 1).get("goods_id");
                // commit writes the id and issue synchronously, so both values are stored before
                // the detail activity is started.
                SharedPreferences sp = getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("good_id", goods_id);
                edit.putInt("good_qishu", goodsqishu);
                edit.commit();
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The Bundle carries the whole row, and the remaining count travels under the key
                // "leave" rather than "synum".
                Bundle bundle = new Bundle();
                bundle.putInt("goods_id", goods_id);
                bundle.putInt("goods_qishu", goodsqishu);
                bundle.putString("goods_name", goodsname);
                bundle.putString("goods_money", goodsmoney);
                bundle.putString("goods_img", goods_img);
                bundle.putString("goods_smimg", goods_smimg);
                bundle.putString("goods_introduce", goods_introduce);
                bundle.putInt("join_times", join_times);
                bundle.putInt("leave", leave);
                bundle.putInt("percent", percent);
                intent.putExtras(bundle);
                startActivity(intent);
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
        lv_tb_jixingzhong_goods = (PullToRefreshListView)view.findViewById(R.id.lv_tb_jixingzhong_goods);
        lay_db_empty = (LinearLayout)view.findViewById(R.id.lay_db_empty);
        btn_goBuy = (Button)view.findViewById(R.id.btn_goBuy);
    }

    /**
     * 获取网络数据
     */
    public void getGoodsData(int userid, int condition, int pageindex, int pagesize, final PullToRefreshListView pullToRefreshListView){

        // Without network access no request is made, data keeps its current rows, and a passed
        // refresh view is not completed.
        if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
            try {
                // Each value is URL-encoded as UTF-8, and no separator is added before "userId=",
                // so TB_RECORD must already end where the query string begins.
                String params = "userId=" + URLEncoder.encode(Integer.toString(userid), "UTF-8")+"&"+
                            "condition="+URLEncoder.encode(Integer.toString(condition), "UTF-8")+"&"+
                            "pageIndex="+URLEncoder.encode(Integer.toString(pageindex), "UTF-8")+"&"+
                            "pageSize="+URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
                    RequestTask.getInstance().requestBase(HttpUrlConstant.TB_RECORD+ params, null, new IHandlerBack() {
                        @Override
                        public void iHandlerBack(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray list = jsonObject.getJSONArray("list");
                                // Clearing before the loop makes each response replace the rows
                                // instead of appending to them.
                                data.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    Map<String,Object> map = new HashMap<String, Object>();
                                    int goods_qishu = list.getJSONObject(i).getInt("goods_qishu");
                                    String goods_name = list.getJSONObject(i).getString("goods_name");
                                    String goods_money = list.getJSONObject(i).getString("goods_money");
                                    int synum = list.getJSONObject(i).getInt("synum");
                                    int canyucishu = list.getJSONObject(i).getInt("canyucishu");
                                    String goods_smimg = list.getJSONObject(i).getString("goods_smimg");
                                    String canyunum = list.getJSONObject(i).getString("canyunum");
                                    int goods_id = list.getJSONObject(i).getInt("goodsId");

                                    String goods_img = list.getJSONObject(i).getString("goods_img");
                                    String goods_introduce = list.getJSONObject(i).getString("goods_introduce");

                                    // goods_money must be integer text for parseInt. join_times is
                                    // the total minus the remaining count, so a total of 200 with
                                    // synum 50 gives 150.
                                    int alls = Integer.parseInt(goods_money);//总需
                                    int join_times = alls - synum;//join_times 参与次数（人次）
                                    float num = (float) join_times / alls;//根据参与人次算百分比
                                    // Locale.US fixes '.' as the decimal separator so
                                    // Double.valueOf can parse the formatted text.
                                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                    // The ratio is rounded to two decimals before scaling. For
                                    // example, 150/200 = 0.75 becomes "0.75" and then 75, and 1/3
                                    // becomes "0.33" and then 33.
                                    int percent = (int) Math.round(Double.valueOf(df.format(num))*100);//percent 百分比
                                    // Takes the first entry of the comma-separated image list; a
                                    // value with no comma is used whole.
                                    String simg = goods_smimg.split(",")[0];//简图

                                    map.put("goods_id", goods_id);
                                    map.put("goods_qishu", goods_qishu);
                                    map.put("goods_name", goods_name);
                                    map.put("goods_money", goods_money);
                                    map.put("synum", synum);//剩余
                                    map.put("canyucishu", canyucishu);
                                    map.put("simg", simg);
                                    map.put("goods_smimg", goods_smimg);//简图组
                                    map.put("canyunum", canyunum);
                                    map.put("percent", percent);
                                    map.put("goods_img", goods_img);
                                    map.put("goods_introduce", goods_introduce);
                                    map.put("join_times", join_times);
                                    data.add(map);
                                }
                                // Only the empty case changes visibility; a non-empty response
                                // leaves the current visibility as it is.
                                if (data.size()<=0){
                                    lay_db_empty.setVisibility(View.VISIBLE);
                                    lv_tb_jixingzhong_goods.setVisibility(View.GONE);
                                }
                                // The adapter is set again on every response, then notified after
                                // any refresh spinner is stopped.
                                lv_tb_jixingzhong_goods.setAdapter(tb_jinxingzhongAdapter);
                                // Only refreshes that supply their list view get
                                // onRefreshComplete.
                                if (pullToRefreshListView != null) {
                                    pullToRefreshListView.onRefreshComplete();
                                }
                                tb_jinxingzhongAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                // A malformed response or missing key is only logged, and no
                                // further UI update runs.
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
