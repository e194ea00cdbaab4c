// Stand-in for ZXingLite's CodeUtils (com.king.zxing.util.CodeUtils): decodes codes in a Bitmap or
// an image file and draws bar codes, with ZXing core.
package com.king.zxing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;

import java.util.EnumMap;
import java.util.Map;

public final class CodeUtils {

    private static final int MAX_DECODE_SIZE = 2048;

    private CodeUtils() {
    }

    /**
     * The text of the code in the image file, or null. The app reads bar codes through this too
     * (album scans in bar code mode), so every format is tried.
     */
    public static String parseQRCode(String bitmapPath) {
        Result result = parseCode(bitmapPath);
        return result == null ? null : result.getText();
    }

    /**
     * The text of the code in the bitmap, or null; every format is tried, as for parseQRCode(String).
     */
    public static String parseQRCode(Bitmap bitmap) {
        Result result = parseCode(bitmap);
        return result == null ? null : result.getText();
    }

    public static Result parseCode(String bitmapPath) {
        return parseCode(bitmapPath, DecodeFormatManager.ALL_HINTS);
    }

    public static Result parseCode(String bitmapPath, Map<DecodeHintType, ?> hints) {
        return parseCode(decodeFile(bitmapPath), hints);
    }

    public static Result parseCode(Bitmap bitmap) {
        return parseCode(bitmap, DecodeFormatManager.ALL_HINTS);
    }

    public static Result parseCode(Bitmap bitmap, Map<DecodeHintType, ?> hints) {
        if (bitmap == null) {
            return null;
        }
        Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);
        decodeHints.putAll(hints == null ? DecodeFormatManager.ALL_HINTS : hints);
        DecodeConfig config = new DecodeConfig()
                .setHints(decodeHints)
                .setSupportLuminanceInvert(true)
                .setSupportVerticalCode(true);
        return new MultiFormatAnalyzer(config).analyze(bitmap);
    }

    /**
     * The image file, scaled down by a power of two until its longer side is at most
     * MAX_DECODE_SIZE; null when it cannot be read.
     */
    private static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createBarCode(String content, BarcodeFormat format, int desiredWidth, int desiredHeight) {
        return createBarCode(content, format, desiredWidth, desiredHeight, null, false, 40, Color.BLACK);
    }

    /**
     * The code drawn in codeColor on white, desiredWidth by desiredHeight; with isShowText the
     * content is written under it in textSize px. Null when ZXing cannot encode the content;
     * content the format does not allow throws IllegalArgumentException.
     */
    public static Bitmap createBarCode(String content, BarcodeFormat format, int desiredWidth, int desiredHeight,
                                       Map<EncodeHintType, ?> hints, boolean isShowText, int textSize, int codeColor) {
        Map<EncodeHintType, Object> encodeHints = new EnumMap<>(EncodeHintType.class);
        if (hints != null) {
            encodeHints.putAll(hints);
        } else {
            encodeHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, desiredWidth, desiredHeight, encodeHints);
        } catch (WriterException e) {
            LogUtils.d(e.getMessage());
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? codeColor : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (!isShowText) {
            return bitmap;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(codeColor);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap withText = Bitmap.createBitmap(width, height + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(withText);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawText(content, width / 2f, height - metrics.ascent, paint);
        return withText;
    }
}
