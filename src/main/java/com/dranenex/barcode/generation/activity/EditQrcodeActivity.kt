/*
 * Lets the user edit the marks of scanned codes passed in under the "models" extra, shown in a
 * RecyclerView through EditAdapter. Dialogs opened from item clicks change marks only in memory.
 * The tv_delete action writes the current mark to the database for one row or for every row with
 * the same codestr, and tv_shanchu removes a row outright. The save button starts the ad flow, and
 * saveAndFinish runs from onAdClosed, writing every mark by id and returning the list as the
 * result. The back button finishes without writing pending marks.
 */
package com.dranenex.barcode.generation.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.text.InputType
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.EditAdapter
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.ShareUtils
import kotlinx.android.synthetic.main.activity_edit_qrcode.*
import org.litepal.LitePal

class EditQrcodeActivity : AdActivity() {
    /**
     * The list read from the intent. deleteModel shrinks it and saveAndFinish writes and returns
     * it, so it is what the caller gets back.
     */
    lateinit var models: ArrayList<ScaningCodeModel>
    private lateinit var adapter: EditAdapter

    override fun init() {
        topBar.setTitle("文本")
            .setTextColor(Color.parseColor("#ffffff"))
        topBar.addLeftImageButton(R.mipmap.vector_drawable_back, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        // This listener does not save anything itself; saving happens in onAdClosed after the ad
        // flow it starts.
        val rightChildView = topBar.addRightTextButton("保存", R.id.right)
        rightChildView.setTextColor(Color.parseColor("#ffffff"))
        rightChildView.setOnClickListener {
            startAdFlow()
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // The cast throws if the launching intent carries no "models" extra, so callers must
        // always supply it.
        models = intent.getParcelableArrayListExtra<ScaningCodeModel>("models") as ArrayList<ScaningCodeModel>
        rv.layoutManager = LinearLayoutManager(mActivity)
        adapter = EditAdapter()
        rv.adapter = adapter
        adapter.setList(models)

        adapter.addChildClickViewIds(
            R.id.tv_delete,
            R.id.tv_copy,
            R.id.tv_share,
            R.id.tv_shanchu,
            R.id.tv_edit
        )
        // Item clicks and tv_edit open the same remark dialog. Both change only the in-memory mark
        // and refresh that row, leaving the database write to updateMark or saveAndFinish.
        adapter.setOnItemClickListener { adapter, view, position ->
            val builder = QMUIDialog.EditTextDialogBuilder(this)
            builder.setTitle("备注")
            builder.setDefaultText(this.adapter.getItem(position).mark)
            builder.setPlaceholder("在此输入备注")
            builder.setInputType(InputType.TYPE_CLASS_TEXT)
            builder.addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            builder.addAction("确定") { dialog, _ ->
                val text = builder.editText.text
                // An empty entry shows a toast and keeps the dialog open, so a mark cannot be
                // cleared to empty here.
                if (text.isNotEmpty()) {
                    this.adapter.getItem(position).mark = text.toString()
                    this.adapter.notifyItemChanged(position)
                    dialog.dismiss()
                } else {
                    Toast.makeText(this, "请输入备注", Toast.LENGTH_SHORT).show()
                }
            }.show()
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // This action writes the item's current in-memory mark to the database and removes
                // nothing, so an edit made just before is what gets stored.
                R.id.tv_delete -> {
                    // Ask whether to write the mark to this record only or to every record with the same code
                    val dialog = QMUIDialog.MessageDialogBuilder(this)
                    dialog.setMessage("替换")
                    dialog.setTitle("是否替换当前扫描相同码的所有备注?")
                    dialog.addAction("替换当前"){ dialogInterface, _ ->
                        updateMark(position, false)
                        dialogInterface.dismiss()
                    }.addAction("替换所有"){ dialogInterface, _ ->
                            updateMark(position, true)
                            dialogInterface.dismiss()
                    }.show()
                }

                R.id.tv_copy -> BarcodeUtils.copyToClipboard(
                    this.adapter.getItem(position).codestr
                )

                R.id.tv_share -> ShareUtils.shareText(
                    mActivity,
                    this.adapter.getItem(position).codestr
                )

                // tv_shanchu deletes: the row leaves the database and the list at once, with no
                // confirmation dialog.
                R.id.tv_shanchu -> deleteModel(this.adapter.getItem(position), position)

                R.id.tv_edit -> {
                    val builder = QMUIDialog.EditTextDialogBuilder(this)
                    builder.setTitle("备注")
                    builder.setDefaultText(this.adapter.getItem(position).mark)
                    builder.setPlaceholder("在此输入备注")
                    builder.setInputType(InputType.TYPE_CLASS_TEXT)
                    builder.addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    builder.addAction("确定") { dialog, _ ->
                        val text = builder.editText.text
                        if (text.isNotEmpty()) {
                            this.adapter.getItem(position).mark = text.toString()
                            this.adapter.notifyItemChanged(position)
                            dialog.dismiss()
                        } else {
                            Toast.makeText(this, "请输入备注", Toast.LENGTH_SHORT).show()
                        }
                    }.show()
                }
            }
        }
    }

    /**
     * Writes immediately, ahead of saveAndFinish. With isAll false the row is matched by codestr
     * and time: of two rows with codestr "A" and different times, only the clicked one is updated.
     * With isAll true, both get the mark.
     */
    private fun updateMark(position: Int, isAll: Boolean){
        val values = ContentValues()
        values.put("mark", adapter.getItem(position).mark)
        if (isAll) {
            LitePal.updateAll(
                ScaningCodeModel::class.java, values,
                "codestr = ?", adapter.getItem(position).codestr
            )
        } else {
            LitePal.updateAll(
                ScaningCodeModel::class.java, values,
                "codestr = ? and time =?",
                adapter.getItem(position).codestr,
                adapter.getItem(position).time
            )
        }
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
    }

    private fun deleteModel(model: ScaningCodeModel, position: Int) {
        // The database row goes first, then the same index leaves models, so the returned list no
        // longer holds it.
        model.delete()
        models.removeAt(position)
        adapter.notifyDataSetChanged()
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posting runs saveAndFinish from the view's message queue, after the ad-closing callback
        // has returned.
        topBar.post {
            saveAndFinish()
        }
    }

    /**
     * Each model's mark is written to its own row only; "替换所有" has already written a mark to
     * every row sharing its codestr.
     */
    fun saveAndFinish() {
        // A model deleted through tv_shanchu is already gone from models, so no update is issued
        // for it.
        for (model in models) {
            val values = ContentValues()
            values.put("mark", model.mark)
            LitePal.updateAll(
                ScaningCodeModel::class.java, values, "id = ?", model.id.toString()
            )
        }

        val data = Intent()
        // The caller receives the edited list, deletions included, under the same "models" key it
        // passed in.
        data.putParcelableArrayListExtra("models", models)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_qrcode
}
