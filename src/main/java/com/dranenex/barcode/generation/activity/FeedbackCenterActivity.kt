/*
 * Collects a feedback report made of a type, a description, a nickname and one to three picked
 * images, uploads the images to OSS and posts everything as a form. init wires the top bar, the
 * media picker and the two lists. The submit button checks the input, then either uploads each
 * image through uploadImage or sends URLs kept from an earlier round straight away. The upload
 * callbacks count finished uploads and call submitFeedback once all are done. imageList, the
 * upload counters and uploadedUrls are shared by these steps, and uploadedUrls is cleared whenever
 * the picked images change so the next submit uploads again.
 */
package com.dranenex.barcode.generation.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.ad.DisplayUtils
import com.dranenex.barcode.generation.adapter.FeedbackImgAdapter
import com.dranenex.barcode.generation.adapter.FeedbackTypeAdapter
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.entity.CommonNetResp
import com.dranenex.barcode.generation.entity.FeedbackImgModel
import com.dranenex.barcode.generation.entity.FeedbackTypeModel
import com.dranenex.barcode.generation.entity.GridSpaceItemDecoration
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity
import com.dranenex.barcode.generation.util.click.lastClickTime

import com.dranenex.barcode.generation.util.oss.OssUploader
import com.dranenex.barcode.generation.util.oss.UploadCallback
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class FeedbackCenterActivity : BaseActivity() {
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>
    private lateinit var mAdapterImg: FeedbackImgAdapter
    /**
     * Finished uploads in the current round, successful or not; submitFeedback runs when this
     * equals selectedImageCount.
     */
    private var uploadedCount = 0
    /**
     * Number of real images, not counting the add item, counted at the last submit tap.
     */
    private var selectedImageCount = 0
    /**
     * Type code chosen in the type grid, 0 to 3; -1 means none is chosen and blocks submit.
     */
    private var feedbackType = -1
    /**
     * Picked images in order, followed by a trailing add item while the list holds fewer than
     * three entries.
     */
    private var imageList = ArrayList<FeedbackImgModel>()
    /**
     * Upload results, each followed by ';', such as "u1;u2;", sent as imgSrc.
     */
    private var uploadedUrls = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_center
    }

    /**
     * 上传图片到OSS
     */
    private fun uploadImage(mediaModel: MediaModel) {
        // The object key puts each file under the user's id, so user 42 and photo.jpg give
        // "42/photo.jpg"; two picks with the same name map to the same key.
        val userId = UserSession.getInstance().userId
        val fileName = "${userId}/${mediaModel.name}"
        // The OSS SDK calls back on its own threads; counting on the main thread keeps two
        // uploads that end together from both submitting.
        OssUploader.getInstance().upload(fileName, mediaModel.path, object : UploadCallback {
            override fun onSuccess(url: String) = runOnUiThread {
                uploadedCount++
                uploadedUrls += "$url;"
                if (uploadedCount == selectedImageCount) {
                    submitFeedback()
                }
            }

            // A failed upload still counts toward the round so the round can finish, and its local
            // path goes into imgSrc in place of a URL.
            override fun onFailure(error: String) = runOnUiThread {
                // 上传失败时记录本地路径
                uploadedCount++
                uploadedUrls += "${mediaModel.path};"
                if (uploadedCount == selectedImageCount) {
                    submitFeedback()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("反馈中心")

        // 顶部栏返回按钮，200ms 内防重复点击
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A view that implements Checkable skips the 200 ms check; lastClickTime is kept per
            // view, so each button is debounced on its own.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }

        // 顶部栏反馈记录按钮，200ms 内防重复点击
        val historyButton = topBar.addRightTextButton("反馈记录", R.id.top_bar_right_text)
        historyButton.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.black
            )
        )
        historyButton.textSize = 14f
        historyButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - historyButton.lastClickTime > 200L || historyButton is Checkable) {
                historyButton.lastClickTime = currentTimeMillis
                FeedbackHistoryActivity.launch(mContext)
            }
        }

        val text = "您的每一次反馈都将帮我们改进，仅代表${getString(R.string.app_name)}APP感谢您的每一次反馈！"

        findViewById<TextView>(R.id.tvTips).text = text

        // The picker result replaces the trailing add item with the picked images, and
        // refreshImageList adds it back if room remains; nothing changes when the picker closes
        // without a pick.
        pickerMedia = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                if (imageList.size > 0) {
                    val last = imageList[imageList.size - 1]
                    if (last.isAdd) {
                        imageList.remove(last)
                    }
                }

                it.data.forEach {
                    imageList.add(FeedbackImgModel(it, false))
                }
                refreshImageList()
            }
        }

        val user = UserSession.getInstance().user
        // Accounts with loginType "1" show the username as the nickname and others show nickName;
        // the field stays editable, and its text at send time is what gets submitted.
        if ("1" == user.loginType) {
            findViewById<EditText>(R.id.etNickName).setText(user.username)
        } else {
            findViewById<EditText>(R.id.etNickName).setText(user.nickName)
        }

        // initImageList sets mAdapterImg, which refreshImageList and the picker callback rely on.
        initImageList()
        initFeedbackTypes()
        initSubmitButton()
    }


    /**
     * 初始化提交按钮
     */
    private fun initSubmitButton() {
        val commitView = findViewById<TextView>(R.id.tvCommit)
        commitView.setOnClickListener {
            // 200ms 内防重复点击
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - commitView.lastClickTime > 200L || commitView is Checkable) {
                commitView.lastClickTime = currentTimeMillis
                DisplayUtils.hideKeyboard(mActivity)
                if (feedbackType < 0) {
                    showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请选择反馈类型")
                } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.etFeedBackContent).text.toString())) {
                    showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请输入反馈具体描述")
                } else {
                    // 执行提交
                    selectedImageCount = 0
                    for (item in imageList) {
                        if (!item.isAdd) {
                            selectedImageCount++
                        }
                    }

                    if (selectedImageCount <= 0) {
                        showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请添加反馈图片")
                    } else {
                        showLoading("正在提交")

                        // "" splits into one piece, "u1;" into two and "u1;u2;" into three, so
                        // images upload again unless at least two URLs are kept from an earlier
                        // submit; in that case the kept string is sent as is.
                        val split = uploadedUrls.split(";")
                        // 已上传地址不足时上传图片到OSS，否则直接提交
                        if (imageList.size > 1 && split.size < 3) {
                            // Each upload round counts and collects its own results.
                            uploadedCount = 0
                            uploadedUrls = ""
                            for (item in imageList) {
                                if (item.isAdd) {
                                    continue
                                }
                                // Uploads start together, and URLs land in uploadedUrls in the
                                // order their callbacks finish, not in list order.
                                uploadImage(item.mediaModel)
                            }
                        } else {
                            submitFeedback()
                        }
                    }
                }
            }
        }
    }


    private fun submitFeedback() {
        Log.d("testXX", "-------------mOssFileUrl: $uploadedUrls")
        // Reads the nickname and description fields when sending, not when tapping, and sends
        // feedbackType as contactType with uploadedUrls as imgSrc. RxLife ties the request to this
        // activity's lifecycle; both outcomes hide the loading view, and only code 200 closes the
        // screen.
        RxHttp.postForm("api/baZi/saveUserContact")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserSession.getInstance().userId)
            .add("username", findViewById<EditText>(R.id.etNickName).text.toString())
            .add("channel", getString(R.string.app_channel))
            .add("contactType", feedbackType)
            .add("contactData", findViewById<EditText>(R.id.etFeedBackContent).text.toString())
            .add("imgSrc", uploadedUrls)
            .asClass(CommonNetResp::class.java)
            .to(RxLife.to<CommonNetResp>(this))
            .subscribe({ response ->
                hideLoading()
                if (response.code == 200) {
                    Toast.makeText(
                        this@FeedbackCenterActivity,
                        "提交成功",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                } else {
                    // Server refusals show "(01)" with the server message, while network or parse
                    // errors show "(02)"; the screen stays open so the user can tap submit again.
                    Toast.makeText(
                        this@FeedbackCenterActivity,
                        "提交失败(01):${response.msg}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }, { throwable ->
                hideLoading()
                Toast.makeText(
                    this@FeedbackCenterActivity,
                    "提交失败(02):${throwable.message}",
                    Toast.LENGTH_SHORT
                ).show()
            })
    }

    /**
     * 初始化反馈类型
     */
    private fun initFeedbackTypes() {
        val mAdapterType = FeedbackTypeAdapter()
        // 初始化item
        findViewById<RecyclerView>(R.id.rvFeedbackType)
            .layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvFeedbackType)
            .addItemDecoration(GridSpaceItemDecoration(2, 12, 30))

        findViewById<RecyclerView>(R.id.rvFeedbackType)
            .adapter = mAdapterType

        // The type numbers given here become feedbackType and are sent as contactType.
        mAdapterType.setList(
            mutableListOf(
                FeedbackTypeModel(0, "数据错误"),
                FeedbackTypeModel(1, "显示错误"),
                FeedbackTypeModel(2, "提个要求"),
                FeedbackTypeModel(3, "其他问题"),
            )
        )

        mAdapterType.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            if (mAdapterType.setCheckedPosition(position)) {
                feedbackType = mAdapterType.getItem(position).type
            }
        }

    }

    private fun initImageList() {
        mAdapterImg = FeedbackImgAdapter()
        findViewById<RecyclerView>(R.id.rvFeedBackImage)
            .layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.rvFeedBackImage)
            .adapter = mAdapterImg

        mAdapterImg.addChildClickViewIds(R.id.ivAddImg, R.id.ivDelImg)
        mAdapterImg.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            when (view.id) {
                R.id.ivAddImg -> {

                    // 添加图片
                    val img = mAdapterImg.getItem(position)
                    if (img.isAdd) {
                        // Opening the picker clears uploadedUrls so the next submit uploads the
                        // new set of images.
                        uploadedUrls = ""
                        // max is the number of free slots: imageList counts the add item, so one
                        // picked image gives size 2 and max 3 - 1 = 2.
                        pickerMedia.launch(
                            MediaPickerParameter().sureTextColorRes(R.color.black).image()
                                .min(1).max(3 - (imageList.size - 1))
                        )
                    }

                }

                R.id.ivDelImg -> {

                    // 删除图片
                    uploadedUrls = ""
                    // Removing an image also clears uploadedUrls, forcing a fresh upload;
                    // refreshImageList then appends an add item if the list now ends with an image
                    // and holds fewer than three entries.
                    imageList.removeAt(position)
                    refreshImageList()
                }
            }

        }

        // The list starts as just the add item, meaning no images are picked yet.
        imageList = arrayListOf(createAddItem())
        mAdapterImg.setList(imageList)
    }

    /**
     * 刷新图片列表
     */
    private fun refreshImageList() {
        // Three entries leave no add item; for example, [img, img, add] stays as it is, while
        // [img, img] gets an add item appended.
        if (imageList.size > 0) {
            val last = imageList[imageList.size - 1]
            if (imageList.size < 3) {
                if (!last.isAdd) {
                    imageList.add(createAddItem())
                }
            }
        }

        mAdapterImg.setList(imageList)
    }

    /**
     * 创建加号图片添加item
     */
    private fun createAddItem(): FeedbackImgModel {
        // An empty MediaModel with isAdd true marks the placeholder, which the submit count and
        // the upload loop skip by checking isAdd.
        return FeedbackImgModel(MediaModel(), true)
    }

    companion object Launcher {

        fun start(context: Context) {
            // Only logged-in users reach this screen; others are sent to the login screen, with
            // false as its second argument.
            if (UserSession.getInstance().isLoggedIn) {
                context.startActivity<FeedbackCenterActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
