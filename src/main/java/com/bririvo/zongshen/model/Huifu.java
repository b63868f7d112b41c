/*
 * Holds one reply's id, text, city, time and author fields; CheyouFabu and WodeFabu each hold
 * lists of it.
 */
package com.bririvo.zongshen.model;

public class Huifu {
//	r_id:1,
//	r_c_id:14,
//	r_content:"快点直播吧。",
//	r_city:101,
//	r_created:"2014-01-21 14:05:57",
//	r_u_id:195,
	
	public int r_id;
	public int r_c_id;
	public String r_content;
	public int r_city;
	public String r_created;
	public int r_u_id;
	public String fullname;
	public String head_portrait;
}
