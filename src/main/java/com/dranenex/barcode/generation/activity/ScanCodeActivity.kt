/*
 * Runs a camera and photo-album scanner for either barcodes ("Bar") or QR codes ("Qr"), picking
 * the mode from the "Type" extra. Camera hits come in through onScanResultCallback, and album
 * images are decoded in the background by decodePicture. Both paths store the text in resultText
 * and call handleScanCount, which either calls onAdClosed at once or starts the ad flow.
 * onAdClosed then saves the record and opens ScanDetailsActivity, so resultText is the state that
 * carries the result across the ad. cameraScan is created in init and released in onDestroy, so
 * init must run before the torch button or onDestroy can use it.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeFormatUtils
import com.dranenex.barcode.generation.util.TimeUtils
import kotlinx.android.synthetic.main.activity_scan_code.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * Scan results arrive through onScanResultCallback(), which sends each one into the same counting and ad flow as
 * album picks.
 */
class ScanCodeActivity : AdActivity(), CameraScan.OnScanResultCallback<Result> {

    companion object {
        /**
         * A null context means nothing is started.
         */
        fun start(context: Context?, type: String) {
            context?.startActivity<ScanCodeActivity>("Type" to type)
        }
    }

    /**
     * Assigned in initCameraScan; onScanResultCallback, the torch listener and onDestroy all read
     * it.
     */
    private lateinit var cameraScan: CameraScan<Result>

    /**
     * The checks compare against "Bar" and "Qr"; the default "Bar" holds when the extra is
     * missing.
     */
    private var scanType = "Bar"


    /**
     * Holds the decoded text while the ad flow runs, because onAdClosed takes no argument and
     * saveScanRecord reads it from here.
     */
    private var resultText = ""

    // The first three results are handled directly, later ones go through the ad flow
    private fun handleScanCount() {
        // The count lives in shared preferences, so it persists across launches. For example, a
        // stored 2 is written as 3 and the result is handled directly, while a stored 3 starts the
        // ad flow; nothing here resets the count.
        val sharedPreferences =
            mActivity.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
        val scanCount = sharedPreferences.getInt("ewmsm", 0)
        if (scanCount < 3) {
            sharedPreferences.edit().putInt("ewmsm", scanCount + 1).apply()
            onAdClosed()
        } else {
            startAdFlow()
        }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis is paused so no further results arrive while this one is handled.
        cameraScan.setAnalyzeImage(false)
        // Category 1 is refused in QR mode and category 2 in barcode mode; any other category
        // passes in both modes.
        val category = BarcodeFormatUtils.getFormatCategory(result.result.barcodeFormat)
        // A code of the other kind is refused; scanning goes on a second later.
        if (scanType == "Qr" && category == 1) {
            Toast.makeText(this, "只能扫描二维码", Toast.LENGTH_SHORT).show()
            topBar.postDelayed({ cameraScan.setAnalyzeImage(true) }, 1000)
            return
        } else if (scanType == "Bar" && category == 2) {
            Toast.makeText(this, "只能扫描条形码", Toast.LENGTH_SHORT).show()
            topBar.postDelayed({ cameraScan.setAnalyzeImage(true) }, 1000)
            return
        }

        // A null decode text is stored as an empty string.
        resultText = result.result.text ?: ""

        handleScanCount()
    }

    override fun init() {
        scanType = intent.getStringExtra("Type") ?: scanType
        if (scanType == "Bar") {
            topBar.setTitle("扫条形码")
            viewfinderView2.visibility = View.GONE
        } else {
            topBar.setTitle("扫二维码")
            viewfinderView1.visibility = View.GONE
            // In QR mode the flashlight button is detached from the bottom constraint and placed
            // 500dp below the top.
            val flashlightParams = qib_flashlight.layoutParams as ConstraintLayout.LayoutParams
            flashlightParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            flashlightParams.setMargins(0, QMUIDisplayHelper.dp2px(this, 500), 0, 0)
            qib_flashlight.layoutParams = flashlightParams
        }
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Only a completed pick is decoded; a cancelled picker is ignored.
        val pickMedia = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                decodePicture(result.firstPath)
            }
        }
        //自定义主题颜色
        val primaryColor = ContextCompat.getColor(mContext, R.color.white)
        val button = topBar.addRightTextButton("相册", R.id.topbar_right_album)
        button.setTextColor(Color.BLACK)

        button.setOnClickListener {
            pickMedia.launch(
                MediaPickerParameter()
                    .pageColor(primaryColor)
            )
        }
        initCameraScan()
        qib_flashlight.setOnClickListener {
            cameraScan.enableTorch(!cameraScan.isTorchEnabled())
        }
    }

    private fun saveScanRecord() {
        val time = TimeUtils.getCurrentTime("yyyy-MM-dd")
        val timeddyy = TimeUtils.getCurrentTime("HH:mm:ss")
        val model = ScaningCodeModel()
        model.type = if (scanType == "Qr") 2 else 1
        model.codestr = resultText
        model.time = time
        model.timeddyy = timeddyy
        model.typescan = 1
        model.save()

        openScanDetails(resultText, time)
    }

    private fun initCameraScan() {
        cameraScan = BaseCameraScan(this, previewView)
        cameraScan.setOnScanResultCallback(ScanCodeCallback(this))
        // The setters chain on the same scan object, so the settings below apply to cameraScan.
        val scanConfig = cameraScan
            .setPlayBeep(false)
            .setVibrate(true)
            .setCameraConfig(com.king.camera.scan.config.CameraConfigFactory.createDefaultCameraConfig(mContext, 1))
        scanConfig.setNeedTouchZoom(true)
        scanConfig
            .setOnScanResultCallback(this)
            .setAnalyzeImage(true)
            .setAnalyzer(createAnalyzer())
        cameraScan.startCamera()
    }

    private fun createAnalyzer(): com.king.camera.scan.analyze.Analyzer<Result> {
        val config = com.king.zxing.DecodeConfig()
        // Inverted-luminance and vertical codes are accepted as well.
        config.setSupportLuminanceInvert(true)
        config.setSupportVerticalCode(true)
        return MultiFormatAnalyzer(config)
    }

    private fun decodePicture(path: String) {
        showLoading("")
        doAsync {
            // Decoding runs off the main thread, and only the uiThread block touches views. Album
            // images skip the category check applied to camera results.
            val decodeResult = com.king.zxing.util.CodeUtils.parseQRCode(BitmapFactory.decodeFile(path))
            uiThread {
                hideLoading()
                // A null or empty decode shows a tip naming the current mode instead of
                // continuing.
                if (decodeResult == null || decodeResult.isEmpty()) {
                    val message = "未识别到" + if (scanType == "Bar") "条形码" else "二维码"
                    showTip(topBar, message)
                } else {
                    resultText = decodeResult
                    handleScanCount()
                }
            }

        }
    }

    private fun openScanDetails(message: String, time: String) {
        // "Bar" maps to 1 and any other mode maps to 2, the type ScanDetailsActivity expects.
        val type = if (scanType == "Bar") 1 else 2
        startActivity<ScanDetailsActivity>("time" to time, "content" to message, "type" to type)
        // The scanner is finished so that Back from the details screen does not return to it.
        finish()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Saving is posted so it runs later on the main thread, after the ad callback returns.
        topBar.post {
            saveScanRecord()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_code
    }

    override fun onDestroy() {
        // The camera is released before the superclass teardown.
        cameraScan.release()
        super.onDestroy()
    }
}
