/*
 * Supplies rows to a list view from a list of maps and picks one of two layouts for each row. A
 * row whose win_num holds a value gets the finished-draw layout. Any other row gets the
 * in-progress layout with a progress bar. getCount, getItem and getItemId read straight from the
 * data list, and getView inflates, fills and wires the chosen layout. Both layouts have a look
 * link that opens MyNumDetailsActivity with the row's participation number, goods name, period and
 * participation count.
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
import com.solrivex.cn.util.GetImage;

import java.util.List;
import java.util.Map;

public class Tb_quanbuAdapter extends BaseAdapter {

	/**
	 * Rows keyed by field name. The constructor keeps the list it is given, so getCount reports
	 * that list's size at call time.
	 */
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	
	/**
	 * Used both to get the inflater and, inside the click listeners, to call startActivity for
	 * MyNumDetailsActivity.
	 */
	private Context context;
	
	public Tb_quanbuAdapter(List<Map<String, Object>> data, Context context){
		
		this.data = data;
		this.context = context;
		
		this.inflater = LayoutInflater.from(context);
		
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
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}
	
	/**
	 * View references for the finished-draw layout item_tb_yijiexiao.
	 */
	class ViewHolder_finish {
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
		
		public ProgressBar my_progress;
		
		/** 查看*/
		public TextView tv_look;
	}

	/**
	 * View references for the in-progress layout item_tb_jinxingzhong.
	 */
	class ViewHolder_on {
		/** 图片*/
		public ImageView iv_goods;
		
		/** 商品名字*/
		public TextView tv_name;
		
		/** 总需*/
		public TextView tv_need;
		
		/** 剩余*/
		public TextView tv_leave;
		
		/** 本期参与*/
		public TextView tv_join_times;
				
		/** 查看*/
		public TextView tv_look;
		
		public Button btn_zuixin;
		
		public ProgressBar my_progress;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder_on holder_on;
		final ViewHolder_finish holder_finish;
		
		// 行有两种布局：每次按本行数据新建并绑定，不复用传入的 view
		{
			
			// Chooses the layout: a win_num that is neither empty nor the text "null" means the
			// draw is finished. A row without a win_num value makes toString throw
			// NullPointerException.
			String win_num = data.get(position).get("win_num").toString();
			
			if(!win_num.equals("") && !win_num.equals("null")){
				holder_finish = new ViewHolder_finish();
				
				view = inflater.inflate(R.layout.item_tb_yijiexiao, null);
				
				holder_finish.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
				holder_finish.tv_num = (TextView) view.findViewById(R.id.tv_num);
				holder_finish.tv_money = (TextView) view.findViewById(R.id.tv_money);
				holder_finish.tv_join = (TextView) view.findViewById(R.id.tv_join);
				holder_finish.tv_win_username = (TextView) view.findViewById(R.id.tv_win_username);
				holder_finish.tv_win_join = (TextView) view.findViewById(R.id.tv_win_join);
				holder_finish.tv_win_num = (TextView) view.findViewById(R.id.tv_win_num);
				holder_finish.tv_open_time = (TextView) view.findViewById(R.id.tv_open_time);			
				holder_finish.tv_look = (TextView) view.findViewById(R.id.tv_look);
				
				// The click listener below captures this map, so the details screen reads the
				// row's values when it is clicked, not when it was bound.
				final Map<String, Object> map = data.get(position);
				
				// For period 5 and name "X" this shows "(第5期)X". A missing goods_qishu prints as
				// null through concatenation, while a missing goods_name throws.
				holder_finish.tv_num.setText("(第" + map.get("goods_qishu") + "期)" + map.get("goods_name").toString());//期数与商品名
				holder_finish.tv_money.setText("总需 : "+ map.get("goods_money") + "人次");
				holder_finish.tv_join.setText(map.get("canyucishu").toString());//本期参与
				holder_finish.tv_win_join.setText(map.get("win_canyucishu").toString());
				holder_finish.tv_win_num.setText(map.get("win_num").toString());
				// Keeps the first 19 characters of open_time. A shorter value makes substring
				// throw StringIndexOutOfBoundsException.
				String dates = (map.get("open_time").toString()).substring(0, 19);
				
				holder_finish.tv_open_time.setText(dates);
				String win_username = map.get("win_username").toString();
				// 11位手机号中间四位打码
				if(win_username.length() == 11){
					// For "12345678901" this keeps "123" and "8901" and shows "123****8901". Names
					// of any other length are shown unchanged.
					String phoneNumber1=win_username.substring(0, 3);
					String phoneNumber2=win_username.substring(7, 11);

					String phone=phoneNumber1 + "****" + phoneNumber2;
					holder_finish.tv_win_username.setText(phone);
				}else{
					holder_finish.tv_win_username.setText(win_username);
				}
				
				if (map != null) {
					String url = map.get("simg").toString();
					if (url != null) {
						url = "http://" + url.replace('\\', '/');
						// A new GetImage is created on every bind and is handed the target
						// ImageView directly.
						GetImage getImage = new GetImage();
						getImage.getData(holder_finish.iv_goods, url);
					}
				}
				
				holder_finish.tv_look.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(context,MyNumDetailsActivity.class);
						Bundle bundle = new Bundle();
						final String canyunum = map.get("canyunum").toString();
						final String goods_name = map.get("goods_name").toString();
						// goods_qishu and canyucishu must be stored as Integer objects, or the
						// click throws ClassCastException. canyucishu travels under the extra key
						// canyurenci.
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
				view.setTag(holder_finish);
				
			}else{
				holder_on = new ViewHolder_on();
				
				// In-progress layout: shows the goods name, total needed, remaining count from
				// synum, this period's participation and a progress bar.
				view = inflater.inflate(R.layout.item_tb_jinxingzhong, null);
				
				holder_on.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
				holder_on.tv_need = (TextView) view.findViewById(R.id.tv_need);
				holder_on.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder_on.tv_leave = (TextView) view.findViewById(R.id.tv_leave);
				holder_on.tv_join_times = (TextView) view.findViewById(R.id.tv_join_times);			
				holder_on.tv_look = (TextView) view.findViewById(R.id.tv_look);
				holder_on.my_progress = (ProgressBar) view.findViewById(R.id.my_progress);
				final Map<String, Object> map = data.get(position);
				
				holder_on.tv_name.setText(map.get("goods_name").toString());
				holder_on.tv_need.setText(map.get("goods_money").toString());
				holder_on.tv_leave.setText(map.get("synum").toString());
				holder_on.tv_join_times.setText("本期参与 : " + map.get("canyucishu") + "人次");
				// percent must be integer text such as "40". Text like "40.5" or an empty string
				// throws NumberFormatException.
				holder_on.my_progress.setProgress(Integer.parseInt(map.get("percent").toString()));
				
				if (map != null) {
					String url = map.get("simg").toString();
					if (url != null) {
						url = "http://" + url.replace('\\', '/');
						GetImage getImage = new GetImage();
						getImage.getData(holder_on.iv_goods, url);
					}
				}
								
				// Sends the same extras as the finished branch, so MyNumDetailsActivity gets the
				// same keys whichever layout the row uses.
				holder_on.tv_look.setOnClickListener(new View.OnClickListener() {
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
				
				view.setTag(holder_on);
			}
					
		}
		
		return view;
	}
}
