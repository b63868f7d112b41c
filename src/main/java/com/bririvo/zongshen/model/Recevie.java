package com.bririvo.zongshen.model;

public class Recevie {
	
	public String id;
	/**
	 * An int here, though Near keeps sent_identity as a string.
	 */
	public int sent_identity;
	public String text;
	public String setup_date;
	public String fullname;
	public String head_portrait;
	
//"id": "23",
//"sent_identity": "2",
//"text": "内容",
//"setup_date": "2014-05-21 12:15:05",
//"head_portrait": "1_100_100.jpg"
}
