/*
 * Holds one reply's text, time and avatar; the only constructor sets all three, in that order.
 */
package com.bririvo.zongshen.model;

public class Reply {
    
	 public Reply(String replyContent, String setTime, String headImg) {
	     this.text=replyContent;
	     this.setup_date=setTime;
	     this.head_portrait = headImg;
	}   

     public String text;
     public String setup_date;  
     public String head_portrait; 
     
}
