/*
 * Shows the user's recharge records in a pull-to-refresh list. onCreate reads user_id from the
 * "test" preferences and calls getczRecordData. That method fetches the first page of up to 100
 * records; its callback turns each JSON entry into a map of three display strings, which a
 * SimpleAdapter binds to item_cz_record. An empty answer hides the list area and shows the
 * empty-state layout instead. Both buttons open MainActivity, each with its own int marker extra.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cz_RecordActivity extends Activity {

	private ImageView iv_back;
	private LinearLayout lay_much, lay_cz_empty;
	private Button btn_czRecord;
	private PullToRefreshListView lv_czrecord;
	/**
	 * Backing rows for the SimpleAdapter, filled in the getczRecordData callback.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cz_record);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_czrecord = (PullToRefreshListView) findViewById(R.id.lv_czrecord);
		lay_much = (LinearLayout) findViewById(R.id.lay_much);
		lay_cz_empty = (LinearLayout) findViewById(R.id.lay_cz_empty);
		btn_czRecord = (Button) findViewById(R.id.btn_czRecord);
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		getczRecordData(sp.getInt("user_id", 0));
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns to MainActivity with TbRecordToMine=1 and finishes; the recharge
				// button below leaves this screen on the stack.
				Intent intent = new Intent(Cz_RecordActivity.this, MainActivity.class);
				intent.putExtra("TbRecordToMine", 1);
				startActivity(intent);
				finish();
			}
		});
		btn_czRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Cz_RecordActivity.this, MainActivity.class);
				intent.putExtra("czrecordtotaobao", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Makes no request when offline. It asks only for pageIndex=1 with pageSize=100, so at most
	 * the first 100 records are requested.
	 */
	public void getczRecordData(int userId) {
		if (HttpUtil.getInstance().isNetWorkAccess(Cz_RecordActivity.this)) {
			RequestTask.getInstance().requestBase(
					HttpUrlConstant.CZ_RECORD + "userId=" + userId + "&pageIndex=1&pageSize=100", null, new IHandlerBack() {
						@Override
						public void iHandlerBack(String result) {
							try {
								JSONArray list = new JSONObject(result).getJSONArray("list");
								// For an empty list the loop below does not run, and the adapter
								// is still set with no rows.
								if (list.length() == 0) {
									lay_cz_empty.setVisibility(View.VISIBLE);
									lay_much.setVisibility(View.GONE);
								}
								for (int i = 0; i < list.length(); i++) {
									JSONObject obj = list.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									// Each map's keys match the from array below, which pairs them
									// in order with the three text views. For example,
									// charge_money 30 becomes "30元". A zhifu_type of 1 gets the
									// Alipay label and any other value gets the second label.
									// charge_time keeps its first 19 characters, which is the
									// length of a yyyy-MM-dd HH:mm:ss timestamp.
									map.put("charge_money", obj.getInt("charge_money") + "元");
									map.put("zhifu_type", obj.getInt("zhifu_type") == 1 ? "支付宝" : "微信");
									map.put("charge_time", obj.getString("charge_time").substring(0, 19));
									data.add(map);
								}
								lv_czrecord.setAdapter(new SimpleAdapter(Cz_RecordActivity.this, data, R.layout.item_cz_record,
										new String[] { "charge_money", "zhifu_type", "charge_time" },
										new int[] { R.id.tv_cz_money, R.id.tv_cz_type, R.id.tv_cz_time }));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
}
