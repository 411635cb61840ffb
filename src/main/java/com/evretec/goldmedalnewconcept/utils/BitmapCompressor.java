package com.evretec.goldmedalnewconcept.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：按目标宽高求采样率，重新解码得到缩小后的图片
 */
public class BitmapCompressor {

	public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] data = baos.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 最大的 2 的幂，使缩小后的宽高仍不小于目标宽高
	 */
	private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight
				&& width / (inSampleSize * 2) > 0 && height / (inSampleSize * 2) > 0) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
