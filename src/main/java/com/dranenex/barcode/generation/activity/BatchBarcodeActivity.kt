/*
 * Manages a batch list of barcode or QR-code entries: each entry is created or edited on another
 * screen, returned as a model, saved with LitePal and shown in a RecyclerView through
 * BarcodeAdapter. init reads the type, builds the list and adapter, registers the result launcher
 * and adds the "add" footer. Footer clicks count uses per type in shared preferences and reach
 * launchAddScreen through onAdClosed. An item click stores clickPosition and toggles an edit
 * panel. The panel's edit, delete and cancel actions read or clear clickPosition, and
 * handleScanResult writes returned models back at that position or at the top.
 */
package com.dranenex.barcode.generation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.BarcodeAdapter
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.ViewTagUtils
import org.jetbrains.anko.internals.AnkoInternals
import org.litepal.LitePal

class BatchBarcodeActivity : AdActivity() {

    /**
     * Lookups by view id are memoised here. A null result from findViewById is not kept, because
     * getOrPut treats a stored null as absent and looks the view up again on the next call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Read from the "type" extra in init, with a default of 1. It picks the screen launched for
     * add and edit, the top bar title and the preference counter used by the footer.
     */
    private var type = 1 // 1 = barcode, otherwise QR code

    /**
     * Holds the selected row index, with -1 meaning none. handleItemClick sets it. editItem keeps
     * it so the returned model replaces that row, while deleteItem, the cancel handlers and
     * handleScanResult reset it to -1.
     */
    private var clickPosition = -1
    /**
     * Both are assigned in init. After each change, models is handed to the adapter again with
     * setList and notifyDataSetChanged.
     */
    lateinit var madapter: BarcodeAdapter
    lateinit var models: ArrayList<ScaningCodeModel>
    /**
     * Registered in init. Until then the safe-call launches in this class do nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null


    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id)
        }
    }
    /**
     * Both branches go through resultLauncher, so the returned model arrives in handleScanResult.
     * Barcodes open AddBarcodeActivity with no extras; QR codes open GenerateQrcodetypeActivity
     * with "result" set to true.
     */
    private fun launchAddScreen() {
        if (type==1){
            val intent = Intent(mActivity, AddBarcodeActivity::class.java)
            resultLauncher?.launch(intent)
        }else{
            val intent = Intent()
            intent.setClass(mActivity, GenerateQrcodetypeActivity::class.java)
            intent.putExtra("result", true)
            resultLauncher?.launch(intent)
        }
    }

