/*
 * Turns typed text into a Code 128 barcode, with options to show the text and to pick foreground
 * and background colours, and saves the shown result as a PNG. The fields content, showText,
 * foregroundColor and backgroundColor hold the current settings, and every render reads them
 * through generateBarcode. init seeds them from an optional "model" extra, paints the colour
 * swatches and renders once. Tapping generate stores a GenerationRecordModel and unlocks saving.
 * Tapping the barcode frame then goes to onAdClosed, directly when ads are blocked, and onAdClosed
 * requests storage permission and saves a capture of the frame on a worker thread.
 */
package com.dranenex.barcode.generation.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.doris.media.picker.utils.permission.PermissionUtils
import com.liys.lswitch.LSwitch
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.ad.AdConfig
import com.dranenex.barcode.generation.entity.GenerationRecordModel
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.ImageUtils
import com.dranenex.barcode.generation.ad.DisplayUtils
import com.dranenex.barcode.generation.view.ColorPickerDialog

import kotlin.concurrent.thread

import org.jetbrains.anko.backgroundDrawable

class GenerateBarcodeActivity : AdActivity() {

    /**
     * Set only by the generate button, not by the first render or by switch and colour changes, so
     * saving stays blocked until the user has generated at least once.
     */
    private var generated: Boolean = false
    /**
     * Pixel size handed to BarcodeUtils; the on-screen size of iv_barcode is set separately from
     * iv_barcode_bg in init.
     */
    private val barcodeWidth = 600
    private val barcodeHeight = 300
    /**
     * Owned by this activity: each render recycles the previous bitmap before replacing it.
     */
    private var barcodeBitmap: Bitmap? = null

    // 录入的条形码内容
    private var content = "0123456789"

    // 是否显示文字
    private var showText: Boolean = true

    // 前景色，默认黑色
    private var foregroundColor = Color.BLACK

    // 背景色，默认白色
    private var backgroundColor = Color.WHITE

