package com.bririvo.zongshen.model;

/**
 * 我的收藏-文化用品 row; every field a string. The constructor takes cost_price before
 * current_price.
 */
public class WoDeWenHua {
	 private String identity;// identity
	 private String title;// 标题
	 private String type;// 分类
	 private String thumbnail;// 图片
	 private String cost_price;//原价
	 private String current_price;//现价
	 private String shop_configure;// 配置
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
	public WoDeWenHua(String identity, String title, String type,
			String thumbnail, String cost_price, String current_price,
			String shop_configure, String setup_date) {
		super();
		this.identity = identity;
		this.title = title;
		this.type = type;
		this.thumbnail = thumbnail;
		this.cost_price = cost_price;
		this.current_price = current_price;
		this.shop_configure = shop_configure;
		this.setup_date = setup_date;
	}
}
