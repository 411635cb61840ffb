// A plain stand-in for the school platform that the app talks to: classes, teams and student files
// (AppClassMsg, MessageController, KeJianMessage) and red packets (MessageController 61-67).
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Students are the role "0" users; their file fields (id, nickname, payment, exp, money, address,
 * grade, favorite, teamnum, classnum, teacher) live on the same record. Teams ("teams") hold a
 * student's account in each of the slots wisdom / brave / joy / love, "" for an empty slot.
 */
final class ControllerRoutes extends Routes {

	private static final String[] SLOTS = { "wisdom", "brave", "joy", "love" };

	static void register() {
		classRoutes();
		teams();
		students();
		redPackets();
	}

	// ------------------------------------------------------------ classes ("classes")

	private static void classRoutes() {
		// the classes of userID (a teacher's own, all for the principal, the child's for a parent,
		// as classesOf); classinfo0..classinfoN and size (ClassinfoResponse)
		route("AppClassMsg", "3", r -> {
			JsonObject o = state("1");
			int i = 0;
			for (JsonObject c : classes()) {
				if (classesOf(r.p("userID")).contains(s(c, "num")) && i < 14) {
					o.add("classinfo" + i++, obj("id", s(c, "id"), "userID", s(c, "userID"), "icon", s(c, "icon"),
							"num", s(c, "num"), "name", s(c, "name"),
							"studentNum", String.valueOf(studentsOf(s(c, "num")).size())));
				}
			}
			if (i == 0) {
				return state("-1");
			}
			o.addProperty("size", String.valueOf(i));
			return o;
		});
		// new class: userID, icon, name
		route("MessageController", "3", r -> {
			for (JsonObject c : classes()) {
				if (s(c, "userID").equals(r.p("userID")) && s(c, "name").equals(r.p("name"))) {
					return state("0");
				}
			}
			int id = Store.nextId("classes", "id");
			Store.add("classes", obj("id", String.valueOf(id), "num", String.valueOf(Store.nextId("classes", "num")),
					"name", r.p("name"), "icon", r.p("icon"), "userID", r.p("userID"), "progress", 0));
			return state("1");
		});
		// rename / new icon: classnum, name, icon
		route("MessageController", "5", r -> {
			JsonObject c = classByNum(r.p("classnum"));
			if (c == null) {
				return state("-1");
			}
			setIf(c, "name", r.p("name"));
			setIf(c, "icon", r.p("icon"));
			return state("1");
		});
	}

	// ------------------------------------------------------------ teams ("teams")

