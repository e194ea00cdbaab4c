/*
 * Runs a batch scanning screen where camera frames, a picked gallery image and typed text all feed
 * one result path. The camera is decoded by a ZXing multi-format analyzer; each decoded or typed
 * value reaches handleScanResult. That method pauses frame analysis, checks the "funcBatchScan"
 * allowance, and either offers membership or goes through onAdClosed, showBatchScanDialog and
 * appendResult, which grows the shared models list. Analysis is turned off while a result or
 * dialog is pending and back on by dialog buttons, a one-second timer after each append, or
 * onResume. Export writes models to one text file, then shares it or reports the save folder.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionUtils
import com.king.camera.scan.CameraScan
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.BatchScanResultAdapter
import com.dranenex.barcode.generation.dialog.MessageDialog
import com.dranenex.barcode.generation.dialog.ConfirmDialog2
import com.dranenex.barcode.generation.dialog.FileOptionsDialog
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.FileWriterUtil
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.ShareUtils
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.BarcodeFormatUtils
import com.dranenex.barcode.generation.util.ViewTagUtils

import org.jetbrains.anko.startActivity

/**
 * 批量扫码
 */
class ScanCodeBatchActivity : AdActivity(), CameraScan.OnScanResultCallback<com.google.zxing.Result> {


    /**
     * Created in initCameraScan; the pause, resume, dialog and export code all switch its
     * setAnalyzeImage flag, so it must exist before any of them run.
     */
    private lateinit var mCameraScan: CameraScan<com.google.zxing.Result>
    /**
     * Holds every appended result in scan order. The adapter, the counters, the duplicate check
     * and the export file all read this one list, and no code in this class removes items from it.
     */
    private lateinit var models: ArrayList<HistoryModel>
    private lateinit var mAdapter: BatchScanResultAdapter
    private var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    /**
     * Recomputed from zero on each updateCounts call rather than incremented, so it always matches
     * the list.
     */
    private var barcodeCount = 0
    /**
     * Format category of the latest result, or -1 for manual input. It is set before
     * handleScanResult and read later by showBatchScanDialog, so a new scan landing in between
     * would change it.
     */
    private var codeType: Int = -1
    /**
     * Carries the pending value across the posted callback, because onAdClosed and
     * showBatchScanDialog take no arguments.
     */
    private var scannedText = ""
    /**
     * Built once per activity instance, so every export from this screen rewrites the same file
     * name.
     */
    private var fileName = ""

