/*
 * Collects barcode text and rendering settings from the layout, posts them as a form request to a
 * remote barcode generation service, and stores the returned image as a local record before
 * opening a save screen. A tap on the generate button stores a pending action and asks the ad base
 * class to show an ad; when onAdClosed fires, that action runs, which validates the inputs and
 * sends the request. barcodeType is the shared state: the format dialog changes it, which clears
 * the input boxes and switches which one is visible, while validation and the request both read
 * it. On status 0, decoding, file saving and the database write run on the IO dispatcher, and the
 * save screen then opens on the main thread.
 */
package com.dranenex.barcode.generation.fragment

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.GenerateBarcodeSaveActivity
import com.dranenex.barcode.generation.ad.AdFragment
import com.dranenex.barcode.generation.dialog.BarcodeFormatDialog
import com.dranenex.barcode.generation.entity.CommonModel
import com.dranenex.barcode.generation.entity.GenerateBarcodeModel
import com.dranenex.barcode.generation.entity.GenerateBarcodeResp
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.ImageUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime
import com.dranenex.barcode.generation.view.BarcodeEditText
import com.dranenex.barcode.generation.view.CustomRangedSeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal

class GenerateBarCodeFragment : AdFragment() {

    /**
     * The default format; it decides which input box initView shows and which box getBarcodeText
     * reads.
     */
    private var barcodeType: String = "EAN13"

    /**
     * Set by the generate button click and read by handlePendingAction; nothing resets it, so it
     * keeps its value after the action has run.
     */
    private var pendingAction: String = ""
    
