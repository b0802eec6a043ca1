/*
 * Supplies finished-draw rows to a list view from a list of maps and reuses row views. getView
 * inflates item_tb_yijiexiao only when no recycled view is passed in. It keeps the looked-up views
 * in a ViewHolder stored as the view's tag, then rebinds every field for the current position.
 * Images go through a shared ImageLoader, and each row's look link opens MyNumDetailsActivity with
 * that row's participation details.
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

import com.solrivex.cn.MyNumDetailsActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class Tb_yijiexiaoAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	
	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * Holds the holder of the row bound most recently. Every getView call sets it before use, so
	 * it carries nothing from one row to the next.
	 */
	private ViewHolder holder;
	
	/** 图片加载器*/
	private ImageLoader mImageLoader;
	
	public Tb_yijiexiaoAdapter(List<Map<String, Object>> data, Context context){
		
		this.data = data;
		this.context = context;
		
		this.inflater = LayoutInflater.from(context);
		
		// Obtained once per adapter from ImageLoader.getInstance. loadImage later receives each
		// row's ImageView.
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
		
		/** 第几期*/
		public TextView tv_num;
		
		/** 总需*/
		public TextView tv_money;
		
		/** 参与次数*/
		public TextView tv_join;
		
		/** 中奖会员*/
		public TextView tv_win_username;
		
		/** 人次*/
		public TextView tv_win_join;
		
		/** 揭晓号码*/
		public TextView tv_win_num;
		
		/** 揭晓时间*/
		public TextView tv_open_time;
		
		public Button btn_zuixin;
		
		/** 查看*/
		public TextView tv_look;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
					
		// A recycled view already carries its ViewHolder as its tag, so the id lookups run only
		// once for each inflated view.
		if(view == null){
			view = inflater.inflate(R.layout.item_tb_yijiexiao, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_join = (TextView) view.findViewById(R.id.tv_join);
			holder.tv_win_username = (TextView) view.findViewById(R.id.tv_win_username);
			holder.tv_win_join = (TextView) view.findViewById(R.id.tv_win_join);
			holder.tv_win_num = (TextView) view.findViewById(R.id.tv_win_num);
			holder.tv_open_time = (TextView) view.findViewById(R.id.tv_open_time);			
			holder.tv_look = (TextView) view.findViewById(R.id.tv_look);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Everything below runs for new and recycled views alike. Every bound field is
		// overwritten, so no text from a previous row remains.
		final Map<String, Object> map = data.get(position);
		
		holder.tv_num.setText("(第" + map.get("goods_qishu") + "期)" + map.get("goods_name").toString());//期数与商品名
		holder.tv_money.setText("总需 : "+ map.get("goods_money").toString() + "人次");
		holder.tv_join.setText(map.get("canyucishu").toString());//本期参与
		holder.tv_win_join.setText(map.get("win_canyucishu").toString());
		holder.tv_win_num.setText(map.get("win_num").toString());
		// Only the first 19 characters of open_time are shown. A shorter string makes substring
		// throw.
		String dates = (map.get("open_time").toString()).substring(0, 19);
		
		holder.tv_open_time.setText(dates);
		String win_username = map.get("win_username").toString();
		
		// 11位手机号中间四位打码
		if(win_username.length() == 11)
		{
			// An 11-character name such as "12345678901" is shown as "123****8901".
			String phoneNumber1=win_username.substring(0, 3);
			String phoneNumber2=win_username.substring(7, 11);
			String phone=phoneNumber1 + "****" + phoneNumber2;
			holder.tv_win_username.setText(phone);
		}else{
			holder.tv_win_username.setText(win_username);
		}

		if (map != null) {
			 String url = map.get("simg").toString();
			
			if (url != null) {
				url = "http://" + url.replace('\\', '/');
				// The loader gets the row's current ImageView. A recycled view shares that
				// ImageView with whichever row it showed before.
				mImageLoader.loadImage(url, holder.iv_goods,true);
			}
		}
		// The listener is replaced on every bind, so a recycled view opens the details of the row
		// it now shows. goods_qishu and canyucishu must be Integer objects, or the click throws
		// ClassCastException.
		holder.tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,MyNumDetailsActivity.class);
				Bundle bundle = new Bundle();
				final String canyunum = map.get("canyunum").toString();
				final String goods_name = map.get("goods_name").toString();
				final int goods_qishu = (Integer) map.get("goods_qishu");
				final int canyurenci = (Integer) map.get("canyucishu");
				bundle.putString("canyunum", canyunum);
				bundle.putString("goods_name", goods_name);
				bundle.putInt("goods_qishu", goods_qishu);
				bundle.putInt("canyurenci", canyurenci);
				
				
				intent.putExtras(bundle);

				context.startActivity(intent);
			}
		});
		
		return view;
	}
}
