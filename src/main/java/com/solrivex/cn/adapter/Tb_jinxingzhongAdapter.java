/*
 * Lists items from data in item_tb_jinxingzhong rows showing goods name, needed amount, remaining
 * synum, join count, a progress bar set from the percent value and the simg image. The tv_look
 * text acts as a button: its listener reads the row's map at tap time and starts
 * MyNumDetailsActivity with canyunum, goods_name, goods_qishu and canyucishu in a Bundle.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrivex.cn.MyNumDetailsActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class Tb_jinxingzhongAdapter extends BaseAdapter {
    private List<Map<String,Object>> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Valid only inside a single getView call, since every call overwrites it.
     */
    private ViewHolder holder;
    private ImageLoader mImageLoader;
    
    public Tb_jinxingzhongAdapter(List<Map<String,Object>> data,Context context){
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
			convertView = inflater.inflate(R.layout.item_tb_jinxingzhong,null);
			holder =new ViewHolder();
			holder.iv_goods = (ImageView)convertView.findViewById(R.id.iv_goods);
			holder.tv_need = (TextView)convertView.findViewById(R.id.tv_need);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_leave= (TextView)convertView.findViewById(R.id.tv_leave);
			holder.tv_join_times=(TextView)convertView.findViewById(R.id.tv_join_times);
			holder.tv_look=(TextView)convertView.findViewById(R.id.tv_look);
			holder.my_progress = (ProgressBar)convertView.findViewById(R.id.my_progress);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		final Map<String,Object> map =data.get(position);
		holder.tv_name.setText(map.get("goods_name").toString());
		holder.tv_need.setText(map.get("goods_money").toString());
		holder.tv_leave.setText(map.get("synum").toString());
		holder.tv_join_times.setText("本期参与 : "+map.get("canyucishu")+"人次");
		// percent is read through toString and parseInt, so an Integer or a numeric string both
		// work; a fractional value throws NumberFormatException.
		holder.my_progress.setProgress(Integer.parseInt(map.get("percent").toString()));
		if(map!=null){
			String imagess = map.get("simg").toString();
			if(imagess!=null){
			    String images = "http://"+imagess.replace('\\', '/');
			    mImageLoader.loadImage(images, holder.iv_goods, true);
			}
	     }
		// The listener is set again on every bind, so a recycled tv_look always opens the details
		// of the row now shown.
		holder.tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyNumDetailsActivity.class);
				Bundle bundle = new Bundle();
				String canyunum = map.get("canyunum").toString();
				String goods_name = map.get("goods_name").toString();
				// Both counts are cast to Integer and put with putInt; canyucishu is passed under
				// the key canyurenci.
				int goods_qishu = (Integer) map.get("goods_qishu");
				int canyurenci = (Integer) map.get("canyucishu");
				bundle.putString("canyunum", canyunum);
				bundle.putString("goods_name",goods_name);
				bundle.putInt("goods_qishu",goods_qishu);
				bundle.putInt("canyurenci", canyurenci);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's views; it is stored as the view's tag and fetched again when a recycled row
	 * is passed back.
	 */
	class ViewHolder{
		public ImageView iv_goods;
		public TextView tv_name;
		public TextView tv_need;
		public TextView tv_leave;
		public TextView tv_join_times;
		public TextView tv_look;
		public Button btn_zuixin;
		public ProgressBar my_progress;
	}

}
