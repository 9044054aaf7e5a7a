/*
 * Manages the app's SQLite file SATravel.db at schema version 3 and creates its tables. The
 * constructor builds every create-table statement once and stores it in a field, using names from
 * DatabaseContract, from SearchRecord, or literals. onCreate runs the whole list on a new file,
 * and onUpgrade runs the same list on an older one. Every statement uses if not exists, so running
 * it against a table that is already present does nothing. The four public builder methods at the
 * end return the statements for the city-code and city tables.
 */
package com.lantavel.tytrip.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantavel.tytrip.database.DatabaseContract.CitySearchColumns;
import com.lantavel.tytrip.database.DatabaseContract.CommonCityColumns;
import com.lantavel.tytrip.database.DatabaseContract.HotCityColumns;
import com.lantavel.tytrip.database.DatabaseContract.MoreCityStrategyColumns;
import com.lantavel.tytrip.database.DatabaseContract.MoreCityVisaColumns;
import com.lantavel.tytrip.database.DatabaseContract.TranslationRecordColumns;
import com.lantavel.tytrip.model.SearchRecord;

import static com.lantavel.tytrip.database.DatabaseContract.ID;

/**
 * 功能描述：创建数据库
 **/
public class TravelDatabaseHelper extends SQLiteOpenHelper {
    private final static int VERSION_1 = 1;// 数据库第一版本
    private final static int VERSION_2 = 2;// 数据库第二版本
    /**
     * This is the version passed to SQLiteOpenHelper, and raising it is what makes onUpgrade run
     * on installed files, so a new table needs a statement in both lists and a higher number here.
     */
    private final static int VERSION_3 = 3;// 数据库第三版本
    /**
     * File name inside the app's database directory; a different name would open a new, empty file
     * and leave the old data behind.
     */
    private static final String DATABASE_NAME = "SATravel.db";// 数据库名

    /**
     * Each statement field is set once in the constructor and then only read by onCreate and
     * onUpgrade.
     */
    private final String createTranslationRecordSql;// 即时翻译聊天记录
    private String createMessageSql;//添加message table
    private final String createClockSql;//创建Clock表
    private String createStrategyHomeSql;//创建攻略首页表
    private String createStrategyMenuSql;//创建攻略菜单表
    private String createStrategyImagesSql;//创建攻略图片表
    private final String createCitySearchSql;//城市搜索记录
    private String createCityByNameSql;//创建城市搜索数据表
    private String createCityByWoeidSql;//创建签证搜索数据表
    private final String createTripCityWeatherSql;//行程添加城市天气信息保存
    private final String createCityWeatherSql;//城市天气预定列表
    private final String createVisaSpecialSql;//签证模块特殊说明
    private final String createMoreCityVisaSql;//签证模块热门，国内，国外
    private final String createMoreCityStrategySql;//攻略模块热门，国内，国外
    private final String createHotCitySql;//签证模块热门城市
    private final String createCommonCitySql;