	private static void teams() {
		// a class's teams: classnum; {"classinfo":{"teamsize":n,"teamlist":{"team0":{...}}}}
		route("MessageController", "4", r -> {
			JsonObject list = new JsonObject();
			int i = 0;
			for (JsonObject t : Store.all("teams")) {
				if (s(t, "classnum").equals(r.p("classnum"))) {
					JsonObject o = obj("teamID", n(t, "teamID"), "icon", n(t, "icon"), "name", s(t, "name"),
							"classnum", n(t, "classnum"), "num", n(t, "num"), "slogan", s(t, "slogan"),
							"taget", s(t, "taget"), "music", s(t, "music"));
					for (String slot : SLOTS) {
						JsonObject st = user(s(t, slot));
						o.add(slot, st == null ? el("") : studentFile(st));
					}
					list.add("team" + i++, o);
				}
			}
			return obj("state", "1", "classinfo", obj("teamsize", i, "teamlist", list));
		});
		// new team: classnum, name, icon, slogan, taget, music
		route("MessageController", "6", r -> {
			int num = 1;
			for (JsonObject t : Store.all("teams")) {
				if (s(t, "classnum").equals(r.p("classnum"))) {
					num = Math.max(num, n(t, "num") + 1);
				}
			}
			Store.add("teams", obj("teamID", Store.nextId("teams", "teamID"), "classnum", r.p("classnum"), "num", num,
					"name", r.p("name"), "icon", r.p("icon"), "slogan", r.p("slogan"), "taget", r.p("taget"),
					"music", r.p("music"), "wisdom", "", "brave", "", "joy", "", "love", ""));
			return state("1");
		});
		// edit team: teamID, name, icon, slogan, taget, music
		route("MessageController", "7", r -> {
			JsonObject t = Store.find("teams", "teamID", r.p("teamID"));
			if (t == null) {
				return state("-1");
			}
			setIf(t, "name", r.p("name"));
			setIf(t, "icon", r.p("icon"));
			t.addProperty("slogan", r.p("slogan"));
			t.addProperty("taget", r.p("taget"));
			t.addProperty("music", r.p("music"));
			return state("1");
		});
		// take a student off a team: teamID, studentID
		route("MessageController", "11", r -> {
			JsonObject t = Store.find("teams", "teamID", r.p("teamID"));
			JsonObject st = Store.find("users", "id", r.p("studentID"));
			if (t == null || st == null) {
				return obj("state", -1);
			}
			for (String slot : SLOTS) {
				if (s(t, slot).equals(s(st, "account"))) {
					t.addProperty(slot, "");
				}
			}
			st.addProperty("teamnum", -1);
			return obj("state", 1);
		});
		// put a student in a team's slot: studentID, teamID, teamnum, classnum, role (the slot)
		route("MessageController", "12", r -> {
			JsonObject t = Store.find("teams", "teamID", r.p("teamID"));
			JsonObject st = Store.find("users", "id", r.p("studentID"));
			if (t == null || st == null || !t.has(r.p("role"))) {
				return state("-1");
			}
			t.addProperty(r.p("role"), s(st, "account"));
			st.addProperty("classnum", s(t, "classnum"));
			st.addProperty("teamnum", n(t, "num"));
			return state("1");
		});
	}

	// ------------------------------------------------------------ student files

	/** A student in the file shape ClassInfoActivity and ClassGvAdapter read. */
	static JsonObject studentFile(JsonObject st) {
		return obj("id", n(st, "id"), "userID", s(st, "teacher"), "name", s(st, "name"), "nickname", s(st, "nickname"),
				"icon", s(st, "img"), "birthday", s(st, "birthday"), "tel", s(st, "account"),
				"gender", "0".equals(s(st, "sex")) ? "女" : "男", "school", s(Store.object("school"), "name"),
				"grade", s(st, "grade"), "address", s(st, "address"), "favorite", s(st, "favorite"),
				"payment", s(st, "payment"), "exp", n(st, "exp"), "money", n(st, "money"),
				"teamnum", st.has("teamnum") ? n(st, "teamnum") : -1,
				"classnum", s(st, "classnum").isEmpty() ? -1 : n(st, "classnum"));
	}

