/*
 * Central table of string keys, labels and result codes, plus a few int codes, kept as static
 * fields so every class spells each key the same way. HttpSocket, for one, opens the preferences
 * file named by SHARED_KARROBOT and reads the user id under EXTRA_USER_ID, then puts it in the
 * rollcode of its validate and C01 commands. Changing a value here renames the key for every
 * reader and writer, so data stored under the old text is no longer found.
 */
package com.fenbetia.talkypenlibrary.constants;

public class Constant {
    /**
     * Not final, unlike the fields below it, so any assignment changes this key for every later
     * reader in the process.
     */
    public static String APPIDUPDATE = "appidupdate";

    public static final String GOOD_HABIT_CLOCK_TITLE = "good_habit_clock_title";
    public static final String HXG_ID = "HXG_ID";
    public static final String HXG_NAME = "HXG_NAME";
    public static final String HXG_PLAYTIME = "HXG_PLAYTIME";
    public static final String HXG_WEEKDAY = "HXG_WEEKDAY";
    public static final String IS_YUNZHISHENG = "IS_YUNZHISHENG";
    public static final String HXG_CMIN = "HXG_CMIN";
    public static final String HXG_CHOUR = "HXG_CHOUR";
    public static final String HXG_TIMEID = "HXG_TIMEID";
    public static final String HXG_VOICEID = "HXG_VOICEID";
    public static final String HXG_USERVOICE = "HXG_USERVOICE";
    public static final String HXG_NWEEKDAY = "HXG_NWEEKDAY";

    public static final String FINISH_APP = "finish_karrobot_app";
    public static final String NETWORK_CONNECTED = "network_connected";

    public static final String LOCATION_UDID = "location_udid";
    public static final String MIBUTIRTOY = "MIBUTIRTOY";
    public static final String HOUR = "hour";
    public static final String WEEK = "week";
    public static final String MIN = "min";
    public static final String STORY_KEY = "story";


    public static final String LINE_MUSIC_START = "line_music_start";
    public static final String LINE_MUSIC_FINISH = "line_music_finish";
    public static final String LINE_MUSIC_ERROR = "line_music_error";

    public static final String REGIST = "regist";
    public static final String IS_LOCATION = "is_location";

    public static final String SIMPLECONFIG_SUCCESS = "simpleconfig_success";

    public static final String BAIDU_INFO = "baidu_info";

    public static final String SSID_LIST = "ssid_list";

    public static final String YOUXUAN = "youxuan";
    /**
     * These two values are Chinese text rather than ASCII keys, so lookups and comparisons must
     * use exactly the same characters.
     */
    public static final String MOREN = "默认";
    public static final String MOREMORE = "更多";

    public static final String CURRENT_SSID = "current_ssid";

    public static final String SSID_AND_PASSWORD = "ssid_and_password";

    public static final String CNICKNAME = "cnickname";
    public static final String CHILDSEX = "childsex";
    public static final String CBIRTHDAY = "cbirthday";
    public static final String CHILDIMG = "childimg";
    public static final String USERIMG = "userimg";
    public static final String WIFIPASSWD = "wifipasswd";
    public static final String BINDTOKEN = "bindToken";
    public static final String USERAREA = "userarea"; //归属地
    public static final String UNICKNAME = "unickname";
    public static final String USEX = "usex";
    public static final String UPDE_TIME = "upde_time";
    public static final String SORTID = "sortid";

    public static final String CLOCK_EDIT = "clock_edit";
    public static final String CLOCK_ADD = "clock_add";
    public static final String IS_CHILD = "is_child";

    /**
     * 是否有好习惯
     */
    public static final String IS_NO_FAST_GOOD_HABIT = "is_no_fast_good_habit";

    /**
     * 打开指定模块的key
     */
    public static final String MODULENAME = "ModuleName";

    //闹钟开关
    public static final String CLOCK_STATE = "clock_state";
    public static final String BLUE_OFF = "blue_off";

    /**
     * The three chat types are the distinct ints 1, 2 and 3, so they can serve together as switch
     * labels.
     */
    public final static int CHATTYPE_SINGLE = 1;
    public final static int CHATTYPE_GROUP = 2;
    public final static int CHATTYPE_CHATROOM = 3;
    public static final String ALBUM = "album";
    /**
     * The value is the five-character text "10006", so code comparing server codes must match that
     * string.
     */
    public static final String CODE_1006 = "10006";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    /**
     * Key of the user id that HttpSocket reads from the SHARED_KARROBOT file; when no value is
     * stored the read yields null.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_PINCODE_ID = "pincode";
    public static final String EXTRA_GSJ_VersionNumber = "versionNumber";
    public static final String KEY_FLUSH_TOKEN = "flushToken";
    public static final String KEY_FLUSH_TOKEN_TIME_STAMP = "flushToken_timestamp";

    /*消息属性----是否是大表情*/
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    //返回码
    public static final String CODE_OK = "ok";
    /**
     * CODE_REQUEST_SUCC and CODE_ACCOUNT_UNEXIT both hold "success", so a match on one is also a
     * match on the other, and the two cannot both be case labels of one string switch.
     */
    public static final String CODE_REQUEST_SUCC = "success";
    public static final String CODE_REQUEST_FAILURE = "10003";
    public static final String CODE_ACCOUNT_UNEXIT = "success";
    public static final String CODE_ACCOUNT_EXIT = "10002";
    /**
     * Kept as a string because of the leading zero; parsing it as an int gives 305, which no
     * longer equals the text "0305".
     */
    public static final String CODE_RESET_PASSWORD_CODE_ERROR = "0305";
    public static final String CODE_NO_SEARCH = "10090";

    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";
    public static final String ONOFF = "onoff";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String CLIENTID = "client_id";
    public static final String NAME = "name";
    public static final String TITLE = "title";
    public static final String URL = "adurl";
    public static final String ID = "id";
    public static final String TYPE = "type";
    /**
     * Name of the preferences file HttpSocket opens with Context.MODE_PRIVATE to read the user id.
     */
    public static final String SHARED_KARROBOT = "karrobot_shared";
    public static final String BANNER_INFO = "banner_info";

    /**
     * Unlike most codes here, 3002 and 3012 are ints, so they are compared with == against numeric
     * codes, not with equals against strings.
     */
    public static final int HAS_BEEN_BOUND = 3002;//3002已经被绑定
    public final static int CODE_3012 = 3012;

    public static final String SHARED_USERINFO = "userinfo";
    public static final String SHARED_PHONE_NUM = "phone_num";

    public static final String SHARED_USER_TOKEN = "tk";
    public static final String SHARED_USER_PASSPORT = "passport";
    /**
     * These keys use camelCase, unlike the snake_case keys above; keys match case-sensitively, so
     * "nickName" and "nickname" are different keys.
     */
    public static final String SHARED_USER_NICKNAME = "nickName";
    public static final String SHARED_USER_BIRTHDAY = "birthday";
    public static final String SHARED_USER_GENDER = "gender";
    public static final String SHARED_UDID = "udId";


}
