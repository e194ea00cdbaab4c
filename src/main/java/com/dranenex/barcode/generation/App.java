package com.dranenex.barcode.generation;

import android.app.Application;

import com.dranenex.barcode.generation.util.BarcodeUtils;
import com.dranenex.barcode.generation.util.HttpInitializer;

import org.litepal.LitePal;

import java.io.File;

/**
 * The process singleton. It sets up LitePal and the HTTP client and creates the folders that
 * exported text files, saved images and PDFs go to.
 */
public class App extends Application {

    public static App instance;
    public static Application mApp;

    private String savePath;
    private String imagePath;
    private String pdfPath;

    public static App getInstance() {
        return instance;
    }

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mApp = this;
        LitePal.initialize(this);
        HttpInitializer.initHttp(this);
        savePath = makeDir("save");
        imagePath = makeDir("image");
        pdfPath = makeDir("pdf");
    }

    /**
     * Creates the folder under the app's external files folder, or under the internal one when
     * there is no external storage, and returns its path.
     */
    private String makeDir(String name) {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getSavePath() {
        return savePath;
    }

    /** Where made images are kept inside the app; saving copies them on to savePath. */
    public String getSaveDir() {
        return imagePath;
    }

    public String getImgPath() {
        return imagePath;
    }

    public String getImgDirPath() {
        return imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void copyToClipboard(String text) {
        BarcodeUtils.copyToClipboard(text);
    }
}
