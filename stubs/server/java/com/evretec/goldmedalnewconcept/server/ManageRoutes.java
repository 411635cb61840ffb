// A plain stand-in for the school platform that the app talks to: the school management requests
// (ManageMsg): homework, leave, attendance, notices, course progress, teaching reflections, teaching
// videos, test themes and scores, and the home page summary.
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ManageRoutes extends Routes {

	static void register() {
		homework();
		leave();
		attendance();
		notices();
		lessons();
		videos();
		scores();
		route("ManageMsg", "101", ManageRoutes::home);
	}

	// ------------------------------------------------------------ homework ("homework")

	private static void homework() {
		// assign: c, role, studentids (JSON [{name, icon, sttel}]), title, school, userclass,
		// content, comment, status
		route("ManageMsg", "1", r -> {
			JsonArray students = new JsonArray();
			for (JsonElement e : JsonParser.parseString(r.p("studentids").isEmpty() ? "[]" : r.p("studentids"))
					.getAsJsonArray()) {
				students.add(s(e.getAsJsonObject(), "sttel"));
			}
			int id = Store.nextId("homework", "row_id");
			String now = Store.now();
			List<String> ids = new ArrayList<String>();
			for (JsonElement e : students) {
				ids.add(e.getAsString());
			}
			Store.add("homework", obj("row_id", String.valueOf(id), "user_id", r.p("c"), "role", r.p("role"),
					"user_class", r.p("userclass"), "title", r.p("title"), "content", r.p("content"),
					"comment", r.p("comment"), "school", r.p("school"), "status", r.p("status"),
					"create_date", now, "update_date", now, "student_id", String.join(",", ids),
					"students", students));
			return obj("state", "1", "rowid", String.valueOf(id));
		});
		// who got one homework: rowid
		route("ManageMsg", "2", r -> {
			JsonObject hw = Store.find("homework", "row_id", r.p("rowid"));
			if (hw == null) {
				return state("-1");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String st : split(s(hw, "student_id"))) {
				list.add(obj("name", name(st), "icon", icon(st), "sttel", st));
			}
			return listOrNothing(list);
		});
		// a teacher's homework of a class: userclass, yearmonth, page (10 a page)
		route("ManageMsg", "3", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject hw : Store.all("homework")) {
				if (s(hw, "user_class").equals(r.p("userclass")) && s(hw, "update_date").startsWith(r.p("yearmonth"))) {
					list.add(hw);
				}
			}
			return listOrNothing(page(newestFirst(list), r.i("page", 0), 10));
		});
		// a student's (a parent's child's) homework: c, role, yearmonth, page (10 a page)
		route("ManageMsg", "4", r -> {
			String student = studentOf(r.p("c"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject hw : Store.all("homework")) {
				if (split(s(hw, "student_id")).contains(student) && s(hw, "update_date").startsWith(r.p("yearmonth"))) {
					list.add(hw);
				}
			}
			return listOrNothing(page(newestFirst(list), r.i("page", 0), 10));
		});
	}

	// ------------------------------------------------------------ leave ("leaves")

	private static void leave() {
		// request: c, role, begin_date, end_date, content
		route("ManageMsg", "13", r -> {
			String student = studentOf(r.p("c"));
			int id = Store.nextId("leaves", "ROW_ID");
			String now = Store.now();
			Store.add("leaves", obj("ROW_ID", id, "USER_ID", r.p("c"), "ROLE", r.p("role"), "STUDENT_ID", student,
					"studentname", name(student), "STUDENT_NAME", name(student), "TEACHER_MOBILE", teacherOf(student),
					"CONTENT", r.p("content"), "BEGIN_DATE", r.p("begin_date"), "END_DATE", r.p("end_date"),
					"CREATE_DATE", now, "UPDATE_DATE", now, "STATUS", "0"));
			return obj("state", "1", "rowid", String.valueOf(id));
		});
		// approve: rowid, status
		route("ManageMsg", "14", r -> {
			JsonObject l = Store.find("leaves", "ROW_ID", r.p("rowid"));
			if (l == null) {
				return state("-1");
			}
			l.addProperty("STATUS", r.p("status").isEmpty() ? "1" : r.p("status"));
			l.addProperty("UPDATE_DATE", Store.now());
			return state("1");
		});
		// the requester's own requests: c
		route("ManageMsg", "15", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			int pass = 0;
			for (JsonObject l : Store.all("leaves")) {
				if (s(l, "USER_ID").equals(r.p("c"))) {
					list.add(l);
					pass += "1".equals(s(l, "STATUS")) ? 1 : 0;
				}
			}
			if (list.isEmpty()) {
				return state("-1");
			}
			return obj("state", "1", "pass", String.valueOf(pass), "list", arr(newestFirst(list)));
		});
		// a teacher's students' requests: c
		route("ManageMsg", "16", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject l : newestFirst(Store.all("leaves"))) {
				if (s(l, "TEACHER_MOBILE").equals(r.p("c"))) {
					JsonObject o = l.deepCopy();
					o.addProperty("icon", icon(s(l, "USER_ID")));
					list.add(o);
				}
			}
			return listOrNothing(list);
		});
	}

	// ------------------------------------------------------------ attendance ("attendance")

	private static void attendance() {
		// a class on a day: user_class, attendance_date; a student without a record is "0" (present)
		route("ManageMsg", "18", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject st : studentsOf(r.p("user_class"))) {
				String type = "0";
				for (JsonObject a : Store.all("attendance")) {
					if (s(a, "user_class").equals(r.p("user_class")) && s(a, "attendance_date").equals(r.p("attendance_date"))
							&& s(a, "sttel").equals(s(st, "account"))) {
						type = s(a, "attendance_type");
					}
				}
				list.add(obj("name", s(st, "name"), "sttel", s(st, "account"), "ATTENDANCE_TYPE", type));
			}
			return listOrNothing(list);
		});
		// save a class's day: c, user_class, attendance_date, list ({"list":[{name, sttel, ATTENDANCE_TYPE}]})
		route("ManageMsg", "17", r -> {
			String cls = r.p("user_class");
			String date = r.p("attendance_date");
			for (Iterator<JsonElement> it = Store.list("attendance").iterator(); it.hasNext();) {
				JsonObject a = it.next().getAsJsonObject();
				if (s(a, "user_class").equals(cls) && s(a, "attendance_date").equals(date)) {
					it.remove();
				}
			}
			JsonObject saved = JsonParser.parseString(r.p("list").isEmpty() ? "{}" : r.p("list")).getAsJsonObject();
			if (saved.has("list") && saved.get("list").isJsonArray()) {
				for (JsonElement e : saved.getAsJsonArray("list")) {
					JsonObject st = e.getAsJsonObject();
					String type = s(st, "ATTENDANCE_TYPE").isEmpty() ? "0" : s(st, "ATTENDANCE_TYPE");
					Store.add("attendance", obj("row_id", String.valueOf(Store.nextId("attendance", "row_id")),
							"user_class", cls, "attendance_date", date, "sttel", s(st, "sttel"), "name", s(st, "name"),
							"attendance_type", type, "user_id", r.p("c"), "role", r.p("role"), "status", "0",
							"update_date", Store.now()));
				}
			}
			return state("1");
		});
		// a parent's child's record: c, page
		route("ManageMsg", "43", r -> {
			String student = studentOf(r.p("c"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject a : Store.all("attendance")) {
				if (s(a, "sttel").equals(student)) {
					JsonObject o = a.deepCopy();
					o.addProperty("row_id", n(a, "row_id"));
					list.add(o);
				}
			}
			Collections.sort(list, (a, b) -> s(b, "attendance_date").compareTo(s(a, "attendance_date")));
			if (list.isEmpty() || r.i("page", 0) > 0) {
				return state("-1");
			}
			return obj("state", "1", "total", String.valueOf(list.size()), "list", arr(list));
		});
	}

	// ------------------------------------------------------------ notices ("notices")

	private static void notices() {
		PlatformServer.Handler list = r -> listOrNothing(newestFirst(Store.all("notices")));
		route("ManageMsg", "30", list);
		route("ManageMsg", "31", list);
		route("ManageMsg", "32", list);
		// publish (multipart when pictures come along): c, role, tag, content, status, files
		route("ManageMsg", "28", r -> {
			JsonObject n = obj("row_id", String.valueOf(Store.nextId("notices", "row_id")), "user_id", r.p("c"),
					"role", r.p("role"), "tag", r.p("tag"), "content", r.p("content"), "status", r.p("status"),
					"user_class", "", "update_date", Store.now());
			pictures(n, "user_picture", r);
			Store.add("notices", n);
			return state("1");
		});
		// delete: jsonid ([{"rowid":"..."}])
		route("ManageMsg", "29", r -> {
			int removed = 0;
			for (JsonElement e : JsonParser.parseString(r.p("jsonid").isEmpty() ? "[]" : r.p("jsonid")).getAsJsonArray()) {
				JsonObject n = Store.find("notices", "row_id", s(e.getAsJsonObject(), "rowid"));
				if (n != null) {
					Store.remove("notices", n);
					removed++;
				}
			}
			return state(removed > 0 ? "1" : "0");
		});
	}

	/** Puts the uploaded pictures into prefix1..prefix9 of the record. */
	static void pictures(JsonObject record, String prefix, Req r) {
		List<String> files = uploaded(r);
		for (int i = 0; i < files.size() && i < 9; i++) {
			record.addProperty(prefix + (i + 1), img(files.get(i)));
		}
	}

	// ------------------------------------------------------------ course progress, reflections

	private static void lessons() {
		// course progress of a class: userclass; classes.progress units of 18 are done
		route("ManageMsg", "19", r -> {
			JsonObject c = classByNum(r.p("userclass"));
			if (c == null) {
				return obj("mDatas", new JsonArray());
			}
			List<JsonObject> units = new ArrayList<JsonObject>();
			for (int u = 1; u <= 18; u++) {
				units.add(obj("flag", u <= n(c, "progress"), "name", "Unit" + u));
			}
			return obj("mDatas", arr(units));
		});
		// save a reflection ("reflections"): c, userclass, lesson, unit, content
		route("ManageMsg", "20", r -> {
			JsonObject f = reflection(r.p("c"), r.p("userclass"), r.p("lesson"));
			if (f == null) {
				f = obj("c", r.p("c"), "userclass", r.p("userclass"), "lesson", r.p("lesson"), "unit", r.p("unit"));
				Store.add("reflections", f);
			}
			f.addProperty("content", r.p("content"));
			f.addProperty("status", "1");
			f.addProperty("edit_status", "1");
			f.addProperty("update_date", Store.now());
			return state("1");
		});
		// read a reflection: c, userclass, lesson, unit
		route("ManageMsg", "21", r -> {
			JsonObject f = reflection(r.p("c"), r.p("userclass"), r.p("lesson"));
			return f == null ? state("-1") : obj("state", "1", "content", s(f, "content"));
		});
		// the lessons with a reflection: c, userclass
		route("ManageMsg", "22", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject f : Store.all("reflections")) {
				if (s(f, "c").equals(r.p("c")) && s(f, "userclass").equals(r.p("userclass"))) {
					list.add(obj("lesson", s(f, "lesson"), "status", s(f, "status"), "edit_status", s(f, "edit_status")));
				}
			}
			return obj("state", list.isEmpty() ? "-1" : "1", "list", arr(list));
		});
	}

	private static JsonObject reflection(String c, String userclass, String lesson) {
		for (JsonObject f : Store.all("reflections")) {
			if (s(f, "c").equals(c) && s(f, "userclass").equals(userclass) && s(f, "lesson").equals(lesson)) {
				return f;
			}
		}
		return null;
	}

	// ------------------------------------------------------------ teaching videos ("videos")

	private static void videos() {
		// upload (multipart when a cover picture comes along): c, vtype, title, url, picname
		route("ManageMsg", "23", r -> {
			List<String> files = uploaded(r);
			Store.add("videos", obj("row_id", String.valueOf(Store.nextId("videos", "row_id")), "user_id", r.p("c"),
					"vtype", r.p("vtype"), "title", r.p("title"), "tag", r.p("tag"), "url", r.p("url"),
					"picture_url", img(files.isEmpty() ? "video.jpg" : files.get(0)), "create_date", Store.now(),
					"play_times", 0));
			return state("1");
		});
		// one teacher's videos: teacherid, vtype
		route("ManageMsg", "25", r -> videoList(r.p("teacherid"), r.p("vtype")));
		// the school's videos: vtype
		route("ManageMsg", "26", r -> videoList(null, r.p("vtype")));
	}

	private static JsonObject videoList(String teacher, String vtype) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : Store.all("videos")) {
			if ((teacher == null || s(v, "user_id").equals(teacher)) && s(v, "vtype").equals(vtype)) {
				list.add(v);
			}
		}
		return listOrNothing(newestFirst(list));
	}

	// ------------------------------------------------------------ test themes and scores

	private static void scores() {
		// a class's test themes ("testThemes"): userclass, page (5 a page)
		route("ManageMsg", "36", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject t : Store.all("testThemes")) {
				if (s(t, "user_class").equals(r.p("userclass"))) {
					list.add(t);
				}
			}
			return listOrNothing(page(newestFirst(list), r.i("page", 0), 5));
		});
		// new theme: c, userclass, tag
		route("ManageMsg", "33", r -> {
			Store.add("testThemes", obj("row_id", String.valueOf(Store.nextId("testThemes", "row_id")),
					"tag", r.p("tag"), "user_class", r.p("userclass"), "user_id", r.p("c"), "status", "0",
					"update_date", Store.now()));
			return state("1");
		});
		// rename: rowid, tag
		route("ManageMsg", "34", r -> {
			JsonObject t = Store.find("testThemes", "row_id", r.p("rowid"));
			if (t == null) {
				return state("-1");
			}
			t.addProperty("tag", r.p("tag"));
			return state("1");
		});
		// delete, with its scores: rowid
		route("ManageMsg", "35", r -> {
			JsonObject t = Store.find("testThemes", "row_id", r.p("rowid"));
			if (t == null) {
				return state("-1");
			}
			Store.remove("testThemes", t);
			for (Iterator<JsonElement> it = Store.list("scores").iterator(); it.hasNext();) {
				if (s(it.next().getAsJsonObject(), "tagid").equals(r.p("rowid"))) {
					it.remove();
				}
			}
			return state("1");
		});
		// the students of a theme with their scores: userclass, tagid
		route("ManageMsg", "38", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject st : studentsOf(r.p("userclass"))) {
				JsonObject sc = score(r.p("tagid"), s(st, "account"));
				list.add(obj("name", s(st, "name"), "icon", icon(s(st, "account")), "sttel", s(st, "account"),
						"score_status", sc == null ? "0" : "1", "score", sc == null ? "" : s(sc, "score")));
			}
			return listOrNothing(list);
		});
		// enter a score ("scores"): userclass, tagid, userid, score, content
		route("ManageMsg", "37", r -> {
			JsonObject sc = score(r.p("tagid"), r.p("userid"));
			if (sc == null) {
				sc = obj("row_id", String.valueOf(Store.nextId("scores", "row_id")), "tagid", r.p("tagid"),
						"userclass", r.p("userclass"), "userid", r.p("userid"));
				Store.add("scores", sc);
			}
			sc.addProperty("score", r.p("score"));
			sc.addProperty("content", r.p("content"));
			sc.addProperty("update_date", Store.now());
			return state("1");
		});
		// one student's score of a theme: tagid, userid
		route("ManageMsg", "39", r -> {
			JsonObject sc = score(r.p("tagid"), r.p("userid"));
			return sc == null ? state("-1") : listOrNothing(Collections.singletonList(scoreDetail(sc)));
		});
		// a parent's child's scores: c, page (10 a page)
		route("ManageMsg", "40", r -> {
			String student = studentOf(r.p("c"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject sc : Store.all("scores")) {
				if (s(sc, "userid").equals(student)) {
					list.add(scoreDetail(sc));
				}
			}
			return listOrNothing(page(newestFirst(list), r.i("page", 0), 10));
		});
	}

	private static JsonObject score(String tagid, String student) {
		for (JsonObject sc : Store.all("scores")) {
			if (s(sc, "tagid").equals(tagid) && s(sc, "userid").equals(student)) {
				return sc;
			}
		}
		return null;
	}

	private static JsonObject scoreDetail(JsonObject sc) {
		JsonObject o = sc.deepCopy();
		o.addProperty("tag", s(Store.find("testThemes", "row_id", s(sc, "tagid")), "tag"));
		return o;
	}

	// ------------------------------------------------------------ home page summary

	/**
	 * FriendsFragment's summary: the latest notice, activity and circle post (new when its row_id
	 * differs from the one the app sends back) and the banner pictures.
	 */
	private static Object home(Req r) {
		JsonObject o = new JsonObject();
		List<JsonObject> notices = newestFirst(Store.all("notices"));
		latest(o, "NoticeInfo", notices.isEmpty() ? null : notices.get(0), "tag", "user_picture1", r);
		List<JsonObject> acts = AssistantRoutes.activitiesFor(r.p("c"));
		latest(o, "MeetingInfo", acts.isEmpty() ? null : acts.get(0), "tag", "user_picture1", r);
		List<JsonObject> posts = newestFirst(Store.all("circles"));
		latest(o, "CircleMessage", posts.isEmpty() ? null : posts.get(0), "content", "user_picture1", r);
		JsonArray banners = Store.list("banners");
		o.addProperty("RollPicture_state", banners.size() == 0 ? "0" : "1");
		o.add("RollPicture", banners.deepCopy());
		return o;
	}

	private static void latest(JsonObject o, String key, JsonObject item, String text, String picture, Req r) {
		if (item == null) {
			o.addProperty(key + "_state", "0");
			return;
		}
		JsonArray pics = new JsonArray();
		if (!s(item, picture).isEmpty()) {
			pics.add(s(item, picture));
		}
		o.addProperty(key + "_state", "1");
		o.addProperty(key + "_isNew", s(item, "row_id").equals(r.p(key + "_ID")) ? "0" : "1");
		o.addProperty(key + "_Content", s(item, text));
		o.add(key, pics);
		o.addProperty(key + "_ID", s(item, "row_id"));
	}
}
