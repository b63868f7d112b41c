/*
 * Holds one record of eight string fields behind getters and setters. The only constructor takes
 * all eight in declared order, so each instance is built complete and is then changed field by
 * field.
 */
package com.bririvo.zongshen.model;

public class HuoDongInfo {
	/**
	 * Every field is a String, ids and the creation time included, so comparing or sorting them is
	 * textual: "10" sorts before "9".
	 */
	private String za_id;
	private String za_name;
	private String za_phone;
	private String za_description;
	private String za_created;
	private String za_reply_id;
	private String za_u_id;
	private String za_type;
	public String getZa_id() {
		return za_id;
	}
	public void setZa_id(String za_id) {
		this.za_id = za_id;
	}
	public String getZa_name() {
		return za_name;
	}
	public void setZa_name(String za_name) {
		this.za_name = za_name;
	}
	public String getZa_phone() {
		return za_phone;
	}
	public void setZa_phone(String za_phone) {
		this.za_phone = za_phone;
	}
	public String getZa_description() {
		return za_description;
	}
	public void setZa_description(String za_description) {
		this.za_description = za_description;
	}
	public String getZa_created() {
		return za_created;
	}
	public void setZa_created(String za_created) {
		this.za_created = za_created;
	}
	public String getZa_reply_id() {
		return za_reply_id;
	}
	public void setZa_reply_id(String za_reply_id) {
		this.za_reply_id = za_reply_id;
	}
	public String getZa_u_id() {
		return za_u_id;
	}
	public void setZa_u_id(String za_u_id) {
		this.za_u_id = za_u_id;
	}
	public String getZa_type() {
		return za_type;
	}
	public void setZa_type(String za_type) {
		this.za_type = za_type;
	}
	/**
	 * Arguments map one-to-one in declared order. Passing two out of order still compiles, because
	 * all eight share the type String.
	 */
	public HuoDongInfo(String za_id, String za_name, String za_phone,
			String za_description, String za_created, String za_reply_id,
			String za_u_id, String za_type) {
		super();
		this.za_id = za_id;
		this.za_name = za_name;
		this.za_phone = za_phone;
		this.za_description = za_description;
		this.za_created = za_created;
		this.za_reply_id = za_reply_id;
		this.za_u_id = za_u_id;
		this.za_type = za_type;
	}
	
	
	
	
}
