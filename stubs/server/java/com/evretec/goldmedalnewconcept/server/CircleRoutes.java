// A plain stand-in for the school platform that the app talks to: the circle (CircleMsg): posts with
// pictures, likes, comments and replies, forwarding.
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts are "circles", comments "circleComments", likes "circleLikes"; names and head pictures
 * are filled in from the users when a list is answered (QuanziResponse).
 */
final class CircleRoutes extends Routes {

	static void register() {
		// list: c, role, friendlist, c2, role2, update_date, page (5 a page). Asked for oneself (c2 = c)
		// it is one's own and one's contacts' posts; asked for another user only that user's posts.
		route("CircleMsg", "10", r -> {
			String c = r.p("c");
			String whose = r.p("c2").isEmpty() ? c : r.p("c2");
			List<String> authors = new ArrayList<String>();
			authors.add(whose);
			List<JsonObject> contacts = contactsOf(c);
			if (whose.equals(c)) {
				for (JsonObject u : contacts) {
					authors.add(s(u, "account"));
				}
			}
			List<JsonObject> posts = new ArrayList<JsonObject>();
			for (JsonObject p : Store.all("circles")) {
				if (authors.contains(s(p, "user_id"))) {
					posts.add(p);
				}
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : page(newestFirst(posts), r.i("page", 0), 5)) {
				list.add(post(p));
			}
			if (list.isEmpty()) {
				return state("-1");
			}
			List<JsonObject> friends = new ArrayList<JsonObject>();
			for (JsonObject u : contacts) {
				friends.add(CenterRoutes.friend(u));
			}
			return obj("state", "1", "circle_bgimg", img(s(Store.object("settings"), "circleBackground")),
					"circlelist", arr(list), "friendlist", arr(friends));
		});
		// new post (multipart when pictures come along): c, role, content, files, picture1_width,
		// picture1_length
		route("CircleMsg", "1", r -> {
			JsonObject p = obj("row_id", String.valueOf(Store.nextId("circles", "row_id")), "user_id", r.p("c"),
					"role", r.p("role"), "content", r.p("content"), "update_date", Store.now(),
					"picture1_width", r.p("picture1_width"), "picture1_length", r.p("picture1_length"));
			ManageRoutes.pictures(p, "user_picture", r);
			ManageRoutes.pictures(p, "s_user_picture", r);
			Store.add("circles", p);
			return state("1");
		});
		// like: cirlerowid, c, role
		route("CircleMsg", "3", r -> {
			if (like(r.p("cirlerowid"), r.p("c")) == null) {
				Store.add("circleLikes", obj("like_id", String.valueOf(Store.nextId("circleLikes", "like_id")),
						"cirle_row_id", r.p("cirlerowid"), "user_id", r.p("c"), "role", r.p("role"),
						"update_date", Store.now(), "status", "0"));
			}
			return state("1");
		});
		// unlike: cirlerowid, c
		route("CircleMsg", "4", r -> {
			JsonObject l = like(r.p("cirlerowid"), r.p("c"));
			if (l != null) {
				Store.remove("circleLikes", l);
			}
			return state("1");
		});
		// comment: cirlerowid, c, role, content; reply: also c2, role2 (the one replied to)
		PlatformServer.Handler comment = r -> {
			Store.add("circleComments", obj("comment_id", String.valueOf(Store.nextId("circleComments", "comment_id")),
					"cirle_row_id", r.p("cirlerowid"), "user_id", r.p("c"), "role", r.p("role"),
					"content", r.p("content"), "font", r.p("font"), "status", "0", "update_date", Store.now(),
					"user_id2", r.p("c2"), "role2", r.p("role2")));
			return state("1");
		};
		route("CircleMsg", "6", comment);
		route("CircleMsg", "7", comment);
		// delete a comment: rowid (the comment id)
		route("CircleMsg", "8", r -> {
			JsonObject cm = Store.find("circleComments", "comment_id", r.p("rowid"));
			if (cm == null) {
				return state("-1");
			}
			Store.remove("circleComments", cm);
			return state("1");
		});
		// delete a post: rowid
		route("CircleMsg", "13", r -> {
			JsonObject p = Store.find("circles", "row_id", r.p("rowid"));
			if (p == null) {
				return state("-1");
			}
			Store.remove("circles", p);
			return state("1");
		});
		// forward: rowid, c, role (a new post of c with the post's text and pictures)
		route("CircleMsg", "14", r -> {
			JsonObject p = Store.find("circles", "row_id", r.p("rowid"));
			if (p == null) {
				return state("-1");
			}
			JsonObject f = p.deepCopy();
			f.addProperty("row_id", String.valueOf(Store.nextId("circles", "row_id")));
			f.addProperty("user_id", r.p("c"));
			f.addProperty("role", r.p("role"));
			f.addProperty("update_date", Store.now());
			Store.add("circles", f);
			return state("1");
		});
	}

	private static JsonObject like(String post, String account) {
		for (JsonObject l : Store.all("circleLikes")) {
			if (s(l, "cirle_row_id").equals(post) && s(l, "user_id").equals(account)) {
				return l;
			}
		}
		return null;
	}

	/** A post with its author, comments and likes filled in (QuanziResponse.CircleInfo). */
	private static JsonObject post(JsonObject p) {
		JsonObject o = p.deepCopy();
		o.addProperty("user_name", name(s(p, "user_id")));
		o.addProperty("user_pic", icon(s(p, "user_id")));
		List<JsonObject> comments = new ArrayList<JsonObject>();
		for (JsonObject cm : Store.all("circleComments")) {
			if (s(cm, "cirle_row_id").equals(s(p, "row_id"))) {
				JsonObject c = cm.deepCopy();
				c.addProperty("user_name", name(s(cm, "user_id")));
				c.addProperty("user_pic", icon(s(cm, "user_id")));
				c.addProperty("user_name2", s(cm, "user_id2").isEmpty() ? "" : name(s(cm, "user_id2")));
				c.addProperty("user_pic2", s(cm, "user_id2").isEmpty() ? "" : icon(s(cm, "user_id2")));
				comments.add(c);
			}
		}
		List<JsonObject> likes = new ArrayList<JsonObject>();
		for (JsonObject l : Store.all("circleLikes")) {
			if (s(l, "cirle_row_id").equals(s(p, "row_id"))) {
				JsonObject c = l.deepCopy();
				c.addProperty("user_name", name(s(l, "user_id")));
				c.addProperty("user_pic", icon(s(l, "user_id")));
				likes.add(c);
			}
		}
		o.add("commentlist", arr(comments));
		o.add("likelist", arr(likes));
		return o;
	}
}
