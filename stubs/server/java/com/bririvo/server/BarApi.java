/*
 * Part of the backend stand-in: the endpoints of the bar area (provinces, discussions and their
 * replies, votes, bar activities, picture upload) and the sign-ups of activities (Forum/Num),
 * which the latest activities use too.
 */
package com.bririvo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class BarApi {

	static void register(Server s) {
		// 省份列表
		s.on("Forum/Province/index", req -> Server.ok(s.db.table("provinces")));

		// 讨论列表：新的在前，可按省份p_id筛选；没有讨论时回答“没有数据”
		s.on("Forum/Discuss/index", req -> {
			List<Map<String, Object>> rows = newestFirst(req.get("p_id").isEmpty() ? s.db.table("bar_discuss")
					: s.db.where("bar_discuss", "p_id", req.getInt("p_id", 0)));
			rows = Db.page(rows, req.getInt("page", 1), req.getInt("page_size", 20));
			return rows.isEmpty() ? Server.fail("没有数据") : Server.ok(rows);
		});
		// 讨论详情
		s.on("Forum/Discuss/show", req -> {
			Map<String, Object> d = s.db.find("bar_discuss", "mid", req.getInt("mid", 0));
			return d == null ? Server.fail("没有数据") : Server.ok(d);
		});
		// 讨论的回复：text、setup_date、head_portrait
		s.on("Forum/Discuss/reply", req -> Server.ok(s.db.where("bar_discuss_reply", "mid", req.getInt("mid", 0))));
		// 回复讨论：回复人的头像随回复存下
		s.on("Forum/Discuss/addReply", req -> {
			Map<String, Object> u = s.db.find("users", "identity", req.get("subscriber_identity"));
			if (u == null) {
				return Server.fail("您尚未登录");
			}
			if (s.db.find("bar_discuss", "mid", req.getInt("mid", 0)) == null) {
				return Server.fail("该讨论不存在");
			}
			s.db.insert("bar_discuss_reply", Db.row("mid", req.getInt("mid", 0), "text", req.get("comment"), "setup_date", Db.now(),
					"head_portrait", u.get("head_portrait"), "subscriber_identity", u.get("identity")));
			return Server.ok("", "回复成功");
		});
		// 发布讨论：省份名作地址，发布人头像作缩略图
		s.on("Forum/Discuss/publish", req -> {
			Map<String, Object> u = s.db.find("users", "identity", req.get("subscriber_identity"));
			if (u == null) {
				return Server.fail("您尚未登录");
			}
			Map<String, Object> p = s.db.find("provinces", "p_id", req.getInt("p_id", 0));
			if (p == null || req.get("title").isEmpty() || req.get("description").isEmpty()) {
				return Server.fail("请完善讨论信息");
			}
			withMid(s.db.insert("bar_discuss", Db.row("p_id", p.get("p_id"), "title", req.get("title"), "description",
					req.get("description"), "thumbnail", u.get("head_portrait"), "subscriber_identity", String.valueOf(u.get("identity")),
					"address", p.get("p_name"), "disabled", "0", "indexid", 0, "setup_date", Db.now())));
			return Server.ok("", "发布成功");
		});
		// 上传图片：返回顶层的url
		s.on("Forum/Upload/image", req -> {
			byte[] img = req.files.get("img");
			if (img == null) {
				return Server.fail("上传失败");
			}
			Map<String, Object> m = Server.ok("", "上传成功");
			m.put("url", s.db.saveImage(img));
			return m;
		});

		// 投票列表；setup_date是投票的结束日期
		s.on("Forum/Vote/index", req -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> v : newestFirst(s.db.table("bar_voto"))) {
				out.add(vote(s, v, false));
			}
			return Server.ok(out);
		});
		// 投票详情：各选项result和总票数count
		s.on("Forum/Vote/show", req -> {
			Map<String, Object> v = s.db.find("bar_voto", "mid", req.getInt("mid", 0));
			return v == null ? Server.fail("没有数据") : Server.ok(vote(s, v, true));
		});
		// 投票：每人每个投票只能投一次，选中的选项票数加一
		s.on("Forum/Vote/join", req -> {
			if (req.get("subscriber_identity").isEmpty() || s.db.find("users", "identity", req.get("subscriber_identity")) == null) {
				return Server.fail("您尚未登录");
			}
			Map<String, Object> item = s.db.find("bar_voto_item", "vid", req.getInt("vid", 0));
			if (item == null || !String.valueOf(item.get("mid")).equals(String.valueOf(req.getInt("mid", 0)))) {
				return Server.fail("投票选项不存在");
			}
			for (Map<String, Object> j : s.db.where("bar_voto_join", "mid", item.get("mid"))) {
				if (String.valueOf(j.get("subscriber_identity")).equals(req.get("subscriber_identity"))) {
					return Server.fail("您已经投过票了");
				}
			}
			s.db.insert("bar_voto_join", Db.row("mid", item.get("mid"), "vid", item.get("vid"), "subscriber_identity",
					req.get("subscriber_identity"), "setup_date", Db.now()));
			item.put("number", ((Number) item.get("number")).intValue() + 1);
			return Server.ok("", "投票成功");
		});
		// 发布投票：结束日期存为setup_date，img是逗号分隔的图片；返回新投票的编号number
		s.on("Forum/Vote/publish", req -> {
			Map<String, Object> u = s.db.find("users", "identity", req.get("subscriber_identity"));
			if (u == null) {
				return Server.fail("您尚未登录");
			}
			if (req.get("title").isEmpty() || req.get("description").isEmpty() || req.get("end_date").isEmpty()) {
				return Server.fail("标题，内容，投票结束日期均不能为空！");
			}
			Map<String, Object> v = withMid(s.db.insert("bar_voto", Db.row("title", req.get("title"), "description",
					req.get("description"), "setup_date", req.get("end_date"), "thumbnail", u.get("head_portrait"), "img", req.get("img"),
					"subscriber_identity", String.valueOf(u.get("identity")), "disabled", "0", "indexid", "")));
			return Server.ok(Db.row("number", v.get("mid")), "发布成功");
		});
		// 添加投票选项
		s.on("Forum/Vote/addItem", req -> {
			Map<String, Object> v = s.db.find("bar_voto", "mid", req.getInt("mid", 0));
			if (v == null || !String.valueOf(v.get("subscriber_identity")).equals(req.get("subscriber_identity"))) {
				return Server.fail("投票不存在");
			}
			Map<String, Object> item = s.db.insert("bar_voto_item", Db.row("mid", v.get("mid"), "votetitle", req.get("votetitle"),
					"number", 0, "img", req.get("img")));
			item.put("vid", item.get("identity"));
			return Server.ok("", "添加成功");
		});

		// 摩迷吧活动列表
		s.on("Forum/Activity/index", req -> Server.ok(newestFirst(s.db.table("bar_activity"))));
		// 活动详情
		s.on("Forum/Activity/show", req -> {
			Map<String, Object> a = s.db.find("bar_activity", "mid", req.getInt("mid", 0));
			return a == null ? Server.fail("没有数据") : Server.ok(a);
		});
		// 发布活动：图片imgss0、imgss1…存下，路径以逗号连成thumbnail
		s.on("Forum/Activity/publish", req -> {
			Map<String, Object> u = s.db.find("users", "identity", req.get("subscriber_identity"));
			if (u == null) {
				return Server.fail("您尚未登录");
			}
			if (req.get("title").isEmpty() || req.get("description").isEmpty() || req.get("start_Time").isEmpty()
					|| req.get("address").isEmpty()) {
				return Server.fail("请完善活动信息");
			}
			List<String> imgs = new ArrayList<>();
			for (int i = 0; req.files.containsKey("imgss" + i); i++) {
				imgs.add(s.db.saveImage(req.files.get("imgss" + i)));
			}
			withMid(s.db.insert("bar_activity", Db.row("title", req.get("title"), "description", req.get("description"),
					"start_Time", req.get("start_Time"), "address", req.get("address"), "city", "", "thumbnail", String.join(",", imgs),
					"head_portrait", u.get("head_portrait"), "subscriber_identity", String.valueOf(u.get("identity")), "disabled", "0",
					"indexid", 0, "setup_date", Db.now())));
			return Server.ok("", "发布成功");
		});

		// 活动的报名名单：按活动id（有type时也按type）
		s.on("Forum/Num/getReplyAll", req -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : s.db.where("activity_people", "mid", req.getInt("id", 0))) {
				if (req.get("type").isEmpty() || req.get("type").equals(p.get("type"))) {
					out.add(Db.row("za_description", p.get("za_description"), "za_name", p.get("za_name"), "za_phone", p.get("za_phone"),
							"za_created", p.get("za_created")));
				}
			}
			return Server.ok(out);
		});
		// 报名参加活动
		s.on("Forum/Num/addPeople", req -> {
			if (s.db.find("users", "identity", req.get("u_id")) == null) {
				return Server.fail("请登录");
			}
			if (req.get("name").isEmpty() || req.get("phone").isEmpty() || req.get("description").isEmpty()) {
				return Server.fail("请完善报名信息");
			}
			s.db.insert("activity_people", Db.row("mid", req.getInt("mid", 0), "type", req.get("type"), "u_id", req.get("u_id"),
					"za_name", req.get("name"), "za_phone", req.get("phone"), "za_description", req.get("description"),
					"za_created", Db.now()));
			return Server.ok("", "报名成功");
		});
	}

	/** A new row's mid is its identity. */
	private static Map<String, Object> withMid(Map<String, Object> row) {
		row.put("mid", row.get("identity"));
		return row;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out;
	}

	/** A vote with its count (all votes cast) and, for the detail, its options. */
	private static Map<String, Object> vote(Server s, Map<String, Object> v, boolean withItems) {
		Map<String, Object> out = new java.util.LinkedHashMap<>(v);
		List<Map<String, Object>> items = new ArrayList<>();
		int count = 0;
		for (Map<String, Object> i : s.db.where("bar_voto_item", "mid", v.get("mid"))) {
			count += ((Number) i.get("number")).intValue();
			items.add(Db.row("vid", i.get("vid"), "votetitle", i.get("votetitle"), "number", i.get("number"), "img", i.get("img")));
		}
		out.put("count", count);
		if (withItems) {
			out.put("result", items);
		}
		return out;
	}
}
