/*
 * Hosts the app's five bottom tabs in a FragmentTabHost. Each tab is built from the same position
 * in the text, icon and fragment-class arrays, so the three arrays must keep the same length and
 * order. On each onResume it reads a set of integer extras from the launching intent and, for any
 * that equals 1, switches to tab 0, 3 or 4. The checks run in sequence, so when several extras are
 * set the last matching one wins. The back key needs a second press within two seconds; the second
 * press shows the home screen and ends the process.
 */
package com.solrivex.cn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivex.cn.fragment.FaxianFragment;
import com.solrivex.cn.fragment.MineFragment;
import com.solrivex.cn.fragment.TaobaoFragment;
import com.solrivex.cn.fragment.XiaoxiFragment;
import com.solrivex.cn.fragment.ZhuanchangFragment;

public class MainActivity extends FragmentActivity {
	
	
	// 存放文字，图片，和fragment的数组
	private int[] tabHostTextArray={R.string.tabhost_taobao,R.string.tabhost_faxian,R.string.tabhost_xiaoxi,R.string.tabhost_zhuanchang,R.string.tabhost_mine};
	private int[] tabHostIconArray={R.drawable.tab_home_taobao,R.drawable.tab_home_faxian,R.drawable.tab_home_xiaoxi,R.drawable.tab_home_zhuanchang,R.drawable.tab_home_mine};
	private LayoutInflater inflater;
	/**
	 * This order defines the tab indexes that onResume relies on: 0 TaobaoFragment, 3
	 * ZhuanchangFragment, 4 MineFragment.
	 */
	private Class[] fragments = {TaobaoFragment.class,FaxianFragment.class,XiaoxiFragment.class,ZhuanchangFragment.class,MineFragment.class};
	
	//创建FragmentTabHost 类对象mTabHost
	public static FragmentTabHost mTabHost; 
	/**
	 * True during the two-second window after the first back press.
	 */
	boolean isExit;
	/**
	 * exit posts message 0 after 2000 ms, and its arrival here closes the window by clearing
	 * isExit.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		inflater=LayoutInflater.from(this);
		mTabHost=(FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; the selected tab's fragment is placed in
		// R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragments.length;
		for(int i = 0;i<count;i++){
			// The tab tag is the localized tab text, so tags depend on the current language.
			TabSpec	tabSpec = mTabHost.newTabSpec(getResources().getString(tabHostTextArray[i])).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
	}
	public View getTabItemView(int i){
		// Inflated without a parent, so the layout params on the item root are not applied.
		View tabHostItem=inflater.inflate(R.layout.item_tab_nav, null);
		ImageView tab_nav_img = (ImageView) tabHostItem.findViewById(R.id.tab_nav_img);
		TextView tab_nav_text = (TextView) tabHostItem.findViewById(R.id.tab_nav_text);
		tab_nav_img.setImageResource(tabHostIconArray[i]);
		tab_nav_text.setText(getResources().getString(tabHostTextArray[i]));
		return tabHostItem;
		
	}
	@Override
	protected void onResume() {
		// Each extra defaults to 0 when absent, so only an explicit value of 1 switches tabs.
		int number = 1;
		// getIntent returns the intent that started this activity, so a later intent is not seen
		// here unless setIntent replaces it.
		int hongbaoto = getIntent().getIntExtra("hongbaototaobao", 0);
		int duoqicanyuto = getIntent().getIntExtra("duoqicanyutotaobao", 0);
		int zjrecordto = getIntent().getIntExtra("zjrecordtotaobao", 0);
		int paysuccessto = getIntent().getIntExtra("paysuccesstotaobao", 0);
		int lookrecordto = getIntent().getIntExtra("lookrecordtotaobao", 0);
		int czrecordto = getIntent().getIntExtra("czrecordtotaobao", 0);
		
		int digitytoshop = getIntent().getIntExtra("digity", 0);
		int computer = getIntent().getIntExtra("computer", 0);
		int shumayy = getIntent().getIntExtra("shumayy", 0);
		int fashion = getIntent().getIntExtra("fashion", 0);
		int meishi = getIntent().getIntExtra("meishi", 0);
		int chaoliu = getIntent().getIntExtra("chaoliu", 0);
		int dianqi = getIntent().getIntExtra("dianqi", 0);
		int holiday = getIntent().getIntExtra("holiday", 0);
		int watch = getIntent().getIntExtra("watch", 0);
		int meifu = getIntent().getIntExtra("meifu", 0);
		int lvsongshi = getIntent().getIntExtra("lvsongshi", 0);
		
		int xinshoufuli = getIntent().getIntExtra("gototaobao", 0);
		int  czpaysuccesstr = getIntent().getIntExtra("czpaysuccesstocz", 0);
		
		int  TbRecordToMine = getIntent().getIntExtra("TbRecordToMine", 0);//淘宝tab跳到个人记录的tab接受
		int faxiantotaobao = getIntent().getIntExtra("faxiantotaobao", 0);
		
		// The senders in this first group all return to tab 0.
		if (hongbaoto == number) {
			mTabHost.setCurrentTab(0);
		}
		if (duoqicanyuto == number) {
			mTabHost.setCurrentTab(0);
		}
		if (zjrecordto == number) {
			mTabHost.setCurrentTab(0);
		}
		if (paysuccessto == number) {
			mTabHost.setCurrentTab(0);
		}
		if (lookrecordto == number) {
			mTabHost.setCurrentTab(0);
		}
		if (czrecordto == number) {
			mTabHost.setCurrentTab(0);
		}
		// The category extras from here on all switch to tab 3.
		if (digitytoshop ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (computer ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (shumayy ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (fashion ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (meishi ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (chaoliu ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (dianqi ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (holiday ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (watch ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (meifu ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (lvsongshi ==number) {
			mTabHost.setCurrentTab(3);
		}
		if (xinshoufuli ==number) {
			mTabHost.setCurrentTab(0);
		}
		if (czpaysuccesstr == number) {
			// Both czpaysuccesstocz and TbRecordToMine switch to tab 4.
			mTabHost.setCurrentTab(4);
		}
		if (TbRecordToMine == number) {
			mTabHost.setCurrentTab(4);
		}
		if (faxiantotaobao == number) {
			mTabHost.setCurrentTab(0);
		}
		super.onResume();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, super.onKeyDown is not called, so exit() takes the place of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void exit() {
		// Presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the toast twice, because
		// the handler clears isExit at 2 s.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 安排一个message , 2秒之后执行, 意味着,
			// 如果2秒内, 没有执行我们预期的程序, 那么就不走这个里面了
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// 回到桌面并结束进程
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// Home is brought to the front first, then System.exit ends the whole process,
			// including any other activities of the app.
			System.exit(0);
		}
	}
	
	
}
