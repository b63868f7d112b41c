package com.bririvo.zongshen.model;

/**
 * 活动参与人详情：姓名、电话、备注、参加时间
 */
public class CanyuHuodongDetail {
	private String name;
	private String tell;
	private String beizhu;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