    /**
     * Runs the stored action once the ad is closed; any other value, including the initial empty
     * string, does nothing.
     */
    private fun handlePendingAction() {
        when (pendingAction) {
            "funcGenerateBarcode" -> {
                generateBarcode()
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing a tip on the generate
     * button: text, then EAN length, then DPI, ratio and height. For the three numeric fields only
     * emptiness is checked, and their text is sent unchanged.
     */
    private fun generateBarcode() {
        val barcodeText = getBarcodeText()
        
        if (barcodeText.isEmpty()) {
            showTip(requireView().findViewById(R.id.tvGenerateBarcode), "请输入正确的条码号")
            return
        }
        
        // The EAN13 box must hold exactly 12 characters and the EAN8 box exactly 7, so
        // "123456789012" passes for EAN13 while a 13-character entry is rejected; length is the
        // only check made here.
        if (barcodeType == "EAN13" && barcodeText.length != 12) {
            showTip(requireView().findViewById(R.id.tvGenerateBarcode), "请输入正确的EAN13条码号")
            return
        }
        
        if (barcodeType == "EAN8" && barcodeText.length != 7) {
            showTip(requireView().findViewById(R.id.tvGenerateBarcode), "请输入正确的EAN8条码号")
            return
        }
        
        val dpi = requireView().findViewById<EditText>(R.id.etDPI).text.toString()
        if (dpi.isEmpty()) {
            showTip(requireView().findViewById(R.id.tvGenerateBarcode), "请输DPI")
            return
        }
        
        val ratio = requireView().findViewById<EditText>(R.id.etRatio).text.toString()
        if (ratio.isEmpty()) {
            showTip(requireView().findViewById(R.id.tvGenerateBarcode), "请输入条形码比例")
            return
        }
        
        val height = requireView().findViewById<EditText>(R.id.etHeight).text.toString()
        if (height.isEmpty()) {
            showTip(requireView().findViewById(R.id.tvGenerateBarcode), "请输入条形码高度")
            return
        }

        // The loading indicator shown here is hidden in every outcome: success, a non-zero status
        // and a request error.
        showLoading("生成中...")
        
        // The response is parsed into GenerateBarcodeResp, and the subscription is bound to this
        // fragment through RxLife; results go to onGenerateSuccess and failures to
        // onGenerateError.
        rxhttp.wrapper.param.RxHttp.postForm("https://api.jisuapi.com/barcode/generate").apply {
            add("appkey", "YOUR_APP_KEY")
            add("type", barcodeType)
            add("barcode", barcodeText)
            // The seek bar's current value is converted to an Int before it is sent as the font
            // size.
            add("fontsize", requireView().findViewById<CustomRangedSeekBar>(R.id.seekTextSize).currentValue.toInt())
            add("dpi", dpi)
            add("scale", ratio)
            add("height", height)
        }.asClass(GenerateBarcodeResp::class.java)
            .to(RxLife.to(this))
            .subscribe({ resp ->
                onGenerateSuccess(barcodeText, resp)
            }, { error ->
                onGenerateError(error)
            })
    }

    /**
     * Only status 0 counts as success; any other status toasts the response message with code 01,
     * while request failures toast with code 02 in onGenerateError.
     */
    private fun onGenerateSuccess(barCode: String, resp: GenerateBarcodeResp) {
        if (resp.status == 0) {
            hideLoading()
            val result = resp.result
            // Use counting, Base64 decoding, PNG saving and the database save all run off the main
            // thread, and the bitmap is recycled only after it has been written to disk.
            lifecycleScope.launch(Dispatchers.IO) {
                FuncSwitchUtils.countFuncUse("funcGenerateBarcode")
                val bitmap = ImageUtils.decodeBase64Bitmap(result.barcode)
                val localImg = ImageUtils.savePngToDir(mContext, bitmap, App.instance.saveDir)
                result.localImg = localImg
                result.barcodeString = barCode
                result.dataFromType = BarcodeUtils.DATA_FROM_GENERATE
                result.time = System.currentTimeMillis()
                result.codeType = BarcodeUtils.CODE_TYPE_BARCODE
                // The Base64 image text is blanked before the save, so the stored record keeps the
                // local file path rather than the image data.
                result.barcode = ""
                result.save()
                bitmap.recycle()
                
                withContext(Dispatchers.Main) {
                    // The row just saved is looked up again by its localImg path to get its id for
                    // the save screen, which relies on each saved PNG path being distinct.
                    val savedModel = LitePal.where("localImg = ?", localImg)
                        .findFirst(GenerateBarcodeModel::class.java)
                    GenerateBarcodeSaveActivity.show(mContext, savedModel.id)
                }
            }
        } else {
            hideLoading()
            Toast.makeText(requireActivity(),"生成失败(01):${resp.msg}",Toast.LENGTH_SHORT).show()
        }
    }

    private fun onGenerateError(error: Throwable) {
        hideLoading()
        Toast.makeText(requireActivity(),"生成失败(02)：${error.message}",Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads the box that matches barcodeType; any format other than EAN13 or EAN8 falls through to
     * the common box.
     */
    private fun getBarcodeText(): String {
        return when {
            barcodeType == "EAN13" -> 
                requireView().findViewById<EditText>(R.id.etEan13).text.toString()
            barcodeType == "EAN8" -> 
                requireView().findViewById<EditText>(R.id.etEan8).text.toString()
            else -> 
                requireView().findViewById<BarcodeEditText>(R.id.etCommonBarcode).text.toString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The format is applied to the common box and the label before updateInputVisibility runs, so
     * the first screen matches the default format.
     */
    override fun initView() {
        super.initView()
        
        // 初始化输入框的条码格式
        requireView().findViewById<BarcodeEditText>(R.id.etCommonBarcode).codeFormat = barcodeType
        
        // 设置默认格式
        requireView().findViewById<QMUIAlphaTextView>(R.id.tvBarFormat).text = barcodeType
        
        // 初始化输入区域显示
        updateInputVisibility()
        
        // 绑定点击事件
        bindClickListeners()
    }

    private fun bindClickListeners() {
        val tvBarFormat = requireView().findViewById<QMUIAlphaTextView>(R.id.tvBarFormat)
        tvBarFormat.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 200 毫秒内的重复点击不处理
            if (currentTimeMillis - tvBarFormat.getLastClickTime() > 200L || tvBarFormat is Checkable) {
                tvBarFormat.setLastClickTime(currentTimeMillis)
                showFormatPicker()
            }
        }
        val tvGenerateBarcode = requireView().findViewById<TextView>(R.id.tvGenerateBarcode)
        tvGenerateBarcode.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 200 毫秒内的重复点击不处理
            if (currentTimeMillis - tvGenerateBarcode.getLastClickTime() > 200L || tvGenerateBarcode is Checkable) {
                tvGenerateBarcode.setLastClickTime(currentTimeMillis)
                // Generation does not start here; the action is stored and runs only when
                // onAdClosed calls back.
                pendingAction = "funcGenerateBarcode"
                showAdIfAllowed(pendingAction)
            }
        }
    }

    private fun showFormatPicker() {
        BarcodeFormatDialog(mActivity, object : BarcodeFormatDialog.OnFormatSelectListener {
            override fun onSelect(formatModel: CommonModel) {
                // Choosing the format already in use changes nothing and keeps the typed text.
                // Otherwise barcodeType takes the model's title while the label shows its content.
                if (!TextUtils.equals(barcodeType, formatModel.title)) {
                    barcodeType = formatModel.title
                    requireView().findViewById<QMUIAlphaTextView>(R.id.tvBarFormat).text =
                        formatModel.content
                    
                    // 清空所有输入框内容
                    requireView().findViewById<EditText>(R.id.etEan13).setText("")
                    requireView().findViewById<EditText>(R.id.etEan8).setText("")
                    requireView().findViewById<BarcodeEditText>(R.id.etCommonBarcode).setText("")
                    
                    // 更新输入框的条码格式
                    requireView().findViewById<BarcodeEditText>(R.id.etCommonBarcode).codeFormat = barcodeType
                    
                    // 控制输入框区域的显示/隐藏
                    updateInputVisibility()
                }
            }

        }).show()
    }

    /**
     * Exactly one of the three boxes is VISIBLE at a time, and the others are GONE so they take no
     * layout space.
     */
    private fun updateInputVisibility() {
        when {
            barcodeType == "EAN13" -> {
                // 显示EAN13输入框，隐藏EAN8和通用输入框
                requireView().findViewById<EditText>(R.id.etEan13).visibility = android.view.View.VISIBLE
                requireView().findViewById<EditText>(R.id.etEan8).visibility = android.view.View.GONE
                requireView().findViewById<BarcodeEditText>(R.id.etCommonBarcode).visibility = android.view.View.GONE
            }
            barcodeType == "EAN8" -> {
                // 显示EAN8输入框，隐藏EAN13和通用输入框
                requireView().findViewById<EditText>(R.id.etEan13).visibility = android.view.View.GONE
                requireView().findViewById<EditText>(R.id.etEan8).visibility = android.view.View.VISIBLE
                requireView().findViewById<BarcodeEditText>(R.id.etCommonBarcode).visibility = android.view.View.GONE
            }
            else -> {
                // 显示通用输入框，隐藏EAN13和EAN8输入框
                requireView().findViewById<EditText>(R.id.etEan13).visibility = android.view.View.GONE
                requireView().findViewById<EditText>(R.id.etEan8).visibility = android.view.View.GONE
                requireView().findViewById<BarcodeEditText>(R.id.etCommonBarcode).visibility = android.view.View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_generate_barcode
    
    override fun onAdClosed() {
        // 执行等待中的操作
        requireView().findViewById<TextView>(R.id.tvGenerateBarcode).post {
            handlePendingAction()
        }
    }
}
