/*
 * Holds public string constants for last-login user and token entries; the class has no behaviour.
 */
package com.bririvo.zongshen.biz;

public class UserBiz {
	public final static String KEY_LAST_LOGIN_USER_NAME="last_login_name";
	public final static String KEY_LAST_LOGIN_USER_TOKEN="login_token";
	public final static String KEY_LAST_LOGIN_USER="last_login_name";
	public UserBiz() {

	}

}
