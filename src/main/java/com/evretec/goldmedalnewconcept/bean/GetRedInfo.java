package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * Red packets that were received: who took them, when they expire and how much.
 * expirationDay is a time in milliseconds.
 */
public class GetRedInfo {
	public RedPacketsBean redPackets;

	public static class RedPacketsBean {
		public List<PersonsBean> persons;

		public static class PersonsBean {
			public String customer;
			/**
			 * Held as a long: a millisecond time such as 1.6e12 does not fit in an int, whose
			 * maximum is about 2.1e9.
			 */
			public long expirationDay;
			public double money;

			public String getCustomer() {
				return customer;
			}

			public long getExpirationDay() {
				return expirationDay;
			}

			public double getMoney() {
				return money;
			}
		}
	}
}
