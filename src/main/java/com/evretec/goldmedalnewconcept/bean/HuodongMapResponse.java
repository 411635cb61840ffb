/*
 * Holds a state and a list named info of BaomingInfo entries, each with name, icon, sex, age, tel,
 * classnum and classname as strings.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class HuodongMapResponse {
	public String state;
	public List<BaomingInfo>  info;
	public class BaomingInfo{
		public String name;
		public String icon;
		public String sex;
		public String age;
		public String tel;
		public String classnum;
		public String classname;
	}
}
