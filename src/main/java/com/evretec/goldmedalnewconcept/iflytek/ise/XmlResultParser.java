/*
 * Reads pull-parser events in one pass with a little state. result is the object being built, and
 * sentence and word are the open parents for nested elements. inPaper and paperScoreRead decide
 * which read_ element supplies the overall score. Start tags create or fill objects, and end tags
 * close the sentence, word and rec_paper scopes. XML and reading errors are printed, and whatever
 * was built up to that point is returned.
 */
package com.evretec.goldmedalnewconcept.iflytek.ise;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 解析评测结果 XML
 *
 * Two forms are read. The plain form, {@code <FinalResult><ret value=".."/><total_score value=".."/>},
 * gives a FinalResult. The complete form, {@code <xml_result><read_word|read_sentence|..><rec_paper>
 * <read_chapter|read_sentence|.. total_score=".."><sentence ..><word ..><syll ../>}, gives a Result
 * whose total_score is the one of the element right under rec_paper, with its sentences, words and
 * syllables. Returns null when the text holds neither form.
 */
public class XmlResultParser {

    public Result parse(String xml) {
        Result result = null;
        Sentence sentence = null;
        Word word = null;
        // inPaper is true between the start and end of rec_paper. paperScoreRead lets only the
        // first read_ element inside it set the total score.
        boolean inPaper = false;
        boolean paperScoreRead = false;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // A FinalResult replaces any result built so far.
                    if ("FinalResult".equals(tag)) {
                        result = new FinalResult();
                    } else if ("ret".equals(tag) && result instanceof FinalResult) {
                        ((FinalResult) result).ret = getInt(parser, "value");
                    } else if ("total_score".equals(tag) && result instanceof FinalResult) {
                        // For example, value "3.5" gives 3.5 in both total_score fields.
                        float score = getFloat(parser, "value");
                        ((FinalResult) result).total_score = score;
                        result.total_score = score;
                    } else if ("rec_paper".equals(tag)) {
                        inPaper = true;
                    } else if (tag.startsWith("read_")) {
                        // Outside rec_paper, a tag such as read_sentence starts a new Result.
                        // Inside it, the first tag such as read_chapter with total_score "4.2"
                        // sets result.total_score to 4.2. A read_ tag inside rec_paper before any
                        // result exists is skipped.
                        if (!inPaper) {
                            // 题型节点，如 read_word
                            result = new Result();
                        } else if (result != null && !paperScoreRead) {
                            // 篇章节点，带总分
                            result.total_score = getFloat(parser, "total_score");
                            // The flag is never reset within one call, so later read_ elements
                            // inside rec_paper leave the score unchanged.
                            paperScoreRead = true;
                        }
                    } else if ("sentence".equals(tag) && result != null) {
                        // A sentence is only read once a result exists. Sentences seen earlier are
                        // dropped, and so are their words and syllables, because sentence stays
                        // null.
                        sentence = new Sentence();
                        sentence.content = parser.getAttributeValue(null, "content");
                        sentence.total_score = getFloat(parser, "total_score");
                        sentence.beg_pos = getInt(parser, "beg_pos");
                        sentence.end_pos = getInt(parser, "end_pos");
                        sentence.time_len = getInt(parser, "time_len");
                        sentence.index = getInt(parser, "index");
                        sentence.word_count = getInt(parser, "word_count");
                        // A fresh list keeps this sentence's words apart from the previous
                        // sentence's words.
                        sentence.words = new ArrayList<Word>();
                        // The sentence is added at once, so it stays in the result even if parsing
                        // stops partway.
                        result.sentences.add(sentence);
                    } else if ("word".equals(tag) && sentence != null) {
                        // A word is kept only under an open sentence, and a syllable only under an
                        // open word.
                        word = new Word();
                        word.content = parser.getAttributeValue(null, "content");
                        word.total_score = getFloat(parser, "total_score");
                        word.beg_pos = getInt(parser, "beg_pos");
                        word.end_pos = getInt(parser, "end_pos");
                        word.time_len = getInt(parser, "time_len");
                        word.index = getInt(parser, "index");
                        word.global_index = getInt(parser, "global_index");
                        word.symbol = parser.getAttributeValue(null, "symbol");
                        word.dp_message = getInt(parser, "dp_message");
                        word.sylls = new ArrayList<Syll>();
                        sentence.words.add(word);
                    } else if ("syll".equals(tag) && word != null) {
                        Syll syll = new Syll();
                        syll.content = parser.getAttributeValue(null, "content");
                        syll.symbol = parser.getAttributeValue(null, "symbol");
                        syll.beg_pos = getInt(parser, "beg_pos");
                        syll.end_pos = getInt(parser, "end_pos");
                        syll.time_len = getInt(parser, "time_len");
                        syll.dp_message = getInt(parser, "dp_message");
                        syll.rec_node_type = parser.getAttributeValue(null, "rec_node_type");
                        word.sylls.add(syll);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    // Once rec_paper closes, a following read_ tag starts a new Result again.
                    if ("rec_paper".equals(tag)) {
                        inPaper = false;
                    } else if ("sentence".equals(tag)) {
                        // Clearing the open parent stops later word or syll elements from
                        // attaching to the finished one.
                        sentence = null;
                    } else if ("word".equals(tag)) {
                        word = null;
                    }
                }
                // next also reports text and other events; these fall through both branches with
                // no effect.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is null when neither FinalResult nor a read_ element outside rec_paper was seen.
        return result;
    }

    // 属性缺省时为 0
    private int getInt(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // Empty text also counts as absent. Other non-numeric text throws NumberFormatException,
        // which parse does not catch.
        return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    /**
     * The same rule applies for floats: an absent or empty attribute gives 0, and "87.5" gives
     * 87.5.
     */
    private float getFloat(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null || value.length() == 0 ? 0f : Float.parseFloat(value);
    }
}
