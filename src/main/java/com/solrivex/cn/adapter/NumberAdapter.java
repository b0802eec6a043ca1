/*
 * Adapter that shows one number per row. Each row's map must hold a num entry, and its toString is
 * written into the item_number view.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrivex.cn.R;

import java.util.List;
import java.util.Map;

public class NumberAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;

	public NumberAdapter(List<Map<String, Object>> data, Context context){
		this.data = data;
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
		// Recycled rows are reused as they are; only their text is reset, so no stale number
		// remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_number, null);
		}
		((TextView) convertView.findViewById(R.id.tv_num)).setText(data.get(position).get("num").toString());
		return convertView;
	}
}
