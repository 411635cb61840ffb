// Stand-in for the iFlytek cloud speech evaluator (com.iflytek.cloud.SpeechEvaluator): a plain
// stand-in for a microphone plus a cloud evaluation service, which are not rebuilt here. It records
// nothing and writes no audio file. startEvaluating(text, ...) answers through the listener on the
// main thread, as the real evaluator does: onBeginOfSpeech, onEndOfSpeech, then
// onResult(result, true) with a result in the evaluator's complete XML form
// (xml_result / <category> / rec_paper / read_chapter / sentence / word / syll, with total_score
// attributes) built for the words of the given text. With nothing heard to judge, every word gets
// the same score, SCORE, on the 0..5 scale of English evaluation.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechEvaluator {

	private static final String SCORE = "4.0";
	// length of each word in the result, in the evaluator's 10 ms frames
	private static final int WORD_FRAMES = 50;

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechEvaluator() {
	}

	/** The listener is for an engine that starts asynchronously; this one is ready at once. */
	public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
		return new SpeechEvaluator();
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public void startEvaluating(String text, String extraParams, final EvaluatorListener listener) {
		final String xml = buildResult(text);
		Handler mainHandler = new Handler(Looper.getMainLooper());
		// No onVolumeChanged call here, unlike the real evaluator, which reports volume while
		// recording.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onEndOfSpeech();
			}
		});
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(new EvaluatorResult(xml), true);
			}
		});
	}

	/**
	 * The text is "[word]" (or another "[...]" header) on its first line, then the words; one
	 * sentence holds all the words.
	 */
	private String buildResult(String text) {
		String category = params.get(SpeechConstant.ISE_CATEGORY);
		if (category == null) {
			category = "read_sentence";
		}
		String body = text == null ? "" : text.trim();
		if (body.startsWith("[")) {
			int end = body.indexOf(']');
			body = end < 0 ? "" : body.substring(end + 1);
		}
		List<String> words = new ArrayList<String>();
		for (String w : body.split("[^A-Za-z0-9']+")) {
			if (w.length() > 0) {
				words.add(w);
			}
		}
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < words.size(); i++) {
			if (i > 0) {
				content.append(' ');
			}
			content.append(words.get(i));
		}
		int endPos = words.size() * WORD_FRAMES;
		String span = " beg_pos=\"0\" end_pos=\"" + endPos + "\" time_len=\"" + endPos + "\"";

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" ?>\n<xml_result>\n");
		xml.append("<").append(category).append(" lan=\"en\" type=\"study\" version=\"7,0,0,1024\">\n");
		xml.append("<rec_paper>\n");
		xml.append("<read_chapter content=\"").append(content).append("\"").append(span)
				.append(" except_info=\"0\" is_rejected=\"false\" total_score=\"").append(SCORE)
				.append("\" word_count=\"").append(words.size()).append("\">\n");
		xml.append("<sentence content=\"").append(content).append("\"").append(span)
				.append(" index=\"0\" total_score=\"").append(SCORE)
				.append("\" word_count=\"").append(words.size()).append("\">\n");
		for (int i = 0; i < words.size(); i++) {
			int beg = i * WORD_FRAMES;
			String wordSpan = " beg_pos=\"" + beg + "\" end_pos=\"" + (beg + WORD_FRAMES)
					+ "\" time_len=\"" + WORD_FRAMES + "\"";
			xml.append("<word content=\"").append(words.get(i)).append("\"").append(wordSpan)
					.append(" dp_message=\"0\" global_index=\"").append(i).append("\" index=\"").append(i)
					.append("\" total_score=\"").append(SCORE).append("\">\n");
			xml.append("<syll content=\"").append(words.get(i)).append("\"").append(wordSpan)
					.append(" dp_message=\"0\" rec_node_type=\"paper\"/>\n");
			xml.append("</word>\n");
		}
		xml.append("</sentence>\n</read_chapter>\n</rec_paper>\n");
		xml.append("</").append(category).append(">\n</xml_result>\n");
		return xml.toString();
	}
}
