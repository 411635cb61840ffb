/*
 * Response holding a state string, a list of ZhiboInfo entries and a url.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class ZhiboListResponse {
	public String state;
	public List<ZhiboInfo> list;
	public String url;
}
