package com.evretec.goldmedalnewconcept.bean;

/**
 * One sound effect: its name, its raw resource and whether it is playing now.
 */
public class MusicInfo {
	public String name;
	public int resId;
	/**
	 * playing is screen state, set while the sound plays.
	 */
	public boolean playing;

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
