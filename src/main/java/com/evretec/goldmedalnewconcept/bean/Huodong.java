/*
 * Pairs a state string with a list of HuodongInfo entries.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

public class Huodong {
public String state;
public List<HuodongInfo> list;
}
