/*
 * Central store of static strings and numbers used across the app: cache directory fragments to
 * append to a storage root, key names for stored user and app settings (RequestDataMoreFromQm
 * reads and writes several through mShareFileUtils), action names, and key/value pairs for request
 * parameters. Fields without final are ordinary static variables, so any code may reassign them at
 * runtime and every later reader sees the new value. Final String and int fields set from constant
 * expressions are compile-time constants copied into the classes that use them, so changing one
 * needs those classes recompiled.
 */
package com.lx.qm.info;

/**
 * 定义常量
 */
public class Constant {

    /**
     * Leading and trailing slashes let it sit between a root path and a file name, as
     * C_DATA_CACHE_PATH does in RequestDataMoreFromQm.
     */
    public static String C_FILE_CACHE_PATH = "/qm3.0/filecache/";

    /**
     * RequestDataMoreFromQm builds getSDPath() + this + cacheName + ".etag" or ".data" to read and
     * write cached responses; because it is non-final, reassigning it moves that cache for every
     * later request.
     */
    public static String C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";

    /**
     * Constant expression 5 * 1024 * 1024, which evaluates to 5242880 and is inlined where used.
     */
    public static final int MIN_SPACE_FOR_VERSION_UPDATA = 5 * 1024 * 1024;

    /**
     * 系统常量
     */
    public static int AUTO_SHOW_TIME = 1000;
    /**
     * The key strings from here to LOOK_CLIENT_NAME_KEY are non-final, so their contents can be
     * replaced at runtime.
     */
    public static String FIND_CONTACT = "find_contact";
    public static String FIND_PIC = "find_pic";
    public static String FIND_REPORT_LABLE = "find_report_lable";
    public static String S_SCREEN_WIDHT_VALUE = "480";
    public static String SCHOOLID_NAME_KEY = "SCHOOLID_NAME";
    /**
     * Same text as SCHOOLID_ID, so both constants address one stored entry; RequestDataMoreFromQm
     * reads it with an empty-string default when writing exception logs.
     */
    public static String SCHOOLID_VALUE_KEY = "school_id";
    public static String CLIENT_NAME_KEY = "CLIENT_NAME";
    public static String STU_CARD_ISSHOW = "stu_card_is_show";
    public static String IS_LOOK = "is_look";
    public static String LOOK_SCHOOL_NAME_KEY = "look_school_name_key";
    public static String LOOK_CLIENT_NAME_KEY = "look_client_name_key";

    public static final String USER_NUMBER = "u_user_number";
    public static final String USER_DEPART = "u_user_depart";

    /*不同服务模式之间共享的sharedpreference数据*/
    public static String PUSH_CLIENT_ID = "push_client_id";
    public static final String SHARE_NAME = "qm3.0";
    public static final String SCHOOLID_ID = "school_id";
    /**
     * A different stored key from S_USERTOKEN; RequestDataMoreFromQm sets this one to an empty
     * string on error code 30 and when the exit dialog is confirmed.
     */
    public static final String USERTOKEN = "usertoken_3";
    public static final String S_USERTOKEN = "usertoken";
    /**
     * Cleared together with USERTOKEN in the same two places, and read for exception logs.
     */
    public static final String USER_ID = "u_user_id_3";//用户ID
    public static final String USER_PHONE = "user_phone";//用户电话
    public static final String USER_REG_PHONE = "user_regphone";//用户注册电话
    public static final String USER_REG_TIME = "reg_time";//用户注册时间
    public static final String USER_EMAIL = "u_user_email";//用户email
    public static final String USER_CODE = "u_user_code";//用户学号
    public static final String USER_VERIFY = "user_verify";//用户第一次注册成功的状态
    public static final String LOOK_SCHOOL_ID = "look_school_id";//记录来逛的功能模式
    public static final String USER_NAME = "u_user_name";//用户姓名
    public static final String USER_PIC = "u_user_pic";//用户头像
    public static final String USER_BIG_PIC = "user_big_pic";//用户头像大图
    public static final String USER_LOCAL_PIC = "u_user_local_pic";//用户本地头像
    public static final String USER_PIC_SERVER = "u_user_picserver";//用户头像服务器
    public static final String USER_GENDER = "u_user_gender";//用户性别
    public static final String USER_LEAGUE = "u_user_league";//用户党员
    public static final String USER_HOMETOWN = "u_user_hometown";//用户家乡
    public static final String USER_INTEREST = "u_user_interest";//用户爱好
    public static final String USER_QQ = "u_user_qq";//用户QQ
    public static final String USER_STATUS = "u_user_status";//用户的某些状态（是否审核成功）
    public static final String USER_TIME = "u_user_time";//上次登录的时间
    public static final String SYSTEM_TIME = "sys_time";
    /**
     * Non-final, so 1.5f holds only until some code assigns a different value.
     */
    public static float SYSTEM_DENSITY = 1.5f;
    public static final String PIC_SERVER = "pic_server";
    public static final String STATE_HEIGHT = "state_height";
    public static final String WINDOW_HEIGHT = "window_height";
    public static final String SHARE_ACTIVITY_ACTION = "share_ok";
    public static final String UPDATE_USER_INFO = "updateUserInfo";
    public static final String REQUEST_FEEDBACK_MSG_ACTION = "request_feedback_msg";
    public static final String PUBLISH_FEEDBACK_OK_ACTION = "publish_feedback_ok";
    public static final String PUBLISH_FEEDBACK_ERROR_ACTION = "publish_feedback_error";

