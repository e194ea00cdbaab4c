/*
 * Scanning screen built on a CameraX preview, whose frames are decoded by a multi-format ZXing
 * analyzer. A hit stops analysis, saves the frame as a JPEG in the app image directory and opens a
 * result screen. QR codes go to ScanResultActivity and other formats to ScanGoodsResultActivity.
 * Images picked from the album are decoded on a background thread and sent down the same route.
 * Analysis is switched on in onResume and off in onPause, and the camera is released in onDestroy.
 * A button toggles the torch.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.camera.view.PreviewView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.util.ImageUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * 新版扫码页：使用 CameraX 扫码，提供扫码、相册识别与闪光灯控制。
 */
class NewScanCodeActivity : AdActivity(), CameraScan.OnScanResultCallback<Result> {

    companion object {
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity<NewScanCodeActivity>()
            }
        }
    }

    /**
     * Set in initCamera during init; the lifecycle methods below assume init has already run.
     */
    private lateinit var mCameraScan: CameraScan<Result>
    private lateinit var pickerPicture: ActivityResultLauncher<MediaPickerParameter>

    override fun getLayoutId(): Int = R.layout.activity_scan_code_new

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .setTitle("扫描")
            .setTextColor(Color.WHITE)
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        backButton.setOnClickListener(ThrottledFinishClickListener(backButton, 200, this))

        // The launcher is registered during init, before the activity is started, as the Activity
        // Result API requires.
        pickerPicture = registerForActivityResult(MediaPickerContract()) { result ->
            onPictureResult(result)
        }

        initCamera()
        bindClickListeners()
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis stops at the first result so that one code opens one result screen; onResume
        // turns it back on when the user returns.
        mCameraScan.setAnalyzeImage(false)
        val isQr = BarcodeFormat.QR_CODE == result.result.barcodeFormat
        val codeType = result.result.barcodeFormat.name
        // The captured frame is saved so the result screen receives a file path, just as in the
        // album flow.
        val file = ImageUtils.saveJpgToDir(mContext, result.bitmap, App.getInstance().getImgDirPath())
        val codeString = result.result.text
        openScanResult(codeString, file, isQr, codeType)
    }

    override fun onResume() {
        super.onResume()
        mCameraScan.setAnalyzeImage(true)
    }

    override fun onPause() {
        // Analysis is stopped before the superclass pauses, so no result is delivered while the
        // activity is leaving the foreground.
        mCameraScan.setAnalyzeImage(false)
        super.onPause()
    }

    override fun onDestroy() {
        // Frees the camera resources held by the scan wrapper.
        mCameraScan.release()
        super.onDestroy()
    }

    private fun initCamera() {
        val previewView: PreviewView = findViewById(R.id.previewView)
        mCameraScan = BaseCameraScan(this, previewView)
        mCameraScan.setOnScanResultCallback(NewScanCodeCallback(this))
        val cameraScan = mCameraScan.setPlayBeep(false)
            .setVibrate(true)
            .setCameraConfig(com.king.camera.scan.config.CameraConfigFactory.createDefaultCameraConfig(mContext, 1))
        cameraScan.setNeedTouchZoom(true)
        // The 45 and 100 lux values are the dark and bright light thresholds used together with
        // the bound flashlight view.
        cameraScan.setDarkLightLux(45f)
            .setBrightLightLux(100f)
            .bindFlashlightView(findViewById<QMUIAlphaImageButton>(R.id.qib_flashlight))
            .setOnScanResultCallback(this)
            .setAnalyzeImage(true)
            .setAnalyzer(createAnalyzer())
        mCameraScan.startCamera()
    }

    private fun createAnalyzer(): com.king.camera.scan.analyze.Analyzer<Result> {
        val decodeConfig = com.king.zxing.DecodeConfig()
        // Allows codes with inverted luminance, light on dark, to be decoded.
        decodeConfig.setSupportLuminanceInvert(true)
        // Allows barcodes rotated to a vertical orientation to be decoded.
        decodeConfig.setSupportVerticalCode(true)
        return MultiFormatAnalyzer(decodeConfig)
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvAlbum).setOnClickListener {
            pickerPicture.launch(MediaPickerParameter().statusThemeDark())
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_flashlight).setOnClickListener {
            // Toggles the torch by reading its current state, so each tap flips it.
            mCameraScan.enableTorch(!mCameraScan.isTorchEnabled())
        }
    }

    private fun onPictureResult(result: MediaPickerResult) {
        // Does nothing when the picker returns without a selection; only the first picked path is
        // used.
        if (result.isPicker()) {
            val path = result.getFirstPath()
            scanPicture(path)
        }
    }

    private fun scanPicture(path: String) {
        // The loading view is hidden on the UI thread for both the found and the not-found
        // outcome.
        showLoading("")
        doAsync {
            // Decoding runs off the main thread; a null result means no code was recognised and
            // leads to the error tip.
            val resultPicture = com.king.zxing.util.CodeUtils.parseCode(BitmapFactory.decodeFile(path))
            uiThread {
                hideLoading()
                if (resultPicture == null) {
                    showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未识别到结果")
                } else {
                    val isQr = BarcodeFormat.QR_CODE == resultPicture.barcodeFormat
                    val codeType = resultPicture.barcodeFormat.name
                    val codeString = resultPicture.text
                    // The picked file's own path is passed on, and no copy is saved as in the
                    // camera flow.
                    openScanResult(codeString, path, isQr, codeType)
                }
            }
        }
    }

    private fun openScanResult(codeString: String, path: String, isQr: Boolean, codeType: String) {
        // Routes by format: QR codes carry their format name to ScanResultActivity, and all other
        // formats go to ScanGoodsResultActivity with the text and image path.
        if (isQr) {
            ScanResultActivity.start(mContext, codeString, path, isQr, codeType)
        } else {
            ScanGoodsResultActivity.start(mContext, codeString, path)
        }
    }

}
