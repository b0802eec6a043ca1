package com.solrivex.cn;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.solrivex.cn.util.MD5Utils;

/** The server rules the buying jobs rest on: the draw of a full period and the refusal of over-buying. */
public class ShopServerRulesTest extends AppTestBase {

	@Test
	public void fullPeriodIsDrawnForItsHolderAndTheNextOpens() throws Exception {
		int[] p = freshPeriod();
		int a = id(newUser()), b = id(newUser());
		assertEquals(200, buy(a, p, 1, 1));
		assertEquals(200, buy(b, p, p[2] - 1, 1));
		JSONObject w = new JSONObject(server("/goods/findGoodsVo?goodsId=" + p[0] + "&goodsqishu=" + p[1])).getJSONObject("list");
		long winNum = w.getLong("win_num");
		assertEquals((w.getLong("num_a") + w.getLong("ticket_times")) % p[2] + 10000001, winNum);
		assertEquals(winNum == 10000001 ? a : b, w.getInt("user_id"));
		JSONObject next = current(p[0]);
		assertEquals(p[1] + 1, next.getInt("goods_qishu"));
		assertEquals(0, next.getInt("join_times"));
	}

	@Test
	public void overBuyingIsRefused() throws Exception {
		int[] p = freshPeriod();
		int u = id(newUser());
		server("/charge/insertMe?uid=" + u + "&money=2");
		assertEquals(500, buy(u, p, p[2] + 1, 1));
		assertEquals(500, buy(u, p, 3, 3));
		assertEquals(2, new JSONObject(server("/user/refershUser?uid=" + u)).getInt("balance"));
		assertEquals(0, current(p[0]).getInt("join_times"));
	}

	static JSONObject current(int goodsId) throws Exception {
		JSONArray l = new JSONObject(server("/winn/findGoodsPageByRQ?pageIndex=1&pageSize=20")).getJSONArray("list");
		for (int i = 0; ; i++) {
			if (l.getJSONObject(i).getJSONObject("goods").getInt("goods_id") == goodsId) {
				return l.getJSONObject(i);
			}
		}
	}

	/** The cheapest goods whose current period nobody joined yet: {goods_id, qishu, money}. */
	static int[] freshPeriod() throws Exception {
		JSONArray l = new JSONObject(server("/winn/findGoodsPageByRQ?pageIndex=1&pageSize=20")).getJSONArray("list");
		int[] best = null;
		for (int i = 0; i < l.length(); i++) {
			JSONObject o = l.getJSONObject(i), g = o.getJSONObject("goods");
			if (o.getInt("join_times") == 0 && (best == null || g.getInt("goods_money") < best[2])) {
				best = new int[] { g.getInt("goods_id"), o.getInt("goods_qishu"), g.getInt("goods_money") };
			}
		}
		return best;
	}

	static int id(String phone) throws Exception {
		return new JSONObject(server("/user/apploginshiro?usercode=" + phone + "&pwd=" + MD5Utils.MD5(DEMO_PWD)))
				.getJSONObject("userinfo").getInt("user_id");
	}

	/** Posts a purchase as the app does (//goods/buyGoods); returns the reply's code. */
	static int buy(int uid, int[] p, int n, int type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + "//goods/buyGoods").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(("[{\"in_joinPerson\":" + n + ",\"in_joinQishu\":1,\"in_goodId\":" + p[0] + ",\"in_goodQishu\":" + p[1]
				+ ",\"in_userId\":" + uid + ",\"in_zhifuType\":" + type + "}]").getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("code");
	}
}
