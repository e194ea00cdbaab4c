/*
 * Shows one stored barcode record and lets the user save a copy of its image. The caller passes a
 * record id through the "params_id" extra. init reads that id, loads the matching
 * GenerateBarcodeModel row with LitePal and draws its localImg with Glide. The save button asks
 * for storage permission first. It then copies the file and scans the save folder on the IO
 * dispatcher, and returns to the main thread to hide the loading view and show a toast.
 */
package com.dranenex.barcode.generation.activity

import android.Manifest
import android.content.Context
import android.widget.Checkable
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.utils.permission.PermissionUtils
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.ad.DisplayUtils
import com.dranenex.barcode.generation.entity.GenerateBarcodeModel
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.ImageUtils
import com.dranenex.barcode.generation.util.click.lastClickTime
import kotlinx.android.synthetic.main.activity_generate_barcode_save.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.litepal.LitePal

class GenerateBarcodeSaveActivity : AdActivity() {
    companion object {
        /**
         * Puts the id under the same "params_id" key that init reads back.
         */
        fun show(context: Context, id: Long) {
            context.startActivity<GenerateBarcodeSaveActivity>("params_id" to id)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_barcode_save
    }

    override fun init() {
        topBar.setTitle("条形码详情")
        val backButton = topBar.addLeftBackImageButton()
        // ignore repeated taps within 200 ms
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A view that implements Checkable skips the time check. Otherwise a second tap 150 ms
            // after the first is ignored, while one 250 ms later closes the screen.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        // -1 is the default when no id was passed, so any negative id ends init after a toast,
        // with no image or save handler set.
        val id = intent.getLongExtra("params_id", -1L)
        if (id < 0L) {
            toast("条形码生成失败")
            return
        }
        val model =
            LitePal.where("id = ?", id.toString())
                .findFirst(GenerateBarcodeModel::class.java)
        // An empty barcodeString also returns early, before the image and the save button are set
        // up.
        if (model.barcodeString.isEmpty()) {
            toast("获取条形码失败")
            return
        }
        // The image is bounded to 90% of screen width, so a 1080 px screen gives w = 972, and to
        // the screen height minus 300 dp.
        val w = (DisplayUtils.getScreenWidth(mContext) * 0.9).toInt()
        val h = DisplayUtils.getScreenHeight(mContext) - DisplayUtils.dp2px(mContext, 300f)
        Glide.with(mContext).load(model.localImg)
            .override(w, h)
            .fitCenter()
            .into(ivBarcodeImg)
        // ignore repeated taps within 200 ms
        tvSave.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvSave.lastClickTime > 200L || tvSave is Checkable) {
                tvSave.lastClickTime = currentTimeMillis
                PermissionUtils.requestPermission(
                    mActivity,
                    "用于保存分享图片。",
                    object : PermissionUtils.PermissionListener {
                        override fun havePermission() {
                            showLoading("正在保存")
                            lifecycleScope.launch(Dispatchers.IO) {
                                FileUtils.copyFile(
                                    model.localImg,
                                    App.instance.savePath + "/" + ImageUtils.createPngFileName()
                                )
                                MediaUtils.scanFile(mContext, App.instance.savePath)
                                // Hiding the loading view and showing the toast happen on the main
                                // dispatcher, after the copy and scan finish.
                                withContext(Dispatchers.Main) {
                                    hideLoading()
                                    toast("已保存至手机")
                                }
                            }
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }
        }
    }
}
