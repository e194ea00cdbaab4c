/*
 * Static helpers for a barcode app that turn text into Android bitmaps with ZXing and supply the
 * fixed lists its screens show. Each renderer encodes content into a BitMatrix, copies it row by
 * row into an int pixel array, fills an ARGB_8888 bitmap with setPixels, and may then pass the
 * result to a private step that draws a logo or caption onto a new bitmap; failures come back as
 * null rather than an exception. The remaining methods build history records, colour palettes,
 * theme and style id lists and testimonial lists, copy text to the clipboard, and format times and
 * colours. The public static fields are mutable and shared by the whole process, and
 * getStylePaddings reads styleId, so that field must hold the chosen style before the call.
 */
package com.dranenex.barcode.generation.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.king.zxing.util.LogUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.ad.DisplayUtils;
import com.dranenex.barcode.generation.entity.EvaluateModel;
import com.dranenex.barcode.generation.entity.HistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BarcodeUtils {

    /** dataFromType of a generated row, as HistoryModel.TYPE_CREATE_CODE. */
    public static final int DATA_FROM_GENERATE = 1;
    /** codeType of a barcode row: 0 is a QR code, 1 a barcode. */
    public static final int CODE_TYPE_BARCODE = 1;

    /**
     * Defaults to the first entry that getThemeIds returns.
     */
    public static int themeId = R.mipmap.qr_logo_1;
    public static int selectedIndex = -1;
    /**
     * -1 means no style: it is the first entry of getStyleIds and falls to the 20-unit default
     * branch in getStylePaddings.
     */
    public static int styleId = -1;
    public static int mode;
    public static int level = 1;
    public static int count = 1;
    public static String pendingText;


    /**
     * Returns a new bitmap that is taller than the source by textSize + 30 px, with the source
     * drawn at the top and the text centred in the band below. A null source gives null, empty
     * text returns the same source object unchanged, and a zero-sized source or any drawing
     * exception gives null.
     */
    private static Bitmap drawCaption(Bitmap bitmap, String text, int textSize, @ColorInt int textColor) {
        int w;

        float centerX;

        float centerY;

        if (bitmap == null) return null;
        if (TextUtils.isEmpty(text)) return bitmap;

        w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // createBitmap would throw on a zero dimension, so such input is turned into null here.
        if (w <= 0 || h <= 0) return null;


        // The extra band is left transparent because a new ARGB_8888 bitmap starts with every
        // pixel at 0. Example: a 500x200 source with textSize 40 gives a 500x270 bitmap.
        Bitmap bmp = Bitmap.createBitmap(w, h + textSize + 30, Bitmap.Config.ARGB_8888);

        try {

            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitmap, 0, 0, null);

            // 开始画文字部分
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // 字体大小
            textPaint.setTextSize(textSize);
            // 字体颜色
            textPaint.setColor(textColor);
            // 指定左右居中
            textPaint.setTextAlign(Paint.Align.CENTER);

            // With Align.CENTER, x is the middle of the text. y is the baseline, textSize below
            // the old bottom edge, which leaves 30 px under the baseline for descenders. For the
            // 500x200 example, text is centred at x 250 with its baseline at y 240.
            centerX = w / (float) 2;
            centerY = h + (float) textSize;

            canvas.drawText(text, centerX, centerY, textPaint);

            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
            bmp = null;
        }
        return bmp;
    }


    /**
     * 给二维码加Logo
     *
     * @return 加码完Logo 的二维码
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        // A missing QR bitmap gives null, while a missing or empty logo returns the QR bitmap
        // untouched, so callers can pass an optional logo straight through.
        if (qrBitmap == null) return null;
        if (logoBitmap == null) return qrBitmap;

        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (qrWidth == 0 || qrHeight == 0) return null;
        if (logoWidth == 0 || logoHeight == 0) return qrBitmap;


        // logo大小为二维码整体大小的28%
        float scaleFactor = qrWidth * 0.28f / logoWidth;
        // The logo is drawn centred at its own size, and the canvas is scaled about the bitmap
        // centre so its width becomes 28% of the QR width, with height kept in proportion.
        // Example: a 600 px QR and a 200 px logo give a factor of 0.84, so the logo ends up 168 px
        // wide, spanning x 216 to 384.
        try {
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, qrWidth / 2f, qrHeight / 2f);
            canvas.drawBitmap(logoBitmap, (qrWidth - logoWidth) / 2f, (qrHeight - logoHeight) / 2f, null);

            canvas.save();
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return null;
    }

    /**
     * Like overlayLogo, but the logo's share of the code is a parameter and width and height scale
     * separately, so the logo fills logoSize of both sides whatever its own shape. Unlike
     * overlayLogo, it has no guard for zero sizes or drawing exceptions.
     */
    private static Bitmap overlayLogoScaled(Bitmap qrBitmap, Bitmap logoBitmap, float logoSize) {
        if (qrBitmap == null) return null;
        if (logoBitmap == null) return qrBitmap;

        // Any value outside 0..1 falls back to a 20% logo.
        if (logoSize < 0 || logoSize > 1.0f)
            logoSize = 0.20f;

        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        Bitmap canvasBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);

        Canvas qrCanvas = new Canvas(canvasBitmap);
        qrCanvas.drawBitmap(qrBitmap, 0, 0, null);

        float scaleFactor = logoSize;
        // Example: a 400x400 code, a 100x50 logo and a logoSize of 0.2 give factors 0.8 and 1.6,
        // so the logo is drawn as an 80x80 square.
        float scaleFactorX = qrWidth * scaleFactor / logoWidth;
        float scaleFactorY = qrHeight * scaleFactor / logoHeight;
        // Scaling about the centre and then drawing the logo centred at its own size keeps the
        // scaled logo centred on the code.
        qrCanvas.scale(scaleFactorX, scaleFactorY, qrWidth / 2, qrHeight / 2);

        qrCanvas.drawBitmap(logoBitmap, qrWidth / 2 - logoWidth / 2, qrHeight / 2 - logoHeight / 2, null);

        return canvasBitmap;
    }

    // 复制文本到剪贴板
    public static void copyToClipboard(String text) {
        // The application context is used, so this works without an Activity. The clip carries the
        // label "text".
        ClipboardManager clipboardManager = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText("text", text);
        // 将ClipData内容放到系统剪贴板里。
        clipboardManager.setPrimaryClip(clipData);
        // Toast.makeText needs a thread with a Looper, so this method is meant to be called from
        // the main thread.
        Toast.makeText(App.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Renders a Code 128 barcode. Set modules are painted captionTextColor and clear ones color,
     * so color acts as the background and captionTextColor paints both the bars and the optional
     * caption. Empty content, or content the writer rejects, gives null.
     */
    public static Bitmap createCode128Bitmap(String content, int codeWidth, int codeHeight, boolean hasPrefix, int color, int captionTextColor) {
        if (TextUtils.isEmpty(content)) return null;

        // 生成一维条码,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // No hints are passed, so the writer's default margin applies. The bitmap size is then
            // taken from the returned matrix rather than from the requested width and height.
            matrix = writer.encode(content, BarcodeFormat.CODE_128, codeWidth, codeHeight, null);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }


        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // The array is row-major: pixel (x, y) sits at y * width + x. For example, in a
                // 300-wide matrix, (5, 2) is index 605.
                pixels[offset + x] = matrix.get(x, y) ? captionTextColor : color;
            }
        }

        // 生成条形码位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // When hasPrefix is set, the encoded content itself is drawn as a 40 px caption under the
        // bars.
        if (hasPrefix)
            bitmap = drawCaption(bitmap, content, 40, captionTextColor);

        return bitmap;
    }

    /**
     * Builds an unsaved HistoryModel stamped with the current epoch milliseconds. The type is
     * stored as given, and style is not stored on the record.
     */
    public static HistoryModel createHistoryByType(String content, String img, int type, String
            style) {
        HistoryModel his = new HistoryModel();
        his.setContent(content);
        his.setImgPath(img);
        his.setType(type);
        his.setTime(System.currentTimeMillis());

        return his;
    }

    /**
     * Same as createHistoryByType, but the type comes from a flag: true stores 0 and false stores
     * 1.
     */
    public static HistoryModel createHistoryByFlag(String content, String img, boolean flag, String
            style) {
        HistoryModel his = new HistoryModel();
        his.setContent(content);
        his.setImgPath(img);
        his.setType(flag ? 0 : 1);
        his.setTime(System.currentTimeMillis());

        return his;
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQrBitmap(String content, int imgMaxSize, int bgColor, int lineColor) {

        // UTF-8 lets non-ASCII content be encoded, error correction level H gives the most
        // redundancy of the QR levels, and a margin of 1 keeps a one-module quiet zone.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);

        try {
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, imgMaxSize, imgMaxSize, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了

            int[] pixels = new int[imgMaxSize * imgMaxSize];
            // Only the requested imgMaxSize square of the matrix is read. Dark modules become
            // lineColor and light ones bgColor; note that this method takes bgColor before
            // lineColor.
            for (int y = 0; y < imgMaxSize; y++) {
                for (int x = 0; x < imgMaxSize; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * imgMaxSize + x] = lineColor;
                    } else {
                        pixels[y * imgMaxSize + x] = bgColor;
                    }
                }
            }

            // 生成二维码图片
            Bitmap bitmap = Bitmap.createBitmap(imgMaxSize, imgMaxSize, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, imgMaxSize, 0, 0, imgMaxSize, imgMaxSize);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQrWithLogo(String content, int lineColor, int bgColor, Bitmap logoBitmap) {

        // Uses the same hints as createQrBitmap at a fixed 600 px, then overlays the logo at 28%
        // width. Level H leaves the most redundancy for the centre the logo covers. The parameter
        // order here is lineColor then bgColor, the reverse of createQrBitmap.
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            int size = 600;
            // Encoding straight at 600 px, instead of scaling a small image up, keeps the module
            // edges sharp.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了

            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = lineColor;
                    } else {
                        pixels[y * size + x] = bgColor;
                    }
                }
            }

            // 生成二维码图片
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            // If overlayLogo fails it returns null, and that null is what this method returns. Any
            // exception during encoding or drawing also yields null through the broad catch below.
            if (logoBitmap != null)

                bitmap = overlayLogo(bitmap, logoBitmap);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The most configurable QR renderer. Hints are added only when their strings are non-empty,
     * dark modules can take their colour from a background picture, and an optional logo is scaled
     * to logoSize of each side. Empty content or a negative size gives null, as does a
     * WriterException.
     */
    public static Bitmap createBarcodeBitmap(String content,
                                             int codeWidth,
                                             int codeHeight,
                                             String utf8Format,
                                             String errorCorrection,
                                             String margin,
                                             int lineColor,
                                             int bgColor,
                                             Bitmap logoBitmap,
                                             float logoSize,
                                             Bitmap bgBitmap) {
        if (TextUtils.isEmpty(content)) return null;
        // Only negative sizes are rejected here; other bad input is left to the writer.
        if (codeWidth < 0 || codeHeight < 0) return null;

        try {
            // Hint values are passed as strings just as the caller supplied them, so the charset
            // name, error correction level and margin must be in a form the ZXing QR writer
            // accepts.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            if (!TextUtils.isEmpty(utf8Format))
                hints.put(EncodeHintType.CHARACTER_SET, utf8Format);
            if (!TextUtils.isEmpty(errorCorrection))
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            if (!TextUtils.isEmpty(margin))
                hints.put(EncodeHintType.MARGIN, margin);


            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, codeWidth, codeHeight, hints);
            // The picture is stretched to exactly codeWidth x codeHeight, so getPixel(x, y) below
            // stays in range for every module and the image spans the whole code.
            if (bgBitmap != null)
                bgBitmap = Bitmap.createScaledBitmap(bgBitmap, codeWidth, codeHeight, false);
            // 二维矩阵转为一维像素数组,也就是一直横着排了

            int[] pixels = new int[codeWidth * codeHeight];
            for (int y = 0; y < codeHeight; y++) {
                for (int x = 0; x < codeWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules copy the colour of the matching picture pixel, so the image
                        // shows through the code pattern. Light modules always use bgColor, which
                        // keeps the contrast between the two.
                        if (bgBitmap != null)
                            pixels[y * codeWidth + x] = bgBitmap.getPixel(x, y);
                        else
                            pixels[y * codeWidth + x] = lineColor;
                    } else {
                        pixels[y * codeWidth + x] = bgColor;
                    }
                }
            }

            // 生成二维码图片
            Bitmap bitmap = Bitmap.createBitmap(codeWidth, codeHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, codeWidth, 0, 0, codeWidth, codeHeight);

            // The logo is drawn last so that it sits on top of the picture-filled modules.
            if (logoBitmap != null)
                bitmap = overlayLogoScaled(bitmap, logoBitmap, logoSize);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a format name to a ZXing BarcodeFormat. An exact enum name is tried first, then the
     * display names below, and anything else falls back to CODE_128. Examples: "EAN_13" matches in
     * the loop, "Ean-13" matches in the chain, and "ean-13", null or "" give CODE_128.
     */
    public static BarcodeFormat parseBarcodeFormat(String format) {
        BarcodeFormat barcodeFormat;
        if (TextUtils.isEmpty(format)) {
            return BarcodeFormat.CODE_128;
        }

        // A format's own name (EAN_13, as the scanner gives it) or one of the names below;
        // unknown names give CODE_128.
        for (BarcodeFormat named : BarcodeFormat.values())
            if (named.name().equals(format)) return named;
        // These comparisons are case-sensitive, like the enum-name loop above.
        if (format.equals("Code-39"))
            barcodeFormat = BarcodeFormat.CODE_39;
        else if (format.equals("Code-128"))
            barcodeFormat = BarcodeFormat.CODE_128;
        else if (format.equals("Ean-8"))
            barcodeFormat = BarcodeFormat.EAN_8;
        else if (format.equals("Ean-13"))
            barcodeFormat = BarcodeFormat.EAN_13;
        else if (format.equals("UPC-A"))
            barcodeFormat = BarcodeFormat.UPC_A;
        else if (format.equals("UPC-E"))
            barcodeFormat = BarcodeFormat.UPC_E;
        else
            barcodeFormat = BarcodeFormat.CODE_128;

        return barcodeFormat;
    }


    /**
     * Returns a new list on each call: 0 (fully transparent) first, then the 17 base colours, for
     * 18 entries in all. Index 0 can therefore stand for no colour.
     */
    public static List<Integer> getColorPalette() {
        List<Integer> colors = new ArrayList<>();
        if (colors.isEmpty()) {
            // The isEmpty check always passes on a freshly built list, so the entries are added on
            // every call.
            colors.add(0);
            colors.addAll(getBasePalette());
        }
        return colors;
    }

    /**
     * Black and white take indices 0 and 1, and the 15 hex strings follow in order, giving 17
     * entries. Color.parseColor turns each #RRGGBB string into an opaque ARGB int.
     */
    private static List<Integer> getBasePalette() {
        List<Integer> cols = new ArrayList<>();
        if (cols.isEmpty()) {
            // 前两个为黑白
            cols.add(Color.BLACK);
            cols.add(Color.WHITE);


            String[] colors = {"#FA6400", "#F7B500", "#6DD400", "#44D7B6", "#32C5FF", "#0091FF",
                    "#B620E0", "#FF684F", "#6236FF", "#FF63D3", "#0067F7", "#0030D4", "#FF3800",
                    "#4B73FC", "#0041F1"};
            for (String color : colors) {
                cols.add(Color.parseColor(color));
            }
        }


        return cols;
    }


    public static List<Integer> getCompactPalette() {
        List<Integer> cols = new ArrayList<>();
        if (cols.isEmpty()) {
            // 第一个为透明
            cols.add(0);
            // Transparent, black, and then the first 7 colours of the base palette, giving 9
            // entries. White is not among them.
            cols.add(Color.BLACK);

            String[] colors = {"#FA6400", "#F7B500", "#6DD400", "#44D7B6", "#32C5FF", "#0091FF",
                    "#B620E0"};
            for (String color : colors) {
                cols.add(Color.parseColor(color));
            }

        }

        return cols;
    }

    /**
     * Builds a new list of 5 fixed testimonials on each call, alternating left and right bubble
     * types and starting on the left. Each testimonial has its own avatar resource.
     */
    public static ArrayList<EvaluateModel> getBarcodeEvaluations() {
        ArrayList<EvaluateModel> evaluations = new ArrayList<>();
        EvaluateModel evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "批量条形码制作工具极大地提高了我的工作效率，节省了我大量的时间和精力。以前我需要花费很长时间一个个制作条形码，现在只需要几分钟就能完成，真的太方便了。", R.mipmap.evaluate_head_2);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_RIGHT, "这个批量条形码制作工具不仅操作简单易用，而且生成的条形码质量高，清晰易读。我非常满意它的性能和效果。", R.mipmap.evaluate_head_3);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "我选择批量条形码制作工具的主要原因是因为它的灵活性。我可以根据自己的需求自由地设置条形码的样式、尺寸和内容，非常符合我的个性化需求。", R.mipmap.evaluate_head_4);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_RIGHT, "这个批量条形码制作工具的数据追踪与分析功能非常强大，能够帮助我更好地了解商品的销售情况、库存情况和物流情况。这对于我做出更明智的决策非常有帮助。", R.mipmap.evaluate_head_5);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "使用批量条形码制作工具，我能够更好地管理和更新条形码。如果需要更新或修改某个条形码，我只需对原码进行修改即可，无需一个个重新制作，非常方便高效。", R.mipmap.evaluate_head_6);
        evaluations.add(evaluateModel);

        return evaluations;
    }

    /**
     * Builds 4 fixed QR-themed testimonials, alternating left and right bubble types and starting
     * on the left.
     */
    public static ArrayList<EvaluateModel> getQrEvaluations() {
        ArrayList<EvaluateModel> evaluations = new ArrayList<>();
        EvaluateModel evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "批量二维码制作工具非常方便，极大地提高了我的工作效率。再也不用一个个等待和手动制作了，节省了我大量的时间和精力。", R.mipmap.evaluate_head_11);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_RIGHT, "批量制作的二维码安全性很高，让我很放心地使用。数据追踪与分析功能也十分强大，方便我对营销效果进行评估和优化。总体来说，这个工具非常专业、可靠。", R.mipmap.evaluate_head_12);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "批量二维码制作工具操作简单易用，不需要任何技术背景也能快速上手。同时，生成的二维码清晰度高、识别速度快，提高了用户体验和满意度。", R.mipmap.evaluate_head_13);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_RIGHT, "使用批量二维码制作工具，我能够更好地管理和更新二维码。只需对原码进行修改即可，无需一个个重新制作，非常方便。同时，可追溯性管理也让我能够更好地追踪数据来源和验证真伪。", R.mipmap.evaluate_head_14);
        evaluations.add(evaluateModel);
        return evaluations;
    }


    /**
     * Builds 5 fixed scanning testimonials, alternating left and right bubble types and starting
     * on the left. Callers may modify the returned list freely.
     */
    public static ArrayList<EvaluateModel> getScanEvaluations() {
        ArrayList<EvaluateModel> evaluations = new ArrayList<>();
        EvaluateModel evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "批量扫描二维码条形码功能强大，极大地提高了我们仓库管理的效率。以前需要花费大量时间一个个扫描，现在只需几分钟就能完成，真的太方便了。", R.mipmap.evaluate_head_1);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_RIGHT, "使用批量扫描二维码条形码技术，我们可以快速、准确地追踪货物的物流信息，确保货物按时、安全地送达目的地。这对于我们物流公司来说非常重要。", R.mipmap.evaluate_head_7);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "批量扫描二维码条形码的准确性非常高，减少了因手动录入错误而导致的库存差异。这为我们的库存管理带来了极大的便利。", R.mipmap.evaluate_head_8);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_RIGHT, "批量扫描二维码条形码技术不仅提高了票务验证的效率，还增强了活动的安全性。我们能够快速验证大量观众的身份和购票信息，确保活动的顺利进行。", R.mipmap.evaluate_head_9);
        evaluations.add(evaluateModel);
        evaluateModel = new EvaluateModel(EvaluateModel.TYPE_LEFT, "通过批量扫描二维码条形码技术，我们可以轻松地收集大量的市场信息和消费者行为数据，为企业决策提供有力支持。这有助于我们更准确地把握市场动态和消费者需求。", R.mipmap.evaluate_head_10);
        evaluations.add(evaluateModel);
        return evaluations;
    }


    /**
     * 获取当前样式对应的内边距
     *
     * @return 返回int数组, 前四个分别是左、上、右、下的padding, 第五个为0。
     */
    public static int[] getStylePaddings(Context context) {
        int left, top, right, bottom;
        int pre_left, pre_top, pre_right, pre_bottom;
        pre_left = 20;
        pre_top = 20;
        pre_right = 20;
        pre_bottom = 20;

        // Each style frame has its own inset, given in dp, that places the code inside the frame's
        // artwork. Example: qr_style_07 gives 101, 171, 88 and 29 before conversion.
        if (styleId == R.mipmap.qr_style_01) {
            pre_left = 60;
            pre_top = 60;
            pre_right = 60;
            pre_bottom = 60;
        } else if (styleId == R.mipmap.qr_style_02) {
            pre_left = 70;
            pre_top = 76;
            pre_right = 72;
            pre_bottom = 66;
        } else if (styleId == R.mipmap.qr_style_03) {
            pre_left = 76;
            pre_top = 52;
            pre_right = 80;
            pre_bottom = 103;
        } else if (styleId == R.mipmap.qr_style_04) {
            pre_left = 64;
            pre_top = 64;
            pre_right = 77;
            pre_bottom = 77;
        } else if (styleId == R.mipmap.qr_style_05) {
            pre_left = 87;
            pre_top = 111;
            pre_right = 80;
            pre_bottom = 57;
        } else if (styleId == R.mipmap.qr_style_06) {
            pre_left = 100;
            pre_top = 83;
            pre_right = 94;
            pre_bottom = 111;
        } else if (styleId == R.mipmap.qr_style_07) {
            pre_left = 101;
            pre_top = 171;
            pre_right = 88;
            pre_bottom = 29;
        } else if (styleId == R.mipmap.qr_style_08) {
            pre_left = 76;
            pre_top = 93;
            pre_right = 92;
            pre_bottom = 74;
        } else if (styleId == R.mipmap.qr_style_09) {
            pre_left = 72;
            pre_top = 83;
            pre_right = 76;
            pre_bottom = 64;
        } else if (styleId == R.mipmap.qr_style_10) {
            pre_left = 82;
            pre_top = 87;
            pre_right = 82;
            pre_bottom = 75;
        } else if (styleId == R.mipmap.qr_style_11) {
            pre_left = 72;
            pre_top = 37;
            pre_right = 76;
            pre_bottom = 111;
        } else if (styleId == R.mipmap.qr_style_12) {
            pre_left = 72;
            pre_top = 72;
            pre_right = 72;
            pre_bottom = 72;
        } else if (styleId == R.mipmap.qr_style_13) {
            pre_left = 72;
            pre_top = 48;
            pre_right = 76;
            pre_bottom = 99;
        } else if (styleId == R.mipmap.qr_style_14) {
            pre_left = 105;
            pre_top = 111;
            pre_right = 96;
            pre_bottom = 90;
        } else if (styleId == R.mipmap.qr_style_15) {
            pre_left = 77;
            pre_top = 89;
            pre_right = 72;
            pre_bottom = 61;
        } else if (styleId == R.mipmap.qr_style_16) {
            pre_left = 72;
            pre_top = 130;
            pre_right = 111;
            pre_bottom = 53;
        } else if (styleId == R.mipmap.qr_style_17) {
            pre_left = 83;
            pre_top = 89;
            pre_right = 84;
            pre_bottom = 78;
        } else {
            // This branch covers styleId -1 (no style) and any id not listed above.
            pre_left = pre_top = pre_right = pre_bottom = 20;
        }


        // The raw values are passed through QMUIDisplayHelper.dp2px with the context before they are returned.
        left = QMUIDisplayHelper.dp2px(context, pre_left);
        top = QMUIDisplayHelper.dp2px(context, pre_top);
        right = QMUIDisplayHelper.dp2px(context, pre_right);
        bottom = QMUIDisplayHelper.dp2px(context, pre_bottom);

        // The fifth element is always 0. The first four are left, top, right and bottom in pixels.
        return new int[]{left, top, right, bottom, 0};
    }


    /**
     * Builds a new list of 8 logo resource ids on each call, in display order; the first entry
     * matches the default of themeId.
     */
    public static ArrayList<Integer> getThemeIds() {
        ArrayList<Integer> themeIds = new ArrayList<>();
        themeIds.add(R.mipmap.qr_logo_1);
        themeIds.add(R.mipmap.qr_logo_2);
        themeIds.add(R.mipmap.qr_logo_3);
        themeIds.add(R.mipmap.qr_logo_4);
        themeIds.add(R.mipmap.qr_logo_5);
        themeIds.add(R.mipmap.qr_logo_6);
        themeIds.add(R.mipmap.qr_logo_7);
        themeIds.add(R.mipmap.qr_logo_8);

        return themeIds;
    }

    public static ArrayList<Integer> getStyleIds() {
        ArrayList<Integer> styleIds = new ArrayList<>();
        // -1 leads the list as the no-style choice, followed by the 17 style frames, so position i
        // > 0 holds qr_style_i.
        styleIds.add(-1);
        styleIds.add(R.mipmap.qr_style_01);
        styleIds.add(R.mipmap.qr_style_02);
        styleIds.add(R.mipmap.qr_style_03);
        styleIds.add(R.mipmap.qr_style_04);
        styleIds.add(R.mipmap.qr_style_05);
        styleIds.add(R.mipmap.qr_style_06);
        styleIds.add(R.mipmap.qr_style_07);
        styleIds.add(R.mipmap.qr_style_08);
        styleIds.add(R.mipmap.qr_style_09);
        styleIds.add(R.mipmap.qr_style_10);
        styleIds.add(R.mipmap.qr_style_11);
        styleIds.add(R.mipmap.qr_style_12);
        styleIds.add(R.mipmap.qr_style_13);
        styleIds.add(R.mipmap.qr_style_14);
        styleIds.add(R.mipmap.qr_style_15);
        styleIds.add(R.mipmap.qr_style_16);
        styleIds.add(R.mipmap.qr_style_17);
        return styleIds;
    }


    public static String getCurrentTimeString() {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // threads. The pattern uses a 24-hour clock with Chinese year, month and day markers, in
        // the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return formatter.format(date);
    }

    /**
     * Puts the drawable at the start (left) of the TextView at its intrinsic size, with 3 dp
     * between the icon and the text. This replaces any compound drawables the view already had.
     */
    public static void applyDrawableToTextView(Context context, TextView textView, int drawableId) {
        // Load the drawable
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // Apply the drawable to the left of the TextView
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Add some padding between the drawable and the text
        int padding = DisplayUtils.dp2px(context, 3.0F);
        textView.setCompoundDrawablePadding(padding);
        // The float overload of setTextSize takes sp, so this is 14 sp.
        textView.setTextSize(14);
    }

    /**
     * Formats only the RGB channels of an ARGB int, dropping alpha, as "0X" followed by six
     * lowercase hex digits.
     */
    public static String colorToHex(int color) {
        StringBuffer sb = new StringBuffer();
        String tempString = "";

        // Integer.toHexString gives a single digit for values under 16, so one-digit results get a
        // leading zero to keep each channel two characters wide.
        tempString = Integer.toHexString(Color.red(color));
        String rString = (tempString.length() == 1) ? "0" + tempString : tempString;

        tempString = Integer.toHexString(Color.green(color));
        String gString = (tempString.length() == 1) ? "0" + tempString : tempString;

        tempString = Integer.toHexString(Color.blue(color));
        String bString = (tempString.length() == 1) ? "0" + tempString : tempString;

        // Example: red 255, green 10 and blue 0 give "ff", "0a" and "00", so the result is
        // "0Xff0a00".
        return sb.append("0X").append(rString).append(gString).append(bString).toString();
    }
}
