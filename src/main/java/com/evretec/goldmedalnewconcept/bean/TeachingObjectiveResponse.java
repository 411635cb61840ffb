package com.evretec.goldmedalnewconcept.bean;

/**
 * content is HTML.
 */
public class TeachingObjectiveResponse {
/**
 * Render as HTML; shown as plain text, the tags appear.
 */
public String content;
}
