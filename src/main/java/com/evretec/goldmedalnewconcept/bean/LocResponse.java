/*
 * Holds a state and a result LocInfo, which has address text, an int cityCode, and an
 * addressComponent BaiduInfo that runs from country down to town.
 */
package com.evretec.goldmedalnewconcept.bean;

public class LocResponse {
public String state;
	public LocInfo result;

	public class LocInfo {
		public String formatted_address;
		public String business;
		public BaiduInfo addressComponent;
		public String sematic_description;
		public int cityCode;
	}

	public class BaiduInfo {
		public String country;
		public String province;
		public String city;
		public  String  district;
		public  String  town;
	}
}
