/*
 * Holds a row id as an int; DelVideoRowidString keeps the same id as a String.
 */
package com.evretec.goldmedalnewconcept.bean;

public class DelVideoRowid {

	public int row_id;
}
