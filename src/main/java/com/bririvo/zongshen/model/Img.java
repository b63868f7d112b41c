package com.bririvo.zongshen.model;

/**
 * Holds one image entry with a string imgss and a comtent text.
 */
public class Img {
	public int id ;
	public String imgss ;
	public String comtent;
	public int identity;
}
