/*
 * Holds only a url string.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ZhiboResponse {
	public String url;
}
