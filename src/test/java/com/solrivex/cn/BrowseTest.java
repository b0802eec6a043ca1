/*
 * Robolectric tests that walk the app's browsing screens against the shop server that AppTestBase
 * sets up, checking what each screen shows against that server's data. Each test launches an
 * activity, moves on with follow() to the activity it started, and reads list or grid rows through
 * rows() and texts(), which wait for the rows to load. Tab switches go through the static
 * MainActivity.mTabHost. Tests that open a buy dialog log in first with login(). The private
 * helpers turn plain row indexes into taps, pulls and typed counts the way a user would make them.
 */
package com.solrivex.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Browsing jobs: home grids, categories, 专区, 晒单, 公告, 最新揭晓, activities, goods detail and leaving the app. */
public class BrowseTest extends AppTestBase {

	@Test
	public void homeGridsSwitchAndJinduSortsNearestToFullFirst() {
		MainActivity main = launch(MainActivity.class);
		// Each of the four home grids is expected to hold 14 goods; texts() waits until the grid
		// has rows before counting.
		assertEquals(14, texts(main, R.id.gv_renqi_goods, R.id.tv_renqi_name).size());
		click(main, R.id.btn_zuixin);
		assertEquals(14, texts(main, R.id.gv_zuixin_goods, R.id.tv_zuixin_name).size());
		click(main, R.id.btn_zongxu);
		assertEquals(14, texts(main, R.id.gv_zongxu_goods, R.id.tv_zongxu_name).size());
		// Only after this button is the 进度 grid filled, so its percents are read here and not at
		// launch.
		click(main, R.id.btn_jindu);
		List<String> percents = texts(main, R.id.gv_jindu_goods, R.id.tv_percent);
		// Each neighbouring pair must not rise: 90% then 60% passes, while 60% then 90% fails and
		// prints the whole list.
		for (int i = 1; i < percents.size(); i++) {
			assertTrue(percents.toString(), pct(percents.get(i - 1)) >= pct(percents.get(i)));
		}
		// The strict check keeps the sort check meaningful, because an all-equal list would pass
		// the loop above.
		assertTrue(pct(percents.get(0)) > pct(percents.get(percents.size() - 1)));
	}

