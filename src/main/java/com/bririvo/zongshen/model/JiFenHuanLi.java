/*
 * Holds a points-exchange gift entry with eight string fields behind getters and setters; its
 * single constructor requires all eight, in declared order.
 */
package com.bririvo.zongshen.model;

public class JiFenHuanLi {

	private String identity;// identity
	private String title;// 标题
	private String indexid;// 层级
	private String thumbnail;// 图片
	private String description;// 备注
	/**
	 * fraction is a String, so arithmetic on it needs parsing first, and non-numeric text fails at
	 * that point rather than here.
	 */
	private String fraction;// 积分
	private String disabled;// 参数
	private String setup_date;// 时间
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIndexid() {
		return indexid;
	}
	public void setIndexid(String indexid) {
		this.indexid = indexid;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFraction() {
		return fraction;
	}
	public void setFraction(String fraction) {
		this.fraction = fraction;
	}
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public String getSetup_date() {
		return setup_date;
	}
	public void setSetup_date(String setup_date) {
		this.setup_date = setup_date;
	}
	/**
	 * All eight parameters are String, so a swapped pair such as identity and indexid still
	 * compiles. There is no no-argument constructor, so every instance comes from this one.
	 */
	public JiFenHuanLi(String identity, String title, String indexid, String thumbnail, String description,
			String fraction, String disabled, String setup_date) {
		super();
		this.identity = identity;
		this.title = title;
		this.indexid = indexid;
		this.thumbnail = thumbnail;
		this.description = description;
		this.fraction = fraction;
		this.disabled = disabled;
		this.setup_date = setup_date;
	}
	
	
	
}
