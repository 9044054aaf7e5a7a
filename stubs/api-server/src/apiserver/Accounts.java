package apiserver;

import static apiserver.ApiServer.data;
import static apiserver.ApiServer.db;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.route;
import static apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Routes of the stand-in for the app's REST server about the user: validation codes, registration,
 * login (phone and password, third party), passwords, profile with avatar upload, the user's trip and
 * its weather cards, collections, feedback, error-log uploads, and a few plain answers (server time,
 * located city, app version, share text, agreement pages).
 */
final class Accounts {

	private static final Random RANDOM = new Random();

	private Accounts() {
	}

	static void register() {
		route("GET", "/valideCode/getValideCode", Accounts::validCode);
		route("POST", "/accounts/v1/regist", Accounts::regist);
		route("POST", "/accounts/v1/login", r -> {
			Db.User u = byMobile(r.need("mobile"));
			if (u == null) {
				throw fail("该手机号未注册");
			}
			if (!u.password.equals(r.get("password"))) {
				throw fail("密码错误");
			}
			return json(u);
		});
		route("POST", "/accounts/v1/loginOther", Accounts::loginOther);
		route("PUT", "/accounts/v1/forgetPwd", r -> {
			String mobile = r.need("mobile");
			if (byMobile(mobile) == null) {
				throw fail("该手机号未注册");
			}
			checkCode(mobile, "1", r.get("validCode"));
			db.resetAllowed.add(mobile);
			return null;
		});
		route("PUT", "/accounts/v1/newPwd", r -> {
			String mobile = r.need("mobile");
			Db.User u = byMobile(mobile);
			if (u == null || !db.resetAllowed.contains(mobile)) {
				throw fail("请先验证手机号");
			}
			u.password = newPassword(r.get("password"), r.params.containsKey("rePassword") ? r.get("rePassword") : null);
			db.resetAllowed.remove(mobile);
			return null;
		});
		route("PUT", "/userInfo/v1/updatePwd", r -> {
			Db.User u = user(r.need("userId"));
			if (!u.password.equals(r.get("password"))) {
				throw fail("原密码错误");
			}
			u.password = newPassword(r.get("newpassword"), r.params.containsKey("rePassword") ? r.get("rePassword") : null);
			return null;
		});
		route("POST", "/userInfo/v1/addUserInfo", Accounts::updateProfile);
		route("GET", "/userInfo/v1/getUserInfoById", r -> json(user(r.need("userId"))));
		route("GET", "/userInfo/v1/getUserJourney", Accounts::tripCities);
		route("POST", "/userInfo/v1/addUserJourney", r -> setTrip(user(r.need("userId")), null, r.need("cityIds")));
		route("PUT", "/userInfo/v1/ModifyUserJourney", r -> {
			Db.Trip trip = trip(r.need("jid"));
			return setTrip(user(trip.userId), trip, r.need("cityIds"));
		});
		route("DELETE", "/userInfo/v1/clearUserJourney", r -> {
			Db.Trip trip = trip(r.need("jid"));
			db.trips.remove(trip.jid);
			user(trip.userId).jid = "";
			return null;
		});
		route("GET", "/userInfo/v1/getWeather", Accounts::weatherCards);
		route("PUT", "/userInfo/v1/ModifyWeatherStatus", r -> {
			for (Db.Trip t : db.trips.values()) {
				for (Db.Card c : t.cards.values()) {
					if (c.statusId.equals(r.need("statusId"))) {
						// The app sends the card's current status: "1" (hidden) shows it again, anything else hides it.
						c.status = "1".equals(r.get("status")) ? "0" : "1";
						return map("status", 200, "message", "成功", "weatherStatus", c.status);
					}
				}
			}
			throw fail("天气卡片不存在");
		});
		route("GET", "/userInfo/v1/getUserCollection", r -> {
			List<Object> list = new ArrayList<>();
			for (String sid : user(r.need("userId")).collections) {
				JsonObject c = Content.guideCity(sid);
				list.add(map("sid", sid, "snameCn", str(c, "name"), "img", Content.img("city_" + str(c, "woeid"))));
			}
			if (list.isEmpty()) {
				throw new ApiServer.ApiError(400, 404, "暂无收藏");
			}
			return ApiServer.page(list, r, 10, false);
		});
		route("DELETE", "/userInfo/v1/deleteCollection", r -> {
			String sid = r.need("sid");
			if (!user(r.need("userId")).collections.remove(sid)) {
				throw fail("没有收藏这篇攻略");
			}
			Content.counts(sid)[0]--;
			return null;
		});
		route("POST", "/userInfo/v1/addUserProposal", r -> {
			db.feedback.add(map("userId", r.get("userId"), "type", r.get("type"), "content", r.need("content"),
					"time", System.currentTimeMillis()));
			return null;
		});
		route("POST", "/accounts/v1/uploadErroMessage", r -> {
			ApiServer.Upload file = r.files.get("file");
			if (file == null) {
				throw fail("缺少文件 file");
			}
			db.errorLogs.add(map("fileName", file.fileName, "size", file.bytes.length,
					"text", new String(file.bytes, StandardCharsets.UTF_8), "time", System.currentTimeMillis()));
			return null;
		});
		route("GET", "/accounts/v1/getNowTime", r -> map("nowTime", "" + System.currentTimeMillis()));
		route("GET", "/userInfo/v1/getLocationCity", Accounts::locationCity);
		route("GET,POST", "/userInfo/v1/getOther", r -> {
			String content = str(data.getAsJsonObject("other"), r.need("type"));
			if (content.isEmpty()) {
				throw fail("没有这项内容");
			}
			return map("content", content);
		});
		route("GET", "/userInfo/v1/getShareFriend", r -> data.getAsJsonObject("share"));
		route("GET", "/userInfo/v1/getEdition", r -> {
			String edition = db.editions.containsKey(r.device) ? db.editions.get(r.device) : db.editions.get("");
			if (edition == null) {
				return data.getAsJsonObject("edition");
			}
			JsonObject newer = data.getAsJsonObject("edition").deepCopy();
			newer.addProperty("edition", edition);
			newer.addProperty("content", "新版本 " + edition + "：修复已知问题，提升使用体验。");
			return newer;
		});
	}

