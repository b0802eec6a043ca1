/*
 * Shows one goods item's current period, filling its header views from the launching Intent's
 * extras. It then sends two asynchronous requests: one appends a page of participants' buy records
 * to a shared list adapter, the other colours a status line for the logged-in user. A carousel of
 * the comma-separated small images is advanced every two seconds by a scheduled executor that
 * posts to a main-thread Handler, and a page-change listener keeps the dot indicators in step. The
 * buy button opens a quantity dialog whose count lives in the number field and is checked against
 * leave before the order screen opens. The share icon toggles a popup that shares a link through
 * the UMeng SDK.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.solrivex.cn.adapter.AlljoinRecoredAdapter;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.GetImage;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.ImageLoader;
import com.solrivex.cn.util.ImageLoader.Type;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends Activity implements OnPageChangeListener
{
	private TextView tv_money,tv_qishu,tv_leave,tv_name,tv_win_time,tv_yicanyu,tv_introduce,tv_cishu,tv_buyState;
	private Button btn_addlist,btn_date,btn_add_renci,btn_decrease_renci;
	private ImageView iv_back,iv_share;
	private String goods_img,goods_name,goods_money;
	private Button btn_buy;
	/**
	 * goodsid and goodsqishu key both requests and the share link, leave caps the quantity the
	 * dialog may pass on, and percent drives the progress bar.
	 */
	private int goodsid,goodsqishu,join_times,leave,percent;
	private ProgressBar my_progress;//设置一个进度对象
	/**
	 * The same list object is handed to the records adapter in onCreate, so rows appended by the
	 * records callback appear once notifyDataSetChanged is called.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private AlljoinRecoredAdapter alljoinRecoredAdapter;
	private MyListView lv_alljoin_records;
	private PopupWindow popupwindow;
	private RelativeLayout ff;
	private String goods_introduce;
	private LinearLayout background,lay_pic_content_detail,lay_old_jiexiao;
	private Intent intent;
	/**
	 * onCreate requests only the first page, 1, with a page size of 10.
	 */
	private int pageindex = 1;
	private int pagesize = 10;

	private ViewPager viewPager; // android-support-v4中的滑动组件

	/**
	 * Only its length is read: it gives the carousel size used by ViewPagerTask and the dot count
	 * in initIndicator.
	 */
	private String[] imgIdArray; // 图片ID
	private String num_a,ticket_times;
	private TextView app_share_wx,app_share_wx_circle;

	/**
	 * Written by the pager listener on swipes and by ViewPagerTask on the executor thread, and
	 * read by the Handler to move the pager.
	 */
	private  int currentItem = 0;

	ViewGroup group;
	private int oldPosition = 0;//记录上一次点的位置


	private String bimg,simg,goods_smimg;

	private ImageLoader mImageLoader;  //初始化图片
	private EditText et_num_renci;
	/**
	 * Quantity chosen in the buy dialog; reset to 1 each time the dialog opens, changed by the +/-
	 * buttons and the text watcher, and read by the confirm button.
	 */
	private int number = 1;

	/**
	 * One view per image URL; the pager adapter reaches them through position modulo length, so
	 * every page index maps to an existing view.
	 */
	private ImageView[] mImageViews;
	private ImageView[] tips;
	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_goods_detail);

		mImageLoader = ImageLoader.getInstance(3, Type.LIFO);

		my_progress = (ProgressBar) findViewById(R.id.my_progress);
		group = (ViewGroup)findViewById(R.id.viewGroup);
		viewPager = (ViewPager)findViewById(R.id.viewPager);

		viewPager.setFocusable(true);  
		viewPager.setFocusableInTouchMode(true); 
		viewPager.requestFocus();
		// initView must run before the bundle values are written into the tv_* fields and before
		// listeners are attached below, or those fields are still null.
		initView();



		// Every value below comes from the launching Intent; a missing int key reads as 0 and a
		// missing string as null, and a null goods_smimg would fail at the split below.
		Bundle bundle = getIntent().getExtras();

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

		// The records callback calls notifyDataSetChanged on alljoinRecoredAdapter, which is
		// assigned a few lines below, so this order relies on the response being handled after
		// onCreate returns.
		getGoodsBuyRecordData(goodsid,goodsqishu,pageindex,pagesize);
		SharedPreferences spf = getSharedPreferences("test", MODE_PRIVATE); // 得到SharedPreferences这个对象
		// With no stored user the id defaults to 0, and the state request is still sent with uid
		// 0.
		int uid = spf.getInt("user_id",0);
		getUserBuyState(uid,goodsid,goodsqishu);
		alljoinRecoredAdapter = new AlljoinRecoredAdapter(data, GoodsDetailActivity.this);
		lv_alljoin_records.setAdapter(alljoinRecoredAdapter);
		my_progress.setProgress(percent);//设置第一个progressBar的进度
		tv_money.setText("总需 "+goods_money+" 人次");
		tv_yicanyu.setText(join_times+"");
		tv_name.setText("  (第" + goodsqishu + "期)  " + goods_name);
		tv_leave.setText(leave_v);

		// For example, "a,b,c" yields three URLs, three image views and three dots; split always
		// returns at least one element, so the arrays are never empty.
		String[] goods_smimgs = goods_smimg.split(",");

		imgIdArray = new String[goods_smimgs.length];
		mImageViews = new ImageView[imgIdArray.length];
		for(int i=0;i<goods_smimgs.length;i++) {
			bimg = goods_smimgs[i];

			ImageView imageView = new ImageView(GoodsDetailActivity.this);
			mImageViews[i] = imageView;
			mImageViews[i].setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {
				}
			});

			String bimgs = "http://" + bimg.replace('\\','/');

			imageView.setScaleType(ScaleType.FIT_XY);
			GetImage getImage = new GetImage();
			getImage.getData(imageView, bimgs);


		}
		// Must follow the loop, since it sizes the dots from imgIdArray and gives the pager an
		// adapter that reads mImageViews.
		initIndicator();


		iv_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		btn_buy.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{


				// Each tap inflates a fresh dialog view and rebinds the shared button and field
				// references to it, then resets number to 1.
				View myView= LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.buy_hddialog, null);
				btn_add_renci = (Button) myView.findViewById(R.id.btn_add_renci);
				btn_decrease_renci = (Button) myView.findViewById(R.id.btn_decrease_renci);
				et_num_renci = (EditText) myView.findViewById(R.id.et_num_renci); 
				number = 1;
				btn_add_renci.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty field counts as 1, so + on an empty field shows 2; otherwise
						// the shown value plus one, e.g. 5 becomes 6.
						number = (et_num_renci.length() == 0 ? 1 : Integer.parseInt(et_num_renci.getText().toString()))+1;
						et_num_renci.setText(number+"");
					}
				});  
				btn_decrease_renci.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Decrement clamps at 1: 3 becomes 2, 1 becomes 0 and is raised back to 1,
						// and an empty field gives 1.
						number = et_num_renci.length() == 0 ? 1 : Integer.parseInt(et_num_renci.getText().toString());
						number--;
						if(number <= 1){
							number = 1;

						}
						et_num_renci.setText(number+"");

					}
				});  
				et_num_renci.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						// 输入框非空时同步人次数量，并把光标移到末尾
						if(et_num_renci.getText() != null){
							String n = et_num_renci.getText().toString();
							Editable ea = et_num_renci.getText();
							et_num_renci.setSelection(ea.length());
							// Empty text leaves number at its previous value, so confirming with
							// an empty field uses the last count.
							if( !(n.equals("")) && !(n.equals(null))){
								number = Integer.parseInt(n);
								number = Integer.parseInt(et_num_renci.getText().toString());
							}else{
								System.out.println("不做任何处理");
							}

						}


					}
				});  
				new AlertDialog.Builder(GoodsDetailActivity.this).setTitle("人次期数选择")//设置对话框标题
				.setView(myView)
				.setPositiveButton("立即参与", new DialogInterface.OnClickListener()//设置确定按钮
				{
					@Override
					public void onClick(DialogInterface dialog, int which) //处理确定按钮点击事件,
					{
						String sessionid;
						SharedPreferences spf = getSharedPreferences("test", MODE_PRIVATE); // 得到SharedPreferences这个对象
						// The empty default means a missing session counts as logged out and sends
						// the user to the login screen.
						sessionid = spf.getString("sessionid", "");

						if(sessionid.equals(null) || sessionid.length() == 0)
						{
							//如果用户未登录进入登錄頁面
							Intent intent = new Intent(GoodsDetailActivity.this,LoginActivity.class);
							startActivity(intent);
						}
						else
						{
							// For example, with leave 8, a count of 10 shows the toast and keeps
							// the dialog's result unused, while 8 opens the order screen with num
							// 8 and leave 8.
							if(number>leave){
								Toast.makeText(GoodsDetailActivity.this, "距离开奖还差"+leave+"人次,请重新选择",Toast.LENGTH_LONG).show();
							}else{
								//参加奖品
								Intent intent = new Intent(GoodsDetailActivity.this, OrderActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("num", number);
								bundle.putInt("leave", leave);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
			}
		});
		lay_pic_content_detail.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// The full goods_img value from the extras is passed on unchanged to the picture
				// screen.
				intent = new Intent(GoodsDetailActivity.this,PictureContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_img", goods_img);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		lay_old_jiexiao.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// The history screen receives only the goods id, not the period.
				intent = new Intent(GoodsDetailActivity.this,OldJiexiaoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("goods_id", goodsid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		iv_share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// A tap while the popup shows only dismisses it; otherwise a new popup is built on
				// each tap.
				if (popupwindow != null && popupwindow.isShowing())
				{
					popupwindow.dismiss();
					return;
				}
				else
				{
					initmPopupWindowView();
					// Shown below the share icon, offset 5 pixels down.
					popupwindow.showAsDropDown(v, 0, 5);
				}
			}
		});
	}


	/**
	 * 分享;
	 */
	private UMShareListener umShareListener = new UMShareListener()
	{
		@Override
		public void onResult(SHARE_MEDIA platform)
		{

			// Each of the three outcomes shows a short toast that names the platform enum value.
			Toast.makeText(GoodsDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Toast.makeText(GoodsDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			Toast.makeText(GoodsDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};


	/**
	 * 下拉列表
	 */
	public void initmPopupWindowView()
	{

		// The app logo drawable is the thumbnail for both share targets.
		final UMImage image = new UMImage(this, R.drawable.logo_duobao);
		View customView = getLayoutInflater().inflate(R.layout.popview_item, null, false);
		// Fixed size of 440 by 290 pixels, independent of screen density.
		popupwindow = new PopupWindow(customView, 440, 290); //画布的大小
		popupwindow.setFocusable(true);//设置允许在外点击消失
		popupwindow.setOutsideTouchable(true); // 点击空白处时，隐藏掉pop窗口

		//点击范围外
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		app_share_wx = (TextView) customView.findViewById(R.id.app_share_wx);
		app_share_wx_circle = (TextView) customView.findViewById(R.id.app_share_wx_circle);
		/**
		 *   微信
		 */
		app_share_wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares fixed text and title, a link made from HttpUrlConstant.URL, the H5 page
				// and gid set to goodsid, plus the logo; outcomes go to umShareListener.
				new ShareAction(GoodsDetailActivity.this)
				.setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withText("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")

				.withTitle("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")

				.withTargetUrl(HttpUrlConstant.URL + "/res/H5/index.html?gid="+goodsid)

				.withMedia(image)

				.share();
			}
		});
		/**
		 * 朋友圈
		 */
		app_share_wx_circle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same content as the chat share, sent to the moments target instead.
				new ShareAction(GoodsDetailActivity.this)
				.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)
				.withText("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")

				.withTitle("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")

				.withTargetUrl(HttpUrlConstant.URL + "/res/H5/index.html?gid="+goodsid)

				.withMedia(image)

				.share();
			}
		});

	}

	/**
	 * Does nothing when HttpUtil reports no network access; the parameters shadow the fields of
	 * the same names.
	 */
	public void getGoodsBuyRecordData(int goodsid,int goodsqishu,int pageindex,int pagesize)
	{
		if (HttpUtil.getInstance().isNetWorkAccess(this))
		{
			String param;
			try
			{
				// For example, id 12, period 3, page 1, size 10 gives
				// "goodsId=12&goodsqishu=3&pageIndex=1&pageSize=10" appended to GOODSBUY_RECORD.
				param = "goodsId=" + URLEncoder.encode(Integer.toString(goodsid), "UTF-8")+"&goodsqishu="+ URLEncoder.encode(Integer.toString(goodsqishu), "UTF-8")+"&pageIndex="+ URLEncoder.encode(Integer.toString(pageindex), "UTF-8")+"&pageSize="+ URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.GOODSBUY_RECORD+param,null, new IHandlerBack()
				{ 
					@Override
					public void iHandlerBack(String result)
					{
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							// Each element must carry all nine string keys; a missing key throws
							// JSONException, which ends the loop before the adapter is notified
							// while rows already added stay in data.
							JSONArray list = jsonObject.getJSONArray("list");
							for(int i=0;i<list.length();i++)
							{
								Map<String, Object> map = new HashMap<String, Object>();
								String user_photo = list.getJSONObject(i).getString("user_photo");
								String  phone = list.getJSONObject(i).getString("phone");
								String user_nickname = list.getJSONObject(i).getString("user_nickname");
								String  city = list.getJSONObject(i).getString("city");
								String user_ip = list.getJSONObject(i).getString("user_ip");
								String  buy_times = list.getJSONObject(i).getString("buy_times");
								String open_time = list.getJSONObject(i).getString("open_time");
								String  buy_date = list.getJSONObject(i).getString("buy_date");
								String winn_time = list.getJSONObject(i).getString("winn_time");

								map.put("user_photo", user_photo);
								map.put("user_nickname", user_nickname);
								map.put("city", city);
								map.put("phone", phone);
								map.put("user_ip", user_ip);
								map.put("buy_times", buy_times);
								map.put("open_time", open_time);
								map.put("buy_date", buy_date);
								map.put("winn_time", winn_time);
								data.add(map);
								// winn_time needs at least 19 characters; its first 10 are shown
								// as the date and its first 19 as the start time, and each row
								// overwrites both, so the last row's values remain.
								String date = winn_time.substring(0, 10);
								String dates = winn_time.substring(0, 19);
								btn_date.setText(date);
								tv_win_time.setText("自"+dates+"开始");
							}
							//添加数据后需要通知数据变化
							alljoinRecoredAdapter.notifyDataSetChanged();
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}

					}
				});
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}//获取数据结束


	public void getUserBuyState(int uid,int goods_id,int goods_qishu)
	{
		if (HttpUtil.getInstance().isNetWorkAccess(this))
		{
			String param;
			try
			{
				// For example, uid 5, goods 12, period 3 gives "uid=5&goods_id=12&goods_qishu=3"
				// appended to GET_USER_BUY_STATE.
				param = "uid=" + URLEncoder.encode(Integer.toString(uid), "UTF-8")+"&goods_id="+ URLEncoder.encode(Integer.toString(goods_id), "UTF-8")+"&goods_qishu="+ URLEncoder.encode(Integer.toString(goods_qishu), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.GET_USER_BUY_STATE+param,null, new IHandlerBack()
				{ 
					@Override
					public void iHandlerBack(String result)
					{
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String join_num = jsonObject.getString("join_num");
							// Only the exact string "0" shows the orange invitation; any other
							// value shows the green participated text.
							if(join_num.equals("0") || join_num == "0")
							{

								tv_buyState.setText("您还没有参加本期夺宝,快来参与吧");
								tv_buyState.setTextColor(Color.parseColor("#ff7744"));
							}
							else
							{
								tv_buyState.setText("您已参加过本期夺宝,购买人次越多，您得宝贝几率越大");
								tv_buyState.setTextColor(Color.parseColor("#228B22"));
							}


						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}

					}
				});
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}//获取数据结束
	private void initView()
	{
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView)findViewById(R.id.iv_share);
		tv_qishu = (TextView) findViewById(R.id.tv_qishu);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_leave =(TextView) findViewById(R.id.tv_leave);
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


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}



	@Override
	public void onPageSelected(int position) {
		// Maps the raw page index onto a dot, e.g. with 4 images position 6 highlights dot 2.
		setImageBackground(position % mImageViews.length);
	}



	/**
	 * Exactly one dot, the one at selectItems, gets the focused background; all others get the
	 * plain one.
	 */
	private void setImageBackground(int selectItems){

		for(int i=0; i<tips.length; i++){
			if(i == selectItems){

				tips[i].setBackgroundResource(R.drawable.indicator_focused);
			}else{
				tips[i].setBackgroundResource(R.drawable.indicator);
			}
		}
	}

	private ScheduledExecutorService scheduledExecutorService;
	@Override
	public void onStart() {
		super.onStart();
		// A new executor is made on each start because onStop shuts the previous one down and a
		// shut-down executor cannot take new tasks; the zero initial delay advances the carousel
		// at once.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		//每隔2秒钟切换一张图片
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 0, 2, TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {

		// Stops further scheduled advances while the activity is not visible; a run already in
		// progress may still post its message.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where the ViewPager may be changed; ViewPagerTask runs on the executor thread and only posts
	 * here.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * 图片轮播切换任务
	 */
	private class ViewPagerTask implements Runnable{
		@Override
		public void run() {
			// Wraps to the first image, e.g. with 3 images currentItem 2 becomes 0; the length is
			// at least 1, so the modulo never divides by zero.
			currentItem = (currentItem+1)%imgIdArray.length;

			handler.sendEmptyMessage(0);
			handler.obtainMessage().sendToTarget();

		}
	}

	/**
	 * 初始化图片控件
	 */
	private void initIndicator()
	{
		viewPager.setCurrentItem(mImageViews.length*100);

		//灰色点的初始化
		tips = new ImageView[imgIdArray.length];
		for(int i=0; i<tips.length; i++)
		{
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(10, 10));
			tips[i] = imageView;
			if(i == 0){

				tips[i].setBackgroundResource(R.drawable.indicator_focused);
			}else{
				tips[i].setBackgroundResource(R.drawable.indicator);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			// Each dot is added to the indicator group with 5 pixel side margins, in image order.
			group.addView(imageView, layoutParams);
		}
		// Stores the selected position in currentItem so the timer continues from a swiped page;
		// dots are matched against the raw position, not its modulo.
		viewPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				for(int i=0; i<tips.length; i++){

					if(i == position){  //如果是true改变背景
						tips[i].setBackgroundResource(R.drawable.indicator_focused);
					}else{
						tips[i].setBackgroundResource(R.drawable.indicator);

					}
				}

				//记录当前选中的位置
				oldPosition = position;
				currentItem = position;
			}

		});

		// The adapter is set last, after the dots and listener exist, so the first selection
		// change finds tips filled.
		viewPager.setAdapter(new ViewPagerAdapter());
	}

	private class ViewPagerAdapter extends PagerAdapter{


		@Override     
		public int getCount() {        
			// One page per image, so the page indices run from 0 to the image count minus one.
			return mImageViews.length;
		}

		@Override      
		public boolean isViewFromObject(View view, Object object) {        
			return view == object;
		} 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the shared view for this index, found with the same modulo used in
			// instantiateItem.
			container.removeView(mImageViews[position % mImageViews.length]); 

		}
		/**
		 * 载入图片进去，用当前的position
		 * 除以图片数组长度取余数是关键
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{       
			// Each page reuses the single view for its index modulo the image count, so a page and
			// the object returned for it are the same view, as isViewFromObject expects.
			container.addView(mImageViews[position % mImageViews.length], 0);  
			return mImageViews[position % mImageViews.length];  
		}

	}

	/**
	 * 把分享回调结果交给UMShareAPI处理
	 */	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
        
	}
}
