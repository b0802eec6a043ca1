/*
 * Shows a grid of goods and opens a detail screen for the tapped item. The data list is handed to
 * both RenqiAdapter and RenqiGoodsMgr, so rows loaded by the manager land in the list the adapter
 * displays. The first page is requested once per fragment instance. A tap stores the item's id and
 * period in the "buy" preferences, then passes its fields and a participation percentage to
 * GoodsDetailActivity. A static helper sizes a GridView to the combined height of its rows.
 */
package com.solrivex.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.solrivex.cn.adapter.RenqiAdapter;
import com.solrivex.cn.manager.RenqiGoodsMgr;
import com.solrivex.cn.util.MyGridView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class RenqiFragment extends Fragment {
	/**
	 * The adapter, the manager and the click handler all read or fill this single list.
	 */
	private List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
	private MyGridView gv_renqi_goods;
	private RenqiAdapter renqiAdapter;
	private RenqiGoodsMgr renqiGoodsMgr;
	public Button forword,next;
	private int pageindex=1,pagesize=20;
	/**
	 * flag turns false after the first request, so if this instance's view is rebuilt, a new
	 * adapter wraps the already loaded list and no data is fetched again.
	 */
	private boolean flag=true;


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_renqi, null);
			initView(view);
			renqiAdapter=new RenqiAdapter(data, getActivity());
		 	renqiGoodsMgr=new RenqiGoodsMgr(getActivity(), renqiAdapter,data);
			 if(flag){
				 renqiGoodsMgr.getGoodsData(pageindex, pagesize,gv_renqi_goods);
				 flag=false;
			 }
			 
		gv_renqi_goods.setAdapter(renqiAdapter);
		gv_renqi_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each map must hold Integer values for these numeric keys and non-null values for
				// the string keys, or the cast or toString() throws.
				int  goodsqishu=(Integer) data.get(position).get("goods_qishu");
				String goodsname=data.get(position).get("goods_name").toString();   
				String goodsmoney=data.get(position).get("goods_money").toString();
				String goods_img=data.get(position).get("goods_img").toString();
				String goods_smimg=data.get(position).get("goods_smimg").toString();
				String simg=data.get(position).get("simg").toString();
				String goods_introduce=data.get(position).get("goods_introduce").toString();
				int    join_times=(Integer) data.get(position).get("join_times");
				int leave=(Integer) data.get(position).get("leave");
				final int goods_id= (Integer) data.get(position).get("goods_id");
				//取得已参加次数和总金额 百分比
				SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit=sp.edit();
				edit.putInt("good_id", goods_id);
				edit.putInt("good_qishu", goodsqishu);
				edit.putBoolean("buyFlag", true);
				// commit() writes synchronously, so the values are stored before the detail screen
				// starts.
				edit.commit();
				float num=0;
				int  alls=Integer.parseInt(goodsmoney);
				// Percent is join_times divided by goods_money; for example, 37 joins on "120"
				// gives 0.30833.
				num=(float)(join_times)/(float)alls;
				// Locale.US keeps '.' as the decimal separator so Double.valueOf can parse the
				// text; 0.30833 formats to "0.31", and rounding 31.0 gives 31.
				DecimalFormat df=new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));// 保留2位小数
				Double s=Double.valueOf(df.format(num));
				final int  percent=(int) Math.round(s * 100);
				Bundle bundle = new Bundle();
				bundle.putInt("goods_qishu",goodsqishu);
				bundle.putString("goods_name",goodsname);
				bundle.putString("goods_money",goodsmoney);
				bundle.putString("goods_img",goods_img);
				bundle.putString("goods_smimg", goods_smimg);
				bundle.putString("simg",simg);
				bundle.putString("goods_introduce",goods_introduce);
				bundle.putInt("join_times",join_times);
				bundle.putInt("leave",leave);
				bundle.putInt("goods_id",goods_id);
				bundle.putInt("percent",percent);
				Intent intent=new Intent(getActivity(),GoodsDetailActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	private void initView(View view) {
		gv_renqi_goods=(MyGridView)view.findViewById(R.id.gv_renqi_goods);
	}
	
	/*根据各子项的测量高度设置GridView的高度*/
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取listview的adapter
		ListAdapter listAdapter = gridView.getAdapter();
		// With no adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Clamping to at least 1 prevents a zero or negative column count from stalling the loop
		// or breaking the spacing division.
		int columns = Math.max(1, gridView.getNumColumns());
		// Only the first item of each row is measured, so every row is assumed to be as tall as
		// its first cell; 7 items in 3 columns measure items 0, 3 and 6.
		for (int i = 0; i < listAdapter.getCount(); i += columns) {
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, gridView);
			// measure(0, 0) passes UNSPECIFIED specs, letting the item report its natural height.
			listItem.measure(0, 0);
			// 获取每行item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取listview的布局参数
		android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// 设置高度
		params.height = totalHeight + gridView.getVerticalSpacing() * ((listAdapter.getCount() - 1) / columns);
		// 设置参数
		gridView.setLayoutParams(params);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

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
			renqiAdapter.notifyDataSetChanged();
		}
	}
	
}
