/*
 * List adapter for message rows. Each map supplies two titles, a creation date and an icon path.
 * getView binds them through a ViewHolder stored in the row's tag, so findViewById runs only when
 * a row is first inflated. Icons go through the shared ImageLoader, which may fill the view later
 * from a background download.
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

public class XiaoxiAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	/**
	 * Reassigned on every getView call; it only carries the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder;

	public XiaoxiAdapter(List<Map<String, Object>> data, Context context){
		this.data = data;
		inflater = LayoutInflater.from(context);
		// ImageLoader is a singleton, so the thread count and order given here take effect only if
		// this is the first caller.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_xiaoxi, null);
			holder = new ViewHolder();
			holder.iv_xiaoxi_icon = (ImageView) convertView.findViewById(R.id.iv_xiaoxi_icon);
			holder.tv_xiaoxi_firtitle = (TextView) convertView.findViewById(R.id.tv_xiaoxi_firtitle);
			holder.tv_xiaoxi_sectitle = (TextView) convertView.findViewById(R.id.tv_xiaoxi_sectitle);
			holder.tv_xiaoxi_date = (TextView) convertView.findViewById(R.id.tv_xiaoxi_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		holder.tv_xiaoxi_firtitle.setText(map.get("act_firtitle").toString());
		holder.tv_xiaoxi_sectitle.setText(map.get("act_sectitle").toString());
		// Keeps only the first 19 characters of the date text; a shorter value throws
		// StringIndexOutOfBoundsException.
		holder.tv_xiaoxi_date.setText(map.get("act_create_date").toString().substring(0, 19));
		String imageUrl = "http://"+map.get("act_icon_url").toString().replace('\\', '/');
		// The loader tags the view with this URL, so a recycled row ignores a late download meant
		// for its previous item.
		mImageLoader.loadImage(imageUrl, holder.iv_xiaoxi_icon, true);
		return convertView;
	}

	class ViewHolder{
		public ImageView iv_xiaoxi_icon;
		public TextView tv_xiaoxi_firtitle,tv_xiaoxi_sectitle,tv_xiaoxi_date;
	}
}
