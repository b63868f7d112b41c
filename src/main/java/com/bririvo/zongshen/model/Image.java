/*
 * Holds one image entry; imgss is a single string, not a list.
 */
package com.bririvo.zongshen.model;

public class Image {
	public int id;
	public String imgss ;
	public String setup_date;//修改时间
	public int identity;
	
}
