/*
 * Runs a batch scanning screen that gathers codes from the live camera, from a picked image or
 * from typed text into one in-memory list. Every source ends in handleScanResult, which pauses
 * analysis, keeps the text in scanResult and, through a stored counter, either calls onAdClosed at
 * once or starts the ad flow. onAdClosed then asks whether to save the code. Saving persists a
 * ScaningCodeModel, appends it to models, refreshes the list and counters, and resumes analysis.
 * The list can be sent to EditQrcodeActivity and is replaced by what comes back, or it can be
 * exported as a text file.
 */
package com.dranenex.barcode.generation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.zxing.DecodeFormatManager
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.SmjlAdapter
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeFormatUtils
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.FileWriterUtil
import com.dranenex.barcode.generation.util.TimeUtils
import org.jetbrains.anko.startActivity

class ScanQrcodeBatchActivity : AdActivity(), CameraScan.OnScanResultCallback<Result> {
    companion object {
        /**
         * With a null context the safe call skips the launch, so nothing happens.
         */
        fun start(context: Context?, type: String = "Bar") {
            context?.startActivity<ScanQrcodeBatchActivity>("Type" to type)
        }
    }

    /**
     * Holds every record of this session. The adapter, the counters, the export and the edit
     * screen all read it, and an edit result replaces it outright.
     */
    private lateinit var models: ArrayList<ScaningCodeModel>

    private lateinit var adapter: SmjlAdapter

    private var barcodeCount: Int = 0
    private var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    private var editLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var cameraScan: CameraScan<Result>
    /**
     * Holds the format category of the pending result. It starts at -1 and is then set by camera
     * scans, picked images and typed input.
     */
    private var scanType = -1
    /**
     * Stamps the record with the current date and time as two separate strings, persists it with
     * save(), and only then adds it to the shown list.
     */
    private fun saveRecord(codestr: String, formatCategory: Int) {
        val currentDate = TimeUtils.getCurrentTime("yyyy-MM-dd")
        val ddyy = TimeUtils.getCurrentTime("HH:mm:ss")
        val model =
            ScaningCodeModel().apply {
                this.type = formatCategory
                this.codestr = codestr
                this.time = currentDate
                this.timeddyy = ddyy
                this.typescan = 1
            }
        model.save()
        models.add(model)
        // The adapter is given the whole models list again, not just the new item.
        adapter.setList(models)
        Log.i("8989", "goDetails: $codestr")
        updateCounters()
        // The one-second delay holds back the next setAnalyzeImage(true), so the same code is not
        // offered again straight after saving.
        findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({
            cameraScan.setAnalyzeImage(true)
        }, 1000)
    }

    private fun openMediaPicker() {
        mediaPickerLauncher?.launch(
            MediaPickerParameter(),
        )
    }

    /**
     * Only records whose type is 1 count toward the barcode label. The labels are set after the
     * loop, so an empty list shows 0.
     */
    private fun updateCounters() {
        barcodeCount = 0
        for (model in models) {
            if (model.type == 1) barcodeCount++
        }
        // Both labels are rebuilt from models on each call, so they stay correct after an edit
        // result replaces the list.
        findViewById<TextView>(R.id.tv1).text = "条码数：$barcodeCount"
        findViewById<TextView>(R.id.tv2).text = "总件数：${models.size}"
    }

    /**
     * Builds a multi-format ZXing analyzer that also tries luminance-inverted images (light code
     * on a dark background) and codes turned vertical.
     */
    private fun createAnalyzer(): com.king.camera.scan.analyze.Analyzer<Result> {
        val options = com.king.zxing.DecodeConfig().apply {
            setSupportLuminanceInvert(true)
            setSupportVerticalCode(true)
        }
        return com.king.zxing.analyze.MultiFormatAnalyzer(options)
    }