    /**
     * mCameraScan and mAdapter are both assigned here and must exist before any result reaches
     * appendResult.
     */
    override fun init() {
        // 初始化数据列表 用来存储扫码结果
        models = ArrayList()
        // 初始化顶部标题栏和重置按钮
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        // The listener closes the screen and ignores further taps within 200 ms.
        backButton.setOnClickListener(DebounceClickListener(backButton, this))
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("\u6279\u91cf\u626b\u7801")
            .setTextColor(Color.WHITE)
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.drawable.ic_reset_white, R.id.ic_reset)
            .setOnClickListener { v: View -> onResetClick(v) }
        // 注册图片选择器用于从相册选择二维码图片
        mediaPickerLauncher = registerForActivityResult(MediaPickerContract()) { this.onMediaPicked(it) }
        // 用时间戳命名导出文件
        fileName = "\u6279\u91cf\u626b\u63cf" + FileUtils.getTimestamp() + ".txt"
        // 初始化相机和预览 扫码监听 扫码类型配置；
        initCameraScan()
        // 初始化扫码结果列表
        initRecyclerView()
        // 统一设置底部按钮、开关手电筒、相册、手动输入
        bindClickListeners()
    }

    /**
     * 初始化CameraX扫码
     */
    private fun initCameraScan() {
        // 创建相机扫码实例，绑定生命周期和预览视图
        mCameraScan = com.king.camera.scan.BaseCameraScan<com.google.zxing.Result>(this, findViewById<PreviewView>(R.id.previewView))
        // This lambda and the later setOnScanResultCallback(this) both lead to
        // onScanResultCallback.
        mCameraScan.setOnScanResultCallback(CameraScan.OnScanResultCallback<com.google.zxing.Result> { onScanResultCallback(it) })
        // Beep is off and vibration on for each detected code; the camera config comes from the
        // library's default factory.
        val builder = mCameraScan.setPlayBeep(false).setVibrate(true).setCameraConfig(
            com.king.camera.scan.config.CameraConfigFactory.createDefaultCameraConfig(
                mContext, 1
            )
        )
        builder.setNeedTouchZoom(true)
        // Analysis starts enabled, and all configuration is applied before startCamera.
        builder.setOnScanResultCallback(this).setAnalyzeImage(true).setAnalyzer(createAnalyzer())
        mCameraScan.startCamera()
    }

    /**
     * 初始化扫码记录列表，并设置点击监听回调
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(mActivity)
        mAdapter = BatchScanResultAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            this@ScanCodeBatchActivity.onItemClick(adapter, view, position)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * 创建分析器
     */
    private fun createAnalyzer(): com.king.camera.scan.analyze.Analyzer<com.google.zxing.Result> {
        // Luminance inversion lets the decoder also try the inverted image, such as a light code
        // on a dark background; vertical support lets it retry barcodes held sideways.
        val decodeConfig = com.king.zxing.DecodeConfig()
        decodeConfig.setSupportLuminanceInvert(true)
        decodeConfig.setSupportVerticalCode(true)
        return MultiFormatAnalyzer(decodeConfig)
    }

    /**
     * 处理扫码结果。
     * 暂停扫码；次数用尽时提示开通会员，否则进入结果处理流程。
     */
    private fun handleScanResult(scanContent: String, scanType: String) {
        // Stops further frames from producing results while this one is handled.
        mCameraScan.setAnalyzeImage(false)
        scannedText = scanContent
        // Allowance gate only; the use itself is recorded by countFuncUse in showBatchScanDialog.
        if (FuncSwitchUtils.canUseFunc("funcBatchScan")) {
            onAdClosed()
        } else {
            mCameraScan.setAnalyzeImage(false)
            // Shown when the allowance is used up; analysis stays paused until a button is
            // pressed.
            ConfirmDialog2.showDialog(
                mContext,
                content = "\u975e\u4f1a\u5458\u7528\u6237\u53ea\u80fd\u626b\u63cf10\u6761\uff0c\u5f00\u901a\u4f1a\u5458\u540e\u7ee7\u7eed\u626b\u63cf\uff0c\u8bf7\u786e\u5b9a\u5f00\u901a\u4f1a\u5458\uff01",
                rightText = "\u53bb\u5f00\u901a",
                rightTextColor = com.bytedance.sdk.openadsdk.R.color.white,
                listener = object : ConfirmDialog2.ConfirmListener {
                    override fun onRightClick(dialog: ConfirmDialog2) {
                        // Hands over to the ad/membership flow and leaves analysis paused.
                        startAdFlow()
                    }

                    override fun onLeftClick(dialog: ConfirmDialog2) {
                        // Declining drops the pending value and resumes scanning.
                        mCameraScan.setAnalyzeImage(true)
                    }
                },
            )
        }
    }

    /**
     * 放行后在主线程弹出扫码结果处理对话框
     */
    override fun onAdClosed() {
        super.onAdClosed()
        // Posting on the top bar runs the dialog step after the current callback returns, on the
        // main thread.
        findViewById<QMUITopBarLayout>(R.id.topBar).post(this::showBatchScanDialog)
    }

    /**
     * 需要确认时弹出扫码结果对话框，否则直接追加结果
     */
    private fun showBatchScanDialog() {
        // showFuncDialog lives in the companion, so it is shared by all instances;
        // setShowFuncDialog(false) skips the confirmation until onDestroy sets it back to true.
        if (showFuncDialog) {
            MessageDialog.showMessage(mContext, scannedText, object : MessageDialog.ActionListener {
                override fun onRightClick(dialog: MessageDialog) {
                    // Accepting relies on appendResult's delayed post to resume analysis.
                    appendResult(scannedText, codeType)
                    FuncSwitchUtils.countFuncUse("funcBatchScan")
                }

                override fun onLeftClick(dialog: MessageDialog) {
                    // Rejecting still counts as one use, so every result that reaches this dialog
                    // consumes allowance whichever button is pressed.
                    FuncSwitchUtils.countFuncUse("funcBatchScan")
                    mCameraScan.setAnalyzeImage(true)
                }
            })
        } else {
            // Without confirmation the value is added at once and counted.
            appendResult(scannedText, codeType)
            FuncSwitchUtils.countFuncUse("funcBatchScan")
        }
    }

    /**
     * 扫码成功后写入列表，更新统计数字；再于1秒后恢复扫码
     */
    private fun appendResult(text: String, codeType: Int) {
        val hm = BarcodeUtils.createHistoryByType(
            text,
            "", codeType, null
        )
        // Marks the record as coming from scanning.
        hm.setDataFromType(HistoryModel.TYPE_SCAN_CODE)
        models.add(hm)
        // The same list object is rebound to the adapter on every append.
        mAdapter.setList(models)
        // 同一结果出现两次及以上时提示查重
        val duplicateCount = models.count { it.content == text }
        // The count includes the record just added, so 2 means it already existed. Scanning A
        // three times shows the toast on the second and third scans.
        if (duplicateCount >= 2) {
            Toast.makeText(
                this,
                "\u5df2\u5b58\u5728\u76f8\u540c\u7684\u7ed3\u679c\uff1a" + text + "\uff0c\u8bf7\u6ce8\u610f\u67e5\u91cd",
                Toast.LENGTH_SHORT
            ).show()
        }
        // Refreshes both labels from the updated list.
        updateCounts()

        // Each appended result schedules setAnalyzeImage(true) 1000 ms later, independent of any dialog still on
        // screen.
        findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({
            mCameraScan.setAnalyzeImage(true)
        }, 1000)
    }

    private fun openMediaPicker() {
        // The launcher is only null before init registers it; then the call does nothing.
        mediaPickerLauncher?.launch(MediaPickerParameter())
    }

    /**
     * 绑定底部按钮的点击监听：图片、手电筒、导出、列表切换、手输
     */
    private fun bindClickListeners() {
        // Wires the picture, torch, export, panel toggle and manual submit controls.
        findViewById<QMUIAlphaImageButton>(R.id.ib_pic).setOnClickListener { v: View -> this.onPicClick(v) }
        findViewById<QMUIAlphaImageButton>(R.id.ib_flashlight).setOnClickListener { v: View ->
            this.onFlashlightClick(
                v
            )
        }
        findViewById<QMUIAlphaTextView>(R.id.qtvtxt).setOnClickListener { v: View -> this.onExportClick(v) }
        findViewById<ImageView>(R.id.iv).setOnClickListener { v: View -> this.onToggleViewClick(v) }
        findViewById<TextView>(R.id.tvinput).setOnClickListener { v: View -> this.onManualInputClick(v) }
    }

    /**
     * 点击[相册]时打开媒体选择器
     */
    private fun onPicClick(v: View) {
        openMediaPicker()
    }

    /**
     * 点击[手电筒]按钮时打开/关闭相机的手电筒
     */
    private fun onFlashlightClick(v: View) {
        // Flips the torch relative to its current state, so each tap alternates on and off.
        mCameraScan.enableTorch(!mCameraScan.isTorchEnabled())
    }

    /**
     * Export is gated on membership and then on the storage permission; only when both pass does
     * the options dialog open.
     */
    private fun onExportClick(v: View) {
        // 必须是会员才能导出
        if (!UserSession.getInstance().isVip) {
            // Same membership prompt as in handleScanResult; the right button starts the ad flow
            // and the left one resumes scanning.
            mCameraScan.setAnalyzeImage(false)
            ConfirmDialog2.showDialog(
                mContext,
                content = "\u975e\u4f1a\u5458\u7528\u6237\u65e0\u6cd5\u8fdb\u884c\u6587\u672c\u5bfc\u51fa\uff0c\u5f00\u901a\u4f1a\u5458\u540e\u5bfc\u51fa\uff0c\u8bf7\u786e\u5b9a\u5f00\u901a\u4f1a\u5458\uff01",
                rightText = "\u53bb\u5f00\u901a",
                rightTextColor = com.bytedance.sdk.openadsdk.R.color.white,
                listener = object : ConfirmDialog2.ConfirmListener {
                    override fun onRightClick(dialog: ConfirmDialog2) {
                        startAdFlow()
                    }

                    override fun onLeftClick(dialog: ConfirmDialog2) {
                        mCameraScan.setAnalyzeImage(true)
                    }
                },
            )
            // Non-members never reach the permission request.
            return
        }
        // Passes an explanatory string and the permission name; only a granted result is handled
        // here.
        PermissionUtils.requestPermission(
            this,
            "\u7528\u4e8e\u5bfc\u51fa\u626b\u63cf\u7684\u4e8c\u7ef4\u7801\u6216\u6761\u5f62\u7801\u6587\u672c\u3002",
            object : PermissionUtils.PermissionListener {
                override fun onGranted() {
                    mCameraScan.setAnalyzeImage(false)
                    // The export dialog opens only from the onGranted() callback passed together with
                    // MANAGE_EXTERNAL_STORAGE; setAnalyzeImage(false) here is undone by each branch of
                    // ExportChoiceListener.
                    FileOptionsDialog.showDialog(
                        mContext,
                        fileName,
                        ExportChoiceListener(this@ScanCodeBatchActivity)
                    )
                }
            },
            "android.permission.MANAGE_EXTERNAL_STORAGE"
        )
    }

    /**
     * Flips each view independently; if iv and cl start in opposite states they stay opposite,
     * with one showing the icon and the other the input panel.
     */
    private fun onToggleViewClick(v: View) {
        // 切换 iv 和 cl 的显示/隐藏
        findViewById<ImageView>(R.id.iv).visibility =
            if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl).visibility = if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun onManualInputClick(v: View) {
        // Only an empty field is rejected; whitespace-only text is accepted as a result.
        if (findViewById<EditText>(R.id.input).text.toString().isEmpty()) {
            Toast.makeText(this, "\u8bf7\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT).show()
            return
        }
        // Manual input has no format: codeType goes back to -1.
        codeType = -1
        // Typed text takes the same allowance and confirmation path as scanned codes.
        handleScanResult(
            findViewById<EditText>(R.id.input).text.toString(),
            "\u6279\u91cf\u626b\u7801(\u624b\u52a8\u8f93\u5165)"
        )
        // 切换 iv 和 cl 的显示/隐藏
        findViewById<ImageView>(R.id.iv).visibility =
            if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        // Closes the input panel again with the same flip used by the reset button.
        findViewById<ConstraintLayout>(R.id.cl).visibility = if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        // Resets the shared confirmation flag so the next screen starts with confirmation on.
        showFuncDialog = true
        // Camera resources are released before the base class finishes destruction.
        mCameraScan.release()
        super.onDestroy()
    }

    // MediaPickerResult 回调接口
    private fun onMediaPicked(result: MediaPickerResult) {
        // 用户确认选择了图片时才识别
        if (result.isPicker) {
            // 从指定路径的图片数据中识别码，返回解析结果
            val codeResult =
                com.king.zxing.util.CodeUtils.parseCode(result.firstPath, DecodeFormatManager.ALL_HINTS)
            // parseCode returns null when no code is found with the all-format hints, giving the
            // failure toast. A cancelled pick skips decoding entirely.
            if (codeResult != null) {
                // codeType must be set before handleScanResult, because the later append reads it.
                codeType = BarcodeFormatUtils.getFormatCategory(codeResult.barcodeFormat)
                handleScanResult(codeResult.text, codeResult.barcodeFormat.name)
            } else {
                Toast.makeText(
                    this,
                    "\u626b\u63cf\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u7801\u662f\u5426\u6e05\u6670\uff0c\u662f\u5426\u635f\u574f",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so setAnalyzeImage is called with false whenever the screen leaves
        // the foreground and with true when it returns.
        mCameraScan.setAnalyzeImage(false)
    }

    /**
     * This turns analysis on whenever the screen returns, including while a dialog opened before
     * the pause is still showing.
     */
    override fun onResume() {
        super.onResume()
        mCameraScan.setAnalyzeImage(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_code_batch
    }

    companion object {
        /**
         * Static, so it outlives instances and is shared by all of them.
         */
        private var showFuncDialog = true

        fun setShowFuncDialog(showFuncDialog: Boolean) {
            this.showFuncDialog = showFuncDialog
        }

        fun start(context: Context?) {
            // A null context is ignored; otherwise Anko builds the intent for this activity.
            if (context == null) return
            context.startActivity<ScanCodeBatchActivity>()
        }
    }

    override fun onScanResultCallback(result: com.king.camera.scan.AnalyzeResult<com.google.zxing.Result>) {
        // Pauses before anything else so the next frame cannot deliver a second result.
        mCameraScan.setAnalyzeImage(false)
        val formatName = result.result.barcodeFormat.name
        codeType = BarcodeFormatUtils.getFormatCategory(result.result.barcodeFormat)
        // A null text becomes an empty string, which is still appended as a result.
        handleScanResult(result.result.text ?: "", formatName)
    }

    /**
     * 200毫秒内的重复点击忽略，点击后关闭页面
     */
    private class DebounceClickListener(private val view: View, private val activity: ScanCodeBatchActivity) : View.OnClickListener {
        /**
         * Minimum gap in milliseconds between accepted taps.
         */
        private val interval: Long = 200
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            // The last accepted tap time is stored as a tag on the view. Checkable views skip the
            // time check, so each of their taps is accepted.
            if (now - ViewTagUtils.getLongTag(view) > interval || view is Checkable) {
                ViewTagUtils.setLongTag(view, now)
                doDebounce(view as QMUIAlphaImageButton)
            }
        }

        private fun doDebounce(btn: QMUIAlphaImageButton) {
            // An accepted tap simply closes the screen.
            activity.finish()
        }
    }

    /**
     * Reopens the input panel with an empty field and the keyboard up; the scan list and counters
     * are untouched.
     */
    private fun onResetClick(v: View) {
        // 切换 iv 和 cl 的显示/隐藏
        findViewById<ImageView>(R.id.iv).visibility =
            if (findViewById<ImageView>(R.id.iv).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl).visibility = if (findViewById<ConstraintLayout>(R.id.cl).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        findViewById<EditText>(R.id.input).setText("")
        QMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.input), true)
    }

    /**
     * Counts records whose type is 1. For types 1, 2, 1 the labels read 2 and 3. It only runs
     * right after an append, so the list is never empty here.
     */
    private fun updateCounts() {
        barcodeCount = 0
        for (hm in models) {
            if (hm.type == 1) {
                barcodeCount++
            }
            findViewById<TextView>(R.id.tv1).text = "\u6761\u7801\u6570\uff1a" + barcodeCount
            findViewById<TextView>(R.id.tv2).text = "\u603b\u4ef6\u6570\uff1a" + models.size
        }
    }

    /**
     * Writes the file, then shares it only if it now exists; an empty list produces a tip and no
     * share.
     */
    private fun saveAndOpenFile() {
        saveRecordsToFile()
        val path = App.getInstance().getSavePath() + "/${fileName}"
        if (FileUtils.isFileExists(path)) {
            ShareUtils.shareDocument(mContext, path)
        }
    }

    /**
     * Same write step, but reports the save folder instead of sharing.
     */
    private fun saveAndShowResult() {
        saveRecordsToFile()
        val path = App.getInstance().getSavePath() + "/${fileName}"
        if (FileUtils.isFileExists(path)) {
            showSuccessTip(
                findViewById<QMUITopBarLayout>(R.id.topBar),
                "\u4fdd\u5b58\u6210\u529f,\u8bf7\u5230" + App.getInstance().getSavePath() + "\u6587\u4ef6\u5939\u4e2d\u67e5\u770b"
            )
        }
    }

    // 将扫码记录写入文本文件，已存在的同名文件先删除
    private fun saveRecordsToFile() {
        // Nothing is written for an empty list, and any earlier file is left in place.
        if (models.isEmpty()) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "\u8bf7\u5148\u626b\u63cf")
            return
        }
        val path = App.getInstance().getSavePath() + "/" + fileName
        // The file is removed and rebuilt from the whole list on each export.
        if (FileUtils.isFileExists(path)) {
            FileUtils.deleteFile(path)
        }
        val sb = StringBuilder()
        // Each record gives a content line, a time line and a blank line, so two records produce
        // six lines.
        for (hm in models) {
            sb.append("\u5185\u5bb9\uff1a").append(hm.getContent()).append("\n")
            sb.append("\u65f6\u95f4\uff1a").append(hm.time).append("\n\n")
        }
        // Writes to the same folder and name that the callers check afterwards.
        FileWriterUtil.writeTxtToFile(sb.toString(), App.getInstance().getSavePath(), fileName)
    }

    /**
     * A nested class can reach the activity's private members through the held reference, which is
     * how it calls the save methods and the camera.
     */
    class ExportChoiceListener(private val activity: ScanCodeBatchActivity) :
        FileOptionsDialog.FileOptionListener {


        /**
         * Every choice, including close, ends with setAnalyzeImage(true) to balance the false one issued before
         * the dialog opened.
         */
        override fun onSave() {
            activity.saveAndShowResult()
            // Analysis is resumed only after the file work finishes.
            activity.mCameraScan.setAnalyzeImage(true)
        }

        override fun onShare() {
            activity.saveAndOpenFile()
            activity.mCameraScan.setAnalyzeImage(true)
        }

        override fun onClose() {
            activity.mCameraScan.setAnalyzeImage(true)
        }
    }
}
