/*
 * Holds a recommended route entry; shareurl starts empty, and identity, being boxed, starts null.
 */
package com.bririvo.zongshen.model;

public class PathRecommend {
	public String description;
	public int subscriber_identity;
	public Integer identity;
	public String setup_date;//修改时间
	public String thumbnail;
	public String title;
	public String disabled;
	public int indexid;//活动时间
	public String shareurl = "";
}
