/*
 * Contract for list entries with a title, description, thumbnail, ordering index, date and share
 * link. getMessageType has no setter, so each implementation fixes its own code, 0 or 1.
 */
package com.bririvo.zongshen.model;

public interface IMessage {

	public static final int MESSAGE_TYPE_INFOMATION = 0;
	public static final int MESSAGE_TYPE_FLEET = 1;
	
	public int getIdentity();

	public void setIdentity(int identity);

	public String getTitle();

	public void setTitle(String title);

	public String getDescription();

	public void setDescription(String description);

	public String getThumbnail();

	public void setThumbnail(String thumbnail);

	public String getSubscriber_identity();

	public void setSubscriber_identity(String subscriber_identity);

	public String getDisabled();

	public void setDisabled(String disabled);

	public int getIndexid();

	public void setIndexid(int indexid);

	public String getSetup_date();

	public void setSetup_date(String setup_date);
	
	public int getMessageType();
	
	/**
	 * This accessor pair uses the ShareUrl spelling; Infomation adds a second Shareurl pair over
	 * the same field.
	 */
	public String getShareUrl();
	
	public void setShareUrl(String shareurl);
	
}
