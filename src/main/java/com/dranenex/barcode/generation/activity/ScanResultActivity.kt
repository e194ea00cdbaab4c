/*
 * Shows the text of a scanned code with an image, records the scan in history and offers copy,
 * share and a beautify editor. A non-empty "img" extra is shown and saved as is. Otherwise a QR
 * code or barcode bitmap is drawn from the text on a worker thread and written to a PNG.
 * saveScanResult then stores a ScanGoodsInfoModel row with LitePal and posts an EventAddHistory.
 * When the editor returns RESULT_OK, its image path replaces that row's image, so the row must
 * have been saved first. Sharing goes through the ad flow, and onAdClosed sends either the image
 * or the text.
 */
package com.dranenex.barcode.generation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.ad.AdConfig
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.entity.ScanGoodsInfoModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.ImageUtils
import com.dranenex.barcode.generation.util.ShareUtils
import kotlinx.android.synthetic.main.activity_scan_result.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread

/**
 * <pre>
 *     desc   :扫码结果
 * </pre>
 */
class ScanResultActivity : AdActivity() {

    /**
     * Taken from the "text" extra in init; when that extra is null or empty the activity finishes
     * before this is set.
     */
    private lateinit var content: String
    /**
     * Path of the shown and stored image: the scanned picture, the PNG written by saveScanResult,
     * or the editor's returned path. Empty makes onAdClosed share the text instead.
     */
    private var imagePath: String = ""
    /**
     * True when the image came from the "img" extra, so that file is kept when an edited image
     * replaces it.
     */
    private var fromImage = false
    /**
     * From the "type" extra: true means a QR code and codeType 0, false means a barcode and
     * codeType 1.
     */
    private var isText = false
    /**
     * Row last saved by saveScanResult; the editor result callback reads and rewrites it, so it
     * must be set before that callback runs.
     */
    private lateinit var historyModel: ScanGoodsInfoModel

    /**
     * Runs when the ad is dismissed, or directly when ads are blocked; posting to topBar queues
     * the share on the UI thread instead of running it inside this callback.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        topBar.post {
            if (imagePath.isEmpty()) {
                ShareUtils.shareText(this, content)
            } else {
                ShareUtils.shareDocument(this, imagePath)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_scan_result

    override fun init() {
        topBar.setTitle("扫描结果")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val text = intent.getStringExtra("text")
        if (text.isNullOrEmpty()) {
            finish()
            return
        }

        content = text
        isText = intent.getBooleanExtra("type", false)
        if (isText) {
            btn_to_edit.text = "美化二维码"
        } else {
            btn_to_edit.text = "美化条形码"
        }
        // Only a RESULT_OK result changes the shown image and the history row.
        val activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                imagePath = data?.getStringExtra("path").toString()
                Glide.with(this@ScanResultActivity)
                    .load(imagePath)
                    .into(iv_img)
                // The edited image takes the place of the history row's image. A scanned
                // picture file is left as it is; a generated code's file is removed.
                thread {
                    LitePal.deleteAll(
                        ScanGoodsInfoModel::class.java,
                        "localImg=?",
                        historyModel.localImg
                    )
                    if (!fromImage) FileUtils.deleteFile(historyModel.localImg)
                    historyModel.localImg = imagePath
                    historyModel.save()
                    postHistoryEvent()
                }

            }

        }

        // Both editors get "to_edit" true; the barcode editor also gets this screen's own "Format"
        // extra and a "position" of "none".
        btn_to_edit.setOnClickListener {
            if (isText) {
                val intent = Intent(this, MakeQrResultActivity::class.java)
                intent.putExtra("text", text)
                intent.putExtra("to_edit", true)
                activityResultLauncher.launch(intent)

            } else {
                val intent = Intent(this, GenerateBarResultActivity::class.java)
                intent.putExtra("text", text)
                intent.putExtra("Format", this.intent.getStringExtra("Format"))
                intent.putExtra("position","none")
                intent.putExtra("to_edit", true)
                activityResultLauncher.launch(intent)

            }

        }
        // A non-empty "img" means the scan came from a picture, which is shown and saved
        // unchanged; otherwise the image is generated from content.
        val img = intent.getStringExtra("img")
        if (img.isNullOrEmpty()) {
            fromImage = false
            if (isText) {
                makeQrCode()
            } else {
                makeBarcode()
            }
        } else {
            fromImage = true
            imagePath = img
            // A null bitmap makes saveScanResult keep imagePath, which now holds img.
            saveScanResult(null)
            Glide.with(this)
                .load(img)
                .into(iv_img)
        }

        tv_content.text = content
        // Shows the time the screen opened; the stored row takes its own System.currentTimeMillis
        // in saveScanResult.
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        val formattedDate = dateFormat.format(calendar.time)

        tv_time.text = formattedDate

        ib_copy.setOnClickListener {
            App.getContext().copyToClipboard(text)
        }
        ib_share.setOnClickListener {
            // With ads blocked the share runs at once through onAdClosed; otherwise startAdFlow
            // from AdActivity runs and the share is left to onAdClosed.
            if (AdConfig.adBlocked) {
                onAdClosed()
            } else {
                startAdFlow()
            }
        }
    }

    /**
     * Draws the barcode on a worker thread, saves it to history and shows it; an exception from
     * drawing or saving ends in a dialog whose button closes the screen.
     */
    private fun makeBarcode() {

        val format = intent.getStringExtra("Format")
        var barcodeFormat = BarcodeFormat.CODE_128
        // Keeps the last enum constant whose name occurs in the "Format" extra, so later matches
        // win; a null or unmatched extra leaves CODE_128, and "EAN_13" selects EAN_13.
        for (candidate in BarcodeFormat.values()) {
            if (format?.contains(candidate.name) == true) {
                barcodeFormat = candidate
            }
        }

        thread {

            try {
                // The bitmap is 284 by 140 dp, converted to pixels.
                val bitmap = CodeUtils.createBarCode(
                    content,
                    barcodeFormat, QMUIDisplayHelper.dpToPx(284), QMUIDisplayHelper.dpToPx(140)
                )
                saveScanResult(bitmap)
                runOnUiThread {
                    hideLoading()
                    iv_img.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    val builder = QMUIDialog.MessageDialogBuilder(this)
                    // The dialog can't be dismissed any other way, so its button, which also
                    // finishes the activity, is the only way out.
                    builder.setCancelable(false)
                    builder.setCanceledOnTouchOutside(false)
                    builder.setTitle("生成失败")
                    builder.setMessage("您输入的条码内容不符合二维码格式！")
                    builder.addAction("确定") { dialog, index ->
                        dialog.dismiss()
                        finish()
                    }
                    builder.show()
                }
            }

        }

    }

