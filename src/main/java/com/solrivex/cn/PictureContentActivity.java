/*
 * Shows a goods item's pictures as a list. The comma-separated goods_img extra is split into one
 * map per picture under the key bimg. XiaoxiDetailAdapter then turns each map into a row with a
 * loaded image, and the back icon only finishes.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivex.cn.adapter.XiaoxiDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文详情
 * */
public class PictureContentActivity extends Activity {
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaoxi_detail);
		((TextView) findViewById(R.id.tv_title)).setText("图文详情");
		// split drops trailing empty pieces, so "a.jpg,b.jpg," gives two rows, while an empty
		// string still gives one row with an empty path; a missing extra makes getString return
		// null and this line throw.
		String[] split = getIntent().getExtras().getString("goods_img").split(",");
		for (int k = 0; k < split.length; k++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// bimg is the key XiaoxiDetailAdapter reads back to build the image URL.
			map.put("bimg", split[k]);
			data.add(map);
		}
		((ListView) findViewById(R.id.lv_pictures)).setAdapter(new XiaoxiDetailAdapter(data, this));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureContentActivity.this.finish();
			}
		});
	}
}
