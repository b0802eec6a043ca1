/*
 * Drives the app's buy, pay, recharge, record and 晒单 screens under Robolectric and checks what the
 * screens show against what the shop server at the server.url property reports afterwards. Payment
 * answers come from the static fields of the PayTask and WXAPIFactory classes on the test
 * classpath, which default to unpaid. Tests that need a paid result set that field and restore it
 * in finally, because later tests see the same static value. The private helpers at the bottom
 * read or change server state over HTTP (current, freshPeriod, buy) and unwrap pull-to-refresh
 * lists (list, loaded), waiting until rows arrive before a test indexes them.
 */
package com.solrivex.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.MyGridView;
import com.solrivex.cn.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Buying and paying (余额, 微信, 支付宝), recharging, and the records screens, through the app's screens. */
public class OrderTest extends AppTestBase {

	@Test
	public void balancePurchaseShowsInRecordsWithMyNumbersAndTheLookupsCity() throws Exception {
		login(newUser(), DEMO_PWD);
		// p is {goods_id, qishu, money} of the cheapest period with no joins yet, so its join
		// count starts at zero here.
		int[] p = freshPeriod();
		MainActivity main = launch(MainActivity.class);
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_renqi_goods);
		int i = cell(main, "goods_id", p[0]);
		// Kept so the name and join_times the grid showed before buying can be compared later.
		Map<?, ?> goods = (Map<?, ?>) grid.getAdapter().getItem(i);
		grid.performItemClick(null, i, i);
		GoodsDetailActivity detail = follow(main, GoodsDetailActivity.class);
		// A new user's balance shows as 0, so a 2 人次 payment with 余额 must be refused with the
		// dialog below.
		OrderActivity order = pay(buyDialog(detail, "2"), "0");
		assertEquals("余额不足，请更换支付方式或前去充值!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A null next activity shows that the refusal opened no screen.
		assertNull(shadowOf(order).getNextStartedActivity());

		// Credits exactly the period's price; the server falls back to zhifuType 1 when none is
		// sent.
		server("/charge/insertMe?uid=" + uid() + "&money=" + p[2]);
		// With price 10 the order waits for (余额：10元), buys 2 人次, and then opens 夺宝记录 from the
		// success page.
		TbRecordActivity tb = records(pay(buyDialog(detail, "2"), "" + p[2]));
		View row = loaded(tb, R.id.lv_tb_quanbu_goods).getView(0, null, list(tb, R.id.lv_tb_quanbu_goods));
		assertEquals(goods.get("goods_name"), text(row, R.id.tv_name));
		assertEquals("本期参与 : 2人次", text(row, R.id.tv_join_times));
		row.findViewById(R.id.tv_look).performClick();
		MyNumDetailsActivity nums = follow(tb, MyNumDetailsActivity.class);
		assertEquals("2", text(nums.getWindow().getDecorView(), R.id.tv_cishu));
		GridView gv = ((PullToRefreshGridView) nums.findViewById(R.id.gv_num)).getRefreshableView();
		// The test expects join numbers to count up from 10000001 past the joins already made, so
		// join_times 0 gives 10000001 and 10000002.
		int first = 10000001 + (Integer) goods.get("join_times");
		assertEquals(2, gv.getAdapter().getCount());
		for (int n = 0; n < 2; n++) {
			assertEquals(String.valueOf(first + n), text(gv.getAdapter().getView(n, null, gv), R.id.tv_num));
		}
		// The 进行中 tab must list the same period because it is not drawn yet.
		click(tb, R.id.lay_jinxingzhong);
		row = loaded(tb, R.id.lv_tb_jixingzhong_goods).getView(0, null, list(tb, R.id.lv_tb_jixingzhong_goods));
		assertEquals(goods.get("goods_name"), text(row, R.id.tv_name));

		// 商品详情's join record and, once the rest is bought, the announced detail show the lookup's city and address
		grid.performItemClick(null, i, i);
		GoodsDetailActivity again = follow(main, GoodsDetailActivity.class);
		MyListView joins = (MyListView) again.findViewById(R.id.lv_alljoin_records);
		waitUntil(() -> joins.getAdapter().getCount() > 0);
		row = joins.getAdapter().getView(0, null, joins);
		// The server's /cityjson gives every caller the city 未知 and the caller's own socket
		// address, and over loopback that address is 127.0.0.1.
		assertEquals("未知", text(row, R.id.tv_address));
		assertEquals(" IP:127.0.0.1", text(row, R.id.tv_ip));
		// Buys the remaining p[2]-2 人次 with the remaining balance, which fills the period. With
		// price 10, buying 2 and then 8 fills 10 of 10, so the period is drawn and appears under
		// 已揭晓.
		tb = records(pay(buyDialog(again, "" + (p[2] - 2)), "" + (p[2] - 2)));
		click(tb, R.id.lay_yijiexiao);
		loaded(tb, R.id.lv_tb_yijiexiao_goods);
		// Position 1 with id 0 opens the first data row; the position also counts the list's
		// header, which loaded() has unwrapped.
		list(tb, R.id.lv_tb_yijiexiao_goods).performItemClick(null, 1, 0);
		View won = follow(tb, Tb_yijiexiaoGoodsDetailActivity.class).getWindow().getDecorView();
		assertEquals("未知", text(won, R.id.tv_city));
		assertEquals("127.0.0.1", text(won, R.id.tv_userIp));
	}

