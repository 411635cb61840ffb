package com.evretec.goldmedalnewconcept.utils;

/**
 * <br>类功能描述:相册中的一张图片（ImageBucket.imageList 的元素）
 */
public class ImageItem {
}
