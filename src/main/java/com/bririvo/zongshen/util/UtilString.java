/*
 * Strips entity-encoded HTML fragments from text and splits a date-time string at its first space.
 */
package com.bririvo.zongshen.util;

public class UtilString {
	/**
	 * Each entry is used as a regex pattern in replaceAll. None of them contains a regex
	 * metacharacter, so each matches literally.
	 */
	private static final String[] strs={"/font&gt;","/p&gt;","br/&gt;","&lt;","&amp;nbsp;","p&gt;","p&gt;"};
	private static final String fontStart="font";
	private static final String fontEnd="&gt;";
	public static String DisposeData(String table){
		int sI=table.indexOf(fontStart);
		if(sI!=-1){
			int eI=table.indexOf(fontEnd,sI);
			// Text from the first "font" to the next "&gt;" is removed wherever it repeats, as
			// plain text.
			String repeat=table.substring(sI,eI+fontEnd.length());
			table=table.replace(repeat,"");
		}
		for (String str : strs) {
			// The patterns are removed in array order, each one applied to the result of the
			// previous removal.
			table=table.replaceAll(str, "");
		}
		return table;
	}
	/**
	 * 获取时间格式字符串的日期部分(第一个空格之前)
	 */
	public static String DisposeDateStr(String value) {
		try {
			// With "X Y" the result is "X". With no space, substring throws and the original value
			// is returned unchanged.
			return value.substring(0, value.indexOf(" "));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 获取时间格式字符串的时间部分(从第一个空格开始)
	 */
	public static String DisposeTimeStr(String value) {
		try {
			// The time part keeps its leading space, so "X Y" gives " Y".
			return value.substring(value.indexOf(" "), value.length());
		} catch (Exception e) {
		}
		return value;
	}
}
