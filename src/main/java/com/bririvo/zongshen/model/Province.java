/*
 * Holds a province id and name; the name-only constructor leaves p_id at 0.
 */
package com.bririvo.zongshen.model;

public class Province {
	public int p_id;
	public String p_name;
	
	public Province() {
		super();
	}
	public Province(String p_name) {
		super();
		this.p_name = p_name;
	}
}
