/*
 * Holds one vote option; the constructor sets only votetitle, so vid and number stay 0.
 */
package com.bririvo.zongshen.model;

public class BarVotoItem {
	public BarVotoItem(String votetitle) {
		super();
		this.votetitle = votetitle;
	}
	public int vid;
	public String votetitle;
	public int number;
	public String img = "";
}
