package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * Birthday list: one entry per user with avatar, name, birthday and user id.
 */
public class BirthdayInfo {
	public List<ListBean> list;

	public static class ListBean {
		/**
		 * Gson maps fields by name, so UserId must keep the capital U of its key.
		 */
		public String UserId;
		public String name;
		public String birthday;
		public String icon;

		public String getUserId() {
			return UserId;
		}

		public String getName() {
			return name;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getIcon() {
			return icon;
		}
	}
}
