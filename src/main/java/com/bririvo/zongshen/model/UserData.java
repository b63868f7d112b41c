package com.bririvo.zongshen.model;

public class UserData  {
//	join_time　2013-08-29 09:40:44, integral　0, identity　67
//	birthday　0000-00-00, actype　1,
//	gender　0, mobile null, inadequacy null, user_state 2, qq null,
//	age 0, head_portrait 67_100_100.jpg, notice null
	public String fullname;
	public String head_portrait;
	/**
	 * identity is an int here, but User keeps it as a string.
	 */
	public int identity;
}
