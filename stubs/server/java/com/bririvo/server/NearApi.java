/*
 * Part of the backend stand-in: the endpoints of the near area (riders' positions, saying hi,
 * the messages between riders). Messages are rows of the table "messages" with the fields of the
 * app's model Near: id, sent_identity, suber_identity, text, setup_date, fullname, head_portrait
 * and showid (0 unread, 1 read). The home badge (Authentication/ShowPeople/showindex) is CoreApi's
 * and reads the same table.
 */
package com.bririvo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NearApi {

	/** The user keys of one "reply_list" row besides the message's own. */
	private static final String[] USER_KEYS = { "status", "identity", "actype", "is_yezhu", "actype_identity",
			"charactar_identity", "username", "fullname", "head_portrait", "description", "password",
			"password_actype", "mail", "mobile", "scope", "street_array", "business_array", "office_array",
			"allfw_array", "quanzi_array", "disabled", "subscriber_identity", "carmobile", "integral", "gold", "lat",
			"lng", "adress", "token", "user_id" };

	static void register(Server s) {
		// riders near a point, not the asking one; the asking one's position is stored
		s.on("Authentication/ShowPeople/near", req -> {
			double lat = Double.parseDouble(req.get("lat")), lng = Double.parseDouble(req.get("lng"));
			Map<String, Object> me = s.db.find("users", "identity", req.get("identity"));
			if (me != null) {
				me.put("lat", lat);
				me.put("lng", lng);
			}
			double radius = req.getInt("lang", 100000);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> u : s.db.table("users")) {
				if (u == me || !(u.get("lat") instanceof Number) || !(u.get("lng") instanceof Number)) {
					continue;
				}
				double ulat = ((Number) u.get("lat")).doubleValue(), ulng = ((Number) u.get("lng")).doubleValue();
				if (distance(lat, lng, ulat, ulng) <= radius) {
					out.add(Db.row("identity", u.get("identity"), "fullname", u.get("fullname"), "head_portrait",
							u.get("head_portrait"), "lat", ulat, "lng", ulng));
				}
			}
			return Server.ok(out);
		});
		// saying hi and sending a chat message
		s.on("Authentication/ShowPeople/sayhello", req -> send(s, req, "发送成功"));
		// answering a greeting
		s.on("Authentication/ShowPeople/adduser", req -> send(s, req, "回复成功"));
		// count of unread messages, as text
		s.on("System/Authority/not_read", req -> {
			int n = 0;
			for (Map<String, Object> m : s.db.where("messages", "suber_identity", req.get("u_id"))) {
				n += "0".equals(String.valueOf(m.get("showid"))) ? 1 : 0;
			}
			return Server.ok(String.valueOf(n));
		});
		// who said hi: each message with its sender's user row, newest first
		s.on("System/Authority/reply_list", req -> {
			if (req.get("u_id").isEmpty()) {
				return Server.fail("请先登录");
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : s.db.where("messages", "suber_identity", req.get("u_id"))) {
				Map<String, Object> u = s.db.find("users", "identity", m.get("sent_identity"));
				Map<String, Object> row = Db.row("id", m.get("id"), "text", m.get("text"), "sent_identity",
						m.get("sent_identity"), "suber_identity", m.get("suber_identity"), "setup_date",
						m.get("setup_date"), "showid", m.get("showid"));
				for (String key : USER_KEYS) {
					Object v = u == null || key.equals("password") || key.equals("token") ? null : u.get(key);
					row.put(key, v == null ? "" : v);
				}
				out.add(0, row);
			}
			return Server.ok(out);
		});
		// conversation list: the latest message of each sender to this user (with that showid)
		s.on("Authentication/ShowPeople/history", req -> {
			Map<String, Map<String, Object>> last = new LinkedHashMap<>();
			for (Map<String, Object> m : s.db.where("messages", "suber_identity", req.get("suber_identity"))) {
				if (req.get("showid").isEmpty() || req.get("showid").equals(String.valueOf(m.get("showid")))) {
					last.remove(String.valueOf(m.get("sent_identity")));
					last.put(String.valueOf(m.get("sent_identity")), m);
				}
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : last.values()) {
				out.add(0, Db.row("id", m.get("id"), "sent_identity", m.get("sent_identity"), "text", m.get("text"),
						"setup_date", m.get("setup_date"), "fullname", m.get("fullname"), "head_portrait",
						m.get("head_portrait")));
			}
			return Server.ok(out);
		});
		// a conversation is read: this message and the earlier ones of the same sender to the same user
		s.on("Authentication/ShowPeople/saveshow", req -> {
			Map<String, Object> m = s.db.find("messages", "id", req.get("id"));
			if (m == null) {
				return Server.fail("消息不存在");
			}
			for (Map<String, Object> o : s.db.where("messages", "sent_identity", m.get("sent_identity"))) {
				if (String.valueOf(o.get("suber_identity")).equals(String.valueOf(m.get("suber_identity")))
						&& ((Number) o.get("id")).longValue() <= ((Number) m.get("id")).longValue()) {
					o.put("showid", 1);
				}
			}
			return Server.ok("");
		});
		// one message is seen
		s.on("Authentication/ShowPeople/speckshow", req -> {
			Map<String, Object> m = s.db.find("messages", "id", req.get("suber_identity"));
			if (m == null) {
				return Server.fail("消息不存在");
			}
			m.put("showid", 1);
			return Server.ok("");
		});
		// the messages between two users, oldest first, and both users
		s.on("Authentication/ShowPeople/chat", req -> {
			String me = req.get("suber_identity"), other = req.get("sent_identity");
			Map<String, Object> u1 = s.db.find("users", "identity", me), u2 = s.db.find("users", "identity", other);
			if (u1 == null || u2 == null) {
				return Server.fail("用户不存在");
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : s.db.table("messages")) {
				String from = String.valueOf(m.get("sent_identity")), to = String.valueOf(m.get("suber_identity"));
				if (from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me)) {
					out.add(Db.row("sent_identity", m.get("sent_identity"), "suber_identity", m.get("suber_identity"),
							"setup_date", m.get("setup_date"), "text", m.get("text")));
				}
			}
			Map<String, Object> reply = Server.ok(out);
			List<Map<String, Object>> users = new ArrayList<>();
			for (Map<String, Object> u : java.util.Arrays.asList(u1, u2)) {
				users.add(Db.row("fullname", u.get("fullname"), "head_portrait", u.get("head_portrait"), "identity",
						u.get("identity")));
			}
			reply.put("show_user", users);
			return reply;
		});
	}

	/** Stores a message from sent_identity to suber_identity; name and picture default to the sender's. */
	private static Object send(Server s, Server.Request req, String done) {
		Map<String, Object> from = s.db.find("users", "identity", req.get("sent_identity"));
		Map<String, Object> to = s.db.find("users", "identity", req.get("suber_identity"));
		if (from == null) {
			return Server.fail("请先登录");
		}
		if (to == null) {
			return Server.fail("该车友不存在");
		}
		if (req.get("text").trim().isEmpty()) {
			return Server.fail("内容不能为空");
		}
		Map<String, Object> m = s.db.insert("messages", Db.row("sent_identity", from.get("identity"), "suber_identity",
				to.get("identity"), "text", req.get("text"), "setup_date", Db.now(), "fullname",
				req.get("fullname").isEmpty() ? from.get("fullname") : req.get("fullname"), "head_portrait",
				req.get("head_portrait").isEmpty() ? from.get("head_portrait") : req.get("head_portrait"), "showid", 0));
		m.put("id", m.get("identity"));
		return Server.ok("", done);
	}

	/** Metres between two points. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
