/*
 * Screen fragment for building single QR codes of six kinds: a grid of types sets qrcodeType,
 * which swaps the visible input panel, and the generate button turns that panel's fields into a
 * content string and opens MakeQrResultActivity with it and the type. The generate click only asks
 * the ad base class to show an ad. The actual generation runs later, in onAdClosed.
 * currentShowView tracks the one panel made visible here and must start as the plain-text field so
 * it agrees with qrcodeType 0. Three buttons share a 200 ms repeat-click guard stored per view;
 * the other two open batch generation and history.
 */
package com.dranenex.barcode.generation.fragment

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.BatchDescActivity
import com.dranenex.barcode.generation.activity.HistoryActivity
import com.dranenex.barcode.generation.activity.MakeQrResultActivity
import com.dranenex.barcode.generation.activity.MakeQrsActivity
import com.dranenex.barcode.generation.ad.AdFragment
import com.dranenex.barcode.generation.adapter.GenerateQrcodeAdapter
import com.dranenex.barcode.generation.entity.GenerateQrcodeModel
import com.dranenex.barcode.generation.entity.GridSpaceItemDecoration
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime

import org.jetbrains.anko.support.v4.startActivity

class FragmentGenerateQrcode : AdFragment() {
    /**
     * Panel currently shown; switchShowView hides it before showing the next one, so type switches
     * never leave two panels visible.
     */
    private lateinit var currentShowView: View
    /**
     * Grid position of the chosen type; in both when blocks 0 to 5 read the text, phone, email,
     * card, web and Wi-Fi fields, and any other value does nothing.
     */
    private var qrcodeType = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_generate_qrcode
    }

    override fun initView() {
        super.initView()

        // Starts on the plain-text field to match the default qrcodeType of 0.
        currentShowView = requireView().findViewById<EditText>(R.id.et_qrcode_text)
        val adapter = GenerateQrcodeAdapter(GenerateQrcodeModel.getModels())
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.setCheckedPosition(position)) {
                qrcodeType = position
                // 更改界面
                showInputForType()
            }
        }
        val btnGenerateQrcode = requireView().findViewById<TextView>(R.id.ib_generate_qrcode)
        requireView().findViewById<RecyclerView>(R.id.recycler_generate_qrcode).addItemDecoration(
            GridSpaceItemDecoration(4, 28, 35)
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_generate_qrcode).layoutManager = GridLayoutManager(activity, 4)
        (requireView().findViewById<RecyclerView>(R.id.recycler_generate_qrcode).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.recycler_generate_qrcode).adapter = adapter

        // These labels go verbatim into the T: field of the Wi-Fi payload; the first entry is the
        // label for no security.
        val securityEntries = arrayOf("无", "WPA", "WEP")
        requireView().findViewById<TextView>(R.id.tv_qrcode_wifi_security).setOnClickListener { v ->
            val builder = QMUIDialog.MenuDialogBuilder(activity)
            builder.addItems(securityEntries) { dialog, which ->
                dialog.dismiss()
                // which is the menu index, so it maps straight into securityEntries.
                requireView().findViewById<TextView>(R.id.tv_qrcode_wifi_security).text = securityEntries[which]
            }
            builder.show()

        }

        btnGenerateQrcode.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 200ms 内的重复点击不响应
            if (currentTimeMillis - btnGenerateQrcode.getLastClickTime() > 200L || btnGenerateQrcode is Checkable) {
                btnGenerateQrcode.setLastClickTime(currentTimeMillis)
                // Nothing is generated here; the QR content is built in onAdClosed.
                showAdIfAllowed("funcSingleQrCode")
            }
        }
        val btnGenerateManyQrcode = requireView().findViewById<TextView>(R.id.ib_generate_many_qrcode)
        btnGenerateManyQrcode.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnGenerateManyQrcode.getLastClickTime() > 200L || btnGenerateManyQrcode is Checkable) {
                btnGenerateManyQrcode.setLastClickTime(currentTimeMillis)
                // When the feature is allowed, batch generation opens and one use is counted;
                // otherwise the batch description screen opens instead.
                if (FuncSwitchUtils.canUseFunc("funcBatchQrCode")){
                    startActivity<MakeQrsActivity>()
                    FuncSwitchUtils.countFuncUse("funcBatchQrCode")
                } else {
                    BatchDescActivity.start(mContext, 1002)
                }
            }
        }

        val tvHistory = requireView().findViewById<TextView>(R.id.tvHistory)
        tvHistory.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvHistory.getLastClickTime() > 200L || tvHistory is Checkable) {
                tvHistory.setLastClickTime(currentTimeMillis)
                startActivity<HistoryActivity>()
            }
        }
    }

    override fun onAdClosed() {
        // post defers generation to the button's message queue so it runs after the ad callback
        // returns; requireView throws if the fragment's view is gone by then.
        requireView().findViewById<TextView>(R.id.ib_generate_qrcode).post {
            generateQrcode()
        }
    }

    /**
     * 生成二维码
     */
    private fun generateQrcode() {
        // Branches mirror showInputForType, so each type reads the fields of the panel the user is
        // looking at.
        when (qrcodeType) {
            0 -> {
                val text = requireView().findViewById<EditText>(R.id.et_qrcode_text).text.toString()
                // An empty field shows its own hint as a toast instead of generating.
                generateOrToast(text, requireView().findViewById<EditText>(R.id.et_qrcode_text).hint.toString())
            }

            1 -> {
                val phone =
                    requireView().findViewById<EditText>(R.id.et_qrcode_phone).text.toString()
                generateOrToast(phone, requireView().findViewById<EditText>(R.id.et_qrcode_phone).hint.toString())
            }

            2 -> {
                val email =
                    requireView().findViewById<EditText>(R.id.et_qrcode_email).text.toString()
                generateOrToast(email, requireView().findViewById<EditText>(R.id.et_qrcode_email).hint.toString())
            }

            3 -> {
                val name =
                    requireView().findViewById<EditText>(R.id.et_qrcode_name).text.toString()
                // Name and phone are required; an empty one toasts its hint and returns before
                // anything is built.
                if (name.isEmpty()) {
                    Toast.makeText(activity, requireView().findViewById<EditText>(R.id.et_qrcode_name).hint, Toast.LENGTH_SHORT).show()
                    return
                }
                val cardPhone =
                    requireView().findViewById<EditText>(R.id.et_qrcode_card_phone).text.toString()
                if (cardPhone.isEmpty()) {
                    Toast.makeText(activity, requireView().findViewById<EditText>(R.id.et_qrcode_card_phone).hint, Toast.LENGTH_SHORT).show()
                    return
                }
                val company =
                    requireView().findViewById<EditText>(R.id.et_qrcode_company).text.toString()
                val position =
                    requireView().findViewById<EditText>(R.id.et_qrcode_position).text.toString()
                val cardEmail =
                    requireView().findViewById<EditText>(R.id.et_qrcode_card_email).text.toString()
                val sb = StringBuffer()
                sb.append("姓名：")
                    .append(name)
                    .append("\n电话：")
                    .append(cardPhone)
                if (company.isNotEmpty()) {
                    sb.append("\n公司：")
                        .append(company)
                }
                if (position.isNotEmpty()) {
                    sb.append("\n职位：")
                        .append(position)
                }
                if (cardEmail.isNotEmpty()) {
                    sb.append("\nEmail：")
                        .append(cardEmail)
                }
                // Stored in BarcodeUtils before opening the result screen, as generateOrToast does
                // for the single-field types.
                BarcodeUtils.pendingText = sb.toString()
                MakeQrResultActivity.start(
                    mActivity,
                    sb.toString(),
                    qrcodeType
                )
            }

            4 -> {
                val web = requireView().findViewById<EditText>(R.id.et_qrcode_web).text.toString()
                generateOrToast(web, requireView().findViewById<EditText>(R.id.et_qrcode_web).hint.toString())
            }

            5 -> {
                val wifi =
                    requireView().findViewById<EditText>(R.id.et_qrcode_wifi).text.toString()
                // The network name is required; password may be empty and then appears as an empty
                // P: field.
                if (wifi.isEmpty()) {
                    Toast.makeText(activity, requireView().findViewById<EditText>(R.id.et_qrcode_wifi).hint, Toast.LENGTH_SHORT).show()
                    return
                }
                val pwd =
                    requireView().findViewById<EditText>(R.id.et_qrcode_wifi_pwd).text.toString()
                val security =
                    requireView().findViewById<TextView>(R.id.tv_qrcode_wifi_security).text.toString()
                // Builds the Wi-Fi payload, e.g. security WPA, name Home and password abc give
                // WIFI:T:WPA;S:Home;P:abc;;.
                val wifiContent = "WIFI:T:" +
                        security +
                        ";S:" +
                        wifi +
                        ";P:" +
                        pwd +
                        ";;"
                MakeQrResultActivity.start(
                    mActivity,
                    wifiContent,
                    qrcodeType
                )
            }

            else -> {}
        }
    }

    /**
     * Shared by the single-field types: empty text toasts the hint, otherwise the text goes to
     * BarcodeUtils.pendingText and, with qrcodeType, to the result screen.
     */
    private fun generateOrToast(text: String, hint: String) {
        if (text.isEmpty()) {
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show()
        } else {
            BarcodeUtils.pendingText = text
            MakeQrResultActivity.start(mActivity, text, qrcodeType)
        }
    }

    /**
     * 显示对应的二维码种类输入界面
     */
    private fun showInputForType() {
        // Types 3 and 5 show a LinearLayout holding several fields; the others show a single
        // EditText.
        when (qrcodeType) {
            0 -> {
                val editText = requireView().findViewById<EditText>(R.id.et_qrcode_text)
                switchShowView(editText)
            }

            1 -> {
                val editText = requireView().findViewById<EditText>(R.id.et_qrcode_phone)
                switchShowView(editText)
            }

            2 -> {
                val editText = requireView().findViewById<EditText>(R.id.et_qrcode_email)
                switchShowView(editText)
            }

            3 -> {
                val card = requireView().findViewById<LinearLayout>(R.id.ll_qrcode_card)
                switchShowView(card)
            }

            4 -> {
                val editText = requireView().findViewById<EditText>(R.id.et_qrcode_web)
                switchShowView(editText)
            }

            5 -> {
                val wifi = requireView().findViewById<LinearLayout>(R.id.ll_qrcode_wifi)
                switchShowView(wifi)
            }

            else -> {

            }
        }
    }

    /**
     * The old panel is hidden only when it differs, so picking the same type again does not hide
     * and reshow it; the new view is then always set visible.
     */
    private fun switchShowView(currentView: View) {
        if (currentShowView != currentView){
            currentShowView.visibility = View.GONE
        }
        currentShowView = currentView
        currentView.visibility = View.VISIBLE
    }

}
