package com.bririvo.zongshen.model;

/**
 * 打招呼的消息：消息本身的字段加上发送者的用户资料，列表只用到头像、昵称、内容和双方id
 */
public class Xiaoxi {
	private String text;// 内容
	private String suber_identity;// 收信人
	private String sent_identity;// 发送者
	private String fullname;// 发送者昵称
	private String head_portrait;// 发送者头像

	public Xiaoxi(String id, String text, String suber_identity,
			String sent_identity, String setup_date, String showid,
			String status, String identity, String actype, String is_yezhu,
			String actype_identity, String charactar_identity,
			String username, String fullname, String head_portrait,
			String description, String password, String password_actype,
			String mail, String mobile, String scope, String street_array,
			String business_array, String office_array, String allfw_array,
			String quanzi_array, String disabled,
			String subscriber_identity, String carmobile, String integral,
			String gold, String lat, String lng, String adress, String token,
			String user_id) {
		this.text = text;
		this.suber_identity = suber_identity;
		this.sent_identity = sent_identity;
		this.fullname = fullname;
		this.head_portrait = head_portrait;
	}

	public String getText() {
		return text;
	}

	public String getSuber_identity() {
		return suber_identity;
	}

	public String getSent_identity() {
		return sent_identity;
	}

	public String getFullname() {
		return fullname;
	}

	public String getHead_portrait() {
		return head_portrait;
	}
}
