/*
 * Fetches a JSON array from HttpUrlConstant.GET_SHOUYE_XIAOXI and shows it in an expandable list.
 * Each entry's title becomes a group, and a map of its fields becomes the matching child. group
 * and child are filled in step, so index i in both refers to the same entry, and TopXiaoxiAdapter
 * receives both lists. When the screen is finishing, onPause starts MainActivity with
 * "zjrecordtotaobao" set to 1 and CLEAR_TOP.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;

import com.solrivex.cn.adapter.TopXiaoxiAdapter;
import com.solrivex.cn.manager.TopXiaoxiManager;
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

public class NormalProblem2Activity extends Activity {

	private ExpandableListView lv_xiaoxi;
	private TopXiaoxiAdapter adapter;
	/**
	 * Group titles, one per entry, in the same order as the entries in child.
	 */
	private List<String> group = new ArrayList<String>();
	private List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> guodu = new ArrayList<Map<String, Object>>();
	private ImageView iv_back;
	private TopXiaoxiManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normal_problem2);
		initView();
		adapter = new TopXiaoxiAdapter(group, child, this);
		// The manager receives the same child list and adapter that the list view uses.
		manager = new TopXiaoxiManager(this, child, adapter);
		getTopXiaoxiData();
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		lv_xiaoxi.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves the click unhandled by this listener, so the default
				// handling applies.
				return false;
			}
		});
	}

	/**
	 * Skips the request when no network is detected. Results are appended to group and child, so a
	 * second call without clearing them would add each entry again.
	 */
	public void getTopXiaoxiData() {
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			RequestTask.getInstance().requestBase(HttpUrlConstant.GET_SHOUYE_XIAOXI, null, new IHandlerBack() {

				@Override
				public void iHandlerBack(String result) {
					System.out.println("-------result----normalproblem----" + result);
					try {
						// The response must be a top-level JSON array; a parse failure is caught
						// and leaves the list without an adapter.
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							int news_id = array.getJSONObject(i).getInt("news_id");
							int news_status = array.getJSONObject(i).getInt("news_status");
							String news_title = array.getJSONObject(i).getString("news_title");
							String news_content = array.getJSONObject(i).getString("news_content");
							String news_create_date = array.getJSONObject(i).getString("news_create_date");
							group.add(news_title);
							map.put("news_id", news_id);
							map.put("news_status", news_status);
							map.put("news_title", news_title);
							// Html.fromHtml turns the HTML content into styled text, so the child
							// map stores a Spanned rather than a String.
							map.put("news_content", Html.fromHtml(news_content));
							map.put("news_create_date", news_create_date);
							child.add(map);
						}
						// The adapter is attached only after both lists are filled.
						lv_xiaoxi.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void initView() {
		lv_xiaoxi = (ExpandableListView) findViewById(R.id.lv_xiaoxi);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing separates leaving this screen from merely being covered by another activity,
		// so MainActivity is started only when this screen is leaving.
		if (isFinishing()) {
			Intent intent = new Intent(NormalProblem2Activity.this, MainActivity.class);
			intent.putExtra("zjrecordtotaobao", 1);
			// CLEAR_TOP brings an existing MainActivity in the task forward and removes the
			// activities above it, instead of stacking a new instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
