/*
 * Registers the GET and POST routes that answer city, weather, language, guide, visa and
 * translation requests from the shared data JSON, and changes only the guide counts in db and the
 * users' collection sets. Each handler reads parameters with need or get, builds its answer from
 * nested maps and lists made by map, and reports an error by throwing the result of fail. The
 * lookups scan the data arrays on every call and take the first entry in file order whose woeid,
 * sid, vid, name or Baidu code matches. Search keywords match case-insensitively as substrings of
 * the names.
 */
package apiserver;

import static apiserver.ApiServer.data;
import static apiserver.ApiServer.db;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.fill;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.route;
import static apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Routes of the stand-in for the app's REST server that answer from data.json: cities (lists, hot
 * cities, search, weather detail), languages, travel guides with their HTML and click counts, visa
 * pages, the Baidu-format translation stand-in and the two plain pages.
 */
final class Content {

	private Content() {
	}

	static void register() {
		route("GET", "/userInfo/v1/getSeachCityName", Content::searchCities);
		route("GET", "/userInfo/v2/getHotCityName", r -> map("updateTime", str(data, "updateTime"), "citys",
				map("inner", hotCities("inner"), "out", hotCities("out"))));
		route("GET", "/userInfo/v2/geAllCityName", Content::allCities);
		route("GET", "/userInfo/v1/getWeatherDtail", Content::weatherDetail);
		route("GET", "/Languages/v1/getLanguages", Content::languages);
		route("GET", "/strategy/v1/getJourneyStratefy", Content::tripGuides);
		route("GET", "/strategy/v1/getSeachCity", r -> searchRecords(r.need("keyWord"), false));
		route("GET", "/strategy/v1/getStratefyDtail", r -> {
			JsonObject c = guideCity(r.need("sid"));
			int[] n = counts(str(c, "sid"));
			return map("collection", "" + n[0], "share", "" + n[1], "img", img("city_" + str(c, "woeid")),
					"snameCn", str(c, "name"));
		});
		route("GET", "/strategy/v1/getConllectionStatus", r -> map("status",
				Accounts.user(r.need("userId")).collections.contains(str(guideCity(r.need("sid")), "sid")) ? "1" : "0"));
		route("POST", "/strategy/v1/addClick", Content::addClick);
		route("GET", "/strategy/v1/getStratefyMenu", r -> {
			String html = str(data.getAsJsonObject("guideSections"), r.need("type"));
			if (html.isEmpty()) {
				throw fail("没有这个栏目");
			}
			return map("content", fill(html, cityValues(guideCity(r.need("sid")))));
		});
		route("GET", "/strategy/v1/getShareFriend", r -> fillAll(data.getAsJsonObject("guideShare"),
				cityValues(guideCity(r.need("sid")))));
		route("GET", "/strategy/v2/getHotCity", r -> hotRegions(false));
		route("GET", "/visa/v2/getVisaHotCity", r -> hotRegions(true));
		route("GET", "/visa/v1/getBanner", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject b : objects("banners")) {
				list.add(map("bannerId", str(b, "bannerId"), "img", str(b, "img")));
			}
			return list;
		});
		route("GET", "/visa/v1/getBannerContent", r -> {
			for (JsonObject b : objects("banners")) {
				if (str(b, "bannerId").equals(r.need("bannerId"))) {
					return map("path", str(b, "content"));
				}
			}
			throw fail("没有这个专题");
		});
		route("GET", "/visa/v1/getVisaPicture", r -> map("path", str(data, "visaPicture")));
		route("GET", "/visa/v1/getSpecialVisa", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject c : objects("countries")) {
				if (str(c, "visaType").equals(r.need("code"))) {
					list.add(visaCity(c));
				}
			}
			return list;
		});
		route("GET", "/visa/v1/getVisaQuestion", r -> data.getAsJsonArray("visaQuestions"));
		route("GET", "/visa/v1/getVisaSeachCity", r -> searchRecords(r.need("keyWord"), true));
		route("GET", "/visa/v1/getJourneyVisa", Content::journeyVisas);
		route("GET", "/visa/v1/getVisaBase", r -> {
			JsonObject c = visaCountry(r.need("vid"));
			return map("countryName", str(c, "name"), "validPay", str(c, "validPay"), "validcycle", str(c, "validcycle"),
					"validDate", str(c, "validDate"), "validLong", str(c, "validLong"), "visaMode", str(c, "visaMode"));
		});
		route("GET", "/visa/v1/getVisaDtail", r -> {
			JsonObject c = visaCountry(r.need("vid"));
			String html = str(data.getAsJsonObject("visaSections"), r.need("type"));
			if (html.isEmpty()) {
				throw fail("没有这个栏目");
			}
			return map("content", fill(html, countryValues(c)));
		});
		route("GET,POST", "/api/trans/vip/translate", Content::translate);
	}

	// ---------------------------------------------------------------- data access

	static List<JsonObject> objects(String key) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static JsonObject city(String woeid) {
		for (JsonObject c : objects("cities")) {
			if (str(c, "woeid").equals(woeid)) {
				return c;
			}
		}
		return null;
	}

	static JsonObject needCity(String woeid) {
		JsonObject c = city(woeid);
		if (c == null) {
			throw fail("城市不存在: " + woeid);
		}
		return c;
	}

	static JsonObject country(String name) {
		for (JsonObject c : objects("countries")) {
			if (str(c, "name").equals(name)) {
				return c;
			}
		}
		return new JsonObject();
	}

	/** "[lng,lat]", the form the app's city parsers split. */
	static String coordinate(JsonObject city) {
		JsonArray a = city.getAsJsonArray("coord");
		return "[" + a.get(0).getAsString() + "," + a.get(1).getAsString() + "]";
	}

	static String img(String name) {
		return ApiServer.host + "/img/" + name + ".png";
	}

	/** The language spoken in the city's country, in the shape the language parsers read. */
	static Map<String, Object> languageOf(JsonObject city) {
		String code = str(country(str(city, "country")), "lang");
		for (JsonObject l : objects("languages")) {
			if (str(l, "codeBaidu").equals(code)) {
				return language(l);
			}
		}
		return null;
	}

	private static Map<String, Object> language(JsonObject l) {
		return map("languageCn", str(l, "languageCn"), "languageEn", str(l, "languageEn"), "speak", str(l, "speak"),
				"codeBaidu", str(l, "codeBaidu"), "codeASR", str(l, "codeASR"), "codeTTS", str(l, "codeTTS"));
	}

	static boolean matches(String keyWord, String... values) {
		String k = keyWord.toLowerCase(Locale.ROOT);
		for (String v : values) {
			if (v.toLowerCase(Locale.ROOT).contains(k)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- cities and weather

	private static Object searchCities(ApiServer.Req r) {
		String k = r.need("keyWord");
		List<Object> list = new ArrayList<>();
		for (JsonObject c : objects("cities")) {
			if (matches(k, str(c, "name"), str(c, "nameEn"), str(c, "country"))) {
				list.add(map("woeid", str(c, "woeid"), "cityName", str(c, "name"), "countryName", str(c, "country"),
						"coordinate", coordinate(c)));
			}
		}
		return list;
	}

	private static List<Object> hotCities(String which) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonObject("hotCities").getAsJsonArray(which)) {
			JsonObject c = needCity(e.getAsString());
			list.add(map("woeid", str(c, "woeid"), "cityName", str(c, "name"), "coordinate", coordinate(c)));
		}
		return list;
	}

	/** type 0 domestic, 1 international; grouped by letter. */
	private static Object allCities(ApiServer.Req r) {
		boolean domestic = "0".equals(r.need("type"));
		Map<String, List<Object>> groups = new TreeMap<>();
		for (JsonObject c : objects("cities")) {
			if ("中国".equals(str(c, "country")) == domestic) {
				String letter = str(c, "letter");
				if (!groups.containsKey(letter)) {
					groups.put(letter, new ArrayList<>());
				}
				groups.get(letter).add(map("woeid", str(c, "woeid"), "cityName", str(c, "name"),
						"countryName", str(c, "country"), "coordinate", coordinate(c)));
			}
		}
		List<Object> citys = new ArrayList<>();
		for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
			citys.add(map("letter", g.getKey(), "citys", g.getValue()));
		}
		return map("updateTime", str(data, "updateTime"), "citys", citys);
	}

	static String weatherCode(String regime) {
		String code = str(data.getAsJsonObject("weatherCodes"), regime);
		return code.isEmpty() ? "0" : code;
	}

	private static Object weatherDetail(ApiServer.Req r) {
		JsonObject c = needCity(r.need("cityId"));
		JsonArray now = c.getAsJsonArray("now");
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone(str(c, "tz")));
		String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		List<Object> week = new ArrayList<>();
		JsonArray days = c.getAsJsonArray("week");
		for (int i = 0; i < days.size(); i++) {
			String[] d = days.get(i).getAsString().split("/");
			week.add(map("weatherRegime", d[0], "high", d[1], "low", d[2],
					"week", i == 0 ? "今天" : weekNames[day.get(Calendar.DAY_OF_WEEK) - 1],
					"icon", img("weather_" + weatherCode(d[0]))));
			day.add(Calendar.DATE, 1);
		}
		return map("cityName", str(c, "name"), "weatherRegime", now.get(0).getAsString(),
				"currentTime", "" + System.currentTimeMillis(), "temp", now.get(1).getAsString(),
				"visibility", now.get(2).getAsString(), "humidity", now.get(3).getAsString(), "ttl", now.get(4).getAsString(),
				"currentTimeZone", str(c, "tz"), "weatherByWeek", week);
	}

	private static Object languages(ApiServer.Req r) {
		List<Object> common = new ArrayList<>();
		Map<String, List<Object>> groups = new TreeMap<>();
		for (JsonObject l : objects("languages")) {
			if (l.has("common") && l.get("common").getAsBoolean()) {
				common.add(language(l));
			}
			String letter = str(l, "letter");
			if (!groups.containsKey(letter)) {
				groups.put(letter, new ArrayList<>());
			}
			groups.get(letter).add(language(l));
		}
		List<Object> all = new ArrayList<>();
		for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
			all.add(map("letter", g.getKey(), "languages", g.getValue()));
		}
		return map("commonLanguages", common, "languages", all);
	}

	// ---------------------------------------------------------------- guides

	static JsonObject guideCity(String sid) {
		for (JsonObject c : objects("cities")) {
			if (str(c, "sid").equals(sid)) {
				return c;
			}
		}
		throw fail("攻略不存在: " + sid);
	}

	/** [collection count, share count] of a guide. */
	static int[] counts(String sid) {
		int[] n = db.guideCounts.get(sid);
		if (n == null) {
			n = new int[2];
			db.guideCounts.put(sid, n);
		}
		return n;
	}

	static Map<String, String> cityValues(JsonObject c) {
		Map<String, String> v = new LinkedHashMap<>();
		for (String k : new String[]{"sid", "woeid", "intro", "country", "nameEn"}) {
			v.put(k, str(c, k));
		}
		v.put("city", str(c, "name"));
		v.put("cityEn", str(c, "nameEn"));
		v.put("host", ApiServer.host);
		return v;
	}

	private static Map<String, Object> fillAll(JsonObject templates, Map<String, String> values) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : templates.entrySet()) {
			m.put(e.getKey(), fill(e.getValue().getAsString(), values));
		}
		return m;
	}

	/** The guides of the cities of a trip (jid). */
	private static Object tripGuides(ApiServer.Req r) {
		Db.Trip trip = db.trips.get(r.need("jid"));
		if (trip == null) {
			throw fail("行程不存在");
		}
		List<Object> list = new ArrayList<>();
		for (String woeid : trip.woeids.subList(1, trip.woeids.size())) {
			JsonObject c = needCity(woeid);
			int[] n = counts(str(c, "sid"));
			list.add(map("sid", str(c, "sid"), "snameCn", str(c, "name"), "img", img("city_" + woeid),
					"collection", "" + n[0], "share", "" + n[1]));
		}
		return list;
	}

	/** type 2 collects or uncollects (userId needed), type 0 counts a share; answers status and total. */
	private static Object addClick(ApiServer.Req r) {
		String sid = str(guideCity(r.need("sid")), "sid");
		int[] n = counts(sid);
		String type = r.need("type");
		Db.User u = "2".equals(type) || !r.get("userId").isEmpty() ? Accounts.user(r.need("userId")) : null;
		if ("2".equals(type)) {
			if (u.collections.remove(sid)) {
				n[0]--;
			} else {
				u.collections.add(sid);
				n[0]++;
			}
			return map("status", u.collections.contains(sid) ? "1" : "0", "total", "" + n[0]);
		}
		if ("0".equals(type)) {
			n[1]++;
		}
		return map("status", u != null && u.collections.contains(sid) ? "1" : "0", "total", "" + n[1]);
	}

	/** One record of the city lists (search, hot regions): sid, vid, countryName, ctiyName, imgPath. */
	private static Map<String, Object> record(JsonObject city, JsonObject country, boolean asCountry) {
		return map("sid", city == null ? "" : str(city, "sid"), "vid", str(country, "vid"), "countryName", str(country, "name"),
				"ctiyName", asCountry || city == null ? "" : str(city, "name"),
				"imgPath", asCountry ? img("flag_" + str(country, "nameEn").replace(' ', '_')) : img("city_" + str(city, "woeid")));
	}

	private static JsonObject firstCity(JsonObject country) {
		for (JsonObject c : objects("cities")) {
			if (str(c, "country").equals(str(country, "name"))) {
				return c;
			}
		}
		return null;
	}

	/** Guide search (cities) or visa search (countries with a visa page); no match is a failure, as the app reads it. */
	private static Object searchRecords(String keyWord, boolean visa) {
		List<Object> list = new ArrayList<>();
		for (JsonObject country : objects("countries")) {
			if (visa && str(country, "vid").isEmpty()) {
				continue;
			}
			boolean countryMatch = matches(keyWord, str(country, "name"), str(country, "nameEn"));
			if (visa && countryMatch) {
				list.add(record(firstCity(country), country, true));
				continue;
			}
			for (JsonObject c : objects("cities")) {
				if (str(c, "country").equals(str(country, "name"))
						&& (countryMatch || matches(keyWord, str(c, "name"), str(c, "nameEn")))) {
					list.add(record(c, country, false));
				}
			}
		}
		if (list.isEmpty()) {
			throw fail("未找到相关结果");
		}
		return list;
	}

	/** The region lists of CityMoreActivity: per region code, top places (one per country), hot countries and hot cities. */
	private static Object hotRegions(boolean visa) {
		List<Object> regions = new ArrayList<>();
		for (JsonObject region : objects("regions")) {
			List<Object> top = new ArrayList<>(), countries = new ArrayList<>(), cities = new ArrayList<>();
			for (JsonObject country : objects("countries")) {
				if (!str(country, "region").equals(str(region, "code")) || visa && str(country, "vid").isEmpty()) {
					continue;
				}
				countries.add(record(firstCity(country), country, true));
				if (top.size() < 4 && firstCity(country) != null) {
					top.add(record(firstCity(country), country, visa));
				}
				for (JsonObject c : objects("cities")) {
					if (str(c, "country").equals(str(country, "name"))) {
						cities.add(record(c, country, false));
					}
				}
			}
			regions.add(map("code", str(region, "code"), "citys", map("topCtiy", top, "hotCountry", countries, "hotCtiy", cities)));
		}
		return regions;
	}

	// ---------------------------------------------------------------- visas

	static JsonObject visaCountry(String vid) {
		for (JsonObject c : objects("countries")) {
			if (str(c, "vid").equals(vid)) {
				return c;
			}
		}
		throw fail("没有这个国家的签证信息");
	}

	private static Map<String, Object> visaCity(JsonObject country) {
		JsonObject c = firstCity(country);
		return map("vid", str(country, "vid"), "ctiyName", c == null ? "" : str(c, "name"), "countryName", str(country, "name"),
				"imgPath", img("flag_" + str(country, "nameEn").replace(' ', '_')));
	}

	private static Map<String, String> countryValues(JsonObject c) {
		Map<String, String> v = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : c.entrySet()) {
			v.put(e.getKey(), e.getValue().getAsString());
		}
		v.put("country", str(c, "name"));
		return v;
	}

	/** The visa countries of a trip (jid, or the trip of userId). */
	private static Object journeyVisas(ApiServer.Req r) {
		Db.Trip trip = db.trips.get(r.get("jid"));
		if (trip == null && !r.get("userId").isEmpty()) {
			trip = db.trips.get(Accounts.user(r.get("userId")).jid);
		}
		if (trip == null) {
			throw fail("请先设置旅程");
		}
		List<Object> list = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (String woeid : trip.woeids.subList(1, trip.woeids.size())) {
			JsonObject country = country(str(needCity(woeid), "country"));
			if (!str(country, "vid").isEmpty() && !seen.contains(str(country, "vid"))) {
				seen.add(str(country, "vid"));
				list.add(visaCity(country));
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- translation and pages

	/**
	 * The translation stand-in, in the Baidu translate answer format: each line of q comes back
	 * marked with the target language code.
	 */
	private static Object translate(ApiServer.Req r) {
		// The Baidu translate API returns translated text, while here dst is only the source line
		// prefixed with the target code in brackets, and the appid, salt and sign parameters are
		// neither read nor checked.
		String q = r.get("q");
		String to = r.get("to").isEmpty() ? "en" : r.get("to");
		if (q.isEmpty()) {
			ApiServer.ApiError e = fail("翻译内容为空");
			e.extra.put("error_code", "54000");
			e.extra.put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
			throw e;
		}
		List<Object> result = new ArrayList<>();
		for (String line : q.split("\n")) {
			if (!line.trim().isEmpty()) {
				result.add(map("src", line, "dst", "[" + to + "] " + line));
			}
		}
		return map("from", r.get("from").isEmpty() ? "auto" : r.get("from"), "to", to, "trans_result", result);
	}

	/** The H5 navigation page (it calls the app's JavaScript interface viewInterface) and the plain web page. */
	static String page(String path) {
		if (!path.startsWith("/h5/")) {
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>出行助手</title></head>"
					+ "<body><h3>出行助手</h3><p>天气、汇率、翻译、记账、签证与攻略。</p></body></html>";
		}
		StringBuilder buttons = new StringBuilder();
		for (JsonObject c : objects("cities")) {
			JsonArray co = c.getAsJsonArray("coord");
			buttons.append("<li><button onclick=\"go('" + co.get(1).getAsString() + "','" + co.get(0).getAsString()
					+ "','" + str(c, "name") + "')\">" + str(c, "name") + "</button></li>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>地图导航</title>"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
				+ "<button onclick=\"app().doBack()\">返回</button> <button onclick=\"app().doBackHome()\">关闭</button>"
				+ "<h3>地图导航</h3><p>我的位置：<span id=\"here\">定位中</span></p><ul>" + buttons + "</ul>"
				+ "<script>"
				+ "function app(){return window.viewInterface||{doBack:function(){history.back()},doBackHome:function(){},"
				+ "getLocation:function(){return ''},getLocationB:function(){return ''},doNavigation:function(){}};}"
				+ "function here(){var l=app().getLocation();return l?l:app().getLocationB();}"
				+ "function go(la,lg,name){var l=here();if(l){var p=l.split(',');app().doNavigation(p[0],p[1],la,lg,name);}"
				+ "else{app().doNavigation(la,lg,name);}}"
				+ "document.getElementById('here').innerHTML=here()||'未知';"
				+ "</script></body></html>";
	}
}
