/*
 * Lets the user restyle a QR code for pending text by choosing foreground and background colours,
 * a frame template and a centre logo, then saves a snapshot of the composed view as a PNG and
 * records the model. init reads the model, then initView sizes the frame and builds the first
 * bitmap. It then registers the media picker, fills the two horizontal lists, and after a delay
 * applies the frame layout. Every colour, logo or template change goes through updateBackground or
 * updateForeground with refresh true, which rebuilds qrBitmap from the shared colour and logo
 * fields. Saving runs through onAdClosed into saveWithPermission, which captures off the main
 * thread and finishes on it.
 */
package com.dranenex.barcode.generation.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.ad.AdConfig
import com.dranenex.barcode.generation.adapter.CodeModelAdapter
import com.dranenex.barcode.generation.entity.FinishEvent
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.ImageUtils
import com.dranenex.barcode.generation.util.TimeUtils
import com.dranenex.barcode.generation.view.ColorPickerDialog

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.startActivity

/**
 * Frame layout reads the static styleId and themeId held in BarcodeUtils, so choices here also
 * change that shared state.
 */
class QrcodeModifyActivity : AdActivity() {

    /**
     * Assigned in init before anything reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: ScaningCodeModel
    /**
     * Null means the code is generated without a logo; it is set from a bundled resource or a
     * picked file.
     */
    private var logoBitmap: Bitmap? = null
    /**
     * Only template position 0 sets this to false; only then is the frame container painted with
     * backgroundColor instead of keeping its resource background.
     */
    private var noBgColor = true

    /**
     * Both adapters start with the mask list and the current themeId read at construction;
     * logoAdapter's items are replaced with theme ids in setupRecyclers.
     */
    private val modelAdapter = CodeModelAdapter(getMaskIds(), BarcodeUtils.themeId)
    private val logoAdapter = CodeModelAdapter(getMaskIds(), BarcodeUtils.themeId)

    /**
     * Recycled before each regeneration, so only the ImageView should hold a reference to it.
     */
    private var qrBitmap: Bitmap? = null
    private val qrSize = 800 // 二维码尺寸

    private var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    private var foregroundColor: Int = Color.BLACK  // 前景色
    private var backgroundColor: Int = Color.WHITE  // 背景色


