/*
 * Reply holding a state and a list of entries, each with a name, a payment and an icon.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class PayDetailResponse {
public String state;
public List<PayDetailInfo> list;

public class PayDetailInfo{
	public String name;
	public String payment;
	public String icon;
}
}
