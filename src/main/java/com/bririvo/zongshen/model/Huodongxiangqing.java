/*
 * Holds activity details with their images; imgss is a list of Image, not Img as in FanTravel and
 * FansActives, and it starts null, so check it before iterating.
 */
package com.bririvo.zongshen.model;

import java.util.List;

public class Huodongxiangqing {
//	"identity": 6,
//	"type": "品牌线下活动",
//	"classidentity": 85,
//	"subscriber_identity": 47,
//	"hidden": 1,
	
//	"": "活动结束",
//	"end_time": "2014-04-01 00:00:00",
	public String description;
	public String start_Time;
	public String address;
	public String disabled;
	public int subscriber_identity;
	public int indexid;
	public String setup_date;
	public int classidentity;
	public int identity;
	public String name;
	public String thumbnail ;
	public String title;
	
	public List<Image> imgss ;
}
