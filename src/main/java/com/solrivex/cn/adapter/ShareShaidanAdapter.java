/*
 * Fills each row of item_share_shaidan from one map: nickname, a shortened time, period number,
 * goods name, content text, an optional title, the first photo listed in winnbill_photot_url and
 * the user avatar. Rows are recycled through a ViewHolder kept as the view tag. Both images go
 * through ImageLoader, and each is skipped when its value is the string "null".
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;
import com.solrivex.cn.util.RoundImageView;

import java.util.List;
import java.util.Map;

public class ShareShaidanAdapter extends BaseAdapter {
	   private List<Map<String,Object>> data;
	   private LayoutInflater inflater;
	   private Context context;
	   private ViewHolder holder;
	   private ImageLoader mImageLoader;
	   
	   public ShareShaidanAdapter(List<Map<String,Object>> data,Context context){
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
			convertView = inflater.inflate(R.layout.item_share_shaidan,null);
			holder = new ViewHolder();
			holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.goods_one = (ImageView)convertView.findViewById(R.id.goods_one);
			holder.goods_two =(ImageView) convertView.findViewById(R.id.goods_two);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time =(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_feel =(TextView) convertView.findViewById(R.id.tv_feel);
			holder.tv_num =(TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_goodsname =(TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}
		Map<String,Object> map = data.get(position);
		holder.tv_name.setText(map.get("user_nickname").toString());
		// Drops the last two characters of time, so a 21-character value shows 19; a value shorter
		// than two characters throws StringIndexOutOfBoundsException.
		holder.tv_time.setText(map.get("time").toString().substring(0,map.get("time").toString().length()-2));
		// goods_qishu is concatenated directly, so a missing key prints as "null" instead of
		// throwing.
		holder.tv_num.setText("(第"+map.get("goods_qishu")+"期)");
		holder.tv_goodsname.setText(map.get("goods_name").toString());
		holder.tv_description.setText(map.get("winbill_content").toString());
		String title = map.get("winbill_title").toString();
		// A title equal to "(null)" hides tv_feel; the else branch must set VISIBLE again because
		// a recycled row may arrive hidden.
		if("(null)".equals(title)){
			holder.tv_feel.setVisibility(View.GONE);
		}else{
		    holder.tv_feel.setVisibility(View.VISIBLE);
		    holder.tv_feel.setText(map.get("winbill_title").toString());
		}
		if(map!=null){
			String photourl = map.get("winnbill_photot_url").toString();
			if(!"null".equals(photourl)){
			    // photourl holds comma-separated paths; only the first is turned into a URL and
			    // shown in goods_one.
			    String[] url=photourl.split(",");
			    System.out.println("urls----changdu--"+url.length);
			    if(url.length>0){
			    	String urlstr0 = "http://"+url[0].replace('\\', '/');
				    mImageLoader.loadImage(urlstr0, holder.goods_one, true);
			    }
			}
			String image = map.get("user_photo").toString();
			if(!"null".equals(image)){
			    String images = "http://"+image.replace('\\', '/');
			    mImageLoader.loadImage(images, holder.iv_head, true);
			}
	     }
		return convertView;
	}
	
	/**
	 * Holds the views found once at inflation; getView reuses them through the view tag.
	 */
	class ViewHolder{
		public ImageView goods_one;
		public ImageView goods_two;
		public ImageView goods_three;
		public RoundImageView iv_head;
		public GridView gv_pics;
		public TextView tv_address;
		public TextView tv_name;
		public TextView tv_goodsname;
		public TextView tv_time;
		public TextView tv_feel;
		public TextView tv_num;
		public TextView tv_description;
		
	}

}