	@Test
	public void demoRecordTabsAndAnnouncedDetail() {
		login(DEMO_PHONE, DEMO_PWD);
		MainActivity main = mine();
		click(main, R.id.ly_tb_record);
		TbRecordActivity tb = follow(main, TbRecordActivity.class);
		ListAdapter all = loaded(tb, R.id.lv_tb_quanbu_goods);
		ListView lv = list(tb, R.id.lv_tb_quanbu_goods);
		// scrolling hands the first row's view back for each record coming in, running or announced
		View first = lv.getChildAt(lv.getHeaderViewsCount());
		// Starts at 1 because row 0's own view is the one being handed back.
		for (int n = 1; n < all.getCount(); n++) {
			Map<?, ?> m = (Map<?, ?>) all.getItem(n);
			// An undrawn period's win_num arrives in the row map as the text null, and that text
			// is what separates the two layouts.
			boolean won = !"null".equals(m.get("win_num"));
			// Announced rows show "(第N期)" plus the name in tv_num; running rows show the bare name
			// in tv_name.
			assertEquals((won ? "(第" + m.get("goods_qishu") + "期)" : "") + m.get("goods_name"), text(all.getView(n, first, lv), won ? R.id.tv_num : R.id.tv_name));
		}
		click(tb, R.id.lay_jinxingzhong);
		assertTrue(loaded(tb, R.id.lv_tb_jixingzhong_goods).getCount() > 0);
		click(tb, R.id.lay_yijiexiao);
		ListAdapter won = loaded(tb, R.id.lv_tb_yijiexiao_goods);
		int i = 0;
		// goods_qishu comes back as an Integer, so it is matched with Integer.valueOf(1). The loop
		// has no bound, so the demo data must hold period 1 of 32G U盘.
		while (!"32G U盘".equals(((Map<?, ?>) won.getItem(i)).get("goods_name"))
				|| !Integer.valueOf(1).equals(((Map<?, ?>) won.getItem(i)).get("goods_qishu"))) {
			i++;
		}
		Map<?, ?> win = (Map<?, ?>) won.getItem(i);
		// The position is the data index plus one because of the header row; the id is the data
		// index.
		list(tb, R.id.lv_tb_yijiexiao_goods).performItemClick(null, i + 1, i);
		Tb_yijiexiaoGoodsDetailActivity d = follow(tb, Tb_yijiexiaoGoodsDetailActivity.class);
		assertEquals("(第1期)32G U盘", text(d.getWindow().getDecorView(), R.id.tv_goodsname));
		assertEquals(win.get("win_num").toString(), text(d.getWindow().getDecorView(), R.id.tv_winnum));
	}

	@Test
	public void wechatPurchaseAnsweredUnpaidBuysNothing() throws Exception {
		login(DEMO_PHONE, DEMO_PWD);
		OrderActivity order = quickJoin(launch(MainActivity.class));
		// The goods the order screen is for is read back from the app's buy preferences and used
		// as the server lookup key.
		int goodsId = order.getSharedPreferences("buy", 0).getInt("good_id", 0);
		int before = current(goodsId).getInt("join_times");
		// WXAPIFactory answers -2 (cancelled) by default, so the entry page finishes at once and
		// join_times must not change.
		assertTrue(wechat(order).isFinishing());
		assertEquals(before, current(goodsId).getInt("join_times"));
	}

