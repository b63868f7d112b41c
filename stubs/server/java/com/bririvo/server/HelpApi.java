/*
 * Part of the backend stand-in: the endpoints of the help area (miles kept per user and turned
 * into points, shops near a point, the emergency number, help requests by province with their
 * replies, licence tips).
 */
package com.bririvo.server;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HelpApi {

	/** Points for one kilometre. */
	static final int POINTS_PER_KM = 10;

	static void register(Server s) {
		// 里程：user_identity → show_data.miles
		s.on("System/Gold/miles", req -> Server.ok(Db.row("miles", km(miles(s, req.get("user_identity"))))));
		// 保存本次里程
		s.on("System/Gold/holdMiles", req -> {
			Map<String, Object> row = milesRow(s, req.get("user_identity"));
			if (row == null) {
				return Server.fail("请登录");
			}
			row.put("miles", number(row.get("miles")) + number(req.get("miles")));
			return Server.ok(Db.row("miles", km(number(row.get("miles")))));
		});
		// 里程换积分：不足时 500
		s.on("System/Gold/doMileToMoney", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("user_identity"));
			if (user == null) {
				return Server.fail("请登录");
			}
			Map<String, Object> row = milesRow(s, req.get("user_identity"));
			double have = number(row.get("miles"));
			double want = number(req.get("miles"));
			long integral = (long) number(user.get("integral"));
			if (want <= 0 || want > have) {
				return Server.fail("您的里程不足");
			}
			long got = (long) (want * POINTS_PER_KM);
			row.put("miles", have - want);
			user.put("integral", integral + got);
			return Server.ok(Db.row("allIntegral", String.valueOf(integral + got), "thisGotIntegral", String.valueOf(got)));
		});

		// 附近的经销店、维修点：lat、lng 周围 lang 米内，近的在前
		s.on("BusinessCenter/Point/showshop", req -> {
			double lat = number(req.get("lat"));
			double lng = number(req.get("lng"));
			double range = number(req.get("lang"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> shop : s.db.table("shops")) {
				if (distance(lat, lng, number(shop.get("lat")), number(shop.get("lng"))) <= range) {
					list.add(shop);
				}
			}
			list.sort((a, b) -> Double.compare(distance(lat, lng, number(a.get("lat")), number(a.get("lng"))),
					distance(lat, lng, number(b.get("lat")), number(b.get("lng")))));
			return Server.ok(list);
		});
		// 紧急求助电话
		s.on("BusinessCenter/Points/getEmergencyPhone", req -> Server.ok(s.db.table("emergency_phone").get(0)));

		// 求助：发布、我的、某省份的（带回复）、回复
		s.on("Business/Help/publish", req -> {
			if (s.db.find("users", "identity", req.get("user_id")) == null) {
				return Server.fail("请登录");
			}
			Map<String, Object> row = s.db.insert("helps", Db.row("h_u_id", req.getInt("user_id", 0), "h_content",
					req.get("content"), "h_city", req.getInt("city", 0), "h_created", Db.now()));
			row.put("h_id", row.get("identity"));
			return Server.ok(row, "发布成功");
		});
		s.on("Business/Help/show", req -> helps(s, s.db.where("helps", "h_u_id", req.get("user_id"))));
		s.on("Business/Help/fetchCity", req -> helps(s, s.db.where("helps", "h_city", req.get("city"))));
		s.on("Business/Help/reply", req -> {
			if (s.db.find("users", "identity", req.get("user_id")) == null) {
				return Server.fail("请登录");
			}
			if (s.db.find("helps", "h_id", req.get("discuss_id")) == null) {
				return Server.fail("求助不存在");
			}
			Map<String, Object> row = s.db.insert("help_replies", Db.row("r_c_id", req.getInt("discuss_id", 0), "r_content",
					req.get("content"), "r_city", req.getInt("city", 0), "r_created", Db.now(), "r_u_id", req.getInt("user_id", 0)));
			row.put("r_id", row.get("identity"));
			return Server.ok(row, "回复成功");
		});

		// 办证技巧：分页（没有更多时 500）、详情
		s.on("System/Skill/index", req -> {
			List<Map<String, Object>> rows = Db.page(s.db.table("skills"), req.getInt("page", 1), req.getInt("page_size", 20));
			return rows.isEmpty() ? Server.fail("没有更多数据") : Server.ok(rows);
		});
		s.on("System/Skill/show", req -> {
			Map<String, Object> row = s.db.find("skills", "identity", req.get("identity"));
			return row == null ? Server.fail("没有数据") : Server.ok(row);
		});
	}

	/** Help requests with their poster's name and picture and their replies; 500 when there are none. */
	private static Map<String, Object> helps(Server s, List<Map<String, Object>> rows) {
		if (rows.isEmpty()) {
			return Server.fail("没有数据");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> h : rows) {
			Map<String, Object> row = withUser(s, h, "h_u_id");
			List<Map<String, Object>> replies = new ArrayList<>();
			for (Map<String, Object> r : s.db.where("help_replies", "r_c_id", h.get("h_id"))) {
				replies.add(withUser(s, r, "r_u_id"));
			}
			row.put("reply", replies);
			list.add(row);
		}
		return Server.ok(list);
	}

	private static Map<String, Object> withUser(Server s, Map<String, Object> r, String userKey) {
		Map<String, Object> row = new java.util.LinkedHashMap<>(r);
		Map<String, Object> user = s.db.find("users", "identity", r.get(userKey));
		row.put("fullname", user == null ? "" : user.get("fullname"));
		row.put("head_portrait", user == null ? "" : user.get("head_portrait"));
		return row;
	}

	/** The user's miles row (made when missing), or null for an unknown user. */
	private static Map<String, Object> milesRow(Server s, String user) {
		if (s.db.find("users", "identity", user) == null) {
			return null;
		}
		Map<String, Object> row = s.db.find("miles", "user_identity", user);
		return row != null ? row : s.db.insert("miles", Db.row("user_identity", user, "miles", 0d));
	}

	private static double miles(Server s, String user) {
		Map<String, Object> row = s.db.find("miles", "user_identity", user);
		return row == null ? 0 : number(row.get("miles"));
	}

	private static String km(double miles) {
		return new DecimalFormat("0.##").format(miles);
	}

	private static double number(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Metres between two points. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
