/*
 * Holds one collected item of the culture-goods kind behind ICollection; the fields are public, so
 * the accessors and direct field writes share the same storage.
 */
package com.bririvo.zongshen.model;

public class CollectionCultureUsing implements ICollection {
//	shop_Characteristic:"运动头盔",
//	cost_price:650,
//	current_price:550,
//	thumbnail:"cmyk/93436354407888.jpg",
//	title:"AGV女士摩托车头盔 双镜片 防水防雾 紫色",
//	identity:77,
	public String shop_Characteristic;
	/**
	 * Prices are held as String, as ICollection declares them; nothing here parses them, so any
	 * text, empty included, is accepted.
	 */
	public String cost_price;
	public String current_price;
	public String thumbnail;
	public String title;
	/**
	 * identity is a boxed Integer, so it stays null until set, and unboxing it unchecked would
	 * throw NullPointerException.
	 */
	public Integer identity;
	public String setup_date;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getThumbnail() {
		return thumbnail;
	}

	@Override
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public String getCurrent_price() {
		return current_price;
	}

	@Override
	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}

	@Override
	public String getCost_price() {
		return cost_price;
	}

	@Override
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}

	@Override
	public String getShop_Characteristic() {
		return shop_Characteristic;
	}

	@Override
	public void setShop_Characteristic(String shop_Characteristic) {
		this.shop_Characteristic = shop_Characteristic;
	}

	/**
	 * The kind is fixed by the class, not stored, so no setter can change it; this class always
	 * reports ICollection code 1.
	 */
	@Override
	public int getType() {
		return ICollection.COLLECTION_TYPE_CULTURE_USERING;
	}

	@Override
	public Integer getIdentity() {
		return identity;
	}

	@Override
	public void setIdentity(Integer identity) {
		this.identity = identity;
	}

	@Override
	public String getSetup_date() {
		return setup_date;
	}

	@Override
	public void setSetup_date(String setup_date) {
		this.setup_date = setup_date;
	}

}
