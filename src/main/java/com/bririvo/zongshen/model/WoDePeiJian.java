package com.bririvo.zongshen.model;

/**
 * 我的收藏-改装配件 row; every field a string.
 */
public class WoDePeiJian {
	 private String identity;// identity
	 private String title;// 标题
	 private String type;// 分类
	 private String thumbnail;// 图片
	 private String current_price;//现价
	 private String cost_price;//原价
	 private String setup_date;//时间
	public String getIdentity() {
		return identity;
	}
	public String getTitle() {
		return title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getCurrent_price() {
		return current_price;
	}
	public String getSetup_date() {
		return setup_date;
	}
	public WoDePeiJian(String identity, String title, String type,
			String thumbnail, String current_price, String cost_price,
			String setup_date) {
		super();
		this.identity = identity;
		this.title = title;
		this.type = type;
		this.thumbnail = thumbnail;
		this.current_price = current_price;
		this.cost_price = cost_price;
		this.setup_date = setup_date;
	}
}
