/*
 * Runs a scanning screen that turns camera frames, picked images and typed text into code records,
 * shown in a list with running totals. Every source ends in handleScanResult, which pauses camera
 * analysis, keeps the text in scanResult, and then either calls onAdClosed to open the save dialog
 * or starts the inherited ad flow. Saving persists a ScaningCodeModel, appends it to models and
 * refreshes the adapter and both counters. Either dialog choice turns analysis back on. The list
 * can be sent to EditQrcodeActivity and replaced by the list it returns, or exported as a text
 * file.
 */
package com.dranenex.barcode.generation.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.zxing.Result
import com.king.zxing.CameraScan
import com.king.zxing.DefaultCameraScan
import com.king.zxing.DecodeFormatManager
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.SmjlAdapter
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.TimeUtils
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.FileWriterUtil
import com.dranenex.barcode.generation.util.PermissionUtils

class ScanQrcodeallActivity : AdActivity() {
    private lateinit var adapter: SmjlAdapter
    /**
     * In-memory list behind the adapter and both counters; saveScanRecord appends to it and a
     * successful edit result replaces it wholesale.
     */
    private lateinit var models: ArrayList<ScaningCodeModel>
    /**
     * Compared with the decoded format's toString() in both the camera and the image paths; this
     * match gives type 2, and a match on dataMatrixFormat gives type 3.
     */
    private var qrCodeFormat = "QR_CODE"
    private var dataMatrixFormat = "DATA_MATRIX"
    /**
     * Carries the last result from handleScanResult to the dialog built later in onAdClosed, so it
     * must be set before that dialog opens.
     */
    private var scanResult = ""
    private var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    private var editLauncher: ActivityResultLauncher<Intent>? = null
    private var scanManager: CameraScan? = null
    /**
     * Holds the number of records whose type is 1; updateCounts rebuilds it from models.
     */
    private var count = 0
    /**
     * Type code of the latest decoded format: 3 for DATA_MATRIX, 2 for QR_CODE and 1 for anything
     * else. It stays -1 until a camera or image result sets it, and the save action stores
     * whatever value it holds.
     */
    private var scanType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_qrcode_all
    }

    override fun init() {

        // Starts empty, so the list and totals begin at zero each time init runs.
        models = arrayListOf()
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.mipmap.ic_scan_back, 2131231784)
            .setOnClickListener {
                finish()
            }
        // Each press of the right button flips the visibility of iv and cl, clears the input field
        // and raises the keyboard on it.
        val button: Button = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightTextButton("手动输入", 2131231786)
        button.setTextColor(Color.BLACK)
        button.setOnClickListener {
            findViewById<ImageView>(R.id.iv).visibility =
                if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl).visibility =
                if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<EditText>(R.id.input).setText("")
            com.qmuiteam.qmui.util.QMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.input), true)
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_pic).setOnClickListener {
            openImagePicker()
        }

        scanManager?.setAnalyzeImage(true)
        // 初始化扫码管理器
        val previewView: PreviewView = findViewById(R.id.preview_view)
        // The scanner is bound to preview_view, and the callback sends every decoded frame through
        // the companion's onScanResult.
        scanManager = DefaultCameraScan(this, previewView)
        scanManager?.setVibrate(true)
        // 设置扫码回调
        scanManager?.setOnScanResultCallback { result -> onScanResult(this, result) }
        scanManager?.startCamera()

        // 开灯按钮
        findViewById<QMUIAlphaImageButton>(R.id.ib_flashlight).setOnClickListener {
            scanManager?.let {
                // Sets the torch to the opposite of its current state, so repeated taps switch it
                // on and off.
                it.enableTorch(!it.isTorchEnabled())
            }
        }
        // 初始化图片选择器
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker) {
                var path = result.getFirstPath();
                CodeUtils.parseQRCode(path)
                // Decodes the first picked path against the formats in ALL_HINTS; a null result or
                // a blank format name falls through to the failure toast.
                val decoded = CodeUtils.parseCode(path, DecodeFormatManager.ALL_HINTS)
                if (decoded != null && decoded.barcodeFormat?.toString()?.isNotEmpty() == true) {
                    val scanType = decoded.barcodeFormat.toString()
                    // 将扫描类型转换为自定义类型
                    if (scanType == dataMatrixFormat) {
                        this.scanType = 3
                    } else if (scanType == qrCodeFormat) {
                        this.scanType = 2
                    } else {
                        this.scanType = 1
                    }
                    Log.i("8989", "init: " + this.scanType)
                    val text = decoded.text
                    // Passes this.scanType, the field just set, not the local string of the same
                    // name.
                    handleScanResult(text, this.scanType)

                } else {
                    Toast.makeText(this, "扫描失败！请检查码是否清晰，是否损坏", Toast.LENGTH_SHORT).show()
                }
            }

        }
        // 初始化编辑页面启动器
        editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                models = ArrayList<ScaningCodeModel>()
                // The returned "models" extra replaces the whole list, and the adapter and
                // counters are refreshed from it.
                models = data?.getParcelableArrayListExtra<ScaningCodeModel>("models") as ArrayList<ScaningCodeModel>
                adapter.setList(models)
                adapter.notifyDataSetChanged()
                updateCounts()
            }
        }
        showBannerAd(findViewById<FrameLayout>(R.id.bannerView))
        initRecyclerView()
        // 导出记录
        findViewById<QMUIAlphaTextView>(R.id.qtvtxt).setOnClickListener {
            // Export runs as the callback of the permission helper rather than directly from the
            // click.
            PermissionUtils.requestPermission(
                mActivity, this::exportRecords,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
        // Tapping iv flips the same two views as the top-bar button but leaves the input text
        // untouched.
        findViewById<ImageView>(R.id.iv).setOnClickListener {
            findViewById<ImageView>(R.id.iv).visibility =
                if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl).visibility =
                if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        // Empty input only shows a toast; otherwise the text enters the same path as scanned
        // results and the two views flip back.
        findViewById<TextView>(R.id.tvinput).setOnClickListener {
            if (findViewById<EditText>(R.id.input).text.toString().isEmpty()) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            handleScanResult(findViewById<EditText>(R.id.input).text.toString(), 3)
            findViewById<ImageView>(R.id.iv).visibility =
                if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl).visibility =
                if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }



    }


    /**
     * Date and time are stamped separately, the record is persisted with save(), and then the list
     * and counters are refreshed.
     */
    private fun saveScanRecord(scanResult: String, type: Int) {
        val date = TimeUtils.getCurrentTime("yyyy-MM-dd")//设置日期格式
        val time = TimeUtils.getCurrentTime("HH:mm:ss")//设置日期格式
        val record = ScaningCodeModel()
        record.type = type
        record.codestr = scanResult
        record.time = date
        record.timeddyy = time
        // Every record created on this screen gets typescan 1.
        record.typescan = 1
        record.save()
        models.add(record)
        adapter.setList(models)
        adapter.notifyDataSetChanged()
        Log.i("8989", "goDetails: " + scanResult)
        updateCounts()
        // Analysis resumes 1000 ms later, posted on the top bar, instead of straight after the
        // save.
        findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed(
            {
                scanManager?.setAnalyzeImage(true)
            },
            1000
        );

    }


    /**
     * 打开图片选择器
     */
    private fun openImagePicker() {
        //跳转相册相关
        pickerLauncher?.launch(MediaPickerParameter())
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun getCount(): Int {
        return count
    }

    override fun onDestroy() {
        // The camera scanner is released before the superclass teardown runs.
        scanManager?.release()
        super.onDestroy()
    }

    // 显示扫描结果弹窗
    override fun onAdClosed() {
        super.onAdClosed()
        // The dialog is posted on the top bar. "不保存" (don't save) only resumes analysis, while
        // "保存" (save) stores scanResult with the current scanType and leaves the resume to
        // saveScanRecord.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            val builder = QMUIDialog.MessageDialogBuilder(this)
                .setTitle("扫描记录")
                .setMessage(scanResult)
                .addAction(
                    "不保存"
                ) { dialog, index ->
                    dialog.dismiss()
                    scanManager?.setAnalyzeImage(true)
                }
                .addAction(
                    "保存"
                ) { dialog, index ->
                    dialog.dismiss()
                    saveScanRecord(scanResult, scanType)
                }
            builder.show()
        }
    }

    /**
     * 更新计数显示
     */
    private fun updateCounts() {
        // Reset first so that repeated calls recount instead of adding up; for records of types 1,
        // 2, 1 and 3 the labels read 条码数：2 and 总件数：4.
        count = 0
        for (codeModel in models) {
            if (codeModel.type == 1) {
                setCount(getCount() + 1)
            }
        }
        findViewById<TextView>(R.id.tv1).text = "条码数：" + getCount()

        findViewById<TextView>(R.id.tv2).text = "总件数：" + models.size
    }

    private fun exportRecords() {
        var fileText = ""
        //写入的文件内容
        if (models.isEmpty()) {
            // With no records, a tip is shown and no file is written.
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请先扫描")
            return
        }
        // Each record adds three lines: its content, its date from the time field, and its remark.
        for (scQrcodeModel in models) {
            run {
                val contentLabel = "内容："
                val timeLabel = "时间："
                val markLabel = "备注："
                fileText += """$contentLabel${scQrcodeModel.codestr}
"""
                fileText += """$timeLabel${scQrcodeModel.time}
"""
                fileText += """$markLabel${scQrcodeModel.mark}
"""
            }
        }
        //文件名
        val fileName: String = FileUtils.getTimestamp() + ".txt"
        // The file name is a timestamp plus ".txt" in the app's save path. The success tip appears
        // only if the file then exists; otherwise nothing is shown.
        FileWriterUtil.writeTxtToFile(fileText, App.getInstance().getSavePath(), fileName)
        if (FileUtils.isFileExists(App.getInstance().getSavePath() + "/" + fileName)) {
            showSuccessTip(
                findViewById<QMUITopBarLayout>(R.id.topBar),
                "保存成功,请到" + App.getInstance().getSavePath() + "文件夹中查看"
            )

        }

    }

    // 扫码结果处理
    private fun handleScanResult(result: String, type: Int) {
        // Paired with the setAnalyzeImage(true) calls after "不保存" or after saving, so each result
        // passes through this method and then the dialog.
        scanManager?.setAnalyzeImage(false)
        scanResult = result
        var prefs: SharedPreferences =
            mActivity.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
        // The counter lives in the "LuckyPrivacy" preferences under "scewm", so it persists across
        // launches. Values 0, 1 and 2 open the dialog directly and are incremented. Once it
        // reaches 3 it is no longer incremented, so every later result goes to startAdFlow.
        val count: Int = prefs.getInt("scewm", 0)
        // Below 3 on the stored counter the result dialog opens; at 3 or more startAdFlow() runs
        // instead.
        if (count < 3) {
            prefs.edit().putInt("scewm", count + 1).apply()
            onAdClosed()
        } else {
            startAdFlow()
        }
    }


    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        //初始化列表页
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(mActivity)
        adapter = SmjlAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Any item click sends the entire models list to EditQrcodeActivity, whatever the clicked
        // position.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, EditQrcodeActivity::class.java)
            intent.putExtra("models", models)
            editLauncher?.launch(intent)
        }
    }

    companion object {
        /**
         * Gets the activity as a parameter and writes its private scanType. A blank format name
         * leaves scanType at its previous value, which is -1 before any result, and the function
         * returns true after handing the text on.
         */
        private fun onScanResult(activity: ScanQrcodeallActivity, result: Result): Boolean {
            /**
             * 扫码结果处理
             */
            if (result.barcodeFormat.toString().isNotEmpty()) {
                val type = result.barcodeFormat.toString()
                if (type == activity.dataMatrixFormat) {
                    activity.scanType = 3
                } else if (type == activity.qrCodeFormat) {
                    activity.scanType = 2
                } else {
                    activity.scanType = 1
                }
            }

            val text = result.text
            activity.handleScanResult(text, activity.scanType)
            return true
        }
    }
}
