/*
 * Wires seven image buttons to scanning, generating and record screens, some of them opened right
 * away and some only after an ad. Buttons 2 and 3 ask for the camera and open the bar or QR
 * scanner, and button 7 opens the record screen. Buttons 1, 5 and 6 call startAdFlow, and button 4
 * does too once its stored use count reaches 3. The tapped view is kept in clickedView, and
 * onAdClosed posts handlePendingClick, which matches that view to start the screen and then clears
 * it. PermissionScanCallback maps a type of 0, 1 or 2 to a scanner once the camera is granted.
 */
package com.dranenex.barcode.generation.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.doris.media.picker.utils.permission.PermissionUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.BatchBarcodeActivity
import com.dranenex.barcode.generation.activity.GenerateQrcodetypeActivity
import com.dranenex.barcode.generation.activity.GenerateRecordActivity
import com.dranenex.barcode.generation.activity.ScanCodeActivity
import com.dranenex.barcode.generation.activity.ScanQrcodeBatchActivity
import com.dranenex.barcode.generation.ad.AdFragment
import org.jetbrains.anko.internals.AnkoInternals

class Main1Fragment : AdFragment(), View.OnClickListener {
    /**
     * Last tapped view, pending until handlePendingClick runs; while null, onAdClosed does
     * nothing.
     */
    private var clickedView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_1
    }

    override fun initView() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("首页")
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)

        requireView().findViewById<ImageView>(R.id.ib_main1_btn1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_main1_btn2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_main1_btn3).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_main1_btn4).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.ib_main1_btn5).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_main1_btn6).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_main1_btn7).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        // Set before branching so onAdClosed, which the button 4 path calls directly, can find it.
        clickedView = v

        // Buttons are matched by reference identity against a fresh lookup on each click.
        if (v === requireView().findViewById<ImageView?>(R.id.ib_main1_btn1)) {
            startAdFlow()
        } else if (v === requireView().findViewById<ImageView?>(R.id.ib_main1_btn2)) {
            // Types 1 and 2 open the bar and QR scanners without an ad.
            requestScanPermission(1)
        } else if (v === requireView().findViewById<ImageView?>(R.id.ib_main1_btn3)) {
            requestScanPermission(2)
        } else if (v === requireView().findViewById<ImageView?>(R.id.ib_main1_btn4)) {
            // The first three uses skip the ad
            val luckyPrivacy = mActivity.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
            // A missing key reads as 0. Reads of 0, 1 and 2 raise the stored value to 3 and skip
            // the ad; from a read of 3 on, every tap goes through startAdFlow.
            val serchCount = luckyPrivacy.getInt("scewm", 0)
            if (serchCount < 3) {
                // The count is saved before onAdClosed runs, so even this first pass is counted.
                luckyPrivacy.edit().putInt("scewm", serchCount + 1).apply()
                onAdClosed()
            } else {
                startAdFlow()
            }
        } else if (v === requireView().findViewById<ImageView?>(R.id.ib_main1_btn5)) {
            startAdFlow()
        } else if (v === requireView().findViewById<ImageView?>(R.id.ib_main1_btn6)) {
            startAdFlow()
        } else if (v === requireView().findViewById<ImageView?>(R.id.ib_main1_btn7)) {
            AnkoInternals.internalStartActivity(requireActivity(), GenerateRecordActivity::class.java, emptyArray())
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        
        // A local copy gives a stable non-null value, since clickedView is a mutable property.
        val targetView = clickedView
        if (targetView != null) {
            // Posting defers the dispatch until after the current message on the view's thread.
            targetView.post {
                handlePendingClick()
            }
        }
    }

    private fun handlePendingClick() {
        // Only buttons 1, 4, 5 and 6 have a branch; any other view is simply cleared.
        val view = clickedView
        
        if (view === requireView().findViewById<ImageView?>(R.id.ib_main1_btn1)) {
            // Type 0 selects the batch QR scanner in PermissionScanCallback.
            requestScanPermission(0)
        } else if (view === requireView().findViewById<ImageView?>(R.id.ib_main1_btn4)) {
            GenerateQrcodetypeActivity.start(mActivity)
        } else if (view === requireView().findViewById<ImageView?>(R.id.ib_main1_btn5)) {
            // Button 5 passes 2 and button 6 passes 1 to BatchBarcodeActivity.
            BatchBarcodeActivity.start(mActivity, 2)
        } else if (view === requireView().findViewById<ImageView?>(R.id.ib_main1_btn6)) {
            BatchBarcodeActivity.start(mActivity, 1)
        }
        // Clearing stops a later onAdClosed from starting the same screen again.
        clickedView = null
    }

    /**
     * Only the camera permission is requested here.
     */
    private fun requestScanPermission(type: Int) {
        PermissionUtils.requestPermissions(
            this,
            "用于扫描条形码或者二维码。",
            PermissionScanCallback(type, this@Main1Fragment),
            android.Manifest.permission.CAMERA,
        )
    }

    // Opens the scanner picked by position once the camera permission is granted
    class PermissionScanCallback(
        private val position: Int,
        private val fragment: Main1Fragment
    ) : PermissionUtils.PermissionCallback {
        /**
         * A position outside 0 to 2 starts nothing.
         */
        override fun onGranted() {
            // 权限通过
            when (position) {
                0 -> ScanQrcodeBatchActivity.start(fragment.mActivity)
                1 -> ScanCodeActivity.start(fragment.mActivity, "Bar")
                2 -> ScanCodeActivity.start(fragment.mActivity, "Qr")
            }
        }
    }

}
