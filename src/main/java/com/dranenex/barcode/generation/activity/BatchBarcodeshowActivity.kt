/*
 * Shows a batch of scan-code models passed in by intent, then lets the user restyle them and
 * export them as images. start() puts the list and a type into the intent, and init() reads them
 * back, fills BarcodesAdapter and wires up the top bar. onViewClick handles the menu items. The
 * colour and bottom-text choices go both to the adapter and to fields that exportFiles reads
 * later. exportFiles renders each model with BarView once permission is granted, collects the
 * saved PNG paths, stamps and saves each model, and then runs the chosen follow-up.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.doris.media.picker.utils.permission.PermissionUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.BarcodesAdapter
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.ShareUtils
import com.dranenex.barcode.generation.util.TimeUtils
import com.dranenex.barcode.generation.view.BarView
import com.dranenex.barcode.generation.view.ColorPickerDialog
import kotlinx.android.synthetic.main.activity_batchshow.*
import org.jetbrains.anko.startActivity

class BatchBarcodeshowActivity : AdActivity() {
    lateinit var adapter: BarcodesAdapter

    /**
     * Refilled from empty on each export with the paths savePng returns; the share and PDF
     * follow-ups read it.
     */
    val imagePaths = ArrayList<String>()
    /**
     * Taken from the "models" extra, so launching without that extra throws at the !!; export
     * changes and saves these same objects.
     */
    lateinit var models: ArrayList<ScaningCodeModel>

    /**
     * Starts as opaque black and is copied into each model's ftcolor only when exporting, so
     * exports use the last colour picked.
     */
    private var foregroundColor = "#000000".toColorInt()
    /**
     * Public to read but set only by the tv3 dialog; it is passed to BarView on export.
     */
    var showBottomText = true
        private set
    /**
     * Comes from the "type" extra and defaults to 1; any value other than 1 gives the QR title and
     * hides tv3, the bottom-text option.
     */
    private var barcodeType = 1
    override fun init() {
        barcodeType = intent.getIntExtra("type", 1)
        if (barcodeType == 1) {
            topBar.setTitle("批量生成条形码").setTextColor("#ffffff".toColorInt())
        } else {
            topBar.setTitle("批量生成二维码").setTextColor("#ffffff".toColorInt())
            tv3.visibility = View.GONE
        }
        val backView = topBar.addLeftBackImageButton()
        // Finishes the activity, but a second tap within 200 ms of the last accepted one is
        // ignored.
        backView.setOnClickListener(ClickDebounceListener(backView, 200L, this))
        // Flips edit and ivmc together to open or close the menu; every onViewClick branch flips
        // them again, so picking an item closes it.
        topBar.addRightImageButton(R.mipmap.ic_topbar_more, R.id.top_bar_right_image).setOnClickListener {
            edit.isVisible = edit.isVisible.not()
            ivmc.isVisible = ivmc.isVisible.not()
        }
        rv.layoutManager = LinearLayoutManager(mActivity)
        adapter = BarcodesAdapter()
        rv.adapter = adapter
        models = ArrayList()
        models = intent.getParcelableArrayListExtra("models")!!

        adapter.setList(models)
        // A returned model is put first in the list, and the list is re-set even when no model
        // came back.
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                var model = result.data?.getParcelableExtra<ScaningCodeModel>("model")
                if (model != null) {
                    models.add(0, model)
                }
                adapter.setList(models)
                adapter.notifyDataSetChanged()

            }
        }

    }

    companion object Launcher {
        fun start(context: Context, data: ArrayList<ScaningCodeModel>, type: Int) {
            // The keys "models" and "type" must match the ones init reads.
            context.startActivity<BatchBarcodeshowActivity>("models" to data, "type" to type)
        }
    }


    override fun getLayoutId(): Int
        = R.layout.activity_batchshow


    fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv1 -> {

                // The picker opens preset to white; foregroundColor changes only when a colour is
                // chosen.
                ColorPickerDialog("前景色")
                    .setColor(Color.WHITE).setOnColorListener { color: Int ->
                        foregroundColor = color
                        // The on-screen adapter gets this colour; export gives it to each model.
                        adapter.setForegroundColor(foregroundColor)
                    }
                    .show(supportFragmentManager, "tv1")

                edit.isVisible = edit.isVisible.not()
                ivmc.isVisible = ivmc.isVisible.not()
            }

            R.id.tv2 -> {
                exportFiles(1)
                edit.isVisible = edit.isVisible.not()
                ivmc.isVisible = ivmc.isVisible.not()
            }

            R.id.tv3 -> {
                // Either button sets showBottomText and pushes it to the adapter, so the preview
                // and later exports agree.
                QMUIDialog.MessageDialogBuilder(this).apply {
                    setMessage("是否显示条码底部文字")
                    this.setTitle("文字")
                    addAction("不显示") { dialog, index ->
                        showBottomText = false
                        adapter.setShowText(showBottomText)
                        dialog.dismiss()
                    }
                    addAction("显示") { dialog, index ->
                        showBottomText = true
                        adapter.setShowText(showBottomText)
                        dialog.dismiss()
                    }
                }.show()
                // The menu closes right away, while the dialog is still showing.
                edit.isVisible = edit.isVisible.not()
                ivmc.isVisible = ivmc.isVisible.not()
            }

            R.id.tv4 -> {
                exportFiles(2)
                edit.isVisible = edit.isVisible.not()
                ivmc.isVisible = ivmc.isVisible.not()
            }

            R.id.tv5 -> {
                exportFiles(3)
                edit.isVisible = edit.isVisible.not()
                ivmc.isVisible = ivmc.isVisible.not()
            }

            R.id.mian -> {
                edit.isVisible = edit.isVisible.not()
                ivmc.isVisible = ivmc.isVisible.not()
            }
        }


    }


    /**
     * Runs only after the permission callback onGranted() fires. action picks the follow-up: 1 shows a toast, 2
     * shares, 3 opens the PDF screen; any other value only renders and saves.
     */
    private fun exportFiles(action: Int) {
        // All the work runs inside onGranted; MANAGE_EXTERNAL_STORAGE is the permission requested.
        PermissionUtils.requestPermission(this,
            "用于保存或分享文件。",
            object : PermissionUtils.PermissionListener {
                override fun onGranted() {
                    // Cleared first so that paths from an earlier export are not shared or put
                    // into the PDF again.
                    imagePaths.clear()
                    for (model in models) {
                        // Stored on the model so the saved record keeps the colour it was drawn
                        // with.
                        model.ftcolor = foregroundColor
                        // The rendering flag comes from each model's own type, not from
                        // barcodeType; type 1 gives false.
                        val barView = BarView(
                            mActivity,
                            model.ftcolor,
                            model.mark,
                            model.codestr,
                            showBottomText,
                            model.type != 1
                        )
                        // Paths are added in models order; with three models, imagePaths holds
                        // three paths and index i belongs to models[i].
                        imagePaths.add(barView.savePng())
                        // Each export calls save() on every model, with typescan 2 and the current
                        // date and time.
                        model.typescan = 2
                        model.time = TimeUtils.getCurrentTime("yyyy-MM-dd")
                        model.timeddyy = TimeUtils.getCurrentTime("HH:mm:ss")
                        model.save()
                    }
                    when (action) {
                        1 -> {
                            // Shown only after the loop has saved every image.
                            Toast.makeText(this@BatchBarcodeshowActivity, "保存相册成功", Toast.LENGTH_SHORT)
                                .show()
                        }

                        2 -> {
                            ShareUtils.shareImages(mActivity, imagePaths)
                        }

                        3 -> {
                            PdfActivity.start(mActivity, imagePaths)
                        }
                    }
                }
            },
            android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }


}
