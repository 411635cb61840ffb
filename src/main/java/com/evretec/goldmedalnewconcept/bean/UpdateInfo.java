package com.evretec.goldmedalnewconcept.bean;

/**
 * Update information read from the update XML (versionName, url, description). Not filled by
 * Gson.
 */
public class UpdateInfo {
	/**
	 * Filled through the setters by the XML reader; url has no getter, so read the field.
	 */
	public String versionName;
	public String url;
	public String description;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
