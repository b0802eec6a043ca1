/*
 * Shows a user's winning records in a list view and reuses row views through a ViewHolder stored
 * as the view's tag. Each bind fills in the period and goods name, winner, winning number, join
 * count and open time from the row's map. It also loads the goods image through a shared
 * ImageLoader. The row's button gets a listener that opens FabiaoShaidanActivity with the row's
 * win_id.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.cn.FabiaoShaidanActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class ZjRecordAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	
	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * Holds the holder of the row bound most recently, and is overwritten on every getView call.
	 */
	private ViewHolder holder;
	
	/** 图片加载器*/
	private ImageLoader mImageLoader;
	/**
	 * Overwritten on each bind and again on each click. The click reads win_id from its own row's
	 * map, so the value sent matches the clicked row.
	 */
	private int win_id;
	
	public ZjRecordAdapter(List<Map<String, Object>> data, Context context){
		
		this.data = data;
		this.context = context;
		
		this.inflater = LayoutInflater.from(context);
		
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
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
	
	class ViewHolder {
		
		/** 图片*/
		public ImageView iv_goods;
		
		/** 商品名字*/
		public TextView tv_num;
		
		/** 中奖会员*/
		public TextView tv_win_username;
		
		/** 揭晓号码*/
		public TextView tv_win_num;
		
		/** 参与人次*/
		public TextView tv_win_join;
		
		/** 揭晓时间*/
		public TextView tv_open_time;
		
		private Button btn_shaidan;
		
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		
		// Lookups by id run only when a view is first inflated. Recycled views bring their holder
		// in the tag.
		if(view == null){
			view = inflater.inflate(R.layout.item_zjrecord, null);
			holder = new ViewHolder();
			
			holder.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.tv_win_username = (TextView) view.findViewById(R.id.tv_win_username);
			holder.tv_win_num = (TextView) view.findViewById(R.id.tv_win_num);
			holder.tv_win_join = (TextView) view.findViewById(R.id.tv_win_join);
			holder.tv_open_time = (TextView) view.findViewById(R.id.tv_open_time);
			holder.btn_shaidan = (Button) view.findViewById(R.id.btn_shaidan);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final Map<String, Object> map = data.get(position);
		
		holder.tv_num.setText("(第" + map.get("goods_qishu") + "期)" + map.get("goods_name").toString());//期数与商品名
		// This text is replaced a few lines below by the user_code-or-phone choice, so only that
		// later value is shown.
		holder.tv_win_username.setText(map.get("user_code").toString());//中奖会员
		holder.tv_win_num.setText(map.get("win_num").toString());//揭晓号码
		// A join_times of 3 shows as "3人次".
		holder.tv_win_join.setText(map.get("join_times").toString() + "人次");//参与次数
		
		// A string shorter than 19 characters makes substring throw
		// StringIndexOutOfBoundsException.
		String date_time = (map.get("open_time").toString()).substring(0, 19);//截取时间的字串
		
		holder.tv_open_time.setText(date_time);
		
		// win_id must be an Integer object. Any other type throws ClassCastException while
		// binding, before any click.
		win_id = (Integer) map.get("win_id");
		
		// 没有会员名时显示手机号
		String user_code = map.get("user_code").toString();
		String phone = map.get("phone").toString();
		// Only an exactly empty user_code falls back to phone. Both values must be present, or
		// toString throws NullPointerException.
		if(user_code.equals("")){
			holder.tv_win_username.setText(phone);
		}else{
			holder.tv_win_username.setText(user_code);
		}
		
		if (map != null) {
			 String url = map.get("simg").toString();
			
			if (url != null) {
				url = "http://" + url.replace('\\', '/');
				mImageLoader.loadImage(url, holder.iv_goods,true);		
				}
		}
		// Rebound on every call, so a recycled row's button opens the record the row currently
		// shows.
		holder.btn_shaidan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				win_id = (Integer) map.get("win_id");
				Intent intent =new Intent(context,FabiaoShaidanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("win_id", win_id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return view;
	}
}
