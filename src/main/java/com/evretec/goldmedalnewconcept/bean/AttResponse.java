/*
 * Carries a single state string and nothing else.
 */
package com.evretec.goldmedalnewconcept.bean;

public class AttResponse {
public String state;
}
