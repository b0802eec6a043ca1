/*
 * Binds each record map to an item_alljoin_records row showing purchase time, city, IP, purchase
 * count, nickname and head photo. The list is held by reference, so the caller changes it and
 * notifies the adapter; positions double as item ids.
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

public class AlljoinRecoredAdapter extends BaseAdapter{
	private List<Map<String, Object>> data;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private ViewHolder holder;
	public AlljoinRecoredAdapter (List<Map<String, Object>> data,Context context){
		this.data=data;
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
		// A row is inflated only when no recycled view is given; its child views are cached in the
		// tag so scrolled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_alljoin_records, null);
			holder = new ViewHolder();
			holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_ip = (TextView) convertView.findViewById(R.id.tv_ip);
			holder.tv_cishu = (TextView) convertView.findViewById(R.id.tv_cishu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		// Shows the first 19 characters of buy_date; a shorter value throws
		// StringIndexOutOfBoundsException and a missing key throws NullPointerException.
		String dates = map.get("buy_date").toString().substring(0, 19);
		holder.tv_time.setText(dates);
		holder.tv_address.setText(map.get("city").toString());
		holder.tv_ip.setText(" IP:"+map.get("user_ip").toString());
		holder.tv_cishu.setText(map.get("buy_times").toString());
		String phoneNumber = map.get("phone").toString();
		String str = phoneNumber;
		if(phoneNumber.length()>=11){
			String s = phoneNumber.substring(0, 3);
			String s1 = phoneNumber.substring(7, 11);
			str = s+"****"+s1;
		}
		String user_nickname = map.get("user_nickname").toString();
		// An 11-character nickname keeps its first 3 and last 4 characters around "****", e.g.
		// "abcdefghijk" becomes "abc****hijk"; other lengths are shown as they are.
		if(user_nickname.length()==11){
			String s2 = user_nickname.substring(0, 3);
			String s3 = user_nickname.substring(7, 11);
			String str2 = s2+"****"+s3;
			holder.tv_name.setText(str2);
		}else{
			holder.tv_name.setText(user_nickname);
		}
		
		if (map != null) {
        	String url = map.get("user_photo").toString();
        	if (!"null".equals(url)) {
        		String photo_url = "http://"+url.replace('\\', '/');
        		System.out.println("imageUrl-------"+photo_url);
        		GetImage gi = new GetImage();
        		gi.getData(holder.iv_head, photo_url);
			}else{
				holder.iv_head.setImageResource(R.drawable.morenhead);
			}
		}else{
			holder.iv_head.setBackgroundResource(R.drawable.morenhead);
		}
		
		return convertView;
	}
	class ViewHolder{
		 public RoundImageView iv_head;
		 public TextView tv_name,tv_time,tv_address,tv_ip,tv_cishu;
	 }

}