    /*初始化*/
    public static final String REG_STATUS = "reg_status";
    public static final String ORDER_SERVICES = "order_services";
    public static final String DETAIL_BUTTOM_COMMENT_NUM = "detail_buttom_comment_num";
    public static final String OPEN_NEW_STUDENT = "open_new_student";
    public static final String REQUEST_HOME_MSG_ACTION = "request_home_msg";
    public static final String REQUEST_FIND_MSG_ACTION = "request_find_msg";
    public static final String PUBLISH_FIND_OK_ACTION = "publish_find_ok";
    public static final String PUBLISH_FIND_ERROR_ACTION = "publish_find_error";
    public static final String PUBLISH_FIND_ERROR_CODE = "publish_find_error_code";
    public static final String PUBLISH_USER_INVALID_ACTION = "publish_user_invalid";
    public static final String REQUEST_LOST_MSG_ACTION = "request_lost_msg";
    public static final String PUBLISH_LOST_OK_ACTION = "publish_lost_ok";
    public static final String PUBLISH_LOST_ERROR_ACTION = "publish_lost_error";

    public static final String PUBLISH_UNLOAD_ACTION = "publish_unload";

    /**
     * The stored key text is key_max_reprot_id, not the constant's name; changing the text makes
     * values saved under the old key unreachable.
     */
    public static final String KEY_MAX_FIND_ID = "key_max_reprot_id";

    public static final String REQUEST_INTERACTION_ACTION = "request_interaction_msg";
    public static final String PUBLISH_INTERACT_OK_ACTION = "publish_interact_ok";
    public static final String PUBLISH_INTERACT_ERROR_ACTION = "publish_interact_error";

    //图片缓存路径
    public final static String C_IMAGE_CACHE_PATH = "/qm3.0/imagecache/";
    //根目录
    public final static String C_ROOT_CACHE_PATH = "/qm3.0/";
    //数据缓存文件后缀
    public final static String FILE_SUFFIX = ".qm";
    //welcome后缀
    public final static String WELCOME_FILE_SUFFIX = ".welcome";
    //welcome图片名
    public final static String WELCOME_IMG_NAME = "welcome_img_name";
    //默认welcome图片名
    public final static String WELCOME_IMG_NAME_DEFAULT = "welcome_img_name_default";
    //启动和结束时间
    public final static String WELCOME_IMG_NAME_START_TIME = "welcome_img_name_start_time";
    public final static String WELCOME_IMG_NAME_END_TIME = "welcome_img_name_end_time";
    public final static String WELCOME_IMG_NAME_SYS_TIME = "welcome_img_name_sys_time";
    //welcome图片ID
    public final static String WELCOME_IMG_PIC_ID = "pic_id";
    //home界面缓存
    public final static String HOME_CACHE_DATE_NAME = "home.json";
    //推送
    public static String PUSH_RESULT = "push_result";

    /**
     * Each *_KYE constant names a key whose fixed content, where one exists, sits in the matching
     * *_VALUE constant next to it.
     */
    public static final String S_SCREEN_WIDHT = "swidth";
    public static final String SIGNMETHOD_KEY = "sign_method";
    public static final String SIGNMETHOD_VALUE = "";
    public static final String TTID_KYE = "ttid";
    public static final String TTID_VALUE = "";
    public static final String APPKEY_KYE = "appkey";
    public static final String APPKEY_VALUE = "0110010";
    /**
     * CLIENTID_KYE and CLIENT_ID hold the same text, so either addresses that one key.
     */
    public static final String CLIENTID_KYE = "client_id";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_V_KYE = "client_v";
    public static final String CLIENT_V_VALUE = "3.8.0";
    public static final String VER_KYE = "ver";
    public static final String VER_VALUE = "1.0";
    public static final String SIGN_KYE = "sign";
    public static final String SIGN_VALUE = "";
    public static final String FORMAT_KYE = "format";
    public static final String FORMAT_VALUE = "json";
    public static final String PLATFORM_KYE = "platform";
    public static final String PLATFORM_VALUE = "01";
    public static final String MODEL_KYE = "model";
    public static final String SOURCE_KYE = "source";
    public static final String SOURCE_VALUE = "android_001";
    public static final String ACCEPT_KYE = "accept";
    public static final String ACCEPT_VALUE = "";
    public static final String ETAG_KYE = "etag";
    public static final String ETAG_VALUE = "";

    public static final String SMS_CENTER_KEY = "sms_center";
}
