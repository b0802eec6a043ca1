/*
 * Binds each map to an item_faxian row: issue number with goods name, winner nickname, win number,
 * join count, open time and goods image. Text comes straight from the caller's list, while the
 * image URL is handed to the shared ImageLoader for iv_faxian_goods.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class FaxianAdapter extends BaseAdapter {
    private List<Map<String, Object>> data;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Reassigned on every getView call and only meaningful during it.
     */
    private ViewHolder holder;
    
    public FaxianAdapter(List<Map<String, Object>> data, Context context){
    	this.data = data;
    	this.context = context;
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
		// Views are inflated only when none is recycled; the holder in the tag spares findViewById
		// on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_faxian, null);
			holder = new ViewHolder();
			holder.iv_faxian_goods = (ImageView) convertView.findViewById(R.id.iv_faxian_goods);
			holder.tv_faxian_name = (TextView) convertView.findViewById(R.id.tv_faxian_name);
			holder.tv_win_user = (TextView) convertView.findViewById(R.id.tv_win_user);
			holder.tv_lucky_number = (TextView) convertView.findViewById(R.id.tv_lucky_number);
			holder.tv_join_cishu = (TextView) convertView.findViewById(R.id.tv_join_cishu);
			holder.tv_jiexiao_time = (TextView) convertView.findViewById(R.id.tv_jiexiao_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		// The issue number in fixed text, two spaces, then the goods name; a missing goods_qishu
		// or goods_name throws NullPointerException.
		holder.tv_faxian_name.setText("(第"+map.get("goods_qishu").toString()+"期)  "+map.get("goods_name").toString());
		String user_nickname = map.get("user_nickname").toString();
		// An 11-character nickname keeps its first 3 and last 4 characters around "****", e.g.
		// "abcdefghijk" becomes "abc****hijk"; other lengths are shown as they are.
		if(user_nickname.length()==11){
			String s2 = user_nickname.substring(0, 3);
			String s3 = user_nickname.substring(7, 11);
			String str2 = s2+"****"+s3;
			holder.tv_win_user.setText(str2);
		}else{
			holder.tv_win_user.setText(user_nickname);
		}
		holder.tv_lucky_number.setText(map.get("win_num").toString());
		holder.tv_join_cishu.setText(map.get("join_times").toString());
		// open_time needs at least 19 characters; only that prefix is shown.
		String dates = map.get("open_time").toString().substring(0, 19);
		holder.tv_jiexiao_time.setText(dates);
		if (map != null) {
			String url = map.get("img1").toString();
			if (url!=null) {
				String imageUrl = "http://"+url.replace('\\', '/');
				mImageLoader.loadImage(imageUrl, holder.iv_faxian_goods, true);
			}
        }
		return convertView;
	}
	
	class ViewHolder{
		public ImageView iv_faxian_goods;
		public TextView tv_faxian_name,tv_win_user,tv_lucky_number,tv_join_cishu,tv_jiexiao_time;
	}
}
