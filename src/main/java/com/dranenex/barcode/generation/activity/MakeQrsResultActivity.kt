/*
 * Shows the generated QR codes in a horizontal list and lets the user restyle them with a code
 * color, a picked image logo, or a text logo drawn in a chosen font and color, then saves the
 * result. Every style change goes to MakeQrsAdapter1 together with the switch state and
 * checkedPosition, and the adapter applies it. Saving runs as a chain: save button, then the ad
 * flow or onAdClosed, then a posted onSaveClicked, then the storage permission check, then the
 * bottom sheet that sets saveType, then save(). save() builds bitmaps and writes files and history
 * records on a worker thread, then returns to the UI thread to post EventAddHistory and finish.
 * Text logos are also rendered off the main thread and handed back with logoType 2; picked images
 * use 1, and deletion sends an empty path with -1.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.ad.AdConfig
import com.dranenex.barcode.generation.adapter.ColorAdapter
import com.dranenex.barcode.generation.adapter.MakeQrsAdapter1
import com.dranenex.barcode.generation.adapter.TypefaceAdapter
import com.dranenex.barcode.generation.dialog.ColorPickerDialog
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.entity.QrsModel
import com.dranenex.barcode.generation.entity.TypefaceModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.ImageUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MakeQrsResultActivity : AdActivity(), View.OnClickListener {

    companion object {
        /**
         * The list goes under the key "text", which init reads back with getSerializableExtra; an
         * ArrayList is used so the extra is Serializable.
         */
        fun start(context: Context?, list: ArrayList<QrsModel>) {
            context?.startActivity<MakeQrsResultActivity>("text" to list)
        }
    }

    private var bottomSheetDialog: BottomSheetDialog? = null
    private lateinit var adapter: MakeQrsAdapter1
    /**
     * Index handed to the adapter with every color or logo change; onSwitchChanged resets it to 0
     * when the switch is turned on.
     */
    private var checkedPosition = 0
    private lateinit var textColorAdapter: ColorAdapter
    private lateinit var typefaceAdapter: TypefaceAdapter
    /**
     * Asset path of the selected font; an empty value means Typeface.DEFAULT, which matches the
     * first entry that loadTypefaces adds.
     */
    private var fontPath: String? = ""
    private lateinit var pickerLogo: ActivityResultLauncher<MediaPickerParameter>
    private lateinit var colorAdapter: ColorAdapter
    /**
     * Color for drawing the text logo; it stays black until a palette item or the custom picker
     * changes it.
     */
    private var logoTextColor: Int = Color.BLACK
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("二维码生成结果")
            addLeftBackImageButton().setOnClickListener(this@MakeQrsResultActivity::onBackClick)
        }
        // The cast is unchecked. An empty list finishes the activity before any listener is
        // attached, so nothing later reaches the uninitialised lateinit adapters.
        val qrsList = intent.getSerializableExtra("text") as MutableList<QrsModel>
        if (qrsList.isEmpty()) {
            finish()
            return
        }
        adapter = MakeQrsAdapter1(qrsList)
        findViewById<RecyclerView>(R.id.recycler_make_qrs).apply {
            layoutManager = LinearLayoutManager(this@MakeQrsResultActivity, RecyclerView.HORIZONTAL, false)
            adapter = this@MakeQrsResultActivity.adapter
            // A tap changes the selection only while the switch is checked (see onQrItemClick).
            this@MakeQrsResultActivity.adapter.setOnItemClickListener(this@MakeQrsResultActivity::onQrItemClick)
        }
        findViewById<SwitchCompat>(R.id.switchCompat).setOnCheckedChangeListener(this@MakeQrsResultActivity::onSwitchChanged)
        initColorAndFontLists()
        findViewById<QMUIAlphaTextView>(R.id.qib_save).setOnClickListener(this)
        findViewById<TextView>(R.id.tvResetColor).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDeleteText).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDeleteLogo).setOnClickListener(this)
    }

    /**
     * 1 saves each code as its own PNG, 2 stacks all codes into one PNG, 3 writes one PDF, and -1
     * means no choice yet; showSaveDialog resets it each time it opens.
     */
    private var saveType = -1
    override fun onClick(v: View?) {
        // The branches compare the clicked View with each candidate, looking each candidate up
        // again with findViewById.
        when (v) {
            findViewById<QMUIAlphaTextView>(R.id.qib_save) -> {
                // When ads are blocked, onAdClosed is called directly, so both paths reach the
                // same save flow.
                if (AdConfig.adBlocked) onAdClosed() else startAdFlow()
                return
            }

            findViewById<TextView>(R.id.tvResetColor) -> {
                resetColor()
            }

            findViewById<TextView>(R.id.tvDeleteText) -> {
                onDeleteText()
            }

            findViewById<TextView>(R.id.tvDeleteLogo) -> {
                onDeleteLogo()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_make_qrs_result
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posting to the top bar's message queue makes onSaveClicked run after this callback and
        // the superclass handling have returned.
        findViewById<QMUITopBarLayout>(R.id.topBar).post(this@MakeQrsResultActivity::onSaveClicked)
    }

    private fun onSaveClicked() {
        // Either storage permission is enough. Otherwise the dialog opens only from onGranted; a
        // denial does nothing here.
        if (hasStoragePermission()) {
            showSaveDialog()
        } else PermissionUtils.requestPermission(this@MakeQrsResultActivity, "用于保存生成的二维码。", object : PermissionUtils.PermissionListener {
            override fun onGranted() {
                showSaveDialog()
            }
        }, Permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun showSaveDialog() {
        saveType = -1
        // The dialog is built once and reused. Its click lambdas dereference bottomSheetDialog!!,
        // which is assigned before any click can happen.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(this@MakeQrsResultActivity).apply {
                setDismissWithAnimation(true)
                setContentView(R.layout.choice_save_dialog)
                findViewById<QMUIAlphaTextView>(R.id.qtv_save_all)!!.setOnClickListener {
                    bottomSheetDialog!!.cancel()
                    saveType = 1
                    save()
                }
                findViewById<QMUIAlphaTextView>(R.id.qtv_save_pic)!!.setOnClickListener {
                    bottomSheetDialog!!.cancel()
                    saveType = 2
                    save()
                }
                findViewById<QMUIAlphaTextView>(R.id.qtv_save_pdf)!!.setOnClickListener {
                    bottomSheetDialog!!.cancel()
                    saveType = 3
                    save()
                }
                findViewById<QMUIAlphaTextView>(R.id.qtv_save_cancel)!!.setOnClickListener {
                    bottomSheetDialog!!.cancel()
                }
            }
        }
        // Avoids calling show on a dialog that is already on screen.
        if (bottomSheetDialog?.isShowing != true) bottomSheetDialog?.show()
    }

    private fun save() {
        // adapter.data is read on the main thread and then iterated on worker threads, so the list
        // has to stay unchanged while a save runs.
        val models = adapter.data
        when (saveType) {
            1 -> {
                showLoading("")
                thread {
                    // The timestamp is formatted once, before the loop, so every history record
                    // from a save-all shares the same time text.
                    SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                            .format(Calendar.getInstance().time).also { timeText ->
                        models.forEach {
                            val bitmap = adapter.generateBitmap(it)
                            // A null bitmap is skipped silently; loading still closes and success
                            // is still reported even if no file was written.
                            if (bitmap != null) {
                                val path = ImageUtils.savePng(this@MakeQrsResultActivity, bitmap)
                                saveHistory(path, timeText)
                            }
                        }
                    }
                    runOnUiThread {
                        postHistoryEvent()
                        hideLoading()
                        showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "保存成功")
                        finish()
                    }
                }
            }

            2 -> {
                showLoading("")
                thread {
                    if (models.size > 0) {
                        // The first bitmap seeds the fold and each later one is concatenated below
                        // it, with 50 as the third argument. For three models the result is
                        // concat(concat(b0, b1), b2).
                        var combined: Bitmap? = adapter.generateBitmap(models[0])
                        if (models.size > 0) {
                            models.drop(1).forEach {
                                combined = ImageUtils.concatBitmapsVertically(
                                        combined,
                                        adapter.generateBitmap(it),
                                        50
                                )
                            }
                            // The combined image produces a single history record with a null time
                            // text.
                            val path = ImageUtils.savePng(this@MakeQrsResultActivity, combined)
                            saveHistory(path, null)
                            runOnUiThread {
                                postHistoryEvent()
                                hideLoading()
                                showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "保存成功")
                                finish()
                            }
                        }
                    }
                }
            }

            3 -> {
                showLoading("")
                thread {
                    // Null bitmaps are dropped, so the PDF holds only the codes that actually
                    // rendered.
                    val listBitmap = arrayListOf<Bitmap>()
                    models.forEach {
                        val bitmap = adapter.generateBitmap(it)
                        if (bitmap != null) listBitmap.add(bitmap)
                    }
                    val path = ImageUtils.saveBitmapsAsPdf(listBitmap)
                    saveHistory(path, null)
                    runOnUiThread {
                        postHistoryEvent()
                        hideLoading()
                        showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "保存成功")
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker thread. timeText is the shared timestamp for save-all and null for the
     * other save types.
     */
    private fun saveHistory(path: String, timeText: String?) {
        // dataFromType is set before save() so the record is stored with the create-code type;
        // this runs on the worker thread that called it.
        BarcodeUtils.createHistoryByFlag(
                "", path, true, timeText
        ).apply {
            dataFromType = HistoryModel.TYPE_CREATE_CODE
            save()
        }
    }

    private fun postHistoryEvent() {
        // Called on the UI thread only after every record for the save has been written, so
        // subscribers see all of them.
        EventAddHistory().apply {
            eventType = HistoryModel.TYPE_CREATE_CODE
        }.let(EventBus.getDefault()::post)
    }

    private fun showColorPicker() {
        // The picker always starts at black, whatever color the codes currently have.
        ColorPickerDialog(false).apply {
            setInitialColor(Color.BLACK)
            setOnEnsureListener(this@MakeQrsResultActivity::updateCodeColor)
            show(supportFragmentManager, "CodeColor")
        }
    }

    private fun updateCodeColor(newColor: Int) {
        // The switch state and checkedPosition are forwarded; the adapter decides which items
        // receive the color.
        adapter.setColorForItems(findViewById<SwitchCompat>(R.id.switchCompat).isChecked, newColor, checkedPosition)
    }

    /**
     * Callers pass logoType 1 for a picked image path, 2 for a rendered text-logo JPG, and -1 with
     * an empty path to remove the logo.
     */
    private fun updateLogo(path: String, logoType: Int) {
        adapter.setLogoForItems(findViewById<SwitchCompat>(R.id.switchCompat).isChecked, path, logoType, checkedPosition)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onQrItemClick(
        quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        // With the switch off, taps are ignored. The preview updates only when setCheckedPosition
        // returns true.
        if (!findViewById<SwitchCompat>(R.id.switchCompat).isChecked) return
        if (adapter.setCheckedPosition(position)) {
            checkedPosition = position
            val qrsModel = adapter.getItem(position)
            // Only image logos (type 1) with a local path get a preview; text logos (type 2) and
            // items without a logo hide it.
            if (qrsModel.qrLogoType == 1 && !TextUtils.isEmpty(qrsModel.qrLogoLocalPath)) {
                findViewById<ImageView>(R.id.ivLogoImg).apply {
                    visibility = View.VISIBLE
                    Glide.with(this@MakeQrsResultActivity).load(qrsModel.qrLogoLocalPath)
                        .into(this)
                }
            } else {
                findViewById<ImageView>(R.id.ivLogoImg).visibility = View.GONE
            }
        }

    }

    private fun onSwitchChanged(
        compoundButton: CompoundButton, isChecked: Boolean
    ) {
        // Turning the switch on selects the first item; turning it off passes -1 to the adapter.
        if (isChecked) {
            checkedPosition = 0
            adapter.setCheckedPosition(checkedPosition)
        } else adapter.setCheckedPosition(-1)

    }


    private fun initTextColors() {
        // The compact palette fills a 9-column grid. Position 0 opens the custom picker instead of
        // applying a color (see onTextColorItemClick).
        textColorAdapter = ColorAdapter(
            1, BarcodeUtils.getCompactPalette()
        )
        textColorAdapter.setOnItemClickListener(this@MakeQrsResultActivity::onTextColorItemClick)
        findViewById<RecyclerView>(R.id.rvTextColor).apply {
            layoutManager = GridLayoutManager(this@MakeQrsResultActivity, 9)
            adapter = textColorAdapter
        }
        findViewById<TextView>(R.id.tvAddText).setOnClickListener(this@MakeQrsResultActivity::onAddTextClick)

    }

    // Draws the text centered on a white bitmap, saves it and uses it as the logo
    private fun renderTextLogo(text: String?, fontPath: String?, color: Int) {
        // Null or empty text returns before the loading indicator is shown.
        if (text.isNullOrEmpty()) return
        showLoading("")
        thread {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = QMUIDisplayHelper.sp2px(this@MakeQrsResultActivity, 48).toFloat()
                this.color = color

                typeface = if (fontPath.isNullOrEmpty()) {
                    Typeface.DEFAULT
                } else {
                    Typeface.createFromAsset(assets, fontPath)
                }
            }
            // Width is the text bounds plus 5dp on each side. For example, 300px of text at
            // density 3 gives 300 + 15 * 2 = 330px, which sets both the StaticLayout width and the
            // bitmap width. The height comes from the layout.
            val textRect = Rect().also {
                paint.getTextBounds(text, 0, text.length, it)
            }
            val padding = QMUIDisplayHelper.dp2px(this@MakeQrsResultActivity, 5) * 2
            val layout = StaticLayout(
                text, paint, textRect.width() + padding,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false
            )
            val bitmap = Bitmap.createBitmap(
                textRect.width() + padding, layout.height, Bitmap.Config.ARGB_8888
            ).apply {
                Canvas(this).apply {
                    // White is filled first so the saved JPG, which has no alpha, gets a white
                    // background behind the text.
                    drawColor(Color.WHITE)
                    save()
                    layout.draw(this)
                    restore()
                }
            }

            val logoPath = ImageUtils.saveJpgToDir(
                mContext, bitmap, App.getInstance().getImgPath()
            )
            runOnUiThread {
                hideLoading()
                findViewById<ImageView>(R.id.ivLogoImg).apply {
                    // The image preview is cleared and hidden because the text logo replaces any
                    // picked image; the preview shows only picked images.
                    setImageBitmap(null)
                    visibility = View.GONE
                    updateLogo(logoPath, 2)
                }
            }
        }
    }

    private fun onAddTextClick(view: View) {
        findViewById<EditText>(R.id.etContent).run {
            // Blank or whitespace-only input shows a tip. Otherwise the untrimmed text is
            // rendered.
            if (TextUtils.isEmpty(text.toString().trim())) showNormalTip(
                this@MakeQrsResultActivity.findViewById<QMUITopBarLayout>(R.id.topBar), "请输入文字内容"
            )
            else renderTextLogo(text.toString(), fontPath, logoTextColor)
        }
    }

    private fun onTextColorItemClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        // Position 0 always opens the picker for the text color, even if it is already checked.
        // Other positions apply only when setCheckedPosition returns true.
        if (position == 0) {
            textColorAdapter.setCheckedPosition(position)
            showTextColorPicker(2)
        } else if (textColorAdapter.setCheckedPosition(position)) {
            // The color is also set on the EditText so the input previews it, and the logo is
            // redrawn only if there is text.
            logoTextColor = textColorAdapter.getItem(position)
            findViewById<EditText>(R.id.etContent).run {
                setTextColor(logoTextColor)
                if (!TextUtils.isEmpty(text.toString().trim()))
                    renderTextLogo(text.toString(), fontPath, logoTextColor)
            }
        }


    }

    private fun initColorAndFontLists() {
        findViewById<RecyclerView>(R.id.rv_color).apply {
            layoutManager = GridLayoutManager(this@MakeQrsResultActivity, 9)
            // Same grid layout as the text colors. Position 0 of this palette opens the code color
            // picker (see onColorItemClick).
            colorAdapter = ColorAdapter(1).also {
                it.setList(BarcodeUtils.getColorPalette())
                it.setOnItemClickListener(this@MakeQrsResultActivity::onColorItemClick)
                adapter = it
            }
        }
        typefaceAdapter = TypefaceAdapter(0).also {
            it.setOnItemClickListener(this@MakeQrsResultActivity::onFontItemClick)
            findViewById<RecyclerView>(R.id.rv_font).apply {
                layoutManager = LinearLayoutManager(
                    this@MakeQrsResultActivity, RecyclerView.HORIZONTAL, false
                )
                adapter = it
            }
        }
        // Fonts load on a background thread and reach the adapter later through setList;
        // typefaceAdapter is created above, so it exists when that call runs.
        loadTypefaces()
        initTextColors()
        // The result launcher has to be registered before the activity reaches STARTED, which is
        // why it is registered during init.
        pickerLogo = registerForActivityResult(MediaPickerContract(), this@MakeQrsResultActivity::onLogoPicked)
        findViewById<AppCompatImageButton>(R.id.ib_logo).setOnClickListener(this@MakeQrsResultActivity::onPickLogoClick)

    }

    private fun loadTypefaces() {
        thread {
            val assetList = arrayListOf<TypefaceModel>().also {
                // The first entry has an empty path, so choosing it sets fontPath to "" and
                // rendering falls back to Typeface.DEFAULT.
                it.add(TypefaceModel("", Typeface.DEFAULT))
                // A null listing adds no fonts. Paths are stored relative to the assets root so
                // createFromAsset can open them later.
                assets.list("typeface")?.forEach { fileName ->
                    it.add(
                        TypefaceModel(
                            "typeface/$fileName", Typeface.createFromAsset(assets, "typeface/$fileName")
                        )
                    )
                }
            }
            runOnUiThread {
                typefaceAdapter.setList(assetList)
            }
        }
    }


    private fun onLogoPicked(result: MediaPickerResult) {
        // A cancelled pick changes nothing. A successful pick updates the codes and shows the
        // image in the preview.
        if (result.isPicker()) {
            updateLogo(result.getFirstPath(), 1)
            findViewById<ImageView>(R.id.ivLogoImg).apply {
                visibility = View.VISIBLE
                Glide.with(this@MakeQrsResultActivity).load(result.getFirstPath())
                    .into(this)
            }
        }
    }

    private fun onPickLogoClick(view: View) {
        pickerLogo.launch(MediaPickerParameter().statusThemeDark())
    }

    private fun onDeleteText() {
        findViewById<EditText>(R.id.etContent).run {
            // Nothing is cleared when the input is blank or an image logo is shown, so deleting
            // text never removes a picked image. In the other case the input is emptied and the
            // logo is removed through updateLogo.
            if (TextUtils.isEmpty(text.toString().trim()) || this@MakeQrsResultActivity.findViewById<ImageView>(R.id.ivLogoImg).visibility == View.VISIBLE) showNormalTip(
                this, "文字已删除"
            )
            else {
                setText("")
                updateLogo("", -1)
            }
        }
    }

    private fun onDeleteLogo() {
        findViewById<ImageView>(R.id.ivLogoImg).apply {
            // The preview's visibility serves as the flag for whether an image logo is set.
            if (this.visibility != View.VISIBLE) showNormalTip(this, "logo已删除")
            else {
                visibility = View.GONE
                setImageBitmap(null)
                updateLogo("", -1)
            }
        }
    }

    private fun resetColor() {
        // Resetting goes through updateCodeColor, so it follows the switch state and
        // checkedPosition like any other color change.
        updateCodeColor(Color.BLACK)
    }

    private fun hasStoragePermission() = XXPermissions.isGranted(
        mContext, Permission.WRITE_EXTERNAL_STORAGE
    ) || XXPermissions.isGranted(
        mContext, Permission.MANAGE_EXTERNAL_STORAGE
    )

    private fun onFontItemClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        // fontPath is updated before re-rendering so the new logo uses the chosen font, and the
        // EditText shows the same typeface.
        typefaceAdapter.setCheckedPosition(position)
        fontPath = typefaceAdapter.getItem(position).path
        findViewById<EditText>(R.id.etContent).run {
            if (fontPath.isNullOrEmpty()) this.typeface = Typeface.DEFAULT
            else this.typeface = Typeface.createFromAsset(assets, fontPath.toString())
            if (!TextUtils.isEmpty(text.toString().trim())) renderTextLogo(
                text.toString(), fontPath, logoTextColor
            )
        }
    }

    /**
     * Target 2 updates the text-logo color and redraws it; any other value changes the code color.
     * The only caller here passes 2.
     */
    private fun showTextColorPicker(target: Int) {
        ColorPickerDialog(false).apply {
            setInitialColor(Color.BLACK)
            setOnEnsureListener { newColor ->
                if (target == 2) {
                    logoTextColor = newColor
                    findViewById<EditText>(R.id.etContent).run {
                        setTextColor(logoTextColor)
                        if (!TextUtils.isEmpty(text.toString().trim()))
                            renderTextLogo(text.toString(), fontPath, logoTextColor)
                    }
                } else updateCodeColor(newColor)
            }
            show(supportFragmentManager, "CodeColor")
        }
    }

    private fun onColorItemClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        // Position 0 opens the custom code color picker. Other positions apply their color only
        // when setCheckedPosition returns true.
        if (position == 0) {
            colorAdapter.setCheckedPosition(position)
            showColorPicker()
        } else {
            if (colorAdapter.setCheckedPosition(position)) updateCodeColor(colorAdapter.getItem(position))
        }
    }

}
