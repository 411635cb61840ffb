// A plain stand-in for the school platform that the app talks to: accounts (AccountMsg: register,
// login, password reset, profile) and head pictures (UserHeadImg.aspx).
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * AccountMsg answers LoginActivity (LoginResponse), RegisterActivity and ForgetPasswordActivity
 * (result "successful" / "Account wrong" / "Password wrong" / "Account exists"),
 * UserInfoActivity, MineActivity and MineConversationInfo (UserinfoResp,
 * ConversationUserinfoResp) and the profile edits of UserInfoActivity / UpdateUserinfoActivity.
 */
final class AccountRoutes extends Routes {

	static void register() {
		// login: c, p, role
		route("AccountMsg", "2", r -> {
			JsonObject u = user(r.p("c"));
			if (u == null || !s(u, "role").equals(r.p("role"))) {
				return obj("state", "0", "result", "Account wrong");
			}
			if (s(u, "password").isEmpty() || !s(u, "password").equals(r.p("p"))) {
				return obj("state", "0", "result", "Password wrong");
			}
			String c = r.p("c");
			JsonObject school = Store.object("school");
			return obj("state", "1", "result", "successful", "token1", "t1" + c, "token2", "t2" + c,
					"name", s(u, "name"), "icon", icon(c), "schoolName", s(school, "name"),
					"schoolId", s(school, "id"), "disableGroup", s(school, "disableGroup"));
		});
		// register: c, p, name, role
		route("AccountMsg", "1", r -> {
			if (user(r.p("c")) != null) {
				return obj("state", "0", "result", "Account exists");
			}
			Store.add("users", obj("account", r.p("c"), "password", r.p("p"), "role", r.p("role"),
					"name", r.p("name"), "img", "head.jpg", "sex", "1", "birthday", "", "tel", r.p("c"),
					"province", "", "city", "", "area", ""));
			return obj("state", "1", "result", "successful");
		});
		// password reset: c, p, role
		route("AccountMsg", "3", r -> {
			JsonObject u = user(r.p("c"));
			if (u == null || !s(u, "role").equals(r.p("role"))) {
				return obj("state", "0", "result", "Account wrong");
			}
			u.addProperty("password", r.p("p"));
			return obj("state", "1", "result", "successful");
		});
		// profile: c, role
		route("AccountMsg", "5", r -> {
			JsonObject u = user(r.p("c"));
			if (u == null) {
				return state("-1");
			}
			JsonArray pics = new JsonArray();
			JsonArray own = u.has("pics") ? u.getAsJsonArray("pics") : new JsonArray();
			for (int i = 0; i < 3; i++) {
				pics.add(obj("url", i < own.size() ? img(own.get(i).getAsString()) : ""));
			}
			JsonObject c = classByNum(s(user(studentOf(r.p("c"))), "classnum"));
			return obj("state", "1", "user_id", s(u, "account"), "name", s(u, "name"), "tel", s(u, "tel"),
					"sex", s(u, "sex"), "birthday", s(u, "birthday"), "province", s(u, "province"),
					"city", s(u, "city"), "icon", icon(s(u, "account")), "pic", pics,
					"school", s(Store.object("school"), "name"), "grade", s(u, "grade"),
					"classnum", s(c, "name"), "role", s(u, "role"));
		});
		// profile edit: c, name, tel, sex ("true" male), birthday, province, city, area, favorite
		route("AccountMsg", "4", r -> {
			JsonObject u = user(r.p("c"));
			if (u == null) {
				return state("-1");
			}
			setIf(u, "name", r.p("name"));
			setIf(u, "tel", r.p("tel"));
			if (!r.p("sex").isEmpty()) {
				u.addProperty("sex", "true".equals(r.p("sex")) ? "1" : "0");
			}
			setIf(u, "birthday", r.p("birthday"));
			setIf(u, "province", r.p("province"));
			setIf(u, "city", r.p("city"));
			setIf(u, "area", r.p("area"));
			setIf(u, "favorite", r.p("favorite"));
			return state("1");
		});
		// head picture upload (MineActivity, MineConversationInfo): account, the file
		route("UserHeadImg.aspx", null, r -> {
			JsonObject u = user(r.p("account"));
			if (u == null || r.files.isEmpty()) {
				return obj("status", "0", "userimg", "");
			}
			u.addProperty("img", uploaded(r).get(0));
			return obj("status", "1", "userimg", icon(r.p("account")));
		});
	}
}
