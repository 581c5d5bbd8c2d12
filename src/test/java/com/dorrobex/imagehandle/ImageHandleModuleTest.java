/*
 * Tests the module's script methods under Robolectric. Each test draws a source picture from a
 * colour function, saves it as PNG in a temporary folder, and calls a jsmethod_ with JSON built by
 * args. args resets the result field, which the callback then fills, so args must be called anew
 * before every module call. written checks that result and decodes the output file. count and near
 * then check where pixels of a colour landed, with a per-channel tolerance for JPEG loss.
 */
package com.dorrobex.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.IntBinaryOperator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageHandleModuleTest {

    // 20 dp at Robolectric's default density of 1.
    private static final int BLOCK = 20;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private ImageHandleModule module;
    /**
     * Holds the JSON of the most recent callback, or null if the last call gave none.
     */
    private JSONObject result;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh module, so no cacheFile state carries over between tests.
        module = new ImageHandleModule(new UZWebView(context));
    }

    /**
     * With result cleared first, a call that never calls back leaves null, and the next getBoolean
     * fails with NullPointerException.
     */
    private UZModuleContext args(String json) throws Exception {
        result = null;
        return new UZModuleContext(new JSONObject(json), r -> result = r);
    }

    /**
     * Pixels are filled row by row, so index i maps to x = i % width and y = i / width. For a
     * width of 60, index 125 is (5, 2).
     */
    private static Bitmap bitmap(int width, int height, IntBinaryOperator colorAt) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = colorAt.applyAsInt(i % width, i / width);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * PNG is lossless, so the module reads exactly the colours colorAt gave. The file is unique
     * within the folder, and the rule deletes it after the test.
     */
    private String picture(int width, int height, IntBinaryOperator colorAt) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(width, height, colorAt).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The JPEG the callback names under key, which must be in dir. */
    private Bitmap written(String key, File dir) throws Exception {
        // The whole callback JSON becomes the failure message, so a false status shows its reason.
        assertTrue(result.toString(), result.getBoolean("status"));
        File file = new File(result.getString(key));
        // Comparing canonical files keeps two spellings of the same folder, such as through a
        // symbolic link, from failing the check.
        assertEquals(dir.getCanonicalFile(), file.getParentFile().getCanonicalFile());
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * A difference under 30 in each of red, green and blue counts as the same colour, and alpha is
     * ignored.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 30
                && Math.abs(Color.green(color) - Color.green(expected)) < 30
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 30;
    }

    /** How many pixels of the colour lie inside the rectangle, and how many outside it. */
    private static int[] count(Bitmap bm, int color, int left, int top, int right, int bottom) {
        int[] inOut = new int[2];
        for (int y = 0; y < bm.getHeight(); y++) {
            for (int x = 0; x < bm.getWidth(); x++) {
                if (near(bm.getPixel(x, y), color)) {
                    // Slot 0 counts matches inside the rectangle and slot 1 those outside. The
                    // right and bottom edges are exclusive.
                    inOut[x >= left && x < right && y >= top && y < bottom ? 0 : 1]++;
                }
            }
        }
        return inOut;
    }

    private static int gradient(int x, int y) {
        // For the 60 × 40 picture every channel stays within 0 to 255. At (59, 39) the colour is
        // red 236, green 234, blue 137.
        return Color.rgb(x * 4, y * 6, 255 - x * 2);
    }

    @Test
    public void setMosaicWritesBlocksOfOneColour() throws Exception {
        module.jsmethod_setMosaic(args("{path:'" + picture(60, 40,
                ImageHandleModuleTest::gradient) + "'}"));
        Bitmap out = written("path", context.getCacheDir());
        // The 60 × 40 picture is split into 3 × 2 blocks of 20. The test walks both diagonals of
        // each block but skips two pixels at each end.
        for (int left = 0; left < 60; left += BLOCK) {
            for (int top = 0; top < 40; top += BLOCK) {
                int middle = out.getPixel(left + BLOCK / 2, top + BLOCK / 2);
                // The average of a linear gradient is close to its value at the centre. For the
                // block at 0 the mean x is 9.5, while the sample is at 10, so red differs by about
                // 2.
                assertTrue(near(middle, gradient(left + BLOCK / 2, top + BLOCK / 2)));
                for (int i = 2; i < BLOCK - 2; i++) {
                    assertTrue(near(out.getPixel(left + i, top + i), middle));
                    assertTrue(near(out.getPixel(left + BLOCK - 1 - i, top + i), middle));
                }
            }
        }
    }

    @Test
    public void mosaicEdgeStripsAndCornerAreEachTheirOwnAverage() {
        // A width of 50 and a height of 30 with blocks of 20 leave a 10 px strip at the right, a
        // 10 px strip at the bottom and a 10 × 10 corner. The (x * y) % 256 term keeps the blue
        // channel from being linear.
        Bitmap src = bitmap(50, 30, (x, y) -> Color.rgb(x * 5, y * 8, (x * y) % 256));
        Bitmap out = ImageHandleModule.BitmapMosaic(src, BLOCK);
        assertBlock(src, out, 0, 0, 20, 20);
        assertBlock(src, out, 40, 0, 50, 20);
        assertBlock(src, out, 20, 20, 40, 30);
        assertBlock(src, out, 40, 20, 50, 30);
    }

    private static void assertBlock(Bitmap src, Bitmap out, int left, int top, int right,
                                    int bottom) {
        int r = 0;
        int g = 0;
        int b = 0;
        // The average uses integer division, so it is truncated. For the 10 × 10 corner, n = 100.
        int n = (right - left) * (bottom - top);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                r += Color.red(src.getPixel(x, y));
                g += Color.green(src.getPixel(x, y));
                b += Color.blue(src.getPixel(x, y));
            }
        }
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                // The match must be exact, because BitmapMosaic is called directly and no JPEG
                // round trip is involved.
                assertEquals("at " + x + "," + y, Color.rgb(r / n, g / n, b / n),
                        out.getPixel(x, y));
            }
        }
    }

    @Test
    public void setWatermarkScalesTheWatermarkIntoWaterRect() throws Exception {
        String path = picture(100, 80, (x, y) -> Color.RED);
        String waterPath = picture(10, 10, (x, y) -> Color.BLUE);
        module.jsmethod_setWatermark(args("{path:'" + path + "', waterPath:'" + waterPath
                + "', waterRect:{x:20, y:10, w:40, h:30}}"));
        // Output is expected in the module's cacheFile folder, not in the context's cache dir.
        Bitmap out = written("path", module.cacheFile);
        // The 10 × 10 blue picture should fill the 40 × 30 rectangle at (20, 10). The count may be
        // 1200 give or take 140, the rectangle's border length, to allow for blended edge pixels.
        assertEquals(40 * 30, count(out, Color.BLUE, 20, 10, 60, 40)[0], 40 * 2 + 30 * 2);
        // No blue may appear outside that rectangle widened by one pixel on each side.
        assertEquals(0, count(out, Color.BLUE, 19, 9, 61, 41)[1]);
        assertTrue(near(out.getPixel(70, 50), Color.RED));

        // Without waterRect, a 50 × 50 blue square at the origin is expected, give or take its 100
        // border pixels.
        module.jsmethod_setWatermark(args("{path:'" + path + "', waterPath:'" + waterPath
                + "'}"));
        out = written("path", module.cacheFile);
        assertEquals(50 * 50, count(out, Color.BLUE, 0, 0, 50, 50)[0], 50 * 2);
        assertEquals(0, count(out, Color.BLUE, 0, 0, 51, 51)[1]);
    }

    @Test
    public void setTextDrawsTheTextAtTextPoint() throws Exception {
        module.jsmethod_setText(args("{path:'" + picture(200, 100, (x, y) -> Color.BLACK)
                + "', text:'Hello', textPoint:{x:20, y:30}, textFont:30, textColor:'#fff'}"));
        // The 30-size text 'Hello' at (20, 30) must fall wholly within 20..130 by 30..80. The
        // short colour '#fff' is expanded to white.
        int[] white = count(written("path", module.cacheFile), Color.WHITE, 20, 30, 130, 80);
        assertTrue(white[0] > 50);
        assertEquals(0, white[1]);
    }

    @Test
    public void addImageWaterMarkDrawsTheTextAtThePosition() throws Exception {
        // Position 7 is expected to put the text in the bottom-right quarter of the 200 × 200
        // picture.
        module.jsmethod_addImageWaterMark(args("{image:'" + picture(200, 200, (x, y) -> Color.BLACK)
                + "', watermark:{text:'WM', position:7, font:20, color:'white', alpha:1}}"));
        int[] white = count(written("image", context.getCacheDir()), Color.WHITE,
                100, 100, 200, 200);
        assertTrue(white[0] > 20);
        assertEquals(0, white[1]);
    }

    @Test
    public void eachOtherPositionHasItsOwnPlace() throws Exception {
        String path = picture(300, 300, (x, y) -> Color.BLACK);
        // Column and row of the 100 px cell that each position 0 to 6 draws in (7 is above).
        int[][] cells = {{1, 2}, {1, 0}, {0, 1}, {2, 1}, {0, 0}, {0, 2}, {2, 0}};
        // On the 300 × 300 picture, 'WM' at the default size must lie entirely inside the 100 px
        // cell listed for each position.
        for (int position = 0; position < cells.length; position++) {
            module.jsmethod_addImageWaterMark(args("{image:'" + path
                    + "', watermark:{text:'WM', position:" + position + ", alpha:1}}"));
            int left = cells[position][0] * 100;
            int top = cells[position][1] * 100;
            int[] white = count(written("image", context.getCacheDir()), Color.WHITE,
                    left, top, left + 100, top + 100);
            assertTrue("position " + position, white[0] > 20);
            assertEquals("position " + position, 0, white[1]);
        }
    }

    @Test
    public void defaultAlphaBlendsTheTextHalfIn() throws Exception {
        module.jsmethod_addImageWaterMark(args("{image:'" + picture(200, 100, (x, y) -> Color.BLACK)
                + "', watermark:{text:'WM'}}"));
        Bitmap out = written("image", context.getCacheDir());
        int brightest = 0;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                brightest = Math.max(brightest, Color.green(out.getPixel(x, y)));
            }
        }
        // With no alpha given, the brightest green should be about 128. That is what white at half
        // opacity over black gives, and JPEG loss is allowed for.
        assertTrue("brightest " + brightest, brightest > 110 && brightest < 150);
    }

    @Test
    public void addImageWaterMarkKeepsThePictureForAnUnknownPositionAndFailsWithoutWatermark()
            throws Exception {
        int color = Color.rgb(50, 100, 200);
        String path = picture(60, 60, (x, y) -> color);
        // Position 8 is expected to draw nothing, so all 3600 pixels must keep their colour.
        module.jsmethod_addImageWaterMark(args("{image:'" + path
                + "', watermark:{text:'WM', position:8, alpha:1}}"));
        assertEquals(60 * 60, count(written("image", context.getCacheDir()), color,
                0, 0, 60, 60)[0]);

        // With no watermark object at all, the status must be false.
        module.jsmethod_addImageWaterMark(args("{image:'" + path + "'}"));
        assertFalse(result.getBoolean("status"));
    }

    @Test
    public void unreadablePicturesGiveStatusFalse() throws Exception {
        // The file is never created, so the module cannot read it.
        String missing = new File(folder.getRoot(), "missing.png").getPath();
        String path = picture(20, 20, (x, y) -> Color.RED);
        module.jsmethod_setMosaic(args("{path:'" + missing + "'}"));
        assertFalse(result.getBoolean("status"));
        module.jsmethod_setWatermark(args("{path:'" + missing + "', waterPath:'" + path + "'}"));
        assertFalse(result.getBoolean("status"));
        module.jsmethod_setWatermark(args("{path:'" + path + "', waterPath:'" + missing + "'}"));
        assertFalse(result.getBoolean("status"));
        module.jsmethod_setText(args("{path:'" + missing + "', text:'Hi'}"));
        assertFalse(result.getBoolean("status"));
        module.jsmethod_addImageWaterMark(args("{image:'" + missing
                + "', watermark:{text:'WM', position:7}}"));
        assertFalse(result.getBoolean("status"));
    }
}
