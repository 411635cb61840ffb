/*
 * Declares the string keys for the user's login details, identity, tokens and app state flags. The
 * class has no logic, so changing a value changes the key for everything that reads or writes it.
 */
package com.evretec.goldmedalnewconcept.constant;

/**
 * config配置常量
 */
public class ConfigConstant {
    public static final String USERNAME = "username";//用户帐号
    public static final String PASSWORD = "password";//用户密码
    public static final String USERID = "user_id";//用户id
    public static final String USERTOKEN = "usertoken";//系统token
    public static final String IS_LOGIN_ON = "is_login_on";//是否已经登录
    /**
     * Unlike the keys above, these three have no description; each value is its own name in lower
     * case.
     */
    public static final String IMTOKEN="imtoken";
    public static final String NICKNAME="nickname";
    public static final String RID="rid";

    public static final String FIRST_RUN="first_run";//是否第一次运行
    public static final String CURRENTFRAGMENT = "currentfragment";//当前的主界面的fragment
    public static final String ISAPPONFOREGROUND = "isAppOnForeground";//程序是否在前台
    public static final String indecaterNum = "indecaterNum";//消息栏第几栏指示变量


}
