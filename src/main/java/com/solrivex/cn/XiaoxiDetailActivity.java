/*
 * Shows a list of images whose addresses arrive as one comma-separated extra, "act_imgurl". Each
 * piece becomes a map under "bimg" for the adapter, and the back icon closes the screen.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrivex.cn.adapter.XiaoxiDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxiDetailActivity extends Activity {
	private ListView lv_pictures;
	private ImageView iv_back;
	private String act_img;
	private XiaoxiDetailAdapter adapter;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaoxi_detail);
		// The views must be looked up before the adapter and the click listener are attached
		// below.
		initView();
		Bundle extras = getIntent().getExtras();
		// Both the extras and "act_imgurl" must be present, or the split below throws.
		act_img = extras.getString("act_imgurl");
		// split keeps empty middle entries but drops trailing ones: "a,,b," gives ["a", "", "b"].
		String[] split = act_img.split(",");
		String bimg = null;
		for (int k = 0; k < split.length; k++) {
			bimg = split[k];
			System.out.println("bimg---"+bimg);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bimg", bimg);
			data.add(map);
		}
		adapter = new XiaoxiDetailAdapter(data, XiaoxiDetailActivity.this);
		lv_pictures.setAdapter(adapter);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoxiDetailActivity.this.finish();
			}
		});
	}
	private void initView() {
		lv_pictures = (ListView) findViewById(R.id.lv_pictures);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}
}
