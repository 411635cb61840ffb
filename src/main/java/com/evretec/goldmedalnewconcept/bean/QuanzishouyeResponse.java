package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * Home of the circle tab: the newest notice, event and circle post (each with state, isNew,
 * content, pictures and id) and the carousel pictures.
 */
public class QuanzishouyeResponse {
/**
 * Each group shares a prefix: state, isNew, Content, a list of pictures and ID.
 */
public String NoticeInfo_state;
public String NoticeInfo_isNew;
public String NoticeInfo_Content;
public List<String> NoticeInfo;
public String NoticeInfo_ID;

public String MeetingInfo_state;
public String MeetingInfo_isNew;
public String MeetingInfo_Content;
public List<String> MeetingInfo;
public String MeetingInfo_ID;

public String CircleMessage_state;
public String CircleMessage_isNew;
public String CircleMessage_Content;
public List<String> CircleMessage;
public String CircleMessage_ID;

/**
 * The carousel has only a state and its pictures.
 */
public String RollPicture_state;
public List<String> RollPicture;
}
