/*
 * Shows a paged list of entries for the user id kept in preferences, fetched from the ZJ_RECORD
 * endpoint into a pull-to-refresh list. onCreate binds the views, reads the user id from the
 * "test" preferences, wraps the shared data list in a ZjRecordAdapter and requests page 1 with 10
 * rows. The response callback turns each JSON entry into a map, appends it to that same list and
 * refreshes the adapter, or shows the empty layout when the list is empty. Two buttons route to
 * MainActivity with different extras.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.ZjRecordAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjRecordActivity extends Activity {

	private ImageView iv_back;
	private LinearLayout lay_much,lay_zj_empty;
	private Button btn_zjRecord;
	private PullToRefreshListView lv_zjrecord;
	/**
	 * Shared by reference with zjRecordAdapter; responses append to it and nothing here clears it,
	 * so a second call would add rows after the first page.
	 */
	private List<Map<String,Object>> data = new ArrayList<Map<String,Object>> ();
	private ZjRecordAdapter zjRecordAdapter;
	/**
	 * Page requested in onCreate: pageindex starts at 1 and pagesize asks for 10 rows.
	 */
	private int pageindex = 1;
	private int pagesize =10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zj_record);
		InitView();
		// A missing user_id falls back to 0, which is still sent as userId=0.
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		int userid = sp.getInt("user_id", 0);
		// The adapter is built before the request so the callback can attach and notify it.
		zjRecordAdapter = new ZjRecordAdapter(data, ZjRecordActivity.this);
		getzjRecordData(userid, pageindex, pagesize);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back goes to MainActivity with TbRecordToMine=1 and finishes this screen, so it
				// leaves the back stack.
				Intent intent = new Intent(ZjRecordActivity.this,MainActivity.class);
				intent.putExtra("TbRecordToMine", 1);
				startActivity(intent);
				finish();
			}
		});
		btn_zjRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike back, this keeps this screen alive beneath MainActivity.
				Intent intent = new Intent(ZjRecordActivity.this,MainActivity.class);
				intent.putExtra("zjrecordtotaobao", 1);
				startActivity(intent);
			}
		});
	}
	private void InitView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_zjrecord = (PullToRefreshListView) findViewById(R.id.lv_zjrecord);
		lay_much = (LinearLayout) findViewById(R.id.lay_much);
		lay_zj_empty = (LinearLayout) findViewById(R.id.lay_zj_empty);
		btn_zjRecord = (Button) findViewById(R.id.btn_zjRecord);
	}

	public void  getzjRecordData(int userId,int pageindex,int pagesize){
		// With no network access the method returns silently: nothing is requested and no layout
		// changes.
		if(HttpUtil.getInstance().isNetWorkAccess(ZjRecordActivity.this)){
			try {
				// Builds the query string, e.g. userId=5&pageIndex=1&pageSize=10, which is
				// appended directly to ZJ_RECORD.
				String params = "userId="
						+ URLEncoder.encode(Integer.toString(userId), "UTF-8")
						+ "&pageIndex=" 
						+ URLEncoder.encode(Integer.toString(pageindex),
								"UTF-8") +
						"&pageSize="+
						URLEncoder.encode(Integer.toString(pagesize),
								"UTF-8");
				RequestTask.getInstance().requestBase(
						HttpUrlConstant.ZJ_RECORD + params, null, new IHandlerBack() {
							
							@Override
							public void iHandlerBack(String result) {
								System.out.println("-------result----zhongjiangjilu----"+result);
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray list = jsonObject.getJSONArray("list");
									// An empty list shows the empty placeholder and hides
									// lay_much; the loop below then adds no rows.
									if(list.length()==0){
										lay_zj_empty.setVisibility(View.VISIBLE);
										lay_much.setVisibility(View.GONE);
									}
									// An entry missing any of these keys throws JSONException and
									// ends the loop; rows parsed before it stay in data, but
									// notifyDataSetChanged is skipped.
									for (int i = 0; i < list.length(); i++) {
										Map<String,Object> map = new HashMap<String,Object>();
										int goods_qishu = list.getJSONObject(i).getInt("goods_qishu");
										String goods_name = list.getJSONObject(i).getJSONObject("goods").getString("goods_name");
										String user_code = list.getJSONObject(i).getJSONObject("userinfo").getString("user_code");
										String phone = list.getJSONObject(i).getJSONObject("userinfo").getString("phone");
										String goods_smimg = list.getJSONObject(i).getJSONObject("goods").getString("goods_smimg");
										String getPersonName = list.getJSONObject(i).getString("getPersonName");
										String win_num = list.getJSONObject(i).getString("win_num");
										int win_id = list.getJSONObject(i).getInt("win_id");
										String join_times = list.getJSONObject(i).getString("join_times");
										String open_time = list.getJSONObject(i).getString("open_time");
										// Keeps only the first comma-separated image, e.g.
										// "a.jpg,b.jpg" becomes "a.jpg"; a value without commas is
										// kept whole.
										String simg=goods_smimg.split(",")[0];
										map.put("goods_qishu", goods_qishu);
										map.put("goods_name", goods_name);
										map.put("user_code", user_code);
										map.put("phone", phone);
										map.put("simg", simg);
										map.put("getPersonName", getPersonName);
										map.put("win_num", win_num);
										map.put("win_id", win_id);
										map.put("join_times", join_times);
										map.put("open_time", open_time);
										data.add(map);
										if(data.size()>0){
										}else{
											lay_zj_empty.setVisibility(View.VISIBLE);
											lay_much.setVisibility(View.GONE);
										}
										lv_zjrecord.setAdapter(zjRecordAdapter);
									}
									zjRecordAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
