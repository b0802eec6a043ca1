/* State and rules of the shop server stand-in (see ShopServer): users, goods periods, purchases and the draw. */
package shopserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an in-memory shop from a JSON seed, in this order: users, goods with their first periods,
 * replayed buys, then bills, which need winners already drawn by those buys, then bonuses, news
 * and activities. Each buy takes consecutive numbers from 10000001 within its period. When a
 * period's joined count reaches the goods price, draw picks the winning number from the HHmmssSSS
 * times of the last 50 buys across all goods plus a random ticket, then opens the next period.
 * Users, goods, periods and bonuses are found by list position plus one. A missing PNG under
 * goods, act or head falls back to one generated grey image.
 */
class Store {
	static class User { int id, balance, heads; String phone, code = "", pwd, nick, pho, shName, shPhone, address; }
	static class Goods { int id, cate, money; String name, intro; Period cur; final List<Period> periods = new ArrayList<>(); }
	static class Period { Goods g; int seq, qishu, join, winId, winNum, ticket; long start, open, numA; Buy win; boolean billed; final List<Buy> buys = new ArrayList<>(); }
	static class Buy { User u; Period p; int n, first; long time; String ip, city; }
	static class Bill { int id; Period p; String title, content; long time; }
	static class Bonus { int id, money; User u; long send, overdue, got; }
	static class Charge { User u; int money, type; long time; }

	static final long DAY = 86_400_000L;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss'.0'"), HMS = DateTimeFormatter.ofPattern("HHmmssSSS");
	static final byte[] PNG = png();

	final String host;
	final Random rnd = new Random();
	final List<User> users = new ArrayList<>();
	final List<Goods> goods = new ArrayList<>();
	final List<Buy> buys = new ArrayList<>();
	final List<Period> wins = new ArrayList<>();
	final List<Bill> bills = new ArrayList<>();
	final List<Bonus> bonuses = new ArrayList<>();
	final List<Charge> charges = new ArrayList<>();
	final JSONArray news = new JSONArray(), acts = new JSONArray();
	final Map<String, byte[]> heads = new HashMap<>();
	int seq;

