/*
 * Holds one advertisement entry as public fields, plus int category codes 1 to 8. The type field
 * is a String, so the compiler does not tie it to these constants.
 */
package com.bririvo.zongshen.model;

public class Adertisment {
	public static final int TYPE_CULTURE_USING = 1;// 文化用品
	public static final int TYPE_NEW_MOTO = 2;// 新品摩电
	public static final int TYPE_FITTING = 3;// 零配件
	public static final int TYPE_INFOMATION = 4;// 摩托资讯
	public static final int TYPE_FLEET = 5;// 车队活动
	public static final int TYPE_NEW_ACTIVITY = 6;// 最新活动
	public static final int TYPE_RECOMMENT_CAR = 7;// 推荐车型
	public static final int TYPE_SALES_PROMOTION = 8;// 促销

	/**
	 * title defaults to the literal "title" rather than null.
	 */
	public String title = "title";
	public String adpic;
	public String content;
	public String type;

	public int identity;
	public String uptime;
}
