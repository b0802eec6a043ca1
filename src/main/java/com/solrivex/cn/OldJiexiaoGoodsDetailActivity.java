/*
 * Shows one past-draw goods record: onCreate binds the views, masks the winner's nickname taken
 * from the launching Intent and requests the record. The response fills the text fields, builds
 * one pager page and one indicator dot per image URL, and loads the winner's head image. Pager
 * pages get their images through a small soft-reference cache that downloads on a background
 * thread and hands results back through a Handler. The page listener repaints the dots, so the dot
 * array must exist before a page change is reported.
 */
package com.solrivex.cn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.GetImage;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.ImageLoader;
import com.solrivex.cn.util.RequestTask;
import com.solrivex.cn.util.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期揭晓商品详情
 * */
public class OldJiexiaoGoodsDetailActivity extends Activity{
	private ImageView iv_back;
	private ViewPager view_pager;
	private MyAdapter adapter;
	private ImageView image;
	private ImageLoader mImageLoader;
	public static int total;
	public static int count;
	private List<Map<String, Object>> data;
	private Map<String, Object> map;
	private String bimg;
	private RoundImageView iv_head;
	private TextView tv_qishu;
	private TextView tv_goodsname;
	private TextView tv_nickname;
	private TextView tv_userid;
	private TextView tv_jointime;
	private TextView tv_opentime;
	private TextView tv_winnum;
	private Button btn_jisuan;
	private String alwayscity;
	private TextView tv_alwayscity;
	private String open_time;
	private String goods_introduces;
	private String getPersonName;
	private TextView tv_introduce;
	private Button btn_go;
	private String buy_city;
	private String user_ip;
	private TextView tv_city;
	private TextView tv_userIp;
	/**
	 * Holds one absolute image URL per page; index k here matches page view k in lists, and its
	 * length sets the number of indicator dots.
	 */
	private String[] srcImgs;
	private int pageindex = 1;
	private int pagesize = 10;
	private String goods_name;
	private int goods_money;
	private String user_pho;
	private int winnPersonTimes;
	private int user_id;
	private String win_num;
	private int goodsqishu;
	private View item;
	private LayoutInflater inflater;
	private List<View> lists;
	// 小点
	private ImageView[] indicator_imgs = null;
	private Bundle bundle1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wangqi_jiexiao_goods_detail);
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		view_pager = (ViewPager) findViewById(R.id.adv_pager);
		lists = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		// Views must be bound here, before the nickname is shown and the click listeners below are
		// attached.
		initView();
		Bundle bundle = getIntent().getExtras();
		goodsqishu = bundle.getInt("goods_qishu");
		int goodsid=bundle.getInt("goods_id");
		String user_nickname = bundle.getString("user_nickname");
		final String num_a = bundle.getString("num_a");
		final String ticket_times = bundle.getString("ticket_times");
		// An 11-character nickname keeps its first three and last four characters and masks the
		// rest, e.g. "abcdefghijk" becomes "abc****hijk"; any other length is shown unchanged.
		if (user_nickname.length() == 11) {
			String name1 = user_nickname.substring(0, 3);
			String name2 = user_nickname.substring(7, 11);
			String name = name1 + "****" + name2;
			tv_nickname.setText(name);
		} else {
			tv_nickname.setText(user_nickname);
		}
		getGoodsDetailData(goodsqishu,goodsid);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OldJiexiaoGoodsDetailActivity.this.finish();
			}
		});
		// win_num and goods_money are filled by the detail response, so until it arrives they hold
		// their defaults (null and 0); num_a and ticket_times come from the Intent.
		btn_jisuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OldJiexiaoGoodsDetailActivity.this,Calculate_DetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("win_num",win_num);
				bundle.putString("num_a", num_a);
				bundle.putString("ticket_times", ticket_times);
				bundle.putInt("goods_money",goods_money);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OldJiexiaoGoodsDetailActivity.this,MainActivity.class);
				intent.putExtra("gototaobao",1);
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求往期商品详情数据
	 * */
	private void getGoodsDetailData(int goodsqishu,int goodsid) {
		// Without network access no request is made, and the screen keeps only what onCreate
		// filled from the Intent.
		if (HttpUtil.getInstance().isNetWorkAccess(OldJiexiaoGoodsDetailActivity.this)) {
			String goodsids = null;
			try {
				// Encoding an integer leaves its digits unchanged, e.g. 12 stays "12"; UTF-8 is
				// always supported by Java, so the catch below is not expected to run.
				goodsids = URLEncoder.encode(
						Integer.toString(goodsid), "UTF-8");
				String goodsqishus = URLEncoder.encode(
						Integer.toString(goodsqishu), "UTF-8");
				String pageindexs = URLEncoder.encode(
						Integer.toString(pageindex), "UTF-8");
				String pagesizes = URLEncoder.encode(
						Integer.toString(pagesize), "UTF-8");
				String url = HttpUrlConstant.OLD_GOODS_DETAIL
						+ "goodsId=" + goodsids + "&goodsqishu=" + goodsqishus
						+ "&pageIndex=" + pageindexs + "&pageSize=" + pagesizes;
				// The query parameters are appended directly after the base constant, so that
				// constant must end where a query can begin.
				RequestTask.getInstance().requestBase(url, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								System.out.println("-------result--------"+result);
								try {
									JSONObject obj = new JSONObject(result);
									// Every value is read from the nested object "list"; a missing
									// key throws JSONException, which is printed and leaves the
									// remaining fields unset.
									JSONObject list = obj.getJSONObject("list");
									list.getInt("goods_id");
									goods_name = list.getString("goods_name");
									goods_money = list.getInt("goods_money");
									getPersonName = list.getString("getPersonName");
									goods_introduces = list.getString("goods_introduce");
									alwayscity = list.getString("alwayscity");
									user_id = list.getInt("user_id");
									win_num = list.getString("win_num");
									open_time = list.getString("open_time");
									user_pho = list.getString("user_pho");
									winnPersonTimes = list.getInt("winnPersonTimes");
									buy_city = list.getString("buy_city");
									user_ip = list.getString("user_ip");
									System.out.println("buy_city------"+buy_city);
									System.out.println("user_ip------"+user_ip);
									System.out.println("winnPersonTimes------"+winnPersonTimes);
									String goods_smimg = list.getString("goods_smimg");
									String[] goods_smimgs = goods_smimg.split(",");
									srcImgs=new String[goods_smimgs.length];
									for (int k = 0; k < goods_smimgs.length; k++) {
										bimg = goods_smimgs[k];
										item = inflater.inflate(R.layout.item_avds, null);
										lists.add(item);
										String bimgs = bimg.replace('\\', '/');
										String imageUrl = "http://" + bimgs;
										srcImgs[k]=imageUrl;
									}

									// The adapter is created only after lists and srcImgs are
									// complete, because getCount and instantiateItem index both by
									// page position.
									adapter = new MyAdapter(lists, srcImgs);
									view_pager.setAdapter(adapter);
									view_pager.setOnPageChangeListener(new MyListener());
									// initIndicator sizes the dot array from srcImgs, so it must
									// follow the loop; the page listener set just above reads that
									// array.
									initIndicator();
									tv_goodsname.setText("(第"+goodsqishu+"期)"+goods_name);
									tv_userid.setText(user_id+"");
									tv_jointime.setText(winnPersonTimes + "");
									// Keeps the first 19 characters of open_time, so the value
									// must be at least that long.
									String opentime = open_time.substring(0, 19);
									tv_opentime.setText(opentime);
									tv_winnum.setText(win_num + "");
									tv_city.setText(buy_city);
									tv_userIp.setText(user_ip);
									// The literal string "null" marks a missing head image and
									// selects the default drawable; any other value becomes a URL
									// the same way the goods images do.
									if (!user_pho.equals("null")) {
										String headImg = user_pho.replace('\\', '/');
										String imageUrl = "http://" + headImg;
										GetImage i = new GetImage();
										i.getData(iv_head, imageUrl);
									} else {
										iv_head.setImageResource(R.drawable.morenhead);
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
	 * 初始化控件
	 * */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_head = (RoundImageView) findViewById(R.id.iv_head);
		tv_qishu = (TextView) findViewById(R.id.tv_qishu);
		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		tv_jointime = (TextView) findViewById(R.id.tv_jointime);
		tv_opentime = (TextView) findViewById(R.id.tv_opentime);
		tv_winnum = (TextView) findViewById(R.id.tv_winnum);
		btn_jisuan = (Button) findViewById(R.id.btn_jisuan);
		btn_go = (Button) findViewById(R.id.btn_go);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_userIp = (TextView) findViewById(R.id.tv_userIp);
	}

	/**
	 * 异步加载和显示图片并实现图片相应渲染的类
	 * */
	static class AsyncImageLoader {
		/**
		 * Maps each URL to a soft reference so the system may free cached drawables under memory
		 * pressure; a cleared reference counts as a miss and triggers a new download. A concurrent
		 * map lets the download thread write while the caller thread reads.
		 */
		Map<String, SoftReference<Drawable>> imageCache;

		public AsyncImageLoader() {
			imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		}

		/**
		 * On a live cache hit the callback runs at once and the drawable is returned; otherwise
		 * null is returned and the callback runs later with the downloaded result.
		 */
		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}
			// The Handler binds to the calling thread's Looper, so the callback runs on that
			// thread and not on the download thread; the caller must therefore have a Looper, as
			// the main thread does.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// Caches whatever the download returned, including null, which a later lookup
					// treats as a miss.
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			return null;
		}

		/**
		 * Blocks on the network, so in this class it is called only from the background thread in
		 * loadDrawable; it returns null for any status other than 200 or when an I/O error occurs.
		 * The 15000 ms timeout applies to opening the connection.
		 */
		public Drawable loadImageFromUrl(String url) {
			Drawable drawable = null;
			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					drawable = Drawable.createFromStream(is, "src");
				}
				// Shutdown comes after decoding because closing the connection manager ends the
				// response stream.
				client.getConnectionManager().shutdown();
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

		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}
	}

	/**
	 * Serves one prepared page view per image; mList and urls are parallel and indexed by page
	 * position.
	 */
	private class MyAdapter extends PagerAdapter {
		private AsyncImageLoader asyncImageLoader;
		private String[] urls;

		public MyAdapter(List<View> list, String[] urls) {
			mList = list;
			this.urls = urls;
			asyncImageLoader = new AsyncImageLoader();
		}

		private List<View> mList;

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the container but kept in mList, so instantiateItem can
			// re-add the same view when the page returns.
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			// On a cache hit the callback runs inside this call, before the lines below repeat the
			// same work. On a miss cachedImage is null, so the page has no background until the
			// callback sets it.
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					urls[position], new AsyncImageLoader.ImageCallback() {
						@SuppressLint("NewApi")
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							View v = mList.get(position);
							image = (ImageView) v.findViewById(R.id.image);
							image.setBackground(imageDrawable);
							// The view is removed before it is added because addView rejects a
							// view that is already a child of this container.
							container.removeView(mList.get(position));
							container.addView(mList.get(position));
						}
					});
			View v = mList.get(position);
			image = (ImageView) v.findViewById(R.id.image);
			image.setBackground(cachedImage);
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	private class MyListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Resets every dot, then highlights the selected one; position stays in range because
			// the dots and the pages are both built from srcImgs.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.indicator_focused);
		}
	}

	private void initIndicator() {
		View v = findViewById(R.id.viewGroup);
		indicator_imgs = new ImageView[srcImgs.length];
		for (int i = 0; i < srcImgs.length; i++) {
			ImageView imgView = new ImageView(this);
			// Each dot is 20 by 20 pixels with 7-pixel side margins and 10-pixel top and bottom
			// margins; the first dot starts focused to match page 0, which the pager shows first.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					20, 20);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}
}
