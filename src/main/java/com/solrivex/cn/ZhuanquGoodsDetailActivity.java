/*
 * Shows one issue of a prize-draw goods item. onCreate reads the goods fields from the launching
 * Intent's extras, fills the header views, builds one pager page per comma-separated small-image
 * path, and starts two server queries: one fills the participation list, the other reports whether
 * the user has joined. Pager pages load their images through AsyncImageLoader, which caches
 * drawables by URL under soft references, and MyListener keeps the dot indicators in step with the
 * selected page. The buy button opens a dialog where the count, kept in the shared field number,
 * moves in steps of 100 and is checked against leave before OrderActivity opens. A popup offers
 * WeChat sharing, whose results come back through umShareListener and onActivityResult.
 */
package com.solrivex.cn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.solrivex.cn.adapter.AlljoinRecoredAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanquGoodsDetailActivity extends Activity {
	private Intent intent;
	private ImageView iv_back, iv_share;
	private ViewPager view_pager;
	private RelativeLayout ff;
	private LinearLayout background,lay_pic_content_detail,lay_old_jiexiao;
	private MyAdapter adapter;
	private TextView tv_qishu,tv_name, tv_introduce,tv_win_time,tv_cishu,tv_buyState,tv_yicanyu;
	private TextView app_share_wx;
	private TextView app_share_wx_circle;
	/**
	 * Goods values copied from the launching Intent in onCreate; goods_img is passed on unchanged
	 * to PictureContentActivity, and goods_smimg is split into the pager image URLs.
	 */
	private String simg, ticket_times,num_a,goods_smimg,goods_img,goods_money,goods_name,goods_introduce;
	/**
	 * Full image URLs, one per pager page; its length also sets how many indicator dots
	 * initIndicator creates.
	 */
	private String[] srcImgs;
	private String bimg;
	private ImageView image;
	/**
	 * Counts from the Intent extras: percent drives the progress bar, join_times is shown as
	 * joined so far, and leave caps how many entries the buy dialog will accept; goodsid and
	 * goodsqishu identify the item and issue in every server query.
	 */
	private int percent,join_times,leave,goodsqishu,goodsid;
	private String imageUrl;
	private TextView tv_money,tv_leave;
	private Button btn_buy, btn_addlist,btn_date;
	private LayoutInflater inflater;
	private View item;// 被包含的视图
	/**
	 * Rows of the participation list, one map per record, shared by reference with
	 * alljoinRecoredAdapter so rows added in the request callback appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private AlljoinRecoredAdapter alljoinRecoredAdapter;
	private MyListView lv_alljoin_records;

	/**
	 * Only the first page of 10 records is requested, once, from onCreate.
	 */
	private int pageindex = 1;
	private int pagesize = 10;

	private ProgressBar my_progress;
	private PopupWindow popupwindow;
	private IWXAPI api;

	private List<View> list;// 页面数组
	/**
	 * One dot per pager page; the dot at the selected index uses the focused drawable and all
	 * others the plain one.
	 */
	private ImageView[] indicator_imgs = null;// 小圆点
	private Button btn_add_renci, btn_decrease_renci;//人次加减按钮
	private EditText et_num_renci;//显示人次编辑框
	/**
	 * Entry count chosen in the buy dialog; both step buttons, the text watcher and the confirm
	 * button read and write this one field, and it is reset to 100 each time the dialog opens.
	 */
	private int number = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuanqu_goods_detail);
		// Creates the WeChat API handle and registers the app with it before any share can be
		// sent.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		my_progress = (ProgressBar) findViewById(R.id.my_progress);

		view_pager = (ViewPager) findViewById(R.id.adv_pager);
		view_pager.setFocusable(true);
		view_pager.setFocusableInTouchMode(true);
		view_pager.requestFocus();
		list = new ArrayList<View>();
		
		inflater = LayoutInflater.from(ZhuanquGoodsDetailActivity.this);// 实现布局对象
		// initView must run before anything below touches the view fields, or they would still be
		// null.
		initView();

		/***************** 接收Intent的数据 *********************/
		Bundle bundle = this.getIntent().getExtras();
		goodsqishu = bundle.getInt("goods_qishu");
		goodsid = bundle.getInt("goods_id");
		goods_name = bundle.getString("goods_name");
		goods_money = bundle.getString("goods_money");
		goods_img = bundle.getString("goods_img");
		goods_smimg = bundle.getString("goods_smimg");
		simg = bundle.getString("simg");
		goods_introduce = bundle.getString("goods_introduce");
		join_times = bundle.getInt("join_times");
		leave = bundle.getInt("leave");
		percent = bundle.getInt("percent");

		String leave_v = String.valueOf(leave);

		/************* 加载参与记录数据 **********************/
		getGoodsBuyRecordData(goodsid, goodsqishu, pageindex, pagesize);
		/***************** 获取用户的id并且查询是否购买 *********************/
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		// A missing user_id falls back to 0, and that 0 is still sent to the join-state query.
		int uid = sp.getInt("user_id", 0);
		System.out.println("uid=" + uid);
		getUserBuyState(uid, goodsid, goodsqishu);
		/*********** 显示列表参与记录的显示 ***************/
		alljoinRecoredAdapter = new AlljoinRecoredAdapter(data,
				ZhuanquGoodsDetailActivity.this);
		// The adapter wraps the same data list the record callback appends to.
		lv_alljoin_records.setAdapter(alljoinRecoredAdapter);

		my_progress.setProgress(percent);
		tv_money.setText("总需 " + goods_money + " 人次");// 总需
		tv_yicanyu.setText(String.valueOf(join_times));
		tv_name.setText("  (第" + goodsqishu + "期)  " + goods_name);
		tv_leave.setText(leave_v);

		/*********** 显示goods_smimg **************/
		String[] goods_smimgs = goods_smimg.split(",");
		srcImgs = new String[goods_smimgs.length];
		for (int k = 0; k < goods_smimgs.length; k++) {
			bimg = goods_smimgs[k];
			item = inflater.inflate(R.layout.item_avds, null);// 实现页面添加
			list.add(item);

			String bimgs = "http://" + bimg.replace('\\', '/');

			srcImgs[k] = bimgs;

		}
		adapter = new MyAdapter(list, srcImgs);
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(new MyListener());
		// Runs after srcImgs is filled, since the dot count comes from its length.
		initIndicator();

		/************* 返回处理 ************/
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/************* 初始化分享PopupWindow ************/
		iv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same icon toggles the popup; the popup is rebuilt on every open because its
				// touch listener sets the field back to null on dismissal.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initmPopupWindowView();
					popupwindow.showAsDropDown(v, 0, 5);
				}
			}
		});
		/************* 参与夺宝 *************/
		btn_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 展示自定义视图
				View myView = LayoutInflater.from(
						ZhuanquGoodsDetailActivity.this).inflate(
						R.layout.zhuanqubuy_hddialog, null);

				btn_add_renci = (Button) myView.findViewById(R.id.btn_add_renci);
				btn_decrease_renci = (Button) myView.findViewById(R.id.btn_decrease_renci);
				et_num_renci = (EditText) myView.findViewById(R.id.et_num_renci);
				number = 100;

				/************ 增加人次 *************/
				btn_add_renci.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty field counts as 100 before the step, so empty gives 200 and 300
						// gives 400.
						String num_a = et_num_renci
								.getText().toString();
						number=(num_a.equals("") ? 100 : Integer.parseInt(num_a))+100;				
						et_num_renci.setText(number + "" + "");
					}
				});
				/************ 减少人次 *************/
				btn_decrease_renci.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String num_str = et_num_renci.getText().toString();
						// Steps down by 100 and clamps at 100: 300 gives 200, 150 gives 50 which
						// becomes 100, and an empty field gives 0 which becomes 100.
						number = num_str.equals("") ? 100 : Integer.parseInt(num_str);			
						number = number - 100;
						if (number <= 100) {
							number = 100;
						}
						et_num_renci.setText(number + "" + "");
					}
				});

				/************ 监听editText的文字改变 *************/
				et_num_renci.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Keeps the cursor at the end after each edit and copies any non-empty
						// text into number; an empty field leaves number at its last value.
						if(et_num_renci.getText()!= null){
							String totast = String.valueOf(number);
							String n = et_num_renci.getText().toString();
							Editable ea = et_num_renci.getText();
							et_num_renci.setSelection(ea.length());
							if (!(n.equals("")) && !(n == ("")) && ! n.equals(null)) {
								number = Integer.parseInt(n);
								number = Integer
										.parseInt(et_num_renci.getText().toString());
							} else {
								System.out.println("不做任何处理");
							}
						}
						
					
					}
				});

				AlertDialog dialog = new AlertDialog.Builder(ZhuanquGoodsDetailActivity.this)
						.setTitle("人次期数选择").setView(myView)
						.setPositiveButton("立即参与", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								//获取用户登录信息
								SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
								String sessionid = sp.getString("sessionid", "");
								// An empty stored session id means no login, so the user is sent
								// to LoginActivity instead of ordering.
								if (sessionid.equals(null)|| sessionid.length() == 0) {
									Intent intent = new Intent(ZhuanquGoodsDetailActivity.this,LoginActivity.class);
									startActivity(intent);
								} else {
									// The choice may not exceed the remaining count: with leave
									// 250, a choice of 300 only shows a toast, while 200 opens
									// OrderActivity with num 200 and leave 250.
									if (number > leave) {
										Toast.makeText(ZhuanquGoodsDetailActivity.this,
												"距离开奖还差" + leave + "人次,请重新选择",
												Toast.LENGTH_LONG).show();
									} else {
										Intent intent = new Intent(ZhuanquGoodsDetailActivity.this,
												OrderActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("num", number);
										bundle.putInt("leave", leave);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).show();

			}
		});
		/************** 点击图文跳转 *****************/
		lay_pic_content_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the goods_img value from the extras to the picture-and-text page.
				intent = new Intent(ZhuanquGoodsDetailActivity.this,PictureContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_img", goods_img);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		/************** 点击往期揭晓 *****************/
		lay_old_jiexiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The past-results page gets only the goods id, not the issue number.
				intent = new Intent(ZhuanquGoodsDetailActivity.this,OldJiexiaoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("goods_id", goodsid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	/************** PopupWindow初始化 *****************/
	public void initmPopupWindowView() {
		// The logo image is shared by both share buttons built below.
		final UMImage image = new UMImage(ZhuanquGoodsDetailActivity.this, R.drawable.logo_duobao);
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例,440,290分别是宽度和高度
		popupwindow = new PopupWindow(customView, 440, 290);
		popupwindow.setFocusable(true);
		// Focusable together with outside-touchable lets a touch outside the popup close it.
		popupwindow.setOutsideTouchable(true);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup content also dismisses it and clears the field, so the
				// next share click builds a fresh popup.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		app_share_wx = (TextView) customView.findViewById(R.id.app_share_wx);
		app_share_wx_circle = (TextView) customView.findViewById(R.id.app_share_wx_circle);
		
		app_share_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the fixed text and title, the logo and a link carrying the goods id to a
				// WeChat chat; the outcome is reported through umShareListener.
				new ShareAction(ZhuanquGoodsDetailActivity.this)
				.setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withText("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")
				.withTitle("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")
				.withTargetUrl("http://www.share-host.example:82/res/H5/index.html?gid="+goodsid)
				.withMedia(image)
				.share(); 
			}
		});
		
		app_share_wx_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same content as the chat share, sent to WeChat Moments instead.
				new ShareAction(ZhuanquGoodsDetailActivity.this)
				.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)
				.withText("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")
				.withTitle("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")
				.withTargetUrl("http://www.share-host.example:82/res/H5/index.html?gid="+goodsid)
				.withMedia(image)
				.share(); 
			}
		});
	}
	
	/**
	 * Reports each share outcome with a short toast naming the platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ZhuanquGoodsDetailActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ZhuanquGoodsDetailActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ZhuanquGoodsDetailActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	/************** 获取夺宝的参与记录 *****************/
	public void getGoodsBuyRecordData(final int goodsid, final int goodsqishu,
			final int pageindex, final int pagesize) {
		// With no network access no request is sent, and the list stays empty.
		boolean isNetworkAvailable = HttpUtil.getInstance().isNetWorkAccess(ZhuanquGoodsDetailActivity.this);
		if (isNetworkAvailable) {
			String requestUri = null;
			requestUri = HttpUrlConstant.URL + "/winn/findHistoryBuyList";

			try {
				String goodsIdParam = URLEncoder.encode(Integer.toString(goodsid), "UTF-8");
				String qishuParam = URLEncoder.encode(Integer.toString(goodsqishu), "UTF-8");
				String pageIndexParam = URLEncoder.encode(Integer.toString(pageindex), "UTF-8");
				String pageSizeParam = URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
				// Builds the query string from URL-encoded values, for example
				// goodsId=5&goodsqishu=3&pageIndex=1&pageSize=10.
				String params = "goodsId=" + goodsIdParam + "&goodsqishu=" + qishuParam + "&pageIndex=" + pageIndexParam + "&pageSize=" + pageSizeParam;
				RequestTask.getInstance().requestBase(requestUri + "?" + params,null, new IHandlerBack() {
							private SharedPreferences.Editor edit;

							@Override
							public void iHandlerBack(String result) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									// Each element of the list array becomes one map with the nine
									// string fields the row adapter reads; a missing key throws
									// JSONException, which stops the rest of the loop, so rows
									// already added stay in data.
									JSONArray list = jsonObject.getJSONArray("list");

									String user_photo;
									String phone;
									String user_nickname;
									String city;
									String user_ip;
									String buy_times;
									String open_time;
									String buy_date;
									String winn_time;
									for (int i = 0; i < list.length(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										user_photo = list.getJSONObject(i).getString("user_photo");
										phone = list.getJSONObject(i).getString("phone");
										user_nickname = list.getJSONObject(i).getString("user_nickname");
										city = list.getJSONObject(i).getString("city");
										user_ip = list.getJSONObject(i).getString("user_ip");
										buy_times = list.getJSONObject(i).getString("buy_times");
										open_time = list.getJSONObject(i).getString("open_time");
										buy_date = list.getJSONObject(i).getString("buy_date");
										winn_time = list.getJSONObject(i).getString("winn_time");
										map.put("user_photo",user_photo);
										map.put("user_nickname", user_nickname);
										map.put("city", city);
										map.put("phone", phone);
										map.put("user_ip", user_ip);
										map.put("buy_times", buy_times);
										map.put("open_time", open_time);
										map.put("buy_date", buy_date);
										map.put("winn_time", winn_time);
										data.add(map);

										/******** 去除时间的多余设置 ***********/
										String date = winn_time.substring(0, 10);
										String dates =  winn_time.substring(0, 19);
										btn_date.setText(date);
										tv_win_time.setText("自"+dates+"开始");
									}

									// Without this call the list would not redraw the rows just
									// added to data.
									alljoinRecoredAdapter.notifyDataSetChanged();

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
	//用户购买状态
	public void getUserBuyState(final int uid, final int goods_id,final int goods_qishu) {
		// Skipped entirely when offline, so tv_buyState keeps its layout text.
		boolean isNetworkAvailable = HttpUtil.getInstance().isNetWorkAccess(ZhuanquGoodsDetailActivity.this);
		if (isNetworkAvailable) {
			String requestUri = null;
			requestUri = HttpUrlConstant.URL + "/order/findUserJoin";

			try {
				String uidParam = URLEncoder.encode(Integer.toString(uid), "UTF-8");
				String goodsIdParam = URLEncoder.encode(Integer.toString(goods_id), "UTF-8");
				String qishuParam = URLEncoder.encode(Integer.toString(goods_qishu), "UTF-8");
				String params = "uid=" + uidParam + "&goods_id=" + goodsIdParam + "&goods_qishu=" + qishuParam;
				RequestTask.getInstance().requestBase(requestUri + "?" + params,null, new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
							
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									String join_num = jsonObject.getString("join_num");
									// A join_num of "0" gives the orange not-yet-joined prompt;
									// any other value gives the green joined message.
									if(join_num.equals("0") || join_num == ("0")){
										tv_buyState.setText("您还没有参加本期夺宝,快来参与吧");
										tv_buyState.setTextColor(Color.parseColor("#ff7744"));
									}else{
										tv_buyState.setText("您已参加过本期夺宝,购买人次越多，您得宝贝几率越大");
										tv_buyState.setTextColor(Color.parseColor("#228B22"));
									}
									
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
	 * Looks up the views by id from the layout set in onCreate.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		tv_qishu = (TextView)findViewById(R.id.tv_qishu);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView)findViewById(R.id.tv_money);
		
		tv_leave = (TextView)findViewById(R.id.tv_leave);
		tv_win_time = (TextView) findViewById(R.id.tv_win_time);
		
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_addlist = (Button) findViewById(R.id.btn_addlist);
		btn_date = (Button) findViewById(R.id.btn_date);
		tv_cishu = (TextView) findViewById(R.id.tv_cishu);

		ff = (RelativeLayout) findViewById(R.id.ff);
		background = (LinearLayout) findViewById(R.id.background);
		lay_pic_content_detail = (LinearLayout) findViewById(R.id.lay_pic_content_detail);
		lay_old_jiexiao = (LinearLayout) findViewById(R.id.lay_old_jiexiao);
		lv_alljoin_records = (MyListView) findViewById(R.id.lv_alljoin_records);
		tv_buyState = (TextView) findViewById(R.id.tv_buyState);
		tv_yicanyu = (TextView) findViewById(R.id.tv_yicanyu);
	}

	/**
	 * Returns the current time in milliseconds, prefixed by type when type is not null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/** 初始化底层小圆点 */

	private void initIndicator() {
		// The dots are added as children of the container with id viewGroup, so that view must be
		// a ViewGroup.
		View v = findViewById(R.id.viewGroup);
		indicator_imgs = new ImageView[srcImgs.length];// 放置小圆点

		for (int i = 0; i < srcImgs.length; i++) {
			ImageView imgView = new ImageView(ZhuanquGoodsDetailActivity.this);
			// Each dot is 20 by 20 pixels with 7-pixel side margins and 10-pixel top and bottom
			// margins.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					20, 20);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;

			// Only the first dot starts focused, matching the pager opening on page 0.
			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator);
			}

			((ViewGroup) v).addView(indicator_imgs[i]);

		}
	}

	/**
	 * Loads drawables from URLs off the main thread and caches them by URL; a soft reference lets
	 * the system reclaim a cached image under memory pressure, in which case the next request
	 * downloads it again.
	 */
	static class AsyncImageLoader {
		Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

		public Drawable loadDrawable(final String imageUrl,
				final AsyncImageLoader.ImageCallback imageCallback) {
			// On a cache hit with a live drawable, the callback runs at once on the caller's
			// thread and the drawable is also returned.
			if (imageCache.containsKey(imageUrl)) {
				// 从缓存中获取
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}
			// The Handler is bound to the thread that calls loadDrawable, so the callback runs
			// there rather than on the download thread; that thread needs a Looper.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback
							.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};

			new Thread() {
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);

					SoftReference<Drawable> softReference = new SoftReference<Drawable>(
							drawable);

					// The result is cached even when the download returned null, but such an entry
					// holds no drawable, so a later call downloads again.
					imageCache.put(imageUrl, softReference);
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			// A null return means the image is still loading and will arrive through the callback.
			return null;
		}

		public Drawable loadImageFromUrl(String url) {
			Drawable drawable = null;
			try {
				HttpClient hc = new DefaultHttpClient();
				hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);// 超时设置
				HttpGet get = new HttpGet(url);
				HttpResponse hr = hc.execute(get);
				// Only a 200 response is decoded; other statuses and I/O errors leave the result
				// null.
				if (hr.getStatusLine().getStatusCode() == 200) {
					HttpEntity he = hr.getEntity();
					drawable = Drawable.createFromStream(he.getContent(), "src");
				}
				// Shuts down this request's own client so its connections are released.
				hc.getConnectionManager().shutdown();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}

		public void clearCache() {
			if (imageCache.size() > 0) {
				imageCache.clear();
			}
		}

		// 异步加载图片的回调函数接口
		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}
	}

	// 适配器自定义实现
	private class MyAdapter extends PagerAdapter {
		/**
		 * Holds the same page views the activity created, indexed like urls.
		 */
		private List<View> mList;// 每个页面要显示的List
		private String[] urls;
		private AsyncImageLoader asyncImageLoader;

		public MyAdapter(List<View> list, String[] urls) {
			mList = list;// 每个页面要显示的视图
			this.urls = urls;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view from the pager; the view itself stays in mList for reuse.
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		/** 显示 */

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			/************ 设置子辅助对象 **************/
			Drawable cachedImage = asyncImageLoader.loadDrawable(urls[position],
					new AsyncImageLoader.ImageCallback() {
						@SuppressLint("NewApi")
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Runs when the download finishes: sets the image as the page's
							// background and removes then re-adds the page so it is redrawn with
							// it.
							View view = mList.get(position);
							image = (ImageView) view.findViewById(R.id.image);
							image.setBackground(imageDrawable);
							container.removeView(mList.get(position));
							container.addView(mList.get(position));

						}
					});

			// On a cache miss cachedImage is null, so the page shows no background until the
			// callback above fires; remove before add keeps the view from being attached twice.
			View view = mList.get(position);
			image = (ImageView) view.findViewById(R.id.image);
			image.setBackground(cachedImage);
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}

	}

	/** 滑动切换监听器 */
	private class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Resets every dot, then marks only the selected page's dot as focused.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.indicator_focused);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share library so its callbacks to umShareListener can
		// be delivered.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
