/*
 * Shows a barcode built from the text in the launching intent, lets the user choose where the text
 * label sits and what colour the bars are, and saves the result as a PNG history entry. init reads
 * the "text", "to_edit", "position" and "Format" extras, wires the radio group and colour grid,
 * and starts the first render. Each colour change calls generateBarcode again; it renders on a
 * background thread and then posts the bitmap or an error dialog back to the UI thread. The save
 * button reaches onAdClosed either directly when ads are blocked or after the ad flow; onAdClosed
 * checks storage permission before calling saveBarcode. saveBarcode stores the file and a history
 * record, posts EventAddHistory, returns the path when to_edit is set, and finishes.
 */
package com.dranenex.barcode.generation.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.zxing.BarcodeFormat
import com.hjq.permissions.XXPermissions
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.ad.AdConfig
import com.dranenex.barcode.generation.adapter.ColorAdapter
import com.dranenex.barcode.generation.dialog.ColorPickerDialog
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.ImageUtils
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

class GenerateBarResultActivity : AdActivity() {
    private var selectedIndex: Int = 0
    /**
     * Assigned only after init has checked that the text is non-empty; every render and save reads
     * it.
     */
    private lateinit var mContent: String
    /**
     * Decides both the history type and whether the saved path is returned to the caller.
     */
    private var toEdit = false
    /**
     * Starts as black; the palette and the custom picker replace it, and the background render
     * thread reads it.
     */
    private var barColor = Color.BLACK
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var format: BarcodeFormat
    override fun getLayoutId(): Int = R.layout.activity_generate_bar_result

