package com.bririvo.zongshen.model;

/**
 * Mixes location fields with message fields; unset lng and lat read 0.0, not null.
 */
public class Near {
//	{
//	    "lng": "116.287440",
//	    "lat": "40.065919",
//	    "head_portrait": "1_100_100.jpg"
//	},
//	{
//	    "id": "23",
//	    "sent_identity": "2",
//	    "suber_identity": "1",
//	    "text": "2014-05-21 12:15:05",
//	    "setup_date": "嘻嘻",
//	    "head_portrait": "1_100_100.jpg"
//	},
	public String id;
	public String sent_identity;
	public String text;
	public String setup_date;
	public String fullname;
	public String head_portrait;
	
	public String title;
	public String type;
	public double lng;
	public double lat;
	/**
	 * mobel and mobile are separate fields, and each one is set on its own.
	 */
	public String mobel;
	public String mobile;
	public int identity;
}
