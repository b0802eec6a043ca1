/*
 * Binds each map in data to one row of item_oldjiexiao, showing the period number, user id,
 * winning number, join count, a trimmed open time, a nickname masked when it has eleven
 * characters, and a round avatar. getView either inflates a row and caches its views in a
 * ViewHolder kept as the row's tag, or takes that holder from a recycled row, then fills the views
 * from the map at that position. The avatar is loaded through GetImage unless user_photo is the
 * string "null", in which case a default drawable is set.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrivex.cn.R;
import com.solrivex.cn.util.GetImage;
import com.solrivex.cn.util.ImageLoader;
import com.solrivex.cn.util.RoundImageView;

import java.util.List;
import java.util.Map;

public class OldJieXiaoAdapter extends BaseAdapter {
	private List<Map<String,Object>> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned on every getView call, so it refers only to the row currently being bound and
	 * must not be read elsewhere.
	 */
	private ViewHolder holder;
	private ImageLoader mImageLoader;
	public OldJieXiaoAdapter(List<Map<String,Object>> data,Context context){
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
		// The position itself serves as id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_oldjiexiao,null);
			holder = new ViewHolder();
			holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_user_name = (TextView)convertView.findViewById(R.id.tv_user_name);
			holder.tv_qishu = (TextView)convertView.findViewById(R.id.tv_qishu);
			holder.tv_user_id = (TextView)convertView.findViewById(R.id.tv_user_id);
			holder.tv_lucky_number = (TextView)convertView.findViewById(R.id.tv_lucky_number);
			holder.tv_jiexiao_time= (TextView)convertView.findViewById(R.id.tv_jiexiao_time);
			holder.tv_join_cishu= (TextView)convertView.findViewById(R.id.tv_join_cishu);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each value below is read with toString, so a missing key throws NullPointerException.
		final Map<String,Object> map = data.get(position);
		holder.tv_qishu.setText("第"+map.get("goods_qishu")+"期");
		holder.tv_user_id.setText(map.get("user_id").toString());
		holder.tv_lucky_number.setText(map.get("win_num").toString());
		holder.tv_join_cishu.setText(map.get("join_times").toString());
		// Keeps the first 19 characters of open_time; a shorter value throws
		// StringIndexOutOfBoundsException.
		String s = map.get("open_time").toString().substring(0, 19);
		holder.tv_jiexiao_time.setText(s);
		String phones = map.get("phone").toString();
		String u_nickname = map.get("user_nickname").toString();
		String phone = phones;
		if(phones.length()>=11){
			String phone1 = phones.substring(0, 3);
			String phone2 = phones.substring(7, 11);
			phone = phone1+"****"+phone2;
		}
		// Eleven-character nicknames are treated as phone numbers and masked
		if(u_nickname.length()==11){
			// Characters 0-2 and 7-10 are kept around four asterisks, so "abcdefghijk" shows as
			// "abc****hijk".
			String name1 = u_nickname.substring(0, 3);
			String name2 = u_nickname.substring(7,11);
			String name = name1+"****"+name2;
			holder.tv_user_name.setText(name);
		}else{
			holder.tv_user_name.setText(u_nickname);
		}
		if(map!=null){
			String imagess = map.get("user_photo").toString();
			if(!imagess.equals("null")){
				String images = "http://"+imagess.replace('\\', '/');
			    GetImage getImage = new GetImage();
			    getImage.getData(holder.iv_head, images);
			}else{
			    // Needed on recycled rows too, or the previous row's avatar would stay visible.
			    holder.iv_head.setImageResource(R.drawable.morenhead);
			}
	     }
		return convertView;
	}
	/**
	 * Caches the row's views so findViewById runs only once per inflated row.
	 */
	public class ViewHolder{
		public RoundImageView iv_head;
		public TextView tv_address;
		public TextView tv_user_name;
		public TextView tv_qishu;
		public TextView tv_user_id;
		public TextView tv_lucky_number;
		public TextView tv_jiexiao_time;
		public TextView tv_join_cishu;
	}

}
