/*
 * Part of the backend stand-in: the endpoints of the fans area (latest activities, travel notes
 * with their replies, route recommendations).
 */
package com.bririvo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FansApi {

	static void register(Server s) {
		Db db = s.db;

		// 最新活动: every value as the list screen reads it; "thumbail" is "" or the pictures
		s.on("Fans/Activity/index", req -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> r : Db.page(newestFirst(db.table("fans_activity")), req.getInt("page", 1), req.getInt("size", 20))) {
				Map<String, Object> m = new LinkedHashMap<>(r);
				List<Map<String, Object>> imgs = db.where("fans_activity_img", "identity", r.get("identity"));
				m.put("thumbail", imgs.isEmpty() ? "" : imgs);
				out.add(m);
			}
			return Server.ok(out);
		});
		s.on("Fans/Activity/show", req -> {
			Map<String, Object> r = db.find("fans_activity", "identity", req.get("identity"));
			if (r == null) {
				return Server.fail("活动不存在");
			}
			Map<String, Object> m = new LinkedHashMap<>(r);
			List<Map<String, Object>> imgs = db.where("fans_activity_img", "identity", r.get("identity"));
			m.put("imgss", imgs.isEmpty() ? null : imgs);
			return Server.ok(m);
		});
		s.on("Fans/Activity/publish", req -> {
			if (req.get("subscriber_identity").isEmpty()) {
				return Server.fail("您尚未登录");
			}
			if (req.get("title").isEmpty() || req.get("start_Time").isEmpty()) {
				return Server.fail("请完善活动信息");
			}
			Map<String, Object> r = db.insert("fans_activity", Db.row("title", req.get("title"), "description", req.get("description"),
					"disabled", "0", "address", req.get("address"), "subscriber_identity", req.getInt("subscriber_identity", 0), "indexid", 1,
					"setup_date", Db.now(), "thumbnail", "", "start_Time", req.get("start_Time"), "classidentity", 85));
			return Server.ok(Db.row("number", r.get("identity")), "发布成功");
		});
		s.on("Fans/Activity/publishImg", req -> {
			Map<String, Object> act = db.find("fans_activity", "identity", req.get("identity"));
			byte[] file = req.files.get("imgss");
			if (act == null || file == null) {
				return Server.fail("上传失败");
			}
			String path = db.saveImage(file);
			db.insert("fans_activity_img", Db.row("id", db.table("fans_activity_img").size() + 1, "identity", act.get("identity"),
					"imgss", path, "setup_date", Db.now()));
			if ("".equals(act.get("thumbnail"))) {
				act.put("thumbnail", path);
			}
			return Server.ok(Db.row("imgss", path), "上传成功");
		});

		// 摩迷游记: pages of page_size, status 500 once a page is empty
		s.on("Fans/Travel/index", req -> {
			List<Map<String, Object>> rows = Db.page(newestFirst(db.table("fans_travel")), req.getInt("page", 1), req.getInt("page_size", 20));
			if (rows.isEmpty()) {
				return Server.fail("没有更多数据");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> r : rows) {
				out.add(travel(db, r));
			}
			return Server.ok(out);
		});
		s.on("Fans/Travel/show", req -> {
			Map<String, Object> r = db.find("fans_travel", "identity", req.get("identity"));
			return r == null ? Server.fail("游记不存在") : Server.ok(travel(db, r));
		});
		s.on("Fans/Travel/reply", req -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> r : db.where("fans_travel_reply", "travel", req.get("identity"))) {
				Map<String, Object> u = db.find("users", "identity", r.get("subscriber_identity"));
				out.add(Db.row("text", r.get("text"), "setup_date", r.get("setup_date"), "head_portrait", u == null ? "" : u.get("head_portrait")));
			}
			return Server.ok(out);
		});
		s.on("Fans/Travel/addReply", req -> {
			if (req.get("subscriber_identity").isEmpty()) {
				return Server.fail("您尚未登录");
			}
			if (req.get("text").trim().isEmpty() || db.find("fans_travel", "identity", req.get("identity")) == null) {
				return Server.fail("回复失败");
			}
			db.insert("fans_travel_reply", Db.row("travel", req.getInt("identity", 0), "subscriber_identity", req.getInt("subscriber_identity", 0),
					"text", req.get("text"), "setup_date", Db.now()));
			return Server.ok("", "回复成功");
		});
		s.on("Fans/Travel/publish", req -> {
			if (req.get("subscriber_identity").isEmpty()) {
				return Server.fail("您尚未登录");
			}
			if (req.get("title").isEmpty() || req.get("description").isEmpty()) {
				return Server.fail("请完善游记信息");
			}
			Map<String, Object> r = db.insert("fans_travel", Db.row("title", req.get("title"), "description", req.get("description"),
					"subscriber_identity", req.getInt("subscriber_identity", 0), "indexid", 1, "disabled", "0", "setup_date", Db.now(), "thumbnail", ""));
			return Server.ok(Db.row("number", r.get("identity")), "发布成功");
		});
		s.on("Fans/Travel/publishImg", req -> {
			Map<String, Object> t = db.find("fans_travel", "identity", req.get("identity"));
			byte[] file = req.files.get("imgss");
			if (t == null || file == null) {
				return Server.fail("上传失败");
			}
			String path = db.saveImage(file);
			db.insert("fans_travel_img", Db.row("id", db.table("fans_travel_img").size() + 1, "identity", t.get("identity"), "imgss", path,
					"comtent", req.get("comtent")));
			if ("".equals(t.get("thumbnail"))) {
				t.put("thumbnail", path);
			}
			return Server.ok(Db.row("imgss", path), "上传成功");
		});

		// 路线推荐
		s.on("Fans/Route/index", req -> Server.ok(db.table("fans_route")));
		s.on("Fans/Route/show", req -> {
			Map<String, Object> r = db.find("fans_route", "identity", req.get("identity"));
			return r == null ? Server.fail("路线不存在") : Server.ok(r);
		});
	}

	/** A travel note with its author and pictures (null when it has none). */
	private static Map<String, Object> travel(Db db, Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<>(r);
		Map<String, Object> u = db.find("users", "identity", r.get("subscriber_identity"));
		m.put("fullname", u == null ? "" : u.get("fullname"));
		m.put("head_portrait", u == null ? "" : u.get("head_portrait"));
		List<Map<String, Object>> imgs = db.where("fans_travel_img", "identity", r.get("identity"));
		m.put("imgss", imgs.isEmpty() ? null : imgs);
		return m;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out;
	}
}
