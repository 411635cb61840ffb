package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * Red packets with their state. status "1" unused, "2" used; expirationDay is a time in milliseconds.
 */
public class RgInfo {
	public List<RedPacketBean> redPacket;

	public static class RedPacketBean {
		public int id;
		public String status;
		public double money;
		public String school;
		public long expirationDay;
		public String customer;

		public int getId() {
			return id;
		}

		public String getStatus() {
			return status;
		}

		public double getMoney() {
			return money;
		}

		public String getSchool() {
			return school;
		}

		public long getExpirationDay() {
			return expirationDay;
		}

		public String getCustomer() {
			return customer;
		}
	}
}
