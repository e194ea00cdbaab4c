package com.dranenex.barcode.generation.entity

import android.graphics.Typeface

/**
 * A font choice: the asset path ("" for the default font) and the loaded typeface.
 */
class TypefaceModel(var path: String, var typeface: Typeface)
