/*
 * Holds a product entry with twelve private string fields behind getters and setters, prices and
 * identity included. There are two constructors: the no-argument one leaves every field null, and
 * the other assigns all twelve in declared order.
 */
package com.bririvo.zongshen.model;

public class JiCheXinPin {

	/**
	 * Prices and identity are strings, so ordering them with compareTo is textual: "100" sorts
	 * before "99".
	 */
	private String merchant_name;// 商家名
	private String shop_configure;// 配置 商品标识类型
	private String shop_color;// 颜色
	private String shop_Characteristic;// 特色
	private String title;// 标题
	private String current_price;// 现价
	private String cost_price;// 成本价
	private String disabled;// 参数
	private String identity;// identity
	private String thumbnail;// 缩略图
	private String showact;// 活动标识 1 商品标识
	private String shareurl;
	
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getShop_configure() {
		return shop_configure;
	}
	public void setShop_configure(String shop_configure) {
		this.shop_configure = shop_configure;
	}
	public String getShop_color() {
		return shop_color;
	}
	public void setShop_color(String shop_color) {
		this.shop_color = shop_color;
	}
	public String getShop_Characteristic() {
		return shop_Characteristic;
	}
	public void setShop_Characteristic(String shop_Characteristic) {
		this.shop_Characteristic = shop_Characteristic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getShowact() {
		return showact;
	}
	public void setShowact(String showact) {
		this.showact = showact;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	/**
	 * Takes twelve String parameters in a row. Swapping two of them, such as current_price and
	 * cost_price, still compiles, so the argument order must match the field list.
	 */
	public JiCheXinPin(String merchant_name, String shop_configure, String shop_color, String shop_Characteristic,
			String title, String current_price, String cost_price, String disabled, String identity, String thumbnail,
			String showact, String shareurl) {
		super();
		this.merchant_name = merchant_name;
		this.shop_configure = shop_configure;
		this.shop_color = shop_color;
		this.shop_Characteristic = shop_Characteristic;
		this.title = title;
		this.current_price = current_price;
		this.cost_price = cost_price;
		this.disabled = disabled;
		this.identity = identity;
		this.thumbnail = thumbnail;
		this.showact = showact;
		this.shareurl = shareurl;
	}
	/**
	 * Leaves every field null; the getters return null until a setter runs.
	 */
	public JiCheXinPin() {
		super();
	}
	
	
	
}
