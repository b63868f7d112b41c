/*
 * Holds the key names used in the private _USERINFO preferences file, plus two helpers over that
 * file: getSharedPreferences opens it and exit marks the user as logged out.
 */
package com.bririvo.zongshen;

import android.content.Context;
import android.content.SharedPreferences;

public class Common {
    public static final int DENGLU_YES = 0;
    public static final String LOGON_STATUS = "_LOGON_STATUS";
    public static final int SHARE_MODE = 1;
    public static final String TOKEN = "_token";
    public static final String USER_ID = "_user_id";
    public static final String USER_IMG = "_user_img";
    public static final String USER_INFO = "_USERINFO";
    public static final String USER_JIFEN = "_user_jifen";
    public static final String USER_MOBILE = "_user_mobile";
    public static final String USER_NAME = "_user_name";
    public static final String USER_PWD = "_user_pwd";
    public static final String USER_UID = "_user_uid";

    public static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. The literal name equals USER_INFO.
        SharedPreferences share = context.getSharedPreferences("_USERINFO", Context.MODE_PRIVATE);
        return share;
    }

    public static void exit(Context context) {
        SharedPreferences share = getSharedPreferences(context);
        // Only the login flag is cleared and other stored user values stay. commit writes
        // synchronously.
        share.edit().putBoolean("_LOGON_STATUS", false).commit();
    }
}
