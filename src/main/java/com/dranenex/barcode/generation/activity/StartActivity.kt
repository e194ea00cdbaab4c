/*
 * Keeps the system splash screen up until a background coroutine starts, then runs the privacy
 * prompt and moves on to LauncherActivity. SplashScreen is installed in onBeforeCreate, and its
 * keep-visible condition reads keepSplash, which the coroutine clears. The coroutine then sets
 * readyToProceed on the main thread. The privacy step runs right there if the activity is already
 * resumed, or else in the next onResume. Accepting, or a showPrivacy call that returns false,
 * leads to goToLauncher, which reports consent, sets up TalkingData and replaces this activity.
 */
package com.dranenex.barcode.generation.activity

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.lifecycle.Lifecycle
import com.tendcloud.tenddata.TalkingDataSDK
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    /**
     * Set in onBeforeCreate, before init needs it for the keep-visible condition.
     */
    private lateinit var splashScreen: SplashScreen
    /**
     * Read by the splash screen each time it checks; true keeps the splash screen on screen, and
     * the IO coroutine sets it to false.
     */
    private val keepSplash = AtomicBoolean(true)
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Read and written only on the main thread; true once the coroutine has run, which lets
     * onResume show the privacy step.
     */
    private var readyToProceed = false

    override fun onBeforeCreate() {
        super.onBeforeCreate()
        splashScreen = SplashScreen.installSplashScreen(this)
    }

    override fun getLayoutId() = R.layout.activity_start

    override fun init() {
        splashScreen.setKeepVisibleCondition { keepSplash.get() }
        // SupervisorJob stops a failing child from cancelling the scope; onDestroy cancels the
        // scope, which drops a pending main-thread step once the activity is gone.
        coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        coroutineScope.launch(Dispatchers.IO) {
            keepSplash.compareAndSet(true, false)
            // The flag is set on the main thread; a resume that came first is answered here.
            withContext(Dispatchers.Main) {
                readyToProceed = true
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) showPrivacyDialog(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The privacy step runs on a resume only after the launched coroutine has set the flag;
        // a coroutine that ends after the resume runs it itself.
        if (readyToProceed) {
            showPrivacyDialog(null)
        }
    }

    private fun showPrivacyDialog(splashScreenViewProvider: SplashScreenViewProvider?) {
        // When showPrivacy returns false, the listener is skipped and the code goes straight to
        // the launcher; otherwise the dialog's buttons decide, with negative finishing and
        // positive continuing.
        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
                override fun onNegtiveClick() {
                    splashScreenViewProvider?.remove()
                    finish()
                }

                override fun onPositiveClick() {
                    splashScreenViewProvider?.remove()
                    goToLauncher()
                }
            })) {
            splashScreenViewProvider?.remove()
            goToLauncher()
        }
    }

    private fun goToLauncher() {
        // Reports the policy grant before the analytics SDK is initialised.
        UMConfigure.submitPolicyGrantResult(App.getContext(), true)
        TalkingDataSDK.init(App.getContext(), "YOUR_TALKINGDATA_APP_ID", getString(R.string.app_name), "")
        TalkingDataSDK.setReportUncaughtExceptions(true)
        TalkingDataSDK.setConfigurationDisable(15)
        startActivity<LauncherActivity>()
        finish()
        // Zero animations make the switch to LauncherActivity happen without a transition.
        overridePendingTransition(0, 0)
    }
}
