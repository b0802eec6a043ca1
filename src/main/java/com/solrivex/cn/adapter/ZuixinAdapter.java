/*
 * Fills grid cells from a list of goods rows, each a map of server fields, showing the goods name,
 * its first image, and how much of the goods money has been joined, as a percentage and a progress
 * bar. getView recycles cells through a ViewHolder stored in the view tag, then binds the row and
 * gives the cell's button a listener tied to that row's map. A click opens LoginActivity when no
 * session id is saved. Otherwise it records the goods id, period and a buy flag in the "buy"
 * preferences and starts OrderActivity with quantity 1 and the row's remaining count.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrivex.cn.LoginActivity;
import com.solrivex.cn.OrderActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZuixinAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned for each getView call, so it is only valid while that call binds its cell.
	 */
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	/**
	 * These three fields keep whatever the most recent button click read from its row.
	 */
	private int goods_id;
	private int goods_qishu;
	private int leave;
	public ZuixinAdapter(List<Map<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance(3,ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh cell is inflated and searched for its children. A recycled cell returns its
		// holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zuixin_gridview, null);
			holder = new ViewHolder();
			holder.iv_zuixin_image = (ImageView) convertView
					.findViewById(R.id.iv_zuixin_image);
			holder.tv_zuixin_name = (TextView) convertView
					.findViewById(R.id.tv_zuixin_name);
			holder.tv_percent = (TextView) convertView
					.findViewById(R.id.tv_percent);
			holder.btn_zuixin = (Button) convertView
					.findViewById(R.id.btn_zuixin);
			holder.my_progress = (ProgressBar) convertView
					.findViewById(R.id.my_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> map = data.get(position);
		holder.tv_zuixin_name.setText(map.get("goods_name").toString());
		// The unboxing casts need Integer values under these keys and throw otherwise. goods_money
		// is parsed from its text, so it must read as a whole number.
		leave = (int)map.get("leave");
		String all = map.get("goods_money").toString();
		int alls = Integer.parseInt(all);
		int join = (int) map.get("join_times");

		// The ratio is rounded to two decimals before becoming a percent. For example, 45 joined
		// of 200 gives 0.225, which is formatted to two places and scaled by 100 for the label and
		// the bar. US symbols make the formatted text parseable by Double.valueOf.
		float num = (float) join / (float) alls;
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));// 格式化小数
		Double s = Double.valueOf(df.format(num));// 返回的是String类型的
		int percent = (int) Math.round(s * 100);
		holder.tv_percent.setText(percent + "%");
		holder.my_progress.setProgress(percent);
		
		
		if(map!=null){
			String url = map.get("img1").toString();
			if(url!=null){
				String imageUrl = "http://" + url.replace('\\', '/');
				mImageLoader.loadImage(imageUrl, holder.iv_zuixin_image, true);//加载+设置图片	
			}
		}
		
		holder.btn_zuixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = context
						.getSharedPreferences("test", Context.MODE_PRIVATE);
				String sessionid = sp.getString("sessionid", "");
				// A missing session id reads as the empty default, which counts as logged out and
				// opens login.
				if (sessionid.equals(null)||sessionid.length()==0) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					int num = 1;// 默认购买数量为1
					Intent intent;
					goods_id = (int) map.get("goods_id");
					goods_qishu = (int) map.get("goods_qishu");
					leave = (int) map.get("leave");
					
					SharedPreferences sp1 = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp1.edit();
					edit.putInt("good_id", goods_id);
					edit.putInt("good_qishu", goods_qishu);
					edit.putBoolean("buyFlag",true);
					// The synchronous commit ensures the purchase values are saved before the
					// order screen is launched.
					edit.commit();
					
					intent = new Intent(context,OrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", num);
					bundle.putInt("leave", leave);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tv_zuixin_name;
		public ImageView iv_zuixin_image;
		public TextView tv_percent;
		public Button btn_zuixin;
		private ProgressBar my_progress;
	}
}
