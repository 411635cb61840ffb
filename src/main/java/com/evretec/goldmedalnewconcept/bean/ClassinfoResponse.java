/*
 * Holds a state, fourteen fixed slots from classinfo0 to classinfo13, and size as a String; there
 * is no list, so an entry past classinfo13 has no field to go in.
 */
package com.evretec.goldmedalnewconcept.bean;

public class ClassinfoResponse {
public String state;
public Classinfo classinfo0;
public Classinfo classinfo1;
public Classinfo classinfo2;
public Classinfo classinfo3;
public Classinfo classinfo4;
public Classinfo classinfo5;
public Classinfo classinfo6;
public Classinfo classinfo7;
public Classinfo classinfo8;
public Classinfo classinfo9;
public Classinfo classinfo10;
public Classinfo classinfo11;
public Classinfo classinfo12;
public Classinfo classinfo13;
public String size;
}
