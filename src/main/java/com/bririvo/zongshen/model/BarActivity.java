/*
 * Holds one activity entry as public fields; every field starts at 0 or an empty string, so an
 * unset field reads that way rather than as null.
 */
package com.bririvo.zongshen.model;

public class BarActivity {
	public int mid = 0;
	public String thumbnail = "";
	public String title = "";
	public String description = "";
	public String city = "";
	public String address = "";
	public String disabled = "";
	public String subscriber_identity = ""; 
	public int indexid = 0;
	public String setup_date = "";//修改日期
	public String start_Time = "";//开始时间
	public String head_portrait = "";
}
