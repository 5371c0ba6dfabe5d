/*
 * Holds only static fields and no methods: string keys, result code strings, media format names,
 * subject ids and a few values that any code in the process can read and reassign. Nothing here
 * reads or writes the fields itself, so each value matters only to the code that refers to it by
 * name.
 */
package com.dortevio.upen.utils;

public class Constant {

    /**
     * code_0 is a word and the other three are digit strings, so these are meant to be compared as
     * strings; parsing them as numbers would fail on code_0.
     */
    public static final String code_0 = "success";
    public static final String code_1 = "11001";
    public static final String code_2 = "10001";
    public static final String code_3 = "19999";
    /**
     * ACCESS_TOKEN and API_TOKEN are not final, so an assignment anywhere changes the key that
     * every later reader in the process sees.
     */
    public static String ACCESS_TOKEN = "accesstoken";
    public static String API_TOKEN = "api_token";
    public static final String PCODE = "pcode";
    public static final String APPID = "YOUR_APP_ID";
    public static final String LOGINSUCCESS = "loginSuccess";
    public static final String SORTTYPE_YXP = "sortTypeYXP";
    public static final String SORTTYPE_ZUCHUANG = "sortTypeZuChuang";
    public static final String SORTTYPE = "sortType";
    public static final String SORTNAME = "sortName";

    public static final String USERNAME = "mobile";
    /**
     * State_0 is a boxed Integer; equals compares its value, while == compares object identity.
     */
    public static final Integer State_0 = 0;
    public static final String PASSWORD = "password";
    public static final String REMEMBERPASSWORD = "isRememberPassword";
    public static final String NEED_READ_CONTRACT = "isNeedReadContract";
    public static final String BABYAVATAR = "babyAvatar";
    public static final String ACCOUNTAVATAR = "accountAvatar";
    public static final String ADV_LIST_STR = "advListStr";//广告列表缓存

    public static final String BABYNAME = "babyName";
    public static final String USERID = "userid";
    public static final String RESOURCE_ID = "RESOURCE_ID";


    public static final String BOOK_ID ="BOOK_ID" ;
    public  static  final  String KEY_TITLE= "KEY_TITLE";
    //视频详情界面id
    public static int currentVideoIndex = -1;

    public static final String RELATIONSHIP = "relationship";
    public static final String STATUS = "status";

    /**
     * As a static final int this is a compile-time constant, so its value is copied into the code
     * that reads it, and changing it needs those classes recompiled.
     */
    public static final int SYNC_SELECT_MAX_COUNT =5;

    public static final String VIDEO_BLUETOOTH_TAG = "vide_bluetooth_tag";

    public static final String AES_IV = "0000000000000000";
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    public static final String TAG = "devuser";

      public static final String BATTERY = "battery";

      /**
       * From here down the keys, subject ids and format names are non-final statics, unlike most
       * keys above.
       */
      public static String PARAM_SUBJECT_ID = "param_subid";  // 学科
    public static String PARAM_BOOK_ID = "param_bookid";  // 书籍
    public static String PARAM_BOOK_NAME = "param_bookname";  // 书籍
    public static String PARAM_LISTEN_TYPE = "param_listentype";  // 模式
    public static String PARAM_START_TIME = "param_starttime";  // 定时
    public static String PARAM_CONTINUE_TIME = "param_continuetime";  // 时长
    public static String PARAM_MELISTEN_SWITCH = "param_switch";
    public static String PARAM_WEEK_INDEX = "param_weekindex";
    public static String PARAM_DAY_WEEK_INDEX = "param_day_week_index";
    public static String EXTRA_INDEX="extra_index";
    public static String EXTRA_NAME = "extra_name";
    public static String EXTRA_MODULE_TYPE = "extra_module_type";
    public static String EXTRA_SUBJECT_ID = "extra_subject_id";
    public static String EXTRA_TUT_ID = "extra_tut_id";
    public static String EXTRA_EXPAND_CHILD_SEARCH = "extra_expand_child_search";
    public static String EXTRA_SEARCH_TEXT = "extra_search_text";


    public static int SUBJECT_CHIN_ID = 1; //语文
    public static int SUBJECT_ENG_ID = 3;  // 英语

    /**
     * Each holds a bare file extension with no leading dot.
     */
    public static String AudioWav = "wav";
    public static String AudioAmr = "amr";
    public static String AudioMp3 = "mp3";

    /*上传的音频格式*/
    public static String AudioEncoder  = "mp3";

    /**
     * RESOURCECATALOG_TYPE further down holds this same text, so both fields name one key.
     */
    public  static  String RESOURCECONTENT_TYPE = "RESOURCECONTENT_TYPE";

    /*内容详情*/
    public static String RESOURCECONTENT_BBTT =  "RESOURCECONTENT_BBTT";
    public static String RESOURCECONTENT_ZUCHUANG= "RESOURCECONTENT_ZUCHUANG";
    public static String RESOURCECONTENT_BAIDU = "RESOURCECONTENT_BAIDU";
    /*目录*/

    public static String RESOURCECATALOG_TYPE = "RESOURCECONTENT_TYPE";
    public static String RESOURCECATALOG_BOOKDOWN = "RESOURCECATALOG_BOOKDOWN";
    public static String RESOURCECATALOG_BBTT  = "RESOURCECATALOG_BBTT";
    public static String RESOURCECATALOG_BAIDU = "RESOURCECATALOG_BAIDU";
}
