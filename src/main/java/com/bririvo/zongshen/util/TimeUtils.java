/*
 * Compares two date strings by calendar day only; any failure to parse ends in 0, the same result
 * as the same day.
 */
package com.bririvo.zongshen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * 比较两个日期（只比较年月日），格式为yyyy-M-d，后面可以带时间
	 * 
	 * @return 1：第二个日期在第一个之前；-1：第二个日期在第一个之后；0：同一天或无法解析
	 */
	public static int compare_date(String date1, String date2) {
		// Pattern yyyy-M-d takes one- or two-digit months and days, and parse reads from the start
		// and ignores trailing text, so "2030-6-2 10:00" against "2030-06-01" returns 1.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
		try {
			// A null argument throws NullPointerException from trim, which is not caught here.
			Date dt1 = df.parse(date1.trim());
			Date dt2 = df.parse(date2.trim());
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