	@Test
	public void wechatPurchasePaidByTheTestsOwnCallIsRecorded() throws Exception {
		// The answer is static and later tests read it, hence the reset to -2 in finally.
		WXAPIFactory.setPayAnswer(0);
		try {
			login(newUser(), DEMO_PWD);
			OrderActivity order = quickJoin(launch(MainActivity.class));
			int goodsId = order.getSharedPreferences("buy", 0).getInt("good_id", 0);
			int before = current(goodsId).getInt("join_times");
			WXPayEntryActivity wx = wechat(order);
			assertEquals(View.VISIBLE, wx.findViewById(R.id.successPage).getVisibility());
			// The purchase is recorded after the paid answer arrives, so this polls until the
			// server's count is one higher.
			waitUntil(() -> current(goodsId).getInt("join_times") == before + 1);
			click(wx, R.id.btn_look_record);
			TbRecordActivity tb = follow(wx, TbRecordActivity.class);
			View row = loaded(tb, R.id.lv_tb_quanbu_goods).getView(0, null, list(tb, R.id.lv_tb_quanbu_goods));
			assertEquals("本期参与 : 1人次", text(row, R.id.tv_join_times));
			row.findViewById(R.id.tv_look).performClick();
			GridView gv = ((PullToRefreshGridView) follow(tb, MyNumDetailsActivity.class).findViewById(R.id.gv_num)).getRefreshableView();
			assertEquals(1, gv.getAdapter().getCount());
			// One 人次 gets the next number after the earlier joins: before = 5 gives 10000006.
			assertEquals(String.valueOf(10000001 + before), text(gv.getAdapter().getView(0, null, gv), R.id.tv_num));
		} finally {
			WXAPIFactory.setPayAnswer(-2);
		}
	}

