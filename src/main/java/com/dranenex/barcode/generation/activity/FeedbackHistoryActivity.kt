/*
 * Shows the logged-in user's feedback history as a paged list that supports pull-to-refresh and
 * load-more. launch sends users who are not logged in to the login screen instead of opening the
 * list. init sets up the list and starts the first load. Each request goes to handleResponse or
 * handleError, and either path ends in the page being shown or in rollbackPage. The shared page
 * counter decides whether a response replaces the list or is appended to it. Refresh and load-more
 * each do nothing while the other is running.
 */
package com.dranenex.barcode.generation.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.FeedbackHistoryAdapter
import com.dranenex.barcode.generation.entity.FeedbackHistoryResp
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity
import com.dranenex.barcode.generation.util.MineNavigator
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
class FeedbackHistoryActivity : AdActivity() {

    companion object {
        /**
         * If the user is not logged in, only the login screen opens and this activity is never
         * started.
         */
        fun launch(context: Context) {
            if (!UserSession.getInstance().isLoggedIn) {
                LoginIndexActivity.start(context, false)
                return
            }
            context.startActivity<FeedbackHistoryActivity>()
        }
    }

    /**
     * One-based number of the page to request next; handleResponse advances it only after a loaded
     * page that is not the last.
     */
    private var page = 1
    private var pageSize = 15
    private lateinit var historyAdapter: FeedbackHistoryAdapter

    override fun getLayoutId(): Int = R.layout.activity_feedback_history

    override fun init() {
        val topbar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topbar.setTitle("反馈记录").setTextColor(Color.BLACK)
        val backButton = topbar.addLeftImageButton(R.mipmap.ic_back, R.id.topbar_left_button)
        // The back button finishes the activity, and a tap within 200 ms of the previous accepted
        // one is ignored.
        backButton.setOnClickListener(ThrottleClickListener(backButton, 200L, this))

        setupRecyclerView()

        // The dialog is hidden again by handleResponse or rollbackPage, whichever ends the
        // request.
        showLoading("正在加载")
        loadHistory()

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            onRefresh()
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun setupRecyclerView() {
        val emptyView = createEmptyView()
        historyAdapter = FeedbackHistoryAdapter().apply {
            setEmptyView(emptyView)
        }
        findViewById<RecyclerView>(R.id.rvFeedbackHistory).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = historyAdapter
        }

        historyAdapter.loadMoreModule.isEnableLoadMore = true
        // The adapter calls this when the list scrolls to its footer; loadHistory then asks for
        // the current value of page.
        historyAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        // Only views registered here send their taps to onChildClick.
        historyAdapter.addChildClickViewIds(R.id.tvLogin)
        historyAdapter.setOnItemChildClickListener { adapter, view, position ->
            onChildClick(adapter, view, position)
        }
    }

    /**
     * 加载反馈记录
     */
    private fun loadHistory() {
        // RxLife.toMain delivers the result on the main thread and ties it to this activity's
        // lifecycle, so the handlers can touch views.
        RxHttp.postForm("api/baZi/getUserContactOnPage")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserSession.getInstance().userId)
            .add("page", page)
            .add("limit", pageSize)
            .asClass(FeedbackHistoryResp::class.java)
            .to(RxLife.toMain(this)).subscribe({ resp ->
                handleResponse(resp)
            }, { e ->
                handleError(e)
            })
    }

    private fun handleResponse(resp: FeedbackHistoryResp) {
        hideLoading()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // A non-200 code or an empty page is handled like a failure.
        if (resp.code == 200 && resp.data.isNotEmpty()) {
            // Page 1 replaces the whole list, as on a refresh, while later pages are appended.
            if (page == 1) historyAdapter.setNewData(resp.data) else historyAdapter.addData(resp.data)
            // With pageCount 3 and page 3 the footer shows that there is no more data; with page 2
            // the page becomes 3 and the footer is ready for the next load.
            if (resp.pageCount <= page) {
                historyAdapter.loadMoreModule.loadMoreEnd()
            } else {
                page++
                historyAdapter.loadMoreModule.loadMoreComplete()
            }
            hideLoading()
        } else {
            rollbackPage()
        }
    }

    private fun handleError(e: Throwable) {
        // Network or parse errors take the same path as an empty or non-200 response.
        rollbackPage()
    }

    /**
     * 下拉刷新
     */
    private fun onRefresh() {
        // A refresh is skipped while a load-more is running, so two requests never change page at
        // the same time.
        if (historyAdapter.loadMoreModule.isLoading) return
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        // Resetting to 1 makes the response replace the list instead of being appended.
        page = 1
        loadHistory()
    }

    /**
     * 加载更多记录
     */
    private fun onLoadMore() {
        // A load-more is skipped while a refresh is in progress.
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) return
        loadHistory()
    }

    /**
     * 点击子项
     */
    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.tvLogin -> {
                MineNavigator.openMineOrLogin(mContext)
            }
        }
    }

    /**
     * 创建空视图
     */
    private fun createEmptyView(): View {
        // The adapter shows this full-size image whenever its data is empty.
        return ImageView(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setImageResource(R.mipmap.image_empty)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * 回滚页码
     */
    private fun rollbackPage() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        hideLoading()
        // page moves on only after a loaded page, so a failed load keeps it for the retry, which a
        // tap on the failed footer starts. At page 1 the list is cleared so the empty view shows.
        if (page < 1) page = 1
        if (page == 1) historyAdapter.setNewData(null) else historyAdapter.loadMoreModule.loadMoreFail()
    }

}
