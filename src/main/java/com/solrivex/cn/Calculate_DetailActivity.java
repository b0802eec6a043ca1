/*
 * Shows how a lucky number was computed. It reads four values from the launching intent's extras,
 * writes each into its labeled TextView, and closes when the back icon is tapped. Nothing is
 * calculated here: the lucky number arrives ready-made as the win_num string extra.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 计算详情：幸运号码 = (数值A + 数值B) % 总需人次 + 10000001
 * */
public class Calculate_DetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calculate_detail);
		// The extras are required; without them getExtras returns null and the following lines
		// throw.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_num_a)).setText("数值A：" + bundle.getString("num_a"));
		((TextView) findViewById(R.id.tv_ticket_times)).setText("数值B：" + bundle.getString("ticket_times"));
		((TextView) findViewById(R.id.tv_goods_money)).setText("总需人次：" + bundle.getInt("goods_money"));
		((TextView) findViewById(R.id.tv_winnum)).setText("幸运号码：" + bundle.getString("win_num"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calculate_DetailActivity.this.finish();
			}
		});
	}
}