    override fun onAdClosed() {
        super.onAdClosed()
        // Posting onto the top bar queues permission handling and saving behind pending UI work
        // instead of running them inside the ad callback.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            if (hasStoragePermission()) {
                saveBarcode()
            } else {
                // Only the granted callback is handled, so a refusal leaves the barcode unsaved
                // and the screen open.
                PermissionHelper.requestPermission(this@GenerateBarResultActivity, "用于保存生成的条形码。", object : PermissionHelper.Callback {
                    override fun onGranted() {
                        saveBarcode()
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("条形码生成结果")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        val text = intent.getStringExtra("text")
        // A missing or empty text closes the screen, and the return keeps the rest of init from
        // reading the unassigned mContent.
        if (text.isNullOrEmpty()) {
            finish()
            return
        }
        toEdit = intent.getBooleanExtra("to_edit", false)
        mContent = text
        findViewById<TextView>(R.id.tv_bar_bottom).text = mContent
        findViewById<TextView>(R.id.tv_bar_top).text = mContent
        val radioGroup = findViewById<RadioGroup>(R.id.rg_position)
        // The listener is registered before the initial check below, so check() already fires it;
        // the explicit visibility lines after each check set the same state again.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_none -> {
                    findViewById<TextView>(R.id.tv_bar_bottom).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_bar_top).visibility = View.INVISIBLE
                }

                R.id.rb_bottom -> {
                    findViewById<TextView>(R.id.tv_bar_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_bar_top).visibility = View.INVISIBLE
                }

                R.id.rb_top -> {
                    findViewById<TextView>(R.id.tv_bar_bottom).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_bar_top).visibility = View.VISIBLE
                }
            }
        }
        val textPosition = intent.getStringExtra("position")
        if (textPosition == "none") {
            radioGroup.check(R.id.rb_none)
            findViewById<TextView>(R.id.tv_bar_bottom).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_bar_top).visibility = View.INVISIBLE
        } else if (textPosition == "bottom") {
            radioGroup.check(R.id.rb_bottom)
            findViewById<TextView>(R.id.tv_bar_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bar_top).visibility = View.INVISIBLE
        } else {
            radioGroup.check(R.id.rb_top)
            findViewById<TextView>(R.id.tv_bar_bottom).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_bar_top).visibility = View.VISIBLE
        }
        format = BarcodeUtils.parseBarcodeFormat(intent.getStringExtra("Format"))
        // Rendering is posted to the image view, so it runs after init returns rather than inline.
        findViewById<ImageView>(R.id.iv_qr).post {
            generateBarcode()
        }
        initColorList()
        findViewById<QMUIAlphaTextView>(R.id.qib_save).setOnClickListener {
            // When ads are blocked the save path starts at once; otherwise saving waits for
            // onAdClosed.
            if (AdConfig.adBlocked) onAdClosed() else startAdFlow()
        }
    }

    private fun hasStoragePermission(): Boolean {
        // Either permission is enough to save without prompting.
        return XXPermissions.isGranted(
            mActivity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) || XXPermissions.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }


    private fun initColorList() {
        // The palette is laid out nine swatches per row.
        findViewById<RecyclerView>(R.id.rv_color).layoutManager = GridLayoutManager(this, 9)
        colorAdapter = ColorAdapter(1)
        colorAdapter.setList(BarcodeUtils.getColorPalette())
        colorAdapter.setOnItemClickListener { _, _, position ->
            // The first palette entry opens the custom colour picker
            if (position == 0) {
                colorAdapter.setCheckedPosition(position)
                showColorPicker()
            } else if (colorAdapter.setCheckedPosition(position)) {
                selectedIndex = position
                barColor = colorAdapter.getItem(position)
                generateBarcode()
            }
        }
        findViewById<RecyclerView>(R.id.rv_color).adapter = colorAdapter
    }

    private fun generateBarcode() {
        thread {
            try {
                // The size is fixed at 284 by 140 dp, converted to pixels for the current screen.
                val barcode = CodeUtils.createBarCode(
                    mContent,
                    format,
                    QMUIDisplayHelper.dpToPx(284),
                    QMUIDisplayHelper.dpToPx(140),
                    null,
                    false,
                    40,
                    barColor
                )
                runOnUiThread {
                    hideLoading()
                    findViewById<ImageView>(R.id.iv_qr).setImageBitmap(barcode)
                }
            } catch (e: Exception) {
                // Any exception here, such as content that does not fit the chosen format, ends in
                // a dialog that cannot be dismissed by touch and whose only action closes the
                // activity.
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    QMUIDialog.MessageDialogBuilder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("生成失败")
                        .setMessage("您输入的条码内容不符合条码格式！")
                        .addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    private fun saveBarcode() {
        showLoading("正在保存")
        thread {
            // The saved image is a capture of the ll_qr layout as it is drawn, not the raw barcode
            // bitmap, so it matches what is on screen.
            val bitmap = ImageUtils.captureView(findViewById<ConstraintLayout>(R.id.ll_qr))
            val path = ImageUtils.savePng(this@GenerateBarResultActivity, bitmap)
            val history = BarcodeUtils.createHistoryByFlag(mContent, path, false, null)
            history.name = "条形码" + format.name
            // Content opened for editing is recorded as the scan type; freshly generated content
            // is recorded as the create type.
            if (toEdit) {
                history.dataFromType = HistoryModel.TYPE_SCAN_CODE
            } else {
                history.dataFromType = HistoryModel.TYPE_CREATE_CODE
            }
            history.save()
            runOnUiThread {
                hideLoading()
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "保存成功")
                var type = HistoryModel.TYPE_CREATE_CODE
                // In edit mode the caller receives the saved file path with RESULT_OK, and the
                // event carries the same type as the stored history record.
                if (toEdit) {
                    val result = Intent()
                    result.putExtra("path", path)
                    setResult(RESULT_OK, result)
                    type = HistoryModel.TYPE_SCAN_CODE
                }
                val event = EventAddHistory()
                event.eventType = type
                EventBus.getDefault().post(event)
                // Finishing comes after the result and the event are set, so the caller and any
                // EventBus subscribers see the new entry.
                finish()
            }
        }
    }

    private fun showColorPicker() {
        // The picker always opens on black, whatever colour is current; confirming resets
        // selectedIndex to the custom entry and redraws.
        val dialog = ColorPickerDialog(false)
        dialog.setInitialColor(Color.BLACK)
        dialog.setOnEnsureListener {
            selectedIndex = 0
            barColor = it
            generateBarcode()
        }
        dialog.show(supportFragmentManager, "CodeColor")
    }
}
