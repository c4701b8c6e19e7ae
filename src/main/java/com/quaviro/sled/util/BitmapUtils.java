/*
 * Shrinks bitmaps whose compressed size is over a byte limit, and measures that size by
 * compressing into memory. scaledBitmap calls getBitmapLength to get the current compressed size,
 * then scales width and height by the ratio of limit to size. It returns the input unchanged when
 * it is null, the limit is not positive, or the size is already within the limit.
 */
package com.quaviro.sled.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 图片按比例缩小至指定大小，如果maxLength比原来的图片大，图片大小不会改变
     **/
    public static Bitmap scaledBitmap(Bitmap bitmap, int maxLength, Bitmap.CompressFormat format, int quality) {
        Bitmap result = bitmap;
        if (bitmap == null) {
            Log.i(TAG, "#scaledBitmap bitmap == null");
            return result;
        }
        if (maxLength <= 0) {
            Log.i(TAG, "#scaledBitmap maxLength <= 0");
            return result;
        }
        // getBitmapLength returns 0 when compression throws, so such a bitmap always counts as
        // within the limit and is returned unchanged.
        int length = getBitmapLength(bitmap, format, quality);
        Log.i(TAG, "#scaledBitmap bitmap.length = " + length);
        if (length <= maxLength) {
            Log.i(TAG, "#scaledBitmap length <= maxLength");
            return result;
        }
        // Example: limit 100000 bytes and compressed size 400000 gives scale 0.25, so an 800x600
        // bitmap becomes 200x150.
        float scale = ((1.0f * maxLength) / length);
        Log.i(TAG, "#scaledBitmap scale = " + scale);
        Log.i(TAG, "#scaledBitmap bitmap.width = " + bitmap.getWidth() + " and bitmap.height = " + bitmap.getHeight());
        // The same factor shrinks each side, so the pixel count drops by the square of the scale;
        // casting to int truncates the new dimensions.
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        Log.i(TAG, "#scaledBitmap width = " + width + " and height = " + height);
        result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return result;
    }

    /**
     * @param bitmap 要被压缩的图片
     * @param format 用于描述图片压缩的格式
     * @return 压缩后图片的字节数
     * @brief用于根据图片的格式获取图片的压缩后图片的字节数
     */
    public static int getBitmapLength(Bitmap bitmap,
                                      Bitmap.CompressFormat format, int quality) {
        // Stays 0 if compress throws, and the caller receives that 0.
        int length = 0;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(format, quality, baos);
            byte[] bytes = baos.toByteArray();
            length = bytes.length;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return length;
    }
}
