/*
 * Hosts two fragments in a ViewPager, with a two-row tab bar and a cursor image that slides under
 * the active tab. InitView builds the pager with Hb_weilingquFragment at index 0 and
 * Hb_yilingquFragment at index 1. initTabLine sizes the cursor to half the screen width, stored in
 * screenW. The page-change listener moves the cursor by its left margin during drags and recolours
 * the labels when a page is selected. onPageSelected writes mCurrentPageIndex and onPageScrolled
 * reads it.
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
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.cn.fragment.Hb_weilingquFragment;
import com.solrivex.cn.fragment.Hb_yilingquFragment;

import java.util.ArrayList;
import java.util.List;

public class MyHongbaoActivity extends FragmentActivity {
	private ViewPager mPager;// 用来放置界面切换
	/**
	 * Last selected page; starts at 0 and changes only in onPageSelected.
	 */
	private int mCurrentPageIndex;
	private FragmentPagerAdapter mAdapter;// 初始化View适配器
	private List<Fragment> mDatas;
	private ImageView iv_back;
	private TextView tv_yilingqu, tv_weilingqu;
	private LinearLayout lay_yilingqu, lay_weilingqu;
	/**
	 * Half the screen width in pixels, set in initTabLine; it is both the cursor width and the
	 * distance between the two cursor positions.
	 */
	private int screenW;
	private ImageView cursor;// 动画图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_hongbao);
		InitView();
		// Sets cursor and screenW, which the scroll listener reads; this runs in onCreate, before
		// any user drag can fire onPageScrolled.
		initTabLine();
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyHongbaoActivity.this,
						MainActivity.class);
				intent.putExtra("TbRecordToMine", 1);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 设置滚动条的初始位置
	 */
	private void initTabLine() {
		cursor = (ImageView) findViewById(R.id.cursor);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// For example, a 1080 px wide display gives screenW 540; integer division drops the extra
		// pixel of an odd width.
		screenW = outMetrics.widthPixels / 2;
		// 设置cursor显示的宽度=设备宽度/fragment的个数(这里是2个)
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = screenW;
		cursor.setLayoutParams(lp);
	}

	private void InitView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mPager = (ViewPager) findViewById(R.id.vPager);
		tv_yilingqu= (TextView) findViewById(R.id.tv_yilingqu);
		tv_weilingqu= (TextView) findViewById(R.id.tv_weilingqu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lay_yilingqu = (LinearLayout) findViewById(R.id.lay_yilingqu);
		lay_weilingqu = (LinearLayout) findViewById(R.id.lay_weilingqu);
		// The weilingqu row maps to page 0 and the yilingqu row to page 1, matching the order in
		// which the fragments are added below.
		lay_weilingqu.setOnClickListener(new MyOnClickListener(0));
		lay_yilingqu.setOnClickListener(new MyOnClickListener(1));
		mDatas = new ArrayList<Fragment>();
		Hb_yilingquFragment yilingquFragment = new Hb_yilingquFragment();
		Hb_weilingquFragment weilingquFragment = new Hb_weilingquFragment();
		// The add order defines the page positions, so the tab indices, label colours and cursor
		// branches all depend on this order.
		mDatas.add(weilingquFragment);
		mDatas.add(yilingquFragment);
		// getItem hands back the prebuilt instances; FragmentPagerAdapter calls it only when the
		// manager has no fragment for that position yet.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}
		};
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			/**
			 * position新位置 positionOffest位置偏移百分比 positionOffestPx位置偏移像素
			 */
			@Override
			public void onPageScrolled(int position, float positionOffest,
					int positionOffestPx) {
				System.out.println(position + "," + positionOffest + ","
						+ positionOffestPx);
				// This cast requires the cursor's parent to be a LinearLayout.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				// Dragging from page 0 toward page 1 sets the margin to offset * screenW; for
				// example, offset 0.5 with screenW 540 gives 270.
				if (mCurrentPageIndex == 0 && position == 0) // 0->1
				{
					lp.leftMargin = (int) (positionOffest * screenW + mCurrentPageIndex
							* (screenW));

				} else if (mCurrentPageIndex == 1 && position == 0) // 1->0
				{
					// Dragging back from page 1, position is 0 and the offset falls from 1 toward
					// 0. The margin is 540 + (offset - 1) * 540, so offset 0.25 gives 135 and
					// offset 0 gives 0.
					lp.leftMargin = (int) (mCurrentPageIndex * (screenW) + (positionOffest - 1)
							* screenW);
				}

				cursor.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				// Greys both labels first so that only the selected label stays highlighted.
				resetTextView();
				switch (position) {
				case 0:
					tv_weilingqu.setTextColor(Color.parseColor("#33b9f6"));
					break;
				case 1:
					tv_yilingqu.setTextColor(Color.parseColor("#33b9f6"));
					break;
				}
				// Stored after recolouring so that later onPageScrolled calls pick the branch for
				// this page.
				mCurrentPageIndex = position;
			}

			private void resetTextView() {
				tv_yilingqu.setTextColor(Color.parseColor("#a8a8a8"));
				tv_weilingqu.setTextColor(Color.parseColor("#a8a8a8"));
			}

		});
	}

	/**
	 * Click listener bound to a fixed page index; setCurrentItem fires onPageSelected, which
	 * updates the labels and mCurrentPageIndex.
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
