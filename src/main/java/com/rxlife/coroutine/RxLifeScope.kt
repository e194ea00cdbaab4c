/*
 * Wraps a coroutine scope that runs on the main thread and can be cancelled through close(). The
 * second constructor ties that cancellation to one lifecycle event, which is ON_DESTROY by
 * default.
 */
package com.rxlife.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class RxLifeScope : Closeable {
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and Main.immediate runs
     * them on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    override fun close() = scope.cancel()
    constructor()
    constructor(lifecycle: Lifecycle, lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) : this() {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (lifeEvent == event) {
                    close()
                    // The observer removes itself after closing, so the scope is closed only once.
                    lifecycle.removeObserver(this)
                }
            }
        })
    }
}
