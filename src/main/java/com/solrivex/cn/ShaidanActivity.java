/*
 * Lists shared posts fetched from SHARE_SHAIDAN. onCreate requests page 1 with size 100. The
 * callback parses each item of "list" into a map and refills the data list that was passed to
 * ShareShaidanAdapter, then sets the adapter and notifies it. An empty result swaps the list for
 * an empty-state layout, whose button opens MainActivity with the zjrecordtotaobao extra.
 * Finishing the screen also relaunches MainActivity with that extra and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.ShareShaidanAdapter;
import com.solrivex.cn.manager.ShareShaiDanMgr;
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

public class ShaidanActivity extends Activity {
	private ShareShaiDanMgr shareShaiDanMgr;
	private ImageView iv_back;
	private PullToRefreshListView lv_share_shaidan;
	private ShareShaidanAdapter shareShaidanAdapter;
	private LinearLayout lay_db_empty;
	private Button btn_goBuy;

	/**
	 * Passed to the adapter's constructor. The callback clears and refills it in place rather than
	 * replacing it, then calls notifyDataSetChanged.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	//页码
	private int pageindex = 1;
	//一页中显示数据总和
	private int pagesize = 100;
	//是否有下一页
	private boolean next = true;
	private boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shaidans);
		initView();
		// Created before the first request so the callback always has an adapter to attach.
		shareShaidanAdapter = new ShareShaidanAdapter(data, ShaidanActivity.this);
		// null because the first load has no pull-to-refresh gesture to complete.
		getShaidanData(pageindex, pagesize,null);

		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_goBuy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MainActivity with the same extra as onPause but without CLEAR_TOP, and
				// without finishing this screen.
				Intent intent=new Intent(ShaidanActivity.this, MainActivity.class);
				intent.putExtra("zjrecordtotaobao", 1);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		lv_share_shaidan = (PullToRefreshListView) findViewById(R.id.lv_share_shaidan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lay_db_empty=(LinearLayout) findViewById(R.id.lay_db_empty);
		btn_goBuy=(Button) findViewById(R.id.btn_goBuy);
	}

	/**
	 * The parameters shadow the fields of the same names. view may be null, and is only used to
	 * end a refresh.
	 */
	public void getShaidanData(int pageindex, int pagesize,
			final PullToRefreshListView view) {
		if (HttpUtil.getInstance().isNetWorkAccess(
				ShaidanActivity.this)) 
		{  
			try {
				String params = "pageIndex="
						+ URLEncoder.encode(Integer.toString(pageindex), "UTF-8")
						+ "&pageSize="
						+ URLEncoder
								.encode(Integer.toString(pagesize), "UTF-8");
				
				RequestTask.getInstance().requestBase(
						HttpUrlConstant.SHARE_SHAIDAN + params, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// These response values stay local and are copied into every
									// row map; the activity's pageindex, pagesize and next fields
									// are not updated.
									int pagesize = jsonObject
											.getInt("pagesize");
									int pageindex=jsonObject.getInt("pageindex");
									boolean next = jsonObject.getBoolean("next");

									JSONArray list = jsonObject.getJSONArray("list");
									//避免add后显示的条目不对
									data.clear();
									// Every item must have all the keys read below. A missing key
									// or a wrong type throws JSONException, which jumps to the
									// catch. The list then keeps only the rows built so far, and
									// the adapter is neither set nor notified for this response.
									for (int i = 0; i < list.length(); i++) {

										Map<String, Object> map = new HashMap<String, Object>();
										String goods_name = list
												.getJSONObject(i).getString(
														"goods_name");
										
										String time = list.getJSONObject(i)
												.getString("time");
												
										String address = list
												.getJSONObject(i).getString(
														"address");	
										
										int goods_id = list.getJSONObject(i)
												.getInt("goods_id");
										int goods_qishu = list.getJSONObject(i)
												.getInt("goods_qishu");
									
										String open_time = list
												.getJSONObject(i).getString(
														"open_time");
										int user_id = list.getJSONObject(i)
												.getInt("user_id");
										
										int bill_id = list.getJSONObject(i)
												.getInt("bill_id");
										
										String winbill_content = list
												.getJSONObject(i).getString(
														"winbill_content");
										
										int winn_num = list.getJSONObject(i)
												.getInt("winn_num");
										
										String winbill_title = list
												.getJSONObject(i).getString(
														"winbill_title");
										
										String user_nickname = list
												.getJSONObject(i).getString(
														"user_nickname");
										
										int join_times = list.getJSONObject(i)
												.getInt("join_times");
	
										String user_photo = list.getJSONObject(i)
												.getString("user_photo");		
								// The key spelling must match the server's field name exactly as
								// written.
								String winnbill_photot_url = list.getJSONObject(i)
												.getString("winnbill_photot_url");

										// Each row map carries the page metadata plus every item
										// field, under the same key names as the JSON.
										map.put("pageindex", pageindex);
										map.put("pagesize", pagesize);
										map.put("next", next);
										map.put("address", address);
										map.put("time", time);
										map.put("goods_name", goods_name);
										map.put("goods_id", goods_id);
										map.put("goods_qishu", goods_qishu);
										map.put("open_time", open_time);
										map.put("user_id", user_id);
										map.put("bill_id", bill_id);
										map.put("winbill_content", winbill_content);
										map.put("winn_num", winn_num);
										map.put("winbill_title", winbill_title);
										map.put("user_nickname", user_nickname);
										map.put("join_times", join_times);
										map.put("user_photo", user_photo);
										map.put("winnbill_photot_url", winnbill_photot_url);
										data.add(map);
									}
									System.out.println("data==shaidan==="+data.size());
									// Only the empty case changes visibility; nothing here
									// switches the list back on after a later non-empty response.
									if(data.size()<=0){
										lay_db_empty.setVisibility(View.VISIBLE);
										lv_share_shaidan.setVisibility(View.GONE);
									}
									// The adapter is re-set on every response, not only the first
									// one.
									lv_share_shaidan.setAdapter(shareShaidanAdapter);
									// Present only when a pull-to-refresh triggered the load, so
									// its spinner can be stopped.
									if(view!=null){
										view.onRefreshComplete();
									}				
									shareShaidanAdapter.notifyDataSetChanged();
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

	@Override
	protected void onPause()
	{
		super.onPause();
		// isFinishing is true when the screen is being closed, for example by the back icon or the
		// back key, but not when it is merely covered. CLEAR_TOP closes any activities above an
		// existing MainActivity in the task.
		if (isFinishing()) {
			Intent intent =new Intent(ShaidanActivity.this, MainActivity.class);
			intent.putExtra("zjrecordtotaobao", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
