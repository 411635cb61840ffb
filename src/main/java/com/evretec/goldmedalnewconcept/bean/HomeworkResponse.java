package com.evretec.goldmedalnewconcept.bean;

/**
 * Holds a state and a rowid, both as strings, just like AddLeaveResponse.
 */
public class HomeworkResponse {
public String state;
public String rowid;
}
