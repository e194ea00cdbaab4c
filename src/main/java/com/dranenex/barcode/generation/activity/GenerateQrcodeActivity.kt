/*
 * Shows an input form for one of seven QR code content types and turns what the user typed into a
 * text payload. The type comes from the "type" extra, or else from the ewmtype of a
 * ScaningCodeModel passed as "model". init resolves that type, shows the matching input group and
 * refills it from the model. The generate button then runs generateCode, which writes the fields
 * into the shared model and stores the payload in BarcodeUtils.pendingText. In result mode the
 * payload, remark and model go back to the caller and the screen closes; otherwise
 * QrcodeModifyActivity opens with the model.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.entity.FinishEvent
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeUtils

import kotlin.Pair

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class GenerateQrcodeActivity : AdActivity() {

    /**
     * Read from the "result" extra. It decides whether a generated payload is returned with
     * setResult or passed on to QrcodeModifyActivity.
     */
    private var isForResult: Boolean = false
    /**
     * Type code 1 to 7, used by both fillFieldsFromModel and generateCode. For any other value no
     * input group is switched in and the generate button does nothing.
     */
    private var qrcodeType: Int = 1
    /**
     * Starts as an empty model and is replaced by the intent's "model" extra only when no "type"
     * extra is present. generateCode fills it before it is returned or passed on.
     */
    private var model: ScaningCodeModel = ScaningCodeModel()
    /**
     * Views found by id are kept here, so repeated lookups in generateCode skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        fun start(context: Context, type: Int) {
            // Starting through here always supplies "type", so init takes the type branch and
            // never reads a "model" extra.
            context.startActivity<GenerateQrcodeActivity>(Pair("type", type))
        }
    }

    /**
     * Holds the input group now visible. It must be set in init before fillFieldsFromModel runs,
     * because showInputView reads it first.
     */
    private lateinit var currentShowView: View

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_qrcode
    }

    override fun init() {
        getCachedView(R.id.topBar).let {  bar ->
            (bar as QMUITopBarLayout).setTitle("生成二维码").setTextColor(Color.parseColor("#ffffff"))
            // The left top-bar button just closes the screen without setting a result.
            bar.addLeftImageButton(R.drawable.ic_back_24dp_white, R.id.topbar_right_change_button).setOnClickListener{
                finish()
            }
        }
        // A "type" extra wins. Without one, the "model" extra is required, and the !! throws if it
        // is missing.
        if (intent.hasExtra("type")) qrcodeType = intent.getIntExtra("type", 1) else {
            model = intent.getParcelableExtra<ScaningCodeModel>("model")!!
            qrcodeType = model.ewmtype
        }
        // Marks the model as a generated record. The result paths set 2 again just before
        // returning it.
        model.type = 2
        // Seeds the visible group with the text input, so the first showInputView call hides it
        // unless type 1 is chosen.
        currentShowView = getCachedView(R.id.ll_qrcode_text) as LinearLayout

        // Must run after qrcodeType is resolved, since the input group and prefilled fields depend
        // on it.
        fillFieldsFromModel()
        getCachedView(R.id.ib_generate).let { button ->
            (button as QMUIAlphaImageButton).setOnClickListener{
                generateCode()
            }
        }
        // Read after the click listener is attached. This is harmless because clicks are handled
        // only after init returns.
        isForResult = intent.getBooleanExtra("result", false)
    }

    /**
     * Reads the form for the current type, builds the payload and finishes with one of three
     * outcomes: an empty-input toast, a returned result, or launching QrcodeModifyActivity.
     */
    private fun generateCode() {
        println("clickPosition=$qrcodeType")
        // The remark is copied into the model before branching, so every type carries it in tv6
        // and mark.
        model.tv6 = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
        model.mark = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
        val intent = Intent()

        // Types 1, 2, 4 and 5 have a single field and hand off to handleResult. Types 3, 6 and 7
        // check their own required fields, build a multi-line payload and return or forward it
        // themselves.
        when (qrcodeType) {
            1 -> {
                model.tv1 = (getCachedView(R.id.et_qrcode_text) as EditText).text.toString()
                model.tv6 = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                model.tvname1 = "文本"
                // The payload is the label plus the field text, for example "abc" gives "文本：abc".
                // The field's hint becomes the toast shown when the field is empty.
                handleResult("文本："+(getCachedView(R.id.et_qrcode_text) as EditText).text,(getCachedView(R.id.et_qrcode_text) as EditText).hint.toString())
            }
            2 -> {
                model.tv1 = (getCachedView(R.id.et_qrcode_phone) as EditText).text.toString()
                model.tv6 = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                model.tvname1 = "电话"
                handleResult("电话:"+(getCachedView(R.id.et_qrcode_phone) as EditText).text,(getCachedView(R.id.et_qrcode_phone) as EditText).hint.toString())
            }
            3 -> {
                val wifiName = (getCachedView(R.id.et_qrcode_wifi) as EditText).text.toString()
                // Only the network name is required; an empty password is accepted. The toast
                // reuses the name field's hint.
                if(wifiName.isEmpty()){
                    Toast.makeText(this, (getCachedView(R.id.et_qrcode_wifi) as EditText).hint, Toast.LENGTH_SHORT).show()
                    return
                }
                val pwd = (getCachedView(R.id.et_qrcode_wifi_pwd) as EditText).text.toString()
                // Set before the mode check so both paths see it. Example: name "n", password "p"
                // and security "WPA" give "网络名称:n\n密码:p\n安全性:WPA".
                BarcodeUtils.pendingText = "网络名称:$wifiName\n密码:$pwd\n安全性:${(getCachedView(R.id.tv_qrcode_wifi_security) as EditText).text}"
                // Result mode copies each field and its label into the model, returns "mark",
                // "str" and "model", then finishes.
                if (isForResult) {
                    model.tv1 = (getCachedView(R.id.et_qrcode_wifi) as EditText).text.toString()
                    model.tv2 = (getCachedView(R.id.et_qrcode_wifi_pwd) as EditText).text.toString()
                    model.tv3 = (getCachedView(R.id.tv_qrcode_wifi_security) as EditText).text.toString()
                    model.tv6 = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                    model.codestr = BarcodeUtils.pendingText
                    model.mark = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                    model.ewmtype = qrcodeType
                    model.tvname1 = "网络名称"
                    model.tvname2 = "密码"
                    model.tvname3 = "安全性"
                    intent.putExtra("mark",(getCachedView(R.id.et_qrcode_mark) as EditText).text.toString())
                    intent.putExtra("str", BarcodeUtils.pendingText)
                    intent.putExtra("model", model)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    // Outside result mode the model goes to the editing screen and this activity
                    // stays open.
                    QrcodeModifyActivity.launch(this, model)
                }
            }
            4 -> {
                model.tv1 = (getCachedView(R.id.et_qrcode_web) as EditText).text.toString()
                model.tvname1 = "网址"
                handleResult("网址："+(getCachedView(R.id.et_qrcode_web) as EditText).text,(getCachedView(R.id.et_qrcode_web) as EditText).hint.toString())
            }

            5 -> {
                model.tv1 = (getCachedView(R.id.et_qrcode_email) as EditText).text.toString()
                model.tvname1 = "邮箱"
                handleResult("邮箱："+(getCachedView(R.id.et_qrcode_email) as EditText).text,(getCachedView(R.id.et_qrcode_email) as EditText).hint.toString())
            }
            6 -> {
                val name = (getCachedView(R.id.et_qrcode_name) as EditText).text.toString()
                // Name and then phone are checked in that order. The first empty one shows its
                // toast and stops generation.
                if (name.isEmpty()) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                val phoneNumber = (getCachedView(R.id.et_qrcode_card_phone) as EditText).text.toString()
                if (phoneNumber.isEmpty()) {
                    Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                val company = (getCachedView(R.id.et_qrcode_company) as EditText).text.toString()
                val position = (getCachedView(R.id.et_qrcode_position) as EditText).text.toString()
                val email = (getCachedView(R.id.et_qrcode_card_email) as EditText).text.toString()
                // Name, phone and remark are always written; company, position and email lines only
                // when they are non-empty. Example: name "A", phone "1" and the rest empty give
                // "姓名：A\n电话：1\n备注：".
                val builder = StringBuffer()
                builder.append("姓名：").append(name)
                builder.append("\n电话：").append(phoneNumber)
                if (company.isNotEmpty()) {
                    builder.append("\n公司：").append(company)
                }
                if (position.isNotEmpty()) {
                    builder.append("\n职位：").append(position)
                }
                if (email.isNotEmpty()) {
                    builder.append("\nEmail：").append(email)
                }
                builder.append("\n备注：").append((getCachedView(R.id.et_qrcode_mark) as EditText).text.toString())
                BarcodeUtils.pendingText = builder.toString()
                // Unlike the Wi-Fi and location branches, this result also carries "ewmtype" as a
                // separate extra.
                if (isForResult) {
                    intent.putExtra("str", BarcodeUtils.pendingText)
                    intent.putExtra("mark", (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString())
                    intent.putExtra("ewmtype", qrcodeType)
                    model.codestr = builder.toString()
                    model.mark = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                    model.ewmtype = qrcodeType
                    model.type = 2
                    model.tv1 = name
                    model.tv2 = phoneNumber
                    model.tv3 = company
                    model.tv4 = position
                    model.tv5 = email
                    model.tv6 = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                    model.tvname1 = "姓名"
                    model.tvname2 = "电话"
                    model.tvname3 = "公司"
                    model.tvname4 = "职位"
                    model.tvname5 = "Email"
                    intent.putExtra("model", model)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    QrcodeModifyActivity.launch(this, model)
                }
            }
            7 -> {
                val location = (getCachedView(R.id.et_qrcode_location) as EditText).text.toString()
                // Only the location name is required. Longitude and latitude are taken as typed,
                // even when empty.
                if (location.isEmpty()) {
                    Toast.makeText(this, (getCachedView(R.id.et_qrcode_location) as EditText).hint, Toast.LENGTH_SHORT).show()
                    return
                }
                val longitude = (getCachedView(R.id.et_qrcode_longitude) as EditText).text.toString()
                val latitude = (getCachedView(R.id.et_qrcode_latitude) as EditText).text.toString()
                // Example: location "L", longitude "1" and latitude "2" give "位置:L\n经度:1\n纬度:2".
                BarcodeUtils.pendingText = "位置:$location\n经度:$longitude\n纬度:$latitude"
                if (isForResult) {
                    intent.putExtra("str", BarcodeUtils.pendingText)
                    intent.putExtra("mark", (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString())
                    model.tv1 = location
                    model.tv2 = longitude
                    model.tv3 = latitude
                    model.tvname1 = "位置"
                    model.mark = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                    model.codestr = BarcodeUtils.pendingText
                    model.ewmtype = qrcodeType
                    model.tvname2 = "经度"
                    model.tvname3 = "纬度"
                    intent.putExtra("model", model)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    QrcodeModifyActivity.launch(this, model)
                }
            }

        }

    }

    /**
     * Shared by the single-field types. content is the prefixed payload, and emptyMessage is shown
     * when the field copied into model.tv1 is empty.
     */
    private fun handleResult(content: String, emptyMessage: String) {
        // content starts with its type's label, so the field's own text (tv1) tells it is empty.
        if (model.tv1.isEmpty()) {
            // Nothing is stored or returned on empty input.
            Toast.makeText(this, emptyMessage, Toast.LENGTH_SHORT).show()
        } else {
            // Stored in both modes, so the next screen can read the payload.
            BarcodeUtils.pendingText = content
            if (isForResult) {
                // A fresh intent, separate from the unused one built in generateCode.
                val intent = Intent()
                intent.putExtra("str", content)
                intent.putExtra("ewmtype", qrcodeType)
                intent.putExtra("mark", (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString())
                model.codestr = content
                model.mark = (getCachedView(R.id.et_qrcode_mark) as EditText).text.toString()
                model.ewmtype = qrcodeType
                // Forces the generated-record type again, since the model may have come from the
                // caller.
                model.type = 2
                intent.putExtra("model", model)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                QrcodeModifyActivity.launch(this, model)
            }
        }
    }

    /**
     * Shows the input group for qrcodeType. Fields are prefilled only when the launching intent
     * carried a "model" extra, with tv1 to tv5 mapped onto that type's fields in order.
     */
    private fun fillFieldsFromModel() {
        val hasModel = intent.hasExtra("model")

        // The remark is restored from tv6 whatever the type, matching where generateCode stores
        // it.
        if (hasModel) {
            (getCachedView(R.id.et_qrcode_mark) as EditText).setText(model.tv6)
        }
        when (qrcodeType) {
            1 -> {
                showInputView(getCachedView(R.id.ll_qrcode_text) as LinearLayout)
                if (hasModel) {
                    (getCachedView(R.id.et_qrcode_text) as EditText).setText(model.tv1)
                }
            }
            2 -> {
                showInputView(getCachedView(R.id.ll_qrcode_phone) as LinearLayout)
                if (hasModel) {
                    (getCachedView(R.id.et_qrcode_phone) as EditText).setText(model.tv1)
                }
            }
            3 -> {
                showInputView(getCachedView(R.id.ll_qrcode_wifi) as LinearLayout)
                if (hasModel) {
                    (getCachedView(R.id.et_qrcode_wifi) as EditText).setText(model.tv1)
                    (getCachedView(R.id.et_qrcode_wifi_pwd) as EditText).setText(model.tv2)
                    (getCachedView(R.id.tv_qrcode_wifi_security) as EditText).setText(model.tv3)
                }
            }
            4 -> {
                showInputView(getCachedView(R.id.ll_qrcode_web) as LinearLayout)
                if (hasModel) {
                    (getCachedView(R.id.et_qrcode_web) as EditText).setText(model.tv1)
                }
            }

            5 -> {
                showInputView(getCachedView(R.id.ll_qrcode_email) as LinearLayout)
                if (hasModel) {
                    (getCachedView(R.id.et_qrcode_email) as EditText).setText(model.tv1)
                }
            }
            6 -> {
                showInputView(getCachedView(R.id.ll_qrcode_card) as LinearLayout)
                if (hasModel) {
                    (getCachedView(R.id.et_qrcode_name) as EditText).setText(model.tv1)
                    (getCachedView(R.id.et_qrcode_card_phone) as EditText).setText(model.tv2)
                    (getCachedView(R.id.et_qrcode_company) as EditText).setText(model.tv3)
                    (getCachedView(R.id.et_qrcode_position) as EditText).setText(model.tv4)
                    (getCachedView(R.id.et_qrcode_card_email) as EditText).setText(model.tv5)
                }
            }

            7 -> {
                showInputView(getCachedView(R.id.ll_qrcode_location) as LinearLayout)
                if (hasModel) {
                    (getCachedView(R.id.et_qrcode_location) as EditText).setText(model.tv1)
                    (getCachedView(R.id.et_qrcode_longitude) as EditText).setText(model.tv2)
                    (getCachedView(R.id.et_qrcode_latitude) as EditText).setText(model.tv3)
                }
            }
        }
    }

    // 隐藏当前输入区域，显示新的输入区域
    private fun showInputView(view: View) {
        // Skips hiding when the same group is requested, so that group never flickers to GONE
        // before being shown again.
        if (currentShowView != view) {
            currentShowView.visibility = View.GONE
        }
        currentShowView = view
        currentShowView.visibility = View.VISIBLE
    }

    /**
     * EventBus calls this on the main thread when a FinishEvent is posted, and the screen closes
     * without a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        finish()
    }

    // 按 id 查找 View 并缓存
    fun getCachedView(viewId: Int): View? {
        // Returns the cached view, or looks it up and caches it. A null lookup is not cached, so
        // an id missing from the layout is searched again on each call.
        return viewCache[viewId] ?: findViewById<View?>(viewId).also {
            if (it != null) viewCache[viewId] = it
        }
    }
}
