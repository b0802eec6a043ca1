/*
 * Stands in for the shop's server (同城淘购 backend) in tests: the paths the app calls, answered from in-memory state
 * (users, goods periods, purchases, draws, share bills, red envelopes, recharges) seeded from stubs/server/seed.json
 * (or -Dshop.seed=FILE). It stands in for the IP/city lookup (pv.sohu.com/cityjson) too, on the same port at
 * /cityjson: the caller's address as it sees it, and a plain name, since it has no map of addresses to cities.
 * Plain-socket HTTP/1.1: the JDK HttpServer refuses targets starting with "//" and the app
 * posts to //goods/buyGoods. Tests: ShopServer.start(0).url() ... stop(). By hand, from the project's root:
 *   AA=$(find ~/.m2/repository -name android-all-15-robolectric-14663667-2.jar)
 *   javac -d target/shop -cp $AA stubs/server/shopserver/*.java && java -cp target/shop:$AA shopserver.ShopServer 8082
 */
package shopserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.Store.Bill;
import shopserver.Store.Bonus;
import shopserver.Store.Buy;
import shopserver.Store.Charge;
import shopserver.Store.Goods;
import shopserver.Store.Period;
import shopserver.Store.User;

/**
 * One thread accepts connections, and each connection gets its own pool thread, answers one
 * request, then closes. Routing holds the lock on st, so store changes and prepays never
 * interleave.
 */
public final class ShopServer {
	private interface Item<T> { JSONObject of(T t) throws JSONException; }

	private final ServerSocket socket;
	private final ExecutorService pool;
	private final Store st;
	private int prepays;

