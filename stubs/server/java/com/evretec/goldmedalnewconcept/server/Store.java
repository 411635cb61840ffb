// A plain stand-in for the school platform that the app talks to: its data, in memory, seeded from
// stubs/server/seed.json. Requests that save change it; reset() puts the seed back.
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The seed is one JSON object: "school" and "settings" objects and named lists of plain records,
 * mostly in the field names the responses carry. A string "${today}", "${today-3}" or "${today+2}"
 * anywhere in the seed becomes that day's date (yyyy-MM-dd), so dated items stay current.
 */
final class Store {
	private static final String SEED = "stubs/server/seed.json";
	private static final Pattern TODAY = Pattern.compile("\\$\\{today([+-]\\d+)?\\}");

	private static JsonObject root;

	private Store() {
	}

	static synchronized void reset() {
		root = load();
	}

	private static JsonObject root() {
		if (root == null) {
			reset();
		}
		return root;
	}

	/** The named list; an absent list is created empty. */
	static JsonArray list(String name) {
		JsonElement e = root().get(name);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			root().add(name, e);
		}
		return e.getAsJsonArray();
	}

	/** The records of the named list. */
	static List<JsonObject> all(String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** A named object ("school", "settings", ...), empty when absent. */
	static JsonObject object(String name) {
		JsonElement e = root().get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The first record of the list whose field has the value, or null. */
	static JsonObject find(String list, String field, String value) {
		for (JsonObject o : all(list)) {
			if (value.equals(Routes.s(o, field))) {
				return o;
			}
		}
		return null;
	}

	/** One more than the largest number in the field over the list. */
	static int nextId(String list, String field) {
		int max = 0;
		for (JsonObject o : all(list)) {
			try {
				max = Math.max(max, Integer.parseInt(Routes.s(o, field)));
			} catch (NumberFormatException e) {
				// not a number: does not count
			}
		}
		return max + 1;
	}

	static void add(String list, JsonObject record) {
		list(list).add(record);
	}

	static void remove(String list, JsonObject record) {
		list(list).remove(record);
	}

	private static JsonObject load() {
		File f = seedFile();
		try (Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
			JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
			return (JsonObject) dates(o);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
		}
	}

	/** stubs/server/seed.json under the working directory or the nearest folder above it. */
	private static File seedFile() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, SEED);
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		return new File(SEED);
	}

	private static JsonElement dates(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				entry.setValue(dates(entry.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, dates(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			Matcher m = TODAY.matcher(s);
			if (m.find()) {
				StringBuffer out = new StringBuffer();
				do {
					int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
					m.appendReplacement(out, day(days));
				} while (m.find());
				m.appendTail(out);
				return new JsonPrimitive(out.toString());
			}
		}
		return e;
	}

	/** Today plus the days, as yyyy-MM-dd. */
	static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
