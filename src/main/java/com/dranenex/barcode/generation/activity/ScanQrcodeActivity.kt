/*
 * Decodes a code either from the live camera preview or from a single album image, then opens
 * ScanDetailsActivity with the decoded text, a formatted time, an optional image path and a "type"
 * extra of 2. init configures the top bar, creates the camera scanner, keeps it in a field and
 * starts the camera. That field is shared with the torch button and with onDestroy, which releases
 * it. Album decodes send a zero timestamp, so the details screen shows the time of decoding
 * instead.
 */
package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Toast
import com.king.zxing.CameraScan
import com.king.zxing.DefaultCameraScan
import com.luck.picture.lib.PictureSelector
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.util.MediaUtils
import com.dranenex.barcode.generation.util.PictureEngine
import com.google.zxing.Result
import kotlinx.android.synthetic.main.activity_scan_qrrcode.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScanQrcodeActivity : BaseActivity() {

    override fun getLayoutId(): Int
        = R.layout.activity_scan_qrrcode

    /**
     * Remains null before init; the torch handler and onDestroy reach the scanner only through
     * this field.
     */
    private var scanner: CameraScan? = null

    override fun init() {
        topbar.setTitle("二维码")
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        topbar.addRightTextButton("相册", R.id.top_bar_right_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pickImageFromAlbum()
                }
            })

        var scanner = DefaultCameraScan(this, previewView);
        // The local variable hides the field, and copying it here is what lets later callbacks and
        // onDestroy reach the scanner.
        this.scanner = scanner;
        scanner.setOnScanResultCallback(object : CameraScan.OnScanResultCallback {
            override fun onScanResultCallback(result: Result?): Boolean {
                openDetailScreen(result!!.timestamp, result.text, null)
                return false
            }
        })
        this.scanner?.startCamera()
        // Toggles the torch by negating its current state, and is skipped while the scanner is
        // absent.
        alphaImageButton.setOnClickListener { if (this.scanner != null) this.scanner?.enableTorch(!this.scanner!!.isTorchEnabled()) }
    }

    override fun onDestroy() {
        // Releases the camera before the base class destroys the activity.
        scanner?.release()
        super.onDestroy()
    }

    private fun pickImageFromAlbum() {
        var selector = PictureSelector.create(this@ScanQrcodeActivity)
            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
        // The camera option is disabled and only one image can be chosen, which is why onResult
        // reads only the first entry.
        selector.isCamera(false)
        selector.maxSelectNum(1)
        selector.theme(R.style.pictureSelectStyle)
        selector.imageEngine(PictureEngine.create())
        selector.forResult(object : com.luck.picture.lib.listener.OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia> {
            override fun onResult(result: MutableList<com.luck.picture.lib.entity.LocalMedia>) {
                var realPath = MediaUtils.getPath(result[0])
                val text = com.king.zxing.util.CodeUtils.parseQRCode(realPath)
                // A null or empty string from parseQRCode means decoding failed: a short toast is
                // shown and nothing is opened.
                if (text == null || text.isEmpty()) {
                    Toast.makeText(this@ScanQrcodeActivity, "扫描失败！", Toast.LENGTH_SHORT).show()
                } else {
                    // Passing 0 as the timestamp makes openDetailScreen format the current time.
                    openDetailScreen(0, text, realPath)
                }
            }

            override fun onCancel() {

            }
        })
    }

    private fun openDetailScreen(timestamp: Long, text: String, imagePath: String?) {
        // 日期格式化
        val calendar: Calendar = Calendar.getInstance()
        // A zero timestamp leaves the calendar at now; any other value is used as epoch
        // milliseconds.
        if (timestamp != 0L) calendar.setTimeInMillis(timestamp)
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)

        val time: String = format.format(calendar.time)

        println("timestamp=$timestamp")
        println("text=$text")
        println("time=$time")
        // The extra "type" is 2 here, and imagePath stays null when the code came from the camera.
        startActivity<ScanDetailsActivity>(
            "time" to time,
            "content" to text,
            "imagePath" to imagePath, "type" to 2,
        );
    }
}
