/*
 * Shows a four-column grid of QR code types and opens the matching screen when one is tapped.
 * Normally item 0 opens the scanner and any other item opens GenerateQrcodeActivity. When started
 * with the "result" extra, a second list is shown instead, and the tapped type is generated for a
 * result. The returned model then comes back to this activity's caller with type 2. The back
 * button closes the screen through a time-based click filter.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Checkable

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.GenerateQrcodeAdapter
import com.dranenex.barcode.generation.entity.FinishEvent
import com.dranenex.barcode.generation.entity.GenerateQrcodeModel
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.ViewTagUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class GenerateQrcodetypeActivity : AdActivity() {
    /**
     * Set from the "result" extra in init. It picks both the list shown and what a tap does.
     */
    private var isForResult: Boolean = false
    /**
     * Assigned at the end of init. The click lambda reads it only when tapped, by which time it is
     * set.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        fun start(context: Context) {
            context.startActivity<GenerateQrcodetypeActivity>()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_qrcodetype
    }

    override fun init() {
        hideStatusBar()
        getCachedView(R.id.topBar).let { bar ->
            (bar as QMUITopBarLayout).setTitle("生成二维码").setTextColor(Color.parseColor("#ffffff"))
            bar.addLeftBackImageButton().apply {
                // The button is passed in as its own view, so its timestamp tag is kept on the
                // same view it guards.
                setOnClickListener(DebouncedClickListener(this, 200L, this@GenerateQrcodetypeActivity))
            }
        }

        // 处理传入的Intent
        isForResult = intent.getBooleanExtra("result", false)

        (getCachedView(R.id.recycler_generate_qrcode) as RecyclerView).apply {
            layoutManager = GridLayoutManager(mActivity, 4)
            // The adapter starts with getModels. In result mode its list is swapped for
            // getQrTypeModels before any tap can happen.
            adapter = GenerateQrcodeAdapter(GenerateQrcodeModel.getModels()).also { rvAdapter ->
                if (isForResult) {
                    rvAdapter.setList(GenerateQrcodeModel.getQrTypeModels())
                }
                rvAdapter.setOnItemClickListener ( { adapter, view, position ->
                    if (isForResult) {
                        Intent().apply {
                            // In result mode item n maps to type n + 1, so the first item opens
                            // type 1.
                            putExtra("type", position + 1)
                            putExtra("result", true)
                            setClass(mActivity, GenerateQrcodeActivity::class.java)
                            resultLauncher?.launch(this)
                        }
                    } else {
                        // Normally index 0 is the scanner entry, and index n opens type n
                        // directly.
                        if (position == 0){
                            ScanCodeActivity.start(mActivity, "Qr")
                        } else {
                            GenerateQrcodeActivity.start(mActivity, position)
                        }
                    }
                })
            }
        }
        // The registration result is kept in resultLauncher, which the click lambda uses to start
        // the form.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val intent: Intent? = result.data
                val model: ScaningCodeModel? = intent?.getParcelableExtra<ScaningCodeModel?>("model")
                // Forces the returned model to type 2 and writes it back into the same intent. A
                // missing model puts a null "model" extra.
                model?.type = 2
                intent?.putExtra("model", model)
                // Only RESULT_OK is relayed; a cancelled form leaves this screen open.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    // 按 id 查找 View 并缓存
    private fun getCachedView(viewId: Int): View? {
        // Unlike the form activity's lookup, this one is private. Null results are still left
        // uncached.
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    // 忽略间隔过短的重复点击
    class DebouncedClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val activity: GenerateQrcodetypeActivity
    ) : View.OnClickListener {
        /**
         * Example with a 200 ms delay and the last tap at 1000: a tap at 1150 is ignored (150 is
         * not over 200), while one at 1250 stores 1250 and closes the activity.
         */
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            val lastTime = ViewTagUtils.getLongTag(view)

            // Checkable views skip the time check, so every click on them counts.
            if (currentTime - lastTime > delayMillis || view is Checkable) {
                ViewTagUtils.setLongTag(view, currentTime)
                activity.finish()
            }
        }
    }

    /**
     * A posted FinishEvent closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        finish()
    }
}
