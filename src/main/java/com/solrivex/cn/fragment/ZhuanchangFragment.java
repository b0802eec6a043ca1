/*
 * Shows goods for one category and loads them page by page through ZhuanchangMgr, five per page.
 * onCreateView reads CateId from the "test" preferences, resets data and the page number, asks the
 * manager for page 1 and attaches the adapter. Each pull-to-refresh requests the next page until
 * the page count derived from ZhuanchangMgr.count is reached. Tapping a row stores the goods id,
 * the qishu value and buyFlag in the "buy" preferences, computes a percentage and opens
 * GoodsDetailActivity. onResume refreshes the category title from preferences every time the
 * fragment resumes.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.GoodsDetailActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.adapter.ZhuanchangAdapter;
import com.solrivex.cn.manager.ZhuanchangMgr;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZhuanchangFragment extends Fragment {

    private PullToRefreshListView lv_zhuanchang_goods;
    private TextView tv_catename;
    private ZhuanchangMgr zhuanchangMgr;
    private List<Map<String, Object>> data = new ArrayList<>();
    private ZhuanchangAdapter zhuanchangAdapter;
    /**
     * The last page requested. It is reset to 1 in onCreateView and increased by one per
     * successful refresh.
     */
    private int pageindex;
    private int pagesize = 5;
    private int count;
    private int CateId;
    private boolean flag = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhuanchang, null);
        System.out.println("-------onCreate-----");
        initView(view);
        SharedPreferences sp = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
        // Falls back to category 5 when no "CateId" is stored. It is read only here, so a category
        // change while this view exists changes the title in onResume but not the goods being
        // loaded.
        CateId = sp.getInt("CateId", 5);
        System.out.println("----------CateId-----------" + CateId);
        zhuanchangAdapter = new ZhuanchangAdapter(data, getActivity());
        zhuanchangMgr = new ZhuanchangMgr(getActivity(), zhuanchangAdapter, data);
        // data is cleared before the first request, so a recreated view does not keep rows from an
        // earlier one.
        data.clear();
        pageindex = 1;
        zhuanchangMgr.getGoodsData(pageindex, pagesize, CateId, null);
        lv_zhuanchang_goods.setAdapter(zhuanchangAdapter);
        lv_zhuanchang_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of data, so position 1 reads data.get(0).
                int goodsqishu = (int) data.get(position - 1).get("goods_qishu");
                String goodsname = data.get(position - 1).get("goods_name").toString();
                String goodsmoney = data.get(position - 1).get("goods_money").toString();
                String goods_img = data.get(position - 1).get("goods_img").toString();
                String goods_smimg = data.get(position - 1).get("goods_smimg").toString();
                String simg = data.get(position - 1).get("simg").toString();
                String goods_introduce = data.get(position - 1).get("goods_introduce").toString();
                String goods_share_img = data.get(position - 1).get("goods_share_img").toString();
                int join_times = (int) data.get(position - 1).get("join_times");
                int leave = (int) data.get(position - 1).get("leave");
                int goods_id = (int) data.get(position - 1).get("goods_id");
                // These values are written with commit, which is synchronous, before the detail
                // activity starts, so that activity can read them from "buy" at once.
                SharedPreferences sp = getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("good_id", goods_id);
                edit.putInt("good_qishu", goodsqishu);
                edit.putBoolean("buyFlag", true);
                edit.commit();
                // goods_money is read back from its string form. A non-numeric value makes
                // parseInt throw NumberFormatException.
                int alls = Integer.parseInt(goodsmoney);
                // Percent of the total already joined. Example: join_times 37 and alls 120 give
                // 0.3083. That formats to "0.31", parses back to 0.31, and rounds to 31. Locale.US
                // keeps the decimal separator a dot so Double.valueOf can parse the formatted
                // text.
                float num = (float) join_times / alls;
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                Double s = Double.valueOf(df.format(num));
                int percent = (int) Math.round(s * 100);
                Bundle bundle = new Bundle();
                bundle.putInt("goods_qishu", goodsqishu);
                bundle.putString("goods_name", goodsname);
                bundle.putString("goods_money", goodsmoney);
                bundle.putString("goods_img", goods_img);
                bundle.putString("goods_smimg", goods_smimg);
                bundle.putString("simg", simg);
                bundle.putString("goods_introduce", goods_introduce);
                bundle.putString("goods_share_img", goods_share_img);
                bundle.putInt("join_times", join_times);
                bundle.putInt("leave", leave);
                bundle.putInt("goods_id", goods_id);
                bundle.putInt("percent", percent);
                Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        lv_zhuanchang_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("----------onRefresh------------");
                // This local shadows the field of the same name; the value comes from the static
                // ZhuanchangMgr.count.
                int count = ZhuanchangMgr.count;
                int pages;
                // The page count is rounded up. Example: count 12 with pagesize 5 gives 3 pages,
                // so pages 2 and 3 load on the next two refreshes and the third refresh shows the
                // toast instead. A count of 0 gives 0 pages and shows the toast straight away.
                if (count % pagesize == 0) {
                    pages = count / pagesize;
                } else {
                    pages = count / pagesize + 1;
                }
                if (pageindex < pages) {
                    pageindex++;
                    zhuanchangMgr.getGoodsData(pageindex, pagesize, CateId, null);
                } else {
                    Toast.makeText(getActivity(), "已加载所有数据了", Toast.LENGTH_LONG).show();
                }
                // The refresh indicator is cleared right away, not when the requested page
                // arrives, because getGoodsData receives null instead of the list view.
                lv_zhuanchang_goods.onRefreshComplete();
            }
        });
        return view;
    }

    private void initView(View view) {
        lv_zhuanchang_goods = (PullToRefreshListView) view.findViewById(R.id.lv_zhuanchang_goods);
        tv_catename = (TextView) view.findViewById(R.id.tv_catename);

    }

    @Override
    public void onResume() {
        // The name is re-read on every resume, defaulting to the given literal when "CateName" is
        // absent. tv_catename must already be set by initView, which onCreateView guarantees
        // because it runs before onResume.
        SharedPreferences sp = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
        String CateName = sp.getString("CateName", "汽车专场");
        tv_catename.setText(CateName);
        super.onResume();
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {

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
            zhuanchangAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            lv_zhuanchang_goods.onRefreshComplete();
        }
    }
}
