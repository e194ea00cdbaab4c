/*
 * Stand-in for Anko 0.10.x commons (org.jetbrains.anko): Context.toast(text), a real short Toast.
 */
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
