/*
 * One feedback entry: ids, contact data, status, image source and reply, with both times held as
 * strings.
 */
package com.dranenex.barcode.generation.entity

class FeedbackHistoryModel {
    var id: Long = 0
    var contactType = 0
    var status = 0
    var userId = ""
    var username = ""
    var channel = ""
    var contactData = ""
    var replyMessage = ""
    var replyTime = ""
    var imgSrc = ""
    var createTime = ""
}