	Store(String host, JSONObject s) throws JSONException {
		this.host = host;
		long now = System.currentTimeMillis();
		Map<User, JSONObject> from = new HashMap<>();
		JSONArray a = s.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = register(o.getString("phone"), md5(o.getString("password")));
			u.code = o.optString("code", "");
			u.balance = o.optInt("balance");
			from.put(u, o);
		}
		JSONArray b = s.getJSONArray("buys");
		long t = now - (b.length() + 1) * 180_000L;
		a = s.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Goods g = new Goods();
			g.id = i + 1;
			g.cate = o.getInt("cate");
			g.money = o.getInt("money");
			g.name = o.getString("name");
			g.intro = o.getString("intro");
			goods.add(g);
			open(g, t);
		}
		for (int i = 0; i < b.length(); i++) {
			JSONArray e = b.getJSONArray(i);
			User u = byPhone(e.getString(0));
			Goods g = goods(e.getInt(1));
			buy(u, g, g.cur.qishu, e.getInt(2), 1, from.get(u).getString("ip"), from.get(u).getString("city"), t += 180_000L + rnd.nextInt(1000));
		}
		a = s.getJSONArray("bills");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Period p = period(o.getInt("goods"), o.getInt("qishu"));
			bill(p, p.win.u, o.getString("title"), o.getString("content"), now - (a.length() - i) * 60_000L);
		}
		a = s.getJSONArray("bonuses");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Bonus x = new Bonus();
			x.id = i + 1;
			x.u = byPhone(o.getString("phone"));
			x.money = o.getInt("money");
			x.send = now - 2 * DAY;
			x.overdue = now + o.getInt("days") * DAY;
			bonuses.add(x);
			if (o.optBoolean("claimed")) {
				x.got = now - DAY;
				x.u.balance += x.money;
			}
		}
		a = s.getJSONArray("news");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			news.put(new JSONObject().put("news_id", i + 1).put("news_status", 1).put("news_title", o.getString("title"))
					.put("news_content", o.getString("content")).put("news_create_date", time(now - (i + 1) * DAY)));
		}
		a = s.getJSONArray("activities");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			String r = host + "/res/act/" + (i + 1);
			acts.put(new JSONObject().put("act_id", i + 1).put("act_status", 1).put("act_icon_url", r + "_icon.png")
					.put("act_firtitle", o.getString("title")).put("act_sectitle", o.getString("sub"))
					.put("act_imgurl", r + "_1.png," + r + "_2.png").put("act_create_date", time(now - (i + 1) * DAY)));
		}
	}

	static String time(long t) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()).format(TIME);
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] png() {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0xEEEEEE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	byte[] image(String path) {
		byte[] b = heads.get(path);
		return b != null || !path.endsWith(".png") || !path.matches("(goods|act|head)/[^/]+") ? b : PNG;
	}

	String smimg(Goods g) {
		return host + "/res/goods/" + g.id + "_1.png," + host + "/res/goods/" + g.id + "_2.png";
	}

	String img(Goods g) {
		return host + "/res/goods/" + g.id + "_d1.png," + host + "/res/goods/" + g.id + "_d2.png";
	}

	User user(int id) {
		return id > 0 && id <= users.size() ? users.get(id - 1) : null;
	}

	User byPhone(String s) {
		for (User u : users) if (u.phone.equals(s)) return u;
		return null;
	}

	User byLogin(String s) {
		if (byPhone(s) != null) return byPhone(s);
		for (User u : users) if (!u.code.isEmpty() && u.code.equals(s)) return u;
		return null;
	}

	User register(String phone, String pwd) {
		User u = new User();
		u.id = users.size() + 1;
		u.phone = u.nick = phone;
		u.pwd = pwd;
		users.add(u);
		return u;
	}

	Goods goods(int id) {
		return id > 0 && id <= goods.size() ? goods.get(id - 1) : null;
	}

	Period period(int goodsId, int qishu) {
		Goods g = goods(goodsId);
		return g != null && qishu > 0 && qishu <= g.periods.size() ? g.periods.get(qishu - 1) : null;
	}

	void open(Goods g, long t) {
		Period p = new Period();
		p.g = g;
		p.qishu = g.periods.size() + 1;
		p.start = t;
		p.seq = ++seq;
		g.periods.add(p);
		g.cur = p;
	}

	int joined(Period p, User u) {
		int n = 0;
		for (Buy b : p.buys) if (b.u == u) n += b.n;
		return n;
	}

	String numbers(Period p, User u) {
		StringBuilder s = new StringBuilder();
		for (Buy b : p.buys) if (b.u == u) for (int i = 0; i < b.n; i++) s.append(s.length() > 0 ? "," : "").append(b.first + i);
		return s.toString();
	}

	boolean buy(User u, Goods g, int qishu, int n, int type, String ip, String city, long t) {
		if (u == null || g == null || g.cur.qishu != qishu || n < 1 || n > g.money - g.cur.join || type == 3 && n > u.balance) return false;
		if (type == 3) u.balance -= n;
		Buy b = new Buy();
		b.u = u;
		b.p = g.cur;
		b.n = n;
		b.first = 10000001 + b.p.join;
		b.time = t;
		b.ip = ip;
		b.city = city;
		b.p.join += n;
		b.p.buys.add(b);
		buys.add(b);
		if (b.p.join == g.money) draw(b.p, t);
		return true;
	}

	void draw(Period p, long t) {
		long a = 0;
		for (int i = Math.max(0, buys.size() - 50); i < buys.size(); i++)
			a += Long.parseLong(LocalDateTime.ofInstant(Instant.ofEpochMilli(buys.get(i).time), ZoneId.systemDefault()).format(HMS));
		p.numA = a;
		p.ticket = 10000 + rnd.nextInt(90000);
		p.winNum = (int) ((a + p.ticket) % p.g.money) + 10000001;
		for (Buy b : p.buys) if (p.winNum >= b.first && p.winNum < b.first + b.n) p.win = b;
		p.open = t;
		wins.add(p);
		p.winId = wins.size();
		open(p.g, t);
	}

	boolean bill(Period p, User u, String title, String content, long t) {
		if (p == null || p.win == null || p.win.u != u || p.billed) return false;
		Bill b = new Bill();
		b.id = bills.size() + 1;
		b.p = p;
		b.title = title;
		b.content = content;
		b.time = t;
		p.billed = true;
		bills.add(b);
		return true;
	}

	boolean useBonus(int id, long now) {
		Bonus b = id > 0 && id <= bonuses.size() ? bonuses.get(id - 1) : null;
		if (b == null || b.got != 0 || b.overdue < now) return false;
		b.got = now;
		b.u.balance += b.money;
		return true;
	}

	boolean charge(User u, int money, int type, long t) {
		if (u == null || money < 1) return false;
		Charge c = new Charge();
		c.u = u;
		c.money = money;
		c.type = type;
		c.time = t;
		u.balance += money;
		charges.add(c);
		return true;
	}
}
