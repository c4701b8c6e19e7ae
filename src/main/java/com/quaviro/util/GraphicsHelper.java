/*
 * Turns any drawable into a bitmap and, through that bitmap, into PNG bytes.
 */
package com.quaviro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Drawable and bitmap conversions.
 */
public class GraphicsHelper {

    /**
     * The drawable's own bitmap, or the drawable drawn at its intrinsic size (1x1 when it has
     * none, as a colour has).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // getIntrinsicWidth and getIntrinsicHeight are -1 for drawables without a size, and
        // createBitmap rejects sizes below 1, hence the floor of 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints inside its bounds, so the bounds are set to the whole bitmap before
        // drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The drawable as PNG bytes.
     */
    public static byte[] drawable2Bytes(Drawable drawable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect.
        drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
