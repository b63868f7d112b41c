/*
 * Part of the backend stand-in: the endpoints of the news area (news and fleet rows: counts,
 * pages newest first, details).
 */
package com.bririvo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class NewsApi {

	static void register(Server s) {
		messages(s, "Qhsg/Information", "news");
		messages(s, "Qhsg/QHProject", "fleets");
	}

	private static void messages(Server s, String controller, String table) {
		// 条数：顶层数组 [{"count(*)": N}]
		s.on(controller + "/row", req -> Collections.singletonList(Db.row("count(*)", s.db.table(table).size())));
		s.on(controller + "/index", req -> {
			List<Map<String, Object>> rows = new ArrayList<>(s.db.table(table));
			rows.sort((a, b) -> String.valueOf(b.get("setup_date")).compareTo(String.valueOf(a.get("setup_date"))));
			return Server.ok(Db.page(rows, req.getInt("page", 1), req.getInt("page_size", 20)));
		});
		s.on(controller + "/show", req -> {
			Map<String, Object> row = s.db.find(table, "identity", req.get("identity"));
			return row == null ? Server.fail("没有数据") : Server.ok(row);
		});
	}
}
