package apiserver;

import static apiserver.ApiServer.data;
import static apiserver.ApiServer.db;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.route;
import static apiserver.ApiServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the stand-in for the app's REST server about money: account books (personal and shared
 * AA books, the default "日常账本" and the trip's book), their members, entries and sums, and the
 * user's followed currencies with the rates from data.json.
 */
final class Coins {

	/** Book colours as the app reads them (ExpenseRecord note "1".."4"). */
	private static final String[] COLORS = {"1", "2", "3", "4"};

	private Coins() {
	}

	static void register() {
		route("GET", "/coins/v1/getCoinDtail", Coins::bookDetail);
		route("GET", "/coins/v1/getCoinInfos", r -> books(Accounts.user(r.need("userId")), "0"));
		route("GET", "/coins/v1/getCoinInfosByAA", r -> books(Accounts.user(r.need("userId")), "1"));
		route("GET", "/coins/v1/getCoinInfosCount", r -> {
			BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
			Db.User u = Accounts.user(r.need("userId"));
			defaultBook(u);
			for (Db.Book b : db.books.values()) {
				if (b.userId.equals(u.id) && "0".equals(b.typeAA)) {
					in = in.add(sum(b, true));
					out = out.add(sum(b, false));
				}
			}
			return map("addTotal", money(in), "minusTotal", money(out));
		});
		route("POST", "/coins/v1/addCoinInfo", r -> {
			Db.User u = Accounts.user(r.need("userId"));
			String name = r.get("coinName");
			if (name.isEmpty()) {
				throw fail("请输入账本名称");
			}
			String typeAA = "1".equals(r.get("type")) ? "1" : "0";
			for (Db.Book b : db.books.values()) {
				if (b.userId.equals(u.id) && b.typeAA.equals(typeAA) && b.coinName.equals(name)) {
					throw fail("账本名称已存在");
				}
			}
			Db.Book b = newBook(u, name, "2", typeAA); // type "2": made by the user (deletable); "0" the default book, "1" the trip's
			return map("cid", b.cid, "coinName", b.coinName);
		});
		route("DELETE", "/coins/v1/deleteCoinInfo", r -> {
			db.books.remove(book(r.need("cid")).cid);
			return null;
		});
		route("GET", "/coins/v1/getPayGenre", Coins::genres);
		route("GET", "/coins/v1/getCoinMember", Coins::memberSums);
		route("GET", "/coins/v1/getMemberInfo", r -> members(book(r.need("cid"))));
		route("GET", "/coins/v1/getCoinFrom", r -> members(book(r.need("cid"))));
		route("POST", "/coins/v1/addMemberInfo", r -> {
			Db.Book b = book(r.need("cid"));
			String name = r.get("name");
			if (name.isEmpty()) {
				throw fail("请输入成员名称");
			}
			for (Db.Member m : b.members) {
				if (m.name.equals(name)) {
					throw fail("成员已存在");
				}
			}
			Db.Member m = addMember(b, name);
			return map("mid", m.mid, "name", m.name);
		});
		route("DELETE", "/coins/v1/deleteMember", r -> {
			for (Db.Book b : db.books.values()) {
				for (Db.Member m : b.members) {
					if (m.mid.equals(r.need("mid"))) {
						b.members.remove(m);
						return null;
					}
				}
			}
			throw fail("成员不存在");
		});
		route("GET", "/coins/v1/getEveryCoinDtail", r -> {
			Db.Entry e = entry(r.need("cdid"));
			Db.Book b = db.books.get(e.cid);
			List<Object> members = new ArrayList<>();
			for (Db.Member m : b.members) {
				if (e.shares.containsKey(m.mid)) {
					members.add(map("mid", m.mid, "name", m.name, "coin", e.shares.get(m.mid), "currency", e.currency));
				}
			}
			// coinId/coinName: the payer of AA spending (the app shows and resends them as the money source).
			Db.Member payer = member(b, e.coinFrom);
			return map("cdid", e.cdid, "date", e.date, "genre", e.genre, "coinTotal", e.coinTotal, "currency", e.currency,
					"memo", e.memo, "coinName", payer == null ? "" : payer.name, "coinId", e.coinFrom, "coinFrom", e.coinFrom,
					"members", members);
		});
		route("DELETE", "/coins/v1/deleteEveryCoinDtail", r -> {
			Db.Entry e = entry(r.need("cdid"));
			db.books.get(e.cid).entries.remove(e);
			return null;
		});
		route("POST", "/coins/v1/addUserCoinInfo", r -> saveEntry(r.json("coins"), false));
		route("POST", "/coins/v1/addUserCoinInfoByAA", r -> saveEntry(r.json("coins"), true));

		route("GET", "/exchange/v1/getExchange", r -> {
			Db.User u = db.users.get(r.get("userId"));
			List<Object> list = new ArrayList<>();
			if (u == null) {
				for (JsonElement e : data.getAsJsonArray("defaultCurrencies")) {
					list.add(currency(currencyById(e.getAsString())));
				}
			} else {
				for (String eid : u.currencies) {
					list.add(currency(currencyById(eid)));
				}
			}
			return map("updateTime", str(data, "updateTime"), "exchanges", list);
		});
		route("GET", "/exchange/v1/getCurrency", r -> {
			List<Object> hot = new ArrayList<>();
			Map<String, List<Object>> groups = new java.util.TreeMap<>();
			for (JsonObject c : Content.objects("currencies")) {
				if (c.has("hot") && c.get("hot").getAsBoolean()) {
					hot.add(currency(c));
				}
				if (!groups.containsKey(str(c, "letter"))) {
					groups.put(str(c, "letter"), new ArrayList<>());
				}
				groups.get(str(c, "letter")).add(currency(c));
			}
			List<Object> all = new ArrayList<>();
			for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
				all.add(map("letter", g.getKey(), "exchangeResponses", g.getValue()));
			}
			return map("hotCurrency", hot, "allCurrencys", all);
		});
		route("GET", "/exchange/v1/getSeachCurrency", r -> {
			String k = r.need("keyWord");
			List<Object> list = new ArrayList<>();
			for (JsonObject c : Content.objects("currencies")) {
				if (Content.matches(k, str(c, "currency"), str(c, "currencyCn"), str(c, "code"))) {
					list.add(currency(c));
				}
			}
			return map("seachCurrency", list);
		});
		route("POST", "/exchange/v1/addCurrency", r -> {
			Db.User u = Accounts.user(r.need("userId"));
			String eid = str(currencyById(r.need("eid")), "eid");
			if (u.currencies.contains(eid)) {
				throw fail("已添加该货币");
			}
			u.currencies.add(eid);
			return null;
		});
		route("DELETE", "/exchange/v1/deleteCurrency", r -> {
			if (!Accounts.user(r.need("userId")).currencies.remove(r.need("eid"))) {
				throw fail("没有关注该货币");
			}
			return null;
		});
	}

	// ---------------------------------------------------------------- currencies

	private static JsonObject currencyById(String eid) {
		for (JsonObject c : Content.objects("currencies")) {
			if (str(c, "eid").equals(eid)) {
				return c;
			}
		}
		throw fail("货币不存在");
	}

	private static Map<String, Object> currency(JsonObject c) {
		return map("eid", str(c, "eid"), "countryPhoto", Content.img("flag_" + str(c, "currency")), "currency", str(c, "currency"),
				"currencyCn", str(c, "currencyCn"), "exchange", str(c, "exchange"), "code", str(c, "code"));
	}

	// ---------------------------------------------------------------- books

	private static Db.Book newBook(Db.User u, String name, String type, String typeAA) {
		Db.Book b = new Db.Book();
		b.cid = db.id();
		b.userId = u.id;
		b.coinName = name;
		b.type = type;
		b.typeAA = typeAA;
		b.color = COLORS[db.books.size() % COLORS.length];
		db.books.put(b.cid, b);
		addMember(b, "1".equals(typeAA) ? "我" : u.name.isEmpty() ? "我" : u.name);
		return b;
	}

	private static Db.Member addMember(Db.Book b, String name) {
		Db.Member m = new Db.Member();
		m.mid = db.id();
		m.name = name;
		b.members.add(m);
		return m;
	}

	/** The user's "日常账本", made on first use. */
	private static Db.Book defaultBook(Db.User u) {
		for (Db.Book b : db.books.values()) {
			if (b.userId.equals(u.id) && "0".equals(b.type) && "0".equals(b.typeAA) && "日常账本".equals(b.coinName)) {
				return b;
			}
		}
		return newBook(u, "日常账本", "0", "0");
	}

	/** The book of the user's trip (type "1"), named departure-destinations; made or renamed when the trip is set. */
	static Db.Book tripBook(Db.User u, Db.Trip trip) {
		StringBuilder name = new StringBuilder(str(Content.needCity(trip.woeids.get(0)), "name")).append('-');
		for (int i = 1; i < trip.woeids.size(); i++) {
			name.append(i > 1 ? "、" : "").append(str(Content.needCity(trip.woeids.get(i)), "name"));
		}
		for (Db.Book b : db.books.values()) {
			if (b.userId.equals(u.id) && "1".equals(b.type)) {
				b.coinName = name.toString();
				b.updated = System.currentTimeMillis();
				return b;
			}
		}
		return newBook(u, name.toString(), "1", "0");
	}

	static Db.Book book(String cid) {
		Db.Book b = db.books.get(cid);
		if (b == null) {
			throw fail("账本不存在");
		}
		return b;
	}

	private static Db.Entry entry(String cdid) {
		for (Db.Book b : db.books.values()) {
			for (Db.Entry e : b.entries) {
				if (e.cdid.equals(cdid)) {
					return e;
				}
			}
		}
		throw fail("账目不存在");
	}

	private static Object books(Db.User u, String typeAA) {
		if ("0".equals(typeAA)) {
			defaultBook(u);
		}
		List<Object> list = new ArrayList<>();
		for (Db.Book b : db.books.values()) {
			if (b.userId.equals(u.id) && b.typeAA.equals(typeAA)) {
				list.add(map("cid", b.cid, "coinName", b.coinName, "type", b.type, "color", b.color));
			}
		}
		return list;
	}

	private static Object members(Db.Book b) {
		List<Object> list = new ArrayList<>();
		for (Db.Member m : b.members) {
			list.add(map("mid", m.mid, "name", m.name));
		}
		return list;
	}

	// ---------------------------------------------------------------- entries and sums

	private static BigDecimal amount(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** An amount of an entry in CNY, by the rates of data.json (exchange: units of the currency to one CNY). */
	private static BigDecimal cny(Db.Entry e, String value) {
		for (JsonObject c : Content.objects("currencies")) {
			if (str(c, "currency").equals(e.currency)) {
				return amount(value).divide(amount(str(c, "exchange")), 4, RoundingMode.HALF_UP);
			}
		}
		return amount(value);
	}

	/** The income (genre "0") or spending sum of a book, in CNY. */
	private static BigDecimal sum(Db.Book b, boolean income) {
		BigDecimal total = BigDecimal.ZERO;
		for (Db.Entry e : b.entries) {
			if ("0".equals(e.genre) == income) {
				total = total.add(cny(e, e.coinTotal));
			}
		}
		return total;
	}

	/**
	 * The book (cid "0" or empty: the user's default book) with its totals (CNY) and entries (their own currency)
	 * grouped by day, newest first.
	 */
	private static Object bookDetail(ApiServer.Req r) {
		Db.User u = Accounts.user(r.need("userId"));
		String cid = r.get("cid");
		Db.Book b = cid.isEmpty() || "0".equals(cid) ? defaultBook(u) : book(cid);
		List<Db.Entry> entries = new ArrayList<>(b.entries);
		entries.sort(Comparator.comparing((Db.Entry e) -> amount(e.date)).reversed());
		Map<Long, List<Db.Entry>> days = new LinkedHashMap<>();
		for (Db.Entry e : entries) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(amount(e.date).longValue());
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (!days.containsKey(c.getTimeInMillis())) {
				days.put(c.getTimeInMillis(), new ArrayList<>());
			}
			days.get(c.getTimeInMillis()).add(e);
		}
		List<Object> dtail = new ArrayList<>();
		for (Map.Entry<Long, List<Db.Entry>> day : days.entrySet()) {
			BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
			List<Object> list = new ArrayList<>();
			for (Db.Entry e : day.getValue()) {
				if ("0".equals(e.genre)) {
					in = in.add(cny(e, e.coinTotal));
				} else {
					out = out.add(cny(e, e.coinTotal));
				}
				list.add(map("cdid", e.cdid, "genre", e.genre, "coinTotal", e.coinTotal, "currency", e.currency));
			}
			dtail.add(map("date", "" + day.getKey(), "addTotal", money(in), "minusTotal", money(out), "dtails", list));
		}
		return map("addtotal", money(sum(b, true)), "minusTotal", money(sum(b, false)), "count", "" + b.members.size(),
				"cid", b.cid, "dtail", dtail);
	}

	/** Spending by category: payTotal and each genre's total (CNY) and percent. */
	private static Object genres(ApiServer.Req r) {
		Db.Book b = book(r.need("cid"));
		BigDecimal pay = sum(b, false);
		Map<String, BigDecimal> byGenre = new LinkedHashMap<>();
		for (Db.Entry e : b.entries) {
			if (!"0".equals(e.genre)) {
				BigDecimal t = byGenre.containsKey(e.genre) ? byGenre.get(e.genre) : BigDecimal.ZERO;
				byGenre.put(e.genre, t.add(cny(e, e.coinTotal)));
			}
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, BigDecimal> g : byGenre.entrySet()) {
			BigDecimal percent = pay.signum() == 0 ? BigDecimal.ZERO
					: g.getValue().multiply(BigDecimal.valueOf(100)).divide(pay, 2, RoundingMode.HALF_UP);
			list.add(map("genre", g.getKey(), "percent", percent.toPlainString(), "total", money(g.getValue())));
		}
		return map("payTotal", money(pay), "paygenres", list);
	}

	/**
	 * Each member's sums (CNY) in an AA book: coinLeave "0" paid for the group, "1" share of income, "2"
	 * share of spending (the app nets them as 0 + 1 - 2).
	 */
	private static Object memberSums(ApiServer.Req r) {
		Db.Book b = book(r.need("cid"));
		List<Object> list = new ArrayList<>();
		for (Db.Member m : b.members) {
			BigDecimal paid = BigDecimal.ZERO, income = BigDecimal.ZERO, spent = BigDecimal.ZERO;
			for (Db.Entry e : b.entries) {
				BigDecimal share = cny(e, e.shares.containsKey(m.mid) ? e.shares.get(m.mid) : "0");
				if ("0".equals(e.genre)) {
					income = income.add(share);
				} else {
					spent = spent.add(share);
					if (m.mid.equals(e.coinFrom)) {
						paid = paid.add(cny(e, e.coinTotal));
					}
				}
			}
			list.add(map("mid", m.mid, "mName", m.name, "coinLeaves", new Object[]{
					map("coinLeave", "0", "coinToatal", money(paid)), map("coinLeave", "1", "coinToatal", money(income)),
					map("coinLeave", "2", "coinToatal", money(spent))}));
		}
		return list;
	}

	/**
	 * Adds (cid, "0" = default book) or edits (cdid) an entry from the "coins" JSON. An AA entry names
	 * the payer (coinFrom, for spending) and the members' shares (mebers); shares that are all zero
	 * split the total evenly.
	 */
	private static Object saveEntry(JsonObject c, boolean aa) {
		BigDecimal total = amount(str(c, "coinTotal"));
		if (total.signum() <= 0) {
			throw fail("金额错误");
		}
		String genre = str(c, "genre");
		if (genre.isEmpty()) {
			throw fail("请选择类别");
		}
		Db.Entry e;
		Db.Book b;
		if (!str(c, "cdid").isEmpty()) {
			e = entry(str(c, "cdid"));
			b = db.books.get(e.cid);
		} else {
			String cid = str(c, "cid");
			b = cid.isEmpty() || "0".equals(cid) ? defaultBook(Accounts.user(str(c, "userId"))) : book(cid);
			e = new Db.Entry();
			e.cdid = db.id();
			e.cid = b.cid;
		}
		Map<String, String> shares = new LinkedHashMap<>();
		String from = "";
		if (aa) {
			if (!"0".equals(genre)) {
				from = str(c, "coinFrom");
				if (member(b, from) == null) {
					throw fail("请选择资金来源");
				}
			}
			BigDecimal given = BigDecimal.ZERO;
			if (c.has("mebers") && c.get("mebers").isJsonArray()) {
				for (JsonElement m : c.getAsJsonArray("mebers")) {
					String mid = str(m.getAsJsonObject(), "mid");
					if (member(b, mid) == null) {
						throw fail("成员不存在");
					}
					BigDecimal coin = amount(str(m.getAsJsonObject(), "coin"));
					shares.put(mid, money(coin));
					given = given.add(coin);
				}
			}
			if (given.signum() == 0 && !b.members.isEmpty()) {
				shares.clear();
				BigDecimal each = total.divide(BigDecimal.valueOf(b.members.size()), 2, RoundingMode.HALF_UP);
				for (Db.Member m : b.members) {
					shares.put(m.mid, money(each));
				}
			}
		}
		e.genre = genre;
		e.type = str(c, "type");
		e.coinTotal = money(total);
		e.currency = str(c, "currency");
		e.date = str(c, "date").isEmpty() || "null".equals(str(c, "date")) ? "" + System.currentTimeMillis() : str(c, "date");
		e.memo = str(c, "memo");
		e.coinFrom = from;
		e.shares.clear();
		e.shares.putAll(shares);
		if (!b.entries.contains(e)) {
			b.entries.add(e);
		}
		b.updated = System.currentTimeMillis();
		return map("status", 200, "message", "成功", "cdid", e.cdid);
	}

	private static Db.Member member(Db.Book b, String mid) {
		for (Db.Member m : b.members) {
			if (m.mid.equals(mid)) {
				return m;
			}
		}
		return null;
	}
}