    /**
     * Only RESULT_OK is handled. A returned model is tagged typescan = 2 and saved before it goes
     * into the list. An edited row replaces the entry at clickPosition; a new one is inserted at
     * index 0. The list and footer are refreshed even when no "model" extra came back. Any other
     * result only clears the selection.
     */
    private fun handleScanResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val model: ScaningCodeModel? = data?.getParcelableExtra<ScaningCodeModel>("model")
            model?.apply {
                typescan = 2
                save()
                if (clickPosition != -1) {
                    models.removeAt(clickPosition)
                    models.add(clickPosition, this)
                    clickPosition = -1
                } else {
                    models.add(0, this)
                }
            }
            madapter.setList(models)
            madapter.notifyDataSetChanged()
            addFooterViews()
        } else {
            // A cancelled edit leaves no row selected, so the next add inserts.
            clickPosition = -1
        }
    }

    /**
     * Records the position first, then toggles the edit panel and the overlay image. A second item
     * click therefore hides the panel again while still moving the selection to the new row.
     */
    private fun handleItemClick(baseAdapter: BaseQuickAdapter<*, *>, clickedView: View, position: Int) {
        clickPosition = position
        val editView = (getCachedView(R.id.edit) as ConstraintLayout)
        editView.visibility = if (editView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        val imageView = (getCachedView(R.id.ivmc) as ImageView)
        imageView.visibility = if (imageView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * An empty list shows a toast instead of opening the preview. Otherwise the whole list is
     * passed on together with the current type.
     */
    private fun showPreview(view: View) {
        if (models.isEmpty()) {
            Toast.makeText(this, "请先添加", Toast.LENGTH_SHORT).show()
        } else {
            BatchBarcodeshowActivity.start(mActivity, models,type)
        }
    }

    /**
     * Toggles the panel, then sends the selected row's model as the "model" extra. For QR codes
     * this opens GenerateQrcodeActivity directly, not the type picker used for adding.
     * clickPosition is left set so that handleScanResult replaces this row.
     */
    private fun editItem(view: View) {
        val editView = (getCachedView(R.id.edit) as ConstraintLayout)
        editView.visibility = if (editView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        val imageView = (getCachedView(R.id.ivmc) as ImageView)
        imageView.visibility = if (imageView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        if (type==1){
            val intent = Intent()
            intent.setClass(mActivity, AddBarcodeActivity::class.java)
            intent.putExtra("model", madapter.getItem(clickPosition))
            resultLauncher?.launch(intent)
        }else{
            val intent = Intent()
            intent.setClass(mActivity, GenerateQrcodeActivity::class.java)
            intent.putExtra("result", true)
            intent.putExtra("model", madapter.getItem(clickPosition))
            resultLauncher?.launch(intent)
        }
    }

    /**
     * The model is read from the adapter before the list entry is removed. Its id is then used to
     * delete the stored record, and the footer is rebuilt so that it matches the new list size.
     */
    private fun deleteItem(view: View) {
        val editView = (getCachedView(R.id.edit) as ConstraintLayout)
        editView.visibility = if (editView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        val imageView = (getCachedView(R.id.ivmc) as ImageView)
        imageView.visibility = if (imageView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        val model: ScaningCodeModel = madapter.getItem(clickPosition)
        LitePal.delete(ScaningCodeModel::class.java, model.id.toLong())
        models.removeAt(clickPosition)
        clickPosition = -1
        madapter.setList(models)
        madapter.notifyDataSetChanged()
        addFooterViews()
    }

    /**
     * Hides the panel by toggling it and drops the selection, so the next returned model is
     * inserted at the top.
     */
    private fun exitEditMode(view: View) {
        val editView = (getCachedView(R.id.edit) as ConstraintLayout)
        editView.visibility = if (editView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        val imageView = (getCachedView(R.id.ivmc) as ImageView)
        imageView.visibility = if (imageView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        clickPosition = -1
    }

    /**
     * Does the same as exitEditMode; it is wired to the overlay image instead of the cancel text.
     */
    private fun dismissEditMode(view: View) {
        val editView = (getCachedView(R.id.edit) as ConstraintLayout)
        editView.visibility = if (editView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        val imageView = (getCachedView(R.id.ivmc) as ImageView)
        imageView.visibility = if (imageView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        clickPosition = -1
    }

    /**
     * Fresh views are inflated from the addcode layout on every call. An empty list uses one as
     * the adapter's empty view and removes the footers. A non-empty list replaces the footers with
     * the other view, so at most one footer is ever present.
     */
    private fun addFooterViews() {
        val firstFooterView = LayoutInflater.from(mActivity).inflate(R.layout.addcode, null)
        val emptyFooterView = LayoutInflater.from(mActivity).inflate(R.layout.addcode, null)
        if (models.isEmpty()) {
            madapter.setEmptyView(emptyFooterView)
            madapter.removeAllFooterView()
        } else {
            madapter.removeAllFooterView()
            madapter.addFooterView(firstFooterView)
        }
        firstFooterView.setOnClickListener { onFirstFooterClick(it) }
        emptyFooterView.setOnClickListener { onSecondFooterClick(it) }
    }

    /**
     * The counter lives in the "LuckyPrivacy" preferences, under "plsm" for barcodes and "tjewm"
     * for QR codes, and persists across launches. Stored values 0, 1 and 2 are incremented and
     * open the add screen directly. At 3 the counter stops changing and every later click calls
     * startAdFlow instead.
     */
    private fun onFirstFooterClick(view: View) {
        if (type==1){
            val sharedPreferences = mActivity.getSharedPreferences("LuckyPrivacy",Context.MODE_PRIVATE)
            val i = sharedPreferences.getInt("plsm",0)
            if (i < 3) {
                sharedPreferences.edit().putInt("plsm",i + 1).apply()
                onAdClosed()
            } else {
                startAdFlow()
            }
        }else{
            val sharedPreferences = mActivity.getSharedPreferences("LuckyPrivacy",Context.MODE_PRIVATE)
            val i = sharedPreferences.getInt("tjewm",0)
            if (i < 3) {
                sharedPreferences.edit().putInt("tjewm",i + 1).apply()
                onAdClosed()
            } else {
                startAdFlow()
            }
        }
    }

    /**
     * Same counting logic as onFirstFooterClick; it is attached to the empty-list view.
     */
    private fun onSecondFooterClick(view: View) {
        if (type==1){
            val sharedPreferences = mActivity.getSharedPreferences("LuckyPrivacy",Context.MODE_PRIVATE)
            val i = sharedPreferences.getInt("plsm",0)
            if (i < 3) {
                sharedPreferences.edit().putInt("plsm",i + 1).apply()
                onAdClosed()
            } else {
                startAdFlow()
            }
        }else{
            val sharedPreferences = mActivity.getSharedPreferences("LuckyPrivacy",Context.MODE_PRIVATE)
            val i = sharedPreferences.getInt("tjewm",0)
            if (i < 3) {
                sharedPreferences.edit().putInt("tjewm",i + 1).apply()
                onAdClosed()
            } else {
                startAdFlow()
            }
        }
    }

    /**
     * Also called directly for the first three adds. Posting to the top bar defers launchAddScreen
     * until the current callback has returned.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        (getCachedView(R.id.topBar) as QMUITopBarLayout).post { launchAddScreen() }
    }

    /**
     * Layout inflated for this screen.
     */
    override fun getLayoutId(): Int = R.layout.activity_batch_barcode

    /**
     * models is created before setList and addFooterViews read it. The launcher is registered
     * before any footer exists that could launch through it.
     */
    override fun init() {
        preInit()
        type = intent.getIntExtra("type", 1)
        if (type==1){
            (getCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("批量生成条形码").setTextColor(Color.parseColor("#ffffff"))
        }else{
            (getCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("批量生成二维码").setTextColor(Color.parseColor("#ffffff"))
        }
        // Back finishes the activity through a 200 ms debounce.
        val backButton = (getCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton()
        backButton.setOnClickListener(DebouncedClickListener(backButton, 200, this))
        (getCachedView(R.id.rv) as RecyclerView).layoutManager = LinearLayoutManager(mActivity)
        madapter = BarcodeAdapter()
        (getCachedView(R.id.rv) as RecyclerView).adapter = madapter
        models = arrayListOf()
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleScanResult(result)
        }
        madapter.setList(models)
        madapter.setOnItemClickListener { baseAdapter, clickedView, position ->
            handleItemClick(baseAdapter, clickedView, position)
        }
        addFooterViews()
        (getCachedView(R.id.qib1) as QMUIAlphaImageButton).setOnClickListener { showPreview(it) }
        (getCachedView(R.id.tv1) as QMUIAlphaTextView).setOnClickListener { editItem(it) }
        (getCachedView(R.id.tv2) as QMUIAlphaTextView).setOnClickListener { deleteItem(it) }
        (getCachedView(R.id.tv3) as QMUIAlphaTextView).setOnClickListener { exitEditMode(it) }
        (getCachedView(R.id.ivmc) as ImageView).setOnClickListener { dismissEditMode(it) }
    }

    /**
     * Passes type as the "type" extra that init reads.
     */
    companion object Starter {
        fun start(context: Context, type: Int) {
            AnkoInternals.internalStartActivity(context, BatchBarcodeActivity::class.java, arrayOf("type" to type))
        }
    }

    /**
     * Keeps the last accepted click time as a long tag on the view given to the constructor, not
     * on the view passed to onClick. An accepted click finishes the activity.
     */
    class DebouncedClickListener(view: View, interval: Long, activity: BatchBarcodeActivity) : View.OnClickListener {
        private val view: View
        private val INTERVAL: Long
        private val activity: BatchBarcodeActivity
        init {
            this.view = view
            this.INTERVAL = interval
            this.activity = activity
        }

        override fun onClick(view: View?) {
            /**
             * 通过它，点击事件就不会重复触发
             */
            val currentTime: Long = System.currentTimeMillis()
            // Worked example: with an interval of 200 and a stored time of 1000, a click at 1150
            // is ignored and one at 1250 is accepted. A Checkable view is accepted every time.
            if (currentTime - ViewTagUtils.getLongTag(this.view) > INTERVAL || this.view is Checkable) {
                ViewTagUtils.setLongTag(this.view, currentTime)
                activity.finish()
            }
        }

    }
}
