/*
 * Common contract for the three collection item classes, which differ only in the fixed code
 * getType returns: 0, 1 or 2. Prices and dates pass as strings; identity is a boxed Integer and
 * may be null.
 */
package com.bririvo.zongshen.model;

public interface ICollection {
	public static final int COLLECTION_TYPE_NEW_MOTO = 0;
	public static final int COLLECTION_TYPE_CULTURE_USERING = 1;
	public static final int COLLECTION_TYPE_FITTINGS = 2;

	public String getTitle();

	public void setTitle(String title);

	public String getThumbnail();

	public void setThumbnail(String thumbnail);

	public String getCurrent_price();

	public void setCurrent_price(String current_price);

	public String getCost_price();

	public void setCost_price(String cost_price);

	public String getShop_Characteristic();

	public void setShop_Characteristic(String shop_Characteristic);

	public Integer getIdentity();

	public void setIdentity(Integer identity);

	public int getType();

	public String getSetup_date();

	public void setSetup_date(String setup_date);

}
