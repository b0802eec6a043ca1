/*
 * Shows a paged list of goods for category 2, five per page. ZhuanchangMgr is handed the same list
 * and adapter that the view displays. Tapping a row saves a purchase flag in the "buy"
 * preferences, works out the sold percentage and opens the detail screen. Each pull-to-refresh
 * requests the next page until the total count held by ZhuanchangMgr is used up, and also starts
 * GetDataTask, which refreshes the adapter two seconds later.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.ZhuanchangAdapter;
import com.solrivex.cn.manager.ZhuanchangMgr;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZhuanquActivity extends Activity {

	private ZhuanchangAdapter zhuanchangAdapter;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView lv_zhuanchang_goods;
	private ZhuanchangMgr zhuanchangMgr;
	private TextView tv_catename;
	/**
	 * It starts at 1 and only grows, by one per refresh.
	 */
	private int pageindex = 1; // 当前页数，即第一页
	private int pagesize = 5; // 每页条数，即5条
	private int count;
	private boolean flag = true;
	/**
	 * Every page request in this screen passes this fixed category id.
	 */
	private int CateId = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除无用的标题
		setContentView(R.layout.activity_zhuanqu);
		initView();
		zhuanchangAdapter = new ZhuanchangAdapter(data, ZhuanquActivity.this);
		// The manager gets the very list and adapter the ListView shows.
		zhuanchangMgr = new ZhuanchangMgr(ZhuanquActivity.this,
				zhuanchangAdapter, data);
		zhuanchangMgr.getGoodsData(pageindex, pagesize, CateId, null);

		lv_zhuanchang_goods.setAdapter(zhuanchangAdapter);
		// 点击item项，进入商品详情
		lv_zhuanchang_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions count the header row that the pull-to-refresh list places first,
				// so row n maps to data index n-1. Casting to int needs each value stored as a
				// non-null Integer.
				int goodsqishu = (int) data.get(position - 1).get("goods_qishu");
				String goodsname = data.get(position - 1).get("goods_name")
						.toString();
				String goodsmoney = data.get(position - 1).get("goods_money")
						.toString();
				String goods_img = data.get(position - 1).get("goods_img")
						.toString();
				String goods_smimg = data.get(position - 1).get("goods_smimg")
						.toString();
				String simg = data.get(position - 1).get("simg").toString();
				String goods_introduce = data.get(position - 1)
						.get("goods_introduce").toString();
				String goods_share_img = data.get(position - 1)
						.get("goods_share_img").toString();
				int join_times = (int) data.get(position - 1).get("join_times");
				int leave = (int) data.get(position - 1).get("leave");
				int goods_id = (int) data.get(position - 1).get("goods_id");
				//用SharedPreferences保存一个标志位，用于验证是否可以购买
				SharedPreferences sps = getSharedPreferences("buy", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sps.edit();
				editor.putInt("good_id", goods_id);
				editor.putInt("good_qishu", goodsqishu);
				editor.putBoolean("buyFlag", true);
				editor.commit();
				// 可能要抛异常
				int alls = Integer.parseInt(goodsmoney);
				// Float division gives the sold fraction: join_times 37 and alls 120 give about
				// 0.3083.
				float num = (float) join_times / (float) alls;
				// 计算百分比
				DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));// 格式化小数，不足的补0
				Double s = Double.valueOf(df.format(num));
				// 0.31 * 100 is 31.000000000000004, which rounds to 31.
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
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(ZhuanquActivity.this,
						ZhuanquGoodsDetailActivity.class);
				startActivity(intent);
			}
		});
		// 给listview添加下拉刷新的监听
		lv_zhuanchang_goods
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						
						// 执行刷新
						new GetDataTask().execute();
						// The total is read from ZhuanchangMgr's static count, which is set by
						// earlier loads.
						int count = ZhuanchangMgr.count;// count是提前加载进去的
						// The page count is the total divided by the page size, rounded up: 12
						// items at 5 per page gives 3 pages.
						int page;
						if (count % pagesize == 0) {
							page = count / pagesize;
						} else {
							page = count / pagesize + 1;
						}
						// Once pageindex reaches the last page, no request is made and the message
						// is shown instead.
						if (pageindex < page) {
							pageindex += 1;
							zhuanchangMgr.getGoodsData(pageindex, pagesize,
									CateId, null);
						} else {
							Toast.makeText(ZhuanquActivity.this, "已加载所有数据了",
									Toast.LENGTH_LONG).show();
						}
						// The refresh indicator is cleared here at once, and cleared again when
						// GetDataTask finishes.
						lv_zhuanchang_goods.onRefreshComplete();
					}
				});
	}

	private void initView() {
		lv_zhuanchang_goods = (PullToRefreshListView) findViewById(R.id.lv_zhuanchang_goods);
		tv_catename = (TextView) findViewById(R.id.tv_catename);
	}

	/**
	 * It sleeps two seconds off the UI thread, then on the UI thread redraws the list and ends the
	 * refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// An interrupt is ignored; the task still returns, so onPostExecute runs either
				// way.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			zhuanchangAdapter.notifyDataSetChanged();
			lv_zhuanchang_goods.onRefreshComplete();
		}
	}
}
