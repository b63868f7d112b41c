package com.bririvo.zongshen.model;

import java.util.List;

/**
 * 最新活动，FriendActivitiesListActivity 逐个键读出
 */
public class Zuixinhuodong {
	public int identity;
	public String title;
	public String description;
	public String disabled;
	public String address;
	public int subscriber_identity;
	public int indexid;
	public String setup_date;
	public String thumbnail;
	public String start_time;//活动时间
	public int classidentity;
	/**
	 * 活动图片，没有图片时为空列表
	 */
	public List<Image> thumbail;
}
