package com.evretec.goldmedalnewconcept.iflytek.ise;

/**
 * 音节
 */
public class Syll {
    // 音节内容
    public String content;
    // 音标
    public String symbol;
    // 音节开始位置
    public int beg_pos;
    // 音节结束位置
    public int end_pos;
    // 音节时长
    public int time_len;
    // 提示信息
    public int dp_message;
    // 节点类型：paper 为朗读内容，sil 为静音
    public String rec_node_type;
}
