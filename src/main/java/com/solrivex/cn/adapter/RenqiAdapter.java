/*
 * Shows each map in data as a grid cell of item_renqi_gridview with the goods name, a completion
 * percent as text and on a progress bar, and the small image from simg loaded through ImageLoader.
 * The percent comes from join_times divided by goods_money. Tapping the cell's button checks for a
 * stored sessionid: without one it opens LoginActivity, with one it saves the goods id and period
 * in the "buy" preferences and opens OrderActivity with a count of one and the leave value.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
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

public class RenqiAdapter extends BaseAdapter{
	private List<Map<String,Object>> data;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	private String goods_name;
	private String simg;
	/**
	 * leave, goods_id and goods_qishu are shared by all rows; the click handler refills them from
	 * its own row's captured map before use, so each click sends that row's values.
	 */
	private int leave;
	private String goods_money;
	private int join_times;
	private int percent;
	private int goods_id;
	private int goods_qishu;
	private String goods_introduce;
	private String goods_img;
	private String goods_smimg;
	private SharedPreferences.Editor edit;
	AnimationDrawable animationDrawable;
	public RenqiAdapter(List<Map<String,Object>> data,Context context){
		   this.data = data;
		   this.context=context;
		   inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_renqi_gridview,null);
			holder=new ViewHolder();
			holder.iv_renqi_image = (ImageView) convertView.findViewById(R.id.iv_renqi_image);
			holder.tv_renqi_name =(TextView) convertView.findViewById(R.id.tv_renqi_name);
			holder.tv_percent =(TextView) convertView.findViewById(R.id.tv_percent);
			holder.my_progress = (ProgressBar)convertView.findViewById(R.id.my_progress);
			holder.btn_renqi = (Button)convertView.findViewById(R.id.btn_renqi);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Map<String,Object> map = data.get(position);
		holder.tv_renqi_name.setText(map.get("goods_name").toString());
		// Cast from Object; a value stored as anything but Integer throws ClassCastException.
		leave = (Integer)map.get("leave");
	
		String good_money = map.get("goods_money").toString();
		// goods_money must be an integer string; a value such as "12.5" throws
		// NumberFormatException.
		int goods_money = Integer.parseInt(good_money);
		int joinTimes = (Integer)map.get("join_times");
	
	    // Float division avoids integer truncation; the ratio is rounded to two decimals and
	    // scaled, so 37 of 120 gives 0.3083, formatted "0.31", then 31.
	    float percents = (float)joinTimes/(float)goods_money;
	    // Locale.US keeps the decimal separator a period, so Double.valueOf can parse the
	    // formatted text whatever the device locale.
	    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	    Double s = Double.valueOf(df.format(percents));	    
	    percent = (int) Math.round(s*100);
		holder.tv_percent.setText(percent+"%");
		holder.my_progress.setProgress(percent);
		if(map!=null){
			String simgss = map.get("simg").toString();
			if(simgss!=null){
			    String simg = "http://"+simgss.replace('\\', '/');
			    mImageLoader.loadImage(simg, holder.iv_renqi_image, true);
			}
	     }
		holder.btn_renqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods_id = (Integer) map.get("goods_id");
				goods_qishu = (Integer) map.get("goods_qishu");
				leave = (Integer) map.get("leave");
				// Login state comes from the sessionid key of the "test" preferences; an empty
				// value sends the user to LoginActivity instead of ordering.
				SharedPreferences sp = context.getSharedPreferences("test", Context.MODE_PRIVATE);
				String str = sp.getString("sessionid", "");
				if(str.equals(null)||str.length()==0){
					Intent in = new Intent(context,LoginActivity.class);
					context.startActivity(in);
				}else{
				int num=1;
				SharedPreferences sp1 = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp1.edit();
				edit.putInt("good_id", goods_id);
				edit.putInt("good_qishu", goods_qishu);
				edit.putBoolean("buyFlag", true);
				// commit writes synchronously, so good_id, good_qishu and buyFlag are stored
				// before OrderActivity is started.
				edit.commit();
				Intent intent = new Intent(context,OrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("num",num);
				bundle.putInt("leave",leave);
				intent.putExtras(bundle);
				context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		public ImageView iv_renqi_image;
		public TextView tv_renqi_name;
		public TextView tv_percent;
		private ProgressBar my_progress;
		public Button btn_renqi;
	}

}
