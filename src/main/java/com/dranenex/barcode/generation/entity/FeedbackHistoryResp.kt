/*
 * A paged feedback response: code, message, totals and an entry list that starts empty.
 */
package com.dranenex.barcode.generation.entity

class FeedbackHistoryResp {
    var code = 0
    var count = 0
    var pageCount = 0
    var msg = ""
    var data = arrayListOf<FeedbackHistoryModel>()
}
