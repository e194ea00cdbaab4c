/*
 * Wraps a picked media item together with a mutable isAdd flag.
 */
package com.dranenex.barcode.generation.entity

import com.doris.media.picker.model.MediaModel

class FeedbackImgModel(var mediaModel: MediaModel, var isAdd: Boolean)
