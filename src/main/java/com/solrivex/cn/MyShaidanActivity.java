/*
 * Loads the current user's list from the HttpUrlConstant.SHARE_SHAIDAN endpoint and shows it in a
 * pull-to-refresh list, or an empty-state layout when there is nothing. onCreate reads "user_id"
 * from the "test" preferences and calls getMyShaidanData for page 1 with size 100. The callback
 * parses the JSON into the shared data list that ShareShaidanAdapter reads, then attaches and
 * notifies the adapter. The go-buy button opens MainActivity with "zjrecordtotaobao" set to 1
 * without finishing this screen.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.ShareShaidanAdapter;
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

public class MyShaidanActivity extends Activity {

	private PullToRefreshListView lv_share_shaidan;
	private ImageView iv_back;
	private LinearLayout lay_db_empty;
	private Button btn_goBuy;
	private ShareShaidanAdapter shareShaidanAdapter;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * The first page is requested, with a size of 100 entries.
	 */
	private int pageindex = 1;
	private int pagesize = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_shaidan);
		initView();
		shareShaidanAdapter = new ShareShaidanAdapter(data, this);
		SharedPreferences preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		// Defaults to 0 when no user id has been saved; the request is still sent, with userId=0.
		int userid = preferences.getInt("user_id", 0);
		// Passing null for the view makes the callback skip onRefreshComplete.
		getMyShaidanData(userid, pageindex, pagesize,null);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		btn_goBuy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShaidanActivity.this,MainActivity.class);
				intent.putExtra("zjrecordtotaobao", 1);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		lv_share_shaidan = (PullToRefreshListView) findViewById(R.id.lv_share_shaidan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lay_db_empty = (LinearLayout) findViewById(R.id.lay_db_empty);
		btn_goBuy = (Button) findViewById(R.id.btn_goBuy);
	}
	/**
	 * Builds a URL-encoded query and sends it only when isNetWorkAccess reports a network. After a
	 * successful parse, a non-null view is told its refresh is complete.
	 */
	public void getMyShaidanData(int userid, final int pag_index, int page_size, final PullToRefreshListView view) {
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			try {
				// Encoding plain decimal integers leaves them unchanged, so user 7, page 1 and
				// size 100 give "userId=7&pageIndex=1&pageSize=100", appended directly to the
				// endpoint constant.
				String params = "userId=" + URLEncoder.encode(Integer.toString(userid), "UTF-8") + "&pageIndex="
						+ URLEncoder.encode(Integer.toString(pag_index), "UTF-8") + "&pageSize="
						+ URLEncoder.encode(Integer.toString(page_size), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.SHARE_SHAIDAN + params, null, new IHandlerBack() {

					@Override
					public void iHandlerBack(String result) {
						// A null result is treated as no data: the empty layout is shown and the
						// list is left as it was.
						if (result == null) {
							// 没有数据
							lay_db_empty.setVisibility(View.VISIBLE);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// These locals shadow the fields; they hold page metadata from the
								// response and are copied into every row map.
								int pagesize = jsonObject.getInt("pagesize");
								int pageindex = jsonObject.getInt("pageindex");
								boolean next = jsonObject.getBoolean("next");
								JSONArray array = jsonObject.getJSONArray("list");
								// Clearing first means each response replaces what is shown
								// instead of appending to it.
								data.clear();
								for (int i = 0; i < array.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									// A missing key or a wrong value type throws JSONException,
									// which abandons the rest of the parse, including the adapter
									// update below.
									String goods_name = array.getJSONObject(i).getString("goods_name");
									String time = array.getJSONObject(i).getString("time");
									String address = array.getJSONObject(i).getString("address");
									int goods_id = array.getJSONObject(i).getInt("goods_id");
									int goods_qishu = array.getJSONObject(i).getInt("goods_qishu");
									String open_time = array.getJSONObject(i).getString("open_time");
									int user_id = array.getJSONObject(i).getInt("user_id");
									int bill_id = array.getJSONObject(i).getInt("bill_id");
									String winbill_content = array.getJSONObject(i).getString("winbill_content");
									int winn_num = array.getJSONObject(i).getInt("winn_num");
									String winbill_title = array.getJSONObject(i).getString("winbill_title");
									String user_nickname = array.getJSONObject(i).getString("user_nickname");
									int join_times = array.getJSONObject(i).getInt("join_times");
									String user_photo = array.getJSONObject(i).getString("user_photo");
									String winnbill_photot_url = array.getJSONObject(i).getString("winnbill_photot_url");
									map.put("pageindex", pageindex);
									map.put("pagesize", pagesize);
									map.put("next", next);
									map.put("address",address);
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
								System.out.println("data==Myshaidan===" + data.size());
								// An empty "list" array shows the empty layout and hides the list.
								if(data.size()<=0){
									lay_db_empty.setVisibility(View.VISIBLE);
									lv_share_shaidan.setVisibility(View.GONE);
								}
								// The adapter is set on every successful response, and
								// notifyDataSetChanged then redraws the rows from data.
								lv_share_shaidan.setAdapter(shareShaidanAdapter);
								if (view != null) {
									view.onRefreshComplete();
								}
								shareShaidanAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
			} catch (UnsupportedEncodingException e) {
				// Java guarantees UTF-8 support, so this branch is not expected to run.
				e.printStackTrace();
			}
		}
	}
}
