/*
 * Each public method only chooses a pair of fractions, across and down, and passes it to drawText.
 * drawText measures the text with a Paint and places the text's bounding box inside the copy's
 * margins at those fractions. The class keeps no state. The Context is read only for the display
 * density, which turns the dp margin and the dp text size into pixels.
 */
package com.dorrobex.imagehandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a text watermark at one of eight places of a picture. Each method returns a mutable copy
 * of the picture with the text drawn once, or null for a null picture. The size is in dp; alpha
 * (0 to 1) is the text's opacity.
 */
public class ImageUtil {

    // Distance in dp between the text and the edges it sits against.
    private static final int MARGIN_DP = 8;

    /**
     * Every entry point differs only in the (across, down) pair. Here (0.5, 1) centres the box
     * across the width and sets it against the bottom margin. (0, 0) would put it at the top left.
     */
    public static Bitmap drawTextToBottomCenter(Context context, Bitmap bitmap, String text,
                                                int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 0.5f, 1f);
    }

    public static Bitmap drawTextToTopCenter(Context context, Bitmap bitmap, String text,
                                             int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 0.5f, 0f);
    }

    public static Bitmap drawTextToLeftCenter(Context context, Bitmap bitmap, String text,
                                              int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 0f, 0.5f);
    }

    public static Bitmap drawTextToRightCenter(Context context, Bitmap bitmap, String text,
                                               int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 1f, 0.5f);
    }

    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text,
                                           int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 0f, 0f);
    }

    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text,
                                              int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 0f, 1f);
    }

    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text,
                                            int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 1f, 0f);
    }

    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text,
                                               int size, int color, float alpha) {
        return drawText(context, bitmap, text, size, color, alpha, 1f, 1f);
    }

    /**
     * Draws the text's box at the fractions (0 left or top, 0.5 centre, 1 right or bottom) of
     * the room left between the margins.
     */
    private static Bitmap drawText(Context context, Bitmap bitmap, String text, int size,
                                   int color, float alpha, float across, float down) {
        // Only the picture is checked for null. A null text throws at text.length() further down.
        if (bitmap == null) {
            return null;
        }
        // Density scales both dp values. For example, at density 2 the 8 dp margin becomes 16 px
        // and a size of 20 becomes 40 px.
        float density = context.getResources().getDisplayMetrics().density;
        float margin = MARGIN_DP * density;
        // Canvas can draw only into a mutable bitmap, so the text goes onto this ARGB_8888 copy
        // and the caller's bitmap is left untouched.
        Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // This must follow setColor, because setColor also sets the alpha from the colour's own
        // alpha byte. An alpha of 0.5 gives Math.round(127.5) = 128.
        paint.setAlpha(Math.round(alpha * 255));
        paint.setTextSize(size * density);
        Rect bounds = new Rect();
        // The bounds are measured from the baseline origin, so bounds.top is negative and
        // bounds.left may not be zero.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The box gets this fraction of the room left over. For a 200 px width, a 16 px margin and
        // a 40 px wide text, across 0.5 gives 16 + 0.5 × (200 − 32 − 40) = 80. If the text is
        // wider than the room, the result drops below the margin or below zero.
        float x = margin + across * (bm.getWidth() - 2 * margin - bounds.width());
        float y = margin + down * (bm.getHeight() - 2 * margin - bounds.height());
        // Subtracting the bounds' left and top turns the box corner (x, y) into the baseline
        // origin that drawText expects. The visible text then starts exactly at x and y.
        new Canvas(bm).drawText(text, x - bounds.left, y - bounds.top, paint);
        return bm;
    }
}
