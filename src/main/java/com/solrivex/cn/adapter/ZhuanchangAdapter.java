/*
 * Lists goods with their period, total needed and remaining count, and lets the user start buying
 * one from a button in the row. getView reuses row views through a tagged ViewHolder and rebinds
 * text and image each time. The button checks for a stored session id. With one, it writes the
 * goods id, the period and a buy flag to the buy preferences, then opens OrderActivity with
 * quantity 1 and the remaining count. Without one, it opens LoginActivity.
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
import android.widget.TextView;

import com.solrivex.cn.LoginActivity;
import com.solrivex.cn.OrderActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class ZhuanchangAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * These three are shared by all rows. getView sets leave for display, and each click reloads
	 * all three from its own row's map before using them.
	 */
	private int goods_id;
	private int goods_qishu;
	private int leave;
	
	/**
	 * Holds the holder of the row bound most recently, and is overwritten on every getView call.
	 */
	private ViewHolder holder;
	
	/** 图片加载器*/
	private ImageLoader mImageLoader;
	
	public ZhuanchangAdapter(List<Map<String, Object>> data, Context context){
		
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
		
		/** 商品名*/
		public TextView tv_name;
		
		/** 总需*/
		public TextView zongxu;
		
		/** 剩余人次*/
		public TextView syrenci;
		
		public Button btn_zhuanchang;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view == null){
			view = inflater.inflate(R.layout.item_zhuanchang, null);
			
			holder = new ViewHolder();
			
			holder.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.zongxu = (TextView) view.findViewById(R.id.zongxu);
			holder.syrenci = (TextView) view.findViewById(R.id.syrenci);			
			holder.btn_zhuanchang = (Button) view.findViewById(R.id.btn_zhuanchang);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final Map<String, Object> map = data.get(position);
		final String all = map.get("goods_money").toString();
		// leave must be stored as an Integer object, or this cast throws ClassCastException during
		// binding.
		leave = (Integer) map.get("leave");
		holder.tv_name.setText("(第"+ map.get("goods_qishu").toString() +"期)  " + map.get("goods_name").toString());
		holder.zongxu.setText("总需 "+ all + " 人参加");
		holder.syrenci.setText(leave+"");
		
		if (map != null) {
			String url = map.get("simg").toString();
			if (url != null) {
				url = "http://" + url.replace('\\', '/');
		
				mImageLoader.loadImage(url, holder.iv_goods,true);		
			}
		}
		
		holder.btn_zhuanchang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				
				// Login state is read when the button is clicked, so logging in after the list
				// appears takes effect without rebinding.
				SharedPreferences sp = context.getSharedPreferences("test", Context.MODE_PRIVATE);
				String sessionid = sp.getString("sessionid", "");
				
				// Only a non-empty stored session id leads to the order screen. The default empty
				// string sends the user to login.
				if(!sessionid.equals(null) && sessionid.length() != 0){
					
					// goods_id, goods_qishu and leave must all be Integer objects in the map, or
					// the click throws ClassCastException.
					goods_id = (Integer) map.get("goods_id");
					goods_qishu  = (Integer) map.get("goods_qishu");
					leave = (Integer) map.get("leave");

					
					Intent intent = new Intent(context, OrderActivity.class);
					
					SharedPreferences sp1 = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp1.edit();
					edit.putInt("good_id", goods_id);
					edit.putInt("good_qishu", goods_qishu);
					edit.putBoolean("buyFlag", true);
					// commit returns only after the write finishes, so the goods id, period and
					// buy flag are stored before OrderActivity starts.
					edit.commit();
					
					Bundle bundle = new Bundle();
					// The quantity starts at 1, and the row's remaining count is passed along with
					// it.
					bundle.putInt("num", 1);
					bundle.putInt("leave", leave);
					intent.putExtras(bundle);
										
					context.startActivity(intent);
					
				}else{

					Intent intent = new Intent(context, LoginActivity.class);
					
					context.startActivity(intent);
				}
			}
		});
		
		return view;
	}

}
