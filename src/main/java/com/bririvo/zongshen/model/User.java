/*
 * Holds user account fields with a token; integral is an int, and the rest are strings.
 */
package com.bririvo.zongshen.model;

public class User  {
	public String identity;
	public String user_name;
	public String mobile;
	public String head_portrait;
	public String actype;
	public String token;
	public int integral;
}
