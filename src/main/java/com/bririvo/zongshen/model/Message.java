/*
 * Holds one chat message: sender and receiver ids, time and text, all public.
 */
package com.bririvo.zongshen.model;

public class Message {
	
	public int sent_identity;
	public int suber_identity;
	public String setup_date;
	public String text;
	
//    "text": "hj",
//    "setup_date": "2014-04-02 22:05:42",
//    "sent_identity": 32,
//    "suber_identity": 31
	
}
