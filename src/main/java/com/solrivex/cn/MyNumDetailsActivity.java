/*
 * Shows the values from the "canyunum" extra as a grid, one cell per comma-separated piece. A
 * header line is built from the "goods_name", "goods_qishu" and "canyurenci" extras. The adapter
 * is created over the same data list it displays, so filling data before setAdapter is enough.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solrivex.cn.adapter.NumberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNumDetailsActivity extends Activity {

	private ImageView iv_back;
	private PullToRefreshGridView gv_num;
	private TextView tv_qishu, tv_goodsname, tv_cishu;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private NumberAdapter numberAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_num_details);
		initView();
		numberAdapter = new NumberAdapter(data, this);
		// The launching intent must carry extras that include "canyunum"; without them the calls
		// below throw a NullPointerException.
		Bundle extras = getIntent().getExtras();
		String canyunum = extras.getString("canyunum");
		// For example, "1001,1002,1003" yields three maps, each keyed "num". An empty string
		// yields one map holding an empty value, because String.split returns a single empty
		// element.
		String[] split = canyunum.split(",");
		for (int i = 0; i < split.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("num", split[i]);
			data.add(map);
		}

		String goods_name = extras.getString("goods_name");
		// getInt returns 0 for a missing key, so absent counts show as 0.
		int goods_qishu = extras.getInt("goods_qishu");
		int canyurenci = extras.getInt("canyurenci");
		tv_qishu.setText("(第" + goods_qishu + "期)" + goods_name);
		// Appending "" turns the int into text; passing a bare int to setText would treat it as a
		// resource id.
		tv_cishu.setText(canyurenci + "");
		gv_num.setAdapter(numberAdapter);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_num = (PullToRefreshGridView) findViewById(R.id.gv_num);
		tv_qishu = (TextView) findViewById(R.id.tv_qishu);
		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_cishu = (TextView) findViewById(R.id.tv_cishu);
	}
}
