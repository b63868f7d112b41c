package com.bririvo.zongshen.model;

import java.util.List;

public class FansActives {
//	"identity": 27,
//	"subscriber_identity": 29,
//	"title": "远离淘宝-京东免费活动",
//	"address": "大分量",
//	"classidentity": 85,
//	"indexid": 1,
//	"description": "都发生发顺丰随风倒辅导",
//	"start_Time": "2014-05-23",
//	"setup_date": "2014-06-12 22:29:11",

	public String title;
	public String description;
	public String address;
	public int indexid;
	public String start_Time;
	public String setup_date;
	public int classidentity;
	public int identity;
	public String thumbnail ;
	/**
	 * thumbail is a separate field from thumbnail; a value in one is never seen through the other.
	 */
	public String thumbail;
	public int subscriber_identity;
	/**
	 * Defaults to null, not an empty list, so check it before iterating.
	 */
	public List<Img> imgss ;
	
}
