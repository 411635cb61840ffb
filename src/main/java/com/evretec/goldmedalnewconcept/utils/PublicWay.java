package com.evretec.goldmedalnewconcept.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	/**
	 * Shared, mutable static state; activityList holds strong references, so entries must be
	 * removed when an activity finishes.
	 */
	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
