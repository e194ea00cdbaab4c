/*
 * Builds a QR code screen from text passed in the launching intent, lets the user restyle it with
 * foreground and background colours and a centre logo, then saves the framed result. Every visual
 * change flows into generateQrCode, which redraws on a worker thread from the shared fields
 * fontColor, bgColor and logoBitmap. A logo is either a picked image, loaded through Glide, or a
 * text bitmap rendered by addTextLogo, and both end up in logoBitmap. The save button only calls
 * startAdFlow; saving itself starts from onAdClosed, which checks storage permission, captures
 * fl_qr as a PNG, stores a history record, posts an EventAddHistory and finishes.
 */
package com.dranenex.barcode.generation.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionUtils
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.ColorAdapter
import com.dranenex.barcode.generation.adapter.TypefaceAdapter
import com.dranenex.barcode.generation.dialog.ColorPickerDialog
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.GenerateQrcodeModel
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.entity.TypefaceModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.ImageUtils

import kotlinx.android.synthetic.main.activity_make_qr_result.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class MakeQrResultActivity : AdActivity(), View.OnClickListener {
    private lateinit var mTypefaceAdapter: TypefaceAdapter
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var mTextColorAdapter: ColorAdapter
    /**
     * The QR payload, set once in init from the "text" extra; if the extra is null or empty the
     * activity finishes before this field is assigned.
     */
    private lateinit var mContent: String
    private var typefacePath: String? = ""
    private var fontColor = Color.BLACK
    private var bgColor = Color.WHITE
    private var textColor = Color.BLACK
    /**
     * Palette positions of the current foreground and background colours; position 0 is the
     * custom-colour slot that opens the picker, so a picked colour stores 0 here, while 1 and 2
     * are the defaults that resetColors restores.
     */
    private var fontColorIndex = 1
    private var bgColorIndex = 2
    /**
     * Index into GenerateQrcodeModel.getModels() that names the saved record; -1 means no model
     * was chosen.
     */
    private var position = -1
    /**
     * When true, the history record is marked TYPE_SCAN_CODE and the saved path is returned to the
     * caller through setResult.
     */
    private var toEdit = false

    private lateinit var pickerLogo: ActivityResultLauncher<MediaPickerParameter>

    override fun getLayoutId(): Int {
        return R.layout.activity_make_qr_result

    }

    /**
     * Saving runs from here, after the ad started by the save button is closed; posting to topBar
     * defers the permission check until after the ad-close callback has returned.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        topBar.post {
            saveWithPermissionCheck()
        }
    }


    override fun init() {
        topBar.setTitle("二维码生成结果")
        topBar.addLeftBackImageButton().setOnClickListener { onBackClick(it) }

        val text = intent.getStringExtra("text")
        // With no text there is nothing to encode, so the screen closes at once and skips wiring
        // the views.
        if (text.isNullOrEmpty()) {
            finish()
            return
        }
        position = intent.getIntExtra("position", -1)
        toEdit = intent.getBooleanExtra("to_edit", false)

        mContent = text
        // Deferred through the view's queue, so the first render runs only after init has returned
        // and initViews has registered its listeners.
        iv_qr.post {
            generateQrCode()
        }
        initViews()

        qib_save.setOnClickListener(this)
        tvResetColor.setOnClickListener(this)
        tvDeleteText.setOnClickListener(this)
        tvDeleteLogo.setOnClickListener(this)

    }

    /**
     * Holds either a picked image or the bitmap from addTextLogo; the two cases are told apart by
     * ivLogoImg, which is visible only for an image logo.
     */
    private var logoBitmap: Bitmap? = null

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onLogoButtonClick(view: View?) {
        selectLogoImage()
    }


    private fun initViews() {
        // Switching between foreground and background only moves the highlight to that target's
        // stored index; no colour changes and no redraw happens.
        rg_color.setOnCheckedChangeListener { radioGroup: RadioGroup?, id: Int ->
            if (id == R.id.color_front) {
                colorAdapter.setCheckedPosition(fontColorIndex)
            } else {
                colorAdapter.setCheckedPosition(bgColorIndex)
            }
        }

        rv_color.setLayoutManager(GridLayoutManager(this, 9))
        colorAdapter = ColorAdapter(1)
        colorAdapter.setList(BarcodeUtils.getColorPalette())
        colorAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            if (position == 0) {
                colorAdapter.setCheckedPosition(position)
                showColorPicker()
            } else {
                // Regenerates only when setCheckedPosition returns true.
                if (colorAdapter.setCheckedPosition(position)) {
                    if (rg_color.checkedRadioButtonId == R.id.color_front) {
                        fontColorIndex = position
                        fontColor = colorAdapter.getItem(position)
                    } else {
                        bgColorIndex = position
                        bgColor = colorAdapter.getItem(position)
                    }
                    generateQrCode()
                }
            }
        }
        rv_color.setAdapter(colorAdapter)


        mTypefaceAdapter = TypefaceAdapter(0)
        // Choosing a font updates the preview in etContent and, if text is already entered,
        // re-renders the text logo at once so the QR code reflects the new font.
        mTypefaceAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            mTypefaceAdapter.setCheckedPosition(position)
            this.typefacePath = mTypefaceAdapter.getItem(position).path
            if (typefacePath.isNullOrEmpty()) {
                etContent.setTypeface(Typeface.DEFAULT)
            } else {
                etContent.setTypeface(Typeface.createFromAsset(assets, typefacePath.toString()))
            }

            if (!TextUtils.isEmpty(etContent.text.toString().trim())) {
                addTextLogo(etContent.text.toString(), typefacePath, textColor)
            }
        }

        rv_font.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        rv_font.setAdapter(mTypefaceAdapter)
        loadTypefaces()
        setupTextColors()

        // 注册图片选择器
        pickerLogo = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                showLoading("")
                Glide.with(this).asBitmap()
                    .load(result.firstPath)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Clearing the text makes removeText see no text, so deleting text
                            // cannot remove an image logo by mistake.
                            etContent.setText("")

                            hideLoading()
                            ivLogoImg.visibility = View.VISIBLE
                            ivLogoImg.setImageBitmap(resource)
                            logoBitmap = resource
                            generateQrCode()

                        }

                        // Nothing needs releasing here, because the bitmap is kept in logoBitmap
                        // and set on ivLogoImg directly.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            hideLoading()
                            showErrorTip(topBar, "图片有误，添加logo失败")

                        }
                    })
            }
        }

        ib_logo.setOnClickListener { onLogoButtonClick(it) }





    }


    /**
     * Text colour uses a second, compact palette with the same convention as the QR palette:
     * position 0 opens the picker with target 2, and other positions apply directly.
     */
    private fun setupTextColors() {
        mTextColorAdapter = ColorAdapter(1, BarcodeUtils.getCompactPalette()).apply {
            setOnItemClickListener { adapter, _, position ->
                if (position == 0) {
                    mTextColorAdapter.setCheckedPosition(position)
                    showColorPicker(2)
                } else if (mTextColorAdapter.setCheckedPosition(position)) {
                    textColor = mTextColorAdapter.getItem(position)
                    etContent.setTextColor(textColor)
                    if (!TextUtils.isEmpty(etContent.text.toString().trim())) {
                        addTextLogo(etContent.text.toString(), typefacePath, textColor)
                    }
                }
            }
        }

        rvTextColor.layoutManager = GridLayoutManager(this, 9)
        rvTextColor.adapter = mTextColorAdapter

        // Blank or whitespace-only input shows a tip instead of rendering, although the untrimmed
        // text is what gets drawn.
        tvAddText.setOnClickListener {
            if (TextUtils.isEmpty(etContent.text.toString().trim())) {
                showNormalTip(topBar, "请输入文字内容")
            } else {
                addTextLogo(etContent.text.toString(), typefacePath, textColor)
            }
        }
    }

    /**
     * Asset font loading runs off the UI thread; the adapter list and the initial typefacePath are
     * set only back on the UI thread.
     */
    private fun loadTypefaces() {
        thread {
            val typefaceList = ArrayList<TypefaceModel>()
            typefaceList.add(TypefaceModel("", Typeface.DEFAULT))
            val list = assets.list("typeface")
            list?.let {
                for (fileName in list) {
                    val path = "typeface/$fileName"
                    val typeface = Typeface.createFromAsset(assets, path)
                    typefaceList.add(TypefaceModel(path, typeface))
                }
            }
            runOnUiThread {
                mTypefaceAdapter.setList(typefaceList)
                typefacePath = mTypefaceAdapter.getItem(0).path
            }
        }
    }


    /**
     * Each call shows loading and starts a new worker thread; the colour and logo fields are read
     * when that thread runs, so the result reflects their values at that moment.
     */
    private fun generateQrCode() {
        showLoading("")
        thread {
            try {
                val qrBitmap = BarcodeUtils.createQrWithLogo(
                    mContent,
                    fontColor,
                    bgColor,
                    logoBitmap
                )
                runOnUiThread {
                    hideLoading()
                    iv_qr.setImageBitmap(qrBitmap)
                    // The frame takes the same background colour so that the area around the code
                    // matches it when fl_qr is captured for saving.
                    fl_qr.setBackgroundColor(bgColor)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    QMUIDialog.MessageDialogBuilder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("生成失败")
                        .setMessage(
                            "您输入的条码内容不符合二维码格式！"
                        )
                        .addAction(
                            "确定"
                        ) { dialog, index ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    private fun saveWithPermissionCheck() {
        if (hasStoragePermission()) {
            saveQrCode()
        } else {
            PermissionUtils.requestPermission(this, "用于保存生成的二维码。", object : PermissionUtils.PermissionListener {
                override fun onGranted() {
                    saveQrCode()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Either the legacy write permission or all-files access is enough to skip the request.
     */
    private fun hasStoragePermission(): Boolean {
        return XXPermissions.isGranted(
            mActivity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) || XXPermissions.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun saveQrCode() {
        showLoading(
            "正在保存"
        )
        thread {


            // The saved image is a capture of the fl_qr frame, including its background colour,
            // and not the raw bitmap returned by createQrWithLogo.
            val bitmap: Bitmap? = ImageUtils.captureView(fl_qr)
            val path = ImageUtils.savePng(this, bitmap)


            val qrcodeModel = BarcodeUtils.createHistoryByFlag(mContent, path, true, null)
            // With position -1 the record gets a fixed text label; otherwise it takes the chosen
            // model's title, so position must be a valid index into getModels().
            if (position == -1) {
                qrcodeModel.setName("文本")
            } else {
                qrcodeModel.setName(GenerateQrcodeModel.getModels()[position].title)
            }
            // toEdit picks both the stored data source type here and the event type posted later,
            // so the record and the event stay consistent.
            if (toEdit) {
                qrcodeModel.setDataFromType(HistoryModel.TYPE_SCAN_CODE)
            } else {
                qrcodeModel.setDataFromType(HistoryModel.TYPE_CREATE_CODE)

            }
            qrcodeModel.save()



            runOnUiThread {
                hideLoading()
                showSuccessTip(topBar, "保存成功")

                var eventType = HistoryModel.TYPE_CREATE_CODE
                if (toEdit) {
                    eventType = HistoryModel.TYPE_SCAN_CODE
                    val intent = Intent()
                    intent.putExtra("path", path)
                    // Only the edit flow returns the PNG path to the caller; otherwise the
                    // activity finishes without setting a result.
                    setResult(RESULT_OK, intent)
                }

                val event = EventAddHistory()
                event.eventType = eventType
                EventBus.getDefault().post(event)



                finish()
            }
        }
    }



    /**
     * target 2 applies the colour to the text logo; any other value applies it to whichever QR
     * side the radio group has selected.
     */
    private fun showColorPicker(target: Int = 1) {
        val colorPickerDialog = ColorPickerDialog(false)
        // The dialog always opens on black rather than on the current colour of the chosen target.
        colorPickerDialog.setInitialColor(Color.BLACK)
        colorPickerDialog.setOnEnsureListener { pickedColor ->
            if (target == 2) {
                // 文本颜色选择
                textColor = pickedColor
                etContent.setTextColor(textColor)
                if (!TextUtils.isEmpty(etContent.text.toString().trim())) {
                    addTextLogo(etContent.text.toString(), typefacePath, textColor)
                }
            } else {
                // 二维码颜色选择
                if (rg_color.checkedRadioButtonId == R.id.color_front) {
                    // Index 0 marks a custom colour, so resetColors sees a change from the 1 and 2
                    // defaults and will restore them.
                    fontColorIndex = 0
                    fontColor = pickedColor
                } else {
                    bgColorIndex = 0
                    bgColor = pickedColor
                }
                generateQrCode()
            }
        }
        colorPickerDialog.show(supportFragmentManager, "CodeColor")
    }

    private fun selectLogoImage() {
        pickerLogo.launch(MediaPickerParameter().statusThemeDark())
    }

    /**
     * Renders the text as a bitmap that becomes the QR logo; this hides any image logo, so the
     * text replaces it in logoBitmap.
     */
    private fun addTextLogo(logoText: String?, typefacePath: String?, color: Int) {
        if (logoText.isNullOrEmpty()) return
        showLoading("")

        thread {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            // Text is drawn at 48sp converted to pixels, so the logo's pixel size grows with
            // screen density.
            paint.textSize = QMUIDisplayHelper.sp2px(this, 48).toFloat()
            paint.color = color

            if (typefacePath.isNullOrEmpty()) {
                paint.typeface = Typeface.DEFAULT
            } else {
                paint.typeface = Typeface.createFromAsset(assets, typefacePath)
            }

            val boundsRect = Rect()
            paint.getTextBounds(logoText, 0, logoText.length, boundsRect)

            // Adds 5dp on each side: with bounds 200 px wide and 5dp equal to 15 px, the layout
            // and the bitmap are both 200 + 30 = 230 px wide.
            val paddingPx = QMUIDisplayHelper.dp2px(this, 5)
            val padding = 2 * paddingPx

            // A StaticLayout centres the text and sets the bitmap height; with the width tied to
            // the measured bounds, a single line normally fits, and longer text can wrap onto more
            // lines.
            val textStaticLayout = StaticLayout(
                logoText, paint, boundsRect.width() + padding,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false
            )

            val textBitmap = Bitmap.createBitmap(
                boundsRect.width() + padding, textStaticLayout.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(textBitmap)
            // The white fill gives the text logo an opaque background whatever the QR background
            // colour is.
            canvas.drawColor(Color.WHITE)

            canvas.save()
            textStaticLayout.draw(canvas)
            canvas.restore()

            runOnUiThread {
                // Hiding the image view marks the logo as text, so removeLogo then reports it as
                // already removed and only removeText clears it.
                ivLogoImg.setImageBitmap(null)
                ivLogoImg.visibility = View.GONE


                hideLoading()
                this.logoBitmap = textBitmap
                generateQrCode()

            }
        }
    }



    companion object {
        /**
         * countFuncUse runs even when context is null and nothing is started.
         */
        fun start(context: Context?, content: String, position: Int, toEdit: Boolean = false) {
            FuncSwitchUtils.countFuncUse("funcSingleQrCode")
            context?.startActivity<MakeQrResultActivity>(
                "text" to content,
                "position" to position,
                "to_edit" to toEdit
            )
        }
    }

    /**
     * The save button only starts the ad flow; saving happens in onAdClosed.
     */
    override fun onClick(v: View?) {
        when (v) {
            qib_save -> {
                startAdFlow()
            }
            tvResetColor -> {
                resetColors()
            }
            tvDeleteText -> {
                removeText()
            }
            tvDeleteLogo -> {
                removeLogo()
            }
        }
    }

    /**
     * Clears the logo only when it is a text logo, that is, when logoBitmap is set and the input
     * still holds text; otherwise it shows the deleted tip.
     */
    private fun removeText() {
        if (logoBitmap != null && TextUtils.isEmpty(
                etContent.text.toString().trim()
            ).not()
        ) {
            logoBitmap = null
            etContent.setText("")
            generateQrCode()
        } else {
            showNormalTip(topBar, "文字已删除")
        }
    }

    /**
     * Acts only on an image logo, which the visible ivLogoImg marks; a text logo leaves the view
     * hidden, so it shows the tip instead.
     */
    private fun removeLogo() {
        if (logoBitmap == null || ivLogoImg.visibility != View.VISIBLE) {
            showNormalTip(topBar, "logo已删除")
        } else {
            logoBitmap = null
            ivLogoImg.visibility = View.GONE
            ivLogoImg.setImageBitmap(null)
            generateQrCode()
        }
    }

    /**
     * Compares indices rather than colours, so a custom colour stored at index 0 still counts as
     * changed even when it matches a default.
     */
    private fun resetColors() {
        if (fontColorIndex == 1 && bgColorIndex == 2) {
            showNormalTip(topBar, "已还原")
        } else {
            fontColorIndex = 1
            bgColorIndex = 2

            // The defaults are read from the palette at positions 1 and 2; they are not the
            // Color.BLACK and Color.WHITE initial field values.
            fontColor = colorAdapter.getItem(fontColorIndex)
            bgColor = colorAdapter.getItem(bgColorIndex)

            // Only the highlight for the side currently selected in the radio group is moved; the
            // other side's highlight is set when the radio group switches.
            if (color_front.isChecked) {
                colorAdapter.setCheckedPosition(fontColorIndex)
            } else {
                colorAdapter.setCheckedPosition(bgColorIndex)
            }

            generateQrCode()

        }
    }
}
