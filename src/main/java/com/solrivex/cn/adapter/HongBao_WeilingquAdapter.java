/*
 * Adapter for red-envelope rows, each a map of display values. getView inflates item_hongbao once
 * per reused row, keeping its four text views in a ViewHolder stored as the row's tag. It then
 * fills in the money, send time and expiry time, plus either the claim time or a claim prompt.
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

public class HongBao_WeilingquAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call; it is meaningful only during that call.
	 */
	private ViewHolder holder;

	public HongBao_WeilingquAdapter(List<Map<String, Object>> data, Context context){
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hongbao, null);
			holder = new ViewHolder();
			holder.tv_hb_money = (TextView) convertView.findViewById(R.id.tv_hb_money);
			holder.tv_hb_sendtime = (TextView) convertView.findViewById(R.id.tv_hb_sendtime);
			holder.tv_hb_overduetime = (TextView) convertView.findViewById(R.id.tv_hb_overduetime);
			holder.tv_hb_state = (TextView) convertView.findViewById(R.id.tv_hb_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		holder.tv_hb_money.setText(map.get("send_money")+"元");
		holder.tv_hb_sendtime.setText("发送时间："+map.get("sendtime"));
		holder.tv_hb_overduetime.setText("过期时间："+map.get("overduetime"));
		// The presence of the key decides the text, not its value, so a getTime mapped to null
		// shows "领取时间：null".
		if (map.containsKey("getTime")) {
			holder.tv_hb_state.setText("领取时间："+map.get("getTime"));
		} else {
			holder.tv_hb_state.setText("点击领取");
		}
		return convertView;
	}

	class ViewHolder{
		public TextView tv_hb_money,tv_hb_sendtime,tv_hb_overduetime,tv_hb_state;
	}
}
