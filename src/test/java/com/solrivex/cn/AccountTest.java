/*
 * Robolectric tests driving the Mine tab and the account screens: login, register, password reset,
 * logout, address, avatar and red envelopes. Checks made locally read the latest toast at once
 * through toast(); steps that wait on a server answer poll with waitForToast or waitUntil. SMS
 * codes are read from the "testx" preferences the screens write, and user state from "test".
 * afterEarlierAnswers relies on RequestTask handling answers one after another.
 */
package com.solrivex.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.RequestTask;
import com.solrivex.cn.util.MD5Utils;

/** 我的 tab and the account screens: login, register, password reset, log out, address, avatar, red envelopes. */
public class AccountTest extends AppTestBase {

	private static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
	}

	/**
	 * "158" plus the last 8 digits of nanoTime, zero-padded, for example "15800012345". This gives
	 * 11 digits that pass the phone pattern and differ from call to call in practice.
	 */
	private static String freshPhone() {
		return "158" + String.format("%08d", System.nanoTime() % 100000000);
	}

	private static String txt(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * For checks decided without a server answer, the toast already exists when click returns.
	 */
	private static void toast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** MainActivity on the 我的 tab; the controller resumes it as when the user comes back to it. */
	private static ActivityController<MainActivity> mine() {
		// setup runs the full create-to-resume cycle; idling the main looper then runs work posted
		// by the tab switch.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity.mTabHost.setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	@Test
	public void mineShowsOnlyLoginWhenLoggedOutAndPhoneAndBalanceWhenLoggedIn() {
		MainActivity out = mine().get();
		assertTrue(shown(out, R.id.btn_login));
		// When logged out, none of the user fields or the recharge button may be visible.
		assertFalse(shown(out, R.id.tv_username) || shown(out, R.id.tv_money) || shown(out, R.id.btn_chongzhi));
		String phone = newUser();
		login(phone, DEMO_PWD);
		server("/charge/insertMe?uid=" + prefs("test").getInt("user_id", 0) + "&money=30");
		MainActivity in = mine().get();
		// The balance comes from an asynchronous answer, so the test polls until it reads the 30
		// added just above.
		waitUntil(() -> "30".equals(txt(in, R.id.tv_money)));
		assertEquals(phone, txt(in, R.id.tv_username));
		assertTrue(shown(in, R.id.tv_money) && shown(in, R.id.btn_chongzhi));
		assertFalse(shown(in, R.id.btn_login));
	}

	@Test
	public void registerChecksPhoneCodeAndPasswordThenTheNewPhoneLogsIn() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_register);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		// Ten digits fails the length check first; 12000000000 has eleven digits but fails the
		// pattern.
		type(reg, R.id.et_reg_phone, "1380000000");
		click(reg, R.id.btn_access_yzm);
		toast("号码长度必须为11位");
		type(reg, R.id.et_reg_phone, "12000000000");
		click(reg, R.id.btn_access_yzm);
		toast("请输入正确的手机号码");
		type(reg, R.id.et_reg_phone, DEMO_PHONE);
		click(reg, R.id.btn_access_yzm);
		waitForToast("该手机号已经注册过了");
		String phone = freshPhone();
		type(reg, R.id.et_reg_phone, phone);
		click(reg, R.id.btn_access_yzm);
		waitUntil(() -> !prefs("testx").getString("rndNum", "").isEmpty());
		String code = prefs("testx").getString("rndNum", "");
		// Adding "9" makes the typed code always differ from the stored one.
		type(reg, R.id.et_reg_yanzhengma, code + "9");
		type(reg, R.id.et_reg_pass, "abcdef");
		click(reg, R.id.btn_register);
		toast("验证码错误");
		type(reg, R.id.et_reg_yanzhengma, code);
		type(reg, R.id.et_reg_pass, "abcde");
		click(reg, R.id.btn_register);
		toast("密码长度必须为6位以上");
		type(reg, R.id.et_reg_pass, "abcdef");
		click(reg, R.id.btn_register);
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());
		login(phone, "abcdef");
		assertEquals(phone, prefs("test").getString("phone", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenLogsIn() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_login);
		// Both fields are empty here, so the check needs no server.
		toast("用户名和密码不能为空");
		type(login, R.id.et_usercode, DEMO_PHONE);
		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.btn_login);
		waitForToast("用户名或者密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.et_pwd, DEMO_PWD);
		click(login, R.id.btn_login);
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		assertFalse(prefs("test").getString("sessionid", "").isEmpty());
		assertEquals(DEMO_PHONE, prefs("test").getString("phone", ""));
		// Login stores the MD5 of the password, not the typed text.
		assertEquals(MD5Utils.MD5(DEMO_PWD), prefs("test").getString("pwd", ""));
	}

	@Test
	public void resetPasswordWithSmsCodeThenLogInWithTheNewOne() {
		String phone = newUser();
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.tv_forget_pass);
		ChangePassActivity cp = follow(login, ChangePassActivity.class);
		// A fresh number is not registered, so the server refuses to send a code.
		type(cp, R.id.et_change_phone, freshPhone());
		click(cp, R.id.btn_change_yzm);
		waitForToast("该手机号尚未注册");
		type(cp, R.id.et_change_phone, phone);
		click(cp, R.id.btn_change_yzm);
		waitUntil(() -> !prefs("testx").getString("rndNum", "").isEmpty());
		String code = prefs("testx").getString("rndNum", "");
		type(cp, R.id.et_change_yzm, code + "9");
		type(cp, R.id.et_change_pass, "newpass1");
		click(cp, R.id.btn_change_pass);
		toast("验证码错误");
		type(cp, R.id.et_change_yzm, code);
		// The new password typed earlier is still in its field, so only the code changes.
		click(cp, R.id.btn_change_pass);
		waitForToast("密码重置成功");
		assertTrue(cp.isFinishing());
		login(phone, "newpass1");
	}

	@Test
	public void logOutInSettingsClearsPrefsAndMineShowsLoginAgain() {
		login(DEMO_PHONE, DEMO_PWD);
		ActivityController<MainActivity> c = mine();
		MainActivity main = c.get();
		assertFalse(shown(main, R.id.btn_login));
		click(main, R.id.iv_set);
		SettingActivity set = follow(main, SettingActivity.class);
		click(set, R.id.tv_exit);
		assertTrue(set.isFinishing());
		// Logout empties the whole "test" preferences file.
		assertTrue(prefs("test").getAll().isEmpty());
		// The Mine tab re-reads the login state on resume, so pause and resume stand in for
		// returning to it.
		c.pause().resume();
		assertTrue(shown(main, R.id.btn_login));
		assertFalse(shown(main, R.id.tv_username));
	}

	@Test
	public void addressIsEmptyForANewUserThenSavedAndShown() {
		login(newUser(), DEMO_PWD);
		MainActivity main = mine().get();
		click(main, R.id.ly_tb_address);
		// The screen may start after the click returns, so the test polls for it.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		AddressDetailActivity none = follow(main, AddressDetailActivity.class);
		waitUntil(() -> "您还没有设置收货地址".equals(txt(none, R.id.tv_address)));
		click(none, R.id.btn_edit_address);
		GetAddressActivity edit = follow(none, GetAddressActivity.class);
		// The editor prefills the phone, so the empty-name check is the first to fail.
		waitUntil(() -> !txt(edit, R.id.et_phone).isEmpty());
		click(edit, R.id.btn_save);
		toast("请填写收货人姓名");
		type(edit, R.id.et_name, "张三");
		// The phone is then cleared so that the phone check fails next.
		type(edit, R.id.et_phone, "");
		click(edit, R.id.btn_save);
		toast("请填写手机号码");
		type(edit, R.id.et_phone, "13912345678");
		click(edit, R.id.btn_save);
		toast("请填写详细地址");
		type(edit, R.id.et_Address, "北京市朝阳区幸福路1号");
		click(edit, R.id.btn_save);
		waitUntil(edit::isFinishing);
		AddressDetailActivity saved = follow(edit, AddressDetailActivity.class);
		waitUntil(() -> "北京市朝阳区幸福路1号".equals(txt(saved, R.id.tv_address)));
		assertEquals("张三", txt(saved, R.id.tv_name));
		assertEquals("13912345678", txt(saved, R.id.tv_phone));
	}

	@Test
	public void avatarPickedFromTheGalleryIsUploaded() throws Exception {
		login(newUser(), DEMO_PWD);
		int uid = prefs("test").getInt("user_id", 0);
		MainActivity main = mine().get();
		click(main, R.id.go_login);
		UploadHeadsActivity up = follow(main, UploadHeadsActivity.class);
		click(up, R.id.btn_choose_head);
		Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = File.createTempFile("head", ".png");
		png.deleteOnExit();
		// The file's text is unique per user, so the served copy can be matched to this upload.
		Files.writeString(png.toPath(), "head-" + uid);
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitForToast("头像上传成功");
		assertTrue(up.isFinishing());
		String pho = new JSONObject(server("/user/refershUser?uid=" + uid)).getString("user_pho");
		// Reads back the stored avatar from its "/res/" path and compares bytes.
		assertEquals("head-" + uid, server(pho.substring(pho.indexOf("/res/"))));
	}

	/** The list of page 0 (unclaimed) or 1 (claimed) of MyHongbaoActivity once it has rows. */
	private static ListView envelopes(MyHongbaoActivity hb, int page) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
		String tag = "android:switcher:" + R.id.vPager + ":" + page;
		waitUntil(() -> {
			Fragment f = hb.getSupportFragmentManager().findFragmentByTag(tag);
			// lay_much becoming visible marks a page whose rows have loaded.
			return f != null && f.getView().findViewById(R.id.lay_much).getVisibility() == View.VISIBLE;
		});
		View v = hb.getSupportFragmentManager().findFragmentByTag(tag).getView();
		return ((PullToRefreshListView) v.findViewById(R.id.lv_hongbao)).getRefreshableView();
	}

	@Test
	public void redEnvelopeClaimedOnceRaisesTheBalance() {
		login(DEMO_PHONE, DEMO_PWD);
		ActivityController<MainActivity> c = mine();
		MainActivity main = c.get();
		waitUntil(() -> !txt(main, R.id.tv_money).isEmpty());
		int before = Integer.parseInt(txt(main, R.id.tv_money));
		click(main, R.id.ly_tb_myhongbao);
		MyHongbaoActivity hb = follow(main, MyHongbaoActivity.class);
		ListView list = envelopes(hb, 0);
		Map<?, ?> env = (Map<?, ?>) list.getAdapter().getItem(1);
		int id = (Integer) env.get("b_id"), money = (Integer) env.get("send_money");
		assertEquals(money + "元", text(list.getAdapter().getView(1, null, list), R.id.tv_hb_money));
		list.performItemClick(null, 1, 0);
		waitForToast("红包领取成功,查看账户余额");
		assertTrue(hb.isFinishing());
		c.pause().resume();
		// The balance must rise by exactly the envelope's send_money.
		waitUntil(() -> txt(main, R.id.tv_money).equals("" + (before + money)));
		click(main, R.id.ly_tb_myhongbao);
		ListAdapter claimed = ((HeaderViewListAdapter) envelopes(follow(main, MyHongbaoActivity.class), 1).getAdapter()).getWrappedAdapter();
		boolean listed = false;
		for (int i = 0; i < claimed.getCount(); i++) {
			listed |= ((Map<?, ?>) claimed.getItem(i)).get("b_id").equals(id);
		}
		assertTrue(listed);
	}

	/** Waits until the answers to all requests made so far are handled (RequestTask runs them one after another). */
	private static void afterEarlierAnswers() {
		// An array so the lambda can set it.
		boolean[] done = {false};
		// Any cheap request works here; its callback runs only after earlier answers have been
		// handled.
		RequestTask.getInstance().requestBase(HttpUrlConstant.URL + "/news/findAll", null, r -> done[0] = true);
		waitUntil(() -> done[0]);
	}

	@Test
	public void redEnvelopeListsKeepTheirRowsWhenShownAgainAndAClaimAnsweredAfterLeavingIsHarmless() {
		login(DEMO_PHONE, DEMO_PWD);
		ActivityController<MyHongbaoActivity> c = Robolectric.buildActivity(MyHongbaoActivity.class, new Intent()).setup();
		MyHongbaoActivity hb = c.get();
		for (int page = 0; page < 2; page++) {
			int rows = envelopes(hb, page).getCount();
			Fragment f = hb.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page);
			// Detaching and reattaching rebuilds the fragment's view; the row count must not
			// change.
			hb.getSupportFragmentManager().beginTransaction().detach(f).attach(f).commit();
			hb.getSupportFragmentManager().executePendingTransactions();
			assertEquals(rows, envelopes(hb, page).getCount());
		}
		envelopes(hb, 0).performItemClick(null, 1, 0);
		// The claim's answer arrives after the activity is destroyed, and afterEarlierAnswers lets
		// it be handled without failing the test.
		c.pause().stop().destroy();
		afterEarlierAnswers();
	}

	@Test
	public void mineShowsTheUserCodeWithoutAStoredPhoneAndAnAddressAnswerAfterLeavingIsHarmless() {
		login("lisi", DEMO_PWD);
		// With no stored phone, the Mine tab must show the user code it logged in with.
		prefs("test").edit().putString("phone", "").commit();
		ActivityController<MainActivity> c = mine();
		MainActivity main = c.get();
		waitUntil(() -> !txt(main, R.id.tv_money).isEmpty());
		assertEquals("lisi", txt(main, R.id.tv_username));
		click(main, R.id.ly_tb_address);
		c.pause().stop().destroy();
		afterEarlierAnswers();
	}

	@Test
	public void aCodeStoredEarlierRegistersAndResetsWithoutAskingAgain() {
		// A stored code lets registration and reset both succeed without requesting one; the reset
		// sends the phone field because no code request ran in that screen.
		prefs("testx").edit().putString("rndNum", "246810").commit();
		String phone = freshPhone();
		RegisterActivity reg = launch(RegisterActivity.class);
		type(reg, R.id.et_reg_phone, phone);
		type(reg, R.id.et_reg_yanzhengma, "246810");
		type(reg, R.id.et_reg_pass, "abcdef");
		click(reg, R.id.btn_register);
		waitForToast("注册成功");
		ChangePassActivity cp = launch(ChangePassActivity.class);
		type(cp, R.id.et_change_phone, phone);
		type(cp, R.id.et_change_yzm, "246810");
		type(cp, R.id.et_change_pass, "newpass1");
		click(cp, R.id.btn_change_pass);
		waitForToast("密码重置成功");
	}
}
