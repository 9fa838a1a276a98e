/*
 * String keys held as interface constants, which are implicitly public static final; code that
 * stores a value and code that reads it should refer to the same constant so the key strings
 * match.
 */
package com.bratatia.car.model;

/**
 * Fragment or ViewController 传值tag
 */
public interface Tags {
    String FRIEND_FRAGMENT_TYPE = "friend_fragment_type";
    String GUIDE_ACTIVITY = "guide_activity";

    String SPLASH_SCHEMA = "Splash_Schema";
    String SCAN_CODE = "scan_code";
    String SCAN_TIP = "scan_tip";
    String SPLASH_SIG = "Splash_Sig";

    String USER_SEX = "user_sex";
    String USER_AVATAR = "user_avatar";
    String BIRTHDAY= "birthady";
    String NICK_NAME = "nick_name";
    String MEMBER_ID = "member_id";
    String ERRCODE = "err_code";
    String ERRMSG = "err_msg";
    String PHONE_NUM = "mobile_num";
    String WXCODE = "wx_code";

    String ARTICLE_SETTING = "article_setting";

    String UMENG_MSG_ARTICLE_DOT = "umeng_msg_article_dot";

    String COPY_INFO = "copy_info";

    String UPLOAD_ARTICLE = "upload_article";

    String UPLOAD_CONTACTS = "upload_contacts";
}
