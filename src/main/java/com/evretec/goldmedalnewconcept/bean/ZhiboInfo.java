/*
 * Data holder for one entry: speaker, title, picture, url, play time, state, per-platform strings
 * and further short-named fields.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ZhiboInfo {
	public String speaker;// 讲师
	public String title;// 标题
	public String pic;// 图片地址
	public String url;
	public String playtime;
	public String state;
	public String Android;
	public String iOS;
	public String L_ST;
	public String L_TE;
	public String L_PR;
	public String L_PA;
	public String v_id;
}