    /**
     * Follows the same flow as makeBarcode for a QR code: black on white with no logo, and the
     * loading indicator shown before the worker starts.
     */
    private fun makeQrCode() {
        showLoading("")
        thread {
            try {
                val qrBitmap = BarcodeUtils.createQrWithLogo(
                    content,
                    Color.BLACK,
                    Color.WHITE,
                    null
                )
                saveScanResult(qrBitmap)
                runOnUiThread {
                    hideLoading()
                    iv_img.setImageBitmap(qrBitmap)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    val builder = QMUIDialog.MessageDialogBuilder(this)
                    builder.setCancelable(false)
                    builder.setCanceledOnTouchOutside(false)
                    builder.setTitle("生成失败")
                    builder.setMessage("您输入的条码内容不符合二维码格式！")
                    builder.addAction("确定") { dialog, index ->
                        dialog.dismiss()
                        finish()
                    }
                    builder.show()

                }
            }
        }

    }

    /**
     * Tells EventBus subscribers that scan history changed; it is sent after the first insert and
     * again after an edit replaces the image.
     */
    private fun postHistoryEvent() {
        val eventAddHistory = EventAddHistory()
        eventAddHistory.eventType = HistoryModel.TYPE_SCAN_CODE
        EventBus.getDefault().post(eventAddHistory)
    }

    /**
     * Saves one history row for content. A non-null bitmap is first written as a PNG whose path
     * becomes imagePath; null keeps the current imagePath. The make methods call it on a worker
     * thread, and picture scans call it on the UI thread.
     */
    private fun saveScanResult(bitmap: Bitmap?) {
        if (bitmap != null)
            imagePath = ImageUtils.savePng(this, bitmap)
        val productModel = ScanGoodsInfoModel()
        productModel.barcode = content
        productModel.localImg = imagePath
        productModel.codeType = if (isText) 0 else 1
        productModel.time = System.currentTimeMillis()
        productModel.dataFromType = com.dranenex.barcode.generation.util.Constants.dataFromScan
        if (isText) {
            productModel.name = "文本"
        } else {
            productModel.name = "条形码"
        }

        // This is the value that gets stored, replacing the one copied from Constants above.
        productModel.dataFromType = HistoryModel.TYPE_SCAN_CODE
        productModel.save()
        // Kept so that an edited image can later replace this row's image.
        historyModel = productModel
        postHistoryEvent()
    }

    companion object {

        /**
         * Does nothing when context is null. A null or empty img makes the screen generate the
         * image; formatName is only read for barcodes.
         */
        fun start(context: Context?, content: String, img: String?, type: Boolean, formatName: String) {
            if (context != null) {
                context.startActivity<ScanResultActivity>(
                    "text" to content,
                    "img" to img,
                    "type" to type,
                    "Format" to formatName
                )
            }
        }
    }
}
