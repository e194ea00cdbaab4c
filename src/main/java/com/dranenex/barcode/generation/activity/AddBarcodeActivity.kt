/*
 * Lets the user enter or edit a barcode's content and note, then returns it to the caller as an
 * activity result. If the starting intent carries a "model" extra, its fields fill the two edit
 * boxes, and the same object is sent back, so its identity carries through. The submit button
 * validates, copies the fields into the model and finishes with RESULT_OK. The back button
 * finishes without a result, through DebouncedClickListener.
 */
package com.dranenex.barcode.generation.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.entity.ScaningCodeModel

class AddBarcodeActivity : AdActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_add_bardcode
    }

    override fun init() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("添加条形码").setTextColor(Color.parseColor("#ffffff"))
        val backButton = (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton()
        // A back click within 200 ms of the last handled one is ignored, so a fast double tap does
        // not finish twice.
        backButton.setOnClickListener(DebouncedClickListener(backButton, 200L, this))
        if (intent.hasExtra("model")) {
            val model = intent.getParcelableExtra<ScaningCodeModel>("model")
            (findCachedView(R.id.ed1) as EditText).setText(model?.codestr)
            (findCachedView(R.id.ed2) as EditText).setText(model?.mark)
        }
        (findCachedView(R.id.qib1) as QMUIAlphaImageButton).setOnClickListener(this::submitBarcode)
    }

    private fun submitBarcode(view: View) {
        // Trimming applies only to this check: "   " is rejected, but " 123 " is saved with its
        // spaces.
        if ((findCachedView(R.id.ed1) as EditText).text.trim().isEmpty()) {
            Toast.makeText(this@AddBarcodeActivity, "请输入条码内容", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent()
        // An edited row keeps its stored id, so saving it updates that row.
        val model = getIntent().getParcelableExtra<ScaningCodeModel>("model") ?: ScaningCodeModel()
        model.codestr = (findCachedView(R.id.ed1) as EditText).text.toString()
        model.mark = (findCachedView(R.id.ed2) as EditText).text.toString()
        // Every save sets type to 1, including edits of an existing model.
        model.type = 1
        intent.putExtra("model", model)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks up a view by id, remembering views that were found
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // A view that is not found is not cached, so it is searched for again on the next
            // call.
            cachedView = findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }
}
