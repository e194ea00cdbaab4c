/*
 * A generation response whose result goes through GenerateResultTypeAdapter, so an empty-string
 * result still yields a model.
 */
package com.dranenex.barcode.generation.entity

import com.google.gson.annotations.JsonAdapter

class GenerateBarcodeResp {
    var status = -1

    var msg = ""

    @JsonAdapter(GenerateResultTypeAdapter::class)
    val result = GenerateBarcodeModel()
}
