/*
 * Holds one travel post with its author and image data; imgss starts null, so check it before
 * iterating.
 */
package com.bririvo.zongshen.model;

import java.util.List;

public class FanTravel {
	public String title;
	public String description;
	public String fullname;
	public String head_portrait;
	public String thumbnail;
	public int subscriber_identity;

	public int indexid;
	public Integer identity;
	public String disabled;
	public String setup_date;
//setup_date:"2014-06-17 08:45:17",
	public List<Img> imgss;
}