    public TravelDatabaseHelper(Context context) {
        // Nothing is opened here. SQLiteOpenHelper opens the file on the first getReadableDatabase
        // or getWritableDatabase call. It then runs onCreate for a missing file and onUpgrade for
        // a stored version below 3. For a version above 3 it runs its default onDowngrade, which
        // throws.
        super(context, DATABASE_NAME, null, VERSION_3);

        // Original and translated text share one row; USER_ID and SEND_BY are NOT NULL, so an
        // insert lacking either fails.
        createTranslationRecordSql = "create table if not exists " + TranslationRecordColumns.TRANSLATION_RECORD_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TranslationRecordColumns.USER_ID + " TEXT NOT NULL,"
                + TranslationRecordColumns.SEND_BY + " INTEGER NOT NULL,"
                + TranslationRecordColumns.ORIGINAL_TEXT + " TEXT,"
                + TranslationRecordColumns.TRANSLATION_TEXT + " TEXT,"
                + TranslationRecordColumns.TTS_CODE + " TEXT,"
                + TranslationRecordColumns.TRANLATION_CODE + " TEXT"
                + ")";
        // Table and column names here are literals, not contract constants, so code reading this
        // table must use the same spellings, ower included.
        createMessageSql="create table if not exists message"
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower TEXT,"
                + "title TEXT,"
                + "time TEXT,"
                + "description TEXT,"
                + "url TEXT,"
                + "is_read TEXT"
                + ")";
        // ENABLE and HOUR are declared varchar(1) and varchar(2), but SQLite gives varchar TEXT
        // affinity and enforces no length, so a value like "123" is still stored whole in HOUR.
        createClockSql = "create table if not exists " + DatabaseContract.ClockColumns.CLOCK_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DatabaseContract.ClockColumns.USER_ID + " TEXT NOT NULL,"
                + DatabaseContract.ClockColumns.MILLISECOND + " TEXT,"
                + DatabaseContract.ClockColumns.TRIP_ID + " TEXT,"
                + DatabaseContract.ClockColumns.TRIP_PLAN_ID + " TEXT,"
                + DatabaseContract.ClockColumns.TRAFFIC + " TEXT,"
                + DatabaseContract.ClockColumns.ENABLE + " varchar(1),"
                + DatabaseContract.ClockColumns.HOUR + " varchar(2),"
                + DatabaseContract.ClockColumns.DEPARTING + " TEXT"
                + ")";
        //创建攻略首页表
        createStrategyHomeSql = "create table if not exists strategyhome"
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower TEXT,"
                + "sid TEXT,"
                + "img TEXT,"
                + "snamecn TEXT"
                + ")";
        //创建攻略菜单表
        createStrategyMenuSql = "create table if not exists strategymenu"
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower TEXT,"
                + "sid TEXT,"
                + "type TEXT,"
                + "content TEXT"
                + ")";
        //创建攻略图片表
        createStrategyImagesSql = "create table if not exists strategyimages"
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ower TEXT,"
                + "sid TEXT,"
                + "url TEXT,"
                + "path TEXT"
                + ")";
        //创建城市搜索历史表(添加行程使用)
        createCitySearchSql = "create table if not exists " + CitySearchColumns.CITY_SEARCH_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CitySearchColumns.USER_ID + " TEXT NOT NULL,"
                + CitySearchColumns.CITY_NAME + " TEXT,"
                + CitySearchColumns.WOEID + " TEXT,"
                + CitySearchColumns.COUNTRY_NAME + " TEXT"
                + ")";
        //创建攻略城市搜索历史表
        createCityByNameSql = "create table if not exists " + SearchRecord.STRATEGY_SEARCH_KEY
                + " (" + SearchRecord.ID_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SearchRecord.OWNER_KEY + " TEXT,"
                + SearchRecord.SID_KEY + " TEXT,"
                + SearchRecord.COUNTRY_NAME_KEY + " TEXT,"
                + SearchRecord.CITY_NAME_KEY + " TEXT,"
                + SearchRecord.IMG_PATH_KEY + " TEXT"
                + ")";
        //创建签证城市搜索历史表
        createCityByWoeidSql = "create table if not exists " + SearchRecord.VISA_SEARCH_KEY
                + " (" + SearchRecord.ID_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SearchRecord.OWNER_KEY + " TEXT,"
                + SearchRecord.VID_KEY + " TEXT,"
                + SearchRecord.COUNTRY_NAME_KEY + " TEXT,"
                + SearchRecord.CITY_NAME_KEY + " TEXT,"
                + SearchRecord.IMG_PATH_KEY + " TEXT"
                + ")";
        //行程添加，城市天气保存
        createTripCityWeatherSql = "create table if not exists " + DatabaseContract.TripCityWeatherColumns.TRIP_CITY_WEATHER_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DatabaseContract.TripCityWeatherColumns.USER_ID + " TEXT NOT NULL,"
                + DatabaseContract.TripCityWeatherColumns.CITY_ID + " varchar(30),"
                + DatabaseContract.TripCityWeatherColumns.CITY_NAME + " TEXT,"
                + DatabaseContract.TripCityWeatherColumns.WEATHER_REGIME + " varchar(30),"
                + DatabaseContract.TripCityWeatherColumns.CURRENT_TIME_ZONE + " varchar(26),"
                + DatabaseContract.TripCityWeatherColumns.TEMP + " varchar(6),"
                + DatabaseContract.TripCityWeatherColumns.UPDATE_TIME + " varchar(30),"
                + DatabaseContract.TripCityWeatherColumns.JID + " TEXT,"
                + DatabaseContract.TripCityWeatherColumns.WEATHER_CODE + " varchar(8),"
                + DatabaseContract.TripCityWeatherColumns.WEATHER_IMG + " TEXT,"
                + DatabaseContract.TripCityWeatherColumns.WEATHER_INDEX_IMG + " TEXT,"
                + DatabaseContract.TripCityWeatherColumns.BACKGROUND_IMG + " TEXT,"
                + DatabaseContract.TripCityWeatherColumns.STATUS + " varchar(1),"
                + DatabaseContract.TripCityWeatherColumns.STATUS_ID + " varchar(10)"
                + ")";
        //行程添加天气列表
        createCityWeatherSql= "create table if not exists " + DatabaseContract.CityWeatherColumns.CITY_WEATHER_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DatabaseContract.CityWeatherColumns.CITY_ID + " varchar(30),"
                + DatabaseContract.CityWeatherColumns.CITY_NAME + " TEXT,"
                + DatabaseContract.CityWeatherColumns.WEATHER_REGIME + " varchar(30),"
                + DatabaseContract.CityWeatherColumns.TEMP + " varchar(26),"
                + DatabaseContract.CityWeatherColumns.VISIBILITY + " varchar(10),"
                + DatabaseContract.CityWeatherColumns.HUMIDITY + " varchar(10),"
                + DatabaseContract.CityWeatherColumns.TTL + " varchar(20),"
                + DatabaseContract.CityWeatherColumns.WEATHER_BY_WEEK + " TEXT,"
                + DatabaseContract.CityWeatherColumns.CURRENT_TIME_ZONE + " varchar(26)"
                + ")";
        //签证模块特殊
        createVisaSpecialSql="create table if not exists " + DatabaseContract.VisaSpecialColumns.VISA_SPECIAL_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DatabaseContract.VisaSpecialColumns.VISA_TYPE + " varchar(1),"
                + DatabaseContract.VisaSpecialColumns.VID + " TEXT,"
                + DatabaseContract.VisaSpecialColumns.CITY_NAME + " TEXT,"
                + DatabaseContract.VisaSpecialColumns.COUNTRY_NAME + " TEXT,"
                + DatabaseContract.VisaSpecialColumns.IMG_PATH + " TEXT"
                + ")";
        //热门，国内，国外签证
        createMoreCityVisaSql=moreCityVisaSql();
        //热门，国内，国外攻略
        createMoreCityStrategySql=moreCityStrategySql();
        //热门签证城市
        createHotCitySql=hotCitySql();
        //普通城市
        createCommonCitySql=commonCitySql();
    }

