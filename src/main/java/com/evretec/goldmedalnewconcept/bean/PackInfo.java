package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * Red packets that were sent; createDate is a time in milliseconds.
 */
public class PackInfo {
	public List<RedPacketsBean> redPackets;

	public static class RedPacketsBean {
		public String title;
		/**
		 * A time in milliseconds, kept as a long.
		 */
		public long createDate;
		public double money;

		public String getTitle() {
			return title;
		}

		public long getCreateDate() {
			return createDate;
		}

		public double getMoney() {
			return money;
		}
	}
}
