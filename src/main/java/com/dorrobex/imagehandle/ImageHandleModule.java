/*
 * Exposes image edits to script callers: each jsmethod_ entry reads its options from the module
 * context, resolves the image path, loads a Bitmap and applies one edit. The edits are a block
 * mosaic, a scaled image watermark, text at a point, or text at a preset position through
 * ImageUtil. The result is written as a quality-100 JPEG into a cache directory. The outcome
 * returns through one of the callback helpers as a JSON object with a status flag and either a
 * path or an image field. Exceptions raised inside an entry's try block, including those a null
 * bitmap causes at compress, are reported as status false.
 */
package com.dorrobex.imagehandle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageHandleModule extends UZModule {

    /**
     * Output folder used only by setWatermark and setText; setMosaic and addImageWaterMark write
     * to the internal cache directory instead.
     */
    public File cacheFile;

    public ImageHandleModule(UZWebView webView) {
        super(webView);
        // mkdirs also creates missing parents, and its result is not checked, so a failed creation
        // only shows up later as a write exception, which the caller reports as status false.
        cacheFile = new File(context().getExternalCacheDir(), "imageHandle");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
    }

    public void jsmethod_setMosaic(UZModuleContext moduleContext) {
        String path = moduleContext.optString("path");
        Bitmap sourceImage = UZUtility.getLocalImage(moduleContext.makeRealPath(path));
        try {
            // The name comes from the current millisecond, so two saves into the same directory
            // within one millisecond share a name and the later one overwrites the earlier.
            File dest = new File(context().getCacheDir(),
                    "IMG" + System.currentTimeMillis() + ".jpg");

            // This value is both the tile side and the divisor for the tile counts in
            // BitmapMosaic, so it must be positive.
            int mosaic_range = UZUtility.dipToPix(20);
            // A null source gives a null result here; the compress call below then throws, and the
            // catch turns that into status false.
            Bitmap mosaicImage = BitmapMosaic(sourceImage, mosaic_range);
            try (FileOutputStream out = new FileOutputStream(dest)) {
                mosaicImage.compress(Bitmap.CompressFormat.JPEG,100,out);
            }
            callbackSuccess(moduleContext,dest.getAbsolutePath());
        }catch (Exception e){
            callbackErr(moduleContext);
        }
    }

    /**
     * Sends a JSON object holding only status false; used by every entry point's catch and by the
     * missing-watermark check.
     */
    public void callbackErr(UZModuleContext moduleContext){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status",false);
            moduleContext.success(obj,false);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same shape as callbackErr but with status true and the saved file's absolute path under
     * path; used by setMosaic, setWatermark and setText.
     */
    public void callbackSuccess(UZModuleContext moduleContext,String path){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status",true);
            obj.put("path",path);
            moduleContext.success(obj,false);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Identical to callbackSuccess except that the key is image; only addImageWaterMark uses it.
     */
    public void callbackSuccessImage(UZModuleContext moduleContext,String image){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status",true);
            obj.put("image",image);
            moduleContext.success(obj,false);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new ARGB_8888 bitmap in which each mosaic_range-square tile of the source is filled
     * with the mean alpha, red, green and blue of its pixels, and tiles on the right and bottom
     * edges shrink to whatever width or height remains. The source is only read. Null, empty or
     * recycled input returns null.
     */
    public static Bitmap BitmapMosaic(final Bitmap originBitmap, int mosaic_range) {
        if (originBitmap == null
                || originBitmap.getWidth() == 0
                || originBitmap.getHeight() == 0
                || originBitmap.isRecycled()) {
            return null;
        }
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // These are counts of whole tiles; e.g. width 100 with range 40 gives 2, leaving a
        // 20-pixel strip that is handled as the right-edge column x == 2.
        int mo_wid=width / mosaic_range;
        int mo_hig=height / mosaic_range;
        int mo_len=( mosaic_range) * ( mosaic_range);
        // Sized for one full block. Edge blocks read fewer pixels into the same buffer, packed
        // at a row stride of their own width.
        int[] pixels = new int[ mo_len];
        int pix_count;
        // The inclusive bounds add one extra column and row for the leftover strips. When a side
        // divides evenly, e.g. width 80 with range 40, that column has zero width, and the break
        // below leaves the y loop on its first pass.
        for (int x = 0; x <= mo_wid; x++) {
            for (int y = 0; y <= mo_hig; y++) {
                int edge=0;// 0为全块，1为右边界，2为下边界，3为右下角边界。

                if (x == mo_wid && y != mo_hig) {// 右边界。

                    // Strip width times full tile height; this is zero only when the width is a
                    // multiple of the range, and then every tile in this column is empty, so
                    // breaking out of the y loop skips nothing.
                    pix_count=( (width-x *  mosaic_range)*( mosaic_range));
                    if (pix_count == 0)
                        break;
                    // The stride equals the strip width, so the pixels pack densely at the start
                    // of the buffer, and setPixels below must use the same stride.
                    originBitmap.getPixels(pixels, 0, (width-x *  mosaic_range), x *  mosaic_range,
                            y *  mosaic_range, (width-x *  mosaic_range), mosaic_range);
                    edge=1;
                } else if (x != mo_wid && y == mo_hig) {// 下边界。
                    pix_count=( (height-y *  mosaic_range)*( mosaic_range));
                    // The break ends the y loop, but y == mo_hig is already the last row, so only
                    // this zero-height tile is skipped.
                    if (pix_count == 0)
                        break;
                    originBitmap.getPixels(pixels, 0,  mosaic_range, x *  mosaic_range,
                            y *  mosaic_range,  mosaic_range, (height-y *  mosaic_range));
                    edge=2;
                } else if (x == mo_wid && y == mo_hig) {// 右下角。
                    int x_s=x * mosaic_range;
                    pix_count=( (width-x_s)*(height-y *  mosaic_range));
                    if (pix_count == 0)
                        break;
                    originBitmap.getPixels(pixels, 0, (width-x_s), x_s,
                            y *  mosaic_range, (width-x_s),
                            (height-y *  mosaic_range));
                    edge=3;
                } else {//全块处理。
                    originBitmap.getPixels(pixels, 0,  mosaic_range, x *  mosaic_range, y
                            *  mosaic_range,  mosaic_range,  mosaic_range);
                    // A full tile fills the whole buffer, so its count is mo_len.
                    pix_count = pixels.length;
                }
                int r = 0;
                int g = 0;
                int b = 0;
                int al=0;
                // Summing exactly pix_count entries ignores stale values that a smaller edge tile
                // leaves past its end.
                for (int i = 0; i < pix_count; i++) {
                    r += Color.red(pixels[i]);
                    g += Color.green(pixels[i]);
                    b += Color.blue(pixels[i]);
                    al+=Color.alpha(pixels[i]);
                }
                // Integer division truncates; e.g. a red sum of 1000 over 3 pixels gives 333.
                al=al/pix_count;
                r = r / pix_count;
                g = g / pix_count;
                b = b / pix_count;
                int color = Color.argb(al,r, g, b);
                for (int i = 0; i < pix_count; i++) {
                    pixels[i] = color;
                }
                // Each case writes back with the same offset, stride, width and height it used to
                // read, so the averaged colour lands exactly on its source tile.
                if(edge==1){
                    bitmap.setPixels(pixels, 0, (width-x *  mosaic_range), x *  mosaic_range,
                            y *  mosaic_range, (width-x *  mosaic_range),  mosaic_range);
                }else if(edge==2){
                    bitmap.setPixels(pixels, 0,  mosaic_range, x*mosaic_range,
                            (y *  mosaic_range), mosaic_range, (height-y *  mosaic_range));
                }else if(edge==3){
                    bitmap.setPixels(pixels, 0, (width-x *  mosaic_range), (x*mosaic_range),
                            (y *  mosaic_range), (width-x *  mosaic_range), (height-y *  mosaic_range));
                }else{
                    bitmap.setPixels(pixels, 0,  mosaic_range, x*mosaic_range,
                            y *  mosaic_range,  mosaic_range,  mosaic_range);
                }
            }
        }
        return bitmap;
    }

    /**
     * Draws the image at waterPath, scaled into waterRect, over the image at path. The 0,0,50,50
     * defaults apply only when waterRect is absent; once it is given, any missing key reads as 0
     * through optInt, so leaving out w or h gives an empty target and no visible watermark.
     */
    public void jsmethod_setWatermark(UZModuleContext moduleContext) {
        String path = moduleContext.optString("path");
        path = moduleContext.makeRealPath(path);
        String waterPath = moduleContext.optString("waterPath");
        waterPath = moduleContext.makeRealPath(waterPath);
        JSONObject jsonRect = moduleContext.optJSONObject("waterRect");
        int x = 0;
        int y = 0;
        int w = 50;
        int h = 50;
        if (jsonRect != null) {
            x = jsonRect.optInt("x");
            y = jsonRect.optInt("y");
            w = jsonRect.optInt("w");
            h = jsonRect.optInt("h");
        }
        try {
            File dest = new File(cacheFile,
                    "IMG" + System.currentTimeMillis() + ".jpg");
            Bitmap destImage = UZUtility.getLocalImage(path);

            Bitmap waterImage = UZUtility.getLocalImage(waterPath);

            // A null base image returns null and compress then throws; a null watermark throws
            // inside the helper; both end in status false.
            Bitmap newImage = createWaterMaskBitmap(destImage, waterImage, x, y, w, h);
            try (FileOutputStream out = new FileOutputStream(dest)) {
                newImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            callbackSuccess(moduleContext, dest.getAbsolutePath());
        } catch (Exception e) {
            callbackErr(moduleContext);
        }
    }


    /**
     * 生成加水印后的图片
     *
     * @return 返加上水印图片
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int x, int y,
                                                 int watermarkWidth, int watermarkHeight) {
        // The output is a fresh ARGB_8888 bitmap of the source's size, so the source is never
        // modified. Only a null source is checked; a null watermark throws at getWidth.
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        // 在 0，0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);

        // The source rectangle covers the whole watermark, so drawBitmap scales all of it into dst
        // and stretches it when the aspect ratios differ; e.g. a 200x100 watermark drawn into w =
        // h = 50 shrinks 4 times horizontally and 2 times vertically.
        Rect watermarkSrc = new Rect();
        watermarkSrc.left = 0;
        watermarkSrc.top = 0;
        watermarkSrc.right = watermark.getWidth();
        watermarkSrc.bottom = watermark.getHeight();
        // 在指定位置上画入新资源

        Rect dst = new Rect();
        // dst is in pixels of the source image; any part outside the canvas is clipped.
        dst.left = x;
        dst.top = y;
        dst.right = x + watermarkWidth;
        dst.bottom = y + watermarkHeight;
        cv.drawBitmap(watermark, watermarkSrc, dst, null);
        // 保存
        cv.save();
        // 存储
        cv.restore();
        return newb;
    }


    /**
     * 给图片添加添加文字。。。
     *
     * @param bm 原图
     */
    private static Bitmap drawTextToBitmap(Bitmap bm, String tips, int tipColor, int x, int y,
                                           int fontSize) {
        Bitmap.Config bitmapConfig = bm.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bm = bm.copy(bitmapConfig, true);
        // Drawing goes onto the copy, so the caller's bitmap stays unchanged and can be recycled
        // once the result is saved.
        Canvas canvas = new Canvas(bm);
        // new antialised Paint
        TextPaint tp = new TextPaint();
        tp.setColor(tipColor);
        // text size in pixels
        tp.setTextSize(fontSize);
        tp.setFilterBitmap(true);
        tp.setDither(true);
        tp.setAntiAlias(true);
        // draw text at (x, y)
        StaticLayout sl = new StaticLayout(tips, tp, 100000, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, true);
        canvas.save();
        // A StaticLayout draws from its own top-left, so y marks the top of the first line, not a
        // baseline. With the 100000-pixel layout width, only text wider than that wraps, while
        // newline characters still start new lines.
        canvas.translate(x, y);// 从哪里开始画
        sl.draw(canvas);
        canvas.restore();
        return bm;
    }

    /**
     * Draws text at textPoint on the image at path. x and y default to 50 both when textPoint is
     * absent and when either key is missing. The font size is used directly as a pixel size, and
     * the colour string is parsed as CSS with black as the default.
     */
    public void jsmethod_setText(UZModuleContext moduleContext) {
        String path = moduleContext.optString("path");
        path = moduleContext.makeRealPath(path);
        String tips = moduleContext.optString("text");
        JSONObject pointJso = moduleContext.optJSONObject("textPoint");
        int x = 50;
        int y = 50;
        if (pointJso != null) {
            x = pointJso.optInt("x", 50);
            y = pointJso.optInt("y", 50);
        }
        int fontSize = moduleContext.optInt("textFont", 12);
        String fontColor = moduleContext.optString("textColor", "#000000");
        int color = UZUtility.parseCssColor(fontColor);

        // Loaded before the try, so a null bitmap still reaches drawTextToBitmap; its getConfig
        // call then throws inside the try, which is reported as status false.
        Bitmap bitmap = UZUtility.getLocalImage(path);

        try {
            File dest = new File(cacheFile,
                    "IMG" + System.currentTimeMillis() + ".jpg");
            Bitmap textImage = drawTextToBitmap(bitmap, tips, color, x, y, fontSize);
            try (FileOutputStream out = new FileOutputStream(dest)) {
                textImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            callbackSuccess(moduleContext, dest.getAbsolutePath());
            // Recycling the source leaves the saved result intact, because drawTextToBitmap drew
            // on a copy.
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            callbackErr(moduleContext);
        }
    }


    /**
     * Draws text at one of eight preset positions via ImageUtil and reports the saved file under
     * the image key rather than path.
     */
    public void jsmethod_addImageWaterMark(UZModuleContext moduleContext) {

        String imgPath = moduleContext.optString("image");
        JSONObject watermark = moduleContext.optJSONObject("watermark");

        // Without a watermark object the method reports status false and stops.
        if (watermark == null) {
            callbackErr(moduleContext);
            return;
        }


        //封面图片
        Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(imgPath));
        String text = watermark.optString("text");
        int position = watermark.optInt("position");//位置预设 0-底部中间，1-顶部中间，2-左侧居中，3-右侧居中，4-左上角，5-左下角，6-右上角，7-右下角
        int textfont = watermark.optInt("font", 18);
        int textColor = UZUtility.parseCssColor(watermark.optString("color", "#fff"));
        // Defaults are font 18, colour #fff and alpha 0.5, each used only when its key is missing.
        float textAlpha = (float) watermark.optDouble("alpha", 0.5);
        // A position outside 0 to 7 matches no case, so the loaded image is saved without text; a
        // missing position key reads as 0.
        switch (position) {
            case 0:
                bitmap = ImageUtil.drawTextToBottomCenter(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
            case 1:
                bitmap = ImageUtil.drawTextToTopCenter(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
            case 2:
                bitmap = ImageUtil.drawTextToLeftCenter(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
            case 3:
                bitmap = ImageUtil.drawTextToRightCenter(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
            case 4:
                bitmap = ImageUtil.drawTextToLeftTop(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
            case 5:
                bitmap = ImageUtil.drawTextToLeftBottom(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
            case 6:
                bitmap = ImageUtil.drawTextToRightTop(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
            case 7:
                bitmap = ImageUtil.drawTextToRightBottom(context(), bitmap, text, textfont,
                        textColor, textAlpha);
                break;
        }


        try {
            // Saved in the internal cache directory, not in cacheFile.
            File dest = new File(context().getCacheDir(),
                    "IMG" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(dest)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            callbackSuccessImage(moduleContext, dest.getAbsolutePath());
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            callbackErr(moduleContext);
        }
    }

}