    /**
     * Does nothing but show a tip when the list is empty. Otherwise it writes one text file for
     * the whole session.
     */
    private fun exportRecords() {
        if (models.isEmpty()) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请先扫描")
            return
        }
        var fullText = ""
        for (model in models) {
            // Each record adds three lines (content, time and mark), so two records give six lines
            // in the file.
            val record =
                "内容：${model.codestr}\n" +
                        "时间：${model.time}\n" +
                        "备注：${model.mark}\n"

            fullText += record
        }
        // The file name comes from a timestamp, so each export writes a separate file.
        val name = FileUtils.getTimestamp() + ".txt"

        FileWriterUtil.writeTxtToFile(
            fullText,
            App.getInstance().getSavePath(),
            name,
        )
        showSuccessTip(
            findViewById<QMUITopBarLayout>(R.id.topBar),
            "保存成功,请到${App.getInstance().getSavePath()}文件夹中查看"
        )
    }

    private var scanResult = ""

    /**
     * Every input path comes here. Analysis is stopped first, so frames keep no results coming
     * while the save dialog is pending.
     */
    private fun handleScanResult(result: String) {
        cameraScan.setAnalyzeImage(false)
        // Kept in a field because the dialog in onAdClosed reads it later, possibly after the ad
        // flow has run.
        scanResult = result
        val sharedPreferences =
            mActivity.getSharedPreferences(
                "LuckyPrivacy",
                Context.MODE_PRIVATE
            )
        // The counter persists across sessions. Stored values 0, 1 and 2 are raised and skip the
        // ad, so the first three results go straight to the dialog. From the fourth result on, the
        // stored value is 3 and every result goes to startAdFlow.
        var plscewm = sharedPreferences.getInt("scewm", 0)
        if (plscewm < 3) {
            plscewm += 1
            sharedPreferences.edit().putInt("scewm", plscewm).apply()
            onAdClosed()
        } else startAdFlow()
    }

    /**
     * The activity registers itself as the scan callback, so camera results arrive in
     * onScanResultCallback. Analysis is turned on before startCamera is called.
     */
    private fun initCamera() {
        cameraScan = BaseCameraScan<Result>(this, findViewById<PreviewView>(R.id.previewView))

        cameraScan.setOnScanResultCallback { result -> onScanResultCallback(result) }
        val configuredScan = cameraScan.setPlayBeep(false)
            .setVibrate(true)
            .setCameraConfig(com.king.camera.scan.config.CameraConfigFactory.createDefaultCameraConfig(mContext, 1))
        configuredScan.setNeedTouchZoom(true)
        configuredScan.setOnScanResultCallback(this)
            .setAnalyzeImage(true)
            .setAnalyzer(createAnalyzer())
        cameraScan.startCamera()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(mActivity)
        }
        adapter = SmjlAdapter().apply {
            setOnItemClickListener { _, _, _ ->
                val intent = Intent(mActivity, EditQrcodeActivity::class.java)
                // The whole list is passed, not the clicked item. The edit screen is expected to
                // return the list under the same "models" key.
                intent.putExtra("models", models)
                editLauncher?.launch(intent)
            }
        }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * Wires the top bar, the picker, flashlight, export and manual-input controls, and starts the
     * camera before the result launchers are registered.
     */
    override fun init() {
        models = ArrayList()
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.mipmap.icon_back_dark, R.drawable.selector_topbar_back_dark)
            .setOnClickListener {
                finish()
            }
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .setTitle("批量扫码")
            .setTextColor(Color.WHITE)
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightImageButton(R.mipmap.icon_keyboard, R.drawable.selector_topbar_more_dark).setOnClickListener {
                // The keyboard button flips both views, so the image and the input panel swap
                // places. It also clears the old input and raises the keyboard.
                findViewById<ImageView>(R.id.iv).visibility =
                    if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl).visibility =
                    if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                findViewById<EditText>(R.id.input).setText("")
                QMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.input), true)
            }
        findViewById<QMUIAlphaImageButton>(R.id.ib_pic).setOnClickListener {
            openMediaPicker()
        }
        initCamera()
        findViewById<QMUIAlphaImageButton>(R.id.ib_flashlight).setOnClickListener {
            // Each tap inverts the current torch state read from the camera.
            cameraScan.enableTorch(!cameraScan.isTorchEnabled())
        }
        mediaPickerLauncher = registerForActivityResult(
            MediaPickerContract()
        ) { result ->
            if (result.isPicker) {
                // Only the first picked path is decoded, using all supported formats. A null
                // result means no code was found, and a failure toast is shown instead of the
                // dialog.
                val codeResult = com.king.zxing.util.CodeUtils.parseCode(result.firstPath, DecodeFormatManager.ALL_HINTS)
                if (codeResult != null) {
                    val text = codeResult.text
                    scanType = BarcodeFormatUtils.getFormatCategory(codeResult.barcodeFormat)

                    handleScanResult(text)
                } else {
                    Toast.makeText(this, "扫描失败！请检查码是否清晰，是否损坏", Toast.LENGTH_SHORT).show()

                }
            }
        }
        editLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    models = ArrayList()
                    models = data?.getParcelableArrayListExtra<ScaningCodeModel>("models") as ArrayList<ScaningCodeModel>
                    // The returned list becomes the new models, so later saves append to the
                    // edited list.
                    adapter.setList(models)
                    adapter.notifyDataSetChanged()
                    updateCounters()

                }
            }
        initRecyclerView()
        findViewById<QMUIAlphaTextView>(R.id.qtvtxt).setOnClickListener {
            // The export runs only from onGranted. Without the storage permission, the tap does
            // nothing more.
            com.doris.media.picker.utils.permission.PermissionUtils.requestPermission(
                this,
                "用于保存文件。",
                object : com.doris.media.picker.utils.permission.PermissionUtils.PermissionListener {
                    override fun onGranted() {
                        exportRecords()
                    }
                },
                android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
        findViewById<ImageView>(R.id.iv).setOnClickListener {
            findViewById<ImageView>(R.id.iv).visibility =
                if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl).visibility =
                if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvinput).setOnClickListener {
            // Only a fully empty field is rejected; text made of spaces still goes through as a
            // result.
            if (findViewById<EditText>(R.id.input).text.toString().isEmpty()) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            scanType = -1
            handleScanResult(findViewById<EditText>(R.id.input).text.toString())
            // After submitting, the same toggle hides the input panel and shows the image again.
            findViewById<ImageView>(R.id.iv).visibility =
                if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl).visibility =
                if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE

        }
    }

    override fun onDestroy() {
        // The camera is released before the base class tears down the activity.
        cameraScan.release()
        super.onDestroy()
    }

    /**
     * This is the point where every path meets the save prompt, whether the ad was skipped or
     * shown. The dialog cannot be cancelled, so one of its two buttons must resume analysis.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            // Both buttons dismiss the dialog. "不保存" calls setAnalyzeImage(true) at once, while "保存"
            // saves first and calls it a second later.
            QMUIDialog.MessageDialogBuilder(this).setTitle("扫描记录").setMessage(scanResult)
                .addAction("不保存") { dialog, index ->
                    dialog.dismiss()
                    cameraScan.setAnalyzeImage(true)
                }
                .addAction("保存") { dialog, index ->
                    dialog.dismiss()
                    // A picked image sets scanType from its format; typed text sets -1, as before
                    // any camera scan.
                    saveRecord(scanResult, scanType)
                }.setCancelable(false).setCanceledOnTouchOutside(false).show()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_qrcode_batch

    /**
     * Reached for each decoded camera frame while analysis is on. A null text is passed on as an
     * empty string, and the category comes from the decoded format.
     */
    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        cameraScan.setAnalyzeImage(false)
        scanType = BarcodeFormatUtils.getFormatCategory(result.result.barcodeFormat)
        val text = result.result.text
        handleScanResult(text ?: "")
    }
}
