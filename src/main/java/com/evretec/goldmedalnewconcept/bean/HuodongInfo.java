/*
 * Holds one entry's picture, meeting time, content, dates, address, id, status, class and tag as
 * strings. These can be reached as public fields or through getter and setter pairs. Each getter
 * returns its field and each setter assigns it with no checks, so writing a field directly and
 * calling its setter have the same effect. There are two constructors: an empty one that leaves
 * every field null, and one that takes all eleven values.
 */
package com.evretec.goldmedalnewconcept.bean;

public class HuodongInfo {

	public String USER_PICTURE1;
	public String MEETING_TIME;
	public String CONTENT;
	public String UPDATE_DATE;
	public String ADDRESS;
	public String END_DATE;
	public String BEGIN_DATE;
	public String ROW_ID;
	public String STATUS;
	public String user_class;

	public String TAG;

	public String getUSER_PICTURE1() {
		return USER_PICTURE1;
	}

	/**
	 * The upper-case fields are assigned without this., because each parameter name differs from
	 * its field in letter case.
	 */
	public void setUSER_PICTURE1(String uSER_PICTURE1) {
		USER_PICTURE1 = uSER_PICTURE1;
	}

	public String getMEETING_TIME() {
		return MEETING_TIME;
	}

	public void setMEETING_TIME(String mEETING_TIME) {
		MEETING_TIME = mEETING_TIME;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public void setUPDATE_DATE(String uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getEND_DATE() {
		return END_DATE;
	}

	public void setEND_DATE(String eND_DATE) {
		END_DATE = eND_DATE;
	}

	public String getBEGIN_DATE() {
		return BEGIN_DATE;
	}

	public void setBEGIN_DATE(String bEGIN_DATE) {
		BEGIN_DATE = bEGIN_DATE;
	}

	public String getROW_ID() {
		return ROW_ID;
	}

	public void setROW_ID(String rOW_ID) {
		ROW_ID = rOW_ID;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getUser_class() {
		return user_class;
	}

	/**
	 * This is the only setter that needs this., because its parameter has exactly the same name as
	 * the field.
	 */
	public void setUser_class(String user_class) {
		this.user_class = user_class;
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	/**
	 * The parameters follow field order, which puts END_DATE before BEGIN_DATE. Callers passing
	 * arguments by position must give the end date first, or the two dates are swapped.
	 */
	public HuodongInfo(String uSER_PICTURE1, String mEETING_TIME,
			String cONTENT, String uPDATE_DATE, String aDDRESS,
			String eND_DATE, String bEGIN_DATE, String rOW_ID, String sTATUS,
			String user_class, String tAG) {
		super();
		USER_PICTURE1 = uSER_PICTURE1;
		MEETING_TIME = mEETING_TIME;
		CONTENT = cONTENT;
		UPDATE_DATE = uPDATE_DATE;
		ADDRESS = aDDRESS;
		END_DATE = eND_DATE;
		BEGIN_DATE = bEGIN_DATE;
		ROW_ID = rOW_ID;
		STATUS = sTATUS;
		this.user_class = user_class;
		TAG = tAG;
	}

	public HuodongInfo() {
		super();
	}

}