	private static boolean onTeam(String account) {
		for (JsonObject t : Store.all("teams")) {
			for (String slot : SLOTS) {
				if (s(t, slot).equals(account)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void students() {
		// a teacher's students on no team yet: userID; {"student0":{...},...,"size":n}
		route("KeJianMessage", "10", r -> {
			List<String> mine = classesOf(r.p("userID"));
			JsonObject o = new JsonObject();
			int i = 0;
			for (JsonObject st : Store.all("users")) {
				if ("0".equals(s(st, "role")) && (mine.contains(s(st, "classnum")) || s(st, "teacher").equals(r.p("userID")))
						&& !onTeam(s(st, "account"))) {
					o.add("student" + i++, studentFile(st));
				}
			}
			o.addProperty("size", i);
			return o;
		});
		// new student file: userID (teacher), name, nickname, gender, year, month, day, tel, address,
		// school, grade, teamnum, classnum, payment, icon; state "0" when the tel is taken
		route("MessageController", "8", r -> {
			if (user(r.p("tel")) != null) {
				return state("0");
			}
			JsonObject st = obj("account", r.p("tel"), "password", "", "role", "0", "name", r.p("name"));
			fileFields(st, r);
			st.addProperty("id", Store.nextId("users", "id"));
			st.addProperty("teacher", r.p("userID"));
			st.addProperty("img", r.p("icon").isEmpty() ? "head.jpg" : r.p("icon") + ".jpg");
			st.addProperty("exp", 0);
			st.addProperty("money", 0);
			Store.add("users", st);
			return state("1");
		});
		// edit a student file: studentID and the fields of type 8
		route("MessageController", "9", r -> {
			JsonObject st = Store.find("users", "id", r.p("studentID"));
			if (st == null) {
				return state("-1");
			}
			setIf(st, "name", r.p("name"));
			fileFields(st, r);
			return state("1");
		});
		// a student file's head picture: c, name (the file name), the file
		route("MessageController", "46", r -> state(r.files.isEmpty() ? "-1" : "1"));
	}

	private static void fileFields(JsonObject st, Req r) {
		st.addProperty("nickname", r.p("nickname"));
		if (!r.p("gender").isEmpty()) {
			st.addProperty("sex", "女".equals(r.p("gender")) ? "0" : "1");
		}
		if (!r.p("year").isEmpty()) {
			st.addProperty("birthday", r.p("year") + "-" + two(r.p("month")) + "-" + two(r.p("day")));
		}
		setIf(st, "tel", r.p("tel"));
		st.addProperty("address", r.p("address"));
		st.addProperty("grade", r.p("grade"));
		setIf(st, "payment", r.p("payment"));
		if (!r.p("classnum").isEmpty() && !"-1".equals(r.p("classnum"))) {
			st.addProperty("classnum", r.p("classnum"));
		}
		if (!r.p("teamnum").isEmpty()) {
			st.addProperty("teamnum", r.i("teamnum", -1));
		}
	}

	private static String two(String s) {
		return s.length() == 1 ? "0" + s : s;
	}

	// ------------------------------------------------------------ red packets ("redPackets", "skins")

	private static void redPackets() {
		// skins
		route("MessageController", "61", r -> obj("skins", Store.list("skins").deepCopy()));
		// send: c, themeId, title, money, customer (phones, comma-separated)
		route("MessageController", "62", r -> {
			List<String> customers = split(r.p("customer"));
			double money;
			try {
				money = Double.parseDouble(r.p("money"));
			} catch (NumberFormatException e) {
				return obj("state", 0);
			}
			long now = System.currentTimeMillis();
			for (String customer : customers) {
				Store.add("redPackets", obj("id", Store.nextId("redPackets", "id"), "sender", r.p("c"),
						"themeId", r.p("themeId"), "title", r.p("title"), "money", money, "customer", customer,
						"createDate", now, "expirationDay", now + 30L * 24 * 3600 * 1000, "status", "1",
						"school", s(Store.object("school"), "name"), "verifier", ""));
			}
			return obj("state", customers.isEmpty() ? 0 : 1);
		});
		// sent by me: c
		route("MessageController", "63", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : Store.all("redPackets")) {
				if (s(p, "sender").equals(r.p("c"))) {
					list.add(p);
				}
			}
			return obj("redPackets", list);
		});
		// received by me: c
		route("MessageController", "64", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : Store.all("redPackets")) {
				if (s(p, "customer").equals(r.p("c"))) {
					list.add(p);
				}
			}
			return obj("redPackets", obj("persons", list));
		});
		// verified by me: c
		route("MessageController", "65", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : Store.all("redPackets")) {
				if (s(p, "verifier").equals(r.p("c"))) {
					list.add(p);
				}
			}
			return obj("redPacket", list);
		});
		// by the receiver's phone: customer
		route("MessageController", "66", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : Store.all("redPackets")) {
				if (s(p, "customer").equals(r.p("customer"))) {
					list.add(p);
				}
			}
			return obj("redPacket", list);
		});
		// verify (mark used): id, c
		route("MessageController", "67", r -> {
			JsonObject p = Store.find("redPackets", "id", r.p("id"));
			if (p == null || !"1".equals(s(p, "status"))) {
				return obj("state", 0);
			}
			p.addProperty("status", "2");
			p.addProperty("verifier", r.p("c"));
			return obj("state", 1);
		});
	}
}
