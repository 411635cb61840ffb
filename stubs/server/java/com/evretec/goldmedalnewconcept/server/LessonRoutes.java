// A plain stand-in for the school platform that the app talks to: the learning part (.aspx pages):
// lessons per grade, a lesson's video and words, favourites, test scores, online time, the chat
// friend list.
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Grade ids tell the kinds apart: 1001-1004 unit tests, 2001-2004 word preview, 3001-3004 video
 * lessons, 4001-4004 grammar; a lesson id is its grade id and two digits (200101), and a lesson's
 * VEDIO_ID is the same number (the favourite videos list opens a lesson by its VEDIO_ID). Lessons are
 * "lessons", a lesson's words "questions", favourites "favorQuestions" / "favorVideos", online
 * sessions "online".
 */
final class LessonRoutes extends Routes {

	static void register() {
		// the lessons of a grade: type 1, gradeid (ClassSecondResp, GrammarSecondResp, TestSecondResp,
		// WordSecondResp); the same on the three page names the app uses
		PlatformServer.Handler grade = r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject l : Store.all("lessons")) {
				if (s(l, "GRADE_ID").equals(r.p("gradeid"))) {
					list.add(l);
				}
			}
			return obj("RESULTTYPE", "1", "YC_COUNT", String.valueOf(list.size()), "YC_PAGE", "1", "YC_DESC", "",
					"LIST", arr(list));
		};
		route("ycsj_platform.aspx", "1", grade);
		route("platform.aspx", "1", grade);
		route("edu_platform.aspx", "1", grade);
		// a learner's test scores: type 2, account (GetUserTestScoreResq)
		route("ycsj_platform.aspx", "2", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject t : Store.all("testScores")) {
				if (s(t, "account").equals(r.p("account"))) {
					list.add(t);
				}
			}
			return obj("SCORE_LIST", arr(list));
		});
		// a video or grammar lesson: lessonid, account (ClassThirdResq)
		route("LevelThree.aspx", null, r -> {
			JsonObject l = lesson(r.p("lessonid"));
			if (l == null) {
				return obj("YC_COUNT", "0", "LIST", arr(new ArrayList<JsonObject>()));
			}
			JsonObject o = obj("FAVOR_STATUS", favorVideo(r.p("account"), r.p("lessonid")) == null ? "0" : "1",
					"VEDIO_ID", s(l, "VEDIO_ID"), "WEB_URL", s(l, "WEB_URL"), "YC_DESC", s(l, "YC_DESC"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			list.add(o);
			return obj("YC_COUNT", "1", "LIST", arr(list));
		});
		// favourite videos: account, lessonid, vedioid
		route("SaveUserVedio.aspx", null, r -> {
			if (favorVideo(r.p("account"), r.p("lessonid")) == null) {
				Store.add("favorVideos", obj("account", r.p("account"), "lessonid", r.p("lessonid"),
						"vedioid", r.p("vedioid"), "DATETIME", Store.now()));
			}
			return obj("status", "1");
		});
		route("CancelUserVedio.aspx", null, r -> {
			JsonObject f = favorVideo(r.p("account"), r.p("lessonid"));
			if (f != null) {
				Store.remove("favorVideos", f);
			}
			return obj("status", "1");
		});
		// account (GetCollectResq)
		route("GetUserVedioList.aspx", null, r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject f : Store.all("favorVideos")) {
				JsonObject l = lesson(s(f, "lessonid"));
				if (s(f, "account").equals(r.p("account")) && l != null) {
					list.add(obj("VEDIO_ID", s(l, "VEDIO_ID"), "WEB_URL", s(l, "WEB_URL"), "PIC_URL", s(l, "PIC_URL"),
							"GRADE_NAME", gradeName(s(l, "GRADE_ID")), "LESSON_NAME", s(l, "LESSON_NAME"),
							"LESSON_ID", s(l, "LESSON_ID"), "DATETIME", s(f, "DATETIME")));
				}
			}
			return obj("VIDEO_LIST", arr(list));
		});
		// a lesson's words: lessonid (YuxiResq)
		route("GetLessonPreQuestion.aspx", null, r -> {
			List<JsonObject> list = questions(r.p("lessonid"));
			return obj("LESSON_ID", r.p("lessonid"), "QUESTION_LIST_COUNT", String.valueOf(list.size()),
					"QUESTION_LIST", arr(list));
		});
		// a lesson's words with the learner's favourites marked: lessonid, account (GetYuxiCollectResq)
		route("GetLessonPrepareQuestion.aspx", null, r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject q : questions(r.p("lessonid"))) {
				JsonObject o = q.deepCopy();
				o.addProperty("FAVOR_STATUS",
						favorQuestion(r.p("account"), r.p("lessonid"), s(q, "QUESTION_ID")) == null ? "0" : "1");
				list.add(o);
			}
			return obj("LESSON_ID", r.p("lessonid"), "USER_ACCOUNT", r.p("account"), "STARTTIME", Store.now(),
					"QUESTION_LIST_COUNT", String.valueOf(list.size()), "QUESTION_LIST", arr(list));
		});
		// favourite words: account, lessonid, questionid, exam_type
		route("SaveUserQuestion.aspx", null, r -> {
			if (favorQuestion(r.p("account"), r.p("lessonid"), r.p("questionid")) == null) {
				Store.add("favorQuestions", obj("account", r.p("account"), "lessonid", r.p("lessonid"),
						"questionid", r.p("questionid"), "exam_type", r.p("exam_type")));
			}
			return obj("status", "1");
		});
		route("CancelUserQuestion.aspx", null, r -> {
			JsonObject f = favorQuestion(r.p("account"), r.p("lessonid"), r.p("questionid"));
			if (f != null) {
				Store.remove("favorQuestions", f);
			}
			return obj("status", "1");
		});
		// online time: begin gives a session id (rid) and whether there is homework (testflag)
		PlatformServer.Handler begin = r -> {
			String account = r.p("account").replace("-android", "");
			int rid = Store.nextId("online", "rid");
			Store.add("online", obj("rid", String.valueOf(rid), "account", account, "begin", Store.now(), "end", ""));
			boolean homework = false;
			for (JsonObject hw : Store.all("homework")) {
				homework |= split(s(hw, "student_id")).contains(studentOf(account));
			}
			return obj("status", "1", "rid", String.valueOf(rid), "errmsg", "", "testflag", homework ? "1" : "0");
		};
		PlatformServer.Handler end = r -> {
			JsonObject o = Store.find("online", "rid", r.p("rid"));
			if (o != null) {
				o.addProperty("end", Store.now());
			}
			return obj("status", "1", "rid", r.p("rid"), "errmsg", "");
		};
		route("InitUserOnlineBegin.aspx", null, begin);
		route("InitInterfaceBegin.aspx", null, begin);
		route("SaveUserOnlineEnd.aspx", null, end);
		route("SaveInterfaceEnd.aspx", null, end);
		// the chat friend list: userid (ConversationListResq)
		route("GetUserFriendList.aspx", null, r -> {
			String me = r.p("userid");
			JsonObject u = user(me);
			List<JsonObject> groups = new ArrayList<JsonObject>();
			for (String num : classesOf(me)) {
				JsonObject c = classByNum(num);
				groups.add(obj("groupid", groupId(num), "group_headimg", img("class" + s(c, "icon") + ".png"), "group_name", s(c, "name")));
			}
			List<JsonObject> friends = new ArrayList<JsonObject>();
			for (JsonObject f : contactsOf(me)) {
				friends.add(obj("friend", s(f, "account"), "friend_headimg", icon(s(f, "account")),
						"friend_name", s(f, "name"), "friend_type", s(f, "role")));
			}
			JsonObject c = classByNum(s(user(studentOf(me)), "classnum"));
			return obj("userid", me, "user_headimg", icon(me), "user_name", s(u, "name"), "user_type", s(u, "role"),
					"grade", s(u, "grade"), "Class", s(c, "name"), "school", s(Store.object("school"), "name"),
					"exemsg", "", "grouplist", arr(groups), "grouplist_count", groups.size(),
					"friendlist", arr(friends), "friendlist_count", friends.size());
		});
	}

	private static JsonObject lesson(String id) {
		return Store.find("lessons", "LESSON_ID", id);
	}

	private static String gradeName(String gradeId) {
		return s(Store.find("grades", "GRADE_ID", gradeId), "GRADE_NAME");
	}

	private static List<JsonObject> questions(String lessonid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject q : Store.all("questions")) {
			if (s(q, "LESSON_ID").equals(lessonid)) {
				out.add(q);
			}
		}
		return out;
	}

	private static JsonObject favorVideo(String account, String lessonid) {
		for (JsonObject f : Store.all("favorVideos")) {
			if (s(f, "account").equals(account) && s(f, "lessonid").equals(lessonid)) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject favorQuestion(String account, String lessonid, String questionid) {
		for (JsonObject f : Store.all("favorQuestions")) {
			if (s(f, "account").equals(account) && s(f, "lessonid").equals(lessonid)
					&& s(f, "questionid").equals(questionid)) {
				return f;
			}
		}
		return null;
	}
}
