/*
 * Plain holder for a named ImageItem list plus a count that defaults to zero.
 */
package com.evretec.goldmedalnewconcept.utils;

import java.util.List;

/**
 * <br>类功能描述:相册实体类
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
