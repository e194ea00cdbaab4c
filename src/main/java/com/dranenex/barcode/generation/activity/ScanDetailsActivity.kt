/*
 * Shows one scan result from the "type", "time", "content" and optional "imagePath" extras.
 * onbtnclick routes button presses by view id: re-edit opens a generator with a fresh model, save
 * asks for confirmation after a duplicate lookup, and copy or share act on the displayed text.
 * Saving reads the on-screen text, not the extras.
 */
package com.dranenex.barcode.generation.activity

import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.ShareUtils
import kotlinx.android.synthetic.main.activity_scan_details.*
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class ScanDetailsActivity : AdActivity() {
    /**
     * 1 means barcode and 2 means QR, matching what ScanCodeActivity sends.
     */
    private var scanType = 1

    /**
     * The record is built from the displayed text and time, and the type comes from the extras.
     */
    private fun saveScanRecord() {
        val model = ScaningCodeModel()
        model.codestr = tv_content.text.toString()
        model.time = tv_time.text.toString()
        model.type = scanType
        model.save()
        showSuccessTip(tv_content, "保存成功")
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_scan_details
    }

    override fun init() {
        topBar.setTitle("扫描详情").setTextColor(Color.parseColor("#ffffff"))
        topBar.addLeftImageButton(R.mipmap.back, R.id.topbar_left_back).setOnClickListener { finish() }
        // A missing extra gives 1; any value other than 1 or 2 leaves the codetopic text
        // unchanged.
        scanType = intent.getIntExtra("type", 1)
        when (scanType) {
            1 -> {
                codetopic.text = "生成条形码"
            }
            2 -> {
                codetopic.text = "生成二维码"
            }
        }
        val imagePath = intent.getStringExtra("imagePath")
        // A missing or empty path hides the image panel.
        if (imagePath== null || imagePath.isEmpty()) {
            ll_img.visibility = View.GONE
        } else {
            ll_img.visibility = View.VISIBLE
            Glide.with(this).load(imagePath).into(iv_img)
        }
        tv_time.text = intent.getStringExtra("time")
        val content = intent.getStringExtra("content")
        tv_content.text = content

    }

    /**
     * Ids not listed below are ignored.
     */
    fun onbtnclick(view: View) {
        when (view.id) {
            R.id.topBarMore -> {
                //再次编辑
                val model = ScaningCodeModel()
                model.bgcolor = Color.WHITE
                val content = tv_content.text.toString()
                model.codestr = content
                model.ftcolor = Color.BLACK
                model.type = scanType
                model.islogo = false
                // Type 1 opens the barcode generator. Any other type opens the QR editor, which
                // also gets the text through BarcodeUtils.pendingText.
                if (model.type == 1) {
                    startActivity<GenerateBarcodeActivity>("model" to model)
                } else {
                    BarcodeUtils.pendingText = content
                    startActivity<QrcodeModifyActivity>("model" to model)
                }
            }
            R.id.iv_save -> {
                //保存
                val existingCount = LitePal.where(
                    "time = ? and codestr = ?",
                    tv_time.text.toString(),
                    tv_content.text.toString()
                ).count(ScaningCodeModel::class.java)
                if (existingCount == 0) {
                    QMUIDialog.MessageDialogBuilder(this)
                        .setMessage("保存")
                        .setTitle("是否保存本条数据?")
                        .addAction("取消") { dialog, _ -> dialog.dismiss() }
                        .addAction("确认") { dialog, _ ->
                            saveScanRecord()
                            dialog.dismiss()
                        }
                        .show()
                } else {
                    QMUIDialog.MessageDialogBuilder(this)
                        .setMessage("保存")
                        .setTitle("数据中已有本条数据是否再次保存?")
                        .addAction("取消") { dialog, _ -> dialog.dismiss() }
                        .addAction("确认") { dialog, _ ->
                            saveScanRecord()
                            dialog.dismiss()
                        }
                        .show()
                }
            }
            R.id.iv_copy -> {
                //复制
                if (!tv_content.text.isNullOrEmpty()) {
                    BarcodeUtils.copyToClipboard(tv_content.text.toString())
                    showSuccessTip(topBar, "内容已复制")
                }
            }
            R.id.iv_fx -> {
                //分享
                if (!tv_content.text.isNullOrEmpty()) {
                    ShareUtils.shareText(
                        mActivity,
                        tv_content.text.toString()
                    )
                }
            }
        }
    }

}
