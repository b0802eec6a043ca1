/*
 * Binds goods maps to item_jindu_gridview cells showing the name, the share of join_times over
 * goods_money as a percentage and progress bar, and the goods image. Each cell's button sends a
 * user with no saved session id to LoginActivity; otherwise it stores the goods id and issue in
 * the "buy" preferences and opens OrderActivity with a count of 1 and the cell's leave value. The
 * goods_id, goods_qishu and leave fields are shared by all cells and rewritten on each bind or
 * click.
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

public class JinduAdapter extends BaseAdapter {
    private List<Map<String, Object>> data;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader mImageLoader;
    private ViewHolder holder;
    /**
     * Shared across all cells and holding whatever the last bind or click wrote, so the click
     * handler rereads them from its own map.
     */
    private int goods_id,goods_qishu,leave;

    public JinduAdapter(List<Map<String, Object>> data, Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent){
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_jindu_gridview, null);
            holder = new ViewHolder();
            holder.iv_jindu_image = (ImageView) convertView.findViewById(R.id.iv_jindu_image);
            holder.tv_jindu_name = (TextView) convertView.findViewById(R.id.tv_jindu_name);
            holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.btn_jindu = (Button) convertView.findViewById(R.id.btn_jindu);
            holder.my_progress = (ProgressBar) convertView.findViewById(R.id.my_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the button listener captures this cell's map; the listener is replaced on each
        // bind, so a recycled cell orders what it now shows.
        final Map<String, Object> map = data.get(position);
        holder.tv_jindu_name.setText(map.get("goods_name").toString());
        leave = (Integer) map.get("leave");
        String all = map.get("goods_money").toString();
        // goods_money must parse to a non-zero int; parseInt throws on non-numeric text.
        int alls = Integer.parseInt(all);
        int join = (Integer) map.get("join_times");
        // Float division gives the fill ratio, rounded to two decimals and scaled to a whole
        // percent, e.g. 37 of 120 gives 0.3083, then "0.31", then 31.
        float num = (float)join/alls;
        // US symbols force a dot as the decimal separator, which Double.valueOf needs to parse the
        // formatted text.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        Double s = Double.valueOf(df.format(num));
        int percent = (int) Math.round(s*100);
        holder.tv_percent.setText(percent+"%");
        // The same whole percent drives both the label and the bar.
        holder.my_progress.setProgress(percent);
        // load the goods image
        if (map != null) {
            String url = map.get("img1").toString();
            if (url != null) {
                String imageUrl = "http://" + url.replace('\\', '/');
                mImageLoader.loadImage(imageUrl, holder.iv_jindu_image, true);
            }
        }
        holder.btn_jindu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or absent sessionid sends the user to LoginActivity instead of
                // ordering.
                SharedPreferences sp = context.getSharedPreferences("test", Context.MODE_PRIVATE);
                String sessionid = sp.getString("sessionid", "");
                if(sessionid.equals(null)||sessionid.length()==0){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    int num = 1;
                    goods_id = (Integer)map.get("goods_id");
                    goods_qishu = (Integer)map.get("goods_qishu");
                    // Reread from this cell's map because getView overwrites the leave field every
                    // time another cell binds.
                    leave = (Integer)map.get("leave");
                    SharedPreferences buy = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = buy.edit();
                    edit.putInt("good_id", goods_id);
                    edit.putInt("good_qishu", goods_qishu);
                    edit.putBoolean("buyFlag", true);
                    // commit writes synchronously, so the values are stored before OrderActivity
                    // starts.
                    edit.commit();
                    Intent intent = new Intent(context, OrderActivity.class);
                    // Creates a new Bundle object
                    Bundle bundle = new Bundle();
                    // Adds the data inputs into the mapping
                    bundle.putInt("num", num);
                    // OrderActivity receives num fixed at 1 and this cell's leave; the goods id
                    // and issue reach it only through the "buy" preferences.
                    bundle.putInt("leave", leave);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_jindu_image;
        public TextView tv_jindu_name, tv_percent;
        public Button btn_jindu;
        private ProgressBar my_progress;
    }
}