	@Test
	public void categoryListsItsGoodsAndPullSaysAllLoaded() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.btn_fenlei);
		MenuActivity menu = follow(main, MenuActivity.class);
		click(menu, R.id.lay_3);
		MainActivity shop = follow(menu, MainActivity.class);
		// mTabHost is read through the class, so this is the tab of the MainActivity that the
		// category entry just started; 3 is the category tab.
		assertEquals(3, MainActivity.mTabHost.getCurrentTab());
		List<String> names = texts(shop, R.id.lv_zhuanchang_goods, R.id.tv_name);
		assertEquals("潮流数码", text(shop, R.id.tv_catename));
		assertEquals(2, names.size());
		// Row names carry a prefix before two spaces, so only the suffix after them is matched.
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("  蓝牙耳机")) && names.stream().anyMatch(n -> n.endsWith("  32G U盘")));
		// Both goods of this category are already shown, so a pull to load more can only report
		// that everything is loaded.
		pull(shop.findViewById(R.id.lv_zhuanchang_goods));
		waitForToast("已加载所有数据了");
	}

	@Test
	public void zhuanquListsCategory2AndDialogStepsBy100() {
		login(DEMO_PHONE, DEMO_PWD);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.btn_zhuanqu);
		ZhuanquActivity zq = follow(main, ZhuanquActivity.class);
		List<String> names = texts(zq, R.id.lv_zhuanchang_goods, R.id.tv_name);
		assertEquals(2, names.size());
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("  小米移动电源")) && names.stream().anyMatch(n -> n.endsWith("  飞利浦电动牙刷")));
		clickRow(zq, R.id.lv_zhuanchang_goods, 0);
		ZhuanquGoodsDetailActivity d = follow(zq, ZhuanquGoodsDetailActivity.class);
		assertEquals(names.get(0), text(d, R.id.tv_name).trim());
		click(d, R.id.btn_buy);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The 专区 dialog starts at 100, and minus leaves it at 100, so 100 is the least count.
		assertEquals("100", count(dialog));
		dialog.findViewById(R.id.btn_decrease_renci).performClick();
		assertEquals("100", count(dialog));
		for (int i = 0; i < 3; i++) {
			dialog.findViewById(R.id.btn_add_renci).performClick();
		}
		// Three taps of plus at 100 each: 100 + 3 × 100 = 400.
		assertEquals("400", count(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast quotes the remaining count read from the detail screen's tv_leave, so the test
		// does not fix that number.
		waitForToast("距离开奖还差" + text(d, R.id.tv_leave) + "人次,请重新选择");
	}

	@Test
	public void shaidanListsPosts() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.btn_shaidan);
		ShaidanActivity s = follow(main, ShaidanActivity.class);
		List<String> titles = texts(s, R.id.lv_share_shaidan, R.id.tv_feel);
		// Post order is not fixed, so the row is found by its title, and that index is then used
		// to build the same row.
		int i = titles.indexOf("坚果到了");
		assertTrue(titles.toString(), i >= 0 && titles.contains("话费秒到"));
		View row = rows(s.findViewById(R.id.lv_share_shaidan)).getView(i, null, null);
		assertEquals("坚果礼盒", text(row, R.id.tv_goodsname));
		assertEquals("(第1期)", text(row, R.id.tv_num));
		assertEquals("包装很好，味道不错，第一次中奖！", text(row, R.id.tv_description));
	}

	@Test
	public void gonggaoShowsNewsTitlesWithContent() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.btn_gonggao);
		NormalProblem2Activity n = follow(main, NormalProblem2Activity.class);
		ExpandableListView lv = n.findViewById(R.id.lv_xiaoxi);
		// This screen sets its expandable adapter only once its data arrives, so the test waits
		// for the adapter rather than using texts().
		waitUntil(() -> lv.getExpandableListAdapter() != null);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < a.getGroupCount(); i++) {
			titles.add(text(a.getGroupView(i, false, null, lv), R.id.tv_top_xiaoxi_title));
		}
		assertEquals(Arrays.asList("什么是同城淘购？", "幸运号码怎么计算？", "如何充值？"), titles);
		assertEquals(1, a.getChildrenCount(0));
		assertEquals("每件商品分成若干人次，每人次1元。满员后按规则计算出一个幸运号码，持有者获得商品。",
				text(a.getChildView(0, 0, true, null, lv), R.id.tv_top_xiaoxi_content).trim());
	}

	@Test
	public void announcedPeriodShowsWinnerAndCalculationHolds() {
		MainActivity main = launch(MainActivity.class);
		// The 最新揭晓 tab is chosen by index on the static tab host instead of by tapping a button.
		MainActivity.mTabHost.setCurrentTab(1);
		String lucky = texts(main, R.id.lv_faxian_goods, R.id.tv_lucky_number).get(0);
		String winner = texts(main, R.id.lv_faxian_goods, R.id.tv_win_user).get(0);
		clickRow(main, R.id.lv_faxian_goods, 0);
		Tb_yijiexiaoGoodsDetailActivity d = follow(main, Tb_yijiexiaoGoodsDetailActivity.class);
		assertEquals(lucky, text(d, R.id.tv_winnum));
		assertEquals(winner, text(d, R.id.tv_nickname));
		click(d, R.id.btn_jisuan);
		Calculate_DetailActivity c = follow(d, Calculate_DetailActivity.class);
		long a = value(c, R.id.tv_num_a, "数值A："), b = value(c, R.id.tv_ticket_times, "数值B：");
		long total = value(c, R.id.tv_goods_money, "总需人次：");
		assertEquals(Long.parseLong(lucky), value(c, R.id.tv_winnum, "幸运号码："));
		// The rule checked is lucky = (A + B) mod total + 10000001; for example A = 100, B = 23
		// and total = 10 give 123 mod 10 = 3, so 10000004.
		assertEquals(Long.parseLong(lucky), (a + b) % total + 10000001);
	}

	@Test
	public void activityOpensItsPictures() {
		MainActivity main = launch(MainActivity.class);
		MainActivity.mTabHost.setCurrentTab(2);
		assertEquals(Arrays.asList("周末狂欢", "晒单有礼"), texts(main, R.id.lv_xiaoxi, R.id.tv_xiaoxi_firtitle));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_much).getVisibility());
		clickRow(main, R.id.lv_xiaoxi, 1);
		XiaoxiDetailActivity d = follow(main, XiaoxiDetailActivity.class);
		assertEquals(2, rows(d.findViewById(R.id.lv_pictures)).getCount());
	}

	@Test
	public void goodsDetailShowsRecordsAndWhetherIJoined() throws Exception {
		// A fresh user has no purchase yet, so the first detail screen must say the user has not
		// joined.
		String phone = newUser();
		login(phone, DEMO_PWD);
		GoodsDetailActivity d = detail("飞利浦电动牙刷");
		waitUntil(() -> text(d, R.id.tv_buyState).equals("您还没有参加本期夺宝,快来参与吧"));
		// The user id and goods 期数 are read from the app's shared preferences "test" and "buy",
		// with 0 when a key is absent.
		int uid = RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).getInt("user_id", 0);
		int qishu = RuntimeEnvironment.getApplication().getSharedPreferences("buy", 0).getInt("good_qishu", 0);
		// The purchase is posted straight to the server as a JSON-like array with unquoted keys,
		// so no payment screens are involved.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + "/goods/buyGoods").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("[{in_joinPerson:1,in_joinQishu:1,in_goodId:4,in_goodQishu:" + qishu + ",in_userId:" + uid
					+ ",in_zhifuType:1,in_buyip:'10.0.0.99',in_buycity:'杭州市'}]").getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("200"));
		// A second detail screen is opened so that the records and join state are loaded again
		// after the purchase.
		GoodsDetailActivity again = detail("飞利浦电动牙刷");
		waitUntil(() -> text(again, R.id.tv_buyState).equals("您已参加过本期夺宝,购买人次越多，您得宝贝几率越大"));
		List<String> names = texts(again, R.id.lv_alljoin_records, R.id.tv_name);
		// Record names mask the phone as its first three digits, ****, then digits 8–11; for
		// example 13712345678 becomes 137****5678.
		View mine = rows(again.findViewById(R.id.lv_alljoin_records)).getView(names.indexOf(phone.substring(0, 3) + "****" + phone.substring(7)), null, null);
		assertEquals("杭州市", text(mine, R.id.tv_address));
		assertEquals(" IP:10.0.0.99", text(mine, R.id.tv_ip));
		assertEquals("1", text(mine, R.id.tv_cishu));
	}

	@Test
	public void joinDialogChecksTheRemainingThenOpensOrder() {
		login(DEMO_PHONE, DEMO_PWD);
		GoodsDetailActivity d = detail("飞利浦电动牙刷");
		int leave = Integer.parseInt(text(d, R.id.tv_leave));
		click(d, R.id.btn_buy);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Typing one more than the remaining count must be refused with the toast below.
		type(dialog, String.valueOf(leave + 1));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("距离开奖还差" + leave + "人次,请重新选择");
		click(d, R.id.btn_buy);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The reopened dialog starts at 1 here, so one tap of plus shows 2.
		dialog.findViewById(R.id.btn_add_renci).performClick();
		assertEquals("2", count(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the start of OrderActivity be recorded before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent order = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("num", 0));
		assertEquals(leave, order.getIntExtra("leave", 0));
	}

	@Test
	public void pictureDetailListsGoodsPictures() {
		GoodsDetailActivity d = detail("蓝牙耳机");
		click(d, R.id.lay_pic_content_detail);
		PictureContentActivity p = follow(d, PictureContentActivity.class);
		// The title is read from the decor view because tv_title is looked up through the whole
		// window.
		assertEquals("图文详情", text(p.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, rows(p.findViewById(R.id.lv_pictures)).getCount());
	}

	@Test
	public void pastWinnersOpenTheWinnerDetail() {
		GoodsDetailActivity d = detail("话费充值10元");
		click(d, R.id.lay_old_jiexiao);
		OldJiexiaoActivity old = follow(d, OldJiexiaoActivity.class);
		List<String> lucky = texts(old, R.id.lv_oldjiexiao_goods, R.id.tv_lucky_number);
		assertTrue(lucky.size() >= 2);
		// The row is built before the tap so its user and 期数 can be compared with the winner
		// screen afterwards.
		View row = rows(old.findViewById(R.id.lv_oldjiexiao_goods)).getView(0, null, null);
		clickRow(old, R.id.lv_oldjiexiao_goods, 0);
		OldJiexiaoGoodsDetailActivity w = follow(old, OldJiexiaoGoodsDetailActivity.class);
		waitUntil(() -> text(w, R.id.tv_winnum).equals(lucky.get(0)));
		assertEquals(text(row, R.id.tv_user_id), text(w, R.id.tv_userid));
		assertEquals(text(row, R.id.tv_user_name), text(w, R.id.tv_nickname));
		// The winner screen formats the goods name as the row's 期数 in brackets followed by the
		// goods name.
		assertEquals("(" + text(row, R.id.tv_qishu) + ")话费充值10元", text(w, R.id.tv_goodsname));
	}

	@Test
	public void shareToWeixinReportsSuccess() {
		GoodsDetailActivity d = detail("蓝牙耳机");
		click(d, R.id.iv_share);
		// The share menu is the app's latest popup window, and its 微信 entry is tapped directly.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.app_share_wx).performClick();
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithin2sLeavesTheApp() {
		MainActivity main = launch(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Idling 2.1 s lets the 2 s window pass, so the next press counts as a first press again
		// and only shows the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Clearing the toasts makes the next assertion see a toast raised by the second press
		// itself.
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		SecurityManager previous = System.getSecurityManager();
		// The third press comes within 2 s and calls System.exit; this manager turns that call
		// into an exception that carries the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// The home intent was recorded before the exit call threw, so the app sends the user to
		// the launcher before exiting.
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Opens the goods detail from its cell in the home 人气 grid. */
	private static GoodsDetailActivity detail(String name) {
		MainActivity main = launch(MainActivity.class);
		// If the name is not in the grid, indexOf gives -1 and the tap below goes to row -1.
		int i = texts(main, R.id.gv_renqi_goods, R.id.tv_renqi_name).indexOf(name);
		clickRow(main, R.id.gv_renqi_goods, i);
		return follow(main, GoodsDetailActivity.class);
	}

	private static ListAdapter rows(View v) {
		// Pull-to-refresh lists keep their adapter on the inner list view, and header rows wrap
		// the adapter, so both layers are removed to reach the data rows.
		ListAdapter a = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView().getAdapter()
				: ((AdapterView<ListAdapter>) v).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Waits until the list/grid shows rows and returns the given text of each row. */
	private static List<String> texts(Activity a, int listId, int textId) {
		// The view and its adapter can both be missing while the screen loads, so each one is
		// checked before the count.
		waitUntil(() -> a.findViewById(listId) != null && rows(a.findViewById(listId)) != null && rows(a.findViewById(listId)).getCount() > 0);
		ListAdapter rows = rows(a.findViewById(listId));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView and parent make the adapter build a fresh row for each index.
			out.add(text(rows.getView(i, null, null), textId));
		}
		return out;
	}

	/** Taps row i as a user does (pull-to-refresh lists count their header row). */
	private static void clickRow(Activity a, int listId, int i) {
		View v = a.findViewById(listId);
		// The inner list's header takes position 0, so row i is at position i + 1 while its id
		// stays i.
		if (v instanceof PullToRefreshListView) {
			((PullToRefreshListView) v).getRefreshableView().performItemClick(null, i + 1, i);
		} else {
			((AdapterView<?>) v).performItemClick(null, i, i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the list down past its header and lets go, as a user pulls to load more. */
	private static void pull(PullToRefreshListView lv) {
		// Idling first lets the list finish its layout before the drag begins.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y position at x = 100: press at 10, move to 40, 50 and 800,
		// then release at 800, all with the same timestamp.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 50 },
				{ MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// Idling afterwards runs the load that the release starts, so its toast can appear.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The count is set on et_num_renci directly, with no key events.
	 */
	private static void type(AlertDialog dialog, String text) {
		((TextView) dialog.findViewById(R.id.et_num_renci)).setText(text);
	}

	private static String count(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.et_num_renci)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static int pct(String s) {
		// Strips the percent sign, so "85%" gives 85.
		return Integer.parseInt(s.replace("%", ""));
	}

	private static long value(Activity a, int id, String label) {
		String s = text(a, id);
		assertTrue(s, s.startsWith(label));
		// Checks the label and parses what follows it; for example "数值A：123" with label "数值A："
		// gives 123.
		return Long.parseLong(s.substring(label.length()));
	}

	@Test
	public void pausingShaidanOrGonggaoStartsNoMainScreen() {
		for (Class<? extends Activity> c : Arrays.asList(ShaidanActivity.class, NormalProblem2Activity.class)) {
			// Each screen is created, started, resumed and then paused; pausing must not start any
			// other activity.
			Activity a = Robolectric.buildActivity(c, new Intent()).setup().pause().get();
			assertNull(c.getSimpleName(), shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void quantityDialogsCancelOnlyTheDialogAndTakeAnEmptyCountAsTheLeast() {
		login(DEMO_PHONE, DEMO_PWD);
		GoodsDetailActivity d = detail("飞利浦电动牙刷");
		click(d, R.id.btn_buy);
		type(ShadowAlertDialog.getLatestAlertDialog(), "5");
		// Cancel must close only the dialog, so the detail screen must not be finishing.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(false, d.isFinishing());
		click(d, R.id.btn_buy);
		// Confirming the dialog without changes opens the order with a count of 1.
		press(AlertDialog.BUTTON_POSITIVE);
		OrderActivity order = follow(d, OrderActivity.class);
		assertEquals(1, order.getIntent().getIntExtra("num", 0));
		click(d, R.id.btn_buy);
		// An empty count is taken as 1: plus gives 2 and minus gives 1.
		assertEquals(Arrays.asList("2", "1"), emptyThenStep(ShadowAlertDialog.getLatestAlertDialog()));
		// The order screen's amount row opens a count dialog that follows the same rule.
		click(order, R.id.ll_money);
		assertEquals(Arrays.asList("2", "1"), emptyThenStep(ShadowAlertDialog.getLatestAlertDialog()));

		MainActivity main = launch(MainActivity.class);
		click(main, R.id.btn_zhuanqu);
		ZhuanquActivity zq = follow(main, ZhuanquActivity.class);
		texts(zq, R.id.lv_zhuanchang_goods, R.id.tv_name);
		clickRow(zq, R.id.lv_zhuanchang_goods, 0);
		ZhuanquGoodsDetailActivity z = follow(zq, ZhuanquGoodsDetailActivity.class);
		click(z, R.id.btn_buy);
		// In 专区 the least count is 100, so with an empty count plus gives 200 and minus gives 100.
		assertEquals(Arrays.asList("200", "100"), emptyThenStep(ShadowAlertDialog.getLatestAlertDialog()));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(false, z.isFinishing());
	}

	private static void press(int button) {
		// Acts on the most recent dialog and then idles so that any toast or activity start it
		// causes is recorded.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Empties the count and taps plus, then empties it and taps minus; returns the counts shown after each tap. */
	private static List<String> emptyThenStep(AlertDialog dialog) {
		List<String> shown = new ArrayList<>();
		for (int id : new int[] { R.id.btn_add_renci, R.id.btn_decrease_renci }) {
			// The count is cleared before each tap, so each result shows how that button handles
			// an empty count.
			type(dialog, "");
			dialog.findViewById(id).performClick();
			shown.add(count(dialog));
		}
		return shown;
	}
}
