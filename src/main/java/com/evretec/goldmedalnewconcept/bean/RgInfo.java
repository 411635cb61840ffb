package com.evretec.goldmedalnewconcept.bean;

/**
 * Red packets found for one customer: the same fields (and RgInfo.RedPacketBean the same type) as {@link RedListInfo}.
 */
public class RgInfo extends RedListInfo {
}
