/*
 * Mutable record for one student with public fields and a partial set of accessors; userID,
 * nickname, birthday and other profile strings have setters but no getters.
 */
package com.evretec.goldmedalnewconcept.bean;

/**
 * One student, as in a team slot or in the list of students to add; isdeleted shows the delete
 * mark on the slot.
 */
public class PersonInfo {
	/**
	 * The numeric id is separate from the string userID and the string teamId.
	 */
	public int id;
	public String userID;
	public String name;
	public String nickname;
	public String icon;
	public String birthday;
	public String tel;
	public String gender;
	public String school;
	public String grade;
	public String address;
	public String favorite;
	public String payment;
	/**
	 * classnum and teamnum are ints, while teamId is a string.
	 */
	public int classnum;
	public int teamnum;
	public int exp;
	public int money;
	public String teamId;
	public boolean isdeleted;

	/**
	 * The empty constructor leaves every field at its default: null strings, zero numbers and
	 * isdeleted false.
	 */
	public PersonInfo() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public int getClassnum() {
		return classnum;
	}

	public void setClassnum(int classnum) {
		this.classnum = classnum;
	}

	public int getTeamnum() {
		return teamnum;
	}

	public void setTeamnum(int teamnum) {
		this.teamnum = teamnum;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	/**
	 * teamId has a getter but no setter, so it is set only by direct field access.
	 */
	public String getTeamId() {
		return teamId;
	}

	/**
	 * The getter is named like the field, and setIsdeleted is its matching setter.
	 */
	public boolean isdeleted() {
		return isdeleted;
	}

	public void setIsdeleted(boolean isdeleted) {
		this.isdeleted = isdeleted;
	}
}
