/*
 * Bitmap helpers: decoding image files at half size and turning them upright per EXIF orientation,
 * drawing views into bitmaps, stacking two bitmaps, decoding Base64 images, and writing bitmaps
 * out as JPEG, PNG or a multi-page PDF. The save methods write into the app's image or PDF folder
 * under a timestamped name, pass the new path to MediaUtils.scanFile, and return the absolute
 * path.
 */
package com.dranenex.barcode.generation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.doris.media.picker.utils.MediaUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.dranenex.barcode.generation.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {
    /**
     * Log tag used by logMessage.
     */
    private static final String TAG = "k";

    /**
     * 方法描述：解码图片并按EXIF信息旋转
     *
     * @param picPath 图片文件路径
     */
    public static Bitmap decodeFileRotated(String picPath) {
        Bitmap bitmap = null;
        int angle = 0;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, opts); // 设置为true只获取图像的大小信息
            // A sample size of 2 keeps every other pixel in each direction, so a 4000x3000 photo
            // decodes to 2000x1500, a quarter of the memory.
            opts.inSampleSize = 2;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(picPath, opts);// 生成缩略图减少内存占用
            // An undecodable file gives null before EXIF is read; any exception thrown during
            // decoding or rotation also gives null.
            if (bitmap == null) return null;
            angle = readExifRotation(picPath);// 获得图片旋转的角度
             // Rotation runs on the already halved bitmap, so a 90-degree EXIF tag turns 2000x1500
             // into 1500x2000.
             return rotateBitmap(bitmap, angle); //旋转角度
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String createJpgFileName() {
        return "IMG_" + FileUtils.getTimestamp() + ".jpg";
    }
    public static String createPngFileName() {
        return "IMG_" + FileUtils.getTimestamp() + ".png";
    }

    public static Bitmap captureView(View rootView) {
        // Needs a laid-out view, because Bitmap.createBitmap throws IllegalArgumentException for a
        // width or height of zero.
        Bitmap viewBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        rootView.draw(canvas);
        return viewBitmap;
    }

    /**
     * Measures the view with AT_MOST specs bounded by the screen size, lays it out at the origin
     * and then draws it through captureView. This lets a view that was never attached or laid out
     * be captured, with its size capped to the screen.
     */
    public static Bitmap renderViewToBitmap(View v) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(QMUIDisplayHelper.getScreenWidth(App.getContext()),
                                                                View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(QMUIDisplayHelper.getScreenHeight(App.getContext()),
                                                                 View.MeasureSpec.AT_MOST);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        return captureView(v);
    }

    /**
     * Joins the pieces with no separator; null or empty input logs an empty line.
     */
    private static void logMessage(String ... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null && msgs.length > 0)
            for (String msg : msgs) {
                sb.append(msg);
            }
        Log.d(TAG, sb.toString());
    }

    /**
     * 方法描述：获得图片文件旋转的角度
     *
     * @param filePath 图片文件路径
     */
    public static int readExifRotation(String filePath) {
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing orientation tag reads as normal. Any value other than the three plain
            // rotations, mirrored ones included, leaves the angle at 0.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (IOException ex) {
            // An unreadable file is logged, and the method returns 0.
            ex.printStackTrace();
        }
        return angle;
    }

    /**
     * 方法描述：旋转图片
     *
     * @param bitmap 原始图片
     * @param angle  旋转的角度
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Rotates about the origin. createBitmap with this matrix computes the new bounds, so 90
        // and 270 swap width and height, and filter=true smooths the resampled pixels.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Quality runs from 0 to 100 and is ignored by PNG. Write errors are only printed: the path is
     * still scanned, logged and returned either way.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String path, String newFileName, int quality) {
        String strFileName = "";
        File file = new File(path, newFileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(format, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        strFileName = file.getAbsolutePath();
        MediaUtils.scanFile(context,strFileName);
        logMessage("saveBitmap(): ", strFileName);
        return strFileName;
    }

    public static String saveBitmapsAsPdf(List<Bitmap> bitmaps) {
        PdfDocument pdfDocument = new PdfDocument();
        // create a page description
        int A4_WIDTH= (int) (PrintAttributes.MediaSize.ISO_A4.getWidthMils()*72/1000);
        // The page size and scale come from the first bitmap only, so the list must be non-empty
        // or get(0) throws. A4 is about 595 points wide, so a 1190x1684 first image gives a scale
        // of 0.5 and 595x842 pages. Later bitmaps use the same scale on the same page size.
        float scaleFactor=A4_WIDTH/((float)bitmaps.get(0).getWidth());
        int A4_HEIGHT= (int) (bitmaps.get(0).getHeight()*scaleFactor);

        Matrix matrix=new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);

        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);

        for(int i=0 ; i<bitmaps.size() ; i++) {

            // Page numbers start at 0 and follow list order.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_WIDTH,   A4_HEIGHT,i).create();

            // start a page
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

            // draw something on the page
            page.getCanvas().drawBitmap(bitmaps.get(i),matrix,paint);

            // finish the page
            pdfDocument.finishPage(page);
        }
        // write the document content
        File file = new File(App.getContext().getPdfPath(), FileUtils.getTimestamp()+".pdf");
        // The file is named by timestamp alone in the app's PDF folder. The document is closed in
        // finally whether writing succeeds or fails, and the path is returned in both cases.
        FileOutputStream fos=null;
        try {
            fos=new FileOutputStream(file);
            pdfDocument.writeTo(fos);
            MediaUtils.scanFile(App.getContext(),file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pdfDocument.close();
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    public static String saveJpg(Context context, Bitmap bmp) {
        // JPEG at quality 100 in the app's image folder; the context is used only for the media
        // scan.
        return saveJpgToDir(context, bmp,  App.getContext().getImagePath());
    }
    public static String saveJpgToDir(Context context, Bitmap bmp, String dir) {
        return saveBitmap(context, bmp, Bitmap.CompressFormat.JPEG, dir, createJpgFileName(), 100);
    }

    public static String savePng(Context context, Bitmap bmp) {
        // PNG is lossless, so the quality of 100 passed below has no effect.
        return savePngToDir(context, bmp,  App.getContext().getImagePath());
    }

    public static String savePngToDir(Context context, Bitmap bmp, String dir) {
        return saveBitmap(context, bmp, Bitmap.CompressFormat.PNG, dir,  createPngFileName(),  100);
    }

    /**
     * If either bitmap is null the other is returned as it is, or null if both are. The width is
     * bmp1's, so a wider bmp2 is clipped on the right and a narrower one leaves white. For
     * example, 300x200 over 300x100 with padding 10 gives a 300x310 bitmap with bmp2 drawn at
     * y=210.
     */
    public static Bitmap concatBitmapsVertically(Bitmap bmp1, Bitmap bmp2, int padding) {
        if (bmp1 == null) return bmp2;
        if (bmp2 == null) return bmp1;
        int w1 = bmp1.getWidth(),
                h1 = bmp1.getHeight(),
                h2 = bmp2.getHeight();
        int width = w1;
        int height = h1 + h2 + padding;
        Bitmap mergedBitmap = Bitmap.createBitmap(
                width, height, Bitmap.Config.ARGB_8888); //创建一个宽度与src相同、高度为两图之和加间距的位图
        Canvas canvas = new Canvas(mergedBitmap);
        canvas.drawColor(Color.WHITE);  //首先画一个底色白色的背景
        canvas.drawBitmap(bmp1, 0, 0, null);//在 0，0坐标开始画入src
        canvas.drawBitmap(bmp2, 0, h1 + padding, null);//在src下方间距之后开始画入dst
        canvas.save();
        canvas.restore();
        return mergedBitmap;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input; bytes that are not a
     * decodable image make decodeByteArray return null.
     */
    public static Bitmap decodeBase64Bitmap(String base64Bitmap) {
        byte[] byteArray = Base64.decode(base64Bitmap, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }
}
