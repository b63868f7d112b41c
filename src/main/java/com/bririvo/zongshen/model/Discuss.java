package com.bririvo.zongshen.model;

/**
 * Declares no fields or methods, so an instance carries no data; the JSON below only shows the
 * expected shape.
 */
public class Discuss {
	//TODO 互动详情
//	{
//	    "id": 14,
//	    "text": "我来！嘻嘻~~",
//	    "type": 0,
//	    "is_winning": 0,
//	    "reply": [
//	        {
//	            "r_id": 1,
//	            "r_c_id": 14,
//	            "r_content": "快点直播吧。",
//	            "r_city": 101,
//	            "r_created": "2014-01-21 14:05:57",
//	            "r_u_id": 195
//	        }
//	    ]
//	}
}
