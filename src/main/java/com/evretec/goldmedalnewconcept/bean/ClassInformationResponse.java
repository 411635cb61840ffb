/*
 * Nests class details three levels deep. The response holds one classinfo, which holds a teamlist
 * of two fixed teams, team0 and team1, and each team may hold Teamobj member records. The two team
 * classes have the same fields except brave, which is a String in teamlistDetail1 and a Teamobj in
 * teamlistDetail2.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ClassInformationResponse {
	/**
	 * The field and the inner class share the name classinfo. Java keeps type names and field
	 * names apart, so this compiles.
	 */
	public classinfo classinfo;
	
	public class classinfo {
		//1: 当前id
		public String userID;
		//2: 班级名称
		public String name;
		//3: 班级图标名
		public String icon;
		//4: 班级编号
		public String id;
		/**
		 * teamsize is an int while num is a String, and nothing here ties one value to the other.
		 */
		public int teamsize;
		public String num;
		//7: 班组信息
		public teamlist teamlist;
	public  class teamlist{
		public teamlistDetail1 team0;
		public teamlistDetail2 team1;
	}
	/**
	 * Every inner class here is non-static, so creating one with new needs an instance of the
	 * class that encloses it.
	 */
	public  class teamlistDetail1{
		public String userID;
		public int icon;
		public String name;
		public int teamID;
		public int classnum;
		public int num;
		public int money;
		public int exp;
		public String slogan;
		public String joy;
		public String love;
		public String brave;
		public Teamobj wisdom;
		public String taget;
		public String music;
		
		/**
		 * Each team class declares its own Teamobj, so the two Teamobj types are distinct and
		 * cannot be swapped, even though their fields match.
		 */
		public class Teamobj{
			public String userID;
			public String name;
			public int id;
			public String school;
			public String nickname;
			public String grade;
			public int classnum;
			public String gender;
			public String tel;
			public int teamnum;
			public String icon;
			public String address;
			public String birthday;
			public int money;
			public int exp;
		}
	}
	public  class teamlistDetail2{
		public String userID;
		public int icon;
		public String name;
		public int teamID;
		public int classnum;
		public int num;
		public int money;
		public int exp;
		public String slogan;
		public String joy;
		public String love;
		public Teamobj brave;
		public Teamobj wisdom;
		public String taget;
		public String music;
		
		public class Teamobj{
			public String userID;
			public String name;
			public int id;
			public String school;
			public String nickname;
			public String grade;
			public int classnum;
			public String gender;
			public String tel;
			public int teamnum;
			public String icon;
			public String address;
			public String birthday;
			public int money;
			public int exp;
		}
	}
	}


}
