package com.evretec.goldmedalnewconcept.bean;

import java.util.List;

/**
 * Circle page: the posts (circlelist), the page's background picture and the friend list the
 * request was made with, which is stored and sent again with the next request.
 */
public class QuanziResponse {
public String state;
/**
 * Loaded only with the first page.
 */
public String circle_bgimg;
public List<CircleInfo> circlelist;
/**
 * Kept so the next request can send it again.
 */
public List<Friendlist> friendlist;

/**
 * One post. s_user_pictureN is the thumbnail of user_pictureN; picture1_width and
 * picture1_length size a single picture.
 */
public class CircleInfo{
	public String row_id;
	public String user_id;
	public String role;
	public String user_name;
	public String user_pic;
	public String content;
	/**
	 * The update_date of the last post is sent as the cursor for the next page.
	 */
	public String update_date;
	/**
	 * Width and length arrive as strings.
	 */
	public String picture1_width;
	public String picture1_length;
	public String user_picture1;
	public String user_picture2;
	public String user_picture3;
	public String user_picture4;
	public String user_picture5;
	public String user_picture6;
	public String user_picture7;
	public String user_picture8;
	public String user_picture9;
	public String s_user_picture1;
	public String s_user_picture2;
	public String s_user_picture3;
	public String s_user_picture4;
	public String s_user_picture5;
	public String s_user_picture6;
	public String s_user_picture7;
	public String s_user_picture8;
	public String s_user_picture9;
	public List<Commentlist> commentlist;
	public List<Likelist> likelist;
}

/**
 * Same entries as AddressListresp.friendListDetail, which is what the request sends.
 */
public class Friendlist{
	/**
	 * The upper-case names match the JSON keys.
	 */
	public String TYPE;
	public String NAME;
	public String ROLE;
	public String HEADIMG;
	public String STATUS;
	public String DESCRIPTION;
	public String USER_ID;
	public String TOKEN2;
}
}
