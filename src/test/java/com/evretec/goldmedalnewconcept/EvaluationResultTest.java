/*
 * Checks that the XML result parser reads two result shapes: a full read_chapter result with a
 * sentence, its words and their syllables, and a short FinalResult form that carries only a total
 * score.
 */
package com.evretec.goldmedalnewconcept;

import static org.junit.Assert.assertEquals;

import com.evretec.goldmedalnewconcept.iflytek.ise.Result;
import com.evretec.goldmedalnewconcept.iflytek.ise.Sentence;
import com.evretec.goldmedalnewconcept.iflytek.ise.XmlResultParser;

import org.junit.Test;

/** The evaluator's XML result turned into the scores that the word preview shows. */
public class EvaluationResultTest extends AppTestBase {

	/**
	 * The total of 3.412 appears on both the chapter and the sentence. The first word has two
	 * syllables, and the second has one syllable and a dp_message of 16.
	 */
	private static final String COMPLETE = "<?xml version=\"1.0\" ?>\n<xml_result>\n"
			+ "<read_word lan=\"en\" type=\"study\" version=\"7,0,0,1024\">\n<rec_paper>\n"
			+ "<read_chapter beg_pos=\"0\" content=\"apple book\" end_pos=\"140\" except_info=\"0\""
			+ " is_rejected=\"false\" total_score=\"3.412\" word_count=\"2\">\n"
			+ "<sentence beg_pos=\"0\" content=\"apple book\" end_pos=\"140\" index=\"0\" total_score=\"3.412\" word_count=\"2\">\n"
			+ "<word beg_pos=\"0\" content=\"apple\" dp_message=\"0\" end_pos=\"70\" global_index=\"0\" index=\"0\""
			+ " symbol=\"ae p l\" total_score=\"4.824\">\n"
			+ "<syll beg_pos=\"0\" content=\"ap\" dp_message=\"0\" end_pos=\"40\" rec_node_type=\"paper\" symbol=\"ae p\">"
			+ "<phone beg_pos=\"0\" content=\"ae\" end_pos=\"20\"/></syll>\n"
			+ "<syll beg_pos=\"40\" content=\"ple\" dp_message=\"0\" end_pos=\"70\" rec_node_type=\"paper\" symbol=\"l\"/>\n"
			+ "</word>\n"
			+ "<word beg_pos=\"70\" content=\"book\" dp_message=\"16\" end_pos=\"140\" global_index=\"1\" index=\"1\""
			+ " symbol=\"b uh k\" total_score=\"1.0\">\n"
			+ "<syll beg_pos=\"70\" content=\"book\" dp_message=\"16\" end_pos=\"140\" rec_node_type=\"paper\" symbol=\"b uh k\"/>\n"
			+ "</word>\n</sentence>\n</read_chapter>\n</rec_paper>\n</read_word>\n</xml_result>\n";

	@Test
	public void theCompleteAndThePlainFormGiveTheTotalAndEachWordsScore() {
		Result result = new XmlResultParser().parse(COMPLETE);
		// Scores are floats, compared within 0.0001.
		assertEquals(3.412f, result.total_score, 0.0001f);
		assertEquals(1, result.sentences.size());
		Sentence sentence = result.sentences.get(0);
		assertEquals("apple book", sentence.content);
		assertEquals(2, sentence.words.size());
		assertEquals("apple", sentence.words.get(0).content);
		assertEquals(4.824f, sentence.words.get(0).total_score, 0.0001f);
		// Both syllables of the first word count, the one with a nested phone and the self-closing
		// one.
		assertEquals(2, sentence.words.get(0).sylls.size());
		assertEquals("book", sentence.words.get(1).content);
		assertEquals(1.0f, sentence.words.get(1).total_score, 0.0001f);
		// dp_message is read from the word as an integer.
		assertEquals(16, sentence.words.get(1).dp_message);

		// The plain form has no sentences. Its total comes from the value attribute of
		// total_score.
		Result plain = new XmlResultParser().parse(
				"<?xml version=\"1.0\" ?><FinalResult><ret value=\"0\"/><total_score value=\"2.75\"/></FinalResult>");
		assertEquals(2.75f, plain.total_score, 0.0001f);
	}
}
