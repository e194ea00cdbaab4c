/*
 * Stand-in for Anko 0.10.x commons (org.jetbrains.anko): the View.backgroundDrawable and
 * TextView.textColor properties.
 */
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
