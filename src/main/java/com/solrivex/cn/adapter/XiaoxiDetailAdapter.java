/*
 * List adapter that shows one picture per row. Each map's bimg path becomes an http URL, which the
 * shared ImageLoader loads into the row's ImageView.
 */
package com.solrivex.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrivex.cn.R;
import com.solrivex.cn.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class XiaoxiDetailAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;

	public XiaoxiDetailAdapter(List<Map<String, Object>> data, Context context){
		this.data = data;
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
		// A recycled row keeps its old bitmap until the new one is set, either from the cache or
		// after the download.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_xiaoxi_detail, null);
		}
		ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
		String imageUrl = "http://"+data.get(position).get("bimg").toString().replace('\\', '/');
		mImageLoader.loadImage(imageUrl, iv_picture, true);
		return convertView;
	}
}
