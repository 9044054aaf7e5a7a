package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data the stand-in for the app's REST server keeps while it runs (in memory only): accounts,
 * trips and weather cards, assistant journeys, account books, followed currencies, collections,
 * feedback, uploaded error logs and the guides' click counts.
 */
final class Db {

	private int nextId = 10001;

	/** A new id, unique across all kinds of records. */
	String id() {
		return String.valueOf(nextId++);
	}

	static final class User {
		String id, mobile = "", password = "", name = "", birthday = "", sex = "", photo = "", sign = "";
		String otherKey;
		long updateTime = System.currentTimeMillis();
		String jid = "";
		final List<String> currencies = new ArrayList<>();
		final Set<String> collections = new LinkedHashSet<>();
	}

	/** The user's trip (the cities set on the set-trip screen), first city = departure. */
	static final class Trip {
		String jid, userId;
		List<String> woeids = new ArrayList<>();
		/** Weather cards: woeid → card. */
		final Map<String, Card> cards = new LinkedHashMap<>();
	}

	static final class Card {
		String statusId, woeid, status = "0";
	}

	/** An assistant journey: its cities with dates, the day plans by date and the checklist. */
	static final class Journey {
		String jaid, userId;
		long created = System.currentTimeMillis();
		/** {cityName, cityWoeid, startTime, endTime}; dates yyyy/MM/dd, "" when not set. */
		List<JsonObject> cities = new ArrayList<>();
		boolean dated;
		/** yyyy/MM/dd → dtails {hotel, memo, playsDtail, trafficDtail}. */
		final Map<String, JsonObject> plans = new HashMap<>();
		/** The user's checklist, as sent: [{pid, cid, status, name}]. */
		JsonArray menus = new JsonArray();
	}

	static final class Book {
		String cid, userId, coinName, type, typeAA, color;
		long created = System.currentTimeMillis(), updated = created;
		final List<Member> members = new ArrayList<>();
		final List<Entry> entries = new ArrayList<>();
	}

	static final class Member {
		String mid, name;
	}

	/** One account-book entry; genre "0" is income. */
	static final class Entry {
		String cdid, cid, genre, type, coinTotal, currency, date, memo, coinFrom = "";
		/** mid → share of an AA entry. */
		final Map<String, String> shares = new LinkedHashMap<>();
	}

	final Map<String, User> users = new LinkedHashMap<>();
	/** mobile + "/" + type (0 register, 1 reset) → the last code issued. */
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> lastCodeType = new HashMap<>();
	/** Phones whose reset code was checked (forgetPwd), so newPwd may set a password. */
	final Set<String> resetAllowed = new LinkedHashSet<>();
	final Map<String, byte[]> avatars = new HashMap<>();
	final Map<String, Trip> trips = new LinkedHashMap<>();
	final Map<String, Journey> journeys = new LinkedHashMap<>();
	final Map<String, Book> books = new LinkedHashMap<>();
	/** Custom places and hotels added by users (34, 33). */
	final List<String> customPlaces = new ArrayList<>(), customHotels = new ArrayList<>();
	/** Guide sid → [collection count, share count]. */
	final Map<String, int[]> guideCounts = new HashMap<>();
	final List<Map<String, Object>> feedback = new ArrayList<>();
	final List<Map<String, Object>> errorLogs = new ArrayList<>();
	/** Set by /__test/edition: phone model ("" = every phone) → the app version request 65 reports. */
	final Map<String, String> editions = new HashMap<>();
}
