/*
 * Stores and reads the app's local data in SQLite through one helper. The data covers translation
 * records, system messages, trip alarms, offline strategy pages and images, visa and strategy
 * favorites, city search history, city weather, and cached visa, strategy and city lists. Every
 * public method is synchronized on the instance and asks dbHelper for a database. It runs its
 * statements and, on the normal path, closes the cursor and the database before returning, so each
 * call is self-contained. Several model classes serve as plain carriers whose getter names differ
 * from the column names, so the insert and the query for a table must keep the same
 * column-to-field pairing.
 */
package com.lantavel.tytrip.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.Alarm;
import com.lantavel.tytrip.model.BaseResponse;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.model.Message2;
import com.lantavel.tytrip.model.RankedItem;
import com.lantavel.tytrip.model.SearchHistory;
import com.lantavel.tytrip.model.SearchRecord;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.model.WeatherDetail;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.SharedPrefsCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 数据库表CURD
 */
public class TripDao {

    /**
     * Used for verbose traces of row ids and counts, and for the exceptions that the parse and
     * close helpers catch and swallow.
     */
    private AppLogger log = new AppLogger(TripDao.class);

    /**
     * Created once per TripDao and shared by every method, each of which asks it for a database
     * per call. The lock is the TripDao instance, so two separate TripDao objects do not exclude
     * each other.
     */
    public TravelDatabaseHelper dbHelper;
    /**
     * Alarm text templates filled by queryClockByMillis and queryNextAlarm. The first takes the
     * traffic value and then the hour. The second takes departing, traffic and hour: with
     * departing "G12", traffic "train" and hour "3" it reads 您班次为G12的train还有3小时就要出发啦.
     */
    private final String alarmFormatNoDeparture = "您的%s还有%s小时就要出发啦";
    private final String alarmFormatWithDeparture = "您班次为%s的%s还有%s小时就要出发啦";

    /**
     * Only builds the helper from the given Context; no database is opened until a method runs.
     */
    public TripDao(Context context) {
        dbHelper = new TravelDatabaseHelper(context);
    }

    /**
     * 插入翻译记录
     */
    public synchronized long insertTranslationRecord(String owner, int sendBy, String originalText,
                                                     String translationText, String tranlationCode, String ttsCode) {
        // Returns the row id that SQLiteDatabase.insert reports, or -1 when the insert fails.
        // TranlationCode is the column name exactly as the table defines it, so it must not be
        // respelled here alone.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long count = -1;
        ContentValues cv = new ContentValues();
        cv.put("UserId", owner);
        cv.put("SendBy", sendBy);
        cv.put("OriginalText", originalText);
        cv.put("TranslationText", translationText);
        cv.put("TranlationCode", tranlationCode);
        cv.put("TTSCode", ttsCode);
        count = db.insert("TranslationRecord", null, cv);
        log.verbose("insertService() in table TranslationRecord insert id : " + count);
        closeDatabase(db);
        return count;
    }

    /**
     * 记录超过30条时删除最早的一条
     *
     * @return 被删除记录的id，未删除时为-1
     */
    public synchronized int trimTranslationRecords(String userId) {
        // Removes at most one row per call, so the record count only falls back to 30 if trim runs
        // after each single insert. If a user already has 33 records, one call leaves 32.
        int deletedId = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from TranslationRecord where UserId=?",
                new String[]{String.valueOf(userId)
                });
        // getCount forces the whole result to be read. Because the query has no ORDER BY, position
        // 0 is simply the first row SQLite returns for this user.
        int rowCount = c.getCount();
        if (rowCount > 30) {
            if (c.moveToPosition(0)) {
                int dbId = c.getInt(c.getColumnIndex("id"));
                int deleted = db.delete("TranslationRecord",
                        "UserId=? and id=?",
                        new String[]{
                                String.valueOf(userId),
                                String.valueOf(dbId)
                        });
                // deletedId takes dbId only when delete reports a removed row, so -1 covers both
                // "31 or fewer records, nothing trimmed" and "the delete matched nothing".
                if (deleted > 0) {
                    deletedId = dbId;
                }
                log.verbose("deleteTranslationRecord() in table TranslationRecord delete num : " + deletedId);
            }

        }

        closeCursor(c);
        closeDatabase(db);

