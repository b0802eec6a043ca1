/*
 * Shows a drawn item's details using only intent extras, with no request of its own beyond image
 * loads. Winner fields go straight into text views, an 11-character nickname is masked, and the
 * avatar is loaded or a default is used. The comma-separated goods_smimg paths become ViewPager
 * pages, with a row of indicator dots kept in step by a page-change listener. The buttons close
 * the screen, open Calculate_DetailActivity with four forwarded values, or open MainActivity with
 * a marker extra.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.cn.util.GetImage;
import com.solrivex.cn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 已揭晓商品详情（数据来自列表传入的参数）
 * */
public class Tb_yijiexiaoGoodsDetailActivity extends Activity {
	private ImageView[] indicator_imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wangqi_jiexiao_goods_detail);
		final Bundle bundle = getIntent().getExtras();
		String user_nickname = bundle.getString("user_nickname");
		// Keeps the first 3 and last 4 characters, so "13812345678" becomes "138****5678"; any
		// other length is shown unchanged.
		if (user_nickname.length() == 11) {
			user_nickname = user_nickname.substring(0, 3) + "****" + user_nickname.substring(7, 11);
		}
		((TextView) findViewById(R.id.tv_nickname)).setText(user_nickname);
		((TextView) findViewById(R.id.tv_goodsname)).setText("(第" + bundle.getInt("goods_qishu") + "期)" + bundle.getString("goods_name"));
		((TextView) findViewById(R.id.tv_userid)).setText(bundle.getInt("user_id") + "");
		((TextView) findViewById(R.id.tv_jointime)).setText(bundle.getInt("win_canyucishu") + "");
		((TextView) findViewById(R.id.tv_opentime)).setText(bundle.getString("open_time").substring(0, 19));
		((TextView) findViewById(R.id.tv_winnum)).setText(bundle.getString("win_num"));
		((TextView) findViewById(R.id.tv_city)).setText(bundle.getString("buy_city"));
		((TextView) findViewById(R.id.tv_userIp)).setText(bundle.getString("user_ip"));
		ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
		String user_pho = bundle.getString("user_pho");
		if (!user_pho.equals("null")) {
			new GetImage().getData(iv_head, "http://" + user_pho.replace('\\', '/'));
		} else {
			iv_head.setImageResource(R.drawable.morenhead);
		}

		// 商品图片轮播和小点
		ImageLoader mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		final List<View> lists = new ArrayList<View>();
		// Each comma-separated path gives one page and one dot; "a,b" gives two, and an empty
		// string still gives one empty entry.
		String[] goods_smimgs = bundle.getString("goods_smimg").split(",");
		// Indexed like lists, so a page position picks its own dot.
		indicator_imgs = new ImageView[goods_smimgs.length];
		for (int k = 0; k < goods_smimgs.length; k++) {
			View item = inflater.inflate(R.layout.item_avds, null);
			mImageLoader.loadImage("http://" + goods_smimgs[k].replace('\\', '/'),
					(ImageView) item.findViewById(R.id.image), true);
			lists.add(item);
			ImageView imgView = new ImageView(this);
			// Dots are 20 by 20 raw pixels with margins of 7 left and right and 10 top and bottom.
			// Only the first starts focused because the pager opens on page 0.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(20, 20);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			imgView.setBackgroundResource(k == 0 ? R.drawable.indicator_focused : R.drawable.indicator);
			indicator_imgs[k] = imgView;
			viewGroup.addView(imgView);
		}
		ViewPager view_pager = (ViewPager) findViewById(R.id.adv_pager);
		// Pages are built once above and only added or removed here. instantiateItem returns the
		// view itself as the page key, which isViewFromObject compares by identity.
		view_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return lists.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(lists.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(lists.get(position));
				return lists.get(position);
			}
		});
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears every dot, then focuses the selected one; position is always in range
				// because both lists have one entry per path.
				for (int i = 0; i < indicator_imgs.length; i++) {
					indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
				}
				indicator_imgs[position].setBackgroundResource(R.drawable.indicator_focused);
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tb_yijiexiaoGoodsDetailActivity.this.finish();
			}
		});
		findViewById(R.id.btn_jisuan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes four of this screen's own extras on to the calculation screen.
				Intent intent = new Intent(Tb_yijiexiaoGoodsDetailActivity.this, Calculate_DetailActivity.class);
				Bundle b = new Bundle();
				b.putString("win_num", bundle.getString("win_num"));
				b.putString("num_a", bundle.getString("num_a"));
				b.putString("ticket_times", bundle.getString("ticket_times"));
				b.putInt("goods_money", bundle.getInt("goods_money"));
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_go).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tb_yijiexiaoGoodsDetailActivity.this, MainActivity.class);
				intent.putExtra("gototaobao", 1);
				startActivity(intent);
			}
		});
	}
}
