/*
 * Shows a grid of goods loaded by JinduGoodsMgr (condition 3) and opens GoodsDetailActivity for a
 * tapped item. onCreateView builds the adapter and the manager over one shared data list, requests
 * the first page only once per fragment instance, and attaches the adapter. A tap records the
 * goods id and period in the "buy" preferences, then passes the item's fields and a progress
 * percent in the intent. A static helper sizes a GridView to the total height of its rows.
 */
package com.solrivex.cn.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.solrivex.cn.GoodsDetailActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.adapter.JinduAdapter;
import com.solrivex.cn.manager.JinduGoodsMgr;
import com.solrivex.cn.util.MyGridView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * fragment进度页面
 */

public class JinduFragment extends Fragment
{
    private MyGridView gv_jindu_goods;
    private Context context;
    private JinduAdapter jinduadapter;
    public Button next;
    public Button forword;
    private JinduGoodsMgr jinduGoodsMgr;
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private int pageindex = 1;
    private int pagesize = 20;
    private int condition = 3;
    /**
     * This flag survives view re-creation, so coming back to this fragment reuses the loaded data
     * instead of requesting it again.
     */
    private boolean flag = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_jindu, null);
        initView(view);
        jinduadapter = new JinduAdapter(data,getActivity());
        // The manager gets the same data list and adapter object as the grid, so rows the manager
        // adds can appear in the grid.
        jinduGoodsMgr = new JinduGoodsMgr(getActivity(),jinduadapter,data);
        if(flag)
        {
            jinduGoodsMgr.getGoodsData(pageindex,pagesize,condition, gv_jindu_goods);
            flag = false;
        }
        gv_jindu_goods.setAdapter(jinduadapter);

        /**
         * 跳转商品详情点击事件
         */
        gv_jindu_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //传递给商品详情的值
                //商品期数
                int goodsqishu = (int) data.get(position).get("goods_qishu");
                String goodsname = data.get(position).get("goods_name").toString();
                String goodsmoney = data.get(position).get("goods_money").toString();
                String goods_img = data.get(position).get("goods_img").toString();
                String goods_smimg = data.get(position).get("goods_smimg").toString();
                String goods_introduce = data.get(position).get("goods_introduce").toString();
                //参与此次夺宝的次数
                int join_times = (int) data.get(position).get("join_times");
                int leave = (int) data.get(position).get("leave");
                //商品id
                final int goods_id = (int) data.get(position).get("goods_id");

                SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("good_id",goods_id);
                edit.putInt("good_qishu",goodsqishu);
                edit.putBoolean("buyFlag",true);
                // commit writes the three values synchronously before the detail screen is
                // started.
                edit.commit();

                // goods_money must be an integer string, or parseInt throws.
                int alls =  Integer.parseInt(goodsmoney);

                // Float division gives the share of the total that has been joined; for example,
                // 37 joins out of 120 gives 0.30833.
                float num=(float)join_times/alls;
                // US symbols force a '.' decimal separator, so Double.valueOf can parse the text
                // back; 0.30833 formats as "0.31".
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数，不足的补0
                Double s = Double.valueOf(df.format(num));
                // 0.31 times 100 rounds to 31, which is passed on as the percent.
                int percent = (int) Math.round(s*100);//得到百分比

                Bundle bundle = new Bundle();
                bundle.putInt("goods_qishu",goodsqishu);
                bundle.putString("goods_name", goodsname);
                bundle.putString("goods_money", goodsmoney);
                bundle.putString("goods_img", goods_img);
                bundle.putString("goods_smimg", goods_smimg);
                bundle.putString("goods_introduce", goods_introduce);
                bundle.putInt("join_times", join_times);
                bundle.putInt("leave",leave);
                bundle.putInt("goods_id", goods_id);
                bundle.putInt("percent", percent);//进度百分比
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });

        return view;
    }
    /**
     * Waits about two seconds off the main thread, then tells the adapter its data changed;
     * onPostExecute runs on the main thread. An interrupt only ends the wait early.
     */
    private class GetDataTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            jinduadapter.notifyDataSetChanged();

        }
    }
    /**
     * 初始化控件
     */
    private void initView(View view)
    {
        gv_jindu_goods = (MyGridView)view.findViewById(R.id.gv_jindu_goods);
    }

    /**
     * Sets the grid's height to fit all its rows. It uses the first item of each row as that row's
     * height and adds one vertical spacing between rows. It returns without change when no adapter
     * is set.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {

        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Clamps the column count to at least 1, because a zero or negative count would stall the
        // loop or divide by zero.
        int columns = Math.max(1, gridView.getNumColumns());
        for (int i = 0; i < len; i += columns) {
            View listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes unspecified specs, so each item takes its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // For example, 7 items in 3 columns measure items 0, 3 and 6 for three rows, and (7-1)/3
        // gives 2 gaps.
        params.height = totalHeight + (gridView.getVerticalSpacing()*((listAdapter.getCount()-1)/columns));
        gridView.setLayoutParams(params);
    }
}
