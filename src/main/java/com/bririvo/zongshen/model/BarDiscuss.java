package com.bririvo.zongshen.model;

/**
 * Unlike BarActivity, the string fields here default to null when unset.
 */
public class BarDiscuss {
	public int mid;// itemID
	// 缩略图
	public String thumbnail;
	// 参与者
	public String subscriber_identity;
	// 描述
	public String description;
	// 标题
	public String title;
	// 地址
	public String address;
	// 参数
	public String disabled;
	// 时间
	public String setup_date;
	public int indexid;
}
