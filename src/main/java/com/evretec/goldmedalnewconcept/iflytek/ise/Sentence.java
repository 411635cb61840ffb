package com.evretec.goldmedalnewconcept.iflytek.ise;

import java.util.ArrayList;

/**
 * 句子
 */

public class Sentence {
    // 句子内容
    public String content;
    // 总分
    public float total_score;
    // 句子开始位置
    public int beg_pos;
    // 句子结束位置
    public int end_pos;
    // 句子时长
    public int time_len;
    // 句子编号
    public int index;
    // 单词数
    public int word_count;
    /**
     * Per-word results for this sentence, in the order the parser adds them.
     */
    public ArrayList<Word> words;
}
