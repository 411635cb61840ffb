// A plain stand-in for the school platform that the app talks to: the personal assistant requests
// (PersonalAssistantMsg): memos, class activities and sign-ups, and parents' evaluations of teachers.
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AssistantRoutes extends Routes {

	static void register() {
		memos();
		activities();
		evaluations();
	}

	// ------------------------------------------------------------ memos ("memos")

	private static void memos() {
		// save: c, role, content, tag, mtype, status, notice_date, begin_date (NoteActivity wants
		// exactly {"state":1})
		route("PersonalAssistantMsg", "1", r -> {
			Store.add("memos", obj("account", r.p("c"), "role", r.p("role"), "begin_date", r.p("begin_date"),
					"tag", r.p("tag"), "content", r.p("content"), "notice_date", r.p("notice_date"),
					"mtype", r.p("mtype"), "status", r.p("status")));
			return obj("state", 1);
		});
		// a month's memos: c, ym (yyyy-MM)
		route("PersonalAssistantMsg", "2", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : Store.all("memos")) {
				if (s(m, "account").equals(r.p("c")) && s(m, "begin_date").startsWith(r.p("ym"))) {
					list.add(obj("begin_date", s(m, "begin_date"), "tag", s(m, "tag"), "content", s(m, "content")));
				}
			}
			return list.isEmpty() ? state("-1") : obj("state", "1", "list", arr(list));
		});
		// delete a day's memo: c, ymd
		route("PersonalAssistantMsg", "3", r -> {
			for (Iterator<JsonObject> it = Store.all("memos").iterator(); it.hasNext();) {
				JsonObject m = it.next();
				if (s(m, "account").equals(r.p("c")) && s(m, "begin_date").equals(r.p("ymd"))) {
					Store.remove("memos", m);
				}
			}
			return state("1");
		});
	}

	// ------------------------------------------------------------ activities ("activities", "enrolls")

	/**
	 * The activities the account sees: all for the principal; otherwise those of no class, of the
	 * account's classes, or created by the account; newest first.
	 */
	static List<JsonObject> activitiesFor(String account) {
		JsonObject u = user(account);
		String role = s(u, "role");
		List<String> mine = classesOf(account);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : Store.all("activities")) {
			String cls = s(a, "user_class");
			if ("3".equals(role) || cls.isEmpty() || mine.contains(cls) || account.equals(s(a, "user_id"))) {
				out.add(a);
			}
		}
		return newestFirst(out);
	}

	private static void activities() {
		// publish (multipart when pictures come along): c, role, user_class, tag, begin_date, end_date,
		// address, content, status, files
		route("PersonalAssistantMsg", "5", r -> {
			JsonObject a = obj("row_id", Store.nextId("activities", "row_id"), "user_id", r.p("c"), "role", r.p("role"),
					"user_class", r.p("user_class"), "tag", r.p("tag"), "begin_date", r.p("begin_date"),
					"end_date", r.p("end_date"), "address", r.p("address"), "content", r.p("content"),
					"meeting_time", r.p("begin_date"), "status", r.p("status"), "update_date", Store.now());
			ManageRoutes.pictures(a, "user_picture", r);
			Store.add("activities", a);
			return state("1");
		});
		// list: c, role, page (5 a page); start_status 0 signing up, 1 under way, 2 over
		route("PersonalAssistantMsg", "6", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			String today = Store.day(0);
			for (JsonObject a : page(activitiesFor(r.p("c")), r.i("page", 0), 5)) {
				JsonObject o = a.deepCopy();
				String begin = s(a, "begin_date");
				String end = s(a, "end_date");
				o.addProperty("start_status", today.compareTo(begin) < 0 ? "0" : today.compareTo(end) <= 0 ? "1" : "2");
				o.addProperty("enroll_status", enroll(s(a, "row_id"), r.p("c")) == null ? "0" : "1");
				o.addProperty("persons", String.valueOf(enrolled(s(a, "row_id")).size()));
				list.add(o);
			}
			return listOrNothing(list);
		});
		// delete: rowid
		route("PersonalAssistantMsg", "7", r -> {
			JsonObject a = Store.find("activities", "row_id", r.p("rowid"));
			if (a == null) {
				return state("-1");
			}
			Store.remove("activities", a);
			return state("1");
		});
		// sign up: rowid2, c
		route("PersonalAssistantMsg", "14", r -> {
			if (Store.find("activities", "row_id", r.p("rowid2")) == null) {
				return state("-1");
			}
			if (enroll(r.p("rowid2"), r.p("c")) == null) {
				Store.add("enrolls", obj("row_id", r.p("rowid2"), "account", r.p("c"), "update_date", Store.now()));
			}
			return state("1");
		});
		// who signed up: rowid2; a parent stands for the child
		route("PersonalAssistantMsg", "15", r -> {
			List<JsonObject> info = new ArrayList<JsonObject>();
			for (JsonObject e : enrolled(r.p("rowid2"))) {
				String student = studentOf(s(e, "account"));
				JsonObject st = user(student);
				JsonObject cls = classByNum(s(st, "classnum"));
				info.add(obj("name", s(st, "name"), "icon", icon(student), "sex", s(st, "sex"), "age", age(s(st, "birthday")),
						"tel", s(e, "account"), "classnum", s(cls, "num"), "classname", s(cls, "name")));
			}
			return info.isEmpty() ? state("-1") : obj("state", "1", "info", arr(info));
		});
	}

	private static JsonObject enroll(String rowid, String account) {
		for (JsonObject e : enrolled(rowid)) {
			if (s(e, "account").equals(account)) {
				return e;
			}
		}
		return null;
	}

	private static List<JsonObject> enrolled(String rowid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject e : Store.all("enrolls")) {
			if (s(e, "row_id").equals(rowid)) {
				out.add(e);
			}
		}
		return out;
	}

	private static String age(String birthday) {
		if (birthday.length() < 4) {
			return "";
		}
		try {
			return String.valueOf(Integer.parseInt(Store.day(0).substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	// ------------------------------------------------------------ evaluations of teachers ("evaluations")

	private static void evaluations() {
		// the teachers a parent can evaluate (the child's class teacher); all teachers for others.
		// AddCommentActivity takes {"state":-1} for none.
		route("PersonalAssistantMsg", "13", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			List<String> teachers = new ArrayList<String>();
			JsonObject u = user(r.p("c"));
			if ("0".equals(s(u, "role")) || "1".equals(s(u, "role"))) {
				String t = teacherOf(studentOf(r.p("c")));
				if (!t.isEmpty()) {
					teachers.add(t);
				}
			} else if (u != null) {
				for (JsonObject t : Store.all("users")) {
					if ("2".equals(s(t, "role"))) {
						teachers.add(s(t, "account"));
					}
				}
			}
			for (String t : teachers) {
				JsonObject tu = user(t);
				list.add(obj("NAME", s(tu, "name"), "SEX", s(tu, "sex"), "ICON", icon(t), "TEACHER_MOBILE", t));
			}
			return list.isEmpty() ? obj("state", -1) : obj("state", "1", "list", arr(list));
		});
		// new: c, role, teachermobile, score, content, status
		route("PersonalAssistantMsg", "8", r -> {
			Store.add("evaluations", obj("ROW_ID", String.valueOf(Store.nextId("evaluations", "ROW_ID")),
					"USER_ID", r.p("c"), "ROLE", r.p("role"), "TEACHER_MOBILE", r.p("teachermobile"),
					"SCORE", r.i("score", 0), "CONTENT", r.p("content"), "STATUS", r.p("status"),
					"USER_CLASS", s(user(studentOf(r.p("c"))), "classnum"), "UPDATE_DATE", Store.now()));
			return state("1");
		});
		// edit: rowid, score, content (the teacher stays the one evaluated)
		route("PersonalAssistantMsg", "9", r -> {
			JsonObject e = Store.find("evaluations", "ROW_ID", r.p("rowid"));
			if (e == null) {
				return state("-1");
			}
			e.addProperty("SCORE", r.i("score", 0));
			e.addProperty("CONTENT", r.p("content"));
			e.addProperty("UPDATE_DATE", Store.now());
			return state("1");
		});
		// a parent's own evaluations: c (teachermobile narrows them when given)
		route("PersonalAssistantMsg", "10", r -> evaluationsOf(r.p("c"), teacher(r.p("teachermobile"))));
		// a teacher's evaluations: teachermobile (the teacher's own account when missing)
		route("PersonalAssistantMsg", "11", r -> {
			String t = teacher(r.p("teachermobile"));
			return evaluationsOf(null, t == null ? r.p("c") : t);
		});
	}

	private static String teacher(String teachermobile) {
		return teachermobile.isEmpty() || "null".equals(teachermobile) ? null : teachermobile;
	}

	/** CommentResponse: the list, the totals (point) and the count per star (data). */
	private static JsonObject evaluationsOf(String parent, String teacher) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject e : Store.all("evaluations")) {
			if ((parent == null || s(e, "USER_ID").equals(parent)) && (teacher == null || s(e, "TEACHER_MOBILE").equals(teacher))) {
				list.add(e);
			}
		}
		if (list.isEmpty()) {
			return state("-1");
		}
		int sum = 0;
		int[] perStar = new int[6];
		for (JsonObject e : list) {
			int sc = Math.max(0, Math.min(5, n(e, "SCORE")));
			sum += sc;
			perStar[sc]++;
		}
		JsonArray data = new JsonArray();
		for (int star = 5; star >= 1; star--) {
			if (perStar[star] > 0) {
				data.add(obj("COUNT", perStar[star], "SUM", star * perStar[star], "SCORE", star));
			}
		}
		JsonArray point = new JsonArray();
		point.add(obj("COUNT", list.size(), "SUM_SCORE", sum, "TEACHER_MOBILE", teacher == null ? "" : teacher));
		return obj("state", "1", "score", sum, "count", String.valueOf(list.size()),
				"list", arr(newestFirst(list)), "point", point, "data", data);
	}
}
