// A plain stand-in for the school platform that the app talks to: the message centre requests
// (MessageCenter): class students, contacts and groups, teaching objectives, teachers and their
// statistics, payments, birthdays, pushes, live lessons, head pictures.
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CenterRoutes extends Routes {

	static void register() {
		// the students of a class: ttel, num (StudentInfoResponse)
		route("MessageCenter", "2", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject st : studentsOf(r.p("num"))) {
				list.add(obj("name", s(st, "name"), "icon", icon(s(st, "account")), "sttel", s(st, "account")));
			}
			return obj("state", list.isEmpty() ? "-1" : "1", "list", arr(list));
		});
		// head picture upload (UserInfoActivity): c, the file
		route("MessageCenter", "8", r -> {
			JsonObject u = user(r.p("c"));
			if (u == null || r.files.isEmpty()) {
				return state("-1");
			}
			u.addProperty("img", uploaded(r).get(0));
			return obj("state", "1", "userimg", icon(r.p("c")));
		});
		// contacts and class groups: c, role (AddressListresp)
		route("MessageCenter", "13", r -> {
			List<JsonObject> friends = new ArrayList<JsonObject>();
			for (JsonObject u : contactsOf(r.p("c"))) {
				friends.add(friend(u));
			}
			List<JsonObject> groups = new ArrayList<JsonObject>();
			for (String num : classesOf(r.p("c"))) {
				JsonObject c = classByNum(num);
				groups.add(obj("groupId", groupId(num), "groupName", s(c, "name"), "groupIcon", img("class" + s(c, "icon") + ".png")));
			}
			return obj("state", "1", "friendList", arr(friends), "groupList", arr(groups));
		});
		// key points (16) and objectives (17) of a unit ("objectives")
		route("MessageCenter", "16", r -> obj("content", s(Store.find("objectives", "unit", r.p("unit")), "difficulty")));
		route("MessageCenter", "17", r -> obj("content", s(Store.find("objectives", "unit", r.p("unit")), "objective")));
		// the members of a class group: groupId (owner account and role, then the class number)
		route("MessageCenter", "24", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject u : membersOf(classOfGroup(r.p("groupId")))) {
				list.add(friend(u));
			}
			return obj("state", "1", "list", arr(list));
		});
		// the school's teachers: c, schoolid
		route("MessageCenter", "27", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject u : Store.all("users")) {
				if ("2".equals(s(u, "role"))) {
					list.add(obj("user_id", s(u, "account"), "name", s(u, "name"), "icon", icon(s(u, "account"))));
				}
			}
			return listOrNothing(list);
		});
		// one teacher with the statistics of the students: c (the teacher)
		route("MessageCenter", "28", r -> {
			JsonObject t = user(r.p("c"));
			if (t == null) {
				return state("-1");
			}
			List<JsonObject> students = new ArrayList<JsonObject>();
			for (String num : classesOf(r.p("c"))) {
				students.addAll(studentsOf(num));
			}
			return obj("state", "1", "icon", icon(r.p("c")), "name", s(t, "name"), "sex", s(t, "sex"),
					"birthday", s(t, "birthday"), "school", s(Store.object("school"), "name"),
					"payment", percent(paid(students), students.size()), "averageAttendance", attendance(students),
					"averageExamResult", average(students));
		});
		// a teacher's classes with their statistics: c (the teacher); class1..class10
		route("MessageCenter", "29", r -> {
			JsonObject o = state("1");
			int i = 0;
			for (String num : classesOf(r.p("c"))) {
				if (++i > 10) {
					break;
				}
				JsonObject c = classByNum(num);
				List<JsonObject> students = studentsOf(num);
				int yes = paid(students);
				o.add("class" + i, obj("icon", s(c, "icon"), "name", s(c, "name"), "num", num,
						"averageAttendance", attendance(students), "payyes", String.valueOf(yes),
						"payno", String.valueOf(students.size() - yes), "averageExam", average(students),
						"averageSelef", String.valueOf(reflections(r.p("c"), num))));
			}
			return o;
		});
		// who paid in a class: c, classnum
		route("MessageCenter", "30", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject st : studentsOf(r.p("classnum"))) {
				list.add(obj("name", s(st, "name"), "payment", s(st, "payment"), "icon", icon(s(st, "account"))));
			}
			return listOrNothing(list);
		});
		// a teacher's course units (TeacherManageActivity, CourseInfo): c (the teacher); units up to
		// the furthest progress of the teacher's classes are done
		route("MessageCenter", "31", r -> {
			int progress = 0;
			for (String num : classesOf(r.p("c"))) {
				progress = Math.max(progress, n(classByNum(num), "progress"));
			}
			List<JsonObject> units = new ArrayList<JsonObject>();
			for (int u = 1; u <= 18; u++) {
				units.add(obj("flag", u <= progress, "name", "Unit" + u));
			}
			return obj("mDatas", arr(units));
		});
		// the birthdays of the students of the account's classes (BirthdayListActivity): c
		route("MessageCenter", "33", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String num : classesOf(r.p("c"))) {
				for (JsonObject st : studentsOf(num)) {
					if (!s(st, "birthday").isEmpty()) {
						list.add(obj("UserId", s(st, "account"), "name", s(st, "name"),
								"birthday", s(st, "birthday") + " 00:00:00", "icon", icon(s(st, "account"))));
					}
				}
			}
			return listOrNothing(list);
		});
		// a push message (kept in "pushes"): alias, content, title, ptype
		route("MessageCenter", "32", r -> {
			Store.add("pushes", obj("alias", r.p("alias"), "title", r.p("title"), "content", r.p("content"),
					"ptype", r.p("ptype"), "date", Store.now()));
			return obj("ResponseCode", 200);
		});
		// live lessons ("lives")
		route("MessageCenter", "110", r -> {
			List<JsonObject> lives = Store.all("lives");
			return lives.isEmpty() ? obj("state", -1) : obj("state", "1", "list", arr(lives), "url", "");
		});
		route("MessageCenter", "111", r -> obj("url", s(Store.find("lives", "v_id", r.p("v_id")), "url")));
	}

	/** A user in the contact shape (AddressListresp.friendListDetail, GrouplistDetail). */
	static JsonObject friend(JsonObject u) {
		String a = s(u, "account");
		return obj("TYPE", "0", "NAME", s(u, "name"), "ROLE", s(u, "role"), "HEADIMG", icon(a), "STATUS", "0",
				"DESCRIPTION", "", "USER_ID", a, "TOKEN2", "t2" + a);
	}

	private static int paid(List<JsonObject> students) {
		int yes = 0;
		for (JsonObject st : students) {
			yes += "已缴".equals(s(st, "payment")) ? 1 : 0;
		}
		return yes;
	}

	private static String percent(int part, int whole) {
		return whole == 0 ? "0%" : (part * 100 / whole) + "%";
	}

	/** The share of attendance records of the students that are present or late. */
	private static String attendance(List<JsonObject> students) {
		int all = 0;
		int in = 0;
		for (JsonObject a : Store.all("attendance")) {
			for (JsonObject st : students) {
				if (s(a, "sttel").equals(s(st, "account"))) {
					all++;
					in += "0".equals(s(a, "attendance_type")) || "1".equals(s(a, "attendance_type")) ? 1 : 0;
				}
			}
		}
		return percent(in, all);
	}

	private static String average(List<JsonObject> students) {
		int count = 0;
		double sum = 0;
		for (JsonObject sc : Store.all("scores")) {
			for (JsonObject st : students) {
				if (s(sc, "userid").equals(s(st, "account"))) {
					try {
						sum += Double.parseDouble(s(sc, "score"));
						count++;
					} catch (NumberFormatException e) {
						// not a number: does not count
					}
				}
			}
		}
		return count == 0 ? "0" : String.valueOf(Math.round(sum / count));
	}

	private static int reflections(String teacher, String classnum) {
		int n = 0;
		for (JsonObject f : Store.all("reflections")) {
			n += s(f, "c").equals(teacher) && s(f, "userclass").equals(classnum) ? 1 : 0;
		}
		return n;
	}
}
