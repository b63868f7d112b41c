/*
 * Part of the backend stand-in: the endpoints of the core area (splash and logo images, the
 * home ads and their detail, the home message badge, the newest app version). The badge reads
 * the table "messages" that NearApi keeps (rows with the fields of the app's model Near).
 */
package com.bririvo.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CoreApi {

	static void register(Server s) {
		// 启动图和标志：images表中name为index、logo的行
		s.on("System/Images/index", req -> image(s, "index"));
		s.on("System/Images/logo", req -> image(s, "logo"));
		// 首页广告
		s.on("Qhsg/Information/advertisement", req -> Server.ok(s.db.table("ads")));
		// 广告详情
		s.on("Qhsg/Information/adinfoapi", req -> {
			Map<String, Object> ad = s.db.find("ads", "identity", req.get("identity"));
			return ad == null ? Server.fail("没有数据") : Server.ok(ad);
		});
		// 发给这个用户的消息（showid：0未读），新的在前
		s.on("Authentication/ShowPeople/showindex", req -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : s.db.where("messages", "suber_identity", req.get("suber_identity"))) {
				if (req.get("showid").isEmpty() || req.get("showid").equals(String.valueOf(m.get("showid")))) {
					out.add(0, m);
				}
			}
			return Server.ok(out);
		});
		// 最新版本
		s.on("System/Version/check", req -> {
			List<Map<String, Object>> versions = s.db.table("versions");
			return versions.isEmpty() ? Server.fail("没有版本信息") : Server.ok(versions.get(versions.size() - 1));
		});
	}

	private static Object image(Server s, String name) {
		Map<String, Object> row = s.db.find("images", "name", name);
		return row == null ? Server.fail("没有图片") : Server.ok(Db.row("img", row.get("img")));
	}
}
