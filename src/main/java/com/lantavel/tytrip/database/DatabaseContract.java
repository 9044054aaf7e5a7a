/*
 * Holds the table and column names, plus a few numeric codes and caps, that the SQLite helper
 * joins into its create statements. Each nested interface covers one table. Two private base
 * interfaces hold columns that several city tables share, and public interfaces extend them, so
 * callers read the shared constants through the public name.
 */
package com.lantavel.tytrip.database;

import android.provider.BaseColumns;

public class DatabaseContract implements BaseColumns {
    /**
     * The helper's tables use this plain "id" as their autoincrement primary key, apart from the
     * two search-record tables, which are keyed by SearchRecord.ID_KEY; it is distinct from the
     * "_id" that BaseColumns supplies as _ID.
     */
    public static final String ID = "id";//表主键id

    // 城市搜索历史
    public interface CitySearchColumns {
        /**
         * Caps search history at 10 rows; the CitySearch create statement enforces no limit, so
         * the count holds only where writing code checks it.
         */
        int SEARCH_HISTORY_LIMIT = 10;// 城市搜索记录最大值

        String CITY_SEARCH_TABLE = "CitySearch";
        String USER_ID = "UserId";
        String WOEID = "Woeid";
        String CITY_NAME = "CityName";
        String COUNTRY_NAME = "CountryName";
    }

    // 闹钟
    public interface ClockColumns {
        String CLOCK_TABLE = "Clock";
        String USER_ID = "UserId";
        String MILLISECOND = "Millisecond";
        String TRIP_ID = "TripId";
        String TRIP_PLAN_ID = "TripPlanId";
        /**
         * These two names are lower case while the others are capitalised; SQLite matches column
         * names without regard to case, so queries still find them.
         */
        String TRAFFIC = "traffic";
        String DEPARTING = "departing";
        String ENABLE = "Enable";
        String HOUR = "Hour";
    }

    // 即时翻译聊天记录
    public interface TranslationRecordColumns {
        String TRANSLATION_RECORD_TABLE = "TranslationRecord";
        String USER_ID = "UserId";
        String ORIGINAL_TEXT = "OriginalText";
        String TRANSLATION_TEXT = "TranslationText";
        String SEND_BY = "SendBy";
        /**
         * This string is the stored column name, spelling included; upgrades never alter existing
         * tables, so changing it would make queries on older files miss the column.
         */
        String TRANLATION_CODE = "TranlationCode";
        String TTS_CODE = "TTSCode";

        int TRANSLATION_LIMIT = 30;// 即时翻译聊天记录最大值
        /**
         * Values for the SEND_BY column, which is INTEGER NOT NULL, so every inserted row needs a
         * value such as these.
         */
        int SENT_BY_USER = 0; // 聊天记录是标记为用户发送
        int SENT_BY_OTHER = 1; // 聊天记录是标记为其它方发送
    }

    //行程添加，城市天气详情
    public interface TripCityWeatherColumns {
        String TRIP_CITY_WEATHER_TABLE = "TripCityWeather";
        String USER_ID = "UserId";
        String CITY_ID = "CityId";
        String CITY_NAME = "CityName";
        String WEATHER_REGIME = "WeatherRegime";
        String CURRENT_TIME_ZONE = "CurrentTimeZone";
        String TEMP = "Temp";
        String UPDATE_TIME = "UpdateTime";
        String JID = "Jid";
        String WEATHER_CODE = "WeatherCode";
        String WEATHER_IMG = "WeatherImg";
        String WEATHER_INDEX_IMG = "WeatherIndexImg";
        String BACKGROUND_IMG = "BackgroundImg";
        String STATUS = "Status";
        String STATUS_ID = "StatusId";
    }

    //行程添加，缓存城市天气列表
    public interface CityWeatherColumns{
        String CITY_WEATHER_TABLE = "CityWeather";
        String CITY_ID = "CityId";
        String CITY_NAME = "CityName";
        /**
         * Differs in case from the WeatherRegime of TripCityWeather; SQLite treats both spellings
         * as the same column name.
         */
        String WEATHER_REGIME = "weatherRegime";
        String TEMP = "Temp";
        String VISIBILITY = "visibility";
        String HUMIDITY = "humidity";
        String TTL = "ttl";
        String WEATHER_BY_WEEK = "weatherByWeek";
        String CURRENT_TIME_ZONE = "CurrentTimeZone";
    }

    //签证特殊说明
    public interface VisaSpecialColumns{
        String VISA_SPECIAL_TABLE = "VisaSpecial";
        String VISA_TYPE = "VisaType";
        String VID = "Vid";
        String CITY_NAME = "CityName";
        String COUNTRY_NAME = "CountryName";
        String IMG_PATH = "ImgPath";
    }

    //热门、国内、国外城市
    private interface CityCodeColumns{
        int CODE_ZERO=0;//热门城市
        int CODE_ONE=1;//国内城市
        int CODE_TWO=2;//国外城市
        String CODE_TYPE="CodeType";//热门、国内、国外城市标识
        String TYPE="Type";
        String CITY_NAME = "CityName";
        String COUNTRY_NAME = "CountryName";
        String IMG_PATH = "ImgPath";
    }
    //热门、国内、国外城市签证
    public interface MoreCityVisaColumns extends CityCodeColumns{
        String VID="Vid";
        String MORE_CITY_VISA_TABLE="MoreCityVisa";
    }
    //热门、国内、国外城市攻略
    public interface MoreCityStrategyColumns extends CityCodeColumns{
        String SID="Sid";
        String MORE_CITY_STRATEGY_TABLE="MoreCityStrategy";
    }
    //热门城市与普通城市的公共字段
    private interface BaseCityColumns{
        int TYPE_ZERO=0;//普通城市
        int TYPE_ONE=1;//热门城市
        String TYPE="Type";
        String WOEID = "Woeid";
        String CITY_NAME = "CityName";
        String LONGITUDE="longitude";//经度
        String LATITUDE="latitude";//纬度
    }
    public interface HotCityColumns extends BaseCityColumns{
        String HOT_CITY_TABLE="HotCity";
    }
    public interface CommonCityColumns extends BaseCityColumns{
        String COUNTRY_NAME="CountryName";
        String LETTER = "Letter";
        String COMMON_CITY_TABLE="CommonCity";
    }
}
