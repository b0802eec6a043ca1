/*
 * Record screen with three swipeable tabs. InitView wires a ViewPager to three fragments and makes
 * each tab header jump to its page. initTabLine sizes an underline cursor to one third of the
 * screen. During scrolling, the page listener slides the cursor by the scroll fraction and
 * recolors the headers on selection, using the cursor and screenW that initTabLine sets. Back
 * returns to MainActivity with a flag instead of just finishing.
 */
package com.solrivex.cn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.cn.fragment.Tb_JinxingzhongFragment;
import com.solrivex.cn.fragment.Tb_QuanbuFragment;
import com.solrivex.cn.fragment.Tb_YijiexiaoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝记录：全部 / 进行中 / 已揭晓
 * */
public class TbRecordActivity extends FragmentActivity {
	private ViewPager mPager;
	private List<Fragment> mDatas;
	/**
	 * Tab headers, indexed like the pages in mDatas; onPageSelected colors tvs[position].
	 */
	private TextView[] tvs;
	/**
	 * One tab's width in pixels (screen width / 3), used both as the cursor width and as the
	 * cursor's step per page.
	 */
	private int screenW;
	private ImageView cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tb_record);
		// InitView runs first, but its page listener only reads cursor and screenW once scrolling
		// starts, after initTabLine has filled them.
		InitView();
		initTabLine();
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TbRecordActivity.this,
						MainActivity.class);
				// MainActivity reads TbRecordToMine = 1 to know it was opened from this screen.
				intent.putExtra("TbRecordToMine", 1);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 设置滚动条的宽度=设备宽度/3
	 */
	private void initTabLine() {
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Integer division: a 1080-pixel-wide screen gives 360, and a 1081-pixel one also gives
		// 360.
		screenW = outMetrics.widthPixels / 3;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = screenW;
		cursor.setLayoutParams(lp);
	}

	private void InitView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		tvs = new TextView[] { (TextView) findViewById(R.id.tv_quanbu),
				(TextView) findViewById(R.id.tv_jinxingzhong),
				(TextView) findViewById(R.id.tv_yijiexiao) };
		// Tab indices 0, 1 and 2 must match the order of tvs and of the fragments added below.
		findViewById(R.id.lay_quanbu).setOnClickListener(new MyOnClickListener(0));
		findViewById(R.id.lay_jinxingzhong).setOnClickListener(new MyOnClickListener(1));
		findViewById(R.id.lay_yijiexiao).setOnClickListener(new MyOnClickListener(2));
		mDatas = new ArrayList<Fragment>();
		mDatas.add(new Tb_QuanbuFragment());
		mDatas.add(new Tb_JinxingzhongFragment());
		mDatas.add(new Tb_YijiexiaoFragment());
		// getItem hands out the prebuilt fragments by page index, so getCount is the size of
		// mDatas, three.
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}
		});
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffest,
					int positionOffestPx) {
				// The cast requires the cursor's parent to be a LinearLayout.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				// The margin tracks the drag: with screenW 360, position 0 and offset 0.5 put the
				// cursor at 180 pixels, halfway to tab 1.
				lp.leftMargin = (int) ((position + positionOffest) * screenW);
				cursor.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				// Resets every header to grey and then highlights only the selected one; the
				// colors before the first selection come from the layout.
				for (TextView tv : tvs) {
					tv.setTextColor(Color.parseColor("#a8a8a8"));
				}
				tvs[position].setTextColor(Color.parseColor("#33b9f6"));
			}
		});
	}

	/**
	 * Click handler for a tab header, bound to one fixed page index.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

}