    /**
     * Runs on a file with no tables yet, so the if not exists clauses have no effect here; none of
     * the statements declares a foreign key, so their order does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction and records the version only if it
        // returns normally, so a statement that throws leaves no partial schema, and the next open
        // tries again.
        db.execSQL(createTranslationRecordSql);
        db.execSQL(createMessageSql);
        db.execSQL(createClockSql);
        db.execSQL(createStrategyHomeSql);
        db.execSQL(createStrategyMenuSql);
        db.execSQL(createStrategyImagesSql);
        db.execSQL(createCitySearchSql);
        // Table and key names for this statement and the next come from SearchRecord, so its
        // constants fix part of this schema as well as DatabaseContract's.
        db.execSQL(createCityByNameSql);
        db.execSQL(createCityByWoeidSql);
        db.execSQL(createTripCityWeatherSql);
        db.execSQL(createCityWeatherSql);
        db.execSQL(createVisaSpecialSql);
        // The last four statements were built by the builder methods below, which the constructor
        // already ran.
        db.execSQL(createMoreCityVisaSql);
        db.execSQL(createMoreCityStrategySql);
        db.execSQL(createHotCitySql);
        db.execSQL(createCommonCitySql);
    }

    /**
     * Runs inside the same transaction wrapping as onCreate, and the stored version becomes 3 only
     * after this method returns without throwing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs whenever the stored version is below 3 and ignores oldVersion, so files at 1
        // and at 2 get the same statements. Each uses if not exists, so tables already
        // present keep their rows and their old columns; a column added to any create statement
        // reaches fresh installs only. Every table of onCreate is created here too, so an
        // upgraded file gets the ones it lacks.
        db.execSQL(createTranslationRecordSql);
        db.execSQL(createMessageSql);
        db.execSQL(createClockSql);
        db.execSQL(createStrategyHomeSql);
        db.execSQL(createStrategyMenuSql);
        db.execSQL(createStrategyImagesSql);
        db.execSQL(createCitySearchSql);
        db.execSQL(createCityByNameSql);
        db.execSQL(createCityByWoeidSql);
        db.execSQL(createTripCityWeatherSql);
        db.execSQL(createCityWeatherSql);
        db.execSQL(createVisaSpecialSql);
        db.execSQL(createMoreCityVisaSql);
        db.execSQL(createMoreCityStrategySql);
        db.execSQL(createHotCitySql);
        // Keep this list in step with onCreate: a table added only there would never reach a file
        // first created at version 1 or 2.
        db.execSQL(createCommonCitySql);
    }
    /**
     * Builds the MoreCityVisa statement. CODE_TYPE holds the 0, 1 or 2 city codes as varchar(2),
     * while TYPE is INTEGER. Because CODE_TYPE has TEXT affinity, an integer 1 inserted into it is
     * stored as the text "1".
     */
    public String moreCityVisaSql(){
        String sql="create table if not exists " + MoreCityVisaColumns.MORE_CITY_VISA_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MoreCityVisaColumns.CODE_TYPE + " varchar(2),"
                + MoreCityVisaColumns.VID + " TEXT,"
                + MoreCityVisaColumns.TYPE + " INTEGER,"
                + MoreCityVisaColumns.CITY_NAME + " TEXT,"
                + MoreCityVisaColumns.COUNTRY_NAME + " TEXT,"
                + MoreCityVisaColumns.IMG_PATH + " TEXT"
                + ")";
        return sql;
    }

