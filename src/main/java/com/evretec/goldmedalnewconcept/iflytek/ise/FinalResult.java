/*
 * Holds the overall result, a return code and a total score, which toString joins for display.
 */
package com.evretec.goldmedalnewconcept.iflytek.ise;

/**
 * 最终结果
 */
public class FinalResult extends Result {
    /**
     * 返回值
     */
    public int ret;

    /**
     * 总分
     */
    public float total_score;

    @Override
    public String toString() {
        return "返回值：" + ret + "，总分：" + total_score;
    }
}
