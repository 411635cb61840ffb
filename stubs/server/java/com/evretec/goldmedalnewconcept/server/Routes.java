// A plain stand-in for the school platform that the app talks to: helpers shared by the *Routes
// classes (building JSON, reading records, who belongs to which class).
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Users are the "users" list (account, password, role "0".."3", name, img, ...). A student's class
 * is its "classnum"; a parent's child is its "child" (the student's account); a class's teacher is
 * the class's "userID". Pictures are served under {@link #IMG}.
 */
class Routes {
	static final String IMG = "http://m.example/ycsj_jpxgn/img/";

	Routes() {
	}

	static void route(String segment, String type, PlatformServer.Handler h) {
		PlatformServer.route(segment, type, h);
	}

	// ---------------------------------------------------------------- JSON

	static JsonObject state(String state) {
		return obj("state", state);
	}

	/** A JSON object from key, value pairs (values: String, Number, Boolean, JsonElement, null). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonArray arr(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** {"state":"1","list":[...]} or, with nothing to list, {"state":"-1"}. */
	static JsonObject listOrNothing(List<JsonObject> items) {
		if (items.isEmpty()) {
			return state("-1");
		}
		return obj("state", "1", "list", arr(items));
	}

	/** The field as a string, "" when absent or null. */
	static String s(JsonObject o, String field) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int n(JsonObject o, String field) {
		try {
			return Integer.parseInt(s(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sets the field to the value when the value is not empty. */
	static void setIf(JsonObject o, String field, String value) {
		if (value != null && !value.isEmpty()) {
			o.addProperty(field, value);
		}
	}

	/** The records latest added first (seed lists are written oldest first). */
	static List<JsonObject> newestFirst(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>(items);
		Collections.reverse(out);
		return out;
	}

	/** The page'th page (0-based) of the given size. */
	static List<JsonObject> page(List<JsonObject> items, int page, int size) {
		int from = Math.max(0, page) * size;
		if (from >= items.size()) {
			return new ArrayList<JsonObject>();
		}
		return new ArrayList<JsonObject>(items.subList(from, Math.min(items.size(), from + size)));
	}

	/** Comma-separated parts of a field value, without empties. */
	static List<String> split(String value) {
		List<String> out = new ArrayList<String>();
		for (String p : value.split(",")) {
			if (!p.trim().isEmpty()) {
				out.add(p.trim());
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- users and classes

	static JsonObject user(String account) {
		return Store.find("users", "account", account);
	}

	static String name(String account) {
		return s(user(account), "name");
	}

	/** The URL of a picture name, "" for no name. */
	static String img(String name) {
		return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name : IMG + name;
	}

	/** The user's head picture URL. */
	static String icon(String account) {
		JsonObject u = user(account);
		return img(u == null ? "head.jpg" : s(u, "img").isEmpty() ? "head.jpg" : s(u, "img"));
	}

	/** The file names of the uploaded files, in order (a file is kept as its name only). */
	static List<String> uploaded(Req r) {
		return new ArrayList<String>(r.files.values());
	}

	static List<JsonObject> classes() {
		return Store.all("classes");
	}

	static JsonObject classByNum(String num) {
		return Store.find("classes", "num", num);
	}

	/** A class's chat group id as the app reads it: the owner's account and role digit, then the class number. */
	static String groupId(String num) {
		String owner = s(classByNum(num), "userID");
		return owner + s(user(owner), "role") + num;
	}

	/** The class number of a chat group id made by {@link #groupId}. */
	static String classOfGroup(String groupId) {
		return groupId.replaceFirst("^\\d{12}", "");
	}

	/** The student the account stands for: itself for a student, the child for a parent. */
	static String studentOf(String account) {
		JsonObject u = user(account);
		if (u != null && "1".equals(s(u, "role"))) {
			return s(u, "child");
		}
		return account;
	}

	/** The class numbers the account belongs to, by role. */
	static List<String> classesOf(String account) {
		List<String> out = new ArrayList<String>();
		JsonObject u = user(account);
		if (u == null) {
			return out;
		}
		String role = s(u, "role");
		if ("2".equals(role)) {
			for (JsonObject c : classes()) {
				if (account.equals(s(c, "userID"))) {
					out.add(s(c, "num"));
				}
			}
		} else if ("3".equals(role)) {
			for (JsonObject c : classes()) {
				out.add(s(c, "num"));
			}
		} else {
			String num = s(user(studentOf(account)), "classnum");
			if (classByNum(num) != null) {
				out.add(num);
			}
		}
		return out;
	}

	/** The students (role "0" users) of a class. */
	static List<JsonObject> studentsOf(String classnum) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : Store.all("users")) {
			if ("0".equals(s(u, "role")) && classnum.equals(s(u, "classnum"))) {
				out.add(u);
			}
		}
		return out;
	}

	/** The parents (role "1" users) of a student. */
	static List<JsonObject> parentsOf(String student) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : Store.all("users")) {
			if ("1".equals(s(u, "role")) && student.equals(s(u, "child"))) {
				out.add(u);
			}
		}
		return out;
	}

	/** The teacher, students and parents of a class. */
	static List<JsonObject> membersOf(String classnum) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject c = classByNum(classnum);
		if (c != null && user(s(c, "userID")) != null) {
			out.add(user(s(c, "userID")));
		}
		for (JsonObject st : studentsOf(classnum)) {
			out.add(st);
			out.addAll(parentsOf(s(st, "account")));
		}
		return out;
	}

	/**
	 * Whom the account can reach: the members of its classes and, for teachers and the principal,
	 * the other teachers and the principal.
	 */
	static List<JsonObject> contactsOf(String account) {
		Set<String> seen = new LinkedHashSet<String>();
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject me = user(account);
		List<JsonObject> candidates = new ArrayList<JsonObject>();
		for (String num : classesOf(account)) {
			candidates.addAll(membersOf(num));
		}
		String role = s(me, "role");
		if ("2".equals(role) || "3".equals(role)) {
			for (JsonObject u : Store.all("users")) {
				if ("2".equals(s(u, "role")) || "3".equals(s(u, "role"))) {
					candidates.add(u);
				}
			}
		}
		for (JsonObject u : candidates) {
			String a = s(u, "account");
			if (!a.equals(account) && seen.add(a)) {
				out.add(u);
			}
		}
		return out;
	}

	/** The class teacher of a student's class, "" when there is none. */
	static String teacherOf(String student) {
		return s(classByNum(s(user(student), "classnum")), "userID");
	}
}
