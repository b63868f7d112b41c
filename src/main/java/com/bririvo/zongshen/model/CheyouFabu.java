/*
 * Holds one posted topic with its author fields and replies; reply starts as an empty mutable list
 * and the strings as empty, so a fresh instance holds no nulls.
 */
package com.bririvo.zongshen.model;

import java.util.ArrayList;
import java.util.List;

public class CheyouFabu {
	/**
	 * h_id:24,
h_u_id:"75",
h_content:"摩博会展览面积15万平米参展品牌、企业过千家，全球访客32.1万人次，网上销售成交额达183.13亿元，带动线下产品销售约50.80亿元，延安今年最大的盛会，我期待。",
h_city:101,
h_created:"2013-06-06 12:16:54",
head_portrait:"75_100_100.jpg",
	 */
	public int h_id = 0;	//话题id
	public int h_u_id = 0;
	public String h_content = "";//话题内容
	public int h_city = 0;
	public String h_created = "";	//创建时间
	public String head_portrait = "";
	public String fullname = "";
	public List<Huifu> reply = new ArrayList<Huifu>();
}
