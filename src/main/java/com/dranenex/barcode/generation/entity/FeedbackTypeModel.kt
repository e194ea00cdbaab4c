/*
 * Pairs an integer feedback type with its content text, both mutable.
 */
package com.dranenex.barcode.generation.entity

class FeedbackTypeModel(var type: Int, var content: String)
