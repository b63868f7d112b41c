package com.bririvo.zongshen.model;

/**
 * 车队 for IMessage: the fields of a news item; getMessageType always returns MESSAGE_TYPE_FLEET (1).
 * The public fields define the SQLite table Fleet.
 */
public class Fleet extends Infomation {

	@Override
	public int getMessageType() {
		return IMessage.MESSAGE_TYPE_FLEET;
	}
}
