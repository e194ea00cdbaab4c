/*
 * Shows a feedback screen: the top bar's back button closes it, and the confirm view shows a long
 * thank-you toast and then closes the screen without reading any field first.
 */
package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Toast
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_feedback


    override fun init() {
        topbar.setTitle("给点意见");
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        tv_feedback_ok.setOnClickListener {
            Toast.makeText(this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
            finish()
        }

    }
}
