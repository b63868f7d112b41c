/*
 * Holds a favorite item with eight string fields behind getters and setters, type and prices
 * included. Unlike the ICollection classes, type is stored and settable here rather than fixed by
 * class.
 */
package com.bririvo.zongshen.model;

public class WoDeShouCang {
	 private String identity;// identity
	 private String title;// 标题
	 /**
	  * type is free text; nothing here ties it to ICollection's codes 0, 1 or 2.
	  */
	 private String type;// 分类
	 private String thumbnail;// 图片
	 private String current_price;//现价
	 private String cost_price;//原价
	 private String shop_Characteristic;// 特色
	 private String setup_date;//时间
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getCurrent_price() {
		return current_price;
	}
	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}
	public String getCost_price() {
		return cost_price;
	}
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	public String getShop_Characteristic() {
		return shop_Characteristic;
	}
	public void setShop_Characteristic(String shop_Characteristic) {
		this.shop_Characteristic = shop_Characteristic;
	}
	public String getSetup_date() {
		return setup_date;
	}
	public void setSetup_date(String setup_date) {
		this.setup_date = setup_date;
	}
	/**
	 * The only constructor takes all eight strings in declared order, so every instance is built
	 * complete. Swapped arguments still compile, because every parameter is a String.
	 */
	public WoDeShouCang(String identity, String title, String type,
			String thumbnail, String current_price, String cost_price,
			String shop_Characteristic, String setup_date) {
		super();
		this.identity = identity;
		this.title = title;
		this.type = type;
		this.thumbnail = thumbnail;
		this.current_price = current_price;
		this.cost_price = cost_price;
		this.shop_Characteristic = shop_Characteristic;
		this.setup_date = setup_date;
	}
	
	 
	 
}