	@Test
	public void percentsAreRoundedAndParsedUnderACommaLocale() throws Exception {
		Locale was = Locale.getDefault();
		// GERMANY writes decimals with a comma (0,58), so a percent formatted and then parsed back
		// under the default locale is tested here; the old default is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			login(newUser(), DEMO_PWD);
			MainActivity main = launch(MainActivity.class);
			// The goods priced 50 is used because 29 joins then make a whole percent.
			Map<?, ?> goods = (Map<?, ?>) ((MyGridView) main.findViewById(R.id.gv_renqi_goods)).getAdapter().getItem(cell(main, "goods_money", 50));
			int[] p = { (Integer) goods.get("goods_id"), (Integer) goods.get("goods_qishu"), 50 };
			// Posts enough 人次 to reach 29 joins: with 4 existing joins it adds 25.
			assertEquals(200, buy(uid(), p, 29 - (Integer) goods.get("join_times"), 1)); // 29 of 50 人次: 0.58
			// Relaunching fetches the grid again with the new join count.
			main = launch(MainActivity.class);
			MyGridView grid = (MyGridView) main.findViewById(R.id.gv_renqi_goods);
			int i = cell(main, "goods_id", p[0]);
			assertEquals("58%", text(grid.getAdapter().getView(i, null, grid), R.id.tv_percent));
			grid.performItemClick(null, i, i);
			assertEquals(58, follow(main, GoodsDetailActivity.class).getIntent().getIntExtra("percent", 0));
			// Each pair is a sort button and the grid it fills; every sort must show 58% and pass
			// 58 to the detail page.
			for (int[] g : new int[][] { { R.id.btn_zuixin, R.id.gv_zuixin_goods }, { R.id.btn_zongxu, R.id.gv_zongxu_goods }, { R.id.btn_jindu, R.id.gv_jindu_goods } }) {
				click(main, g[0]);
				MyGridView other = (MyGridView) main.findViewById(g[1]);
				waitUntil(() -> other.getAdapter().getCount() > 0);
				// Scans by goods_id compared as text, as cell() does.
				for (i = 0; !String.valueOf(p[0]).equals(((Map<?, ?>) other.getAdapter().getItem(i)).get("goods_id").toString()); i++) {
				}
				assertEquals("58%", text(other.getAdapter().getView(i, null, other), R.id.tv_percent));
				other.performItemClick(null, i, i);
				assertEquals(58, follow(main, GoodsDetailActivity.class).getIntent().getIntExtra("percent", 0));
			}
			click(main, R.id.btn_zhuanqu);
			ZhuanquActivity zq = follow(main, ZhuanquActivity.class);
			loaded(zq, R.id.lv_zhuanchang_goods);
			// The 专区 row only has to open its detail page; no percent is checked there.
			list(zq, R.id.lv_zhuanchang_goods).performItemClick(null, 1, 0);
			follow(zq, ZhuanquGoodsDetailActivity.class);
			click(main, R.id.btn_fenlei);
			MenuActivity menu = follow(main, MenuActivity.class);
			click(menu, R.id.lay_3);
			MainActivity shop = follow(menu, MainActivity.class);
			ListAdapter rows = loaded(shop, R.id.lv_zhuanchang_goods);
			// The row is matched on the text after two spaces in tv_name; the test expects it to
			// be the bought goods, since its percent must be 58.
			for (i = 0; !text(rows.getView(i, null, null), R.id.tv_name).endsWith("  蓝牙耳机"); i++) {
			}
			list(shop, R.id.lv_zhuanchang_goods).performItemClick(null, i + 1, i);
			assertEquals(58, follow(shop, GoodsDetailActivity.class).getIntent().getIntExtra("percent", 0));
			// Tab 4 holds the 夺宝记录 entry.
			tab(4);
			click(shop, R.id.ly_tb_record);
			TbRecordActivity tb = follow(shop, TbRecordActivity.class);
			loaded(tb, R.id.lv_tb_quanbu_goods);
			click(tb, R.id.lay_jinxingzhong);
			loaded(tb, R.id.lv_tb_jixingzhong_goods);
			// The new user's only purchase is this period, so the first 进行中 row must be it.
			list(tb, R.id.lv_tb_jixingzhong_goods).performItemClick(null, 1, 0);
			assertEquals(58, follow(tb, GoodsDetailActivity.class).getIntent().getIntExtra("percent", 0));
		} finally {
			Locale.setDefault(was);
		}
	}

	/** Pays the order with WeChat and opens the page WeChat answers to. */
	private static WXPayEntryActivity wechat(OrderActivity order) {
		// Chooses WeChat before paying.
		click(order, R.id.radio_weixin);
		click(order, R.id.btn_ensure_pay);
		assertEquals("获取订单中...", ShadowToast.getTextOfLatestToast());
		// The toast appears before the order request returns, and the entry page starts only after
		// it does. peek, unlike get, leaves the intent for follow to take.
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		return follow(order, WXPayEntryActivity.class);
	}

	@Test
	public void alipayPurchaseAnsweredUnpaid() {
		login(DEMO_PHONE, DEMO_PWD);
		OrderActivity order = quickJoin(launch(MainActivity.class));
		// With no method chosen, paying goes to PayActivity and finishes the order screen.
		click(order, R.id.btn_ensure_pay);
		assertTrue(order.isFinishing());
		PayActivity pay = follow(order, PayActivity.class);
		// flag 0 marks a purchase; the recharge started directly further down passes 1.
		assertEquals(0, pay.getIntent().getIntExtra("flag", -1));
		// PayTask answers 6001 unless a test sets another status, and the app shows that as 支付失败.
		waitForToast("支付失败");
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void alipayPaidByTheTestsOwnCallRecordsThePurchaseOrOpensTheMineTab() throws Exception {
		// The status is static, hence the reset to 6001 in finally.
		PayTask.setResultStatus("9000");
		try {
			login(newUser(), DEMO_PWD);
			OrderActivity order = quickJoin(launch(MainActivity.class));
			int goodsId = order.getSharedPreferences("buy", 0).getInt("good_id", 0);
			int before = current(goodsId).getInt("join_times");
			click(order, R.id.btn_ensure_pay);
			PayActivity pay = follow(order, PayActivity.class);
			waitUntil(pay::isFinishing);
			follow(pay, PaySuccessActivity.class);
			waitUntil(() -> current(goodsId).getInt("join_times") == before + 1);

			// A paid recharge of 5, started directly with flag 1, goes back to MainActivity with
			// czpaysuccesstocz 1 instead of opening a success page.
			Intent intent = new Intent().putExtra("flag", 1).putExtra("num", 5)
					.putExtra("NOTIFY_URL", HttpUrlConstant.CHONGZHI).putExtra("body", "同城淘购空间");
			PayActivity recharge = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
			waitUntil(recharge::isFinishing);
			Intent next = shadowOf(recharge).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(1, next.getIntExtra("czpaysuccesstocz", 0));
		} finally {
			PayTask.setResultStatus("6001");
		}
	}

	@Test
	public void rechargeAmountsGoToAlipayAndUnionPayIsClosed() {
		login(DEMO_PHONE, DEMO_PWD);
		ChongzhiActivity cz = recharge();
		int[] ids = { R.id.btn_five, R.id.btn_ten, R.id.btn_twenty, R.id.btn_fifty, R.id.btn_one_hundred };
		int[] amounts = { 5, 10, 20, 50, 100 };
		for (int i = 0; i < ids.length; i++) {
			click(cz, ids[i]);
			click(cz, R.id.btn_ensure_chongzhi);
			// getNextStartedActivity removes the intent it returns. Each check therefore sees only
			// the latest click, and the final null shows that 银联 started nothing.
			Intent next = shadowOf(cz).getNextStartedActivity();
			assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(amounts[i], next.getIntExtra("num", 0));
		}
		// A typed amount replaces the last preset: 37 rather than 100.
		type(cz, R.id.et_other, "37");
		click(cz, R.id.btn_ensure_chongzhi);
		Intent other = shadowOf(cz).getNextStartedActivity();
		assertEquals(37, other.getIntExtra("num", 0));
		assertEquals(1, other.getIntExtra("flag", 0));
		click(cz, R.id.radio_yinlian);
		click(cz, R.id.btn_ensure_chongzhi);
		assertEquals("该业务尚未开通,敬请期待!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(cz).getNextStartedActivity());
	}

	@Test
	public void rechargeRecordsAndEmptyState() {
		String phone = newUser();
		login(phone, DEMO_PWD);
		// zhifuType=2 is the type the record screen is expected to show as 微信.
		server("/charge/insertMe?uid=" + uid() + "&money=20&zhifuType=2");
		ChongzhiActivity cz = recharge();
		click(cz, R.id.tv_czRecord);
		// Opening the records finishes the recharge screen.
		assertTrue(cz.isFinishing());
		Cz_RecordActivity rec = follow(cz, Cz_RecordActivity.class);
		ListAdapter rows = loaded(rec, R.id.lv_czrecord);
		assertEquals(1, rows.getCount());
		View row = rows.getView(0, null, list(rec, R.id.lv_czrecord));
		assertEquals("20元", text(row, R.id.tv_cz_money));
		assertEquals("微信", text(row, R.id.tv_cz_type));
		assertTrue(text(row, R.id.tv_cz_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// A second new user has no charges, so the empty layout and its button show.
		login(newUser(), DEMO_PWD);
		Cz_RecordActivity none = launch(Cz_RecordActivity.class);
		waitUntil(() -> none.findViewById(R.id.lay_cz_empty).getVisibility() == View.VISIBLE);
		click(none, R.id.btn_czRecord);
		Intent next = shadowOf(none).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("czrecordtotaobao", 0));
	}

	@Test
	public void ownWinIsListedAndPostedAsShare() throws Exception {
		String phone = newUser();
		login(phone, DEMO_PWD);
		int[] p = freshPeriod();
		server("/charge/insertMe?uid=" + uid() + "&money=" + p[2]);
		// Buys all p[2] 人次 of the fresh period with zhifuType 3, so this user is its only buyer
		// and must be the winner.
		assertEquals(200, buy(uid(), p, p[2], 3));
		MainActivity main = mine();
		click(main, R.id.ly_tb_myshaidan);
		MyShaidanActivity noPosts = follow(main, MyShaidanActivity.class);
		// No 晒单 yet, so the empty layout shows.
		waitUntil(() -> noPosts.findViewById(R.id.lay_db_empty).getVisibility() == View.VISIBLE);

		click(main, R.id.ly_tb_zjrecord);
		ZjRecordActivity zj = follow(main, ZjRecordActivity.class);
		ListAdapter wins = loaded(zj, R.id.lv_zjrecord);
		assertEquals(1, wins.getCount());
		View row = wins.getView(0, null, list(zj, R.id.lv_zjrecord));
		assertEquals(phone, text(row, R.id.tv_win_username));
		assertEquals(p[2] + "人次", text(row, R.id.tv_win_join));
		row.findViewById(R.id.btn_shaidan).performClick();
		FabiaoShaidanActivity post = follow(zj, FabiaoShaidanActivity.class);
		// The checks run title first, then content, one toast at a time.
		click(post, R.id.btn_fabiao);
		assertEquals("请填写晒单标题", ShadowToast.getTextOfLatestToast());
		// The title carries the new user's phone so it can be told apart from other posts in the
		// shared list.
		String title = "全包中奖" + phone;
		type(post, R.id.et_shaidan_title, title);
		click(post, R.id.btn_fabiao);
		assertEquals("请填写晒单内容", ShadowToast.getTextOfLatestToast());
		type(post, R.id.et_shaidan_content, "一期全买，必中");
		click(post, R.id.btn_fabiao);
		waitForToast("晒单成功");
		assertTrue(post.isFinishing());

		tab(0);
		click(main, R.id.btn_shaidan);
		ShaidanActivity all = follow(main, ShaidanActivity.class);
		ListAdapter posts = loaded(all, R.id.lv_share_shaidan);
		boolean found = false;
		for (int i = 0; i < posts.getCount(); i++) {
			// Scans every post, and |= keeps found true once a match is seen.
			found |= title.equals(text(posts.getView(i, null, list(all, R.id.lv_share_shaidan)), R.id.tv_feel));
		}
		assertTrue(found);
		tab(4);
		click(main, R.id.ly_tb_myshaidan);
		MyShaidanActivity mine = follow(main, MyShaidanActivity.class);
		// The server lists bills newest first, so the user's newest post is row 0.
		assertEquals(title, text(loaded(mine, R.id.lv_share_shaidan).getView(0, null, list(mine, R.id.lv_share_shaidan)), R.id.tv_feel));
	}

	@Test
	public void wxPayPageAnsweredUnpaidFinishes() {
		// Started directly with userid 1 and num 3; WXAPIFactory answers -2, so the entry page
		// finishes.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WXPayActivity.class).putExtra("userid", 1).putExtra("num", 3);
		WXPayActivity pay = Robolectric.buildActivity(WXPayActivity.class, start).setup().get();
		click(pay, R.id.appay_btn);
		assertEquals("获取订单中...", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertTrue(follow(pay, WXPayEntryActivity.class).isFinishing());
	}

	private static int uid() {
		// Reads the user_id kept in the test preferences, which feeds the uid and userId
		// parameters sent to the server.
		return RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).getInt("user_id", 0);
	}

	private static MainActivity mine() {
		MainActivity main = launch(MainActivity.class);
		tab(4);
		return main;
	}

	private static void tab(int n) {
		// mTabHost is static; idling the main looper runs the work the tab switch posts, so the
		// new tab's views are ready before clicks.
		MainActivity.mTabHost.setCurrentTab(n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ChongzhiActivity recharge() {
		MainActivity main = mine();
		click(main, R.id.btn_chongzhi);
		return follow(main, ChongzhiActivity.class);
	}

	/** Position in the home grid of the goods whose key (goods_money, goods_id) has the value. */
	private static int cell(MainActivity main, String key, int value) {
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_renqi_goods);
		// Waits until the grid has rows before indexing it.
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		int i = 0;
		// Compares both sides as text, so an Integer or a String map value matches. There is no
		// bound, so the value must be in the grid.
		while (!String.valueOf(value).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get(key).toString())) {
			i++;
		}
		return i;
	}

	/** The grid cell's quick-join button: OrderActivity for one 人次. */
	private static OrderActivity quickJoin(MainActivity main) {
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_renqi_goods);
		// The goods priced 300 is the cell picked; the quick-join button orders one 人次.
		grid.getAdapter().getView(cell(main, "goods_money", 300), null, grid).findViewById(R.id.btn_renqi).performClick();
		return follow(main, OrderActivity.class);
	}

	private static OrderActivity buyDialog(GoodsDetailActivity detail, String n) {
		click(detail, R.id.btn_buy);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_num_renci)).setText(n);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return follow(detail, OrderActivity.class);
	}

	/** The paid order's success page, then 夺宝记录 from it. */
	private static TbRecordActivity records(OrderActivity paid) {
		// Payment answers asynchronously, so this waits until the paid order starts its next
		// screen.
		waitUntil(() -> shadowOf(paid).peekNextStartedActivity() != null);
		PaySuccessActivity ok = follow(paid, PaySuccessActivity.class);
		click(ok, R.id.btn_look_record);
		return follow(ok, TbRecordActivity.class);
	}

	/** Picks 余额 once the balance shows, and pays. */
	private static OrderActivity pay(OrderActivity order, String balance) {
		// Waits for the exact balance text, so the 余额 radio is clicked only after the balance has
		// loaded.
		waitUntil(() -> text(order.getWindow().getDecorView(), R.id.tv_balance).equals("(余额：" + balance + "元)"));
		click(order, R.id.radio_yue);
		click(order, R.id.btn_ensure_pay);
		return order;
	}

	/** The goods' current period as the server lists it. */
	private static JSONObject current(int goodsId) throws Exception {
		// Reads the first page of 20 in the server's default order, most joins first. The loop has
		// no bound and ends in a JSONException when the goods is not on that page.
		JSONArray l = new JSONObject(server("/winn/findGoodsPageByRQ?pageIndex=1&pageSize=20")).getJSONArray("list");
		for (int i = 0; ; i++) {
			if (l.getJSONObject(i).getJSONObject("goods").getInt("goods_id") == goodsId) {
				return l.getJSONObject(i);
			}
		}
	}

	/** The cheapest goods whose current period nobody joined yet: {goods_id, qishu, money}. */
	private static int[] freshPeriod() throws Exception {
		JSONArray l = new JSONObject(server("/winn/findGoodsPageByRQ?pageIndex=1&pageSize=20")).getJSONArray("list");
		int[] best = null;
		for (int i = 0; i < l.length(); i++) {
			JSONObject o = l.getJSONObject(i), g = o.getJSONObject("goods");
			// A lower price replaces the current pick, and ties keep the first one met. The result
			// is null when every listed period already has joins.
			if (o.getInt("join_times") == 0 && (best == null || g.getInt("goods_money") < best[2])) {
				best = new int[] { g.getInt("goods_id"), o.getInt("goods_qishu"), g.getInt("goods_money") };
			}
		}
		return best;
	}

	/** Posts a purchase as the app does (//goods/buyGoods); returns the reply's code. */
	private static int buy(int uid, int[] p, int n, int type) throws Exception {
		// The server folds repeated slashes, so //goods/buyGoods reaches /goods/buyGoods.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + "//goods/buyGoods").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		// A one-element JSON array of which the server reads element 0. in_buyip and in_buycity
		// are not sent, so the server records the socket address and no city.
		c.getOutputStream().write(("[{\"in_joinPerson\":" + n + ",\"in_joinQishu\":1,\"in_goodId\":" + p[0] + ",\"in_goodQishu\":" + p[1]
				+ ",\"in_userId\":" + uid + ",\"in_zhifuType\":" + type + "}]").getBytes(StandardCharsets.UTF_8));
		// Returns 200 when the server accepted the purchase and 500 otherwise.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("code");
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter loaded(Activity a, int id) {
		// Ready once the adapter holds more rows than its header and footer views, that is, at
		// least one data row.
		waitUntil(() -> list(a, id).getAdapter() != null && list(a, id).getAdapter().getCount() > list(a, id).getHeaderViewsCount()
				+ list(a, id).getFooterViewsCount());
		ListAdapter ad = list(a, id).getAdapter();
		// Unwrapping the header adapter makes indexes count data rows only.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	@Test
	public void quantityOverTheRemainingCancelledOrBackedOutKeepsTheShownAmount() {
		login(DEMO_PHONE, DEMO_PWD);
		OrderActivity order = quickJoin(launch(MainActivity.class));
		// leave is how many 人次 the period still has; leave + 1 is one over.
		int leave = order.getIntent().getIntExtra("leave", 0);
		// Each pass enters too many, then presses confirm, presses cancel, or backs out (0).
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0 }) { // 0: back
			click(order, R.id.ll_money);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) d.findViewById(R.id.et_num_renci)).setText("" + (leave + 1));
			if (which == 0) {
				d.cancel();
			} else {
				d.getButton(which).performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The toast comes from the confirm pass; the other two passes leave it as the latest.
		assertEquals("距离开奖还差" + leave + "人次,请重新选择", ShadowToast.getTextOfLatestToast());
		assertEquals(false, order.isFinishing());
		// None of the three passes changes the amount of one 人次, 1元, so paying still sends num 1.
		assertEquals("1元", text(order.getWindow().getDecorView(), R.id.tv_money));
		click(order, R.id.btn_ensure_pay);
		assertEquals(1, shadowOf(order).getNextStartedActivity().getIntExtra("num", 0));
	}
}
