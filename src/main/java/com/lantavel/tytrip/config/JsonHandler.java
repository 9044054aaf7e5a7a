/*
 * Turns JSON text from the travel service into model objects and returns them in a TypedMap under
 * fixed string keys such as "list", "bean", "index" or "letter", which callers must read by the
 * same keys. Each parse method builds a JSONObject or JSONArray, walks it through the private
 * getJson* helpers, and copies fields into model setters whose names often differ from the JSON
 * keys, so the key-to-setter mapping in each method is the real contract. The helpers turn absent
 * or JSON-null values into "", null, an empty array or a numeric default, so missing fields rarely
 * throw. Any exception that does escape is caught inside each method and passed to logParseError,
 * and since most puts come after the loops, a failed parse usually returns an empty or partial map
 * instead of throwing. Two methods also reach the database through TripDao, and one reads the
 * application's current user.
 */
package com.lantavel.tytrip.config;

import android.content.Context;
import android.text.TextUtils;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.model.ContactInfo;
import com.lantavel.tytrip.model.Credentials;
import com.lantavel.tytrip.model.CustomerInfo;
import com.lantavel.tytrip.model.DualLabel;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.ExpenseGroup;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.ExpenseType;
import com.lantavel.tytrip.model.ExtraDetail;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.model.GroupDetail;
import com.lantavel.tytrip.model.Itinerary;
import com.lantavel.tytrip.model.KeyValue;
import com.lantavel.tytrip.model.Message2;
import com.lantavel.tytrip.model.NamedValue;
import com.lantavel.tytrip.model.NoteDetail;
import com.lantavel.tytrip.model.NoticeItem;
import com.lantavel.tytrip.model.Option;
import com.lantavel.tytrip.model.Order;
import com.lantavel.tytrip.model.PlaceInfo;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.model.ProfileInfo;
import com.lantavel.tytrip.model.Region;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.model.Route;
import com.lantavel.tytrip.model.RouteInfo;
import com.lantavel.tytrip.model.RouteKey;
import com.lantavel.tytrip.model.RouteSegment;
import com.lantavel.tytrip.model.SearchHistory;
import com.lantavel.tytrip.model.SearchRecord;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.model.Tag;
import com.lantavel.tytrip.model.ToolDetail;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.model.TravelNote;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.model.BaseResponse;
import com.lantavel.tytrip.model.WeatherDetail;
import com.lantavel.tytrip.model.ViewRecord;
import com.lantavel.tytrip.model.Attachment;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 数据解析类,基于JSONObject/JSONArray
 */
public class JsonHandler {

	/**
	 * Shared logger for every static method here: the getJson* helpers log misses at verbose level
	 * and logParseError logs failed parses at info level.
	 */
	static AppLogger log = new AppLogger(JsonHandler.class);

	/**
	 * The private constructor leaves the class as a holder of static methods only.
	 */
	private JsonHandler() {
	}

	/**
	 * 获取 错误对象ResponseError
	 */
	public static ResponseError parseError(String json_Data) {
		// The result object is created before the try so that something is returned even when the
		// text is not valid JSON.
		ResponseError responseError = new ResponseError();
		String status = "";
		String message = "";
		String error = "";
		String timestamp = "";
		try {
			// Absent keys become "" through getJsonString, so a well-formed body with none of the
			// four keys yields an object whose four fields are empty strings.
			JSONObject obj = new JSONObject(json_Data);
			status = getJsonString(obj, "status");
			message = getJsonString(obj, "message");
			error = getJsonString(obj, "error");
			timestamp = getJsonString(obj, "timestamp");
			responseError.setStatus(status);
			responseError.setMessage(message);
			responseError.setError(error);
			responseError.setTimestamp(timestamp);
		} catch (Exception e) {
			logParseError("getErrorMessage", json_Data, e);
			// Only a failed parse reaches this line; the message becomes the localized
			// request-failure string read through the application context, and the other fields
			// keep whatever the constructor gave them.
			responseError.setMessage(ResourceUtil.getString(SAApplication.getAppContext(), R.string.request_fail));
		}
		return responseError;
	}

	/**
	 * 注册
	 */
	public static TypedMap<String, Object> parseAccountRegister(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String id = "";
		String mobile = "";
		String name = "";
		try {
			JSONObject obj = new JSONObject(json);
			// The register response reuses AddressInfo slots: id goes to name, mobile to city,
			// name to code, and level is fixed to "0" whatever the server sent.
			AddressInfo userInfo = new AddressInfo();
			id = getJsonString(obj, "id");
			mobile = getJsonString(obj, "mobile");
			name = getJsonString(obj, "name");
			userInfo.setName(id);
			userInfo.setCity(mobile);
			userInfo.setCode(name);
			userInfo.setLevel("0");
			// "bean" is put only after every read has succeeded, so on a parse failure the
			// returned map is empty.
			typedMap.put("bean", userInfo);
		} catch (Exception e) {
			logParseError("getJson_account_register", json, e);
		}
		return typedMap;
	}

	/**
	 * 登录UserInfo
	 */
	public static TypedMap<String, Object> parseAccountLogin(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String id = "";
		String mobile = "";
		String name = "";
		String birthday = "";
		String sex = "";
		String updateTime = "";
		String photo = "";
		String sign = "";
		String journeyStatus = "";
		String jid = "";
		try {
			JSONObject obj = new JSONObject(json);
			// Only JSONObject construction can really fail here, because getJsonString returns ""
			// for each missing key; a body with none of the keys still yields a bean of empty
			// strings.
			AddressInfo userInfo = new AddressInfo();
			id = getJsonString(obj, "id"); // 用户ID
			name = getJsonString(obj, "name");// 用戶帳號
			mobile = getJsonString(obj, "mobile");// 用戶电话
			birthday = getJsonString(obj, "birthday");// 生日
			sex = getJsonString(obj, "sex");// 性别
			updateTime = getJsonString(obj, "updateTime");// 更新时间
			photo = getJsonString(obj, "photo");// 头像
			sign = getJsonString(obj, "sign");// 签名
			journeyStatus = getJsonString(obj, "journeyStatus");// 行程状态
			jid = getJsonString(obj, "jid");// 首页默认行程id
			// Slots used: id→name, name→code, mobile→city, birthday→country, sex→street,
			// updateTime→zip, photo→phone, sign→email, journeyStatus→level, jid→journeyId. Readers of
			// the bean must follow this table.
			userInfo.setName(id);
			userInfo.setCode(name);
			userInfo.setCity(mobile);
			userInfo.setCountry(birthday);
			userInfo.setStreet(sex);
			userInfo.setZip(updateTime);
			userInfo.setPhone(photo);
			userInfo.setEmail(sign);
			userInfo.setLevel(journeyStatus);
			userInfo.setJourneyId(jid);
			typedMap.put("bean", userInfo);
		} catch (Exception e) {
			logParseError("getJson_accounts_login", json, e);
		}
		return typedMap;
	}
	
	//获取用户行程列表信息
	public static TypedMap<String, Object> parseUserJourneyList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String cityId = "";// 城市ID
		String cityName = "";// 城市名称
		String coordinates = "";// 坐标
		String type = ""; // 行程类型
		String jid = "";// 行程ID

