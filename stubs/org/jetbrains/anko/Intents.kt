/*
 * Stand-in for Anko 0.10.x commons (org.jetbrains.anko): Context.startActivity<T>(pairs), which starts
 * the activity T with the pairs as Intent extras.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
