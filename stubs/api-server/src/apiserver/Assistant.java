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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Routes of the stand-in for the app's REST server for the itinerary assistant: journeys with their
 * cities and dates, the day-by-day plans, the checklist, places, hotels (with custom ones) and
 * transport options.
 */
final class Assistant {

	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	private Assistant() {
	}

	static void register() {
		route("POST", "/assistant/v1/addNewJourneyDate", r -> {
			JsonObject dates = r.json("dates");
			Db.User u = Accounts.user(str(dates, "userId"));
			Db.Journey j = new Db.Journey();
			setCities(j, dates, false);
			j.jaid = db.id();
			j.userId = u.id;
			db.journeys.put(j.jaid, j);
			return json(j);
		});
		route("GET", "/assistant/v1/getUserJourenys", r -> {
			String userId = Accounts.user(r.need("userId")).id;
			List<Object> list = new ArrayList<>();
			for (Db.Journey j : db.journeys.values()) {
				if (j.userId.equals(userId)) {
					list.add(0, json(j));
				}
			}
			return ApiServer.page(list, r, 10, false);
		});
		route("POST", "/assistant/v1/addJourneyDate", r -> {
			JsonObject dates = r.json("dates");
			Db.Journey j = journey(str(dates, "jaid"));
			setCities(j, dates, true);
			return json(j);
		});
		route("DELETE", "/assistant/v1/clearJourneyDate", r -> {
			Db.Journey j = journey(r.need("jaid"));
			j.dated = false;
			for (JsonObject c : j.cities) {
				c.addProperty("startTime", "");
				c.addProperty("endTime", "");
			}
			j.plans.clear();
			return null;
		});
		route("DELETE", "/assistant/v1/deleteUserJoureny", r -> {
			db.journeys.remove(journey(r.need("jaid")).jaid);
			return null;
		});
		route("GET", "/assistant/v1/getAssistantInfo", Assistant::days);
		route("POST", "/assistant/v1/addAssistantDtail", Assistant::savePlan);
		route("GET", "/assistant/v1/getMenuCount", r -> {
			Db.Journey j = journey(r.need("jaid"));
			int confirm = 0;
			for (JsonElement m : j.menus) {
				if ("1".equals(str(m.getAsJsonObject(), "status"))) {
					confirm++;
				}
			}
			return map("total", "" + j.menus.size(), "confirm", "" + confirm);
		});
		route("GET", "/assistant/v1/getDefaultMenu", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject group : Content.objects("menus")) {
				List<Object> items = new ArrayList<>();
				for (JsonElement e : group.getAsJsonArray("b")) {
					String id = str(e.getAsJsonObject(), "id");
					items.add(map("id", id, "a", str(e.getAsJsonObject(), "a"), "menuPic", Content.img("menu_" + id)));
				}
				list.add(map("id", str(group, "id"), "a", str(group, "a"), "b", items));
			}
			return list;
		});
		route("GET", "/assistant/v1/getUserMenu", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonElement e : journey(r.need("jaid")).menus) {
				JsonObject m = e.getAsJsonObject();
				list.add(map("pid", str(m, "pid"), "cid", str(m, "cid"), "name", str(m, "name"), "status", str(m, "status"),
						"menuPic", defaultMenu(str(m, "cid")) ? Content.img("menu_" + str(m, "cid")) : ""));
			}
			return list;
		});
		route("POST", "/assistant/v1/addMymenu", r -> {
			JsonObject mids = r.json("mids");
			Db.Journey j = journey(str(mids, "jaid"));
			j.menus = mids.has("menus") && mids.get("menus").isJsonArray() ? mids.getAsJsonArray("menus") : new JsonArray();
			return null;
		});
		route("GET", "/assistant/v1/getPlayViews", r -> ApiServer.page(places(r, "places", db.customPlaces, ""), r, 40, true));
		route("GET", "/assistant/v1/getSeachPlayViews", r -> ApiServer.page(places(r, "places", db.customPlaces, r.need("keyWord")), r, 40, true));
		route("DELETE", "/assistant/v1/getHotels", r -> ApiServer.page(places(r, "hotels", db.customHotels, ""), r, 40, true));
		route("DELETE", "/assistant/v1/getSeachHotels", r -> ApiServer.page(places(r, "hotels", db.customHotels, r.need("keyWord")), r, 40, true));
		route("POST", "/assistant/v1/addCustomPlayViews", r -> addCustom(r.get("CustomName"), db.customPlaces));
		route("POST", "/assistant/v1/addCustomHotels", r -> addCustom(r.get("CustomName"), db.customHotels));
		route("GET", "/assistant/v1/getTrafficTool", r -> data.getAsJsonArray("trafficTools"));
	}

	static Db.Journey journey(String jaid) {
		Db.Journey j = db.journeys.get(jaid);
		if (j == null) {
			throw fail("行程不存在");
		}
		return j;
	}

	private static SimpleDateFormat dayFormat() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		f.setLenient(false);
		return f;
	}

	private static Date day(String text) {
		try {
			return dayFormat().parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Takes the cities {cityName, cityWoeid, startTime, endTime} of a "dates" JSON. The journey is
	 * dated when every city has its dates (the departure only a start); the dates must run in order.
	 */
	private static void setCities(Db.Journey j, JsonObject dates, boolean datesNeeded) {
		JsonArray citys = dates.has("citys") && dates.get("citys").isJsonArray() ? dates.getAsJsonArray("citys") : new JsonArray();
		if (citys.size() < 2) {
			throw fail("请选择出发城市和目的地");
		}
		if (citys.size() > 16) {
			throw fail("目的地最多15个");
		}
		List<JsonObject> cities = new ArrayList<>();
		boolean dated = true;
		Date last = null;
		for (int i = 0; i < citys.size(); i++) {
			JsonObject c = citys.get(i).getAsJsonObject();
			if (str(c, "cityName").isEmpty() || str(c, "cityWoeid").isEmpty()) {
				throw fail(i == 0 ? "请选择出发城市" : "请选择目的地");
			}
			Date start = day(str(c, "startTime"));
			Date end = i == 0 ? start : day(str(c, "endTime"));
			if (start == null || end == null) {
				dated = false;
			} else if (last != null && start.before(last) || end.before(start)) {
				throw fail("日期顺序不正确：" + str(c, "cityName"));
			} else {
				last = end;
			}
			JsonObject copy = new JsonObject();
			for (String k : new String[]{"cityName", "cityWoeid", "startTime", "endTime"}) {
				copy.addProperty(k, str(c, k));
			}
			cities.add(copy);
		}
		if (datesNeeded && !dated) {
			throw fail("请设置每个城市的日期");
		}
		j.cities = cities;
		j.dated = dated;
	}

	/** The journey's dates: [first, last] or null when not dated. */
	private static Date[] range(Db.Journey j) {
		if (!j.dated) {
			return null;
		}
		Date first = day(str(j.cities.get(0), "startTime"));
		Date last = day(str(j.cities.get(j.cities.size() - 1), "endTime"));
		return new Date[]{first, last};
	}

	private static int dayCount(Date[] range) {
		return range == null ? 0 : (int) Math.round((range[1].getTime() - range[0].getTime()) / 86400000.0) + 1;
	}

	/** A journey as parseUserJourneyAssistants and parseAssistantTrip read it. */
	private static Map<String, Object> json(Db.Journey j) {
		StringBuilder names = new StringBuilder(), woeids = new StringBuilder();
		for (JsonObject c : j.cities) {
			names.append(names.length() > 0 ? "-" : "").append(str(c, "cityName"));
			woeids.append(woeids.length() > 0 ? "," : "").append(str(c, "cityWoeid"));
		}
		Date[] range = range(j);
		String cover = str(j.cities.get(1), "cityWoeid");
		return map("img", Content.img("city_" + cover), "cutImg", Content.img("citycut_" + cover), "cityNames", names.toString(),
				"jaid", j.jaid, "startDate", range == null ? "" : dayFormat().format(range[0]) + "-" + dayFormat().format(range[1]),
				"dateCount", "" + dayCount(range), "citywoeids", woeids.toString());
	}

	/** The journey's days, paged: each with asid, the cities of that day, date, week and the saved plan. */
	private static Object days(ApiServer.Req r) {
		Db.Journey j = journey(r.need("jaid"));
		Date[] range = range(j);
		if (range == null) {
			throw fail("请先设置旅期");
		}
		List<Object> days = new ArrayList<>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(range[0]);
		for (int i = 0; i < dayCount(range); i++, cal.add(Calendar.DATE, 1)) {
			Date d = cal.getTime();
			StringBuilder names = new StringBuilder(), woeids = new StringBuilder();
			JsonObject before = j.cities.get(0);
			for (JsonObject c : j.cities) {
				Date start = day(str(c, "startTime"));
				Date end = c == j.cities.get(0) ? start : day(str(c, "endTime"));
				if (!d.before(start) && !d.after(end)) {
					names.append(names.length() > 0 ? "-" : "").append(str(c, "cityName"));
					woeids.append(woeids.length() > 0 ? "," : "").append(str(c, "cityWoeid"));
				} else if (end.before(d)) {
					before = c;
				}
			}
			if (names.length() == 0) {
				names.append(str(before, "cityName"));
				woeids.append(str(before, "cityWoeid"));
			}
			String date = dayFormat().format(d);
			JsonObject plan = j.plans.get(date);
			days.add(map("asid", j.jaid + "-" + date.replace("/", ""), "cityWoeids", woeids.toString(), "citys", names.toString(),
					"date", date, "week", WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1], "dtails", plan == null ? new JsonObject() : plan));
		}
		return ApiServer.page(days, r, 10, false);
	}

	/**
	 * "dtails" = {asid, assistantDtail:[...]}, the items as OrderDetail.toMap() makes them: type 0
	 * transport (departing, startTime, tool, toolId), 1 places (playsDtail or items: [{times, view}]),
	 * 2 hotel (hotel or detail), 3 remark (memo or detail).
	 */
	private static Object savePlan(ApiServer.Req r) {
		JsonObject body = r.json("dtails");
		String asid = str(body, "asid");
		int dash = asid.lastIndexOf('-');
		Db.Journey j = journey(dash < 0 ? "" : asid.substring(0, dash));
		String date = dash < 0 || asid.length() != dash + 9 ? "" : asid.substring(dash + 1, dash + 5) + "/"
				+ asid.substring(dash + 5, dash + 7) + "/" + asid.substring(dash + 7);
		Date[] range = range(j);
		Date d = day(date);
		if (range == null || d == null || d.before(range[0]) || d.after(range[1])) {
			throw fail("日程不存在");
		}
		JsonObject plan = new JsonObject();
		JsonArray plays = new JsonArray();
		JsonArray items = body.has("assistantDtail") && body.get("assistantDtail").isJsonArray()
				? body.getAsJsonArray("assistantDtail") : new JsonArray();
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject();
			int type = -1;
			try {
				type = o.get("type").getAsInt();
			} catch (RuntimeException ignored) {
				// no type: the keys tell
			}
			if (o.has("trafficDtail") && o.get("trafficDtail").isJsonObject()) {
				plan.add("trafficDtail", o.get("trafficDtail"));
			} else if (type == 0 || o.has("tool") || o.has("toolId") || o.has("departing")) {
				JsonObject t = new JsonObject();
				for (String k : new String[]{"departing", "startTime", "tool", "toolId"}) {
					t.addProperty(k, str(o, k));
				}
				plan.add("trafficDtail", t);
			}
			if (o.has("hotel") || type == 2) {
				plan.addProperty("hotel", o.has("hotel") ? str(o, "hotel") : str(o, "detail"));
			}
			if (o.has("memo") || type == 3) {
				plan.addProperty("memo", o.has("memo") ? str(o, "memo") : str(o, "detail"));
			}
			for (String k : new String[]{"playsDtail", "items", "views"}) {
				if (o.has(k) && o.get(k).isJsonArray()) {
					for (JsonElement v : o.getAsJsonArray(k)) {
						plays.add(view(v.getAsJsonObject()));
					}
				}
			}
			if (o.has("view") || o.has("times")) {
				plays.add(view(o));
			}
		}
		plan.add("playsDtail", plays);
		j.plans.put(date, plan);
		return null;
	}

	private static JsonObject view(JsonObject o) {
		JsonObject v = new JsonObject();
		v.addProperty("times", str(o, "times"));
		v.addProperty("view", str(o, "view"));
		return v;
	}

	private static boolean defaultMenu(String id) {
		for (JsonObject group : Content.objects("menus")) {
			for (JsonElement e : group.getAsJsonArray("b")) {
				if (str(e.getAsJsonObject(), "id").equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Places or hotels of the cities in cityWoeids (comma separated), filtered by keyWord; custom ones match by keyword only. */
	private static List<Object> places(ApiServer.Req r, String kind, List<String> custom, String keyWord) {
		List<Object> list = new ArrayList<>();
		for (String woeid : r.get("cityWoeids").split(",")) {
			JsonObject c = Content.city(woeid.trim());
			if (c == null) {
				continue;
			}
			JsonArray all = c.getAsJsonArray(kind);
			for (int i = 0; i < all.size(); i++) {
				JsonArray p = all.get(i).getAsJsonArray();
				if (keyWord.isEmpty() || Content.matches(keyWord, p.get(0).getAsString(), p.get(1).getAsString())) {
					list.add(map("cityWoeid", str(c, "woeid"), "cityName", str(c, "name"), "id", str(c, "woeid") + kind.charAt(0) + i,
							"name", p.get(0).getAsString(), "nameEn", p.get(1).getAsString()));
				}
			}
		}
		if (!keyWord.isEmpty()) {
			for (int i = 0; i < custom.size(); i++) {
				if (Content.matches(keyWord, custom.get(i))) {
					list.add(map("cityWoeid", "", "cityName", "自定义", "id", "c" + kind.charAt(0) + i, "name", custom.get(i), "nameEn", ""));
				}
			}
		}
		return list;
	}

	/** CustomName holds one name or several separated by commas. */
	private static Object addCustom(String names, List<String> into) {
		List<String> added = new ArrayList<>();
		for (String n : names.split("[,，]")) {
			if (!n.trim().isEmpty()) {
				added.add(n.trim());
			}
		}
		if (added.isEmpty()) {
			throw fail("名称不能为空");
		}
		for (String n : added) {
			if (!into.contains(n)) {
				into.add(n);
			}
		}
		Collections.sort(into);
		return null;
	}
}
