package com.evretec.goldmedalnewconcept.bean;

/**
 * One teaching video, ordered by play count, most played first.
 */
public class TeacherVideoArray implements Comparable<TeacherVideoArray> {
	public String row_id;
	public String url;
	public String title;
	public String picture_url;
	public String create_date;
	public int play_times;

	@Override
	public int compareTo(TeacherVideoArray another) {
		// Arguments are swapped so the most played come first: 50 plays sorts before 7.
		return Integer.compare(another.play_times, play_times);
	}
}
