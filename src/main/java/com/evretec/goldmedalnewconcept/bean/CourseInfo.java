package com.evretec.goldmedalnewconcept.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Courses handed to CourseFragment as a Serializable argument; flag marks a selected course.
 */
public class CourseInfo implements Serializable {
	public List<Data> mDatas;

	public List<Data> getmDatas() {
		return mDatas;
	}

	public static class Data implements Serializable {
		/**
		 * Data must stay Serializable, because the list travels in the fragment's arguments.
		 */
		public boolean flag;
		public String name;

		public String getName() {
			return name;
		}
	}
}
