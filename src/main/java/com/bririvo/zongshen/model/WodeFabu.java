/*
 * Same shape as CheyouFabu but without initializers: reply starts null and the ints start at 0, so
 * check reply before iterating.
 */
package com.bririvo.zongshen.model;

import java.util.List;

public class WodeFabu {

	public int h_id;
	public int h_u_id;
	public String h_content;
	public int h_city;
	public String h_created;
	public String head_portrait;
	public String fullname;
	public List<Huifu> reply ;
//	h_id:24,
//	h_u_id:"75",
//	h_content:"摩博会展览面积15万平米参展品牌、企业过千家，全球访客32.1万人次，网上销售成交额达183.13亿元，带动线下产品销售约50.80亿元，延安今年最大的盛会，我期待。",
//	h_city:101,
//	h_created:"2013-06-06 12:16:54",
//	head_portrait:"75_100_100.jpg",
}
