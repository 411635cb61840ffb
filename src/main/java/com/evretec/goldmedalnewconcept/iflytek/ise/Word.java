package com.evretec.goldmedalnewconcept.iflytek.ise;

import java.util.ArrayList;

/**
 * 词
 */
public class Word {
    // 单词
    public String content;
    // 总分
    public float total_score;
    // 单词开始位置
    public int beg_pos;
    // 单词结束位置
    public int end_pos;
    // 单词时长
    public int time_len;
    // 单词编号
    public int index;
    // 全篇索引
    public int global_index;
    // 音标
    public String symbol;
    // 提示信息
    public int dp_message;
    // 单词包涵的音节
    public ArrayList<Syll> sylls;
}
