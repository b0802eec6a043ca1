/*
 * Binds each map to an item_dqcanyudetail row with issue number, date and count, and makes the
 * row's look text open MyNumDetailsActivity for that entry. Rows come from the caller's list by
 * reference, and positions double as item ids.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrivex.cn.MyNumDetailsActivity;
import com.solrivex.cn.R;

import java.util.List;
import java.util.Map;

public class DqcanyuDetailAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned on every getView call and only meaningful during it.
	 */
	private ViewHolder holder;

	public DqcanyuDetailAdapter(List<Map<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dqcanyudetail, null);
			holder = new ViewHolder();
			holder.tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_renci = (TextView) convertView.findViewById(R.id.tv_renci);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this row's map; the listener is replaced on
		// every bind, so a recycled view opens the row it now shows.
		final Map<String, Object> map = data.get(position);
		// goods_qishu is wrapped in fixed text; a missing value prints as "null" here instead of
		// failing.
		holder.tv_qishu.setText("第" + map.get("goods_qishu")+"期");
		holder.tv_date.setText(map.get("goods_date").toString());
		holder.tv_renci.setText(map.get("canyurenci").toString());
		holder.tv_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyNumDetailsActivity.class);
				Bundle bundle = new Bundle();
				String canyunum = map.get("canyunum").toString();
				String goods_name = map.get("goods_name").toString();
				// These casts need goods_qishu and canyurenci stored as Integer; any other type
				// throws ClassCastException when clicked, not when bound.
				int goods_qishu = (Integer) map.get("goods_qishu");
				int canyurenci = (Integer) map.get("canyurenci");
				// canyunum and goods_name travel as strings and the issue and count as ints, under
				// the same key names as in the map.
				bundle.putString("canyunum", canyunum);
				bundle.putString("goods_name", goods_name);
				bundle.putInt("goods_qishu", goods_qishu);
				bundle.putInt("canyurenci", canyurenci);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tv_qishu, tv_date, tv_renci, tv_look;
	}
}
