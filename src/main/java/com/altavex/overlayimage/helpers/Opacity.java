/*
 * Returns a new ARGB copy of a bitmap with rounded corners and one alpha for every pixel. It
 * paints the source through a clamped shader into a round rectangle the size of the bitmap.
 */
package com.altavex.overlayimage.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class Opacity {

    /** The bitmap with its corners rounded to the radius, drawn at the opacity (alpha 0..255). */
    public static Bitmap getFinalImage(Bitmap bitmap, int radius, int opacity) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // An opacity of 128 draws the image at about half strength; 255 leaves its alpha as it is.
        paint.setAlpha(opacity);
        new Canvas(result).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return result;
    }
}
