/*
 * Shows a grid of goods loaded through ZuixinGoodsMgr with condition 2, page 1 and 20 items per
 * page, and opens GoodsDetailActivity for a tapped item. One list object owned by the fragment is
 * handed to both the adapter and the manager, so rows filled in by the manager are what the
 * adapter renders. On a tap the row's fields and a computed fill percentage go into the Intent
 * extras, after the goods id, goods_qishu and a buy flag are committed to the "buy" preferences.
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
import com.solrivex.cn.adapter.ZuixinAdapter;
import com.solrivex.cn.manager.ZuixinGoodsMgr;
import com.solrivex.cn.util.MyGridView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZuixinFragment extends Fragment{
    private ZuixinAdapter zuixinadapter;
    private ZuixinGoodsMgr zuixinGoodsMgr;
    private MyGridView gv_zuixin_goods;
    public Button next;
    public Button forword;
    /**
     * Read by position in the click handler, so it must stay in the same order as the adapter's
     * rows. Being a field, it keeps its rows when the view is rebuilt.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private Context context;
    private int pageindex = 1;
    private int pagesize = 20;
    private int condition = 2;
    /**
     * Lets only the first onCreateView on this instance request data; a rebuilt view reuses the
     * list that is already filled.
     */
    private boolean flag = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zuixin, null);
        initView(view);
        zuixinadapter = new ZuixinAdapter(data, getActivity());
        zuixinGoodsMgr = new ZuixinGoodsMgr(getActivity(), zuixinadapter, data);
        if (flag == true) {
            zuixinGoodsMgr.getGoodsData(pageindex, pagesize, condition, gv_zuixin_goods);
            flag = false;
        }
        gv_zuixin_goods.setAdapter(zuixinadapter);
        gv_zuixin_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The casts need Integer values under goods_qishu, join_times, leave and goods_id,
                // and the string keys need non-null values, or this handler throws.
                int goodsqishu = (int) data.get(position).get("goods_qishu");
                String goodsname = data.get(position).get("goods_name").toString();
                String goodsmoney = data.get(position).get("goods_money").toString();
                String goods_img = data.get(position).get("goods_img").toString();
                String goods_smimg = data.get(position).get("goods_smimg").toString();
                String goods_introduce = data.get(position).get("goods_introduce").toString();
                int join_times = (int) data.get(position).get("join_times");
                int leave = (int) data.get(position).get("leave");
                int goods_id = (int) data.get(position).get("goods_id");

                SharedPreferences sp = ZuixinFragment.this.getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("good_id", goods_id);
                edit.putInt("good_qishu", goodsqishu);
                edit.putBoolean("buyFlag", true);
                edit.commit();
                // Throws NumberFormatException unless goods_money is a whole-number string.
                // Example: 45 joins out of 200 give 0.225, formatted as "0.23" under half-even
                // rounding, then 0.23 times 100 rounds to 23.
                int alls = Integer.parseInt(goodsmoney);
                float num = (float) join_times / (float) alls;
                // With Locale.US the formatted text always uses a dot, which Double.valueOf
                // accepts; a comma separator would break the parse.
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                Double s = Double.valueOf(df.format(num));
                int percent = (int) Math.round(s*100);
                Bundle bundle = new Bundle();
                bundle.putInt("goods_qishu",goodsqishu);
                bundle.putString("goods_name",goodsname);
                bundle.putString("goods_money",goodsmoney);
                bundle.putString("goods_img",goods_img);
                bundle.putString("goods_smimg",goods_smimg);
                bundle.putString("goods_introduce",goods_introduce);
                bundle.putInt("join_times",join_times);
                bundle.putInt("leave",leave);
                bundle.putInt("goods_id",goods_id);
                bundle.putInt("percent",percent);
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 初始化页面
     *
     * @param view
     */
    private void initView(View view) {
        gv_zuixin_goods = (MyGridView) view.findViewById(R.id.gv_zuixin_goods);
    }

    /**
     * Computes a height that shows all rows: measures the first item of each row unconstrained,
     * sums those heights, then adds vertical spacing for the gaps between rows. Example: 7 items
     * in 3 columns measure items 0, 3 and 6 and add (7-1)/3 = 2 spacings. Requires existing layout
     * params on the grid.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 计算所有子项的高度
        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Guards against a column count below 1 reported before layout, which would break the loop
        // step and the division.
        int columns = Math.max(1, gridView.getNumColumns());
        for (int i = 0; i < len; i += columns) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            // 计算子项view 的宽高
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计每行子项的总高度
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getVerticalSpacing() * ((listAdapter.getCount() - 1) / columns); // listAdapter.getCount()返回数据项的数目
        // params.height最后得到整个GridView完整显示需要的高度
        gridView.setLayoutParams(params);
    }

    /**
     * Sleeps two seconds off the UI thread; onPostExecute then runs on the UI thread and notifies
     * the adapter.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        // 后台处理部分
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 通知适配器数据集已经改变
            zuixinadapter.notifyDataSetChanged();
        }
    }
}
