package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Toast
import com.king.zxing.k_2
import com.king.zxing.n
import com.luck.picture.lib.l0
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.util.MediaUtils
import com.dranenex.barcode.generation.util.PictureEngine
import g.b.d.r
import kotlinx.android.synthetic.main.activity_scan_qrrcode.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScanQrcodeActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_scan_qrrcode

    private var scanner: k_2? = null

    override fun initViews() {
        topbar.q("二维码")
        topbar.m().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        topbar.o("相册", R.id.top_bar_right_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pickImageFromAlbum()
                }
            })

        // Kept in the field so onDestroy and the flash button can reach it; the local var shadows
        // that field.
        var scanner = n(this, previewView);
        this.scanner = scanner;
        scanner.g(object : k_2.a {
            override fun b(result: r?): Boolean {
                // Live scans pass the result's own timestamp and no image path; the !! throws if
                // result is null.
                openDetailScreen(result!!.g(), result.f(), null)
                return false
            }
        })
        this.scanner?.d()
        alphaImageButton.setOnClickListener { if (this.scanner != null) this.scanner?.b(!this.scanner!!.c()) }
    }

    override fun onDestroy() {
        // Called before super.onDestroy(); the ?. skips it when scanner was never assigned.
        scanner?.a()
        super.onDestroy()
    }

    private fun pickImageFromAlbum() {
        var selector = l0.a(this@ScanQrcodeActivity)
            .e(com.luck.picture.lib.b1.a.q())
        selector.c(false)
        selector.d(1)
        selector.e(R.style.pictureSelectStyle)
        selector.b(PictureEngine.create())
        selector.a(object : com.luck.picture.lib.h1.j_2<com.luck.picture.lib.e1.a> {
            override fun a(result: MutableList<com.luck.picture.lib.e1.a>) {
                // Only the first picked item is used; an empty result list would throw here.
                var realPath = MediaUtils.getPath(result[0])
                val text = com.king.zxing.u.a.d(realPath)
                if (text == null || text.isEmpty()) {
                    Toast.makeText(this@ScanQrcodeActivity, "扫描失败！", Toast.LENGTH_SHORT).show()
                } else {
                    // Zero stands for no timestamp, so the detail time becomes the current time.
                    openDetailScreen(0, text, realPath)
                }
            }

            override fun onCancel() {

            }
        })
    }

    private fun openDetailScreen(timestamp: Long, text: String, imagePath: String?) {
        // 日期格式化
        val calendar: Calendar = Calendar.getInstance()
        // Calendar.getInstance() already holds the current time; it is replaced only by a nonzero
        // timestamp.
        if (timestamp != 0L) calendar.setTimeInMillis(timestamp)
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)

        val time: String = format.format(calendar.time)

        println("timestamp=$timestamp")
        println("text=$text")
        println("time=$time")
        startActivity<ScanDetailsActivity>(
            "time" to time,
            "content" to text,
            "imagePath" to imagePath,
        );
    }
}
