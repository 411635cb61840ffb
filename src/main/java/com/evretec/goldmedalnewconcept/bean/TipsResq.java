package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

/**
 * The memos of one month; begin_date is yyyy-MM-dd, tag the memo's title.
 */
public class TipsResq {
public ArrayList<TipsResqListDetail> list;

public class TipsResqListDetail{
	/**
	 * Compared as text, yyyy-MM-dd still sorts in day order.
	 */
	public String begin_date;
	public String tag;
	public String content;
}
}
