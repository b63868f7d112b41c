/*
 * Pairs a total and a just-gained points figure as strings; the no-argument constructor leaves
 * both null.
 */
package com.bririvo.zongshen.model;

/**
 * 礼包礼品码积分数据
 */
public class DataMessage {
	public String allIntegral;
	public String thisGotIntegral;
	
	public DataMessage(String allIntegral, String thisGotIntegral) {
		super();
		this.allIntegral = allIntegral;
		this.thisGotIntegral = thisGotIntegral;
	}

	public DataMessage() {
		super();
	}
}