	// ---------------------------------------------------------------- users

	static Db.User user(String id) {
		Db.User u = db.users.get(id);
		if (u == null) {
			throw fail("用户不存在");
		}
		return u;
	}

	private static Db.User byMobile(String mobile) {
		for (Db.User u : db.users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The user as parseAccountLogin reads it. */
	private static Map<String, Object> json(Db.User u) {
		return map("id", u.id, "name", u.name, "mobile", u.mobile, "birthday", u.birthday, "sex", u.sex,
				"updateTime", "" + u.updateTime, "photo", u.photo, "sign", u.sign,
				"journeyStatus", u.jid.isEmpty() ? "0" : "1", "jid", u.jid);
	}

	private static Db.User newUser() {
		Db.User u = new Db.User();
		u.id = db.id();
		for (JsonElement e : data.getAsJsonArray("defaultCurrencies")) {
			u.currencies.add(e.getAsString());
		}
		db.users.put(u.id, u);
		return u;
	}

	/** type 0 (register) needs a new phone, type 1 (reset) a registered one; the code goes to the log and /__test/code. */
	private static Object validCode(ApiServer.Req r) {
		String mobile = r.need("mobile");
		String type = r.get("type").isEmpty() ? "0" : r.get("type");
		if (!mobile.matches("^1[0-9]{10}$")) {
			throw fail("手机号输入错误");
		}
		if ("0".equals(type) && byMobile(mobile) != null) {
			throw fail("该手机号已注册");
		}
		if ("1".equals(type) && byMobile(mobile) == null) {
			throw fail("该手机号未注册");
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		db.codes.put(mobile + "/" + type, code);
		db.lastCodeType.put(mobile, type);
		ApiServer.log("validation code for " + mobile + " (type " + type + "): " + code);
		return null;
	}

	/** Checks and uses up the last code issued for the phone and type. */
	private static void checkCode(String mobile, String type, String code) {
		String issued = db.codes.get(mobile + "/" + type);
		if (issued == null) {
			throw fail("请先获取验证码");
		}
		if (!issued.equals(code)) {
			throw fail("验证码错误");
		}
		db.codes.remove(mobile + "/" + type);
	}

	private static String newPassword(String password, String repeat) {
		if (!password.matches("^[\\s\\S]{6,16}$")) {
			throw fail("密码格式不正确");
		}
		if (repeat != null && !repeat.equals(password)) {
			throw fail("两次输入的密码不一致");
		}
		return password;
	}

	private static Object regist(ApiServer.Req r) {
		String mobile = r.need("mobile");
		if (!mobile.matches("^1[0-9]{10}$")) {
			throw fail("手机号输入错误");
		}
		if (byMobile(mobile) != null) {
			throw fail("该手机号已注册");
		}
		String password = newPassword(r.get("password"), null);
		checkCode(mobile, "0", r.get("validCode"));
		Db.User u = newUser();
		u.mobile = mobile;
		u.password = password;
		u.name = "旅行者" + mobile.substring(7);
		return map("id", u.id, "mobile", u.mobile, "name", u.name);
	}

	/** Third-party login: the account is found by type and token, made on first use. */
	private static Object loginOther(ApiServer.Req r) {
		String key = r.need("type") + "/" + r.need("token");
		Db.User u = null;
		for (Db.User x : db.users.values()) {
			if (key.equals(x.otherKey)) {
				u = x;
			}
		}
		if (u == null) {
			u = newUser();
			u.otherKey = key;
			u.name = r.get("name");
			u.photo = r.get("photo");
		}
		return json(u);
	}

	/** Multipart: "users" = JSON {userId, name?, sign?, birthday?, sex?} and an optional avatar part "file". */
	private static Object updateProfile(ApiServer.Req r) {
		JsonObject users = r.json("users");
		Db.User u = user(str(users, "userId"));
		if (users.has("name")) {
			if (str(users, "name").trim().isEmpty()) {
				throw fail("昵称不能为空");
			}
			u.name = str(users, "name").trim();
		}
		if (users.has("sign")) {
			u.sign = str(users, "sign");
		}
		if (users.has("birthday")) {
			u.birthday = str(users, "birthday");
		}
		if (users.has("sex")) {
			u.sex = str(users, "sex");
		}
		u.updateTime = System.currentTimeMillis();
		ApiServer.Upload file = r.files.get("file");
		if (file != null && file.bytes.length > 0) {
			db.avatars.put(u.id, file.bytes);
			u.photo = ApiServer.host + "/avatar/" + u.id + ".jpg?v=" + u.updateTime;
		}
		return null;
	}

	// ---------------------------------------------------------------- the user's trip and weather

	private static Db.Trip trip(String jid) {
		Db.Trip t = db.trips.get(jid);
		if (t == null) {
			throw fail("行程不存在");
		}
		return t;
	}

	private static Object tripCities(ApiServer.Req r) {
		Db.User u = user(r.need("userId"));
		Db.Trip t = db.trips.get(u.jid);
		List<Object> list = new ArrayList<>();
		if (t != null) {
			for (int i = 0; i < t.woeids.size(); i++) {
				JsonObject c = Content.needCity(t.woeids.get(i));
				list.add(map("cityId", str(c, "woeid"), "cityName", str(c, "name"), "coordinates", Content.coordinate(c),
						"type", i == 0 ? "0" : "1"));
			}
		}
		return map("jid", u.jid, "userJourneyList", list);
	}

	/** Sets (trip null) or changes the trip: cityIds = departure,destination,...; weather cards keep their status. */
	private static Object setTrip(Db.User u, Db.Trip trip, String cityIds) {
		List<String> woeids = new ArrayList<>(Arrays.asList(cityIds.split(",")));
		woeids.remove("");
		if (woeids.size() < 2) {
			throw fail("请选择出发地和目的地");
		}
		for (String w : woeids) {
			Content.needCity(w);
		}
		if (trip == null) {
			db.trips.remove(u.jid);
			trip = new Db.Trip();
			trip.jid = db.id();
			trip.userId = u.id;
			db.trips.put(trip.jid, trip);
			u.jid = trip.jid;
		}
		trip.woeids = woeids;
		List<Db.Card> cards = new ArrayList<>();
		for (String w : woeids) {
			Db.Card c = trip.cards.get(w);
			if (c == null) {
				c = new Db.Card();
				c.statusId = db.id();
				c.woeid = w;
			}
			cards.add(c);
		}
		trip.cards.clear();
		for (Db.Card c : cards) {
			trip.cards.put(c.woeid, c);
		}
		JsonObject first = Content.needCity(woeids.get(1));
		Db.Book book = Coins.tripBook(u, trip);
		return map("jid", trip.jid, "coinInfo", map("id", book.cid, "userId", u.id, "coinName", book.coinName,
				"type", book.type, "typeAA", book.typeAA, "color", book.color, "createDate", "" + book.created,
				"updateTime", "" + book.updated), "languages", Content.languageOf(first));
	}

	private static Object weatherCards(ApiServer.Req r) {
		Db.User u = user(r.need("userId"));
		Db.Trip t = db.trips.get(u.jid);
		List<Object> list = new ArrayList<>();
		if (t == null) {
			return list;
		}
		String now = "" + System.currentTimeMillis();
		for (Db.Card card : t.cards.values()) {
			JsonObject c = Content.needCity(card.woeid);
			JsonArray w = c.getAsJsonArray("now");
			String code = Content.weatherCode(w.get(0).getAsString());
			list.add(map("cityId", card.woeid, "cityName", str(c, "name"), "weatherRegime", w.get(0).getAsString(),
					"currentTime", now, "currentTimeZone", str(c, "tz"), "temp", w.get(1).getAsString(), "updateTime", now,
					"jid", t.jid, "weatherCode", code, "weatherImg", Content.img("weather_" + code), "status", card.status,
					"statusId", card.statusId, "currentTimeByZone", now, "backgroundImg", Content.img("city_" + card.woeid),
					"weatherIndexImg", Content.img("cityindex_" + card.woeid)));
		}
		return list;
	}

	/** The nearest data city to coordinate "lng,lat". */
	private static Object locationCity(ApiServer.Req r) {
		String[] p = r.need("coordinate").split(",");
		double lng, lat;
		try {
			lng = Double.parseDouble(p[0].trim());
			lat = Double.parseDouble(p[1].trim());
		} catch (RuntimeException e) {
			throw fail("坐标格式错误");
		}
		JsonObject best = null;
		double bestD = Double.MAX_VALUE;
		for (JsonObject c : Content.objects("cities")) {
			JsonArray co = c.getAsJsonArray("coord");
			double d = Math.pow(co.get(0).getAsDouble() - lng, 2) + Math.pow(co.get(1).getAsDouble() - lat, 2);
			if (d < bestD) {
				bestD = d;
				best = c;
			}
		}
		return map("woied", str(best, "woeid"), "woeid", str(best, "woeid"), "cityName", str(best, "name"));
	}
}
