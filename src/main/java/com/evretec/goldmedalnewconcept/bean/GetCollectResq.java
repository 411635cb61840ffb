/*
 * Wraps a single list of UserVedioListInfo entries named VIDEO_LIST.
 */
package com.evretec.goldmedalnewconcept.bean;

import java.util.ArrayList;

public class GetCollectResq {

	public ArrayList<UserVedioListInfo> VIDEO_LIST;
}
