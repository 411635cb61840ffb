/*
 * Data holder for a contact: id, head image, name, type and conversation type. The three-argument
 * constructor leaves friend_type null and the four-argument one sets it. No constructor sets
 * conversation_type, and only friend_type has a getter and setter.
 */
package com.evretec.goldmedalnewconcept.bean;

public class friendInfo {
	public friendInfo() {
		super();
	}
	public friendInfo(String friend, String friend_headimg, String friend_name) {
		super();
		this.friend = friend;
		this.friend_headimg = friend_headimg;
		this.friend_name = friend_name;
	}
	public String conversation_type;
	public String friend;
	public String friend_headimg;
	public String friend_name;
	public String friend_type;
	public String getFriend_type() {
		return friend_type;
	}
	public void setFriend_type(String friend_type) {
		this.friend_type = friend_type;
	}
	public friendInfo(String friend, String friend_headimg, String friend_name, String friend_type) {
		super();
		this.friend = friend;
		this.friend_headimg = friend_headimg;
		this.friend_name = friend_name;
		this.friend_type = friend_type;
	}
	
}
