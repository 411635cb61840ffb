/*
 * Declares a numeric count and the intent action string for a timer notification service.
 */
package com.evretec.goldmedalnewconcept.constant;

public class NotificationConstants {

    public static final int RETRIVE_SERVICE_COUNT = 50;
    public final static String POI_SERVICE_ACTION = "com.coder80.timer.service.TimerNotificationService.action"; // 点击后触发的Service
}
