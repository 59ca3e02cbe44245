/*
 * Shrinks encoded image bytes below a size limit by repeatedly downscaling the bitmap and
 * re-encoding it as JPEG.
 */
package com.dorsario.social.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageUtil {

    /**
     * 把图片重新编码、缩小，直到不超过 mb 兆字节；null 或无法解码时返回 null
     */
    public static byte[] scaleImage(byte[] bytes, double mb) {
        if (bytes == null) return null;
        // Converts megabytes to bytes; for example, 2.0 gives 2097152.
        long limit = (long) (mb * 1024 * 1024);
        if (bytes.length <= limit) return bytes;
        // Only reached when the bytes are over the limit; input already small enough comes back
        // untouched and is never re-encoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) return null;
        byte[] result = bytes;
        // Each pass cuts both sides to three quarters, about 56% of the pixels, for example
        // 2000x1000, then 1500x750, then 1125x562. The loop stops once the JPEG fits or a side
        // reaches 1.
        while (result.length > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                    Math.max(1, bitmap.getHeight() * 3 / 4), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            result = out.toByteArray();
        }
        // When even a 1-pixel-wide or 1-pixel-high bitmap is over the limit, null is returned
        // rather than an oversized image.
        return result.length <= limit ? result : null;
    }
}
