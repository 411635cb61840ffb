package com.evretec.goldmedalnewconcept.bean;

/**
 * One release of the app: name, version and what changed. Not filled by Gson.
 */
public class VersionInfo {
	/**
	 * Not filled by Gson, so each field stays null until its setter is called.
	 */
	public String name;
	public String version;
	public String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
