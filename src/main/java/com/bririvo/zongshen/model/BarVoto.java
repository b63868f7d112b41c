/*
 * Describes a vote and its options; result starts as an empty list and img as an empty string, so
 * neither is null until reassigned.
 */
package com.bririvo.zongshen.model;

import java.util.ArrayList;
import java.util.List;

public class BarVoto{
	public int count;
	public String disabled;
	public String setup_date;//修改时间
	public int mid;
	public String description;
	public String thumbnail;
	public String title;
	/**
	 * indexid is a String here.
	 */
	public String indexid;//活动时间
	public String subscriber_identity;
	
	public List<BarVotoItem> result = new ArrayList<BarVotoItem>();
	public String img = "";
}
