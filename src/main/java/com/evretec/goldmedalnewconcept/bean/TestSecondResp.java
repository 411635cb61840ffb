/*
 * Test list answer: TestSecondColumnInfo lessons under the upper-case LIST key.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class TestSecondResp {

	public ArrayList<TestSecondColumnInfo> LIST;
}
