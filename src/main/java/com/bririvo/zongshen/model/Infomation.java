/*
 * News-style entry implementing IMessage with public fields, so the interface accessors and direct
 * field access share state. Three constructors cover an empty entry, a title-and-date stub and a
 * full entry. shareurl starts as an empty string, though the full constructor can still overwrite
 * it with null.
 */
package com.bririvo.zongshen.model;

public class Infomation implements IMessage {

	// identity 14
	public int identity;
	// 28
	// title 摩博会将“高大上”进行到底！
	// description
	public String title;
	public String description;
	// ?limit=180x135
	// thumbnail
	public String thumbnail;
	// 67
	public String subscriber_identity;

	// down
	public String disabled;
	// 1
	public int indexid;
	// 修改时间
	// setup_date 2013-08-31 11:40:23
	public String setup_date;
	//分享的url
	public String shareurl = "";
	
	/**
	 * Leaves identity and indexid at 0 and the other strings null, except shareurl, which keeps
	 * its empty-string initializer.
	 */
	public Infomation(String title, String setup_date) {
		super();
		this.title = title;
		this.setup_date = setup_date;
	}

	/**
	 * Field initializers run before this body, so shareurl is first set to "" and then overwritten
	 * by the argument.
	 */
	public Infomation(int identity, String title, String description,
			String thumbnail, String subscriber_identity, String disabled,
			int indexid, String setup_date,String shareurl) {
		super();
		this.identity = identity;
		this.title = title;
		this.description = description;
		this.thumbnail = thumbnail;
		this.subscriber_identity = subscriber_identity;
		this.disabled = disabled;
		this.indexid = indexid;
		this.setup_date = setup_date;
		this.shareurl = shareurl;
	}

	public Infomation() {
		super();
	}

	@Override
	public int getIdentity() {
		return identity;
	}

	@Override
	public void setIdentity(int identity) {
		this.identity = identity;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getThumbnail() {
		return thumbnail;
	}

	@Override
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public String getSubscriber_identity() {
		return subscriber_identity;
	}

	@Override
	public void setSubscriber_identity(String subscriber_identity) {
		this.subscriber_identity = subscriber_identity;
	}

	@Override
	public String getDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	@Override
	public int getIndexid() {
		return indexid;
	}

	@Override
	public void setIndexid(int indexid) {
		this.indexid = indexid;
	}

	@Override
	public String getSetup_date() {
		return setup_date;
	}

	@Override
	public void setSetup_date(String setup_date) {
		this.setup_date = setup_date;
	}

	/**
	 * Always reports code 0, MESSAGE_TYPE_INFOMATION; no field backs this value.
	 */
	@Override
	public int getMessageType() {
		return IMessage.MESSAGE_TYPE_INFOMATION;
	}
	
	@Override
	public void setShareUrl(String url) {
		this.shareurl = url;
	}
	
	@Override
	public String getShareUrl() {
		return shareurl;
	}

	/**
	 * A second accessor pair on the same shareurl field under a different capitalization; both
	 * pairs read and write one value.
	 */
	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	
}