    /**
     * Same layout as moreCityVisaSql with SID in place of VID, so both tables are read with the
     * same column names apart from that key.
     */
    public String moreCityStrategySql(){
        String sql="create table if not exists " + MoreCityStrategyColumns.MORE_CITY_STRATEGY_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MoreCityStrategyColumns.CODE_TYPE + " varchar(2),"
                + MoreCityStrategyColumns.SID + " TEXT,"
                + MoreCityStrategyColumns.TYPE + " INTEGER,"
                + MoreCityStrategyColumns.CITY_NAME + " TEXT,"
                + MoreCityStrategyColumns.COUNTRY_NAME + " TEXT,"
                + MoreCityStrategyColumns.IMG_PATH + " TEXT"
                + ")";
        return sql;
    }

    /**
     * TYPE holds TYPE_ZERO or TYPE_ONE as varchar(1). Longitude and latitude are TEXT, so numbers
     * stored there compare as strings: ORDER BY longitude puts "10.5" before "9.2" because '1'
     * sorts before '9'.
     */
    public String hotCitySql(){
        String sql="create table if not exists " + HotCityColumns.HOT_CITY_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + HotCityColumns.TYPE + " varchar(1),"
                + HotCityColumns.WOEID + " TEXT,"
                + HotCityColumns.CITY_NAME + " TEXT,"
                + HotCityColumns.LONGITUDE + " TEXT,"
                + HotCityColumns.LATITUDE + " TEXT"
                + ")";
        return sql;
    }

    /**
     * Adds COUNTRY_NAME and a varchar(2) LETTER to the HotCity columns; LETTER has TEXT affinity
     * too, so longer values are stored rather than rejected.
     */
    public String commonCitySql(){
        String sql="create table if not exists " + CommonCityColumns.COMMON_CITY_TABLE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CommonCityColumns.TYPE + " varchar(1),"
                + CommonCityColumns.WOEID + " TEXT,"
                + CommonCityColumns.CITY_NAME + " TEXT,"
                + CommonCityColumns.COUNTRY_NAME + " TEXT,"
                + CommonCityColumns.LETTER + " varchar(2),"
                + CommonCityColumns.LONGITUDE + " TEXT,"
                + CommonCityColumns.LATITUDE + " TEXT"
                + ")";
        return sql;
    }
}