    companion object {
        /**
         * 启动
         */
        fun launch(context: Context, model: ScaningCodeModel) {
            // The "model" key must match the one read in init; getParcelableExtra there requires
            // the model to be Parcelable.
            context.startActivity<QrcodeModifyActivity>(
                "model" to model,
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_qrcode_modify


    /**
     * refresh also regenerates the QR bitmap so the new background colour is encoded. initView
     * passes false because it has just generated it.
     */
    private fun updateBackground(refresh: Boolean) {
        // Casts the swatch's background to GradientDrawable and recolours it in place, so the
        // layout must give this view a shape drawable or the cast throws.
        val gradientDrawable =
            findViewById<View>(R.id.v_qrcode_background).background as GradientDrawable
        gradientDrawable.setColor(backgroundColor)
        findViewById<View>(R.id.v_qrcode_background).backgroundDrawable = gradientDrawable
        // A non-zero template supplies its own frame, so the container is tinted only for the
        // plain template.
        if (noBgColor == false) {
            findViewById<FrameLayout>(R.id.fl_qrcode).setBackgroundColor(backgroundColor)
        }
        if (refresh) {
            generateQrCode()
        }

    }

    /**
     * Same swatch recolouring as updateBackground, for the foreground colour; it never touches the
     * frame container.
     */
    private fun updateForeground(refresh: Boolean) {
        val gradientDrawable =
            findViewById<View>(R.id.v_qrcode_foreground).background as GradientDrawable
        gradientDrawable.setColor(foregroundColor)
        findViewById<View>(R.id.v_qrcode_foreground).backgroundDrawable = gradientDrawable
        if (refresh) {
            generateQrCode()
        }

    }

    /**
     * 生成二维码
     */
    private fun generateQrCode() {
        // The old bitmap is recycled before the new one is set, so the ImageView briefly refers to
        // a recycled bitmap until the set call below.
        qrBitmap?.recycle()
        qrBitmap = null
        // The note is part of the encoded payload, e.g. codestr "abc" and mark "x" encode
        // "abc\n备注：x".
        val combinedText = "${model.codestr}\n备注：${model.mark}"
        // Always renders at qrSize square using the current foregroundColor, backgroundColor and
        // logoBitmap, so callers must update those fields first.
        qrBitmap = BarcodeUtils.createBarcodeBitmap(
            combinedText,
            qrSize,
            qrSize,
            "UTF-8",
            "H",
            "1",
            foregroundColor,
            backgroundColor,
            logoBitmap,
            0.2f,
            null
        )
        findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrBitmap)
    }

    /**
     * Eighteen ids: index 0 is the plain item and 1 to 17 are styles; a template position indexes
     * this list and getStyleIds alike.
     */
    private fun getMaskIds() = arrayListOf(
        R.mipmap.icon_item_6,
        R.mipmap.icon_style_1, R.mipmap.icon_style_2, R.mipmap.icon_style_3,
        R.mipmap.icon_style_4, R.mipmap.icon_style_5, R.mipmap.icon_style_6,
        R.mipmap.icon_style_7, R.mipmap.icon_style_8, R.mipmap.icon_style_9,
        R.mipmap.icon_style_10, R.mipmap.icon_style_11, R.mipmap.icon_style_12,
        R.mipmap.icon_style_13, R.mipmap.icon_style_14, R.mipmap.icon_style_15,
        R.mipmap.icon_style_16, R.mipmap.icon_style_17
    )

    /**
     * Order matters: the model must exist before initView, and the picker launcher must exist
     * before the logo list can trigger it.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("二维码")
            .setTextColor(Color.parseColor("#ffffff"))
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.icon_back, R.id.iv_back)
            .setOnClickListener {
                finish()
            }

        // A missing extra gives a fresh model; a present extra that is null throws through the
        // non-null assertion.
        model = if (intent.hasExtra("model")) intent.getParcelableExtra("model")!!
        else ScaningCodeModel()

        initView()

        // On a pick, the file path is stored on the model and decoded into logoBitmap. decodeFile
        // returns null for an undecodable file, and the code is then regenerated without a logo.
        mediaPickerLauncher =
            registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
                if (result.isPicker) {
                    Glide.with(this).load(result.firstPath)
                        .into(findViewById<QMUIRadiusImageView>(R.id.iv_logo))
                    model.islogo = true
                    model.path = result.firstPath
                    logoBitmap = BitmapFactory.decodeFile(result.firstPath)
                    updateBackground(true)
                    Glide.with(mActivity).load(model.path)
                        .into(findViewById<QMUIRadiusImageView>(R.id.iv_logo))
                }

            }
        setupRecyclers()
        // Runs 1100 ms later, after setupRecyclers has set styleId, so the frame background and
        // margins match the preselected template.
        findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({
            updateQrLayout()

        }, 1100)
    }

    private fun initView() {
        // Integer math gives three quarters of the screen width, e.g. 1080 px gives 1080 / 4 * 3 =
        // 810 px for both sides.
        val w = QMUIDisplayHelper.getScreenWidth(this) / 4 * 3

        findViewById<FrameLayout>(R.id.fl_qrcode).layoutParams.width = w

        findViewById<FrameLayout>(R.id.fl_qrcode).layoutParams.height = w

        // Overwrites codestr with BarcodeUtils.pendingText, replacing whatever the model carried
        // in the intent.
        model.codestr = BarcodeUtils.pendingText
        model.time = BarcodeUtils.getCurrentTimeString()
        model.bgcolor = backgroundColor
        model.ftcolor = foregroundColor
        model.type = 2
        // The swatch updates pass false because the bitmap was just generated with these colours.
        generateQrCode()
        updateBackground(false)
        updateForeground(false)
    }

    /**
     * Matches the clicked view against views looked up by id; the first branch that matches wins.
     */
    fun onViewClick(v: View) {
        when (v) {

            // The logo and template panels are mutually exclusive: showing one hides the other.
            findViewById<LinearLayout>(R.id.ll_logo) -> {
                findViewById<LinearLayout>(R.id.lllogo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llmb).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_mb) -> {
                findViewById<LinearLayout>(R.id.llmb).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lllogo).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_foreground) -> {
                // The listener stores the colour, regenerates the code and shows its hex text, so
                // the preview follows each pick.
                ColorPickerDialog("前景色").setColor(foregroundColor).setOnColorListener {
                    foregroundColor = it
                    updateForeground(true)
                    findViewById<TextView>(R.id.color1).text = BarcodeUtils.colorToHex(it)

                }.show(supportFragmentManager, "ll_foreground")
            }
            findViewById<LinearLayout>(R.id.ll_background) -> {
                ColorPickerDialog("背景色").setColor(backgroundColor).setOnColorListener {
                    backgroundColor = it
                    updateBackground(true)
                    findViewById<TextView>(R.id.color2).text = BarcodeUtils.colorToHex(it)

                }.show(supportFragmentManager, "ll_foreground")
            }
            // With ads blocked, onAdClosed is called directly to save; otherwise startAdFlow runs
            // instead.
            findViewById<QMUIAlphaImageButton>(R.id.ib_save) -> {
                if (AdConfig.adBlocked) {
                    onAdClosed()
                } else {
                    startAdFlow()
                }
            }
            // Cancel and confirm both only hide their panel, because each choice was already
            // applied when tapped.
            findViewById<QMUIAlphaImageButton>(R.id.ib_cancel) -> {
                findViewById<LinearLayout>(R.id.llmb).visibility = View.GONE
            }
            findViewById<QMUIAlphaImageButton>(R.id.ib_sure) -> {
                findViewById<LinearLayout>(R.id.llmb).visibility = View.GONE
            }
            findViewById<QMUIAlphaImageButton>(R.id.ib_cancel1) -> {
                findViewById<LinearLayout>(R.id.lllogo).visibility = View.GONE
            }
            findViewById<QMUIAlphaImageButton>(R.id.ib_sure1) -> {
                findViewById<LinearLayout>(R.id.lllogo).visibility = View.GONE
            }
        }
    }

    private fun setupRecyclers() {
        //RecyclerView适配器配置
        val modelsBg = BarcodeUtils.getStyleIds()

        val modelLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        //模板
        findViewById<RecyclerView>(R.id.recycler_model).layoutManager = modelLayoutManager
        findViewById<RecyclerView>(R.id.recycler_model).adapter = modelAdapter
        // The template position picks themeId from the adapter and styleId from getStyleIds at the
        // same index, then re-lays out the frame.
        modelAdapter.setOnItemClickListener { _, _, position ->
            BarcodeUtils.themeId = modelAdapter.getItem(position)
            BarcodeUtils.styleId = modelsBg[position]
            modelAdapter.updateCheckedPosition(BarcodeUtils.themeId)
            findViewById<QMUIRadiusImageView>(R.id.iv_mb).setImageResource(getMaskIds()[position])
            // E.g. position 0 gives noBgColor false, so the frame is tinted; position 3 gives
            // true, and the frame keeps its resource.
            noBgColor = position != 0
            updateQrLayout()

            // Both branches reset the background to white and regenerate; only the visibility of
            // the background option differs.
            if (position == 0) {
                findViewById<LinearLayout>(R.id.ll_background).visibility = View.VISIBLE
                backgroundColor = Color.WHITE
                updateBackground(true)
                findViewById<TextView>(R.id.color2).text =
                    BarcodeUtils.colorToHex(Color.WHITE)
            } else {
                findViewById<LinearLayout>(R.id.ll_background).visibility = View.GONE
                backgroundColor = Color.WHITE
                updateBackground(true)
                findViewById<TextView>(R.id.color2).text =
                    BarcodeUtils.colorToHex(Color.WHITE)
            }

        }
        // Preselects defaults: theme id 0 in the logo preview, and style and mask index 1 with
        // model.mb 1.
        findViewById<QMUIRadiusImageView>(R.id.iv_logo).setImageResource(BarcodeUtils.getThemeIds()[0])

        BarcodeUtils.styleId = BarcodeUtils.getStyleIds()[1]
        model.mb = 1
        findViewById<TextView>(R.id.tvmark).text = model.mark
        findViewById<QMUIRadiusImageView>(R.id.iv_mb).setImageResource(getMaskIds()[1])
        val logoLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        //logo
        findViewById<RecyclerView>(R.id.recycler_logo).layoutManager = logoLayoutManager
        findViewById<RecyclerView>(R.id.recycler_logo).adapter = logoAdapter
        // Logo positions: 0 clears the logo, 1 opens the media picker, and any other position uses
        // the bundled resource at that index.
        logoAdapter.setList(BarcodeUtils.getThemeIds())
        logoAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    // Regenerating after clearing makes the bitmap drop the logo immediately.
                    logoBitmap = null
                    updateBackground(true)
                    model.islogo = false
                    findViewById<QMUIRadiusImageView>(R.id.iv_logo).setImageResource(BarcodeUtils.getThemeIds()[position])
                }
                1 -> {
                    mediaPickerLauncher?.launch(MediaPickerParameter())
                }
                else -> {
                    // reid records which bundled resource was chosen, alongside islogo.
                    model.islogo = true
                    model.reid = BarcodeUtils.getThemeIds()[position]
                    logoBitmap = BitmapFactory.decodeResource(
                        resources, BarcodeUtils.getThemeIds()[position]
                    )
                    findViewById<QMUIRadiusImageView>(R.id.iv_logo).setImageResource(BarcodeUtils.getThemeIds()[position])

                    updateBackground(true)
                }
            }

        }

    }

    /**
     * A styleId of -1 means no frame resource, so the container is painted only when the plain
     * template is active. getStylePaddings must return at least five values: four margins and a
     * rotation.
     */
    @SuppressLint("ResourceType")
    private fun updateQrLayout() {

        val layoutParams =
            findViewById<ImageView>(R.id.iv_qrcode).layoutParams as FrameLayout.LayoutParams
        if (BarcodeUtils.styleId == -1) {
            if (noBgColor == false) {
                findViewById<FrameLayout>(R.id.fl_qrcode).setBackgroundColor(BarcodeUtils.selectedIndex)
            }
        } else {
            findViewById<FrameLayout>(R.id.fl_qrcode).setBackgroundResource(BarcodeUtils.styleId)
        }
        val dimens = BarcodeUtils.getStylePaddings(this)
        // 分别设置 left, top, right, bottom 间距
        layoutParams.setMargins(
            dimens[0], // left
            dimens[1], // top
            dimens[2], // right
            dimens[3]  // bottom
        )

        findViewById<ImageView>(R.id.iv_qrcode).layoutParams = layoutParams
        // The fifth value is applied as the code image's rotation in degrees.
        findViewById<ImageView>(R.id.iv_qrcode).rotation = dimens[4].toFloat()

    }

    private fun saveWithPermission() {
        PermissionUtils.requestPermission(
            this,
            "用于保存文件。",
            object : PermissionUtils.PermissionListener {
                override fun havePermission() {
                    showLoading("")
                    // Capturing and writing the PNG run on a worker thread; the model and UI
                    // updates hop back through runOnUiThread.
                    thread {
                        // 创建位图并保存
                        val bitmap = ImageUtils.captureView(
                            findViewById<LinearLayoutCompat>(
                                R.id.ll_qrcode
                            )
                        )

                        ImageUtils.savePng(
                            mContext,
                            bitmap,
                        )

                        // The date and the time of day are stored in separate fields, and typescan
                        // is set to 2 before the model is saved.
                        this@QrcodeModifyActivity.runOnUiThread {
                            hideLoading()
                            val time = TimeUtils.getCurrentTime("yyyy-MM-dd")
                            val timeOfDay = TimeUtils.getCurrentTime("HH:mm:ss")

                            model.time = time
                            model.timeddyy = timeOfDay
                            model.typescan = 2
                            model.save()
                            Toast.makeText(
                                this@QrcodeModifyActivity,
                                "保存成功~",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Posted before finishing, so subscribers on the default bus can react
                            // while this screen closes.
                            EventBus.getDefault().post(FinishEvent())
                            finish()
                        }
                    }
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * Calls super first, then posts the save onto the top bar's queue so it runs after the current
     * callback returns.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            saveWithPermission()
        }

    }


}