		try {
			ArrayList<ContactInfo> tripList = new ArrayList<ContactInfo>();
			// The root must be a JSON object; its top-level "jid" is returned beside the list
			// under the key "jid".
			JSONObject obj = new JSONObject(json);
			jid = getJsonString(obj, "jid");
			// A missing "userJourneyList" gives an empty array, so the list is empty but still put
			// into the map.
			JSONArray Array = getJsonArray(obj, "userJourneyList");
			for (int j = 0, len = Array.length(); j < len; j++) {
				// A JSON null element gives a null object, and getJsonString then returns "" for
				// each field, so such an element still adds a ContactInfo with empty strings.
				JSONObject object = getJsonObjectAt(Array, j);
				ContactInfo tripinfo = new ContactInfo();
				cityId = getJsonString(object, "cityId");
				cityName = getJsonString(object, "cityName");
				coordinates = getJsonString(object, "coordinates");
				type = getJsonString(object, "type");
				// Slots used: cityId→id, cityName→name, coordinates→contactPhone,
				// type→remark. Every entry also gets type 1.
				tripinfo.setId(cityId);
				tripinfo.setName(cityName);
				tripinfo.setContactPhone(coordinates);
				tripinfo.setRemark(type);
				tripinfo.setType(1);
				tripList.add(tripinfo);
			}
			typedMap.put("jid", jid);
			typedMap.put("list", tripList);
		} catch (Exception e) {
			logParseError("getJson_userInfo_getUserJourney", json, e);
		}
		return typedMap;
	}
	
	//获取天气列表
	public static TypedMap<String, Object> parseWeatherList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String cityId = "";// 城市ID
		String cityName = "";// 城市名称
		String weatherRegime = "";// 天气状况
		String currentTime = "";// 当地时间(毫秒)
		String currentTimeZone = "";// 时区
		String temp = "";// 当前温度
		String updateTime = "";// 更新时间
		String jid = "";// 行程ID
		String weatherCode = "";// 天气状态码
		String weatherImg = "";// 天气状态对应的图片
		String status = "";// 状态
		String statusId = "";// 状态 id
		String currentTimeByZone = "";// (时间戳)创建时间
		String backgroundImg = "";//添加的背景图url
		String weatherIndexImg = "";//城市介绍的缩略图
		// 最后一个城市的当地时间
		long beijingMill = System.currentTimeMillis();

		// beijingMill starts at the device clock, so an empty array still returns a time under
		// "BeiJingMill".
		try {
			// The root must be a bare JSON array, one object per city.
			JSONArray weatherArray = new JSONArray(json);
			ArrayList<Traveler> weatherList = new ArrayList<Traveler>();
			for (int i = 0, size = weatherArray.length(); i < size; i++) {
				JSONObject weatherObject = getJsonObjectAt(weatherArray, i);
				Traveler weatherInfo = new Traveler();
				// Json数据取出
				cityId = getJsonString(weatherObject, "cityId");
				cityName = getJsonString(weatherObject, "cityName");
				weatherRegime = getJsonString(weatherObject, "weatherRegime");
				currentTime = getJsonString(weatherObject, "currentTime");
				currentTimeZone = getJsonString(weatherObject, "currentTimeZone");
				temp = getJsonString(weatherObject, "temp");
				updateTime = getJsonString(weatherObject, "updateTime");
				jid = getJsonString(weatherObject, "jid");
				weatherCode = getJsonString(weatherObject, "weatherCode");
				weatherImg = getJsonString(weatherObject, "weatherImg");
				status = getJsonString(weatherObject, "status");
				statusId = getJsonString(weatherObject, "statusId");
				currentTimeByZone = getJsonString(weatherObject, "currentTimeByZone");
				backgroundImg = getJsonString(weatherObject,"backgroundImg");
				weatherIndexImg = getJsonString(weatherObject,"weatherIndexImg");
				// 数据构建
				weatherInfo.setContactName(cityId);
				weatherInfo.setContactPhone(cityName);
				weatherInfo.setPassport(weatherRegime);
				// The value is reset to the device clock for each city, so an unparseable
				// currentTime falls back to "now" instead of the previous city's time. After the
				// loop it holds the last city's value: entries with currentTime "1000" then "abc"
				// leave BeiJingMill at the clock reading taken for the second entry.
				beijingMill = System.currentTimeMillis();
				try {
					// Long.parseLong throws NumberFormatException for "" or for non-digit text;
					// this inner catch only logs, so one bad time does not abort the whole list.
					beijingMill = Long.parseLong(currentTime);
				} catch (Exception e) {
					AppLogger.info("JsonHandler", "getJson_userInfo_getWeather", e);
				}
				weatherInfo.setBirthday(beijingMill);
				weatherInfo.setNationality(currentTimeZone);
				weatherInfo.setGender(temp);
				weatherInfo.setEmail(updateTime);
				weatherInfo.setAddress(jid);
				weatherInfo.setZipCode(weatherCode);
				weatherInfo.setIdCard(weatherImg);
				weatherInfo.setStatus(status);
				weatherInfo.setRemark(statusId);
				weatherInfo.setTitle(backgroundImg);
				weatherInfo.setTag(weatherIndexImg);
				// Same fallback for currentTimeByZone: the device clock is used when the field is
				// missing or is not a whole number.
				long creattime = System.currentTimeMillis();
				try {
					creattime = Long.parseLong(currentTimeByZone);
				} catch (Exception e) {
					AppLogger.info("JsonHandler", "getJson_userInfo_getWeather", e);
				}
				weatherInfo.setCreateTime(creattime);
				weatherList.add(weatherInfo);
			}
			typedMap.put("list", weatherList);
			// Stored boxed as a Long, so callers must read it as a Long, not a String.
			typedMap.put("BeiJingMill", beijingMill);
		} catch (Exception e) {
			logParseError("getJson_userInfo_getWeather", json, e);
		}
		return typedMap;
	}
	
	// 天气详情<区域列表、区域温度>
	public static TypedMap<String, Object> parseWeatherDetail(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String weatherByWeek = "";// 天气结构体
		String cityName = "";// 城市名字
		String weatherRegime = "";// 实时天气
		String currentTime = "";// 当前时间
		String temp = "";// 当前温度
		String visibility = "";// 当前能见度
		String humidity = "";// 当前湿度
		String ttl = "";// 更新检查间隔
		String currentTimeZone = "";// 当前时区
		try {
			// The root is one object whose flat fields fill the WeatherDetail bean; only the week
			// forecast is nested.
			JSONObject obj = new JSONObject(json);
			cityName = getJsonString(obj, "cityName");
			weatherRegime = getJsonString(obj, "weatherRegime");
			currentTime = getJsonString(obj, "currentTime");
			temp = getJsonString(obj, "temp");
			visibility = getJsonString(obj, "visibility");
			humidity = getJsonString(obj, "humidity");
			ttl = getJsonString(obj, "ttl");
			currentTimeZone = getJsonString(obj, "currentTimeZone");
			// 封装对象
			WeatherDetail weatherBean = new WeatherDetail();
			weatherBean.setCityName(cityName);
			weatherBean.setWeather(weatherRegime);
			weatherBean.setCurrentTime(currentTime);
			weatherBean.setTemp(temp);
			weatherBean.setVisibility(visibility);
			weatherBean.setHumidity(humidity);
			weatherBean.setTtl(ttl);
			weatherBean.setTimeZone(currentTimeZone);
			// A missing "weatherByWeek" gives an empty array, so the bean stores the text "[]" and
			// both week lists come back empty.
			JSONArray weatherByWeekArray = getJsonArray(obj, "weatherByWeek");
			weatherByWeek = weatherByWeekArray.toString();
			weatherBean.setWeatherByWeek(weatherByWeek);
			// putAll merges "weekDetailList" and "weekTemList" into this map; the keys differ from
			// "bean", so nothing is overwritten.
			typedMap.putAll(parseCityWeatherDetail(weatherByWeekArray));
			typedMap.put("bean", weatherBean);
		} catch (Exception e) {
			logParseError("getJson_userInfo_getWeatherDtail", json, e);
		}
		return typedMap;
	}

	// 某个城市天气详细分类列表:温度(最高-最低/时间)、分类列表(天气名字/时间)
	public static TypedMap<String, Object> parseCityWeatherDetail(JSONArray weatherByWeekArray) {
		// A null argument returns an empty map without logging anything.
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		if (weatherByWeekArray != null) {
			try {
				ArrayList<NamedValue> tempCharList = new ArrayList<NamedValue>();
				ArrayList<RouteSegment> tepDetailList = new ArrayList<RouteSegment>();
				// Each day adds one NamedValue and one RouteSegment at the same position, so the
				// two lists stay parallel: index i of weekDetailList (regime as name, week as
				// code, icon as description) and index i of weekTemList (high as from, low as to)
				// describe the same day.
				for (int i = 0, size = weatherByWeekArray.length(); i < size; i++) {
					JSONObject weatherObj = getJsonObjectAt(weatherByWeekArray, i);
					NamedValue nameValue = new NamedValue();
					RouteSegment valueName = new RouteSegment();
					// json数据
					String weatherRegime = getJsonString(weatherObj, "weatherRegime");
					String high = getJsonString(weatherObj, "high");
					String low = getJsonString(weatherObj, "low");
					String week = getJsonString(weatherObj, "week");
					String icon = getJsonString(weatherObj, "icon");
					nameValue.setName(weatherRegime);
					nameValue.setCode(week);
					nameValue.setDescription(icon);
					valueName.setFrom(high);
					valueName.setTo(low);
					tempCharList.add(nameValue);
					tepDetailList.add(valueName);
				}
				typedMap.put("weekDetailList", tempCharList);
				typedMap.put("weekTemList", tepDetailList);
			} catch (Exception e) {
				// A failure inside the loop leaves both keys absent, even for days that parsed
				// before it.
				logParseError("getJson_CityWeatherDetail", weatherByWeekArray.toString(), e);
			}
		}
		return typedMap;
	}
	//获取汇率列表
	public static TypedMap<String, Object> parseExchangeList(String json) {		
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String eid = "";// 汇率Id
		String countryPhoto = "";// 国家图片
		String currency = "";// 货币
		String currencyCn = "";// 中文货币
		String exchange = "";// 汇率
		String code = "";// 货币符号
		String updateTime = "";// 更新时间

		try {
			JSONObject obj = new JSONObject(json);
			// updateTime is read first and only formatted after the list is built.
			updateTime = getJsonString(obj, "updateTime");
			JSONArray Array = getJsonArray(obj, "exchanges");
			ArrayList<VisaApplication> exchangeArrayList = new ArrayList<VisaApplication>();
			for (int j = 0,size = Array.length(); j < size; j++) {
				JSONObject userInfoObj = getJsonObjectAt(Array, j);
				VisaApplication visa = new VisaApplication();
				eid = getJsonString(userInfoObj, "eid");
				countryPhoto = getJsonString(userInfoObj,"countryPhoto");
				currency = getJsonString(userInfoObj,"currency");
				currencyCn = getJsonString(userInfoObj,"currencyCn");
				exchange = getJsonString(userInfoObj,"exchange");
				code = getJsonString(userInfoObj,"code");
				// Slots used: eid→country, countryPhoto→city, currency→issueDate,
				// currencyCn→owner, exchange→expireDate, code→status; the other currency parsers
				// below use the same table.
				visa.setCountry(eid);
				visa.setCity(countryPhoto);
				visa.setIssueDate(currency);
				visa.setOwner(currencyCn);
				visa.setExpireDate(exchange);
				visa.setStatus(code);
				exchangeArrayList.add(visa);
			}
			// TimeUtils.formatMillisText turns the raw updateTime into text in the YYYY_MM_DD_EN
			// pattern; the puts come after it, so an exception here leaves the map empty.
			updateTime=TimeUtils.formatMillisText(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, updateTime);
			typedMap.put("updateTime", updateTime);
			typedMap.put("list", exchangeArrayList);
		} catch (Exception e) {
			logParseError("getJson_exchange_getJourneyExchange", json, e);
		}
		return typedMap;

	}
	//汇率详情列表
	public static TypedMap<String, Object> parseCurrencyList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String eid = "";// 汇率Id
		String countryPhoto = "";// 国家图片
		String currency = "";// 货币
		String currencyCn = "";// 中文货币
		String exchange = "";// 汇率
		String code = "";// 货币符号
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray Array = getJsonArray(obj, "hotCurrency");
			// Hot currencies use the same slots as the exchange list, plus days 1 and selectorType
			// 1, which mark them apart from the A–Z entries.
			ArrayList<VisaApplication> hotList = new ArrayList<VisaApplication>();
			for (int j = 0,size = Array.length(); j < size; j++) {
				JSONObject userInfoObj = getJsonObjectAt(Array, j);
				VisaApplication visa = new VisaApplication();
				eid = getJsonString(userInfoObj, "eid");
				countryPhoto = getJsonString(userInfoObj,"countryPhoto");
				currency = getJsonString(userInfoObj,"currency");
				currencyCn = getJsonString(userInfoObj,"currencyCn");
				exchange = getJsonString(userInfoObj,"exchange");
				code = getJsonString(userInfoObj,"code");
				visa.setCountry(eid);
				visa.setCity(countryPhoto);
				visa.setIssueDate(currency);
				visa.setOwner(currencyCn);
				visa.setExpireDate(exchange);
				visa.setStatus(code);
				visa.setDays(1);
				visa.setSelectorType(1);
				hotList.add(visa);
			}
			typedMap.put("hotList", hotList);
			// Raw Lists: letters holds Character values and index holds Integer values.
			List letters = new ArrayList<Character>();
			List index = new ArrayList<Integer>();
			JSONArray allCurrencyArray = getJsonArray(obj, "allCurrencys");
			ArrayList<VisaApplication> allList = new ArrayList<VisaApplication>();
			// getJsonArray never returns null, so a missing "allCurrencys" simply gives an empty
			// allList, index and letters.
			if (allCurrencyArray != null) {
				for (int i = 0,size = allCurrencyArray.length(); i < size; i++) {
					JSONObject allCurrencyObject = getJsonObjectAt(allCurrencyArray, i);
					// index records where each letter group starts in allList, taken before that
					// group's items are added. Example: group A with two currencies and group B
					// with one give index [0, 2].
					index.add(allList.size());
					String letter = getJsonString(allCurrencyObject, "letter");
					// 二级列表
					JSONArray exchangeResponses = getJsonArray(allCurrencyObject, "exchangeResponses");
					for (int k = 0, len = exchangeResponses.length(); k < len; k++) {
						JSONObject userInfoObj = getJsonObjectAt(exchangeResponses, k);
						VisaApplication visa = new VisaApplication();
						eid = getJsonString(userInfoObj, "eid");
						countryPhoto = getJsonString(userInfoObj,"countryPhoto");
						currency = getJsonString(userInfoObj,"currency");
						currencyCn = getJsonString(userInfoObj,"currencyCn");
						exchange = getJsonString(userInfoObj,"exchange");
						code = getJsonString(userInfoObj,"code");
						visa.setCountry(eid);
						visa.setCity(countryPhoto);
						visa.setIssueDate(currency);
						visa.setOwner(currencyCn);
						visa.setExpireDate(exchange);
						visa.setStatus(code);
						// selectorType 0 marks A–Z entries, against 1 for the hot list.
						visa.setSelectorType(0);
						allList.add(visa);
						// letters gains one character per currency rather than per group, so it
						// runs parallel to allList: the example above gives [A, A, B]. A group
						// whose letter is empty adds no characters, leaving letters shorter than
						// allList.
						if (!TextUtils.isEmpty(letter)) {
							letters.add(Character.valueOf(letter.charAt(0)));
						}
					}
				}
			}
			typedMap.put("allList", allList);
			typedMap.put("index", index);
			typedMap.put("letter", letters);
		} catch (Exception e) {
			logParseError("getJson_exchange_getCurrency", json, e);
		}
		return typedMap;

	}
	//首页搜索货币列表
	public static TypedMap<String, Object> parseSearchCurrency(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String eid = "";// 汇率Id
		String countryPhoto = "";// 国家图片
		String currency = "";// 货币
		String currencyCn = "";// 中文货币
		String exchange = "";// 汇率
		String code = "";// 货币符号
		try {
			JSONObject obj = new JSONObject(json);
			// The key is read as spelled, "seachCurrency"; a missing key gives an empty list.
			JSONArray Array = getJsonArray(obj, "seachCurrency");
			ArrayList<VisaApplication> currencyList = new ArrayList<VisaApplication>();
			for (int j = 0, size = Array.length(); j < size; j++) {
				JSONObject userInfoObj = getJsonObjectAt(Array, j);
				VisaApplication visa = new VisaApplication();
				eid = getJsonString(userInfoObj, "eid");
				countryPhoto = getJsonString(userInfoObj,"countryPhoto");
				currency = getJsonString(userInfoObj,"currency");
				currencyCn = getJsonString(userInfoObj,"currencyCn");
				exchange = getJsonString(userInfoObj,"exchange");
				code = getJsonString(userInfoObj,"code");
				visa.setCountry(eid);
				visa.setCity(countryPhoto);
				visa.setIssueDate(currency);
				visa.setOwner(currencyCn);
				visa.setExpireDate(exchange);
				visa.setStatus(code);
				// Search results get days 1 like the hot list, but selectorType is left as the
				// constructor set it.
				visa.setDays(1);
				currencyList.add(visa);
			}
			typedMap.put("list", currencyList);
		} catch (Exception e) {
			logParseError("getJson_exchange_getSeachCurrency", json, e);
		}
		return typedMap;

	}
	
	
	//获取全球热门城市
	 
	public static TypedMap<String, Object> parseCityList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String woeid = "";// 城市Id
		String cityName = "";// 城市名字
		String coordinate = "";// 坐标 [0.2211,2.0145]
		String updateTime = "";// 时间
		try {
			JSONObject obj = new JSONObject(json);
			updateTime = getJsonString(obj, "updateTime");
				// When "citys" is absent, getJsonObject returns null and getJsonArray(null, …)
				// returns empty arrays, so "inner" and "out" both come back as empty lists.
				JSONObject citys = getJsonObject(obj, "citys");
				JSONArray inneArray =getJsonArray(citys, "inner");
				ArrayList<Contact> contactList = new ArrayList<Contact>();
				if (inneArray != null) {
					for (int i = 0, size = inneArray.length(); i < size; i++) {
						JSONObject innerObj = getJsonObjectAt(inneArray, i);
						Contact contact = new Contact();
						woeid = getJsonString(innerObj,"woeid");
						cityName = getJsonString(innerObj,"cityName");
						coordinate = getJsonString(innerObj,"coordinate");
						//坐标经纬度
						if (!TextUtils.isEmpty(coordinate)&& coordinate.startsWith("[")&& coordinate.endsWith("]")){
							JSONArray longitudeArray = new JSONArray(coordinate);
							for (int l = 0,len = longitudeArray.length(); l < len; l++) {
								String longitude = getJsonStringAt(longitudeArray, l);
								if (l == 0) {
									contact.setAddress(longitude);
								} else if (l == 1) {
									contact.setCompany(longitude);
								}
							}
						}
						// woeid goes to name and cityName to phone.
						contact.setName(woeid);
						contact.setPhone(cityName);
						contactList.add(contact);
					}
				}
				// The "out" list is filled exactly as the "inner" list above, with the same
				// coordinate handling.
				JSONArray outArray = getJsonArray(citys, "out");
				ArrayList<Contact> contactList1 = new ArrayList<Contact>();
				if (outArray != null) {
					for (int i = 0, size = outArray.length(); i < size; i++) {
						JSONObject outObj = getJsonObjectAt(outArray, i);
						Contact contact = new Contact();
						woeid = getJsonString(outObj,"woeid");
						cityName = getJsonString(outObj,"cityName");
						coordinate = getJsonString(outObj,"coordinate");
						//坐标经纬度
						if (!TextUtils.isEmpty(coordinate)&& coordinate.startsWith("[")&& coordinate.endsWith("]")){
							JSONArray longitudeArray = new JSONArray(coordinate);
							for (int l = 0,len = longitudeArray.length(); l < len; l++) {
								String longitude = getJsonStringAt(longitudeArray, l);
								if (l == 0) {
									contact.setAddress(longitude);
								} else if (l == 1) {
									contact.setCompany(longitude);
								}
							}
						}
						contact.setName(woeid);
						contact.setPhone(cityName);
						contactList1.add(contact);
					}
				}

			// Three keys are returned: "inner", "out" and the raw "updateTime" text.
			typedMap.put("inner", contactList);
			typedMap.put("out", contactList1);
			typedMap.put("updateTime", updateTime);
		} catch (Exception e) {
			logParseError("getJson_userInfo_geHotCityName", json, e);
		}
		return typedMap;

	}
	
	//获取全部城市
	public static TypedMap<String, Object> parseAllCityList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String woeid = "";// 城市Id
		String cityName = "";// 城市名字
		String countryName = "";// 国家名称
		String coordinate = "";// 坐标 [0.2211,2.0145]
		String letter = "";// 首字母
		try {
			JSONObject obj = new JSONObject(json);
			// Unlike getJsonString, getString throws when "updateTime" is absent or null, so a
			// body without it returns an empty map.
			String updateTime = obj.getString("updateTime");
			JSONArray citysArray = getJsonArray(obj, "citys");
			List letters = new ArrayList<Character>();
			List index = new ArrayList<Integer>();
			ArrayList<Contact> contacts = new ArrayList<Contact>();

			for (int i = 0, size = citysArray.length(); i < size; i++) {
				JSONObject allCityObject = getJsonObjectAt(citysArray, i);
				// Same index and letter scheme as the A–Z currency list: index holds each group's
				// start in contacts, and letters gets one character per city.
				index.add(contacts.size());
				letter = getJsonString(allCityObject, "letter");
				// 二级列表
				JSONArray cityArray = getJsonArray(allCityObject, "citys");
				for (int k = 0,len = cityArray.length(); k < len; k++) {
					JSONObject cityObject = getJsonObjectAt(cityArray, k);
					Contact contact = new Contact();
					woeid = getJsonString(cityObject, "woeid");
					cityName = getJsonString(cityObject, "cityName");
					countryName = getJsonString(cityObject, "countryName");
					coordinate = getJsonString(cityObject, "coordinate");
					//坐标经纬度
					if (!TextUtils.isEmpty(coordinate)&& coordinate.startsWith("[")&& coordinate.endsWith("]")){
						JSONArray longitudeArray = new JSONArray(coordinate);
						for (int l = 0,len1 = longitudeArray.length(); l < len1; l++) {
							String longitude = getJsonStringAt(longitudeArray, l);
							if (l == 0) {
								contact.setAddress(longitude);
							} else if (l == 1) {
								contact.setCompany(longitude);
							}
						}
					}
					contact.setName(woeid);
					contact.setPhone(cityName);
					// countryName goes to email, and the group letter, when not empty, is also
					// kept in each contact's note.
					contact.setEmail(countryName);
					if (!TextUtils.isEmpty(letter)) {
						contact.setNote(letter);
						letters.add(Character.valueOf(letter.charAt(0)));
					}
					contacts.add(contact);
				}
			}

			typedMap.put("list", contacts);
			typedMap.put("index", index);
			typedMap.put("letter", letters);
			typedMap.put("updateTime", updateTime);
		} catch (Exception e) {
			logParseError("getJson_userInfo_geAllCityName", json, e);
		}
		return typedMap;
	}
	
	
	//获取搜索城市
	public static TypedMap<String, Object> parseSearchCityList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String woeid = "";// 城市Id
		String cityName = "";// 城市名字
		String countryName = "";// 国家名称
		String coordinate = "";// 坐标 [0.2211,2.0145]
		try {
				// The root is a bare array; coordinates follow the same bracket rule as the hot
				// cities, and countryName goes to email.
				JSONArray cityArray = new JSONArray(json);
				ArrayList<Contact> contactList = new ArrayList<Contact>();
				for (int k = 0,size = cityArray.length(); k <size ; k++) {
					JSONObject cityObject = getJsonObjectAt(cityArray, k);
					Contact contact = new Contact();
					woeid = getJsonString(cityObject, "woeid");
					cityName = getJsonString(cityObject, "cityName");
					countryName = getJsonString(cityObject, "countryName");
					coordinate = getJsonString(cityObject, "coordinate");
					//坐标经纬度
					if (!TextUtils.isEmpty(coordinate)&& coordinate.startsWith("[")&& coordinate.endsWith("]")){
						JSONArray longitudeArray = new JSONArray(coordinate);
						for (int l = 0,len = longitudeArray.length(); l < len; l++) {
							String longitude = getJsonStringAt(longitudeArray, l);
							if (l == 0) {
								contact.setAddress(longitude);
							} else if (l == 1) {
								contact.setCompany(longitude);
							}
						}
					}
					contact.setName(woeid);
					contact.setPhone(cityName);
					contact.setEmail(countryName);
					contactList.add(contact);
				}
			typedMap.put("list", contactList);
		} catch (Exception e) {
			logParseError("getJson_userInfo_getSeachCityName", json, e);
		}
		return typedMap;
	}

	//首页当前城市
	public static TypedMap<String, Object> parseLocationCity(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String woied = "";// 城市Id
		String cityName = "";// 城市名称
		try {
			JSONObject obj = new JSONObject(json);
			PointOfInterest locationCity = new PointOfInterest();
			// The key is read as spelled, "woied"; it goes to title and cityName goes to address.
			woied = getJsonString(obj, "woied");
			cityName = getJsonString(obj,"cityName");
			locationCity.setTitle(woied);
			locationCity.setAddress(cityName);
			typedMap.put("bean", locationCity);
		} catch (Exception e) {
			logParseError("getJson_userInfo_getLocationCity", json, e);
		}
		return typedMap;
	}
	//获取category列表
	public static TypedMap<String, Object> parseUserJourneyAssistants(String json){
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String img = "";//行程封面  原图
		String cutImg = "";//剪裁图片
		String cityNames = "";//城市名字
		String jaid = ""; //行程Id
		String startDate = "";//开始日期
		String dateCount = "";//天数
		String citywoeids ="";//城市ID
		try {
			// The root is a bare array of trips.
			JSONArray assistantsArray = new JSONArray(json);
			ArrayList<TravelNote> categoryList = new ArrayList<TravelNote>();
			for (int i = 0, size = assistantsArray.length(); i < size; i++) {
				JSONObject assistantsObject = getJsonObjectAt(assistantsArray, i);
				TravelNote travelinfo = new TravelNote();
				img = getJsonString(assistantsObject, "img");
				cutImg = getJsonString(assistantsObject, "cutImg");
				cityNames = getJsonString(assistantsObject,"cityNames");
				jaid = getJsonString(assistantsObject,"jaid");
				startDate = getJsonString(assistantsObject, "startDate");
				dateCount = getJsonString(assistantsObject, "dateCount");
				citywoeids = getJsonString(assistantsObject, "citywoeids");
				// Slots used: img→title, cutImg→cityName, cityNames→startDate, jaid→endDate,
				// startDate→summary, dateCount→imageUrl, citywoeids→location.
				travelinfo.setTitle(img);
				travelinfo.setCityName(cutImg);
				travelinfo.setStartDate(cityNames);
				travelinfo.setEndDate(jaid);
				travelinfo.setSummary(startDate);
				travelinfo.setImageUrl(dateCount);
				travelinfo.setLocation(citywoeids);
				categoryList.add(travelinfo);
			}
			typedMap.put("list", categoryList);
		} catch (Exception e) {
			logParseError("getJson_assistant_getUserJourenys", json, e);
		}
		return typedMap;
	}
	//获取TripCategory列表
	public static TypedMap<String, Object> parseJourneyAssistants(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String img = "";//行程封面  原图
		String cityNames = "";//城市名字
		String jaid = "";// 行程Id
		String startDate = "";//开始日期
		String dateCount = "";//天数
		try {
			JSONArray tripArray = new JSONArray(json);
			ArrayList<TravelNote> tripList = new ArrayList<TravelNote>();
			for (int i = 0, size = tripArray.length(); i < size; i++) {
				JSONObject tripObject = getJsonObjectAt(tripArray, i);
				TravelNote travelinfo = new TravelNote();
				img = getJsonString(tripObject, "img");
				cityNames = getJsonString(tripObject, "cityNames");
				jaid = getJsonString(tripObject,"jaid");
				startDate = getJsonString(tripObject, "startDate");
				dateCount = getJsonString(tripObject, "dateCount");
				// Same slots as parseUserJourneyAssistants, but without cutImg and citywoeids, so
				// cityName and location stay as the constructor set them.
				travelinfo.setTitle(img);
				travelinfo.setStartDate(cityNames);
				travelinfo.setEndDate(jaid);
				travelinfo.setSummary(startDate);
				travelinfo.setImageUrl(dateCount);
				tripList.add(travelinfo);
			}
			typedMap.put("list", tripList);
		} catch (Exception e) {
			logParseError("getJson_assistant_getUserJourenys", json, e);
		}
		return typedMap;
	}
	//包装默认菜单列表数据
	public static TypedMap<String, Object> parseDefaultMenu(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String id = "";
		String a = "";
		String b = "";// 子类
		
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<Itinerary> itineraryList = new ArrayList<Itinerary>();
			for (int i = 0, size = array.length(); i < size; i++) {
				JSONObject obj = getJsonObjectAt(array, i);
				Itinerary itiner = new Itinerary();
				id = getJsonString(obj, "id");
				a = getJsonString(obj, "a");
				// The group id goes to name and its "a" text goes to date.
				itiner.setName(id);
				itiner.setDate(a);
				// 二级列表
				JSONArray subArray = getJsonArray(obj, "b");
				List<Route> menuList = new ArrayList<Route>();
				String id1 = "";
				String a1 = "";
				String menuPic = ""; //照片
				for (int k = 0,len = subArray.length(); k < len; k++) {
					JSONObject statusObj = getJsonObjectAt(subArray, k);
					Route menu = new Route();
					id1 = getJsonString(statusObj, "id");
					a1 = getJsonString(statusObj, "a");
					menuPic = getJsonString(statusObj,"menuPic");
					// Each route carries its parent group's id as origin, its own id as
					// destination, its "a" as date and menuPic as note.
					menu.setOrigin(id);
					menu.setDestination(id1);
					menu.setDate(a1);
					menu.setNote(menuPic);
					menuList.add(menu);
				}
				itiner.setRoutes(menuList);
				itineraryList.add(itiner);
			}
			// A fixed first entry dated "我的清单" with no routes is inserted at index 0, so the
			// server's groups start at index 1 of the list.
			Itinerary addMenu=new Itinerary();
			addMenu.setDate("我的清单");
			itineraryList.add(0,addMenu);
			typedMap.put("list", itineraryList);
		} catch (Exception e) {
			logParseError("getJson_assistant_getDefaultMenu", json, e);
		}
		return typedMap;
	}
	//包装用户已保存列表展示
	public static TypedMap<String, Object> parseUserMenu(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String pid = "";// 来源城市
		String cid = "";// 目的城市
		String name = "";// 名称
		String status = ""; //状态
		String menuPic = ""; //城市图片
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<RouteKey> routeList = new ArrayList<RouteKey>();
			for (int i = 0,size = array.length(); i < size; i++) {
				JSONObject obj = getJsonObjectAt(array, i);
				RouteKey route = new RouteKey();
				pid = getJsonString(obj, "pid");
				cid = getJsonString(obj, "cid");
				name = getJsonString(obj, "name");
				status = getJsonString(obj, "status");
				menuPic = getJsonString(obj,"menuPic");
				// Slots used: pid→origin, cid→destination, name→code, status→name, menuPic→note.
				route.setOrigin(pid);
				route.setDestination(cid);
				route.setCode(name);
				route.setName(status);
				route.setNote(menuPic);
				routeList.add(route);
			}
			typedMap.put("list", routeList);
		} catch (Exception e) {
			logParseError("getJson_assistant_getUserMenu", json, e);
		}
		return typedMap;
	}
	
	//获取菜单数量
	public static TypedMap<String, Object> parseMenuCount(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String total = "";// 全部数量
		String confirm = "";// 确认数量
		try {
			JSONObject obj = new JSONObject(json);
			total = getJsonString(obj, "total");
			confirm = getJsonString(obj, "confirm");
			// Both counts are returned as raw strings, "" when absent, so callers must parse them
			// themselves.
			typedMap.put("total", total);
			typedMap.put("confirm", confirm);
		} catch (Exception e) {
			logParseError("getJson_assistant_getMenuCount", json, e);
		}
		return typedMap;
	}
	
	//包装小助手信息
	public static TypedMap<String, Object> parseAssistantInfo(Context context, int StartDayTime, String Jid,
			String json) {
		// context only builds the TripDao; StartDayTime offsets the today position; Jid is passed
		// with each asid to the alarm query.
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		// One TripDao per call; it is queried once for each day that has a traffic object.
		TripDao tripDao = new TripDao(context);
		String asid = "";// 菜单编号
		String cityWoeids = "";// 城市ID
		String citys = ""; //城市名称
		String date = "";//日期
		String week = "";//星期
		String hotel = "";//酒店
		String memo = "";//备注
		String times = "";//景点名字
		String view = "";//景点明细
		String departing = "";//出发地
		String startTime = "";//开始时间
		String tool = "";//出行工具
		String toolId = "";//工具ID
		try {
			JSONArray rootArray = new JSONArray(json);
			// The calendar uses the default time zone; Calendar.MONTH is zero-based, hence the +1
			// on the next lines.
			GregorianCalendar calendar = new GregorianCalendar();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Midnight of today as millis, built through TimeUtils from year, month and day with
			// zero hour, minute and second; each day's date is compared with it for exact
			// equality.
			long CurDayBeijingMill = TimeUtils.parseDateTimeMillis(String.valueOf(year), String.valueOf(month),
					String.valueOf(day), String.valueOf(0), String.valueOf(0), String.valueOf(0));
			// Stays -1 when no day's date equals today.
			int curDayPosition = -1;
			ArrayList<Order> assistantsList = new ArrayList<Order>();
			for (int i = 0, size = rootArray.length(); i < size; i++) {
				JSONObject statusObj = getJsonObjectAt(rootArray, i);
				Order orderinfo = new Order();
				asid = getJsonString(statusObj, "asid");
				cityWoeids = getJsonString(statusObj, "cityWoeids");
				citys = getJsonString(statusObj, "citys");
				date = getJsonString(statusObj,"date");
				week = getJsonString(statusObj, "week");
				// Each date is parsed with the YYYY_MM_DD_EN pattern. Example: StartDayTime 3 and
				// today matching the entry at index 2 give CurDayPosition 5; if two entries
				// matched, the later one would win.
				long bmill = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, date);
				if (CurDayBeijingMill == bmill) {
					curDayPosition = StartDayTime + i;
				}
				orderinfo.setId(asid);
				orderinfo.setName(cityWoeids);
				orderinfo.setCity(citys);
				orderinfo.setPhone(date);
				orderinfo.setWeek(week);
				// A missing "dtails" gives null; getJsonString then returns "", getJsonArray an
				// empty array and getJsonObject null, so such a day ends with an empty item list.
				JSONObject dtailsObject = getJsonObject(statusObj, "dtails");
				// A raw list, because it holds several detail types side by side.
				List orderStatusList = new ArrayList();
				hotel = getJsonString(dtailsObject, "hotel");
				// The hotel and memo details are added only when their text is not empty.
				if (!TextUtils.isEmpty(hotel)) {
					ExtraDetail extraDetail = new ExtraDetail();
					extraDetail.setDetail(hotel);
					orderStatusList.add(extraDetail);
				}
				memo = getJsonString(dtailsObject,"memo");
				if (!TextUtils.isEmpty(memo)) {
					NoteDetail noteDetail = new NoteDetail();
					noteDetail.setDetail(memo);
					orderStatusList.add(noteDetail);
				}
				JSONArray playsDtailArray = getJsonArray(dtailsObject, "playsDtail");
				// getJsonArray never returns null, so whether the group is added depends only on
				// the size check below.
				if (playsDtailArray != null) {
					GroupDetail groupDetail = new GroupDetail();
					List<ViewRecord> statusList = new ArrayList<ViewRecord>();
					for (int t = 0, len = playsDtailArray.length(); t < len; t++) {
						JSONObject statusObj1 = getJsonObjectAt(playsDtailArray, t);
						ViewRecord viewRecord = new ViewRecord();
						times = getJsonString(statusObj1, "times");
						view = getJsonString(statusObj1,"view");
						viewRecord.setTimes(times);
						viewRecord.setView(view);
						statusList.add(viewRecord);
					}
					// An empty "playsDtail" adds no GroupDetail at all.
					if (statusList.size() > 0) {
						groupDetail.setItems(statusList);
						orderStatusList.add(groupDetail);
					}
				}
				JSONObject trafficObject = getJsonObject(dtailsObject,
						"trafficDtail");
				if (trafficObject != null) {
					ToolDetail toolDetail = new ToolDetail();
					departing = getJsonString(trafficObject,"departing");
					startTime = getJsonString(trafficObject,"startTime");
					tool = getJsonString(trafficObject,"tool");
					toolId = getJsonString(trafficObject,"toolId");
					// The count comes from TripDao for this trip id and menu id; a positive count
					// enables the tool detail and keeps the count, otherwise it is disabled and
					// the count is left unset.
					int count = tripDao.queryClockEnable(Jid, asid);
					toolDetail.setDeparting(departing);
					toolDetail.setStartTime(startTime);
					toolDetail.setTool(tool);
					toolDetail.setToolId(toolId);
					if (count > 0) {
						toolDetail.setEnabled(true);
						toolDetail.setCount(count);
					} else {
						toolDetail.setEnabled(false);
					}
					orderStatusList.add(toolDetail);
				}
				// 把各个明细加入到主菜单中，此处注意排序
				Collections.sort(orderStatusList, new SortOrderComparator());
				orderinfo.setItems(orderStatusList);
				assistantsList.add(orderinfo);
			}
			typedMap.put("list", assistantsList);
			// Stored boxed as an Integer.
			typedMap.put("CurDayPosition", curDayPosition);
		} catch (Exception e) {
			logParseError("getJson_assistant_getAssistantInfo", json, e);
		}
		return typedMap;
	}

	//搜索景点列表
	public static TypedMap<String, Object> parseSearchPlayViews(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONArray rootArray = new JSONArray(json);
			ArrayList<PlaceInfo> places = new ArrayList<PlaceInfo>();
			for (int i = 0, size = rootArray.length(); i < size; i++) {
				JSONObject placeObj = getJsonObjectAt(rootArray, i);
				PlaceInfo place = new PlaceInfo();
				String cityWoeid = getJsonString(placeObj, "cityWoeid");
				String cityName = getJsonString(placeObj, "cityName");
				String id = getJsonString(placeObj, "id");
				String name = getJsonString(placeObj, "name");
				String nameEn = getJsonString(placeObj, "nameEn");
				place.setCityWoeid(cityWoeid);
				place.setCityName(cityName);
				place.setId(id);
				// The spot's name goes to country, its English name to nameEn.
				place.setCountry(name);
				place.setNameEn(nameEn);
				places.add(place);
			}
			typedMap.put("list", places);
		} catch (Exception e) {
			logParseError("getJson_assistant_getSeachPlayViews", json, e);
		}
		return typedMap;
	}

	//获取首页图片列表
	public static TypedMap<String, Object> parseBannerList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String bannerId = "";// 图片Id
		String img = "";// 图片
		try {
			JSONArray bannerArray = new JSONArray(json);
			List<Option> options = new ArrayList<>();
			// The JSONArray constructor never yields null, so only the length test matters; an
			// empty array gives an empty list.
			if (bannerArray != null && bannerArray.length() > 0) {
				for (int i = 0, size = bannerArray.length(); i < size; i++) {
					JSONObject obj = getJsonObjectAt(bannerArray, i);
					Option option = new Option();
					bannerId = getJsonString(obj, "bannerId");
					img = getJsonString(obj,"img");
					// bannerId goes to value and img to label.
					option.setValue(bannerId);
					option.setLabel(img);
					options.add(option);
				}
			}
			typedMap.put("list", options);
		} catch (Exception e) {
			logParseError("getJson_accounts_getNowTime", json, e);
		}
		return typedMap;
	}

	public static TypedMap<String, Object> parseSpotList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String sid = "";// 景点id
		String snameCn = "";// 景点名字
		String img = "";// 景点图片
		try {
			JSONArray Array = new JSONArray(json);
			ArrayList<StrategyItem> traffics = new ArrayList<StrategyItem>();
			for (int j = 0, size = Array.length(); j < size; j++) {
				JSONObject userInfoObj = getJsonObjectAt(Array, j);
				StrategyItem strategy = new StrategyItem();
				sid = getJsonString(userInfoObj, "sid");
				snameCn = getJsonString(userInfoObj,"snameCn");
				img  = getJsonString(userInfoObj,"img");
				// Slots used: sid→owner, snameCn→homeUrl, img→sourceId; cnName and imageUrl are
				// set to "" here, whereas parseSpotCollections fills them from "share" and
				// "collection".
				strategy.setOwner(sid);
				strategy.setHomeUrl(snameCn);
				strategy.setSourceId(img);
				strategy.setCnName("");
				strategy.setImageUrl("");
				traffics.add(strategy);
			}
			typedMap.put("list", traffics);
		} catch (Exception e) {
			logParseError("getJson_assistant_getTrafficTool", json, e);
		}
		return typedMap;
	}
	//获取交通工具列表
	public static TypedMap<String, Object> parseTrafficTools(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String id = "";// 工具ID
		String name = "";// 工具名称
		try {
			JSONArray trafficsArray = new JSONArray(json);
			ArrayList<DualLabel> trafficsList = new ArrayList<DualLabel>();
			for (int j = 0,size = trafficsArray.length(); j < size; j++) {
				JSONObject userInfoObj = getJsonObjectAt(trafficsArray, j);
				DualLabel dualLabel = new DualLabel();
				id = getJsonString(userInfoObj, "id");
				name = getJsonString(userInfoObj,"name");
				// id goes to primary and name to secondary.
				dualLabel.setPrimary(id);
				dualLabel.setSecondary(name);
				trafficsList.add(dualLabel);
			}
			typedMap.put("list", trafficsList);
		} catch (Exception e) {
			logParseError("getJson_assistant_getTrafficTool", json, e);
		}
		return typedMap;
	}
	//用户记账账目明细列表
	public static TypedMap<String, Object> parseCoinDetail(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String cdid = "";// 账目编号
		String date = "";// 日期
		String genre = "";// 类型
		String coinTotal = "";// 金额
		String currency = "";// 币种显示
		String count = "";// 账本对应人数
		String incomeCount = "";//账本总收入
		String payCount = "";//账本总支出
		try {
			JSONObject obj = new JSONObject(json);
			 // The top-level income key is read as "addtotal", while each day below uses
			 // "addTotal".
			 incomeCount = getJsonString(obj, "addtotal");
			 payCount = getJsonString(obj,"minusTotal");
			 count = getJsonString(obj, "count");
			String cid = getJsonString(obj, "cid");
			typedMap.put("cid", cid);
			// The summary keys are put before "dtail" is read, so they survive a failure in the
			// list; reusing incomeCount and payCount inside the loop does not change what was
			// already stored. "payCount" is formatted, "incomeCount" stays raw.
			typedMap.put("payCount", Utils.formatMoney(payCount));
			// balance is income minus pay through Utils.subtractDecimal, then formatted. Example:
			// addtotal "500" and minusTotal "120.5" give a difference of 379.5 before formatting.
			typedMap.put("balance", Utils.formatMoney(String.valueOf(Utils.subtractDecimal(incomeCount, payCount))));
			typedMap.put("incomeCount", incomeCount);
			typedMap.put("memberCount", count);

			JSONArray infosJsonArray = getJsonArray(obj, "dtail");
			// A flat list mixing one header row per day with that day's entries after it.
			List<ProfileInfo> userInfos = new ArrayList<ProfileInfo>();
			for (int i = 0,size=infosJsonArray.length(); i <size ; i++) {
				JSONObject infoObject = getJsonObjectAt(infosJsonArray, i);
				ProfileInfo userInfo1 = new ProfileInfo();
				date = getJsonString(infoObject, "date");
				incomeCount = getJsonString(infoObject, "addTotal");
				payCount = getJsonString(infoObject,"minusTotal");
				// The day's date is converted to MM_DD_CN text and shared by the header and each
				// of its entries.
				String dateConvert = TimeUtils.formatMillisText(
						TimeUtils.DateFormatPattern.MM_DD_CN, date);
				userInfo1.setName(dateConvert);
				userInfo1.setAddress((Utils.formatMoney(incomeCount)));
				userInfo1.setZip(Utils.formatMoney(payCount));
				// Header row: day income in address, day spending in zip, level STATE_IDLE.
				userInfo1.setLevel(ProfileInfo.STATE_IDLE);
				userInfos.add(userInfo1);
				// 详细列表
				JSONArray statusArray = getJsonArray(infoObject, "dtails");
				for (int k = 0,len=statusArray.length(); k < len; k++) {
					JSONObject rootObj = getJsonObjectAt(statusArray, k);
					ProfileInfo userInfo = new ProfileInfo();
					cdid = getJsonString(rootObj, "cdid");
					genre = getJsonString(rootObj,"genre");
					coinTotal = getJsonString(rootObj,"coinTotal");
					currency = getJsonString(rootObj,"currency");
					userInfo.setName(dateConvert);
					// cdid goes to phone and currency to remark.
					userInfo.setPhone(cdid);
					userInfo.setRemark(currency);
					// Genre "0" is income: the amount goes to address with STATE_ACTIVE and the
					// income category. Any other genre goes to zip with STATE_DONE and the
					// category whose code matches.
					if (!("0".equals(genre))) {
						userInfo.setZip(Utils.formatMoney(coinTotal));
						userInfo.setLevel(ProfileInfo.STATE_DONE);
						ExpenseCategory[] genres = ExpenseCategory.values();
						// Linear search comparing String.valueOf(getCode()) with the genre text;
						// genre "3" picks the category whose code is 3, and a genre with no match
						// leaves the category unset.
						for (int j = 0; j < genres.length; j++) {
							ExpenseCategory member = genres[j];
							if (String.valueOf(member.getCode())
									.equals(genre)) {
								userInfo.setCategory(member);
								break;
							}
						}
					} else {
						userInfo.setAddress(Utils.formatMoney(coinTotal));
						userInfo.setLevel(ProfileInfo.STATE_ACTIVE);
						userInfo.setCategory(ExpenseCategory.income);
					}

					userInfos.add(userInfo);
				}
			}
			typedMap.put("list", userInfos);
		} catch (Exception e) {
			logParseError("getJson_coins_etCoinDtail", json, e);
		}
		return typedMap;

	}
	//用户记账主列表
	public static TypedMap<String, Object> parseCoinInfos(String json,
														  String type) {
		// The type argument is copied into every book's shareType, whatever the JSON holds.
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String cid = "";// 账本ID
		String coinName = "";// 账本名称
		String typeValue = "";// 1.行程的账本2.用户的账本
		String color = "";// 账本背景色
		try {
			JSONArray infoJsonArray = new JSONArray(json);
			ArrayList<ExpenseRecord> allRecords = new ArrayList<ExpenseRecord>();
			ArrayList<ExpenseRecord> pastRecords = new ArrayList<ExpenseRecord>();
			for (int i = 0, size = infoJsonArray.length(); i < size; i++) {
				JSONObject infoObject = getJsonObjectAt(infoJsonArray, i);
				ExpenseRecord accountBook = new ExpenseRecord();
				cid = getJsonString(infoObject, "cid");
				coinName = getJsonString(infoObject, "coinName");
				typeValue = getJsonString(infoObject,"type");
				color = getJsonString(infoObject, "color");
				accountBook.setOwner(cid);
				accountBook.setRemark(typeValue);
				accountBook.setShareType(type);
				accountBook.setNote(color);
				// Books whose type is "1" go to "tripList"; every other value, including "", goes
				// to "createList".
				if ("1".equals(typeValue)) {
					// A name holding "-" is split in two: "Tokyo-Osaka" gives title "Tokyo" and
					// subtitle "Osaka", and "A-B-C" gives "A" and "B", dropping the rest.
					if (coinName.contains("-")) {
						String[] coin = coinName.split("-");
						accountBook.setTitle(coin[0]);
						accountBook.setSubTitle(coin[1]);
					} else {
						accountBook.setTitle(coinName);
					}
					pastRecords.add(accountBook);
				} else {
					accountBook.setTitle(coinName);
					allRecords.add(accountBook);
				}
			}
			// "createList" holds the books that are not type "1"; "tripList" holds the type "1"
			// books.
			typedMap.put("createList", allRecords);
			typedMap.put("tripList", pastRecords);
		} catch (Exception e) {
			logParseError("getJson_coins_getCoinInfos", json, e);
		}
		return typedMap;
	}

	//账本总金额统计
	public static TypedMap<String, Object> parseCoinSummary(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String addTotal = "";// 总收入
		String minusTotal = "";// 总支出
		try {
			JSONObject obj = new JSONObject(json);
			addTotal = getJsonString(obj, "addTotal");
			minusTotal = getJsonString(obj,"minusTotal");
			// balance is addTotal minus minusTotal through Utils.subtractDecimal; all three values
			// are formatted before being stored.
			String balance = String.valueOf(Utils.subtractDecimal(addTotal,	minusTotal));
			typedMap.put("incomeTotal", Utils.formatMoney(addTotal));
			typedMap.put("payTotal", Utils.formatMoney(minusTotal));
			typedMap.put("balance", Utils.formatMoney(balance));
		} catch (Exception e) {
			logParseError("getJson_coins_getCoinInfos", json, e);
		}
		return typedMap;
	}
	//其中一个账本具体消费占比
	public static TypedMap<String, Object> parseCoinGenres(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String footLeft = "";// 总支出
		String genre = "";// 消费类型
		String percent = "";// 消费分量百分比
		String total = "";// 消费分量
		try {
			JSONObject obj = new JSONObject(json);
			footLeft = getJsonString(obj, "payTotal");
			typedMap.put("payTotal", Utils.formatMoney(footLeft));
			JSONArray infoJsonArray = getJsonArray(obj, "paygenres");
			List<RouteInfo> paybackal = new ArrayList<RouteInfo>();
			for (int i = 0, size = infoJsonArray.length(); i < size ; i++) {
				JSONObject infoObject = getJsonObjectAt(infoJsonArray, i);
				RouteInfo cost = new RouteInfo();
				genre = getJsonString(infoObject, "genre");
				percent = getJsonString(infoObject, "percent");
				total = getJsonString(infoObject, "total");
				// Same category search as in parseCoinDetail; a genre with no matching code leaves
				// the category unset.
				ExpenseCategory[] genres = ExpenseCategory.values();
				for (int j = 0; j < genres.length; j++) {
					ExpenseCategory member = genres[j];
					if (String.valueOf(member.getCode()).equals(genre)) {
						cost.setCategory(member);
						break;
					}
				}
				// percent is kept raw as title, total is formatted as subtitle and also kept raw
				// as extra.
				cost.setTitle(percent);
				cost.setSubtitle(Utils.formatMoney(total));
				cost.setExtra(total);
				paybackal.add(cost);
			}
			// The list is sorted after every entry is added, so the returned order is
			// PriceComparator's.
			Collections.sort(paybackal, new PriceComparator());
			typedMap.put("list", paybackal);
		} catch (Exception e) {
			logParseError("getJson_coins_getPayGenre", json, e);
		}
		return typedMap;
	}

	public static TypedMap<String, Object> parseCoinMembers(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String coinLeave = "";// 类型
		String name = "";// 金额显示
		String coinToatal = "";// 类型总金额
		String remark = "";// 成员合计
		String mid = "";// 成员id
		String mName = "";// 成员名称
		try {
			JSONArray infoJsonArray = new JSONArray(json);
			List<ExpenseGroup> userInfos = new ArrayList<ExpenseGroup>();
			for (int i = 0,size=infoJsonArray.length(); i <size ; i++) {
				JSONObject infoObject = getJsonObjectAt(infoJsonArray, i);
				ExpenseGroup userInfo = new ExpenseGroup();
				mid = getJsonString(infoObject, "mid");
				mName = getJsonString(infoObject, "mName");
				JSONArray statusArray = getJsonArray(infoObject, "coinLeaves");
				List<ExpenseType> orderStatusList = new ArrayList<ExpenseType>();
				// The running total is reset for each member and starts from the text "0.0".
				remark = "0.0";
				for (int k = 0,len=statusArray.length(); k < len; k++) {
					JSONObject rootObj = getJsonObjectAt(statusArray, k);
					ExpenseType status = new ExpenseType();
					coinLeave = getJsonString(rootObj, "coinLeave");
					coinToatal = getJsonString(rootObj, "coinToatal");
					try {
						// Codes "0" and "1" add and "2" subtracts; any other code leaves the total
						// unchanged. Example: leaves 0:100, 1:50 and 2:30 give 100 + 50 − 30 = 120
						// before formatting.
						if ("0".equals(coinLeave)) {
							remark = String.valueOf(Utils.addDecimal(remark,coinToatal));
						} else if ("1".equals(coinLeave)) {
							remark =String.valueOf(Utils.addDecimal(remark,coinToatal));
						} else if ("2".equals(coinLeave)) {
							remark = String.valueOf(Utils.subtractDecimal(remark,coinToatal));
						}
					} catch (Exception e) {
						log.info("getJson_coins_getCoinMember", e);
					}
					status.setCode(coinLeave);
					// The display text for code "2" gets a "-" prefix in front of the formatted
					// amount.
					if ("2".equals(coinLeave)) {
						name = "-" + Utils.formatMoney(coinToatal);
					} else {
						name = Utils.formatMoney(coinToatal);
					}
					status.setName(name);
					orderStatusList.add(status);
				}
				// Types are sorted by NameComparator before being attached; the member total is
				// formatted only at this point.
				Collections.sort(orderStatusList, new NameComparator());
				userInfo.setTitle(mName);
				userInfo.setId(mid);
				userInfo.setRemark(Utils.formatMoney(remark));
				userInfo.setTypes(orderStatusList);
				userInfos.add(userInfo);
			}
			typedMap.put("list", userInfos);
		} catch (Exception e) {
			logParseError("getJson_coins_getCoinMember", json, e);
		}
		return typedMap;

	}
	
	//打开其中一笔账单详情
	public static TypedMap<String, Object> parseEveryCoinDetail(String json) {

		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String cdid = "";// 账单ID
		String date = "";// 日期
		String genre = "";// 账单类型(0收入， 其余消费类型)
		String coinTotal = "";// 消费金额
		String currency = "";// 消費幣種
		String memo = "";// 备注
		String coinName = "";// 账单名字
		String coinId = "";// 所属账本
		String mid = "";// 成员id
		String name = ""; // 成员名称
		String coin = ""; //成员交费
		try {
			JSONObject obj = new JSONObject(json);
			cdid = getJsonString(obj, "cdid");
			date = getJsonString(obj, "date");
			genre = getJsonString(obj,"genre");
			coinTotal = getJsonString(obj, "coinTotal");
			currency = getJsonString(obj, "currency");
			memo = getJsonString(obj, "memo");
			coinName = getJsonString(obj,"coinName");
			coinId = getJsonString(obj, "coinId");
			Trip item = new Trip();
			// Slots used: cdid→title, date→destination, genre→departDate, formatted
			// coinTotal→returnDate, currency→budget, memo→notes, coinId→status,
			// coinName→coverImage.
			item.setTitle(cdid);
			item.setDestination(date);
			item.setDepartDate(genre);
			item.setReturnDate(Utils.formatMoney(coinTotal));
			item.setBudget(currency);
			item.setNotes(memo);
			item.setStatus(coinId);
			item.setCoverImage(coinName);
			// As in parseCoinDetail, genre "0" is income and any other genre is looked up by code.
			if (!("0".equals(genre))) {
				ExpenseCategory[] genres = ExpenseCategory.values();
				for (int j = 0; j < genres.length; j++) {
					ExpenseCategory member = genres[j];
					if (String.valueOf(member.getCode()).equals(genre)) {
						item.setCategory(member);
						break;
					}
				}
			} else {
				item.setCategory(ExpenseCategory.income);
			}

			JSONArray statusArray = getJsonArray(obj, "members");
			List<Attachment> nameCosts = new ArrayList<Attachment>();
			for (int i = 0,size=statusArray.length(); i < size ; i++) {
				JSONObject infoObject = getJsonObjectAt(statusArray, i);
				Attachment cost = new Attachment();
				mid = getJsonString(infoObject, "mid");
				name = getJsonString(infoObject, "name");
				coin=getJsonString(infoObject,"coin");
				// The member's currency reuses the variable, but the bill's budget was already set
				// above.
				currency = getJsonString(infoObject,"currency");
				// Slots used: mid→name, name→url, formatted coin→mimeType, currency→localPath.
				cost.setName(mid);
				cost.setUrl(name);
				cost.setMimeType(Utils.formatMoney(coin));
				cost.setLocalPath(currency);
				nameCosts.add(cost);
			}
			// The map holds a reference, so the members attached on the next line are visible to
			// callers; if the members loop throws, "bean" is never put.
			typedMap.put("bean", item);
			item.setItems(nameCosts);
		} catch (Exception e) {
			logParseError("getJson_coins_getEveryCoinDtail", json, e);
		}
		return typedMap;
	}
	//账单成员列表
	public static TypedMap<String, Object> parseMemberList(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String mid = "";// 成员id
		String name = "";// 成员名称
		try {
			JSONArray infoJsonArray = new JSONArray(json);
			List<Attachment> attachments = new ArrayList<Attachment>();
			for (int i = 0,size=infoJsonArray.length(); i < size; i++) {
				JSONObject infoObject = getJsonObjectAt(infoJsonArray, i);
				Attachment attachment = new Attachment();
				mid = getJsonString(infoObject, "mid");
				name = getJsonString(infoObject, "name");
				// mid goes to name and name goes to url, the same slots parseEveryCoinDetail uses
				// for members.
				attachment.setName(mid);
				attachment.setUrl(name);
				attachments.add(attachment);
			}
			typedMap.put("list", attachments);
		} catch (Exception e) {
			logParseError("getJson_coins_getMemberInfo", json, e);
		}
		return typedMap;
	}
	
	public static TypedMap<String, Object> parseCoinContent(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String content = "";
		try {
			JSONObject obj = new JSONObject(json);
			// Returns the raw "content" text, "" when absent.
			content = getJsonString(obj, "content");
			typedMap.put("content", content);
		} catch (Exception e) {
			logParseError("getJson_coins_getMemberInfo", json, e);
		}
		return typedMap;
	}
	
	//账单来源列表
	public static TypedMap<String, Object> parseCoinSources(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String mid = "";
		String name = "";
		try {
			JSONArray statusArray = new JSONArray(json);
			List<Credentials> orderStatusList = new ArrayList<Credentials>();
			for (int i = 0,size=statusArray.length(); i < size; i++) {
				JSONObject statusObj = getJsonObjectAt(statusArray, i);
				Credentials status = new Credentials();
				mid = getJsonString(statusObj, "mid");
				name = getJsonString(statusObj, "name");
				// mid goes to username and name goes to password.
				status.setUsername(mid);
				status.setPassword(name);
				orderStatusList.add(status);
			}
			typedMap.put("list", orderStatusList);
		} catch (Exception e) {
			logParseError("getJson_coins_getCoinFrom", json, e);
		}
		return typedMap;
	}
	//账单分享
	public static TypedMap<String, Object> parseShareInfo(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rootObject = new JSONObject(json);
			String describe = getJsonString(rootObject, "describe");
			String picture = getJsonString(rootObject, "picture");
			String title = getJsonString(rootObject, "title");
			String url = getJsonString(rootObject, "url");
			// Each of the four keys is put even when empty, so callers get "" rather than a
			// missing key, unless the body fails to parse.
			typedMap.put("describe",
					Utils.isEmptyText(describe) ? "" : describe);
			typedMap.put("picture",
					Utils.isEmptyText(picture) ? "" : picture);
			typedMap.put("title",
					Utils.isEmptyText(title) ? "" : title);
			typedMap.put("url", Utils.isEmptyText(url) ? "" : url);
		} catch (Exception e) {
			logParseError("getJson_coins_getMemberInfo", json, e);
		}
		return typedMap;
	}

	/**
	 * static synchronized locks on the class object, so concurrent calls parse and insert one
	 * message at a time. Nothing is returned; failures are only logged.
	 */
	public synchronized static void savePushMessage(String json, Context context) {// 同步锁
		try {
			JSONObject rootObject = new JSONObject(json);
			// Keys pair with setters as written: owner from "title", title from "time", time from
			// "description", description from "url".
			String owner = getJsonString(rootObject, "title");
			String title = getJsonString(rootObject, "time");
			String time = getJsonString(rootObject, "description");
			String description = getJsonString(rootObject, "url");
			// 保存到数据库
			Message2 message = new Message2();
			message.setOwner(Utils.isEmptyText(owner) ? "" : owner);
			message.setTitle(Utils.isEmptyText(title) ? "" : title);
			message.setTime(Utils.isEmptyText(time) ? "" : time);
			message.setDescription(Utils.isEmptyText(description) ? ""
					: description);
			// userId falls back to "0" when there is no user info or its name is empty; otherwise
			// the user info's name is passed as the id.
			String userId = "0";
			SAApplication app = SAApplication.getInstance();
			if (app.getUserInfo() != null
					&& !Utils.isEmptyText(app.getUserInfo().getName()))
				userId = app.getUserInfo().getName();
			// A new TripDao is built on each call, and the message is stored under that user id.
			TripDao tripDao = new TripDao(context);
			tripDao.insertMessage(message, userId);
		} catch (Exception e) {
			logParseError("getJson_coins_getMemberInfo", json, e);
		}
	}
	
	//返回语言列表
	public static TypedMap<String, Object> parseLanguages(String json) {
		TypedMap<String, Object> root = new TypedMap<String, Object>();
		String languageCn = "";
		String languageEn = "";
		String speak = "";
		String codeBaidu = "";
		String codeASR = "";
		String codeTTS = "";
		try {
			JSONObject rootObject = new JSONObject(json);
			// The common languages are a flat array; a missing key gives an empty list.
			JSONArray langArray = getJsonArray(rootObject, "commonLanguages");
			List<FlightTicket> lans = new ArrayList<FlightTicket>();
			for (int i = 0,size=langArray.length(); i <size; i++) {
				JSONObject langObj = getJsonObjectAt(langArray, i);
				languageCn = getJsonString(langObj, "languageCn");
				languageEn = getJsonString(langObj, "languageEn");
				speak = getJsonString(langObj, "speak");
				codeBaidu = getJsonString(langObj, "codeBaidu");
				codeASR = getJsonString(langObj, "codeASR");
				codeTTS = getJsonString(langObj, "codeTTS");
				FlightTicket item = new FlightTicket();
				item.setCarrier(languageCn);
				item.setSeatClass(languageEn);
				item.setDepartureTime(speak);
				item.setFlightNo(codeBaidu);
				// In this list only, Baidu code "zh" is stored as "zh_cn" in departureCity; every
				// other code copies codeASR. The A–Z list below copies codeASR unchanged.
				if ("zh".equals(codeBaidu)) {
					item.setDepartureCity("zh_cn");
				} else {
					item.setDepartureCity(codeASR);
				}
				item.setArrivalCity(codeTTS);
				// adultCount 1 marks common entries and 0 marks A–Z entries; childCount is 1 for
				// both.
				item.setAdultCount(1);
				item.setChildCount(1);
				lans.add(item);
			}
			List letters = new ArrayList<Character>();
			List index = new ArrayList<Integer>();
			JSONArray allCurrencyArray = getJsonArray(rootObject, "languages");
			ArrayList<FlightTicket> allList = new ArrayList<FlightTicket>();
			for (int i = 0, len = allCurrencyArray.length(); i < len; i++) {
				JSONObject allCurrencyObject = getJsonObjectAt(allCurrencyArray, i);
				// Same index and letter scheme as the A–Z currency list: index holds each group's
				// start in allList, and letters gets one character per language.
				index.add(allList.size());
				String letter = getJsonString(allCurrencyObject, "letter");
				JSONArray exchangeResponses = getJsonArray(allCurrencyObject, "languages");
				for (int k = 0, size = exchangeResponses.length(); k < size; k++) {
					JSONObject langObj = getJsonObjectAt(exchangeResponses, k);
					languageCn = getJsonString(langObj, "languageCn");
					languageEn = getJsonString(langObj, "languageEn");
					speak = getJsonString(langObj, "speak");
					codeBaidu = getJsonString(langObj, "codeBaidu");
					codeASR = getJsonString(langObj, "codeASR");
					codeTTS = getJsonString(langObj, "codeTTS");
					FlightTicket item = new FlightTicket();
					item.setCarrier(languageCn);
					item.setSeatClass(languageEn);
					item.setDepartureTime(speak);
					item.setFlightNo(codeBaidu);
					item.setDepartureCity(codeASR);
					item.setArrivalCity(codeTTS);
					item.setAdultCount(0);
					item.setChildCount(1);
					allList.add(item);
					if (!TextUtils.isEmpty(letter)) {
						letters.add(Character.valueOf(letter.charAt(0)));
					}
				}
			}
			
			// Four keys are returned: "common", "list", "index" and "letter".
			root.put("common", lans);
			root.put("list", allList);
			root.put("index", index);
			root.put("letter", letters);
		} catch (Exception e) {
			logParseError("getJson_Languages_getLanguages", json, e);
		}
		return root;
	}

	public static TypedMap<String, Object> parseTranslations(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		String src = "";
		String dst = "";
		try {
			JSONObject rtt = new JSONObject(json);
			// Each "trans_result" element gives one pair, src as key and dst as value; a missing
			// array gives an empty list.
			JSONArray datas = getJsonArray(rtt, "trans_result");
			List<KeyValue> keyValues = new ArrayList<KeyValue>();
			for (int i = 0,size=datas.length(); i < size; i++) {
				JSONObject dd = getJsonObjectAt(datas, i);
				src = getJsonString(dd, "src");
				dst = getJsonString(dd, "dst");
				KeyValue kv = new KeyValue();
				kv.setKey(src);
				kv.setValue(dst);
				keyValues.add(kv);
			}
			typedMap.put("list", keyValues);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}

		return typedMap;
	}

	public static TypedMap<String, Object> parseUpdateInfo(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			String content = getJsonString(rttJsonObject, "content");
			String version = getJsonString(rttJsonObject, "edition");
			String mandatory = getJsonString(rttJsonObject, "isForce");
			String time = getJsonString(rttJsonObject, "updateTime");
			String url = getJsonString(rttJsonObject, "url");
			NoticeItem updateInfo = new NoticeItem();
			// An empty "edition" yields content "" even when content is present, and versionCode "0".
			// An empty "isForce" yields category "0".
			updateInfo.setContent(Utils.isEmptyText(version) ? "" : content);
			updateInfo.setVersionCode(Utils.isEmptyText(version) ? "0" : version);
			updateInfo
					.setCategory(Utils.isEmptyText(mandatory) ? "0" : mandatory);
			// url goes to downloadUrl and updateTime to summary.
			updateInfo.setDownloadUrl(url);
			updateInfo.setSummary(time);
			typedMap.put("update", updateInfo);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}
		return typedMap;
	}

	public static TypedMap<String, Object> parseAssistantTrip(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			String img = getJsonString(rttJsonObject, "img");
			String cutImg = getJsonString(rttJsonObject, "cutImg");
			String cityNames = getJsonString(rttJsonObject, "cityNames");
			String citywoeids = getJsonString(rttJsonObject, "citywoeids");
			String jaid = getJsonString(rttJsonObject, "jaid");
			String startDate = getJsonString(rttJsonObject, "startDate");
			String dateCount = getJsonString(rttJsonObject, "dateCount");
			TravelNote assistantTripBean = new TravelNote();
			// A single trip object mapped with the same slots as parseUserJourneyAssistants,
			// returned under "assistantTripBean".
			assistantTripBean.setTitle(img);
			assistantTripBean.setCityName(cutImg);
			assistantTripBean.setStartDate(cityNames);
			assistantTripBean.setLocation(citywoeids);
			assistantTripBean.setEndDate(jaid);
			assistantTripBean.setSummary(startDate);
			assistantTripBean.setImageUrl(dateCount);
			typedMap.put("assistantTripBean", assistantTripBean);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}

		return typedMap;
	}
	//确认小助手行程数据包装
	public static TypedMap<String, Object> parseJourneyAdd(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			String jid = getJsonString(rttJsonObject, "jid");
			// "jid" is put first, so it survives a failure in the parts below.
			typedMap.put("jid", jid);

			JSONObject accountBookObj = getJsonObject(rttJsonObject,
					"coinInfo");
			// "AccountBook" is present only when "coinInfo" is an object: id goes to owner, type
			// to remark, typeAA to shareType, color to note, and the name is split on "-" as in
			// parseCoinInfos.
			if (accountBookObj != null) {
				String cid = getJsonString(accountBookObj, "id");
				getJsonString(accountBookObj, "userId");
				String coinName = getJsonString(accountBookObj, "coinName");
				String type = getJsonString(accountBookObj, "type");
				String typeAA = getJsonString(accountBookObj, "typeAA");
				String color = getJsonString(accountBookObj, "color");
				getJsonString(accountBookObj, "createDate");
				getJsonString(accountBookObj, "updateTime");
				ExpenseRecord accountBook = new ExpenseRecord();
				accountBook.setOwner(cid);
				accountBook.setRemark(type);
				accountBook.setShareType(typeAA);
				accountBook.setNote(color);
				if (coinName.contains("-")) {
					String[] coin = coinName.split("-");
					accountBook.setTitle(coin[0]);
					accountBook.setSubTitle(coin[1]);
				} else {
					accountBook.setTitle(coinName);
				}
				typedMap.put("AccountBook", accountBook);
			}

			// "language" is present only when "languages" is an object; if it holds an array,
			// getJSONObject throws and the map keeps only what was put before.
			JSONObject languageObj = getJsonObject(rttJsonObject, "languages");
			if (languageObj != null) {
				String languageCn = getJsonString(languageObj, "languageCn");
				String languageEn = getJsonString(languageObj, "languageEn");
				String speak = getJsonString(languageObj, "speak");
				String codeBaidu = getJsonString(languageObj, "codeBaidu");
				String codeASR = getJsonString(languageObj, "codeASR");
				String codeTTS = getJsonString(languageObj, "codeTTS");
				FlightTicket item = new FlightTicket();
				item.setCarrier(languageCn);
				item.setSeatClass(languageEn);
				item.setDepartureTime(speak);
				item.setFlightNo(codeBaidu);
				// Unlike parseLanguages, there is no "zh" mapping here and the counts are left
				// unset.
				item.setDepartureCity(codeASR);
				item.setArrivalCity(codeTTS);
				typedMap.put("language", item);
			}
		} catch (Exception e) {
			logParseError("getJson_userInfo_addUserJourney", json, e);
		}
		return typedMap;
	}

	public static TypedMap<String, Object> parseSpotCollections(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			List<StrategyItem> strategies = new ArrayList<StrategyItem>();
			JSONArray rootArray = new JSONArray(json);
			for (int i = 0 ,size=rootArray.length(); i <size; i++) {
				JSONObject spotObj = getJsonObjectAt(rootArray, i);
				String owner = getJsonString(spotObj, "sid");
				String homeUrl = getJsonString(spotObj, "snameCn");
				String sourceId = getJsonString(spotObj, "img");
				// "collection" goes to imageUrl and "share" to cnName, the slots parseSpotList
				// leaves empty.
				String imageUrl = getJsonString(spotObj, "collection");
				String cnName = getJsonString(spotObj, "share");
				StrategyItem spot = new StrategyItem();
				spot.setOwner(owner);
				spot.setHomeUrl(homeUrl);
				spot.setSourceId(sourceId);
				spot.setImageUrl(imageUrl);
				spot.setCnName(cnName);
				strategies.add(spot);
			}
			typedMap.put("list", strategies);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}
		return typedMap;
	}
	//返回城市列表
	public static TypedMap<String, Object> parseCityItems(String json) {
		TypedMap<String, Object> map = new TypedMap<String, Object>();
		try {
			List<SearchRecord> locations = new ArrayList<SearchRecord>();
			JSONArray rootArray = new JSONArray(json);
			for (int i = 0, size = rootArray.length(); i < size; i++) {
				JSONObject spotObj = getJsonObjectAt(rootArray, i);
				// Keys pair with setters as written: sid→vid, vid→id, countryName→sid,
				// ctiyName→countryName, imgPath→cityName.
				String collection = getJsonString(spotObj, "sid");
				String share = getJsonString(spotObj, "vid");
				String img = getJsonString(spotObj, "countryName");
				String snameCn = getJsonString(spotObj, "ctiyName");
				String imgPath = getJsonString(spotObj, "imgPath");
				SearchRecord location = new SearchRecord();
				// getJsonString never returns null, so these guards only map "" to "" and each
				// value is stored as read.
				location.setId(TextUtils.isEmpty(share) ? "" : share);
				location.setVid(TextUtils.isEmpty(collection) ? "" : collection);
				location.setSid(TextUtils.isEmpty(img) ? "" : img);
				location.setCountryName(TextUtils.isEmpty(snameCn) ? "" : snameCn);
				location.setCityName(TextUtils.isEmpty(imgPath) ? "" : imgPath);
				locations.add(location);
			}
			map.put("list", locations);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}
		return map;
	}
	public static TypedMap<String, Object> parseCollectionShare(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			String collection = getJsonString(rttJsonObject, "collection");
			String share = getJsonString(rttJsonObject, "share");
			String img = getJsonString(rttJsonObject, "img");
			String snameCn = getJsonString(rttJsonObject, "snameCn");
			// The four values are returned raw under their own key names.
			typedMap.put("collection", collection);
			typedMap.put("share", share);
			typedMap.put("img", img);
			typedMap.put("snameCn", snameCn);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}
		return typedMap;
	}
	//包装三个城市数组
	public static TypedMap<String,SearchHistory> parseMoreCities(String json){
		// Keyed by each entry's "code"; a repeated code overwrites the earlier entry, and a
		// missing code gives the key "".
		TypedMap<String, SearchHistory> map = new TypedMap<String, SearchHistory>();
		try {
			JSONArray rootArray = new JSONArray(json);
			for (int i = 0, size = rootArray.length(); i < size; i++) {
				JSONObject moreCitiObject = getJsonObjectAt(rootArray, i);
				String code = getJsonString(moreCitiObject, "code");
				// When "citys" is absent, all three arrays below come back empty, so that code
				// maps to three empty lists.
				JSONObject citysObject = getJsonObject(moreCitiObject, "citys");
				//策略城市
				List<SearchRecord> locations = new ArrayList<SearchRecord>();
                // The three arrays use the parseCityItems mapping without the empty guards:
                // "topCtiy" fills strategyRecords, "hotCountry" fills visaRecords, "hotCtiy" fills
                // destinationRecords.
                JSONArray topCtiyArray = getJsonArray(citysObject,"topCtiy");
				if (topCtiyArray != null) {
					for (int k = 0,len=topCtiyArray.length() ;k < len; k++) {
						JSONObject spotObj = getJsonObjectAt(topCtiyArray, k);
						String collection = getJsonString(spotObj, "sid");
						String share = getJsonString(spotObj, "vid");
						String img = getJsonString(spotObj, "countryName");
						String snameCn = getJsonString(spotObj, "ctiyName");
						String imgPath = getJsonString(spotObj, "imgPath");
						SearchRecord location = new SearchRecord();
						location.setId(share);
						location.setVid(collection);
						location.setSid(img);
						location.setCountryName(snameCn);
						location.setCityName(imgPath);
						locations.add(location);
					}
				}
				SearchHistory moreCity1= new SearchHistory();
				moreCity1.setStrategyRecords(locations);
				//签证国家
				List<SearchRecord> locations1 = new ArrayList<SearchRecord>();
				JSONArray hotCountryArray = getJsonArray(citysObject,"hotCountry");
				if (hotCountryArray != null) {
					for (int m = 0,len=hotCountryArray.length(); m < len ; m++) {
						JSONObject spotObj = getJsonObjectAt(hotCountryArray, m);
						String collection = getJsonString(spotObj, "sid");
						String share = getJsonString(spotObj, "vid");
						String img = getJsonString(spotObj, "countryName");
						String snameCn = getJsonString(spotObj, "ctiyName");
						String imgPath = getJsonString(spotObj, "imgPath");
						SearchRecord location = new SearchRecord();
						location.setId(share);
						location.setVid(collection);
						location.setSid(img);
						location.setCountryName(snameCn);
						location.setCityName(imgPath);
						locations1.add(location);
					}
				}
				moreCity1.setVisaRecords(locations1);
				//行程城市
				List<SearchRecord> locations2 = new ArrayList<SearchRecord>();
				JSONArray hotCtiyArray = getJsonArray(citysObject,"hotCtiy");
				if (hotCtiyArray != null) {
					for (int n = 0,lens=hotCtiyArray.length(); n < lens ; n++) {
						JSONObject spotObj = getJsonObjectAt(hotCtiyArray, n);
						String collection = getJsonString(spotObj, "sid");
						String share = getJsonString(spotObj, "vid");
						String img = getJsonString(spotObj, "countryName");
						String snameCn = getJsonString(spotObj, "ctiyName");
						String imgPath = getJsonString(spotObj, "imgPath");
						SearchRecord location = new SearchRecord();
						location.setId(share);
						location.setVid(collection);
						location.setSid(img);
						location.setCountryName(snameCn);
						location.setCityName(imgPath);
						locations2.add(location);
					}
				}
				moreCity1.setDestinationRecords(locations2);
				// Entries are put one at a time, so a failure partway through keeps the codes
				// already stored.
				map.put(code, moreCity1);
			}
		} catch (Exception e) {
			logParseError("getJson_getMoreCity", json, e);
		}
		return map;
	}
	
	/**
	 * 包装用户收藏状态
	 */
	public static TypedMap<String, Object> parseCollectionStatus(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rootObject = new JSONObject(json);
			String status = getJsonString(rootObject, "status");
			// The status is returned raw under "collectionStatus".
			typedMap.put("collectionStatus", status);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}
		return typedMap;
	}

	public static TypedMap<String, Object> parseCollectionTotal(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rootObject = new JSONObject(json);
			String status = getJsonString(rootObject, "status");
			String total = getJsonString(rootObject, "total");
			// Same "collectionStatus" key as parseCollectionStatus, plus the raw "total".
			typedMap.put("collectionStatus", status);
			typedMap.put("total", total);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}
		return typedMap;
	}
	
	
	public static TypedMap<String, Object> parseContentOnly(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rootObject = new JSONObject(json);
			// Returns the raw "content" text, "" when absent.
			String content = getJsonString(rootObject, "content");
			typedMap.put("content", content);
		} catch (Exception e) {
			logParseError("getJson_Translation_Baidu", json, e);
		}
		return typedMap;
	}

	public static TypedMap<String, Object> parseNowTime(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			String nowTime = getJsonString(rttJsonObject, "nowTime");
			// -1 is the value returned when "nowTime" is missing or is not a whole number.
			long BeiJingMill = -1;
			try {
				BeiJingMill = Long.parseLong(nowTime);
			} catch (Exception e) {
				AppLogger.info("JsonHandler", "getJson_userInfo_getWeather", e);
			}
			// Stored boxed as a Long whenever the root parses as an object.
			typedMap.put("nowTime", BeiJingMill);
		} catch (Exception e) {
			logParseError("getJson_accounts_getNowTime", json, e);
		}
		return typedMap;
	}

	public static TypedMap<String, Object> parsePath(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			String nowTime = getJsonString(rttJsonObject, "path");
			// Returns the raw "path" text under "path".
			typedMap.put("path", nowTime);
		} catch (Exception e) {
			logParseError("getJson_accounts_getNowTime", json, e);
		}
		return typedMap;
	}

	//签证城市列表
	public static TypedMap<String, Object> parseVisaCities(String json) {
		TypedMap<String, Object> map = new TypedMap<String, Object>();
		try {
			JSONArray rootArray = new JSONArray(json);
			List<BaseResponse> visaCities = new ArrayList<BaseResponse>();
			if (rootArray != null && rootArray.length() > 0) {
				for (int i = 0, size = rootArray.length(); i < size; i++) {
					JSONObject spotObj = getJsonObjectAt(rootArray, i);
					BaseResponse visaCity = new BaseResponse();
					// Slots used: vid→code, ctiyName→message, countryName→data, imgPath→detail.
					visaCity.setCode(getJsonString(spotObj, "vid"));
					visaCity.setMessage(getJsonString(spotObj, "ctiyName"));
					visaCity.setData(getJsonString(spotObj, "countryName"));
					visaCity.setDetail(getJsonString(spotObj, "imgPath"));
					visaCities.add(visaCity);
				}
			}
			map.put("list", visaCities);
		} catch (Exception e) {
			logParseError("getJson_accounts_getNowTime", json, e);
		}
		return map;
	}

	public static TypedMap<String, Object> parseTitleContents(String json) {
		TypedMap<String, Object> map = new TypedMap<String, Object>();
		try {
			JSONArray rootArray = new JSONArray(json);
			List<Tag> titleContents = new ArrayList<Tag>();
			if (rootArray != null && rootArray.length() > 0) {
				for (int i = 0, size = rootArray.length(); i < size; i++) {
					JSONObject spotObj = getJsonObjectAt(rootArray, i);
					String title = getJsonString(spotObj, "title");
					String content = getJsonString(spotObj, "content");
					Tag titleContent = new Tag();
					// title goes to label and content goes to key.
					titleContent.setLabel(title);
					titleContent.setKey(content);
					titleContents.add(titleContent);
				}
			}
			map.put("list", titleContents);
		} catch (Exception e) {
			logParseError("getJson_accounts_getNowTime", json, e);
		}
		return map;
	}

	//首页行程城市
	public static TypedMap<String, Object> parseJourneyVisas(String json) {
		TypedMap<String, Object> map = new TypedMap<String, Object>();
		String vid = "";
		String ctiyName = "";
		String countryName = "";
		String imgPath = "";
		try {
			JSONArray rootArray = new JSONArray(json);
			List<Region> titleContents = new ArrayList<Region>();
			for (int i = 0, size = rootArray.length(); i < size; i++) {
				JSONObject spotObj = getJsonObjectAt(rootArray, i);
				vid = getJsonString(spotObj, "vid");
				ctiyName = getJsonString(spotObj, "ctiyName");
				countryName = getJsonString(spotObj, "countryName");
				imgPath  = getJsonString(spotObj, "imgPath");
				Region titleContent = new Region();
				// Slots used: vid→city, ctiyName→name, countryName→code, imgPath→imageUrl.
				titleContent.setCity(vid);
				titleContent.setName(ctiyName);
				titleContent.setCode(countryName);
				titleContent.setImageUrl(imgPath);
				titleContents.add(titleContent);
			}
			map.put("list", titleContents);
		} catch (Exception e) {
			logParseError("getJson_visa_getJourneyVisa", json, e);
		}
		return map;
	}
	//国家签证基础详情
	public static TypedMap<String, Object> parseVisaBase(String json) {
		TypedMap<String, Object> map = new TypedMap<String, Object>();
		String validPay = "";
		String validcycle = "";
		String validDate = "";
		String validLong = "";
		String visaMode = "";
		String countryName = "";
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			countryName = getJsonString(rttJsonObject, "countryName");
			validPay = getJsonString(rttJsonObject, "validPay");
			validcycle = getJsonString(rttJsonObject, "validcycle");
			validDate = getJsonString(rttJsonObject, "validDate");
			validLong = getJsonString(rttJsonObject, "validLong");
			visaMode = getJsonString(rttJsonObject, "visaMode");
			CustomerInfo visaBase = new CustomerInfo();
			// Slots used: validPay→phone, validcycle→email, validDate→address, validLong→company,
			// visaMode→remark, countryName→name.
			visaBase.setPhone(validPay);
			visaBase.setEmail(validcycle);
			visaBase.setAddress(validDate);
			visaBase.setCompany(validLong);
			visaBase.setRemark(visaMode);
			visaBase.setName(countryName);
			map.put("bean", visaBase);
		} catch (Exception e) {
			logParseError("getJson_visa_getVisaBase", json, e);
		}
		return map;
	}
	//获国家签证详情
	public static TypedMap<String, Object> parseVisaDetail(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			// Returns the raw "content" text, "" when absent.
			String content = getJsonString(rttJsonObject, "content");
			typedMap.put("content", content);
		} catch (Exception e) {
			logParseError("getJson_visa_getVisaDtail", json, e);
		}
		return typedMap;
	}
	
	//获国家签证详情
	public static TypedMap<String, Object> parseVisaPath(String json) {
		TypedMap<String, Object> typedMap = new TypedMap<String, Object>();
		try {
			JSONObject rttJsonObject = new JSONObject(json);
			String content = getJsonString(rttJsonObject, "path");
			// The "path" value is stored under the key "content", not "path" as parsePath stores
			// it.
			typedMap.put("content", content);
		} catch (Exception e) {
			logParseError("getJson_visa_getVisaDtail", json, e);
		}
		return typedMap;
	}

	/**
	 * Only logs and never rethrows. A body that is exactly one space gets the empty-body message;
	 * anything else, null included, gets the read-error message.
	 */
	private static void logParseError(String methodName, String json, Throwable e) {
		if (json != null && json.equals(" ")) {
			log.info("== json为空" + methodName, e);
		} else {
			log.info("**** json数据读取错误" + methodName + methodName, e);
		}
	}

	/**
	 * isNull is true both for an absent key and for JSON null, and both give null; a present value
	 * that is not an object makes getJSONObject throw JSONException to the caller. A null parent
	 * is accepted, so reads on a missing parent chain on without failing.
	 */
	private static JSONObject getJsonObject(JSONObject jsonObj, String strName) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(strName)) {
			return jsonObj.getJSONObject(strName);
		} else {
			log.verbose("jsonObject Null : " + strName);
			return null;
		}
	}

	/**
	 * isNull is also true for an index outside the array, so that case returns null instead of
	 * throwing.
	 */
	private static JSONObject getJsonObjectAt(JSONArray array, int index) throws JSONException {
		if (array != null && !array.isNull(index)) {
			return array.getJSONObject(index);
		} else {
			log.verbose("jsonObject Null : " + String.valueOf(index));
			return null;
		}
	}

	/**
	 * Returns "" when the key is absent or JSON null; getString also gives the text form of
	 * numbers and booleans, so numeric fields arrive as strings.
	 */
	private static String getJsonString(JSONObject jsonObj, String strName) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(strName)) {
			return jsonObj.getString(strName);
		} else {
			log.verbose("jsonString Null : " + strName);
			return "";
		}
	}

	/**
	 * Same rule for array elements; the coordinate parsing reads through this.
	 */
	private static String getJsonStringAt(JSONArray array, int index) throws JSONException {
		if (array != null && !array.isNull(index)) {
			return array.getString(index);
		} else {
			log.verbose("jsonArray Null : " + String.valueOf(index));
			return "";
		}
	}

	/**
	 * -1 when absent or null; a value that cannot be read as an int makes getInt throw
	 * JSONException.
	 */
	private static int getJsonInt(JSONObject jsonObj, String strName) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(strName)) {
			return jsonObj.getInt(strName);
		} else {
			log.verbose("jsonInt Null : " + strName);
			return -1;
		}
	}

	/**
	 * -1 when the element is absent or null.
	 */
	private static int getJsonIntAt(JSONArray jsonObj, int i) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(i)) {
			return jsonObj.getInt(i);
		} else {
			log.verbose("jsonArray Null : " + String.valueOf(i));
			return -1;
		}
	}

	/**
	 * 0 when absent or null.
	 */
	private static long getJsonLong(JSONObject jsonObj, String strName) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(strName)) {
			return jsonObj.getLong(strName);
		} else {
			log.verbose("jsonLong Null : " + strName);
			return 0;
		}
	}

	/**
	 * 0D when absent or null.
	 */
	private static double getJsonDouble(JSONObject jsonObj, String strName) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(strName)) {
			return jsonObj.getDouble(strName);
		} else {
			log.verbose("jsonDouble Null : " + strName);
			return 0D;
		}
	}

	/**
	 * false when absent or null.
	 */
	private static boolean getJsonBoolean(JSONObject jsonObj, String strName) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(strName)) {
			return jsonObj.getBoolean(strName);
		} else {
			log.verbose("getBoolean Null : " + strName);
			return false;
		}
	}

	/**
	 * Returns a new empty JSONArray instead of null, so callers can loop over length() without a
	 * null check and get empty lists for missing arrays.
	 */
	private static JSONArray getJsonArray(JSONObject jsonObj, String keyName) throws JSONException {
		if (jsonObj != null && !jsonObj.isNull(keyName)) {
			return jsonObj.getJSONArray(keyName);
		} else {
			log.verbose("jsonArray Null : " + keyName);
			return new JSONArray();
		}
	}

}