	private ShopServer(int port) throws IOException, JSONException {
		// Listens on loopback only. Port 0 takes a free port, and st.host gets the real one, so
		// the URLs handed out point back here.
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		st = new Store("127.0.0.1:" + socket.getLocalPort(),
				new JSONObject(Files.readString(Path.of(System.getProperty("shop.seed", "stubs/server/seed.json")))));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			// Daemon threads let the JVM exit without stop().
			t.setDaemon(true);
			return t;
		});
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// accept throws once stop() closes the socket, and that ends this loop.
					return;
				}
			}
		});
	}

	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://" + st.host;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		// Interrupts connections still being served.
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8082).url());
		Thread.currentThread().join();
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		// Each byte becomes one char (Latin-1). Reading ends at LF or end of stream, and CR is
		// dropped.
		for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.append((char) c);
		return b.toString();
	}

	private void serve(Socket s) {
		try (s) {
			s.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream os = s.getOutputStream();
			String target = line(in).split(" ")[1].replaceFirst("^https?://[^/]*", "");
			Map<String, String> h = new HashMap<>();
			// Header names are lowercased, a repeated header keeps its last value, and lines
			// without a colon are skipped.
			for (String l; !(l = line(in)).isEmpty(); ) if (l.indexOf(':') > 0) h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			// Sent before the body is read, since a client that asked for it waits for it.
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Chunk sizes are hex, with anything after ';' dropped. The line(in) after each chunk
			// eats its CRLF, and size 0 ends the body; trailers are left unread.
			if ("chunked".equalsIgnoreCase(h.get("transfer-encoding")))
				for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) body.write(in.readNBytes(n));
			else body.write(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
			int status = 200;
			Object r;
			try {
				int i = target.indexOf('?');
				Map<String, String> q = new HashMap<>();
				form(i < 0 ? null : target.substring(i + 1), q);
				String type = h.get("content-type");
				// Body fields are added after the query ones, so a body field overrides a query
				// field of the same name.
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) form(body.toString(UTF_8), q);
				synchronized (st) {
					// Runs of slashes collapse, so //goods/buyGoods routes as /goods/buyGoods.
					r = route((i < 0 ? target : target.substring(0, i)).replaceAll("/{2,}", "/"), q, body.toByteArray(), s.getInetAddress().getHostAddress());
				}
				if (r == null) {
					status = 404;
					r = new JSONObject();
				}
			} catch (JSONException | RuntimeException e) {
				status = 500;
				r = new JSONObject(Map.of("code", 500));
			}
			byte[] out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(UTF_8);
			// byte[] is served as an image, a String starting with "<" as XML, any other String as
			// plain text, and the rest as JSON.
			String type = r instanceof byte[] ? "image/png" : !(r instanceof String) ? "application/json; charset=utf-8"
					: ((String) r).startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8";
			os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error") + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			os.write(out);
		} catch (IOException | RuntimeException e) {
		}
	}

	private static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			// A key without '=' maps to ""; a later duplicate overwrites the earlier one.
			q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private static int num(Map<String, String> q, String k, int def) {
		try {
			// A missing key (null) or a non-number gives def.
			return Integer.parseInt(q.get(k).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		// null becomes JSONObject.NULL so the key stays in the output; org.json's put with null
		// would drop it.
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		return o;
	}

	private static <T> List<T> rev(List<T> l) {
		// Returns a reversed copy, newest first, and leaves the given list as it is.
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	private static <T> JSONObject page(List<T> all, Map<String, String> q, Item<T> f) throws JSONException {
		// Size and index are at least 1, and total rounds up. For example, 23 items at size 10
		// give total 3; page 3 holds items 20–22 and next is false. An index past the end gives an
		// empty list.
		int size = Math.max(1, num(q, "pageSize", 10)), index = Math.max(1, num(q, "pageIndex", 1)), total = (all.size() + size - 1) / size;
		JSONArray list = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) list.put(f.of(all.get(i)));
		return o("total", total, "count", all.size(), "pagesize", size, "pageindex", index, "next", index < total, "list", list);
	}

	private static String time(long t) {
		return Store.time(t);
	}

	private JSONObject user(User u) throws JSONException {
		return o("user_id", u.id, "phone", u.phone, "user_code", u.code, "user_pho", u.pho, "user_nickname", u.nick,
				"address1", u.address, "address2", null, "address3", null, "default_address", u.address, "shouhuo_name", u.shName,
				"balance", u.balance, "user_pwd", u.pwd, "r", o("role_id", 2, "role_name", "user"));
	}

	private JSONObject winner(User u) throws JSONException {
		return o("user_id", u.id, "phone", u.phone, "user_code", u.code, "user_pho", u.pho, "user_nickname", u.nick);
	}

	private JSONObject goods(Goods g) throws JSONException {
		return o("goods_id", g.id, "goods_name", g.name, "goods_money", g.money, "goods_smimg", st.smimg(g), "goods_img", st.img(g),
				"goods_introduce", g.intro, "goods_share_img", st.host + "/res/goods/" + g.id + "_s.png");
	}

	private Object route(String p, Map<String, String> q, byte[] body, String remote) throws JSONException {
		long now = System.currentTimeMillis();
		// Images are served before any user lookup.
		if (p.startsWith("/res/")) return st.image(p.substring(5));
		// uid wins over userId; an unknown or missing id leaves u null.
		User u = st.user(num(q, q.containsKey("uid") ? "uid" : "userId", 0));
		List<Period> ps = new ArrayList<>();
		switch (p) {
		case "/user/appSendNum": {
			String code = String.format("%06d", st.rnd.nextInt(1_000_000));
			System.out.println("[sms] " + q.get("mobile") + " -> " + code);
			// 100 means the phone is already registered. The code is printed, not sent.
			return o("code", st.byPhone(q.get("mobile")) == null ? 0 : 100, "rndNum", code);
		}
		case "/user/appRegist": {
			String m = q.get("mobile"), pwd = q.get("pwd");
			// Phones must be 11 digits starting with 1.
			if (m == null || !m.matches("1\\d{10}") || pwd == null || pwd.isEmpty()) return o("code", 500);
			if (st.byPhone(m) != null) return o("code", 100);
			st.register(m, pwd);
			return o("code", 200);
		}
		case "/user/apploginshiro": {
			User x = st.byLogin(q.get("usercode"));
			if (x == null || !x.pwd.equals(q.get("pwd"))) return o("code", 500);
			return o("code", 200, "sessionid", UUID.randomUUID().toString().replace("-", ""), "userinfo", user(x));
		}
		case "/user/refershUser": // the consignee phone saved with the address is the phone it shows
			// An unknown user gets a blank user object.
			if (u == null) return user(new User());
			return user(u).put("phone", u.shPhone == null ? u.phone : u.shPhone);
		case "/user/updateUserInfo":
			if (u == null) return o("result", "fail");
			u.shName = q.get("usernickname");
			u.shPhone = q.get("phone");
			u.address = q.get("address");
			return o("result", "success");
		case "/user/updatePwd": {
			User x = st.byPhone(q.get("mobile"));
			if (x == null || q.get("pwd") == null || q.get("pwd").isEmpty()) return o("code", 500);
			x.pwd = q.get("pwd");
			return o("code", 200);
		}
		case "/user/uploadHead": {
			if (u == null || body.length == 0) return o("result", "fail");
			String name = "head/" + u.id + "_" + ++u.heads + ".png";
			st.heads.put(name, body);
			u.pho = st.host + "/res/" + name;
			return o("result", "success");
		}
		case "/winn/findGoodsPageByRQ": {
			int cate = num(q, "cateId", 0), c = num(q, "condition", 0);
			List<Goods> l = new ArrayList<>();
			for (Goods g : st.goods) if (cate == 0 || g.cate == cate) l.add(g);
			// condition 2 puts the newest period first. 3 puts the largest joined share first,
			// with ties going to the fewest left; 29 of 50 sorts as 0.58. 4 puts the dearest
			// first. Anything else puts the most 人次 joined first.
			l.sort(c == 2 ? Comparator.comparingInt((Goods g) -> -g.cur.seq)
					: c == 3 ? Comparator.comparingDouble((Goods g) -> -(double) g.cur.join / g.money).thenComparingInt(g -> g.money - g.cur.join)
					: c == 4 ? Comparator.comparingInt((Goods g) -> -g.money) : Comparator.comparingInt((Goods g) -> -g.cur.join));
			return page(l, q, g -> o("goods_qishu", g.cur.qishu, "join_times", g.cur.join, "goods", goods(g)));
		}
		case "/winn/findHistoryBuyList": {
			Period pd = st.period(num(q, "goodsId", 0), num(q, "goodsqishu", 0));
			return page(rev(pd == null ? List.<Buy>of() : pd.buys), q, b -> o("user_photo", b.u.pho, "phone", b.u.phone, "user_nickname", b.u.nick,
					"city", b.city, "user_ip", b.ip, "buy_times", b.n, "open_time", b.p.win == null ? null : time(b.p.open),
					"buy_date", time(b.time), "winn_time", time(b.p.start)));
		}
		case "/order/findUserJoin": {
			Period pd = st.period(num(q, "goods_id", 0), num(q, "goods_qishu", 0));
			return o("join_num", pd == null ? 0 : st.joined(pd, u));
		}
		case "/goods/findGoodsVo": {
			Period pd = st.period(num(q, "goodsId", 0), num(q, "goodsqishu", 0));
			if (pd == null) return o("list", null);
			Buy w = pd.win;
			boolean d = w != null;
			return o("list", o("goods_id", pd.g.id, "goods_name", pd.g.name, "goods_money", pd.g.money, "goods_qishu", pd.qishu,
					"goods_introduce", pd.g.intro, "goods_smimg", st.smimg(pd.g), "getPersonName", d ? (w.u.shName != null ? w.u.shName : w.u.nick) : null,
					"alwayscity", d ? w.city : null, "user_id", d ? w.u.id : null, "user_nickname", d ? w.u.nick : null, "user_pho", d ? w.u.pho : null,
					"win_num", d ? pd.winNum : null, "open_time", d ? time(pd.open) : null, "winnPersonTimes", d ? st.joined(pd, w.u) : null,
					"buy_city", d ? w.city : null, "user_ip", d ? w.ip : null, "num_a", d ? pd.numA : null, "ticket_times", d ? pd.ticket : null));
		}
		case "/goods/buyGoods": {
			// The body must be a JSON array, and only its first order is used.
			JSONObject b = new JSONArray(new String(body, UTF_8)).getJSONObject(0);
			// in_joinPerson is read as a number and truncated. With no in_buyip, the socket's
			// address is recorded. The HTTP status is 200 either way, and the code tells success
			// from failure.
			return o("code", st.buy(st.user(b.optInt("in_userId")), st.goods(b.optInt("in_goodId")), b.optInt("in_goodQishu"),
					(int) b.optDouble("in_joinPerson", 0), b.optInt("in_zhifuType"), b.isNull("in_buyip") ? remote : b.getString("in_buyip"),
					b.isNull("in_buycity") ? null : b.getString("in_buycity"), now) ? 200 : 500);
		}
		case "/order/findBuyList": {
			// condition 2 lists periods not drawn, 3 lists drawn ones, anything else lists all.
			// Each period appears once, ordered by its latest buy.
			int c = num(q, "condition", 1);
			for (Buy b : rev(st.buys))
				if (b.u == u && !ps.contains(b.p) && (c == 2 ? b.p.win == null : c != 3 || b.p.win != null)) ps.add(b.p);
			return page(ps, q, pd -> {
				Buy w = pd.win;
				boolean d = w != null;
				return o("goods_qishu", pd.qishu, "goodsId", pd.g.id, "goods_name", pd.g.name, "goods_money", pd.g.money,
						"synum", pd.g.money - pd.join, "canyucishu", st.joined(pd, u), "goods_smimg", st.smimg(pd.g), "goods_img", st.img(pd.g),
						"goods_introduce", pd.g.intro, "canyunum", st.numbers(pd, u), "win_username", d ? w.u.nick : null,
						"phone", d ? w.u.phone : null, "win_canyucishu", d ? st.joined(pd, w.u) : null, "win_num", d ? pd.winNum : null,
						"open_time", d ? time(pd.open) : null, "user_code", d ? w.u.code : null, "user_pho", d ? w.u.pho : null,
						"user_id", d ? w.u.id : null, "num_a", d ? pd.numA : null, "ticket_times", d ? pd.ticket : null,
						"buy_city", d ? w.city : null, "user_ip", d ? w.ip : null);
			});
		}
		case "/winn/findRecentGoods":
			return page(rev(st.wins), q, pd -> o("buy_city", pd.win.city, "user_ip", pd.win.ip, "goods_qishu", pd.qishu,
					"join_times", st.joined(pd, pd.win.u), "win_num", pd.winNum, "open_time", time(pd.open),
					"isnowqi", pd.qishu == pd.g.cur.qishu - 1 ? 1 : 0, "num_a", pd.numA, "ticket_times", pd.ticket,
					"userinfo", winner(pd.win.u), "goods", goods(pd.g)));
		case "/winn/findHistoryWin": {
			Goods g = st.goods(num(q, "goodsId", 0));
			for (Period pd : rev(st.wins)) if (pd.g == g) ps.add(pd);
			return page(ps, q, pd -> o("goods_id", pd.g.id, "goods_qishu", pd.qishu, "open_time", time(pd.open), "user_id", pd.win.u.id,
					"user_nickname", pd.win.u.nick, "phone", pd.win.u.phone, "user_photo", pd.win.u.pho, "city", pd.win.city,
					"win_num", pd.winNum, "join_times", st.joined(pd, pd.win.u), "num_a", pd.numA, "ticket_times", pd.ticket));
		}
		case "/winn/findWinnMine":
			for (Period pd : rev(st.wins)) if (pd.win.u == u) ps.add(pd);
			return page(ps, q, pd -> o("win_id", pd.winId, "goods_qishu", pd.qishu, "goods", goods(pd.g), "userinfo", winner(u),
					"getPersonName", u.shName != null ? u.shName : u.nick, "win_num", pd.winNum, "join_times", st.joined(pd, u),
					"open_time", time(pd.open), "num_a", pd.numA, "ticket_times", pd.ticket));
		case "/winbill/findWin_BillGoods": {
			List<Bill> l = new ArrayList<>();
			// Without userId, every bill is listed; with an unknown userId, none is.
			for (Bill b : rev(st.bills)) if (!q.containsKey("userId") || b.p.win.u == u) l.add(b);
			return page(l, q, b -> {
				Period pd = b.p;
				User w = pd.win.u;
				return o("bill_id", b.id, "goods_id", pd.g.id, "goods_name", pd.g.name, "goods_qishu", pd.qishu, "open_time", time(pd.open),
						"time", time(b.time), "address", w.address, "user_id", w.id, "user_nickname", w.nick, "user_photo", w.pho,
						"join_times", st.joined(pd, w), "winn_num", pd.winNum, "winbill_title", b.title, "winbill_content", b.content,
						"winnbill_photot_url", null);
			});
		}
		case "/winbill/uploadBill": {
			int id = num(q, "winId", 0);
			String title = q.get("title");
			// winId is a 1-based index into st.wins, and out of range passes null to bill. An
			// empty or missing title is stored as "(null)".
			return o("result", st.bill(id > 0 && id <= st.wins.size() ? st.wins.get(id - 1) : null, u,
					title == null || title.isEmpty() ? "(null)" : title, q.get("content"), now) ? "success" : "fail");
		}
		case "/bonus/findMine": {
			int c = num(q, "condition", 1);
			List<Bonus> l = new ArrayList<>();
			// condition 2 lists the bonuses received (got set); any other value lists the rest.
			for (Bonus b : st.bonuses) if (b.u == u && (c == 2) == (b.got != 0)) l.add(b);
			return page(l, q, b -> o("b_id", b.id, "send_money", b.money, "sendtime", time(b.send), "overduetime", time(b.overdue),
					"getTime", b.got == 0 ? null : time(b.got))).getJSONArray("list");
		}
		case "/bonus/usebonus":
			return o("result", st.useBonus(num(q, "bonusId", 0), now) ? "success" : "fail");
		case "/news/findAll":
			return st.news;
		case "/activity/findAll":
			return st.acts;
		case "/charge/insertMe":
			// zhifuType defaults to 1, and the answer is plain text.
			return st.charge(u, num(q, "money", 0), num(q, "zhifuType", 1), now) ? "success" : "fail";
		case "/charge/findMine": {
			List<Charge> l = new ArrayList<>();
			for (Charge c : rev(st.charges)) if (c.u == u) l.add(c);
			return page(l, q, c -> o("charge_money", c.money, "zhifu_type", c.type, "charge_time", time(c.time)));
		}
		case "/cityjson":
			// A script assignment, not bare JSON, as the lookup answers. cname is always 未知, and
			// cip is the address this socket saw.
			return "var returnCitySN = " + o("cip", remote, "cid", "000000", "cname", "未知");
		case "/wxPay/getWXpayBuy":
			// An unknown user or a total_money under 1 fails.
			if (u == null || num(q, "total_money", 0) < 1)
				return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[参数错误]]></return_msg></xml>";
			return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg>"
					+ "<mch_id><![CDATA[1230000109]]></mch_id><nonce_str><![CDATA[" + UUID.randomUUID().toString().replace("-", "").substring(16)
					+ "]]></nonce_str><result_code><![CDATA[SUCCESS]]></result_code><prepay_id><![CDATA[wx" + now + String.format("%06d", ++prepays)
					+ "]]></prepay_id><trade_type><![CDATA[APP]]></trade_type></xml>";
		default:
			return null;
		}
	}
}
