/*
 * Part of the backend stand-in: the endpoints of the account area (log in, register,
 * forgotten password, and the push host's login registration).
 */
package com.bririvo.server;

import java.util.Map;

class AccountApi {

	static void register(Server s) {
		// 登录：手机号和密码对上已存的用户，记下位置，返回用户
		s.on("Authentication/Login/login", req -> {
			Map<String, Object> u = s.db.find("users", "mobile", req.get("mobile"));
			if (u == null || req.get("mobile").isEmpty() || !String.valueOf(u.get("password")).equals(req.get("password"))) {
				return Server.fail("用户名或密码错误");
			}
			if (!req.get("lat").isEmpty() && !req.get("lng").isEmpty()) {
				u.put("lat", Double.parseDouble(req.get("lat")));
				u.put("lng", Double.parseDouble(req.get("lng")));
			}
			return Server.ok(Db.row("identity", u.get("identity"), "user_name", u.get("user_name"), "mobile", u.get("mobile"),
					"head_portrait", u.get("head_portrait"), "actype", u.get("actype"), "token", u.get("token"),
					"integral", u.get("integral")), "登录成功");
		});
		// 注册：已存的手机号不能再注册
		s.on("Authentication/Login/register", req -> {
			if (s.db.find("users", "mobile", req.get("mobile")) != null) {
				return Server.fail("该手机号已注册");
			}
			Map<String, Object> u = s.db.insert("users", Db.row("mobile", req.get("mobile"), "password", req.get("password"),
					"fullname", req.get("fullname"), "user_name", req.get("fullname"), "username", req.get("username"),
					"carmobile", req.get("carmobile"), "adress", req.get("adress"), "actype", req.get("actype"),
					"head_portrait", "", "integral", 0));
			u.put("token", "token" + u.get("identity"));
			return Server.ok(u.get("identity"), "注册成功");
		});
		// 忘记密码：手机号和车牌号对上同一个用户，新密码与原密码不同
		s.on("Authentication/Login/forgetpass", req -> {
			for (Map<String, Object> u : s.db.where("users", "mobile", req.get("mobile"))) {
				if (String.valueOf(u.get("carmobile")).equals(req.get("carmobile")) && !req.get("password").isEmpty()
						&& !String.valueOf(u.get("password")).equals(req.get("password"))) {
					u.put("password", req.get("password"));
					return Server.ok("", "密码修改成功");
				}
			}
			return Server.fail("密码修改失败");
		});
		// 推送服务器：登录后登记手机号和推送id
		s.on("Push/Pushrolls/LoginPush", req -> {
			s.db.insert("pushes", Db.row("userid", req.get("userid"), "pushid", req.get("pushid"), "sjname", req.get("sjname"),
					"setup_date", Db.now()));
			return Server.ok("", "登记成功");
		});
	}
}
