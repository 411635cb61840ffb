/*
 * Pairs a state string with a list of GonggaoInfo entries.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class GonggaoResponse {
public String state;
public List<GonggaoInfo> list;

}
