/*
 * Part of the backend stand-in: the endpoints of the person area (profile and settings, delivery
 * addresses, collections, points and gifts).
 */
package com.bririvo.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PersonApi {

	/** The keys each collection list row carries (the app reads every one with getString). */
	private static final String[] COLLECT_KEYS = { "identity", "title", "type", "thumbnail", "current_price", "cost_price",
			"shop_Characteristic", "shop_configure", "setup_date" };

	static void register(Server s) {
		// 个人资料：手机号、车牌号、昵称在顶层
		s.on("System/Subscriber/info", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("identity"));
			if (user == null) {
				return Server.fail("用户不存在");
			}
			Map<String, Object> m = Server.ok("");
			m.put("mobile", text(user.get("mobile")));
			m.put("carmobile", text(user.get("carmobile")));
			m.put("fullname", text(user.get("fullname")));
			return m;
		});
		s.on("System/HeadUpdateApi/update", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("identity"));
			byte[] head = req.files.get("head_portrait");
			if (user == null || head == null) {
				return Server.fail("上传失败");
			}
			user.put("head_portrait", s.db.saveImage(head));
			return Server.ok(Db.row("head_portrait", user.get("head_portrait")), "修改成功");
		});
		s.on("System/Subscriber/savename", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("identity"));
			if (user == null || req.get("fullname").isEmpty()) {
				return Server.fail("失败");
			}
			user.put("fullname", req.get("fullname"));
			return Server.ok("", "成功");
		});
		s.on("System/Subscriber/saveAction", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("identity"));
			if (user == null || !text(user.get("password")).equals(req.get("psd"))) {
				return Server.fail("旧密码错误");
			}
			if (req.get("password").isEmpty() || !req.get("password").equals(req.get("confrim"))) {
				return Server.fail("两次密码不相同");
			}
			user.put("password", req.get("password"));
			return Server.ok("", "修改成功，请重新登录");
		});
		s.on("System/Subscriber/getimage", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("identity"));
			if (user == null) {
				return Server.fail("用户不存在");
			}
			return Server.ok(Db.row("head_portrait", text(user.get("head_portrait")), "fullname", text(user.get("fullname"))));
		});
		// 修改车牌和手机号，要求登录密码正确
		s.on("System/Subscriber/setInfo", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("identity"));
			if (user == null || !text(user.get("password")).equals(req.get("password"))) {
				return Server.fail("密码错误");
			}
			if (!req.get("carid").trim().isEmpty()) {
				user.put("carmobile", req.get("carid").trim());
			}
			if (!req.get("phone").trim().isEmpty()) {
				user.put("mobile", req.get("phone").trim());
			}
			return Server.ok("", "修改成功");
		});

		// 收货地址：行 {id, identity(用户), realname, address, mobile, numbers("1"为默认)}
		s.on("System/Address/showindex", req -> Server.ok(s.db.where("address", "identity", req.get("identity"))));
		s.on("System/Address/launch", req -> {
			String user = req.get("identity");
			long id = 0;
			for (Map<String, Object> r : s.db.table("address")) {
				id = Math.max(id, Long.parseLong(text(r.get("id"))));
			}
			String numbers = s.db.where("address", "identity", user).isEmpty() ? "1" : "0";
			s.db.insert("address", Db.row("id", String.valueOf(id + 1), "identity", user, "realname", req.get("realname"),
					"address", req.get("address"), "mobile", req.get("mobile"), "numbers", numbers));
			return Server.ok("", "添加成功");
		});
		s.on("System/Address/saveup", req -> {
			Map<String, Object> row = s.db.find("address", "id", req.get("id"));
			if (row == null) {
				return Server.fail("地址不存在");
			}
			row.put("realname", req.get("realname"));
			row.put("address", req.get("address"));
			row.put("mobile", req.get("mobile"));
			return Server.ok("", "修改成功");
		});
		s.on("System/Address/saveaddress", req -> {
			Map<String, Object> row = s.db.find("address", "id", req.get("id"));
			if (row == null) {
				return Server.fail("地址不存在");
			}
			for (Map<String, Object> r : s.db.where("address", "identity", row.get("identity"))) {
				r.put("numbers", r == row ? "1" : "0");
			}
			return Server.ok("", "设置成功");
		});
		s.on("System/Address/del", req -> {
			Map<String, Object> row = s.db.find("address", "id", req.get("id"));
			if (row == null) {
				return Server.fail("地址不存在");
			}
			synchronized (s.db) {
				s.db.table("address").remove(row);
			}
			return Server.ok("", "删除成功");
		});

		// 我的收藏：机车新品、文化用品、改装配件
		collections(s, "System/ShowCar", "collect_car", "goods");
		collections(s, "System/ShowCulture", "collect_culture", "culture");
		collections(s, "System/ShowFitting", "collect_fitting", "fitting");

		// 积分换礼
		s.on("System/Mall/showindex", req -> Server.ok(s.db.table("gifts")));
		s.on("System/Mall/user_add", req -> {
			Map<String, Object> user = s.db.find("users", "identity", req.get("id"));
			Map<String, Object> gift = s.db.find("gifts", "identity", req.get("identity"));
			if (user == null || gift == null) {
				return Server.fail("兑换失败");
			}
			long integral = Long.parseLong(text(user.get("integral")));
			long fraction = Long.parseLong(text(gift.get("fraction")));
			if (integral < fraction) {
				return Server.fail("积分不足");
			}
			user.put("integral", integral - fraction);
			s.db.insert("redemptions", Db.row("subscriber_identity", text(user.get("identity")), "gift_identity",
					text(gift.get("identity")), "title", gift.get("title"), "fraction", text(gift.get("fraction")),
					"description", gift.get("description"), "thumbnail", gift.get("thumbnail"), "setup_date", Db.now()));
			return Server.ok(Db.row("integral", integral - fraction), "兑换成功");
		});
		s.on("System/Mall/showuser", req -> Server.ok(s.db.where("redemptions", "subscriber_identity", req.get("identity"))));
	}

	/** index: the product rows this user collected; del: drops the collect row. */
	private static void collections(Server s, String controller, String collect, String products) {
		s.on(controller + "/index", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : s.db.where(collect, "subscriber_identity", req.get("identity"))) {
				Map<String, Object> product = s.db.find(products, "identity", c.get("list_identity"));
				if (product == null) {
					continue;
				}
				Map<String, Object> row = Db.row();
				for (String key : COLLECT_KEYS) {
					row.put(key, text(product.get(key)));
				}
				if (c.get("setup_date") != null) {
					row.put("setup_date", text(c.get("setup_date")));
				}
				list.add(row);
			}
			return Server.ok(list);
		});
		s.on(controller + "/del", req -> {
			List<Map<String, Object>> rows = s.db.table(collect);
			synchronized (s.db) {
				rows.removeIf(c -> text(c.get("subscriber_identity")).equals(req.get("subscriber_identity"))
						&& text(c.get("list_identity")).equals(req.get("list_identity")));
			}
			return Server.ok("", "删除成功");
		});
	}

	/** A stored value as text ("" when missing; whole numbers without ".0"). */
	private static String text(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Double && (Double) v == Math.floor((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}
}
