/*
 * Part of the backend stand-in: the endpoints of the product area (产品展示): the six lists, their
 * details and the collections (收藏) of 机车新品, 文化用品 and 改装配件.
 * Product rows are kept in "goods" (机车新品), "culture" (文化用品), "promotion" (促销信息),
 * "modelscar" (推荐车型), "fitting" (改装配件) and "activity" (最新活动); a collection is a row
 * {subscriber_identity, list_identity, setup_date} in "collect_car", "collect_culture" or
 * "collect_fitting", which the personal centre's collection lists read.
 */
package com.bririvo.server;

import java.util.List;
import java.util.Map;

class ProductApi {

	static void register(Server s) {
		// 列表：page、page_size（默认第1页、每页20条）。机车新品和促销信息的页面读空的show_data作为到底，
		// 其余列表只在请求失败时认为到底，所以空页回"暂无数据"
		list(s, "ShoppingMall/GoodsManage/showindex", "goods", true);
		list(s, "ShoppingMall/Promotion/index", "promotion", true);
		list(s, "ShoppingMall/GoodsManage/Culture", "culture", false);
		list(s, "ShoppingMall/ModelsCar/index", "modelscar", false);
		list(s, "ShoppingMall/MerchantFitting/index", "fitting", false);
		list(s, "ShoppingMall/Activity/index", "activity", false);
		// 详情：identity
		show(s, "ShoppingMall/GoodsManage/show", "goods");
		show(s, "ShoppingMall/GoodsManage/wenshow", "culture");
		show(s, "ShoppingMall/Promotion/show", "promotion");
		show(s, "ShoppingMall/ModelsCar/show", "modelscar");
		show(s, "ShoppingMall/MerchantFitting/show", "fitting");
		show(s, "ShoppingMall/Activity/show", "activity");
		// 收藏：identity（用户）、list_identity（商品）
		collect(s, "ShoppingMall/GoodsManage/addCollect", "goods", "collect_car");
		collect(s, "ShoppingMall/GoodsManage/addCulturel", "culture", "collect_culture");
		collect(s, "ShoppingMall/MerchantFitting/addFitting", "fitting", "collect_fitting");
	}

	private static void list(Server s, String path, String table, boolean emptyOk) {
		s.on(path, req -> {
			List<Map<String, Object>> rows = Db.page(s.db.table(table), req.getInt("page", 1), req.getInt("page_size", 20));
			if (rows.isEmpty() && !emptyOk) {
				return Server.fail("暂无数据");
			}
			return Server.ok(rows);
		});
	}

	private static void show(Server s, String path, String table) {
		s.on(path, req -> {
			Map<String, Object> row = s.db.find(table, "identity", req.get("identity"));
			return row == null ? Server.fail("暂无数据") : Server.ok(row);
		});
	}

	private static void collect(Server s, String path, String table, String collect) {
		s.on(path, req -> {
			String user = req.get("identity");
			String product = req.get("list_identity");
			if (s.db.find("users", "identity", user) == null) {
				return Server.fail("请登录");
			}
			if (s.db.find(table, "identity", product) == null) {
				return Server.fail("该商品不存在");
			}
			synchronized (s.db) {
				for (Map<String, Object> c : s.db.where(collect, "subscriber_identity", user)) {
					if (String.valueOf(c.get("list_identity")).equals(product)) {
						return Server.fail("您已收藏过该商品");
					}
				}
				s.db.insert(collect, Db.row("subscriber_identity", user, "list_identity", product, "setup_date", Db.now()));
			}
			return Server.ok("", "收藏成功");
		});
	}
}
