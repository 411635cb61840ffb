package com.evretec.goldmedalnewconcept.iflytek.ise;

import java.util.ArrayList;

/**
 * 评测结果
 */
public class Result {
    /**
     * 总分 (the score callers read through a Result reference; XmlResultParser also sets it for a
     * FinalResult, whose own total_score hides this one)
     */
    public float total_score;

    /**
     * Sentences of the evaluated text, in the order of the result; empty for a FinalResult.
     */
    public ArrayList<Sentence> sentences = new ArrayList<Sentence>();
}
