package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * The lessons a teacher wrote a reflection for; lesson is the lesson number as text.
 */
public class TeacherFansiResponse {
public List<FansiContent> list;

public class FansiContent{
	/**
	 * Text, so parse it before sorting, or "10" orders before "2".
	 */
	public String lesson;
	public String status;
	public String edit_status;
}
}