        return deletedId;
    }

    /**
     * The row must match both owner and id, so passing an id that belongs to another user deletes
     * nothing.
     */
    public synchronized void deleteTranslationRecord(String owner, int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("TranslationRecord",
                "UserId=? and id=?",
                new String[]{
                        String.valueOf(owner),
                        String.valueOf(id)
                });
        log.verbose("deleteTranslationRecord() in table TranslationRecord delete num : " + count);
        closeDatabase(db);
    }

    /**
     * Clears every translation record for owner in one statement; other users' rows stay.
     */
    public synchronized void deleteAllTranslationRecords(String owner) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("TranslationRecord",
                "UserId=?",
                new String[]{
                        String.valueOf(owner)
                });
        log.verbose("deleteAllTranslationRecord() in table TranslationRecord delete num : " + count);
        closeDatabase(db);
    }

    /**
     * 查询用户的所有翻译记录
     */
    public synchronized List<RankedItem> queryTranslationRecords(String owner) {
        // The rows come back in SQLite's scan order, as there is no ORDER BY. Callers wanting
        // newest first must sort by the index field themselves.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<RankedItem> rankedItems = new ArrayList<RankedItem>();
        Cursor c = db.rawQuery("select * from TranslationRecord where UserId=?", new String[]{owner});
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String originalText = c.getString(c.getColumnIndex("OriginalText"));
            String translationText = c.getString(c.getColumnIndex("TranslationText"));
            int sendBy = c.getInt(c.getColumnIndex("SendBy"));
            String tranlationCode = c.getString(c.getColumnIndex("TranlationCode"));
            String ttsCode = c.getString(c.getColumnIndex("TTSCode"));

            // Record fields are mapped as follows: index holds the id, text the original text,
            // result the translation, type sendBy, cityName the TTS code and country the
            // translation code. Readers of this list must follow the same mapping.
            RankedItem item = new RankedItem();
            item.setIndex(id);
            item.setText(originalText);
            item.setResult(translationText);
            item.setType(sendBy);
            item.setCityName(ttsCode);
            item.setCountry(tranlationCode);
            rankedItems.add(item);
        }

        closeCursor(c);
        closeDatabase(db);

        return rankedItems;
    }

    /**
     * 插入系统消息
     */
    public synchronized void insertMessage(Message2 message, String userId) {

        // Each Message2 getter is written one column over: owner into title, title into time, time
        // into description, description into url. queryMessages reads back with the same shift, so
        // the model fields round-trip. is_read starts as "0", which hasUnreadMessage counts as
        // unread.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("ower", userId);
        cv.put("title", message.getOwner());
        cv.put("time", message.getTitle());
        cv.put("description", message.getTime());
        cv.put("url", message.getDescription());
        cv.put("is_read", "0");
        db.insert("message", "", cv);

        closeDatabase(db);

    }

    /**
     * 根据用户查询其消息
     */
    public synchronized List<Message2> queryMessages(String messageType, String userId) {
        List<Message2> messages = new ArrayList<Message2>();

        // Because of the column shift in insertMessage, setUrl ends up receiving the is_read
        // column, "0" or "1". The row id is turned into a string for setMessageId, which
        // markMessageRead and deleteMessage expect back as an int.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Matches rows stored for userId plus rows with owner "0", which are shown to everyone,
        // newest id first.
        Cursor c = db.query("message", null, "ower=? OR ower=?", new String[]{userId, "0"}, null, null, "id desc");

        while (c.moveToNext()) {
            Message2 message = new Message2();
            message.setMessageId("" + c.getInt(c.getColumnIndex("id")));
            message.setOwner(c.getString(c.getColumnIndex("title")));
            message.setTitle(c.getString(c.getColumnIndex("time")));
            message.setTime(c.getString(c.getColumnIndex("description")));
            message.setDescription(c.getString(c.getColumnIndex("url")));
            message.setUrl(c.getString(c.getColumnIndex("is_read")));
            messages.add(message);
        }
        closeCursor(c);
        closeDatabase(db);

        return messages;
    }

    /**
     * 查询是否有未读系统消息
     */
    public synchronized boolean hasUnreadMessage(String userId) {
        // Starts at "1" so an empty result means "nothing unread". The limit "0,1" returns at most
        // one unread row for this user or for owner "0". Any such row sets the value to "0" and
        // makes the method return true.
        String is_read = "1";
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("message", new String[]{"is_read"}, "is_read=? and (ower=? OR ower=?)", new String[]{"0", userId, "0"}, null, null, null, "0,1");

        while (c.moveToNext()) {
            is_read = c.getString(c.getColumnIndex("is_read"));
        }

        closeCursor(c);
        closeDatabase(db);

        return "0".equals(is_read);
    }

    /**
     * 将系统消息标记为已读
     */
    public synchronized void markMessageRead(int id) {

        // The update matches on id alone, so it marks the row read whoever owns it, including rows
        // shared under owner "0".
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_read", "1");
        db.update("message", cv, "id=?", new String[]{"" + id});

        closeDatabase(db);
    }

    /**
     * 删除系统消息
     */
    public synchronized void deleteMessage(int id) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Deletes by id alone; the owner column is not checked.
        db.delete("message", "id=?", new String[]{"" + id});

        closeDatabase(db);

    }

    /**
     * 插入闹钟，同一计划已有记录时更新
     */
    public synchronized void insertClock(String owner, String latentTripId, String latentTripPlanId, long timeMill, String goWho,
                                          String eventDepartTime, int hour, boolean isEnable) {

        // Counts the rows already stored for this user and plan to choose between insert and
        // update. One plan therefore normally holds a single alarm row.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //------判断是否已经有记录
        Cursor c = db.rawQuery("select *  from Clock where UserId=? and TripPlanId=?", new String[]{
                String.valueOf(owner),
                String.valueOf(latentTripPlanId)});

        int count = 0;
        while (c.moveToNext()) {
            count++;
        }

        ContentValues cv = new ContentValues();
        cv.put("UserId", owner);
        // Millisecond is stored as the decimal string of timeMill. queryClockByMillis and
        // deleteClockByMillis look rows up by the same String.valueOf form.
        cv.put("Millisecond", String.valueOf(timeMill));
        cv.put("TripId", latentTripId);
        cv.put("TripPlanId", latentTripPlanId);
        cv.put("traffic", goWho);
        cv.put("departing", eventDepartTime);
        cv.put("Hour", hour);
        // Enable is written as 1 or 0. queryClockEnable reads it back with getString and compares
        // it to "1".
        cv.put("Enable", isEnable ? 1 : 0);

        // With no existing row a new one is inserted. With one or more, every row for this user
        // and plan is overwritten with the new values. For example, saving plan "p1" twice leaves
        // one row holding the second call's time and hour.
        if (count < 1) {
            long count1 = db.insert("Clock", null, cv);
            log.verbose("insertClock() in table Clock insert id : " + count1);
        } else {
            int count2 = db.update("Clock", cv,
                    "UserId=? and TripPlanId=? ", new String[]{

                            String.valueOf(owner),
                            String.valueOf(latentTripPlanId)
                    });
            log.verbose("insertClock() in table Clock update num : " + count2);
        }

        closeCursor(c);
        closeDatabase(db);
    }

    /**
     * 根据时间删除闹钟记录
     */
    public synchronized void deleteClockByMillis(String owner, long timeMill) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches only the exact string insertClock stored for that time, so an alarm edited to a
        // new time needs the new value here.
        int count = db.delete("Clock", "UserId=? and Millisecond=?",
                new String[]{
                        String.valueOf(owner),
                        String.valueOf(timeMill)
                });
        log.verbose("deleteClock() in table Clock delete num : " + count);
        closeDatabase(db);
    }

    /**
     * 根据tripId删除某个旅行闹钟记录
     */
    public synchronized void deleteTripAlarm(String owner, String latentTripId) {
        // Removes all alarms of a trip across all of its plans, whereas deleteAlarm removes only
        // one plan's alarm.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("Clock",
                "UserId=? and TripId=?",
                new String[]{
                        String.valueOf(owner),
                        String.valueOf(latentTripId)
                }
        );
        log.verbose("deleteTripAlarm() in table Clock delete num : " + count);
        closeDatabase(db);
    }

    /**
     * 根据tripPlanId删除某个计划闹钟记录
     */
    public synchronized void deleteAlarm(String owner, String latentTripPlanId) {
        // Matches the same user and plan keys that insertClock uses to decide between insert and
        // update.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("Clock", "UserId=? and TripPlanId=?", new String[]{
                String.valueOf(owner),
                String.valueOf(latentTripPlanId)
        });
        log.verbose("deleteAlarm() in table Clock delete num : " + count);
        closeDatabase(db);
    }

    /**
     * 根据tripPlanId查询是否已经添加闹钟
     *
     * @return 已启用时为提前的小时数，否则为-1
     */
    public synchronized int queryClockEnable(String owner, String latentTripPlanId) {
        // Only the first matching row is examined, which is enough because insertClock keeps one
        // row per user and plan.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from Clock where UserId=? and TripPlanId=?", new String[]{
                String.valueOf(owner),
                String.valueOf(latentTripPlanId)});

        int isEnable = -1;

        if (c.moveToNext()) {

            String enable = c.getString(c.getColumnIndex("Enable"));
            String hour = c.getString(c.getColumnIndex("Hour"));

            // When Enable reads "1", the stored Hour is parsed and returned, so an enabled alarm
            // set 2 hours ahead returns 2. A disabled alarm, a missing row, or an unparsable Hour
            // (logged) all return -1.
            if ("1".equals(enable)) {
                try {
                    isEnable = Integer.parseInt(hour);
                } catch (NumberFormatException e) {
                    log.info("queryClockEnable", e);
                }
            }
        }

        log.verbose("selectServiceEnable() in table Clock select is Enable : " + isEnable);

        closeCursor(c);
        closeDatabase(db);

        return isEnable;
    }

    /**
     * 根据时间查询闹钟
     */
    public synchronized List<Alarm> queryClockByMillis(String owner, long timeMill) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Millisecond is matched as the decimal string of timeMill, the same form insertClock
        // writes. Both sides must keep using String.valueOf.
        Cursor c = db.rawQuery("select * from Clock where UserId=? and Millisecond=?",
                new String[]{String.valueOf(owner), String.valueOf(timeMill)});

        // Each matching row becomes an Alarm. timeMill and owner are copied from the arguments and
        // not from the row, and the row's id lets callers delete or update that alarm.
        List<Alarm> alarms = new ArrayList<Alarm>();

        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));

            String goWho = c.getString(c.getColumnIndex("traffic"));
            String departure = c.getString(c.getColumnIndex("departing"));
            String hour = c.getString(c.getColumnIndex("Hour"));

            Alarm alarm = new Alarm();
            alarm.setMillisecond(timeMill);
            alarm.setUserId(owner);
            // TextUtils.isEmpty treats null and "" alike, so a row saved without a departure time
            // gets the shorter template that takes no departure argument.
            if (TextUtils.isEmpty(departure)) {
                alarm.setContent(String.format(Locale.getDefault(), alarmFormatNoDeparture, goWho, hour));
            } else {
                alarm.setContent(String.format(Locale.getDefault(), alarmFormatWithDeparture, departure, goWho, hour));
            }
            alarm.setId(id);

            alarm.setUserId(owner);

            alarms.add(alarm);
        }

        log.verbose("queryClockByMill() in table Clock select is Enable : " + alarms);

        closeCursor(c);
        closeDatabase(db);

        return alarms;
    }

    /**
     * 查询最近的一个未过期的闹钟
     */
    public synchronized Alarm queryNextAlarm(String owner) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Walks the user's alarms in Millisecond order and returns the first whose time is later
        // than now. It returns null when every alarm has passed or none exist.
        Cursor c = db.rawQuery("select * from Clock where UserId=? order by Millisecond ASC", new String[]{
                String.valueOf(owner),

        });
        Alarm alarm = null;
        alarm:
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String milli = c.getString(c.getColumnIndex("Millisecond"));
            String goWho = c.getString(c.getColumnIndex("traffic"));
            String departure = c.getString(c.getColumnIndex("departing"));
            String hour = c.getString(c.getColumnIndex("Hour"));
            try {
                // Long.parseLong throws NumberFormatException for a blank or non-numeric
                // Millisecond. The catch below logs the exception and the loop moves on to the
                // next row.
                long timeMill = Long.parseLong(milli);
                long now = System.currentTimeMillis();
                // The current time is read again for each row. Alarms at or before it are skipped
                // through the labeled continue, so a past alarm never blocks a later one.
                if (timeMill <= now) {
                    continue alarm;
                }
                alarm = new Alarm();
                alarm.setMillisecond(timeMill);
                alarm.setUserId(owner);
                if (TextUtils.isEmpty(departure)) {
                    alarm.setContent(String.format(Locale.getDefault(), alarmFormatNoDeparture, goWho, hour));
                } else {
                    alarm.setContent(String.format(Locale.getDefault(), alarmFormatWithDeparture, departure, goWho, hour));
                }
                alarm.setId(id);
                alarm.setUserId(owner);
                // Ends the scan after building the first future alarm. Without this break the last
                // future row would overwrite it.
                break;
            } catch (NumberFormatException e) {
                log.info("queryNextAlarms", e);
            }
        }

        log.verbose("queryNextAlarms() in table Clock : " + alarm);

        closeCursor(c);
        closeDatabase(db);

        return alarm;
    }

    /**
     * 插入攻略首页图文数据
     */
    public synchronized void insertStrategyHome(StrategyItem strategyItem, String userId) {

        // The StrategyItem getters are stored shifted: getOwner into sid, getSourceId into img,
        // and getHomeUrl into snamecn. queryStrategyHome and queryStrategyHomes read them back
        // into the same setters. deleteStrategy treats the img value as a local file path. No
        // duplicate check is made, so hasStrategyHome is the way to tell if a row already exists.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("ower", userId);
        cv.put("sid", strategyItem.getOwner());
        cv.put("img", strategyItem.getSourceId());
        cv.put("snamecn", strategyItem.getHomeUrl());
        db.insert("strategyhome", "", cv);

        closeDatabase(db);
    }

    /**
     * 插入攻略图文数据
     *
     * @param userId  用户id
     * @param sid     攻略id
     * @param cateid  菜单编号
     * @param content 内容
     */
    public synchronized void insertStrategyMenu(String userId, String sid, String cateid, String content) {

        // Stores one content text per user, strategy and menu type. Repeated inserts add more
        // rows, and queryStrategyMenuContent returns only the first one.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("ower", userId);
        cv.put("sid", sid);
        cv.put("type", cateid);

        cv.put("content", content);
        db.insert("strategymenu", "", cv);

        closeDatabase(db);
    }

    /**
     * 根据菜单id查询攻略图文
     *
     * @param sid    攻略id
     * @param cateId 菜单id
     */
    public synchronized String queryStrategyMenuContent(String userId, String sid, String cateId) {
        // Returns "" when no row matches. The limit "0,1" makes the loop read at most one row.
        String content = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("strategymenu", null,
                "ower=? and sid=? and type=?",
                new String[]{
                        userId,
                        sid,
                        cateId
                },
                null, null, null, "0,1");

        while (c.moveToNext()) {
            content = c.getString(c.getColumnIndex("content"));
        }

        closeCursor(c);
        closeDatabase(db);
        return content;
    }

    /**
     * 查询攻略图片
     *
     * @param sid 攻略id
     */
    public synchronized List<Map<String, String>> queryStrategyImages(String userId, String sid) {
        // Each image row becomes a map with the keys "url" and "path". deleteStrategy reads "path"
        // to find the local file to remove.
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("strategyimages", null,
                "ower=? and sid=?",
                new String[]{
                        userId,
                        sid
                },
                null, null, null, null);

        while (c.moveToNext()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("url", c.getString(c.getColumnIndex("url")));
            item.put("path", c.getString(c.getColumnIndex("path")));
            result.add(item);
        }

        closeCursor(c);
        closeDatabase(db);

        return result;
    }

    /**
     * 插入攻略图片
     *
     * @param userId 用户id
     * @param sid    攻略id
     * @param url    图片路径
     * @param path   本地地址
     */
    public synchronized void insertStrategyImage(String userId, String sid, String url, String path) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("ower", userId);
        cv.put("sid", sid);
        cv.put("url", url);

        cv.put("path", path);
        db.insert("strategyimages", "", cv);

        closeDatabase(db);

    }

    /**
     * 判断是否已经收藏攻略首页图文
     *
     * @param sid 攻略id
     */
    public synchronized boolean hasStrategyHome(String owner, String sid) {

        // True only when a row exists for this sid and owner and its sid column is not empty. The
        // limit keeps the read to one row.
        boolean hasStrategyHome = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("strategyhome", new String[]{"sid"},
                "sid=? and ower=?",
                new String[]{sid, owner}, null, null, null, "0,1");

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("sid"));
            hasStrategyHome = !TextUtils.isEmpty(id);
        }
        closeCursor(c);
        closeDatabase(db);

        return hasStrategyHome;
    }

    /**
     * 查询攻略首页图文
     */
    public synchronized StrategyItem queryStrategyHome(String sid, String userId) {

        // A new StrategyItem is returned even when nothing matches, with its fields left at their
        // constructed state. When several rows match, "id desc" with a limit of one picks the
        // newest.
        StrategyItem item = new StrategyItem();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("strategyhome", null,
                "ower=? and sid=?",
                new String[]{userId, sid}, null, null, "id desc",
                "0,1");

        while (c.moveToNext()) {
            item.setItemId("" + c.getInt(c.getColumnIndex("id")));
            item.setOwner(c.getString(c.getColumnIndex("sid")));
            item.setSourceId(c.getString(c.getColumnIndex("img")));
            item.setHomeUrl(c.getString(c.getColumnIndex("snamecn")));
        }

        closeCursor(c);
        closeDatabase(db);

        return item;
    }

    /**
     * 查询攻略首页图文列表
     */
    public synchronized List<StrategyItem> queryStrategyHomes(String uid) {
        // Lists the user's saved strategy homes newest first, by descending row id.
        List<StrategyItem> items = new ArrayList<StrategyItem>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("strategyhome", null, "ower=?", new String[]{uid}, null, null,
                "id desc");

        while (c.moveToNext()) {
            StrategyItem item = new StrategyItem();
            item.setItemId("" + c.getInt(c.getColumnIndex("id")));
            item.setOwner(c.getString(c.getColumnIndex("sid")));
            item.setSourceId(c.getString(c.getColumnIndex("img")));
            item.setHomeUrl(c.getString(c.getColumnIndex("snamecn")));

            // Keeps an item only when the shared preference stored under its sid equals "100". The
            // default is also "100", so a sid with no stored value is kept, while a stored "50"
            // drops it from the list.
            if ("100".equals(SharedPrefsCache.getStringOrDefault(SAApplication.getInstance(), item.getOwner(), "100")))
                items.add(item);
        }

        closeCursor(c);
        closeDatabase(db);

        return items;
    }

    /**
     * 删除首页攻略数据
     */
    public synchronized void deleteStrategy(String sid, String userId) {
        // Local files are removed first, because their paths are read from the rows that are
        // deleted at the end. The nested calls re-enter this instance's lock, and each opens and
        // closes its own database.
        List<Map<String, String>> images = queryStrategyImages(userId, sid);
        for (int i = 0; i < images.size(); i++) {
            if (!TextUtils.isEmpty(images.get(i).get("path"))) {
                String url = images.get(i).get("path").replace("file://", "");
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        StrategyItem item = queryStrategyHome(sid, userId);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getSourceId())) {
                String url = item.getSourceId().replace("file://", "");
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        // Menu, home and image rows for this strategy and user are removed in three separate
        // statements, after which hasStrategyHome returns false for the sid.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("strategymenu", "sid=? and ower=?", new String[]{sid, userId});
        db.delete("strategyhome", "sid=? and ower=?", new String[]{sid, userId});
        db.delete("strategyimages", "sid=? and ower=?", new String[]{sid, userId});
        closeDatabase(db);
    }

    /**
     * 保存签证收藏
     */
    public synchronized void saveFavoriteVisa(SearchRecord visaHistory, String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Any row with the same sid, country and city keys for this user is deleted first, so
        // saving again moves the entry to a new, higher id. The delete pairs getVid with SID_KEY,
        // getSid with COUNTRY_NAME_KEY and getCountryName with CITY_NAME_KEY, which is the same
        // pairing the insert below uses, so duplicates match.
        db.delete(SearchRecord.STRATEGY_SEARCH_KEY, SearchRecord.SID_KEY + "=? and " + SearchRecord.COUNTRY_NAME_KEY + "=? and " + SearchRecord.CITY_NAME_KEY + "=? and " + SearchRecord.OWNER_KEY + "=?", new String[]{
                visaHistory.getVid(),
                visaHistory.getSid(),
                visaHistory.getCountryName(),
                userId
        });
        ContentValues cv = new ContentValues();
        cv.put(SearchRecord.OWNER_KEY, userId);
        cv.put(SearchRecord.SID_KEY, visaHistory.getVid());
        cv.put(SearchRecord.COUNTRY_NAME_KEY, visaHistory.getSid());
        cv.put(SearchRecord.CITY_NAME_KEY, visaHistory.getCountryName());
        // The image path is not part of the duplicate key above, so saving the same favorite with
        // a new image replaces the old row.
        cv.put(SearchRecord.IMG_PATH_KEY, visaHistory.getCityName());
        db.insert(SearchRecord.STRATEGY_SEARCH_KEY, "", cv);

        //移除第10条以后的收藏
        Cursor cursor = db.query(SearchRecord.STRATEGY_SEARCH_KEY, null, SearchRecord.OWNER_KEY + "=?", new String[]{userId}, null, null, null);
        // Counted after the insert. When the user then has more than 10 rows, the row at position
        // 0 of this unordered query is removed, so 11 rows become 10. Only one row is removed per
        // call.
        int rowCount = cursor.getCount();
        if (10 < rowCount) {
            int beforeId = -1;
            if (cursor.moveToPosition(0)) {
                beforeId = cursor.getInt(cursor.getColumnIndex(SearchRecord.ID_KEY));
            }
            if (-1 != beforeId) {
                db.delete(SearchRecord.STRATEGY_SEARCH_KEY, SearchRecord.ID_KEY + "=?", new String[]{"" + beforeId});
            }
        }

        closeCursor(cursor);
        closeDatabase(db);
    }

    /**
     * 删除签证收藏
     */
    public synchronized void deleteFavoriteVisas(String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clears every visa favorite of the user; the strategy favorites table is untouched.
        db.delete(SearchRecord.STRATEGY_SEARCH_KEY, SearchRecord.OWNER_KEY + "=?", new String[]{userId});
        closeDatabase(db);
    }

    /**
     * 查询签证收藏
     */
    public synchronized List<SearchRecord> queryFavoriteVisas(String userId) {
        List<SearchRecord> result = new ArrayList<SearchRecord>();

        // Newest favorites come first through ID_KEY descending. setKeyword receives the row id as
        // a string, and the other setters undo the column pairing used by saveFavoriteVisa.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(SearchRecord.STRATEGY_SEARCH_KEY, null, SearchRecord.OWNER_KEY + "=?", new String[]{userId
        }, null, null, SearchRecord.ID_KEY + " desc");

        while (c.moveToNext()) {
            SearchRecord item = new SearchRecord();
            item.setKeyword("" + c.getInt(c.getColumnIndex(SearchRecord.ID_KEY)));
            item.setVid(c.getString(c.getColumnIndex(SearchRecord.SID_KEY)));
            item.setSid(c.getString(c.getColumnIndex(SearchRecord.COUNTRY_NAME_KEY)));
            item.setCountryName(c.getString(c.getColumnIndex(SearchRecord.CITY_NAME_KEY)));
            item.setCityName(c.getString(c.getColumnIndex(SearchRecord.IMG_PATH_KEY)));

            result.add(item);
        }

        closeCursor(c);
        closeDatabase(db);

        return result;
    }

    /**
     * 保存攻略收藏
     */
    public synchronized void saveFavoriteStrategy(SearchRecord visaHistory, String userId) {
        // Follows the same delete-insert-cap pattern as saveFavoriteVisa, but on the
        // VISA_SEARCH_KEY table, and with getId stored under VID_KEY in place of getVid under
        // SID_KEY.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(SearchRecord.VISA_SEARCH_KEY, SearchRecord.VID_KEY + "=? and " + SearchRecord.COUNTRY_NAME_KEY + "=? and " + SearchRecord.CITY_NAME_KEY + "=? and " + SearchRecord.OWNER_KEY + "=?", new String[]{
                visaHistory.getId(),
                visaHistory.getSid(),
                visaHistory.getCountryName(),
                userId
        });
        ContentValues cv = new ContentValues();
        cv.put(SearchRecord.OWNER_KEY, userId);
        cv.put(SearchRecord.VID_KEY, visaHistory.getId());
        cv.put(SearchRecord.COUNTRY_NAME_KEY, visaHistory.getSid());
        cv.put(SearchRecord.CITY_NAME_KEY, visaHistory.getCountryName());
        cv.put(SearchRecord.IMG_PATH_KEY, visaHistory.getCityName());
        db.insert(SearchRecord.VISA_SEARCH_KEY, "", cv);

        //移除第10条以后的收藏
        Cursor cursor = db.query(SearchRecord.VISA_SEARCH_KEY, null, SearchRecord.OWNER_KEY + "=?", new String[]{userId}, null, null, null);
        // Same cap as for visa favorites: above 10 rows for the user, one row at position 0 is
        // deleted.
        int rowCount = cursor.getCount();
        if (10 < rowCount) {
            int beforeId = -1;
            if (cursor.moveToPosition(0)) {
                beforeId = cursor.getInt(cursor.getColumnIndex(SearchRecord.ID_KEY));
            }
            if (-1 != beforeId) {
                db.delete(SearchRecord.VISA_SEARCH_KEY, SearchRecord.ID_KEY + "=?", new String[]{"" + beforeId});
            }
        }

        closeCursor(cursor);
        closeDatabase(db);
    }

    /**
     * 删除攻略收藏
     */
    public synchronized void deleteFavoriteStrategies(String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clears the user's rows in the VISA_SEARCH_KEY table, which saveFavoriteStrategy writes.
        db.delete(SearchRecord.VISA_SEARCH_KEY, SearchRecord.OWNER_KEY + "=?", new String[]{userId});
        closeDatabase(db);
    }

    /**
     * 查询攻略收藏
     */
    public synchronized List<SearchRecord> queryFavoriteStrategies(String userId) {
        List<SearchRecord> result = new ArrayList<SearchRecord>();

        // Reads back in descending id order, with VID_KEY restored through setId to mirror
        // saveFavoriteStrategy.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(SearchRecord.VISA_SEARCH_KEY, null, SearchRecord.OWNER_KEY + "=?", new String[]{userId
        }, null, null, SearchRecord.ID_KEY + " desc");

        while (c.moveToNext()) {
            SearchRecord item = new SearchRecord();
            item.setKeyword("" + c.getInt(c.getColumnIndex(SearchRecord.ID_KEY)));
            item.setId(c.getString(c.getColumnIndex(SearchRecord.VID_KEY)));
            item.setSid(c.getString(c.getColumnIndex(SearchRecord.COUNTRY_NAME_KEY)));
            item.setCountryName(c.getString(c.getColumnIndex(SearchRecord.CITY_NAME_KEY)));
            item.setCityName(c.getString(c.getColumnIndex(SearchRecord.IMG_PATH_KEY)));

            result.add(item);
        }

        closeCursor(c);
        closeDatabase(db);

        return result;
    }

    /**
     * 保存城市搜索历史
     */
    public synchronized long insertCitySearch(String owner, Contact citySearch) {
        // Woeid comes from buildFieldString. Deleting any row with that Woeid first means a
        // repeated search leaves a single row with a new id, which queryCitySearches then lists
        // first. Returns the new row id, or -1 on failure.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        String woeid = citySearch.buildFieldString();
        db.delete("CitySearch", "UserId=? and Woeid=?", new String[]{
                owner,
                woeid
        });
        ContentValues cv = new ContentValues();
        cv.put("UserId", owner);
        cv.put("Woeid", woeid);
        // CityName is taken from getPhone and CountryName from getEmail. queryCitySearches puts
        // them back into the same setters and puts Woeid into setName.
        cv.put("CityName", citySearch.getPhone());
        cv.put("CountryName", citySearch.getEmail());
        count = db.insert("CitySearch", null, cv);
        log.verbose("inserCitySearch() in table CitySearch insert id : " + count);
        closeDatabase(db);
        return count;
    }

    /**
     * 记录超过10条时删除最旧的城市搜索历史
     *
     * @return 被删除记录的woeid，未删除时为空串
     */
    public synchronized String deleteOldestCitySearch(String owner) {
        // When the user has more than 10 searches, the first row returned without ORDER BY is
        // deleted and its Woeid returned, so 11 rows leave 10. At 10 or fewer rows the method
        // returns "".
        int count = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from CitySearch where UserId=?", new String[]{String.valueOf(owner)});
        int rowCount = c.getCount();
        String woeid = "";
        if (rowCount > 10) {
            if (c.moveToPosition(0)) {
                int dbId = c.getInt(c.getColumnIndex("id"));
                woeid = c.getString(c.getColumnIndex("Woeid"));
                count = db.delete("CitySearch",
                        "UserId=? and id=?",
                        new String[]{
                                String.valueOf(owner),
                                String.valueOf(dbId)
                        });
                // Clears woeid when the delete removed nothing, so a non-empty result always names
                // a row that was actually deleted.
                if (count <= 0) {
                    woeid = "";
                }
                log.verbose("deleteCitySearchIfNeed() in table CitySearch delete num : " + woeid);
            }
        }
        closeCursor(c);
        closeDatabase(db);
        return woeid;
    }

    /**
     * 删除单个城市搜索历史
     */
    public synchronized void deleteCitySearch(String owner, String woeid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes one city by its Woeid string, which must match what buildFieldString produced
        // when the row was inserted.
        int count = db.delete("CitySearch", "UserId=? and Woeid=?", new String[]{
                owner,
                woeid
        });
        log.verbose("deleteCitySearch() in table CitySearch delete num : " + count);
        closeDatabase(db);
    }

    /**
     * 删除所有城市搜索历史
     */
    public synchronized void deleteAllCitySearches(String owner) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clears the user's whole search history in one statement.
        int count = db.delete("CitySearch",
                "UserId=?",
                new String[]{String.valueOf(owner)});
        log.verbose("deleteAllCitySearch() in table CitySearch delete num : " + count);
        closeDatabase(db);
    }

    /**
     * 获取城市搜索历史 ,默认按照时间倒序排列
     */
    public synchronized List<Contact> queryCitySearches(String owner) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Contact> citySearchs = new ArrayList<Contact>();
        // Because insertCitySearch re-inserts a repeated city with a new id, "id desc" lists the
        // most recently searched city first.
        Cursor c = db.rawQuery("select * from CitySearch where UserId=? order by id desc", new String[]{owner});
        while (c.moveToNext()) {
            String woeid = c.getString(c.getColumnIndex("Woeid"));
            String cityName = c.getString(c.getColumnIndex("CityName"));
            String countryName = c.getString(c.getColumnIndex("CountryName"));
            Contact citySearch = new Contact();
            citySearch.setName(woeid);
            citySearch.setPhone(cityName);
            citySearch.setEmail(countryName);
            citySearchs.add(citySearch);
        }
        closeCursor(c);
        closeDatabase(db);
        return citySearchs;
    }

    /**
     * 插入旅行城市天气信息
     */
    public synchronized long insertTripCityWeathers(String owner, List<Traveler> travelers) {
        // Writes one row per Traveler, whose getters carry the weather fields: CityId from
        // getContactName, CityName from getContactPhone, StatusId from getRemark, and so on. The
        // result is the sum of the returned row ids, with -1 for each failed insert. Two inserts
        // with ids 7 and 8 give 15, and an empty list gives 0.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        long allCount = 0;
        for (int i = 0; i < travelers.size(); i++) {
            Traveler traveler = travelers.get(i);
            ContentValues cv = new ContentValues();
            cv.put("UserId", owner);
            cv.put("CityId", traveler.getContactName());
            cv.put("CityName", traveler.getContactPhone());
            cv.put("WeatherRegime", traveler.getPassport());
            cv.put("CurrentTimeZone", traveler.getNationality());
            cv.put("Temp", traveler.getGender());
            cv.put("UpdateTime", traveler.getEmail());
            cv.put("Jid", traveler.getAddress());
            cv.put("WeatherCode", traveler.getZipCode());
            cv.put("WeatherImg", traveler.getIdCard());
            cv.put("WeatherIndexImg", traveler.getTag());
            cv.put("BackgroundImg", traveler.getTitle());
            cv.put("Status", traveler.getStatus());
            cv.put("StatusId", traveler.getRemark());
            count = db.insert("TripCityWeather", null, cv);
            log.verbose("inserTripCityWeather() in table TripCityWeather insert id : " + count);
            allCount += count;
        }
        closeDatabase(db);
        return allCount;
    }

    /**
     * 删除旅行城市天气信息
     */
    public synchronized int deleteTripCityWeathers(String owner) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed for the user, or 0 when none existed.
        int count = db.delete("TripCityWeather",
                "UserId=?",
                new String[]{String.valueOf(owner)
                });
        log.verbose("deleteTripCityWeather() in table TripCityWeather delete num : " + count);
        closeDatabase(db);
        return count;
    }

    /**
     * 更新旅行城市天气信息
     */
    public synchronized int updateTripCityWeathers(String owner, List<Traveler> travelers) {
        // Rows are matched by user and by StatusId equal to getRemark. Only the weather columns
        // change; CityId, CityName, CurrentTimeZone and Jid stay as inserted. A Traveler with no
        // matching row updates nothing and is not inserted. Returns the total count over the list.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int countResult = 0;
        for (int i = 0; i < travelers.size(); i++) {
            Traveler traveler = travelers.get(i);
            ContentValues cv = new ContentValues();
            cv.put("WeatherRegime", traveler.getPassport());
            cv.put("Temp", traveler.getGender());
            cv.put("UpdateTime", traveler.getEmail());
            cv.put("WeatherCode", traveler.getZipCode());
            cv.put("WeatherImg", traveler.getIdCard());
            cv.put("WeatherIndexImg", traveler.getTag());
            cv.put("BackgroundImg", traveler.getTitle());
            cv.put("Status", traveler.getStatus());
            int count2 = db.update("TripCityWeather", cv,
                    "UserId=? and StatusId=?",
                    new String[]{
                            String.valueOf(owner),
                            String.valueOf(traveler.getRemark())
                    });
            countResult += count2;
        }
        closeDatabase(db);
        log.verbose("updateTripCityWeather() in table TripCityWeather update num : " + countResult);
        return countResult;
    }

    /**
     * 更新单个旅行城市天气信息
     */
    public synchronized int updateTripCityWeather(String owner, Traveler traveler) {
        // The starting -1 is always replaced by the count that update returns, so 0 means no row
        // had this StatusId.
        int count2 = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("WeatherRegime", traveler.getPassport());
        cv.put("Temp", traveler.getGender());
        cv.put("UpdateTime", traveler.getEmail());
        cv.put("WeatherCode", traveler.getZipCode());
        cv.put("WeatherImg", traveler.getIdCard());
        cv.put("WeatherIndexImg", traveler.getTag());
        cv.put("BackgroundImg", traveler.getTitle());
        cv.put("Status", traveler.getStatus());
        count2 = db.update("TripCityWeather", cv,
                "UserId=? and StatusId=?",
                new String[]{
                        String.valueOf(owner),
                        String.valueOf(traveler.getRemark())
                });
        closeDatabase(db);
        log.verbose("updateTripCityWeather() in table TripCityWeather update num : " + count2);
        return count2;
    }

    /**
     * 查询旅行城市天气
     */
    public synchronized List<Traveler> queryTripCityWeathers(String owner) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Traveler> travelers = new ArrayList<Traveler>();
        Cursor c = db.rawQuery("select * from TripCityWeather where UserId=?", new String[]{owner});
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String cityId = c.getString(c.getColumnIndex("CityId"));
            String cityName = c.getString(c.getColumnIndex("CityName"));
            String regime = c.getString(c.getColumnIndex("WeatherRegime"));
            // Birthday is set to the current time, not to a stored column, so it reflects when the
            // query ran.
            long updateTime = System.currentTimeMillis();
            String timeZone = c.getString(c.getColumnIndex("CurrentTimeZone"));
            String temp = c.getString(c.getColumnIndex("Temp"));
            String updateTime2 = c.getString(c.getColumnIndex("UpdateTime"));
            String humidity = c.getString(c.getColumnIndex("Jid"));
            String weatherCode = c.getString(c.getColumnIndex("WeatherCode"));
            String weatherImgSrc = c.getString(c.getColumnIndex("WeatherImg"));
            String weatherIndexImgSrc = c.getString(c.getColumnIndex("WeatherIndexImg"));

            // setTimeZone changes only how the Calendar's fields are read, not its instant, so
            // getTimeInMillis returns the current epoch time whatever zone is stored.
            // TimeZone.getTimeZone yields GMT for an id it does not recognise.
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            date.setTimeInMillis(System.currentTimeMillis());
            date.setTimeZone(TimeZone.getTimeZone(timeZone));
            long updateTime3 = date.getTimeInMillis();

            String backgroundUrl = c.getString(c.getColumnIndex("BackgroundImg"));
            String cityStatus = c.getString(c.getColumnIndex("Status"));
            String cityStatusId = c.getString(c.getColumnIndex("StatusId"));

            Traveler traveler = new Traveler();

            traveler.setContactName(cityId);
            traveler.setContactPhone(cityName);
            traveler.setPassport(regime);
            traveler.setBirthday(updateTime);
            traveler.setNationality(timeZone);
            traveler.setGender(temp);
            traveler.setEmail(updateTime2);
            traveler.setAddress(humidity);
            traveler.setZipCode(weatherCode);
            traveler.setIdCard(weatherImgSrc);
            traveler.setTag(weatherIndexImgSrc);
            traveler.setCreateTime(updateTime3);
            traveler.setTitle(backgroundUrl);
            traveler.setStatus(cityStatus);
            traveler.setRemark(cityStatusId);
            travelers.add(traveler);
        }
        closeCursor(c);
        closeDatabase(db);
        log.verbose("queryTripCityWeather() in table TripCityWeather result : " + travelers.size());
        return travelers;
    }

    /**
     * 插入单个城市天气
     *
     * @param cityId     城市ID,唯一,插入数据的时候先判断是否已经存在
     * @param weatherDic 城市天气信息
     */
    public synchronized long insertCityWeather(String cityId, WeatherDetail weatherDic) {
        // Acts as an upsert keyed by CityId. It returns the update count when a row exists, or
        // else the new row id from insert. CityName comes from buildFieldString.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        int count2 = -1;
        Cursor c = db.rawQuery("select * from CityWeather where CityId=?", new String[]{cityId});
        ContentValues cv = new ContentValues();
        cv.put("CityId", cityId);
        cv.put("CityName", weatherDic.buildFieldString());
        cv.put("weatherRegime", weatherDic.getWeather());
        cv.put("Temp", weatherDic.getTemp());
        cv.put("visibility", weatherDic.getVisibility());
        cv.put("humidity", weatherDic.getHumidity());
        cv.put("ttl", weatherDic.getTtl());
        cv.put("weatherByWeek", weatherDic.getWeatherByWeek());
        cv.put("CurrentTimeZone", weatherDic.getTimeZone());
        // Any existing row for the city takes the update path, which rewrites every row with that
        // CityId.
        if (c.getCount() > 0) {
            count2 = db.update("CityWeather", cv, "CityId=?", new String[]{String.valueOf(cityId)
            });

            log.verbose("insertCityWeather() in table CityWeather update id : " + count2);

            count = count2;
        } else {
            count = db.insert("CityWeather", null, cv);
            log.verbose("insertCityWeather() in table CityWeather insert id : " + count);
        }

        closeCursor(c);
        closeDatabase(db);
        return count;
    }

    /**
     * 删除单个城市天气
     */
    public synchronized int deleteCityWeather(String cityId) {
        // Returns how many rows had this CityId, normally 0 or 1 given the upsert in
        // insertCityWeather.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("CityWeather", "CityId=?", new String[]{String.valueOf(cityId)
        });
        log.verbose("deleteCityWeather() in table CityWeather delete num : " + count);
        closeDatabase(db);
        return count;
    }

    /**
     * 批量删除城市天气
     */
    public synchronized int deleteCityWeathers(List<String> cityIds) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One delete per id, with counts summed. A repeated id adds 0 on its second pass, because
        // its row is already gone.
        for (int i = 0; i < cityIds.size(); i++) {
            count += db.delete("CityWeather",
                    "CityId=?",
                    new String[]{String.valueOf(cityIds.get(i))
                    });
        }
        log.verbose("deleteCityWeather() in table CityWeather delete all num : " + count);
        closeDatabase(db);
        return count;
    }

    /**
     * 查询单个城市天气
     */
    public synchronized WeatherDetail queryCityWeather(String cityId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // An empty WeatherDetail is returned when the city has no row. If several rows match, the
        // last one read wins. CurrentTime is filled with the current time as a string and is not
        // read from the table.
        WeatherDetail weatherDic = new WeatherDetail();
        Cursor c = db.rawQuery("select * from CityWeather where CityId=?", new String[]{cityId
        });
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String cityName = c.getString(c.getColumnIndex("CityName"));
            String weather = c.getString(c.getColumnIndex("weatherRegime"));
            long dateTime = System.currentTimeMillis();
            String temp = c.getString(c.getColumnIndex("Temp"));
            String visibility = c.getString(c.getColumnIndex("visibility"));
            String humidity = c.getString(c.getColumnIndex("humidity"));
            String ttl = c.getString(c.getColumnIndex("ttl"));
            String weekWeathers = c.getString(c.getColumnIndex("weatherByWeek"));
            String timeZone = c.getString(c.getColumnIndex("CurrentTimeZone"));
            weatherDic.setCityName(cityName);
            weatherDic.setWeather(weather);
            weatherDic.setCurrentTime(String.valueOf(dateTime));
            weatherDic.setTemp(temp);
            weatherDic.setVisibility(visibility);
            weatherDic.setHumidity(humidity);
            weatherDic.setTtl(ttl);
            weatherDic.setWeatherByWeek(weekWeathers);
            weatherDic.setTimeZone(timeZone);
        }

        closeCursor(c);
        closeDatabase(db);
        log.verbose("queryCityWeather() in table CityWeather result : " + weatherDic);
        return weatherDic;
    }

    /**
     * 插入的签证数据
     */
    public synchronized long insertVisaSpecials(String visaType, List<BaseResponse> visaListDics) {
        // Appends rows without clearing earlier ones of the same type; deleteVisaSpecialsByType
        // does the clearing. Vid comes from buildFieldString. The sum of the returned row ids is
        // returned.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        long allCount = 0;
        for (int i = 0; i < visaListDics.size(); i++) {
            BaseResponse visaListDic = visaListDics.get(i);
            ContentValues cv = new ContentValues();
            cv.put("VisaType", visaType);
            cv.put("Vid", visaListDic.buildFieldString());
            cv.put("CityName", visaListDic.getMessage());
            cv.put("CountryName", visaListDic.getData());
            cv.put("ImgPath", visaListDic.getDetail());
            count = db.insert("VisaSpecial", null, cv);
            log.verbose("insertVisaSepcial() in table VisaSpecial insert id : " + count);
            allCount += count;
        }
        closeDatabase(db);
        return allCount;
    }

    /**
     * 根据签证类型删除数据
     */
    public synchronized int deleteVisaSpecialsByType(String visaType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed for this visa type.
        int count = db.delete("VisaSpecial",
                "VisaType=?",
                new String[]{String.valueOf(visaType)
                });
        log.verbose("deleteVisaSepcialByType() in table VisaSpecial delete num : " + count);
        closeDatabase(db);
        return count;
    }

    /**
     * 获取签证数据
     */
    public synchronized List<BaseResponse> queryVisaSpecialsByType(String visaType) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The stored Vid goes into setCode, and the other columns return to the setters matching
        // the getters insertVisaSpecials used.
        List<BaseResponse> visaListDics = new ArrayList<BaseResponse>();
        Cursor c = db.rawQuery("select * from VisaSpecial where VisaType=?", new String[]{visaType
        });
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String vid = c.getString(c.getColumnIndex("Vid"));
            String cityName = c.getString(c.getColumnIndex("CityName"));
            String countryName = c.getString(c.getColumnIndex("CountryName"));
            String imgPath = c.getString(c.getColumnIndex("ImgPath"));
            BaseResponse visaListDic = new BaseResponse();
            visaListDic.setCode(vid);
            visaListDic.setMessage(cityName);
            visaListDic.setData(countryName);
            visaListDic.setDetail(imgPath);
            visaListDics.add(visaListDic);
        }

        closeCursor(c);
        closeDatabase(db);

        log.verbose("queryVisaSepcialByType() in table VisaSpecial result : " + visaListDics.size());
        return visaListDics;
    }

    /**
     * 插入更多城市签证数据
     */
    public synchronized long insertMoreCityVisas(Map<String, SearchHistory> dic) {
        // Each map key is stored as CodeType. A SearchHistory's strategy, visa and destination
        // lists are written with Type 0, 1 and 2, so queryMoreCityVisas can regroup them. Returns
        // the sum of the row ids.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        long allCount = 0;

        for (Map.Entry<String, SearchHistory> entry : dic.entrySet()) {
            String codeType = entry.getKey();
            SearchHistory visaDic = entry.getValue();
            List<SearchRecord> cityVisaHistories = visaDic.getStrategyRecords();
            for (int i = 0; i < cityVisaHistories.size(); i++) {
                SearchRecord cityVisaHistory = cityVisaHistories.get(i);
                ContentValues cv = new ContentValues();
                cv.put("CodeType", codeType);
                cv.put("Type", 0);
                // Vid comes from getId, CityName from getCountryName, CountryName from getSid and
                // ImgPath from getCityName. All three lists use this same pairing.
                cv.put("Vid", cityVisaHistory.getId());
                cv.put("CityName", cityVisaHistory.getCountryName());
                cv.put("CountryName", cityVisaHistory.getSid());
                cv.put("ImgPath", cityVisaHistory.getCityName());
                count = db.insert("MoreCityVisa", null, cv);
                log.verbose("insertMoreCityVisa() in table MoreCityVisa type : 0 insert id : " + count);
                allCount += count;
            }

            cityVisaHistories = visaDic.getVisaRecords();
            for (int i = 0; i < cityVisaHistories.size(); i++) {
                SearchRecord cityVisaHistory = cityVisaHistories.get(i);
                ContentValues cv = new ContentValues();
                cv.put("CodeType", codeType);
                cv.put("Type", 1);
                cv.put("Vid", cityVisaHistory.getId());
                cv.put("CityName", cityVisaHistory.getCountryName());
                cv.put("CountryName", cityVisaHistory.getSid());
                cv.put("ImgPath", cityVisaHistory.getCityName());
                count = db.insert("MoreCityVisa", null, cv);
                log.verbose("insertMoreCityVisa() in table MoreCityVisa type : 1 insert id : " + count);
                allCount += count;
            }

            cityVisaHistories = visaDic.getDestinationRecords();
            for (int i = 0; i < cityVisaHistories.size(); i++) {
                SearchRecord cityVisaHistory = cityVisaHistories.get(i);

                ContentValues cv = new ContentValues();
                cv.put("CodeType", codeType);
                cv.put("Type", 2);
                cv.put("Vid", cityVisaHistory.getId());
                cv.put("CityName", cityVisaHistory.getCountryName());
                cv.put("CountryName", cityVisaHistory.getSid());
                cv.put("ImgPath", cityVisaHistory.getCityName());
                count = db.insert("MoreCityVisa", null, cv);
                log.verbose("insertMoreCityVisa() in table MoreCityVisa type : 2 insert id : " + count);
                allCount += count;
            }
        }

        closeDatabase(db);
        return allCount;
    }

    /**
     * 重置更多城市签证表
     */
    public synchronized void resetMoreCityVisa() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Drops the table and recreates it from the helper's SQL. DROP TABLE has no IF EXISTS
        // here, so the table must exist or execSQL throws.
        db.execSQL("DROP TABLE MoreCityVisa");
        log.verbose("deleteMoreCityVisa() drop table MoreCityVisa");
        db.execSQL(dbHelper.moreCityVisaSql());
        log.verbose("deleteMoreCityVisa() create table MoreCityVisa");
        closeDatabase(db);
    }

    /**
     * 查询更多城市签证数据
     */
    public synchronized Map<String, SearchHistory> queryMoreCityVisas() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows are grouped by CodeType. The first row of a code creates its SearchHistory, and
        // later rows add to the same object.
        Map<String, SearchHistory> visaDic = new TypedMap<String, SearchHistory>();
        Cursor c = db.rawQuery("select * from MoreCityVisa", null);
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String codeType = c.getString(c.getColumnIndex("CodeType"));
            int type = c.getInt(c.getColumnIndex("Type"));
            String vid = c.getString(c.getColumnIndex("Vid"));
            String cityName = c.getString(c.getColumnIndex("CityName"));
            String countryName = c.getString(c.getColumnIndex("CountryName"));
            String imgPath = c.getString(c.getColumnIndex("ImgPath"));
            SearchRecord cityVisaHistory = new SearchRecord();
            cityVisaHistory.setId(vid);
            cityVisaHistory.setCountryName(cityName);
            cityVisaHistory.setSid(countryName);
            cityVisaHistory.setCityName(imgPath);
            SearchHistory searchHistory = visaDic.get(codeType);
            SearchHistory visaCitites = null;
            if (searchHistory == null) {
                visaCitites = new SearchHistory();
            } else {
                visaCitites = searchHistory;
            }
            // Maps Type back to the list it came from: 0 to strategy, 1 to visa, 2 to destination.
            // A row with any other Type adds no record, though its code still gets a map entry.
            if (type == 0) {
                visaCitites.addStrategyRecord(cityVisaHistory);
            } else if (1 == type) {
                visaCitites.addVisaRecord(cityVisaHistory);
            } else if (2 == type) {
                visaCitites.addDestinationRecord(cityVisaHistory);
            }
            // Put on every row; for an existing code this stores the same object again.
            visaDic.put(codeType, visaCitites);
        }

        closeCursor(c);
        closeDatabase(db);

        log.verbose("queryMoreCityVisa() in table MoreCityVisa result : " + visaDic.size());
        return visaDic;
    }

    /**
     * 插入更多城市签证攻略历史记录
     */
    public synchronized long insertMoreCityStrategies(Map<String, SearchHistory> dic) {
        // Same layout as insertMoreCityVisas, but the id column is Sid and is filled from getVid,
        // not getId. queryMoreCityStrategies reads it back through setVid.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        long allCount = 0;

        for (Map.Entry<String, SearchHistory> entry : dic.entrySet()) {
            String codeType = entry.getKey();
            SearchHistory strategyDic = entry.getValue();
            List<SearchRecord> cityStrategyHistories = strategyDic.getStrategyRecords();
            for (int i = 0; i < cityStrategyHistories.size(); i++) {
                SearchRecord cityStrategyHistory = cityStrategyHistories.get(i);
                ContentValues cv = new ContentValues();
                cv.put("CodeType", codeType);
                cv.put("Type", 0);
                cv.put("Sid", cityStrategyHistory.getVid());
                cv.put("CityName", cityStrategyHistory.getCountryName());
                cv.put("CountryName", cityStrategyHistory.getSid());
                cv.put("ImgPath", cityStrategyHistory.getCityName());
                count = db.insert("MoreCityStrategy", null, cv);

                log.verbose("insertMoreCityStrategy() in table MoreCityStrategy type : 0 insert id : " + count);
                allCount += count;
            }

            cityStrategyHistories = strategyDic.getVisaRecords();
            for (int i = 0; i < cityStrategyHistories.size(); i++) {
                SearchRecord cityStrategyHistory = cityStrategyHistories.get(i);
                ContentValues cv = new ContentValues();
                cv.put("CodeType", codeType);
                cv.put("Type", 1);
                cv.put("Sid", cityStrategyHistory.getVid());
                cv.put("CityName", cityStrategyHistory.getCountryName());
                cv.put("CountryName", cityStrategyHistory.getSid());
                cv.put("ImgPath", cityStrategyHistory.getCityName());
                count = db.insert("MoreCityStrategy", null, cv);

                log.verbose("insertMoreCityStrategy() in table MoreCityStrategy type : 1 insert id : " + count);
                allCount += count;
            }

            cityStrategyHistories = strategyDic.getDestinationRecords();
            for (int i = 0; i < cityStrategyHistories.size(); i++) {
                SearchRecord cityStrategyHistory = cityStrategyHistories.get(i);
                ContentValues cv = new ContentValues();
                cv.put("CodeType", codeType);
                cv.put("Type", 2);
                cv.put("Sid", cityStrategyHistory.getVid());
                cv.put("CityName", cityStrategyHistory.getCountryName());
                cv.put("CountryName", cityStrategyHistory.getSid());
                cv.put("ImgPath", cityStrategyHistory.getCityName());
                count = db.insert("MoreCityStrategy", null, cv);

                log.verbose("insertMoreCityStrategy() in table MoreCityStrategy type : 2 insert id : " + count);
                allCount += count;
            }
        }

        closeDatabase(db);
        return allCount;
    }

    /**
     * 重置更多城市签证攻略历史表
     */
    public synchronized void resetMoreCityStrategy() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Drops and recreates MoreCityStrategy from the helper's SQL. The table must exist, as the
        // DROP has no IF EXISTS.
        db.execSQL("DROP TABLE MoreCityStrategy");
        log.verbose("deleteMoreCityStrategy() delete table MoreCityStrategy");
        db.execSQL(dbHelper.moreCityStrategySql());
        log.verbose("deleteMoreCityStrategy() create table MoreCityStrategy");
        closeDatabase(db);
    }

    /**
     * 查询更多城市签证攻略历史记录
     */
    public synchronized TypedMap<String, SearchHistory> queryMoreCityStrategies() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Groups by CodeType exactly as queryMoreCityVisas does, returning the TypedMap type
        // directly.
        TypedMap<String, SearchHistory> strategyDic = new TypedMap<String, SearchHistory>();
        Cursor c = db.rawQuery("select * from MoreCityStrategy", null);
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String codeType = c.getString(c.getColumnIndex("CodeType"));
            int type = c.getInt(c.getColumnIndex("Type"));
            String sid = c.getString(c.getColumnIndex("Sid"));
            String cityName = c.getString(c.getColumnIndex("CityName"));
            String countryName = c.getString(c.getColumnIndex("CountryName"));
            String imgPath = c.getString(c.getColumnIndex("ImgPath"));
            SearchRecord cityStrategyHistory = new SearchRecord();
            cityStrategyHistory.setVid(sid);
            cityStrategyHistory.setCountryName(cityName);
            cityStrategyHistory.setSid(countryName);
            cityStrategyHistory.setCityName(imgPath);
            SearchHistory searchHistory = strategyDic.get(codeType);
            SearchHistory strategyCitites = null;
            if (searchHistory == null) {
                strategyCitites = new SearchHistory();
            } else {
                strategyCitites = searchHistory;
            }
            // Type 0, 1 and 2 go to the strategy, visa and destination lists, mirroring the order
            // of the three loops in insertMoreCityStrategies.
            if (type == 0) {
                strategyCitites.addStrategyRecord(cityStrategyHistory);
            } else if (1 == type) {
                strategyCitites.addVisaRecord(cityStrategyHistory);
            } else if (2 == type) {
                strategyCitites.addDestinationRecord(cityStrategyHistory);
            }
            strategyDic.put(codeType, strategyCitites);
        }

        closeCursor(c);
        closeDatabase(db);

        log.verbose("queryMoreCityStrategy() in table MoreCityStrategy result : " + strategyDic.size());
        return strategyDic;
    }

    /**
     * 插入热门城市
     */
    public synchronized long insertHotCities(List<Contact> loveCities, List<Contact> hotCities) {
        // loveCities are stored with Type "0" and hotCities with Type "1"; a null list is skipped.
        // Woeid comes from buildFieldString, longitude from getAddress and latitude from
        // getCompany. Returns the sum of the row ids.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        long allCount = 0;
        if (loveCities != null) {
            for (int i = 0, len = loveCities.size(); i < len; i++) {
                Contact loveCity = loveCities.get(i);
                ContentValues cv = new ContentValues();
                cv.put("Type", String.valueOf(0));
                cv.put("Woeid", loveCity.buildFieldString());
                cv.put("CityName", loveCity.getPhone());
                cv.put("longitude", loveCity.getAddress());
                cv.put("latitude", loveCity.getCompany());
                count = db.insert("HotCity", null, cv);
                log.verbose("insertHotCity() in table HotCity insert id : " + count);
                allCount += count;
            }
        }

        if (hotCities != null) {
            for (int i = 0, len = hotCities.size(); i < len; i++) {
                Contact hotCity = hotCities.get(i);
                ContentValues cv = new ContentValues();
                cv.put("Type", String.valueOf(1));
                cv.put("Woeid", hotCity.buildFieldString());
                cv.put("CityName", hotCity.getPhone());
                cv.put("longitude", hotCity.getAddress());
                cv.put("latitude", hotCity.getCompany());
                count = db.insert("HotCity", null, cv);
                log.verbose("insertHotCity() in table HotCity insert id : " + count);
                allCount += count;
            }
        }

        closeDatabase(db);

        return allCount;
    }

    /**
     * 重置热门城市
     */
    public synchronized void resetHotCity() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Drops and recreates HotCity through the helper's SQL, clearing both types at once.
        db.execSQL("DROP TABLE HotCity");
        log.verbose("deleteHotCity() delete table HotCity");
        db.execSQL(dbHelper.hotCitySql());
        log.verbose("deleteHotCity() create table HotCity");
        closeDatabase(db);
    }

    /**
     * 查询热门城市
     */
    public synchronized List<Contact> queryHotCities(int type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Contact> hotCities = new ArrayList<Contact>();
        // String.valueOf(type) gives "0" or "1", the same strings insertHotCities wrote, so
        // queryHotCities(0) returns the loveCities list.
        Cursor c = db.rawQuery("select * from HotCity where Type =?", new String[]{String.valueOf(type)});
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String woeid = c.getString(c.getColumnIndex("Woeid"));
            String t = c.getString(c.getColumnIndex("Type"));
            String name = c.getString(c.getColumnIndex("CityName"));
            String lon = c.getString(c.getColumnIndex("longitude"));
            String lat = c.getString(c.getColumnIndex("latitude"));
            Contact hotCity = new Contact();
            // The stored Woeid goes back through setName, matching how insertCitySearch and
            // queryCitySearches pair Woeid with the Contact name.
            hotCity.setName(woeid);
            hotCity.setPhone(name);
            hotCity.setAddress(lon);
            hotCity.setCompany(lat);
            hotCities.add(hotCity);
        }

        closeCursor(c);
        closeDatabase(db);

        log.verbose("queryHotCity() in table HotCity result : " + hotCities.size());
        return hotCities;
    }

    /**
     * 插入常用城市
     */
    public synchronized long insertCommonCities(int type, List<Contact> commonCities) {
        // Rows are written in list order with the given type. queryCommonCities groups consecutive
        // rows by Letter, so each letter's cities should arrive together in the list. The Letter
        // value comes from getNote and CountryName from getEmail.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long count = -1;
        long allCount = 0;
        if (commonCities != null) {
            for (int i = 0, len = commonCities.size(); i < len; i++) {
                Contact hotCity = commonCities.get(i);
                ContentValues cv = new ContentValues();
                cv.put("Type", String.valueOf(type));
                cv.put("Woeid", hotCity.buildFieldString());
                cv.put("CityName", hotCity.getPhone());
                cv.put("longitude", hotCity.getAddress());
                cv.put("latitude", hotCity.getCompany());
                cv.put("Letter", hotCity.getNote());
                cv.put("CountryName", hotCity.getEmail());
                count = db.insert("CommonCity", null, cv);
                log.verbose("insertCommonCity() in table CommonCity insert id : " + count);
                allCount += count;
            }
        }
        closeDatabase(db);

        return allCount;
    }

    /**
     * 重置常用城市表
     */
    public synchronized void resetCommonCity() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Drops and recreates the whole table, all types together, whereas deleteCommonCities
        // clears one type only.
        db.execSQL("DROP TABLE CommonCity");
        log.verbose("deleteCommonCity() delete table CommonCity");
        db.execSQL(dbHelper.commonCitySql());
        log.verbose("deleteCommonCity() create table CommonCity");
        closeDatabase(db);
    }

    /**
     * 删除常用城市记录
     */
    public synchronized void deleteCommonCities(int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes only the rows of one type and keeps the table and the other types.
        db.delete("CommonCity", "Type=?", new String[]{String.valueOf(type)});
        closeDatabase(db);
    }

    /**
     * 获取常用城市
     *
     * @return "list" 城市列表，"index" 每个首字母分组的起始位置，"letter" 首字母
     */
    public synchronized TypedMap<String, Object> queryCommonCities(int type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        TypedMap<String, Object> commonCitiesDic = new TypedMap<String, Object>();
        List<Integer> commonCitiesIndex = new ArrayList<Integer>();
        List<Character> commonCitiesIndexTitle = new ArrayList<Character>();
        List<Contact> commonCities = new ArrayList<Contact>();
        String tagLetter = "";
        // No ORDER BY is used, so grouping relies on the rows of each letter being stored next to
        // each other, as insertCommonCities wrote them.
        Cursor c = db.rawQuery("select * from CommonCity where Type =? ", new String[]{String.valueOf(type)});
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("id"));
            String woeid = c.getString(c.getColumnIndex("Woeid"));
            String t = c.getString(c.getColumnIndex("Type"));
            String name = c.getString(c.getColumnIndex("CityName"));
            String lon = c.getString(c.getColumnIndex("longitude"));
            String lat = c.getString(c.getColumnIndex("latitude"));
            String letter = c.getString(c.getColumnIndex("Letter"));
            String countryName = c.getString(c.getColumnIndex("CountryName"));
            // Records the list position where each run of equal letters starts. Letters A, A, B
            // give index [0, 2]. A null letter always starts a new run, because the null check
            // short-circuits the comparison.
            if (letter == null || !letter.equals(tagLetter)) {
                tagLetter = letter;
                commonCitiesIndex.add(commonCities.size());
            }
            Contact CommonCity = new Contact();
            CommonCity.setName(woeid);
            CommonCity.setPhone(name);
            CommonCity.setAddress(lon);
            CommonCity.setCompany(lat);
            CommonCity.setEmail(countryName);
            // A character is added for every row with a non-empty letter, not once per run, so A,
            // A, B give ['A', 'A', 'B']. Rows with an empty or null letter add no character and
            // keep their note unset.
            if (!TextUtils.isEmpty(letter)) {
                CommonCity.setNote(letter);
                commonCitiesIndexTitle.add(letter.charAt(0));
            }
            commonCities.add(CommonCity);
        }

        // The caller reads the keys "list", "index" and "letter"; the index values are positions
        // in "list".
        commonCitiesDic.put("list", commonCities);
        commonCitiesDic.put("index", commonCitiesIndex);
        commonCitiesDic.put("letter", commonCitiesIndexTitle);

        closeCursor(c);
        closeDatabase(db);

        log.verbose("queryHotCity() in table HotCity result : " + commonCitiesDic.size());

        return commonCitiesDic;
    }

    /**
     * Tolerates null and logs any exception from close rather than throwing, so a close failure
     * does not hide the method's result.
     */
    private void closeCursor(Cursor c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            log.info("closeCursor", e);
        }
    }

    /**
     * 关闭数据库
     */
    private void closeDatabase(SQLiteDatabase db) {
        // Called at the end of every public method, and the next call asks dbHelper for a database
        // again. Exceptions from close are logged and swallowed.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            log.info("closeDb", e);
        }
    }

}
