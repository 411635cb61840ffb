package com.evretec.goldmedalnewconcept.constant;

public class NetConstant {
    /**
     * HOST and H5 differ only by scheme, as HOST's requests carry the user token; HOST2 differs from
     * H5 only by port and is used for the test bank only.
     */
    public static final String HOST = "https://m.learning-platform.example:8080/";
    public static final String HOST2 = "http://m.learning-platform.example:6060/";

    public static final String H5="http://m.learning-platform.example:8080/";//H5页面

    /**
     * Each endpoint is built once at class load by concatenating onto HOST, which already ends
     * with a slash.
     */
    public static final String REGISTER = HOST + "App_Class/register";
    public static final String LOGIN = HOST + "App_Class/login";
    public static final String TESTBANK = HOST2 + "Test_Bank/UnitTest";
    public static final String USERFAVOR = HOST + "User_Manage/UserFavor";
    /**
     * This one keeps a trailing slash, so callers append a further path segment to it.
     */
    public static final String USERONLINE = HOST + "User_Manage/UserOnline/";
    public static final String MINICLASS = HOST + "App_Class/MiniClass";//微课
    public static final String WORDLEARNING = HOST + "App_Class/WordLearning";//词汇学习
    public static final String GRAMMAR = HOST + "App_Class/Grammar";//语法学习
    public static final String CLASSTEST = HOST + "App_Class/ClassTest";//阶段测试
    public static final String UNITTEST=HOST + "App_Class/UnitTest";//单元测试
    public static final String ACCOUNTINFO=HOST + "User_Manage/AccountInfo";//用户详细资料

    /**
     * Both user token and the config USERTOKEN key share a name but live in different classes and
     * mean different things.
     */
    public static final String USERTOKEN=HOST+"im/connect/GetUserToken.aspx";//登录后获取userToken

    public static final String RefreshUserInfo=HOST+"im/connect/RefreshUserInfo.aspx";///更改名称/头像
    public static final String FRIENDLIST=HOST+"im/friend/GetUserFriendList.aspx";///获取好友列表信息
    public static final String ycsj_platform= HOST+"ycsj_platform/ycsj_platform.aspx";

    /**
     * Relative paths get HOST prepended; anything starting with "http" (including https) is
     * returned unchanged. A null url throws NullPointerException. Example: "a/b" becomes HOST +
     * "a/b".
     */
    public static String formatUrl(String url) {
        if (!url.startsWith("http"))
            url = HOST + url;

        return url;
    }
}