    private fun generateBarcode() {
        try {
            // The field is cleared right after recycling, so an exception in createCode128Bitmap
            // never leaves it pointing at a recycled bitmap.
            if (barcodeBitmap != null)
                barcodeBitmap!!.recycle()
            barcodeBitmap = null
            barcodeBitmap = BarcodeUtils.createCode128Bitmap(
                content,
                barcodeWidth,
                barcodeHeight,
                showText,
                backgroundColor,
                foregroundColor
            )
            findViewById<ImageView>(R.id.iv_barcode).setImageBitmap(barcodeBitmap)
            // Text that Code 128 can't hold gives no bitmap.
            if (barcodeBitmap == null && content.isNotEmpty()) {
                Toast.makeText(this, "生成失败，请检查输入内容！", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // The view would otherwise still hold the recycled bitmap.
            findViewById<ImageView>(R.id.iv_barcode).setImageBitmap(null)
            Toast.makeText(this, "生成失败，请检查输入内容！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_barcode
    }

    /**
     * content is overwritten even when the box is empty, so a later switch or colour change
     * renders empty text, and generateBarcode then shows no error toast.
     */
    private fun saveRecordAndGenerate() {
        DisplayUtils.hideKeyboard(this)
        content = findViewById<EditText>(R.id.et_barcode).text.toString()
        if (content.isNotEmpty()) {
            val generationRecordModel = GenerationRecordModel()
            generationRecordModel.content = content
            generationRecordModel.time = BarcodeUtils.getCurrentTimeString()
            generationRecordModel.isShowText = showText
            generationRecordModel.background = backgroundColor
            generationRecordModel.foreground = foregroundColor
            generationRecordModel.flag = 1
            // The record is saved before rendering, so input that Code 128 rejects is still
            // stored.
            generationRecordModel.save()
            generateBarcode()
        } else {
            Toast.makeText(
                this,
                findViewById<EditText>(R.id.et_barcode).hint,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * loadScanModel must run before the apply calls and the first render so the swatches and
     * bitmap use the passed-in values; passing false avoids two extra renders before the single
     * explicit one.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("生成条形码")
            .setTextColor(Color.parseColor("#ffffff"))
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.mipmap.icon_back_inverted, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        loadScanModel()
        applyForegroundColor(false)
        applyBackgroundColor(false)
        generateBarcode()
        // Runs after the first layout pass, once the field's width has been measured.
        findViewById<EditText>(R.id.et_barcode).post(Runnable {
            var layoutParams = findViewById<EditText>(R.id.et_barcode).layoutParams
            layoutParams.width = findViewById<EditText>(R.id.et_barcode).width
        })
        // After layout, gives iv_barcode exactly the measured size of iv_barcode_bg so the barcode
        // covers the tinted background.
        findViewById<ImageView>(R.id.iv_barcode_bg).post {
            val layoutParams =
                findViewById<ImageView>(R.id.iv_barcode).layoutParams as FrameLayout.LayoutParams
            layoutParams.width = findViewById<ImageView>(R.id.iv_barcode_bg).width
            layoutParams.height = findViewById<ImageView>(R.id.iv_barcode_bg).height
            findViewById<ImageView>(R.id.iv_barcode).layoutParams = layoutParams
        }
        // Attached after loadScanModel calls setChecked, so restoring the switch state does not
        // pass through this listener.
        findViewById<LSwitch>(R.id.ls_switch).setOnCheckedListener { isOpened ->
            showText = isOpened
            generateBarcode()
        }
    }


    fun onViewClick(v: View) {
        if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_generate)) {
            generated = true
            saveRecordAndGenerate()
        } else if (v == findViewById<LinearLayout>(R.id.ll_foreground)) {
            // The picker opens on red instead of white. With the defaults, the foreground picker
            // opens on black and the background picker opens on red.
            ColorPickerDialog("前景色")
                .setColor(if (foregroundColor == Color.WHITE) Color.RED else foregroundColor)
                .setOnColorListener {
                    foregroundColor = it
                    findViewById<TextView>(R.id.color1).text =
                        BarcodeUtils.colorToHex(foregroundColor)
                    applyForegroundColor(true)
                }
                .show(supportFragmentManager, "ll_foreground1")
        } else if (v == findViewById<LinearLayout>(R.id.ll_background)) {
            ColorPickerDialog("背景色")
                .setColor(if (backgroundColor == Color.WHITE) Color.RED else backgroundColor)
                .setOnColorListener {
                    backgroundColor = it
                    applyBackgroundColor(true)
                    findViewById<TextView>(R.id.color2).text =
                        BarcodeUtils.colorToHex(backgroundColor)
                }.show(supportFragmentManager, "ll_background1")

        } else if (v == findViewById<FrameLayout>(R.id.fl_barcode)) {
            // Even when a "model" extra produced a barcode at start, saving still needs a generate
            // tap first.
            if (!generated) {
                showTip(
                    findViewById<QMUITopBarLayout>(R.id.topBar),
                    "请先生成条形码哦！"
                )
            } else {
                if (AdConfig.adBlocked) {
                    onAdClosed()
                } else {
                    startAdFlow()
                }
            }
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posting defers the permission request to a later pass of the UI queue, after
        // super.onAdClosed has returned.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            requestSavePermission()
        }
    }


    /**
     * Returns early without the extra, keeping the defaults "0123456789", text shown, black on
     * white; it also fills the text box so generate re-reads the same text.
     */
    private fun loadScanModel() {
        val model = intent.getParcelableExtra<ScaningCodeModel>("model") ?: return
        content = model.codestr
        showText = model.isshowwz
        foregroundColor = model.ftcolor
        backgroundColor = model.bgcolor
        findViewById<EditText>(R.id.et_barcode).setText(content)
        findViewById<LSwitch>(R.id.ls_switch).setChecked(showText)
    }

    private fun requestSavePermission() {
        // On denial only the base handler runs and nothing is saved.
        PermissionUtils.requestPermission(this, "用于保存文件。", object : PermissionUtils.PermissionListener {
            override fun onDenied() {
                super.onDenied()
            }

            override fun onGranted() {
                showLoading("")
                // Capture and PNG writing run off the UI thread; hideLoading and the toast return
                // to it through runOnUiThread. The capture covers fl_barcode, so it includes the
                // tinted background behind the barcode.
                thread {
                    val bitmap = ImageUtils.captureView(findViewById<FrameLayout>(R.id.fl_barcode))
                    ImageUtils.savePng(mContext, bitmap)
                    runOnUiThread {
                        hideLoading()
                        Toast.makeText(this@GenerateBarcodeActivity, "保存成功~", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * The swatch's background must be a GradientDrawable or the cast throws. Its colour is changed
     * in place, and iv_barcode_bg is tinted too, so the area around the bitmap matches.
     */
    private fun applyBackgroundColor(regenerate: Boolean) {
        val indicator =
            findViewById<View>(R.id.v_barcode_background)
        val drawable = indicator.background as GradientDrawable
        drawable.setColor(backgroundColor)
        indicator.backgroundDrawable = drawable
        findViewById<ImageView>(R.id.iv_barcode_bg).setColorFilter(backgroundColor);
        if (regenerate) generateBarcode()
    }

    /**
     * Only the swatch is tinted here; the foreground colour reaches the barcode solely through
     * regeneration.
     */
    private fun applyForegroundColor(regenerate: Boolean) {
        val indicator =
            findViewById<View>(R.id.v_barcode_foreground)
        val drawable = indicator.background as GradientDrawable
        drawable.setColor(foregroundColor)
        indicator.backgroundDrawable = drawable
        if (regenerate) generateBarcode()
    }

}
