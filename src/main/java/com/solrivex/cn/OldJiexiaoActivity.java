/*
 * Lists past draw records for one goods id taken from the launching intent, fetching the first
 * page on creation and appending further pages on pull-to-refresh until the computed page count is
 * reached. The data list is shared by reference with the adapter and OldJieXiaoMgr. getGoodsData
 * appends each parsed page to it and notifies the adapter, and the count from the latest reply
 * drives paging. Tapping a row sends its draw fields, with the phone number partly masked, to
 * OldJiexiaoGoodsDetailActivity. The buy button opens MainActivity with a marker extra.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.adapter.OldJieXiaoAdapter;
import com.solrivex.cn.manager.OldJieXiaoMgr;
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

public class OldJiexiaoActivity extends Activity{
	
	private ImageView iv_back;//返回按钮
	private LinearLayout lay_jiexiao_empty;//如果没有中奖记录，就显示空布局
	private Button btn_go_Buy;//去购买
	private PullToRefreshListView lv_oldjiexiao_goods;//中奖纪录
	private OldJieXiaoAdapter oldJieXiaoAdapter;
	private OldJieXiaoMgr oldJieXiaoMgr;
	/**
	 * Rows are appended page after page and are not cleared in this class, so list positions keep
	 * growing as pages load.
	 */
	private List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
	/**
	 * total and count are overwritten by every reply, and count feeds the page calculation in
	 * onRefresh. goodsid keeps the id read from the intent for later page requests.
	 */
	private int total,count,goodsid,goods_id;
	/**
	 * pageindex is 1-based and is advanced only by onRefresh.
	 */
	private int pageindex=1;
	private int pagesize=5;//指定分页大小
	private String open_time;
	/**
	 * Starts true, so the first onCreate of each instance issues the initial request before the
	 * flag is cleared.
	 */
	private boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_old_jiexiao);
		initView();
		// The adapter and manager are built before the first request, so the callback can bind
		// oldJieXiaoAdapter to the list.
		oldJieXiaoAdapter=new OldJieXiaoAdapter(data, OldJiexiaoActivity.this);
		oldJieXiaoMgr=new OldJieXiaoMgr(this, oldJieXiaoAdapter, data);
		if(flag){
			// The launching intent must carry extras. getExtras returns null otherwise, and a
			// missing "goods_id" key reads as 0.
			Bundle bundle = this.getIntent().getExtras();
			goodsid = bundle.getInt("goods_id");
			getGoodsData(goodsid, pageindex, pagesize, null);
			flag = false;
		}
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				OldJiexiaoActivity.this.finish();//返回上一层
				
			}
		});
		
		//去购买
		btn_go_Buy.setOnClickListener(new View.OnClickListener() {
							
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OldJiexiaoActivity.this, MainActivity.class);
				// MainActivity receives this extra with the value 1.
				intent.putExtra("zjrecordtotaobao", 1);
				startActivity(intent);

			}
	    });
		
		
		lv_oldjiexiao_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List position 1 maps to data index 0, so rows are read one position back.
				Map<String, Object> map=data.get(position-1);
				open_time=(String) map.get("open_time");
				int goods_qishu=(Integer) map.get("goods_qishu");
				int goods_id=(Integer) map.get("goods_id");
				String user_nickname=map.get("user_nickname").toString();
				String phoneNumber =map.get("phone").toString();
				String phone=phoneNumber;
				// Numbers of at least 11 characters keep the first three and characters 7 to 10,
				// with anything after index 10 dropped. For example, "01234567890" becomes
				// "012****7890". Shorter values are passed through unmasked.
				if (phoneNumber.length()>=11) {
					String phoneNumber1 =phoneNumber.substring(0, 3);
					String phoneNumber2 =phoneNumber.substring(7,11);
					phone=phoneNumber1+"****"+phoneNumber2;
				}
				String num_a = (String) map.get("num_a");//获取中奖号码
				String ticket_times=(String) map.get("ticket_times");
				Intent intent=new Intent(OldJiexiaoActivity.this, OldJiexiaoGoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("num_a", num_a);
				bundle.putString("ticket_times", ticket_times);
				bundle.putString("open_time", OldJiexiaoActivity.this.open_time);
				bundle.putInt("goods_qishu", goods_qishu);
				bundle.putInt("goods_id", goods_id);
				
				bundle.putString("user_nickname", user_nickname);
				bundle.putString("phone", phone);
				
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		
		
		lv_oldjiexiao_goods.setOnRefreshListener(new  PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ceiling division of count by pagesize. With count 12 and pagesize 5, 12%5 is 2,
				// so pages is 3. With count 0, pages is 0 and the toast shows at once.
				int pages;//总页数
				if(count%pagesize==0){
					pages=count/pagesize;
				}else{
					pages=(count/pagesize)+1;
				}
				if(OldJiexiaoActivity.this.pageindex<pages){
					OldJiexiaoActivity.this.pageindex++;
					getGoodsData(goodsid, OldJiexiaoActivity.this.pageindex, OldJiexiaoActivity.this.pagesize, null);
				}else{
					Toast.makeText(OldJiexiaoActivity.this, "已加载所有数据了", Toast.LENGTH_LONG).show();
				}
				// Runs on every pull, whether or not a page was requested, so the pull indicator
				// always resets. New rows appear later, when the callback notifies the adapter.
				lv_oldjiexiao_goods.onRefreshComplete();
				
			}
			
		});
		
	}
	
	private void initView(){
		lv_oldjiexiao_goods=(PullToRefreshListView)findViewById(R.id.lv_oldjiexiao_goods);//中奖纪录
		iv_back=(ImageView)findViewById(R.id.iv_back);//返回按钮
		lay_jiexiao_empty=(LinearLayout)findViewById(R.id.lay_jiexiao_empty);
		btn_go_Buy=(Button)findViewById(R.id.btn_goBuy);
	}	

	/**
	 * Builds the query from goodsid, pageindex and pagesize and appends it to OLD_JIEXIAO. The
	 * reply is parsed in the callback, and every row in its "list" array becomes a map added to
	 * data. Nothing happens when HttpUtil reports no network. Every call in this class passes null
	 * for lv.
	 */
	public void getGoodsData(int goodsid,int pageindex,int pagesize,final PullToRefreshListView lv) {
		if(HttpUtil.getInstance().isNetWorkAccess(this)){
			try {
				// UTF-8 is a charset every Java runtime supports, so the
				// UnsupportedEncodingException catch below is not reached in practice.
				String params = "goodsId="+URLEncoder.encode(Integer.toString(goodsid),"UTF-8")+"&pageIndex="+URLEncoder.encode(Integer.toString(pageindex),"UTF-8")+"&pageSize="+URLEncoder.encode(Integer.toString(pagesize),"UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.OLD_JIEXIAO+params, null, new IHandlerBack() {
					
					@Override
					public void iHandlerBack(String result) {
						System.out.println("-------result----oldjiexiao----"+result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							total = jsonObject.getInt("total");
							count = jsonObject.getInt("count");
							// These locals shadow the fields of the same name. The reply's
							// pagesize and pageindex only go into the row maps and never change
							// the paging state.
							int pagesize = jsonObject.getInt("pagesize");
							int pageindex = jsonObject.getInt("pageindex");
							boolean next = jsonObject.getBoolean("next");
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							for(int i=0;i<jsonArray.length();i++){
								Map<String,Object> map=new HashMap<String,Object>();
								int goods_qishu = jsonArray.getJSONObject(i).getInt("goods_qishu");
								String open_time = jsonArray.getJSONObject(i).getString("open_time");
								String user_nickname = jsonArray.getJSONObject(i).getString("user_nickname");//用户中奖名
								String phone = jsonArray.getJSONObject(i).getString("phone");
								String city = jsonArray.getJSONObject(i).getString("city");//城市
								int user_id = jsonArray.getJSONObject(i).getInt("user_id");//用户id
								long win_num = jsonArray.getJSONObject(i).getLong("win_num");
								int join_times = jsonArray.getJSONObject(i).getInt("join_times");
								int goods_id = jsonArray.getJSONObject(i).getInt("goods_id");
								String user_photo = jsonArray.getJSONObject(i).getString("user_photo");//用户头像
								String num_a = jsonArray.getJSONObject(i).getString("num_a");//中奖号码
								String ticket_times = jsonArray.getJSONObject(i).getString("ticket_times");//提交时间
								// Page-level values are copied into every row map, so each row
								// carries the totals of the reply it came from.
								map.put("total", total);
								map.put("count", count);
								map.put("pageindex", pageindex);
								map.put("pagesize", pagesize);
								map.put("next", next);
								
								map.put("goods_qishu", goods_qishu);//商品期数
								map.put("open_time", open_time);//开奖时间
								map.put("phone", phone);//用户电话
								map.put("user_nickname", user_nickname);//用户昵称
								map.put("city", city);//城市
								map.put("user_id",user_id);//用户id
								map.put("win_num", win_num);//中奖号码
								map.put("join_times", join_times);//中奖用户所投的次数
								map.put("goods_id",goods_id);//商品id
								map.put("user_photo", user_photo);//用户头像
								map.put("num_a", num_a);//中奖号码
								map.put("ticket_times", ticket_times);//提交时间
								data.add(map);
							}
							
							// Checks all accumulated rows, not just this page. Once any page has
							// produced rows, the empty layout is never shown again from here.
							if(data.size()<=0){//如果data中没有数据
								lay_jiexiao_empty.setVisibility(View.VISIBLE);//显示空布局
								lv_oldjiexiao_goods.setVisibility(View.GONE);//隐藏listview
							}
							// Rebinding the same adapter on every reply is what attaches it to the
							// list after the first response.
							lv_oldjiexiao_goods.setAdapter(OldJiexiaoActivity.this.oldJieXiaoAdapter);
							if(lv !=null){
								lv.onRefreshComplete();
							}
							oldJieXiaoAdapter.notifyDataSetChanged();//提醒表格更新的方法
						} catch (JSONException e) {
							// For a malformed reply, the error is printed and rows appended
							// earlier in this reply stay in data.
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
