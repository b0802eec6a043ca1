/*
 * Shows a paged, pull-to-refresh list of goods rows fetched from the server, each row a map built
 * from a JSON entry with nested goods and userinfo objects. onCreateView clears the shared data
 * list, requests page 1, and wires three listeners. Tapping a row copies its fields into a Bundle
 * for Tb_yijiexiaoGoodsDetailActivity, the empty-state button opens MainActivity, and pulling
 * loads the next page while pages remain. getGoodsData sends the request, and its callback appends
 * parsed rows to data, updates count, total and next, and refreshes FaxianAdapter, which was built
 * over that same list.
 */
package com.solrivex.cn.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.MainActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.Tb_yijiexiaoGoodsDetailActivity;
import com.solrivex.cn.adapter.FaxianAdapter;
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

public class FaxianFragment extends Fragment{
	private PullToRefreshListView lv_faxian_goods;
	private FaxianAdapter faxianAdapter;
	/**
	 * Backing list shared with faxianAdapter. Each loaded page is appended to it, so it grows
	 * across pulls until onCreateView clears it.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * The 1-based number of the last page requested. Only the refresh listener advances it.
	 */
	private int pageindex;
	private int pagesize = 10;
	/**
	 * count is the server's row total from the latest response, and the refresh listener uses it
	 * to work out how many pages exist.
	 */
	private int count;
	private int total;
	private boolean next;
	private boolean flag = true;
	private LinearLayout lay_db_empty;
	private Button btn_goBuy;
	/**
	 * Holds the goods id of the most recently tapped row.
	 */
	private int goods_id;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_faxian, null);
		initView(view);

		// The adapter wraps data before the fetch starts, so rows appended in the callback appear
		// once the adapter is notified.
		faxianAdapter = new FaxianAdapter(data,
				getActivity());
		// Clearing and restarting at page 1 makes a recreated view load from the first page
		// instead of appending to rows from an earlier load.
		data.clear();
		pageindex = 1;
		getGoodsData(pageindex, pagesize,null);
		lv_faxian_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Each field is read from data at position - 1, one slot before the tapped list
				// position. The int casts need Integer values, and the toString calls need the key
				// to have been stored.
				int goodsqishu = (int) data.get(position-1).get("goods_qishu");
				String goodsname = data.get(position-1).get("goods_name").toString();
				// win_num is stored as a Long, so it is passed on as text.
				String win_num = data.get(position-1).get("win_num").toString();
				String goods_img = data.get(position-1).get("goods_img").toString();
				String goods_smimg = data.get(position-1).get("goods_smimg").toString();
				String img1 = data.get(position-1).get("img1").toString();
				String introduce = data.get(position-1).get("goods_introduce").toString();
				int goods_money = (int)data.get(position-1).get("goods_money");
				String buy_city = (String)data.get(position-1).get("buy_city");
				String user_ip = (String)data.get(position-1).get("user_ip");

				String user_nickname = data.get(position-1).get("user_nickname").toString();
				String phone = data.get(position-1).get("phone").toString();
				String user_pho = data.get(position-1).get("user_pho").toString();//获取中奖人的头像显示
				String user_code = data.get(position-1).get("user_code").toString();

				String open_time = data.get(position-1).get("open_time").toString();
				int win_canyucishu = (int) data.get(position-1).get("join_times");
				goods_id = (int) data.get(position-1).get("goods_id");
				int user_id = (int) data.get(position-1).get("user_id");
				int isnowqi = (int) data.get(position-1).get("isnowqi");

				String num_a = data.get(position-1).get("num_a").toString();
				String ticket_times = data.get(position-1).get("ticket_times").toString();



				// Every field goes to the detail screen under its own key, except join_times,
				// which is sent as win_canyucishu.
				Bundle bundle = new Bundle();

				bundle.putInt("goods_qishu",goodsqishu);
				bundle.putString("goods_name",goodsname);
				bundle.putString("win_num",win_num);
				bundle.putString("goods_img",goods_img);
				bundle.putString("goods_smimg",goods_smimg);
				bundle.putString("img1",img1);
				bundle.putString("goods_introduce",introduce);
				bundle.putString("user_nickname",user_nickname);
				bundle.putString("phone",phone);
				bundle.putString("user_pho",user_pho);
				bundle.putString("user_code",user_code);
				bundle.putString("open_time",open_time);
				bundle.putInt("win_canyucishu",win_canyucishu);
				bundle.putInt("goods_id",goods_id);
				bundle.putInt("user_id",user_id);
				bundle.putInt("isnowqi",isnowqi);
				bundle.putInt("goods_money",goods_money);
				bundle.putString("num_a",num_a);
				bundle.putString("ticket_times",ticket_times);
				bundle.putString("buy_city",buy_city);
				bundle.putString("user_ip",user_ip);

				Intent intent = new Intent(getActivity(),Tb_yijiexiaoGoodsDetailActivity.class);
				//给intent添加key-value
				intent.putExtras(bundle);
				getActivity().startActivity(intent);



			}
		});

		btn_goBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				// MainActivity is opened with the extra zjrecordtotaobao set to 1.
				intent.putExtra("zjrecordtotaobao",1);
				startActivity(intent);
			}
		});



		lv_faxian_goods
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						System.out.println("----------onRefresh------------");
						// The page total is count divided by pagesize, rounded up. For example,
						// count 23 with pagesize 10 gives 23 / 10 + 1 = 3 pages, so pulls load
						// pages 2 and 3 and after that only show the toast.
						int pages;
						if (count % pagesize == 0) {
							pages = count / pagesize;
						} else {
							pages = count / pagesize + 1;
						}
						if (pageindex < pages) {
							pageindex++;
							getGoodsData(pageindex, pagesize, null);
						} else {
							Toast.makeText(getActivity(), "已加载所有数据了",
									Toast.LENGTH_LONG).show();
						}

						// The indicator is closed at once. The fetch is passed null for its view,
						// so its callback does not close it again.
						lv_faxian_goods.onRefreshComplete();
					}
				});

		return view;
	}

	private void initView(View view) {
		lv_faxian_goods = (PullToRefreshListView) view
				.findViewById(R.id.lv_faxian_goods);
		lay_db_empty = (LinearLayout) view.findViewById(R.id.lay_db_empty);
		btn_goBuy= (Button) view.findViewById(R.id.btn_goBuy);
	}
	/**
	 * Requests one page only when the network is reachable; otherwise it does nothing and leaves
	 * data and the list untouched. When view is non-null, its refresh indicator is closed after
	 * the page is applied.
	 */
	public void getGoodsData(int pageindex,int pagesize, final PullToRefreshListView view) {
		if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
			String url = HttpUrlConstant.NEW_JIEXIAO;
			try {
				// Both numbers are URL-encoded as UTF-8, joined as pageIndex and pageSize, and
				// appended directly to the base URL. UTF-8 is always supported, so the catch below
				// exists only for the checked exception.
				String params = "pageIndex="
						+ URLEncoder.encode(Integer.toString(pageindex),
						"UTF-8")+"&pageSize=" + URLEncoder.encode(Integer.toString(pagesize),
						"UTF-8");
				RequestTask.getInstance().requestBase(url+params, null,
						new IHandlerBack() {
							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// These locals shadow the fields of the same names. The
									// response's page values are only copied into each row, and
									// the fields keep their own values.
									int pagesize = jsonObject.getInt("pagesize");
									int pageindex = jsonObject.getInt("pageindex");
									count = jsonObject.getInt("count");

									total = jsonObject.getInt("total");
									next = jsonObject.getBoolean("next");
									JSONArray jsArray = jsonObject
											.getJSONArray("list");
									// Every entry must carry all the keys read below, including
									// its userinfo and goods objects. A missing key throws
									// JSONException, which stops parsing. Rows added before that
									// point stay in data, but the adapter is neither set nor
									// notified.
									for (int i = 0; i < jsArray.length(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										String buy_city = jsArray.getJSONObject(i).getString(
												"buy_city");
										String user_ip = jsArray.getJSONObject(i).getString(
												"user_ip");
										 int goods_qishu = jsArray.getJSONObject(i).getInt(
												"goods_qishu");
										int join_times = jsArray.getJSONObject(i).getInt(
												"join_times");
										long win_num = jsArray.getJSONObject(i).getLong(
												"win_num");
										String open_time = jsArray.getJSONObject(i).getString(
												"open_time");
										int isnowqi = jsArray.getJSONObject(i).getInt("isnowqi");
										String num_a = jsArray.getJSONObject(i).getString("num_a");

										 String ticket_times = jsArray.getJSONObject(i).getString("ticket_times");


										String phone = jsArray.getJSONObject(i)
												.getJSONObject("userinfo")
												.getString("phone");
										String user_code = jsArray.getJSONObject(i)
												.getJSONObject("userinfo")
												.getString("user_code");
										String user_pho = jsArray.getJSONObject(i)
												.getJSONObject("userinfo")
												.getString("user_pho");

										String goods_name = jsArray.getJSONObject(i)
												.getJSONObject("goods")
												.getString("goods_name");
										String goods_smimg = jsArray.getJSONObject(i)
												.getJSONObject("goods")
												.getString("goods_smimg");
										String goods_img = jsArray.getJSONObject(i)
												 .getJSONObject("goods")
												.getString("goods_img");
										String introduce = jsArray.getJSONObject(i)
												.getJSONObject("goods")
												.getString("goods_introduce");

										int goods_money = jsArray.getJSONObject(i)
												.getJSONObject("goods")
												.getInt("goods_money");

										int user_id = jsArray.getJSONObject(i)
												.getJSONObject("userinfo")
												.getInt("user_id");

										String user_nickname = jsArray.getJSONObject(i)
												.getJSONObject("userinfo")
												.getString("user_nickname");
										int goods_id = jsArray.getJSONObject(i)
												.getJSONObject("goods")
												.getInt("goods_id");
										// img1 is the first comma-separated item of goods_smimg:
										// "a.jpg,b.jpg" gives "a.jpg", and a value with no comma
										// is used whole.
										String img1 = goods_smimg.split(",")[0];






										// The paging values from this response are repeated in
										// every row of the page.
										map.put("pageindex", pageindex);
										map.put("pagesize", pagesize);
										map.put("next", next);
										map.put("buy_city",buy_city);

										map.put("user_ip",user_ip);
										map.put("goods_qishu", goods_qishu);

										map.put("join_times", join_times);
										map.put("win_num", win_num);
										map.put("open_time", open_time);
										map.put("isnowqi", isnowqi);
										map.put("phone", phone);


										map.put("user_code", user_code);
										map.put("user_pho", user_pho);
										map.put("goods_name", goods_name);
										map.put("img1", img1);
										map.put("goods_img", goods_img);
										map.put("goods_smimg", goods_smimg);
										map.put("user_id", user_id);
										map.put("goods_introduce", introduce);
										map.put("goods_money", goods_money);
										map.put("goods_id", goods_id);
										map.put("user_nickname", user_nickname);
										map.put("num_a", num_a);
										map.put("ticket_times", ticket_times);




										data.add(map);
									}
									// The empty-state layout is shown and the list hidden only
									// when data is still empty after a load.
									if(data.size()<=0){
										lay_db_empty.setVisibility(View.VISIBLE);
										lv_faxian_goods.setVisibility(View.GONE);
									}
									// The adapter is set again on every response and then
									// notified, which redraws the list with all rows accumulated
									// so far.
									lv_faxian_goods.setAdapter(faxianAdapter);
									if (view != null) {
										view.onRefreshComplete();
									}
									faxianAdapter.notifyDataSetChanged();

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

	/**
	 * Waits two seconds off the main thread, and an interrupt just ends the wait early. Then, back
	 * on the main thread, it notifies the adapter and closes the list's refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);//延迟两秒
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			faxianAdapter.notifyDataSetChanged();
			lv_faxian_goods.onRefreshComplete();
		}
	}

}
