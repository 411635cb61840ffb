/*
 * Reply holding the new header image address in userimg.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ResreshHeadimgRsq {
	public String userimg;
}
