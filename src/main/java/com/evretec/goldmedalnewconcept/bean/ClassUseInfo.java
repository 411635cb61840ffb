package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * One team of a class: its icon number ("1".."10"), name, slogan, target, music and the students
 * in its slots.
 */
public class ClassUseInfo {
	public String icon;
	public String name;
	public String classnum;
	public String teamID;
	public String num;
	public String slogan;
	/**
	 * Field names are the JSON keys as sent, so taget must keep this spelling.
	 */
	public String taget;
	public String music;
	/**
	 * Each entry fills one slot of the team.
	 */
	public List<PersonInfo> personInfos;

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getClassnum() {
		return classnum;
	}

	public String getTeamID() {
		return teamID;
	}

	public String getNum() {
		return num;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getTaget() {
		return taget;
	}

	public String getMusic() {
		return music;
	}

	public List<PersonInfo> getPersonInfos() {
		return personInfos;
	}
}
